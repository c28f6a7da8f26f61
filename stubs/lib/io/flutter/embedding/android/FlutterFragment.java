/* Stand-in for the Flutter engine (libflutter.so, not served): called members only; no Dart VM runs, messages travel as Java objects. */
package io.flutter.embedding.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * Hosts a Flutter page. Its new engine is ready from onAttach on; the page's route is sent on the "flutter/navigation" channel. The view is a plain
 * text naming the route: no Dart UI is drawn here.
 */
public class FlutterFragment extends Fragment {
    protected static final String ARG_INITIAL_ROUTE = "initial_route";
    protected static final String ARG_DART_ENTRYPOINT = "dart_entrypoint";
    protected static final String ARG_SHOULD_ATTACH_ENGINE_TO_ACTIVITY = "should_attach_engine_to_activity";

    private FlutterEngine flutterEngine;

    public static class NewEngineFragmentBuilder {
        private final Class<? extends FlutterFragment> fragmentClass;
        private String dartEntrypoint = "main";
        private String initialRoute = "/";
        private boolean shouldAttachEngineToActivity = true;

        public NewEngineFragmentBuilder() {
            this(FlutterFragment.class);
        }

        public NewEngineFragmentBuilder(Class<? extends FlutterFragment> subclass) {
            fragmentClass = subclass;
        }

        public NewEngineFragmentBuilder dartEntrypoint(String dartEntrypoint) {
            this.dartEntrypoint = dartEntrypoint;
            return this;
        }

        public NewEngineFragmentBuilder initialRoute(String initialRoute) {
            this.initialRoute = initialRoute;
            return this;
        }

        public NewEngineFragmentBuilder shouldAttachEngineToActivity(boolean shouldAttachEngineToActivity) {
            this.shouldAttachEngineToActivity = shouldAttachEngineToActivity;
            return this;
        }

        protected Bundle createArgs() {
            Bundle args = new Bundle();
            args.putString(ARG_INITIAL_ROUTE, initialRoute);
            args.putString(ARG_DART_ENTRYPOINT, dartEntrypoint);
            args.putBoolean(ARG_SHOULD_ATTACH_ENGINE_TO_ACTIVITY, shouldAttachEngineToActivity);
            return args;
        }

        @SuppressWarnings("unchecked")
        public <T extends FlutterFragment> T build() {
            return (T) instantiate(fragmentClass, createArgs());
        }
    }

    /** The app only names this builder's type: no fragment is built from it. */
    public static class CachedEngineFragmentBuilder {
    }

    public static CachedEngineFragmentBuilder withCachedEngine(String engineId) {
        return new CachedEngineFragmentBuilder();
    }

    private static FlutterFragment instantiate(Class<? extends FlutterFragment> fragmentClass, Bundle args) {
        try {
            FlutterFragment fragment = fragmentClass.getDeclaredConstructor().newInstance();
            fragment.setArguments(args);
            return fragment;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not instantiate FlutterFragment subclass (" + fragmentClass.getName() + ")", e);
        }
    }

    public FlutterFragment() {
        setArguments(new Bundle());
    }

    @Nullable
    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    protected String getInitialRoute() {
        return getArguments() == null ? null : getArguments().getString(ARG_INITIAL_ROUTE);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (flutterEngine != null) return;
        // A cached engine and the attach-to-activity flag are ignored here. Flutter's fragment can
        // use a cached engine by id or one from its host, and when the flag is set it attaches its
        // engine's plugins to the activity.
        flutterEngine = new FlutterEngine(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(getInitialRoute() == null ? "Flutter" : "Flutter: " + getInitialRoute());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        DartExecutor executor = flutterEngine.getDartExecutor();
        if (executor.isExecutingDart()) return;
        // The route goes as a plain string; Flutter encodes it as a JSON method call,
        // setInitialRoute.
        if (getInitialRoute() != null) executor.send("flutter/navigation", "setInitialRoute:" + getInitialRoute());
        String entrypoint = getArguments() == null ? null : getArguments().getString(ARG_DART_ENTRYPOINT);
        executor.executeDartEntrypoint(new DartExecutor.DartEntrypoint("flutter_assets", entrypoint == null ? "main" : entrypoint));
    }

    /**
     * Back goes to the Dart navigator. No Dart routes run here, so the root route pops and, as
     * Flutter's SystemNavigator.pop does, the host activity closes.
     */
    public void onBackPressed() {
        flutterEngine.getDartExecutor().send("flutter/navigation", "popRoute");
        if (getActivity() != null) getActivity().finish();
    }

    /**
     * These hooks do nothing here. Flutter's fragment passes each one on to its engine: to the
     * plugins attached to the activity, or for onTrimMemory, as a memory-pressure message to Dart.
     */
    public void onNewIntent(@NonNull Intent intent) {
    }

    public void onPostResume() {
    }

    public void onUserLeaveHint() {
    }

    public void onTrimMemory(int level) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }
}

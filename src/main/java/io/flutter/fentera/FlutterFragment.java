package io.flutter.fentera;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import io.flutter.view.FlutterView;

/**
 * Fragment which displays a {@link FlutterView}.
 */
public class FlutterFragment extends Fragment {
  /**
   * Argument key for the initial route of the {@link FlutterFragment}.
   */
  public static final String ROUTE_ARG = "route";
  /**
   * "/" applies only when no arguments are set. Arguments without ROUTE_ARG make getString return
   * null, so no initial route is set.
   */
  private String route = "/";

  @Override
  public FlutterView onCreateView(@NonNull LayoutInflater inflater,
                                  ViewGroup container,
                                  Bundle savedInstanceState) {
    // onCreate runs before onCreateView, so route already reflects the arguments here. The view
    // follows the view's lifecycle, so it is destroyed with the view and not only with the fragment.
    return Flutter.createFlutterView(getActivity(), getViewLifecycleOwner().getLifecycle(), route);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      route = getArguments().getString(ROUTE_ARG);
    }
  }

  @Override
  public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
    super.onInflate(context, attrs, savedInstanceState);
  }
}

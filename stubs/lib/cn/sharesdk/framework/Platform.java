/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework, vendor service, not served): one social
 * platform. With no vendor service behind it, authorize() refuses (the listener's onError) and
 * share() fails the same way; the platform database holds no token.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener platformActionListener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** false: authorise in the platform's own app (SSO); true: by a web page. */
    public void SSOSetting(boolean disableSSO) {
    }

    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        platformActionListener = listener;
    }

    /** Sign-in is refused: the listener hears onError on the main thread. */
    public void authorize() {
        refuse(ACTION_AUTHORIZING, "authorisation refused: no " + name + " service");
    }

    /** Sharing is refused the same way. */
    public void share(ShareParams params) {
        refuse(ACTION_SHARE, "share refused: no " + name + " service");
    }

    private void refuse(int action, String message) {
        final PlatformActionListener listener = platformActionListener;
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(this, action, new IllegalStateException(message)));
    }

    /** What a share would carry; no share is made here, so nothing is kept. */
    public static class ShareParams {
        public void setTitle(String title) {
        }

        public void setText(String text) {
        }

        public void setUrl(String url) {
        }

        public void setTitleUrl(String titleUrl) {
        }

        public void setImageUrl(String imageUrl) {
        }

        public void setImageData(Bitmap imageData) {
        }

        public void setShareType(int shareType) {
        }
    }
}

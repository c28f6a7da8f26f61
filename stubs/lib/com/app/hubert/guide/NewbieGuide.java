/*
 * Stand-in for NewbieGuide (com.app.hubert.guide, not served by any registry): the members the app
 * calls, written from its callers. A guide page is an overlay over the activity that dims it, lets
 * the highlighted views show through and adds the page's layout; a tap removes it. A labelled
 * guide is shown once unless alwaysShow(true).
 */
package com.app.hubert.guide;

import android.app.Activity;

import com.app.hubert.guide.core.Builder;

public final class NewbieGuide {
    private NewbieGuide() {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }
}

/*
 * Stand-in for NewbieGuide's GuidePage (com.app.hubert.guide.model): the highlighted views of one
 * guide page and the layout shown over them.
 */
package com.app.hubert.guide.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuidePage {
    final List<View> views = new ArrayList<>();
    final List<HighLight.Shape> shapes = new ArrayList<>();
    int layoutRes;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage addHighLight(View view, HighLight.Shape shape) {
        views.add(view);
        shapes.add(shape);
        return this;
    }

    public GuidePage setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public List<View> getHighLightViews() {
        return views;
    }

    public List<HighLight.Shape> getHighLightShapes() {
        return shapes;
    }

    public int getLayoutRes() {
        return layoutRes;
    }
}

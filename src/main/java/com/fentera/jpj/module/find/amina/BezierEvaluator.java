package com.fentera.jpj.module.find.amina;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * Moves a point along the cubic Bézier curve from the start value to the end value, bent by two
 * fixed control points.
 */
public class BezierEvaluator implements TypeEvaluator<PointF> {

    private final PointF control1;
    private final PointF control2;

    public BezierEvaluator(PointF control1, PointF control2) {
        this.control1 = control1;
        this.control2 = control2;
    }

    @Override
    public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
        return BezierUtil.cubicBezier(fraction, startValue, control1, control2, endValue);
    }
}

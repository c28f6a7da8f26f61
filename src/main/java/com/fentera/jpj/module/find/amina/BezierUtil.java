/*
 * Evaluates single points on cubic and quadratic Bézier curves in Bernstein form, returning a new
 * PointF on each call and only reading the input points.
 */
package com.fentera.jpj.module.find.amina;

import android.graphics.PointF;

public class BezierUtil {

    /**
     * Weights the four points by (1-t)^3, 3t(1-t)^2, 3t^2(1-t) and t^3, so t=0 returns point1's
     * coordinates and t=1 returns point2's, with the control points pulling the curve between
     * them. t is not clamped, so values outside 0..1 extrapolate past the ends.
     */
    public static PointF cubicBezier(float t, PointF point1, PointF pointCon1, PointF pointCon2,
                                     PointF point2) {
        PointF point = new PointF();
        float u1 = 1 - t;
        point.x = point1.x * u1 * u1 * u1
                + pointCon1.x * 3 * t * u1 * u1
                + pointCon2.x * 3 * t * t * u1
                + point2.x * t * t * t;
        point.y = point1.y * u1 * u1 * u1
                + pointCon1.y * 3 * t * u1 * u1
                + pointCon2.y * 3 * t * t * u1
                + point2.y * t * t * t;
        return point;
    }

    /**
     * Weights are (1-t)^2, 2t(1-t) and t^2. For example, t=0.5 with points (0,0), (10,10) and
     * (20,0) gives x = 0 + 5 + 5 = 10 and y = 0 + 5 + 0 = 5.
     */
    public static PointF quadraticBezier(float t, PointF point1, PointF point2, PointF point3){
        PointF point = new PointF();
        float u1 = 1 - t;
        point.x = u1 * u1  * point1.x
                + 2 * t * u1 * point2.x
                + t * t * point3.x;
        point.y = u1 * u1 * point1.y
                + 2 * t * u1 * point2.y
                + t * t  * point3.y;
        return point;
    }

}

/*
 * Converts between screen offsets and clockwise-from-up angles, and tests whether a touch is close
 * enough to grab a point. getAngle and getSameAngleDifferRadius are inverses: an offset (dx, dy) =
 * (10, 0) gives 90 degrees, and angle 90 at radius 10 from (0, 0) gives (10, 0).
 */
package com.ui.controls.drawgeometry.utils;

import com.ui.controls.drawgeometry.model.GeometryPoints;

/**
 * Angles are degrees in [0, 360), measured clockwise on screen from 12 o'clock (straight up,
 * -y): right is 90, down 180, left 270. GearSettingView's arc is symmetric about 0.
 */
public class GeometryUtils {
    /** Touch distance from an operation point that grabs it. */
    private static final int TOUCH_RADIUS = 50;

    public static double getAngle(float dx, float dy) {
        double angle = Math.toDegrees(Math.atan2(dx, -dy));
        // atan2 returns -180 to 180, so a left offset (-1, 0) gives -90, which maps to 270.
        return angle < 0 ? angle + 360 : angle;
    }

    /** The point at angle and distance radius from center. */
    public static GeometryPoints getSameAngleDifferRadius(float angle, float radius, GeometryPoints center) {
        double rad = Math.toRadians(angle);
        return new GeometryPoints((float) (center.x + radius * Math.sin(rad)),
                (float) (center.y - radius * Math.cos(rad)));
    }

    public static boolean isRotate(GeometryPoints operationPoint, GeometryPoints touch) {
        // Inclusive: a touch 30 right and 40 down is exactly 50 away and still grabs.
        return Math.hypot(touch.x - operationPoint.x, touch.y - operationPoint.y) <= TOUCH_RADIUS;
    }
}

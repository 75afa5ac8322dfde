/*
 * Stand-in for the image-edit library's rotation helper, which no registry serves: rotatePoint.
 */
package com.xinlan.imageeditlibrary.editimage.util;

import android.graphics.Point;

public class RotationUtil {

    /**
     * Rotates the point in place by degrees about (cx, cy); coordinates are rounded to int.
     */
    public static void rotatePoint(Point point, float cx, float cy, float degrees) {
        double rad = Math.toRadians(degrees);
        double cos = Math.cos(rad);
        double sin = Math.sin(rad);
        float dx = point.x - cx;
        float dy = point.y - cy;
        point.set((int) Math.round(cx + dx * cos - dy * sin), (int) Math.round(cy + dx * sin + dy * cos));
    }
}

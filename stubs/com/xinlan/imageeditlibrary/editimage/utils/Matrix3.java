/*
 * Stand-in for the image-edit library's 3x3 matrix helper, which no registry serves: built from
 * the nine row-major values of an android.graphics.Matrix, inverseMatrix() is the inverse and
 * getValues() the values.
 */
package com.xinlan.imageeditlibrary.editimage.utils;

public class Matrix3 {

    private final float[] values;

    public Matrix3(float[] values) {
        this.values = values.clone();
    }

    /** The values, row-major. */
    public float[] getValues() {
        return values.clone();
    }

    /** The inverse, by the adjugate over the determinant. */
    public Matrix3 inverseMatrix() {
        float[] m = values;
        float a = m[0], b = m[1], c = m[2], d = m[3], e = m[4], f = m[5], g = m[6], h = m[7], i = m[8];
        float[] adj = {
                e * i - f * h, c * h - b * i, b * f - c * e,
                f * g - d * i, a * i - c * g, c * d - a * f,
                d * h - e * g, b * g - a * h, a * e - b * d};
        float det = a * adj[0] + b * adj[3] + c * adj[6];
        for (int k = 0; k < 9; k++) {
            adj[k] /= det;
        }
        return new Matrix3(adj);
    }
}

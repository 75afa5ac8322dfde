/*
 * Stand-in for the image-edit library's dimension helper, which no registry serves: dp2px.
 */
package com.xinlan.imageeditlibrary.editimage.utils;

import android.content.Context;

public class DimenUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

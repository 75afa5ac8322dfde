/*
 * Stand-in for Huawei ML Kit's segmentation analyzer, which no open registry serves. It takes as
 * background the pixels joined to the picture's edge whose colour is near the edge's average
 * colour, and as foreground all the rest: the result (under key 0) is the picture with the
 * background made transparent, and there is none when all of it is background.
 */
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.SparseArray;

import com.huawei.hms.mlsdk.common.MLFrame;

public class MLImageSegmentationAnalyzer {

    /** Largest sum of the channel differences from the edge colour that still counts as background. */
    private static final int TOLERANCE = 72;

    private final MLImageSegmentationSetting setting;

    public MLImageSegmentationAnalyzer(MLImageSegmentationSetting setting) {
        this.setting = setting;
    }

    public SparseArray<MLImageSegmentation> analyseFrame(MLFrame frame) {
        Bitmap bitmap = frame.readBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);

        long r = 0, g = 0, b = 0;
        int[] stack = new int[w * h];
        int top = 0;
        for (int i = 0; i < px.length; i++) {
            int x = i % w, y = i / w;
            if (x == 0 || y == 0 || x == w - 1 || y == h - 1) {
                r += Color.red(px[i]);
                g += Color.green(px[i]);
                b += Color.blue(px[i]);
                stack[top++] = i;
            }
        }
        int edge = Color.rgb((int) (r / top), (int) (g / top), (int) (b / top));

        // Fills the background from the edge.
        boolean[] seen = new boolean[px.length];
        boolean[] background = new boolean[px.length];
        for (int k = 0; k < top; k++) {
            seen[stack[k]] = true;
        }
        int backgroundCount = 0;
        while (top > 0) {
            int i = stack[--top];
            if (!near(px[i], edge)) {
                continue;
            }
            background[i] = true;
            backgroundCount++;
            int x = i % w;
            int[] next = {x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, i - w, i + w};
            for (int n : next) {
                if (n >= 0 && n < px.length && !seen[n]) {
                    seen[n] = true;
                    stack[top++] = n;
                }
            }
        }

        SparseArray<MLImageSegmentation> result = new SparseArray<>();
        if (backgroundCount == px.length) {
            return result;
        }
        for (int i = 0; i < px.length; i++) {
            if (background[i]) {
                px[i] = Color.TRANSPARENT;
            }
        }
        Bitmap foreground = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        foreground.setPixels(px, 0, w, 0, 0, w, h);
        result.put(0, new MLImageSegmentation(foreground));
        return result;
    }

    private static boolean near(int color, int edge) {
        return Math.abs(Color.red(color) - Color.red(edge)) + Math.abs(Color.green(color) - Color.green(edge))
                + Math.abs(Color.blue(color) - Color.blue(edge)) <= TOLERANCE;
    }
}

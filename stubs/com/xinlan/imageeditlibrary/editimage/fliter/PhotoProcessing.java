/*
 * Stand-in for the image-edit library's photo processing (native code there), which no registry
 * serves, in Java: the filter effects 1 to 12 (soft, black and white, classic, gorgeous, retro,
 * grace, film, memory, yogurt, fleeting years, shine, mosaic), skin smoothing and whitening.
 */
package com.xinlan.imageeditlibrary.editimage.fliter;

import android.graphics.Bitmap;
import android.graphics.Color;

public class PhotoProcessing {

    /** A new bitmap: the photo with filter effect 1..12; other numbers give an unchanged copy. */
    public static Bitmap filterPhoto(Bitmap input, int effect) {
        int w = input.getWidth();
        int h = input.getHeight();
        int[] px = new int[w * h];
        input.getPixels(px, 0, w, 0, 0, w, h);
        switch (effect) {
            case 1: // soft: half blurred, a little lighter
                blend(px, blur(px, w, h, Math.max(1, Math.min(w, h) / 150)), 0.5f);
                tone(px, 1f, 1f, 1.05f, 1f, 1f, 1f, 8);
                break;
            case 2: // black and white
                tone(px, 0f, 1f, 1f, 1f, 1f, 1f, 0);
                break;
            case 3: // classic: a little faded and warm
                tone(px, 0.8f, 1.2f, 1f, 1.08f, 1f, 0.9f, 0);
                break;
            case 4: // gorgeous: vivid
                tone(px, 1.5f, 1.1f, 1f, 1f, 1f, 1f, 0);
                break;
            case 5: // retro: sepia
                sepia(px);
                break;
            case 6: // grace: soft and rosy
                tone(px, 0.9f, 0.9f, 1.05f, 1.06f, 1f, 1.04f, 10);
                break;
            case 7: // film: contrasty, cool shadows
                tone(px, 0.85f, 1.25f, 1f, 1f, 1f, 1.1f, 0);
                break;
            case 8: // memory: washed out and warm
                tone(px, 0.5f, 0.8f, 1f, 1.1f, 1.03f, 0.9f, 40);
                break;
            case 9: // yogurt: milky and light
                tone(px, 0.9f, 0.75f, 1f, 1f, 1f, 1f, 64);
                break;
            case 10: // fleeting years: yellowed
                tone(px, 0.8f, 1f, 1f, 1.05f, 1f, 0.75f, 10);
                break;
            case 11: // shine: a glow screened over the photo
                screen(px, blur(px, w, h, Math.max(2, Math.min(w, h) / 40)));
                break;
            case 12: // mosaic
                mosaic(px, w, h, Math.max(2, Math.max(w, h) / 40));
                break;
            default:
                break;
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    /** Blurs the bitmap in place, more the higher value (0 none, 100 most). */
    public static void handleSmooth(Bitmap bitmap, float value) {
        float amount = Math.max(0f, Math.min(value, 100f)) / 100f;
        if (amount == 0f) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        blend(px, blur(px, w, h, Math.max(1, Math.min(w, h) / 100)), amount);
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
    }

    /** Lightens the bitmap in place along a log curve, more the higher value (0 none, 100 most). */
    public static void handleWhiteSkin(Bitmap bitmap, float value) {
        float amount = Math.max(0f, Math.min(value, 100f)) / 100f;
        if (amount == 0f) {
            return;
        }
        double beta = 1 + amount * 9;
        int[] curve = new int[256];
        for (int v = 0; v < 256; v++) {
            curve[v] = (int) Math.round(255 * Math.log(1 + (beta - 1) * v / 255.0) / Math.log(beta));
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            px[i] = Color.argb(Color.alpha(c), curve[Color.red(c)], curve[Color.green(c)], curve[Color.blue(c)]);
        }
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
    }

    private static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : (int) v;
    }

    /**
     * Saturation (1 unchanged, 0 grey), contrast about mid-grey, brightness, per-channel gains and
     * a lift of the blacks (lift 0 none), in that order.
     */
    private static void tone(int[] px, float saturation, float contrast, float brightness,
                             float red, float green, float blue, int lift) {
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            float r = Color.red(c), g = Color.green(c), b = Color.blue(c);
            float grey = 0.299f * r + 0.587f * g + 0.114f * b;
            r = grey + (r - grey) * saturation;
            g = grey + (g - grey) * saturation;
            b = grey + (b - grey) * saturation;
            r = ((r - 128) * contrast + 128) * brightness * red;
            g = ((g - 128) * contrast + 128) * brightness * green;
            b = ((b - 128) * contrast + 128) * brightness * blue;
            float keep = (255 - lift) / 255f;
            px[i] = Color.argb(Color.alpha(c), clamp(lift + r * keep), clamp(lift + g * keep), clamp(lift + b * keep));
        }
    }

    private static void sepia(int[] px) {
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
            px[i] = Color.argb(Color.alpha(c), clamp(0.393f * r + 0.769f * g + 0.189f * b),
                    clamp(0.349f * r + 0.686f * g + 0.168f * b), clamp(0.272f * r + 0.534f * g + 0.131f * b));
        }
    }

    /** px becomes px + (other - px) * amount. */
    private static void blend(int[] px, int[] other, float amount) {
        for (int i = 0; i < px.length; i++) {
            int c = px[i], o = other[i];
            px[i] = Color.argb(Color.alpha(c),
                    clamp(Color.red(c) + (Color.red(o) - Color.red(c)) * amount),
                    clamp(Color.green(c) + (Color.green(o) - Color.green(c)) * amount),
                    clamp(Color.blue(c) + (Color.blue(o) - Color.blue(c)) * amount));
        }
    }

    /** Screen blend: 255 - (255 - a)(255 - b) / 255. */
    private static void screen(int[] px, int[] other) {
        for (int i = 0; i < px.length; i++) {
            int c = px[i], o = other[i];
            px[i] = Color.argb(Color.alpha(c),
                    255 - (255 - Color.red(c)) * (255 - Color.red(o)) / 255,
                    255 - (255 - Color.green(c)) * (255 - Color.green(o)) / 255,
                    255 - (255 - Color.blue(c)) * (255 - Color.blue(o)) / 255);
        }
    }

    /** A box blur of the given radius, a pass along the rows and one along the columns. */
    private static int[] blur(int[] px, int w, int h, int radius) {
        int[] rows = new int[px.length];
        int[] out = new int[px.length];
        for (int y = 0; y < h; y++) {
            boxLine(px, rows, y * w, 1, w, radius);
        }
        for (int x = 0; x < w; x++) {
            boxLine(rows, out, x, w, h, radius);
        }
        return out;
    }

    /** Averages each of n pixels (start, start+step, ...) over its neighbours within radius. */
    private static void boxLine(int[] in, int[] out, int start, int step, int n, int radius) {
        int r = 0, g = 0, b = 0, count = 0;
        for (int i = 0; i < Math.min(radius, n); i++) {
            int c = in[start + i * step];
            r += Color.red(c); g += Color.green(c); b += Color.blue(c); count++;
        }
        for (int i = 0; i < n; i++) {
            if (i + radius < n) {
                int c = in[start + (i + radius) * step];
                r += Color.red(c); g += Color.green(c); b += Color.blue(c); count++;
            }
            if (i - radius - 1 >= 0) {
                int c = in[start + (i - radius - 1) * step];
                r -= Color.red(c); g -= Color.green(c); b -= Color.blue(c); count--;
            }
            out[start + i * step] = Color.argb(Color.alpha(in[start + i * step]), r / count, g / count, b / count);
        }
    }

    /** Each block of size x size pixels takes the colour of its top-left pixel. */
    private static void mosaic(int[] px, int w, int h, int size) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                px[y * w + x] = px[(y - y % size) * w + (x - x % size)];
            }
        }
    }
}

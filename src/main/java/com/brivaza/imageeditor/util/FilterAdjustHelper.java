/*
 * Turns a slider position into a setting on a GPUImage filter. ProgressAdjuster decides once, in
 * its constructor, which setter of the given filter to drive and over what span. adjust() then
 * applies each new position to that same filter instance. A filter whose class has no branch gets
 * no adjuster, so isAdjustable() reports false and adjust() does nothing.
 */
package com.brivaza.imageeditor.util;

import java.util.function.IntConsumer;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLuminanceThresholdFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSolarizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVibranceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * Maps a 0..100 slider onto the main parameter of a GPU filter; 50 is the filter's neutral value
 * where it has one.
 */
public class FilterAdjustHelper {

    /**
     * Bound to one filter for its whole life; a caller makes one per filter and calls adjust() as
     * the slider moves.
     */
    public static class ProgressAdjuster {
        /**
         * Null when the filter matched no branch; otherwise a lambda that holds the filter and
         * writes one of its parameters from a progress value.
         */
        private IntConsumer adjuster;

        public ProgressAdjuster(GPUImageFilter filter) {
            // The checks run in order and the first instanceof match wins. For contrast, progress
            // 50 gives 0 + 2 × 50 / 100 = 1.0, and progress 0 gives 0.
            if (filter instanceof GPUImageContrastFilter) {
                adjuster = p -> ((GPUImageContrastFilter) filter).setContrast(range(p, 0f, 2f));
            } else if (filter instanceof GPUImageSharpenFilter) {
                adjuster = p -> ((GPUImageSharpenFilter) filter).setSharpness(range(p, -4f, 4f));
            } else if (filter instanceof GPUImageBrightnessFilter) {
                adjuster = p -> ((GPUImageBrightnessFilter) filter).setBrightness(range(p, -1f, 1f));
            } else if (filter instanceof GPUImageSaturationFilter) {
                adjuster = p -> ((GPUImageSaturationFilter) filter).setSaturation(range(p, 0f, 2f));
            } else if (filter instanceof GPUImageExposureFilter) {
                adjuster = p -> ((GPUImageExposureFilter) filter).setExposure(range(p, -10f, 10f));
            } else if (filter instanceof GPUImageGammaFilter) {
                adjuster = p -> ((GPUImageGammaFilter) filter).setGamma(range(p, 0f, 2f));
            } else if (filter instanceof GPUImageHueFilter) {
                // Hue spans 0..360, so progress 25 gives 90 and progress 50 gives 180.
                adjuster = p -> ((GPUImageHueFilter) filter).setHue(range(p, 0f, 360f));
            } else if (filter instanceof GPUImageRGBFilter) {
                // Only the red channel follows the slider; green and blue keep whatever values the
                // filter already holds.
                adjuster = p -> ((GPUImageRGBFilter) filter).setRed(range(p, 0f, 2f));
            } else if (filter instanceof GPUImageWhiteBalanceFilter) {
                // Temperature spans 2000..8000, so progress 50 gives 2000 + 6000 × 0.5 = 5000.
                adjuster = p -> ((GPUImageWhiteBalanceFilter) filter).setTemperature(range(p, 2000f, 8000f));
            } else if (filter instanceof GPUImageMonochromeFilter) {
                adjuster = p -> ((GPUImageMonochromeFilter) filter).setIntensity(range(p, 0f, 1f));
            } else if (filter instanceof GPUImageSepiaToneFilter) {
                adjuster = p -> ((GPUImageSepiaToneFilter) filter).setIntensity(range(p, 0f, 2f));
            } else if (filter instanceof GPUImageEmbossFilter) {
                adjuster = p -> ((GPUImageEmbossFilter) filter).setIntensity(range(p, 0f, 4f));
            } else if (filter instanceof GPUImageVibranceFilter) {
                adjuster = p -> ((GPUImageVibranceFilter) filter).setVibrance(range(p, -1.2f, 1.2f));
            } else if (filter instanceof GPUImageHazeFilter) {
                adjuster = p -> ((GPUImageHazeFilter) filter).setDistance(range(p, -0.3f, 0.3f));
            } else if (filter instanceof GPUImageSolarizeFilter) {
                adjuster = p -> ((GPUImageSolarizeFilter) filter).setThreshold(range(p, 0f, 1f));
            } else if (filter instanceof GPUImageLuminanceThresholdFilter) {
                adjuster = p -> ((GPUImageLuminanceThresholdFilter) filter).setThreshold(range(p, 0f, 1f));
            } else if (filter instanceof GPUImageOpacityFilter) {
                adjuster = p -> ((GPUImageOpacityFilter) filter).setOpacity(range(p, 0f, 1f));
            } else if (filter instanceof GPUImagePixelationFilter) {
                // Pixel size starts at 1, so progress 0 still yields 1 rather than 0.
                adjuster = p -> ((GPUImagePixelationFilter) filter).setPixel(range(p, 1f, 100f));
            } else if (filter instanceof GPUImagePosterizeFilter) {
                // The cast truncates: progress 50 gives 1 + 49 × 0.5 = 25.5, which becomes 25
                // colour levels, and only progress 100 reaches 50.
                adjuster = p -> ((GPUImagePosterizeFilter) filter).setColorLevels((int) range(p, 1f, 50f));
            } else if (filter instanceof GPUImageVignetteFilter) {
                // Only the vignette's start moves; its other settings stay as the filter holds
                // them.
                adjuster = p -> ((GPUImageVignetteFilter) filter).setVignetteStart(range(p, 0f, 1f));
            } else if (filter instanceof GPUImageDissolveBlendFilter) {
                adjuster = p -> ((GPUImageDissolveBlendFilter) filter).setMix(range(p, 0f, 1f));
            }
        }

        /**
         * Linear map from 0..100 onto start..end, computed in float because the 100f divisor
         * forces float division. There is no clamp, so progress 120 with start −1 and end 1 gives
         * −1 + 2 × 1.2 = 1.4.
         */
        private static float range(int progress, float start, float end) {
            return start + (end - start) * progress / 100f;
        }

        /**
         * Lets a caller hide or disable the slider for filters that no branch covers.
         */
        public boolean isAdjustable() {
            return adjuster != null;
        }

        /**
         * For a filter that no branch matched, this returns without touching it. Otherwise the
         * setter writes straight into the filter object passed to the constructor.
         */
        public void adjust(int progress) {
            if (adjuster != null) {
                adjuster.accept(progress);
            }
        }
    }
}

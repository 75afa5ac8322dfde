/*
 * Builds a fixed catalogue of image filters as enum constants, each wrapping a Filter object that
 * does the real work. Constants given only a name get an EditorFilter. Constants given a GPUImage
 * filter get a GpuFilter around that one filter instance, which is created when the enum class
 * first loads and is reused for every later call. Callers either take the array of constants or
 * look a filter up by position and run it on a bitmap; an index past the end returns the input
 * bitmap unchanged. The Filter methods on each constant forward to its wrapped object.
 */
package com.brivaza.imageeditor.modules.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.base.BaseApplication;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageNonMaximumSuppressionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageNormalBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageAddBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVibranceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBilateralBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWeakPixelInclusionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHalftoneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageZoomBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCGAColorspaceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageChromaKeyBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSmoothToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLaplacianFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLinearBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSolarizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSourceOverBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLuminanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSphereRefractionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDirectionalSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLuminanceThresholdFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSubtractBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLuminosityBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDivideBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageThresholdEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueBlendFilter;

/**
 * Holds no state of its own; the whole catalogue lives in the nested enum.
 */
public class FilterItemGenerator {

    /**
     * The context argument is not read. values() returns a new copy of the constant array on each
     * call, so a caller may reorder or overwrite the returned array without affecting the enum.
     */
    public static FilterEnum[] generate(Context context) {
        return FilterEnum.values();
    }

    /**
     * Each constant's index equals its ordinal, so inserting or reordering constants shifts the
     * index of every later filter.
     */
    public enum FilterEnum implements Filter {
        /**
         * The thirteen name-only constants from here to MOSAIC take indices 0 to 12 and go through
         * the name-only constructor, so they carry no GPUImage filter.
         */
        ORIGIN("原始"),
        SOFT("软化"),
        BLACK("黑白"),
        CLASSI("经典"),
        GORGEO("华丽"),
        RETRO("复古"),
        GRACE("优雅"),
        FILM("电影"),
        MEMORY("回忆"),
        YOGURT("优格"),
        FLEETI("流年"),
        SHINE("发光"),
        MOSAIC("马赛克"),
        /**
         * MANHUA and SKETCHFILTER each build their own GPUImageSketchFilter, so they are two
         * separate objects even though they are the same kind of filter.
         */
        MANHUA("漫画", new GPUImageSketchFilter()),

        /**
         * Arguments given here set the starting state of a filter object that lives as long as the
         * enum, so they hold only until something changes that object.
         */
        RGB("RGB", new GPUImageRGBFilter(1.0F, 1.0F, 1.0F)),
        CONTRAST("对比", new GPUImageContrastFilter(2.0F)),
        BRIGHTNESS("亮度", new GPUImageBrightnessFilter(1.5F)),
        LEVELS("等级", new GPUImageLevelsFilter()),
        EXPOSURE("接触", new GPUImageExposureFilter(0.0F)),
        HUE("色调", new GPUImageHueFilter(90.0F)),
        WHITEBALANCE("白平衡", new GPUImageWhiteBalanceFilter(5000.0F, 0.0F)),
        MONOCHROME("单色", new GPUImageMonochromeFilter(1.0F, new float[]{0.6f, 0.45f, 0.3f, 1.f})),
        FALSECOLOR("假色", new GPUImageFalseColorFilter()),
        SHARPEN("锐化", new GPUImageSharpenFilter()),
        GAMMA("伽玛", new GPUImageGammaFilter(2.0F)),
        HAZE("阴霾", new GPUImageHazeFilter()),
        SEPIATONE("棕褐色调", new GPUImageSepiaToneFilter()),
        COLORINVERSION("色彩反转", new GPUImageColorInvertFilter()),
        SOLARIZE("日晒", new GPUImageSolarizeFilter()),
        VIBRANCE("充满活力", new GPUImageVibranceFilter()),
        LUMINANCE("明度", new GPUImageLuminanceFilter()),
        LUMINANCETHRESHOLD("亮度阈值", new GPUImageLuminanceThresholdFilter(0.5F)),
        PIXELLATE("像素化", new GPUImagePixelationFilter()),
        HALFTONE("半色调", new GPUImageHalftoneFilter()),
        CROSSHATCH("交叉影线", new GPUImageCrosshatchFilter()),
        SOBELEDGEDETECTION("Sobel边缘检测", new GPUImageSobelEdgeDetectionFilter()),
        THRESHOLDSOBELEDGEDETECTION("阈值Sobel边缘检测", new GPUImageThresholdEdgeDetectionFilter()),
        SKETCHFILTER("草图过滤器", new GPUImageSketchFilter()),
        TOONFILTER("香椿过滤器", new GPUImageToonFilter()),
        SMOOTHTOONFILTER("SmoothToon滤镜", new GPUImageSmoothToonFilter()),
        CGACOLORSPACEFILTER("CGA色彩空间滤镜", new GPUImageCGAColorspaceFilter()),
        POSTERIZE("海报化", new GPUImagePosterizeFilter()),
        CONVOLUTION3X3("卷积3x3", new GPUImage3x3ConvolutionFilter()),
        EMBOSSFILTER("浮雕过滤器", new GPUImageEmbossFilter()),
        LAPLACIAN("拉普拉斯式", new GPUImageLaplacianFilter()),
        KUWAHARAFILTER("桑原过滤器", new GPUImageKuwaharaFilter()),
        /**
         * The vignette is centred at the middle of the image, (0.5, 0.5), in black, with 0.3 and
         * 0.75 as its start and end distances.
         */
        VIGNETTE("小插图", new GPUImageVignetteFilter(new PointF(0.5F, 0.5F), new float[]{0.0F, 0.0F, 0.0F}, 0.3F, 0.75F)),
        GAUSSIANBLUR("高斯模糊", new GPUImageGaussianBlurFilter()),
        BOXBLUR("方块模糊", new GPUImageBoxBlurFilter()),
        BILATERALBLUR("双边模糊", new GPUImageBilateralBlurFilter()),
        ZOOMBLUR("变焦模糊", new GPUImageZoomBlurFilter()),
        BULGEDISTORTION("凸起变形", new GPUImageBulgeDistortionFilter()),
        SPHEREREFRACTION("球面折射", new GPUImageSphereRefractionFilter()),

        /**
         * Every constant from here to ALPHABLEND, plus LOOKUP, is built through createFilter.
         * Loading the enum therefore decodes the ic_photo drawable 25 times, once per such
         * constant.
         */
        DISSOLVEBLEND("溶解混合", createFilter(GPUImageDissolveBlendFilter.class)),
        CHROMAKEYBLEND("色度键混合", createFilter(GPUImageChromaKeyBlendFilter.class)),
        ADDBLEND("添加混合", createFilter(GPUImageAddBlendFilter.class)),
        DIVIDEBLEND("分割混合", createFilter(GPUImageDivideBlendFilter.class)),
        MULTIPLYBLEND("乘法混合", createFilter(GPUImageMultiplyBlendFilter.class)),
        OVERLAYBLEND("叠加混合", createFilter(GPUImageOverlayBlendFilter.class)),
        LIGHTENBLEND("减轻混合感", createFilter(GPUImageLightenBlendFilter.class)),
        DARKENBLEND("调暗混合", createFilter(GPUImageDarkenBlendFilter.class)),
        COLORBURNBLEND("混色烧录", createFilter(GPUImageColorBurnBlendFilter.class)),
        COLORDODGEBLEND("道奇混合色", createFilter(GPUImageColorDodgeBlendFilter.class)),
        LINEARBURNBLEND("线性燃烧混合", createFilter(GPUImageLinearBurnBlendFilter.class)),
        SCREENBLEND("屏幕融合", createFilter(GPUImageScreenBlendFilter.class)),
        DIFFERENCEBLEND("差异融合", createFilter(GPUImageDifferenceBlendFilter.class)),
        SUBTRACTBLEND("减去混合", createFilter(GPUImageSubtractBlendFilter.class)),
        EXCLUSIONBLEND("排除混合", createFilter(GPUImageExclusionBlendFilter.class)),
        HARDLIGHTBLEND("硬光混合", createFilter(GPUImageHardLightBlendFilter.class)),
        SOFTLIGHTBLEND("柔光混合", createFilter(GPUImageSoftLightBlendFilter.class)),
        COLORBLEND("色彩融合", createFilter(GPUImageColorBlendFilter.class)),
        HUEBLEND("色相混合", createFilter(GPUImageHueBlendFilter.class)),
        SATURATIONBLEND("饱和混合", createFilter(GPUImageSaturationBlendFilter.class)),
        LUMINOSITYBLEND("亮度混合", createFilter(GPUImageLuminosityBlendFilter.class)),
        NORMALBLEND("普通混合", createFilter(GPUImageNormalBlendFilter.class)),
        SOURCEOVERBLEND("混合源", createFilter(GPUImageSourceOverBlendFilter.class)),
        ALPHABLEND("阿尔法混合", createFilter(GPUImageAlphaBlendFilter.class)),


        NONMAXIMUMSUPPRESSION("非最大抑制", new GPUImageNonMaximumSuppressionFilter()),
        OPACITY("不透明度", new GPUImageOpacityFilter(1.0F)),
        WEAKPIXELINCLUSIONFILTER("弱像素包含滤镜", new GPUImageWeakPixelInclusionFilter()),
        DIRECTIONALSOBELEDGEDETECTION("定向Sobel边缘检测", new GPUImageDirectionalSobelEdgeDetectionFilter()),
        LOOKUP("抬头", createFilter(GPUImageLookupFilter.class)),
        TONECURVE("色调曲线", new GPUImageToneCurveFilter()),
        /**
         * The list ends here with 83 constants, so valid indices run from 0 to 82.
         */
        ;

        /**
         * Each constant is a single shared instance, so this public flag is seen and changed by
         * every piece of code that holds the same constant.
         */
        public boolean isSelected;
        /**
         * Set once in a constructor; every Filter call on the constant forwards to this object.
         */
        Filter mFilter;
        /**
         * Enum constants are built before this initializer runs. genIndex therefore counts up from
         * the field's default of 0 while the 83 constants are constructed, and this assignment
         * then sets the counter back to 0 after all of them exist.
         */
        static int index = 0;


        /**
         * The index comes from genIndex during construction, so ORIGIN gets 0, SOFT gets 1 and so
         * on down the list.
         */
        FilterEnum(String name) {
            mFilter = new EditorFilter(name, genIndex());
        }

        /**
         * Passes the given filter instance straight into GpuFilter, which stores the same object,
         * so this constant and its wrapper share one GPUImage filter.
         */
        FilterEnum(String name, GPUImageFilter filter) {
            mFilter = new GpuFilter(name, genIndex(), filter);
        }

        // Two-input filters get the default photo as their second input; a plain filter is used if creation fails
        public static GPUImageFilter createFilter(Class<? extends GPUImageTwoInputFilter> tClass) {
            // A class without an accessible no-arg constructor, or a null BaseApplication.instance
            // at class-load time, lands in the catch and yields a plain GPUImageFilter for that constant.
            try {
                GPUImageTwoInputFilter filter = tClass.newInstance();
                // Each call decodes the drawable anew, so every blend constant holds its own
                // bitmap as the second input.
                filter.setBitmap(BitmapFactory.decodeResource(BaseApplication.instance.getResources(), R.drawable.ic_photo));
                return filter;
            } catch (Exception e) {
                e.printStackTrace();
                // The fallback still goes to GpuFilter. The constant keeps its name and index, but
                // the plain GPUImageFilter renders the image without any blending.
                return new GPUImageFilter();
            }
        }

        // Hands out filter indices in declaration order
        private static int genIndex() {
            // The post-increment hands back the current count and then advances it, so the first
            // caller gets 0 and the last of 83 constants gets 82.
            return index++;
        }

        /**
         * getFilter() returns mFilter, so this is the same as calling mFilter.filterBitmap
         * directly.
         */
        @Override
        public Bitmap filterBitmap(Bitmap origin) {
            return getFilter().filterBitmap(origin);
        }

        /**
         * Read from the wrapper, which was given its index by genIndex when the constant was
         * built.
         */
        @Override
        public int getFilterIndex() {
            return mFilter.getFilterIndex();
        }

        @Override
        public String getFilterName() {
            return mFilter.getFilterName();
        }

        @Override
        public int getType() {
            return mFilter.getType();
        }


        /**
         * Looks a filter up by position. When idx is too large it returns origin itself rather
         * than a copy. For example, idx 83 makes getFilter return null, so origin comes back as it
         * was, while idx 82 runs TONECURVE.
         */
        public static Bitmap filterBitmap(Bitmap origin, int idx) {
            Filter filter = getFilter(idx);
            // The Filter found here is the enum constant itself, so the call goes through the
            // instance filterBitmap and then on to the constant's wrapped filter.
            return filter != null ? filter.filterBitmap(origin) : origin;
        }

        public static Filter getFilter(int idx) {
            // Only the upper bound is tested. A negative idx passes the length check and then
            // makes the array access throw ArrayIndexOutOfBoundsException.
            return values().length > idx ? values()[idx] : null;
        }

        /**
         * Returns the wrapper object. The static getFilter(int) returns the constant itself
         * instead.
         */
        public Filter getFilter() {
            return mFilter;
        }
    }
}

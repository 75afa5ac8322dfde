/*
 * Runs the photo editing screen: it loads or builds a base bitmap, lets the user open one tool at
 * a time from the function bar, and then exports the result or hands it back. Each tool is a
 * helper that is created on first use and wired to a callback; the callback swaps currentBitmap,
 * appends operations to operateChain, and sets currentMode and currentHelper while its panel is
 * open. Image and text stickers stay as items in mixView until save, when they are flattened into
 * one bitmap and laid over the image. The intent extra "type" picks one of four entry paths, and
 * the same value decides what the save button does.
 */
package com.brivaza.imageeditor.ui.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.base.BaseApplication;
import com.brivaza.imageeditor.db.ImageDao;
import com.brivaza.imageeditor.modules.edit.ImageEditController;
import com.brivaza.imageeditor.modules.edit.helper.BackgroundHelper;
import com.brivaza.imageeditor.modules.edit.helper.BeautyHelper;
import com.brivaza.imageeditor.modules.edit.helper.CropImageHelper;
import com.brivaza.imageeditor.modules.edit.helper.FilterHelper;
import com.brivaza.imageeditor.modules.edit.helper.GpuImageHelper;
import com.brivaza.imageeditor.modules.edit.helper.Helper;
import com.brivaza.imageeditor.modules.edit.helper.ImageStickerHelper;
import com.brivaza.imageeditor.modules.edit.helper.IncreaseHelper;
import com.brivaza.imageeditor.modules.edit.helper.MirrorHelper;
import com.brivaza.imageeditor.modules.edit.helper.MosaicHelper;
import com.brivaza.imageeditor.modules.edit.helper.PaintStickerHelper;
import com.brivaza.imageeditor.modules.edit.helper.RotateImageHelper;
import com.brivaza.imageeditor.modules.edit.helper.SegementationHelper;
import com.brivaza.imageeditor.modules.edit.helper.StickerToolsHelper;
import com.brivaza.imageeditor.modules.edit.helper.TextStickerHelper;
import com.brivaza.imageeditor.modules.edit.operate.ImageEditHelper;
import com.brivaza.imageeditor.modules.edit.operate.ImageEditorOperateChain;
import com.brivaza.imageeditor.modules.edit.operate.Operate;
import com.brivaza.imageeditor.modules.edit.operate.StickerOperate;
import com.brivaza.imageeditor.ui.adapters.TextureAdapter;
import com.brivaza.imageeditor.util.BitmapFitMatrix;
import com.valdano.library.base.BaseActivity;
import com.valdano.library.util.BitmapUtils;
import com.xinlan.imageeditlibrary.dragon.CompressConfig;
import com.xinlan.imageeditlibrary.dragon.MixView;
import com.xinlan.imageeditlibrary.dragon.StickerItem;
import com.xinlan.imageeditlibrary.dragon.TextAttributes;
import com.xinlan.imageeditlibrary.editimage.view.CropImageView;
import com.xinlan.imageeditlibrary.editimage.view.RotateImageView;
import com.xinlan.imageeditlibrary.editimage.view.TextStickerItem;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouch;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;
import com.xinlan.imageeditlibrary.editimage.util.BitmapLoader;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * 照片编辑页面
 */
public class EditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 功能模式
     */
    public static final int MODE_NONE = 0;//无模式
    /**
     * currentMode holds one of these values. Any value other than MODE_NONE makes onClick ignore
     * the function bar and makes back close the open panel. MODE_PAINT (3) is also passed as the
     * "type" extra when cutout hands off to a new screen, where it selects entry case 3.
     */
    public static final int MODE_STICKER = 1;//贴图编辑
    public static final int MODE_TEXT = 2;//文字编辑
    public static final int MODE_PAINT = 3;//绘画编辑
    public static final int MODE_ROTATE = 4;//旋转编辑
    public static final int MODE_CROP = 5;//修剪编辑
    public static final int MODE_BEAUTY = 6;//美颜编辑
    public static final int MODE_FILTER = 7;//滤镜编辑
    public static final int MODE_GPU = 8;//gpu特效处理
    public static final int MODE_MOSAIC = 9;//马赛克涂抹模式
    public static final int MODE_INCREASE = 10;//自动增强
    public static final int MODE_SEGMENT = 11;//自动抠图
    public static final int MODE_REPLACE = 12;//替换
    public static final int MODE_MIRROR = 13;//镜像

    /**
     * 布局内容
     */
    public ConstraintLayout rootLayout;
    /**
     * Shows currentBitmap. Scaling is turned off in initData, so the image only moves when
     * fitBitmapToView resizes it.
     */
    private ImageViewTouch imageView;
    private RelativeLayout functionLayout;
    private TextView cancelText;
    private TextView saveText;
    /**
     * Sticker layer over the image. Its list of items (getBank) decides whether exit asks for
     * confirmation and whether a sticker operation is added at export.
     */
    private MixView mixView;
    private RelativeLayout blankLayout;
    private RotateImageView rotateImageView;
    private CropImageView cropImageView;
    private GPUImageView gpuImageView;
    /**
     * Parent whose measured size sets the display bounds in fitBitmapToView, the size of a blank
     * canvas, and the fit matrices used by crop and rotate.
     */
    private FrameLayout photoContainer;
    private RelativeLayout replaceLayout;
    private RelativeLayout rotateLayout;
    private RelativeLayout cropLayout;
    private RelativeLayout mirrorLayout;
    private RelativeLayout filterLayout;
    private RelativeLayout textureLayout;
    private RelativeLayout textLayout;
    private RelativeLayout paintLayout;
    private RelativeLayout mosaicLayout;
    private RelativeLayout beautyLayout;
    private RelativeLayout increaseLayout;
    private RelativeLayout contrastLayout;
    private RelativeLayout sharpenLayout;
    private RelativeLayout cutoutLayout;

    /*******************************************各个模块******************************************************/
    //贴图
    private ImageStickerHelper imageStickerHelper;
    //涂鸦
    private PaintStickerHelper paintStickerHelper;
    //旋转
    private RotateImageHelper rotateHelper;
    //裁剪
    private CropImageHelper cropHelper;
    //美颜
    private BeautyHelper beautyHelper;
    //滤镜
    private FilterHelper filterHelper;
    //文字
    private TextStickerHelper textStickerHelper;
    //GPU
    private GpuImageHelper gpuHelper;
    //马赛克
    private MosaicHelper mosaicHelper;
    //增强
    private IncreaseHelper increaseHelper;
    //去背景
    private SegementationHelper segmentationHelper;
    //替换背景
    private BackgroundHelper backgroundHelper;
    //镜像
    private MirrorHelper mirrorHelper;

    //当前的模式
    private int currentMode;
    //当前使用的模块
    private Helper currentHelper;
    /**
     * Shared panel for a selected sticker item, created on the first item tap and reused for every
     * later tap.
     */
    private StickerToolsHelper stickerToolsHelper;
    /*****************************************当前运行的全局信息****************************************************/
    //当前的图片
    private Bitmap currentBitmap;
    //原始图片路径
    private String imagePath;
    //原始图片宽
    private int originalWidth;
    //原始图片高
    private int originalHeight;
    //每次的操作
    private ImageEditorOperateChain operateChain;
    //编辑类型
    private int editType;

    @Override
    public void initData() {
        // Fullscreen is set before any content is shown; the image view is fixed at fit-to-screen
        // with zoom disabled, so view sizing is left to fitBitmapToView.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        imageView.setScaleEnabled(false);
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

        Intent data = getIntent();
        //获取编辑的类型
        editType = data.getIntExtra("type", 0);
        // The ids array is passed to the title bar in every case.
        int[] ids = data.getIntArrayExtra("ids");
        switch (editType) {
            // Path 0 loads a file scaled down to fit the screen.
            case 0:
                //点击进来的编辑
                ImageEditController.showTitle(this, ids);
                imagePath = data.getStringExtra("image_path");
                loadImage(imagePath, true);
                break;
            // Path 1 shows a copy of the shared sticker bitmap. Its size is read straight away,
            // since no background load is involved.
            case 1:
                //编辑贴图
                ImageEditController.showTitle(this, ids);
                // A copy: the tools recycle the bitmap they replace, and the caller's sticker still draws its own.
                currentBitmap = ((Bitmap) BaseApplication.get("sticker")).copy(Bitmap.Config.ARGB_8888, true);
                imageView.setImageBitmap(currentBitmap);
                originalWidth = currentBitmap.getWidth();
                originalHeight = currentBitmap.getHeight();
                fitBitmapToView(currentBitmap);
                break;
            // Path 2 renames save and loads the file like path 0; loadImage then opens cutout by
            // itself once the bitmap arrives.
            case 2:
                //进来进行抠除背景
                saveText.setText("下一步");
                ImageEditController.showTitle(this, ids);
                imagePath = data.getStringExtra("image_path");
                loadImage(imagePath, true);
                break;
            // Path 3 waits for a layout pass, because the blank canvas takes its size from
            // photoContainer, which is zero before measuring.
            case 3:
                ImageEditController.showTitle(this, ids);
                photoContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        createBlankCanvas();
                    }
                });
                break;
        }
        // The chain is created after the switch; loadImage and the posted canvas job deliver their
        // bitmaps later on the main thread, so nothing adds operations before this runs.
        operateChain = new ImageEditorOperateChain();
        // The GPU preview starts hidden and is shown only by the filter and GPU tools.
        gpuImageView.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A result is forwarded only when its helper has been created.
        if (resultCode == RESULT_OK && requestCode == ImageEditController.REQUEST_CODE_SAVE_PARAMS) {
            //导出图片
            exportImage((CompressConfig) data.getSerializableExtra("compress_params"));
        }

        // Sticker picker result, forwarded so the helper can add the chosen sticker.
        if (resultCode == RESULT_OK && imageStickerHelper != null && requestCode == ImageEditController.REQUEST_CODE_STICKER) {
            //获取了贴图
            imageStickerHelper.onActivityResult(requestCode, resultCode, data);
        }
        // Mosaic result, forwarded to the mosaic helper.
        if (resultCode == RESULT_OK && mosaicHelper != null && requestCode == ImageEditController.REQUEST_CODE_MOSAIC) {
            mosaicHelper.onActivityResult(requestCode, resultCode, data);
        }
        // Sticker tools result, forwarded to the panel created by tapping a sticker.
        if (resultCode == RESULT_OK && stickerToolsHelper != null && requestCode == ImageEditController.REQUEST_CODE_STICKER_TOOLS) {
            stickerToolsHelper.onActivityResult(requestCode, resultCode, data);
        }

        // Filter and background-replace results go to their helpers the same way.
        if (resultCode == RESULT_OK && requestCode == ImageEditController.REQUEST_CODE_FILTER && filterHelper != null) {
            filterHelper.onActivityResult(requestCode, resultCode, data);
        }

        if (resultCode == RESULT_OK && requestCode == ImageEditController.REQUEST_CODE_REPLACE && backgroundHelper != null) {
            backgroundHelper.onActivityResult(requestCode, resultCode, data);
        }

        // Text sticker result, forwarded to the text helper.
        if (resultCode == RESULT_OK && requestCode == ImageEditController.REQUEST_CODE_TEXT_STICKER && textStickerHelper != null) {
            textStickerHelper.onActivityResult(requestCode, resultCode, data);
        }

        // The base class still gets every result after the helpers have run.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // In sticker and text modes the sticker tools panel may be open above the mode panel; if
        // it reports it can go back, only that panel is closed and the mode stays active.
        if (currentMode == MODE_STICKER) {
            if (stickerToolsHelper != null && stickerToolsHelper.canBack()) {
                stickerToolsHelper.hide();
                return;
            }
        }

        if (currentMode == MODE_TEXT) {
            if (stickerToolsHelper != null && stickerToolsHelper.canBack()) {
                stickerToolsHelper.hide();
                return;
            }
        }

        // Any other active mode is closed through its helper's hide, which goes back to the
        // function bar without leaving the screen.
        if (currentMode != MODE_NONE) {
            //其他模式, 相当于退回主页面
            currentHelper.hide();
            currentHelper = null;
            return;
        }
        // No mode is active, so back means leaving; confirmExit asks first if there is unsaved
        // work.
        confirmExit();
    }

    @Override
    public void onClick(View v) {
        // While a tool panel is open the function bar is hidden, and this check also keeps a stray
        // click from opening a second tool.
        if (currentMode != MODE_NONE) {
            //编辑模式下什么都不做
            return;
        }
        switch (v.getId()) {
            case R.id.tv_activity_edit_cancel:
                //取消编辑
                confirmExit();
                break;
            case R.id.tv_activity_edit_save:
                //保存编辑
                switch (editType) {
                    // File and blank-canvas paths open the compression screen, whose result comes
                    // back to onActivityResult and starts the export.
                    case 0:
                    case 3:
                        openCompressParams();
                        break;
                    // Sticker path: the stickers drawn on top are merged into the bitmap, which
                    // goes back through the shared store for the caller to read.
                    case 1:
                        //发送回去
                        BaseApplication.put("sticker", applyStickers(currentBitmap));
                        setResult(RESULT_OK, getIntent());
                        finish();
                        break;
                    // Cutout path: the cut bitmap is stored for a new screen. currentBitmap is
                    // nulled first so onDestroy here does not recycle the bitmap the next screen
                    // will use.
                    case 2:
                        //传入到编辑
                        BaseApplication.put("sticker", currentBitmap);
                        currentBitmap = null;
                        Intent intent = new Intent(activity, EditActivity.class);
                        // The type extra is MODE_PAINT, numerically 3, so the new screen takes
                        // entry case 3 and places this bitmap as a sticker on a blank canvas.
                        intent.putExtra("type", EditActivity.MODE_PAINT);
                        intent.putExtra("ids", ImageEditController.getColorViews());
                        startActivity(intent);
                        finish();
                        break;
                    default:
                        break;
                }

                break;
            // Most tool buttons follow one pattern: create the helper on first use, pass it the
            // current bitmap, then show it; show fires the callback that sets currentMode and
            // hides the function bar.
            case R.id.rl_activity_edit_replace:
                if (backgroundHelper == null) {
                    openReplaceBackground();
                }
                //替换
                backgroundHelper.setBitmap(currentBitmap);
                backgroundHelper.show();
                break;
            case R.id.rl_activity_edit_texture:
                if (imageStickerHelper == null) {
                    openTextureSticker();
                }
                imageStickerHelper.show();
                break;
            case R.id.rl_activity_edit_text:
                if (textStickerHelper == null) {
                    openText();
                }
                // Every entry into text mode starts a new text; its sticker is added when the panel saves.
                textStickerHelper.generate();
                textStickerHelper.show();
                break;
            case R.id.rl_activity_edit_paint:
                if (paintStickerHelper == null) {
                    openPaint();
                }
                paintStickerHelper.setBitmap(currentBitmap);
                paintStickerHelper.show();
                break;
            case R.id.rl_activity_edit_rotate:
                if (rotateHelper == null) {
                    openRotate();
                }
                // Rotate and crop get their preview views along with the bitmap, since they draw
                // on those views rather than on imageView.
                rotateHelper.setRotateImageView(rotateImageView, currentBitmap);
                rotateHelper.show();
                break;
            case R.id.rl_activity_edit_crop:
                if (cropHelper == null) {
                    openCrop();
                }
                cropHelper.init(cropImageView, currentBitmap);
                cropHelper.show();
                break;
            case R.id.rl_activity_edit_beauty:
                if (beautyHelper == null) {
                    openBeauty();
                }
                // Beauty and filter take the current bitmap as the base their adjustments start
                // from.
                beautyHelper.setOriginalBitmap(currentBitmap);
                beautyHelper.show();
                break;
            case R.id.rl_activity_edit_filter:
                if (filterHelper == null) {
                    openFilter();
                }
                filterHelper.setOriginalBitmap(currentBitmap);
                filterHelper.show();
                break;
            case R.id.rl_activity_edit_contrast:
                if (gpuHelper == null) {
                    openGpuFilter();
                }
                gpuHelper.setBitmap(currentBitmap);
                // Contrast and sharpen share one GPU helper. Only the mode passed differs.
                gpuHelper.setCurrentMode(GpuImageHelper.MODE_CONTRAST);
                gpuHelper.show();
                break;
            case R.id.rl_activity_edit_sharpen:
                if (gpuHelper == null) {
                    openGpuFilter();
                }
                gpuHelper.setBitmap(currentBitmap);
                gpuHelper.setCurrentMode(GpuImageHelper.MODE_SHARPEN);
                gpuHelper.show();
                break;
            case R.id.rl_activity_edit_mosaic:
                if (mosaicHelper == null) {
                    openMosaic();
                }
                // Mosaic is shown before it gets the bitmap; it also gets the container size,
                // which it can use to match the on-screen image area.
                mosaicHelper.show();
                mosaicHelper.setOriginalBitmap(currentBitmap,photoContainer.getWidth(),photoContainer.getHeight());
                break;
            case R.id.rl_activity_edit_increase:
                if (increaseHelper == null) {
                    openIncrease();
                }
                increaseHelper.setBitmap(currentBitmap);
                increaseHelper.show();
                break;
            case R.id.rl_activity_edit_cutout:
                if (segmentationHelper == null) {
                    openSegmentation();
                }
                segmentationHelper.setBitmap(currentBitmap);
                segmentationHelper.show();
                break;
            // The mirror helper is built again on every click, unlike the other tools, which are
            // built once.
            case R.id.rl_activity_edit_mirror:
                openMirror();
                mirrorHelper.setBitmap(currentBitmap);
                mirrorHelper.show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The sticker layer is cleared whenever the screen is destroyed, not only after export.
        if (mixView != null) {
            mixView.clear();
        }
        // On path 1 the bitmap may be the one already handed back through the shared store
        // (applyStickers returns it unchanged when there are no stickers), so it is not recycled
        // there.
        if (currentBitmap != null && !currentBitmap.isRecycled() && editType != 1) {
            currentBitmap.recycle();
        }
    }

    /**
     * Opens the compression settings screen with the source path and size ratios; its result comes
     * back under REQUEST_CODE_SAVE_PARAMS.
     */
    private void openCompressParams() {
        //获取导出的图片
        Intent intent = new Intent(activity, CompressParamsActivity.class);
        intent.putExtra("image_path", imagePath);
        // Each ratio compares the current bitmap with the size stored at load time. Example:
        // loaded at 1000x800 and cropped to 500x800 gives 0.5 and 1.0.
        float widthRatio = currentBitmap.getWidth() * 1f / originalWidth;
        float heightRatio = currentBitmap.getHeight() * 1f / originalHeight;
        intent.putExtra("width_ratio", widthRatio);
        intent.putExtra("height_ratio", heightRatio);
        startActivityForResult(intent, ImageEditController.REQUEST_CODE_SAVE_PARAMS);
    }

    /**
     * Builds an empty canvas the size of photoContainer and puts the shared bitmap on it as a
     * movable sticker. It must run after layout, which is why initData posts it.
     */
    private void createBlankCanvas() {
        imageView.setBackgroundResource(R.drawable.photo_back);
        Bitmap tempBitmap = (Bitmap) BaseApplication.get("sticker");
        // The sticker is added at once on the main thread; only the canvas is made in the
        // background.
        mixView.addImageSticker(tempBitmap);
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // The emitted value is only a trigger; map ignores it.
                emitter.onNext(String.class);
            }
        }).map(new Function<Object, Bitmap>() {
            @Override
            public Bitmap apply(Object ignored) throws Exception {
                // Canvas size equals the container size. For example, a 1080x1500 container gives
                // a 1080x1500 canvas, so later export ratios start at 1.0.
                Bitmap bitmap = Bitmap.createBitmap(photoContainer.getWidth(), photoContainer.getHeight(), Bitmap.Config.ARGB_8888);
                // The canvas is written to a temp file so imagePath names a real file, because
                // export starts from imagePath. It is written here, before the canvas shows, so
                // a save always finds the whole file.
                BitmapUtils.saveBitmapWithoutScan(BitmapUtils.TEMP_DIR + "temp.png", bitmap);
                return bitmap;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) throws Exception {
                currentBitmap = bitmap;
                imageView.setImageBitmap(bitmap);
                // The original size is set to the canvas size, so the ratios sent to the
                // compression screen change only after a crop or rotate.
                originalWidth = currentBitmap.getWidth();
                originalHeight = currentBitmap.getHeight();
                imagePath = BitmapUtils.TEMP_DIR + "temp.png";
            }
        });
    }

    /**
     * Builds the background helper. Its callback loads a new base image and resets the edit
     * history.
     */
    private void openReplaceBackground() {
        backgroundHelper = new BackgroundHelper(activity, rootLayout);
        backgroundHelper.setOnBackReplaceCallback(new BackgroundHelper.OnBackReplaceCallback() {
            @Override
            public void replace(String path, boolean isDefault) {
                // An empty path leaves everything as it was.
                if (!TextUtils.isEmpty(path)) {
                    // Earlier operations refer to the old image, so the chain is cleared before
                    // the new path becomes the export source.
                    operateChain.clear();
                    imagePath = path;
                    if (isDefault) {
                        ImageEditController.showTitle(activity, ImageEditController.getDefault());
                    } else {
                        ImageEditController.showTitle(activity, ImageEditController.getColorViews());
                    }
                    // isDefault also decides scaling: default backgrounds load at screen-fit size,
                    // other paths load at full size.
                    loadImage(path,isDefault);
                }
            }

            @Override
            public void show() {
                currentHelper = backgroundHelper;
                currentMode = MODE_REPLACE;
                setEditMode(true);
            }

            @Override
            public void hide() {
                currentMode = MODE_NONE;
                setEditMode(false);
            }
        });
    }

    /**
     * Mirror callbacks swap the bitmap and record the operation. Show and hide only toggle the
     * sticker layer and never call setEditMode, so the function bar stays visible.
     */
    private void openMirror() {
        mirrorHelper = new MirrorHelper(activity, rootLayout);
        mirrorHelper.setOnMirrorChangeListener(new ImageEditHelper() {
            @Override
            public void update(Bitmap bitmap) {
                currentBitmap = bitmap;
                imageView.setImageBitmap(currentBitmap);
            }

            @Override
            public void addOperate(Operate operate) {
                operateChain.addOperate(operate);
            }

            @Override
            public void show() {
                currentHelper = mirrorHelper;
                currentMode = MODE_MIRROR;
                // The sticker layer is hidden while a whole-image tool previews, so stickers do
                // not cover the result; hide shows it again.
                mixView.setVisibility(View.GONE);
            }

            @Override
            public void hide() {
                currentMode = MODE_NONE;
                mixView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Beauty callbacks follow the common pattern: update swaps the bitmap without recycling the
     * old one, and show and hide toggle both the function bar and the sticker layer.
     */
    private void openBeauty() {
        beautyHelper = new BeautyHelper(this, rootLayout);
        beautyHelper.setOnBeautyChangeListener(new ImageEditHelper() {
            @Override
            public void update(Bitmap bitmap) {
                currentBitmap = bitmap;
                imageView.setImageBitmap(currentBitmap);
            }

            @Override
            public void addOperate(Operate operate) {
                operateChain.addOperate(operate);
            }

            @Override
            public void show() {
                currentHelper = beautyHelper;
                currentMode = MODE_BEAUTY;
                setEditMode(true);
                mixView.setVisibility(View.GONE);
            }

            @Override
            public void hide() {
                currentMode = MODE_NONE;
                setEditMode(false);
                mixView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Crop callbacks map the bitmap into container coordinates so the crop frame lines up with the
     * image as it is drawn.
     */
    private void openCrop() {
        cropHelper = new CropImageHelper(this, rootLayout);
        cropHelper.setOnCropListener(new CropImageHelper.OnCropListener() {
            @Override
            public void postRatio(float ratio) {
                // The fit matrix maps bitmap pixels to container pixels; mapping the bitmap bounds
                // through it gives the rectangle where the image appears, and the ratio frame is
                // fitted inside that rectangle.
                Matrix matrix = BitmapFitMatrix.fitBitmapMatrix(currentBitmap, photoContainer.getWidth(), photoContainer.getHeight());
                RectF bitmapRect = new RectF(0, 0, currentBitmap.getWidth(), currentBitmap.getHeight());
                matrix.mapRect(bitmapRect);
                rotateImageView.showBitmap(currentBitmap, matrix);
                cropImageView.applyCropRatio(bitmapRect, ratio);
            }

            @Override
            public void addOperate(Operate operate) {
                operateChain.addOperate(operate);
            }

            @Override
            public void update(Bitmap bitmap) {
                // The old bitmap is recycled only if it is still live, so a repeated update cannot
                // recycle it twice.
                if (currentBitmap != null && !currentBitmap.isRecycled()) {
                    currentBitmap.recycle();
                }
                currentBitmap = bitmap;
                imageView.setImageBitmap(bitmap);
                // A finished crop closes the panel itself, then fitBitmapToView resizes the views
                // because the bitmap's aspect ratio has changed.
                cropHelper.hide();
                fitBitmapToView(currentBitmap);
            }

            @Override
            public void show() {
                currentHelper = cropHelper;
                cropImageView.setVisibility(View.VISIBLE);
                currentMode = MODE_CROP;
                setEditMode(true);
                // The crop frame starts over the whole image: the bitmap bounds mapped through the
                // fit matrix, so it matches the displayed image exactly.
                RectF rectF = new RectF();
                rectF.set(0, 0, currentBitmap.getWidth(), currentBitmap.getHeight());
                Matrix matrix = BitmapFitMatrix.fitBitmapMatrix(currentBitmap, photoContainer.getWidth(), photoContainer.getHeight());
                matrix.mapRect(rectF);
                cropImageView.setCropRect(rectF);
                cropImageView.setMatrix(matrix);
                mixView.setVisibility(View.GONE);
            }

            @Override
            public void hide() {
                cropImageView.setVisibility(View.GONE);
                currentMode = MODE_NONE;
                setEditMode(false);
                // A ratio of -1 is passed with the image view's bitmap rect when leaving crop
                // mode.
                cropImageView.applyCropRatio(imageView.getBitmapRect(), -1);
                mixView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Segmentation hides the main image view and sticker layer while it runs, and never calls
     * setEditMode.
     */
    private void openSegmentation() {
        segmentationHelper = new SegementationHelper(activity, rootLayout);
        segmentationHelper.setImageEditHelper(new ImageEditHelper() {
            @Override
            public void update(Bitmap bitmap) {
                currentBitmap = bitmap;
                imageView.setImageBitmap(currentBitmap);
            }

            @Override
            public void addOperate(Operate operate) {
                operateChain.addOperate(operate);
            }

            @Override
            public void show() {
                currentHelper = segmentationHelper;
                currentMode = MODE_SEGMENT;
                mixView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
            }

            @Override
            public void hide() {
                currentMode = MODE_NONE;
                mixView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Filter callbacks preview on the GPU view: show loads the current bitmap there, init sets the
     * filter, and render redraws it.
     */
    private void openFilter() {
        filterHelper = new FilterHelper(activity, rootLayout);
        filterHelper.setOnFilterListener(new FilterHelper.FilterCallback() {
            @Override
            public void update(Bitmap bitmap) {
                currentBitmap = bitmap;
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void show() {
                currentHelper = filterHelper;
                currentMode = MODE_FILTER;
                setEditMode(true);
                mixView.setVisibility(View.GONE);
                // CENTER_INSIDE scales the whole bitmap to fit inside the GPU view without
                // cropping.
                gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
                gpuImageView.setImage(currentBitmap);
            }

            @Override
            public void hide() {
                currentMode = MODE_NONE;
                setEditMode(false);
                mixView.setVisibility(View.VISIBLE);
                // Hiding the panel always hides the GPU surface, whatever isShowGlSurface last
                // set.
                gpuImageView.setVisibility(View.GONE);
            }

            @Override
            public void init(GPUImageFilter filter) {
                gpuImageView.setFilter(filter);
            }

            @Override
            public void addOperate(Operate operate) {
                operateChain.addOperate(operate);
            }

            @Override
            public void isShowGlSurface(boolean visible) {
                if (visible) {
                    gpuImageView.setVisibility(View.VISIBLE);
                } else {
                    gpuImageView.setVisibility(View.GONE);
                }
            }

            @Override
            public void render(int progress) {
                // The progress value is not used here; the filter object was already adjusted by
                // the helper, so a redraw is enough.
                gpuImageView.requestRender();
            }
        });
    }

    /**
     * One helper serves both contrast and sharpen; onClick sets its mode before each show.
     */
    private void openGpuFilter() {
        gpuHelper = new GpuImageHelper(activity, rootLayout);
        gpuHelper.setGpuProcessCallback(new GpuImageHelper.GpuProcessCallback() {
            @Override
            public void addOperate(Operate operate) {
                operateChain.addOperate(operate);
            }

            @Override
            public void update(Bitmap bitmap) {
                // The old bitmap is recycled with no null or recycled check, so update relies on
                // currentBitmap being live.
                currentBitmap.recycle();
                currentBitmap = bitmap;
                imageView.setImageBitmap(currentBitmap);
            }

            @Override
            public void show() {
                currentHelper = gpuHelper;
                // The GPU view is made visible here, unlike the filter tool, where the helper
                // decides through isShowGlSurface.
                gpuImageView.setVisibility(View.VISIBLE);
                gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
                gpuImageView.setImage(currentBitmap);
                currentMode = MODE_GPU;
                setEditMode(true);
            }

            @Override
            public void hide() {
                currentMode = MODE_NONE;
                setEditMode(false);
                gpuImageView.setVisibility(View.GONE);
            }

            @Override
            public void init(GPUImageFilter filter) {
                gpuImageView.setFilter(filter);
            }

            // Only triggers a redraw; the helper has already changed the filter.
            @Override
            public void postProgress(int progress) {
                gpuImageView.requestRender();
            }
        });
    }

    /**
     * Text lives as stickers on mixView, not as bitmap edits: generate adds a text item, update()
     * redraws, and the bitmap and operation callbacks do nothing.
     */
    private void openText() {
        textStickerHelper = new TextStickerHelper(activity, rootLayout);
        textStickerHelper.setOnTextOptionChangeListener(new TextStickerHelper.OnTextOptionChangeListener() {
            @Override
            public void update() {
                mixView.invalidate();
            }

            @Override
            public void generate(TextAttributes textAttributes) {
                // The new text item is added to the sticker bank, so it counts as unsaved work and
                // is merged at export or return.
                mixView.addTextSticker(textAttributes);
            }

            @Override
            public void update(Bitmap bitmap) {

            }

            @Override
            public void addOperate(Operate operate) {

            }

            @Override
            public void show() {
                currentHelper = textStickerHelper;
                currentMode = MODE_TEXT;
                setEditMode(true);
                mixView.setVisibility(View.GONE);
            }

            @Override
            public void hide() {
                currentMode = MODE_NONE;
                setEditMode(false);
                mixView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Paint recycles the replaced bitmap on update. Its show and hide only track the mode; the
     * function bar and sticker layer are left as they are.
     */
    private void openPaint() {
        paintStickerHelper = new PaintStickerHelper(this, rootLayout);
        paintStickerHelper.setOnPaintChange(new PaintStickerHelper.OnPaintChange() {
            @Override
            public void addOperate(Operate operate) {
                operateChain.addOperate(operate);
            }

            @Override
            public void update(Bitmap bitmap) {
                if (currentBitmap != null && !currentBitmap.isRecycled()) {
                    currentBitmap.recycle();
                }
                currentBitmap = bitmap;
                imageView.setImageBitmap(currentBitmap);
            }

            @Override
            public void show() {
                currentHelper = paintStickerHelper;
                currentMode = MODE_PAINT;
            }

            @Override
            public void hide() {
                currentMode = MODE_NONE;
            }
        });
    }

    /**
     * Image sticker picks become mixView items through the texture callback; the bitmap and
     * operation callbacks are empty because stickers are merged only at export or return.
     */
    private void openTextureSticker() {
        imageStickerHelper = new ImageStickerHelper(this, rootLayout);
        imageStickerHelper.setOnStatusChange(new ImageEditHelper() {
            @Override
            public void addOperate(Operate operate) {

            }

            @Override
            public void update(Bitmap bitmap) {

            }

            @Override
            public void show() {
                currentHelper = imageStickerHelper;
                currentMode = MODE_STICKER;
                setEditMode(true);
            }

            @Override
            public void hide() {
                setEditMode(false);
                currentMode = MODE_NONE;
            }
        });
        imageStickerHelper.setAddStickerCallback(new TextureAdapter.OnTextureSelectedListener() {
            @Override
            public void onTextureSelected(Bitmap bitmap) {
                mixView.addImageSticker(bitmap);
            }
        });
    }

    /**
     * Rotate previews on rotateImageView with the container fit matrix, then hands back a bitmap
     * that replaces the current one.
     */
    private void openRotate() {
        rotateHelper = new RotateImageHelper(this, rootLayout);
        rotateHelper.setOnStatusChangeListener(new RotateImageHelper.OnStatusChangeListener() {
            @Override
            public void postProgress(int progress) {
                // The progress value goes straight to the preview view as its rotation.
                rotateImageView.rotate(progress);
            }

            @Override
            public void update(Bitmap bitmap) {
                if (currentBitmap != null && !currentBitmap.isRecycled()) {
                    currentBitmap.recycle();
                }
                currentBitmap = bitmap;
                imageView.setImageBitmap(currentBitmap);
                // The helper is reset before it hides, so the next opening starts from zero
                // rotation; the views are refit because the bounds can change when the image
                // turns.
                rotateHelper.reset();
                rotateHelper.hide();
                fitBitmapToView(currentBitmap);
            }

            @Override
            public void addOperate(Operate operate) {
                operateChain.addOperate(operate);
            }

            @Override
            public void show() {
                currentHelper = rotateHelper;
                rotateImageView.setVisibility(View.VISIBLE);
                Matrix matrix = BitmapFitMatrix.fitBitmapMatrix(currentBitmap, photoContainer.getWidth(), photoContainer.getHeight());
                rotateImageView.showBitmap(currentBitmap,matrix);
                // The main image is hidden so that only the rotating preview shows.
                imageView.setVisibility(View.GONE);
                currentMode = MODE_ROTATE;
                setEditMode(true);
                mixView.setVisibility(View.GONE);
            }

            @Override
            public void hide() {
                imageView.setVisibility(View.VISIBLE);
                rotateImageView.setVisibility(View.GONE);
                currentMode = MODE_NONE;
                setEditMode(false);
                mixView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Mosaic callbacks record operations and swap in the painted bitmap; the sticker layer stays
     * visible.
     */
    private void openMosaic() {
        mosaicHelper = new MosaicHelper(activity, rootLayout);
        mosaicHelper.setMosaicCallback(new ImageEditHelper() {
            @Override
            public void addOperate(Operate operate) {
                operateChain.addOperate(operate);
            }

            @Override
            public void update(Bitmap bitmap) {
                // As with GPU, recycling here assumes currentBitmap is live.
                currentBitmap.recycle();
                currentBitmap = bitmap;
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void show() {
                currentHelper = mosaicHelper;
                currentMode = MODE_MOSAIC;
                setEditMode(true);
            }

            @Override
            public void hide() {
                currentMode = MODE_NONE;
                setEditMode(false);
            }
        });
    }

    /**
     * Increase follows the common pattern; update replaces the bitmap without recycling the old
     * one.
     */
    private void openIncrease() {
        increaseHelper = new IncreaseHelper(activity, rootLayout);
        increaseHelper.setImageEditHelper(new ImageEditHelper() {
            @Override
            public void addOperate(Operate operate) {
                operateChain.addOperate(operate);
            }

            @Override
            public void update(Bitmap bitmap) {
                currentBitmap = bitmap;
                imageView.setImageBitmap(currentBitmap);
            }

            @Override
            public void show() {
                currentHelper = increaseHelper;
                currentMode = MODE_INCREASE;
                setEditMode(true);
                mixView.setVisibility(View.GONE);
            }

            @Override
            public void hide() {
                currentMode = MODE_NONE;
                setEditMode(false);
                mixView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 按容器比例调整贴图层和图片控件的大小
     */
    private void fitBitmapToView(final Bitmap bitmap) {
        // Sizes are read now, but the view sizing is posted so photoContainer has been measured
        // when it runs.
        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();
        photoContainer.post(new Runnable() {
            @Override
            public void run() {
                // Aspect-fit: the side that limits the fit takes the container size and the other
                // is scaled. A 2000x1000 bitmap in a 1080x1600 container has ratio 2 > 0.675,
                // giving 1080x540; a 1000x2000 bitmap has ratio 0.5, giving 800x1600.
                float bitmapRatio = 1f * bitmapWidth / bitmapHeight;
                int viewWidth = photoContainer.getWidth();
                int viewHeight = photoContainer.getHeight();
                int realWidth;
                int realHeight;
                float viewRatio = 1f * viewWidth / viewHeight;
                if (bitmapRatio > viewRatio) {
                    realWidth = viewWidth;
                    realHeight = (int) (viewWidth / bitmapRatio);
                } else if (bitmapRatio < viewRatio) {
                    realWidth = (int) (viewHeight * bitmapRatio);
                    realHeight = viewHeight;
                } else {
                    realWidth = viewWidth;
                    realHeight = viewHeight;
                }
                // One LayoutParams object is set on both views, so the sticker layer and image
                // stay the same size and stickers line up with the image.
                ViewGroup.LayoutParams layoutParams = mixView.getLayoutParams();
                layoutParams.width = realWidth;
                layoutParams.height = realHeight;
                mixView.setLayoutParams(layoutParams);
                imageView.setLayoutParams(layoutParams);
                // Reads the field, not the parameter, so the image shown is whatever currentBitmap
                // is when the posted job runs.
                imageView.setImageBitmap(currentBitmap);
                imageView.setBackgroundResource(R.drawable.photo_back);
            }
        });
    }

    /**
     * Decodes the file on an io thread and, on the main thread, sets it as the working image and
     * records its size as the original size.
     */
    private void loadImage(final String path, final boolean scaled) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(scaled);
            }
        }).map(new Function<Boolean, Bitmap>() {
            @Override
            public Bitmap apply(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    int width = displayMetrics.widthPixels;
                    int height = displayMetrics.heightPixels;
                    // Scaled loading limits the bitmap to half the screen size; on a 1080x2340
                    // screen the bound is 540x1170.
                    return BitmapLoader.loadScaledBitmap(path, width / 2, height / 2);
                } else {
                    return BitmapUtils.loadBitmap(path);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) throws Exception {
                currentBitmap = bitmap;
                originalWidth = currentBitmap.getWidth();
                originalHeight = currentBitmap.getHeight();
                fitBitmapToView(currentBitmap);
                // Cutout entry opens the cutout tool by clicking its button, posted so the click
                // runs after this callback; onClick opens it only while no mode is active.
                if (editType == 2) {
                    cutoutLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            cutoutLayout.performClick();
                        }
                    });
                }
            }
        }, new Consumer<Throwable>() {
            // A failed decode shows a toast and closes the screen, so no later code sees a null
            // bitmap.
            @Override
            public void accept(Throwable throwable) throws Exception {
                Toast.makeText(activity, "文件损坏", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit;
    }

    @Override
    public void initView() {
        // Binds every view that the callbacks and click handler use; initData runs after this in
        // the base activity, as the views are already used there.
        rootLayout = findViewById(R.id.root_activity_edit);
        imageView = findViewById(R.id.img_activity_edit);
        functionLayout = findViewById(R.id.rl_activity_edit_function);
        cancelText = findViewById(R.id.tv_activity_edit_cancel);
        saveText = findViewById(R.id.tv_activity_edit_save);
        mixView = findViewById(R.id.mix_activity_edit);
        blankLayout = findViewById(R.id.rl_activity_edit_blank);
        rotateImageView = findViewById(R.id.rotate_activity_edit);
        cropImageView = findViewById(R.id.crop_activity_edit);
        gpuImageView = findViewById(R.id.gpu_activity_edit);
        photoContainer = findViewById(R.id.frameLayout);
        replaceLayout = findViewById(R.id.rl_activity_edit_replace);
        rotateLayout = findViewById(R.id.rl_activity_edit_rotate);
        cropLayout = findViewById(R.id.rl_activity_edit_crop);
        mirrorLayout = findViewById(R.id.rl_activity_edit_mirror);
        filterLayout = findViewById(R.id.rl_activity_edit_filter);
        textureLayout = findViewById(R.id.rl_activity_edit_texture);
        textLayout = findViewById(R.id.rl_activity_edit_text);
        paintLayout = findViewById(R.id.rl_activity_edit_paint);
        mosaicLayout = findViewById(R.id.rl_activity_edit_mosaic);
        beautyLayout = findViewById(R.id.rl_activity_edit_beauty);
        increaseLayout = findViewById(R.id.rl_activity_edit_increase);
        contrastLayout = findViewById(R.id.rl_activity_edit_contrast);
        sharpenLayout = findViewById(R.id.rl_activity_edit_sharpen);
        cutoutLayout = findViewById(R.id.rl_activity_edit_cutout);
        //设置单击事件
        cancelText.setOnClickListener(this);
        saveText.setOnClickListener(this);
        replaceLayout.setOnClickListener(this);
        textureLayout.setOnClickListener(this);
        paintLayout.setOnClickListener(this);
        textLayout.setOnClickListener(this);
        rotateLayout.setOnClickListener(this);
        cropLayout.setOnClickListener(this);
        beautyLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        increaseLayout.setOnClickListener(this);
        contrastLayout.setOnClickListener(this);
        sharpenLayout.setOnClickListener(this);
        mosaicLayout.setOnClickListener(this);
        cutoutLayout.setOnClickListener(this);
        mirrorLayout.setOnClickListener(this);
        // Tapping a sticker opens the shared tools panel for that item, and re-registers its
        // callback each time.
        mixView.setOnItemClick(new MixView.OnItemClickListener() {
            @Override
            public void onItemSelected(StickerItem item) {
                if (stickerToolsHelper == null) {
                    stickerToolsHelper = new StickerToolsHelper(activity, rootLayout);
                }
                stickerToolsHelper.resetParams(item);
                // The edit button is shown only for items of type 0, and only on entry path 1.
                stickerToolsHelper.setHideOrShowEdit(item.getType() == 0 && editType == 1);
                stickerToolsHelper.setOnFunctionCallback(new StickerToolsHelper.OnFunctionCallback() {
                    @Override
                    public void againEdit(StickerItem stickerItem) {
                        // Re-editing casts the item to a text sticker and reopens the text panel
                        // with its attributes; textStickerHelper is not created here, so the text
                        // tool must have been opened before.
                        TextStickerItem textItem = (TextStickerItem) stickerItem;
                        textStickerHelper.reset(textItem.getTextAttributes());
                        textStickerHelper.show();
                    }

                    @Override
                    public void confirm() {
                        // Confirm and render both just redraw mixView, since the tools panel
                        // changes the item in place.
                        mixView.invalidate();
                    }

                    @Override
                    public void requestRender() {
                        mixView.invalidate();
                    }
                });
                stickerToolsHelper.show();
            }

            @Override
            public void onItemDeleted() {
                if (stickerToolsHelper != null) {
                    stickerToolsHelper.hide();
                }
            }
        });
    }

    /**
     * Leaves at once when there is nothing to lose; if any sticker exists or any operation was
     * recorded, asks first and leaves only on the positive button.
     */
    public void confirmExit() {
        List<StickerItem> stickers = mixView.getBank();
        if ((stickers != null && stickers.size() > 0) || operateChain.getSize() > 0) {
            //有一些贴图
            new AlertDialog.Builder(activity).setMessage("编辑尚未保存，确定要离开吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        } else {
            finish();
        }
    }

    /**
     * 设置编辑模式
     *
     * @param editMode 是否是编辑模式
     */
    public void setEditMode(boolean editMode) {
        // Edit mode hides the function bar and shows the blank area where a tool panel sits.
        if (editMode) {
            functionLayout.setVisibility(View.GONE);
            blankLayout.setVisibility(View.VISIBLE);
        } else {
            functionLayout.setVisibility(View.VISIBLE);
            blankLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 导出图片
     */
    private void exportImage(CompressConfig compressConfig) {
        // Any stickers are flattened into one bitmap and added as the last operation, so they land
        // on top of all earlier edits.
        final List<StickerItem> stickers = mixView.getBank();
        if (stickers != null && stickers.size() > 0) {
            Bitmap bitmap = mixView.getMixStickerBitmap();
            StickerOperate stickerOperate = new StickerOperate(bitmap);
            operateChain.addOperate(stickerOperate);
        }

        // The file name comes from the current time in milliseconds plus the suffix of the chosen
        // format.
        final String destPath = BitmapUtils.SAVE_DIR + System.currentTimeMillis() + compressConfig.getCompressType().getSuffix();
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("请稍等...");
        // The dialog cannot be dismissed by an outside touch, so the user waits for the export.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // The chain builds the output from the file at imagePath and writes destPath, and reports
        // success as a Boolean.
        operateChain.generateBitmap(imagePath, destPath, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                progressDialog.dismiss();
                // On success the image is recorded, the result screen opens, and this screen
                // closes; on failure only the dialog is dismissed and editing can go on.
                if (aBoolean) {
                    ImageDao imageDao = new ImageDao();
                    imageDao.saveImage(destPath, 0);
                    Intent intent = new Intent(activity, CommonImageActivity.class);
                    intent.putExtra("image_path", destPath);
                    startActivity(intent);
                    mixView.clear();
                    finish();
                }
            }
        }, compressConfig);
    }

    /**
     * Merges any stickers into the given bitmap for the sticker return path. With no stickers it
     * returns the same bitmap object, not a copy.
     */
    public Bitmap applyStickers(Bitmap bitmap) {
        final List<StickerItem> stickers = mixView.getBank();
        if (stickers != null && stickers.size() > 0) {
            Bitmap stickerBitmap = mixView.getMixStickerBitmap();
            StickerOperate stickerOperate = new StickerOperate(stickerBitmap);
            // The flattened sticker layer is applied through the same sticker operation that
            // export uses.
            bitmap = stickerOperate.operate(bitmap);
        }
        return bitmap;
    }

}

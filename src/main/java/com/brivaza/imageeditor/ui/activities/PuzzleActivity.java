/*
 * Builds a collage from image paths passed in the intent. initData reads the paths and either a
 * chosen template (piece count and position) or a random flag, then LoadBitmapsTask decodes the
 * bitmaps off the main thread. On success it pads the list with placeholders, gives each bitmap a
 * rotation angle and configures the PuzzleView and the template strip. Tapping a piece shows a
 * menu to replace, rotate, mirror, flip, round corners or add padding, and one shared SeekBar
 * drives whichever of rotate, corner or padding pieceMode names. bitmaps and rotationAngles stay
 * index-aligned with the pieces and with selectedPiece; complete draws the container to a PNG that
 * SaveImageTask saves.
 */
package com.brivaza.imageeditor.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.barnettwong.dragfloatactionbuttonlibrary.view.DragFloatActionButton;
import com.bumptech.glide.Glide;
import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.db.ImageDao;
import com.brivaza.imageeditor.modules.puzzle.PuzzleLayout;
import com.brivaza.imageeditor.modules.puzzle.PuzzlePiece;
import com.brivaza.imageeditor.modules.puzzle.PuzzleUtils;
import com.brivaza.imageeditor.modules.puzzle.PuzzleView;
import com.brivaza.imageeditor.modules.puzzle.template.slant.NumberSlantLayout;
import com.brivaza.imageeditor.modules.puzzle.template.straight.NumberStraightLayout;
import com.brivaza.imageeditor.ui.adapters.PuzzleAdapter;
import com.brivaza.imageeditor.util.ImagePicker;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valdano.library.util.BitmapUtils;
import com.valdano.library.util.ToastUtils;
import com.valdano.library.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Desc :模板拼图
 */
public class PuzzleActivity extends BaseActivity implements View.OnClickListener {

    private static final String LOG_TAG = "PuzzleActivity";

    /**
     * These values tell onProgressChanged what a SeekBar move changes. onClick sets the value
     * before it sets up the bar.
     */
    public static final int MODE_ROTATE = 1;
    public static final int MODE_CORNER = 2;
    public static final int MODE_PADDING = 3;

    //图片数量
    private int pieceCount = 0;
    /**
     * Screen size, cached in initData, bounds every bitmap decode and load.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    //选中的单个模块
    private int selectedPiece = 0;

    /**
     * This stays 0 until a rotate, corner or padding button is pressed, and onProgressChanged
     * ignores any other value.
     */
    private int pieceMode;
    /**
     * This refers to the activity itself. Anonymous classes and tasks use it as their Context.
     */
    private Activity activity2;
    private PuzzleView puzzleView;
    private RecyclerView layoutRecycler;
    private LinearLayout pieceMaskLayout;
    private RelativeLayout rootLayout;
    private FrameLayout containerLayout;
    private TextView completeButton;
    private ImageView cancelButton;
    private SeekBar seekBar;
    private DragFloatActionButton floatButton;

    private LinearLayout pieceMenuLayout;
    private ImageView replaceButton;
    private ImageView rotateButton;
    private ImageView mirrorButton;
    private ImageView flipButton;
    private ImageView cornerButton;
    private ImageView paddingButton;

    /**
     * This holds the six piece-menu buttons in a fixed order, so selectMenuButton can mark one of
     * them by id.
     */
    private List<ImageView> menuButtons = new ArrayList<>();

    private ArrayList<String> imagePaths;
    private List<PuzzleLayout> layouts;
    /**
     * Entry i is the image of piece i. Loaded images come first, then placeholders, and replacing
     * a piece swaps the entry in place.
     */
    private List<Bitmap> bitmaps;
    /**
     * This holds each piece's current absolute angle in degrees, aligned with bitmaps. The rotate
     * handler needs it to turn slider positions into relative turns.
     */
    private List<Integer> rotationAngles = new ArrayList<>();

    /**
     * This is only set in template mode. In random mode it stays 0, so LoadBitmapsTask adds no
     * placeholders.
     */
    private int puzzleCount;
    private int puzzlePosition;

    private PuzzleAdapter layoutAdapter;

    /**
     * This is created in initData and disposed in onDestroy, which stops any image replacement
     * that is still loading.
     */
    private CompositeDisposable disposables;

    private List<LocalMedia> selectedMedia = new ArrayList<>();

    @Override
    public void initView() {
        setStatusBarColor(getResources().getColor(R.color.colorAccent));
        puzzleView = findViewById(R.id.img_activity_puzzle);
        layoutRecycler = findViewById(R.id.recycler_activity_puzzle);
        pieceMenuLayout = findViewById(R.id.ll_activity_puzzle_piece_menu);
        replaceButton = findViewById(R.id.img_activity_puzzle_replace);
        rotateButton = findViewById(R.id.img_activity_puzzle_rotate);
        mirrorButton = findViewById(R.id.img_activity_puzzle_mirror);
        flipButton = findViewById(R.id.img_activity_puzzle_flip);
        cornerButton = findViewById(R.id.img_activity_puzzle_corner);
        paddingButton = findViewById(R.id.img_activity_puzzle_padding);
        seekBar = findViewById(R.id.sb_activity_puzzle);
        rootLayout = findViewById(R.id.root_activity_puzzle);
        containerLayout = findViewById(R.id.frame_activity_puzzle_container);
        completeButton = findViewById(R.id.tv_activity_puzzle_complete);
        cancelButton = findViewById(R.id.img_activity_puzzle_cancel);
        floatButton = findViewById(R.id.float_activity_puzzle);
        pieceMaskLayout = findViewById(R.id.ll_activity_puzzle_piece_mask);

        menuButtons.add(replaceButton);
        menuButtons.add(rotateButton);
        menuButtons.add(mirrorButton);
        menuButtons.add(flipButton);
        menuButtons.add(cornerButton);
        menuButtons.add(paddingButton);

        replaceButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        mirrorButton.setOnClickListener(this);
        flipButton.setOnClickListener(this);
        cornerButton.setOnClickListener(this);
        paddingButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        floatButton.setOnClickListener(this);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the three slider modes react here. Mirror and flip act at once in onClick,
                // so they never reach this handler.
                switch (pieceMode) {
                    //旋转
                    case MODE_ROTATE:
                        // PuzzleView.rotate takes a relative turn, so the stored angle is
                        // subtracted. For example, a stored 30 and a progress of 90 rotate by 60,
                        // and 90 is then stored.
                        puzzleView.rotate(progress - rotationAngles.get(selectedPiece));
                        // Removing and re-adding at the same index replaces the stored angle
                        // without changing the list length.
                        rotationAngles.remove(selectedPiece);
                        rotationAngles.add(selectedPiece, progress);
                        break;
                    //圆角
                    case MODE_CORNER:
                        puzzleView.setPieceRadian(progress);
                        break;
                    //边距
                    case MODE_PADDING:
                        puzzleView.setPiecePadding(progress);
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void initData() {
        activity2 = this;
        // The width and height here are the pixel size of the whole display.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        Intent intent = getIntent();
        //父界面传过来是否随机值
        boolean isRandom = intent.getBooleanExtra("is_random", false);
        imagePaths = (ArrayList<String>) intent.getSerializableExtra("paths");
        // A random puzzle uses at most 9 images. For example, 12 paths give 9 pieces and 4 paths
        // give 4.
        if (isRandom) {
            //随机，最多9张图
            pieceCount = imagePaths.size() <= 9 ? imagePaths.size() : 9;
        } else {
            //非随机，使用选中的模板
            puzzleCount = intent.getIntExtra("puzzleCount", 0);
            puzzlePosition = intent.getIntExtra("puzzlePosition", 0);
            pieceCount = puzzleCount;
        }
        bitmaps = new ArrayList<>();
        // Random mode picks an index from 0 to layouts.size() - 1. nextInt needs at least one
        // layout for pieceCount.
        layouts = PuzzleUtils.getPuzzleLayouts(pieceCount);
        if (isRandom) {
            puzzlePosition = new Random().nextInt(layouts.size());
        }

        // Pieces and the template strip are only set up when this task finishes on the main
        // thread.
        LoadBitmapsTask task = new LoadBitmapsTask();
        task.execute(imagePaths);
        disposables = new CompositeDisposable();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the pieces unchanged.
        if (resultCode == RESULT_OK) {
            selectedMedia.clear();
            selectedMedia = PictureSelector.obtainMultipleResult(data);
            switch (requestCode) {
                case ImagePicker.CHOOSE_REQUEST:
                    Disposable d = Observable.create(new ObservableOnSubscribe<String>() {
                        @Override
                        public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                            String img = null;
                            // Only the first picked item is used.
                            if (selectedMedia != null && selectedMedia.get(0) != null) {
                                LocalMedia media = selectedMedia.get(0);
                                // A cut but uncompressed image uses the cut path. Any compressed
                                // image, cut or not, uses the compressed path, and anything else
                                // uses the original path.
                                if (media.isCut() && !media.isCompressed()) {
                                    // 裁剪过
                                    img = media.getCutPath();
                                } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                                    // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                                    img = media.getCompressPath();
                                } else {
                                    // 原图
                                    img = media.getPath();
                                }
                            }
                            emitter.onNext(img);
                        }
                    }).map(new Function<String, Bitmap>() {
                        @Override
                        public Bitmap apply(String s) throws Exception {
                            // Glide's get() blocks, which is safe here because this step runs on
                            // the io scheduler. The image is bounded to half the screen width and
                            // half the screen height.
                            return Glide.with(activity2).asBitmap().load(s).submit(screenWidth / 2,
                                    screenHeight / 2).get();
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).
                            subscribe(new Consumer<Bitmap>() {
                                @Override
                                public void accept(Bitmap bitmap) throws Exception {
                                    // A new image starts unrotated, so its stored angle goes back
                                    // to 0 to keep later rotate deltas right.
                                    rotationAngles.remove(selectedPiece);
                                    rotationAngles.add(selectedPiece, 0);

                                    //回收位图以节省内存
                                    Bitmap oldBitmap = bitmaps.get(selectedPiece);
                                    bitmaps.remove(selectedPiece);
                                    bitmaps.add(selectedPiece, bitmap);
                                    puzzleView.replace(bitmap);
                                    oldBitmap.recycle();
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // No picked image, or one that can't be loaded, leaves the
                                    // piece as it was.
                                    throwable.printStackTrace();
                                }
                            });
                    // Adding the subscription lets onDestroy dispose a load that is still running.
                    disposables.add(d);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_activity_puzzle_cancel:
                finish();
                break;
            case R.id.tv_activity_puzzle_complete:
                captureAndSave();
                break;
            //替换
            case R.id.img_activity_puzzle_replace:
                selectMenuButton(R.id.img_activity_puzzle_replace);
                // Replacing an image doesn't use the slider, so it is hidden.
                seekBar.setVisibility(View.GONE);
                pickImagesWithPermission();
                break;
            //旋转
            case R.id.img_activity_puzzle_rotate:
                selectMenuButton(R.id.img_activity_puzzle_rotate);
                rotateButton.setSelected(true);
                seekBar.setVisibility(View.VISIBLE);
                pieceMode = MODE_ROTATE;
                // The rotate range is 0 to 360, and the bar starts at the selected piece's stored
                // angle, so moving it yields correct deltas.
                setSeekBarRange(360, rotationAngles.get(selectedPiece));
                break;
            //镜像
            case R.id.img_activity_puzzle_mirror:
                selectMenuButton(R.id.img_activity_puzzle_mirror);
                // The flip is applied to the view at once. pieceMode stays as it was, but the bar
                // is hidden, so no slider change can reach that mode.
                puzzleView.flipHorizontally();
                seekBar.setVisibility(View.GONE);
                break;
            //翻转
            case R.id.img_activity_puzzle_flip:
                selectMenuButton(R.id.img_activity_puzzle_flip);
                puzzleView.flipVertically();
                seekBar.setVisibility(View.GONE);
                break;
            //圆角
            case R.id.img_activity_puzzle_corner:
                selectMenuButton(R.id.img_activity_puzzle_corner);
                seekBar.setVisibility(View.VISIBLE);
                pieceMode = MODE_CORNER;
                // The corner range is 0 to 100, starting from the view's current value, which is
                // cut to an int.
                setSeekBarRange(100, puzzleView.getPieceRadian());
                break;
            //边距
            case R.id.img_activity_puzzle_padding:
                selectMenuButton(R.id.img_activity_puzzle_padding);
                seekBar.setVisibility(View.VISIBLE);
                pieceMode = MODE_PADDING;
                // The padding range is 0 to 50, starting from the view's current padding.
                setSeekBarRange(50, puzzleView.getPiecePadding());
                break;
            case R.id.float_activity_puzzle:
                //切换模块菜单
                if (pieceMenuLayout.getVisibility() == View.VISIBLE) {
                    puzzleView.clearHandling();
                    puzzleView.invalidate();
                    pieceMenuLayout.setVisibility(View.GONE);
                    seekBar.setVisibility(View.GONE);
                    selectMenuButton(R.id.img_activity_puzzle_replace);
                } else {
                    puzzleView.resetPiece();
                    pieceMenuLayout.setVisibility(View.VISIBLE);
                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    private void setupPuzzleView() {
        int layoutType = 0;
        int layoutTheme = 0;

        // Only the type and theme of this template are read. A fresh layout is then built with the
        // same type and theme.
        PuzzleLayout layout = layouts.get(puzzlePosition);

        // Slant templates map to type 0 and straight ones to type 1. Any other class keeps type 0
        // and theme 0.
        if (layout instanceof NumberSlantLayout) {
            layoutType = 0;
            layoutTheme = ((NumberSlantLayout) layout).getTheme();
        } else if (layout instanceof NumberStraightLayout) {
            layoutType = 1;
            layoutTheme = ((NumberStraightLayout) layout).getTheme();
        }

        PuzzleLayout puzzleLayout = PuzzleUtils.getPuzzleLayout(layoutType, pieceCount, layoutTheme);
        puzzleView.setPuzzleLayout(puzzleLayout);

        puzzleView.setOnPieceSelectedListener(new PuzzleView.OnPieceSelectedListener() {
            @Override
            public void onPieceSelected(PuzzlePiece piece, int position) {
                // A null piece means nothing is selected, so the menu and the bar are hidden.
                if (piece == null) {
                    pieceMenuLayout.setVisibility(View.GONE);
                    seekBar.setVisibility(View.GONE);
                    //切换菜单按钮置为默认选中替换
                    selectMenuButton(R.id.img_activity_puzzle_replace);
                    return;
                }
                // Moving to another piece resets the menu and hides the bar, so the bar never
                // shows the last piece's value against the new one.
                if (selectedPiece != position) {
                    selectMenuButton(R.id.img_activity_puzzle_replace);
                    seekBar.setVisibility(View.GONE);
                }
                pieceMenuLayout.setVisibility(View.VISIBLE);
                selectedPiece = position;
            }
        });

        // This adds the loaded bitmaps as pieces of the newly set layout.
        addPieces();
    }


    /**
     * This fills a horizontal strip with every template for the same piece count. Choosing one
     * rebuilds the view with the same bitmaps.
     */
    private void setupLayoutList() {
        layoutAdapter = new PuzzleAdapter();
        layoutAdapter.setOnThemeListener(new PuzzleAdapter.OnPuzzleThemeListener() {
            @Override
            public void onThemeSelected(int type, int theme) {
                PuzzleLayout puzzleLayout = PuzzleUtils.getPuzzleLayout(type, pieceCount, theme);

                puzzleView.setPuzzleLayout(puzzleLayout);

                addPieces();

                // After a new layout is set, selection goes back to piece 0 and every stored angle
                // goes back to 0.
                resetSelection();
            }
        });

        layoutRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        layoutRecycler.setAdapter(layoutAdapter);
        layoutAdapter.setLayouts(PuzzleUtils.getPuzzleLayouts(pieceCount));

        // This highlights the template in use, which is the same index that setupPuzzleView read.
        layoutAdapter.setSelectedPosition(puzzlePosition);
    }


    private void pickImagesWithPermission() {
        RxPermissions rxPermissions = new RxPermissions(activity2);
        // RxPermissions emits a single true only if all three permissions are granted.
        rxPermissions.request(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            selectedMedia.clear();
                            // onActivityResult receives the picked image under
                            // ImagePicker.CHOOSE_REQUEST.
                            ImagePicker.pickImages(activity2, selectedMedia, false);
                        } else {
                            ToastUtils.showToast(activity2, "缺少权限，请前往手机设置开启");
                        }
                    }
                });
    }

    private void resetSelection() {
        selectedPiece = 0;
        pieceMenuLayout.setVisibility(View.GONE);
        seekBar.setVisibility(View.GONE);
        // Each angle is set to 0 in place, so the list keeps the same length as bitmaps.
        for (int i = 0; i < rotationAngles.size(); i++) {
            rotationAngles.remove(i);
            rotationAngles.add(i, 0);
        }
    }

    private void captureAndSave() {
        // Menus, the float button, the mask and the piece highlight are hidden before drawing, so
        // none of them appear in the saved image.
        pieceMenuLayout.setVisibility(View.GONE);
        seekBar.setVisibility(View.GONE);
        floatButton.setVisibility(View.GONE);
        pieceMaskLayout.setVisibility(View.GONE);
        puzzleView.clearHandling();
        puzzleView.invalidate();
        // The bitmap takes the container's current size, so the container must already be laid out
        // with a size above zero.
        Bitmap bitmap = Bitmap.createBitmap(containerLayout.getWidth(),
                containerLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        containerLayout.draw(canvas);
        SaveImageTask saveImageTask = new SaveImageTask();
        saveImageTask.execute(bitmap);
    }

    /**
     * Each path is decoded to full screen width and half screen height. Null results are skipped.
     * Any exception makes the task return false, and then no pieces are set up and a toast says
     * the images failed to load.
     */
    public class LoadBitmapsTask extends AsyncTask<List<String>, Void, Boolean> {
        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if (success) {
                // picSize is read before the loop because bitmaps grows inside it. For example,
                // puzzleCount 4 with 3 loaded images adds 1 placeholder.
                int picSize = bitmaps.size();
                for (int i = 0; i < puzzleCount - picSize; i++) {
                    Bitmap placeholder = BitmapFactory.decodeResource(getResources(), R.drawable.icon_puzzle_replace);
                    bitmaps.add(placeholder);
                }
                // This adds one angle of 0 for each bitmap, placeholders included, so the two
                // lists stay aligned.
                for (Bitmap bitmap : bitmaps) {
                    rotationAngles.add(0);
                }
                setupPuzzleView();
                setupLayoutList();
            } else {
                ToastUtils.showToast(activity2, "图片加载失败");
            }
        }

        @Override
        protected Boolean doInBackground(List<String>... imagePaths) {
            // imagePaths[0] is the list passed to execute. The parameter hides the field of the
            // same name.
            for (String path : imagePaths[0]) {
                try {
                    Bitmap bitmap = BitmapUtils.loadSampledBitmap(path, screenWidth, screenHeight / 2);
                    if (bitmap != null) {
                        bitmaps.add(bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * This saves the captured collage as a PNG in BitmapUtils.SAVE_DIR while a progress dialog
     * shows. On success it records the path through ImageDao with the value 1, opens
     * CommonImageActivity with the path as "image_path" and closes this screen. On failure it only
     * dismisses the dialog.
     */
    public class SaveImageTask extends AsyncTask<Bitmap, Void, Boolean> {
        private String outputPath;
        private final ProgressDialog progressDialog;

        public SaveImageTask() {
            // The name comes from the current time in milliseconds, so saves made in different
            // milliseconds get different files.
            outputPath = BitmapUtils.SAVE_DIR + System.currentTimeMillis() + ".png";
            progressDialog = new ProgressDialog(activity2);
            progressDialog.setMessage("请稍后...");
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            progressDialog.dismiss();
            if (success) {
                ImageDao imageDao = new ImageDao();
                imageDao.saveImage(outputPath, 1);
                Intent intent = new Intent(activity2, CommonImageActivity.class);
                intent.putExtra("image_path", outputPath);
                startActivity(intent);
                finish();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Bitmap... bitmap) {
            return BitmapUtils.saveBitmapAsPng(outputPath, bitmap[0]);
        }
    }

    /**
     * Only the button whose id equals resId is selected. An id that is not in the list clears them
     * all.
     */
    public void selectMenuButton(@IdRes int resId) {
        for (ImageView button : menuButtons) {
            if (button.getId() == resId) {
                button.setSelected(true);
            } else {
                button.setSelected(false);
            }
        }
    }

    public void addPieces() {
        // The whole list goes to the view in order, so bitmap i fills piece i of the current
        // layout.
        puzzleView.addPieces(bitmaps);
    }

    public void setSeekBarRange(int max, float progress) {
        // The maximum is set before the progress, so the new value isn't clamped to an old,
        // smaller maximum. For example, after padding at 50, a rotate value of 200 would be cut to
        // 50. pieceMode is already set when this runs, so any change callback goes to the new mode
        // and ends with that mode's own current value.
        seekBar.setMax(max);
        seekBar.setProgress((int) progress);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_puzzle;
    }

    @Override
    public boolean useStatusBarPlaceholder() {
        return true;
    }
}

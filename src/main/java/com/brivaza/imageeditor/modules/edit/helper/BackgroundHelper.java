/*
 * Drives a panel that replaces the image background with either a photo from the device or a solid
 * colour, reporting the choice through OnBackReplaceCallback as a file path. A photo goes from
 * goAlbum through runtime permissions to the image picker; the host then forwards the result into
 * onActivityResult, which calls replace with isImg true. A colour goes through ColorPickerDialog
 * into changeColorBitmap, which writes a plain fill the size of the bitmap from setBitmap and
 * calls replace with isImg false. show and hide attach or detach the panel once, tracked by
 * isAddView, and notify the callback each time.
 */
package com.brivaza.imageeditor.modules.edit.helper;

import static com.brivaza.imageeditor.modules.edit.ImageEditController.REQUEST_CODE_REPLACE;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import io.reactivex.functions.Consumer;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.dialog.ColorPickerDialog;
import com.brivaza.imageeditor.util.ImagePicker;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valdano.library.util.BitmapUtils;
import com.valdano.library.util.CloseUtils;
import com.valdano.library.util.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;

/**
 * 文件描述：套用背景
 */
public class BackgroundHelper implements Helper,View.OnClickListener {
    private Context mContext;
    private ViewGroup mRootView;
    private LayoutInflater mLayoutInflater;
    private View mView;
    /**
     * True while mView is a child of mRootView. It keeps show from adding the view twice, which
     * addView rejects for a view that already has a parent, and keeps hide from removing a
     * detached view.
     */
    private boolean isAddView;

    private ImageView mImgFragmentBackCancel;
    private ImageView mImgFragmentBackSave;
    private TextView mTvFragmentBackImage;
    private TextView mTvFragmentBackColor;

    /**
     * replace receives a file path and whether it is a picked photo (true) or a generated colour
     * fill (false); hide and show follow the panel's visibility.
     */
    public interface OnBackReplaceCallback {
        void replace(String backImg, boolean isImg);

        void hide();
        void show();
    }

    private OnBackReplaceCallback mOnBackReplaceCallback;
    private Bitmap mBitmap;

    public BackgroundHelper(Context context, ViewGroup rootView) {
        mContext = context;
        mRootView = rootView;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching, so the panel appears only when show adds it.
        mView = mLayoutInflater.inflate(R.layout.fragment_background, mRootView, false);
        mImgFragmentBackCancel = mView.findViewById(R.id.img_fragment_back_cancel);
        mImgFragmentBackSave = mView.findViewById(R.id.img_fragment_back_save);
        mTvFragmentBackImage = mView.findViewById(R.id.tv_fragment_back_image);
        mTvFragmentBackColor = mView.findViewById(R.id.tv_fragment_back_color);
        mImgFragmentBackCancel.setOnClickListener(this);
        mImgFragmentBackSave.setOnClickListener(this);
        mTvFragmentBackImage.setOnClickListener(this);
        mTvFragmentBackColor.setOnClickListener(this);
    }

    @Override
    public void show() {
        if (!isAddView) {
            mRootView.addView(mView);
            isAddView = true;
        }
        if (mOnBackReplaceCallback != null) {
            mOnBackReplaceCallback.show();
        }
    }

    @Override
    public void hide() {
        if (isAddView) {
            mRootView.removeView(mView);
            isAddView = false;
        }
        if (mOnBackReplaceCallback != null) {
            mOnBackReplaceCallback.hide();
        }
    }

    public void setOnBackReplaceCallback(OnBackReplaceCallback onBackReplaceCallback) {
        mOnBackReplaceCallback = onBackReplaceCallback;
    }

    @Override
    public void onClick(View v) {
        // The replacement is sent through the callback at the moment an image or colour is chosen,
        // so cancel and save both just close the panel.
        switch (v.getId()) {
            case R.id.img_fragment_back_cancel://取消替换
                hide();
                break;
            case R.id.img_fragment_back_save://关闭窗口
                hide();
                break;
            case R.id.tv_fragment_back_image://替换图片
                goAlbum();
                break;
            case R.id.tv_fragment_back_color://替换颜色
                ColorPickerDialog colorPickerDialog = new ColorPickerDialog(mContext);
                // The dialog id 1 comes back as dialogId and is not checked here. Choosing a
                // colour applies it and closes the panel in one step.
                colorPickerDialog.setListener(1, new ColorPickerDialog.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int dialogId, int color) {
                        changeColorBitmap(color);
                        hide();
                    }
                });
                colorPickerDialog.show();
                break;

        }
 

    }

    /**
     * Requires setBitmap and setOnBackReplaceCallback to have been called. The fill matches the
     * current image's size, for example 1080×1920 in gives a 1080×1920 solid PNG. Every call
     * overwrites the same temp.png. If the file cannot be opened, replace is not called and a
     * toast says so; the caller still hides the panel.
     */
    private void changeColorBitmap(int color) {
        Bitmap bmp = Bitmap.createBitmap(mBitmap.getWidth(),
                mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(color);
        canvas.save();
        String path = BitmapUtils.TEMP_DIR + "temp.png";
        File outFile = new File(path);
        // FileOutputStream does not create missing directories, so the temp folder is created
        // first. Without it the open fails with FileNotFoundException and the toast branch runs.
        if(!outFile.getParentFile().exists()){
            outFile.getParentFile().mkdirs();
        }
        FileOutputStream os = null;
        try{
            os = new FileOutputStream(outFile);
            bmp.compress(Bitmap.CompressFormat.PNG, 100 , os);
            mOnBackReplaceCallback.replace(path, false);
        }catch (FileNotFoundException e){
            e.printStackTrace();
            ToastUtils.showToast(mContext, "背景替换失败");
        }finally {
            // Runs on success and failure alike; os is still null when the stream constructor
            // threw.
            CloseUtils.closeQuietly(os);
        }
    }

    private void goAlbum() {
        // mContext must be an Activity, both for RxPermissions and for starting the picker. The
        // request emits a single Boolean that is true only when all three permissions are granted.
        new RxPermissions((Activity) mContext)
                .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            // The picked image comes back through the host activity's
                            // onActivityResult with REQUEST_CODE_REPLACE, and the host has to
                            // forward it to this helper's onActivityResult.
                            ImagePicker.selectImages((Activity) mContext,1,REQUEST_CODE_REPLACE);
                        } else {
                            ToastUtils.showToast(mContext, "缺少权限，请前往手机设置开启");
                        }
                    }
                });
    }


    /**
     * Only this bitmap's width and height are used, as the size of the colour fill.
     */
    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    /**
     * A picker that ends without RESULT_OK is ignored and the panel stays open. After a successful
     * pick, only the first media item's path is used.
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_REPLACE:
                    List<LocalMedia> mediaList = PictureSelector.obtainMultipleResult(data);
                    if (mediaList != null && mediaList.get(0) != null) {
                        String path = mediaList.get(0).getPath();//获取图片路径
                        mOnBackReplaceCallback.replace(path, true);
                        hide();

                    }
                    break;
            }
        }
    }
}

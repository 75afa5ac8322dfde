/*
 * Shows a sticker panel: a four-column grid of the asset images under "stickers", plus a button
 * that picks one photo from the device as a sticker. Both routes end in the same
 * OnTextureSelectedListener. The grid hands its pick through the adapter, and a picked photo is
 * decoded in onActivityResult. The host activity must forward onActivityResult here, and
 * setOnStatusChange must be called before show(), which uses that callback without a null check.
 */
package com.brivaza.imageeditor.modules.edit.helper;

import static com.brivaza.imageeditor.modules.edit.ImageEditController.REQUEST_CODE_STICKER;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.functions.Consumer;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.util.ImagePicker;
import com.brivaza.imageeditor.modules.edit.operate.ImageEditHelper;
import com.brivaza.imageeditor.ui.adapters.TextureAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valdano.library.util.ToastUtils;
import com.xinlan.imageeditlibrary.editimage.utils.DimenUtils;

import java.io.IOException;
import java.util.List;

/**
 * 贴图图层功能
 */
public class ImageStickerHelper implements Helper, View.OnClickListener {

    private Context mContext;
    private ViewGroup root;
    private LayoutInflater mLayoutInflater;
    private View view;
    /**
     * Tracks whether view is attached to root, so show() and hide() each add or remove it at most
     * once.
     */
    private boolean isAddView = false;
    private RecyclerView mRecylcerFragmentTexture;
    private TextView mImgFragmentTextureLocal;
    private TextureAdapter mTextureAdapter;
    private ConstraintLayout mRootFragmentTexture;
    private ImageView mImgFragmentTextureCancel;

    public ImageStickerHelper(Context context, ViewGroup root) {
        mContext = context;
        this.root = root;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = mLayoutInflater.inflate(R.layout.fragment_texture, root, false);
        mRootFragmentTexture = (ConstraintLayout) view.findViewById(R.id.root_fragment_texture);
        mRecylcerFragmentTexture = (RecyclerView) view.findViewById(R.id.recylcer_fragment_texture);
        mImgFragmentTextureLocal = (TextView) view.findViewById(R.id.tv_fragment_texture_local);
        mImgFragmentTextureCancel = (ImageView) view.findViewById(R.id.img_fragment_texture_cancel);
        mImgFragmentTextureLocal.setOnClickListener(this);
        mImgFragmentTextureCancel.setOnClickListener(this);
        initData();
    }

    /**
     * Asks for camera and storage permissions together. The single Boolean is true only when all
     * are granted, and only then is the one-image picker opened with REQUEST_CODE_STICKER.
     */
    private void goAlbum() {
        new RxPermissions((Activity) mContext)
                .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            ImagePicker.selectImages((Activity) mContext, 1, REQUEST_CODE_STICKER);
                        } else {
                            ToastUtils.showToast(mContext, "缺少权限，请前往手机设置开启");
                        }
                    }
                });
    }

    /**
     * Lists the file names under the "stickers" asset folder. If listing throws, null is passed to
     * the adapter.
     */
    private void initData() {
        AssetManager assetManager = mContext.getAssets();
        String[] textures = null;
        try {
            textures = assetManager.list("stickers");
        } catch (IOException e) {
            e.printStackTrace();
        }
        mTextureAdapter = new TextureAdapter(textures, mContext);
        mRecylcerFragmentTexture.setLayoutManager(new GridLayoutManager(mContext, 4));
        mRecylcerFragmentTexture.setAdapter(mTextureAdapter);
    }


    @Override
    public void show() {
        // Layout params are rebuilt on every show: full width and 200dp tall, converted to pixels.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                DimenUtils.dp2px(mContext, 200.0F));
        // Anchors the panel's bottom to the root_activity_edit constraint id.
        layoutParams.bottomToBottom = R.id.root_activity_edit;
        view.setLayoutParams(layoutParams);
        if (!isAddView) {
            root.addView(view);
            isAddView = true;
        }
        mOnStatusChange.show();
    }

    @Override
    public void hide() {
        if (isAddView) {
            root.removeView(view);
            isAddView = false;
        }
        if (mOnStatusChange != null) {
            mOnStatusChange.hide();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_fragment_texture_local: {
                goAlbum();
            }
            break;
            case R.id.img_fragment_texture_cancel: {
                hide();
            }
            break;
        }
    }

    /**
     * Used both by the grid, through the adapter, and by onActivityResult for picked photos.
     */
    private TextureAdapter.OnTextureSelectedListener mAddStickerCallback;

    /**
     * A null argument is stored but not passed to the adapter, so the adapter keeps its earlier
     * listener.
     */
    public void setAddStickerCallback(TextureAdapter.OnTextureSelectedListener addStickerCallback) {
        mAddStickerCallback = addStickerCallback;
        if (addStickerCallback != null)
            mTextureAdapter.setOnTextureSelectedListener(addStickerCallback);
    }

    private ImageEditHelper mOnStatusChange;

    public void setOnStatusChange(ImageEditHelper onStatusChange) {
        mOnStatusChange = onStatusChange;
    }

    /**
     * Ignores cancelled picks and any request code other than REQUEST_CODE_STICKER.
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_STICKER: {
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    String imagePath = null;
                    // Only the first selected item is used, matching the single-image request in
                    // goAlbum.
                    if (selectList != null && selectList.get(0) != null) {
                        LocalMedia media = selectList.get(0);
                        // A cut-only image uses the cut path. Any compressed image, cut or not,
                        // uses the compressed path. Otherwise the original path is used.
                        if (media.isCut() && !media.isCompressed()) {
                            // 裁剪过
                            imagePath = media.getCutPath();
                        } else if (media.isCompressed() || media.isCut() && media.isCompressed()) {
                            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                            imagePath = media.getCompressPath();
                        } else {
                            // 原图
                            imagePath = media.getPath();
                        }
                    }
                    // decodeFile gives null when the file cannot be decoded, and that value is
                    // handed to the callback as it is.
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    mAddStickerCallback.onTextureSelected(bitmap);
                }
                break;
            }
        }
    }
}

/*
 * Shows one image and offers four actions on it: default edit, cutout edit, puzzle and detail. The
 * image path comes either from a shared stream Uri, resolved to a file path once storage access is
 * granted, or from an "image_path" extra, and every action passes that path on. The puzzle action
 * chains two results. The layout list returns under 10086 and its choices are kept in the puzzle
 * fields. The picker is then opened under 10010, and the picked files go to PuzzleActivity
 * together with those kept choices.
 */
package com.brivaza.imageeditor.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import io.reactivex.functions.Consumer;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.modules.edit.ImageEditController;
import com.brivaza.imageeditor.util.ImagePicker;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.photoview.PhotoView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valdano.library.util.BitmapUtils;
import com.valdano.library.util.ImageLoader;
import com.valdano.library.util.ToastUtils;
import com.valdano.library.base.BaseActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommonImageActivity extends BaseActivity implements View.OnClickListener {

    private PhotoView photoView;
    private CardView editCard;
    private CardView cutoutCard;
    private CardView puzzleCard;
    private CardView detailCard;
    /**
     * Set in initData and read by every action. On the share path it stays null until the
     * permission callback has run.
     */
    private String imagePath;
    private String tempPath;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_image;
    }

    /**
     * 打开常规编辑页
     */
    private void openDefaultEditor() {
        // This screen finishes after launching the default editor but not after the cutout editor,
        // so Back returns here only from the cutout editor.
        Intent intent = new Intent(activity, EditActivity.class);
        intent.putExtra("ids", ImageEditController.getDefault());
        intent.putExtra("image_path", imagePath);
        startActivity(intent);
        finish();
    }

    /**
     * 打开抠图编辑页
     */
    private void openCutoutEditor() {
        Intent intent = new Intent(activity,EditActivity.class);
        intent.putExtra("type",2);
        intent.putExtra("image_path",imagePath);
        intent.putExtra("ids", ImageEditController.getCutoutViews());
        startActivity(intent);
    }

    @Override
    public boolean useStatusBarPlaceholder() {
        return true;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        String action = intent.getAction();
        // A shared image arrives as ACTION_SEND with its Uri in EXTRA_STREAM. The path is resolved
        // and the image loaded only after RxPermissions emits true, which its request does only
        // when both storage permissions are granted.
        if (Intent.ACTION_SEND.equals(action)){
            if (extras.containsKey(Intent.EXTRA_STREAM)){
                try {
                    new RxPermissions(activity).request(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean){
                                Uri imageUri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
                                imagePath = getPathFromUri(activity,imageUri);
                                ImageLoader.getInstance().loadImage(imagePath, photoView);
                            }else {
                                ToastUtils.showToast(activity,"缺少权限，请前往手机设置开启");
                            }
                        }
                    });
                }catch (Exception e){
                    e.toString();
                }
            }
        }else {
            // Only on the non-share path, a leftover temp.png in BitmapUtils.TEMP_DIR is deleted
            // before the passed path is loaded.
            File temp = new File(BitmapUtils.TEMP_DIR+"temp.png");
            if(temp.exists()){
                temp.delete();
            }
            imagePath = intent.getStringExtra("image_path");
            ImageLoader.getInstance().loadImage(imagePath,photoView);
        }
    }

    @Override
    public void initView() {
        setStatusBarColor(getResources().getColor(R.color.colorAccent));
        photoView = findViewById(R.id.img_activity_common_image);
        editCard = findViewById(R.id.card_activity_common_edit);
        cutoutCard = findViewById(R.id.card_activity_common_cutout);
        puzzleCard = findViewById(R.id.card_activity_common_puzzle);
        detailCard = findViewById(R.id.card_activity_common_detail);

        editCard.setOnClickListener(this);
        cutoutCard.setOnClickListener(this);
        puzzleCard.setOnClickListener(this);
        detailCard.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The puzzle card only starts a permission check; the other cards use imagePath as it
        // stands at click time.
        switch (v.getId()){
            case R.id.card_activity_common_edit:
                openDefaultEditor();
                break;
            case R.id.card_activity_common_cutout:
                openCutoutEditor();
                break;
            case R.id.card_activity_common_puzzle:
                choosePuzzleLayout();
                break;
            case R.id.card_activity_common_detail:
                Intent intent = new Intent(activity,ImageDetailActivity.class);
                intent.putExtra("image_path",imagePath);
                startActivity(intent);
                break;
        }
    }

    public void puzzle(View view){
        new RxPermissions(activity).request(Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE
                ,Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean){
                    ImagePicker.selectImages(activity, 9, 10086);
                }else {
                    ToastUtils.showToast(activity,"缺少权限，请前往手机设置开启");
                }
            }
        });
    }

    /**
     * Resolves a Uri to a file path by querying the MediaStore DATA column. When the resolver
     * returns no cursor, the Uri's own path is used instead.
     */
    public String getPathFromUri(Activity context, Uri uri) {
        String result;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);

        if (cursor == null) {
            result = uri.getPath();
        } else {
            result = uri.getPath();
            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // Only the first row is read. A provider with no DATA column or no row leaves the
            // Uri's own path.
            if (index >= 0 && cursor.moveToFirst()) {
                result = cursor.getString(index);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Layout choices from the 10086 result, kept on the activity so that handleSelectedPictures
     * can pass them on when the 10010 result arrives. In random mode, count and position are not
     * updated and keep their earlier values, which start at 0.
     */
    private int puzzleCount;
    private int puzzlePosition;
    private boolean randomPuzzle;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. 10086 comes from the layout list and 10010
        // from the image picker, so a full puzzle run passes through here twice.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case 10086:
                    handlePuzzleOptions(data);
                    break;
                case 10010:
                    handleSelectedPictures(data);
                    break;
            }
        }
    }

    private void handleSelectedPictures(Intent data){
        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
        if (selectList == null){
            return;
        }
        // A puzzle needs at least two images. With fewer, a toast is shown and nothing starts.
        if (selectList.size() < 2){
            Toast.makeText(activity,"请选择两张或以上图片",Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> paths = new ArrayList<>();
        for (LocalMedia media : selectList){
            String path;
            // For each image, a compressed file is preferred over a cropped one, and either over
            // the original. Cut and compressed gives the compress path, cut only gives the cut
            // path, compressed only gives the compress path, and neither gives the plain path.
            if (media.isCut()) {
                if (media.isCompressed()) {
                    path = media.getCompressPath();
                } else {
                    path = media.getCutPath();
                }
            } else {
                if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                    path = media.getCompressPath();
                } else {
                    path = media.getPath();
                }
            }
            paths.add(path);
        }

        Intent intent = new Intent(activity,PuzzleActivity.class);
        intent.putExtra("is_random",randomPuzzle);
        intent.putExtra("puzzleCount",puzzleCount);
        intent.putExtra("puzzlePosition",puzzlePosition);
        // The cast selects the Serializable overload of putExtra, since the List interface is not
        // Serializable; the object itself is an ArrayList, which is.
        intent.putExtra("paths", (Serializable) paths);
        startActivity(intent);
    }

    private void handlePuzzleOptions(Intent data){
        // Random mode lets the picker take up to 9 images. Otherwise the chosen layout's
        // puzzleCount caps the picker, and a missing extra gives 0.
        randomPuzzle = data.getBooleanExtra("is_random",false);
        if (randomPuzzle){
            ImagePicker.selectImages(activity, 9, 10010);
        }else{
            puzzleCount = data.getIntExtra("puzzleCount",0);
            puzzlePosition = data.getIntExtra("puzzlePosition",0);
            ImagePicker.selectImages(activity, puzzleCount, 10010);
        }
    }

    /**
     * Starts the puzzle flow. It asks for camera and storage access, then opens the layout list
     * for result 10086.
     */
    public void choosePuzzleLayout(){
        new RxPermissions(activity).request(Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE
                ,Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                // aBoolean is true only when the camera and both storage permissions are granted.
                // Otherwise a toast is shown and the flow stops.
                if (aBoolean){
                    Intent intent = new Intent(activity,PuzzleListActivity.class);
                    startActivityForResult(intent,10086);
                }else {
                    ToastUtils.showToast(activity,"缺少权限，请前往手机设置开启");
                }
            }
        });
    }

}

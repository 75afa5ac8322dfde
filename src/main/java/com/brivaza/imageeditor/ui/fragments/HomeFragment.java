/*
 * Home screen that turns taps on its cards and scan icon into a permission request, then a picker,
 * camera or QR scanner, and routes what comes back to an editor or a QR result screen. initView
 * registers this fragment as the click listener for every control, and onClick dispatches by view
 * id to a pick or scan method. Each of those hands this fragment a request code, so the result
 * returns to onActivityResult. There the code chooses one open helper, which builds an Intent for
 * EditActivity with "image_path" and "ids", or for QrcodeResultActivity with "data". The request
 * codes are the only state that links a launch to its result handler.
 */
package com.brivaza.imageeditor.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import io.reactivex.functions.Consumer;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.modules.edit.ImageEditController;
import com.brivaza.imageeditor.ui.activities.EditActivity;
import com.brivaza.imageeditor.ui.activities.QrcodeResultActivity;
import com.brivaza.imageeditor.util.ImagePicker;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valdano.library.base.BaseFragment;
import com.valdano.library.util.ToastUtils;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request codes must stay distinct, because onActivityResult switches on them to pick the
     * handler; a duplicate value would send one flow's result into another's helper.
     */
    public final static int REQUEST_CAMERA = 10086;
    public final static int REQUEST_ALBUM = 10010;
    public final static int REQUEST_CUTOUT = 998;
    public final static int REQUEST_SCAN = 120;

    private ImageView scanImage;
    private CardView cameraCard;
    private CardView albumCard;
    private CardView cutoutCard;
    private CardView idCard;

    @Override
    public void initView(View view) {
        setStatusBarColor(getResources().getColor(R.color.colorAccent));
        scanImage = view.findViewById(R.id.img_fragment_main_scan);
        cameraCard = view.findViewById(R.id.card_fragment_main_camera);
        albumCard = view.findViewById(R.id.card_fragment_main_album);
        cutoutCard = view.findViewById(R.id.card_fragment_main_cutout);
        idCard = view.findViewById(R.id.card_fragment_main_id);

        // All five views share this listener, so any new clickable view also needs a case in
        // onClick, or its taps are ignored.
        cameraCard.setOnClickListener(this);
        albumCard.setOnClickListener(this);
        cutoutCard.setOnClickListener(this);
        idCard.setOnClickListener(this);
        scanImage.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void loadData() {

    }

    /**
     * Requests camera and both storage permissions in one call. RxPermissions emits a single true
     * only when every one is granted. On true, ImagePicker is handed REQUEST_CAMERA, and the
     * result later reaches openEditorWithImage. On false, a toast asks the user to enable the
     * permissions in the phone's settings.
     */
    private void pickImageFromCamera() {
        RxPermissions permissions = new RxPermissions(activity);
        permissions.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            ImagePicker.takePhoto(HomeFragment.this, REQUEST_CAMERA);
                        } else {
                            ToastUtils.showToast(activity, "缺少权限，请前往手机设置开启");
                        }
                    }
                });

    }

    /**
     * Same permission flow as the camera path, including CAMERA. It passes a count of 1 with
     * REQUEST_ALBUM, and openEditorFromResult reads only the first returned item.
     */
    public void pickAlbumImage() {
        RxPermissions permissions = new RxPermissions(activity);
        permissions.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            ImagePicker.pickImages(HomeFragment.this, 1, REQUEST_ALBUM);
                        } else {
                            ToastUtils.showToast(activity, "缺少权限，请前往手机设置开启");
                        }
                    }
                });
    }

    /**
     * Identical to pickAlbumImage except for REQUEST_CUTOUT, which routes the result to
     * openCutoutEditor instead of the default editor.
     */
    public void pickCutoutImage() {
        RxPermissions permissions = new RxPermissions(activity);
        permissions.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            ImagePicker.pickImages(HomeFragment.this, 1, REQUEST_CUTOUT);
                        } else {
                            ToastUtils.showToast(activity, "缺少权限，请前往手机设置开启");
                        }
                    }
                });
    }

    @Override
    public boolean hasStatusBarPlaceholder() {
        return true;
    }

    /**
     * super runs first so the base class sees every result. Anything other than RESULT_OK, such as
     * a cancelled picker, is dropped, and an unknown request code falls through the switch with no
     * action.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CUTOUT:
                    openCutoutEditor(data);
                    return;
                case REQUEST_ALBUM:
                    openEditorFromResult(data);
                    return;
                case REQUEST_CAMERA:
                    openEditorWithImage(data);
                    return;
                case REQUEST_SCAN:
                    openQrcodeResult(data);
                    return;
            }
        }
    }

    /**
     * Reads the picker result through PictureSelector and returns early when it gives null. The
     * first item's path, or null if that item is null, goes to EditActivity. Only this path adds
     * "type" 2, and it passes ImageEditController.getCutoutViews() as "ids" in place of the
     * default list.
     */
    private void openCutoutEditor(Intent data) {
        List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
        if (medias == null) return;
        String path = medias != null && medias.get(0) != null ? medias.get(0).getPath() : null;
        Intent intent = new Intent(activity, EditActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("image_path", path);
        intent.putExtra("ids", ImageEditController.getCutoutViews());
        startActivity(intent);
    }

    /**
     * The scanner result carries its decoded text under "codedContent", which is forwarded as
     * "data". If that extra is absent, null is forwarded. A null Intent launches nothing.
     */
    private void openQrcodeResult(Intent data) {
        if (data != null) {
            String result = data.getStringExtra("codedContent");
            Intent intent = new Intent(activity, QrcodeResultActivity.class);
            intent.putExtra("data", result);
            startActivity(intent);
        }
    }

    /**
     * Same body as openEditorWithImage: the first selected item's path plus the default view ids
     * from ImageEditController go to EditActivity without a "type" extra.
     */
    private void openEditorFromResult(Intent data) {
        List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
        if (medias == null) return;
        String path = medias != null && medias.get(0) != null ? medias.get(0).getPath() : null;
        Intent intent = new Intent(activity, EditActivity.class);
        intent.putExtra("image_path", path);
        intent.putExtra("ids", ImageEditController.getDefault());
        startActivity(intent);
    }

    /**
     * Reads the camera result with PictureSelector.obtainMultipleResult, so it relies on the
     * camera path returning data in the same format as the album picker.
     */
    private void openEditorWithImage(Intent data) {
        List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
        if (medias == null) return;
        String path = medias != null && medias.get(0) != null ? medias.get(0).getPath() : null;
        Intent intent = new Intent(activity, EditActivity.class);
        intent.putExtra("image_path", path);
        intent.putExtra("ids", ImageEditController.getDefault());
        startActivity(intent);
    }

    /**
     * After the shared permission request, CaptureActivity is started with this fragment's
     * startActivityForResult. That makes the decoded result arrive in this fragment's
     * onActivityResult under REQUEST_SCAN.
     */
    public void scanQrcode() {
        RxPermissions permissions = new RxPermissions(activity);
        permissions.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            Intent intent = new Intent(activity, CaptureActivity.class);
                            startActivityForResult(intent, REQUEST_SCAN);
                        } else {
                            ToastUtils.showToast(activity, "缺少权限，请前往手机设置开启");
                        }
                    }
                });
    }

    /**
     * The ID card entry only shows a "not yet available, stay tuned" toast and launches nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.card_fragment_main_album:
                pickAlbumImage();
                break;
            case R.id.card_fragment_main_camera:
                pickImageFromCamera();
                break;
            case R.id.card_fragment_main_cutout:
                pickCutoutImage();
                break;
            case R.id.card_fragment_main_id:
                Toast.makeText(activity, "暂未开放，敬请期待", Toast.LENGTH_SHORT).show();
                break;
            case R.id.img_fragment_main_scan:
                scanQrcode();
                break;
        }
    }
}

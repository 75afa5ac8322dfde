/*
 * Displays a saved QR image whose path arrives in the "image_path" extra, as QRCodeActivity sends
 * it after saving. initData loads the file into a bitmap and shows it with its path. It keeps both
 * values: the path for the share button and the bitmap for decoding on a long press.
 */
package com.brivaza.imageeditor.ui.activities;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.modules.zxing.ParseUtils;
import com.valdano.library.base.BaseActivity;
import com.valdano.library.util.BitmapUtils;
import com.valdano.library.util.ShareHelper;

public class QrcodeShareActivity extends BaseActivity implements View.OnClickListener {
    private ImageView returnButton;
    private ImageView shareButton;
    private ImageView qrcodeImage;
    private TextView addressView;
    private String imagePath;
    private Bitmap qrBitmap;

    @Override
    public int getLayoutId() {
        return R.layout.activity_qrcode_share;
    }

    @Override
    public boolean useStatusBarPlaceholder() {
        return true;
    }

    @Override
    public void initView() {
        setStatusBarColor(getResources().getColor(R.color.colorAccent));
        returnButton = findViewById(R.id.img_activity_qrcode_share_return);
        shareButton = findViewById(R.id.img_activity_qrcode_share_to);
        qrcodeImage = findViewById(R.id.img_activity_qrcode_share);
        addressView = findViewById(R.id.tv_activity_qrcode_share_address);
        returnButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        qrcodeImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // With no bitmap loaded, returning false leaves the long press unconsumed.
                // Otherwise the decoded text is shown in a toast and the press is consumed.
                if (qrBitmap == null) {
                    return false;
                }
                String parseResult = ParseUtils.parseQrcode(qrBitmap);
                Toast.makeText(activity, parseResult, Toast.LENGTH_SHORT).show();
                return true;
            }
        });
    }

    @Override
    public void initData() {
        // Uses qrcodeImage and addressView, so the views found in initView must already be set.
        imagePath = getIntent().getStringExtra("image_path");
        qrBitmap = BitmapUtils.loadBitmap(imagePath);
        qrcodeImage.setImageBitmap(qrBitmap);
        addressView.setText("图片地址：" + imagePath);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_activity_qrcode_share_return: {
                finish();
                break;
            }
            case R.id.img_activity_qrcode_share_to: {
                // Shares the file by its path, not the bitmap held in memory.
                ShareHelper.shareImage(activity, imagePath);
                break;
            }
        }
    }
}

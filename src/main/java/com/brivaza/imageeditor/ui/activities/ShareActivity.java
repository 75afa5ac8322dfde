/*
 * Shows an image from the path in the "imagePath" extra, loaded through the ImageLoader singleton,
 * and prints that path below it.
 */
package com.brivaza.imageeditor.ui.activities;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivaza.imageeditor.R;
import com.valdano.library.base.BaseActivity;
import com.valdano.library.util.ImageLoader;

public class ShareActivity extends BaseActivity {
    private ImageView imageView;
    private LinearLayout bottomLayout;
    private TextView detailView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    public void initView() {
        imageView = findViewById(R.id.img_activity_share);
        bottomLayout = findViewById(R.id.ll_activity_share_bottom);
        detailView = findViewById(R.id.tv_activity_share_detail);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // The key is "imagePath", not the "image_path" used by QrcodeShareActivity, so callers
        // must send this spelling.
        String imagePath = intent.getStringExtra("imagePath");
        ImageLoader.getInstance().loadImage(imagePath, imageView);
        detailView.setText("图片地址：" + imagePath);
    }
}

/*
 * Lets the user choose output quality, scale and file format for a compressed image and returns
 * those choices to the caller. initData reads the image's pixel size from the path in the
 * launching intent, scales it by the optional width and height ratios, and seeds a CompressConfig
 * with PNG, quality 100 and full size. The quality text watcher, the size seek bar listener and
 * the format popup each write straight into that one CompressConfig, so it holds the latest
 * choices. The generate button puts it in the result intent with RESULT_OK and closes the screen;
 * the return button closes the screen directly.
 */
package com.brivaza.imageeditor.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.dialog.SpinnerPopup;
import com.brivaza.imageeditor.ui.adapters.BitmapCompressAdapter;
import com.valdano.library.base.BaseActivity;
import com.valdano.library.util.BitmapUtils;
import com.xinlan.imageeditlibrary.dragon.CompressConfig;
import com.xinlan.imageeditlibrary.dragon.CompressTypeBean;
import com.xinlan.imageeditlibrary.editimage.utils.DimenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 压缩图片参数设置的页面
 */
public class CompressParamsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The three formats offered in the popup, in display order; index 0, PNG, is the default.
     */
    private List<CompressTypeBean> formats;
    private TextView qualityLabel, qualityUnit;
    private EditText qualityInput;
    private TextView sizeLabel;
    private SeekBar sizeSeekBar;
    private TextView sizePercent;
    private TextView sizePixel;
    private TextView formatLabel, formatOptions;
    private Button generateButton;
    private ImageView returnButton;
    private CompressTypeBean selectedFormat;
    /**
     * Scaled output size, recomputed from the original size and the seek bar percentage.
     */
    private int targetWidth, targetHeight;
    /**
     * Pixel size of the source image after the intent's width and height ratios are applied; every
     * percentage is taken of this size.
     */
    private int originalWidth, originalHeight;
    /**
     * Recreated on each click of the format field; the item click listener dismisses whichever
     * popup was created last.
     */
    private SpinnerPopup<BitmapCompressAdapter.BitmapCompressHolder> formatPopup;
    private BitmapCompressAdapter formatAdapter;
    /**
     * Single config object shared by all listeners and returned as the result extra.
     */
    private CompressConfig compressParams;

    @Override
    public void initData() {
        formats = new ArrayList<>();
        formats.add(new CompressTypeBean("png(保留透明度，做素材推荐)", Bitmap.CompressFormat.PNG, ".png"));
        formats.add(new CompressTypeBean("jpg", Bitmap.CompressFormat.JPEG, ".jpg"));
        formats.add(new CompressTypeBean("webp", Bitmap.CompressFormat.WEBP, ".webp"));

        Intent intent = getIntent();
        String imagePath = intent.getStringExtra("image_path");
        // Missing ratios default to 1.0, which leaves the measured size unchanged. Example: a
        // 1000x800 image with width_ratio 0.5 gives originalWidth 500 and originalHeight 800; the
        // int casts truncate any fraction.
        float widthRatio = intent.getFloatExtra("width_ratio", 1.0f);
        float heightRatio = intent.getFloatExtra("height_ratio", 1.0f);
        int[] imageSize = BitmapUtils.getImageSize(imagePath);
        originalWidth = (int) (imageSize[0] * widthRatio);
        originalHeight = (int) (imageSize[1] * heightRatio);
        // Created before the quality text is set, because setText fires the watcher, which writes
        // into this object.
        compressParams = new CompressConfig();
        selectedFormat = formats.get(0);
        compressParams.setCompressType(selectedFormat);
        qualityInput.setText("100");
        compressParams.setQuality(100);
        // The seek bar listener fills in the full-size width and height, but only if 100 differs
        // from the bar's current progress, since the listener runs only on a change.
        sizeSeekBar.setProgress(100);
        formatAdapter = new BitmapCompressAdapter(activity, formats);
        formatAdapter.setOnItemClickListener(new BitmapCompressAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                formatOptions.setText(formats.get(position).getType());
                formatPopup.dismiss();
                selectedFormat = formats.get(position);
                compressParams.setCompressType(selectedFormat);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_activity_qrcode_return:
                finish();
                break;
            case R.id.tv_image_format_options:
                formatPopup = new SpinnerPopup<BitmapCompressAdapter.BitmapCompressHolder>(activity);
                // The popup is 200dp wide and 90dp tall, converted to pixels for this screen.
                formatPopup.setSize(DimenUtils.dp2px(activity, 200.0f), DimenUtils.dp2px(activity, 90.0f));
                formatPopup.setAdapter(formatAdapter);
                formatPopup.showAsDropDown(formatOptions);
                break;
            case R.id.bt_image_generate:
                Intent intent = new Intent();
                // Hands back the config holding the current quality, size and format.
                intent.putExtra("compress_params", compressParams);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void initView() {
        setStatusBarColor(getResources().getColor(R.color.colorAccent));
        qualityLabel = (TextView) findViewById(R.id.tv_image_quality);
        qualityInput = (EditText) findViewById(R.id.edt_image_quality);
        qualityUnit = (TextView) findViewById(R.id.tv_image_quality_unit);
        sizeLabel = (TextView) findViewById(R.id.tv_image_size);
        sizeSeekBar = (SeekBar) findViewById(R.id.sb_image_size);
        sizePercent = (TextView) findViewById(R.id.tv_image_size_percent);
        sizePixel = (TextView) findViewById(R.id.tv_image_size_pixel);
        formatLabel = (TextView) findViewById(R.id.tv_image_format);
        formatOptions = (TextView) findViewById(R.id.tv_image_format_options);
        generateButton = (Button) findViewById(R.id.bt_image_generate);

        returnButton = (ImageView) findViewById(R.id.img_activity_qrcode_return);

        returnButton.setOnClickListener(this);
        generateButton.setOnClickListener(this);
        formatOptions.setOnClickListener(this);

        qualityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String txt = s.toString().trim();
                if (!TextUtils.isEmpty(txt)) {
                    Integer qualityVal = Integer.valueOf(txt);
                    if (qualityVal.intValue() > 100) {
                        qualityVal = 100;
                        qualityInput.setText("100");
                    }
                    compressParams.setQuality(qualityVal.intValue());
                }
            }
        });

        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sizePercent.setText(progress + "");
                if (originalWidth > 0 && originalHeight > 0) {
                    targetWidth = (int) (originalWidth / 100f * progress);
                    targetHeight = (int) (originalHeight / 100f * progress);
                    sizePixel.setText(targetWidth + "X" + targetHeight);
                    compressParams.setWidth(targetWidth);
                    compressParams.setHeight(targetHeight);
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
    public int getLayoutId() {
        return R.layout.activity_compress_params;
    }

    @Override
    public boolean useStatusBarPlaceholder() {
        return true;
    }
}

/*
 * Lets the user enter text on one pager page and style a QR code on the other, then save it,
 * decode it or leave. initView links the two tabs to the pager, removes pages the fragment manager
 * restored, and posts initFragments, which builds the message and shape fragments and keeps the
 * pager and tab selection in step. Text reaches the shape page either through the message page's
 * listener or when the style page is selected. Saving asks for storage permissions, writes the
 * shape page's bitmap as a PNG off the main thread, then opens QrcodeShareActivity with the file
 * path and closes this screen.
 */
package com.brivaza.imageeditor.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.db.ImageDao;
import com.brivaza.imageeditor.modules.zxing.ParseUtils;
import com.brivaza.imageeditor.ui.adapters.CommonVpAdapter;
import com.brivaza.imageeditor.ui.fragments.QrcodeMsgFragment;
import com.brivaza.imageeditor.ui.fragments.QrcodeShapeFragment;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valdano.library.base.BaseActivity;
import com.valdano.library.util.BitmapUtils;
import com.valdano.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class QRCodeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleText;
    private TextView confirmView;
    private TextView parseView;
    private RadioGroup tabGroup;
    private RadioButton styleTab;
    private RadioButton msgTab;
    private ViewPager viewPager;

    private QrcodeMsgFragment msgFragment;
    private QrcodeShapeFragment shapeFragment;
    private CommonVpAdapter pagerAdapter;
    /**
     * Holds the two pages in pager order: index 0 is the message page and index 1 the shape page.
     * The tab listener and onPageSelected both rely on these indexes.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Last bitmap taken from the shape page for saving or decoding. It is kept so onDestroy can
     * recycle it.
     */
    private Bitmap resultBitmap;

    @Override
    public int getLayoutId() {
        return R.layout.activity_q_r_code;
    }

    @Override
    public boolean useStatusBarPlaceholder() {
        return true;
    }

    @Override
    public void initView() {
        setStatusBarColor(getResources().getColor(R.color.colorAccent));
        backButton = findViewById(R.id.img_activity_qrcode_return);
        titleText = findViewById(R.id.tv_activity_qrcode_title);
        confirmView = findViewById(R.id.tv_activity_qrcode_certain);
        parseView = findViewById(R.id.tv_activity_qrcode_parse);
        viewPager = findViewById(R.id.vp_activity_qrcode);
        tabGroup = findViewById(R.id.rg_activity_qrcode);
        styleTab = findViewById(R.id.rb_activity_qrcode_style);
        msgTab = findViewById(R.id.rb_activity_qrcode_msg);
        backButton.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        parseView.setOnClickListener(this);
        titleText.setText("二维码");

        // Tab clicks move the pager, and onPageSelected checks the matching tab in return. The
        // selected tab is drawn at size 18 with fake bold, the other at 16 without.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb_activity_qrcode_msg: {
                        styleTab.setTextSize(16);
                        msgTab.setTextSize(18);
                        styleTab.getPaint().setFakeBoldText(false);
                        msgTab.getPaint().setFakeBoldText(true);
                        viewPager.setCurrentItem(0);
                        break;
                    }

                    case R.id.rb_activity_qrcode_style: {
                        styleTab.setTextSize(18);
                        msgTab.setTextSize(16);
                        styleTab.getPaint().setFakeBoldText(true);
                        msgTab.getPaint().setFakeBoldText(false);
                        viewPager.setCurrentItem(1);
                        break;
                    }
                }
            }
        });
        // Applies the message tab's styling at start. The pager has no adapter yet, since
        // initFragments runs later from the post below.
        msgTab.setChecked(true);
        // Pages restored after a recreation are removed at once, before they build their views,
        // so the pager takes the fresh ones made in initFragments.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            getSupportFragmentManager().beginTransaction().remove(restored).commitNow();
        }
        // Deferred to a later turn of the main thread's queue, so it runs after the restored pages
        // are removed and initView has returned. Until then msgFragment and shapeFragment are
        // null.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                initFragments();
            }
        });
    }


    @Override
    public void initData() {
    }

    private void initFragments() {
        msgFragment = new QrcodeMsgFragment();
        shapeFragment = new QrcodeShapeFragment();
        // When the message page reports new text, the style page is shown first and then given
        // that text. If this moves the pager, onPageSelected may also push getMsgContent to the
        // shape page.
        msgFragment.setListener(new QrcodeMsgFragment.ContentListener() {
            @Override
            public void onContentChanged(String qrcodeMsg) {
                viewPager.setCurrentItem(1);
                shapeFragment.updateMsg(qrcodeMsg);
            }
        });
        fragments.add(msgFragment);
        fragments.add(shapeFragment);
        pagerAdapter = new CommonVpAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // With two pages, a limit of 2 keeps both fragments alive whichever page is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Page 1 is the style page: its tab is checked, and the current text, if any, is
                // handed to the shape page. An empty text leaves the code as it was.
                if (i == 1) {
                    styleTab.setChecked(true);
                    String msgContent = msgFragment.getMsgContent();
                    if (!TextUtils.isEmpty(msgContent)) {
                        // 文本框没有文字到切换到样式时，不更新二维码
                        shapeFragment.updateMsg(msgContent);
                    }
                } else {
                    msgTab.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    public void saveQrcode() {
        // RxPermissions emits one Boolean, true only when both storage permissions are granted.
        // Only then is the bitmap read and saved; otherwise a toast asks the user to enable the
        // permissions in settings.
        new RxPermissions(activity)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            resultBitmap = shapeFragment.getQrBitmap();
                            saveBitmap(resultBitmap);
                        } else {
                            ToastUtils.showToast(activity, "缺少权限，请前往手机设置开启");
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // A click from any view other than the three wired in initView throws
        // IllegalStateException.
        switch (view.getId()) {
            case R.id.img_activity_qrcode_return: {
                // removePatterns runs before leaving by the back button, as it also does after a
                // successful save.
                msgFragment.removePatterns();
                finish();
                break;
            }
            case R.id.tv_activity_qrcode_certain: {
                saveQrcode();
                break;
            }
            case R.id.tv_activity_qrcode_parse: {
                // The parse button decodes the bitmap the shape page currently renders, without
                // saving it.
                resultBitmap = shapeFragment.getQrBitmap();
                parseImage(resultBitmap);
                break;
            }
            default:
                throw new IllegalStateException("Unexpected value: " + view.getId());
        }
    }

    /**
     * 保存到本地
     */
    private void saveBitmap(final Bitmap bitmap) {
        // The file name is the current time in milliseconds, e.g. 123456789 gives SAVE_DIR +
        // "123456789.png". The same path is written, passed to the share screen and recorded
        // through ImageDao.
        final String path = BitmapUtils.SAVE_DIR + System.currentTimeMillis() + ".png";
        Callable<Boolean> callable = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return BitmapUtils.saveBitmapAsPng(path, bitmap);
            }
        };
        // The file is written on an io thread, and the result handled back on the main thread.
        Observable.fromCallable(callable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // On true, the share screen gets the path under "image_path", the key
                        // QrcodeShareActivity reads, the path is recorded, and this activity
                        // finishes. A false result and an exception from the write both end in the
                        // same failure toast.
                        if (aBoolean) {
                            msgFragment.removePatterns();
                            Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(activity, QrcodeShareActivity.class);
                            intent.putExtra("image_path", path);
                            startActivity(intent);
                            new ImageDao().saveImage(path, 2);
                            finish();
                        } else {
                            Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 解析图片
     */
    public void parseImage(Bitmap bitmap) {
        // TextUtils.isEmpty treats null and "" alike, so either kind of failed decode shows the
        // hint asking the user to adjust the code.
        String parseResult = ParseUtils.parseQrcode(bitmap);
        if (!TextUtils.isEmpty(parseResult)) {
            Toast.makeText(activity, parseResult, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "请调整二维码以方便识别", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the last bitmap taken from the shape page unless it is already recycled. The
        // field stays null if neither save nor parse ran.
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
        }
    }
}

/*
 * Hosts a two-page QR editor: the first page collects the content and the second renders and
 * styles the code. Two buttons act on the rendered bitmap: one saves it and the other decodes it
 * back to text. initView wires the views and the radio tabs, then posts initPages so the pager is
 * filled only after the view exists. The tabs and the pager keep each other in step through the
 * radio listener and a page-change listener. Content moves from the message page to the shape page
 * through updateMsg, either when the message page reports it or when page 1 is selected. Saving
 * asks for storage permissions, writes a PNG off the main thread, records it and opens a share
 * screen.
 */
package com.brivaza.imageeditor.ui.fragments;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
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
import com.brivaza.imageeditor.ui.activities.QrcodeShareActivity;
import com.brivaza.imageeditor.ui.adapters.CommonVpAdapter;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valdano.library.base.BaseFragment;
import com.valdano.library.util.BitmapUtils;
import com.valdano.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class QrcodeFragment extends BaseFragment implements View.OnClickListener {
    private TextView certainButton;
    private TextView parseButton;
    private RadioGroup tabGroup;
    private RadioButton msgTab;
    private RadioButton styleTab;
    private ViewPager viewPager;
    private TextView titleText;
    private CommonVpAdapter pagerAdapter;
    /**
     * List order sets the pager positions: index 0 is the message page and index 1 the shape page.
     * The tab and page listeners hard-code these indices.
     */
    private List<Fragment> pageFragments = new ArrayList<>();
    private QrcodeMsgFragment msgFragment;
    private QrcodeShapeFragment shapeFragment;
    /**
     * Holds the bitmap last fetched from the shape page on save or parse. It is the shape page's
     * own reference, not a copy, and is kept so onDestroy can recycle it.
     */
    private Bitmap qrBitmap;

    private void initPages() {
        // initPages is posted from initView and may run after the fragment has been detached, so
        // it stops here in that case.
        if(!isAdded()) return;

        msgFragment = new QrcodeMsgFragment();
        shapeFragment = new QrcodeShapeFragment();
        msgFragment.setListener(new QrcodeMsgFragment.ContentListener() {
            @Override
            public void onContentChanged(String msg) {
                // Moving to page 1 also fires onPageSelected, which pushes the content too. The
                // repeated updateMsg returns early when the text matches what is already set.
                viewPager.setCurrentItem(1);
                shapeFragment.updateMsg(msg);
            }
        });
        pageFragments.add(msgFragment);
        pageFragments.add(shapeFragment);
        pagerAdapter = new CommonVpAdapter(getChildFragmentManager(), pageFragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages alive, so the shape page keeps its config and bitmap while
        // the user is back on page 0.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Checking a tab here triggers the radio listener, which calls setCurrentItem for
                // the page already shown, so no loop of callbacks starts.
                if(i == 1) {
                    styleTab.setChecked(true);
                    String msgContent = msgFragment.getMsgContent();
                    // Only valid, non-empty content replaces the shape page's message. Otherwise
                    // the page keeps the text it last rendered.
                    if(!TextUtils.isEmpty(msgContent))
                        shapeFragment.updateMsg(msgContent);
                } else msgTab.setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * RxPermissions emits a single Boolean that is true only when both storage permissions are
     * granted.
     */
    public void saveQrcode() {
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean b) throws Exception {
                        if(b){
                            // The bitmap is read when the grant arrives, so it is the latest
                            // render the shape page has delivered.
                            qrBitmap = shapeFragment.getQrBitmap();
                            saveAndShare(qrBitmap);
                        }
                        else ToastUtils.showToast(activity, "缺少权限，请前往手机设置开启");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons registered in initView reach this switch. Any other view id throws
        // IllegalStateException.
        switch (v.getId()){
            case R.id.tv_fragment_qrcode_certain:
                saveQrcode();
                break;
            case R.id.tv_fragment_qrcode_parse:
                qrBitmap = shapeFragment.getQrBitmap();
                parseQrcode(qrBitmap);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + v.getId());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the last fetched bitmap is recycled. The check skips a bitmap that is already
        // recycled.
        if(qrBitmap != null && !qrBitmap.isRecycled())
            qrBitmap.recycle();
    }

    private void saveAndShare(final Bitmap bitmap){
        // The name comes from the current millisecond count; a call at millis 1000 gives SAVE_DIR
        // + "1000.png".
        final String savePath = BitmapUtils.SAVE_DIR + System.currentTimeMillis() + ".png";
        Callable<Boolean> callable = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return BitmapUtils.saveBitmapAsPng(savePath, bitmap);
            }
        };
        // The PNG is written on an io thread, and the steps below run back on the main thread
        // once the file is complete.
        Observable.fromCallable(callable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean saved) throws Exception {
                        if(saved){
                            // Runs only when the write reported success; a failed save says so.
                            // The tab stays open, so its content pages stay.
                            Toast.makeText(activity, "保存成功",Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(activity, QrcodeShareActivity.class);
                            // The share screen gets the path under "image_path". The database
                            // record, with the 2 stored as given, is written after startActivity
                            // returns.
                            intent.putExtra("image_path", savePath);
                            startActivity(intent);
                            //记录
                            ImageDao imageDao = new ImageDao();
                            imageDao.saveImage(savePath, 2);
                        }
                        else Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A null bitmap (the shape page not rendered yet) ends here.
                        throwable.printStackTrace();
                        Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qrcode;
    }


    @Override
    public void initView(View v) {
        // The status bar color is set before any view lookup, since it does not depend on them.
        setStatusBarColor(getResources().getColor(R.color.colorAccent));
        titleText = v.findViewById(R.id.tv_fragment_qrcode_title);
        certainButton = v.findViewById(R.id.tv_fragment_qrcode_certain);
        parseButton = v.findViewById(R.id.tv_fragment_qrcode_parse);
        tabGroup = v.findViewById(R.id.rg_fragment_qrcode);
        msgTab = v.findViewById(R.id.rb_fragment_qrcode_msg);
        styleTab = v.findViewById(R.id.rb_fragment_qrcode_style);
        viewPager = v.findViewById(R.id.vp_fragment_qrcode);
        certainButton.setOnClickListener(this);
        parseButton.setOnClickListener(this);
        titleText.setText("二维码");
        // The checked tab gets size 18 and fake bold, and the other gets size 16 and plain text;
        // then the pager moves to the matching page.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i){
                    case R.id.rb_fragment_qrcode_msg:
                        styleTab.setTextSize(16f);
                        msgTab.setTextSize(18f);
                        styleTab.getPaint().setFakeBoldText(false);
                        msgTab.getPaint().setFakeBoldText(true);
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.rb_fragment_qrcode_style:
                        styleTab.setTextSize(18f);
                        msgTab.setTextSize(16f);
                        styleTab.getPaint().setFakeBoldText(true);
                        msgTab.getPaint().setFakeBoldText(false);
                        viewPager.setCurrentItem(1);
                        break;
                }
            }
        });
        // This runs before the pager has an adapter, so its main effect here is the initial tab
        // styling.
        msgTab.setChecked(true);
        // Posting defers page creation until the view's message queue runs it, after initView has
        // returned.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                initPages();
            }
        });
    }

    public void parseQrcode(Bitmap bitmap) {
        // Decoding runs on the calling thread, which is the main thread when it comes from
        // onClick. A null or empty result shows the adjust prompt instead.
        String result = ParseUtils.parseQrcode(bitmap);
        if(!TextUtils.isEmpty(result))
            Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
        else Toast.makeText(activity, "请调整二维码以方便识别", Toast.LENGTH_SHORT).show();
    }


    @Override
    public boolean hasStatusBarPlaceholder() {
        return true;
    }

    /**
     * Left empty because the pages are built in initPages.
     */
    @Override
    public void loadData() {

    }
}

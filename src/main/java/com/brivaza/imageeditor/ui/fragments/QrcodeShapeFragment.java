/*
 * Renders a QR bitmap from a shared config and shows it above a pager of five style editors.
 * loadData posts the setup, which creates the creator and a config with a default message, renders
 * once, then builds the pager and the title indicator. Every editor page gets the same config
 * object and a RenderListener. Editors change the config and request a render, which builds the
 * bitmap on a background thread and shows it on the main thread. updateMsg swaps in new content,
 * and getQrBitmap hands the latest bitmap to the parent.
 */
package com.brivaza.imageeditor.ui.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.modules.zxing.QRCodeConfig;
import com.brivaza.imageeditor.modules.zxing.QRCodeCreator;
import com.brivaza.imageeditor.ui.adapters.QrCodeAdapter;
import com.brivaza.imageeditor.ui.fragments.zxing.BaseQrcodeFragment;
import com.brivaza.imageeditor.ui.fragments.zxing.QrColorFragment;
import com.brivaza.imageeditor.ui.fragments.zxing.QrLogoImageFragment;
import com.brivaza.imageeditor.ui.fragments.zxing.QrLogoTextFragment;
import com.brivaza.imageeditor.ui.fragments.zxing.QrOtherFragment;
import com.brivaza.imageeditor.ui.fragments.zxing.QrStyleFragment;
import com.brivaza.imageeditor.views.ScaleTransitionPagerTitleView;
import com.valdano.library.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class QrcodeShapeFragment extends BaseFragment {
    private LinearLayout imageLayout;
    private ImageView qrImageView;
    private QRCodeCreator qrCreator;
    private QRCodeConfig qrConfig;
    private MagicIndicator indicator;
    private ViewPager viewPager;
    /**
     * Stays null until the first render delivers, so getQrBitmap returns null before that.
     */
    private Bitmap qrBitmap;
    private List<Fragment> pageFragments = new ArrayList<>();
    /**
     * The editors are created with the fragment but get the config and renderer only in
     * initAdapter.
     */
    private BaseQrcodeFragment colorFragment = new QrColorFragment();
    private BaseQrcodeFragment styleFragment = new QrStyleFragment();
    private BaseQrcodeFragment logoImageFragment = new QrLogoImageFragment();
    private BaseQrcodeFragment logoTextFragment = new QrLogoTextFragment();
    private BaseQrcodeFragment otherFragment = new QrOtherFragment();

    private RenderListener renderListener = new RenderListener() {
        @Override
        public void requestRender() {
            renderQrcode();
        }
    };

    //初始化指示器
    private void initIndicator(){
        // Five titles, one per editor page, in the order the pages are added in initAdapter. A
        // click on index i selects page i.
        final String[] tabTitles = {"颜色", "样式", "logo", "文字", "其他"};
        CommonNavigator commonNavigator = new CommonNavigator(activity);
        // Adjust mode spreads the five titles across the full width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null shows no underline, so only the title color and scale mark the
                // selection.
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FFBE00"));
                simplePagerTitleView.setTextSize(18f);
                simplePagerTitleView.getPaint().setFakeBoldText(true);
                simplePagerTitleView.setText(tabTitles[index]);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A title click moves the pager, and ViewPagerHelper.bind below moves the
                        // title selection when the pager scrolls.
                        viewPager.setCurrentItem(index);
                    }

                });
                return simplePagerTitleView;
            }
        });
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, viewPager);
    }

    private void initConfig() {
        // qrCreator and qrConfig exist only after this runnable runs, and updateMsg and
        // renderQrcode need both. The first render comes before the pager is built, so the preview
        // shows the default content first.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                qrCreator = new QRCodeCreator();
                qrConfig = new QRCodeConfig();
                // Gives the first render some content until updateMsg replaces it.
                qrConfig.mQRCodeOption.msg = "图片编辑";
                renderQrcode();
                initAdapter();
                initIndicator();
            }
        });
    }

    private void initAdapter(){
        colorFragment.setConfig(qrConfig);
        styleFragment.setConfig(qrConfig);
        logoImageFragment.setConfig(qrConfig);
        logoTextFragment.setConfig(qrConfig);
        otherFragment.setConfig(qrConfig);
        colorFragment.setRenderer(renderListener);
        styleFragment.setRenderer(renderListener);
        logoImageFragment.setRenderer(renderListener);
        logoTextFragment.setRenderer(renderListener);
        otherFragment.setRenderer(renderListener);
        pageFragments.add(colorFragment);
        pageFragments.add(styleFragment);
        pageFragments.add(logoImageFragment);
        pageFragments.add(logoTextFragment);
        pageFragments.add(otherFragment);
        // Offscreen limit 6 is above the five pages, so every editor stays alive and keeps its
        // state while the user switches tabs.
        QrCodeAdapter qrCodeAdapter = new QrCodeAdapter(getFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT, pageFragments);
        viewPager.setAdapter(qrCodeAdapter);
        viewPager.setOffscreenPageLimit(6);
    }

    private void renderQrcode(){
        // Each call emits the shared config once and builds a fresh bitmap from its current state.
        // Renders run one after another on the single thread, in the order they were asked for,
        // so the last one sets qrBitmap from the last settings.
        Observable.create(new ObservableOnSubscribe<QRCodeConfig>() {
            @Override
            public void subscribe(ObservableEmitter<QRCodeConfig> e) throws Exception {
                e.onNext(qrConfig);
            }
        })
                .map(new Function<QRCodeConfig, Bitmap>() {
                    @Override
                    public Bitmap apply(QRCodeConfig config) throws Exception {
                        // The emitted value is ignored and the field is read instead. Both refer
                        // to the same config object.
                        return qrCreator.createQRCode(qrConfig);
                    }
                })
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        // The assignment runs on the main thread, so getQrBitmap called from the
                        // main thread sees the latest delivered bitmap.
                        qrBitmap = bitmap;
                        qrImageView.setImageBitmap(bitmap);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_shape;
    }

    public Bitmap getQrBitmap() {
        return qrBitmap;
    }

    @Override
    public void loadData() {
        initConfig();
    }

    @Override
    public void initView(View v) {
        imageLayout = v.findViewById(R.id.ll_activity_qrcode_image);
        qrImageView = v.findViewById(R.id.img_fragment_shape_qrcode);
        indicator = v.findViewById(R.id.indicator_fragment_shape);
        viewPager = v.findViewById(R.id.vp_fragment_shape);
    }

    public void updateMsg(String msg) {
        // Identical text skips the render; updateMsg("abc") called twice renders only once.
        if(qrConfig.mQRCodeOption.msg.equals(msg)) return;
        qrConfig.mQRCodeOption.msg = msg;
        renderQrcode();
    }

    public interface RenderListener{
        /**
         * Editors call this after changing the shared config, and the fragment answers with
         * renderQrcode.
         */
        public void requestRender();
    }

}

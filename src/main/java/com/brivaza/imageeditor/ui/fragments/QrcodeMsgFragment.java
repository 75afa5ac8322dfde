/*
 * Lets the user pick a content type from a list and fill in the matching form, then forwards the
 * built text to a listener. Five pattern fragments are added to one container once, from loadData,
 * and only the selected one is shown. A click position in the list indexes straight into the same
 * ordered list of patterns. Every pattern reports ready content through one shared callback, which
 * relays it to the ContentListener set by the parent. getMsgContent lets the parent pull the
 * selected pattern's content on demand.
 */
package com.brivaza.imageeditor.ui.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.modules.zxing.PatternBean;
import com.brivaza.imageeditor.ui.adapters.QrcodePatternAdapter;
import com.brivaza.imageeditor.ui.fragments.qrcodepattern.AddressPatternFragment;
import com.brivaza.imageeditor.ui.fragments.qrcodepattern.BasePatternFragment;
import com.brivaza.imageeditor.ui.fragments.qrcodepattern.DefaultPatternFragment;
import com.brivaza.imageeditor.ui.fragments.qrcodepattern.PCPatternFragment;
import com.brivaza.imageeditor.ui.fragments.qrcodepattern.SitePatternFragment;
import com.brivaza.imageeditor.ui.fragments.qrcodepattern.WifiPatternFragment;
import com.valdano.library.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class QrcodeMsgFragment extends BaseFragment {
    private LinearLayout messageLayout;
    private RecyclerView patternRecycler;
    private FrameLayout patternContainer;
    private BasePatternFragment defaultPattern;
    private BasePatternFragment wifiPattern;
    private BasePatternFragment pcPattern;
    private BasePatternFragment sitePattern;
    private BasePatternFragment addressPattern;
    private BasePatternFragment selectedPattern;
    private ContentListener listener;
    private FragmentManager fragmentManager;
    private BasePatternFragment.PatternCallback patternListener;
    /**
     * The order is default, pc, wifi, site, address. Click positions index into this list, so its
     * order has to line up with PatternBean.values() as shown in the list.
     */
    List<BasePatternFragment> patterns = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_msg;
    }

    private void addPatterns(){
        // All patterns are added in one transaction. The shared callback is set on each before it
        // is added.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (BasePatternFragment pattern : patterns) {
            pattern.setCallback(patternListener);
            transaction.add(R.id.container_fragment_msg_qrcode, pattern);
        }
        transaction.commit();
    }

    private void initPatterns() {
        patternListener = new BasePatternFragment.PatternCallback() {
            @Override
            public void onContentReady(String msg) {
                // With no listener set, the ready content is dropped.
                if(listener != null)
                    listener.onContentChanged(msg);
            }
        };
        defaultPattern = new DefaultPatternFragment();
        wifiPattern = new WifiPatternFragment();
        pcPattern = new PCPatternFragment();
        sitePattern = new SitePatternFragment();
        addressPattern = new AddressPatternFragment();
        patterns.add(defaultPattern);
        patterns.add(pcPattern);
        patterns.add(wifiPattern);
        patterns.add(sitePattern);
        patterns.add(addressPattern);
        // Patterns are committed through the manager that holds this fragment and placed by id
        // into this fragment's container. addPatterns, showPattern and removePatterns all use this
        // field, so they need it set first.
        fragmentManager = getFragmentManager();
        addPatterns();
        // Showing pattern 0 and marking DEFAULT below make the shown form and the highlighted list
        // entry agree at start.
        showPattern(patterns.get(0));
        PatternBean[] values = PatternBean.values();
        // isSelected lives on the enum constants, so it is shared by every user of PatternBean. It
        // is reset here on each init.
        for (PatternBean pattern : values) {
            pattern.isSelected = pattern == PatternBean.DEFAULT;
        }
        QrcodePatternAdapter qrcodePatternAdapter = new QrcodePatternAdapter(activity, values);
        patternRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        patternRecycler.setAdapter(qrcodePatternAdapter);
        qrcodePatternAdapter.setOnPatternClickListener(new QrcodePatternAdapter.OnPatternClickListener() {
            @Override
            public void onClick(int position) {
                showPattern(patterns.get(position));
            }
        });
    }

    @Override
    public void loadData() {
        initPatterns();
    }

    /**
     * Removes all five patterns in one commit. fragmentManager must already be set by
     * initPatterns.
     */
    public void removePatterns() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : patterns) {
            transaction.remove(fragment);
        }
        transaction.commit();
    }

    /**
     * Returns the selected pattern's createContent output, or null when that pattern is not
     * valid.
     */
    public String getMsgContent() {
        // selectedPattern is first set by showPattern inside initPatterns, so this needs loadData
        // to have run.
        if(selectedPattern.isValid())
            return selectedPattern.createContent();
        return null;
    }

    @Override
    public void initView(View v) {
        messageLayout = v.findViewById(R.id.ll_fragment_msg);
        patternRecycler = v.findViewById(R.id.recycler_fragment_msg_qrcode_patern);
        patternContainer = v.findViewById(R.id.container_fragment_msg_qrcode);
    }

    public interface ContentListener{
        public void onContentChanged(String msg);
    }
    public void setListener(ContentListener listener) {
        this.listener = listener;
    }

    /**
     * One transaction shows the chosen pattern, records it as selected and hides all the others.
     * The match is by identity, not by equals.
     */
    private void showPattern(BasePatternFragment selectFragment){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (BasePatternFragment pattern : patterns) {
            if(pattern == selectFragment){
                transaction.show(pattern);
                selectedPattern = pattern;
            }
            else transaction.hide(pattern);
        }
        transaction.commit();
    }
}

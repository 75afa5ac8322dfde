/*
 * Hosts the four main tabs as fragments inside one FrameLayout. It switches between them by
 * showing one and hiding the other three, so each keeps its state while hidden. initView adds all
 * four in one transaction with home visible, and onClick repeats the same show/hide pattern for
 * the tapped tab while highlightTab marks that tab's child views selected. initData asks the
 * server for app info, saves the service phone, and shows an UpdateDialog when a newer version
 * exists; the dialog is forced when the installed version is older than the server's minimum.
 * onDestroy cancels that request by its tag and removes the fragments.
 */
package com.brivaza.imageeditor.ui.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.base.BaseApplication;
import com.brivaza.imageeditor.bean.UpdateBean;
import com.brivaza.imageeditor.dialog.UpdateDialog;
import com.brivaza.imageeditor.net.HttpUtils;
import com.brivaza.imageeditor.net.ResponseCallback;
import com.brivaza.imageeditor.ui.fragments.HomeFragment;
import com.brivaza.imageeditor.ui.fragments.PersonCenterFragment;
import com.brivaza.imageeditor.ui.fragments.PuzzleFragment;
import com.brivaza.imageeditor.ui.fragments.QrcodeFragment;
import com.valdano.library.base.BaseActivity;
import com.valdano.library.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout fragmentContainer;
    private LinearLayout bottomBar;

    private RelativeLayout homeTab;
    private ImageView homeIcon;
    private TextView homeLabel;

    private RelativeLayout puzzleTab;
    private ImageView puzzleIcon;
    private TextView puzzleLabel;

    private RelativeLayout qrcodeTab;
    private ImageView qrcodeIcon;
    private TextView qrcodeLabel;

    private RelativeLayout mineTab;
    private ImageView mineIcon;
    private TextView mineLabel;
    /**
     * Filled in initView in the order home, puzzle, qrcode, mine. highlightTab walks this list, so
     * it selects nothing until initView has run.
     */
    private List<RelativeLayout> tabs = new ArrayList<>();

    private FragmentManager fragmentManager;
    /**
     * Each fragment is made once, when the activity is constructed, and stays the same instance
     * for the activity's life. The transactions below only show, hide or remove these instances.
     */
    private HomeFragment homeFragment = new HomeFragment();
    private PuzzleFragment puzzleFragment = new PuzzleFragment();
    private QrcodeFragment qrcodeFragment = new QrcodeFragment();
    private PersonCenterFragment personCenterFragment = new PersonCenterFragment();

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initData() {
        String path = "path:" + getExternalFilesDir("") + "font";
        fetchAppInfo();
    }

    /**
     * Sends a GET with no parameters, tagged on the shared HttpUtils instance with this class's
     * name so onDestroy can cancel it.
     */
    private void fetchAppInfo() {
        HashMap<String, String> params = new HashMap<>();
        HttpUtils.getInstance().setTag(MainActivity.class.getName())
                .get("https://api.example/picture-edit/app/info", params, new ResponseCallback<UpdateBean>() {
                    @Override
                    public void onSuccessExecute(UpdateBean result) {
                        if ("0".equalsIgnoreCase(result.getRet())) {
                            UpdateBean.DataBean data = result.getData();
                            int sinceSvCode = data.getSincevsCode();
                            int versionCode = data.getVersionCode();

                            // Saved on every successful reply, whether or not an update is
                            // offered.
                            PreferenceHelper.putString("custom_phone", data.getServePhone());

                            // With installed version 5, server versionCode 7 and sincevsCode 6,
                            // the dialog appears and is forced. Installed version 6 gets an
                            // optional dialog, and installed version 7 gets none.
                            if (BaseApplication.versionCode < versionCode) {
                                UpdateDialog dialog = new UpdateDialog(MainActivity.this.activity, data);
                                if (BaseApplication.versionCode < sinceSvCode) {
                                    dialog.setForced(true);
                                    // Cancelling the forced dialog closes the whole main screen.
                                    dialog.setListener(new UpdateDialog.OnUpdateCancelListener() {
                                        @Override
                                        public void onCancel() {
                                            MainActivity.this.finish();
                                        }
                                    });
                                }
                                dialog.show();
                            }
                        }
                    }
                });
    }

    @Override
    public void initView() {
        fragmentContainer = (FrameLayout) findViewById(R.id.frame_actiity_main);
        bottomBar = (LinearLayout) findViewById(R.id.ll_activity_main_bottom);
        homeTab = (RelativeLayout) findViewById(R.id.rl_activity_main_home);
        homeIcon = (ImageView) findViewById(R.id.img_activity_main_home);
        homeLabel = (TextView) findViewById(R.id.tv_activity_main_home);
        puzzleTab = (RelativeLayout) findViewById(R.id.rl_activity_main_puzzle);
        puzzleIcon = (ImageView) findViewById(R.id.img_activity_main_puzzle);
        puzzleLabel = (TextView) findViewById(R.id.tv_activity_main_puzzle);
        qrcodeTab = (RelativeLayout) findViewById(R.id.rl_activity_main_qrcode);
        qrcodeIcon = (ImageView) findViewById(R.id.img_activity_main_qrcode);
        qrcodeLabel = (TextView) findViewById(R.id.tv_activity_main_qrcode);
        mineTab = (RelativeLayout) findViewById(R.id.rl_activity_main_mine);
        mineIcon = (ImageView) findViewById(R.id.img_activity_main_mine);
        mineLabel = (TextView) findViewById(R.id.tv_activity_main_mine);

        homeTab.setOnClickListener(this);
        puzzleTab.setOnClickListener(this);
        qrcodeTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);

        tabs.add(homeTab);
        tabs.add(puzzleTab);
        tabs.add(qrcodeTab);
        tabs.add(mineTab);

        fragmentManager = getSupportFragmentManager();
        // Fragments restored after a recreation are removed at once, before they build their
        // views, so only the four fresh ones below stay.
        for (Fragment restored : fragmentManager.getFragments()) {
            fragmentManager.beginTransaction().remove(restored).commitNow();
        }
        // All four fragments go into the container in one transaction, with only home shown.
        // commit schedules the transaction rather than running it at once, and the matching tab
        // highlight follows.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.frame_actiity_main, homeFragment);
        fragmentTransaction.add(R.id.frame_actiity_main, puzzleFragment);
        fragmentTransaction.add(R.id.frame_actiity_main, qrcodeFragment);
        fragmentTransaction.add(R.id.frame_actiity_main, personCenterFragment);

        fragmentTransaction.show(homeFragment);
        fragmentTransaction.hide(puzzleFragment);
        fragmentTransaction.hide(qrcodeFragment);
        fragmentTransaction.hide(personCenterFragment);

        fragmentTransaction.commit();
        highlightTab(R.id.rl_activity_main_home);
    }

    /**
     * Every branch shows exactly one fragment and hides the other three, so tapping the tab
     * already shown just reapplies the same state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_activity_main_home:
                highlightTab(R.id.rl_activity_main_home);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.show(homeFragment);
                fragmentTransaction.hide(puzzleFragment);
                fragmentTransaction.hide(qrcodeFragment);
                fragmentTransaction.hide(personCenterFragment);
                fragmentTransaction.commit();
                break;
            case R.id.rl_activity_main_mine:
                highlightTab(R.id.rl_activity_main_mine);
                FragmentTransaction fragmentTransaction2 = fragmentManager.beginTransaction();
                fragmentTransaction2.hide(homeFragment);
                fragmentTransaction2.hide(puzzleFragment);
                fragmentTransaction2.hide(qrcodeFragment);
                fragmentTransaction2.show(personCenterFragment);
                fragmentTransaction2.commit();

                break;
            case R.id.rl_activity_main_puzzle:
                highlightTab(R.id.rl_activity_main_puzzle);
                FragmentTransaction fragmentTransaction3 = fragmentManager.beginTransaction();
                fragmentTransaction3.hide(homeFragment);
                fragmentTransaction3.show(puzzleFragment);
                fragmentTransaction3.hide(qrcodeFragment);
                fragmentTransaction3.hide(personCenterFragment);
                fragmentTransaction3.commit();
                break;
            case R.id.rl_activity_main_qrcode:
                highlightTab(R.id.rl_activity_main_qrcode);
                FragmentTransaction fragmentTransaction4 = fragmentManager.beginTransaction();
                fragmentTransaction4.hide(homeFragment);
                fragmentTransaction4.hide(puzzleFragment);
                fragmentTransaction4.show(qrcodeFragment);
                fragmentTransaction4.hide(personCenterFragment);
                fragmentTransaction4.commit();
                break;
            default:
                break;
        }
    }

    /**
     * Sets the selected state on each direct child of the tab whose id matches and clears it on
     * the children of every other tab, so drawables and colors driven by selection follow the
     * current tab. Only direct children change. An id that matches no tab leaves all tabs
     * unselected.
     */
    public void highlightTab(@IdRes int id) {
        for (RelativeLayout tab : tabs) {
            if (tab.getId() == id) {
                for (int i = 0; i < tab.getChildCount(); i++) {
                    View view = tab.getChildAt(i);
                    view.setSelected(true);
                }
            } else {
                for (int i = 0; i < tab.getChildCount(); i++) {
                    View view = tab.getChildAt(i);
                    view.setSelected(false);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same tag as the request in fetchAppInfo.
        HttpUtils.getInstance().cancel(MainActivity.class.getName());

        // commitAllowingStateLoss is used because onDestroy can run after the activity's state was
        // saved, and a plain commit would then throw IllegalStateException.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(homeFragment);
        fragmentTransaction.remove(puzzleFragment);
        fragmentTransaction.remove(qrcodeFragment);
        fragmentTransaction.remove(personCenterFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }
}

/*
 * onCreate runs in a fixed order: window flags for the status bar, then the content view, then the
 * two init hooks. The content view is either the page layout alone or that layout wrapped in a
 * vertical LinearLayout below the placeholder and title bar. The three boolean hooks are read
 * during onCreate before initView, so their answers can't depend on anything initView sets up.
 */
package com.valdano.library.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.valdano.library.R;

/**
 * The base of every page: the content view from getLayoutId(), then initView(), then initData().
 * A page may ask for the common title bar (back button, title, and the tv_certain button) and for a
 * placeholder of the status bar's height on top of its content.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Both are set to this in onCreate, for subclasses that pass the activity as a context or
     * host.
     */
    protected AppCompatActivity activity;
    protected Context context;
    protected TextView titleView;
    protected TextView certainView;
    /**
     * Stays null unless useStatusBarPlaceholder() is true; setStatusBarColor checks it.
     */
    private View statusBarPlaceholder;

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    public boolean useStatusBarPlaceholder() {
        return false;
    }

    public boolean isLightStatusBar() {
        return false;
    }

    public boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;
        Window window = getWindow();
        if (useStatusBarPlaceholder() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the content run under the status bar. The placeholder added below takes that
            // strip back, and colour 0 makes the bar itself transparent.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0);
        }
        if (isLightStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            // ORs onto the current flags so the fullscreen flags set just above survive; a plain
            // set here would drop them.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (useStatusBarPlaceholder() || hasTitleBar()) {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(this);
            if (useStatusBarPlaceholder()) {
                statusBarPlaceholder = new View(this);
                // Added whenever asked, at any API level, with its height read from the system's
                // status bar dimension.
                root.addView(statusBarPlaceholder, ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(this));
            }
            if (hasTitleBar()) {
                View titleBar = inflater.inflate(R.layout.layout_title_bar, root, false);
                titleBar.findViewById(R.id.img_title_bar_back).setOnClickListener(v -> finish());
                titleView = titleBar.findViewById(R.id.tv_title);
                certainView = titleBar.findViewById(R.id.tv_certain);
                root.addView(titleBar);
            }
            // Height 0 with weight 1 makes the page fill whatever space the placeholder and title
            // bar leave.
            root.addView(inflater.inflate(getLayoutId(), root, false),
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            setContentView(root);
        } else {
            setContentView(getLayoutId());
        }
        // Runs after setContentView so that initView can find the views; initData then runs on
        // views that are already bound.
        initView();
        initData();
    }

    /**
     * Colours the status bar, or its placeholder where the page draws under the status bar.
     */
    public void setStatusBarColor(int color) {
        if (statusBarPlaceholder != null) {
            statusBarPlaceholder.setBackgroundColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the system defines no such dimension. It is package-private so that
        // BaseFragment sizes its placeholder the same way.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}

/*
 * loaded guards loadData so it runs at most once per fragment instance. viewCreated limits the
 * visibility callbacks to the time between onCreateView and onDestroyView. A lazy fragment loads
 * in onCreateView when it is already visible to the user, or later in setUserVisibleHint(true).
 */
package com.valdano.library.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * The base of every fragment: inflates getLayoutId(), adds the status-bar placeholder when asked,
 * calls initView(root), then loadData() at once, or on the first time it is shown when isLazyLoad().
 * onVisible()/onInvisible() follow the user-visible hint and the hidden state once the view exists.
 */
public abstract class BaseFragment extends Fragment {

    protected FragmentActivity activity;
    private View statusBarPlaceholder;
    private boolean viewCreated;
    private boolean loaded;

    public abstract int getLayoutId();

    public abstract void initView(View root);

    public abstract void loadData();

    public boolean isLazyLoad() {
        return false;
    }

    public boolean hasStatusBarPlaceholder() {
        return false;
    }

    public void onVisible() {
    }

    public void onInvisible() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host context is not a FragmentActivity.
        activity = (FragmentActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        if (hasStatusBarPlaceholder()) {
            LinearLayout wrapper = new LinearLayout(getContext());
            wrapper.setOrientation(LinearLayout.VERTICAL);
            statusBarPlaceholder = new View(getContext());
            wrapper.addView(statusBarPlaceholder, ViewGroup.LayoutParams.MATCH_PARENT,
                    BaseActivity.getStatusBarHeight(getContext()));
            wrapper.addView(root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            // initView gets the inflated layout, not the wrapper, so its lookups see the page's
            // own views.
            initView(root);
            root = wrapper;
        } else {
            initView(root);
        }
        viewCreated = true;
        // A non-lazy fragment loads on its first view. A lazy one loads here only if the hint
        // already says visible; otherwise setUserVisibleHint(true) loads it later.
        if (!isLazyLoad() || getUserVisibleHint()) {
            load();
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // loaded is left set, so a recreated view does not load the data again.
        viewCreated = false;
    }

    private void load() {
        if (!loaded) {
            loaded = true;
            loadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before the view exists only reaches super; onCreateView reads it
        // back through getUserVisibleHint().
        if (!viewCreated) {
            return;
        }
        if (isVisibleToUser) {
            load();
            // load() comes first, so on the first show onVisible runs after loadData has been
            // called.
            onVisible();
        } else {
            onInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide events that arrive while no view exists are dropped.
        if (viewCreated) {
            if (hidden) {
                onInvisible();
            } else {
                onVisible();
            }
        }
    }

    public void setStatusBarColor(int color) {
        // Without a placeholder there is no status bar strip to colour here, so the call does
        // nothing.
        if (statusBarPlaceholder != null) {
            statusBarPlaceholder.setBackgroundColor(color);
        }
    }
}

/*
 * Shared base for the QR code template fragments. Each subclass builds its text in createContent
 * and judges it in isValid. Finished text is reported through the PatternCallback stored by
 * setCallback.
 */
package com.brivaza.imageeditor.ui.fragments.qrcodepattern;

import android.text.TextUtils;
import android.widget.TextView;

import com.valdano.library.base.BaseFragment;

public abstract class BasePatternFragment extends BaseFragment {

    protected PatternCallback callback;

    public void setCallback(PatternCallback callback) {
        this.callback = callback;
    }

    /**
     * 判断是否有不为空的输入框
     */
    public boolean anyNotEmpty(TextView... views) {
        // Every view is scanned, with no early exit once content is found. Whitespace counts as
        // content, and passing no views gives false.
        boolean hasContent = false;
        for (TextView view : views) {
            if (!TextUtils.isEmpty(view.getText().toString())) {
                hasContent = true;
            }
        }
        return hasContent;
    }

    /**
     * 生成模板内容
     */
    public abstract String createContent();


    /**
     * 判断内容有效性以及是否太长
     */
    public abstract boolean isValid();


    public interface PatternCallback {
        void onContentReady(String patternContent);
    }

}

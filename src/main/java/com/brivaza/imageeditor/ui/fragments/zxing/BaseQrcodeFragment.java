/*
 * Base for the QR-code settings pages: each holds the shared QRCodeConfig and a render callback,
 * which the host sets through the two setters before any page listener runs.
 */
package com.brivaza.imageeditor.ui.fragments.zxing;

import com.brivaza.imageeditor.modules.zxing.QRCodeConfig;
import com.brivaza.imageeditor.ui.fragments.QrcodeShapeFragment;
import com.valdano.library.base.BaseFragment;

/**
 * 描述: 二维码制作—设置Fragment的基类
 */
public abstract class BaseQrcodeFragment extends BaseFragment {

    protected QRCodeConfig config;
    protected QrcodeShapeFragment.RenderListener renderer;

    public void setConfig(QRCodeConfig config) {
        this.config = config;
    }

    public void setRenderer(QrcodeShapeFragment.RenderListener renderer) {
        this.renderer = renderer;
    }

}

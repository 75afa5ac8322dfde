/*
 * Shows the QR code's content text and passes taps on the edit icon to an optional listener that
 * the host sets. The text is filled from the shared config in loadData, which this page asks to
 * run lazily, and setMsg replaces it later. setMsg needs initView to have run first.
 */
package com.brivaza.imageeditor.ui.fragments.zxing;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivaza.imageeditor.R;

/**
 * 描述: 内容信息
 */

public class QrMsgFragment extends BaseQrcodeFragment implements View.OnClickListener {

    private TextView msgLabel;

    private ImageView modifyButton;

    private OnModifyListener modifyListener;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qrcode_msg;
    }

    @Override
    public void initView(View view) {
        msgLabel = view.findViewById(R.id.tv_fragment_qrcode_msg);
        modifyButton = view.findViewById(R.id.img_fragment_qrcode_msg_modify);
        modifyButton.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        msgLabel.setText(config.mQRCodeOption.msg);
    }

    @Override
    public boolean isLazyLoad() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_fragment_qrcode_msg_modify:
                // When no listener is set, the tap does nothing.
                if (modifyListener != null) {
                    modifyListener.onModify();
                }
                break;
            default:
                break;
        }
    }

    public void setMsg(String msg) {
        msgLabel.setText(msg);
    }

    public void setModifyListener(OnModifyListener listener) {
        this.modifyListener = listener;
    }

    public interface OnModifyListener {
        void onModify();
    }

}

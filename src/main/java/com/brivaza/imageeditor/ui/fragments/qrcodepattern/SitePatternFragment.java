package com.brivaza.imageeditor.ui.fragments.qrcodepattern;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivaza.imageeditor.R;

/**
 * 编辑二维码网址模板
 */

public class SitePatternFragment extends BasePatternFragment implements View.OnClickListener {

    private EditText ipInput;
    private LinearLayout ipLayout;

    private Button submitButton;

    private TextView copyView;
    private TextView pasteView;
    private TextView httpView;
    private TextView httpsView;
    private ImageView clearView;


    private void copyToClipboard() {
        // Empty text is not copied, so the clipboard keeps its previous contents and no toast
        // appears.
        String text = ipInput.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            // This uses the text-only android.content.ClipboardManager API.
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(ipInput.getText().toString());
            Toast.makeText(activity, "已成功复制到剪贴板", Toast.LENGTH_SHORT).show();
        }
    }


    private void pasteFromClipboard() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // 剪贴板为空时不粘贴
        CharSequence clipText = clipboard.getText();
        if (clipText != null) {
            // Pasting replaces the whole field rather than inserting at the cursor.
            ipInput.setText(clipText.toString());
        }
    }

    private void bindClickListeners() {
        httpView.setOnClickListener(this);
        httpsView.setOnClickListener(this);
        copyView.setOnClickListener(this);
        pasteView.setOnClickListener(this);
        // All controls share this fragment as their listener, so any new control also needs a case
        // in onClick.
        submitButton.setOnClickListener(this);
        clearView.setOnClickListener(this);
    }

    private void submit() {
        String text = createContent();

        // The text is not trimmed, so a lone space counts as content and is submitted.
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(activity, "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }

        if (text.length() > 300) {
            Toast.makeText(activity, "当前输入内容过多，请进行调整", Toast.LENGTH_SHORT).show();
            return;
        }

        // setCallback must have run before the submit button is tapped, since callback is used
        // unchecked.
        callback.onContentReady(text);
    }

    @Override
    public void initView(View rootView) {
        ipLayout = (LinearLayout) rootView.findViewById(R.id.ll_fragment_site_pattern_ip);
        ipInput = (EditText) rootView.findViewById(R.id.edt_fragment_address_pattern_ip);
        submitButton = (Button) rootView.findViewById(R.id.bt_fragment_site_pattern);
        copyView = (TextView) rootView.findViewById(R.id.tv_fragment_site_pattern_copy);
        pasteView = (TextView) rootView.findViewById(R.id.tv_fragment_site_pattern_paste);
        httpView = (TextView) rootView.findViewById(R.id.tv_fragment_site_pattern_http);
        httpsView = (TextView) rootView.findViewById(R.id.tv_fragment_site_pattern_https);
        clearView = (ImageView) rootView.findViewById(R.id.img_fragment_site_pattern_clear);

        // This has to come after every findViewById above, because it sets listeners on those
        // fields.
        bindClickListeners();

    }


    @Override
    public String createContent() {
        return ipInput.getText().toString();
    }

    @Override
    public boolean isValid() {
        String text = createContent();
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        return !(text.length() > 300);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_fragment_site_pattern_copy:
                copyToClipboard();
                break;
            case R.id.tv_fragment_site_pattern_paste:
                pasteFromClipboard();
                break;
            case R.id.tv_fragment_site_pattern_http:
                ipInput.setText("http://");
                break;
            case R.id.tv_fragment_site_pattern_https:
                ipInput.setText("https://");
                break;
            case R.id.bt_fragment_site_pattern:
                submit();
                break;
            case R.id.img_fragment_site_pattern_clear:
                ipInput.setText("");
                break;
            // Clicks from views without a case are ignored.
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_site_pattern;
    }

    @Override
    public void loadData() {

    }
}

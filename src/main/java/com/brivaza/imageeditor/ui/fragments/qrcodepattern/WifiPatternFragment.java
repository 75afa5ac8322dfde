/*
 * Builds Wi-Fi QR text from a network name, a password and a protocol chosen from a drop-down.
 * Tapping protocolView opens a SpinnerPopup backed by a WifiProtocolAdapter. Picking an entry
 * writes it into protocolView and closes the popup. Like isValid, the submit handler needs at
 * least one of the three views to be non-empty and the text to be at most 300 characters before
 * passing it to callback.onContentReady.
 */
package com.brivaza.imageeditor.ui.fragments.qrcodepattern;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.dialog.SpinnerPopup;
import com.brivaza.imageeditor.ui.adapters.WifiProtocolAdapter;
import com.valdano.library.util.DisplayUtils;

/**
 * 编辑二维码WIFI模板
 */

public class WifiPatternFragment extends BasePatternFragment {

    private EditText nameInput;
    private EditText pwdInput;

    private TextView protocolView;

    private Button submitButton;

    private SpinnerPopup<WifiProtocolAdapter.WifiProtocolHolder> protocolPopup;
    private WifiProtocolAdapter protocolAdapter;

    @Override
    public String createContent() {
        String name = nameInput.getText().toString();
        String pwd = pwdInput.getText().toString();
        String protocol = protocolView.getText().toString();

        // Fields go in T, P, S order, each ending in a semicolon. Protocol WPA, password abc and
        // name Home give WIFI:T:WPA;P:abc;S:Home;, and the fixed parts alone take 14 chars.
        String result = "WIFI:";
        result += "T:" + protocol + ";";
        result += "P:" + pwd + ";";
        result += "S:" + name + ";";

        return result;
    }

    @Override
    public boolean isValid() {
        // protocolView counts as an input, so a chosen protocol alone passes this check.
        boolean isEmpty = !anyNotEmpty(nameInput, pwdInput, protocolView);
        if (isEmpty) {
            return false;
        }
        return !(createContent().length() > 300);
    }

    @Override
    public void initView(View rootView) {
        nameInput = (EditText) rootView.findViewById(R.id.edt_fragment_wifi_pattern_name);
        pwdInput = (EditText) rootView.findViewById(R.id.edt_fragment_wifi_pattern_pwd);
        submitButton = (Button) rootView.findViewById(R.id.bt_fragment_wifi_pattern);
        protocolView = (TextView) rootView.findViewById(R.id.tv_fragment_wifi_pattern_protocol);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isEmpty = !anyNotEmpty(nameInput, pwdInput, protocolView);
                if (isEmpty) {
                    Toast.makeText(activity, "请填写内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                String result = createContent();
                if (result.length() > 300) {
                    Toast.makeText(activity, "当前输入内容过多，请进行调整", Toast.LENGTH_SHORT).show();
                    return;
                }
                callback.onContentReady(result);
            }
        });

        protocolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap while the list is open closes it instead of opening another.
                if (protocolPopup != null && protocolPopup.isShowing()) {
                    protocolPopup.dismiss();
                    return;
                }
                // A new popup is built on each opening, while the adapter below is built once and
                // reused.
                protocolPopup = new SpinnerPopup<>(activity);
                if (protocolAdapter == null) {
                    protocolAdapter = new WifiProtocolAdapter(activity);
                    protocolAdapter.setOnProtocolClickListener(new WifiProtocolAdapter.OnProtocolClickListener() {
                        @Override
                        public void onClick(String protocol) {
                            protocolView.setText(protocol);
                            // protocolPopup is read from the field at click time, so this closes
                            // the popup currently shown, not whichever one existed when the
                            // listener was set.
                            protocolPopup.dismiss();
                        }
                    });
                }

                protocolPopup.setAdapter(protocolAdapter);
                // The popup is as wide as protocolView, and its height is 150 passed through
                // DisplayUtils.dp2px.
                protocolPopup.setSize(protocolView.getWidth(), DisplayUtils.dp2px(150));
                protocolPopup.showAsDropDown(protocolView);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wifi_pattern;
    }

    @Override
    public void loadData() {

    }
}

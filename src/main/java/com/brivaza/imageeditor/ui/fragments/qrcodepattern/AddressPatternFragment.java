/*
 * Collects a postal address from four text fields (province, city, area and detail) and turns it
 * into QR code text. initView looks up the fields and wires the submit button. The button's
 * handler repeats the two checks in isValid: at least one field must be filled, and the joined
 * text must be no longer than 300 characters. Only when both pass is the text handed to
 * callback.onContentReady. Otherwise a short toast is shown and nothing is sent.
 */
package com.brivaza.imageeditor.ui.fragments.qrcodepattern;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brivaza.imageeditor.R;

/**
 * 编辑二维码地址模板
 */

public class AddressPatternFragment extends BasePatternFragment {

    private EditText provinceInput;
    private EditText cityInput;
    private EditText areaInput;
    private EditText detailInput;

    private Button submitButton;


    @Override
    public String createContent() {
        // The four fields are joined with no separator, so empty fields simply vanish: 浙江省, 杭州市,
        // an empty area and 文三路1号 give 浙江省杭州市文三路1号.
        String province = provinceInput.getText().toString();
        String city = cityInput.getText().toString();
        String area = areaInput.getText().toString();
        String detail = detailInput.getText().toString();

        return province + city + area + detail;
    }

    @Override
    public boolean isValid() {
        boolean isEmpty = !anyNotEmpty(provinceInput, cityInput, areaInput, detailInput);
        if (isEmpty) {
            return false;
        }
        // The limit counts Java chars of the joined text, so exactly 300 still passes.
        return !(createContent().length() > 300);
    }


    @Override
    public void initView(View rootView) {
        provinceInput = (EditText) rootView.findViewById(R.id.edt_fragment_address_pattern_province);
        cityInput = (EditText) rootView.findViewById(R.id.edt_fragment_address_pattern_city);
        areaInput = (EditText) rootView.findViewById(R.id.edt_fragment_address_pattern_area);
        detailInput = (EditText) rootView.findViewById(R.id.edt_fragment_address_pattern_detail);

        submitButton = (Button) rootView.findViewById(R.id.bt_fragment_address_pattern);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isEmpty = !anyNotEmpty(provinceInput, cityInput, areaInput, detailInput);
                if (isEmpty) {
                    Toast.makeText(activity, "请填写内容", Toast.LENGTH_SHORT).show();
                    return;
                }

                String result = createContent();
                if (result.length() > 300) {
                    Toast.makeText(activity, "当前输入内容过多，请进行调整", Toast.LENGTH_SHORT).show();
                    return;
                }
                // callback is used here without a null check, so setCallback must have run before
                // the button can be tapped.
                callback.onContentReady(result);
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_address_pattern;
    }

    @Override
    public void loadData() {

    }
}

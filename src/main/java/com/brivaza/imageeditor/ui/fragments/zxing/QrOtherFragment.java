/*
 * Binds the QR code's padding, image size and error correction level controls to the config
 * inherited from BaseQrcodeFragment, and asks the inherited renderer for a new frame after every
 * change. initView looks up the views and then calls initListeners. initListeners registers the
 * two text watchers and the radio group listener before it checks the lowest level button, so that
 * first check already goes through the listener. onVisible later moves the radio selection to
 * whatever level the config holds when the fragment is shown again.
 */
package com.brivaza.imageeditor.ui.fragments.zxing;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.brivaza.imageeditor.R;

public class QrOtherFragment extends BaseQrcodeFragment
{
    
    private EditText     paddingInput;
    
    private RadioGroup   gradeGroup;
    
    private RadioButton  gradeLowestButton;
    
    private TextView     paddingLabel;
    
    private TextView     imageSizeLabel;
    
    private EditText     imageSizeInput;
    
    private TextView     gradeLabel;
    
    private RadioButton  gradeHighButton;
    
    private RadioButton  gradeMiddleButton;
    
    private RadioButton  gradeLowButton;
    
    /**
     * Needs initView to have assigned every field it touches. Registering the listeners before the
     * final setChecked is what lets the default level reach the config.
     */
    private void initListeners() {
        // 控制二维码绘制参数
        paddingInput.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString().trim();
                // Clearing the field resets padding to 0 rather than keeping the last value, and
                // still re-renders.
                if (TextUtils.isEmpty(str)) {
                    config.mQRCodeOption.padding = 0;
                    renderer.requestRender();
                }
                else {
                    int padding = Integer.parseInt(str);
                    // Values above 50 are clamped. setText re-enters this watcher with "50", which
                    // passes the check, so the second pass stores 50 and renders again. For
                    // example, typing 75 ends with padding 50 and the field showing 50.
                    if (padding > 50) {
                        paddingInput.setText("50");
                        padding = 50;
                    }
                    config.mQRCodeOption.padding = padding;
                    renderer.requestRender();
                }
            }
        });
        imageSizeInput.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString().trim();
                // An empty field falls back to a 300 by 300 image.
                if (TextUtils.isEmpty(str)) {
                    config.mQRCodeOption.w = 300;
                    config.mQRCodeOption.h = 300;
                    renderer.requestRender();
                }
                else {
                    int size = Integer.parseInt(str);
                    // Sizes above 1000 clamp the same way as padding: setText re-runs this watcher
                    // with 1000, which then passes.
                    if (size > 1000) {
                        imageSizeInput.setText("1000");
                        size = 1000;
                    }
                    // Width and height always get the same value, so the output stays square;
                    // entering 640 gives 640 by 640.
                    config.mQRCodeOption.w = config.mQRCodeOption.h = size;
                    renderer.requestRender();
                }
            }
        });
        // 纠错等级
        gradeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Makes the checked button bold and the rest normal. Every child of the group is
                // cast, so the group must hold only RadioButtons.
                for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton radioButton = (RadioButton) group.getChildAt(i);
                    if (radioButton.getId() == checkedId) {
                        radioButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    } else {
                        radioButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                }
                //设置纠错等级
                switch (checkedId) {
                    case R.id.rb_fragment_qrcode_grade_high:
                        config.mQRCodeOption.errorGrade = ErrorCorrectionLevel.H;
                        break;
                    case R.id.rb_fragment_qrcode_grade_middle:
                        config.mQRCodeOption.errorGrade = ErrorCorrectionLevel.Q;
                        break;
                    case R.id.rb_fragment_qrcode_grade_low:
                        config.mQRCodeOption.errorGrade = ErrorCorrectionLevel.M;
                        break;
                    case R.id.rb_fragment_qrcode_grade_lowest:
                        config.mQRCodeOption.errorGrade = ErrorCorrectionLevel.L;
                        break;
                }
                renderer.requestRender();
            }
        });
        
        // Checking the default fires the listener above, which writes level L into the config,
        // bolds this button and triggers the first render.
        gradeLowestButton.setChecked(true);
    }
    
    /**
     * fragment可见，获取选择的配置
     */
    @Override
    public void onVisible() {
        super.onVisible();
        // Brings the radio group in line with the level held in the config. If the matching button
        // is not already checked, setChecked fires the group listener, which writes the same level
        // back and re-renders.
        switch (config.mQRCodeOption.errorGrade) {
            case H:
                gradeHighButton.setChecked(true);
                break;
            case Q:
                gradeMiddleButton.setChecked(true);
                break;
            case M:
                gradeLowButton.setChecked(true);
                break;
            case L:
                gradeLowestButton.setChecked(true);
                break;
        }
    }
    
    @Override
    public void initView(View view) {
        paddingLabel = view.findViewById(R.id.tv_fragment_qrcode_padding);
        paddingInput = view.findViewById(R.id.edt_fragment_qrcode_padding);
        imageSizeLabel = view.findViewById(R.id.tv_fragment_qrcode_imagesize);
        imageSizeInput = view.findViewById(R.id.edt_fragment_qrcode_imagesize);
        gradeLabel = view.findViewById(R.id.tv_fragment_qrcode_grade);
        gradeGroup = view.findViewById(R.id.rg_fragment_qrcode_grade);
        gradeHighButton = view.findViewById(R.id.rb_fragment_qrcode_grade_high);
        gradeMiddleButton = view.findViewById(R.id.rb_fragment_qrcode_grade_middle);
        gradeLowButton = view.findViewById(R.id.rb_fragment_qrcode_grade_low);
        gradeLowestButton = view.findViewById(R.id.rb_fragment_qrcode_grade_lowest);
        
        initListeners();
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.fragment_qrcode_other;
    }
    
    /**
     * Nothing to load; all state is set up in initView.
     */
    @Override
    public void loadData() {
    
    }
    
}

/*
 * Lets the user choose how QR code modules and detection shapes are drawn, writing each choice
 * into the inherited config and requesting a render. A radio group sets the module style code to
 * 0, 1 or 2 for rect, oval and liquid. The image button instead opens a grid of dot bitmaps, and
 * picking one sets style 3 with that bitmap. Two horizontal lists, built in loadData, set the
 * inner and outer detection shapes. initView must run before loadData, because the lists use
 * recyclers that initView looks up.
 */
package com.brivaza.imageeditor.ui.fragments.zxing;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.ui.adapters.QrcodeDetectShapeAdapter;
import com.brivaza.imageeditor.ui.adapters.QrcodeDotStyleAdapter;

public class QrStyleFragment extends BaseQrcodeFragment
{
    
    private TextView                shapeLabel;
    
    private RadioGroup              styleGroup;
    
    private RadioButton             rectButton;
    
    private RadioButton             ovalButton;
    
    private RadioButton             liquidButton;
    
    private RadioButton             imageButton;
    
    private TextView                gradientStyleLabel;
    
    private RecyclerView            dotStyleRecycler;
    
    private RecyclerView            innerShapeRecycler;
    
    private RecyclerView            outerShapeRecycler;
    
    /**
     * Created on the first press of the image button and then kept, so later presses only show the
     * grid again.
     */
    private QrcodeDotStyleAdapter   dotStyleAdapter;
    
    /**
     * The adapter's boolean argument is the only difference from initOuterShapeList; it is true
     * here.
     */
    private void initInnerShapeList() {
        QrcodeDetectShapeAdapter adapter = new QrcodeDetectShapeAdapter(activity, true);
        innerShapeRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        adapter.setOnShapeClickListener(new QrcodeDetectShapeAdapter.OnDetectShapeClickListener() {
            @Override
            public void onClick(int shape) {
                // The shape code from the adapter is stored unchanged before the render request.
                config.mDetectOption.detectInnerShape = shape;
                renderer.requestRender();
            }
        });
        innerShapeRecycler.setAdapter(adapter);
    }
    
    private void initOuterShapeList() {
        QrcodeDetectShapeAdapter adapter = new QrcodeDetectShapeAdapter(activity, false);
        outerShapeRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        adapter.setOnShapeClickListener(new QrcodeDetectShapeAdapter.OnDetectShapeClickListener() {
            @Override
            public void onClick(int shape) {
                config.mDetectOption.detectOuterShape = shape;
                renderer.requestRender();
            }
        });
        outerShapeRecycler.setAdapter(adapter);
    }
    
    private void initDotStyleList() {
        // The null check stops the layout manager, adapter and listener from being set up again on
        // each image button press.
        if (dotStyleAdapter == null) {
            // Six dot styles per row.
            dotStyleRecycler.setLayoutManager(new GridLayoutManager(activity, 6));
            dotStyleAdapter = new QrcodeDotStyleAdapter(activity);
            dotStyleAdapter.setOnDotStyleClickListener(new QrcodeDotStyleAdapter.OnDotStyleSelectListener() {
                @Override
                public void onDotSelected(Bitmap bitmap) {
                    // A null bitmap from the adapter resets to the rect style 0 and drops any
                    // stored bitmap. Any other bitmap switches to style 3 and is stored for
                    // rendering.
                    if (bitmap == null) {
                        config.mQRCodeOption.qrStyle = 0;
                        config.mQRCodeOption.mQRBitmap = null;
                    } else {
                        config.mQRCodeOption.qrStyle = 3;
                        config.mQRCodeOption.mQRBitmap = bitmap;
                    }
                    renderer.requestRender();
                    // The grid hides itself once a choice is made.
                    dotStyleRecycler.setVisibility(View.GONE);
                }
            });
            dotStyleRecycler.setAdapter(dotStyleAdapter);
        }
    }
    
    @Override
    public void loadData() {
        initOuterShapeList();
        initInnerShapeList();
    }
    
    @Override
    public void onInvisible() {
        super.onInvisible();
        // Hides the dot grid so it starts closed when the fragment is shown again.
        dotStyleRecycler.setVisibility(View.GONE);
    }
    
    @Override
    public void initView(View view) {
        shapeLabel = view.findViewById(R.id.tv_fragment_qrcode_shape);
        styleGroup = view.findViewById(R.id.rg_fragment_qrcode_codestyle);
        rectButton = view.findViewById(R.id.rb_fragment_qrcode_rect);
        ovalButton = view.findViewById(R.id.rb_fragment_qrcode_oval);
        liquidButton = view.findViewById(R.id.rb_fragment_qrcode_liquid);
        imageButton = view.findViewById(R.id.rb_fragment_qrcode_image);
        gradientStyleLabel = view.findViewById(R.id.tv_fragment_qrcode_gradient_style);
        dotStyleRecycler = view.findViewById(R.id.recycler_fragment_qrcode_dot_style);
        innerShapeRecycler = view.findViewById(R.id.recycler_fragment_qrcode_detect_inner_style);
        outerShapeRecycler = view.findViewById(R.id.recycler_fragment_qrcode_detect_outer_style);
        styleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                // Same bold and normal toggling as the error level group; every child must be a
                // RadioButton because each is cast.
                for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton radioButton = (RadioButton) group.getChildAt(i);
                    if (radioButton.getId() == id) {
                        radioButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    } else {
                        radioButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                }
                // 二维码类型
                switch (id) {
                    case R.id.rb_fragment_qrcode_rect:
                        config.mQRCodeOption.qrStyle = 0;
                        break;
                    case R.id.rb_fragment_qrcode_oval:
                        config.mQRCodeOption.qrStyle = 1;
                        break;
                    case R.id.rb_fragment_qrcode_liquid:
                        config.mQRCodeOption.qrStyle = 2;
                        break;
                }
                renderer.requestRender();
            }
        });
        // Fires the listener above, which stores style 0 and bolds the default button.
        rectButton.setChecked(true);
        
        // A click listener in addition to the check listener, so it runs on every press, even when
        // the image button is already checked, and the grid can be reopened.
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dotStyleRecycler.setVisibility(View.VISIBLE);
                initDotStyleList();
            }
        });
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.fragment_qrcode_style;
    }
}

/*
 * Runs a text-sticker editing panel that is inflated once and attached to or detached from a host
 * ViewGroup by show() and hide(), which also forward to the listener. Either generate() starts a
 * fresh TextAttributes or reset() loads an existing one. From then on the editing controls (colour
 * list and picker, bold, alignment, both seek bars, typeface list, text field) write straight into
 * that shared mTextStickerOptionBean. The save button hands the result to
 * OnTextOptionChangeListener, as generate(attrs) for a new text or update() for an edited one,
 * then drops the reference and hides the panel. The typeface list merges bundled asset fonts,
 * fonts in the app's external files folder and a server list, matched by name.
 */
package com.brivaza.imageeditor.modules.edit.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.bean.TTFBean;
import com.brivaza.imageeditor.dialog.ColorPickerDialog;
import com.brivaza.imageeditor.modules.edit.operate.ImageEditHelper;
import com.brivaza.imageeditor.net.HttpUtils;
import com.brivaza.imageeditor.net.ResponseCallback;
import com.brivaza.imageeditor.ui.adapters.TextStickerColorAdapter;
import com.brivaza.imageeditor.ui.adapters.TextStickerTypefaceAdapter;
import com.brivaza.imageeditor.views.TextPreviewView;
import com.xinlan.imageeditlibrary.dragon.FontInfo;
import com.xinlan.imageeditlibrary.dragon.TextAttributes;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click and seek-bar listener for its own views; onClick and onProgressChanged
 * dispatch on the view id.
 */
public class TextStickerHelper implements Helper, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * UPDATE and GENERATE are the two values of currentMode; the save button reads it to choose
     * between the listener's update() and generate().
     */
    public static final int UPDATE = 1;

    public static final int GENERATE = 0;
    private ViewGroup mRootView;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Attributes being edited, set by generate() or reset() and set to null after save; the
     * control listeners other than the text watcher dereference it, so one of those two calls must
     * come first.
     */
    private TextAttributes mTextStickerOptionBean;
    /**
     * Tracks whether mView is currently a child of mRootView, so show and hide add or remove it at
     * most once.
     */
    private boolean isAddView;
    private TextPreviewView mPreviewDialogTextSticker;
    private EditText mEdtDialogTextSticker;
    private ImageView mImgDialogTextStickerClear;
    private ImageView mImgDialogTextStickerSave;
    private LinearLayout mLlDialogTextStickerTitle;
    private TextView mTvDialogTextStyle;
    private TextView mTvDialogTextTitleShadow;
    private TextView mTvDialogTextTypeface;
    private RelativeLayout mRlDialogTextStyle;
    private TextView mTvDialogTextColor;
    private RecyclerView mRecylcerDialogTextColor;
    private TextView mTvDialogTextColorMore;
    private TextView mTvDialogTextTransparence;
    private SeekBar mSbDialogTextTransparence;
    private TextView mTvDialogTextShadow;
    private TextView mTvDialogTextCenter;
    private TextView mTvDialogTextBold;
    private RecyclerView mRecyclerDialogTextTypeface;
    private LinearLayout mLlDialogTextShadow;
    private TextView mTvDialogTextShadowRadius;
    private SeekBar mSbDialogTextShadowRadius;
    private TextStickerColorAdapter mTextStickerColorAdapter;
    private TextStickerTypefaceAdapter mTextStickerTypefaceAdapter;
    /**
     * Shared font list handed to the typeface adapter; loadLocalTypefaces rebuilds it with the
     * default entry always at index 0.
     */
    private List<FontInfo> mTextTypefaces = new ArrayList<>();
    private OnTextOptionChangeListener mOnTextOptionChangeListener;
    private int currentMode;
    private View mView;
    /**
     * Last server font list, kept so a later local reload can merge it again without a new
     * request.
     */
    private List<TTFBean.DataBean> mNetTTFData;

    @Override
    public void show() {
        // Adding a view that already has a parent throws IllegalStateException, so repeated show
        // calls skip the addView.
        if (!isAddView) {
            mRootView.addView(mView);
            isAddView = true;
        }

        if (mOnTextOptionChangeListener != null) {
            mOnTextOptionChangeListener.show();
        }
    }

    @Override
    public void hide() {
        if (isAddView) {
            mRootView.removeView(mView);
            isAddView = false;
        }

        if (mOnTextOptionChangeListener != null) {
            mOnTextOptionChangeListener.hide();
        }
    }

    public void generate() {
        // Clicking the style tab runs onClick, which highlights that tab and shows the style panel
        // instead of the typeface or shadow panel.
        mTvDialogTextStyle.performClick();
        mRecyclerDialogTextTypeface.scrollToPosition(0);
        mTvDialogTextStyle.performClick();
        currentMode = GENERATE;
        // A new text starts with this fixed colour, applied to the field, its hint and the new
        // bean alike.
        int color = Color.parseColor("#4caf50");
        mEdtDialogTextSticker.setTextColor(color);
        mEdtDialogTextSticker.setHintTextColor(color);
        // The new bean is created before the seek bars and text field are reset, so their
        // callbacks write into it and not into the previous bean.
        mTextStickerOptionBean = new TextAttributes();
        mTextStickerOptionBean.setTextColor(color);

        mTvDialogTextBold.setSelected(false);
        // A new text starts centred, as its alignment label must say for the click cycle.
        mTvDialogTextCenter.setText("居中");
        mTvDialogTextCenter.setTextColor(mContext.getResources().getColor(R.color.color_text_gray));

        mTvDialogTextShadow.setSelected(false);
        mSbDialogTextTransparence.setProgress(0);
        mSbDialogTextShadowRadius.setProgress(0);
        // Marks only the first entry, the default font, as selected, clearing any earlier
        // selection.
        for (int i = 0; i < mTextTypefaces.size(); i++) {
            FontInfo fontInfo = mTextTypefaces.get(i);
            if (i == 0) {
                fontInfo.selected = true;
            } else {
                fontInfo.selected = false;
            }
        }
        mTextStickerTypefaceAdapter.notifyDataSetChanged();
        // Clearing the field also runs afterTextChanged, which stores the empty text into the new
        // bean.
        mEdtDialogTextSticker.setText("");
        mPreviewDialogTextSticker.setTextStickerOptionBean(mTextStickerOptionBean);
    }

    public void reset(TextAttributes textStickerOptionBean) {
        mTvDialogTextStyle.performClick();
        mRecyclerDialogTextTypeface.scrollToPosition(0);
        // The passed bean is kept and edited in place, so save only calls update() with no
        // argument in this mode. Assigning it before setText and setProgress makes those callbacks
        // write into this bean.
        mTextStickerOptionBean = textStickerOptionBean;
        currentMode = UPDATE;
        mEdtDialogTextSticker.setTextColor(textStickerOptionBean.getTextColor());
        mEdtDialogTextSticker.setHintTextColor(textStickerOptionBean.getTextColor());
        mTvDialogTextBold.setSelected(textStickerOptionBean.isBold());
        mEdtDialogTextSticker.setText(textStickerOptionBean.getText());
        // The transparency SeekBar shows the transparency field, and onProgressChanged
        // writes it back there.
        mSbDialogTextTransparence.setProgress(textStickerOptionBean.getTransparency());
        int alignment = textStickerOptionBean.getAlignment();
        // Alignment: 0 centre, 1 left, 2 right. The label texts here
        // must match the ones the tv_dialog_text_center click cycle compares against, because that
        // cycle reads its state from the label.
        if (alignment == 1) {
            mTvDialogTextCenter.setText("居左");
            mTvDialogTextCenter.setTextColor(mContext.getResources().getColor(R.color.color_text_left));
        } else if (alignment == 2) {
            mTvDialogTextCenter.setText("居右");
            mTvDialogTextCenter.setTextColor(mContext.getResources().getColor(R.color.color_text_right));
        } else {
            mTvDialogTextCenter.setText("居中");
            mTvDialogTextCenter.setTextColor(mContext.getResources().getColor(R.color.color_text_gray));
        }
        mTextStickerTypefaceAdapter.setSelectedTypeface(textStickerOptionBean.getFont());
        // Shadow radius is progress / 10 and is shown as radius * 10, truncated. For example,
        // 1.5f shows as 15 and 1.57f also shows as 15.
        mSbDialogTextShadowRadius.setProgress((int) (textStickerOptionBean.getShadowRadius() * 10));
        mPreviewDialogTextSticker.setTextStickerOptionBean(mTextStickerOptionBean);
    }

    public TextStickerHelper(Context context, ViewGroup viewGroup) {
        this.mContext = context;
        this.mRootView = viewGroup;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // initView must run first because setListener and initData use its views. Within initData,
        // the typeface adapter is built before loadLocalTypefaces calls setTypefaces on it.
        initView();
        setListener();
        initData();
    }



    private void initView() {
        // Inflated without attaching to the root; show() adds it later.
        mView = mLayoutInflater.inflate(R.layout.dialog_text_sticker, mRootView, false);
        mPreviewDialogTextSticker = (TextPreviewView) mView.findViewById(R.id.preview_dialog_text_sticker);
        mEdtDialogTextSticker = (EditText) mView.findViewById(R.id.edt_dialog_text_sticker);
        mImgDialogTextStickerClear = (ImageView) mView.findViewById(R.id.img_dialog_text_sticker_clear);
        mImgDialogTextStickerSave = (ImageView) mView.findViewById(R.id.img_dialog_text_sticker_save);
        mLlDialogTextStickerTitle = (LinearLayout) mView.findViewById(R.id.ll_dialog_text_sticker_title);
        mTvDialogTextStyle = (TextView) mView.findViewById(R.id.tv_dialog_text_style);
        mTvDialogTextTitleShadow = (TextView) mView.findViewById(R.id.tv_dialog_text_title_shadow);
        mTvDialogTextTypeface = (TextView) mView.findViewById(R.id.tv_dialog_text_typeface);
        mRlDialogTextStyle = (RelativeLayout) mView.findViewById(R.id.rl_dialog_text_style);
        mTvDialogTextColor = (TextView) mView.findViewById(R.id.tv_dialog_text_color);
        mRecylcerDialogTextColor = (RecyclerView) mView.findViewById(R.id.recylcer_dialog_text_color);
        mTvDialogTextColorMore = (TextView) mView.findViewById(R.id.tv_dialog_text_color_more);
        mTvDialogTextTransparence = (TextView) mView.findViewById(R.id.tv_dialog_text_transparence);
        mSbDialogTextTransparence = (SeekBar) mView.findViewById(R.id.sb_dialog_text_transparence);
        mTvDialogTextShadow = (TextView) mView.findViewById(R.id.tv_dialog_text_shadow);
        mTvDialogTextCenter = (TextView) mView.findViewById(R.id.tv_dialog_text_center);
        mTvDialogTextBold = (TextView) mView.findViewById(R.id.tv_dialog_text_bold);
        mRecyclerDialogTextTypeface = (RecyclerView) mView.findViewById(R.id.recycler_dialog_text_typeface);
        mLlDialogTextShadow = (LinearLayout) mView.findViewById(R.id.ll_dialog_text_shadow);
        mTvDialogTextShadowRadius = (TextView) mView.findViewById(R.id.tv_dialog_text_shadowRadius);
        mSbDialogTextShadowRadius = (SeekBar) mView.findViewById(R.id.sb_dialog_text_shadowRadius);

        // The style tab starts selected, matching the panel shown by default.
        mTvDialogTextStyle.setSelected(true);
    }



    protected void initData() {
        // Colour list, then typeface adapter, then the font list; the last step also requests the
        // server fonts.
        initColorList();
        initTypefaceList();
        loadLocalTypefaces(true);
    }

    private void loadServerTypefaces() {
        Map<String, String> params = new HashMap<>();
        // The current time in milliseconds goes in the ms parameter, so each request carries a
        // different value.
        params.put("ms", System.currentTimeMillis() + "");
        HttpUtils.getInstance().get("https://api.example/picture-edit/font/list",
                params,new ResponseCallback<TTFBean>() {
                    // Only the success path is handled: the result is cached and merged into the
                    // local list.
                    @Override
                    public void onSuccessExecute(TTFBean result) {
                        mNetTTFData = result.getData();
                        addServerTypefaces();
                    }
                });
    }

    // Appends the server fonts whose names are not already in the local list
    private void addServerTypefaces() {
        // The cache stays null until the server request succeeds; a local reload before then adds
        // no server fonts.
        if(mNetTTFData == null) return;

        for (TTFBean.DataBean netTTFData : mNetTTFData) {
            boolean exists=false;
            // Matching is by name only, so a server font with the same name as a local or bundled
            // one is not added.
            for (FontInfo ttfFile :mTextTypefaces) {
                if(ttfFile.name.equals(netTTFData.getName())){
                    exists  = true;
                }
            }

            if(exists)continue;
            FontInfo fontInfo = new FontInfo();
            fontInfo.name = netTTFData.getName();
            fontInfo.url = netTTFData.getPath();
            // Server entries get type 3 and state 1, with url taken from the server path and
            // source from the server image.
            fontInfo.type = 3;
            fontInfo.source = netTTFData.getImage();
            fontInfo.state = 1;
            mTextTypefaces.add(fontInfo);
        }

        // Handing the updated list back to the adapter refreshes the typeface list.
        mTextStickerTypefaceAdapter.setTypefaces(mTextTypefaces);
    }

    private void loadLocalTypefaces(boolean needLoadNet) {
        // The list is cleared first, so each reload rebuilds the default, asset, local-file and
        // server entries from scratch.
        mTextTypefaces.clear();
        // The default entry has type 2 and no file path, and always sits at index 0.
        FontInfo fontInfo = new FontInfo();
        fontInfo.type = 2;
        fontInfo.name = "默认";
        mTextTypefaces.add(fontInfo);
        try {
            String[] fileNames = mContext.getAssets().list("fonts");
            // A null asset listing is treated as an empty folder.
            fileNames = (null == fileNames) ? new String[]{} : fileNames;
            for (String fileName : fileNames) {
                fontInfo = new FontInfo();
                // The name before the first dot becomes the font name and the part after it the
                // extension. The .jpg files are previews, not fonts; for example Abc.ttf gives
                // name Abc, filePath fonts/Abc.ttf and preview source fonts/Abc.jpg.
                String[] strings = fileName.split("\\.");
                if ("jpg".equalsIgnoreCase(strings[1])) continue;
                fontInfo.name = strings[0];
                fontInfo.filePath = "fonts/" + fileName;
                fontInfo.source = "fonts/" + strings[0] + ".jpg";
                fontInfo.type = 1;
                mTextTypefaces.add(fontInfo);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        List<String> list=new ArrayList<>();
        // Fonts saved in the font subfolder of the app's external files directory get type 0 and
        // keep their absolute path.
        String s = mContext.getExternalFilesDir("").getAbsolutePath() + "/font";
        File file = new File(s);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File file2 : files) {
                    String fileName = file2.getName();
                    String[] strings = fileName.split("\\.");
                    fontInfo = new FontInfo();
                    // Names with no dot or an empty base are skipped; for example, abc splits to
                    // one part and .ttf splits to an empty first part.
                    if (strings == null || strings.length <= 1 || TextUtils.isEmpty(strings[0])) {
                        continue;
                    }
                    list.add(strings[0]);
                    fontInfo.name = strings[0];
                    fontInfo.filePath = file2.getAbsolutePath();
                    fontInfo.type = 0;
                    // Source is the file's folder plus its name without the extension.
                    fontInfo.source = file2.getParent() + "/" + strings[0];
                    mTextTypefaces.add(fontInfo);
                }
            }
        }

        mTextStickerTypefaceAdapter.setTypefaces(mTextTypefaces);
        // At startup the server list is fetched; on a reload the cached server list is merged
        // again without a request.
        if(needLoadNet){
            loadServerTypefaces();
        }else{
            addServerTypefaces();
        }


    }

    private void initTypefaceList() {
        // The adapter receives this same mTextTypefaces list instance.
        mTextStickerTypefaceAdapter = new TextStickerTypefaceAdapter(mContext, mTextTypefaces);
        mTextStickerTypefaceAdapter.setOnTypefaceChangeListener(new TextStickerTypefaceAdapter.OnTypefaceChangeListener() {
            @Override
            public void change(FontInfo fontInfo) {
                // A picked typeface goes straight into the bean being edited.
                mTextStickerOptionBean.setFont(fontInfo);
            }
        });
        mRecyclerDialogTextTypeface.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerDialogTextTypeface.setAdapter(mTextStickerTypefaceAdapter);
    }

    private void initColorList() {
        // Ten preset colours for the horizontal colour row; the more button opens a full picker.
        int[] colors = {
                Color.BLACK, Color.DKGRAY, Color.GRAY, Color.LTGRAY,
                Color.RED, Color.GREEN,
                Color.BLUE, Color.YELLOW, Color.CYAN,
                Color.MAGENTA,

        };
        mTextStickerColorAdapter = new TextStickerColorAdapter(colors, mContext);
        mTextStickerColorAdapter.setOnColorClickListener(new TextStickerColorAdapter.OnColorClickListener() {
            @Override
            public void click(int color) {
                // Text and hint colour are both set, so the field shows the chosen colour even
                // while it is empty.
                mEdtDialogTextSticker.setTextColor(color);
                mEdtDialogTextSticker.setHintTextColor(color);
                mTextStickerOptionBean.setTextColor(color);
            }
        });
        mRecylcerDialogTextColor.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRecylcerDialogTextColor.setAdapter(mTextStickerColorAdapter);
    }

    private void setListener() {
        mTvDialogTextStyle.setOnClickListener(this);
        mTvDialogTextTypeface.setOnClickListener(this);
        mImgDialogTextStickerClear.setOnClickListener(this);
        mTvDialogTextColorMore.setOnClickListener(this);
        mTvDialogTextShadow.setOnClickListener(this);
        mTvDialogTextTitleShadow.setOnClickListener(this);
        mTvDialogTextBold.setOnClickListener(this);
        mImgDialogTextStickerSave.setOnClickListener(this);
        mTvDialogTextCenter.setOnClickListener(this);

        // Only afterTextChanged is used. It checks for null because the bean is null before the
        // first generate or reset and after each save.
        mEdtDialogTextSticker.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (mTextStickerOptionBean != null) {
                    mTextStickerOptionBean.setText(text);
                }
            }
        });
        // Both seek bars share onProgressChanged, which tells them apart by id.
        mSbDialogTextTransparence.setOnSeekBarChangeListener(this);
        mSbDialogTextShadowRadius.setOnSeekBarChangeListener(this);
    }

    private void changeTab(TextView v) {
        // Every child of the title row is cast to TextView. The chosen tab is drawn bold at 18sp
        // and the others plain at 16sp.
        for (int i = 0; i < mLlDialogTextStickerTitle.getChildCount(); i++) {
            TextView view = (TextView) mLlDialogTextStickerTitle.getChildAt(i);
            if (view == v) {
                view.setSelected(true);
                view.setTextSize(18);
                view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                view.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                view.setTextSize(16);
                view.setSelected(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_text_style:
                changeTab(mTvDialogTextStyle);
                mRlDialogTextStyle.setVisibility(View.VISIBLE);
                mRecyclerDialogTextTypeface.setVisibility(View.GONE);
                mLlDialogTextShadow.setVisibility(View.GONE);
                break;
            case R.id.tv_dialog_text_typeface:
                changeTab(mTvDialogTextTypeface);
                mRlDialogTextStyle.setVisibility(View.GONE);
                mRecyclerDialogTextTypeface.setVisibility(View.VISIBLE);
                mLlDialogTextShadow.setVisibility(View.GONE);
                break;
            case R.id.img_dialog_text_sticker_clear:
                // Through the text watcher, clearing also empties the bean's text.
                mEdtDialogTextSticker.setText("");
                break;
            case R.id.tv_dialog_text_color_more:
                ColorPickerDialog colorPickerDialog = new ColorPickerDialog(mContext);
                // The picker writes the colour the same way as the preset row: field, hint and
                // bean.
                colorPickerDialog.setListener(1, new ColorPickerDialog.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int dialogId, int color) {
                        mEdtDialogTextSticker.setTextColor(color);
                        mEdtDialogTextSticker.setHintTextColor(color);
                        mTextStickerOptionBean.setTextColor(color);
                    }
                });
                colorPickerDialog.show();
                break;
            case R.id.tv_dialog_text_title_shadow:
                changeTab(mTvDialogTextTitleShadow);
                mLlDialogTextShadow.setVisibility(View.VISIBLE);
                mRlDialogTextStyle.setVisibility(View.GONE);
                mRecyclerDialogTextTypeface.setVisibility(View.GONE);
                break;
            case R.id.tv_dialog_text_bold:
                // Toggles the selected state and copies the new state into the bean.
                mTvDialogTextBold.setSelected(!mTvDialogTextBold.isSelected());
                mTextStickerOptionBean.setBold(mTvDialogTextBold.isSelected());
                break;
            case R.id.tv_dialog_text_center:
                // The cycle runs centre, left, right, then back to centre, setting alignment 1, 2
                // and 0 in turn. Any label other than centre or left falls through to centre.
                String string = mTvDialogTextCenter.getText().toString();
                if ("居中".equals(string)) {
                    mTvDialogTextCenter.setText("居左");
                    mTextStickerOptionBean.setAlignment(1);
                } else if ("居左".equals(string)) {
                    mTvDialogTextCenter.setText("居右");
                    mTextStickerOptionBean.setAlignment(2);
                } else {
                    mTvDialogTextCenter.setText("居中");
                    mTextStickerOptionBean.setAlignment(0);
                }
                break;
            case R.id.img_dialog_text_sticker_save:
                String text = mEdtDialogTextSticker.getText().toString();
                // With no text, the panel just hides, and the listener is not called.
                if (TextUtils.isEmpty(text)) {
                    hide();
                    return;
                }
                if (currentMode == GENERATE) {
                    // In generate mode the bean is handed over with the final text. In update mode
                    // the bean from reset already holds every edit, so update() only signals the
                    // change.
                    mTextStickerOptionBean.setText(text);
                    mOnTextOptionChangeListener.generate(mTextStickerOptionBean);
                } else {
                    mOnTextOptionChangeListener.update();

                }
                // Dropping the reference means the next edit needs generate() or reset().
                mTextStickerOptionBean = null;
                hide();
                break;

        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The operate extra defaults to 0. Only value 110 reloads the local fonts, and that reload
        // merges the cached server fonts again without a new request.
        int operate = data.getIntExtra("operate", 0);
        if(operate == 110){
            loadLocalTypefaces(false);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so setProgress calls in generate and reset also write into the
        // bean.
        switch (seekBar.getId()) {
            case R.id.sb_dialog_text_transparence:
                // Transparency is stored as the raw progress value, the same value reset() feeds
                // back into the bar.
                mTextStickerOptionBean.setTransparency(progress);
                break;
            case R.id.sb_dialog_text_shadowRadius:
                // For example, progress 15 gives shadow radius 1.5f.
                mTextStickerOptionBean.setShadowRadius(progress / 10.0F);
                break;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public void setOnTextOptionChangeListener(OnTextOptionChangeListener onTextOptionChangeListener) {
        // Save calls this listener without a null check, while show and hide check it first.
        this.mOnTextOptionChangeListener = onTextOptionChangeListener;
    }

    private Bitmap getViewBitmap() {
        // Returns the preview's drawing cache, a bitmap of what the preview currently renders.
        mPreviewDialogTextSticker.setDrawingCacheEnabled(true);
        mPreviewDialogTextSticker.buildDrawingCache();
        return mPreviewDialogTextSticker.getDrawingCache();
    }

    /**
     * show() and hide() on this panel call the listener's show and hide. generate receives a new
     * TextAttributes, while update signals that the object passed to reset was changed in place.
     */
    public interface OnTextOptionChangeListener extends ImageEditHelper {
        void generate(TextAttributes textAttr);
        void update();
    }
}

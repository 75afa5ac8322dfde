/*
 * Lists the available fonts for text stickers plus one trailing row that opens a font search
 * screen for a result. Each font row shows its name, a selection mark, a preview image chosen by
 * FontInfo.type and a download icon chosen by FontInfo.state. Tapping a font that is not yet
 * downloaded starts a FontDownloadTask, whose result turns the entry into a file font and rebinds
 * its row. Tapping any other font selects it, loads its Typeface on first use and reports it to
 * the change listener. Selection is kept by object identity, with at most one FontInfo object
 * flagged at a time.
 */
package com.brivaza.imageeditor.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.download.FontDownloadTask;
import com.brivaza.imageeditor.modules.edit.ImageEditController;
import com.brivaza.imageeditor.ui.activities.TypefaceWebActivity;
import com.valdano.library.util.BitmapUtils;
import com.xinlan.imageeditlibrary.dragon.FontInfo;

import java.io.File;
import java.util.List;

public class TextStickerTypefaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference; the selection flag, state, type, paths and the cached bitmap and typeface
     * are written straight into these objects, and setTypefaces swaps the whole list.
     */
    private List<FontInfo> typefaces;//输入的字体信息
    private Context context;
    private LayoutInflater inflater;
    private OnTypefaceChangeListener listener;//字体变化的监听

    public TextStickerTypefaceAdapter(Context context, List<FontInfo> typefaces) {
        this.context = context;
        this.typefaces = typefaces;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 设置选取的字体
     *
     * @param fontInfo
     */
    private void selectTypeface(FontInfo fontInfo) {
        //保证selected字段的唯一性
        for (FontInfo info : typefaces) {
            // Comparison is by reference, so a FontInfo that has the same content but is a
            // different object leaves every entry unselected.
            if (info == fontInfo) {
                info.selected = true;
            } else {
                info.selected = false;
            }
        }
        //设置字体
        if (fontInfo.typeface == null) {//typeface为空的话则根据type的类型动态加载
            // The Typeface is created once and cached on the FontInfo, and later selections reuse
            // it. A type other than 0 or 1 with no typeface leaves it null, and that null is still
            // passed to the listener.
            if (fontInfo.type == 0) {
                fontInfo.typeface = Typeface.createFromFile(
                        new File(fontInfo.filePath)
                );
            } else if (fontInfo.type == 1) {
                fontInfo.typeface = Typeface.createFromAsset(context.getAssets(), fontInfo.filePath);
            }
        }
        notifyDataSetChanged();
        // There is no null check here, so the change listener must be set before a downloaded font
        // can be tapped.
        listener.change(fontInfo);
    }

    @Override
    public int getItemCount() {
        // One extra row holds the 'more' entry, so an empty font list still shows that row; with 4
        // fonts the count is 5.
        return typefaces.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position gets type 1. With 4 fonts, positions 0 to 3 are font rows (0) and
        // position 4 is the 'more' row (1). onCreateViewHolder and onBindViewHolder rely on these
        // same two values to pick and cast holders.
        if (position < getItemCount() - 1) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            bindTypefaceHolder((TextStickerTypefaceHolder) holder, position);
        } else {
           bindMoreHolder((TextTypefaceMoreHolder) holder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new TextStickerTypefaceHolder(inflater.inflate(R.layout.item_dialog_text_sticker_typeface , parent , false));
        } else {
            return new TextTypefaceMoreHolder(inflater.inflate(R.layout.item_text_typeface_more , parent , false));
        }
    }

    public void setOnTypefaceChangeListener(OnTypefaceChangeListener listener) {
        this.listener = listener;
    }

    public class TextStickerTypefaceHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView directiveView;
        private ImageView previewView;
        private ImageView downloadView;
        private RelativeLayout rootLayout;

        public TextStickerTypefaceHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_item_text_sticker_typeface_name);
            directiveView = itemView.findViewById(R.id.img_item_text_sticker_typeface_directive);
            previewView = itemView.findViewById(R.id.img_item_text_sticker_typeface_preview);
            rootLayout = itemView.findViewById(R.id.rl_item_text_sticker_typeface);
            downloadView = itemView.findViewById(R.id.img_item_text_sticker_typeface_download);
        }
    }

    public class TextTypefaceMoreHolder extends RecyclerView.ViewHolder{
        private TextView labelView;

        public TextTypefaceMoreHolder(@NonNull View itemView) {
            super(itemView);
           labelView = itemView.findViewById(R.id.tv_item_text_typeface_more);
        }
    }

    public interface OnTypefaceChangeListener {
        void change(FontInfo fontInfo);
    }

    /**
     * 设置字体列表
     * @param typefaces
     */
    public void setTypefaces(List<FontInfo> typefaces){
        this.typefaces = typefaces;
        notifyDataSetChanged();
    }

    /**
     * 绑定更多View
     * @param holder
     * @param position
     */
    private void bindMoreHolder(TextTypefaceMoreHolder holder, int position){
        // The context must be an Activity or this cast throws. The hosting activity has to match
        // REQUEST_CODE_TEXT_STICKER in onActivityResult.
        holder.labelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到查找字体界面
                ((Activity) context).startActivityForResult(new Intent(context , TypefaceWebActivity.class) , ImageEditController.REQUEST_CODE_TEXT_STICKER);
            }
        });
    }

    /**
     * 设置字体View
     * @param holder
     * @param position
     */
    private void bindTypefaceHolder(final TextStickerTypefaceHolder holder, final int position){
        final FontInfo font = typefaces.get(position);
        holder.nameView.setText(font.name);
        //字体前面的选中标记
        if (font.selected) {
            holder.directiveView.setVisibility(View.VISIBLE);
        } else {
            holder.directiveView.setVisibility(View.INVISIBLE);
        }
        //字体样式示例照
        String sampleString = font.source + "~~~~~";
        //type：0 文件，1 assets，3 由Glide加载
        if (font.type == 0) {
            holder.previewView.setVisibility(View.VISIBLE);
            // Preview bitmaps for file and asset fonts are decoded once and cached in font.bitmap,
            // so a new source is shown only while bitmap is still null. Glide-loaded previews
            // (type 3) are not cached here.
            if (font.bitmap == null)
                font.bitmap = BitmapUtils.loadBitmapFromFile(font.source);
            holder.previewView.setImageBitmap(font.bitmap);
        } else if (font.type == 1) {
            holder.previewView.setVisibility(View.VISIBLE);
            if (font.bitmap == null)
                font.bitmap = BitmapUtils.loadAssetBitmap(context, font.source);
            holder.previewView.setImageBitmap(font.bitmap);
        } else if (font.type == 3) {
            holder.previewView.setVisibility(View.VISIBLE);
            Glide.with(context).load(font.source).into(holder.previewView);
        } else {
            holder.previewView.setVisibility(View.INVISIBLE);
        }
        //下载状态图标
        if (font.state == 1) {
            //未下载
            holder.downloadView.setVisibility(View.VISIBLE);
            holder.downloadView.setBackgroundResource(R.drawable.icon_typeface_download);
        } else if (font.state == 0) {
            //已下载
            holder.downloadView.setVisibility(View.INVISIBLE);
        } else if (font.state == 2) {
            //下载中
            holder.downloadView.setVisibility(View.VISIBLE);
            holder.downloadView.setBackgroundResource(R.drawable.icon_typeface_downloading);
        }
        //点击事件
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //未下载则开始下载，否则选中该字体
                if (font.state == 1) {
                    // State is set to 2 before the task starts, so a further tap no longer starts
                    // another download, and any rebind before the result keeps the downloading
                    // icon.
                    holder.downloadView.setBackgroundResource(R.drawable.icon_typeface_downloading);
                    font.state = 2;
                    downloadTypeface(font, holder, position);
                } else {
                    selectTypeface(font);
                }
            }
        });
    }

    /**
     * 下载字体
     */
    private void downloadTypeface(final FontInfo fontInfo , final TextStickerTypefaceHolder holder , final int position) {
        // Downloads go under the app's external files directory; a font named Serif goes to
        // <external files>/font/Serif.ttf. The task hands back the final font and preview paths.
        String fontPath = context.getExternalFilesDir("").getAbsolutePath() + "/font/" + fontInfo.name + ".ttf";
        FontDownloadTask task = new FontDownloadTask(fontInfo.url, fontPath, context);
        task.setListener(new FontDownloadTask.Listener() {
            @Override
            public void onResult(Boolean success, String fontPath, String previewPath) {
                if (success) {
                    // A holder recycled for another font meanwhile keeps that font's icon.
                    if (holder.getAdapterPosition() == position) {
                        holder.downloadView.setBackground(context.getResources().getDrawable(R.drawable.icon_typeface_downloaded));
                    }
                    // On success the entry becomes a file font (type 0, state 0) with the
                    // downloaded preview as its source. notifyItemChanged then rebinds the row,
                    // which decodes that preview from file if no bitmap was cached, and a later
                    // tap selects the font and creates its Typeface from filePath.
                    fontInfo.type = 0;
                    fontInfo.filePath = fontPath;
                    fontInfo.source = previewPath;
                    fontInfo.state = 0;
                    notifyItemChanged(position);
                } else {
                    // A failed download leaves the font to be downloaded by another tap.
                    fontInfo.state = 1;
                    notifyItemChanged(position);
                }
            }
        });
        task.execute();
    }

    /**
     * 给预设的字体打上选择的标记
     */
    public void setSelectedTypeface(FontInfo fontInfo) {
        // Unlike selectTypeface, this only moves the mark: it neither loads a Typeface nor calls
        // the listener, so it can preset the selection without a change event. A null argument
        // leaves the current flags untouched.
        if (fontInfo == null) {
            return;
        }
        //保证selected字段的唯一性
        for (FontInfo info : typefaces) {
            if (info == fontInfo) {
                info.selected = true;
            } else {
                info.selected = false;
            }
        }
        notifyDataSetChanged();
    }
}

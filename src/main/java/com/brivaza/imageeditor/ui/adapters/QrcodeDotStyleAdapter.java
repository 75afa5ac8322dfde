/*
 * Lists QR code dot styles, one row per file in the qrcodedots asset folder, in the order the
 * asset listing returns them. Each bind decodes its file into a bitmap and shows it. A tap hands
 * that same bitmap to the listener, except on row 0, which reports null.
 */
package com.brivaza.imageeditor.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaza.imageeditor.R;
import com.valdano.library.util.BitmapUtils;

import java.io.IOException;

/**
 * 二维码点样式的Adapter
 **/
public class QrcodeDotStyleAdapter extends RecyclerView.Adapter<QrcodeDotStyleAdapter.QrcodeDotStyleHolder> {

    /**
     * Stays null when listing the folder throws, which gives zero rows.
     */
    private String[] assetNames;//asset 样式的名称
    private Context context;
    private LayoutInflater inflater;
    private OnDotStyleSelectListener listener;

    public QrcodeDotStyleAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            assetNames = context.getAssets().list("qrcodedots");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return assetNames == null ? 0 : assetNames.length;
    }

    public void setOnDotStyleClickListener(OnDotStyleSelectListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public QrcodeDotStyleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QrcodeDotStyleHolder(inflater.inflate(R.layout.item_qrcode_dot_style, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull QrcodeDotStyleHolder holder, final int position) {
        // Decoded again on every bind; the bitmap sent on tap is the one decoded here.
        final Bitmap dotBitmap = BitmapUtils.loadAssetBitmap(context, "qrcodedots/" + assetNames[position]);
        holder.thumbnail.setImageBitmap(dotBitmap);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first listed asset is still displayed, but a tap on it reports null instead
                // of its bitmap.
                if (position == 0)
                    listener.onDotSelected(null);
                else
                    listener.onDotSelected(dotBitmap);
            }
        });
    }



    public class QrcodeDotStyleHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;

        public QrcodeDotStyleHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.img_item_qrcode_dot_style);
        }
    }


    /**
     * dot is null when the first row is tapped; otherwise it is that row's decoded asset bitmap.
     */
    public interface OnDotStyleSelectListener{
        void onDotSelected(Bitmap dot);
    }
}

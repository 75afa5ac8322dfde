/*
 * Shows QR code position-marker shapes from one of two asset folders, detect-inner or
 * detect-outer, chosen by the constructor flag. The row count is the number of entries listed in
 * that folder. Each row, however, decodes the file named detect-N.png for its position N, so the
 * folder is expected to hold detect-0.png through detect-(count-1).png. A tap reports the row
 * position to the listener.
 */
package com.brivaza.imageeditor.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaza.imageeditor.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * 二维码定位点的编辑
 **/
public class QrcodeDetectShapeAdapter extends RecyclerView.Adapter<QrcodeDetectShapeAdapter.QrCodeDetectStyleHolder> {

    private String[] assetNames;
    private Context context;
    private LayoutInflater inflater;
    private OnDetectShapeClickListener listener;
    /**
     * Set only when listing succeeds, together with assetNames.
     */
    private String assetFolder;

    public QrcodeDetectShapeAdapter(Context context, boolean isInner) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // If listing throws, assetNames stays null and the adapter shows no rows.
        if (isInner) {
            try {
                assetNames = this.context.getAssets().list("detect-inner");
                assetFolder = "detect-inner";
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                assetNames = this.context.getAssets().list("detect-outer");
                assetFolder = "detect-outer";
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return assetNames == null ? 0 : assetNames.length;
    }

    public void setOnShapeClickListener(OnDetectShapeClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public QrCodeDetectStyleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QrCodeDetectStyleHolder(inflater.inflate(R.layout.item_qrcode_detect_style, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull QrCodeDetectStyleHolder holder, final int position) {
        try {
            // The position picks the file by number, e.g. row 2 of the inner set opens
            // detect-inner/detect-2.png; the listed names themselves are not used.
            InputStream input = context.getAssets().open(assetFolder + "/detect-" + position + ".png");
            // Decoded on every bind, with no caching between binds.
            Bitmap shapeBitmap = BitmapFactory.decodeStream(input);
            input.close();
            holder.thumbnail.setImageBitmap(shapeBitmap);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(position);
                }
            });
        } catch (IOException e) {
            // When opening fails, this bind sets neither a new image nor a new click listener on
            // the row.
            e.printStackTrace();
        }
    }

    public class QrCodeDetectStyleHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;

        public QrCodeDetectStyleHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.img_item_qrcode_detect_style);
        }
    }

    /**
     * The position is the N in the tapped shape's detect-N.png file name.
     */
    public interface OnDetectShapeClickListener {
        void onClick(int position);
    }
}

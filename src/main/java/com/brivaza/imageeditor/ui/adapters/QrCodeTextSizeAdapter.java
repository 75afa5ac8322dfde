/*
 * Lists candidate QR code text sizes as tappable labels. Each row shows the number at its position
 * in the sizes list. Tapping the label, not the whole row, passes that same value as an int to the
 * listener registered with setOnSizeClickListener.
 */
package com.brivaza.imageeditor.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaza.imageeditor.R;

import java.util.List;

/**
 * 二维码文字大小的Adapter
 **/
public class QrCodeTextSizeAdapter extends RecyclerView.Adapter<QrCodeTextSizeAdapter.QrCodeTextSizeHolder> {

    /**
     * Sizes in display order, kept as given; null gives zero rows.
     */
    private List<Integer> sizes;
    private Context context;
    private LayoutInflater inflater;
    private OnTextSizeClickListener listener;

    public QrCodeTextSizeAdapter(List<Integer> sizes, Context context) {
        this.sizes = sizes;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return sizes == null ? 0 : sizes.size();
    }

    public void setOnSizeClickListener(OnTextSizeClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public QrCodeTextSizeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QrCodeTextSizeHolder(inflater.inflate(R.layout.item_qrcode_text_size, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull QrCodeTextSizeHolder holder, final int position) {
        // String.valueOf renders, e.g., 14 as "14".
        holder.label.setText(String.valueOf(sizes.get(position)));
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the list again at tap time, so the value reported is whatever the list
                // holds at this index when tapped. The listener has to be set before the first
                // tap.
                listener.onClick(sizes.get(position));
            }
        });
    }

    public class QrCodeTextSizeHolder extends RecyclerView.ViewHolder {

        private TextView label;

        public QrCodeTextSizeHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tv_item_qrcode_text_size);
        }
    }

    /**
     * Receives the tapped size as the plain number shown in the label.
     */
    public interface OnTextSizeClickListener {
        void onClick(int size);
    }
}

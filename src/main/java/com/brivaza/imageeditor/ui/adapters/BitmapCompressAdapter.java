/*
 * Lists compression type options as text rows and reports a tapped row by its position. The
 * caller's list is held as given; onBindViewHolder sets each row's text and a click handler that
 * forwards the bound position to the listener set through setOnItemClickListener.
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
import com.xinlan.imageeditlibrary.dragon.CompressTypeBean;

import java.util.List;

/**
 * 图片压缩方式选择
 */
public class BitmapCompressAdapter extends RecyclerView.Adapter<BitmapCompressAdapter.BitmapCompressHolder> {

    private LayoutInflater inflater;
    /**
     * Held by reference, so later changes to the caller's list show only after a notify call.
     */
    private List<CompressTypeBean> items;
    private Context context;
    private OnItemClickListener itemClickListener;

    public BitmapCompressAdapter(Context context, List<CompressTypeBean> items){
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public BitmapCompressHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BitmapCompressHolder(inflater.inflate(R.layout.item_image_compress_type,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull BitmapCompressHolder holder, final int position) {
        // The click handler sits on the title text view, so only taps on the text report a choice.
        holder.titleView.setText(items.get(position).getType());
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is the one captured when the row was bound.
                itemClickListener.onItemClick(position);
            }
        });
    }

    public class BitmapCompressHolder extends RecyclerView.ViewHolder{

        private TextView titleView;

        public BitmapCompressHolder(@NonNull View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_item_image_compress_type);
        }
    }


    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}

/*
 * Shows past edited images as rows with a thumbnail, an operation label, a date and a delete
 * button. Thumbnails load through Glide with rounded corners and one drawable for both loading and
 * failure. Opening checks that the file still exists before passing its path on; deleting passes
 * the row position to the listener and then redraws from the list as it stands afterwards.
 */
package com.brivaza.imageeditor.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.bean.ImageTable;
import com.brivaza.imageeditor.util.RoundedCornersTransform;

import java.io.File;
import java.util.List;

/**
 * 编辑历史图片的适配器
 */
public class EditHistoryAdapter extends RecyclerView.Adapter<EditHistoryAdapter.EditHistoryHolder> {

    private LayoutInflater inflater;
    private List<ImageTable> historyList;
    private Context context;
    private OnHistoryClickListener historyClickListener;

    public EditHistoryAdapter(Context context,List<ImageTable> historyList){
        this.context = context;
        this.historyList = historyList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return historyList == null?0:historyList.size();
    }

    public void setOnHistoryClickListener(OnHistoryClickListener listener){
        this.historyClickListener = listener;
    }

    @NonNull
    @Override
    public EditHistoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EditHistoryHolder(inflater.inflate(R.layout.item_edit_history,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull EditHistoryHolder holder, final int position) {
        final ImageTable table = historyList.get(position);
        final String path = table.getImagePath();
        holder.dateText.setText(table.getDate());
        // Types 0, 1 and 2 map to the image editing, collage and QR code labels; any other value
        // sets no text here.
        switch(table.getOperateType()){
            case 0:
                holder.typeText.setText("图片编辑");
                break;
            case 1:
                holder.typeText.setText("拼图");
                break;
            case 2:
                holder.typeText.setText("二维码");
                break;
        }
        // Decoding at 320x320 keeps thumbnails small, and the error drawable matches the
        // placeholder, so a missing file still shows the placeholder.
        RequestOptions options = new RequestOptions()
                .override(320,320)
                .placeholder(R.drawable.icon_edit_history_holder)
                .error(R.drawable.icon_edit_history_holder)
                .transform(new RoundedCornersTransform(context, 4));
        Glide.with(context).load(path).apply(options).into(holder.imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Existence is checked on each tap because the file can be removed after the row
                // was bound; a missing file gives a toast and the listener is not called.
                File file = new File(path);
                if(file.exists()){
                    if(historyClickListener != null){
                        historyClickListener.onOpen(path);
                    }
                }else{
                    Toast.makeText(context,"图片已删除",Toast.LENGTH_SHORT).show();
                }

            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(historyClickListener != null){
                    historyClickListener.onDelete(position);
                }
                // Runs after the listener returns, so any removal it made shows in the redrawn
                // list.
                notifyDataSetChanged();
            }
        });
    }

    public class EditHistoryHolder extends RecyclerView.ViewHolder{

        private ImageView imageView;
        private TextView typeText;
        private TextView dateText;
        private ImageView deleteButton;

        public EditHistoryHolder(@NonNull View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img_item_edit_history);
            typeText = (TextView) itemView.findViewById(R.id.tv_item_edit_history_type);
            dateText = (TextView) itemView.findViewById(R.id.tv_item_edit_history_date);
            deleteButton = (ImageView) itemView.findViewById(R.id.img_item_edit_history_delete);
        }
    }


    public interface OnHistoryClickListener{
        void onDelete(int position);
        void onOpen(String imagePath);
    }
}

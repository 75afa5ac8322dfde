/*
 * Shows the recently used filters, one row per FilterTable record, as rounded thumbnails.
 * Thumbnails share the <external files>/filters/NAME.png cache with the full filter list. A
 * missing file is generated by a FilterSaveTask on this adapter's three-thread pool, built from
 * the FilterEnum whose name matches the record's name ignoring case. So setFilters must supply
 * that enum array before any row with a missing thumbnail is bound. setTables swaps the record
 * list and redraws, and a tap reports the record's filter name rather than a position.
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

import com.bumptech.glide.request.RequestOptions;
import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.download.FilterSaveTask;
import com.brivaza.imageeditor.modules.filter.FilterItemGenerator;
import com.brivaza.imageeditor.modules.filter.FilterTable;
import com.brivaza.imageeditor.util.RoundedCornersTransform;
import com.valdano.library.util.BitmapUtils;
import com.valdano.library.util.ImageLoader;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 最近使用过的滤镜
 **/
public class FilterRecentlyAdapter extends RecyclerView.Adapter<FilterRecentlyAdapter.FilterRecentlyHolder> {

    /**
     * Records shown in list order; setTables replaces the whole list, and a null list gives zero
     * rows.
     */
    private List<FilterTable> tables;
    private Context context;
    private LayoutInflater inflater;
    private OnRecentClickListener clickListener;
    private Bitmap placeholderBitmap;//滤镜缩略图占位
    private ExecutorService executor;//生成滤镜缩略图线程池
    /**
     * Lookup array that maps record names to generator filters; it is set through setFilters, not
     * the constructor.
     */
    private FilterItemGenerator.FilterEnum[] filters;

    public FilterRecentlyAdapter(Context context, List<FilterTable> tables) {
        this.context = context;
        this.tables = tables;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Idle threads end, so a dropped adapter leaves none.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(3, 3, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
        placeholderBitmap = BitmapUtils.loadAssetBitmap(this.context, "icon_filter.png");
    }

    @Override
    public int getItemCount() {
        return tables == null ? 0 : tables.size();
    }

    public void setOnItemClickListener(OnRecentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public FilterRecentlyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FilterRecentlyHolder(inflater.inflate(R.layout.item_filter_recently, parent, false));
    }


    /**
     * Does not redraw; only rows bound after this call use the new array.
     */
    public void setFilters(FilterItemGenerator.FilterEnum[] filters) {
        this.filters = filters;
    }

    /**
     * Replaces the list reference, then rebinds every row.
     */
    public void setTables(List<FilterTable> datas) {
        this.tables = datas;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final FilterRecentlyHolder holder, final int position) {
        final FilterTable table = this.tables.get(position);
        //缩略图路径
        String savePath = context.getExternalFilesDir("").getAbsolutePath() + "/filters/" + table.getFilterName() + ".png";
        File thumbFile = new File(savePath);

        if (thumbFile.exists()) {//缩略图文件存在，直接加载
            RequestOptions options = new RequestOptions().transform(
                    new RoundedCornersTransform(context, 4));
            ImageLoader.getInstance().loadImage(context, savePath, holder.thumbnail, options);
        } else {
            // Linear scan over all filters, comparing names case-insensitively, e.g. record name
            // "vivid" matches enum name "Vivid". If no name matches, no task starts and this bind
            // sets no thumbnail.
            for (FilterItemGenerator.FilterEnum filter : filters) {
                if (filter.getFilterName().equalsIgnoreCase(table.getFilterName())) {
                    FilterSaveTask saveTask = new FilterSaveTask(filter, savePath, thumbFile);
                    saveTask.executeOnExecutor(executor, placeholderBitmap);
                    saveTask.setListener(new FilterSaveTask.SaveCallback() {
                        @Override
                        public void onSaved(String savedPath) {
                            // A holder recycled for another entry (or a replaced list) meanwhile
                            // keeps that entry's thumbnail.
                            if (holder.getAdapterPosition() != position || tables.get(position) != table) {
                                return;
                            }
                            RequestOptions options = new RequestOptions().transform(
                                    new RoundedCornersTransform(context, 4));
                            ImageLoader.getInstance().loadImage(context,savedPath,holder.thumbnail, options);
                        }
                    });
                }
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the name from the record captured at bind time, not from whatever list is
                // current at tap time.
                clickListener.onClick(table.getFilterName());
            }
        });

    }


    /**
     * Holds only the thumbnail view, looked up once per inflated row.
     */
    public class FilterRecentlyHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;

        public FilterRecentlyHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.img_filter_recently);
        }
    }

    /**
     * Receives the filter name stored in the tapped record.
     */
    public interface OnRecentClickListener {
        void onClick(String filterName);
    }
}

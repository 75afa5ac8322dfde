/*
 * Lists every puzzle layout of one type as a preview with touch turned off. The constructor
 * fetches the layouts for the given type from PuzzleUtils once, and no method replaces them, so
 * the list is fixed for the adapter's life. Each row draws its layout with accent-colored inner
 * and outer lines. A tap reports the type together with the row's position, which indexes the list
 * PuzzleUtils returned.
 */
package com.brivaza.imageeditor.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.modules.puzzle.PuzzleLayout;
import com.brivaza.imageeditor.modules.puzzle.PuzzleUtils;
import com.brivaza.imageeditor.modules.puzzle.SquarePuzzleView;

import java.util.List;

/**
 * 拼图布局列表
 **/
public class PuzzleListAdapter extends RecyclerView.Adapter<PuzzleListAdapter.PuzzleListHolder> {

    private List<PuzzleLayout> layouts;
    private Context context;
    /**
     * Passed back unchanged in every selection callback.
     */
    private int puzzleType;//拼图类型
    private LayoutInflater inflater;
    private OnPuzzleSelectListener listener;

    public PuzzleListAdapter(Context context, int puzzleType) {
        this.context = context;
        this.puzzleType = puzzleType;
        // Fetched only here, so showing a different type needs a new adapter.
        layouts = PuzzleUtils.getPuzzleLayouts(puzzleType);
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return layouts == null ? 0 : layouts.size();
    }

    public void setOnPuzzleSelectListener(OnPuzzleSelectListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public PuzzleListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PuzzleListHolder(inflater.inflate(R.layout.item_puzzle_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PuzzleListHolder holder, final int position) {
        PuzzleLayout layout = layouts.get(position);
        holder.puzzleView.setNeedDrawLine(true);
        holder.puzzleView.setLineColor(context.getResources().getColor(R.color.colorAccent));
        holder.puzzleView.setNeedDrawOuterLine(true);
        holder.puzzleView.setTouchEnable(false);
        holder.puzzleView.setPuzzleLayout(layout);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener has to be set before the first tap.
                listener.onPuzzleSelected(puzzleType, position);
            }
        });
    }

    /**
     * Caches the preview view and border view of one inflated row.
     */
    public class PuzzleListHolder extends RecyclerView.ViewHolder {

        private SquarePuzzleView puzzleView;
        private View borderView;

        public PuzzleListHolder(@NonNull View itemView) {
            super(itemView);
            puzzleView = itemView.findViewById(R.id.puzzle_item_puzzle_list);
            borderView = itemView.findViewById(R.id.border_item_puzzle_list);
        }
    }

    public interface OnPuzzleSelectListener{
        void onPuzzleSelected(int puzzleType, int puzzlePosition);
    }
}

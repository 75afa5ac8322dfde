/*
 * Lists puzzle layouts as small SquarePuzzleView previews with touch turned off, and tracks one
 * selected index. The selected row's lines are drawn in #F5C539 and all others in #999999; the
 * selector view is hidden in both cases. Tapping another row maps its layout to a type and a theme
 * (type 0 for NumberSlantLayout, 1 for NumberStraightLayout), stores the new index, tells the
 * listener and redraws every row. setLayouts and setSelectedPosition each trigger a full redraw
 * too.
 */
package com.brivaza.imageeditor.ui.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.modules.puzzle.PuzzleLayout;
import com.brivaza.imageeditor.modules.puzzle.SquarePuzzleView;
import com.brivaza.imageeditor.modules.puzzle.template.slant.NumberSlantLayout;
import com.brivaza.imageeditor.modules.puzzle.template.straight.NumberStraightLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼图效果列表
 **/
public class PuzzleAdapter extends RecyclerView.Adapter<PuzzleAdapter.PuzzleViewHolder> {

    /**
     * Starts as an empty list rather than null; setLayouts may replace it with any list, and
     * getItemCount treats null as empty.
     */
    private List<PuzzleLayout> layouts = new ArrayList<>();
    /**
     * Index into layouts, defaulting to the first row. It is not range-checked, so an index past
     * the end simply matches no row.
     */
    private int selectedPosition = 0;
    private OnPuzzleThemeListener themeListener;

    @Override
    public int getItemCount() {
        return layouts == null ? 0 : layouts.size();
    }

    @NonNull
    @Override
    public PuzzleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_puzzle_easy_photos,
                parent, false);
        return new PuzzleViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull PuzzleViewHolder holder,final int position) {
        PuzzleLayout layout = layouts.get(position);
        // Only the line color differs between the selected row and the others.
        if (selectedPosition == position) {
            holder.selectorView.setVisibility(View.GONE);
            holder.puzzleView.setLineColor(Color.parseColor("#F5C539"));
        } else {
            holder.selectorView.setVisibility(View.GONE);
            holder.puzzleView.setLineColor(Color.parseColor("#999999"));
        }
        holder.puzzleView.setNeedDrawLine(true);
        holder.puzzleView.setNeedDrawOuterLine(true);
        holder.puzzleView.setTouchEnable(false);
        holder.puzzleView.setPuzzleLayout(layout);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected row does nothing. With no listener set, a tap also leaves
                // the selection unchanged, because the index is only stored inside the listener
                // check.
                if (selectedPosition == position) return;
                if (themeListener != null) {
                    int layoutType = 0;
                    int theme = 0;
                    // A layout of any other class keeps type 0 and theme 0.
                    if (layout instanceof NumberSlantLayout) {
                        layoutType = 0;
                        theme = ((NumberSlantLayout)layout).getTheme();
                    } else if (layout instanceof NumberStraightLayout) {
                        layoutType = 1;
                        theme = ((NumberStraightLayout) layout).getTheme();
                    }
                    selectedPosition = position;
                    themeListener.onThemeSelected(layoutType,theme);
                    // A full redraw recolors both the previously selected row and the new one.
                    notifyDataSetChanged();
                }
            }
        });
    }

    public void setLayouts(List<PuzzleLayout> layouts) {
        this.layouts = layouts;
        notifyDataSetChanged();
    }

    /**
     * 设置选中的位置
     */
    public void setSelectedPosition(int pos) {
        // Changes the highlight only; unlike a tap, it does not call the theme listener.
        this.selectedPosition = pos;
        notifyDataSetChanged();
    }

    public void setOnThemeListener(OnPuzzleThemeListener l) {
        this.themeListener = l;
    }

    public static class PuzzleViewHolder extends RecyclerView.ViewHolder {
        SquarePuzzleView puzzleView;
        View selectorView;

        public PuzzleViewHolder(View v) {
            super(v);
            puzzleView = v.findViewById(R.id.puzzle);
            selectorView = v.findViewById(R.id.m_selector);
        }
    }

    /**
     * type is 0 for a slant layout or 1 for a straight one, and themeIndex is that layout's
     * getTheme value.
     */
    public interface OnPuzzleThemeListener {
        void onThemeSelected(int type, int themeIndex);
    }
}

/*
 * Lets the user pick a collage template and returns the choice to the caller. Eight horizontal
 * lists show templates for 2 to 9 images. Tapping one finishes with RESULT_OK and an intent
 * holding is_random false plus puzzleCount and puzzlePosition, and the random button sets only
 * is_random true. The result intent is the one this screen was started with, so initData must have
 * run before any tap.
 */
package com.brivaza.imageeditor.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.ui.adapters.PuzzleListAdapter;
import com.valdano.library.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 拼图选择界面
 */
public class PuzzleListActivity extends BaseActivity {
    public static final int REQUEST_CODE = 1001;

    private RecyclerView recyclerTwo;
    private RecyclerView recyclerThree;
    private RecyclerView recyclerFour;
    private RecyclerView recyclerFive;
    private RecyclerView recyclerSix;
    private RecyclerView recyclerSeven;
    private RecyclerView recyclerEight;
    private RecyclerView recyclerNine;
    private ImageView randomButton;
    /**
     * The order of this list matters: index i holds the templates for i + 2 images.
     */
    private List<RecyclerView> recyclerViews = new ArrayList<>();

    /**
     * This is the launching intent itself, so extras the caller passed in come back along with the
     * choice.
     */
    private Intent resultIntent;

    private PuzzleListAdapter.OnPuzzleSelectListener itemListener;

    private ImageView returnButton;

    /**
     * One listener is shared by all eight adapters. This must run after the lists are found in
     * initView, or null views would be added.
     */
    private void setupLists() {

        itemListener = new PuzzleListAdapter.OnPuzzleSelectListener() {
            @Override
            public void onPuzzleSelected(int puzzleCount, int puzzlePosition) {
                // puzzlePosition is the index within that count's templates. PuzzleActivity uses
                // it to index PuzzleUtils.getPuzzleLayouts(puzzleCount).
                resultIntent.putExtra("is_random", false);
                resultIntent.putExtra("puzzleCount", puzzleCount);
                resultIntent.putExtra("puzzlePosition", puzzlePosition);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        };

        recyclerViews.add(recyclerTwo);
        recyclerViews.add(recyclerThree);
        recyclerViews.add(recyclerFour);
        recyclerViews.add(recyclerFive);
        recyclerViews.add(recyclerSix);
        recyclerViews.add(recyclerSeven);
        recyclerViews.add(recyclerEight);
        recyclerViews.add(recyclerNine);
        for (int i = 0; i < recyclerViews.size(); i++) {
            RecyclerView recyclerView = recyclerViews.get(i);
            // 第i个列表对应 i + 2 张图的模板
            PuzzleListAdapter adapter = new PuzzleListAdapter(context, i + 2);
            recyclerView.setLayoutManager(new LinearLayoutManager(context,
                    LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(adapter);
            adapter.setOnPuzzleSelectListener(itemListener);
        }
    }

    @Override
    public void initView() {
        setStatusBarColor(getResources().getColor(R.color.colorAccent));
        recyclerTwo = findViewById(R.id.recycler_activity_puzzle_list_two);
        recyclerThree = findViewById(R.id.recycler_activity_puzzle_list_three);
        recyclerFour = findViewById(R.id.recycler_activity_puzzle_list_four);
        recyclerFive = findViewById(R.id.recycler_activity_puzzle_list_five);
        recyclerSix = findViewById(R.id.recycler_activity_puzzle_list_six);
        recyclerSeven = findViewById(R.id.recycler_activity_puzzle_list_seven);
        recyclerEight = findViewById(R.id.recycler_activity_puzzle_list_eight);
        recyclerNine = findViewById(R.id.recycler_activity_puzzle_list_nine);
        randomButton = findViewById(R.id.img_activity_puzzle_list_random);
        returnButton = findViewById(R.id.img_activity_puzzle_list_return);
        setupLists();

        randomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Random mode sets no count or position. PuzzleActivity then uses up to 9 of the
                // passed images and picks a template at random.
                resultIntent.putExtra("is_random", true);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult hands the caller the default cancelled result.
                finish();
            }
        });
    }

    @Override
    public void initData() {
        resultIntent = getIntent();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_puzzle_list;
    }

    @Override
    public boolean useStatusBarPlaceholder() {
        return true;
    }
}

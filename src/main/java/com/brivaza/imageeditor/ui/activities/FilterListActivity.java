/*
 * Shows the available filters in a vertical list and returns the position of the tapped one to the
 * caller. initData builds the filter entries with FilterItemGenerator and wires the adapter's
 * click to set the result and finish. The return button only finishes.
 */
package com.brivaza.imageeditor.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.modules.filter.FilterItemGenerator;
import com.brivaza.imageeditor.ui.adapters.FilterListAdapter;
import com.valdano.library.base.BaseActivity;

/**
 * 滤境页面
 */
public class FilterListActivity extends BaseActivity {

    private ImageView returnButton;
    private RecyclerView filterList;

    @Override
    public void initView() {
        setStatusBarColor(getResources().getColor(R.color.colorAccent));
        filterList = (RecyclerView) findViewById(R.id.recycler_activity_filter_list);
        returnButton = (ImageView) findViewById(R.id.img_activity_filter_list_return);

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        FilterItemGenerator.FilterEnum[] filters = FilterItemGenerator.generate(activity);
        FilterListAdapter adapter = new FilterListAdapter(activity, filters);
        adapter.setOnItemClickListener(new FilterListAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                // Reuses the launching intent, so the result carries its original extras plus pos,
                // the index into the generated filter array.
                Intent intent = getIntent();
                intent.putExtra("pos", pos);
                // The caller reads pos along with RESULT_OK; closing with the return button sets
                // no result here.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        filterList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        filterList.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_filter_list;
    }

    @Override
    public boolean useStatusBarPlaceholder() {
        return true;
    }
}

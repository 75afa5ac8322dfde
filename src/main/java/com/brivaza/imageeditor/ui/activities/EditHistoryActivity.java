/*
 * Lists previously edited images stored in the local database, once storage permission is granted.
 * initData requests read and write access to external storage through RxPermissions. If access is
 * granted, loadHistory queries ImageDao and shows the records in a vertical RecyclerView; if not,
 * a toast asks for the permission and the screen closes. Opening an entry starts
 * ImageDetailActivity with its file path, and deleting one removes both the database row and the
 * list entry.
 */
package com.brivaza.imageeditor.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.bean.ImageTable;
import com.brivaza.imageeditor.db.ImageDao;
import com.brivaza.imageeditor.ui.adapters.EditHistoryAdapter;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valdano.library.base.BaseActivity;

import java.util.List;

import io.reactivex.functions.Consumer;

public class EditHistoryActivity extends BaseActivity {

    private RecyclerView historyList;

    private ImageView returnButton;
    private RelativeLayout noDataLayout;

    private void loadHistory() {
        // The DAO stays in scope for the delete callback below.
        final ImageDao imageDao = new ImageDao();
        // onDelete indexes into and removes from this list using the position the adapter reports.
        final List<ImageTable> listsImage = imageDao.getAllImages();

        // A null or empty result shows the no-data layout instead of the list.
        if (listsImage != null && listsImage.size() > 0) {

            noDataLayout.setVisibility(View.GONE);
            historyList.setVisibility(View.VISIBLE);
            final EditHistoryAdapter adapter = new EditHistoryAdapter(activity, listsImage);
            historyList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
            historyList.setAdapter(adapter);
            adapter.setOnHistoryClickListener(new EditHistoryAdapter.OnHistoryClickListener() {
                @Override
                public void onOpen(String filepath) {
                    Intent intent = new Intent(activity, ImageDetailActivity.class);
                    intent.putExtra("image_path", filepath);
                    startActivity(intent);
                }

                @Override
                public void onDelete(int pos) {
                    // Deletes the database row by the record's id before removing the entry at
                    // pos; when the last entry goes, the no-data layout replaces the list.
                    ImageTable table = listsImage.get(pos);
                    imageDao.deleteImage(table.getId());
                    listsImage.remove(pos);
                    if (listsImage.size() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        historyList.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            historyList.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.request
                (
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isGranted) throws Exception {
                        // RxPermissions emits true only when both permissions are granted, so any
                        // denial closes the screen.
                        if (isGranted) {
                            loadHistory();
                        } else {
                            Toast.makeText(activity, "请打开存储权限", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
    }

    @Override
    public void initView() {
        setStatusBarColor(getResources().getColor(R.color.colorAccent));
        returnButton = (ImageView) findViewById(R.id.img_activity_edit_history_return);
        historyList = (RecyclerView) findViewById(R.id.recycler_activity_edit_history);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_activity_edit_history_nodata);

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_history;
    }

    @Override
    public boolean useStatusBarPlaceholder() {
        return true;
    }
}

/*
 * Collage screen with eight horizontal lists of layouts for 2 through 9 images and a random
 * button. Choosing a layout or pressing random requests permissions, records the mode and layout
 * in fields, and starts a multi-image picker under one shared request code. onActivityResult turns
 * the selection into file paths and starts PuzzleActivity with those fields. Both flows share the
 * request code, so the fields set before picking are what tell them apart when the result arrives.
 */
package com.brivaza.imageeditor.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.functions.Consumer;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.ui.activities.PuzzleActivity;
import com.brivaza.imageeditor.ui.adapters.PuzzleListAdapter;
import com.brivaza.imageeditor.util.ImagePicker;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valdano.library.base.BaseFragment;
import com.valdano.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 拼图
 */
public class PuzzleFragment extends BaseFragment {

    /**
     * Shared by the random button and every layout list; randomMode tells the two apart.
     */
    private static final int REQUEST_PUZZLE_PICK = 1001;

    private ImageView randomButton;

    /**
     * One list per image count. Their order in recyclerViews sets the count each adapter receives.
     */
    private RecyclerView listTwo;
    private RecyclerView listThree;
    private RecyclerView listFour;
    private RecyclerView listFive;
    private RecyclerView listSix;
    private RecyclerView listSeven;
    private RecyclerView listEight;

    private RecyclerView listNine;

    /**
     * A single listener shared by all eight adapters; the count and position it receives identify
     * the chosen layout.
     */
    private PuzzleListAdapter.OnPuzzleSelectListener itemClickListener;

    /**
     * True when the last pick came from the random button; each layout selection resets it to
     * false.
     */
    private boolean randomMode;


    private List<RecyclerView> recyclerViews = new ArrayList<>();

    /**
     * Only a layout selection sets these. A random pick leaves them as they were, so the intent
     * carries the last layout's values, or 0 before any selection.
     */
    private int puzzleCount;
    private int puzzlePosition;


    @Override
    public void initView(View view) {
        setStatusBarColor(getResources().getColor(R.color.colorAccent));
        randomButton = view.findViewById(R.id.img_fragment_puzzle_list_random);

        listTwo = view.findViewById(R.id.recycler_fragment_puzzle_list_two);
        listThree = view.findViewById(R.id.recycler_fragment_puzzle_list_three);
        listFour = view.findViewById(R.id.recycler_fragment_puzzle_list_four);
        listFive = view.findViewById(R.id.recycler_fragment_puzzle_list_five);
        listSix = view.findViewById(R.id.recycler_fragment_puzzle_list_six);
        listSeven = view.findViewById(R.id.recycler_fragment_puzzle_list_seven);
        listEight = view.findViewById(R.id.recycler_fragment_puzzle_list_eight);
        listNine = view.findViewById(R.id.recycler_fragment_puzzle_list_nine);

        setupPuzzleLists();

        // On grant, the random flag is set first and the picker is given a count of 9, the largest
        // layout size.
        randomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RxPermissions permissions = new RxPermissions(activity);
                permissions.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    randomMode = true;
                                    ImagePicker.pickImages(PuzzleFragment.this, 9, REQUEST_PUZZLE_PICK);
                                } else {
                                    ToastUtils.showToast(activity, "缺少权限，请前往手机设置开启");
                                }
                            }
                        });
            }
        });
    }

    /**
     * Builds the shared listener, then gives each list a horizontal LinearLayoutManager and an
     * adapter for image count i + 2. For example, index 0 (listTwo) gets 2 and index 7 (listNine)
     * gets 9.
     */
    private void setupPuzzleLists() {
        itemClickListener = new PuzzleListAdapter.OnPuzzleSelectListener() {
            @Override
            public void onPuzzleSelected(int count, int position) {
                RxPermissions permissions = new RxPermissions(activity);
                permissions.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    // The fields are set after the picker is launched. This works
                                    // because the picker's result is delivered later through
                                    // onActivityResult, after this callback has finished.
                                    ImagePicker.pickImages(PuzzleFragment.this, count, REQUEST_PUZZLE_PICK);
                                    randomMode = false;
                                    puzzleCount = count;
                                    puzzlePosition = position;
                                } else {
                                    ToastUtils.showToast(activity, "缺少权限，请前往手机设置开启");
                                }
                            }
                        });
            }
        };

        recyclerViews.add(listTwo);
        recyclerViews.add(listThree);
        recyclerViews.add(listFour);
        recyclerViews.add(listFive);
        recyclerViews.add(listSix);
        recyclerViews.add(listSeven);
        recyclerViews.add(listEight);
        recyclerViews.add(listNine);

        for (int i = 0; i < recyclerViews.size(); i++) {
            RecyclerView view = recyclerViews.get(i);
            PuzzleListAdapter adapter = new PuzzleListAdapter(activity, i + 2);
            view.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
            view.setAdapter(adapter);
            adapter.setOnPuzzleSelectListener(itemClickListener);
        }
    }

    /**
     * Only this fragment's pick code with RESULT_OK is handled. A null list returns silently.
     * Fewer than two images shows a "please choose two or more images" toast and opens nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PUZZLE_PICK && resultCode == Activity.RESULT_OK) {
            List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
            if (medias == null) return;
            if (medias.size() < 2) {
                Toast.makeText(activity, "请选择两张或以上图片", Toast.LENGTH_SHORT).show();
                return;
            }
            ArrayList<String> paths = new ArrayList<>();
            for (LocalMedia media : medias) {
                String path;
                // Each item's path is chosen in order: cropped and not compressed gives the crop
                // path, any compressed item gives the compress path, and otherwise the original
                // path. For example, an item that is both cropped and compressed takes the
                // compress path, since the second condition holds whenever isCompressed is true.
                if (media.isCut() && !media.isCompressed()) {
                    path = media.getCutPath();
                } else if (media.isCompressed() || media.isCut() && media.isCompressed()) {
                    path = media.getCompressPath();
                } else {
                    path = media.getPath();
                }
                paths.add(path);
            }
            // PuzzleActivity receives the random flag, the recorded layout count and position, and
            // the path list in selection order.
            Intent intent = new Intent(activity, PuzzleActivity.class);
            intent.putExtra("is_random", randomMode);
            intent.putExtra("puzzleCount", puzzleCount);
            intent.putExtra("puzzlePosition", puzzlePosition);
            intent.putExtra("paths", paths);
            startActivity(intent);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_puzzle;
    }

    @Override
    public void loadData() {

    }

    @Override
    public boolean hasStatusBarPlaceholder() {
        return true;
    }
}

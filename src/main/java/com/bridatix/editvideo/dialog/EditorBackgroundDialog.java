/*
 * Builds a background picker for the video editor with three tabs: preset style images in a
 * horizontal list, a color palette, and a seek bar panel under the third tab. Color and image
 * picks go straight to the presenter of the host activity, which must be an
 * EditorVideoEditorDemoActivity, together with the apply-to-all flag. Picking the picture item
 * instead opens a resource selector, and its result returns to that activity. Close cancels the
 * background through the presenter, while confirm only dismisses, so whatever was last applied
 * stays. The palette and the list share a once-only tip flag.
 */
package com.bridatix.editvideo.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bridatix.common.base.EditorBaseDialog;
import com.bridatix.common.bean.EditorBackgroundBean;
import com.bridatix.common.bean.EditorConstant;
import com.bridatix.common.util.EditorFileUtil;
import com.bridatix.common.util.EditorToastUtil;
import com.bridatix.common.view.EditorColorPickView;
import com.bridatix.common.view.EditorCustomSeekBar;
import com.bridatix.editvideo.EditorVideoEditSelectorResActivity;
import com.bridatix.editvideo.EditorVideoEditorDemoActivity;
import com.bridatix.editvideo.R;
import com.bridatix.editvideo.adapter.EditorBackgroundAdapter;
import com.lansosdk.box.videoEditor.LSOLayer;

import java.util.ArrayList;
import java.util.List;

public class EditorBackgroundDialog extends EditorBaseDialog {
    private LSOLayer background;
    /**
     * Set by the apply-all toggle and sent with every color or image pick; outside code reads it
     * through isApplyAll().
     */
    boolean isApplyAll = false;
    /**
     * A palette of 24 colors handed to the color pick view in the constructor; the view reports
     * both the index and the color value of a tap.
     */
    private int[] colors = new int[]{Color.parseColor("#494949"), Color.parseColor("#ffffff"), Color.parseColor("#eacd72")
            , Color.parseColor("#c51e39"), Color.parseColor("#4ffdff"), Color.parseColor("#5baacd"), Color.parseColor("#3094b3")
            , Color.parseColor("#398fde"), Color.parseColor("#3964b4"), Color.parseColor("#e7cb2a")
            , Color.parseColor("#222222"), Color.parseColor("#a5b261"), Color.parseColor("#8aa420")
            , Color.parseColor("#31b070"), Color.parseColor("#1b7d53")
            , Color.parseColor("#fbb7cc"), Color.parseColor("#f15d8a"), Color.parseColor("#c55399")
            , Color.parseColor("#6f389f"), Color.parseColor("#195170")
            , Color.parseColor("#1d2088"), Color.parseColor("#7e9a0b"), Color.parseColor("#68019e")
            , Color.parseColor("#31004a")};
    /**
     * Stays true until the first color or preset image pick in this dialog instance, so the tip
     * toast appears at most once per dialog, whichever tab triggers it.
     */
    private boolean first = true;

    /**
     * These views are looked up in field initializers, which Java runs right after the base
     * constructor returns and before the constructor body, so they resolve only against a layout
     * the base dialog has already set from resId.
     */
    ImageView background_all_in = findViewById(R.id.background_all_in);
    RecyclerView rvBack = findViewById(R.id.rv_back);
    ImageView iv_confirm = findViewById(R.id.iv_confirm);
    ImageView iv_close = findViewById(R.id.iv_close);
    TextView style_text = findViewById(R.id.background_style_text);
    TextView color_text = findViewById(R.id.background_color_text);
    TextView virtual_text = findViewById(R.id.background_virtual_text);
    EditorColorPickView select_color = findViewById(R.id.background_select_color);
    /**
     * Public so outside code can reach the seek bar; this class only toggles the visibility of its
     * container.
     */
    public EditorCustomSeekBar indicatorSeekBar = findViewById(R.id.background_virtual_seek_bar);
    RelativeLayout indicatorSeekBarRl = findViewById(R.id.background_virtual_seek_bar_rl);

    /**
     * Wires every listener and fills the style list. Each pick handler casts mActivity to
     * EditorVideoEditorDemoActivity, so hosting the dialog in any other activity throws
     * ClassCastException on the first pick.
     */
    public EditorBackgroundDialog(Activity context, boolean cancelable, int resId) {
        super(context, cancelable, resId);
        select_color.setColors(colors);

        select_color.setOnClickColorListener(new EditorColorPickView.onClickColorListener() {
            @Override
            public void onClickColor(int index, int color) {
                // Uses the shared flag: a color tap that comes first shows the tip, and a later
                // preset image tap shows nothing.
                if (first) {
                    EditorToastUtil.toastLongShow(mActivity, context.getResources().getString(R.string.visionsdk_dialog_BackgroundDialog_tips));
                    first = false;
                }
                ((EditorVideoEditorDemoActivity) mActivity).getPresenter().setColorBackground(color, isApplyAll);
            }
        });

        // Each of the three tab handlers colors its own label yellow, resets the other two to
        // white and shows only its own panel, so exactly one of palette, list and seek bar
        // container is visible after any tab tap.
        style_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                style_text.setTextColor(Color.parseColor("#FFFF00"));
                color_text.setTextColor(Color.parseColor("#FFFFFF"));
                virtual_text.setTextColor(Color.parseColor("#FFFFFF"));
                select_color.setVisibility(View.GONE);
                rvBack.setVisibility(View.VISIBLE);
                indicatorSeekBarRl.setVisibility(View.GONE);
            }
        });
        color_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                style_text.setTextColor(Color.parseColor("#FFFFFF"));
                color_text.setTextColor(Color.parseColor("#FFFF00"));
                virtual_text.setTextColor(Color.parseColor("#FFFFFF"));
                select_color.setVisibility(View.VISIBLE);
                rvBack.setVisibility(View.GONE);
                indicatorSeekBarRl.setVisibility(View.GONE);
            }
        });

        virtual_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                style_text.setTextColor(Color.parseColor("#FFFFFF"));
                color_text.setTextColor(Color.parseColor("#FFFFFF"));
                virtual_text.setTextColor(Color.parseColor("#FFFF00"));
                select_color.setVisibility(View.GONE);
                rvBack.setVisibility(View.GONE);
                indicatorSeekBarRl.setVisibility(View.VISIBLE);
            }
        });

        // Switching on calls setVideoBackgroundApplyAll at once; switching off only swaps the icon
        // and changes the flag sent with later picks, without undoing the earlier call.
        background_all_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isApplyAll) {
                    background_all_in.setImageResource(R.drawable.editor_ic_circle_uncheck_state);
                } else {
                    background_all_in.setImageResource(R.drawable.editor_ic_circle_check_state);
                    ((EditorVideoEditorDemoActivity) mActivity).getPresenter().setVideoBackgroundApplyAll();
                }
                // Flipped after the branch, so the branch sees the old value: false shows the
                // check icon and calls the presenter, true shows the uncheck icon.
                isApplyAll = !isApplyAll;
            }
        });
        // Asks the presenter to cancel the background before dismissing, unlike confirm, which
        // leaves applied picks in place.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditorVideoEditorDemoActivity) mActivity).getPresenter().cancelVideoBackground();
                dismiss();
            }
        });
        iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // initRv must run first because it creates mList and mAdapter, which initRvData fills.
        initRv();
        initRvData();
    }

    public boolean isApplyAll() {
        return isApplyAll;
    }


    /**
     * Row model for the style list: index 0 is the none item, 1 is the picture picker, and 2 to 21
     * are the bundled style images, so a list position maps directly to its meaning.
     */
    List<EditorBackgroundBean> mList;
    EditorBackgroundAdapter mAdapter;

    private void initRv() {
        mList = new ArrayList<>();
        // Lays the style row out horizontally; nested scrolling is turned off below, so the list
        // does not pass scroll events on to a scrolling parent.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        rvBack.setLayoutManager(manager);
        rvBack.setNestedScrollingEnabled(false);
        mAdapter = new EditorBackgroundAdapter(R.layout.editor_item_round_and_title, mList);
        rvBack.setAdapter(mAdapter);
        // Click behaviour depends only on position, matching the fixed order built in initRvData.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The none item cancels the background through the same presenter call as the
                // close button, but leaves the dialog open.
                if (position == 0) {
                    if (background != null) {
                    }
                    ((EditorVideoEditorDemoActivity) mActivity).getPresenter().cancelVideoBackground();
                } else if (position == 1) {
                    // Opens the resource selector limited to one item and passes BACKGROUND_CODE
                    // as an extra. Because mActivity starts it for result, the choice comes back
                    // in that activity's onActivityResult, not in this dialog.
                    Intent intent = new Intent(mActivity, EditorVideoEditSelectorResActivity.class);
                    intent.putExtra("max_count", 1);
                    intent.putExtra("result_code", EditorConstant.BACKGROUND_CODE);
                    mActivity.startActivityForResult(intent, EditorConstant.RESULT_OK);
                } else {
                    // Shows the same once-only tip as the palette, guarded by the shared first
                    // flag.
                    if (first) {
                        EditorToastUtil.toastLongShow(mActivity, mActivity.getResources().getString(R.string.visionsdk_dialog_BackgroundDialog_tips));
                        first = false;
                    }
                    // Positions 2 and above hold the path made in initRvData; position 2, for
                    // example, holds the one for bg_style_1.png.
                    EditorBackgroundBean bean = mList.get(position);
                    ((EditorVideoEditorDemoActivity) mActivity).getPresenter().setBitmapBackground(bean.getPath(), isApplyAll);
                }
            }
        });
    }

    private void initRvData() {
        // The second constructor argument equals the item's list position; the first two items
        // carry drawable ids rather than file paths.
        mList.add(new EditorBackgroundBean(R.drawable.editor_ic_none_selector, 0));
        mList.add(new EditorBackgroundBean(R.drawable.editor_ic_picture, 1));

        // The value EditorFileUtil.copyAssets returns for each bundled asset name becomes the
        // bean's path, which a click later hands to setBitmapBackground; every new dialog repeats
        // all twenty calls.
        mList.add(new EditorBackgroundBean(EditorFileUtil.copyAssets(mActivity, "bg_style_1.png"), 2));
        mList.add(new EditorBackgroundBean(EditorFileUtil.copyAssets(mActivity, "bg_style_2.png"), 3));
        mList.add(new EditorBackgroundBean(EditorFileUtil.copyAssets(mActivity, "bg_style_3.png"), 4));
        mList.add(new EditorBackgroundBean(EditorFileUtil.copyAssets(mActivity, "bg_style_4.png"), 5));
        mList.add(new EditorBackgroundBean(EditorFileUtil.copyAssets(mActivity, "bg_style_5.png"), 6));
        mList.add(new EditorBackgroundBean(EditorFileUtil.copyAssets(mActivity, "bg_style_6.png"), 7));
        mList.add(new EditorBackgroundBean(EditorFileUtil.copyAssets(mActivity, "bg_style_7.png"), 8));
        mList.add(new EditorBackgroundBean(EditorFileUtil.copyAssets(mActivity, "bg_style_8.png"), 9));
        mList.add(new EditorBackgroundBean(EditorFileUtil.copyAssets(mActivity, "bg_style_9.png"), 10));
        mList.add(new EditorBackgroundBean(EditorFileUtil.copyAssets(mActivity, "bg_style_10.png"), 11));
        mList.add(new EditorBackgroundBean(EditorFileUtil.copyAssets(mActivity, "bg_style_11.png"), 12));
        mList.add(new EditorBackgroundBean(EditorFileUtil.copyAssets(mActivity, "bg_style_12.png"), 13));
        mList.add(new EditorBackgroundBean(EditorFileUtil.copyAssets(mActivity, "bg_style_13.png"), 14));
        mList.add(new EditorBackgroundBean(EditorFileUtil.copyAssets(mActivity, "bg_style_14.png"), 15));
        mList.add(new EditorBackgroundBean(EditorFileUtil.copyAssets(mActivity, "bg_style_15.png"), 16));
        mList.add(new EditorBackgroundBean(EditorFileUtil.copyAssets(mActivity, "bg_style_16.png"), 17));
        mList.add(new EditorBackgroundBean(EditorFileUtil.copyAssets(mActivity, "bg_style_17.png"), 18));
        mList.add(new EditorBackgroundBean(EditorFileUtil.copyAssets(mActivity, "bg_style_18.png"), 19));
        mList.add(new EditorBackgroundBean(EditorFileUtil.copyAssets(mActivity, "bg_style_19.png"), 20));
        mList.add(new EditorBackgroundBean(EditorFileUtil.copyAssets(mActivity, "bg_style_20.png"), 21));
        // Tells the adapter about the rows added above; the adapter already received mList in
        // initRv.
        mAdapter.replaceData(mList);
    }
}

/*
 * Presents a dialog where the user picks one of seven picture adjustments from a horizontal list
 * and drags a slider to set it. Each value is written straight to an LSOLayer and copied into that
 * item's bean. setVideoLayer must be called before use: it fills the list from the layer's current
 * values, selects the first item and sets mType, which the slider listener needs to choose a
 * setter. Reset and close put all seven layer values back to 1, and confirm keeps them. Dismissing
 * drops the layer and empties the list, so a layer must be supplied again before the next showing.
 */
package com.bridatix.editvideo.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bridatix.common.base.EditorBaseDialog;
import com.bridatix.common.bean.EditorAdjustBean;
import com.bridatix.common.view.EditorCustomSeekBar;
import com.bridatix.editvideo.R;
import com.bridatix.editvideo.adapter.EditorAdjustAdapter;
import com.lansosdk.LanSongFilter.LanSongBrightnessFilter;
import com.lansosdk.box.videoEditor.LSOEditPlayer;
import com.lansosdk.box.videoEditor.LSOLayer;

import java.util.ArrayList;
import java.util.List;

/*
        1.	画面 调节

                功能：对画面的属性进行调整。	功能项分别包括（选中后滑动条调节该项的进度）：
                1)亮度，默认值为1
                2)对比度，默认值为1
                3)饱和度，默认值为1
                4)色温，默认值为1
                5)锐度，默认值为1
                6)色调，默认值为1
                7)暴光，默认值为1

                重置：各项设置变为默认值，并重新选中第一项。

                关闭：各项设置恢复为默认值后关闭对话框。

                确认：保留当前的调节参数并关闭对话框。
*/
public class EditorVideoAdjustDialog extends EditorBaseDialog {

    /**
     * Adjustment names from a string array. Indexes 0 to 6 decide both the setter the slider
     * listener calls and the order items are added in setVideoLayer, so the array needs at least
     * seven entries in that matching order.
     */
    String[] title;
    EditorAdjustAdapter mAdapter;
    List<EditorAdjustBean> mList;
    RecyclerView rvAdjust;
    EditorCustomSeekBar seekBarSpeed;
    TextView     tvReset;
    ImageView            iv_close, iv_confirm;
    LSOEditPlayer  editPlayer;


    private LSOLayer mVideoLayer;

    /**
     * Title of the selected adjustment; while it is empty the slider listener does nothing.
     */
    private String mType;

    /**
     * Last slider value, on the same scale as the layer's Percent2X setters, where 1 is the
     * default.
     */
    float  speed = 0;

    public EditorVideoAdjustDialog(Activity activity, boolean cancel, int themeResId) {
        super(activity, cancel, themeResId);
        title = resources.getStringArray(R.array.vlog_adjust_attribute_titles);

        seekBarSpeed = (EditorCustomSeekBar) findViewById(R.id.seek_bar_filter);
        seekBarSpeed.setOnProgressListener(new EditorCustomSeekBar.OnProgressListener() {
            @Override
            public void onProgressChange(float value) {
                speed = value;
                // Dispatch is by title string, so a slider move while mType is empty or matches no
                // title changes neither the layer nor any bean.
                if (!TextUtils.isEmpty(mType)) {
                    if (mType.equals(title[0])) {
                        mVideoLayer.setBrightnessPercent2X(speed);
                    } else if (mType.equals(title[1])) {
                        mVideoLayer.setContrastFilterPercent2X(speed);
                    } else if (mType.equals(title[2])) {
                        mVideoLayer.setSaturationFilterPercent2X(speed);
                    } else if (mType.equals(title[3])) {
                        mVideoLayer.setWhiteBalanceFilterPercent2X(speed);
                    } else if (mType.equals(title[4])) {
                        mVideoLayer.setSharpFilterPercent2X(speed);
                    } else if (mType.equals(title[5])) {
                        mVideoLayer.setHueFilterPercent2X(speed);
                    } else if (mType.equals(title[6])) {
                        mVideoLayer.setExposurePercent2X(speed);
                    }
                    // The value is also stored in the matching bean, so tapping this item later
                    // moves the slider back to it; only the first bean with that title is updated.
                    for (EditorAdjustBean bean : mList) {
                        if (mType.equals(bean.getTitleName())) {
                            bean.setProgress(speed);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onChangeStart(float value) {

            }

            @Override
            public void onChangeEnd(float value) {

            }

        });
        tvReset = (TextView) findViewById(R.id.tv_reset);
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing mType first means that if setting the slider below fires the progress
                // callback, the empty check skips it instead of writing 1 into only the selected
                // item.
                mType = "";
                seekBarSpeed.setProgressValue(1);
                // The layer and every bean go back to 1. The first item is then selected again and
                // mType is restored to its title, so later slider moves apply to brightness.
                resetPercent();
                for (EditorAdjustBean bean : mList) {
                    bean.setProgress(1);
                }
                mAdapter.refreshItem(0);
                mType = mList.get(0).getTitleName();
            }
        });
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_confirm = (ImageView) findViewById(R.id.iv_confirm);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the layer values are reset here; the beans are not, but dismiss clears the
                // list anyway.
                resetPercent();
                dismiss();
            }
        });
        iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm leaves the layer as adjusted and only dismisses.
                dismiss();
            }
        });
        initRv();
    }

    /**
     * The adapter is given mList itself. Tapping an item selects it, sets mType and moves the
     * slider to that bean's stored progress.
     */
    private void initRv() {
        mList = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        rvAdjust = (RecyclerView) findViewById(R.id.rv_adjust);
        rvAdjust.setLayoutManager(manager);
        rvAdjust.setNestedScrollingEnabled(false);
        mAdapter = new EditorAdjustAdapter(R.layout.editor_dialog_video_adjust_item, mList);
        rvAdjust.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EditorAdjustBean item = mAdapter.getItem(position);
                mAdapter.refreshItem(position);
                mType = item.getTitleName();
                // The slider shows the tapped item's stored progress. Bean progress is written
                // by setVideoLayer, reset and slider moves.
                seekBarSpeed.setProgressValue(mList.get(position).getProgress());

            }
        });

    }

    public void setEditPlayer(LSOEditPlayer editPlayer) {
        this.editPlayer = editPlayer;
    }

    /**
     * The layer must be non-null. Each bean starts from the layer's current value, so reopening
     * the dialog shows earlier adjustments rather than defaults.
     */
    public void setVideoLayer(LSOLayer videoLayer) {
        mVideoLayer = videoLayer;
        if (mList != null) {
            mList.clear();
        }
        mList.add(new EditorAdjustBean(R.drawable.icon_adjust_brightness_check, R.drawable.icon_adjust_brightness_uncheck, title[0], mVideoLayer.getBrightnessPercent2X()));
        mList.add(new EditorAdjustBean(R.drawable.icon_adjust_contrast_check, R.drawable.icon_adjust_contrast_uncheck, title[1], mVideoLayer.getContrastFilterPercent2X()));
        mList.add(new EditorAdjustBean(R.drawable.icon_adjust_saturation_check, R.drawable.icon_adjust_saturation_uncheck, title[2], mVideoLayer.getSaturationFilterPercent2X()));
        mList.add(new EditorAdjustBean(R.drawable.icon_adjust_temperature_check, R.drawable.icon_adjust_temperature_uncheck, title[3], mVideoLayer.getWhiteBalanceFilterPercent2X()));
        mList.add(new EditorAdjustBean(R.drawable.icon_adjust_sharpness_check, R.drawable.icon_adjust_sharpness_uncheck, title[4], mVideoLayer.getSharpFilterPercent2X()));
        mList.add(new EditorAdjustBean(R.drawable.icon_adjust_hue_check, R.drawable.icon_adjust_hue_uncheck, title[5], mVideoLayer.getHueFilterPercent2X()));
        mList.add(new EditorAdjustBean(R.drawable.icon_adjust_exposure_check, R.drawable.icon_adjust_exposure_uncheck, title[6], mVideoLayer.getExposurePercent2X()));
        mAdapter.replaceData(mList);
        mAdapter.refreshItem(0);
        // The slider starts at the brightness value because brightness, the first item, is the one
        // selected.
        seekBarSpeed.setProgressValue(mVideoLayer.getBrightnessPercent2X());
        mType = mList.get(0).getTitleName();
    }

    /**
     * Sets all seven layer adjustments to the default 1 but leaves the beans and slider alone;
     * callers handle those.
     */
    private void resetPercent() {
        mVideoLayer.setBrightnessPercent2X(1);
        mVideoLayer.setContrastFilterPercent2X(1);
        mVideoLayer.setSaturationFilterPercent2X(1);
        mVideoLayer.setSharpFilterPercent2X(1);
        mVideoLayer.setWhiteBalanceFilterPercent2X(1);
        mVideoLayer.setHueFilterPercent2X(1);
        mVideoLayer.setExposurePercent2X(1);
    }



    /**
     * After this mVideoLayer is null while mType keeps its value, so setVideoLayer must run again
     * before the slider is used.
     */
    @Override
    public void dismiss() {         //执行dismiss时， 释放mVideoLayer数据。
        super.dismiss();
        mVideoLayer = null;
        mList.clear();
    }

    LanSongBrightnessFilter bridaTixBrightnessFilter = new LanSongBrightnessFilter();

}

/*
 * Popup for adjusting a selected layer, with two tabs. One tab shows an opacity seek bar, and the
 * other shows a nine-cell position grid plus arrow buttons that nudge the layer by 3 units.
 * setTotalLayer supplies the LSOLayer that the opacity, grid and arrow handlers change. Each of
 * those handlers does nothing while that layer is null. setMenuType chooses which tabs and panels
 * appear for a given layer kind. The confirm and close buttons both call dismiss, which drops the
 * layer references and clears the grid selection. Changes reach the layer the moment the user
 * acts, and dismiss here does not restore earlier values.
 */
package com.bridatix.editvideo.popup;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridatix.common.base.EditorBasePopupWindow;
import com.bridatix.common.bean.EditorTotalLayer;
import com.bridatix.common.view.EditorCustomSeekBar;
import com.bridatix.common.view.EditorNinePositionView;
import com.bridatix.editvideo.R;
import com.lansosdk.box.LSOEffect;
import com.lansosdk.box.LSOLayerPosition;
import com.lansosdk.box.videoEditor.LSOAudioLayer;
import com.lansosdk.box.videoEditor.LSOLayer;

/**
 * 视频编辑--图层编辑
 * 调整不透明度和位置的弹框
 */
public class EditorAdjustAttributePopupWindow  extends EditorBasePopupWindow {
    private EditorTotalLayer totalLayer;
    private LSOLayer lsoLayer;
    private LSOAudioLayer lsoAudioLayer;
    private LSOEffect lsoEffect;
    public LinearLayout settingTitle;
    public TextView seekBarTitle;
    public EditorCustomSeekBar seekBar;

    private TextView tv_base,tv_position;
    private RelativeLayout rv_base,rv_position;
    private ImageView upDirection,downDirection,leftDirection,rightDirection;
    private ImageView confirm,cancel;
    private EditorNinePositionView positionView;
    public TextView tv_title;

    private float startTime=0;
    private float duration=0;
    private boolean isLoop=false;

    /**
     * Every view that gets a listener below must exist in contentView's layout, or findViewById
     * returns null and setting its listener throws a NullPointerException.
     */
    public EditorAdjustAttributePopupWindow(final View contentView, int width, int height, Activity activity) {
        super(contentView, width, height,activity);

        seekBarTitle=contentView.findViewById(R.id.seek_bar_title);
        seekBar=contentView.findViewById(R.id.adjust_attribute_transparent_seekbar);
        settingTitle=contentView.findViewById(R.id.setting_title_container);
        tv_title=contentView.findViewById(R.id.adjust_attribute_title);

        tv_base=contentView.findViewById(R.id.adjust_attribute_base_tv);
        tv_position=contentView.findViewById(R.id.adjust_attribute_position_tv);
        rv_base=contentView.findViewById(R.id.adjust_attribute_base_rv);
        rv_position=contentView.findViewById(R.id.adjust_attribute_position_rv);

        upDirection=contentView.findViewById(R.id.adjust_attribute_up_direction);
        downDirection=contentView.findViewById(R.id.adjust_attribute_down_direction);
        leftDirection=contentView.findViewById(R.id.adjust_attribute_left_direction);
        rightDirection=contentView.findViewById(R.id.adjust_attribute_right_direction);

        confirm=contentView.findViewById(R.id.adjust_attribute_iv_confirm);
        cancel=contentView.findViewById(R.id.adjust_attribute_iv_close);
        positionView=contentView.findViewById(R.id.ninePositon_view);

        // Selects the base tab: highlights it, greys the position tab and swaps the visible panel.
        // The position tab's listener does the mirror image. Colors here come from contentView's
        // resources, while setMenuType reads them through activity.
        tv_base.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_base.setTextColor(contentView.getResources().getColor(R.color.watermark_popup_item_check));
                tv_position.setTextColor(contentView.getResources().getColor(R.color.watermark_popup_item_uncheck));
                rv_base.setVisibility(View.VISIBLE);
                rv_position.setVisibility(View.GONE);
            }
        });

        tv_position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_base.setTextColor(contentView.getResources().getColor(R.color.watermark_popup_item_uncheck));
                tv_position.setTextColor(contentView.getResources().getColor(R.color.watermark_popup_item_check));
                rv_base.setVisibility(View.GONE);
                rv_position.setVisibility(View.VISIBLE);
            }
        });


        seekBar.setOnProgressListener(new EditorCustomSeekBar.OnProgressListener() {
            @Override
            public void onChangeStart(float percent)
            {}

            @Override
            public void onProgressChange(float percent)
            {
                // The percent is divided by 100 before it reaches the layer, so 50 becomes 0.5.
                // The multiply by 1.0f leaves the value unchanged because percent is already a
                // float.
                if(lsoLayer!=null)
                    lsoLayer.setOpacityPercent(percent* 1.0f/100);
            }

            @Override
            public void onChangeEnd(float percent)
            {}
        });

        // 九宫格位置: 0..8 从左上到右下
        positionView.setOnClickPosition(new EditorNinePositionView.onClickPosition() {
            @Override
            public void onClickPos(int position) {
                if(lsoLayer==null)
                    return;

                // Cells map row by row with index = row * 3 + column, so 5 is row 1, column 2, the
                // middle of the right edge. Any value outside 0..8 matches no case and leaves the
                // layer where it is.
                switch (position){
                    case 0:
                        lsoLayer.setPosition(LSOLayerPosition.LEFT_TOP);
                        break;

                    case 1:
                        lsoLayer.setPosition(LSOLayerPosition.TOP);
                        break;

                    case 2:
                        lsoLayer.setPosition(LSOLayerPosition.RIGHT_TOP);
                        break;

                    case 3:
                        lsoLayer.setPosition(LSOLayerPosition.LEFT);
                        break;
                    case 4:
                        lsoLayer.setPosition(LSOLayerPosition.CENTER);
                        break;
                    case 5:
                        lsoLayer.setPosition(LSOLayerPosition.RIGHT);
                        break;
                    case 6:
                        lsoLayer.setPosition(LSOLayerPosition.LEFT_BOTTOM);
                        break;
                    case 7:
                        lsoLayer.setPosition(LSOLayerPosition.BOTTOM);
                        break;
                    case 8:
                        lsoLayer.setPosition(LSOLayerPosition.RIGHT_BOTTOM);
                        break;

                }

            }
        });


        // Each arrow reads the current position and writes it back shifted by 3 on one axis. Up
        // subtracts from Y and down adds to it, so Y grows downward in the layer's coordinates.
        // Nothing here bounds the result, so repeated taps keep moving the layer by 3 each time.
        upDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lsoLayer!=null){
                    lsoLayer.setPosition(lsoLayer.getPositionX(),lsoLayer.getPositionY()-3.0f);
                }
            }
        });

        downDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lsoLayer!=null){
                    lsoLayer.setPosition(lsoLayer.getPositionX(),lsoLayer.getPositionY()+3.0f);
                }
            }
        });

        leftDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lsoLayer!=null){
                    lsoLayer.setPosition(lsoLayer.getPositionX()-3.0f,lsoLayer.getPositionY());
                }
            }
        });

        rightDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lsoLayer!=null){
                    lsoLayer.setPosition(lsoLayer.getPositionX()+3.0f,lsoLayer.getPositionY());
                }
            }
        });

        // Confirm and close both just dismiss. Opacity and position were already applied live, so
        // closing by either button keeps them.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }


    /**
     * Throws a NullPointerException if totalLayer is null. Start time and duration are copied at
     * this moment, so later changes to the EditorTotalLayer do not reach these fields.
     */
    public void setTotalLayer(EditorTotalLayer totalLayer) {
        this.totalLayer=totalLayer;
        this.lsoLayer=totalLayer.getLsoLayer();
        startTime=this.totalLayer.getStartTime();
        duration=this.totalLayer.getDuration();
    }


    /**
     * Only these five strings change any view, and any other value, including null, leaves
     * visibility as it was. The checks are separate ifs, but at most one can match. Sticker and
     * water_mark get the same setup: both tabs shown, base selected. Subtitle shows only the
     * position tab and panel, while effect and audio hide both tabs and both panels.
     */
    public void setMenuType(String type){
        if("sticker".equals(type)){
            tv_base.setVisibility(View.VISIBLE);
            tv_position.setVisibility(View.VISIBLE);
            tv_base.setTextColor(activity.getResources().getColor(R.color.watermark_popup_item_check));
            tv_position. setTextColor(activity.getResources().getColor(R.color.watermark_popup_item_uncheck));
            rv_base.setVisibility(View.VISIBLE);
            rv_position.setVisibility(View.GONE);
        }

        if("water_mark".equals(type)){
            tv_base.setVisibility(View.VISIBLE);
            tv_position.setVisibility(View.VISIBLE);
            tv_base.setTextColor(activity.getResources().getColor(R.color.watermark_popup_item_check));
            tv_position.setTextColor(activity.getResources().getColor(R.color.watermark_popup_item_uncheck));
            rv_base.setVisibility(View.VISIBLE);
            rv_position.setVisibility(View.GONE);
        }

        // The base tab is hidden for subtitles, so only the position tab's color is set.
        if("subtitle".equals(type)){
            tv_base.setVisibility(View.GONE);
            tv_position.setVisibility(View.VISIBLE);
            tv_position. setTextColor(activity.getResources().getColor(R.color.watermark_popup_item_check));
            rv_base.setVisibility(View.GONE);
            rv_position.setVisibility(View.VISIBLE);
        }

        if("effect".equals(type)){
            tv_base.setVisibility(View.GONE);
            tv_position.setVisibility(View.GONE);
            rv_base.setVisibility(View.GONE);
            rv_position.setVisibility(View.GONE);
        }

        if("audio".equals(type)){
            tv_base.setVisibility(View.GONE);
            tv_position.setVisibility(View.GONE);
            rv_base.setVisibility(View.GONE);
            rv_position.setVisibility(View.GONE);
        }
    }

    /**
     * super.dismiss runs first. The layer references are then dropped, so any handler that fires
     * later finds null and does nothing until setTotalLayer is called again. Clearing the grid
     * means no cell is shown as checked the next time the popup opens.
     */
    @Override
    public void dismiss() {
       super.dismiss();
        if(lsoLayer!=null)
            lsoLayer=null;

        if(lsoAudioLayer!=null)
            lsoAudioLayer=null;

        if(lsoEffect!=null)
            lsoEffect=null;

        if(totalLayer!=null)
            totalLayer=null;

        positionView.clearCheck();

    }

    /**
     * Sets the heading text, the same tv_title view that callers can also reach through the public
     * field.
     */
    public void setTips(String string) {
        tv_title.setText(string);
    }
}

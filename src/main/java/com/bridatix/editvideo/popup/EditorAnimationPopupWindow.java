/*
 * Holds the three rows for entrance, exit and group animations so the caller can attach its own
 * click handlers to them. The back button only dismisses the popup.
 */
package com.bridatix.editvideo.popup;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridatix.common.base.EditorBasePopupWindow;
import com.bridatix.editvideo.R;

public class EditorAnimationPopupWindow extends EditorBasePopupWindow {
    /**
     * 入场动画
     */
    public LinearLayout animation_in;
    /**
     * 出场动画
     */
    public LinearLayout animation_out;

    /**
     * The group animation row; it is public like the other two so the caller can attach its click
     * handler.
     */
    public LinearLayout animation_group;
    ImageView back;

    public EditorAnimationPopupWindow(View contentView, int width, int height, Activity
            activity) {
        super(contentView, width, height, activity);
        animation_in = (LinearLayout) contentView.findViewById(R.id
                .animation_pop_video_in);
        animation_out = (LinearLayout) contentView.findViewById(R.id
                .animation_pop_video_out);
        animation_group = (LinearLayout) contentView.findViewById(R.id
                .animation_pop_video_group);
        back = (ImageView) contentView.findViewById(R.id.iv_animation_return);
        // Back only closes this menu and starts nothing else.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}

/*
 * Builds the list of animation choices shown in a horizontal RecyclerView and reports which one
 * the user taps. setType stores which kind is wanted (in, out or group) and calls init, which
 * rebuilds the list from the icon manager's name and icon arrays, always with a "none" item at
 * index 0, and sets the title. A tap shows or hides the duration row and passes the adapter index
 * to the registered listener. Confirm and close only dismiss, so a choice reaches the caller at
 * tap time, not on confirm.
 */
package com.bridatix.editvideo.popup;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridatix.common.base.EditorBasePopupWindow;
import com.bridatix.common.bean.EditorTransitionBean;
import com.bridatix.common.view.EditorCustomSeekBar;
import com.bridatix.editvideo.R;
import com.bridatix.editvideo.adapter.EditorAnimationAddAdapter;
import com.bridatix.editvideo.util.EditorEditIconManager;

import java.util.ArrayList;
import java.util.List;

public class EditorAnimationAddPopupWindow extends EditorBasePopupWindow {

    public LinearLayout animation_time_ll;
    public RelativeLayout group_times_rl;
    private RecyclerView animation_recycler;
    public EditorAnimationAddAdapter animationAddAdapter;
    public EditorCustomSeekBar animation_time;
    private TextView title;
    private ImageView confirm, cancel;
    public TextView times_current;
    private List<EditorTransitionBean> transitionBeans = new ArrayList<>();
    private EditorEditIconManager videoEditResourceUtil;
    /**
     * These three values are only compared against type in init; any other value, including the
     * default 0, leaves the list with just the "none" item and the title unchanged.
     */
    public static final int ANIMATION_IN = 5000;
    public static final int ANIMATION_OUT = 5001;
    public static final int ANIMATION_GROUP = 5002;
    private int type;


    public EditorAnimationAddPopupWindow(View contentView, int width, int height, Activity
            activity) {
        super(contentView, width, height, activity);
        // The icon manager supplies both the names and the icon arrays used by init.
        if (videoEditResourceUtil == null)
            videoEditResourceUtil = EditorEditIconManager.getInstance(activity);
        group_times_rl = (RelativeLayout) contentView.findViewById(R.id.group_animation_times_rl);
        times_current = (TextView) contentView.findViewById(R.id.times_current);
        animation_time_ll = (LinearLayout) contentView.findViewById(R.id.animation_add_time_ll);
        animation_recycler = (RecyclerView) contentView.findViewById(R.id.animation_add_reyclerview);
        animation_time = (EditorCustomSeekBar) contentView.findViewById(R.id.animation_add_start_time_seek);
        title = (TextView) contentView.findViewById(R.id.animation_add_pop_setting_title);
        confirm = (ImageView) contentView.findViewById(R.id.animation_add_pop_iv_confirm);
        cancel = (ImageView) contentView.findViewById(R.id.animation_add_pop_iv_close);
        // Confirm applies nothing itself: the choice was already sent through
        // onAddAnimationListener when it was tapped.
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
     * 动画
     */
    public void init() {
        // Clearing first makes repeated setType calls replace the list instead of appending to it.
        if (transitionBeans != null && transitionBeans.size() != 0)
            transitionBeans.clear();
        /**
         * 基础item
         */
        transitionBeans.add(new EditorTransitionBean(activity.getResources().getString(R.string
                .none_status),
                R.drawable.editor_ic_none_selector));
        // Because "none" sits at index 0, adapter index i maps to array element i-1; for example,
        // tapping index 3 in the out list means animationOut[2].
        if (type == ANIMATION_OUT) {
            // The loop runs over the icon array's length and reads the name array with the same
            // index, so the name array must be at least as long.
            for (int i = 0; i < videoEditResourceUtil.animationOut.length; i++) {
                transitionBeans.add(new EditorTransitionBean(videoEditResourceUtil
                        .getOutAnimationName()[i],
                        videoEditResourceUtil.animationOut[i]));
            }
            // INVISIBLE hides the group duration row but keeps its space, so the layout does not
            // shift between types.
            group_times_rl.setVisibility(View.INVISIBLE);
            title.setText(activity.getResources().getString(R.string
                    .jianying_popup_AnimationAddPopupWindow_XML_out_animation));
        } else if (type == ANIMATION_IN) {
            for (int i = 0; i < videoEditResourceUtil.animationIn.length; i++) {
                transitionBeans.add(new EditorTransitionBean(videoEditResourceUtil
                        .getInAnimationName()[i],
                        videoEditResourceUtil.animationIn[i]));
            }
            group_times_rl.setVisibility(View.INVISIBLE);
            title.setText(activity.getResources().getString(R.string
                    .jianying_popup_AnimationAddPopupWindow_XML_in_animation));
        } else if (type == ANIMATION_GROUP) {
            for (int i = 0; i < videoEditResourceUtil.animationCombination.length; i++) {
                transitionBeans.add(new EditorTransitionBean(videoEditResourceUtil
                        .getGroupAnimationName()[i],
                        videoEditResourceUtil.animationCombination[i]));
            }
            // Only the group type shows the group duration row.
            group_times_rl.setVisibility(View.VISIBLE);
            title.setText(activity.getResources().getString(R.string
                    .jianying_popup_AnimationAddPopupWindow_XML_group_animation));
        }

        //循环利用 只是初始化适配器
        if (animationAddAdapter == null) {
            // The adapter and layout manager are created on the first init only; later calls reuse
            // them and just swap the data and click listener.
            animationAddAdapter = new EditorAnimationAddAdapter(activity);
            animation_recycler.setAdapter(animationAddAdapter);
            animation_recycler.setLayoutManager(new LinearLayoutManager(activity,
                    LinearLayoutManager.HORIZONTAL, false));
        }
        animationAddAdapter.setAnimations(transitionBeans);
        animationAddAdapter.setOnAnimationClickListener(new EditorAnimationAddAdapter
                .OnAnimationClickListener() {
            @Override
            public void OnClickAnimation(int index) {
                // Index 0 is "none", so the duration row is hidden, but the listener below is
                // still called with 0, letting the caller clear the effect.
                if (index != 0) {//有选中效果
                    animation_time_ll.setVisibility(View.VISIBLE);

                } else {//无效果
                    animation_time_ll.setVisibility(View.INVISIBLE);
                }
                // Without a listener, a tap only toggles the duration row.
                if (onAddAnimationListener != null)
                    onAddAnimationListener.OnAddAnimation(index);

            }
        });
    }

    /**
     * Takes one of ANIMATION_IN, ANIMATION_OUT or ANIMATION_GROUP and rebuilds the list at once,
     * so calling it is what fills the popup.
     */
    public void setType(int isVideo) {
        this.type = isVideo;
        init();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface OnAddAnimationListener {
        /**
         * position is the adapter index, where 0 is the "none" item.
         */
        void OnAddAnimation(int position);
    }

    private OnAddAnimationListener onAddAnimationListener;

    public void setOnAddAnimationListener(OnAddAnimationListener onAddAnimationListener) {
        this.onAddAnimationListener = onAddAnimationListener;
    }
}

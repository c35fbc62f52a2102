/*
 * Shows a popup for choosing the transition between one clip and the next, and how long it lasts.
 * setPosition looks up the clip at the given index and the one after it, caps the seek bar's range
 * from their lengths, and restores any existing transition length. It must run before any handler,
 * because every handler works on the connect layer it stores. Two tabs swap the grid adapter
 * between the basic and shade lists, each with its own click listener that cancels the current
 * transition and applies the chosen one with the seek bar's duration. Each change is passed on
 * through OnTransitionClickListener.
 */
package com.bridatix.editvideo.popup;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.bridatix.common.base.EditorBasePopupWindow;
import com.bridatix.common.bean.EditorConnectLayer;
import com.bridatix.common.bean.EditorConstant;
import com.bridatix.common.bean.EditorTransitionBean;
import com.bridatix.common.view.EditorCustomSeekBar;
import com.bridatix.editvideo.EditorVideoEditorDemoActivity;
import com.bridatix.editvideo.R;
import com.bridatix.editvideo.adapter.EditorTransitionAdapter;
import com.bridatix.editvideo.util.EditorEditIconManager;

import java.util.ArrayList;

public class EditorTransitionPopupWindow extends EditorBasePopupWindow {

    RecyclerView rvTransAnim;
    ImageView ivClose;
    ImageView ivConfirm;

    EditorCustomSeekBar durationSeekBar;
    TabLayout tabs;
    /**
     * Durations here are kept in microseconds and divided by 1,000,000 for the seek bar, which
     * works in seconds, so this default is 1 s.
     */
    long transitionDuration = 1000 * 1000;
    private EditorEditIconManager videoEditResourceUtil;
    /**
     * Built once in initView and swapped into the shared adapter by tab, so a click index always
     * refers to whichever list is showing.
     */
    ArrayList<EditorTransitionBean> transBaseList = new ArrayList<>();
    ArrayList<EditorTransitionBean> transShadeList = new ArrayList<>();

    public EditorTransitionPopupWindow(View contentView, int width, int height, Activity activity) {
        super(contentView, width, height, activity);
        if (videoEditResourceUtil == null) {
            videoEditResourceUtil = EditorEditIconManager.getInstance(activity);
        }
        initView(contentView);
    }

    public EditorTransitionAdapter transitionAdapter;

    private int position;
    /**
     * Left clip of the boundary being edited; it is null until setPosition runs, and every handler
     * below dereferences it.
     */
    EditorConnectLayer editorConnectLayer;

    public void setOnTransitionClickListener(OnTransitionClickListener onTransitionClickListener) {
        this.onTransitionClickListener = onTransitionClickListener;
    }

    public OnTransitionClickListener onTransitionClickListener;

    /**
     * 设置两个片段进行判断
     *
     * @param position
     */
    public void setPosition(int position) {
        this.position = position;
        // The transition sits between clip position and clip position + 1, so both layers are
        // fetched.
        editorConnectLayer = ((EditorVideoEditorDemoActivity) activity).getPresenter().getConnectLayerByIndex(position);
        EditorConnectLayer editorConnectLayer2 = ((EditorVideoEditorDemoActivity) activity).getPresenter().getConnectLayerByIndex(position + 1);

        // If either clip is missing, for example when position is the last clip, there is no
        // boundary to edit and the popup closes.
        if (editorConnectLayer == null || editorConnectLayer2 == null) {
            dismiss();
            return;
        }

        long duration1 = editorConnectLayer.getDuration();
        long duration2 = editorConnectLayer2.getDuration();
        long startTransDuration = editorConnectLayer.getLsoConcatVideoLayer().getTransitionStartTimeOfComp();
        // When this clip already has a transition in its last 3 s, the part of this clip after
        // that start is added to the next clip's length. Example: duration1 = 5 s and start = 4 s
        // add 1 s to duration2.
        if (startTransDuration != 0 && duration1 - startTransDuration <= EditorConstant.TRANSITION_MAX_DURATION) {
            duration2 = (duration1 - startTransDuration) + duration2;
        }

        // The transition cannot outlast either side, so the shorter clip bounds it.
        long duration = Math.min(duration1, duration2);
        // half of the shorter clip, minus a 200ms margin
        duration = (duration - 200 * 1000) / 2;
        // Example: with clips of 5 s and 2 s, the minimum is 2,000,000 µs, and (2,000,000 -
        // 200,000) / 2 gives 900,000 µs, so unless that exceeds the maximum, the seek bar range is
        // 0 to 0.9 s.
        if (duration > EditorConstant.TRANSITION_MAX_DURATION) {
            durationSeekBar.setRangeValue(0, 3 * 1.0f);
        } else {
            durationSeekBar.setRangeValue(0, ((float) duration) / 1000.F / 1000.F);
        }
        // A nonzero transition length means one is already applied, so the seek bar shows its
        // current length: clip duration minus the transition start, for example 5,000,000 -
        // 4,200,000 giving 0.8 s.
        if (editorConnectLayer.getTransitionDurationUs() != 0) {
            float last = ((float) (editorConnectLayer.getDuration() - editorConnectLayer.getLsoConcatVideoLayer().getTransitionStartTimeOfComp())) / 1000.F / 1000.F;
            durationSeekBar.setProgressValue(last);
        }
    }

    private void initView(View view) {
        rvTransAnim = view.findViewById(R.id.rv_trans_anim);
        ivClose = view.findViewById(R.id.iv_close);
        ivConfirm = view.findViewById(R.id.iv_confirm);

        durationSeekBar = view.findViewById(R.id.transition_duration_seekbar);
        tabs = view.findViewById(R.id.transition_type_title);

        tabs.addTab(tabs.newTab().setText(activity.getResources()
                .getString(R.string.jianying_dialog_TransitionDialog_typeTitles_basicTrans)));
        tabs.addTab(tabs.newTab().setText(activity.getResources()
                .getString(R.string.jianying_dialog_TransitionDialog_typeTitles_shadeTrans)));

        transBaseList = new ArrayList<>();
        transShadeList = new ArrayList<>();
        //基础
        for (int i = 0; i < videoEditResourceUtil.getBasicTransTitle().length; i++) {
            // Pairs each title with the icon at the same index, so the icon array must be at least
            // as long as the title array.
            EditorTransitionBean transitionBean = new EditorTransitionBean(videoEditResourceUtil.getBasicTransTitle()[i],
                    videoEditResourceUtil.transitionBase[i]);
            transBaseList.add(transitionBean);
        }
        //遮罩
        for (int i = 0; i < videoEditResourceUtil.getShadeTransTitle().length; i++) {
            EditorTransitionBean transitionBean = new EditorTransitionBean(videoEditResourceUtil.getShadeTransTitle()[i],
                    videoEditResourceUtil.transitionShade[i]);
            transShadeList.add(transitionBean);
        }

        transitionAdapter = new EditorTransitionAdapter(activity);
        rvTransAnim.setAdapter(transitionAdapter);
        // Four columns; the adapter is attached before its first list is set by
        // initBaseTransition.
        rvTransAnim.setLayoutManager(new GridLayoutManager(activity, 4));
        // Tab 0 is selected by default, so the basic list is loaded to match it.
        initBaseTransition();
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs replaces both the adapter's list and its click listener, keeping
                // indices aligned with the visible list.
                if (tab.getPosition() == 0) {
                    initBaseTransition();
                } else {
                    initShadeTransition();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        durationSeekBar.setOnProgressListener(new EditorCustomSeekBar.OnProgressListener() {
            @Override
            public void onProgressChange(float process) {

            }

            @Override
            public void onChangeStart(float process) {

            }

            @Override
            public void onChangeEnd(float process) {
                // Applied only when dragging ends, not on every progress step; for example,
                // progress 1.5 becomes 1,500,000 µs.
                transitionDuration = (long) (process * 1000.0f * 1000.0f);
                editorConnectLayer.changeTransitionDuration(transitionDuration, true);
                //界面的变化回调出去
                if (onTransitionClickListener != null) {
                    onTransitionClickListener.onDurationChange(transitionDuration);
                }
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing removes the transition on this boundary, while confirming leaves it as
                // applied.
                editorConnectLayer.cancelTransition();
                dismiss();
            }
        });

        ivConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initBaseTransition() {
        transitionAdapter.setTransitionBeans(transBaseList);
        transitionAdapter.setOnTransitionItemClick(new EditorTransitionAdapter.onTransitionItemClick() {
            String path;

            @Override
            public void onTransitionClick(final int i) {

                // Entry 0 means no transition: it reports duration 0, clears selection flags in
                // both lists and removes the transition.
                if (i == 0) {
                    if (onTransitionClickListener != null) {
                        onTransitionClickListener.onTransitionClick("无", i, 0);
                    }
                    cancelBasicSelect();
                    cancelShaderSelect();
                    editorConnectLayer.cancelTransition();
                    return;
                } else {
                    // Only the shade flags are cleared here, because this tab's own entries stay
                    // visible in the adapter.
                    cancelShaderSelect();
                    path = EditorEditIconManager.getBasicTransition(activity, i);
                }


                // The current transition is removed before the new one is set, so at most one
                // applies at the boundary.
                if (null != editorConnectLayer) {
                    editorConnectLayer.cancelTransition();
                }

                try {
                    // The duration comes from the seek bar at click time, so a transition chosen
                    // after dragging uses the dragged length.
                    transitionDuration = (long) (durationSeekBar.getProgressValue() * 1000.0 * 1000.0);
                    // Any exception from applying the transition is printed, and the listener is
                    // then not told.
                    editorConnectLayer.setTransition(i, path, transitionDuration, true);
                    if (onTransitionClickListener != null)
                        onTransitionClickListener.onTransitionClick(transBaseList.get(i).name, i, transitionDuration);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initShadeTransition() {
        transitionAdapter.setTransitionBeans(transShadeList);
        transitionAdapter.setOnTransitionItemClick(new EditorTransitionAdapter.onTransitionItemClick() {
            String path;

            @Override
            public void onTransitionClick(final int i) {

                if (i == 0) {
                    if (onTransitionClickListener != null) {
                        onTransitionClickListener.onTransitionClick("无", i, 0);
                    }
                    cancelBasicSelect();
                    cancelShaderSelect();
                    editorConnectLayer.cancelTransition();
                    return;
                } else {
                    // Mirror of the basic handler: the basic flags are cleared, and the path comes
                    // from the shade set for index i.
                    cancelBasicSelect();
                    path = EditorEditIconManager.getShadeTransition(activity, i);
                }


                if (null != editorConnectLayer) {
                    editorConnectLayer.cancelTransition();
                }

                try {
                    transitionDuration = (long) (durationSeekBar.getProgressValue() * 1000.0 * 1000.0);
                    editorConnectLayer.setTransition(i, path, transitionDuration, true);
                    if (onTransitionClickListener != null)
                        onTransitionClickListener.onTransitionClick(transShadeList.get(i).name, i, transitionDuration);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Clears every selected flag in the basic list and refreshes only the items that changed; it
     * does nothing if the list is null.
     */
    private void cancelBasicSelect() {
        if (transBaseList != null) {
            for (int i = 0; i < transBaseList.size(); i++) {
                if (transBaseList.get(i).isSelect) {
                    transBaseList.get(i).isSelect = false;
                    if (transitionAdapter != null) {
                        transitionAdapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * Same as cancelBasicSelect for the shade list; the refresh uses each entry's index in the
     * adapter's current list.
     */
    private void cancelShaderSelect() {
        if (transShadeList != null) {
            for (int i = 0; i < transShadeList.size(); i++) {
                if (transShadeList.get(i).isSelect) {
                    transShadeList.get(i).isSelect = false;
                    if (transitionAdapter != null) {
                        transitionAdapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * Callbacks for the editor screen. onTransitionClick reports the chosen name, its index in the
     * visible list and its duration in microseconds, with 0 when none is chosen. onDurationChange
     * reports a new length set on the seek bar.
     */
    public interface OnTransitionClickListener {
        public void onTransitionClick(String name, int position, long duration);

        public void onDurationChange(long duration);
    }

}

/*
 * Shows a popup where a speed curve, read from a JSON asset picked by the index, is drawn as
 * draggable round handles over an EditorCurveView, with a progress view that sweeps across it.
 * initView turns each entry's node and speed into a point in the shared points list, derives one
 * duration per gap from the presenter's total duration, and builds one chained ObjectAnimator per
 * gap. Dragging a handle edits points in place, redraws the curve and moves the progress view;
 * releasing it retargets each animator to the new x values and replays from the first. playAnim
 * and pauseAnim index into animatorList, which is only filled by loadAndShow, so that must come
 * first.
 */
package com.bridatix.editvideo.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bridatix.common.base.EditorBasePopupWindow;
import com.bridatix.common.bean.EditorSpeedBean;
import com.bridatix.common.util.EditorAssetJsonUtil;
import com.bridatix.common.util.EditorMeasureUtil;
import com.bridatix.common.view.EditorCurveView;
import com.bridatix.editvideo.EditorVideoEditorDemoActivity;
import com.bridatix.editvideo.R;
import com.lansosdk.box.videoEditor.LSOEditPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//自定义弹窗，点击显示的弹窗
public class EditorVarSpeedCurveEditPopupWindow extends EditorBasePopupWindow {

    private EditorCurveView curveView;
    private RelativeLayout rlParent;
    private ImageView close;
    private ImageView confirm;

    public EditorVarSpeedCurveEditPopupWindow(View layout, int w, int h, Activity context, int index, LSOEditPlayer compositionView) {
        super(layout, w, h, context);
        mCompositionView = compositionView;
        mIndex = index;
        rlParent = (RelativeLayout) layout.findViewById(R.id.rl_parent);
        curveView = layout.findViewById(R.id.speed_view);
        close = layout.findViewById(R.id.var_speed_curve_iv_close);
        confirm = layout.findViewById(R.id.var_speed_curve_iv_confirm);
        // The progress view is moved both by the segment animators and directly by the touch
        // handlers.
        vAnimProgress = layout.findViewById(R.id.view_anim_progress);
        rlParent = layout.findViewById(R.id.rl_parent);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < points.size(); i++) {
                    PointF pointF = points.get(i);
                    Log.e("xxxx", points.get(i).x + "");
                    Log.e("yyyy", points.get(i).y + "");
                    if (pointF.y >= mHalfHeight) {
                        //点在下半区
                    } else {
                        //点在上半区
                    }
                    ((EditorVideoEditorDemoActivity) context).getPresenter().getTotalDurationUs();

                }
                dismiss();
            }
        });
    }

    /**
     * Builds the curve, handles and animators before the base class shows the popup, so everything
     * exists when it appears.
     */
    public void loadAndShow(View view) {
        initView();
        setBottomPopup(view);
    }

    /**
     * Last x handed to the progress view; the touch handlers compute it and apply it with setX.
     */
    float mAddX;
    int mHeight;
    int mWidth;
    LSOEditPlayer mCompositionView;
    /**
     * 10dp in pixels; handle spacing and touch offsets are multiples of it.
     */
    int radius;
    int mIndex;
    /**
     * Play time of the current segment, saved by pauseAnim and restored by playAnim.
     */
    private long mCurrentAnimPlayTime;
    List<ObjectAnimator> animatorList = new ArrayList<>();
    /**
     * Milliseconds per segment; entry i belongs to animator i, which runs from point i to point i
     * + 1.
     */
    List<Long> animDurList = new ArrayList<>();
    /**
     * Handle centres in curve pixels, edited in place by dragging; y is held within 0..mHeight
     * once a handle is dragged, with mHalfHeight standing for speed 1.
     */
    public List<PointF> points = new ArrayList<>();
    List<EditorSpeedBean> speedBeanList = new ArrayList<>();
    public String jsonData;
    /**
     * Index of the segment last started, set by the start listener and by the end chaining.
     */
    int currentAnimIndex;
    private View vAnimProgress;
    String mJsonPath;
    int mHalfHeight;
    /**
     * Screen height less 330dp, subtracted from raw touch Y to bring it into the curve area.
     */
    int mBlankHeight;

    public void initView() {
        radius = EditorMeasureUtil.dip2px(activity, 10);
        mHeight = EditorMeasureUtil.dip2px(activity, 200);
        // Integer half of the 200dp height, e.g. 525 px gives 262.
        mHalfHeight = EditorMeasureUtil.dip2px(activity, 200) / 2;
        mWidth = EditorMeasureUtil.getScreenWidth(activity) - EditorMeasureUtil.dip2px(activity, 40);
        mBlankHeight = EditorMeasureUtil.getScreenHeight(activity) - EditorMeasureUtil.dip2px(activity, 330);

        // Only indexes 2 to 6 pick an asset path.
        if (mIndex == 2) {
            mJsonPath = "SpeedJson/speed_mengtaiqi.json";
        } else if (mIndex == 3) {
            mJsonPath = "SpeedJson/speed_hero_moment.json";
        } else if (mIndex == 4) {
            mJsonPath = "SpeedJson/speed_jump.json";
        } else if (mIndex == 5) {
            mJsonPath = "SpeedJson/speed_flash_in.json";
        } else if (mIndex == 6) {
            mJsonPath = "SpeedJson/speed_flash_out.json";
        }
        jsonData = EditorAssetJsonUtil.getJson(mJsonPath, activity);

        //模板
        JSONObject root = null;
        // Parsing fills speedBeanList, points and animDurList in step; a JSONException stops the
        // loop and skips initAnim, leaving only the entries already added.
        try {
            root = new JSONObject(jsonData);
            JSONArray data = root.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject object = data.getJSONObject(i);
                EditorSpeedBean speedBean = new EditorSpeedBean();
                speedBean.id = object.getInt("id");
                speedBean.speed = object.getDouble("speed");
                // node is a percentage of both the width and the total duration; optInt gives 0
                // when it is absent, while id and speed are required and throw.
                speedBean.node = object.optInt("node");
                Log.e("node", speedBean.node + "");
                Log.e("id", speedBean.id + "");
                speedBeanList.add(speedBean);
                PointF pointF = new PointF();
                // Example: mWidth 1000 and node 25 give x = 250.
                pointF.x = mWidth * speedBean.node / 100;
                // Speeds up to 1 fill the lower half: speed 1 lands on the midline, and 0.5 with
                // mHalfHeight 300 gives 300 + 0.5 * 300 = 450.
                if (speedBean.speed <= 1) {
                    pointF.y = (float) ((float) mHalfHeight + (1.0 - speedBean.speed) * mHalfHeight);
                } else {
                    // Speeds above 1 use speed / 10 of the half height, so speed 5 with
                    // mHalfHeight 300 gives y = 150.
                    pointF.y = (float) (speedBean.speed / 10 * mHalfHeight);
                }
                points.add(pointF);

                // The first point only opens the curve; durations start at the second, giving one
                // per gap.
                if (i == 0) {
                    continue;
                }
                if (i == 1) {
                    // Converts the gap's share of the total from microseconds to milliseconds,
                    // measured from node 0: a total of 10,000,000 us and node 25 give 10,000,000 *
                    // 25 / 1000 / 100 = 2500 ms.
                    animDurList.add(((EditorVideoEditorDemoActivity) activity).getPresenter().getTotalDurationUs() * speedBean.node / 1000 / 100);
                } else {
                    // Later gaps use the node difference, e.g. nodes 25 to 60 of that total give
                    // 3500 ms.
                    animDurList.add(((EditorVideoEditorDemoActivity) activity).getPresenter().getTotalDurationUs() * (speedBean.node - speedBeanList.get(i - 1).node) / 1000 / 100);
                }
            }
            // Reached only when every entry parsed, so animatorList gets data.length() - 1
            // segments matching animDurList.
            initAnim(data.length());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        curveView.updatePoint(points);
        for (int i = 0; i < points.size(); i++) {
            int x = (int) points.get(i).x;
            int y = (int) points.get(i).y;
            //圆圈
            RelativeLayout.LayoutParams view = new RelativeLayout.LayoutParams(EditorMeasureUtil.dip2px(activity, 20), EditorMeasureUtil.dip2px(activity, 20));
            View view1 = new View(activity);
            view1.setBackground(activity.getResources().getDrawable(R.drawable.editor_shape_pixel_bg));
            // The last handle is pinned to the right edge with a 10dp margin instead of using its
            // x; the others are placed at x - radius + 20dp.
            if (i == points.size() - 1) {
                view.addRule(RelativeLayout.ALIGN_PARENT_END);
                view.setMargins(0, y, EditorMeasureUtil.dip2px(activity, 10), 0);
            } else {
                view.setMargins(x - radius + EditorMeasureUtil.dip2px(activity, 20), y, 0, 0);
            }

            view1.setLayoutParams(view);
            // The tag carries the handle's index into points for the touch listener.
            view1.setTag(i);
            rlParent.addView(view1);
            view1.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    int position = (int) view.getTag();
                    //每次按下的x，y都会随着位移而变化
                    float xx = motionEvent.getRawX() - radius * 2;
                    float yy = motionEvent.getRawY() - mBlankHeight - radius * 6;

                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP:
                                // Releasing a handle moves the segments to the new points and
                                // replays the progress bar from the first segment.
                                for (int i = 0; i < animatorList.size(); i++) {
                                    // animatorList has one entry fewer than points, so i + 1 stays
                                    // in range.
                                    animatorList.get(i).setFloatValues(points.get(i).x, points.get(i + 1).x);
                                }
                                animatorList.get(0).start();
                                if (mCompositionView != null) {
                                    mCompositionView.isPlaying();
                                }
                                return true;
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_MOVE:
                                // Stops the sweep and pauses playback while a handle is held.
                                stopAnim();
                                if (mCompositionView != null && mCompositionView.isPlaying()) {
                                    mCompositionView.pause();
                                }

                                Log.e("x", xx + "");
                                Log.e("y", yy + "");
                                int nowX = (int) xx;
                                int nowY = (int) yy;
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                                // Clamps y to 0..mHeight so a handle stays inside the curve area.
                                if (nowY <= 0) {
                                    points.get(position).y = 0;
                                } else if (nowY >= mHeight) {
                                    points.get(position).y = mHeight;
                                } else {
                                    points.get(position).y = nowY;
                                }
                                //如果不是第一个和最后一个
                                if (position != 0 && position != points.size() - 1) {

                                    // Inner handles keep at least 2 * radius from each neighbour:
                                    // with radius 30 and the left neighbour at x 100, a drag to
                                    // 120 is held at x 160.
                                    if (points.get(position - 1).x + radius * 2 > nowX) {
                                        points.get(position).x = points.get(position - 1).x + radius * 2;
                                        layoutParams.setMargins((int) points.get(position - 1).x + radius * 3, (int) points.get(position).y, 0, 0);
                                        mAddX = (int) points.get(position - 1).x + radius * 3;
                                    } else if (nowX + radius * 2 > points.get(position + 1).x) {
                                        points.get(position).x = points.get(position + 1).x - radius * 2;
                                        layoutParams.setMargins((int) points.get(position + 1).x - radius, (int) points.get(position).y, 0, 0);
                                        mAddX = (int) points.get(position + 1).x - radius;
                                    } else {
                                        points.get(position).x = xx;
                                        layoutParams.setMargins(nowX + radius, (int) points.get(position).y, 0, 0);
                                        mAddX = nowX + radius * 2;
                                    }
                                } else {
                                    // The first and last handles only move vertically; their x in
                                    // points is left unchanged.
                                    if (position == points.size() - 1) {
                                        layoutParams.setMargins(0, (int) points.get(position).y, EditorMeasureUtil.dip2px(activity, 10), 0);
                                        mAddX = radius * 2;
                                    } else {
                                        layoutParams.setMargins(layoutParams.getMarginStart(), (int) points.get(position).y, 0, 0);
                                        mAddX = points.get(position).x + radius * 2;
                                    }
                                }
                                // Redraws the curve from the edited points, then applies the
                                // handle's margins and moves the progress view to mAddX.
                                curveView.updatePoint(points);
                                view.setLayoutParams(layoutParams);
                                rlParent.invalidate();
                                vAnimProgress.setX(mAddX);
                                return true;

                        }
                    return true;
                }

            });
        }
        // Tapping the area jumps the progress view to the touch x; returning false leaves the
        // event to the layout's own handling.
        rlParent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_DOWN:
                        mAddX = motionEvent.getX();
                        vAnimProgress.setX(mAddX);
                        break;
                    case MotionEvent.ACTION_MOVE:

                        break;
                }
                return false;
            }
        });
    }

    public void playAnim() {
        // Restarts the current segment and seeks it to the time pauseAnim saved.
        animatorList.get(currentAnimIndex).start();
        animatorList.get(currentAnimIndex).setCurrentPlayTime(mCurrentAnimPlayTime);

    }

    public void pauseAnim() {

        // The play time is read before pausing so playAnim can resume from the same spot.
        mCurrentAnimPlayTime = animatorList.get(currentAnimIndex).getCurrentPlayTime();
        animatorList.get(currentAnimIndex).pause();
    }

    public void stopAnim() {
        for (int i = 0; i < animatorList.size(); i++) {
            // end() jumps a running segment to its final value and fires its end listener, which
            // starts the following segment.
            if (animatorList.get(i).isRunning())
                animatorList.get(i).end();
        }
    }

    private void initAnim(int length) {
        for (int i = 0; i < length - 1; i++) {
            // One linear animator per gap moves the progress view's translationX from points[i].x
            // to points[i + 1].x over animDurList[i] ms.
            ObjectAnimator animator =
                    ObjectAnimator.ofFloat(vAnimProgress, "translationX", points.get(i).x, points.get(i + 1).x);
            animator.setDuration(animDurList.get(i));
            animator.setRepeatCount(0);
            animator.setInterpolator(new LinearInterpolator());
            animatorList.add(animator);

        }

        for (int i = 0; i < animatorList.size(); i++) {
            // Captured per iteration so each listener knows its own segment.
            int index = i;
            animatorList.get(i).addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    currentAnimIndex = index;
                    Log.e("开始动画", currentAnimIndex + "");
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    Log.e("暂停动画", currentAnimIndex + "");
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Chains the segments: each end starts the next, and the last end returns the
                    // progress view to x = 2 * radius.
                    if (index + 1 < animatorList.size()) {
                        animatorList.get(index + 1).start();
                        currentAnimIndex = index + 1;
                    } else {
                        if (index == animatorList.size() - 1) {
                            vAnimProgress.setX(radius * 2);
                        }
                    }
                }

            });
        }
    }

}

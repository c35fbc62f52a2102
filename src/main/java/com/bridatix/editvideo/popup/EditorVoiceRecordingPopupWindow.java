/*
 * Runs a hold-to-record voice-over popup. A long press on the start button mutes the editor,
 * starts an LSOAudioRecorder, reads the player's current time in microseconds and plays the video,
 * while a Handler tick updates the elapsed label once a second. Lifting the finger calls
 * pauseRecord, which stops the recorder to get the file path, pauses playback and cancels the
 * mute. Confirm passes that path and the start time to the listener, and dismiss resets all state.
 * showAtLocation must run before a long press, because it creates the Handler the press uses.
 */
package com.bridatix.editvideo.popup;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridatix.common.base.EditorBasePopupWindow;
import com.bridatix.common.util.EditorTimeUtil;
import com.bridatix.common.util.EditorToastUtil;
import com.bridatix.editvideo.EditorVideoEditorDemoActivity;
import com.bridatix.editvideo.R;
import com.lansosdk.box.LSOAudioRecorder;

public class EditorVoiceRecordingPopupWindow extends EditorBasePopupWindow {
    private onVideoRecordingAddedListener onVideoRecordingAddedListener;
    /**
     * Set at the long press before the recorder starts and cleared by pauseRecord, which checks it
     * first.
     */
    boolean recording = false;
    /**
     * Elapsed time shown in the label; each tick adds 1000, so it counts whole seconds held.
     */
    int countMs = 0;
    long startTime = 0L;
    /**
     * File path returned by the last stop; while it is non-null, a further long press does
     * nothing.
     */
    String path;
    Handler handler;
    Message message;
    private float volume;
    /**
     * Scales the start button from 1.0 to 1.3 over 300 ms when a press starts; pauseRecord plays
     * it in reverse.
     */
    final ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 1.3f).setDuration(300);
    TextView time;
    ImageView confirm;
    ImageView cancel;
    ImageView start;
    LSOAudioRecorder lsoAudioRecorder;

    public onVideoRecordingAddedListener getOnVideoRecordingAddedListener() {
        return onVideoRecordingAddedListener;
    }

    public void setOnVideoRecordingAddedListener(onVideoRecordingAddedListener onVideoRecordingAddedListener) {
        this.onVideoRecordingAddedListener = onVideoRecordingAddedListener;
    }

    public EditorVoiceRecordingPopupWindow(View contentView, int width, int height, Activity activity) {
        super(contentView, width, height, activity);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                start.setScaleX((Float) animator.getAnimatedValue());
                start.setScaleY((Float) animator.getAnimatedValue());
            }
        });

        lsoAudioRecorder = new LSOAudioRecorder();


        confirm = (ImageView) contentView.findViewById(R.id.voice_recording_iv_confirm);
        cancel = (ImageView) contentView.findViewById(R.id.voice_recording_iv_close);
        start = (ImageView) contentView.findViewById(R.id.voice_recording_start_im);
        time = (TextView) contentView.findViewById(R.id.voice_recording_time_tv);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is delivered only after a take was stopped; the listener must be set by
                // then, since it is called directly.
                if (path != null && !path.isEmpty()) {
                    onVideoRecordingAddedListener.onAudioAdded(path, startTime);
                    path = "";
                }
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pauseRecord runs first, so playback is paused and the mute cancelled before the
                // recorder is released.
                pauseRecord();
                if (lsoAudioRecorder.isRecording()) {
                    lsoAudioRecorder.stop();
                }
                lsoAudioRecorder.release();
                dismiss();
            }
        });
        start.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A finished take blocks another press until dismiss resets path to null.
                if (path != null) {
                    return true;
                }
                ((EditorVideoEditorDemoActivity) activity).getPresenter().setMute();
                recording = true;
                animator.start();
                // The first tick is queued one second ahead; each tick queues the next, so the
                // label climbs until pauseRecord removes pending messages.
                message = handler.obtainMessage();
                message.what = 2101;
                handler.sendMessageDelayed(message, 1000);
                if (lsoAudioRecorder != null) {
                    try {
                        // A failing start shows a short toast and consumes the press without
                        // reading the start time or playing.
                        lsoAudioRecorder.start();
                    } catch (Exception e) {
                        EditorToastUtil.toastShortShow(activity, activity.getResources().getString(R.string.jianying_popup_VoiceRecordingPopupWindow_recode_fail));
                        return true;
                    }
                    // The position is read after the recorder has started and before playback
                    // begins, so the listener gets the point where playback resumes.
                    startTime = ((EditorVideoEditorDemoActivity) activity).getEditPlayer().getCurrentTimeUs();
                    ((EditorVideoEditorDemoActivity) activity).play();
                } else {
                    EditorToastUtil.toastLongShow(activity, activity.getResources().getString(R.string.jianying_popup_VoiceRecordingPopupWindow_recode_fail));
                    return true;
                }
                return true;
            }
        });
        start.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Lifting the finger ends the take; returning false leaves the events to the view,
                // which still detects the long click.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    pauseRecord();
                }
                return false;
            }
        });
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Does nothing unless recording is true, so the finger lift, cancel and dismiss can all call
     * it without a second stop. Pending ticks are removed first so the label stops at the last
     * whole second.
     */
    public void pauseRecord() {
        if (recording) {
            handler.removeMessages(2101);
            recording = false;
            animator.reverse();
            path = lsoAudioRecorder.stop();
            ((EditorVideoEditorDemoActivity) activity).pause();
            ((EditorVideoEditorDemoActivity) activity).getPresenter().cancelMute();
        }
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper. Each 2101 message adds 1000
     * ms, shows it through msToSecond and queues the next one a second later; a null time view
     * ends the chain.
     */
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 2101) {
                    countMs += 1000;
                    if (time != null) {
                        time.setText(EditorTimeUtil.msToSecond(countMs));
                    } else {
                        return;
                    }
                    message = handler.obtainMessage();
                    message.what = 2101;
                    handler.sendMessageDelayed(message, 1000);
                }
            }
        };
    }

    /**
     * Creates the tick Handler and a new recorder on every showing, since dismiss sets both to
     * null; the recorder made in the constructor is replaced here.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        initHandler();
        ((EditorVideoEditorDemoActivity) activity).pause();
        lsoAudioRecorder = new LSOAudioRecorder();
    }

    @Override
    public void dismiss() {
        // Stops a recording still running, then resets for the next showing: prompt text, pending
        // ticks, recorder, path, start time and counter.
        pauseRecord();
        time.setText(activity.getResources().getString(R.string.jianying_popup_VoiceRecordingPopupWindow_recode));
        if (handler != null) {
            handler.removeMessages(2101);
            handler = null;

        }
        if (message != null) {
            message = null;
        }

        if (lsoAudioRecorder != null) {
            lsoAudioRecorder.release();
            lsoAudioRecorder = null;
        }
        path = null;
        startTime = 0L;
        countMs = 0;
        super.dismiss();
    }

    /**
     * Receives the recorded file path and the player time in microseconds at which recording
     * began.
     */
    public interface onVideoRecordingAddedListener {
        void onAudioAdded(String path, long audioStartTimeUs);
    }

}

/*
 * Steps the edit player's playhead back or forward by one second or by a short frame step, and a
 * checkbox switches looping. Each step reads the current time, clamps the target to the range from
 * 0 to the player's duration, seeks, and then passes the clamped time to the optional listener.
 * setEditPlayer must be called before any button or checkbox is used, because every handler
 * dereferences the player; the listener may stay null.
 */
package com.bridatix.editvideo.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridatix.common.base.EditorBaseDialog;
import com.bridatix.editvideo.R;
import com.lansosdk.box.videoEditor.LSOEditPlayer;
import com.lansosdk.box.videoEditor.LSOLayer;

public class EditorFrameFixDialog extends EditorBaseDialog implements View.OnClickListener {
    public EditorFrameFixDialog(Activity context, boolean cancelable, int resId) {
        super(context, cancelable, resId);

        ivConfirm.setOnClickListener(this);
        tvSecondPrev.setOnClickListener(this);
        tvFramePrev.setOnClickListener(this);
        tvFrameNext.setOnClickListener(this);
        tvSecondNext.setOnClickListener(this);
        cbLoop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editPlayer.setLooping(isChecked);
            }
        });
    }

    /**
     * The step is two frame intervals of the concat layer playing at the current time, so a 40000
     * µs interval gives 80000 µs. When no layer covers that time, it falls back to 33000 µs.
     */
    private int getStepUs() {
        LSOLayer layer = editPlayer.getCurrentConcatLayerByTime(editPlayer.getCurrentTimeUs());
        int stepUs = 33000;
        if (layer != null) {
            stepUs = layer.getFrameIntervalUs() * 2;
        }
        return stepUs;
    }

    /**
     * These fields are declared after the constructor, but Java still runs their findViewById
     * initializers before the constructor body, so the listener registration there sees bound
     * views.
     */
    private LSOEditPlayer editPlayer;
    private ImageView ivConfirm = findViewById(R.id.iv_confirm);
    private TextView tvSecondPrev = findViewById(R.id.tv_second_prev);
    private TextView tvFramePrev = findViewById(R.id.tv_frame_prev);
    private TextView tvFrameNext = findViewById(R.id.tv_frame_next);
    private TextView tvSecondNext = findViewById(R.id.tv_second_next);
    private CheckBox cbLoop = findViewById(R.id.cb_loop);
    private Listener listener;

    public void setEditPlayer(LSOEditPlayer editPlayer) {
        this.editPlayer = editPlayer;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_confirm) {
            dismiss();
        } else if (id == R.id.tv_second_prev) {
            // Clamped at 0: from 400000 µs, one second back gives max(0, -600000) = 0.
            long timeUs = Math.max(0, editPlayer.getCurrentTimeUs() - 1000000L);
            editPlayer.seekToTimeUs(timeUs);
            if (listener != null) {
                listener.onCurrentTimeChanged(timeUs);
            }
        } else if (id == R.id.tv_frame_prev) {
            long timeUs = Math.max(0, editPlayer.getCurrentTimeUs() - getStepUs());
            editPlayer.seekToTimeUs(timeUs);
            if (listener != null) {
                listener.onCurrentTimeChanged(timeUs);
            }
        } else if (id == R.id.tv_frame_next) {
            // Clamped to the duration, so a step near the end lands on the duration rather than
            // past it.
            long timeUs = Math.min(editPlayer.getDurationUs(), editPlayer.getCurrentTimeUs() + getStepUs());
            editPlayer.seekToTimeUs(timeUs);
            if (listener != null) {
                listener.onCurrentTimeChanged(timeUs);
            }
        } else if (id == R.id.tv_second_next) {
            long timeUs = Math.min(editPlayer.getDurationUs(), editPlayer.getCurrentTimeUs() + 1000000L);
            editPlayer.seekToTimeUs(timeUs);
            if (listener != null) {
                listener.onCurrentTimeChanged(timeUs);
            }
        }
    }


    /**
     * Receives the clamped target time passed to the seek, not a time read back from the player.
     */
    public interface Listener {
        void onCurrentTimeChanged(long timeUs);
    }
}

/*
 * Lets the user either lock a layer against touch or adjust an audio layer's volume, and shows
 * only one of the two panels for each call to setTotalLayer. setTotalLayer picks the panel from
 * the layer type and loads the layer's current state into the switch or the seek bar. Edits are
 * only held in fields until the confirm button writes them to the layer. Cancel writes back the
 * volume that was read when the layer was loaded. dismiss clears the layer references, so
 * setTotalLayer has to be called again before the popup is shown again.
 */
package com.bridatix.editvideo.popup;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bridatix.common.base.EditorBasePopupWindow;
import com.bridatix.common.bean.EditorConstant;
import com.bridatix.common.bean.EditorTotalLayer;
import com.bridatix.common.view.EditorCustomSeekBar;
import com.bridatix.editvideo.R;
import com.lansosdk.box.videoEditor.LSOAudioLayer;
import com.lansosdk.box.videoEditor.LSOLayer;

public class EditorLockAndVolumeAttributePopupWindow extends EditorBasePopupWindow {
    /**
     * Pending touch state, where true means the layer accepts touch; it is always the inverse of
     * the switch's checked state.
     */
    private boolean touchEnable = false;
    private ImageView confirm, cancel;
    private TextView lock_tv;
    private RelativeLayout lock_rl;
    private LinearLayout volume_ll;
    private EditorCustomSeekBar volume;
    private Switch aSwitch;
    private LSOLayer lsoLayer;
    private LSOAudioLayer lsoAudioLayer;
    private EditorTotalLayer totalLayer;
    /**
     * Volume read from the audio layer when it is loaded, and written back by cancel.
     */
    private float originalVolume;
    /**
     * Volume taken from the seek bar; it reaches the layer only through confirm.
     */
    private float numberVolume;
    /**
     * Layer type passed to setTotalLayer; confirm and cancel touch the audio layer only when this
     * is the audio type.
     */
    private int type;

    public EditorLockAndVolumeAttributePopupWindow(View contentView, int w, int h,
                                                   Activity activity) {
        super(contentView, w, h, activity);
        aSwitch = contentView.findViewById(R.id.lock_switch);
        lock_tv = contentView.findViewById(R.id.lock_popupWindow_title);
        confirm = contentView.findViewById(R.id.lock_popup_iv_confirm);
        cancel = contentView.findViewById(R.id.lock_popup_iv_close);
        lock_rl = contentView.findViewById(R.id.lock_popup_rl);
        volume_ll = contentView.findViewById(R.id.audio_adjust_volume);
        volume = contentView.findViewById(R.id.adjust_attribute_volume_seekbar);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pending volume reaches the layer only here, so dragging the seek bar on its
                // own never changes what is heard.
                if (null != lsoAudioLayer && type == EditorConstant.LAYER_TYPE_AUDIO) {
                    lsoAudioLayer.setAudioVolume(numberVolume);
                }
                // The lock is likewise written only here, for the layer the lock panel shows.
                if (null != lsoLayer) {
                    lsoLayer.setTouchEnable(touchEnable);
                }
                dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != lsoAudioLayer && type == EditorConstant.LAYER_TYPE_AUDIO) {
                    // Restores the volume read in setLsoAudioLayer and discards whatever
                    // numberVolume holds.
                    lsoAudioLayer.setAudioVolume(originalVolume);
                }
                dismiss();
            }
        });

        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A checked switch means locked, so checked true stores touchEnable false.
                touchEnable = !isChecked;
            }
        });

        volume.setOnProgressListener(new EditorCustomSeekBar.OnProgressListener() {
            @Override
            public void onChangeStart(float value) {
            }

            @Override
            public void onProgressChange(float progress) {
            }

            @Override
            public void onChangeEnd(float progress) {
                // Only the final value of a drag is kept; progress reported during the drag is
                // ignored.
                numberVolume = progress;
            }
        });
    }

    public void setTitle(String title) {
        lock_tv.setText(title);
    }

    private void setLsoLayer(LSOLayer layer) {
        this.lsoLayer = layer;
        // touchEnable is seeded directly as well as through the switch, because setChecked fires
        // the listener only when the checked state actually changes.
        touchEnable = layer.getTouchEnable();
        aSwitch.setChecked(!layer.getTouchEnable());

        // Hide the volume panel and show the lock panel.
        volume_ll.setVisibility(View.GONE);
        lock_rl.setVisibility(View.VISIBLE);
    }

    private void setLsoAudioLayer(LSOAudioLayer audioLayer) {
        lsoAudioLayer = audioLayer;

        // The volume is kept as read, so 1.7 is stored and shown as 1.7.
        originalVolume = audioLayer.getAudioVolume();
        numberVolume = originalVolume;
        volume.setProgressValue(originalVolume);

        lock_rl.setVisibility(View.GONE);
        volume_ll.setVisibility(View.VISIBLE);
    }

    /**
     * Entry point before showing the popup: any type other than the audio type is treated as a
     * visual layer and sent to the lock panel.
     */
    public void setTotalLayer(EditorTotalLayer mTotalLayer, int layerType) {
        this.totalLayer = mTotalLayer;
        this.type = layerType;
        // 1002: audio layer
        if (layerType == EditorConstant.LAYER_TYPE_AUDIO) {
            setLsoAudioLayer(mTotalLayer.getLsoAudioLayer());
        } else {
            setLsoLayer(mTotalLayer.getLsoLayer());
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // 销毁
        lsoLayer = null;
        lsoAudioLayer = null;
        originalVolume = 0;
        volume = null;
    }
}

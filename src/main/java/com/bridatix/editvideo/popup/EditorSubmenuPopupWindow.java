/*
 * Shows a second-level action menu for one selected timeline layer. The caller supplies the shared
 * adjust popup with setAdjustAttributePopupWindow, then the layer with setTotalLayer, then the
 * menu type with setMenuType. setTotalLayer caches the SDK object that matches the layer's type.
 * setMenuType chooses which action rows are visible and stores the type that the settings action
 * passes on. Row clicks then act on the cached state: adjust settings, delete through the
 * listener, cycle mirroring, or open a volume popup. dismiss clears all cached layer state.
 */
package com.bridatix.editvideo.popup;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridatix.common.base.EditorBasePopupWindow;
import com.bridatix.common.bean.EditorConstant;
import com.bridatix.common.bean.EditorTotalLayer;
import com.bridatix.common.util.EditorMeasureUtil;
import com.bridatix.editvideo.EditorVideoEditorDemoActivity;
import com.bridatix.editvideo.R;
import com.lansosdk.box.LSOEffect;
import com.lansosdk.box.videoEditor.LSOAudioLayer;
import com.lansosdk.box.videoEditor.LSOLayer;

/**
 * 二级菜单PopWindow
 */
public class EditorSubmenuPopupWindow extends EditorBasePopupWindow {

    LinearLayout setting_ll;
    LinearLayout delete_ll;
    LinearLayout overturn_video_ll;
    public LinearLayout animation_ll;
    LinearLayout volume_audio_ll;
    public ImageView back;

    /**
     * Injected by setAdjustAttributePopupWindow rather than created here; both the settings click
     * and dismiss read it.
     */
    EditorAdjustAttributePopupWindow adjustAttributePopupWindow;

    /**
     * setTotalLayer fills only the one of these three that matches the layer type; dismiss nulls
     * all of them.
     */
    LSOLayer lsoLayer;
    LSOAudioLayer lsoAudioLayer;
    LSOEffect lsoEffect;
    EditorTotalLayer totalLayer;
    /**
     * Counts mirror taps. dismiss does not reset it, so the four-step cycle carries over from one
     * layer to the next.
     */
    int countClick = 0;
    /**
     * The last menu type given to setMenuType. The settings action passes it on, and dismiss
     * replaces it with a single space.
     */
    String type;

    private OnSubmenuOperationListener onSubmenuOperationListener;

    public EditorSubmenuPopupWindow(View view, int width, int height, Activity activity) {
        super(view, width, height, activity);

        back = view.findViewById(R.id.iv_submenu_return);
        setting_ll = view.findViewById(R.id.setting_pop_setting);
        delete_ll = view.findViewById(R.id.setting_pop_delete);
        overturn_video_ll = view.findViewById(R.id.setting_pop_video_overturn);
        animation_ll = view.findViewById(R.id.setting_pop_animation);
        volume_audio_ll = view.findViewById(R.id.setting_pop_audio_volume);

        setting_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the current layer and menu type to the adjust popup and places it at the
                // activity's operate list, which requires the host activity to be
                // EditorVideoEditorDemoActivity.
                adjustAttributePopupWindow.setTotalLayer(totalLayer);
                adjustAttributePopupWindow.setMenuType(type);
                adjustAttributePopupWindow.setBottomPopup(((EditorVideoEditorDemoActivity) activity).getRvVideoOperate());
            }
        });

        delete_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the layer before dismiss, because dismiss nulls totalLayer.
                onSubmenuOperationListener.onDeleteLayer(totalLayer);
                dismiss();
            }
        });

        overturn_video_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter is incremented before it is tested, so the first tap gives 1 (false,
                // true), the second 2 (true, true), the third 3 (false, false), and the fourth 4
                // (true, false). The pattern then repeats every four taps.
                countClick++;
                if (countClick % 4 == 0) {
                    lsoLayer.setLayerMirror(true, false);
                } else if (countClick % 4 == 1) {
                    lsoLayer.setLayerMirror(false, true);
                } else if (countClick % 4 == 2) {
                    lsoLayer.setLayerMirror(true, true);
                } else {
                    lsoLayer.setLayerMirror(false, false);
                }
            }
        });

        volume_audio_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a new full-width, 120dp-tall volume popup on each tap, but only when an
                // audio layer is cached.
                if (lsoAudioLayer != null) {
                    EditorLockAndVolumeAttributePopupWindow volumeAttributePopupWindow = new EditorLockAndVolumeAttributePopupWindow(activity.getLayoutInflater().inflate(R.layout.editor_popupwindow_lock_attribute, null), ViewGroup.LayoutParams.MATCH_PARENT, EditorMeasureUtil.dip2px(activity, 120.0F), activity);
                    volumeAttributePopupWindow.cancelEnable(true);
                    volumeAttributePopupWindow.setBottomPopup(((EditorVideoEditorDemoActivity) activity).getRvVideoOperate());
                    volumeAttributePopupWindow.setTitle(activity.getResources().getString(R.string.jianying_popup_SubmenuPopupWindow_XML_audio_volume));
                    if (totalLayer != null) {
                        volumeAttributePopupWindow.setTotalLayer(totalLayer, EditorConstant.LAYER_TYPE_AUDIO);
                    }
                }
            }
        });

    }

    /**
     * Sets row visibility for each known type. The delete row is only ever made visible, and only
     * for subtitle, effect and pip, so other types keep its previous state. For an unknown type no
     * rows change, though the type is still stored. For sticker, the animation row depends on
     * totalLayer, so setTotalLayer must run first.
     */
    public void setMenuType(String type) {
        boolean isAnimation = true;
        if (type == "sticker") {
            if (null != totalLayer) {
                isAnimation = totalLayer.isSupportAnimationInOut();
            }
            animation_ll.setVisibility(isAnimation ? View.VISIBLE : View.GONE);
            overturn_video_ll.setVisibility(View.VISIBLE);
            setting_ll.setVisibility(View.VISIBLE);
            volume_audio_ll.setVisibility(View.GONE);
        } else if (type == "water_mark") {
            animation_ll.setVisibility(View.VISIBLE);
            overturn_video_ll.setVisibility(View.VISIBLE);
            setting_ll.setVisibility(View.VISIBLE);
            volume_audio_ll.setVisibility(View.GONE);
        } else if (type == "audio") {
            animation_ll.setVisibility(View.GONE);
            overturn_video_ll.setVisibility(View.GONE);
            setting_ll.setVisibility(View.GONE);
            volume_audio_ll.setVisibility(View.VISIBLE);
        } else if (type == "subtitle") {
            overturn_video_ll.setVisibility(View.GONE);
            volume_audio_ll.setVisibility(View.GONE);
            setting_ll.setVisibility(View.VISIBLE);
            delete_ll.setVisibility(View.VISIBLE);
            animation_ll.setVisibility(View.VISIBLE);
        } else if (type == "effect") {
            volume_audio_ll.setVisibility(View.GONE);
            animation_ll.setVisibility(View.GONE);
            overturn_video_ll.setVisibility(View.GONE);
            setting_ll.setVisibility(View.GONE);
            delete_ll.setVisibility(View.VISIBLE);
        } else if (type == "pip") {
            volume_audio_ll.setVisibility(View.GONE);
            overturn_video_ll.setVisibility(View.GONE);
            setting_ll.setVisibility(View.GONE);
            animation_ll.setVisibility(View.VISIBLE);
            delete_ll.setVisibility(View.VISIBLE);
        }
        this.type = type;
    }

    /**
     * Clears the cached layer, SDK objects and type after the window closes, then closes the
     * adjust popup if it is open.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        lsoLayer = null;
        lsoAudioLayer = null;
        lsoEffect = null;
        totalLayer = null;
        type = " ";
        if (adjustAttributePopupWindow.isShowing()) {
            adjustAttributePopupWindow.dismiss();
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Forwards the tips text only once an adjust popup has been injected.
     */
    public void setSettingTitle(String tips) {
        if (adjustAttributePopupWindow != null) {
            adjustAttributePopupWindow.setTips(tips);
        }
    }

    public void setTotalLayer(EditorTotalLayer totalLayer) {
        this.totalLayer = totalLayer;
        // Bitmap, pip and text layers all use the general lsoLayer. Audio and effect layers fill
        // their own fields, and any other type caches nothing beyond totalLayer.
        switch (totalLayer.getType()) {
            case EditorConstant.LAYER_TYPE_BITMAP:
            case EditorConstant.LAYER_TYPE_PIP:
            case EditorConstant.LAYER_TYPE_TEXT:
                lsoLayer = totalLayer.getLsoLayer();
                break;
            case EditorConstant.LAYER_TYPE_AUDIO:
                lsoAudioLayer = totalLayer.getLsoAudioLayer();
                break;
            case EditorConstant.LAYER_TYPE_EFFECT:
                lsoEffect = totalLayer.getLsoEffect();
                break;
            default:
                break;
        }
    }

    public void setAdjustAttributePopupWindow(EditorAdjustAttributePopupWindow adjustAttributePopupWindow) {
        this.adjustAttributePopupWindow = adjustAttributePopupWindow;
    }

    public void setOnSubmenuOperationListener(OnSubmenuOperationListener onSubmenuDeleteListener) {
        this.onSubmenuOperationListener = onSubmenuDeleteListener;
    }

    /**
     * Despite its name, returns the same operation listener that setOnSubmenuOperationListener
     * stores.
     */
    public OnSubmenuOperationListener getOnSubmenuDeleteListener() {
        return onSubmenuOperationListener;
    }

    public interface OnSubmenuOperationListener {
        void onDeleteLayer(EditorTotalLayer totalLayer);
    }
}

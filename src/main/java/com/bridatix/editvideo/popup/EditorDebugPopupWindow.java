/*
 * Debug panel tied to an LSOEditPlayer and the demo activity. The loop checkbox turns player
 * looping on or off. One button calls the activity's add20, and the other calls testLog with
 * "popup". setInfo fills in the SDK version text and the size and layer-count labels, using a
 * layer count supplied by the caller.
 */
package com.bridatix.editvideo.popup;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bridatix.common.base.EditorBasePopupWindow;
import com.bridatix.editvideo.EditorVideoEditorDemoActivity;
import com.bridatix.editvideo.R;
import com.lansosdk.box.videoEditor.LSOEditPlayer;
import com.lansosdk.videoeditor.LanSoEditor;

public class EditorDebugPopupWindow extends EditorBasePopupWindow {

    private TextView tvSDKInfo;
    private TextView tvPhoneModel;
    private TextView tvMemory;
    private TextView tvCompSize;
    private TextView tvLayerCount;
    private CheckBox cbLoop;
    private Button btnSelect20;
    private Button btnLogcat;

    public EditorDebugPopupWindow(final LSOEditPlayer editPlayer, View v, int w, int h, final EditorVideoEditorDemoActivity activity) {
        super(v, w, h, activity);
        tvSDKInfo = (TextView) v.findViewById(R.id.tv_sdk_info);
        tvPhoneModel = (TextView) v.findViewById(R.id.tv_phone_model);
        tvMemory = (TextView) v.findViewById(R.id.tv_memory);
        tvCompSize = (TextView) v.findViewById(R.id.tv_comp_size);
        tvLayerCount = (TextView) v.findViewById(R.id.tv_layer_count);
        cbLoop = (CheckBox) v.findViewById(R.id.cb_loop);
        // The checkbox state is passed straight to the player, so unchecking it turns looping off.
        cbLoop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editPlayer.setLooping(isChecked);
            }
        });
        btnSelect20 = (Button) v.findViewById(R.id.btn_select20);
        btnSelect20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.add20();
            }
        });
        btnLogcat = (Button) v.findViewById(R.id.btn_logcat);
        btnLogcat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.testLog("popup");
            }
        });
    }

    /**
     * The layer count is appended to its label, so 3 shows as the label followed by 3. The SDK
     * text comes from LanSoEditor for the given context.
     */
    public void setInfo(Context context, int layerCount) {
        tvSDKInfo.setText(LanSoEditor.getSDKVersionInfo(context));
        tvCompSize.setText("容器大小：");
        tvLayerCount.setText("图层数量：" + layerCount);
    }

}

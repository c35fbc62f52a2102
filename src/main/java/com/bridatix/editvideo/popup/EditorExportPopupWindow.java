/*
 * Holds five export buttons looked up from the given view. No click handlers are set here, so the
 * caller attaches them through the public fields.
 */
package com.bridatix.editvideo.popup;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.bridatix.common.base.EditorBasePopupWindow;
import com.bridatix.editvideo.R;

public class EditorExportPopupWindow extends EditorBasePopupWindow {

    /**
     * Public so that the owner of the popup can attach export actions to each button.
     */
    public Button btn360;
    public Button btn480;
    public Button btn544;
    public Button btn720;
    public Button btn1088;

    public EditorExportPopupWindow(View v, int w, int h, Activity activity) {
        super(v, w, h, activity);
        btn360 = (Button) v.findViewById(R.id.btn_360);
        btn480 = (Button) v.findViewById(R.id.btn_480);
        btn544 = (Button) v.findViewById(R.id.btn_544);
        btn720 = (Button) v.findViewById(R.id.btn_720);
        btn1088 = (Button) v.findViewById(R.id.btn_1088);
    }

}

/*
 * Popup for a cached video with rename, delete and cancel rows, plus a manage container shown in
 * their place in manager mode. Cancel dismisses the popup; rename, delete and manageDelete are
 * public so the caller attaches their actions.
 */
package com.bridatix.editvideo.popup;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bridatix.common.base.EditorBasePopupWindow;
import com.bridatix.editvideo.R;

public class EditorVideoCachePopupWindow extends EditorBasePopupWindow {

    public RelativeLayout rename;
    public RelativeLayout delete;
    public RelativeLayout cancel;

    public LinearLayout manageDelete;
    private RelativeLayout manageContainer;

    private boolean isManagerMode = false;

    public EditorVideoCachePopupWindow(View contentView, int width, int height, Activity activity) {
        super(contentView, width, height, activity);

        manageDelete = (LinearLayout) contentView.findViewById(R.id.popup_manage_delete);
        manageContainer = (RelativeLayout) contentView.findViewById(R.id.popup_manage_container);

        rename = (RelativeLayout) contentView.findViewById(R.id.popup_video_cache_rename);
        delete = (RelativeLayout) contentView.findViewById(R.id.popup_video_delete);
        cancel = (RelativeLayout) contentView.findViewById(R.id.popup_video_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }


    /**
     * Switches between the two modes: true hides the three rows and shows the manage container,
     * and false does the reverse. No state is kept between calls; the views' visibility is all
     * that changes.
     */
    public void isManagerMode(boolean isManagerMode) {
        if (isManagerMode) {
            rename.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            manageContainer.setVisibility(View.VISIBLE);
        } else {
            rename.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.VISIBLE);
            manageContainer.setVisibility(View.GONE);
        }

    }


}

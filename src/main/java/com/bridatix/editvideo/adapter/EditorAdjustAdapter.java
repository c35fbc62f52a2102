/*
 * Adapter for adjustment options that shows each item's title and swaps its icon between the
 * selected and unselected drawables, while refreshItem moves the single selection and rebinds only
 * the affected rows.
 */
package com.bridatix.editvideo.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bridatix.common.bean.EditorAdjustBean;
import com.bridatix.editvideo.R;

import java.util.List;

public class EditorAdjustAdapter extends BaseQuickAdapter<EditorAdjustBean, BaseViewHolder> {

    private int selectedPos = -1;
    private int oldPos = -1;

    public EditorAdjustAdapter(int layoutResId, List<EditorAdjustBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EditorAdjustBean item) {

        helper.setText(R.id.tv_title, item.getTitleName());
        final ImageView view = helper.getView(R.id.img_icon);
        // Only the row whose position equals selectedPos gets getIconTure, and every other row
        // gets getIconFalse.
        if (selectedPos == helper.getPosition()) {
            view.setImageResource(item.getIconTure());
        } else {
            view.setImageResource(item.getIconFalse());
        }
    }

    /**
     * Selecting row 2 and then row 5 sets oldPos to 2 and rebinds rows 2 and 5, but on the first
     * call oldPos is still -1, so only the new row is rebound.
     */
    public void refreshItem(int pos) {
        if (selectedPos != -1) {
            oldPos = selectedPos;
        }
        selectedPos = pos;

        if (oldPos != -1) {
            notifyItemChanged(oldPos);

        }
        notifyItemChanged(selectedPos);

    }
}

/*
 * Adapter for filter thumbnails with a single highlighted row, where refreshItem records the
 * previous selection and rebinds it together with the new one.
 */
package com.bridatix.editvideo.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bridatix.common.bean.EditorFilterBean;
import com.bridatix.editvideo.R;

import java.util.List;

public class EditorFilterAdapter extends BaseQuickAdapter<EditorFilterBean, BaseViewHolder> {
    private int selectedPos = -1;
    private int oldPos = -1;

    public EditorFilterAdapter(int layoutResId, List<EditorFilterBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EditorFilterBean item) {

        helper.setText(R.id.tv_title, item.getTitleName());
        helper.setImageResource(R.id.img_icon, item.getResId());
        // The selected row gets a semi-transparent tint on iv_filter_select, and every other row
        // is reset to transparent because recycled rows keep their last color.
        if (selectedPos == helper.getPosition()) {
            helper.setBackgroundColor(R.id.iv_filter_select, 0x99d81b60);
        } else {
            helper.setBackgroundColor(R.id.iv_filter_select, Color.TRANSPARENT);
        }
    }

    /**
     * Before any selection oldPos stays -1, so the first call rebinds only the new row, and
     * selecting the same row again rebinds that row twice.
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

/*
 * Adapter for the clip tool menu in which each row shows an icon and a title, is enabled or dimmed
 * according to isEdit, and switches to the checked icon when the item is checked.
 */
package com.bridatix.editvideo.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bridatix.common.bean.EditorClipBean;
import com.bridatix.editvideo.R;

import java.util.List;

public class EditorClipAdapter extends BaseQuickAdapter<EditorClipBean, BaseViewHolder> {

    public EditorClipAdapter(int layoutResId, List<EditorClipBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EditorClipBean item) {
        final ImageView view = helper.getView(R.id.clip_dialog_img_icon);
        view.setImageResource(item.getIconID());
        helper.setText(R.id.clip_dialog_tv_title, item.getTitleName());
        // Disabled rows get half-transparent white text (alpha 0x80) and an icon at 0.5 alpha.
        // Enabled rows are set back to full opacity because recycled views keep whatever state was
        // last set.
        if (item.isEdit) {
            helper.itemView.setEnabled(true);
            helper.setTextColor(R.id.clip_dialog_tv_title, 0xffffffff);
            helper.setAlpha(R.id.clip_dialog_img_icon, 1f);
        } else {
            helper.itemView.setEnabled(false);
            helper.setTextColor(R.id.clip_dialog_tv_title, 0x80ffffff);
            helper.setAlpha(R.id.clip_dialog_img_icon, 0.5f);
        }
        // This runs after the default icon is set, so a checked item shows its checked icon
        // whether or not it is editable.
        if (item.isChecked()) {
            view.setImageResource(item.getCheckedIconID());
        }
    }
}

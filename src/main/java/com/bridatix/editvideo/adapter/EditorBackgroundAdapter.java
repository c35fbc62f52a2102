/*
 * Adapter for background choices in which items with a non-empty path load that image through
 * EditorGlideUtils and the rest show a bundled icon resource. compress separately decodes an image
 * file at a reduced size.
 */
package com.bridatix.editvideo.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bridatix.common.bean.EditorBackgroundBean;
import com.bridatix.common.util.EditorGlideUtils;
import com.bridatix.common.view.EditorRoundCornerImageView;
import com.bridatix.editvideo.R;

import java.util.List;

public class EditorBackgroundAdapter extends BaseQuickAdapter<EditorBackgroundBean, BaseViewHolder> {

    public EditorBackgroundAdapter(int layoutResId, List<EditorBackgroundBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EditorBackgroundBean item) {
        EditorRoundCornerImageView view = helper.getView(R.id.rounded_img);
        if (item.path != null && !item.path.isEmpty()) {
            EditorGlideUtils.loadImageNoDefault(view.getContext(), item.path, view, false);
        } else {
            view.setImageResource(item.getIconID());
        }
    }

    //缩放比例
    public Bitmap compress(int scale, String imgPth) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first decode only fills in the image bounds and returns no bitmap. The second
        // decodes the pixels with inSampleSize set to scale, so scale 4 turns a 4000 by 3000 file
        // into about 1000 by 750.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPth, opts);
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = scale;
        return BitmapFactory.decodeFile(imgPth, opts);
    }
}

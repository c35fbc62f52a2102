/*
 * RecyclerView adapter that shows one image per sticker and reports taps. setStickers replaces the
 * contents and rebinds all items. onBindViewHolder chooses the image source from the bean's flags:
 * a GIF loads path through Glide, an SVGA sticker loads svgaIcon through Glide, and any other
 * sticker uses the drawable resource id. Each tap passes the tapped ImageView, its position and
 * the bean to OnStickerSelectListener.
 */
package com.bridatix.editvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bridatix.common.bean.EditorStickerBean;
import com.bridatix.editvideo.R;

import java.util.ArrayList;
import java.util.List;

public class EditorStickerAdapter extends RecyclerView.Adapter<EditorStickerAdapter.ViewHolder> {
    List<EditorStickerBean> stickers = new ArrayList<>();
    Context context;
    private OnStickerSelectListener onStickerSelectListener;

    public EditorStickerAdapter(Context context) {
        this.context = context;
    }

    /**
     * The caller must pass a non-null list, since it goes straight to addAll; the old items are
     * always cleared first, because stickers starts non-null.
     */
    public void setStickers(List<EditorStickerBean> newData) {
        if (stickers != null) stickers.clear();
        stickers.addAll(newData);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.editor_item_img, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
        // isGif is tested before isSvga, so a bean with both flags set is shown from its path.
        if (stickers.get(i).isGif) {
            Glide.with(context).load(stickers.get(i).path).into(viewHolder.img);
        } else if (stickers.get(i).isSvga) {
            Glide.with(context).load(stickers.get(i).svgaIcon).into(viewHolder.img);
        } else {
            // For plain stickers, id is used as a drawable resource id.
            viewHolder.img.setImageResource(stickers.get(i).id);
        }
        viewHolder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the tapped view itself along with the index and bean; with no
                // listener set, the tap does nothing.
                if (onStickerSelectListener != null) onStickerSelectListener.onSelected(viewHolder.img, i, stickers.get(i));
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.show_img);
        }
    }

    public void setOnStickerSelectListener(OnStickerSelectListener onStickerSelectListener) {
        this.onStickerSelectListener = onStickerSelectListener;
    }

    //定义接口获取点击效果信息
    public interface OnStickerSelectListener {
        void onSelected(ImageView view, int pos, EditorStickerBean stickerBean);
    }
}

/*
 * RecyclerView adapter for a color picker with one extra slot at the front. Position 0 is a "none"
 * choice, shown only while hasNone is true, and positions 1 to n show colors[0] to colors[n-1] as
 * solid backgrounds. A tap on any visible item reports a color and its adapter position to
 * OnClickColorListener, and the none slot reports color 0. setHasNone switches the front slot on
 * or off and rebinds every item.
 */
package com.bridatix.editvideo.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridatix.editvideo.R;

public class EditorTextColorAdapter extends RecyclerView.Adapter<EditorTextColorAdapter.ViewHolder> {
    private int[] colors = new int[]{};
    private Context context;
    private boolean hasNone;
    private OnClickColorListener onClickColorListener;


    public EditorTextColorAdapter(int[] colors, Context context) {
        this.colors = colors;
        this.context = context;
    }

    /**
     * notifyDataSetChanged is needed because only the bind step reads hasNone, so the front slot
     * would not update without it.
     */
    public void setHasNone(boolean hasNone) {
        this.hasNone = hasNone;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.editor_text_style_recyclerview_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // Example: with 3 colors there are 4 items, and positions 1, 2 and 3 map to colors[0],
        // colors[1] and colors[2].
        if (i == 0) {
            if (hasNone) {
                viewHolder.color.setVisibility(View.VISIBLE);
                // A transparent background and the none image replace whatever a recycled holder
                // last showed for a color item.
                viewHolder.color.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                viewHolder.color.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.editor_ic_none_selector));
                viewHolder.color.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickColorListener != null)
                            onClickColorListener.OnClickColor(0, i);
                    }
                });
            } else {
                // The slot still counts in getItemCount when hidden, so colors still begin at
                // position 1 whether or not hasNone is set.
                viewHolder.color.setVisibility(View.GONE);
            }
        }
        if (i > 0) {
            viewHolder.color.setVisibility(View.VISIBLE);
            // Clears the none image that a recycled position-0 holder may still carry, so only the
            // background color shows.
            viewHolder.color.setImageBitmap(null);
            viewHolder.color.setBackgroundColor(colors[i - 1]);
            viewHolder.color.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickColorListener != null)
                        onClickColorListener.OnClickColor(colors[i - 1], i);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // One more than the array length, to make room for the front slot.
        return colors.length + 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView color;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            color = itemView.findViewById(R.id.text_style_recyclerview_item_color);
        }
    }

    //定义接口获取点击颜色信息
    public interface OnClickColorListener {
        void OnClickColor(int color, int position);
    }

    public void setOnClickColorListener(OnClickColorListener onClickColorListener) {
        this.onClickColorListener = onClickColorListener;
    }


}

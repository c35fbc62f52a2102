/*
 * RecyclerView adapter that shows one item per entry of an int color array. The text of each item
 * is tinted with its color, and a tap passes that color value to OnItemOnclick. The item count is
 * always the array length, and nothing changes the array after construction.
 */
package com.bridatix.editvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridatix.editvideo.R;

/**
 * 文字样式颜色recyclerview适配器
 */
public class EditorSubtitleEditColorAdapter extends RecyclerView.Adapter<EditorSubtitleEditColorAdapter.ViewHolder> {
    private int[] colors = new int[]{};
    private Context context;
    private boolean hasNone = false;
    private OnItemOnclick onItemOnclick;


    /**
     * The array is kept by reference, and its length fixes getItemCount.
     */
    public EditorSubtitleEditColorAdapter(int[] colors, Context context) {
        this.colors = colors;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.editor_subtitle_edit_color_recyclerview_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // colors[i] is applied as an ARGB text color.
        viewHolder.color.setTextColor(colors[i]);
        viewHolder.color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no null check here, so setOnItemOnclick must be called before any item
                // can be tapped.
                onItemOnclick.OnClickColor(colors[i]);
            }
        });
    }


    @Override
    public int getItemCount() {
        return colors.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView color;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            color = itemView.findViewById(R.id.text_style_color);
        }
    }

    /**
     * Receives only the color value, not the position, of the tapped item.
     */
    public interface OnItemOnclick {
        void OnClickColor(int color);
    }

    public void setOnItemOnclick(OnItemOnclick onItemOnclick) {
        this.onItemOnclick = onItemOnclick;
    }
}

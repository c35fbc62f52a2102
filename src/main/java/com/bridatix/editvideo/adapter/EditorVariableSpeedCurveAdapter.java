/*
 * RecyclerView adapter that lists speed curve presets from EditorClipBean items, each with an
 * icon, a title and an edit button. The adapter tracks the selected index in selectedPos, and only
 * refreshItem changes it, so a tap on an icon just reports its position through onClickCurve. When
 * position 0 is selected its icon gets a red background, and any other selected position shows the
 * edit button, which reports onClickCurveEdit.
 */
package com.bridatix.editvideo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bridatix.common.bean.EditorClipBean;
import com.bridatix.editvideo.R;

import java.util.List;

public class EditorVariableSpeedCurveAdapter extends RecyclerView.Adapter<EditorVariableSpeedCurveAdapter.ViewHolder> {
    /**
     * Kept by reference as passed, so changes the caller makes to this list appear at the next
     * rebind.
     */
    private List<EditorClipBean> curves;
    private OnClickCurveSpeedListener onClickCurveSpeedListener;
    private Context context;
    private int selectedPos = -1, oldPos = -1;

    public EditorVariableSpeedCurveAdapter(List<EditorClipBean> curves, Context context) {
        this.curves = curves;
        this.context = context;
    }
    /**
     * Example: starting at -1, refreshItem(2) leaves oldPos at -1 and rebinds only 2;
     * refreshItem(4) then sets oldPos to 2 and rebinds 2 and 4, which removes the highlight from
     * 2.
     */
    public void refreshItem(int position) {
        if (selectedPos != -1) {
            oldPos = selectedPos;
        }
        selectedPos = position;
        // The guard keeps the first selection from notifying position -1.
        if (oldPos != -1) {
            notifyItemChanged(oldPos);
        }
        notifyItemChanged(selectedPos);
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.editor_item_variable_speed_curve, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        Glide.with(context).load(curves.get(position).getIconID()).into(viewHolder.curveImg);
        viewHolder.title.setText(curves.get(position).getTitleName());
        // Resetting to 0 (transparent) clears a red background that a recycled holder may still
        // have from position 0.
        viewHolder.curveImg.setBackgroundColor(0);
        viewHolder.curveImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickCurveSpeedListener != null)
                    onClickCurveSpeedListener.onClickCurve(position);
            }
        });
        // Only the first preset shows selection as a red icon background; it never gets the edit
        // button.
        if (position == selectedPos && position == 0) {
            viewHolder.curveImg.setBackgroundColor(Color.RED);
        }
        // The edit button appears only on the selected item, and only when that item is not
        // position 0.
        if (selectedPos != -1 && selectedPos == position && position != 0) {
            viewHolder.edit.setVisibility(View.VISIBLE);
            viewHolder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickCurveSpeedListener != null)
                        onClickCurveSpeedListener.onClickCurveEdit(position);
                }
            });
        } else {
            viewHolder.edit.setVisibility(View.GONE);
            // The listener is removed as well as hidden, so a recycled holder cannot report an
            // edit for the position it held before.
            viewHolder.edit.setOnClickListener(null);
        }

    }


    @Override
    public int getItemCount() {
        return curves.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView curveImg;
        TextView title;
        TextView edit;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            curveImg = itemView.findViewById(R.id.variable_speed_curve_img);
            title = itemView.findViewById(R.id.variable_speed_curve_title);
            edit = itemView.findViewById(R.id.variable_speed_curve_edit);
        }
    }

    public interface OnClickCurveSpeedListener {
        void onClickCurve(int position);

        void onClickCurveEdit(int position);
    }

    public void setOnClickCurveSpeedListener(OnClickCurveSpeedListener onClickCurveSpeedListener) {
        this.onClickCurveSpeedListener = onClickCurveSpeedListener;
    }
}

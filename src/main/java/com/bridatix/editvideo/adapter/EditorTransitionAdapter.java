/*
 * RecyclerView adapter that lists video transitions, each with a name, an icon and a check mark.
 * Selection is stored in each bean's isSelect flag, not in the adapter, and the adapter changes
 * these flags on the beans it was given. A tap on any item except position 0 clears every selected
 * flag, rebinds each item that changed and marks the tapped item. Position 0 leaves all flags as
 * they are. Every tap then tells onTransitionItemClick the position and rebinds the tapped item.
 */
package com.bridatix.editvideo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bridatix.common.bean.EditorTransitionBean;
import com.bridatix.editvideo.R;

import java.util.ArrayList;

public class EditorTransitionAdapter extends RecyclerView.Adapter<EditorTransitionAdapter.ViewHolder> {
    /**
     * The list is owned by the adapter and refilled by setTransitionBeans; the beans inside are
     * shared with the caller, so isSelect changes made here are seen by the caller too.
     */
    private ArrayList<EditorTransitionBean> transitionBeans = new ArrayList<>();
    private onTransitionItemClick onTransitionItemClick;
    private Context context;
    /**
     * 上次被选中的Item的位置
     */
    private int selectedPos = -1, oldPos = -1;

    public EditorTransitionAdapter(Context context) {
        this.context = context;
    }

    /**
     * newData must be non-null, since it goes straight to addAll.
     */
    public void setTransitionBeans(ArrayList<EditorTransitionBean> newData) {
        if (transitionBeans != null) {
            transitionBeans.clear();
        }
        transitionBeans.addAll(newData);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.editor_item_video_transition, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        viewHolder.textView.setText(transitionBeans.get(position).name);
        // resId is loaded through Glide into the icon.
        Glide.with(context).load(transitionBeans.get(position).resId).into(viewHolder.imageView);
        // Visibility is set in both branches because recycled holders may still show the check
        // mark from another item.
        if (transitionBeans.get(position).isSelect) {
            viewHolder.checkImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkImage.setVisibility(View.GONE);
        }
        viewHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: if item 2 is checked and the user taps item 0, item 2 stays checked,
                // the listener gets 0 and only item 0 is rebound.
                if (position != 0) {
                    // The loop clears every set flag, not just the first, so after a tap exactly
                    // one item is selected even if several were marked before.
                    for (int i = 0; i < transitionBeans.size(); i++) {
                        if (transitionBeans.get(i).isSelect) {
                            transitionBeans.get(i).isSelect = false;
                            notifyItemChanged(i);
                        }
                    }
                    transitionBeans.get(position).isSelect = true;
                }
                if (onTransitionItemClick != null) {
                    onTransitionItemClick.onTransitionClick(position);
                }
                // Rebinding after the flags change is what makes the new check mark appear; it
                // also runs for position 0.
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return transitionBeans.size();
    }

    public void setOnTransitionItemClick(EditorTransitionAdapter.onTransitionItemClick listener) {
        onTransitionItemClick = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView;
        ImageView checkImage;
        RelativeLayout item;

        public ViewHolder(@NonNull final View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_des);
            imageView = itemView.findViewById(R.id.iv_icon);
            checkImage = itemView.findViewById(R.id.iv_video_select);
            item = itemView.findViewById(R.id.transition_dialog_item_rl);
        }
    }

    public interface onTransitionItemClick {
        void onTransitionClick(int position);
    }

}

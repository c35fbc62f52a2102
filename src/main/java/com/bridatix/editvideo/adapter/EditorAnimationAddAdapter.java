/*
 * Adapter for an animation picker in which each row loads its icon through Glide, shows a name and
 * marks the selected row with a yellow icon background. A tap first reports the row index to the
 * optional OnAnimationClickListener. It then either selects that row through refreshItem or, for
 * row 0, clears the selection through cancelSelect. Both paths rebind only the rows whose
 * highlight changes.
 */
package com.bridatix.editvideo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bridatix.common.bean.EditorTransitionBean;
import com.bridatix.editvideo.R;

import java.util.ArrayList;
import java.util.List;

public class EditorAnimationAddAdapter extends RecyclerView.Adapter<EditorAnimationAddAdapter.ViewHolder> {
    /**
     * Never null, because it is created here and only cleared and refilled by setAnimations.
     */
    private List<EditorTransitionBean> animations = new ArrayList<>();
    /**
     * -1 means no row is selected, and oldPos keeps the previously selected row so that its
     * highlight can be removed.
     */
    private int selectedPos = -1;
    private int oldPos = -1;

    private Context context;
    OnAnimationClickListener onAnimationClickListener;

    public EditorAnimationAddAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the given items into the adapter's own list and rebinds every row, so later changes
     * to the caller's list are not seen.
     */
    public void setAnimations(List<EditorTransitionBean> animations) {
        if (this.animations != null) {
            this.animations.clear();
        }
        this.animations.addAll(animations);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.editor_animation_add_recyclerview_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Glide.with(context).load(animations.get(position).resId).into(holder.animationIcon);
        holder.animationName.setText(animations.get(position).name);
        if (selectedPos == position) {
            holder.animationIcon.setBackgroundColor(Color.YELLOW);
        } else {
            holder.animationIcon.setBackgroundColor(Color.TRANSPARENT);
        }
        holder.animationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is reported before the selection changes, and
                // the listener is read at click time, so one set after binding still receives
                // clicks.
                if (onAnimationClickListener != null) {
                    onAnimationClickListener.OnClickAnimation(position);
                }
                // Row 0 works as a no-selection entry: tapping it clears the highlight instead of
                // marking row 0.
                if (position == 0) {
                    cancelSelect();
                } else {
                    refreshItem(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return animations.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView animationIcon;
        TextView animationName;

        public ViewHolder(View itemView) {
            super(itemView);
            animationIcon = itemView.findViewById(R.id.animation_icon);
            animationName = itemView.findViewById(R.id.animation_title);

        }
    }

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

    public void cancelSelect() {
        // Returns early when nothing is selected, and skips the rebind when the old index no
        // longer exists, for example after setAnimations supplied fewer items.
        if (selectedPos == -1) return;
        oldPos = selectedPos;
        selectedPos = -1;
        if (oldPos >= getItemCount()) return;
        if (oldPos != -1) {
            notifyItemChanged(oldPos);
        }
    }

    public void setOnAnimationClickListener(OnAnimationClickListener onAnimationClickListener) {
        this.onAnimationClickListener = onAnimationClickListener;
    }

    public interface OnAnimationClickListener {
        void OnClickAnimation(int index);
    }

}

/*
 * Shows the strip of picked media, with a thumbnail, a 1-based order number, a duration label and
 * a delete button for each item. The adapter keeps the caller's list by reference and only
 * displays it. Deleting goes through OnSelectedResDeleteListener with the row position, and the
 * listener must change the list and refresh the adapter.
 */
package com.bridatix.editvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bridatix.common.bean.EditorMediaBean;
import com.bridatix.common.util.EditorTimeUtil;
import com.bridatix.editvideo.R;

import java.util.List;

public class EditorSelectorResAdapter extends RecyclerView.Adapter<EditorSelectorResAdapter.ViewHolder> {
    private List<EditorMediaBean> selected;
    private Context context;

    private OnSelectedResDeleteListener onSelectedResDeleteListener;
    
    public
    EditorSelectorResAdapter(List<EditorMediaBean> selected, Context context) {
        this.selected = selected;
        this.context = context;
    }
    
    /**
     * Empties the previously held list before switching, so a caller still holding the old list
     * object sees it emptied; passing the list already held leaves it empty.
     */
    public void setSelected(List<EditorMediaBean> selected) {
        if (this.selected != null) {
            this.selected.clear();
        }
        this.selected = selected;
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.editor_item_video_edit_selected_res, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (selected.get(position).type.startsWith("video")) {
            holder.duration.setText(
                    EditorTimeUtil.msToSecond((int) selected.get(position).duration));
            Glide.with(context).load(selected.get(position).path).into(holder.imageView);
        } else if (selected.get(position).type.startsWith("image")) {
            // Images show a fixed 00:03 label rather than a measured duration; types starting with
            // neither prefix get no label or thumbnail update on this bind.
            holder.duration.setText("00:03");
            Glide.with(context).load(selected.get(position).path).into(holder.imageView);
        }
        // The order number is 1-based: position 0 shows "1", position 2 shows "3".
        holder.count.setText(position + 1 + "");

        holder.delete.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onSelectedResDeleteListener != null) {
                            // Only the bind-time position is reported; the list is left unchanged
                            // here.
                            onSelectedResDeleteListener.onResDelete(position);
                        }
                    }
                });
    }

    @Override
    public int getItemCount() { return selected.size(); }
    
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView delete;
        TextView count;
        TextView duration;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.selected_pic_img);
            delete = itemView.findViewById(R.id.selected_delete_img);
            count = itemView.findViewById(R.id.video_edit_ac_selected_count_tv);
            duration = itemView.findViewById(R.id.video_edit_ac_selected_dur_tv);
        }
    }

    public void setOnSelectedResDeleteListener(OnSelectedResDeleteListener onSelectedResDeleteListener) {
        this.onSelectedResDeleteListener = onSelectedResDeleteListener;
    }

    public interface OnSelectedResDeleteListener {
        void onResDelete(int position);
    }
}

/*
 * Binds a list of saved video-cache configurations into rows showing a thumbnail, name, update
 * date and duration. Rows switch between a normal mode (viewType 1) and a multi-select mode
 * (viewType 2). setConfigurations replaces the backing list, and setViewType changes the mode and
 * refreshes every row. onBindViewHolder wires both the row and its icon: in mode 1, clicks go to
 * the registered item or check listener, and in any other mode they toggle the row's position in
 * checkItemList. Selections are stored as adapter positions, cleared when the mode leaves 2, and
 * read back sorted through getCheckItemList.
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
import com.bridatix.common.util.EditorTimeUtil;
import com.bridatix.common.util.EditorViewUtil;
import com.bridatix.editvideo.R;
import com.bridatix.editvideo.util.EditorVideoCacheConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditorVideoCacheAdapter extends RecyclerView.Adapter<EditorVideoCacheAdapter.ViewHolder> {
    List<EditorVideoCacheConfiguration> configurations = new ArrayList<>();
    /**
     * Holds selected adapter positions, not configurations; it stays empty outside mode 2 because
     * setViewType clears it.
     */
    List<Integer> checkItemList = new ArrayList<>();
    // 1：普通列表模式，2：多选编辑模式
    int viewType = 1;
    Context context;


    public EditorVideoCacheAdapter(Context context) {
        this.context = context;
    }

    public void setConfigurations(List<EditorVideoCacheConfiguration> configurations) {
        // The current list is emptied and refilled in place rather than replaced, so the field
        // keeps the same list object; an empty argument leaves the adapter with no rows.
        if (this.configurations != null) {
            this.configurations.clear();
        }
        if (configurations.size() == 0) {
            notifyDataSetChanged();
        }else{
            this.configurations.addAll(configurations);
            notifyDataSetChanged();
        }
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
        // Leaving multi-select drops every selection, so a later return to mode 2 starts with
        // nothing checked.
        if (viewType != 2) {
            checkItemList.clear();
        }
        notifyDataSetChanged();
    }

    public List<Integer> getCheckItemList() {
        // Sorts the live list in place and returns it without copying, so later toggles show
        // through the returned reference; toggling 4, then 1, then 3 yields [1, 3, 4].
        Collections.sort(checkItemList);
        return checkItemList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The viewType argument is unused; both modes share this one layout and differ only in the
        // icon set at bind time.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.editor_item_video_cache, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.name.setText(configurations.get(position).getCustomName());
        // Only the text before the first hyphen of the update time is shown; a value without a
        // hyphen is shown whole.
        holder.updateTime.setText("更新于 "+configurations.get(position).getUpdateTime().split("-")[0]);
        holder.duration.setText(EditorTimeUtil.usToSecond(configurations.get(position).getVideoDuration()));

        // Mode 1 shows the menu icon. Any other mode shows the checked or unchecked icon.
        if (viewType == 1) {
            holder.check.setImageResource(R.drawable.editor_ic_video_cache_menu);
        } else if (checkItemList.contains(position)) {
            holder.check.setImageResource(R.drawable.editor_ic_video_cache_check);
        } else {
            holder.check.setImageResource(R.drawable.editor_ic_video_cache_uncheck);
        }
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditorViewUtil.singleClick(v);
                if (viewType == 1) {
                    if (onClickCheckListener != null)
                        onClickCheckListener.onClickCheck(position);
                } else {
                    // In selection mode the icon acts as a checkbox, so tapping it toggles
                    // selection just like tapping the row.
                    setCheckStatus(position, holder);
                }
            }
        });

        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditorViewUtil.singleClick(v);
                if (viewType == 1) {
                    if (onClickItemListener != null)
                        onClickItemListener.onClickItem(position, configurations.get(position));
                } else {
                    setCheckStatus(position, holder);
                }
            }
        });

        // Glide loads the thumbnail path into the image view, tied to the context given to the
        // constructor.
        Glide.with(context).load(configurations.get(position).getThumbnailPath()).into(holder.thumbnail);
    }

    /**
     * Toggles one row by updating its icon and checkItemList directly, without notifying the
     * adapter, so only this row's icon changes.
     */
    private void setCheckStatus(int position, ViewHolder holder) {
        if (checkItemList.contains(position)) {
            holder.check.setImageResource(R.drawable.editor_ic_video_cache_uncheck);
            // The Integer cast makes remove(Object) drop the entry equal to position; without it,
            // remove(int) would delete by index, and removing index 5 from a two-element list
            // would throw.
            checkItemList.remove((Integer) position);
        } else {
            holder.check.setImageResource(R.drawable.editor_ic_video_cache_check);
            checkItemList.add(position);
        }
    }


    @Override
    public int getItemCount() {
        return configurations.size();
    }


    /**
     * Looks up the row's views once at creation, so binding only sets their content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout item;
        ImageView thumbnail;
        TextView name, updateTime, duration;
        ImageView check;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.video_cache_list_item_rl);
            thumbnail = itemView.findViewById(R.id.video_cache_thumbnail_iv);
            name = itemView.findViewById(R.id.video_cache_name_tv);
            updateTime = itemView.findViewById(R.id.video_cache_update_time_tv);
            duration = itemView.findViewById(R.id.video_cache_duration_tv);
            check = itemView.findViewById(R.id.video_cache_check);
        }
    }

    /**
     * Both listeners are optional; when unset, mode-1 clicks on the icon or the row do nothing.
     */
    private OnClickCheckListener onClickCheckListener;
    private OnClickItemListener onClickItemListener;

    public interface OnClickCheckListener {
        void onClickCheck(int position);
    }

    public void setOnClickCheckListener(OnClickCheckListener onClickCheckListener) {
        this.onClickCheckListener = onClickCheckListener;
    }

    public interface OnClickItemListener {
        void onClickItem(int position, EditorVideoCacheConfiguration configuration);
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

}

/*
 * Shows a grid of media thumbnails for picking videos and images, with a duration label on videos,
 * a numbered circle check on selected items and an added badge. Items come in through setDatas,
 * which empties the adapter's own list and copies the given items into it, so later changes to the
 * caller's list are not seen. Taps on the thumbnail go to OnItemClickListener and taps on the
 * circle go to OnCheckListener. The adapter reads selection state from each bean but never writes
 * it, so the listener must update the beans and refresh the rows.
 */
package com.bridatix.editvideo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bridatix.common.bean.EditorMediaBean;
import com.bridatix.common.util.EditorMeasureUtil;
import com.bridatix.common.util.EditorTimeUtil;
import com.bridatix.common.view.EditorCircleCheckView;
import com.bridatix.editvideo.R;

import java.util.ArrayList;
import java.util.List;

public class EditorMediaAdapter extends RecyclerView.Adapter<EditorMediaAdapter.ViewHolder> {
    
    /**
     * Owned by the adapter and reused: setDatas refills this list rather than replacing it, so the
     * reference returned by getDatas stays the same across updates.
     */
    private List<EditorMediaBean> datas = new ArrayList<>();
    private Context context;
    
    private OnCheckListener onCheckListener;
    
    /**
     * false：点击check后不需要重新设置选中
     */
    private boolean checkEnable = true;
    
    private OnItemClickListener onItemClickListener;
    
    public EditorMediaAdapter(Context context) {
        this.context = context;
    }
    
    /**
     * The old items are cleared first, so passing null fails in addAll only after the grid's
     * backing list is already empty.
     */
    public void setDatas(List<EditorMediaBean> datas) {
        if (this.datas != null) {
            this.datas.clear();
        }
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }
    
    /**
     * Returns the live backing list, not a copy; changing it without a notify call leaves the grid
     * out of step with the data.
     */
    public List<EditorMediaBean> getDatas() {
        return datas;
    }
    
    public void setCircleCheckEnable(boolean checkEnable) {
        this.checkEnable = checkEnable;
    }
    
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.editor_item_res_thumbnail, parent, false);
        
        return new ViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Each cell is a third of the screen width after 60dp of margins; if dip2px gives 180
        // pixels for 60, a 1080-pixel-wide screen yields (1080 - 180) / 3 = 300 pixels.
        holder.container.getLayoutParams().height = (EditorMeasureUtil.getScreenWidth(context) - EditorMeasureUtil
                .dip2px(context, 60.0F)) / 3;
        holder.durationTv.setText(
                EditorTimeUtil.msToSecond((int) datas.get(position).duration));
        Glide.with(context).load(datas.get(position).path).into(holder.resThumbnail);
        
        // Only the duration label depends on the type: videos show it and images hide it.
        if (datas.get(position).type.startsWith("video")) {
            holder.durationTv.setVisibility(View.VISIBLE);
        } else if (datas.get(position).type.startsWith("image")) {
            holder.durationTv.setVisibility(View.GONE);
        }
        holder.resThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Reports the position captured when this row was bound, together with its
                    // bean.
                    onItemClickListener.onItemClick(position, datas.get(position));
                }
            }
        });
        
        // A row shows as selected only when the bean is flagged and has an order number; a
        // selectedPosition of -1 shows it unchecked even if selected is true. The count is set in
        // both branches so the circle always carries the bean's number.
        if (datas.get(position).selected && datas.get(position).selectedPosition != -1) {
            holder.selectedStatus.setVisibility(View.VISIBLE);
            holder.circleCheckView.setCount(datas.get(position).selectedPosition);
            holder.circleCheckView.setCheck(true);
        } else {
            holder.selectedStatus.setVisibility(View.GONE);
            holder.circleCheckView.setCount(datas.get(position).selectedPosition);
            holder.circleCheckView.setCheck(false);
        }
        holder.circleCheckView.setCircleColor(Color.parseColor("#FFDB3253"));
        // Enabled on every bind regardless of checkEnable; that field only decides what happens to
        // the circle after the listener runs.
        holder.circleCheckView.setCheckEnable(true);
        holder.circleCheckView.setOnCircleCheckListener(new EditorCircleCheckView.OnCircleCheckListener() {
            @Override
            public void onCheck() {
                if (onCheckListener != null) {
                    onCheckListener.onCheck(position, datas.get(position));
                    // With checkEnable false the circle is not forced on here, which leaves the
                    // listener to decide the state through a later refresh.
                    if (checkEnable) {
                        holder.circleCheckView.setCheck(true);
                    }
                }
            }
            
            @Override
            public void onUnCheck() {
                if (onCheckListener != null) {
                    onCheckListener.onUnCheck(position, datas.get(position));
                    // Unlike onCheck, the circle is cleared whenever it is currently checked, even
                    // with checkEnable false; with no listener set, neither callback changes the
                    // circle.
                    if (checkEnable || holder.circleCheckView.isCheck()) {
                        holder.circleCheckView.setCheck(false);
                    }
                }
            }
        });
        
        // The badge text is reset as well as hidden, so a recycled holder carries no text over
        // from its previous item.
        if (datas.get(position).added) {
            holder.addedStatusTv.setVisibility(View.VISIBLE);
            holder.addedStatusTv.setText(context.getResources().getString(R.string.res_status));
        } else {
            holder.addedStatusTv.setVisibility(View.GONE);
            holder.addedStatusTv.setText("");
        }
    }
    
    @Override
    public int getItemCount() { return datas.size(); }
    
    /**
     * Looks up the cell's views once per inflated row so binding does not repeat the findViewById
     * calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
    
        RelativeLayout container;
    
        ImageView       resThumbnail;
    
        TextView        durationTv;
    
        EditorCircleCheckView circleCheckView;
    
        RelativeLayout  selectedStatus;
    
        TextView        addedStatusTv;
    
        public ViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.video_and_pic_item_container_rl);
            resThumbnail = itemView.findViewById(R.id.res_cover_pic);
            durationTv = itemView.findViewById(R.id.res_duration_tv);
            addedStatusTv = itemView.findViewById(R.id.added_status_video);
            selectedStatus = itemView.findViewById(R.id.selected_status);
            circleCheckView = itemView.findViewById(R.id.selected_circle_view);
        }
    }
    
    public void setOnCheckListener(OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
    }
    
    public interface OnCheckListener {
    
        void onCheck(int position, EditorMediaBean entityBean);
    
        void onUnCheck(int position, EditorMediaBean entityBean);
    }
    
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    
    public interface OnItemClickListener {
    
        void onItemClick(int position, EditorMediaBean entityBean);
    }
}

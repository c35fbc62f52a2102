/*
 * Adapter for the editor's main menu in which each row shows an icon and a name from an
 * EditorMenuBean. A tap on the row layout passes that bean to the optional OnMenuClickListener.
 * The list is held by reference rather than copied, so callers that change it must notify the
 * adapter themselves.
 */
package com.bridatix.editvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridatix.common.bean.EditorMenuBean;
import com.bridatix.editvideo.R;

import java.util.List;

public class EditorMainMenuAdapter extends RecyclerView.Adapter<EditorMainMenuAdapter.ViewHolder> {

    /**
     * This is the same list object the caller passed in, and both getItemCount and binding read it
     * directly.
     */
    private List<EditorMenuBean> mList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private OnMenuClickListener onClickListener;

    public void setOnClickListener(OnMenuClickListener listener) {
        this.onClickListener = listener;
    }

    public EditorMainMenuAdapter(List<EditorMenuBean> list, Context context) {

        mList = list;
        mContext = context;
        // Built once from the constructor's context and reused to inflate every row.
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself, while passing parent
        // still gives the row its layout params.
        View view = mLayoutInflater.inflate(R.layout.editor_item_video_operate, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.ivOperateIc.setImageResource(mList.get(position).getResId());
        holder.tvOperateName.setText(mList.get(position).getName());
        // The bean is captured at bind time, so a click reports the item that was bound to that
        // row.
        final EditorMenuBean menuBean = mList.get(position);
        holder.llOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until setOnClickListener has supplied a listener, which is
                // read at click time rather than at bind time.
                if (onClickListener != null) {
                    onClickListener.onClickListener(menuBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llOperate;
        ImageView ivOperateIc;
        TextView tvOperateName;

        ViewHolder(View itemView) {
            super(itemView);
            llOperate = itemView.findViewById(R.id.ll_operate);
            ivOperateIc = itemView.findViewById(R.id.iv_operate_ic);
            tvOperateName = itemView.findViewById(R.id.tv_operate_name);
        }
    }

    public interface OnMenuClickListener {
        void onClickListener(EditorMenuBean bean);
    }
}

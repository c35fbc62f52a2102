/*
 * RecyclerView adapter that shows special effect items, each with an icon, a title, a download
 * button and a progress bar. setData copies a new list into the adapter's own list and rebinds
 * everything. When an item is bound, its icon source depends on isMv, and its tap handling depends
 * on hasLocal: items not on the device answer only through the download button, and local items
 * answer through the icon. While hasDownLoading is set, the progress bar takes the place of the
 * download button. Taps reach the caller through OnSpecialEffectSelectedListener, with the adapter
 * position and the bean.
 */
package com.bridatix.editvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bridatix.common.bean.EditorSpecialEffectsBean;
import com.bridatix.common.util.EditorGlideUtils;
import com.bridatix.common.util.EditorViewUtil;
import com.bridatix.editvideo.R;

import java.util.ArrayList;
import java.util.List;

public class EditorSpecialEffectsAdapter extends RecyclerView.Adapter<EditorSpecialEffectsAdapter.ViewHolder> {
    private Context context;
    /**
     * The adapter owns this list and refills it in setData, so later changes to a caller's list do
     * not show until setData is called again.
     */
    private List<EditorSpecialEffectsBean> data = new ArrayList<>();
    private OnSpecialEffectSelectedListener onSpecialEffectSelectedListener;

    public EditorSpecialEffectsAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<EditorSpecialEffectsBean> newData) {

        // A null newData is ignored, and the current items stay on screen; data itself starts
        // non-null and is never reassigned.
        if (data != null && newData != null) {
            data.clear();
            data.addAll(newData);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.editor_item_special_effect, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
        // MV effects load their cover from coverPath through EditorGlideUtils, while other effects
        // load the resource id iconID through Glide.
        if (data.get(i).isMv) {
            EditorGlideUtils.loadImageNoDefault(context, data.get(i).coverPath, viewHolder.icon, true);
        } else {
            Glide.with(context).load(data.get(i).iconID).into(viewHolder.icon);
        }
        if (!data.get(i).hasLocal) {
            viewHolder.download.setVisibility(View.VISIBLE);
            // Holders are recycled, so the icon's listener from a previously bound local item must
            // be removed or a tap here would select an effect that is not yet downloaded.
            viewHolder.icon.setOnClickListener(null);
            viewHolder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditorViewUtil.singleClick(v);
                    // With no listener set, the tap is ignored; the position passed is the one
                    // captured when this holder was bound.
                    if (onSpecialEffectSelectedListener != null)
                        onSpecialEffectSelectedListener.onDownload(i,
                                data.get(i));
                }
            });
        } else {
            viewHolder.download.setVisibility(View.GONE);
            viewHolder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSpecialEffectSelectedListener != null)
                        onSpecialEffectSelectedListener.onSelected(i,
                                data.get(i));
                }
            });
        }
        // This runs after the hasLocal branch on purpose: a downloading item that is not local
        // first gets its download button shown and then hidden again here, so only the progress
        // bar is visible.
        if (data.get(i).hasDownLoading) {
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.download.setVisibility(View.GONE);
        } else {
            viewHolder.progressBar.setVisibility(View.GONE);
        }
        viewHolder.title.setText(data.get(i).name);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the four child views of the item layout so binding does not search the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView title;
        ImageView download;
        ProgressBar progressBar;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.special_effect_item_icon);
            title = itemView.findViewById(R.id.special_effect_item_title);
            download = itemView.findViewById(R.id.special_effect_item_down_load);
            progressBar = itemView.findViewById(R.id.special_effect_item_progress);
        }
    }
    public void setOnSpecialEffectSelectedListener(OnSpecialEffectSelectedListener onSpecialEffectSelectedListener) {
        this.onSpecialEffectSelectedListener = onSpecialEffectSelectedListener;
    }

    /**
     * Callbacks for the two tap paths: onSelected for effects already on the device and onDownload
     * for effects that still need fetching.
     */
    public interface OnSpecialEffectSelectedListener {
        void onSelected(int position, EditorSpecialEffectsBean bean);
        void onDownload(int position, EditorSpecialEffectsBean bean);
    }
}

/*
 * A RecyclerView adapter shows each EditorNetDataBean as an EditorNetImageView with an optional
 * title, wires every item to one shared EditorDownload, and keeps single-choice selection in the
 * beans' selected flags. When hasNone is set, position 0 acts as a "none" entry that clears the
 * selection and is never drawn checked. Binding either records a local file map on the bean or
 * calls setUrl on the item view, whose success callback stores the downloaded map on the bean.
 * Clicks report that map, or null if it is not yet known, through OnNetViewClickListener.
 */
package com.bridatix.common.net.netview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridatix.common.net.bean.EditorNetDataBean;
import com.bridatix.editvideo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditorNetViewAdapter extends RecyclerView.Adapter<EditorNetViewAdapter.ViewHolder> {
    /**
     * setData replaces this list rather than copying it, and the adapter writes selection flags
     * and file maps straight into these beans.
     */
    List<EditorNetDataBean> data = new ArrayList<>();
    OnNetViewClickListener onNetViewClickListener;
    /**
     * When this is false, clicks still reach the listener, but the beans' selection is not changed
     * and bind leaves each item's check state as it is.
     */
    boolean selectedEnable = true;
    /**
     * Only the two-argument setData changes this flag.
     */
    boolean hasNone = false;
    EditorDownload editorDownload;
    Context context;


    public EditorNetViewAdapter(EditorDownload editorDownload) {
        this.editorDownload = editorDownload;
    }


    public boolean isHasNone() {
        return hasNone;
    }

    public void setData(List<EditorNetDataBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setData(List<EditorNetDataBean> data, boolean hasNone) {
        this.data = data;
        this.hasNone = hasNone;
        notifyDataSetChanged();
    }

    public List<EditorNetDataBean> getData() {
        return data;
    }

    /**
     * Returns false only when pos is already the first selected item. Example: with items 1 and 3
     * selected, clearSelected(2) clears item 1, selects item 2, leaves item 3 selected and returns
     * true.
     */
    private boolean clearSelected(int pos) {
        // With hasNone, position 0 clears every selected item.
        if (pos == 0 && hasNone) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).isSelected()) {
                    data.get(i).setSelected(false);
                    notifyItemChanged(i);
                }
            }
            return true;
        } else {
            // Moves the selection from the first selected item to pos. If nothing is selected yet,
            // pos becomes selected and it returns true.
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).selected) {
                    if (i == pos) {
                        return false;
                    }
                    data.get(i).selected = false;
                    notifyItemChanged(i);
                    data.get(pos).selected = true;
                    notifyItemChanged(pos);
                    return true;
                }
            }
            data.get(pos).selected = true;
            notifyItemChanged(pos);
        }
        return true;
    }

    public void setSelectedEnable(boolean selectedEnable) {
        this.selectedEnable = selectedEnable;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context is taken from the first parent and reused for every later inflation.
        if (context == null) {
            context = parent.getContext();
        }
        View inflate = LayoutInflater.from(context).inflate(R.layout.editor_item_net_view, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // For beans flagged with a preview, the downloader's base URL is prefixed to the preview
        // path; otherwise the path is used as given.
        if (data.get(position).isHasPreview()) {
            holder.netImageView.setPreviewImgUrl(editorDownload.getBaseUrl() + data.get(position).getPreviewUrl());
        } else {
            holder.netImageView.setPreviewImgUrl(data.get(position).getPreviewUrl());
        }
        if (data.get(position).isShowTitle()) {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(data.get(position).getAssetsBean().getText());
        } else {
            holder.title.setVisibility(View.GONE);
        }
        // Items with no asset URLs, or marked as local resources, are shown as local and never
        // touch the downloader.
        if (data.get(position).getAssetUrl() == null || data.get(position).getAssetUrl().size() == 0 || data.get(position).isLocalRes()) {
            holder.netImageView.setHasLocal(true);
            // For a local resource outside the none slot that has no file map yet, a map from its
            // image URL to a File at that same path is built once, so clicks have something to
            // report.
            if ((!hasNone || position != 0) && data.get(position).getUrlToFileHashMap() == null && data.get(position).isLocalRes()) {
                HashMap<String, File> fileHashMap = new HashMap<>();
                String imageurl = data.get(position).getAssetsBean().getImageurl();
                fileHashMap.put(imageurl, new File(imageurl));
                data.get(position).setUrlToFileHashMap(fileHashMap);
            }
        } else {
            // The downloader must be set before setUrl, which otherwise only logs and returns.
            // Because open is false, the download waits for a tap on the item's icon.
            holder.netImageView.setLsoDownload(editorDownload);
            holder.netImageView.setUrl(data.get(position).getAssetUrl(), false, new EditorOnNetViewDownloadListener<HashMap<String, File>>() {
                @Override
                public void onFailure() {
                    if (onNetViewClickListener != null) {
                        onNetViewClickListener.onFailure(position);
                    }
                }

                @Override
                public void onSuccess(HashMap<String, File> stringFileHashMap) {
                    data.get(position).setUrlToFileHashMap(stringFileHashMap);
                }
            });
        }

        // Each bind attaches a fresh listener that captures this position, and the selection
        // change runs before the listener is told.
        holder.netImageView.setSelectOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedEnable) {
                    clearSelected(position);
                }
                if (onNetViewClickListener != null) {
                    onNetViewClickListener.onSelected(position, data.get(position).getUrlToFileHashMap());
                }
            }
        });
        if (selectedEnable) {
            // The none entry is always drawn unchecked, whatever its bean's selected flag says.
            if (position == 0 && hasNone) {
                holder.netImageView.setSelected(false);
                return;
            }
            if (data.get(position).isSelected()) {
                holder.netImageView.setSelected(true);
            } else {
                holder.netImageView.setSelected(false);
            }
        }
    }


    @Override
    public int getItemCount() {
        return data.size();
    }


    public void setOnNetViewClickListener(OnNetViewClickListener onNetViewClickListener) {
        this.onNetViewClickListener = onNetViewClickListener;
    }

    public interface OnNetViewClickListener {
        void onSelected(int pos, HashMap<String, File> urlToFile);

        void onFailure(int pos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        EditorNetImageView netImageView;
        TextView title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            netImageView = itemView.findViewById(R.id.item_net_image_view);
            title = itemView.findViewById(R.id.net_view_title);
        }
    }


}

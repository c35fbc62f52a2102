/*
 * Lists audio tracks for the audio picker, either recommended tracks that may need downloading or
 * local tracks, and lets one on-device track at a time be selected for trimming. Tapping the icon
 * or info area of a track on the device toggles its selection, which shows the trim view and asks
 * OnPreLoadAudioListener to preload it or pause playback. Dragging the trim handles pauses
 * playback and, on release, writes the cut times back into the bean. The use button on each row
 * reports the chosen track through OnSelectorAudioListener, and a finished download marks the bean
 * as local so later taps can select it.
 */
package com.bridatix.editvideo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridatix.common.bean.EditorMediaBean;
import com.bridatix.common.net.netview.EditorDownload;
import com.bridatix.common.net.netview.EditorNetButtonView;
import com.bridatix.common.net.netview.EditorOnNetViewDownloadListener;
import com.bridatix.common.util.EditorTimeUtil;
import com.bridatix.common.util.EditorViewUtil;
import com.bridatix.common.view.EditorAudioTimeView;
import com.bridatix.common.view.EditorAudioTimeViewManager;
import com.bridatix.editvideo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditorSelectorAudioResAdapter extends RecyclerView.Adapter<EditorSelectorAudioResAdapter.ViewHolder> {
    
    private OnSelectorAudioListener  onSelectorAudioListener;
    /**
     * Holds the caller's list directly; setData swaps the reference, and the adapter changes the
     * beans' selected, cut and path fields in place.
     */
    List<EditorMediaBean>            data            = new ArrayList<>();
    /**
     * "recommend" or "local" decides how rows get their icon and use button; any other value sets
     * neither, leaving what the recycled holder last had.
     */
    String                           type            = "";
    /**
     * When true, row 0 of the recommend list is treated as already on the device and gets no
     * downloader.
     */
    boolean hasLocalAsset = false;
    OnPreLoadAudioListener           onPreLoadAudioListener;
    
    EditorDownload editorDownload;
    
    public
    EditorSelectorAudioResAdapter(EditorDownload editorDownload) {
        this.editorDownload = editorDownload;
    }
    
    public void setHasLocalAsset(boolean hasLocalAsset) {
        this.hasLocalAsset = hasLocalAsset;
    }
    
    /**
     * Replacing the list also drops the first selection found in the new list and tells the
     * preload listener to pause with a null bean before the rows are redrawn.
     */
    public void setData(List<EditorMediaBean> data, String type) {
        if (this.data != null) {
            this.data = data;
            clearSelected();
            this.type = type;
            if(onPreLoadAudioListener!=null)onPreLoadAudioListener.onPausePlay(null);
            notifyDataSetChanged();
        }
    }
    
    public List<EditorMediaBean> getData() {
        return data;
    }
    
    /**
     * Clears only the first selected bean it finds and refreshes that row; the click handler calls
     * this before marking a new bean, which keeps a single selection.
     */
    private void clearSelected() {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).selected) {
                data.get(i).selected = false;
                notifyItemChanged(i);
                return;
            }
        }
    }
    
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.editor_item_selector_audio_res, parent, false);
        return new ViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.name.setText(data.get(position).name);
        holder.duration.setText(EditorTimeUtil.msToSecond((int) data.get(position).duration));
        
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows not yet on the device ignore taps; the download listener below sets
                // hasLocal, so the row becomes selectable after a successful download.
                if (data.get(position).hasLocal) {
                    // A second tap on the selected row deselects it and pauses playback with a
                    // null bean instead of preloading.
                    if (data.get(position).selected) {
                        data.get(position).selected = false;
                        if(onPreLoadAudioListener!=null)
                            onPreLoadAudioListener.onPausePlay(null);
                        notifyItemChanged(position);
                        return;
                    }
                    // The previous selection is cleared before this one is marked, so the trim
                    // view is open on one row at a time.
                    clearSelected();
                    data.get(position).selected = true;
                    notifyItemChanged(position);
                    if(onPreLoadAudioListener!=null)
                        onPreLoadAudioListener.onPreLoad(data.get(position));
                }
            }
        };
        holder.icon.setOnClickListener(clickListener);
        holder.infoContainer.setOnClickListener(clickListener);
        
        if (data.get(position).selected) {
            holder.audioTimeView.setVisibility(View.VISIBLE);
            // The trim manager is created once per holder and then pointed at whichever bean the
            // recycled holder now shows.
            if (holder.audioTimeView.getAudioTimeViewManager() == null) {
                holder.audioTimeView.setAudioTimeViewManager(new EditorAudioTimeViewManager(data.get(position)));
                
            } else {
                holder.audioTimeView.getAudioTimeViewManager().setMediaEntityBean(data.get(position));
                
            }
            // Moving either handle pauses playback of this track; only onChangeEnd commits the new
            // times to the bean.
            holder.audioTimeView.getAudioTimeViewManager().setOnWidthChangeListener(new EditorAudioTimeViewManager.OnWidthChangeListener() {
                @Override
                public void onLeftChange(float left) {
                    if(onPreLoadAudioListener!=null)onPreLoadAudioListener.onPausePlay(data.get(position));
                }
    
                @Override
                public void onRightChange(float right) {
                    if(onPreLoadAudioListener!=null)onPreLoadAudioListener.onPausePlay(data.get(position));
                }
    
                @Override
                public void onChangeEnd(float left, float right) {
                    data.get(position).cutStartTime = holder.audioTimeView.getAudioTimeViewManager()
                            .getCutStartTime();
                    data.get(position).cutEndTime = holder.audioTimeView.getAudioTimeViewManager()
                            .getCutEndTime();
                    // Cut times are compared with the full duration: for a 30000 ms track, 0 to
                    // 30000 counts as uncut and no callback is made, while 5000 to 30000 sets
                    // hasCutDuration and reports the bean through onCutDuration on each release.
                    if (data.get(position).cutStartTime == 0 && data.get(position).cutEndTime == data.get(position).duration) {
                        data.get(position).hasCutDuration = false;
                    } else {
                        if (!data.get(position).hasCutDuration) data.get(position).hasCutDuration = true;
                        if(onPreLoadAudioListener!=null)onPreLoadAudioListener.onCutDuration(data.get(position));
                    }
                    
                }
            });
        } else {
            holder.audioTimeView.setVisibility(View.GONE);
        }
        
        if ("recommend".equals(type)) {//推荐模块
            holder.icon.setImageResource(R.drawable.editor_ic_recommend_music_item);
            // Row 0 stands for the local asset when hasLocalAsset is set, so it gets no downloader
            // and its use button confirms directly, without the singleClick call the other confirm
            // paths make.
            if (position == 0 && hasLocalAsset) {
                holder.netButtonView.setHasLocal(true);
                holder.netButtonView.setUseButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onSelectorAudioListener != null)
                            onSelectorAudioListener.onSelectorAudioConfirm(position, data.get(position));
                    }
                });
            } else {
                holder.netButtonView.setLsoDownloader(editorDownload);
                holder.netButtonView.setUrl(data.get(position).url, false, new EditorOnNetViewDownloadListener<File>() {
                    @Override
                    public void onSuccess(File file) {
                        // On success the bean points at the downloaded file and is marked local,
                        // which is what lets the click handler above select this row.
                        data.get(position).path = file.getPath();
                        data.get(position).hasLocal = true;
                    }
                    
                    @Override
                    public void onFailure() {
                    
                    }
                });
                holder.netButtonView.setUseButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditorViewUtil.singleClick(v);
                        if (onSelectorAudioListener != null)
                            onSelectorAudioListener.onSelectorAudioConfirm(position, data.get(position));
                    }
                });
            }
        } else if ("local".equals(type)) {
            holder.icon.setImageResource(R.drawable.editor_ic_music_item);
            // Local tracks are already on the device, so the button is set as local and no
            // downloader or URL is given.
            holder.netButtonView.setHasLocal(true);
            holder.netButtonView.setUseButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditorViewUtil.singleClick(v);
                    if (onSelectorAudioListener != null)
                        onSelectorAudioListener.onSelectorAudioConfirm(position, data.get(position));
                }
            });
            
        }
    }
    
    @Override
    public int getItemCount() { return data.size(); }
    
    
    /**
     * Looks up the row's views once per inflated row; the trim view keeps its manager across
     * rebinds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        
        TextView name;
        TextView duration;
        ImageView icon;
        EditorAudioTimeView audioTimeView;
        EditorNetButtonView netButtonView;
        LinearLayout infoContainer;
        
        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.selector_audio_name);
            duration = itemView.findViewById(R.id.selector_audio_duration);
            icon = itemView.findViewById(R.id.selector_audio_img);
            audioTimeView = itemView.findViewById(R.id.audio_time_view);
            netButtonView = itemView.findViewById(R.id.audio_lso_net_button);
            infoContainer = itemView.findViewById(R.id.select_audio_info_container);
        }
    }
    
    public void setOnSelectorAudioListener(OnSelectorAudioListener onSelectorAudioListener) {
        this.onSelectorAudioListener = onSelectorAudioListener;
    }
    
    public void setOnPreLoadAudioListener(OnPreLoadAudioListener onPreLoadAudioListener) {
        this.onPreLoadAudioListener = onPreLoadAudioListener;
    }
    
    public interface OnSelectorAudioListener {
        void onSelectorAudioConfirm(int position, EditorMediaBean data);
    }
    
    /**
     * onPausePlay receives null when no particular track is meant, as after setData or a
     * deselecting tap, and the current bean while a trim handle moves.
     */
    public interface OnPreLoadAudioListener {
        void onPreLoad(EditorMediaBean data);
        
        void onPausePlay(EditorMediaBean data);
        
        void onCutDuration(EditorMediaBean data);
    }
    
}

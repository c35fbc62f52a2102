/*
 * Lists downloadable sound effects, each with a title, a duration and a network button that
 * downloads the item and then lets the user apply it. Row 0 is treated as already local. The other
 * rows are wired to the shared EditorDownload and, on success, store the downloaded URL-to-file
 * map on their bean. Pressing the use button reports the position and bean through
 * OnClickUseListener.
 */
package com.bridatix.editvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridatix.common.net.bean.EditorNetDataBean;
import com.bridatix.common.net.netview.EditorDownload;
import com.bridatix.common.net.netview.EditorNetButtonView;
import com.bridatix.common.net.netview.EditorOnNetViewDownloadListener;
import com.bridatix.common.util.EditorTimeUtil;
import com.bridatix.common.util.EditorViewUtil;
import com.bridatix.editvideo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditorSoundEffectAdapter  extends RecyclerView.Adapter<EditorSoundEffectAdapter.ViewHolder> {
    
    private Context context;
    /**
     * Starts empty so getItemCount works before setData; setData then keeps the caller's list by
     * reference.
     */
    private List<EditorNetDataBean> data=new ArrayList<>();
    OnClickUseListener onClickUseListener;
    
    EditorDownload editorDownload;
    
    public EditorSoundEffectAdapter(EditorDownload editorDownload) {
        this.editorDownload = editorDownload;
    }
    
    public void setData(List<EditorNetDataBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }
    
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context comes from the first parent seen and is reused for every later inflation.
        if(context==null)context=parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.editor_item_sound_effect, parent, false);
        return new ViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.title.setText(data.get(position).getAssetsBean().getText());
        // The asset's duration goes through secondFormat, unlike the media adapters, which pass
        // milliseconds to msToSecond.
        holder.duration.setText(EditorTimeUtil.secondFormat(data.get(position).getAssetsBean().getDuration()));
        // Row 0 needs no download, so its button gets no downloader or URL.
        if(position==0){
            holder.netButtonView.setHasLocal(true);
        }else{
            holder.netButtonView.setLsoDownloader(editorDownload);
            holder.netButtonView.setUrl(data.get(position).getAssetUrl(), false, new EditorOnNetViewDownloadListener<HashMap<String, File>>() {
                @Override
                public void onSuccess(HashMap<String, File> t) {
                    // The URL-to-file map is kept on the bean, so the bean handed to the use
                    // listener carries the downloaded files.
                    data.get(position).setUrlToFileHashMap(t);
                }
                
                @Override
                public void onFailure() {
        
                }
            });
        }
        
        holder.netButtonView.setUseButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // singleClick runs before the listener on every row, row 0 included.
                EditorViewUtil.singleClick(v);
                if(onClickUseListener!=null){
                    onClickUseListener.onClickUse(position,data.get(position));
                }
            }
        });
        
    }
    
    @Override
    public int getItemCount() { return data.size(); }
    
    public class ViewHolder extends RecyclerView.ViewHolder {
        
        TextView title;
        TextView duration;
        EditorNetButtonView netButtonView;
        
        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.sound_effect_item_title_tv);
            duration = itemView.findViewById(R.id.sound_effect_item_duration_tv);
            netButtonView = itemView.findViewById(R.id.net_button_view);
        }
    }
    
    public void setOnClickUseListener(OnClickUseListener onClickUseListener) {
        this.onClickUseListener = onClickUseListener;
    }
    
    public interface OnClickUseListener {
        void onClickUse(int position, EditorNetDataBean data);
    }
}

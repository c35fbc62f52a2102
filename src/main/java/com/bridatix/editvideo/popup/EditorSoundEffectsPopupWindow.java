/*
 * Shows a popup of sound effects: category tabs over a vertical list, with a confirm button that
 * closes it. Each time it is shown, it asks EditorCombinedAssetModel for an asset description. On
 * success, initNet builds one list per network group. On failure, initNoNet builds categories from
 * a string-array resource. Both paths fill the shared netEffects list, whose outer index must
 * match the tab position, because the tab listener and the first-tab preload read it by that
 * index. Use clicks on list items go from the adapter through initAdapter to the caller's
 * OnSoundEffectsClickListener.
 */
package com.bridatix.editvideo.popup;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.bridatix.common.base.EditorBasePopupWindow;
import com.bridatix.common.bean.EditorConstant;
import com.bridatix.common.bean.EditorMediaBean;
import com.bridatix.common.callback.EditorOnLoadAssetListener;
import com.bridatix.common.net.bean.EditorAssetsBean;
import com.bridatix.common.net.bean.EditorAssetsGroupBean;
import com.bridatix.common.net.bean.EditorAssetsInfoBean;
import com.bridatix.common.net.bean.EditorNetDataBean;
import com.bridatix.common.net.model.EditorCombinedAssetModel;
import com.bridatix.common.net.netview.EditorDownload;
import com.bridatix.common.util.EditorAudioResourceUtil;
import com.bridatix.common.util.EditorFileUtil;
import com.bridatix.editvideo.R;
import com.bridatix.editvideo.adapter.EditorSoundEffectAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 音效PopupWindow
 */
public class EditorSoundEffectsPopupWindow extends EditorBasePopupWindow {
    RecyclerView allSoundEffects;
    ImageView confirm;
    TabLayout soundTitle;
    /**
     * Category names for the current tabs; titles[i] labels tab i and describes netEffects.get(i).
     */
    String[] titles;
    EditorSoundEffectAdapter soundEffectAdapter;
    /**
     * One inner list per tab, rebuilt on every load; the adapter is always handed one of these
     * inner lists, never a copy.
     */
    private List<List<EditorNetDataBean>> netEffects = new ArrayList<>();
    private OnSoundEffectsClickListener onSoundEffectsClickListener;
    EditorCombinedAssetModel assetModel;
    EditorAudioResourceUtil audioResourceUtil;

    /**
     * Binds the views and builds the adapter once. Its downloader is rooted at
     * EditorConstant.BASE_URL and caches under the same "/audio_effect" folder that initView later
     * gives the asset model.
     */
    public EditorSoundEffectsPopupWindow(View view, int width, int height, Activity activity) {
        super(view, width, height, activity);
        audioResourceUtil = new EditorAudioResourceUtil(activity.getApplicationContext());
        soundTitle = view.findViewById(R.id.sound_effect_title);
        allSoundEffects = view.findViewById(R.id.sound_effect_content);
        confirm = view.findViewById(R.id.sound_effect_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        soundEffectAdapter = new EditorSoundEffectAdapter(new EditorDownload(EditorConstant.BASE_URL, EditorFileUtil.getAssetsCachePath(activity, "/audio_effect")));
        allSoundEffects.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        allSoundEffects.setAdapter(soundEffectAdapter);
    }


    /**
     * Loading is tied to showing, so every show clears and rebuilds the tabs and lists from a
     * fresh request.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        initView();
    }

    private void initView() {
        // A new model is created on every show rather than reused, and it points at the shared
        // audio_effect cache folder.
        assetModel = new EditorCombinedAssetModel(activity, EditorFileUtil.getAssetsCachePath(activity, "/audio_effect"));
        assetModel.loadAssetsInfo("5-%E9%9F%B3%E6%95%88/025----soundeffect.json", new EditorOnLoadAssetListener<EditorAssetsInfoBean<EditorAssetsGroupBean>>() {
            @Override
            public void onLoadFail(Throwable throwable) {
                // Any load failure falls back to the resource titles and bundled sounds instead of
                // leaving the popup empty.
                initNoNet();
            }

            @Override
            public void onLoadComplete(EditorAssetsInfoBean<EditorAssetsGroupBean> netDataInfo) {
                initNet(netDataInfo);
            }

            @Override
            public void onPrepare() {

            }
        });
        // The use-click bridge is attached whichever load path runs, since both feed the same
        // adapter.
        initAdapter();

    }

    private void initNet(EditorAssetsInfoBean<EditorAssetsGroupBean> netDataInfo) {
        if (netEffects != null) {
            netEffects.clear();
        }
        // Sized to the group count so that tab i, titles[i] and netEffects.get(i) refer to the
        // same group.
        titles = new String[netDataInfo.getAssets().size()];
        for (int i = 0; i < netDataInfo.getAssets().size(); i++) {
            EditorAssetsGroupBean groupBean = netDataInfo.getAssets().get(i);
            titles[i] = groupBean.getText();
            List<EditorNetDataBean> netAssets = new ArrayList<>();
            for (int j = 0; j < groupBean.getAssets().size(); j++) {
                EditorNetDataBean netDataBean = new EditorNetDataBean(groupBean.getAssets().get(j));
                netAssets.add(netDataBean);
            }
            // If a group's title equals one of the four bundled category strings, the first
            // bundled sound of that category replaces element 0 of the network list. Other titles
            // keep their network list unchanged. Example: a matching group with 5 network assets
            // still yields 5 items, and item 0 becomes the local sound.
            EditorMediaBean mediaBean = null;
            if (titles[i].equalsIgnoreCase("搞怪")) {
                mediaBean = audioResourceUtil.getSoundEffectSpoofs().get(0);
            }
            if (titles[i].equalsIgnoreCase("卡通")) {
                mediaBean = audioResourceUtil.getSoundEffectCartoons().get(0);
            }
            if (titles[i].equalsIgnoreCase("乐器")) {
                mediaBean = audioResourceUtil.getSoundEffectMusicals().get(0);
            }
            if (titles[i].equalsIgnoreCase("人声")) {
                mediaBean = audioResourceUtil.getSoundEffectVoices().get(0);
            }
            // The local sound is wrapped like a network asset, with its file path as mp3url, so
            // the adapter handles both kinds the same way. The int cast drops any fractional part
            // of the duration.
            if (mediaBean != null) {
                EditorAssetsBean assetsBean = new EditorAssetsBean();
                assetsBean.setMp3url(mediaBean.path);
                assetsBean.setText(mediaBean.name);
                assetsBean.setDuration((int) mediaBean.duration);
                EditorNetDataBean netDataBean = new EditorNetDataBean(assetsBean);
                netAssets.set(0, netDataBean);
            }
            netEffects.add(netAssets);
        }
        // Old tabs are removed first so repeated shows don't stack duplicate tabs.
        soundTitle.removeAllTabs();
        for (int i = 0; i < titles.length; i++) {
            soundTitle.addTab(soundTitle.newTab().setText(titles[i]));
        }
        // The first group is shown up front because adding tabs here is not followed by an
        // explicit selection.
        soundEffectAdapter.setData(netEffects.get(0));
        // The tab position indexes straight into netEffects; the size check skips the lookup when
        // no lists were built.
        soundTitle.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (netEffects.size() != 0) {
                    soundEffectAdapter.setData(netEffects.get(tab.getPosition()));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Offline path. Each category gets at most one item: the first bundled sound when its title
     * matches one of the four category strings, otherwise an empty list.
     */
    private void initNoNet() {
        titles = activity.getResources().getStringArray(R.array.jianying_dialog_SoundEffectsDialog_soundEffects_titles);
        // Cleared before rebuilding so list indices start at 0 and line up with the freshly added
        // tabs.
        netEffects.clear();
        soundTitle.removeAllTabs();
        for (int i = 0; i < titles.length; i++) {
            soundTitle.addTab(soundTitle.newTab().setText(titles[i]));
        }
        for (int i = 0; i < titles.length; i++) {
            List<EditorNetDataBean> netDataBeans = new ArrayList<>();
            EditorMediaBean mediaBean = null;
            if (titles[i].equalsIgnoreCase("搞怪")) {
                mediaBean = audioResourceUtil.getSoundEffectSpoofs().get(0);
            }
            if (titles[i].equalsIgnoreCase("卡通")) {
                mediaBean = audioResourceUtil.getSoundEffectCartoons().get(0);
            }
            if (titles[i].equalsIgnoreCase("乐器")) {
                mediaBean = audioResourceUtil.getSoundEffectMusicals().get(0);
            }

            if (titles[i].equalsIgnoreCase("人声")) {
                mediaBean = audioResourceUtil.getSoundEffectVoices().get(0);
            }
            if (mediaBean != null) {
                EditorAssetsBean assetsBean = new EditorAssetsBean();
                assetsBean.setMp3url(mediaBean.path);
                assetsBean.setText(mediaBean.name);
                // The bundled sound's duration is already in whole seconds.
                assetsBean.setDuration((int) mediaBean.duration);
                EditorNetDataBean netDataBean = new EditorNetDataBean(assetsBean);
                netDataBeans.add(netDataBean);
            }
            netEffects.add(netDataBeans);
        }
        // The first category's list is preloaded, just as in initNet.
        soundEffectAdapter.setData(netEffects.get(0));
        soundTitle.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (netEffects.size() != 0) {
                    soundEffectAdapter.setData(netEffects.get(tab.getPosition()));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Forwards a use click only when a listener has been set; clicks before
     * setOnSoundEffectsClickListener are dropped.
     */
    private void initAdapter() {
        soundEffectAdapter.setOnClickUseListener(new EditorSoundEffectAdapter.OnClickUseListener() {
            @Override
            public void onClickUse(int position, EditorNetDataBean currentSoundEffect) {
                if (onSoundEffectsClickListener != null) {
                    onSoundEffectsClickListener.onClickAdd(position, currentSoundEffect);
                }
            }
        });
    }

    public void setOnSoundEffectsClickListener(OnSoundEffectsClickListener soundEffectsClickListener) {
        this.onSoundEffectsClickListener = soundEffectsClickListener;
    }

    /**
     * Receives the clicked item's position within the current tab's list, together with that item.
     */
    public interface OnSoundEffectsClickListener {
        void onClickAdd(int position, EditorNetDataBean netDataBean);
    }
}

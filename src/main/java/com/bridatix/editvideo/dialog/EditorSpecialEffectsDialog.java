/*
 * Shows a dialog of video special effects in three tabs: two local sets built on a background
 * executor, and one set listed from a remote asset catalog. The constructor queues initData, then
 * builds the views, then asks EditorCombinedAssetModel for the catalog. initData hands back to the
 * handler's thread with message 1103, which fills the grid with the basic set. Picks from any tab
 * go to OnSpecialEffectsAddListener. isMvEffect records whether the last pick came from the remote
 * tab; it is reported on tab change, close and confirm, and cleared on tab change.
 */
package com.bridatix.editvideo.dialog;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.bridatix.common.base.EditorBaseActivity;
import com.bridatix.common.base.EditorBaseDialog;
import com.bridatix.common.bean.EditorConstant;
import com.bridatix.common.bean.EditorSpecialEffectsBean;
import com.bridatix.common.callback.EditorOnLoadAssetListener;
import com.bridatix.common.net.bean.EditorAssetsGroupBean;
import com.bridatix.common.net.bean.EditorAssetsInfoBean;
import com.bridatix.common.net.bean.EditorNetDataBean;
import com.bridatix.common.net.model.EditorCombinedAssetModel;
import com.bridatix.common.net.netview.EditorDownload;
import com.bridatix.common.net.netview.EditorNetViewAdapter;
import com.bridatix.common.util.EditorFileUtil;
import com.bridatix.common.util.EditorLoadingUtil;
import com.bridatix.editvideo.R;
import com.bridatix.editvideo.adapter.EditorSpecialEffectsAdapter;
import com.bridatix.editvideo.util.EditorEditIconManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditorSpecialEffectsDialog extends EditorBaseDialog {

    private OnSpecialEffectsAddListener onSpecialEffectsAddListener;
    TabLayout titles;
    ImageView iv_close;
    ImageView iv_confirm;
    RecyclerView effectList;
    EditorSpecialEffectsAdapter specialEffectsAdapter;
    /**
     * Field initializers run after the superclass constructor returns, so mActivity here is the
     * one the base dialog holds. Index i of each name array also selects the icon and the JSON
     * file that initData pairs with it.
     */
    String[] basicsName = mActivity.getResources().getStringArray(R.array.effects_base);
    String[] filmName = mActivity.getResources().getStringArray(R.array.effects_film);
    Message message;
    List<EditorSpecialEffectsBean> basicsEffects = new ArrayList<>();
    List<EditorSpecialEffectsBean> filmEffects = new ArrayList<>();
    List<EditorNetDataBean> netEffects = new ArrayList<>();
    private EditorEditIconManager videoEditResourceUtil;
    EditorLoadingUtil loadingUtil;
    /**
     * The handler is created while the dialog is built, so it is bound to that thread's looper.
     * The 1103 sent from the background load is handled there after the constructor has finished,
     * by which time initView has created specialEffectsAdapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // local effect data has been loaded
                case 1103:
                    loadingUtil.dismiss();
                    // The basic set is shown because the first tab, basics, is the one selected
                    // when the dialog opens.
                    specialEffectsAdapter.setData(basicsEffects);
                    break;
                default:
                    break;
            }
        }
    };

    private EditorCombinedAssetModel combinedAssetModel;

    public EditorSpecialEffectsDialog(AppCompatActivity mActivity, boolean isAddBackground, int mThemeColor) {
        super(mActivity, isAddBackground, mThemeColor);
        if (videoEditResourceUtil == null) {
            videoEditResourceUtil = EditorEditIconManager.getInstance(mActivity);
        }
        loadingUtil = new EditorLoadingUtil(mActivity);
        loadingUtil.setMessage(mActivity.getResources().getString(R.string.vision_dialog_SpecialEffectsDialog_message_loading));

        // SERIAL_EXECUTOR runs queued tasks one at a time off the calling thread, so the asset
        // copying in initData does not block view setup. The lists are only handed to the adapter
        // through the 1103 message.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                initData();
                loadingUtil.dismiss();
            }
        });

        initView();
        // The catalog model and the download adapter are given the same "/effect" cache path.
        combinedAssetModel = new EditorCombinedAssetModel(mActivity, EditorFileUtil.getAssetsCachePath(mActivity, "/effect"));
        netViewAdapter = new EditorNetViewAdapter(new EditorDownload(EditorConstant.BASE_URL, EditorFileUtil.getAssetsCachePath(mActivity, "/effect")));
        // On failure only a toast is shown, and netEffects stays empty for the third tab. On
        // success the adapter's data and click listener are set inside the callback, so remote
        // picks work only after the catalog has arrived.
        combinedAssetModel.loadAssetsInfo("1-%E7%89%B9%E6%95%88/021----effects.json", new EditorOnLoadAssetListener<EditorAssetsInfoBean<EditorAssetsGroupBean>>() {
            @Override
            public void onPrepare() {

            }

            @Override
            public void onLoadComplete(EditorAssetsInfoBean<EditorAssetsGroupBean> infoBean) {
                // netEffects is rebuilt in the same order as group 0's assets, so a row position
                // indexes straight into that asset list below.
                resolveBean(infoBean);
                netViewAdapter.setData(netEffects);
                netViewAdapter.setOnNetViewClickListener(new EditorNetViewAdapter.OnNetViewClickListener() {
                    @Override
                    public void onSelected(int position, HashMap<String, File> files) {
                        if (onSpecialEffectsAddListener != null) {
                            EditorSpecialEffectsBean editorSpecialEffectsBean=new EditorSpecialEffectsBean();
                            editorSpecialEffectsBean.isMv = true;
                            // files is keyed by asset URL. For position 2, the third asset of
                            // group 0 supplies the colour and mask URLs, and the files mapped to
                            // them give the two paths.
                            editorSpecialEffectsBean.colorPath = files.get(infoBean.getAssets().get(0).getAssets().get(position).getColorurl()).getPath();
                            editorSpecialEffectsBean.maskPath = files.get(infoBean.getAssets().get(0).getAssets().get(position).getMaskurl()).getPath();
                            editorSpecialEffectsBean.name = infoBean.getAssets().get(0).getAssets().get(position).getText();
                            onSpecialEffectsAddListener.OnSpecialEffectsAdd(position, editorSpecialEffectsBean);
                            // The flag is set only when a listener took the pick, and it stays set
                            // until the next tab change.
                            isMvEffect=true;
                        }
                    }

                    @Override
                    public void onFailure(int position) {
                        ((EditorBaseActivity) mActivity).toastUtil.toastLongShow("无法连接到服务器,请检查网络....");
                    }
                });
            }

            @Override
            public void onLoadFail(Throwable error) {
                ((EditorBaseActivity) mActivity).toastUtil.toastLongShow("无法连接到服务器,请检查网络....");
            }
        });

    }

    private void initView() {
        titles = findViewById(R.id.special_effect_type_title);
        titles.addTab(titles.newTab().setText(mActivity.getResources().getString(R.string.visionsdk_dialog_SpecialEffectsDialog_titles_base)));
        titles.addTab(titles.newTab().setText(mActivity.getResources().getString(R.string.visionsdk_dialog_SpecialEffectsDialog_titles_film)));
        titles.addTab(titles.newTab().setText(mActivity.getResources().getString(R.string.vision_dialog_SpecialEffectsDialog_titles_mew)));
        titles.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(onSpecialEffectsAddListener != null){
                    // The previous tab's pick is cancelled before switching, passing whether it
                    // was a remote effect. The flag is then cleared for the new tab.
                    onSpecialEffectsAddListener.OnCancel(isMvEffect);
                }
                isMvEffect=false;
                  // Tabs 0 and 1 share one adapter and only swap its data. Tab 2 swaps in
                  // netViewAdapter, which the constructor creates after initView, so it exists
                  // before any user tap can reach here.
                  if (tab.getPosition() == 0) {
                    specialEffectsAdapter.setData(basicsEffects);
                    effectList.setAdapter(specialEffectsAdapter);
                } else if (tab.getPosition() == 1) {
                    specialEffectsAdapter.setData(filmEffects);
                    effectList.setAdapter(specialEffectsAdapter);
                } else if (tab.getPosition() == 2) {
                    effectList.setAdapter(netViewAdapter);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });
        iv_close = (ImageView) findViewById(R.id.special_effect_iv_close);
        iv_confirm = (ImageView) findViewById(R.id.special_effect_iv_confirm);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs first, releasing the model and dropping queued messages, before the
                // host is told to cancel.
                dismiss();
                if(onSpecialEffectsAddListener != null){
                    onSpecialEffectsAddListener.OnCancel(isMvEffect);
                }
            }
        });
        iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(onSpecialEffectsAddListener != null){
                    onSpecialEffectsAddListener.OnConfirm(isMvEffect);
                }
            }
        });

        effectList = findViewById(R.id.special_effect_content);
        specialEffectsAdapter = new EditorSpecialEffectsAdapter(mActivity);
        effectList.setAdapter(specialEffectsAdapter);
        // Four columns per row, shared by all three tabs since only the adapter changes.
        effectList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        specialEffectsAdapter.setOnSpecialEffectSelectedListener(new EditorSpecialEffectsAdapter.OnSpecialEffectSelectedListener() {
            @Override
            public void onSelected(int position, EditorSpecialEffectsBean specialEffectsBean) {
                if (onSpecialEffectsAddListener != null) {
                    onSpecialEffectsAddListener.OnSpecialEffectsAdd(position, specialEffectsBean);
                }
            }

            @Override
            public void onDownload(int position, EditorSpecialEffectsBean specialEffectsBean) {

            }
        });
    }

    private void initData() {
        // Clearing first keeps a repeated run from doubling the entries.
        if (basicsEffects != null)
            basicsEffects.clear();
        if (filmEffects != null)
            filmEffects.clear();
        for (int i = 0; i < basicsName.length; i++) {

            // Name i pairs with effectBasics[i] and asset file "JC_effects_" + (i + 1), so i = 0
            // uses JC_effects_1.json. effectBasics must hold at least as many entries as
            // basicsName.
            int resourceId = videoEditResourceUtil.effectBasics[i];
            String jsonPath = EditorFileUtil.copyAssets(mActivity.getApplicationContext(), "json", "JC_effects_" + (i + 1) + ".json");
            EditorSpecialEffectsBean specialEffectsBean = new EditorSpecialEffectsBean(resourceId, jsonPath);
            specialEffectsBean.name = basicsName[i];
            specialEffectsBean.hasLocal = true;
            basicsEffects.add(specialEffectsBean);
        }

        for (int i = 0; i < filmName.length; i++) {

            // The film set follows the same pairing, using effectFilm and the "DY_effects_" files.
            int resourceId = videoEditResourceUtil.effectFilm[i];
            String jsonPath = EditorFileUtil.copyAssets(mActivity.getApplicationContext(), "json", "DY_effects_" + (i + 1) + ".json");
            EditorSpecialEffectsBean specialEffectsBean = new EditorSpecialEffectsBean(resourceId, jsonPath);
            specialEffectsBean.name = filmName[i];
            specialEffectsBean.hasLocal = true;
            filmEffects.add(specialEffectsBean);
        }

        // The list update is not done on this background thread; it is posted to the handler,
        // whose case 1103 dismisses the loader and shows the basics.
        message = handler.obtainMessage();
        message.what = 1103;
        handler.sendMessage(message);
    }

    /**
     * A null bean leaves netEffects as it was. Each asset of group 0 is wrapped in order, keeping
     * positions in step with onSelected.
     */
    private void resolveBean(EditorAssetsInfoBean<EditorAssetsGroupBean> bean) {
        if (bean != null) {
            netEffects.clear();
            // Only the first group of the catalog is read; any further groups are skipped.
            EditorAssetsGroupBean editorAssetsGroupBean = bean.getAssets().get(0);
            for (int i = 0; i < editorAssetsGroupBean.getAssets().size(); i++) {
                EditorNetDataBean editorNetDataBean = new EditorNetDataBean(editorAssetsGroupBean.getAssets().get(i));
                netEffects.add(editorNetDataBean);
            }
        }
    }

    public void setOnSpecialEffectsAddListener(OnSpecialEffectsAddListener onSpecialEffectsAddListener) {
        this.onSpecialEffectsAddListener = onSpecialEffectsAddListener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing queued messages means a 1103 still pending at dismiss never reaches loadingUtil
        // or the adapter.
        if (combinedAssetModel != null)
            combinedAssetModel.release();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }
    /**
     * This is true only between a remote-tab pick and the next tab change. Its value is passed to
     * OnCancel and OnConfirm.
     */
    boolean isMvEffect=false;
    EditorNetViewAdapter netViewAdapter;

    /**
     * OnSpecialEffectsAdd fires once per pick with the grid position. OnConfirm and OnCancel carry
     * the remote-effect flag.
     */
    public interface OnSpecialEffectsAddListener {
        public void OnSpecialEffectsAdd(int position, EditorSpecialEffectsBean specialEffectsBean);

        void OnConfirm(boolean isMvEffect);

        void OnCancel(boolean isMvEffect);
    }
}

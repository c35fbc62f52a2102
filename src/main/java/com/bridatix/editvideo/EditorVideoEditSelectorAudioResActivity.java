/*
 * Lets the user pick one audio track for the video editor and reports the pick to the calling
 * screen through a result code rather than Intent data. The track can come from a recommended tab
 * or a local tab, and the local tab either shows device music or a button that opens a separate
 * screen to extract audio from a video. The recommended list is built from an asynchronous asset
 * load, with a bundled track always placed first, and device music comes from an asynchronous scan
 * started in initResource. One lazily created MediaPlayer is shared by every preview and is paused
 * whenever the tab or local mode changes. initView must run findViews before it wires any
 * listener, because every handler reads the view fields.
 */
package com.bridatix.editvideo;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.bridatix.common.base.EditorBaseActivity;
import com.bridatix.common.bean.EditorConstant;
import com.bridatix.common.bean.EditorMediaBean;
import com.bridatix.common.callback.EditorOnLoadAssetListener;
import com.bridatix.common.net.bean.EditorAssetsBean;
import com.bridatix.common.net.bean.EditorAssetsInfoBean;
import com.bridatix.common.net.model.EditorAssetsModel;
import com.bridatix.common.net.netview.EditorDownload;
import com.bridatix.common.util.EditorAudioResourceUtil;
import com.bridatix.common.util.EditorFileUtil;
import com.bridatix.common.util.EditorLocalMediaLoader;
import com.bridatix.editvideo.adapter.EditorSelectorAudioResAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EditorVideoEditSelectorAudioResActivity extends EditorBaseActivity {

    ImageView close;

    TextView audioTv;

    RecyclerView audioResource;

    /**
     * Code reported to the caller when a track is confirmed or extracted; read from the
     * "result_code" extra, defaulting to AUDIO_SELECTOR_CODE.
     */
    private int resultCode;
    EditorSelectorAudioResAdapter audioResAdapter;
    TabLayout tabLayout;

    LinearLayout selectorMusicLl;
    LinearLayout extractMusicLl;
    LinearLayout loadMusicLl;
    ImageView extractMusicImg;
    ImageView loadMusicImg;
    TextView extractMusicTv;
    TextView loadMusicTv;
    TextView extractMusicBtnTv;

    int currentType = EditorConstant.EXTRACT_MUSIC; //  3000:提取音乐  3001:本地音乐

    /**
     * Device music for the local mode, replaced wholesale in initResource's onComplete, so the
     * adapter shows only tracks that had finished loading when the local tab or button was used.
     */
    private List<EditorMediaBean> audioList = new ArrayList<>();
    /**
     * Holds the confirmed pick that is handed to localMediaLoader before finishing.
     */
    private List<EditorMediaBean> selectList = new ArrayList<>();
    /**
     * Rebuilt by initNetRes or initNotNetRes, with the bundled track always at index 0.
     */
    private List<EditorMediaBean> recommendMusicList = new ArrayList<>();
    /**
     * Reused for every preview; created on the first onPreLoad and released on an IOException or
     * in onDestroy, so other handlers null-check it first.
     */
    private MediaPlayer mediaPlayer;
    private EditorAssetsModel assetsModel;

    String cachePath;

    public EditorVideoEditSelectorAudioResActivity() {
        super(R.layout.editor_activity_video_edit_selector_audio_res);
    }

    @Override
    public void getIntentData() {
        resultCode = getIntent().getIntExtra("result_code", EditorConstant.AUDIO_SELECTOR_CODE);
    }

    private void findViews() {
        audioResource =  findViewById(R.id.video_edit_selector_rv_audio);
        audioTv = findViewById(R.id.video_edit_selector_tv_audio);
        close = findViewById(R.id.video_edit_selector_audio_iv_finish);
        tabLayout =  findViewById(R.id.video_edit_selector_music_tab);
        selectorMusicLl = findViewById(R.id.video_edit_load_music_ll);
        extractMusicLl =  findViewById(R.id.video_edit_selector_extract_music_ll);
        loadMusicLl = findViewById(R.id.video_edit_selector_local_music_ll);
        extractMusicImg =  findViewById(R.id.video_edit_selector_extract_music_img);
        loadMusicImg = findViewById(R.id.video_edit_selector_local_music_img);
        extractMusicTv =  findViewById(R.id.video_edit_selector_extract_music_tv);
        loadMusicTv =  findViewById(R.id.video_edit_selector_local_music_tv);
        extractMusicBtnTv =  findViewById(R.id.video_edit_extract_music_btn_tv);
        loadMusicImg = findViewById(R.id.video_edit_selector_local_music_img);
    }

    @Override
    public void initView() {
        findViews();
        // The downloader and the assets model share this "/music" cache folder, so both resolve
        // assets in the same place.
        cachePath = EditorFileUtil.getAssetsCachePath(getApplicationContext(), "/music");
        EditorDownload editorDownload = new EditorDownload(EditorConstant.BASE_URL, cachePath);
        audioResAdapter = new EditorSelectorAudioResAdapter(editorDownload);
        assetsModel = new EditorAssetsModel(getApplicationContext(), cachePath);

        // Starts the asynchronous local music scan early so audioList is likely filled before the
        // user opens the local tab.
        initResource();
        audioTv.setAlpha(1.0f);
        // With no item animator, rebinding an item redraws it in place instead of animating the
        // change.
        audioResource.setItemAnimator(null);
        audioResource.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        audioResource.setAdapter(audioResAdapter);
        audioResAdapter.setHasLocalAsset(true);
        audioResAdapter.setOnSelectorAudioListener(new EditorSelectorAudioResAdapter.OnSelectorAudioListener() {
            @Override
            public void onSelectorAudioConfirm(int position, EditorMediaBean resBean) {
                // initResource cleared selectList, so it holds just this pick when passed to the
                // loader; the caller learns of it only through resultCode.
                selectList.add(resBean);
                localMediaLoader.setSelects(selectList);
                setResult(resultCode);
                finish();
            }
        });
        audioResAdapter.setOnPreLoadAudioListener(new EditorSelectorAudioResAdapter.OnPreLoadAudioListener() {
            @Override
            public void onPreLoad(EditorMediaBean resBean) {
                try {
                    // 试听音频
                    if (resBean != null) {
                        // For a missing file a toast is shown and the method returns before
                        // touching the player, so any earlier preview keeps its state.
                        boolean exists = EditorFileUtil.fileExists(resBean.path);
                        if (!exists) {
                            toastUtil.toastLongShow(" 当前音频路径不存在... ");
                            return;
                        }
                    }

                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                    }
                    // reset puts a reused player back into the idle state, which setDataSource
                    // requires after a previous preview.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(resBean.path);
                    // prepareAsync returns at once; playback starts later in onPrepared, and
                    // looping repeats the preview until it is paused.
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer player) {
                            mediaPlayer.setLooping(true);
                            mediaPlayer.start();
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    // After an IOException the player is discarded completely, so the next
                    // onPreLoad builds a fresh one.
                    try {
                        mediaPlayer.stop();
                    } catch (IllegalStateException ignored) {
                        // An idle player cannot be stopped; reset and release below still apply.
                    }
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }

            @Override
            public void onCutDuration(EditorMediaBean resBean) {
                if (mediaPlayer != null) {
                    // seekTo reads the value as milliseconds, so a cutStartTime of 12500 restarts
                    // the preview 12.5 seconds in.
                    mediaPlayer.seekTo((int) resBean.cutStartTime);
                    mediaPlayer.start();
                }
            }

            @Override
            public void onPausePlay(EditorMediaBean resBean) {
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
            }
        });

        close.setOnClickListener(v -> {
            // NO_SELECTED_CODE tells the caller that no track was chosen.
            setResult(EditorConstant.NO_SELECTED_CODE);
            finish();
        });


        // Tab order matters: position 0 is the recommended list and position 1 the local one,
        // matching the getPosition check in onTabSelected.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.jianying_dialog_SoundDialog_XML_textView_recommend_music));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.jianying_dialog_SoundDialog_XML_textView_load_music));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A running preview is paused because the list behind it is about to change.
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
                if (tab.getPosition() == 1) {
                    selectorMusicLl.setVisibility(View.VISIBLE);
                    // currentType picks the local mode; it starts as EXTRACT_MUSIC, so the first
                    // visit to tab 1 shows the extract button and hides the list.
                    if (EditorConstant.EXTRACT_MUSIC == currentType) {
                        audioResource.setVisibility(View.GONE);
                        extractMusicBtnTv.setVisibility(View.VISIBLE);
                    } else {
                        audioResource.setVisibility(View.VISIBLE);
                        audioResAdapter.setData(audioList, "local");
                        extractMusicBtnTv.setVisibility(View.GONE);
                    }
                } else {
                    selectorMusicLl.setVisibility(View.GONE);
                    extractMusicBtnTv.setVisibility(View.GONE);
                    audioResource.setVisibility(View.VISIBLE);
                    audioResAdapter.setData(recommendMusicList, "recommend");
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        extractMusicLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
                // Storing the mode lets onTabSelected restore it when the user comes back to the
                // local tab.
                currentType = EditorConstant.EXTRACT_MUSIC;
                extractMusicImg.setImageResource(R.drawable.editor_ic_extract_music_check);
                extractMusicTv.setTextColor(0xffffffff);

                loadMusicImg.setImageResource(R.drawable.editor_ic_local_music_uncheck);
                // The unselected option takes the unCheckStatus colour, while the selected one
                // uses opaque white 0xffffffff.
                loadMusicTv.setTextColor(getResources().getColor(R.color.unCheckStatus));

                extractMusicBtnTv.setVisibility(View.VISIBLE);
                audioResource.setVisibility(View.GONE);
            }
        });
        loadMusicLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
                currentType = EditorConstant.LOAD_MUSIC;
                extractMusicImg.setImageResource(R.drawable.editor_ic_extract_music_uncheck);
                extractMusicTv.setTextColor(getResources().getColor(R.color.unCheckStatus));

                loadMusicImg.setImageResource(R.drawable.editor_ic_local_music_check);
                loadMusicTv.setTextColor(0xffffffff);

                extractMusicBtnTv.setVisibility(View.GONE);
                audioResource.setVisibility(View.VISIBLE);
                audioResAdapter.setData(audioList, "local");
            }
        });
        extractMusicBtnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditorVideoEditSelectorAudioResActivity.this, EditorVideoEditSelectorResActivity.class);
                // Asks the picker for a single item and for AUDIO_EXTRA_CODE as its result code,
                // which onActivityResult waits for.
                intent.putExtra("max_count", 1);
                intent.putExtra("result_code", EditorConstant.AUDIO_EXTRA_CODE);
                // EditorConstant.RESULT_OK serves here as the request code and is checked again in
                // onActivityResult.
                startActivityForResult(intent, EditorConstant.RESULT_OK);
            }
        });
        String mJsonNamePath = "4-%E9%9F%B3%E4%B9%90/024----music.json";
        // Either callback fills the recommended list: success with the loaded assets plus the
        // bundled track, failure with the bundled track alone.
        assetsModel.loadAssetsInfo(mJsonNamePath, new EditorOnLoadAssetListener<EditorAssetsInfoBean<EditorAssetsBean>>() {
            @Override
            public void onLoadFail(Throwable e) {
                initNotNetRes();
            }

            @Override
            public void onLoadComplete(EditorAssetsInfoBean<EditorAssetsBean> data) {
                initNetRes(data);
            }

            @Override
            public void onPrepare() {

            }
        });

    }

    /**
     * Wraps each loaded asset in an EditorMediaBean and then prepends the bundled track, so 5
     * assets yield 6 rows with the bundled one first.
     */
    private void initNetRes(EditorAssetsInfoBean<EditorAssetsBean> data) {
        if (recommendMusicList != null) {
            recommendMusicList.clear();
        }

        List<EditorAssetsBean> assets = data.getAssets();
        for (EditorAssetsBean asset : assets) {
            EditorMediaBean resBean = new EditorMediaBean(asset);
            recommendMusicList.add(resBean);
        }

        EditorMediaBean addRes = new EditorMediaBean();
        // copyAssets gives the packaged music file a file path that the player and
        // getAudioDuration can read; hasLocal is set because that file is already on the device.
        addRes.path = EditorFileUtil.copyAssets(EditorVideoEditSelectorAudioResActivity.this.getApplicationContext(), "music", "LKW.mp3");
        addRes.name = "花开的时候你就来看我";
        addRes.author = "未知歌手";
        addRes.duration = EditorAudioResourceUtil.getAudioDuration(addRes.path);
        addRes.hasLocal = true;
        recommendMusicList.add(0, addRes);
        audioResAdapter.setData(recommendMusicList, "recommend");
    }

    /**
     * Builds the same bundled entry as initNetRes without any loaded assets, so the recommended
     * tab still shows one track.
     */
    private void initNotNetRes() {
        if (recommendMusicList != null) {
            recommendMusicList.clear();
        }
        EditorMediaBean addRes = new EditorMediaBean();
        addRes.path = EditorFileUtil.copyAssets(EditorVideoEditSelectorAudioResActivity.this.getApplicationContext(), "music", "LKW.mp3");
        addRes.name = "花开的时候你就来看我";
        addRes.author = "未知歌手";
        addRes.duration = EditorAudioResourceUtil.getAudioDuration(addRes.path);
        addRes.hasLocal = true;
        recommendMusicList.add(0, addRes);
        audioResAdapter.setData(recommendMusicList, "recommend");
    }


    private void initResource() {
        if (audioList != null) {
            audioList.clear();
        }
        // Clearing old picks keeps a confirm to a single entry.
        if (selectList.size() != 0) {
            selectList.clear();
        }
        localMediaLoader.loadMusic(new EditorLocalMediaLoader.OnLoadMediaListener() {
            @Override
            public void onComplete() {
                // Replaces the list reference with the loader's list; onError does nothing, so
                // audioList stays empty.
                audioList = EditorLocalMediaLoader.getInstance(getApplicationContext()).getMusics();
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the extract screen with AUDIO_EXTRA_CODE closes this screen and
        // forwards the caller's resultCode; any other result leaves the user here.
        if (requestCode == EditorConstant.RESULT_OK) {
            if (resultCode == EditorConstant.AUDIO_EXTRA_CODE) {
                setResult(this.resultCode);
                finish();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lists, the assets model and the player are released and nulled here, so no handler
        // reuses them after destruction.
        if (audioList != null) {
            audioList.clear();
            audioList = null;
        }
        if (recommendMusicList != null) {
            recommendMusicList.clear();
            recommendMusicList = null;
        }
        if (assetsModel != null) {
            assetsModel.release();
            assetsModel = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


}

/*
 * Shows a sticker picker dialog with up to five tabs: festival, birthday, beauty, GIF and SVGA.
 * Each tab is backed by a list fetched from EditorEditIconManager. The constructor queues initData
 * on a background executor, wires the views and tabs, and creates the grid adapter. Message 1103
 * then returns to the handler's thread and shows the festival list. Tab selection swaps the
 * adapter's list by tab position, and both close and confirm only dismiss.
 */
package com.bridatix.editvideo.dialog;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.bridatix.common.base.EditorBaseActivity;
import com.bridatix.common.base.EditorBaseDialog;
import com.bridatix.common.bean.EditorStickerBean;
import com.bridatix.common.util.EditorLoadingUtil;
import com.bridatix.editvideo.R;
import com.bridatix.editvideo.adapter.EditorStickerAdapter;
import com.bridatix.editvideo.util.EditorEditIconManager;

import java.util.ArrayList;
import java.util.List;

public class EditorStickerDialog extends EditorBaseDialog {

    TabLayout titles;
    RecyclerView rv_content;
    ImageView iv_close;
    ImageView iv_confirm;
    public EditorStickerAdapter mAdapterContent;

    List<EditorStickerBean> festivalStickers = new ArrayList<>();
    List<EditorStickerBean> birthdayStickers = new ArrayList<>();
    List<EditorStickerBean> beautyStickers = new ArrayList<>();
    List<EditorStickerBean> gifStickers = new ArrayList<>();
    List<EditorStickerBean> svgaStickers = new ArrayList<>();

    EditorLoadingUtil loadingUtil;
    private EditorEditIconManager videoEditResourceUtil;

    /**
     * The handler is bound to the looper of the thread that builds the dialog. Its 1103 is handled
     * after the constructor returns, so mAdapterContent is already assigned when setStickers is
     * called.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // sticker data has been loaded
                case 1103:
                    loadingUtil.dismiss();
                    mAdapterContent.setStickers(festivalStickers);
                    break;
                default:
                    break;
            }
        }
    };
    private boolean hasGif = true;
    /**
     * These flags decide which optional tabs exist. hasGif comes from the constructor; hasSvga is
     * never reassigned here, so it keeps its initial true.
     */
    private boolean hasSvga = true;

    public EditorStickerDialog(EditorBaseActivity mActivity, boolean isAddBackground, int mThemeColor, boolean hasGif) {
        super(mActivity, isAddBackground, mThemeColor);
        // hasGif must be set before initView runs, because it decides whether the GIF tab is
        // added. The background initData reads it too.
        this.hasGif = hasGif;
        if (videoEditResourceUtil == null) {
            videoEditResourceUtil = EditorEditIconManager.getInstance(mActivity);
        }
        loadingUtil = new EditorLoadingUtil(mActivity);
        loadingUtil.setMessage(mActivity.getResources().getString(R.string.vision_dialog_SpecialEffectsDialog_message_loading));

        // Loading runs off the calling thread, one task at a time. The message sent after initData
        // returns passes control back to the handler.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                initData();
                Message message = handler.obtainMessage();
                message.what = 1103;
                handler.sendMessage(message);
            }
        });

        titles = findViewById(R.id.sticker_type_title);

        rv_content = findViewById(R.id.rv_content);
        iv_close = findViewById(R.id.iv_close);
        iv_confirm = findViewById(R.id.iv_confirm);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // initView needs titles found above. mAdapterContent is created only afterwards, which
        // works because the tab listener is registered after the tabs are added and only fires on
        // later selection.
        initView();
        mAdapterContent = new EditorStickerAdapter(getContext());
        rv_content.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rv_content.setAdapter(mAdapterContent);
    }

    private void initView() {
        titles.addTab(titles.newTab().setText(mActivity.getResources().getString(R.string.jianying_dialog_StickerDialog_titles_festival)));
        titles.addTab(titles.newTab().setText(mActivity.getResources().getString(R.string.jianying_dialog_StickerDialog_titles_birthday)));
        titles.addTab(titles.newTab().setText(mActivity.getResources().getString(R.string.jianying_dialog_StickerDialog_titles_beauty)));

        if (hasGif) {
            titles.addTab(titles.newTab().setText(mActivity.getResources().getString(R.string.jianying_dialog_StickerDialog_titles_gif)));
        }
        if (hasSvga) {
            titles.addTab(titles.newTab().setText(mActivity.getResources().getString(R.string.jianying_dialog_StickerDialog_titles_svga)));
        }
        titles.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    mAdapterContent.setStickers(festivalStickers);
                } else if (tab.getPosition() == 1) {
                    mAdapterContent.setStickers(birthdayStickers);
                } else if (tab.getPosition() == 2) {
                    mAdapterContent.setStickers(beautyStickers);
                } else if (tab.getPosition() == 3) {
                    // The meaning of position 3 depends on which optional tabs were added. With
                    // hasGif false the SVGA tab sits at 3, so svgaStickers is shown; position 4
                    // exists only when both flags are true.
                    if (hasGif) {
                        mAdapterContent.setStickers(gifStickers);
                    } else if (hasSvga) {
                        mAdapterContent.setStickers(svgaStickers);
                    }
                } else if (tab.getPosition() == 4) {
                    mAdapterContent.setStickers(svgaStickers);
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


    private void initData() {

        // The fields are replaced, not filled. The handler and tab listener read them at use time,
        // so they see the new lists, but before 1103 arrives they still hold the empty initial
        // lists.
        festivalStickers = videoEditResourceUtil.getFestivalStickers();
        birthdayStickers = videoEditResourceUtil.getBirthdayStickers();
        beautyStickers = videoEditResourceUtil.getBeautyStickers();
        if (hasGif) {
            gifStickers = videoEditResourceUtil.getGifSticker();
        }
        if (hasSvga)
            svgaStickers = videoEditResourceUtil.getSvgaSticker();
    }



    @Override
    public void dismiss() {
        super.dismiss();
    }

}

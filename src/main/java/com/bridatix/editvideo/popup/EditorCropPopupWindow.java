/*
 * Shows a live preview of one layer with a draggable crop border on top, and stores the chosen
 * crop on that layer when confirmed. setCommonLayer must be called before the popup is used. It
 * binds the layer, sets the seek bar range to the layer's duration in seconds, and creates the
 * LSOLayerCrop preview asynchronously. Once the preview exists, the EditorCropView overlay is
 * sized to it. Drag ends, ratio taps and confirm all go through cropVideo, and the applyToLayer
 * flag decides whether a call also writes to the layer. Both buttons end in dismiss, which
 * destroys the preview.
 */
package com.bridatix.editvideo.popup;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridatix.common.base.EditorBasePopupWindow;
import com.bridatix.common.bean.EditorLayerWrapper;
import com.bridatix.common.util.EditorFileUtil;
import com.bridatix.common.util.EditorMeasureUtil;
import com.bridatix.common.view.EditorCropView;
import com.bridatix.common.view.EditorCustomSeekBar;
import com.bridatix.editvideo.R;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.box.OnResumeListener;
import com.lansosdk.box.videoEditor.LSOLayer;
import com.lansosdk.videoeditor.LSOLayerCrop;

/**
 * Popup for choosing a crop rectangle over a layer preview. Each crop is written to the
 * LSOLayerCrop preview, and on confirm also to the EditorLayerWrapper set through setCommonLayer.
 */
public class EditorCropPopupWindow extends EditorBasePopupWindow {


    /**
     * Each of the nine ratio options has a container, an icon and a label in the three groups
     * below. clearAllCheckStatus resets all nine, and the option's click handler in initView then
     * restores its own checked look.
     */
    LinearLayout crop_freedom;
    LinearLayout crop_9and16;
    LinearLayout crop_16and9;
    LinearLayout crop_1and1;
    LinearLayout crop_4and3;
    LinearLayout crop_2and1;
    LinearLayout crop_235and1;
    LinearLayout crop_3and4;
    LinearLayout crop_185and1;

    ImageView crop_freedom_img;
    ImageView crop_9and16_img;
    ImageView crop_16and9_img;
    ImageView crop_1and1_img;
    ImageView crop_4and3_img;
    ImageView crop_2and1_img;
    ImageView crop_235and1_img;
    ImageView crop_3and4_img;
    ImageView crop_185and1_img;


    TextView crop_freedom_text;
    TextView crop_9and16_text;
    TextView crop_16and9_text;
    TextView crop_1and1_text;
    TextView crop_4and3_text;
    TextView crop_2and1_text;
    TextView crop_235and1_text;
    TextView crop_3and4_text;
    TextView crop_185and1_text;

    ImageView crop_confirm;
    ImageView crop_close;

    /**
     * Stays null until setCommonLayer runs. cropVideo reads it only when applyToLayer is true, so
     * only the confirm click needs it to be set.
     */
    EditorLayerWrapper commonLayer;
    EditorCropView cropView;

    LSOLayerCrop lsoLayerCrop;
    EditorCustomSeekBar indicatorSeekBar;
    RelativeLayout titleContainer;
    private LSOLayer lsoLayer;
    /**
     * True only while the confirm click's cropVideo call runs. Drag ends and delayed ratio updates
     * see false, so they change the preview and leave commonLayer untouched.
     */
    private boolean applyToLayer;

    public EditorCropPopupWindow(View v, int w, int h, final Activity activity) {
        super(v, w, h, activity);
        cropView = (EditorCropView) v.findViewById(R.id.crop_view);
        lsoLayerCrop = (LSOLayerCrop) v.findViewById(R.id.lso_layer_crop);
        indicatorSeekBar = (EditorCustomSeekBar) v.findViewById(R.id.crop_video_seek_bar);
        titleContainer = (RelativeLayout) v.findViewById(R.id.crop_title_container);
        initView(v);

        // The cast requires titleContainer's parent to be a LinearLayout. The navigation bar
        // height is added on top of the existing bottom margin, which keeps the title row clear of
        // the bar.
        LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) titleContainer.getLayoutParams();
        int navigationBarHeight = EditorMeasureUtil.getNavigationBarHeight(activity);
        bottomParams.setMargins(bottomParams.leftMargin, bottomParams.topMargin, bottomParams.rightMargin, bottomParams.bottomMargin + navigationBarHeight);

        crop_confirm = (ImageView) v.findViewById(R.id.crop_iv_confirm);
        crop_close = (ImageView) v.findViewById(R.id.crop_iv_close);

        crop_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set just around this call so that only the confirmed crop reaches
                // commonLayer. cropVideo must run before dismiss, because dismiss destroys the
                // preview it writes to.
                applyToLayer = true;
                cropVideo();
                applyToLayer = false;
                dismiss();
                cropView.setVisibility(View.GONE);
            }
        });

        // This only resets the preview rect. Drag ends and ratio taps only change the preview, so
        // the crop stored on commonLayer stays as it was.
        crop_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lsoLayerCrop.setCropRectToOriginal();
                dismiss();
                cropView.setVisibility(View.GONE);
            }
        });

        // Progress is in seconds, matching the range set in setCommonLayer. It is scaled to
        // microseconds for the preview, so 2.5 becomes 2,500,000.
        indicatorSeekBar.setOnProgressListener(new EditorCustomSeekBar.OnProgressListener() {
            @Override
            public void onProgressChange(float progress) {
                lsoLayerCrop.seekToTimeUs((long) (progress * 1000 * 1000));
            }

            @Override
            public void onChangeStart(float progress) {

            }

            @Override
            public void onChangeEnd(float progress) {

            }
        });

        cropView.addOnCropListener(new EditorCropView.OnCropListener() {
            // While the border is dragged, the preview goes back to its original rect. onCropEnd
            // shows the new rect in the preview.
            @Override
            public void onCropStart() {
                lsoLayerCrop.setCropRectToOriginal();
            }

            @Override
            public void onCropEnd() {
                cropVideo();
            }
        });
    }

    /**
     * Reads the crop border as ratios and pushes them to the preview, and to the layer wrapper
     * when applyToLayer is set.
     */
    private void cropVideo() {
        // The four values are fractions of the crop view's size, for example 0.1, 0.2, 0.5, 0.6. A
        // value of -1 from the view counts as no usable border.
        float x = cropView.getCropBorderStartXRatio();
        float y = cropView.getCropBorderStartYRatio();
        float width = cropView.getCropBorderWidthRatio();
        float height = cropView.getCropBorderHeightRatio();

        Log.e("BridaTix", "onCropEnd:     x   " + x + "  y:" + y + " width " + width + " height: " + height);
        // If any value is -1, neither the preview nor the layer is changed.
        if (x == -1 || y == -1 || width == -1 || height == -1) return;
        lsoLayerCrop.setCropRectPercent(x, y, width, height);
        if (!applyToLayer) return;
        // An exact full-frame rect (0, 0, 1, 1) is recorded as not cropped. The comparison is
        // exact, so a width of 0.999 counts as cropped. The rect is stored on the layer in both
        // cases.
        if (x == 0 && y == 0 && width == 1 && height == 1) {
            commonLayer.setHasCropped(false);
        } else {
            commonLayer.setHasCropped(true);
        }
        commonLayer.setCrop(x, y, width, height);
    }

    /**
     * The layer's thumbnail duration in microseconds becomes the seek bar's upper bound in
     * seconds, so 10,000,000 µs gives 10.0.
     */
    public void setCommonLayer(EditorLayerWrapper commonLayer) {
        this.commonLayer = commonLayer;
        lsoLayer = commonLayer.getLsoConcatVideoLayer();
        indicatorSeekBar.setRangeValue(0.0f, lsoLayer.getThumbnailDurationUs() * 1.0f / 1000 / 1000);
        // The preview is created off the call, so cropView is sized only once onCreate has fired.
        lsoLayerCrop.onCreateAsync(lsoLayer, new OnCreateListener() {
            @Override
            public void onCreate() {
                // post defers setBitmap until the preview has had a layout pass, so getWidth and
                // getHeight return its real size. start is called right away, before the posted
                // sizing runs.
                lsoLayerCrop.post(new Runnable() {
                    @Override
                    public void run() {
                        setBitmap(lsoLayerCrop.getWidth(), lsoLayerCrop.getHeight());
                    }
                });
                lsoLayerCrop.start();
            }
        });
    }

    /**
     * Binds the nine ratio options by their resource ids and gives each one a click handler. The
     * ids must exist in the view passed in, or the later casts and listener calls fail.
     */
    private void initView(View view) {
        crop_freedom = (LinearLayout) view.findViewById(R.id.crop_ll_btn_freedom);
        crop_9and16 = (LinearLayout) view.findViewById(R.id.crop_ll_btn_9_16);
        crop_16and9 = (LinearLayout) view.findViewById(R.id.crop_ll_btn_16_9);
        crop_1and1 = (LinearLayout) view.findViewById(R.id.crop_ll_btn_1_1);
        crop_4and3 = (LinearLayout) view.findViewById(R.id.crop_ll_btn_4_3);
        crop_2and1 = (LinearLayout) view.findViewById(R.id.crop_ll_btn_2_1);
        crop_235and1 = (LinearLayout) view.findViewById(R.id.crop_ll_btn_235_1);
        crop_3and4 = (LinearLayout) view.findViewById(R.id.crop_ll_btn_3_4);
        crop_185and1 = (LinearLayout) view.findViewById(R.id.crop_ll_btn_185_1);

        crop_freedom_img = (ImageView) view.findViewById(R.id.crop_img_freedom);
        crop_9and16_img = (ImageView) view.findViewById(R.id.crop_img_9_16);
        crop_16and9_img = (ImageView) view.findViewById(R.id.crop_img_16_9);
        crop_1and1_img = (ImageView) view.findViewById(R.id.crop_img_1_1);
        crop_4and3_img = (ImageView) view.findViewById(R.id.crop_img_4_3);
        crop_2and1_img = (ImageView) view.findViewById(R.id.crop_img_2_1);
        crop_235and1_img = (ImageView) view.findViewById(R.id.crop_img_235_1);
        crop_3and4_img = (ImageView) view.findViewById(R.id.crop_img_3_4);
        crop_185and1_img = (ImageView) view.findViewById(R.id.crop_img_185_1);

        crop_freedom_text = (TextView) view.findViewById(R.id.crop_tv_freedom);
        crop_9and16_text = (TextView) view.findViewById(R.id.crop_tv_9_16);
        crop_16and9_text = (TextView) view.findViewById(R.id.crop_tv_16_9);
        crop_1and1_text = (TextView) view.findViewById(R.id.crop_tv_1_1);
        crop_4and3_text = (TextView) view.findViewById(R.id.crop_tv_4_3);
        crop_2and1_text = (TextView) view.findViewById(R.id.crop_tv_2_1);
        crop_235and1_text = (TextView) view.findViewById(R.id.crop_tv_235_1);
        crop_3and4_text = (TextView) view.findViewById(R.id.crop_tv_3_4);
        crop_185and1_text = (TextView) view.findViewById(R.id.crop_tv_185_1);

        // Every ratio button follows the same order: clear all highlights, highlight itself,
        // switch the crop mode, then update the preview.
        crop_freedom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearAllCheckStatus();
                crop_freedom_img.setImageResource(R.drawable.editor_ic_crop_ratio_free_check);
                crop_freedom_text.setTextColor(activity.getResources().getColor(R.color.red));
                cropView.setCropMode(EditorCropView.CropModeEnum.FREE);
                // The preview is updated 100 ms after setCropMode rather than within the click, so
                // the ratios read are those the view holds at that later time.
                cropView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cropVideo();
                    }
                }, 100);
            }
        });

        crop_9and16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearAllCheckStatus();
                crop_9and16_img.setImageResource(R.drawable.editor_ic_crop_ratio_916_check);
                crop_9and16_text.setTextColor(activity.getResources().getColor(R.color.red));
                cropView.setCropMode(EditorCropView.CropModeEnum.RATIO_9_16);
                cropView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cropVideo();
                    }
                }, 100);
            }
        });

        crop_16and9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearAllCheckStatus();
                crop_16and9_img.setImageResource(R.drawable.editor_ic_crop_ratio_169_check);
                crop_16and9_text.setTextColor(activity.getResources().getColor(R.color.red));
                cropView.setCropMode(EditorCropView.CropModeEnum.RATIO_16_9);
                cropView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cropVideo();
                    }
                }, 100);
            }
        });

        crop_1and1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearAllCheckStatus();
                crop_1and1_img.setImageResource(R.drawable.editor_ic_crop_ratio_11_check);
                crop_1and1_text.setTextColor(activity.getResources().getColor(R.color.red));
                cropView.setCropMode(EditorCropView.CropModeEnum.RATIO_1_1);
                cropView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cropVideo();
                    }
                }, 100);
            }
        });

        crop_4and3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearAllCheckStatus();
                crop_4and3_img.setImageResource(R.drawable.editor_ic_crop_ratio_43_check);
                crop_4and3_text.setTextColor(activity.getResources().getColor(R.color.red));
                cropView.setCropMode(EditorCropView.CropModeEnum.RATIO_4_3);
                cropView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cropVideo();
                    }
                }, 100);
            }
        });

        crop_2and1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearAllCheckStatus();
                crop_2and1_img.setImageResource(R.drawable.editor_ic_crop_ratio_21_check);
                crop_2and1_text.setTextColor(activity.getResources().getColor(R.color.red));
                cropView.setCropMode(EditorCropView.CropModeEnum.RATIO_2_1);
                cropView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cropVideo();
                    }
                }, 100);
            }
        });

        crop_235and1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearAllCheckStatus();
                crop_235and1_img.setImageResource(R.drawable.editor_ic_crop_ratio_2351_check);
                crop_235and1_text.setTextColor(activity.getResources().getColor(R.color.red));
                cropView.setCropMode(EditorCropView.CropModeEnum.RATIO_235_1);
                cropView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cropVideo();
                    }
                }, 100);
            }
        });

        crop_3and4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearAllCheckStatus();
                crop_3and4_img.setImageResource(R.drawable.editor_ic_crop_ratio_34_check);
                crop_3and4_text.setTextColor(activity.getResources().getColor(R.color.red));
                cropView.setCropMode(EditorCropView.CropModeEnum.RATIO_3_4);
                cropView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cropVideo();
                    }
                }, 100);
            }
        });

        crop_185and1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearAllCheckStatus();
                crop_185and1_img.setImageResource(R.drawable.editor_ic_crop_ratio_1851_check);
                crop_185and1_text.setTextColor(activity.getResources().getColor(R.color.red));
                cropView.setCropMode(EditorCropView.CropModeEnum.RATIO_185_1);
                cropView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cropVideo();
                    }
                }, 100);
            }
        });
    }

    /**
     * Sets all nine icons back to their unchecked drawables and all nine labels to white. Every
     * ratio handler calls this before it highlights its own option, so only one option shows as
     * selected at a time.
     */
    private void clearAllCheckStatus() {
        crop_freedom_img.setImageResource(R.drawable.editor_ic_crop_ratio_free);
        crop_9and16_img.setImageResource(R.drawable.editor_ic_crop_ratio_916);
        crop_16and9_img.setImageResource(R.drawable.editor_ic_crop_ratio_169);
        crop_1and1_img.setImageResource(R.drawable.editor_ic_crop_ratio_11);
        crop_4and3_img.setImageResource(R.drawable.editor_ic_crop_ratio_43);
        crop_2and1_img.setImageResource(R.drawable.editor_ic_crop_ratio_21);
        crop_235and1_img.setImageResource(R.drawable.editor_ic_crop_ratio_2351);
        crop_3and4_img.setImageResource(R.drawable.editor_ic_crop_ratio_34);
        crop_185and1_img.setImageResource(R.drawable.editor_ic_crop_ratio_1851);
        crop_freedom_text.setTextColor(Color.WHITE);
        crop_9and16_text.setTextColor(Color.WHITE);
        crop_16and9_text.setTextColor(Color.WHITE);
        crop_1and1_text.setTextColor(Color.WHITE);
        crop_4and3_text.setTextColor(Color.WHITE);
        crop_2and1_text.setTextColor(Color.WHITE);
        crop_235and1_text.setTextColor(Color.WHITE);
        crop_3and4_text.setTextColor(Color.WHITE);
        crop_185and1_text.setTextColor(Color.WHITE);
    }

    /**
     * The overlay gets exactly the preview's pixel size and is centered, so its border fractions
     * map one to one onto the preview frame. The crop mode is reset to FREE, and a bitmap of the
     * same w by h from EditorFileUtil.getAlphaBitmap is set on the view.
     */
    private void setBitmap(final int w, final int h) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        cropView.setLayoutParams(lp);
        cropView.setCropMode(EditorCropView.CropModeEnum.FREE);
        cropView.setImageBitmap(EditorFileUtil.getAlphaBitmap(w, h));
    }


    /**
     * Confirm and close both end here. After onDestroy the preview has to be created again through
     * setCommonLayer before the popup is reused.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        lsoLayerCrop.onDestroy();
    }


    /**
     * Each time the popup is shown at the bottom, the preview is resumed asynchronously. Nothing
     * is done when the resume completes.
     */
    @Override
    public void setBottomPopup(View contentView) {
        super.setBottomPopup(contentView);
        lsoLayerCrop.onResumeAsync(new OnResumeListener() {
            @Override
            public void onResume() {

            }
        });
    }

}

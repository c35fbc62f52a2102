/*
 * Shows a picker of eleven aspect-ratio options and reports the one the user taps to a listener.
 * The constructor runs initView, which gives each EditorRatioView its preview ratio, label, icons
 * and click handler. Each click handler uses cancelCheck to clear every option, checks the tapped
 * one, and passes its width, height and LSORatioType to the listener. show() also calls
 * cancelCheck, so each time the dialog opens no option is checked.
 */
package com.bridatix.editvideo.dialog;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.bridatix.common.base.EditorBaseDialog;
import com.bridatix.common.view.EditorRatioView;
import com.bridatix.editvideo.R;
import com.lansosdk.box.LSORatioType;

public class EditorVideoSizeRatioDialog extends EditorBaseDialog {

    /**
     * Reports -1 for both dimensions with RATIO_ORIGINAL when tapped, unlike the other ten
     * options, which report real ratio values.
     */
    EditorRatioView original;
    EditorRatioView size9_16;
    EditorRatioView size16_9;
    EditorRatioView size1_1;
    EditorRatioView size4_3;
    EditorRatioView size2_1;
    EditorRatioView size3_4;
    EditorRatioView size235_1; // 2.35/1
    EditorRatioView size185_1; // 1.85/1
    EditorRatioView size4_5;
    EditorRatioView size6_7;
    ImageView back;
    /**
     * Optional; the click handlers null-check it, so taps made before a listener is set still move
     * the check mark but report nothing.
     */
    private OnCheckVideoRatioListener onCheckVideoRatioListener;

    /**
     * Calls initView before looking up the back button. Both depend on findViewById finding these
     * ids in whatever content the base dialog has set up.
     */
    public EditorVideoSizeRatioDialog(Activity context, boolean flag, int theme) {
        super(context, flag, theme);
        initView();

        // Back only dismisses the dialog. It does not call the listener, so closing this way
        // leaves the caller's ratio unchanged.
        back = (ImageView) findViewById(R.id.video_size_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Each option follows the same steps: setRatioAndContent sets the preview shape and label,
     * setIcon sets the icon pair (or null, null), and the click handler clears all options, checks
     * this one and reports its values. A new option needs all three steps and must also be added
     * to cancelCheck.
     */
    private void initView() {
        original = (EditorRatioView) findViewById(R.id.video_size_original); // 原比例
        size9_16 = (EditorRatioView) findViewById(R.id.video_size_9_16); // 9比16
        size16_9 = (EditorRatioView) findViewById(R.id.video_size_16_9); // 16比9
        size1_1 = (EditorRatioView) findViewById(R.id.video_size_1_1); // 1比1
        size4_3 = (EditorRatioView) findViewById(R.id.video_size_4_3); // 4比3
        size2_1 = (EditorRatioView) findViewById(R.id.video_size_2_1); // 2比1
        size3_4 = (EditorRatioView) findViewById(R.id.video_size_3_4); // 3比4
        size235_1 = (EditorRatioView) findViewById(R.id.video_size_2_35_1); // 2.35比1
        size185_1 = (EditorRatioView) findViewById(R.id.video_size_1_85_1); // 1.85比1
        size4_5 = (EditorRatioView) findViewById(R.id.video_size_4_5); // 4比5
        size6_7 = (EditorRatioView) findViewById(R.id.video_size_6_7); // 6比7


        // 图标为空的资源图片设置为null
        original.setRatioAndContent(3f, 4f, mActivity.getResources().getString(R.string.original));
        // The preview is drawn as a 3 by 4 shape, but the label and the callback both say
        // original; the shape is for display only.
        original.setIcon(null, null);
        // 设置点击事件
        original.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard means tapping an option that is already checked does nothing, so the
                // listener is not called twice in a row for the same option while the dialog stays
                // open.
                if (!original.isCheck()) {
                    // 重置所有view
                    cancelCheck();
                    // 设置当前view为选中状态
                    original.setCheck(true);
                    if (onCheckVideoRatioListener != null) {
                        // Uses -1 for both sizes so the receiver can tell this option apart from
                        // any real ratio; it should check the type or look for negative values.
                        onCheckVideoRatioListener.onCheckRatio(-1.0f, -1.0f, LSORatioType.RATIO_ORIGINAL);
                    }
                }
            }
        });

        // 比例9比16
        size9_16.setRatioAndContent(9, 16, "9:16");
        // The _check drawable goes first and the plain one second. This option has its own icon
        // pair, while 16:9, 2:1 and 2.35:1 share another.
        size9_16.setIcon(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.editor_ic_ratio_icon2_check),
                BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.editor_ic_ratio_icon2));
        // 设置点击事件
        size9_16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!size9_16.isCheck()) {
                    // 重置所有view
                    cancelCheck();
                    // 设置当前view为选中状态
                    size9_16.setCheck(true);
                    if (onCheckVideoRatioListener != null) {
                        onCheckVideoRatioListener.onCheckRatio(9f, 16f, LSORatioType.RATIO_9_16);
                    }
                }
            }
        });

        // 设置比例16比9
        size16_9.setRatioAndContent(16, 9, "16:9");
        // This is the same icon pair used for 2:1 and 2.35:1, so these wide ratios look alike in
        // the picker.
        size16_9.setIcon(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.editor_ic_ratio_icon1_check),
                BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.editor_ic_ratio_icon1));
        // 设置点击事件
        size16_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!size16_9.isCheck()) {
                    // 重置所有view
                    cancelCheck();
                    // 设置当前view为选中状态
                    size16_9.setCheck(true);
                    if (onCheckVideoRatioListener != null) {
                        onCheckVideoRatioListener.onCheckRatio(16f, 9f, LSORatioType.RATIO_16_9);
                    }
                }
            }
        });

        // 设置比例1比1
        size1_1.setRatioAndContent(1, 1, "1:1");
        // 图标为空的资源图片设置为null
        size1_1.setIcon(null, null);
        // 设置点击事件
        size1_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!size1_1.isCheck()) {
                    // 重置所有view
                    cancelCheck();
                    // 设置当前view为选中状态
                    size1_1.setCheck(true);
                    if (onCheckVideoRatioListener != null) {
                        onCheckVideoRatioListener.onCheckRatio(1f, 1f, LSORatioType.RATIO_1_1);
                    }
                }
            }
        });

        // 设置比例4比3
        size4_3.setRatioAndContent(4, 3, "4:3");
        // 图标为空的资源图片设置为null
        size4_3.setIcon(null, null);
        // 设置点击事件
        size4_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!size4_3.isCheck()) {
                    // 重置所有view
                    cancelCheck();
                    // 设置当前view为选中状态
                    size4_3.setCheck(true);
                    if (onCheckVideoRatioListener != null) {
                        onCheckVideoRatioListener.onCheckRatio(4f, 3f, LSORatioType.RATIO_4_3);
                    }
                }
            }
        });

        // 设置比例2比1
        size2_1.setRatioAndContent(2, 1, "2:1");
        size2_1.setIcon(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.editor_ic_ratio_icon1_check),
                BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.editor_ic_ratio_icon1));
        // 设置点击事件
        size2_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!size2_1.isCheck()) {
                    // 重置所有view
                    cancelCheck();
                    // 设置当前view为选中状态
                    size2_1.setCheck(true);
                    if (onCheckVideoRatioListener != null) {
                        onCheckVideoRatioListener.onCheckRatio(2f, 1f, LSORatioType.RATIO_2_1);
                    }
                }
            }
        });

        // The preview is portrait: the 3 sets the width and the 4 the height. For example, a tap
        // reports (3f, 4f, RATIO_3_4).
        size3_4.setRatioAndContent(3, 4, "3:4");
        // 图标为空的资源图片设置为null
        size3_4.setIcon(null, null);
        // 设置点击事件
        size3_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!size3_4.isCheck()) {
                    // 重置所有view
                    cancelCheck();
                    // 设置当前view为选中状态
                    size3_4.setCheck(true);
                    if (onCheckVideoRatioListener != null) {
                        onCheckVideoRatioListener.onCheckRatio(3f, 4f, LSORatioType.RATIO_3_4);
                    }
                }
            }
        });

        // 设置比例2.35比1
        size235_1.setRatioAndContent(2.35f, 1f, "2.35:1");
        // This option takes a fractional ratio. The width 2.35f is reported unchanged, with the
        // height as 1f, so the listener's float parameters carry it without rounding.
        size235_1.setIcon(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.editor_ic_ratio_icon1_check),
                BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.editor_ic_ratio_icon1));
        // 设置点击事件
        size235_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!size235_1.isCheck()) {
                    // 重置所有view
                    cancelCheck();
                    // 设置当前view为选中状态
                    size235_1.setCheck(true);
                    if (onCheckVideoRatioListener != null) {
                        // A tap here calls onCheckRatio(2.35f, 1f, RATIO_235_1).
                        onCheckVideoRatioListener.onCheckRatio(2.35f, 1f, LSORatioType.RATIO_235_1);
                    }
                }
            }
        });

        // 设置比例1.85比1
        size185_1.setRatioAndContent(1.85f, 1f, "1.85:1");
        // 图标为空的资源图片设置为null
        size185_1.setIcon(null, null);
        // 设置点击事件
        size185_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!size185_1.isCheck()) {
                    // 重置所有view
                    cancelCheck();
                    // 设置当前view为选中状态
                    size185_1.setCheck(true);
                    if (onCheckVideoRatioListener != null) {
                        onCheckVideoRatioListener.onCheckRatio(1.85f, 1f, LSORatioType.RATIO_185_1);
                    }
                }
            }
        });

        // 设置比例4比5
        size4_5.setRatioAndContent(4, 5, "4:5");
        // 图标为空的资源图片设置为null
        size4_5.setIcon(null, null);
        // 设置点击事件
        size4_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!size4_5.isCheck()) {
                    // 重置所有view
                    cancelCheck();
                    // 设置当前view为选中状态
                    size4_5.setCheck(true);
                    if (onCheckVideoRatioListener != null) {
                        onCheckVideoRatioListener.onCheckRatio(4f, 5f, LSORatioType.RATIO_4_5);
                    }
                }
            }
        });

        // 设置比例6比7
        size6_7.setRatioAndContent(6, 7, "6:7");
        // 图标为空的资源图片设置为null
        size6_7.setIcon(null, null);
        // 设置点击事件
        size6_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!size6_7.isCheck()) {
                    // 重置所有view
                    cancelCheck();
                    // 设置当前view为选中状态
                    size6_7.setCheck(true);
                    if (onCheckVideoRatioListener != null) {
                        onCheckVideoRatioListener.onCheckRatio(6f, 7f, LSORatioType.RATIO_6_7);
                    }
                }
            }
        });
    }

    /**
     * 取消所有view的check状态
     */
    private void cancelCheck() {
        // Every handler calls this before checking its own option, so at most one option is
        // checked at a time. Any option left out of this method could stay checked next to another
        // one.
        if (original.isCheck()) {
            original.setCheck(false);
        }
        if (size9_16.isCheck()) {
            size9_16.setCheck(false);
        }
        if (size16_9.isCheck()) {
            size16_9.setCheck(false);
        }
        if (size1_1.isCheck()) {
            size1_1.setCheck(false);
        }
        if (size4_3.isCheck()) {
            size4_3.setCheck(false);
        }
        if (size2_1.isCheck()) {
            size2_1.setCheck(false);
        }
        if (size235_1.isCheck()) {
            size235_1.setCheck(false);
        }
        // Unlike the declaration order, 3:4 is cleared after 2.35:1 here; the order does not
        // matter, since each check is independent.
        if(size3_4.isCheck()){
            size3_4.setCheck(false);
        }
        if (size185_1.isCheck()) {
            size185_1.setCheck(false);
        }
        if (size4_5.isCheck()) {
            size4_5.setCheck(false);
        }
        if (size6_7.isCheck()) {
            size6_7.setCheck(false);
        }
    }

    @Override
    public void show() {
        // The reset runs after super.show(). Any option checked during the last opening is
        // cleared, so tapping the same ratio again calls the listener again.
        super.show();
        cancelCheck();
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks without stopping selection.
     */
    public void setOnCheckVideoRatioListener(OnCheckVideoRatioListener onCheckVideoRatioListener) {
        this.onCheckVideoRatioListener = onCheckVideoRatioListener;
    }

    /**
     * width and height are the tapped ratio's terms as floats, such as 16f and 9f for RATIO_16_9,
     * or -1f and -1f for RATIO_ORIGINAL.
     */
    public interface OnCheckVideoRatioListener {
        void onCheckRatio(float width, float height, LSORatioType type);
    }
}

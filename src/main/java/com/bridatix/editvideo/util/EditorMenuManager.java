/*
 * Defines integer ids for the editor's menu actions and builds the ordered menus the editor shows
 * from them. Ids 0 to 9 name the top-level editing tools, and ids 100 to 119 name operations on a
 * selected clip. The nested VideoEditMenu pairs each id with a label and a drawable in an
 * EditorMenuBean. It then groups those beans into three fixed arrays, for the main menu, the clip
 * menu and the picture-in-picture menu, each read through its own getter.
 */
package com.bridatix.editvideo.util;

import com.bridatix.common.bean.EditorMenuBean;
import com.bridatix.editvideo.R;

import java.util.Arrays;
import java.util.List;

public class EditorMenuManager {

    /**
     * Ids 0 to 9 equal the positions of their beans in mVideoEditMenu; for example, WATERMARK is 5
     * and sits at index 5. A position in the main menu list and its id coincide only as long as
     * that array's order is kept.
     */
    public static final int EDIT = 0;

    public static final int WORD = 1;

    public static final int AUDIO = 2;

    public static final int PASTER = 3;

    public static final int EFFECT = 4;

    public static final int WATERMARK = 5;

    public static final int MOSAIC = 6;

    public static final int PIP = 7;

    public static final int RATIO = 8;

    public static final int CANVAS = 9;

    /**
     * Clip-level ids start at 100, which keeps them apart from the 0 to 9 range. They don't track
     * positions in either clip array: SECTION (102) sits at index 0 of both.
     */
    public static final int GREEN_MATTING = 100;

    public static final int TRANSITION = 101;

    public static final int SECTION = 102;

    public static final int FILTER = 103;

    public static final int COLOR = 104;

    public static final int SPEED = 105;

    public static final int VOLUME = 106;

    public static final int FACIAL = 107;

    public static final int TRANSPARENCY = 108;

    public static final int DELETE = 109;

    public static final int REVERSE_ORDER = 110;

    public static final int CUT = 111;

    public static final int ANIMATION = 112;

    public static final int ROTATE = 113;

    public static final int MIRROR_H = 114;

    public static final int MIRROR_V = 115;

    public static final int REPLACE = 116;

    public static final int COPY = 117;

    public static final int SWITCH_PIP = 118;

    public static final int SWITCH_MAIN = 119;

    /**
     * Its private bean fields reuse the outer constant names, so inside this class a bare EDIT
     * means the bean, which is why each constructor call names the id as EditorMenuManager.EDIT.
     * All beans are built once, when the class is first used, and the same instances are shared by
     * every list the getters return.
     */
    public static class VideoEditMenu {

        private static final EditorMenuBean EDIT = new EditorMenuBean("剪辑",
                EditorMenuManager.EDIT, R.drawable.editor_ic_operate_cut);

        private static final EditorMenuBean WORD = new EditorMenuBean("文字",
                EditorMenuManager.WORD, R.drawable.editor_ic_operate_text);

        private static final EditorMenuBean AUDIO = new EditorMenuBean("声音",
                EditorMenuManager.AUDIO, R.drawable.editor_ic_operate_audio);

        private static final EditorMenuBean PASTER = new EditorMenuBean("贴纸",
                EditorMenuManager.PASTER,
                R.drawable.editor_ic_operate_add_sticker);

        private static final EditorMenuBean EFFECT = new EditorMenuBean("特效",
                EditorMenuManager.EFFECT, R.drawable.editor_ic_operate_effect);

        private static final EditorMenuBean WATERMARK = new EditorMenuBean("加水印",
                EditorMenuManager.WATERMARK, R.drawable.editor_ic_water_marker);

        private static final EditorMenuBean MOSAIC = new EditorMenuBean("马赛克",
                EditorMenuManager.MOSAIC,
                R.drawable.editor_ic_operate_mosaic);

        private static final EditorMenuBean PIP = new EditorMenuBean("画中画",
                EditorMenuManager.PIP,
                R.drawable.editor_ic_operate_hua_z_hua);

        private static final EditorMenuBean RATIO = new EditorMenuBean("比例",
                EditorMenuManager.RATIO,
                R.drawable.editor_ic_operate_ratio);

        private static final EditorMenuBean CANVAS = new EditorMenuBean("画布",
                EditorMenuManager.CANVAS,
                R.drawable.editor_ic_menu_background);

        /**
         * This is the one bean built with two drawables, where every other bean has one; going by
         * the resource names, they are the off and on icons.
         */
        private static final EditorMenuBean GREEN_MATTING = new EditorMenuBean("绿幕抠图",
                EditorMenuManager.GREEN_MATTING,
                R.drawable.editor_ic_t_green_matting_off,
                R.drawable.editor_ic_t_green_matting_on);

        private static final EditorMenuBean TRANSITION = new EditorMenuBean("转场",
                EditorMenuManager.TRANSITION,
                R.drawable.editor_ic_t_zhuanchang);

        private static final EditorMenuBean SECTION = new EditorMenuBean("分割",
                EditorMenuManager.SECTION,
                R.drawable.editor_ic_t_fenge);

        private static final EditorMenuBean FILTER = new EditorMenuBean("滤镜",
                EditorMenuManager.FILTER,
                R.drawable.editor_ic_t_lujing);

        private static final EditorMenuBean COLOR = new EditorMenuBean("调色",
                EditorMenuManager.COLOR,
                R.drawable.editor_ic_t_tiaose);

        private static final EditorMenuBean SPEED = new EditorMenuBean("变速",
                EditorMenuManager.SPEED,
                R.drawable.editor_ic_t_biansu);

        private static final EditorMenuBean VOLUME = new EditorMenuBean("音量",
                EditorMenuManager.VOLUME,
                R.drawable.editor_ic_t_yinliang);

        private static final EditorMenuBean FACIAL = new EditorMenuBean("美颜",
                EditorMenuManager.FACIAL,
                R.drawable.editor_ic_t_meiyan);

        private static final EditorMenuBean TRANSPARENCY = new EditorMenuBean("透明度",
                EditorMenuManager.TRANSPARENCY,
                R.drawable.editor_ic_t_toumingdu);

        private static final EditorMenuBean DELETE = new EditorMenuBean("删除",
                EditorMenuManager.DELETE,
                R.drawable.editor_ic_t_shanchu);

        private static final EditorMenuBean REVERSE_ORDER = new EditorMenuBean("倒序",
                EditorMenuManager.REVERSE_ORDER,
                R.drawable.editor_ic_t_daoxu);

        private static final EditorMenuBean CUT = new EditorMenuBean("裁切",
                EditorMenuManager.CUT,
                R.drawable.editor_ic_t_caijian);

        private static final EditorMenuBean ANIMATION = new EditorMenuBean("动画",
                EditorMenuManager.ANIMATION,
                R.drawable.editor_ic_operate_animation);

        private static final EditorMenuBean ROTATE = new EditorMenuBean("旋转",
                EditorMenuManager.ROTATE,
                R.drawable.editor_ic_t_xuanzhuan);

        private static final EditorMenuBean MIRROR_H = new EditorMenuBean("左右翻转",
                EditorMenuManager.MIRROR_H,
                R.drawable.editor_ic_t_zuoyou);

        private static final EditorMenuBean MIRROR_V = new EditorMenuBean("垂直翻转",
                EditorMenuManager.MIRROR_V,
                R.drawable.editor_ic_t_shangxia);

        private static final EditorMenuBean REPLACE = new EditorMenuBean("替换",
                EditorMenuManager.REPLACE,
                R.drawable.editor_ic_t_tihuan);

        private static final EditorMenuBean COPY = new EditorMenuBean("复制",
                EditorMenuManager.COPY,
                R.drawable.editor_ic_t_copy);

        private static final EditorMenuBean SWITCH_PIP = new EditorMenuBean("切画中画",
                EditorMenuManager.SWITCH_PIP,
                R.drawable.editor_ic_t_section_pip);

        private static final EditorMenuBean SWITCH_MAIN = new EditorMenuBean("切主轨",
                EditorMenuManager.SWITCH_MAIN,
                R.drawable.editor_ic_t_section_main);

        /**
         * The order here is the order of the main menu. The arrays must stay below the beans they
         * list, because a simple-name reference to a static field declared later in an initializer
         * is a compile error.
         */
        private static EditorMenuBean[] mVideoEditMenu = new EditorMenuBean[]{
                EDIT,
                WORD,
                AUDIO,
                PASTER,
                EFFECT,
                WATERMARK,
                MOSAIC,
                PIP,
                RATIO,
                CANVAS};

        public static List<EditorMenuBean> getVideoEditMenu() {
            // Arrays.asList wraps the shared static array without copying. The list has a fixed
            // size, so add or remove throws UnsupportedOperationException, and set writes into the
            // array, which changes what every later caller gets.
            return Arrays.asList(mVideoEditMenu);
        }

        /**
         * Sixteen operations for a selected clip, listed in display order.
         */
        private static EditorMenuBean[] mClipMenu = new EditorMenuBean[]{
                SECTION,
                COPY,
                DELETE,
                REPLACE,
                FILTER,
                COLOR,
                SPEED,
                VOLUME,
                FACIAL,
                TRANSPARENCY,
                REVERSE_ORDER,
                CUT,
                ANIMATION,
                ROTATE,
                MIRROR_H,
                MIRROR_V
        };

        public static List<EditorMenuBean> getClipMenu() {
            return Arrays.asList(mClipMenu);
        }

        /**
         * Eleven of the clip operations, for a picture-in-picture clip. COPY, REPLACE, SPEED,
         * FACIAL and REVERSE_ORDER are left out, and DELETE moves to after TRANSPARENCY.
         */
        private static EditorMenuBean[] mPipMenu = new EditorMenuBean[]{
                SECTION,
                FILTER,
                COLOR,
                VOLUME,
                TRANSPARENCY,
                DELETE,
                CUT,
                ANIMATION,
                ROTATE,
                MIRROR_H,
                MIRROR_V
        };

        public static List<EditorMenuBean> getPipMenu() {
            // This returns the same fixed-size, write-through view over the shared array as
            // getVideoEditMenu does.
            return Arrays.asList(mPipMenu);
        }
    }

}

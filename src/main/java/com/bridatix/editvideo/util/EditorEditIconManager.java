/*
 * Holds the editor's built-in resource catalogs in one shared instance. These are drawable id
 * arrays for transition, animation, sticker, effect and filter icons, string arrays of titles
 * loaded on first use, and lists of sticker and filter beans that are built on first request and
 * then reused. Transition, animation and animated-sticker files come from assets through
 * EditorFileUtil.copyAssets, keyed by an index or a name. getInstance must supply a context before
 * any getter that reads resources, and prepare builds all the bean lists at once. After release,
 * the next getInstance creates a fresh instance with empty caches.
 */
package com.bridatix.editvideo.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bridatix.common.bean.EditorFilterBean;
import com.bridatix.common.bean.EditorStickerBean;
import com.bridatix.common.util.EditorFileUtil;
import com.bridatix.editvideo.R;
import com.lansosdk.LanSongFilter.LanSongFilter;
import com.lansosdk.LanSongFilter.LanSongIF1977Filter;
import com.lansosdk.LanSongFilter.LanSongIFAmaroFilter;
import com.lansosdk.LanSongFilter.LanSongIFBrannanFilter;
import com.lansosdk.LanSongFilter.LanSongIFEarlybirdFilter;
import com.lansosdk.LanSongFilter.LanSongIFHefeFilter;
import com.lansosdk.LanSongFilter.LanSongIFHudsonFilter;
import com.lansosdk.LanSongFilter.LanSongIFInkwellFilter;
import com.lansosdk.LanSongFilter.LanSongIFLomofiFilter;
import com.lansosdk.LanSongFilter.LanSongIFLordKelvinFilter;
import com.lansosdk.LanSongFilter.LanSongIFNashvilleFilter;
import com.lansosdk.LanSongFilter.LanSongIFRiseFilter;
import com.lansosdk.LanSongFilter.LanSongIFSierraFilter;
import com.lansosdk.LanSongFilter.LanSongIFSutroFilter;
import com.lansosdk.LanSongFilter.LanSongIFToasterFilter;
import com.lansosdk.LanSongFilter.LanSongIFValenciaFilter;
import com.lansosdk.LanSongFilter.LanSongIFWaldenFilter;
import com.lansosdk.LanSongFilter.LanSongIFXproIIFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 单例, 做为sdk内部的资源文件管理类
 */
public class EditorEditIconManager {
    /**
     * Process-wide instance; release clears it.
     */
    private static EditorEditIconManager instance;
    private Context context;

    private EditorEditIconManager(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is stored. Later calls return the existing instance and ignore
     * their argument until release clears it.
     */
    public static EditorEditIconManager getInstance(Context context) {
        if (instance == null) {
            instance = new EditorEditIconManager(context);
        }
        return instance;
    }

    /**
     * Drops the shared reference and this object's context. Anyone still holding the old instance
     * must not call a getter that reads resources, because its context is now null.
     */
    public void release() {
        instance = null;
        context = null;
    }

    /**
     * A single bitmap slot shared through the singleton. The setter and getter store and return
     * the reference as is, and releaseResultBitmap recycles whatever is stored.
     */
    Bitmap resultBitmap;

    public Bitmap getResultBitmap() {
        return resultBitmap;
    }

    public void setResultBitmap(Bitmap mResultBitmap) {
        this.resultBitmap = mResultBitmap;
    }

    /**
     * The bitmap is recycled before the reference is dropped, so any other holder of the same
     * bitmap can no longer draw it. A second call does nothing.
     */
    public void releaseResultBitmap() {
        if (resultBitmap != null) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
    }

    /**
     * 转场特效数组
     */
    String[] basicTransTitle = new String[]{};

    /**
     * An empty array means "not loaded yet". If the resource array is itself empty, it is read
     * again on every call.
     */
    public String[] getBasicTransTitle() {
        if (basicTransTitle.length == 0) {
            basicTransTitle = context.getResources().getStringArray(R.array.jianying_dialog_TransitionDialog_baseTrans);
        }
        return basicTransTitle;
    }

    String[] shadeTransTitle = new String[]{};

    public String[] getShadeTransTitle() {
        if (shadeTransTitle.length == 0) {
            shadeTransTitle = context.getResources().getStringArray(R.array.jianying_dialog_TransitionDialog_shadeTrans);
        }
        return shadeTransTitle;
    }

    /**
     * Twelve entries; index 0 is the "none" selector icon.
     */
    public int[] transitionBase = new int[]{
            R.drawable.editor_ic_none_selector,
            R.drawable.basic_transitions_1,
            R.drawable.basic_transitions_2,
            R.drawable.basic_transitions_3,
            R.drawable.basic_transitions_4,
            R.drawable.basic_transitions_5,
            R.drawable.basic_transitions_6,
            R.drawable.basic_transitions_7,
            R.drawable.basic_transitions_8,
            R.drawable.basic_transitions_9,
            R.drawable.basic_transitions_10,
            R.drawable.basic_transitions_11
    };

    public int[] transitionShade = new int[]{
            R.drawable.editor_ic_none_selector,
            R.drawable.mask_transitions_1,
            R.drawable.mask_transitions_2,
            R.drawable.mask_transitions_3,
            R.drawable.mask_transitions_4,
            R.drawable.mask_transitions_5,
            R.drawable.mask_transitions_6,
            R.drawable.mask_transitions_7,
            R.drawable.mask_transitions_8
    };

    /**
     * Builds the asset name from the index, so index 3 gives basic_3.json in the json asset
     * folder, and returns whatever EditorFileUtil.copyAssets yields for it. The index is not
     * range-checked here.
     */
    public static String getBasicTransition(Context context, int index) {
        return EditorFileUtil.copyAssets(context, "json", "basic_" + index + ".json");
    }

    /**
     * Same pattern for the shade set: index 2 gives shade_2.json.
     */
    public static String getShadeTransition(Context context, int index) {
        return EditorFileUtil.copyAssets(context, "json", "shade_" + index + ".json");
    }

    /**示例动画数组
     * animation
     */
    public int[] animationIn = new int[]{
            R.drawable.animation_in_1,
            R.drawable.animation_in_2,
            R.drawable.animation_in_3,
            R.drawable.animation_in_4,
            R.drawable.animation_in_5,
            R.drawable.animation_in_6,
            R.drawable.animation_in_7,
            R.drawable.animation_in_8,
            R.drawable.animation_in_9,
            R.drawable.animation_in_10,
            R.drawable.animation_in_11,
            R.drawable.animation_in_12
    };

    public int[] animationOut = new int[]{
            R.drawable.animation_out_1,
            R.drawable.animation_out_2,
            R.drawable.animation_out_3,
            R.drawable.animation_out_4,
            R.drawable.animation_out_5,
            R.drawable.animation_out_6,
            R.drawable.animation_out_7,
            R.drawable.animation_out_8,
            R.drawable.animation_out_9,
            R.drawable.animation_out_10,
            R.drawable.animation_out_11,
            R.drawable.animation_out_12
    };
    /**
     * Six combination icons; getAnimationGroup names the matching assets combination_<index>.json.
     */
    public int[] animationCombination = new int[]{
            R.drawable.combination_1,
            R.drawable.combination_2,
            R.drawable.combination_3,
            R.drawable.combination_4,
            R.drawable.combination_5,
            R.drawable.combination_6,
    };
    String[] outAnimationName = new String[]{};

    public String[] getOutAnimationName() {
        if (outAnimationName.length == 0) {
            outAnimationName = context.getResources().getStringArray(R.array.animation_in);
        }
        return outAnimationName;
    }

    String[] inAnimationName = new String[]{};

    public String[] getInAnimationName() {
        if (inAnimationName.length == 0) {
            inAnimationName = context.getResources().getStringArray(R.array.animation_in);
        }
        return inAnimationName;
    }

    String[] groupAnimationName = new String[]{};

    /**
     * Loaded from resources on first call, using the same empty-array check as the other title
     * getters.
     */
    public String[] getGroupAnimationName() {
        if (groupAnimationName.length == 0) {
            groupAnimationName = context.getResources().getStringArray(R.array.animation_group);
        }
        return groupAnimationName;
    }

    /**
     * Index 5 gives animation_in_5.json from the json asset folder.
     */
    public static String getAnimationIn(Context context, int index) {
        return EditorFileUtil.copyAssets(context, "json", "animation_in_" + index + ".json");
    }

    public static String getAnimationOut(Context context, int index) {
        return EditorFileUtil.copyAssets(context, "json", "animation_out_" + index + ".json");
    }

    public static String getAnimationGroup(Context context, int index) {
        return EditorFileUtil.copyAssets(context, "json", "combination_" + index + ".json");
    }
    public int[] festivalSticker = new int[]{
            R.drawable.festival_1,
            R.drawable.festival_2,
            R.drawable.festival_3,
            R.drawable.festival_4,
            R.drawable.festival_5,
            R.drawable.festival_6,
            R.drawable.festival_7,
            R.drawable.festival_8

    };
    public int[] birthdaySticker = new int[]{
            R.drawable.birthday_1,
            R.drawable.birthday_2,
            R.drawable.birthday_3,
            R.drawable.birthday_4,
            R.drawable.birthday_5,
            R.drawable.birthday_6,
            R.drawable.birthday_7,
            R.drawable.birthday_8

    };
    public int[] beautySticker = new int[]{
            R.drawable.beauty_1,
            R.drawable.beauty_2,
            R.drawable.beauty_3,
            R.drawable.beauty_4,
            R.drawable.beauty_5,
            R.drawable.beauty_6,
            R.drawable.beauty_7,
            R.drawable.beauty_8,
            R.drawable.beauty_9,
            R.drawable.beauty_10
    };

    /**
     * Asset names that getGifSticker copies, one bean per name.
     */
    private String[] gifName = new String[]{
            "gif_1.gif",
            "gif_2.gif",
            "gif_3.gif",
            "gif_4.gif",
            "gif_5.gif",
            "gif_6.gif",
            "gif_7.gif",
            "gif_8.gif",
    };

    private String[] svgaNames = new String[]{
            "svga_1.svga",
            "svga_2.svga",
            "svga_3.svga",
            "svga_4.svga",
            "svga_5.svga",
            "svga_6.svga",
            "svga_7.svga",
            "svga_8.svga",
    };

    /**
     * Paired with svgaNames by index. The loop in getSvgaSticker walks svgaNames and reads the
     * same index here, so the two arrays must stay the same length.
     */
    private String[] svgaIconNames = new String[]{
            "svga_1.gif",
            "svga_2.gif",
            "svga_3.gif",
            "svga_4.gif",
            "svga_5.gif",
            "svga_6.gif",
            "svga_7.gif",
            "svga_8.gif",
    };

    /**
     * Caches filled once from the drawable arrays. Callers receive these same list objects, so any
     * change they make persists in the cache.
     */
    List<EditorStickerBean> festivalStickers = new ArrayList<>();
    List<EditorStickerBean> birthdayStickers = new ArrayList<>();
    List<EditorStickerBean> beautyStickers = new ArrayList<>();

    /**
     * A non-empty list is returned as is. Otherwise one bean is appended per festivalSticker id,
     * and it carries only the drawable id.
     */
    public List<EditorStickerBean> getFestivalStickers() {
        if (festivalStickers != null && festivalStickers.size() != 0) {
            return festivalStickers;
        }
        for (int i = 0; i < festivalSticker.length; i++) {
            EditorStickerBean temp = new EditorStickerBean();
            temp.id = festivalSticker[i];
            festivalStickers.add(temp);
        }
        return festivalStickers;
    }

    public List<EditorStickerBean> getBirthdayStickers() {
        if (beautyStickers != null && beautyStickers.size() != 0) {
            return beautyStickers;
        }
        for (int i = 0; i < birthdaySticker.length; i++) {
            EditorStickerBean temp = new EditorStickerBean();
            temp.id = birthdaySticker[i];
            beautyStickers.add(temp);
        }
        return beautyStickers;
    }

    public List<EditorStickerBean> getBeautyStickers() {
        if (birthdayStickers != null && birthdayStickers.size() != 0) {
            return birthdayStickers;
        }

        for (int i = 0; i < beautySticker.length; i++) {
            EditorStickerBean temp = new EditorStickerBean();
            temp.id = beautySticker[i];
            birthdayStickers.add(temp);
        }
        return birthdayStickers;
    }

    List<EditorStickerBean> gifStickers = new ArrayList<>();

    /**
     * The first call copies each gif asset through EditorFileUtil on the calling thread and stores
     * the result as the bean's path. Later calls reuse the list without copying again.
     */
    public List<EditorStickerBean> getGifSticker() {

        if (gifStickers != null && gifStickers.size() != 0) {
            return gifStickers;
        }

        for (int i = 0; i < gifName.length; i++) {
            EditorStickerBean temp = new EditorStickerBean();
            temp.path = EditorFileUtil.copyAssets(context, gifName[i]);
            temp.isGif = true;
            gifStickers.add(temp);
        }

        return gifStickers;
    }

    List<EditorStickerBean> svgaStickers = new ArrayList<>();

    /**
     * Each bean gets the animation file as its path and the preview gif as svgaIcon, both copied
     * from assets on the first call.
     */
    public List<EditorStickerBean> getSvgaSticker() {
        if (svgaStickers != null && svgaStickers.size() > 0) {
            return svgaStickers;
        }

        for (int i = 0; i < svgaNames.length; i++) {
            EditorStickerBean temp = new EditorStickerBean();
            temp.path = EditorFileUtil.copyAssets(context, svgaNames[i]);
            temp.svgaIcon = EditorFileUtil.copyAssets(context, svgaIconNames[i]);
            temp.isSvga = true;
            svgaStickers.add(temp);
        }
        return svgaStickers;
    }

    public int[] effectBasics = new int[]{
            R.drawable.jc_effects_1,
            R.drawable.jc_effects_2,
            R.drawable.jc_effects_3,
            R.drawable.jc_effects_4,
            R.drawable.jc_effects_5,
            R.drawable.jc_effects_6,
            R.drawable.jc_effects_7
    };

    public int[] effectFilm = new int[]{
            R.drawable.dy_effects_1,
            R.drawable.dy_effects_2,
            R.drawable.dy_effects_3,
            R.drawable.dy_effects_4,
            R.drawable.dy_effects_5,
            R.drawable.dy_effects_6,
            R.drawable.dy_effects_7,
            R.drawable.dy_effects_8,
            R.drawable.dy_effects_9,
            R.drawable.dy_effects_10,
            R.drawable.dy_effects_11
    };

    /**
     * Six icons. effectColor and effectMask hold one color video and one mask video for the icon
     * at the same index, so index 2 pairs effect_flash with effect_flash_color.mp4 and
     * effect_flash_mask.mp4.
     */
    public int[] effectMew = new int[]{
            R.drawable.effect_bubble,
            R.drawable.effect_petard,
            R.drawable.effect_flash,
            R.drawable.effect_float,
            R.drawable.effect_start,
            R.drawable.effect_meteor
    };

    public String[] effectColor = new String[]{
            "effect_bubble_color.mp4",
            "effect_petard_color.mp4",
            "effect_flash_color.mp4",
            "effect_float_color.mp4",
            "effect_start_color.mp4",
            "effect_meteor_color.mp4"
    };

    public String[] effectMask = new String[]{
            "effect_bubble_mask.mp4",
            "effect_petard_mask.mp4",
            "effect_flash_mask.mp4",
            "effect_float_mask.mp4",
            "effect_start_mask.mp4",
            "effect_meteor_mask.mp4",
    };

    /**
     * Filter beans built once by getFilters. filterTitles is kept in a field so getFilterTitle can
     * reuse it.
     */
    private List<EditorFilterBean> filters = new ArrayList<>();
    private String[] filterTitles;

    /**
     * On a repeat call, the selection is reset so that only the first entry, the no-filter choice,
     * is marked selected, and the cached list is returned.
     */
    public List<EditorFilterBean> getFilters() {
        if (filters != null && filters.size() != 0) {
            for (int i = 0; i < filters.size(); i++) {
                if (i == 0) {
                    filters.get(i).selected = true;
                } else {
                    filters.get(i).selected = false;
                }
            }
            return filters;
        }
        if (filters == null) {
            filters = new ArrayList<>();
        }
        // Titles and filterIcon are read at the same positions as filtersList, so both need at
        // least as many entries as the eighteen filters built below.
        filterTitles = context.getResources().getStringArray(R.array.jianying_dialog_FilterDialog_titles);
        List<LanSongFilter> filtersList = new ArrayList<>();
        // Position 0 is a plain filter named from the none_status string; it lines up with
        // filter_0 and the first title.
        filtersList.add(new LanSongFilter(context.getResources().getString(R.string.none_status)));
        filtersList.add(new LanSongIFAmaroFilter(context, "1AMARO"));
        filtersList.add(new LanSongIFRiseFilter(context, "2RISE"));
        filtersList.add(new LanSongIFHudsonFilter(context, "3HUDSON"));
        filtersList.add(new LanSongIFXproIIFilter(context, "4XPROII"));
        filtersList.add(new LanSongIFSierraFilter(context, "5SIERRA"));
        filtersList.add(new LanSongIFLomofiFilter(context, "6LOMOFI"));
        filtersList.add(new LanSongIFEarlybirdFilter(context, "7EARLYBIRD"));
        filtersList.add(new LanSongIFSutroFilter(context, "8SUTRO"));
        filtersList.add(new LanSongIFToasterFilter(context, "9TOASTER"));
        filtersList.add(new LanSongIFBrannanFilter(context, "10BRANNAN"));
        filtersList.add(new LanSongIFInkwellFilter(context, "11INKWELL"));
        filtersList.add(new LanSongIFWaldenFilter(context, "12WALDEN"));
        filtersList.add(new LanSongIFHefeFilter(context, "13HEFE"));
        filtersList.add(new LanSongIFValenciaFilter(context, "14VALENCIA"));
        filtersList.add(new LanSongIFNashvilleFilter(context, "15NASHVILLE"));
        filtersList.add(new LanSongIFLordKelvinFilter(context, "16LORDKELVIN"));
        filtersList.add(new LanSongIF1977Filter(context, "17if1977"));

        // Bean i combines title i, icon i and filter i. For example, i = 1 gives the second title,
        // filter_1 and the Amaro filter.
        for (int i = 0; i < filtersList.size(); i++) {
            filters.add(new EditorFilterBean(filterTitles[i], filterIcon[i], filtersList.get(i)));
        }
        return filters;
    }

    /**
     * Reuses the titles already loaded by getFilters, or reads them from resources if this is
     * called first.
     */
    public String[] getFilterTitle() {
        if (filterTitles == null || filterTitles.length == 0) {
            filterTitles = context.getResources().getStringArray(R.array.jianying_dialog_FilterDialog_titles);
        }
        return filterTitles;
    }

    /**
     * Eighteen icons, one for each filter built in getFilters, in the same order.
     */
    int[] filterIcon = new int[]{
            R.drawable.filter_0,
            R.drawable.filter_1,
            R.drawable.filter_2,
            R.drawable.filter_3,
            R.drawable.filter_4,
            R.drawable.filter_5,
            R.drawable.filter_6,
            R.drawable.filter_7,
            R.drawable.filter_8,
            R.drawable.filter_9,
            R.drawable.filter_10,
            R.drawable.filter_11,
            R.drawable.filter_12,
            R.drawable.filter_13,
            R.drawable.filter_14,
            R.drawable.filter_15,
            R.drawable.filter_16,
            R.drawable.filter_17
    };

    public int[] getFilterIcon() {
        return filterIcon;
    }


    /**
     * Fills every bean list in one call, including the asset copies for gif and svga stickers, so
     * later getters return without loading. It needs the context set by getInstance.
     */
    public void prepare() {
        getFilters();
        getFestivalStickers();
        getBirthdayStickers();
        getBeautyStickers();
        getGifSticker();
        getSvgaSticker();
    }
}

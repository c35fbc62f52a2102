/*
 * Collects the shared constants of the editor: request and result codes for screen results,
 * Handler message codes, media type and suffix strings, timeline layer and page type IDs, and time
 * limits. Values are plain literals, except the transition bounds, which derive from the MV effect
 * length, and BASE_URL, which is read from a system property when the class loads. PERBITMAP_SIZE
 * and BASE_URL are not final, so changing them affects every later reader.
 */
package com.bridatix.common.bean;

/**
 * description：常量类
 */

public class EditorConstant {
    /**
     * 视频编辑主页
     */
    public static final int CROP_REQUEST_CODE = 2007;
    /**
     * Request and result codes from different groups are compared separately; a Java switch cannot
     * hold two case labels with the same value, such as VIDEO_REQUEST_CODE and WATERMARK_CODE,
     * which are both 2000.
     */
    public static final int CROP_SELECT_CANCEL_CODE = 2008;
    public static final int CROP_RESULT_CODE = 6014;
    public static final int REPLACE_MATERIAL_REQUEST_CODE = 7777;
    public static final int REPLACE_MATERIAL_RESULT_CODE = 7000;
    public static final int GO_CROP_REQUEST_CODE = 6003;
    public static final int PICTURE_REQUEST_CODE = 2010;
    public static final int PICTURE_RESULT_CODE = 2011;
    public static final int NO_CROP_RESULT_CODE = 6013;
    public static final int PICTURE_CROP_CODE = 2006;
    /**
     * These delay codes, 1101 to 1111, are distinct from one another, so one Handler can tell them
     * apart by message code.
     */
    public static final int PICTURE_DELAY_RUN = 1102;
    public static final int PIP_CODE = 1999;
    public static final int TEXT_COLOR = 4000;
    public static final int TEXT_BORDER = 4001;
    public static final int TEXT_BACKGROUND = 4002;
    public static final int TEXT_SHADOW = 4003;

    public static final int VIDEO_REQUEST_CODE = 2000;
    public static final int VIDEO_RESULT_CODE = 2001;
    public static final int AUDIO_EXTRA_CODE = 2003;
    public static final int AUDIO_SELECTOR_CODE = 2004;
    public static final int NO_SELECTED_CODE = 2005;

    public static final int VIDEO_EDIT_MODE = 4401;
    public static final int VIDEO_MATTING_MODE = 4403;

    public static final int VIDEO_DELAY_RUN = 1101;
    public static final int DELAY_RUN = 1103;
    public static final int DELAY_RUN_2 = 1104;
    public static final int COUNT_DOWN = 1105;
    public static final int DELAY_RUN_SHOOT = 1110;
    public static final int DELAY_RUN_TAKE_PICTURE = 1111;

    /**
     * TYPE_AUDIO, AUDIO_TYPE and AUDIO_SUBMENU_TYPE hold the same string, so equals checks against
     * any of them match the same input.
     */
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_AUDIO = "audio";

    public static final String STICKER_TYPE = "sticker";
    public static final String WATERMARK_TYPE = "water_mark";
    public static final String EFFECT_TYPE = "effect";
    public static final String MV_EFFECT_TYPE = "mv_effect";
    public static final String PIP_TYPE = "pip";
    public static final String AUDIO_TYPE = "audio";
    public static final String SUBTITLE_TYPE = "subtitle";

    public static final String PATH_NOT_VIDEO = "Is Not Video";

    public static final String IMAGE_SUFFIX = ".png";
    public static final String IMAGE_SUFFIX2 = ".jpg";
    public static final String IMAGE_SUFFIX3 = ".jpeg";
    public static final String VIDEO_SUFFIX = ".mp4";
    public static final String AUDIO_SUFFIX = ".mp3";
    public static final String JSON_SUFFIX = ".json";
    public static final String LOCAL = "local";
    public static final String RECOMMEND = "recommend";

    /**
     * Not final; EditorConnectLayer.getThumbnailsWidth reads it on every call, so a change here
     * rescales every later thumbnail width.
     */
    public static int PERBITMAP_SIZE = 192;//读取文件画面时,默认取多少

    /**
     * At 100 ms, position polling runs ten times per second.
     */
    public static final int GET_POSITION_INTERVAL_MS = 100;//(0.1s)获取当前播放的position,Message

    /**
     * 媒体库选择
     */
    public static final int PICTURE_CODE = 1996;
    public static final int VIDEO_CODE = 1997;

    /**
     * 后期编辑主页
     */
    public static final int EXTRACT_MUSIC = 3000;
    public static final int LOAD_MUSIC = 3001;

    /**
     * Equal to VIDEO_REQUEST_CODE, so a single result handler can only tell the two apart by some
     * other value.
     */
    public static final int WATERMARK_CODE = 2000;
    public static final int BACKGROUND_CODE = 2002;
    public static final int DEFAULT_REQUEST_CODE = 1222;
    public static final int DEFAULT_CODE = 1998;
    public static final int DEFAULT_RESULT_CODE = 1223;
    public static final int RESULT_OK = 1666;
    public static final int DELAY_STOP = 1555;
    /**
     * 视频编辑主页
     */
    public  static final  int MSG_UPDATE_VOICE_TEXT = 101;
    public  static final  int MSG_INIT_RESOURCE = 102;
    public  static final  int MSG_DELAY = 103;
    
    /**
     * 滤镜模块
     */
    public static final float STANDARD_WIDTH = 1080;
    public static final float STANDARD_HEIGHT = 2160;

    /**
     * 软键盘结果码
     */
    public static final int HANDLER_DELAYED_PAUSE = 2100;
    public static final int HANDLER_COUNT_TIME = 2101;
    /**
     * 直播模块
     */
    public static final int LIVE_BG_REQUEST_CODE = 2019;
    public static final int CAMERA_BG_RESULT_CODE = 2020;
    public static final int LIVE_DECORATE_RESULT_CODE = 2021;

    /**
     * 分页界面类型
     */

    public static final int STICKER = 1;
    /**
     * The page type values are distinct from 1 to 6 but not in declaration order; EFFECT is 6.
     */
    public static final int WATERMARK = 2;
    public static final int EFFECT = 6;
    public static final int AUDIO = 3;
    public static final int SUBTITLE_LIST = 4;
    public static final int SUBTITLE = 5;


    public static final String STICKER_SUBMENU_TYPE = "sticker";
    public static final String WATERMARK_SUBMENU_TYPE = "water_mark";
    public static final String EFFECT_SUBMENU_TYPE = "effect";
    public static final String PIP_SUBMENU_TYPE = "pip";
    public static final String AUDIO_SUBMENU_TYPE = "audio";
    public static final String SUBTITLE_SUBMENU_TYPE = "subtitle";
    // 1秒钟
    public static final long ONE_SECONDS_US = 1000000L;
    // 1小时
    public static final long ONE_HOUR_MS = 3600000L;
    // mv特效时长 3秒
    public static final long EFFECT_MV_DURATION = 3000000;
    // 最小最大转场时长
    public static final long TRANSITION_MAX_DURATION = EFFECT_MV_DURATION;
    /**
     * The bounds work out to 3,000,000 µs maximum and 3,000,000 / 15 = 200,000 µs (0.2 s) minimum.
     */
    public static final long TRANSITION_MIN_DURATION = EFFECT_MV_DURATION / 15;
    /**
     * Read once when the class loads; the property must be set before first use of this class to
     * take effect, and otherwise the default applies.
     */
    public static String BASE_URL=System.getProperty("bridatix.baseUrl", "https://assets.example/");
    /**
     * 时间轴UI
     */
    public static final int LAYER_TYPE_BITMAP = 1001; //视频图片时间轴
    /**
     * The layer type values run from 1001 to 1005 with no repeats, so each can serve as its own
     * switch case.
     */
    public static final int LAYER_TYPE_AUDIO = 1002; //音乐时间轴
    public static final int LAYER_TYPE_EFFECT = 1003; //视频特效时间轴
    public static final int LAYER_TYPE_PIP = 1004; //画中画时间轴
    public static final int LAYER_TYPE_TEXT = 1005;// 文字时间轴
    
    /**
     * lso UI
     */
    public static final int LSO_AUDIO = 1011;
    public static final String LSO_AUDIO_MUSIC = "music";
    public static final String LSO_AUDIO_DUB = "dub";
    public static final String LSO_AUDIO_EFFECT = "audio_effect";

    /**
     * 时间轴控制
     */
    public static final int THUMB_SPACEY = 10;   //时间轴上下padding

    /**
     * Upper limit for the text outline width.
     */
    public static final int TEXT_MAX_BORDER_SIZE = 15;//最大描边宽为15
    public static final int TEXT_ALPHA_CONSTANT = 255;
}

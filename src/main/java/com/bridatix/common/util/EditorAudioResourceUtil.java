/*
 * Builds lists of local audio entries, one for background music and four for sound effect groups,
 * from files bundled in the app's assets. Each getter copies assets through
 * EditorFileUtil.copyAssets, measures duration with the LanSoSDK MediaInfo in getAudioDuration,
 * and caches the result in its list field. Later calls return that same list until release clears
 * every list and releases the MediaPlayer.
 */
package com.bridatix.common.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.bridatix.common.bean.EditorMediaBean;
import com.lansosdk.videoeditor.MediaInfo;

import java.util.ArrayList;
import java.util.List;

public class EditorAudioResourceUtil {
    /**
     * Passed to EditorFileUtil.copyAssets on every getter call.
     */
    private Context context;
    /**
     * Created in the constructor; in this class it is only stopped and released, in release.
     */
    private MediaPlayer mediaPlayer;

    public EditorAudioResourceUtil(Context context) {
        this.context = context;
        mediaPlayer = new MediaPlayer();
    }

    /**
     * File names in the "music" asset folder, read by index alongside musics_name; both hold 7
     * entries, so they must grow together.
     */
    String[] musics = {
            "FSLX.mp3",
            "DTHSZ.mp3",
            "GFZS.mp3",
            "JN.mp3",
            "LKW.mp3",
            "ZJDHD.mp3",
            "CTHAQ.mp3",
    };

    String[] musics_name = {
            "分手旅行",
            "大田後生仔",
            "孤芳自赏(DJ咚鼓版)",
            "纪念",
            "花开的时候你就来看我",
            "酒醉的蝴蝶",
            "除了春天爱情和樱花"
    };

    /**
     * 14 entries; sound_effect_spoof_name holds 14 labels in the same order.
     */
    String[] sound_effect_spoof = {
            "spring.mp3",
            "jump.mp3",
            "fall_off.mp3",
            "ding_ding.mp3",
            "ding_ding2.mp3",
            "ding_ding3.mp3",
            "running.mp3",
            "funny.mp3",
            "funny_run.mp3",
            "funny_sound.mp3",
            "gather.mp3",
            "gather2.mp3",
            "escape.mp3",
            "escape2.mp3"
    };

    String[] sound_effect_spoof_name = {
            "弹簧",
            "弹跳",
            "掉下来",
            "丁丁丁",
            "叮晕",
            "叮叮",
            "飞快的跑掉",
            "搞笑背景",
            "搞笑逃跑",
            "滑稽的声音",
            "集合",
            "集合3",
            "悄悄逃跑",
            "一溜烟逃跑"
    };

    /**
     * 28 entries; sound_effect_cartoon_name has 28 labels in the same order.
     */
    String[] sound_effect_cartoon = {
            "change.mp3",
            "show.mp3",
            "super_mario1.mp3",
            "super_mario2.mp3",
            "super_mario3.mp3",
            "leap.mp3",
            "leap2.mp3",
            "promotion.mp3",
            "fly_away.mp3",
            "adventure_island.mp3",
            "detective_conan.mp3",
            "crab.mp3",
            "round_fight.mp3",
            "completion.mp3",
            "bling_bling.mp3",
            "TUZKI.mp3",
            "wushu.mp3",
            "bingo.mp3",
            "happy.mp3",
            "biu_biu_biu.mp3",
            "LOL_legendary.mp3",
            "LOL_first_blood.mp3",
            "LOL_double_kill.mp3",
            "LOL_triple_kill.mp3",
            "LOL_quadra_kill.mp3",
            "LOL_penta_kill.mp3",
            "LOL_ACE.mp3",
            "ready_go.mp3"
    };

    String[] sound_effect_cartoon_name = {
            "变变变",
            "表演真正的技术",
            "超级玛丽城堡声",
            "超级玛丽拉旗声",
            "超级玛丽失败音效",
            "蹿哨",
            "飞跃",
            "晋级",
            "冒泡掠过飞走",
            "冒险岛",
            "名侦探柯南",
            "螃蟹爪滑稽音效",
            "拳王开始音效",
            "任务完成",
            "闪闪亮",
            "兔斯基",
            "武打卡通",
            "眼前一亮",
            "游戏欢乐",
            "biu~biu~biu~",
            "LOL_legendary",
            "LOL-一血",
            "LOL-双杀",
            "LOL-三杀",
            "LOL-四杀",
            "LOL-五杀",
            "LOL-团灭",
            "Ready Go"
    };

    /**
     * 3 entries, matched in order by sound_effect_musical_name.
     */
    String[] sound_effect_musical = {
            "prelude1.mp3",
            "prelude2.mp3",
            "prelude3.mp3",
    };

    String[] sound_effect_musical_name = {
            "前奏01",
            "前奏02",
            "前奏03"
    };

    /**
     * 14 entries, matched in order by the 14 labels of sound_effect_voice_name.
     */
    String[] sound_effect_voice = {
            "ouch.mp3",
            "oh_my_god.mp3",
            "ouch_shit.mp3",
            "oh_No.mp3",
            "rude.mp3",
            "ouch_female.mp3",
            "ouch_Fairy_Tail.mp3",
            "ouch_child.mp3",
            "ouch_student.mp3",
            "ouch_star.mp3",
            "wow.mp3",
            "wow_female.mp3",
            "wangjingze.mp3",
            "too_young.mp3"
    };

    String[] sound_effect_voice_name = {
            "啊哦",
            "哎哟我滴妈",
            "哎哟我去",
            "不要啊惨叫",
            "口吐芬芳",
            "哇哦-女声",
            "哇哦-妖精的尾巴",
            "哇哦-一群小孩",
            "哇哦-一群学生",
            "哇哦-综艺一群人",
            "哇哦",
            "哇哦不错呀-美女声",
            "我王境泽就是饿死",
            "这年轻人卧槽"
    };

    /**
     * Lazy caches: an empty list means "not built yet", so a getter whose attempt failed entirely
     * will retry on the next call.
     */
    List<EditorMediaBean> musicList = new ArrayList<>();
    List<EditorMediaBean> soundEffectSpoofs = new ArrayList<>();
    List<EditorMediaBean> soundEffectCartoons = new ArrayList<>();
    List<EditorMediaBean> soundEffectMusicals = new ArrayList<>();
    List<EditorMediaBean> soundEffectVoices = new ArrayList<>();

    public List<EditorMediaBean> getMusicList() {
        if (musicList.size() != 0) {
            return musicList;
        }
        try {
            // i indexes musics and musics_name together, so a shorter musics_name throws here and
            // is caught below.
            for (int i = 0; i < musics.length; i++) {
                EditorMediaBean musicBean = new EditorMediaBean();
                musicBean.path = EditorFileUtil.copyAssets(context, "music", musics[i]);
                musicBean.name = musics_name[i];
                musicBean.author = "未知歌手";
                musicBean.duration = getAudioDuration(musicBean.path);
                // Zero marks a failed probe and is kept; any other value under one second is
                // raised, e.g. 640 ms becomes 1000. Music durations stay in milliseconds.
                if (musicBean.duration != 0 && musicBean.duration < 1000) {
                    musicBean.duration = 1000;
                }
                musicList.add(musicBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return musicList;
    }

    /**
     * Builds a single entry from the "sound_effect_spoof" folder, marked hasLocal, with duration
     * converted to seconds.
     */
    public  List<EditorMediaBean> getSoundEffectSpoofs(){
        if (soundEffectSpoofs.size() != 0) {
            return soundEffectSpoofs;
        }
        try {

            EditorMediaBean editorMediaBean = new EditorMediaBean();
            editorMediaBean.path = EditorFileUtil.copyAssets(context, "sound_effect_spoof","spring.mp3");
            editorMediaBean.name ="弹簧";
            editorMediaBean.author = "未知歌手";
            editorMediaBean.hasLocal = true;
            editorMediaBean.duration = getAudioDuration(editorMediaBean.path);
            if (editorMediaBean.duration != 0 && editorMediaBean.duration < 1000) {
                editorMediaBean.duration = 1000;
            }
            // Sound effects store seconds, unlike music: a 640 ms clip is raised to 1000 and
            // stored as 1.
            editorMediaBean.duration = editorMediaBean.duration/1000;
            soundEffectSpoofs.add(editorMediaBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return soundEffectSpoofs;
    }

    /**
     * Same steps as getSoundEffectSpoofs, with one entry from the "sound_effect_cartoon" folder.
     */
    public  List<EditorMediaBean> getSoundEffectCartoons(){
        if (soundEffectCartoons.size() != 0) {
            return soundEffectCartoons;
        }
        try {

            EditorMediaBean editorMediaBean = new EditorMediaBean();
            editorMediaBean.path = EditorFileUtil.copyAssets(context, "sound_effect_cartoon","change.mp3");
            editorMediaBean.name ="变变变";
            editorMediaBean.author = "未知歌手";
            editorMediaBean.hasLocal = true;
            editorMediaBean.duration = getAudioDuration(editorMediaBean.path);
            if (editorMediaBean.duration != 0 && editorMediaBean.duration < 1000) {
                editorMediaBean.duration = 1000;
            }
            editorMediaBean.duration = editorMediaBean.duration/1000;
            soundEffectCartoons.add(editorMediaBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return soundEffectCartoons;
    }

    /**
     * Same steps as the other effect getters, using the "sound_effect_musical" folder.
     */
    public  List<EditorMediaBean> getSoundEffectMusicals(){
        if (soundEffectMusicals.size() != 0) {
            return soundEffectMusicals;
        }
        try {

            EditorMediaBean editorMediaBean = new EditorMediaBean();
            editorMediaBean.path = EditorFileUtil.copyAssets(context, "sound_effect_musical","prelude1.mp3");
            editorMediaBean.name ="前奏01";
            editorMediaBean.author = "未知歌手";
            editorMediaBean.hasLocal = true;
            editorMediaBean.duration = getAudioDuration(editorMediaBean.path);
            if (editorMediaBean.duration != 0 && editorMediaBean.duration < 1000) {
                editorMediaBean.duration = 1000;
            }
            editorMediaBean.duration = editorMediaBean.duration/1000;
            soundEffectMusicals.add(editorMediaBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return soundEffectMusicals;
    }
    /**
     * Same steps again, with one entry from the "sound_effect_voice" folder.
     */
    public  List<EditorMediaBean> getSoundEffectVoices(){
        if (soundEffectVoices.size() != 0) {
            return soundEffectVoices;
        }
        try {

            EditorMediaBean editorMediaBean = new EditorMediaBean();
            editorMediaBean.path = EditorFileUtil.copyAssets(context, "sound_effect_voice","ouch.mp3");
            editorMediaBean.name ="啊哦";
            editorMediaBean.author = "未知歌手";
            editorMediaBean.hasLocal = true;
            editorMediaBean.duration = getAudioDuration(editorMediaBean.path);
            if (editorMediaBean.duration != 0 && editorMediaBean.duration < 1000) {
                editorMediaBean.duration = 1000;
            }
            editorMediaBean.duration = editorMediaBean.duration/1000;
            soundEffectVoices.add(editorMediaBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return soundEffectVoices;
    }

    /**
     * Returns the audio track length in milliseconds, or 0 when MediaInfo cannot prepare the file,
     * for example when copying produced no usable path.
     */
    public static long getAudioDuration(String path){
        MediaInfo info = new MediaInfo(path);
        if(info.prepare()){
            // Microseconds are divided as a float and cast back: 3,250,000 us gives 3250 ms.
            return (long) (info.getAudioTrackDurationUs() * 1.0f/1000);
        }else{
            return 0;
        }
    }



    /**
     * Clearing the caches makes each getter copy and probe its files again on its next call.
     */
    public void release() {
        if (musicList != null && musicList.size() != 0) {
            musicList.clear();
        }
        if (soundEffectSpoofs != null && soundEffectSpoofs.size() != 0) {
            soundEffectSpoofs.clear();
        }
        if (soundEffectCartoons != null && soundEffectCartoons.size() != 0) {
            soundEffectCartoons.clear();
        }
        if (soundEffectMusicals != null && soundEffectMusicals.size() != 0) {
            soundEffectMusicals.clear();
        }
        if (soundEffectVoices != null && soundEffectVoices.size() != 0) {
            soundEffectVoices.clear();
        }

        // Once released, the MediaPlayer cannot be used again, so this instance should not be used
        // for playback afterwards.
        if(mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();
        }

    }

}

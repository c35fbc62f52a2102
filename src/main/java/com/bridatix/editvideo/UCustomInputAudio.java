/*
 * Holds one audio input's path, start time in the composition, volume and looping flag.
 */
package com.bridatix.editvideo;

public  class UCustomInputAudio {
    /**
     * 多个文件时, 输入的音频中1个音频文件的路径
     */
    public String path;
    /**
     * 多个文件时,此音频在合成视频中的起始时间.
     */
    public long startCompUs;

    /**
     * 此音频的音量
     */
    public float volume = 1.0f;
    /**
     * 此音频文件是否循环播放
     */
    public boolean isLooping;
}

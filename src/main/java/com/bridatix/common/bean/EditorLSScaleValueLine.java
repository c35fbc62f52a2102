/*
 * Keeps scale-ratio keyframes on a video timeline, interpolates the ratio linearly at any time,
 * and turns it into a size by multiplying a default width and height. There are two ways to add a
 * keyframe. One takes the ratio directly and returns nothing. The other takes a target width and
 * height and stores the mean of their ratios to the defaults, returning whether a keyframe was
 * inserted. Both keep the list ascending by time and overwrite any keyframe within 150000 µs.
 * setWidth, setHeight and setVideoDuration should be called before adding, since width and height
 * start at 0 and the duration at 100.
 */
package com.bridatix.common.bean;

import java.util.ArrayList;
import java.util.List;

public class EditorLSScaleValueLine {
    private long videoDuration = 100;
    private List<ScalePoint> scaleValueList = new ArrayList<>();
    /**
     * Base size: the divisor for the ratio in the three-argument add and the multiplier in
     * getScaleWidth.
     */
    private float width;//默认宽
    private float height;//默认高

    /**
     * Returns the live list, so edits through it are not re-sorted or merged.
     */
    public List<ScalePoint> getScaleValueList() {
        return scaleValueList;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    private boolean isContainTime(long atTimeUs) {
        return atTimeUs >= 0 && atTimeUs <= videoDuration;
    }

    public void removePointAtTime(long atTimeUs) {
        if (isContainTime(atTimeUs)) {
            // Searches from the end, so only the latest keyframe within 150000 µs is removed, and
            // only for times inside the duration.
            for (int i = scaleValueList.size() - 1; i >= 0; i--) {
                if (Math.abs(scaleValueList.get(i).atTimeUs - atTimeUs) < 150000L) {
                    scaleValueList.remove(i);
                    return;
                }
            }
        }
    }

    public void removePointAtTime(int index) {
        // An index equal to or past the size is ignored.
        if (scaleValueList.size() != 0 && index < scaleValueList.size()) {
            scaleValueList.remove(index);
        }
    }

    public void removeAllPoint() {
        scaleValueList.clear();
    }

    /**
     * @param scale
     * @param atTimeUs 视频时间轴，精确到微妙
     */
    public void addScaleValuePointAtTime(float scale, long atTimeUs) {
        //视频范围内的时间
        if (isContainTime(atTimeUs)) {
            int index = -1;
            if (scaleValueList.size() != 0) {
                for (int i = 0; i < scaleValueList.size(); i++) {
                    //修改已存在的关键点
                    if (Math.abs(scaleValueList.get(i).atTimeUs - atTimeUs) < 150000L) {
                        // Overwriting ends the call with no signal, while the three-argument
                        // overload returns false in this case.
                        scaleValueList.set(i, new ScalePoint(scale, atTimeUs));
                        return;
                    }
                    //获取要插入的位置,旧位置之前
                    if (scaleValueList.get(i).atTimeUs > atTimeUs) {
                        // The first later keyframe is the insert slot, which keeps times
                        // ascending.
                        index = i;
                        break;
                    }
                }
            }
            //添加到末尾
            if (index == -1) {
                scaleValueList.add(new ScalePoint(scale, atTimeUs));
            } else {
                //添加到指定位置
                scaleValueList.add(index, new ScalePoint(scale, atTimeUs));
            }
        }
    }

    /**
     * @param toScaleWWidth
     * @param toScaleHeight
     * @param atTimeUs
     */
    public boolean addScaleValuePointAtTime(float toScaleWWidth, float toScaleHeight, long atTimeUs) {
        //视频范围内的时间
        if (isContainTime(atTimeUs)) {
            //求均值
            float scale = toScaleWWidth / width + toScaleHeight / height;
            // Example: width 200 and height 100 with a target of 300 by 200 give 1.5 + 2.0 = 3.5,
            // and dividing by 2 stores 1.75. Width and height must be non-zero first, because at 0
            // the float division yields infinity or NaN.
            scale /= 2.0f;
            int index = -1;
            if (scaleValueList.size() != 0) {
                for (int i = 0; i < scaleValueList.size(); i++) {
                    //修改已存在的关键点
                    if (Math.abs(scaleValueList.get(i).atTimeUs - atTimeUs) < 150000L) {
                        // The merged keyframe takes the new time as well as the new ratio.
                        scaleValueList.set(i, new ScalePoint(scale, atTimeUs));
                        return false;
                    }
                    //获取要插入的位置,旧位置之前
                    if (scaleValueList.get(i).atTimeUs > atTimeUs) {
                        index = i;
                        break;
                    }
                }
            }
            //添加到末尾
            if (index == -1) {
                scaleValueList.add(new ScalePoint(scale, atTimeUs));
            } else {
                //添加到指定位置
                scaleValueList.add(index, new ScalePoint(scale, atTimeUs));
            }
            // True when a keyframe was inserted; false for a replacement or a time outside
            // 0..videoDuration.
            return true;
        }
        return false;
    }

    public int findScalePoint(long atTimeUs) {
        // Gives the earliest index within 150000 µs, or -1, with no duration check.
        for (int i = 0; i < scaleValueList.size(); i++) {
            if (Math.abs(scaleValueList.get(i).atTimeUs - atTimeUs) < 150000L) {
                return i;
            }
        }
        return -1;
    }

    public void update(long videoDuration) {
        setVideoDuration(videoDuration);
    }

    /**
     * @param videoTimeAtUs
     * @return 返回达到该时间点对应的缩放参数值 / -1 本时间无缩放信息
     */
    public float getScaleValueAtTimeUs(long videoTimeAtUs) {
        // -1 means there are no keyframes. Times before the first or after the last keyframe clamp
        // to that keyframe's ratio.
        if (this.scaleValueList.size() == 0) {
            return -1;
        }
        //1,只有一个点，直接取值
        if (this.scaleValueList.size() == 1) {
            return this.scaleValueList.get(0).scale;
        }
        // Holds the first keyframe strictly later than the request; an exact match returns before
        // it is set.
        int index = -1;
        //2.正好在关键点上
        for (int i = 0; i < this.scaleValueList.size(); i++) {
            if (this.scaleValueList.get(i).atTimeUs == videoTimeAtUs) {
                return this.scaleValueList.get(i).scale;
            }
            if (this.scaleValueList.get(i).atTimeUs > videoTimeAtUs) {
                index = i;
                break;
            }
        }
        //3，在最后一个关键点之后
        if (index == -1) {
            return this.scaleValueList.get(this.scaleValueList.size() - 1).scale;
        }
        //4，在第一个关键之前
        if (index == 0) {
            return this.scaleValueList.get(0).scale;
        }
        //5，在区间内
        int startIndex = index - 1;
        //如果相邻两个点的缩放比例是一样的，就直接取该点的参数
        if (this.scaleValueList.size() != 0 && scaleValueList.get(index).scale == scaleValueList.get(startIndex).scale) {
            // Equal ratios at both ends make the scale constant over the interval.
            return this.scaleValueList.get(index).scale;
        }
        //求总时间差
        long totalTimeUs = this.scaleValueList.get(index).atTimeUs - this.scaleValueList.get(startIndex).atTimeUs;
        //求当前时间占用总时间比例
        float timeScale = (videoTimeAtUs - this.scaleValueList.get(startIndex).atTimeUs) * 1.0f / totalTimeUs;
        //求缩放参数差
        float dscale = this.scaleValueList.get(index).scale - this.scaleValueList.get(startIndex).scale;
        // Example: ratio 1 at 0 and 2 at 1000000, at time 400000, give timeScale 0.4 and a result
        // of 1.4.
        return this.scaleValueList.get(startIndex).scale + dscale * timeScale;
    }

    /**
     * 获取某帧特效对应的宽
     *
     * @param videoTimeAtUs
     * @return 用默认值*比例
     */
    public float getScaleWidth(long videoTimeAtUs) {
        float scale = getScaleValueAtTimeUs(videoTimeAtUs);
        // With width 200 and ratio 1.4 this gives 280. With no keyframes, the -1 result makes it
        // return -width.
        return 1.0f * width * scale;
    }

    /**
     * 获取某帧特效对应的高
     *
     * @param videoTimeAtUs
     * @return 用默认值*比例
     */
    public float getScaleHeight(long videoTimeAtUs) {
        float scale = getScaleValueAtTimeUs(videoTimeAtUs);
        // Same rule as getScaleWidth applied to height: with no keyframes it returns -height.
        return 1.0f * height * scale;
    }


    /**
     * 缩放变换数值
     */
    public class ScalePoint {
        public float scale;//比率
        public long atTimeUs;//对应的时间

        /**
         * ScalePoint is a non-static inner class, so outside code needs an enclosing
         * EditorLSScaleValueLine instance to create one.
         */
        public ScalePoint(float scale, long atTimeUs) {
            this.scale = scale;
            this.atTimeUs = atTimeUs;
        }

        @Override
        public String toString() {
            return "ScalePoint{" +
                    "scale=" + scale +
                    ", atTimeUs=" + atTimeUs +
                    '}';
        }
    }
}

/*
 * Keeps opacity keyframes on a video timeline and returns the opacity at any time by linear
 * interpolation between the two surrounding keyframes. Each keyframe is a float stamped with a
 * time in microseconds. addOpacityValueAtTimeUs keeps the list ascending by time and overwrites
 * instead of inserting when a keyframe already lies within 150000 µs. Time-based removal and
 * findOpacityPoint use the same window, while getOpacityValueAtTimeUs depends on the ascending
 * order. Only adding and time-based removal are bounded by videoDuration, which is 100 until
 * setVideoDuration or update is called.
 */
package com.bridatix.common.bean;

import java.util.ArrayList;
import java.util.List;

public class EditorLSOpacityLine {

    private long videoDuration = 100;
    private List<OpacityValue> opacityValueList = new ArrayList<>();

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    /**
     * Hands out the live list; changes made through it are not re-sorted or merged.
     */
    public List<OpacityValue> getOpacityValueList() {
        return opacityValueList;
    }

    private boolean isContainTime(long atTimeUs) {
        return atTimeUs >= 0 && atTimeUs <= videoDuration;
    }

    public void removePointAtTime(long atTimeUs) {
        if (isContainTime(atTimeUs)) {
            // Walks backwards and deletes only the last keyframe in list order within 150000 µs,
            // then stops. Times outside 0..videoDuration do nothing.
            for (int i = opacityValueList.size() - 1; i >= 0; i--) {
                if (Math.abs(opacityValueList.get(i).atTimeUs - atTimeUs) < 150000L) {
                    opacityValueList.remove(i);
                    return;
                }
            }
        }
    }

    public void removePointAtTime(int index) {
        // Indexes equal to or beyond the size are skipped.
        if (opacityValueList.size() != 0 && index < opacityValueList.size()) {
            opacityValueList.remove(index);
        }
    }

    public void removeAllPoint() {
        opacityValueList.clear();
    }

    /**
     * @param opacity
     * @param atTimeUs 视频时间轴，精确到微妙
     */
    public boolean addOpacityValueAtTimeUs(float opacity, long atTimeUs) {
        //视频范围内的时间
        if (isContainTime(atTimeUs)) {
            int index = -1;
            if (opacityValueList.size() != 0) {
                for (int i = 0; i < opacityValueList.size(); i++) {
                    //修改已存在的关键点
                    if (Math.abs(opacityValueList.get(i).atTimeUs - atTimeUs) < 150000L) {
                        // The replacement takes the new time too, so each overwrite can shift a
                        // keyframe by up to 149999 µs. Returning false tells the caller the list
                        // did not grow.
                        opacityValueList.set(i, new OpacityValue(opacity, atTimeUs));
                        return false;
                    }
                    //获取要插入的位置,旧位置之前
                    if (opacityValueList.get(i).atTimeUs > atTimeUs) {
                        // Inserting before the first later keyframe keeps times ascending.
                        index = i;
                        break;
                    }
                }
            }
            //添加到末尾
            if (index == -1) {
                opacityValueList.add(new OpacityValue(opacity, atTimeUs));
            } else {
                //添加到指定位置
                opacityValueList.add(index, new OpacityValue(opacity, atTimeUs));
            }
            // True means one keyframe was added. A time outside 0..videoDuration returns false and
            // changes nothing.
            return true;
        }
        return false;
    }

    public int findOpacityPoint(long atTimeUs) {
        // Gives the earliest matching index within 150000 µs, or -1, without checking the
        // duration.
        for (int i = 0; i < opacityValueList.size(); i++) {
            if (Math.abs(opacityValueList.get(i).atTimeUs - atTimeUs) < 150000L) {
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
     * @return 返回达到该时间点对应的透明度参数值 / -1 本时间无透明度信息
     */
    public float getOpacityValueAtTimeUs(long videoTimeAtUs) {
        // -1 is the no-keyframe result. Times before the first or after the last keyframe clamp to
        // that keyframe's opacity.
        if (this.opacityValueList.size() == 0) {
            return -1;
        }
        //1,只有一个点，直接取值
        if (this.opacityValueList.size() == 1) {
            return this.opacityValueList.get(0).opacity;
        }
        int index = -1;
        //计算区间
        for (int i = 0; i < this.opacityValueList.size(); i++) {
            //2.正好在关键点上

            if (this.opacityValueList.get(i).atTimeUs == videoTimeAtUs) {
                return this.opacityValueList.get(i).opacity;
            }
            if (this.opacityValueList.get(i).atTimeUs > videoTimeAtUs) {
                index = i;
                break;
            }
        }
        //3，在最后一个关键点之后
        if (index == -1) {
            return this.opacityValueList.get(this.opacityValueList.size() - 1).opacity;
        }
        //4，在第一个关键之前
        if (index == 0) {
            return this.opacityValueList.get(0).opacity;
        }
        //5，在区间内
        int startIndex = index - 1;
        //如果相邻两个点的透明度是一样的，就直接取该点的参数
        if (this.opacityValueList.size() != 0 && opacityValueList.get(index).opacity == opacityValueList.get(startIndex).opacity) {
            // Equal opacities at both ends make the value constant over the interval.
            return this.opacityValueList.get(index).opacity;
        }

        //求总时间差
        long totalTimeUs = this.opacityValueList.get(index).atTimeUs - this.opacityValueList.get(startIndex).atTimeUs;
        //求当前时间占用总时间比例
        float timeScale = (videoTimeAtUs - this.opacityValueList.get(startIndex).atTimeUs) * 1.0f / totalTimeUs;
        //求透明度参数差
        float dopacity = this.opacityValueList.get(index).opacity - this.opacityValueList.get(startIndex).opacity;
        // Example: opacity 0 at 0 and 1 at 2000000, at time 500000, give timeScale 0.25 and
        // dopacity 1, so the result is 0.25.
        return this.opacityValueList.get(startIndex).opacity + dopacity * timeScale;
    }


    /**
     * 透明度变换数值
     */
    public class OpacityValue {
        public float opacity;
        public long atTimeUs;

        /**
         * OpacityValue is a non-static inner class, so constructing it from outside needs an
         * enclosing EditorLSOpacityLine instance.
         */
        public OpacityValue(float opacity, long atTimeUs) {
            this.opacity = opacity;
            this.atTimeUs = atTimeUs;
        }

        @Override
        public String toString() {
            return "OpacityValue{" +
                    "opacity=" + opacity +
                    ", atTimeUs=" + atTimeUs +
                    '}';
        }
    }
}

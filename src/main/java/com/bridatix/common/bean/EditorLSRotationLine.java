/*
 * Keeps rotation-angle keyframes on a video timeline and returns the angle at any time by linear
 * interpolation between surrounding keyframes. Each keyframe is a float angle stamped with a time
 * in microseconds. addRotationValueAtTime keeps the list ascending by time and overwrites any
 * keyframe already within 150000 µs. Time-based removal and findRotationPoint use the same window,
 * while getRotationValueAtTimeUs relies on the ascending order to find the bracketing pair.
 * videoDuration bounds only adding and time-based removal; it defaults to 100 until
 * setVideoDuration or update sets it.
 */
package com.bridatix.common.bean;

import java.util.ArrayList;
import java.util.List;

public class EditorLSRotationLine {
    private long videoDuration = 100;
    private List<RotationValue> rotationValueList = new ArrayList<>();

    /**
     * This is the backing list, so edits through it skip the ordering and merging kept by
     * addRotationValueAtTime.
     */
    public List<RotationValue> getRotationValueList() {
        return rotationValueList;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    private boolean isContainTime(long atTimeUs) {
        return atTimeUs >= 0 && atTimeUs <= videoDuration;
    }

    public void removePointAtTime(long atTimeUs) {
        if (isContainTime(atTimeUs)) {
            // Searches from the end, so of several keyframes inside the window only the latest one
            // is removed.
            for (int i = rotationValueList.size() - 1; i >= 0; i--) {
                if (Math.abs(rotationValueList.get(i).atTimeUs - atTimeUs) < 150000L) {
                    rotationValueList.remove(i);
                    return;
                }
            }
        }
    }

    public void removePointAtTime(int index) {
        // An index equal to or past the size is ignored.
        if (rotationValueList.size() != 0 && index < rotationValueList.size()) {
            rotationValueList.remove(index);
        }
    }

    public void removeAllPoint() {
        rotationValueList.clear();
    }

    /**
     * @param rotation 旋转角度
     * @param atTimeUs 视频时间轴，精确到微妙
     */
    public boolean addRotationValueAtTime(float rotation, long atTimeUs) {
        //视频范围内的时间
        if (isContainTime(atTimeUs)) {
            int index = -1;
            if (rotationValueList.size() != 0) {
                for (int i = 0; i < rotationValueList.size(); i++) {
                    //修改已存在的关键点
                    if (Math.abs(rotationValueList.get(i).atTimeUs - atTimeUs) < 150000L) {
                        // Overwrites both the angle and the time of the nearby keyframe, then
                        // reports false because nothing was inserted.
                        rotationValueList.set(i, new RotationValue(rotation, atTimeUs));
                        return false;
                    }
                    //获取要插入的位置,旧位置之前
                    if (rotationValueList.get(i).atTimeUs > atTimeUs) {
                        // The first keyframe later than the new time becomes the insert slot,
                        // keeping the list ascending.
                        index = i;
                        break;
                    }
                }
            }
            //添加到末尾
            if (index == -1) {
                rotationValueList.add(new RotationValue(rotation, atTimeUs));
            } else {
                //添加到指定位置
                rotationValueList.add(index, new RotationValue(rotation, atTimeUs));
            }
            // True only when the list grew; out-of-range times fall through to false.
            return true;
        }
        return false;
    }

    public int findRotationPoint(long atTimeUs) {
        for (int i = 0; i < rotationValueList.size(); i++) {
            // Returns the earliest index within 150000 µs, or -1; the duration is not consulted.
            if (Math.abs(rotationValueList.get(i).atTimeUs - atTimeUs) < 150000L) {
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
     * @return 返回达到该时间点对应的旋转参数值 / -1 本时间无旋转信息
     */
    public float getRotationValueAtTimeUs(long videoTimeAtUs) {
        // -1 means there are no keyframes. Requests before the first or after the last keyframe
        // clamp to that keyframe's angle.
        if (this.rotationValueList.size() == 0) {
            return -1;
        }
        //1,只有一个点，直接取值
        if (this.rotationValueList.size() == 1) {
            return this.rotationValueList.get(0).rotation;
        }
        // Holds the first keyframe strictly later than the request; an exact time match returns
        // before this is set.
        int index = -1;
        //计算区间
        for (int i = 0; i < this.rotationValueList.size(); i++) {
            //2.正好在关键点上
            if (this.rotationValueList.get(i).atTimeUs == videoTimeAtUs) {
                return this.rotationValueList.get(i).rotation;
            }
            if (this.rotationValueList.get(i).atTimeUs > videoTimeAtUs) {
                index = i;
                break;
            }
        }
        //3，在最后一个关键点之后
        if (index == -1) {
            return this.rotationValueList.get(this.rotationValueList.size() - 1).rotation;
        }
        //4，在第一个关键之前
        if (index == 0) {
            return this.rotationValueList.get(0).rotation;
        }
        //5，在区间内
        int startIndex = index - 1;
        //如果相邻两个点的旋转角度是一样的，就直接取该点的参数
        if (this.rotationValueList.size() != 0 && rotationValueList.get(index).rotation == rotationValueList.get(startIndex).rotation) {
            // Equal angles at both ends keep the rotation fixed across the interval.
            return this.rotationValueList.get(index).rotation;
        }
        //求总时间差
        long totalTimeUs = this.rotationValueList.get(index).atTimeUs - this.rotationValueList.get(startIndex).atTimeUs;
        //求当前时间占用总时间比例
        float timeScale = (videoTimeAtUs - this.rotationValueList.get(startIndex).atTimeUs) * 1.0f / totalTimeUs;
        //求旋转参数差
        float dRotation = this.rotationValueList.get(index).rotation - this.rotationValueList.get(startIndex).rotation;
        // Example: 0 at time 0 and 90 at 2000000, at time 500000, give timeScale 0.25 and 22.5.
        // The angle moves by the plain difference, so going from 350 to 10 passes 180 at the
        // midpoint.
        return this.rotationValueList.get(startIndex).rotation + dRotation * timeScale;
    }


    /**
     * 旋转变换数值
     */
    public class RotationValue {
        public float rotation;//旋转角度
        public long atTimeUs;//对应的时间

        /**
         * RotationValue is a non-static inner class, so it needs an enclosing EditorLSRotationLine
         * instance to be constructed.
         */
        public RotationValue(float rotation, long atTimeUs) {
            this.rotation = rotation;
            this.atTimeUs = atTimeUs;
        }

        @Override
        public String toString() {
            return "RotationValue{" +
                    "ration=" + rotation +
                    ", atTimeUs=" + atTimeUs +
                    '}';
        }
    }
}

/*
 * Keeps position keyframes on a video timeline and returns the position at any time by linear
 * interpolation between neighbouring keyframes. Each keyframe holds an x,y pair, a time in
 * microseconds and a composition time. addCoordinatePointAtTime keeps the list ascending by
 * atTimeUs and replaces, rather than adds, any keyframe within 150000 µs of the new time.
 * Time-based removal and findCoordinatePoint use that same window, and getCoordinatePointAtTimeUs
 * relies on the ascending order to find the bracketing pair. Only adding and time-based removal
 * are bounded by videoDuration, which stays 100 until setVideoDuration or update is called, so set
 * it before adding.
 */
package com.bridatix.common.bean;

import java.util.ArrayList;
import java.util.List;

public class EditorLSCoordinatePointLine {
    /**
     * Inclusive upper bound for times accepted by add and by time-based removal.
     */
    private long videoDuration = 100;
    private List<CoordinatePoint> coordinatePointList = new ArrayList<>();

    /**
     * Returns the backing list itself, so edits made through it bypass the sorting and merging
     * done by addCoordinatePointAtTime.
     */
    public List<CoordinatePoint> getCoordinatePointList() {
        return coordinatePointList;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    /**
     * Both ends are inclusive: with videoDuration 100, times 0 and 100 pass, while -1 and 101 do
     * not.
     */
    private boolean isContainTime(long atTimeUs) {
        return atTimeUs >= 0 && atTimeUs <= videoDuration;
    }

    public void removePointAtTime(long atTimeUs) {
        if (isContainTime(atTimeUs)) {
            // Scans from the end, so when several keyframes fall in the window only the latest one
            // goes. With keyframes at 0 and 200000 and a request at 100000, the one at 200000 is
            // removed. A time outside the duration removes nothing.
            for (int i = coordinatePointList.size() - 1; i >= 0; i--) {
                if (Math.abs(coordinatePointList.get(i).atTimeUs - atTimeUs) < 150000L) {
                    coordinatePointList.remove(i);
                    return;
                }
            }
        }
    }

    public void removePointAtTime(int index) {
        // An index equal to or past the size is ignored.
        if (coordinatePointList.size() != 0 && index < coordinatePointList.size()) {
            coordinatePointList.remove(index);
        }
    }

    public void removeAllPoint() {
        coordinatePointList.clear();
    }

    /**
     * @param x
     * @param y
     * @param atTimeUs 视频时间轴，精确到微妙
     */
    public boolean addCoordinatePointAtTime(float x, float y, long atTimeUs, long compTimes) {
        //视频范围内的时间
        if (isContainTime(atTimeUs)) {
            // Stays -1 when no later keyframe exists, which sends the new keyframe to the end.
            int index = -1;
            if (coordinatePointList.size() != 0) {
                for (int i = 0; i < coordinatePointList.size(); i++) {
                    //修改已存在的关键点
                    if (Math.abs(coordinatePointList.get(i).atTimeUs - atTimeUs) < 150000L) {
                        // Replaces the whole keyframe, so its time moves to the new atTimeUs. With
                        // keyframes at 0 and 1000000, adding at 1100000 overwrites the second one
                        // with time 1100000 and returns false.
                        coordinatePointList.set(i, new CoordinatePoint(x, y, atTimeUs,compTimes));
                        return false;
                    }
                    //获取要插入的位置,旧位置之前
                    if (coordinatePointList.get(i).atTimeUs > atTimeUs) {
                        // The first later keyframe marks the insert position, which keeps the list
                        // ascending. Adding at 500000 to keyframes at 0 and 1000000 gives index 1
                        // and times 0, 500000, 1000000.
                        index = i;
                        break;
                    }
                }
            }
            //添加到末尾
            if (index == -1) {
                coordinatePointList.add(new CoordinatePoint(x, y, atTimeUs,compTimes));
            } else {
                //添加到指定位置
                coordinatePointList.add(index, new CoordinatePoint(x, y, atTimeUs,compTimes));
            }
            // True only when a keyframe was inserted; false covers both a replacement and a time
            // outside the duration.
            return true;
        }
        return false;
    }

    /**
     * Returns the earliest index whose time lies within 150000 µs, or -1. Unlike removal, it skips
     * the duration check.
     */
    public int findCoordinatePoint(long atTimeUs) {
        for (int i = 0; i < coordinatePointList.size(); i++) {
            if (Math.abs(coordinatePointList.get(i).atTimeUs - atTimeUs) < 150000L) {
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
     * @return float[0]x坐标值  float[1]y坐标值 / null 无坐标点
     */
    public float[] getCoordinatePointAtTimeUs(long videoTimeAtUs) {
        // Returns null with no keyframes. Times before the first or after the last keyframe clamp
        // to that keyframe's position, and the duration is not checked here.
        if (this.coordinatePointList.size() == 0) {
            return null;
        }
        //1,只有一个点，直接取值
        if (this.coordinatePointList.size() == 1) {
            return new float[]{this.coordinatePointList.get(0).x, this.coordinatePointList.get(0).y};
        }
        // Will hold the first keyframe strictly later than the request, so index - 1 is the
        // keyframe before it.
        int index = -1;
        //计算区间
        for (int i = 0; i < this.coordinatePointList.size(); i++) {
            //2.正好在关键点上
            if (this.coordinatePointList.get(i).atTimeUs == videoTimeAtUs) {
                return new float[]{this.coordinatePointList.get(i).x, this.coordinatePointList.get(i).y};
            }
            if (this.coordinatePointList.get(i).atTimeUs > videoTimeAtUs) {
                index = i;
                break;
            }
        }
        //3，在最后一个关键点之后
        if (index == -1) {
            return new float[]{this.coordinatePointList.get(this.coordinatePointList.size() - 1).x,this.coordinatePointList.get(this.coordinatePointList.size() - 1).y};
        }
        //4，在第一个关键之前
        if (index == 0) {
            return new float[]{this.coordinatePointList.get(0).x,this.coordinatePointList.get(0).y};
        }
        //5，在区间内
        int startIndex = index - 1;
        //如果相邻两个点的坐标是一样的，就直接取坐标点
        if (this.coordinatePointList.get(startIndex).x == this.coordinatePointList.get(index).x && this.coordinatePointList.get(startIndex).y == this.coordinatePointList.get(index).y){
            // Equal positions at both ends mean the point holds still across the interval.
            return new float[]{this.coordinatePointList.get(index).x,this.coordinatePointList.get(index).y};
        }
        //求总时间差
        long totalTimeUs = this.coordinatePointList.get(index).atTimeUs - this.coordinatePointList.get(startIndex).atTimeUs;
        //求当前时间占用总时间比例
        float timeScale = (videoTimeAtUs - this.coordinatePointList.get(startIndex).atTimeUs) * 1.0f / totalTimeUs;
        //求坐标位移,精确到像素
        int dx = (int) (this.coordinatePointList.get(index).x - this.coordinatePointList.get(startIndex).x);
        int dy = (int) (this.coordinatePointList.get(index).y - this.coordinatePointList.get(startIndex).y);
        //返回当前时间对应的 x坐标值 y坐标值
        return new float[]{this.coordinatePointList.get(startIndex).x + dx * timeScale,this.coordinatePointList.get(startIndex).y + dy * timeScale};
    }


    /**
     * 坐标关键点
     */
    public class CoordinatePoint {
        public float x;
        public float y;
        public long atTimeUs;//对应的时间
        public long atCompUs;//对应的合成时间

        /**
         * CoordinatePoint is a non-static inner class, so code outside needs an enclosing line
         * instance, as in line.new CoordinatePoint(...).
         */
        public CoordinatePoint(float x, float y, long atTimeUs,long atCompUs) {
            this.x = x;
            this.y = y;
            this.atTimeUs = atTimeUs;
            this.atCompUs = atCompUs;
        }

        @Override
        public String toString() {
            return "CoordinatePoint{" +
                    "x=" + x +
                    ", y=" + y +
                    ", atTimeUs=" + atTimeUs +
                    '}';
        }
    }
}

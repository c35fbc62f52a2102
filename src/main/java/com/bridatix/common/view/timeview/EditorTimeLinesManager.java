/*
 * Keeps the list of timeline tracks drawn by an EditorTimeLineView and converts between pixel
 * positions on that view and layer times in seconds or microseconds. New tracks are placed on a
 * row and pushed down until they clear existing bodies or rows, and each add recomputes a shared
 * total height that every track receives as its end bottom. Selection and long-press state are
 * stored as indexes into the single list, so removing tracks must keep checkRectFPosition and
 * longpressIndex in step. Edge drags run through offsetLeft or offsetRight and then changeStop;
 * moves run through longpressStatus, offsetAll and cleanLongPress; each path reports to the
 * listeners.
 */
package com.bridatix.common.view.timeview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bridatix.common.bean.EditorConstant;
import com.bridatix.common.bean.EditorTotalLayer;
import com.bridatix.editvideo.R;
import com.lansosdk.box.videoEditor.LSOAudioLayer;
import com.lansosdk.box.videoEditor.LSOLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间轴控制器,统筹时间轴横向和纵向算法逻辑
 */
public class EditorTimeLinesManager {
    /**
     * View that hosts the tracks; used for layout requests, redraws and the resources from which
     * key frame icons are decoded.
     */
    private EditorTimeLineView timeLineView;
    //总宽度
    private int totalWidth;
    //每条时间轴的起点y坐标
    public int startTop=10;
    //时间轴主体的高度
    public int bodyHeight=77;
    /**
     * Vertical gap added when a new body is pushed down a row, and added below the lowest body
     * when the total height is computed; also handed to each track.
     */
    public int spaceY=20;
    /**
     * Passed to every new track; the manager itself only exposes it through getSpaceX.
     */
    public int spaceX=10;
    //左右控制块的宽度
    private int controlWidth=0;
    //主体框边框宽度
    private  int bodyBorderWidth=0;
    //整体时间轴的左边界
    private int entiretyLeftLimit=0;

    //是否有选中元素
    private boolean hasOneRectFCheck=false;
    //轨道数据
    private List<EditorTimeLine> timeLines=new ArrayList<>();
    /**
     * Scratch list refilled on each updateLimit call with the tracks that share the target's row.
     */
    private List<EditorTimeLine> sameRowTimeLines=new ArrayList<>();
    /**
     * Snapshot of the long-pressed body taken in longpressStatus; cleanLongPress uses it to put
     * the track back when the drop overlaps another body. It is empty when no long press is
     * active.
     */
    private RectF lastRectF=new RectF();
    //每秒对应的像素宽度
    private int perBitmapWidth = EditorConstant.PERBITMAP_SIZE;
    /**
     * Index into timeLines of the track being dragged by long press, or -1 when there is none.
     */
    private int longpressIndex=-1;

    public EditorTimeLinesManager(EditorTimeLineView timeLineView){
        this.timeLineView=timeLineView;
    }

    public int getTotalWidth() {
        return totalWidth;
    }

    public void setTotalWidth(int totalWidth) {
        this.totalWidth = totalWidth;
        // requestLayout lets the view measure the new width, and invalidate redraws it.
        timeLineView.requestLayout();
        timeLineView.invalidate();
    }
    private   int totalHeight;
    public int getTotalHeight() {
        return totalHeight;
    }
    public void setTotalHeight(int height){
        this.totalHeight=height;
    }

    public void setBodyHeight(int bodyHeight) {
        this.bodyHeight=bodyHeight;
    }

    public void setControlSize(int controlWidth,int bodyBorderWidth){
        this.controlWidth=controlWidth;
        this.bodyBorderWidth=bodyBorderWidth;
    }
    /**
     * 设置整体时间轴左边界
     *
     */
    public void setEntiretyLeftLimit(int entiretyLeftLimit,boolean isEditingControl) {
        // Returning early on an unchanged value avoids repeating the clamp and the callbacks
        // below.
        if (this.entiretyLeftLimit == entiretyLeftLimit) return;
        this.entiretyLeftLimit = entiretyLeftLimit;
        // Tracks are only pulled along while the control is being edited. A body starting left of
        // the new limit is moved to start at it, and onChangeStop is called with -1 for start and
        // end and the new start seconds as the offset.
        if(timeLines != null && timeLines.size() != 0 && isEditingControl){
            // Walking from the end keeps the indexes still to be visited valid when a track is
            // removed.
            for (int i = timeLines.size() - 1; i >= 0; i--) {
                if(timeLines.get(i).getBody().left<entiretyLeftLimit){
                    timeLines.get(i).offsetLeftTo(entiretyLeftLimit);
                    if(onTimeLineChangeListener != null){
                        onTimeLineChangeListener.onChangeStop(timeLines.get(i),
                        -1,
                        -1,
                        getAdjustStartTimeByIndex(i),0);
                    }
                }
                // A body that ends at or before the limit is removed and passed to onDelete with
                // its former index. The removal sits inside the listener check, so it happens only
                // when a change listener is set.
                if(timeLines.get(i).getBody().right <= entiretyLeftLimit){
                    if(onTimeLineChangeListener != null){
                        onTimeLineChangeListener.onDelete(timeLines.remove(i),i);
                    }
                }
            }
        }
        timeLineView.invalidate();
    }

    public int getEntiretyLeftLimit() {
        return entiretyLeftLimit;
    }

    public boolean isHasOneRectFCheck() {
        return hasOneRectFCheck;
    }

    private int checkRectFPosition=-1;

    public int getCheckRectFPosition() {
        return checkRectFPosition;
    }

    /**
     * 每一个时间轴的数据值
     * @return
     */
    public List<EditorTimeLine> getTimeLines() {
        return  timeLines;
    }

    /**
     * 当前选中的时间轴的图层信息
     * @return
     */
    public EditorTimeLine getCurrentTimeLine() {
        // Requires a checked track; with checkRectFPosition at -1, ArrayList.get throws
        // IndexOutOfBoundsException.
        return timeLines.get(checkRectFPosition);
    }

    public RectF getBodyRectF(int position){
        return timeLines.get(position).getBody();
    }

    public EditorTimeLine getTimeLine(int position){
        return timeLines.get(position);
    }

    //获取指定时间轴开始时间
    public float getAdjustStartTimeByIndex(int index){
        // Index -1 maps to time 0. Otherwise the pixel distance from the left limit is divided by
        // the per-second width: at 100 px per second, a left of 310 and a limit of 10 give 3.0
        // seconds.
        if(index == -1) return 0;
        return (timeLines.get(index).getBody().left-entiretyLeftLimit)/ perBitmapWidth;
    }

    //获取当前时间轴开始时间
    public float getTimeLineStartTime(){
        // -1 means no track is checked; the end time below follows the same rule using the body's
        // right edge.
        if(getCheckRectFPosition()==-1){
            return -1;
        }else{
            return (timeLines.get(checkRectFPosition).getBody().left-entiretyLeftLimit)/ perBitmapWidth;
        }
    }

    //获取当前时间轴结束时间
    public float getTimeLineEndTime(){
        if(getCheckRectFPosition()==-1){
            return -1;
        }else{
            return  (timeLines.get(checkRectFPosition).getBody().right-entiretyLeftLimit)/ perBitmapWidth;
        }
    }

    //判断是否在时间轴内,返回的是在的时间轴下标
    public int whetherInTimeLines(float x, float y) {
        // Returns the first track in list order whose body hit test passes, so where bodies
        // overlap the earlier-added track wins.
        for (int i = 0; i < timeLines.size(); i++) {
            if(timeLines.get(i).whetherInBodyRectF(x,y)){
                return i;
            }
        }
        return -1;
    }

    //判断是否在下标指向的时间轴内
    public boolean whetherInTimeLinesByIndex(float x,float y,int index){
        // Out-of-range indexes, including -1, count as a miss instead of throwing; the two control
        // checks below follow the same rule.
        if(index<0||index>=timeLines.size())return false;
        return timeLines.get(index).getBody().contains(x,y);
    }

    //判断是否在时间轴左控件内
    public boolean whetherInLeftControlByIndex(float x, float y,int index){
        if(index<0||index>=timeLines.size())return false;
        return timeLines.get(index).whetherInLeftRectF(x,y);
    }

    //判断是否在时间轴右控件内
    public boolean whetherInRightControlByIndex(float x, float y,int index){
        if(index<0||index>=timeLines.size())return false;
        return timeLines.get(index).whetherInRightRectF(x,y);
    }

    /**
     * 画出所有的时间轴
     * @param canvas
     * @param paint
     */
    public void drawTimeLines(Canvas canvas, Paint paint){
        // Each track draws its body, then its control handles, then its info on top; key frame
        // icons are drawn last, over all tracks.
        for (EditorTimeLine timeLine : timeLines) {
            if(!timeLine.isLongPress()){
                timeLine.showBody(canvas,paint);
            }else{
                timeLine.showBody(canvas,paint);
            }
            timeLine.showControl(canvas,paint);
            timeLine.showTimeLineInfo(canvas,paint);
        }
        drawKeyFrame(canvas, paint);
    }



    //不带图层的时间轴,放到新的一行
    public EditorTimeLine addTimeLine(float left,String type){
        // The body starts one pixel wide at left on the first row. It is then pushed down to a row
        // whose top no other body uses, regardless of horizontal spans.
        RectF rf =new RectF();
        rf.left=left;
        rf.top=startTop;
        rf.right=rf.left+1;
        rf.bottom=rf.top+bodyHeight;
        adjustTimeLineRectFInSameLine(rf);
        EditorTimeLine timeLine = new EditorTimeLine(rf);
        timeLine.setTotalLayer(null);
        timeLine.setType(type);
        timeLine.setClipEnable(true);
        timeLine.setSpaceX(spaceX);
        timeLine.setSpaceY(spaceY);
        timeLine.setControlSize(controlWidth, bodyBorderWidth);
        // A negative left limit is not passed on, so the track keeps its own limit.
        if (entiretyLeftLimit >= 0) {
            timeLine.setLeftLimit(entiretyLeftLimit);
        }
        timeLines.add(timeLine);
        // The height is recomputed before setEndBottom so the new track receives the grown total.
        calculateHeight();
        timeLine.setEndBottom(totalHeight);
        timeLineView.invalidate();
        // The new track is last in the list, so its index is size minus one; updateLimit sets its
        // row bounds and gives its neighbours limits against it.
        updateLimit(timeLines.size()-1);
        return timeLine;
    }



    /**
     * 按图层时长添加时间轴
     * @param totalLayer
     * @param left
     * @param type
     * @return
     */
    public EditorTimeLine addTimeLine(EditorTotalLayer totalLayer, float left, String type){
        // A null layer or an empty type adds nothing and returns null.
        if(totalLayer==null||type.isEmpty())return null;
        totalLayer.getStartTime();
        long duration = totalLayer.getDuration();

        RectF rf =new RectF();
        rf.left=left;
        rf.top=startTop;
        // Duration is in microseconds: 2,500,000 becomes 2.5 seconds, and multiplying by the
        // per-second width gives the body width in pixels.
        rf.right=rf.left+(duration*1.f/1000/1000* perBitmapWidth);
        rf.bottom=rf.top+bodyHeight;
        return addTimeLine(rf,type,totalLayer);
    }

    /**
     * 新添加一个时间轴到容器中
     * @param rf
     * @param totalLayer
     */
    private EditorTimeLine addTimeLine(RectF rf,String type, EditorTotalLayer totalLayer){
        // Every new body starts on the first row and is moved down past any body it overlaps.
        rf.top=startTop;
        adjustTimeLineRectF(rf);
        EditorTimeLine timeLine = new EditorTimeLine(rf);
        timeLine.setTotalLayer(totalLayer);
        timeLine.setType(type);
        timeLine.setClipEnable(true);
        timeLine.setSpaceX(spaceX);
        timeLine.setSpaceY(spaceY);
        timeLine.setControlSize(controlWidth, bodyBorderWidth);
        if (entiretyLeftLimit >= 0) {
            timeLine.setLeftLimit(entiretyLeftLimit);
        }
        timeLines.add(timeLine);
        updateLimit(timeLines.size()-1);
        calculateHeight();
        timeLine.setEndBottom(totalHeight);
        timeLineView.requestLayout();
        timeLineView.invalidate();
        return timeLine;
    }

    public void deleteTimeLine(EditorTotalLayer totalLayer){
        int index = getTimeLineIndex(totalLayer);
        if(-1 != index){
            deleteTimeLine(index);
        }
    }

    //删除时间轴
    public void deleteTimeLine(int index){
        // -1 or an index past the end is ignored.
        if(index==-1||index>=timeLines.size())return;
        // The checked index keeps pointing at the same track. Deleting the checked track clears
        // the selection; deleting one before it shifts the index down, so with 2 checked and 0
        // removed it becomes 1.
        if(checkRectFPosition==index){
            checkRectFPosition=-1;
            hasOneRectFCheck=false;
        }else if(checkRectFPosition>index){
            checkRectFPosition--;
        }
        timeLines.remove(index);
        timeLineView.invalidate();
    }

    public void deleteTimeLine(EditorTimeLine timeLine){
        if(timeLine==null || timeLines.size() == 0) return;
        // indexOf gives -1 for a track not in the list, and the index overload ignores -1.
        deleteTimeLine(timeLines.indexOf(timeLine));
    }

    public void upDateTimeLine(long startUs, long endUs, EditorTotalLayer totalLayer){
        int index;
        // Microsecond start and end are converted to pixels: 1,000,000 and 3,000,000 become 1 and
        // 3 times the per-second width.
        if((index = getTimeLineIndex(totalLayer))!= -1 && index < timeLines.size()){
            upDateTimeLine(startUs*1.f/1000/1000* perBitmapWidth,
                    endUs*1.f/1000/1000* perBitmapWidth,index);
        }
    }

    public void upDateTimeLine(float startPos, float endPos, int timeLineIndex){
        if(timeLineIndex == -1 ||timeLineIndex >= timeLines.size()) return;
        // The start is moved into view coordinates by adding the left limit; the end is passed to
        // updateBody as given.
        timeLines.get(timeLineIndex).updateBody((float)entiretyLeftLimit+startPos,(float)endPos);
        timeLineView.invalidate();
    }

    public void inspectPIPTimeLine(boolean isLeftAdjust){
        // Acts only on a checked track whose type is pip or audio, ignoring case. After a drag, it
        // shrinks the body back to the width of the layer's cut range when the body was stretched
        // wider than that range.
        if(checkRectFPosition != -1){
            EditorTimeLine timeLine = timeLines.get(checkRectFPosition);
            if(!"pip".equalsIgnoreCase(timeLine.getType()) && !"audio".equalsIgnoreCase(timeLine.getType())) return;
            //这里的index不等于-1必定成立
            EditorTotalLayer editorTotalLayer =  timeLines.get(checkRectFPosition).getTotalLayer();
            LSOLayer pipLayer = editorTotalLayer.getLsoLayer();
            LSOAudioLayer audioLayer = editorTotalLayer.getLsoAudioLayer();
            float originalWidth = 0,startPos = 0;
            long startTime = 0,endTime = 0,originDuration = 0;
            // When both layers are present, the audio values are read second and are the ones
            // kept.
            if(pipLayer != null){
                startTime = pipLayer.getCutStartTimeUs();
                endTime = pipLayer.getCutEndTimeUs();
                // The cut range is converted to pixels: a cut from 1,000,000 to 4,000,000
                // microseconds is 3 seconds, or 3 times the per-second width.
                originalWidth = (endTime - startTime)*1.f / 1000/1000 * EditorConstant.PERBITMAP_SIZE;
                originDuration =  pipLayer.getOriginalDurationUs();
            }
            if(audioLayer != null){
                startTime = audioLayer.getCutStartTimeUs();
                endTime = audioLayer.getCutEndTimeUs();
                originalWidth = (endTime - startTime)*1.f / 1000/1000 * EditorConstant.PERBITMAP_SIZE;
                originDuration = audioLayer.getOriginalDurationUs();
            }
            // Nothing is trimmed when the body already fits, or when the cut starts after 0 and
            // ends anywhere other than the original end.
            if(timeLine.getBody().width()<= originalWidth ||
                    (startTime > 0 && endTime != originDuration)){
                return;
            }
            // The dragged edge is trimmed: for a body 3.5 seconds wide against a 3-second cut,
            // half a second comes off the left or off the right.
            if(isLeftAdjust){
                //左边缩放
                timeLine.offsetLeft(timeLine.getBody().width() - originalWidth);
                float startOffset =  timeLine.getBody().left - entiretyLeftLimit;
                // The start is given in seconds and clamped at 0 when the body sits at or left of
                // the limit; the listener also receives the raw pixel offset.
                startPos = startOffset <= 0 ? 0 : startOffset/EditorConstant.PERBITMAP_SIZE;
                if(onTimeLineLongClickListener != null){
                    onTimeLineLongClickListener.onSuccessChange(timeLine,startPos,startOffset);
                }
            }else{
                //右边缩放
                timeLine.offsetRight(-(timeLine.getBody().width() - originalWidth));
            }
            timeLineView.invalidate();
        }
    }

    public void updateTimeLineStartTimeMapStrip(float totalStripWidth, boolean isCut){
        // Tracks without a layer are skipped. With isCut, each body's position and width are first
        // written into its layer in microseconds; then every body is moved and resized to match
        // its layer's start and duration.
        for(int i = 0; i < timeLines.size(); i++){
            EditorTimeLine timeLine = timeLines.get(i);
            if(timeLine.getTotalLayer() == null) continue;
            if(isCut){
                float startPos =  timeLine.getBody().left - entiretyLeftLimit;
                float width = timeLine.getBody().width();
                startPos = startPos/EditorConstant.PERBITMAP_SIZE;
                width = width/EditorConstant.PERBITMAP_SIZE;
                // A body left of the limit is written as starting at 0 seconds.
                startPos = startPos < 0 ? 0 : startPos;

                // Lines made by addTimeLine(left, type) carry a null layer and are skipped above.
                timeLine.getTotalLayer().setCutDuration((long) (startPos*1000*1000),(long) (width * 1000 *1000),0,0,false);
            }
            EditorTotalLayer editorTotalLayer = timeLine.getTotalLayer();
            // Layer microseconds are converted to view pixels, and the left limit is added back so
            // the value matches body coordinates.
            float startPos = editorTotalLayer.getStartTime()*1.f / 1000 /1000 * EditorConstant.PERBITMAP_SIZE + entiretyLeftLimit;
            float duration = editorTotalLayer.getDuration()*1.f/ 1000 /1000 * EditorConstant.PERBITMAP_SIZE;
            if(startPos != (timeLine.getBody().left)){
                // Moves the whole body to the new left edge while keeping its row.
                timeLine.offsetAllTo(startPos,timeLine.getBody().top);
            }
            if(duration != timeLine.getBody().width()){
                // Grows or shrinks the body from the right so its width equals the layer duration
                // in pixels.
                timeLine.offsetRight((duration -timeLine.getBody().width()));
            }

        }
    }


    private int getTimeLineIndex(EditorTotalLayer totalLayer){
        // Matches by reference; a layer not held by any track gives -1.
        if(null == totalLayer) return -1;
        int index  = -1;
        for (int i = 0; i<timeLines.size();i++){
            if(timeLines.get(i).getTotalLayer() == totalLayer){
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 调整当前添加的新时间轴默认显示位置
     * 就是不和之前的time轴重叠
     */
    private void adjustTimeLineRectF(RectF rf){
        List<RectF> list = new ArrayList<> ();
        // Collects the bodies that overlap rf, then moves rf down one row on each overlap and
        // recurses until it overlaps nothing. With height 77 and spaceY 20, a body at top 10 goes
        // to 107, then to 204.
        if(timeLines.size()!=0) {
            for (int i = 0; i < timeLines.size(); i++) {
                if(RectF.intersects(getBodyRectF(i),rf)){
                    list.add(getBodyRectF(i));
                }
            }
        }
        if(list.size()!=0) {
            for (RectF rectF:list
            ) {
                if(RectF.intersects(rectF,rf)){
                    rf.offset(0,rf.height()+spaceY);
                    adjustTimeLineRectF(rf);
                }
            }
        }
    }

    /**
     * 调整当前添加元素默认显示位置,下移到没有其他元素的一行
     * @param rf
     */
    private void adjustTimeLineRectFInSameLine(RectF rf){
        List<RectF> list = new ArrayList<> ();
        // Only tops are compared: any body whose top equals rf.top sends rf down one row, and the
        // check repeats on the new row.
        if(timeLines.size()!=0) {
            for (int i = 0; i < timeLines.size(); i++) {
                if(getBodyRectF(i).top==rf.top){
                    list.add(getBodyRectF(i));
                }
            }
        }
        if(list.size()!=0) {
            rf.offset(0,rf.height()+spaceY);
            adjustTimeLineRectFInSameLine(rf);
        }
    }

    private boolean hasIntersects(RectF lastRectF){
        // Skips the long-pressed track itself, and reports no overlap at all when no long press is
        // active.
        for (int i = 0, size = timeLines.size(); i < size; i++) {
            if(longpressIndex != -1 && i != longpressIndex && RectF.intersects(timeLines.get(i).getBody(),lastRectF)){
                return true;
            }
        }
        return false;
    }
    /**
     * 计算显示时间轴控件的实际高度
     */
    private void calculateHeight() {
        // Total height only grows here. It becomes the lowest bottom plus spaceY (bottoms 87 and
        // 184 give 204) and is pushed to every track as its end bottom before relayout.
        if (timeLines.size() == 0) return;
        int maxBottom = 0;
        for (EditorTimeLine timeLine : timeLines) {
            if (timeLine.getBody().bottom > maxBottom) {
                maxBottom= (int) timeLine.getBody().bottom;
            }
        }
        if (maxBottom!=0 && totalHeight<maxBottom + spaceY) {
            totalHeight = maxBottom + spaceY;
            for (int i = 0; i < timeLines.size(); i++) {
                timeLines.get(i).setEndBottom(totalHeight);
            }
            timeLineView.requestLayout();
        }
    }

    /**
     * 清除所有的check状态
     */
    public void clearCheck() {
        // Unchecks every track without calling listeners; the overload below also reports each
        // unchecked track through onCancelChecked when asked to.
        for (EditorTimeLine line : timeLines) {
            if (line.isChecked()) {
                line.setChecked(false);
            }
        }
        hasOneRectFCheck = false;
        checkRectFPosition = -1;
        timeLineView.invalidate();
    }

    /**
     * 清除所有的check状态
     */
    public void clearCheck(boolean needCallBack) {
        for (EditorTimeLine line : timeLines) {
            if (line.isChecked()) {
                line.setChecked(false);
                if(needCallBack){
                    if(onTimeLineClickListener != null){
                        onTimeLineClickListener.onCancelChecked(line);
                    }
                }
            }
        }
        hasOneRectFCheck = false;
        checkRectFPosition = -1;
        timeLineView.invalidate();
    }

    public void setCheck(EditorTimeLine timeLine, boolean isCheck) {
        // Only a track held in the list is changed, and checkRectFPosition is left as it is.
        if (timeLine != null && timeLines.contains(timeLine)) {
            timeLine.setChecked(isCheck);
            timeLineView.invalidate();
        }
    }

    public void setCheckBodyByIndex(int index, boolean checked){
        // Clearing first keeps at most one track checked; updateLimit then sets its drag bounds
        // against its row neighbours.
        clearCheck();
        timeLines.get(index).setChecked(checked);
        checkRectFPosition=index;
        hasOneRectFCheck=true;
        updateLimit(index);
        timeLineView.invalidate();
    }

    public void setCheckBody(EditorTimeLine timeLine,boolean checked){
        clearCheck();
        // Matches by reference; a track not in the list leaves nothing checked after the clear.
        for(int i=0;i<timeLines.size();i++){
            if(timeLines.get(i)==timeLine){
                timeLines.get(i).setChecked(checked);
                checkRectFPosition=i;
                hasOneRectFCheck=true;
                updateLimit(checkRectFPosition);
                timeLineView.invalidate();
                break;
            }
        }
    }

    //返回当前点击的条目
    public EditorTimeLine getCheckTimeLineByPosition(){
        // Returns null instead of throwing when nothing is checked or the stored index is past the
        // end.
        if(checkRectFPosition==-1||checkRectFPosition>=timeLines.size()){
            return null;
        }else{
            return timeLines.get(checkRectFPosition);
        }
    }
    //向左角拉伸及左间距变化
    public void offsetLeft(float offset){
        // Requires a checked track. Live change notices go out only for tracks with clipping
        // enabled; offsetRight below follows the same rule.
        EditorTimeLine timeLine = timeLines.get(checkRectFPosition);
        timeLine.offsetLeft(offset);
        //可裁剪时才通知
        if(onTimeLineChangeListener != null){
            if(timeLine.isClipEnable()) {
                onTimeLineChangeListener.onChangeTimeLine(timeLines.get(checkRectFPosition));
            }
        }
    }
    //向右角拉伸及右间距变化
    public void offsetRight(float offset){
        EditorTimeLine timeLine = timeLines.get(checkRectFPosition);
        timeLine.offsetRight(offset);
        //可裁剪时才通知
        if(onTimeLineChangeListener != null){
            if(timeLine.isClipEnable()) {
                onTimeLineChangeListener.onChangeTimeLine(timeLines.get(checkRectFPosition));
            }
        }
    }
    //设置右边界并结束调整
    public void setRight(float right,float totalWidth) {
        // right is relative to the left limit, so the limit is added before the value is handed to
        // the track; changeStop then finishes the drag.
        timeLines.get(checkRectFPosition).setRight(right + (float)entiretyLeftLimit,totalWidth);
        changeStop();
    }

    public void changeStop() {
        // Ends a resize of the checked track. The pixel distances the edges moved during this drag
        // are converted to seconds and reported together with the new start and end times.
        EditorTimeLine timeLine = timeLines.get(checkRectFPosition);
        //通知裁剪无误,进行多媒体裁剪调整
        float startTimeOffset = timeLine.getLeftOnceOffset();
        float endTimeOffset = timeLine.getRightOnceOffset();
        float absOffset = 0;
        // Zero offsets stay 0. Otherwise pixels are divided by the per-second width, so 150 px at
        // 100 px per second becomes 1.5.
        if(startTimeOffset != 0){
            absOffset = (float) startTimeOffset*1.f/EditorConstant.PERBITMAP_SIZE;
        }
        if(endTimeOffset != 0){
            endTimeOffset = (float)endTimeOffset*1.f/EditorConstant.PERBITMAP_SIZE;
        }
        // The listener is notified first, then the width check runs; it trims from the left when
        // the left edge moved during this drag.
        if(onTimeLineChangeListener != null){
            onTimeLineChangeListener.onChangeStop(getCurrentTimeLine(), getTimeLineStartTime(),
                    getTimeLineEndTime(),absOffset,endTimeOffset);
        }
        //校正画中画和音频时间轴的宽度
        inspectPIPTimeLine(absOffset != 0);
        // The once offsets are reset so the next drag measures its movement from zero.
        timeLine.setLeftOnceOffset(0);
        timeLine.setRightOnceOffset(0);
    }


    //移动所有
    public boolean offsetAll(float offsetX, float offsetY) {
        // Returns false without moving when no long press is active. Otherwise it returns the
        // track's own result, and the listener hears about every move, whether allowed or not.
        if(longpressIndex == -1 || longpressIndex >= timeLines.size()) return false;
        boolean isCan = timeLines.get(longpressIndex).offsetAll(offsetX,offsetY);
        if(onTimeLineLongClickListener != null ){
            onTimeLineLongClickListener.onLongClickTimeLine(timeLines.get(longpressIndex),offsetX);
        }
        return isCan;
    }

    public void onLongClickStop(){
        if(onTimeLineLongClickListener != null){
            // Requires an active long press; getTimeLine(-1) throws.
            onTimeLineLongClickListener.onLongClickStop(getTimeLine(longpressIndex));
        }
    }

    public int getLongpressIndex() {
        return longpressIndex;
    }

    public void longpressStatus(int index){
        // Only one track is flagged as long-pressed at a time: the previous one is reset first.
        if(longpressIndex != -1 && longpressIndex < timeLines.size()){
            timeLines.get(longpressIndex).setLongPress(false);
        }
        longpressIndex = index;
        // The body is copied field by field so later moves of the track do not change the saved
        // position.
        RectF rectF = timeLines.get(index).getBody();
        lastRectF.left = rectF.left;
        lastRectF.top = rectF.top;
        lastRectF.right = rectF.right;
        lastRectF.bottom = rectF.bottom;
        timeLines.get(index).setLongPress(true);
        // The left limit is reset to the whole timeline's limit so the dragged track can move past
        // its former row neighbours.
        timeLines.get(index).setLeftLimit(entiretyLeftLimit);
    }


    public void cleanLongPress(){
        // Nothing happens when no long press is active.
        if(longpressIndex != -1 && longpressIndex < timeLines.size()){
            timeLines.get(longpressIndex).setLongPress(false);
        }else{
            return;
        }

        if(!lastRectF.isEmpty()){
            // A drop overlapping another body sends the track back to the saved position.
            // Otherwise the listener receives the new start in seconds (clamped at 0) and the
            // distance moved in pixels, and the height is recomputed in case the track landed on a
            // lower row.
            if(hasIntersects(timeLines.get(longpressIndex).getBody())){
                //恢复位置
                timeLines.get(longpressIndex).offsetAllTo(lastRectF.left,lastRectF.top);
            }else{
                if(onTimeLineLongClickListener!=null){
                    float offsetWidth = timeLines.get(longpressIndex).getBody().left - lastRectF.left;
                    //offsetWidth 为移动的距离,absOffsetStartTime 为新的开始时间
                    float absOffsetStartTime = timeLines.get(longpressIndex).getBody().left - entiretyLeftLimit;
                    absOffsetStartTime = absOffsetStartTime <= 0 ? 0 : absOffsetStartTime *1.f / EditorConstant.PERBITMAP_SIZE;

                    onTimeLineLongClickListener.onSuccessChange(timeLines.get(longpressIndex),absOffsetStartTime,offsetWidth);
                }
                calculateHeight();
            }
        }
        // Clearing the snapshot and the index ends the long press, so a second call returns early.
        lastRectF.setEmpty();
        longpressIndex = -1;
    }

    /**
     * 更新控件边界
     */

    public void updateLimit(int index){
        // Neighbours are tracks whose top equals this track's top and whose left differs; when
        // there are none, the left limit falls back to the whole timeline's limit.
        RectF rectF1 = timeLines.get(index).getBody();
        EditorTimeLine timeLine1 = timeLines.get(index);
        if(sameRowTimeLines.size()!=0) sameRowTimeLines.clear();
        for (EditorTimeLine line : timeLines) {
            if (rectF1.top == line.getBody().top&&rectF1.left != line.getBody().left) {
                sameRowTimeLines.add(line);
            }
        }
        if(sameRowTimeLines.size() == 0){
            timeLine1.setLeftLimit(entiretyLeftLimit);
            return;
        }
        EditorTimeLine left = null;
        EditorTimeLine right = null;
        //更新左右边界
        for (int i = 0; i < sameRowTimeLines.size(); i++){
            RectF rectF2 = sameRowTimeLines.get(i).getBody();
            // A track ending at or before this left edge raises the left limit to its right edge,
            // unless the limit already lies past that edge, so the last match wins. A track
            // starting at or after the right edge lowers the right limit the same way.
            if(rectF2.right <=rectF1.left && timeLine1.getLeftLimit() <= rectF2.right){
                timeLine1.setLeftLimit((int)rectF2.right);
                left = sameRowTimeLines.get(i);
            }
            if(rectF2.left  >= rectF1.right && timeLine1.getRightLimit() >= rectF2.left){
                timeLine1.setRightLimit((int)rectF2.left );
                right = sameRowTimeLines.get(i);
            }
        }
        // The matched neighbours get their opposite limits set to this track's edges, so each side
        // stops at the shared gap.
        if(left != null){
            left.setRightLimit((int) rectF1.left);
        }else{
            timeLine1.setLeftLimit(entiretyLeftLimit);
        }
        if(right != null){
            right.setLeftLimit((int) rectF1.right);
        }
    }



    public void addKeyFrame(int index,float currentOffset){
        // Key frame calls ignore -1 and indexes past the end, then redraw.
        if(index == -1 || index >= timeLines.size()) return;
        timeLines.get(index).addKeyFrame(currentOffset);
        timeLineView.invalidate();
    }

    public void setInKeyFrameStatus(int index, int currentKeyFrameIndex){
        if(index == -1 || index >= timeLines.size()) return;
        timeLines.get(index).showKeyFrameInStatus(currentKeyFrameIndex);
        timeLineView.invalidate();
    }

    public void deleteKeyFrame(int index) {
        if(index == -1 || index >= timeLines.size()) return;
        timeLines.get(index).deleteKeyFrame();
        timeLineView.invalidate();
    }

    public void deleteVideoAllKeyFrame(int index){
        if(index == -1 || index >= timeLines.size()) return;
        timeLines.get(index).deleteAllKeyFrame();
        timeLineView.invalidate();
    }

    public void deleteAllKeyFrame() {
        for(int i = 0; i < timeLines.size();i++){
            timeLines.get(i).deleteAllKeyFrame();
        }
        timeLineView.invalidate();
    }

    Bitmap keyFrameIn;
    Bitmap keyFrameOut;

    //画入点出点
    public void drawKeyFrame(Canvas canvas, Paint paint){
        // save and restore keep canvas state changes made during icon drawing from leaking out of
        // this method.
        canvas.save();
        if(timeLines.size() != 0){
            // Icons are decoded once and scaled to the first track's body height; a 40 px icon
            // against a 77 px body is scaled by 1.925. They keep that size on later draws.
            if(keyFrameIn == null || keyFrameOut == null){
                float height = timeLines.get(0).getBody().height();
                keyFrameOut =  BitmapFactory.decodeResource(timeLineView.getContext().getResources(), R.drawable.editor_ic_out_key_frame);
                keyFrameIn =  BitmapFactory.decodeResource(timeLineView.getContext().getResources(), R.drawable.editor_ic_in_key_frame);
                keyFrameIn = scaleBitmap(keyFrameIn,height/keyFrameIn.getHeight());
                keyFrameOut = scaleBitmap(keyFrameOut,height/keyFrameOut.getHeight());
            }
            for (int i = 0; i < timeLines.size(); i++){
                EditorTimeLine timeLine = timeLines.get(i);
                timeLine.drawKeyFramesIcon(canvas,paint,timeLine.getBody().centerY(),keyFrameIn,keyFrameOut);
            }
        }
        canvas.restore();
    }

    public int getSpaceX() {
        return spaceX;
    }

    //按比例缩放图片
    private Bitmap scaleBitmap(Bitmap bitmap,float scale){
        if(bitmap == null) return null;
        // A scale of exactly 1 returns the input itself; any other scale builds a new bitmap from
        // the whole source through the matrix.
        if(scale == 1.0f) return bitmap;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.preScale(scale,scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, false);
    }
    //=============================项目业务处理回调监听======================

    private OnTimeLineClickListener onTimeLineClickListener;
    public void setOnTimeLineClickListener(OnTimeLineClickListener listener){
        onTimeLineClickListener = listener;
    }

    public void onClickTimeLine(int index){
        // Listener calls resolve the index through getTimeLine, so the index must be valid.
        if(onTimeLineClickListener != null){
            onTimeLineClickListener.onClickTimeLine(getTimeLine(index));
        }
    }

    public void onCancelChecked(int index){
        if(onTimeLineClickListener != null){
            onTimeLineClickListener.onCancelChecked(getTimeLine(index));
        }
    }

    public void onCancelChecked(EditorTimeLine timeLine){
        if(onTimeLineClickListener != null){
            onTimeLineClickListener.onCancelChecked(timeLine);
        }
    }


    /**
     * Click callbacks: a track was tapped, or a checked track lost its selection.
     */
    public interface OnTimeLineClickListener{
         void onClickTimeLine(EditorTimeLine timeLine);
         void onCancelChecked(EditorTimeLine timeLine);
    }

    private OnTimeLineChangeListener onTimeLineChangeListener;

    //左右裁剪处理逻辑
    public interface OnTimeLineChangeListener{
        //时间轴正在调整
        void onChangeTimeLine(EditorTimeLine timeLine);
        //时间轴调整结束
        void onChangeStop(EditorTimeLine timeLine, float startTime, float endTime, float absOffsetParrentLeftDistance, float endDurationOffset);
        /**
         * Receives a track removed by setEntiretyLeftLimit, together with its former index.
         */
        void onDelete(EditorTimeLine timeLine,int index);
    }

    public void setOnTimeLineChangeListener(OnTimeLineChangeListener listener){
        onTimeLineChangeListener = listener;
    }

    //长按处理逻辑
    private OnTimeLineLongClickListener onTimeLineLongClickListener;
    /**
     * Long-press callbacks: each move with its x offset, a successful drop or left-edge trim with
     * the new start seconds and pixel offset, and the end of the gesture.
     */
    public interface OnTimeLineLongClickListener{
        void onLongClickTimeLine(EditorTimeLine timeLine, float offsetWidth);
        void onSuccessChange(EditorTimeLine timeLine, float absOffsetStartTime, float offsetWidth);
        void onLongClickStop(EditorTimeLine timeLine);
    }
    public void setOnTimeLineLongClickListener(OnTimeLineLongClickListener listener){
        onTimeLineLongClickListener = listener;
    }




}

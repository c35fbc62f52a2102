package com.bridatix.editvideo.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.alibaba.fastjson.JSON;
import com.bridatix.common.bean.EditorLayerAttribute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class EditorDraftBoxTest {

    @Test
    public void draftSurvivesSaveAndLoad() {
        EditorDraftBoxConcatItem clip = new EditorDraftBoxConcatItem();
        clip.setPath("/sdcard/a.mp4");
        clip.setOpacityPercent(0.5f);
        clip.setCenterPosition(new PointF(100, 200));
        clip.setCutEndTimeUs(2500000);
        clip.getAnimationIn().setPathIndex(3);
        EditorLayerAttribute.Animation group = new EditorLayerAttribute.Animation();
        group.pathIndex = 2;
        group.startTimeOfUs = 1000000;
        clip.setAnimationGroups(Collections.singletonList(group));
        EditorRecordKeyFrameOperation keyFrame = new EditorRecordKeyFrameOperation();
        keyFrame.setAtTimeUs(500000);
        keyFrame.setX(0.25f);
        clip.setKeyFrameOperations(Collections.singletonList(keyFrame));
        EditorDraftBoxOverLayItem text = new EditorDraftBoxOverLayItem();
        text.setElementType("text");
        text.setTextContent("你好");
        EditorDraftBox box = new EditorDraftBox();
        box.setWidth(720);
        box.getConcatItems().add(clip);
        box.getOverLayItems().add(text);

        EditorDraftBox loaded = JSON.parseObject(JSON.toJSONString(box), EditorDraftBox.class);

        assertEquals(720, loaded.getWidth());
        EditorDraftBoxConcatItem c = loaded.getConcatItems().get(0);
        assertEquals("/sdcard/a.mp4", c.getPath());
        assertEquals(0.5f, c.getOpacityPercent(), 0);
        assertEquals(200f, c.getCenterPosition().y, 0);
        assertEquals(2500000, c.getCutEndTimeUs());
        assertEquals(3, c.getAnimationIn().getPathIndex());
        assertEquals(1000000, c.getAnimationGroups().get(0).getStartTimeOfUs());
        assertEquals(0.25f, c.getKeyFrameOperations().get(0).x, 0);
        assertEquals(500000, c.getKeyFrameOperations().get(0).atTimeUs);
        assertEquals(1, loaded.getOverLayItems().size());
        assertEquals("你好", loaded.getOverLayItems().get(0).getTextContent());
    }

    @Test
    public void missingValuesLoadAsNeutralDefaults() {
        // the keys fastjson writes: the accessors' names
        EditorDraftBox loaded = JSON.parseObject("{\"concatItems\":[{\"path\":\"/a.mp4\"}],"
                + "\"overLayItems\":[{\"elementType\":\"audio\"}]}", EditorDraftBox.class);
        EditorDraftBoxConcatItem c = loaded.getConcatItems().get(0);
        assertEquals(0, c.getAnimationIn().getPathIndex());
        assertTrue(c.getAnimationGroups().isEmpty());
        assertEquals(0f, c.getCenterPosition().x, 0);
        assertEquals(1f, c.getBrightnessPercent2X(), 0);
        assertEquals(1f, c.getOpacityPercent(), 0);
        assertEquals(1f, c.getVolume(), 0);
        assertEquals("", loaded.getOverLayItems().get(0).getPath());
    }
}

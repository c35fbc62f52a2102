/*
 * Holds one editing draft for JSON serialization with fastjson: the output width and height, then
 * a list of per-clip settings and a list of overlay elements. The ordinal values put the keys in
 * that order. The accessor names and the JSON keys differ from the Java field names. Both lists
 * start empty, and each setter stores the caller's list as given.
 */
package com.bridatix.editvideo.manager;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class EditorDraftBox
{


    @JSONField(name = "width", ordinal = 1)
    int width;
    @JSONField(name = "height", ordinal = 2)
    int height;
    @JSONField(name = "layerOperations",ordinal = 3)
    List<EditorDraftBoxConcatItem> layerOperations=new ArrayList<>();
    @JSONField(name = "overlayLayers",ordinal = 4)
    List<EditorDraftBoxOverLayItem> elementLayers=new ArrayList<>();

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public List<EditorDraftBoxConcatItem> getConcatItems() {
        return layerOperations;
    }

    public void setConcatItems(List<EditorDraftBoxConcatItem> layerOperations) {
        this.layerOperations = layerOperations;
    }

    public List<EditorDraftBoxOverLayItem> getOverLayItems() {
        return elementLayers;
    }

    public void setOverLayItems(List<EditorDraftBoxOverLayItem> elementLayers) {
        this.elementLayers = elementLayers;
    }



    /**
     * Prints only the two lists, so width and height never appear in this text.
     */
    @Override
    public String toString() {
        return "RecordPlayerOperation{\n" +
                ", layerOperations=" + layerOperations +
                "\n, elementLayers=" + elementLayers +
                "\n}";
    }
}

package com.bridatix.common.bean;

/**
 * description： 下载实体封装
 */

public class EditorDownLoadFileDirectory {
    /**
     * Both fields stay null until assigned.
     */
    public String fileName;//文件名
    public String fileDir; //文件本地地址
}

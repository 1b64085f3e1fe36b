/*
 * Input to VideoDownloadManager.addModel, where type picks the loader and object is serialized to
 * JSON.
 */
package com.belveren.student.model;

import java.io.Serializable;

public class DownloadModel implements Serializable {
    public String taskId;
    public String title;
    public Object object;
    public String user;
    public int type;
}

/*
 * Serializable record describing one iframe operation, with all fields as strings.
 */
package com.dralania.liveback.ui.model;

import java.io.Serializable;

/**
 * iframe操作
 */
public class PBIFrameOperationModel implements Serializable {

    public String type;
    public String operation;
    public String iframeUrl;
    public String data;
    public String from;
}

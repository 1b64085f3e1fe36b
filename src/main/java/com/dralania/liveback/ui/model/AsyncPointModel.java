/*
 * Plain holder for one asynchronous point, with all fields kept as strings.
 */
package com.dralania.liveback.ui.model;

/**
 * 异步点
 */

public class AsyncPointModel {
    public String title;
    public String titleType;
    public String second;
    public String type;
}

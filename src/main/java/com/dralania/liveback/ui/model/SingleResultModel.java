/*
 * Generic response envelope with a status code, a message and typed data.
 */
package com.dralania.liveback.ui.model;

public class SingleResultModel<T> {
    public int code;
    public String message;
    public T data;
}

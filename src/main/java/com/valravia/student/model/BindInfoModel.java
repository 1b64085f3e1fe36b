/*
 * One flag per social platform, true when that account is bound.
 */
package com.valravia.student.model;

/**
 * Which social accounts are bound to the user (/account/socialite/binded).
 */
public class BindInfoModel {
    public boolean wechat;
    public boolean qq;
    public boolean sina;
}

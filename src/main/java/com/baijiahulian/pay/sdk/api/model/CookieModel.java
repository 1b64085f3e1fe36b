/*
 * Plain holder for a cookie's name, value, domain and path, with no base class.
 */
package com.baijiahulian.pay.sdk.api.model;

public class CookieModel {
    public String name;
    public String value;
    public String domain;
    public String path;
}

/*
 * Holds this app's custom permission name as a string constant.
 */
package com.valravia.zhikaotong;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.valravia.zhikaotong.permission.MIPUSH_RECEIVE";
  }
}

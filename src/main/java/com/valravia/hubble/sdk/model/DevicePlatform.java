/*
 * Has one constant, AndroidPhone, the only non-null value AppInfo.devicePlatform can take.
 */
package com.valravia.hubble.sdk.model;

public enum DevicePlatform {
    AndroidPhone
}

/*
 * Returns the last cached location of one enabled provider without requesting a fresh fix, so the
 * result may be stale or null.
 */
package com.baijiahulian.pay.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;

import java.util.List;

/**
 * GPS粗精度获取工具
 */
public class PayGPSUtil {

    /**
     * 获取粗精度的经纬度
     *
     * @param activity holder
     * @return 最后一个精度定位点
     */
    public static Location getCoarseLocation(Activity activity) {
        LocationManager mLocationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = mLocationManager.getProviders(true);
        String locationProvider;
        // Prefers passive, then network, then GPS. With none of them enabled it returns null
        // before checking any permission.
        if (providers.contains(LocationManager.PASSIVE_PROVIDER)) {
            locationProvider = LocationManager.PASSIVE_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            locationProvider = LocationManager.GPS_PROVIDER;
        } else {
            return null;
        }

        // Either fine or coarse permission is enough. Lacking both returns null instead of letting
        // getLastKnownLocation throw a SecurityException.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        // Can still be null when the chosen provider has no cached fix.
        return mLocationManager.getLastKnownLocation(locationProvider);
    }

}

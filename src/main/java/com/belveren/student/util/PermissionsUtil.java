/*
 * The fragment overloads forward to the activity ones: a detached fragment counts as not granted,
 * and no request is made for it. request subscribes to AppPermissions' Boolean result and turns a
 * refusal into onRefuse, working out whether any refused permission can no longer be asked for.
 */
package com.belveren.student.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.baijiahulian.common.permission.AppPermissions;

import io.reactivex.functions.Consumer;

/**
 * Runtime permissions with a callback: asks through AppPermissions and reports allowed, or refused
 * with whether the system will no longer ask.
 */
public class PermissionsUtil {

    public interface OnRequestPermissionListener {
        void onAllow();

        void onRefuse(boolean isNeverAsk);
    }

    public static boolean checkPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkPermission(Fragment fragment, String permission) {
        return fragment.getActivity() != null && checkPermission(fragment.getActivity(), permission);
    }

    public static void request(Fragment fragment, OnRequestPermissionListener listener, String... permissions) {
        // A detached fragment gets no request, and the listener is never called.
        if (fragment.getActivity() != null) {
            request(fragment.getActivity(), listener, permissions);
        }
    }

    public static void request(final Activity activity, final OnRequestPermissionListener listener, final String... permissions) {
        AppPermissions.newPermissions(activity).request(permissions).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) {
                if (granted) {
                    listener.onAllow();
                    return;
                }
                boolean neverAsk = false;
                for (String permission : permissions) {
                    // A permission that is still missing while the system would show no rationale
                    // counts as never-ask, and one such permission among several is enough.
                    if (!checkPermission(activity, permission)
                            && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        neverAsk = true;
                    }
                }
                // Example: asking for two permissions, where one is granted and one is blocked,
                // gives onRefuse(true).
                listener.onRefuse(neverAsk);
            }
        });
    }
}

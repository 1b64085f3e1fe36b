/*
 * Wraps Android runtime permission requests in RxJava Observables. request first checks every
 * permission and answers at once when all are granted; otherwise it finds or adds a fragment
 * without a view on the activity, registers a PublishSubject under a fresh request code and asks
 * the platform. The fragment's result callback then emits to and completes the matching subject.
 */
package com.baijiahulian.common.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Runtime permissions as Observables: request emits true when every permission is granted. Those
 * not yet granted are asked for through a fragment without a view added to the activity.
 */
public class AppPermissions {
    private static final String TAG = "AppPermissions";
    private final Activity activity;

    private AppPermissions(Activity activity) {
        this.activity = activity;
    }

    public static AppPermissions newPermissions(Activity activity) {
        return new AppPermissions(activity);
    }

    public boolean isGranted(String permission) {
        // Before API 23 permissions are granted at install time, so every one counts as granted.
        return Build.VERSION.SDK_INT < 23
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Boolean> request(String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            // One denied permission sends the whole request to the platform; an empty argument
            // list counts as granted.
            granted &= isGranted(permission);
        }
        if (granted) {
            return Observable.just(true);
        }
        FragmentManager manager = activity.getFragmentManager();
        PermissionFragment fragment = (PermissionFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            // Running the pending add at once attaches the fragment now, so requestPermissions can
            // be called on it within this same call.
            manager.executePendingTransactions();
        }
        PublishSubject<Boolean> result = PublishSubject.create();
        // The subject is stored before the request so the result callback can find it, and the
        // code is then advanced so each request gets its own.
        fragment.results.put(fragment.nextCode, result);
        fragment.requestPermissions(permissions, fragment.nextCode++);
        return result;
    }

    public static class PermissionFragment extends Fragment {
        final java.util.Map<Integer, PublishSubject<Boolean>> results = new java.util.HashMap<>();
        int nextCode = 1;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            PublishSubject<Boolean> result = results.remove(requestCode);
            if (result == null) {
                return;
            }
            // An empty result array, as when the request is interrupted, counts as denied rather
            // than granted.
            boolean granted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                granted &= grantResult == PackageManager.PERMISSION_GRANTED;
            }
            result.onNext(granted);
            result.onComplete();
        }
    }
}

/*
 * Shows dialog fragments on this activity: each one is added to the support fragment manager
 * without a container view, tagged with its class's simple name.
 */
package com.dralania.liveback.ui.activity;

import android.support.v4.app.FragmentActivity;

import com.dralania.liveback.ui.fragment.BaseDialogFragment;

/**
 * Base of the replay screen: shows its dialogs.
 */
public class LiveBackBaseActivity extends FragmentActivity {

    public void showDialogFragment(BaseDialogFragment fragment) {
        // A null fragment, or one that is already added, is skipped, so a second call with the
        // same instance does nothing.
        if (fragment == null || fragment.isAdded()) {
            return;
        }
        // commitAllowingStateLoss lets the add go through even after the activity state was saved,
        // where a plain commit would throw; an add made then may be lost on restore.
        getSupportFragmentManager().beginTransaction()
                .add(fragment, fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }
}

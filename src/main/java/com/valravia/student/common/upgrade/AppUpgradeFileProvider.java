/*
 * Declares a FileProvider subclass that relies entirely on inherited behaviour.
 */
package com.valravia.student.common.upgrade;

import android.support.v4.content.FileProvider;

public class AppUpgradeFileProvider extends FileProvider {

    // default implementation of `FileProvider` will be used

}

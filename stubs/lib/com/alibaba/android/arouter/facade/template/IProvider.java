// Stand-in for ARouter (com.alibaba.android.arouter), whose init scans the APK's dex files and so
// can't run here: a service that ARouter.navigation(Class) hands out.
package com.alibaba.android.arouter.facade.template;

/**
 * ARouter's IProvider also declares init(Context); this stub declares no method.
 */
public interface IProvider {
}

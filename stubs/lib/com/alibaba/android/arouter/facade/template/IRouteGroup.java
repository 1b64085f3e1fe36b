// Stand-in for ARouter (com.alibaba.android.arouter), whose init scans the APK's dex files and so
// can't run here: a generated route group, which puts the activity of each of its paths into the
// router's table.
package com.alibaba.android.arouter.facade.template;

import java.util.Map;

public interface IRouteGroup {
    /**
     * ARouter maps paths to RouteMeta here, not to classes.
     */
    void loadInto(Map<String, Class<?>> atlas);
}

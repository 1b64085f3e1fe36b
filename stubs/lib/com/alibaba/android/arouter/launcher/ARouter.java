// Stand-in for ARouter (com.alibaba.android.arouter), whose init scans the APK's dex files and so
// can't run here. inject() runs the generated <Target>$$ARouter$$Autowired class of the target
// (by reflection, as ARouter does); navigation(Class) hands out the provider of a service, of
// which this program has none (no generated provider table is in the tree), so it answers null.
package com.alibaba.android.arouter.launcher;

import android.app.Application;

import com.alibaba.android.arouter.facade.template.ISyringe;

public final class ARouter {

    private static final ARouter INSTANCE = new ARouter();

    private ARouter() {
    }

    /** Nothing to load: the route and provider tables that ARouter would read aren't in this program. */
    public static void init(Application application) {
    }

    public static ARouter getInstance() {
        return INSTANCE;
    }

    /** Fills the target's @Autowired fields; a class with none has no generated class. */
    public void inject(Object target) {
        Class<?> syringe;
        try {
            syringe = Class.forName(target.getClass().getName() + "$$ARouter$$Autowired");
        } catch (ClassNotFoundException e) {
            return;
        }
        try {
            ((ISyringe) syringe.newInstance()).inject(target);
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("Can't run " + syringe.getName(), e);
        }
    }

    public <T> T navigation(Class<? extends T> service) {
        return null;
    }
}

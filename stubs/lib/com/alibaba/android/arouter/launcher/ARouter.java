// Stand-in for ARouter (com.alibaba.android.arouter), whose init scans the APK's dex files and so
// can't run here. inject() runs the generated <Target>$$ARouter$$Autowired class of the target
// (by reflection, as ARouter does); build(path).navigation() starts the activity that the
// generated route group of the path's first segment (ARouter$$Group$$<group>) names;
// navigation(Class) hands out the provider of a service, of which this program has none (no
// generated provider table is in the tree), so it answers null.
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.ISyringe;

import java.util.HashMap;
import java.util.Map;

public final class ARouter {

    private static final ARouter INSTANCE = new ARouter();
    private static final String ROUTE_GROUP = "com.alibaba.android.arouter.routes.ARouter$$Group$$";

    private static Application application;
    private final Map<String, Class<?>> routes = new HashMap<>();

    private ARouter() {
    }

    /** Keeps the application to start routes from; route groups are loaded when first used. */
    public static void init(Application application) {
        ARouter.application = application;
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
            // A syringe that can't be built throws in this stub. ARouter's autowired service
            // catches such failures and skips that class afterwards.
            throw new IllegalStateException("Can't run " + syringe.getName(), e);
        }
    }

    public <T> T navigation(Class<? extends T> service) {
        return null;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /** Starts the route's activity with the postcard's extras; a path with no route is logged. */
    public Object navigation(Context context, Postcard postcard) {
        Context from = context != null ? context : application;
        Class<?> target = findRoute(postcard.getPath());
        if (target == null || from == null) {
            // A route that is not found is only logged in this stub. ARouter also shows a toast in
            // debug mode and hands the loss to the navigation callback or a degrade service.
            Log.w("ARouter", "There's no route matched: " + postcard.getPath());
            return null;
        }
        Intent intent = new Intent(from, target);
        intent.putExtras(postcard.getExtras());
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
        return null;
    }

    private synchronized Class<?> findRoute(String path) {
        if (!routes.containsKey(path) && path != null && path.startsWith("/") && path.indexOf('/', 1) > 1) {
            String group = path.substring(1, path.indexOf('/', 1));
            try {
                ((IRouteGroup) Class.forName(ROUTE_GROUP + group).newInstance()).loadInto(routes);
            } catch (ClassNotFoundException e) {
                return null;
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("Can't load the route group " + group, e);
            }
        }
        return routes.get(path);
    }
}

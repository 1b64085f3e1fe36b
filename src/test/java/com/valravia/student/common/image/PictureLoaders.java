/*
 * Clears three image loaders' process-wide state between tests: UIL only when it was initialised,
 * Glide by its teardown, and Picasso by emptying its static singleton through reflection.
 */
package com.valravia.student.common.image;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

/**
 * Test helper: forgets the picture loaders that a test's app set up (UIL, Glide, Picasso), as a
 * new process would, so that the next test's app sets them up afresh with its own context.
 */
public final class PictureLoaders {

    public static void reset() throws Exception {
        // UIL's destroy throws where it was never set up (the player's tests set up none)
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
        Glide.tearDown();
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        Picasso old = (Picasso) picasso.get(null);
        // The field is emptied before the old instance is shut down; a null value means no Picasso
        // was built in this process.
        picasso.set(null, null);
        if (old != null) old.shutdown();
    }
}

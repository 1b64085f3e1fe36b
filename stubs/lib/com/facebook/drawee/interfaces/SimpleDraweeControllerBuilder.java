// Stand-in for Fresco (com.facebook, the older API this code uses), whose image pipeline is native:
// builds the DraweeController of an image URI.
package com.facebook.drawee.interfaces;

import android.net.Uri;

public interface SimpleDraweeControllerBuilder {
    SimpleDraweeControllerBuilder setUri(Uri uri);

    SimpleDraweeControllerBuilder setCallerContext(Object callerContext);

    SimpleDraweeControllerBuilder setOldController(DraweeController oldController);

    DraweeController build();
}

// Stand-in for Fresco (com.facebook, the older API this code uses), whose image pipeline is native:
// byte sizes.
package com.facebook.common.util;

public class ByteConstants {
    public static final int KB = 1024;
    public static final int MB = 1024 * KB;
}

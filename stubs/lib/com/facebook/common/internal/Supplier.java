// Stand-in for Fresco (com.facebook, the older API this code uses), whose image pipeline is native:
// supplies a value when asked.
package com.facebook.common.internal;

public interface Supplier<T> {
    T get();
}

/*
 * Throws a NullPointerException with no message for null and otherwise returns the same reference,
 * so it can wrap an argument inline.
 */
package com.dralania.liveback.ui.util;

public class LiveBackPrecondition {

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}

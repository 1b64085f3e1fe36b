/*
 * Any exception thrown by onClick is caught by BaseClickListener and posted to CrashReport.
 */
package com.belveren.student.interfaces;

import android.view.View;

/**
 * A click handler that may fail; it returns the Logger-Id of the request it started, or null, so
 * that BaseClickListener can report the click with it.
 */
public interface OnClickListener {
    String onClick(View view) throws Exception;
}

/*
 * Callbacks for the title bar's back and finish actions; only the back callback reports whether it
 * was handled.
 */
package com.baijiahulian.pay.sdk.listener;

public interface ITitleBarClickListener {
    /**
     * @return true if the step consumed the back press
     */
    boolean onBackButtonClick();

    void onFinishClick();
}

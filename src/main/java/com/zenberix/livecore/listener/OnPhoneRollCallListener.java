/*
 * Callbacks for a roll call: the receiver is handed a RollCall to answer with, or is told the time
 * ran out.
 */
package com.zenberix.livecore.listener;

/**
 * Told when the teacher calls the roll: answer with RollCall.call within duration seconds, or
 * onRollCallTimeOut comes.
 */
public interface OnPhoneRollCallListener {
    void onRollCall(int duration, RollCall rollCall);

    void onRollCallTimeOut();

    interface RollCall {
        void call();
    }
}

/*
 * Keeps one process-wide map of NewRegisterCounter timers by key, so a verification-code countdown
 * can outlive the screen that started it. getTimer creates the timer on first use. Later calls
 * with the same key rebind it to the new button and listener.
 */
package com.valravia.student.ui.utils;

import android.widget.Button;

import com.valravia.student.ui.activities.logon.NewRegisterCounter;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录的CountDownTimer的状态
 */
public class CountDownTimerUtil {

    private static CountDownTimerUtil mInstance = null;

    private Map<String, NewRegisterCounter> mTimerMap = new HashMap<String, NewRegisterCounter>();


    /**
     * 获得 CountDownTimerUtil 对象实例
     *
     * @return
     */
    public static CountDownTimerUtil getInstance() {
        // Lazy creation with a second null check inside the lock, so concurrent first calls share
        // one instance.
        if (mInstance == null) {
            synchronized (CountDownTimerUtil.class) {
                if (mInstance == null) {
                    CountDownTimerUtil timerUtil = new CountDownTimerUtil();
                    mInstance = timerUtil;
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取CountDownTimer
     *
     * @param key
     *            需要保存的CountDownTimer的键
     * @param millisInFuture
     *            总的时长（millis秒为单位）
     * @param countDownInterval
     *            每次间隔的时间（millis秒为单位）
     * @param button
     *            显示验证码的button
     * @param listener
     *            改变button的背景的Listener
     * @return
     */
    public NewRegisterCounter getTimer(String key,long millisInFuture,
                                       long countDownInterval,
                                       Button button,
                                       NewRegisterCounter.OnButtonColorListener listener){
        if(mTimerMap==null){
            mTimerMap = new HashMap<String, NewRegisterCounter>();
        }
        // A cached timer keeps its original duration and interval. For example, a first call with
        // 60000 ms and a later call with 30000 ms still return the 60000 ms timer. Only the button
        // and listener are replaced.
        NewRegisterCounter  timer = mTimerMap.get(key);
        if(timer==null){
            timer = new NewRegisterCounter(millisInFuture, countDownInterval, button,listener);
            mTimerMap.put(key,timer);
        }else{
            timer.setButton(button);
            timer.setOnButtonColorListener(listener);
        }
        return timer;
    }
}

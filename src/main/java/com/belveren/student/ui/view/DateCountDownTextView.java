/*
 * Shows the time left until a target moment as minutes and seconds inside a formatted string
 * resource, updating once a second. A target, given as epoch milliseconds or as a string parsed
 * with the current pattern, sets a whole-second remaining count. A Runnable on a Handler then
 * decrements that count, redraws it and reposts itself until the count reaches zero. Every method
 * that sets text first removes any pending tick, so only one countdown runs at a time.
 */
package com.belveren.student.ui.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valravia.zhikaotong.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateCountDownTextView extends TextView {

    private String format = "yyyy-MM-dd HH:mm:ss";
    //剩余秒数
    private long surplus;
    private boolean stop;
    /**
     * Created with the looper of the thread that constructs the view, so the ticks run on that
     * thread.
     */
    private Handler handler = new Handler();
    private Runnable countDownRunnable = new Runnable() {

        @Override
        public void run() {
            // The count drops before redrawing, so the first tick shows one second less than
            // setTargetDate did. At zero the text becomes 00:00 and no further tick is posted.
            surplus--;
            viewDate();
            if (surplus > 0) {
                handler.postDelayed(this, 1000L);
            }
        }
    };

    public DateCountDownTextView(Context context) {
        super(context);
    }

    public DateCountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public DateCountDownTextView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);

    }

    public void setDateText(CharSequence text) {
        handler.removeCallbacks(countDownRunnable);
        setText(text);
    }

    public void setDateText(int resid) {
        handler.removeCallbacks(countDownRunnable);
        setText(resid);

    }

    /**
     * Null or empty patterns are ignored and the old one is kept. The pattern only affects string
     * targets set afterwards.
     */
    public void setFormat(String format) {
        if (!TextUtils.isEmpty(format)) {
            this.format = format;
        }
    }

    /**
     * @param targetTime 目标时间
     */
    public void setTargetDate(long targetTime) {
        handler.removeCallbacks(countDownRunnable);
        long now = System.currentTimeMillis();
        // Integer division truncates, so 1999 ms left gives 1 second. A target in the past gives
        // zero or less, which shows 00:00 and schedules no tick.
        surplus = (targetTime - now) / 1000;
        viewDate();
        if (surplus > 0) {
            handler.postDelayed(countDownRunnable, 1000L);
        }
    }

    public void setTargetDate(String targetTime) {
        if (targetTime == null) {
            // A null target becomes epoch 0, which is in the past, so the view shows 00:00.
            setTargetDate(0);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            try {
                long date = sdf.parse(targetTime).getTime();
                setTargetDate(date);
            } catch (ParseException e) {
                // On a parse failure the error goes to the crash reporter, and the text and any
                // running countdown stay as they were.
                CrashReport.postCatchedException(e);
            }
        }
    }

    private void viewDate() {
        StringBuilder sb = new StringBuilder();
        if (surplus > 0) {
            // 分
            int minute = (int) (surplus / 60);
            // 秒
            int second = (int) (surplus % 60);

            // Minutes are not capped at 59 and there is no hours field, so 3725 seconds becomes 62
            // minutes 5 seconds and shows as 62:05.
            if (minute < 10) {
                sb.append("0").append(minute).append(":");
            } else {
                sb.append(minute).append(":");
            }
            if (second < 10) {
                sb.append("0").append(second);
            } else {
                sb.append(second);
            }
        } else {
            sb.append("00:00");
        }

        String text = getContext().getResources().getString(R.string.order_surplus_pay_time, sb.toString());
        setText(text);
    }

}

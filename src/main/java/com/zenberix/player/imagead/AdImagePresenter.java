/*
 * Drives a front (slot 1) or tail (slot 2) image ad for one VideoItem. setAdHeadOrTail reads the
 * first entry of ad.start or ad.end to set the countdown length, skip delay and skip flag.
 * startTimer then ticks once a second and pushes each remaining count to the view. The AtomicLong
 * counter is shared between the Rx thread that decrements it and the main thread that reads it.
 * setAdHeadOrTail must run before startTimer; otherwise the slot stays 0 and no countdown starts.
 * pauseTimer stops ticking but keeps the count, while destroyTimer also clears the count and
 * resets the view.
 */
package com.zenberix.player.imagead;

import android.content.Context;
import android.text.TextUtils;

import com.zenberix.player.bean.VideoItem;
import com.zenberix.player.playerview.stat.ActionStatistics;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class AdImagePresenter implements AdImageContract.AdImagePresenter {


    /**
     * Built from the constructor's Context and used only by haboReport to send ad events.
     */
    private ActionStatistics actionStatistics;
    private AdImageContract.AdImageView view;
    private VideoItem videoItem;
    private int adHeadOrTail;
    /**
     * Countdown length in one-second ticks, capped at MAX_TICK_TIME by setAdHeadOrTail; together
     * with jumTime it fixes the tick on which the skip text appears.
     */
    private long totalTime;
    /**
     * 计时器
     */
    private AtomicLong tickTime;
    /**
     * 跳转时间
     */
    private long jumTime;

    //前广告或者后广告可以调过
    private boolean shouldJumpAd;

    /**
     * Upper bound for the countdown; totalTime is lowered along with tickTime so the skip-tick
     * calculation uses the same scale.
     */
    private static final long MAX_TICK_TIME = 100;

    private int adType;
    /**
     * Non-null only while an interval is live; startTimer checks it so it never starts a second
     * one, and pauseTimer nulls it after disposing.
     */
    private Disposable subscriptionOfTimer;

    public AdImagePresenter(Context context, AdImageContract.AdImageView view, VideoItem videoItem) {
        this.view = view;
        this.videoItem = videoItem;
        actionStatistics = new ActionStatistics(context);
    }


    @Override
    public void startTimer() {
        //刷新页面信息
        if (tickTime != null) {
            // Shows the current remaining count immediately, because the interval's first emission
            // only arrives after one second.
            view.onTimeUpdate(tickTime.get());
        }

        //首先判断前广告或后广告 是否有跳转链接
        if (getAdHeadOrTail() == 1) {
            if (!TextUtils.isEmpty(getFrontJumpUrl())) {
                view.showCheckDetailButton();
            } else {
                view.hideJumpTextView();
            }
        }
        //首先判断前广告或后广告 是否有跳转链接
        if (getAdHeadOrTail() == 2) {
            if (!TextUtils.isEmpty(getTailJumpUrl())) {
                view.showCheckDetailButton();
            } else {
                view.hideJumpTextView();
            }
        }
        // The countdown runs only when the active slot's first entry has showTimer == 1; otherwise
        // onTimeCountdownComplete is never reached from here.
        if (!showTimer()) {
            return;
        }
        // After pauseTimer this field is null again, so a new call resubscribes and continues from
        // the count left in tickTime rather than from totalTime.
        if (subscriptionOfTimer == null) {
            subscriptionOfTimer = Observable.interval(1000, TimeUnit.MILLISECONDS)
                    .map(new Function<Long, Long>() {
                        @Override
                        public Long apply(Long aLong) {
                            // Decrements the shared counter and emits the new value: starting from
                            // 30, the first tick after one second emits 29. This runs on the
                            // interval's computation thread, which is why the counter is an
                            // AtomicLong.
                            return tickTime.getAndDecrement() - 1;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                                   @Override
                                   public void accept(Long aLong) {
                                       // Zero or below ends the ad: the view shows 0, is told the
                                       // countdown finished, and then destroyTimer disposes the
                                       // subscription and hides the counter and buttons.
                                       if (aLong <= 0) {
                                           view.onTimeUpdate(0);
                                           view.onTimeCountdownComplete();
                                           destroyTimer();
                                       } else {
                                           view.onTimeUpdate(aLong);
                                           if (shouldJumpAd) {
                                               // The skip text appears once jumTime seconds have
                                               // passed. With totalTime 30 and jumTime 5, the
                                               // emitted value is 25 on the fifth tick; because the
                                               // test is equality, it fires on that tick only.
                                               if (aLong == totalTime - jumTime) {
                                                   view.showJumpTextView();
                                               }
                                           }
                                       }
                                   }
                               },
                            new Consumer<Throwable>() {
                                // A stream error ends the interval without any callback to the
                                // view.
                                @Override
                                public void accept(Throwable throwable) {
                                }
                            });
        }
    }

    @Override
    public void resumeTimer() {

    }

    @Override
    public void pauseTimer() {
        // Disposes only while the subscription is still live, and always clears the field, so
        // repeated calls do nothing extra and a later startTimer can subscribe again.
        if (subscriptionOfTimer != null && !subscriptionOfTimer.isDisposed()) {
            subscriptionOfTimer.dispose();
        }
        subscriptionOfTimer = null;
    }

    @Override
    public void destroyTimer() {
        // Stops ticking before dropping the counter. onTimeUpdate(-1) makes the view hide its
        // counter row, which also holds the skip text.
        pauseTimer();
        tickTime = null;
        view.onTimeUpdate(-1);
        view.hideJumpTextView();
        view.hideCheckDetailButton();
    }

    @Override
    public int getAdHeadOrTail() {
        return adHeadOrTail;
    }


    @Override
    public int getAdType() {
        return adType;
    }

    @Override
    public String getFrontImageUrl() {
        String data = "";
        // Falls back to an empty string when any link from videoItem down to start[0] is missing;
        // callers test the result with TextUtils.isEmpty, so a missing entry and an empty URL are
        // handled alike.
        if (videoItem != null && videoItem.ad != null && videoItem.ad.start != null && videoItem.ad.start.length != 0 && videoItem.ad.start[0] != null) {
            data = videoItem.ad.start[0].imageUrl;
        }
        return data;
    }

    @Override
    public String getFrontJumpUrl() {
        String data = "";
        if (videoItem != null && videoItem.ad != null && videoItem.ad.start != null && videoItem.ad.start.length != 0 && videoItem.ad.start[0] != null) {
            data = videoItem.ad.start[0].jumpUrl;
        }

        return data;
    }

    @Override
    public String getTailImageUrl() {
        String data = "";
        // Same null chain as the front getters, but walking ad.end for the tail slot.
        if (videoItem != null && videoItem.ad != null && videoItem.ad.end != null && videoItem.ad.end.length != 0 && videoItem.ad.end[0] != null) {
            data = videoItem.ad.end[0].imageUrl;
        }
        return data;
    }

    @Override
    public String getTailJumpUrl() {
        String data = "";
        if (videoItem != null && videoItem.ad != null && videoItem.ad.end != null && videoItem.ad.end.length != 0 && videoItem.ad.end[0] != null) {
            data = videoItem.ad.end[0].jumpUrl;
        }
        return data;
    }

    @Override
    public void haboReport(int adHeadOrTail, int eventType, VideoItem videoItem) {
        // Reports only when the slot named by the argument has a first entry. A slot value other
        // than 1 or 2 skips both checks and is reported as given.
        if (adHeadOrTail == 1) {
            if (videoItem != null
                    && videoItem.ad != null
                    && videoItem.ad.start != null
                    && videoItem.ad.start.length != 0
                    && videoItem.ad.start[0] != null) {

            } else {
                return;
            }
        } else if (adHeadOrTail == 2) {
            if (videoItem != null
                    && videoItem.ad != null
                    && videoItem.ad.end != null
                    && videoItem.ad.end.length != 0
                    && videoItem.ad.end[0] != null) {

            } else {
                return;
            }
        }

        actionStatistics.onAdReport(adHeadOrTail, eventType, videoItem);
    }

    /**
     * True only when the active slot's first entry exists and has showTimer == 1; slot 0 or any
     * other value yields false.
     */
    private boolean showTimer() {
        if (getAdHeadOrTail() == 1) {
            if (videoItem != null
                    && videoItem.ad != null
                    && videoItem.ad.start != null
                    && videoItem.ad.start.length != 0
                    && videoItem.ad.start[0] != null) {
                if (videoItem.ad.start[0].showTimer == 1) {
                    return true;
                }
            }
        } else if (getAdHeadOrTail() == 2) {
            if (videoItem != null
                    && videoItem.ad != null
                    && videoItem.ad.end != null
                    && videoItem.ad.end.length != 0
                    && videoItem.ad.end[0] != null) {
                if (videoItem.ad.end[0].showTimer == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Besides storing the slot, sets totalTime, jumTime, shouldJumpAd and a fresh tickTime from
     * that slot's first entry. If the entry is missing, these keep their earlier values.
     */
    public void setAdHeadOrTail(int adHeadOrTail) {
        this.adHeadOrTail = adHeadOrTail;

        if (videoItem != null && videoItem.ad != null) {
            if (adHeadOrTail == 1) {
                if (videoItem.ad.start != null && videoItem.ad.start.length != 0 && videoItem.ad.start[0] != null) {
                    //首先来初始化 时间 初始化计时器
                    totalTime = videoItem.ad.start[0].duration;
                    jumTime = videoItem.ad.start[0].skipAdSeconds;
                    shouldJumpAd = videoItem.ad.start[0].skipAd == 1;
                    // Worked cap: a duration of 30 gives 30 ticks, while 150 gives 100 ticks and a
                    // totalTime of 100.
                    if (totalTime < MAX_TICK_TIME) {
                        tickTime = new AtomicLong(totalTime);
                    } else {//最长不超过100
                        tickTime = new AtomicLong(MAX_TICK_TIME);
                        totalTime = MAX_TICK_TIME;
                    }
                }
            } else if (adHeadOrTail == 2) {
                if (videoItem.ad.end != null && videoItem.ad.end.length != 0 && videoItem.ad.end[0] != null) {
                    //首先来初始化 时间 初始化计时器
                    totalTime = videoItem.ad.end[0].duration;
                    jumTime = videoItem.ad.end[0].skipAdSeconds;
                    shouldJumpAd = videoItem.ad.end[0].skipAd == 1;
                    if (totalTime < MAX_TICK_TIME) {
                        tickTime = new AtomicLong(totalTime);
                    } else {
                        tickTime = new AtomicLong(MAX_TICK_TIME);
                        totalTime = MAX_TICK_TIME;
                    }
                }
            }
        }
    }

    /**
     * Only stored here for the view to read back; value 1 makes updateAdMask report success
     * without loading an image.
     */
    public void setAdType(int adType) {
        this.adType = adType;
    }
}

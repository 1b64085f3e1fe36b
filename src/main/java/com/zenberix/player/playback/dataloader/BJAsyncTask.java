/*
 * Runs each task's doInBackground on one background thread shared by every instance, then posts
 * onPostExecute with its result to the main looper. The executor is single-threaded and every post
 * comes from that one thread, so results reach the main thread in the order execute was called.
 */
package com.zenberix.player.playback.dataloader;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 异步任务：doInBackground 在后台线程执行，onPostExecute 在主线程执行。<br/>
 * 所有任务共用一个后台线程，按 execute 的先后顺序逐个执行，结果也按同样顺序交给主线程。
 */
public abstract class BJAsyncTask<Params, Progress, Result> {

    private static final Executor SERIAL_EXECUTOR = Executors.newSingleThreadExecutor();
    private static Handler sMainHandler;

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final BJAsyncTask<Params, Progress, Result> execute(final Params... params) {
        // Fetched on the calling thread before queuing, so the handler bound to the main looper
        // already exists when the background run posts to it.
        final Handler handler = getMainHandler();
        SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // An exception thrown here ends this run without onPostExecute; the executor still
                // runs later tasks.
                final Result result = doInBackground(params);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
        return this;
    }

    /**
     * Synchronized so that concurrent first calls create only one handler, and it is bound to the
     * main looper whichever thread asks.
     */
    private static synchronized Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }
}

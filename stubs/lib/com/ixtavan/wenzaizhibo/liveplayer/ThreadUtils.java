package com.ixtavan.wenzaizhibo.liveplayer;

import android.os.Handler;

import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the media engine's thread helpers used by the camera capturer.
 */
public class ThreadUtils {

    /**
     * Checks that calls come from one thread: the first caller's, or the next one after
     * detachThread.
     */
    public static class ThreadChecker {
        private Thread thread = Thread.currentThread();

        public void checkIsOnValidThread() {
            if (thread == null) {
                thread = Thread.currentThread();
            }
            if (Thread.currentThread() != thread) {
                throw new IllegalStateException("Wrong thread");
            }
        }

        public void detachThread() {
            thread = null;
        }
    }

    public static void joinUninterruptibly(Thread thread) {
        boolean interrupted = false;
        while (true) {
            try {
                thread.join();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Runs the task first on the handler's thread and waits until it has run.
     */
    public static void invokeAtFrontUninterruptibly(Handler handler, final Runnable runner) {
        final CountDownLatch latch = new CountDownLatch(1);
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                runner.run();
                latch.countDown();
            }
        });
        boolean interrupted = false;
        while (true) {
            try {
                latch.await();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}

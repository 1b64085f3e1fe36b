/*
 * Splits a job into two halves. dispatchAsync hands a DispatchRunnable to a BJAsyncTask subclass,
 * which calls runInBackground in doInBackground. It then returns the same object so onPostExecute
 * can call runInMain, which therefore always follows the background half.
 */
package com.zenberix.player.utils;

/**
 *  异步分发线程任务类。<br/>
 *
 */
public class DispatchAsync {

    public static void dispatchAsync(DispatchRunnable runnable) {
        new DispatchAsyncTask().execute(runnable);
    }

    private static final class DispatchAsyncTask extends BJAsyncTask<DispatchRunnable, Void, DispatchRunnable> {

        @Override
        protected DispatchRunnable doInBackground(DispatchRunnable... params) {
            // With no argument nothing runs and null is returned, which makes onPostExecute skip
            // runInMain.
            if (params == null || params.length == 0) {
                return null;
            }
            DispatchRunnable runnable = params[0];
            runnable.runInBackground();
            return runnable;
        }

        @Override
        protected void onPostExecute(DispatchRunnable runnable) {
            if (runnable != null) {
                runnable.runInMain();
            }
        }
    }

    public interface DispatchRunnable {

        void runInBackground();

        void runInMain();
    }

    /**
     * Supplies an empty runInBackground so subclasses only need to implement runInMain.
     */
    public static abstract class SimpleDispatchRunnable implements DispatchRunnable {

        @Override
        public void runInBackground() {

        }
    }
}

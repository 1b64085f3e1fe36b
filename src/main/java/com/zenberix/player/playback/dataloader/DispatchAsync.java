/*
 * Runs a two-step job on a BJAsyncTask: runInBackground runs off the UI thread, then runInMain
 * runs on the main thread with the same runnable object. Fields set in the first step can
 * therefore be read in the second. SimpleDispatchRunnable leaves the background step empty for
 * work that only needs the main thread.
 */
package com.zenberix.player.playback.dataloader;

public class DispatchAsync {

    /**
     * 在非 UI 线程中执行任务
     *
     * @param runnable 任务
     */
    public static void dispatchAsync(DispatchRunnable runnable) {
        final DispatchTask task = new DispatchTask();
        task.execute(runnable);
    }

    public interface DispatchRunnable {
        /**
         * 后台线程任务
         */
        void runInBackground();

        /**
         * 主线程任务 (可操作 UI)
         */
        void runInMain();
    }

    public static abstract class SimpleDispatchRunnable implements DispatchRunnable {
        @Override
        public void runInBackground() {
            // 默认空实现
        }
    }

    private static final class DispatchTask extends BJAsyncTask<DispatchRunnable, Object, DispatchRunnable> {

        @Override
        protected DispatchRunnable doInBackground(DispatchRunnable... dispatchRunnables) {
            // A null or empty argument array returns null, which onPostExecute treats as nothing
            // to run.
            if (dispatchRunnables == null || dispatchRunnables.length == 0) return null;
            // Only the first runnable is used, and dispatchAsync always passes exactly one.
            final DispatchRunnable task = dispatchRunnables[0];
            task.runInBackground();
            // Returning the runnable hands it to onPostExecute so its main-thread step can run.
            return task;
        }

        @Override
        protected void onPostExecute(DispatchRunnable task) {
            if (task == null) return;
            task.runInMain();
        }
    }
}

/*
 * Runs tasks one after another from a doubly linked list of TaskItem, headed by a sentinel item
 * whose run does nothing. pointTaskItem is a single cursor that serves as the tail while items are
 * added and as the current item while the queue runs. A task does not end when run() returns; it
 * ends when it calls setResult, setError or setCancel, which call back into setItemFinish to
 * advance the cursor, unless the queue listener asks to pause. Running past the last item marks
 * the queue Completed and notifies the listener.
 */
package com.zenberix.livecore.utils;

import com.zenberix.livecore.context.LPError;

public class LPSDKTaskQueue {

    public interface LPTaskQueueListener {
        boolean areYouNeedPauseTheTaskQueue(LPSDKTaskQueue queue, TaskItem item);

        void onTaskQueueShouldStart(LPSDKTaskQueue queue);

        void onTaskQueueFinished(LPSDKTaskQueue queue);
    }

    public interface LPTaskItemListener {
        void onTaskShouldRun(TaskItem item);

        void onTaskCompleted(TaskItem item);
    }

    /**
     * The sentinel head is never counted in mTaskCount; the cursor starts on it so the first added
     * item links directly after it.
     */
    public LPSDKTaskQueue(LPTaskQueueListener l) {
        this.listener = l;
        this.taskQueue = new TaskItem<Object>(null) {
            @Override
            public void run() {

            }
        };
        this.pointTaskItem = this.taskQueue;
    }

    public TaskQueueState state = TaskQueueState.Initial;
    public LPTaskQueueListener listener;
    public TaskItem pointTaskItem;
    public TaskItem<Object> taskQueue;
    public int mTaskCount = 0;

    public void start() {
        // Started and Completed calls are ignored, so a finished queue must go through restart to
        // run again.
        if (this.state == TaskQueueState.Started || this.state == TaskQueueState.Completed) {
            // 已经start或者完成队列了
            return;
        }

        if (this.state == TaskQueueState.Initial) {
            // Rewinds the cursor from the tail, where adding left it, to the head so the next step
            // selects the first real task.
            this.pointTaskItem = this.taskQueue;
            if (this.listener != null) {
                this.listener.onTaskQueueShouldStart(this);
            }

        }

        this.state = TaskQueueState.Started;

        // After a pause, the cursor is on the item that just finished, so resuming runs the one
        // after it; with items A, B, C and a pause after A, resume runs B.
        this.pointTaskItem = this.pointTaskItem.next;
        runTaskItem(this.pointTaskItem);
    }

    /**
     * Records Paused only; it does not interrupt the item that is currently running.
     */
    public void pause() {
        if (this.pointTaskItem == null) {
            return;
        }

        this.state = TaskQueueState.Paused;
    }

    public void resume() {
        start();
    }

    /**
     * Reruns the current item in place without advancing; the cursor must not be null.
     */
    public void retry() {
        this.pointTaskItem.error = null;
        runTaskItem(this.pointTaskItem);
    }

    /**
     * Walks from the first real item, unlinking and clearing each item and then cancelling it.
     */
    public void stop() {
        this.pointTaskItem = this.taskQueue.next;
        TaskItem tmp;
        while (this.pointTaskItem != null) {
            tmp = this.pointTaskItem;

            this.pointTaskItem = this.pointTaskItem.next;
            tmp.previous = null;
            tmp.next = null;
            // parent is cleared before setCancel, so setCancel only calls onCancel and does not
            // call back into this queue while the loop is walking it.
            tmp.parent = null;

            tmp.result = null;
            tmp.listener = null;
            tmp.error = null;

            tmp.setCancel();
        }

        // Detaches every item from the head and parks the cursor there, so new items can be added
        // as if the queue were new.
        this.taskQueue.next = null;
        this.pointTaskItem = this.taskQueue;
        this.state = TaskQueueState.Initial;
    }

    /**
     * Reruns the existing items from the first one, and onTaskQueueShouldStart fires again because
     * the state is reset to Initial.
     */
    public void restart() {
        this.pointTaskItem = this.taskQueue;
        this.state = TaskQueueState.Initial;
        start();
    }

    public TaskQueueState getState() {
        return this.state;
    }

    /**
     * Counts previous links back to the sentinel, which is index 0, so the first real task is 1
     * and the third added task is 3.
     */
    public int getIndexOfTask(TaskItem item) {
        int index = 0;
        TaskItem tmp = item;
        while (tmp.previous != null) {
            index++;
            tmp = tmp.previous;
        }
        return index;
    }

    public int getTaskCount() {
        return this.mTaskCount;
    }

    public TaskItem getPointTaskItem() {
        return this.pointTaskItem;
    }

    /**
     * Reaching a null item ends the queue; an exception from run() is logged and becomes the
     * item's error.
     */
    private void runTaskItem(TaskItem item) {
        // A null cursor means the queue has moved past its last item.
        if (item == null) {
            this.state = TaskQueueState.Completed;
            if (this.listener != null) {
                this.listener.onTaskQueueFinished(this);
            }
            return;
        }

        if (item.listener != null) {
            item.listener.onTaskShouldRun(item);
        }

        try {
            // If run completes synchronously through setResult, the next item's run is nested
            // inside this call, one level deeper for each such task.
            item.run();
        } catch (Exception e) {
            LPLogger.e(e);
            // setError passes through setItemFinish, so a throwing task still advances the queue
            // instead of stalling it.
            item.setError(LPError.getNewError(e));
        }
    }

    /**
     * Allowed only in Initial or Paused. The item is linked after the cursor and becomes the new
     * cursor, so in Initial each call appends to the tail.
     */
    public <T> void addTaskItem(TaskItem<T> pointTaskItem) {
        if (this.state != TaskQueueState.Initial && this.state != TaskQueueState.Paused) {
            throw new IllegalStateException("Cannot add task item while state is not initial");
        }

        // An item owned by another queue is rejected; one already owned by this queue may be added
        // again.
        if (pointTaskItem.parent != null && pointTaskItem.parent != this) {
            throw new IllegalArgumentException("item has parent.");
        }

        this.pointTaskItem.next = pointTaskItem;
        pointTaskItem.previous = this.pointTaskItem;
        pointTaskItem.next = null;
        pointTaskItem.parent = this;
        this.pointTaskItem = pointTaskItem;

        this.mTaskCount++;
    }

    /**
     * Splices the item right after the cursor without moving the cursor, so while paused it
     * becomes the next item to run on resume.
     */
    public <T> void addTaskItemDuringProcessing(TaskItem<T> pointTaskItem) {
        if (this.state != TaskQueueState.Initial && this.state != TaskQueueState.Paused) {
            throw new IllegalStateException("Cannot add task item while state is not initial");
        }

        if (pointTaskItem.parent != null && pointTaskItem.parent != this) {
            throw new IllegalArgumentException("item has parent.");
        }

        pointTaskItem.next = this.pointTaskItem.next;
        this.pointTaskItem.next = pointTaskItem;
        pointTaskItem.previous = this.pointTaskItem;
        pointTaskItem.parent = this;

        this.mTaskCount++;
    }

    private void setItemFinish(TaskItem item) {
        // Only the item at the cursor can advance the queue, so a duplicate or late completion,
        // such as a second setResult call, is ignored once the cursor has moved on.
        if (this.pointTaskItem != item) {
            return;
        }

        if (item.listener != null) {
            item.listener.onTaskCompleted(item);
        }

        // With no listener, or when the listener answers false, the queue moves straight on to the
        // next item.
        if (this.listener == null || !this.listener.areYouNeedPauseTheTaskQueue(this, item)) {
            this.pointTaskItem = this.pointTaskItem.next;
            runTaskItem(this.pointTaskItem);
        } else {
            this.state = TaskQueueState.Paused;
        }
    }

    private void setItemCancelled(TaskItem item) {
        // Cancellation advances the queue exactly as a normal finish does.
        setItemFinish(item);
    }

    /**
     * A subclass implements run and must eventually call setResult, setError or setCancel; until
     * then the queue stays on this item.
     */
    public static abstract class TaskItem<T> {
        public TaskItem previous;
        public TaskItem next;
        public LPSDKTaskQueue parent;
        public LPTaskItemListener listener;
        public T result;
        public LPError error;

        public TaskItem(LPTaskItemListener l) {
            this.listener = l;
        }

        public abstract void run();

        public void onCancel() {

        }

        public T getResult() {
            return this.result;
        }

        public LPError getError() {
            return this.error;
        }

        public TaskItem getNextTaskItem() {
            return this.next;
        }

        public TaskItem getPreviousTaskItem() {
            return this.previous;
        }

        public LPSDKTaskQueue getQueue() {
            return this.parent;
        }

        public final void setError(LPError error) {
            this.error = error;

            if (this.parent != null) {
                this.parent.setItemFinish(this);
            }
        }

        public final void setResult(T result) {
            this.result = result;
            // A result clears any error left from an earlier attempt, such as one made before
            // retry.
            this.error = null;

            if (this.parent != null) {
                this.parent.setItemFinish(this);
            }
        }

        public final void setCancel() {
            // The onCancel hook runs before the owning queue is told, and it is the only effect
            // once parent has been cleared.
            onCancel();

            if (this.parent != null) {
                this.parent.setItemCancelled(this);
            }
        }
    }

    public enum TaskQueueState {
        Initial,
        Started,
        Paused,
        Completed,
    }
}

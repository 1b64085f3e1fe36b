/*
 * Keeps the room's student and assistant sets and republishes the ordered user list on a subject
 * after each change. Callers enqueue add, remove and clear messages from any thread; one
 * InnerThread takes them from a blocking deque in arrival order, updates the synchronized sets and
 * calls publishUserList. The constructor starts that thread, and clear stops it.
 */
package com.zenberix.livecore.viewmodels.impl;

import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.context.LPSDKContext;
import com.zenberix.livecore.models.LPUserModel;
import com.zenberix.livecore.models.imodels.IUserModel;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingDeque;

public class LPUserHandler {

    public LPSDKContext sdkContext;

    public PublishSubject<List<IUserModel>> userSubject;

    public LinkedBlockingDeque<Message> messageQueue = new LinkedBlockingDeque<>();

    public Set<LPUserModel> students = Collections.synchronizedSet(new HashSet<LPUserModel>());

    public Set<LPUserModel> assistants = Collections.synchronizedSet(new HashSet<LPUserModel>());

    public InnerThread innerThread;

    public final void startInnerThread() {
        // Only a thread that has been started is interrupted; the interrupt ends its blocking take
        // and its loop, and the new thread takes over the same queue.
        if (innerThread != null && innerThread.getState() != Thread.State.NEW) {
            innerThread.interrupt();
        }
        innerThread = new InnerThread();
        innerThread.start();
    }

    public LPUserHandler(LPSDKContext sdkContext, PublishSubject<List<IUserModel>> userSubject) {
        this.userSubject = userSubject;
        this.sdkContext = sdkContext;
        startInnerThread();
    }

    public static final class Message {

        /**
         * 0 adds, 1 removes, 2 clears; any other value changes nothing but still causes a publish.
         */
        public int type;

        public LPUserModel userModel;

        private Message() {}
    }

    public void enqueueAdd(LPUserModel userModel) {
        Message message = new Message();
        message.type = 0;
        message.userModel = userModel;
        messageQueue.offer(message);
    }

    public void enqueueRemove(LPUserModel userModel) {
        Message message = new Message();
        message.type = 1;
        message.userModel = userModel;
        messageQueue.offer(message);
    }

    public void enqueueClear() {
        Message message = new Message();
        message.type = 2;
        messageQueue.offer(message);
    }

    /**
     * Builds the list as teacher (unless the current user is the teacher), assistants, current
     * user (unless teacher), then the other students: with teacher T, current student S1,
     * assistant A and students {S1, S2} it publishes [T, A, S1, S2], with order inside each set
     * following HashSet iteration.
     */
    public final synchronized void publishUserList() {
        ArrayList<IUserModel> userList = new ArrayList<>();
        if (sdkContext.getTeacherUser() != null && sdkContext.getCurrentUser().type != LPConstants.LPUserType.Teacher)
            userList.add(sdkContext.getTeacherUser());
        userList.addAll(assistants);
        if (sdkContext.getCurrentUser().type != LPConstants.LPUserType.Teacher)
            userList.add(sdkContext.getCurrentUser());
        // This removes the current user from the stored set itself, not only from the list, so
        // they appear once.
        students.remove(sdkContext.getCurrentUser());
        userList.addAll(students);

        userSubject.onNext(userList);
    }

    public Set<LPUserModel> getStudents() {
        return students;
    }

    public Set<LPUserModel> getAssistants() {
        return assistants;
    }


    public void clear() {
        // Pending messages stay in the queue; they are processed only if startInnerThread runs
        // again.
        if (innerThread != null) {
            innerThread.interrupt();
        }
        students.clear();
        assistants.clear();
    }

    /**
     * 单线程顺序处理队列消息
     * */
    public class InnerThread extends Thread {

        private InnerThread() {}

        @Override
        public void run() {
            Message message;
            while (!isInterrupted()) {
                try {
                    message = messageQueue.take();
                    if (message == null) {
                        continue;
                    }

                    switch (message.type) {
                        case 0: {
                            // Students and visitors share one set; an assistant equal to the
                            // current user is skipped because publishUserList adds the current
                            // user itself.
                            if (message.userModel.getType() == LPConstants.LPUserType.Student
                                    || message.userModel.getType() == LPConstants.LPUserType.Visitor) {
                                students.add(message.userModel);
                            } else if (message.userModel.getType() == LPConstants.LPUserType.Assistant
                                    && !sdkContext.getCurrentUser().getUserId().equals(message.userModel.getUserId())) {
                                assistants.add(message.userModel);
                            }
                            break;
                        }
                        case 1: {
                            // Removal is tried on both sets since the message does not say which
                            // one holds the user.
                            students.remove(message.userModel);
                            assistants.remove(message.userModel);
                            break;
                        }
                        case 2: {
                            students.clear();
                            assistants.clear();
                            break;
                        }
                    }

                    publishUserList();
                } catch (InterruptedException e) {
                    break;
                }

            }
        }
    }
}

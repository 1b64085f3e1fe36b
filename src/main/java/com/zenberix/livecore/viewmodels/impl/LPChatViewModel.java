/*
 * Keeps the chat history the UI shows. It starts from the login snapshot, appends messages from
 * the chat server in 300 ms batches on the main thread, removes deleted ones, caps the list at a
 * pool size and republishes each change through its subjects. Before handing text, emoji or image
 * payloads to the chat server, sending checks the user's own mute flag and the room-wide mute. The
 * constructor's order matters: subjects and parser are created first, then the chat task queue is
 * started, then the subscriptions that use them are set up. destroy completes the subjects and
 * disposes every subscription.
 */
package com.zenberix.livecore.viewmodels.impl;

import android.text.TextUtils;

import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.context.LPError;
import com.zenberix.livecore.context.LPSDKContext;
import com.zenberix.livecore.models.LPDeleteMessageModel;
import com.zenberix.livecore.models.LPExpressionModel;
import com.zenberix.livecore.models.LPMessageModel;
import com.zenberix.livecore.models.imodels.IExpressionModel;
import com.zenberix.livecore.models.imodels.IMessageModel;
import com.zenberix.livecore.models.roomresponse.LPMockClearCacheModel;
import com.zenberix.livecore.utils.LPBackPressureBufferedSubscriber;
import com.zenberix.livecore.utils.LPChatMessageParser;
import com.zenberix.livecore.utils.LPErrorPrintSubscriber;
import com.zenberix.livecore.utils.LPRxUtils;
import com.zenberix.livecore.utils.LPSDKTaskQueue;
import com.zenberix.livecore.viewmodels.ChatVM;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LPChatViewModel extends LPBaseViewModel implements ChatVM {

    /**
     * Emits each received message on its own, right after it is appended to messages.
     */
    public PublishSubject<IMessageModel> receiveMessageSubject;
    /**
     * Emits the live messages list itself, not a copy, after each batch or reload, so subscribers
     * see later changes to it.
     */
    public PublishSubject<List<IMessageModel>> notifyDataChangeSubject;
    /**
     * Emits the index a deleted message was removed from, and only when it was found.
     */
    public PublishSubject<Integer> deleteMessageSubject;
    /**
     * Emits the removal index even when no message matched, in which case it is -1.
     */
    public PublishSubject<Integer> deleteMessageTriggerSubject;
    public Disposable receiveDisposable;
    public Disposable deleteMessageDisposable;
    public Disposable deleteTriggerDisposable;
    public Disposable forbidChatDisposable;
    /**
     * Holds only the newest retry timer; each failed task overwrites it.
     */
    public Disposable retryDisposable;

    /**
     * Default cap; setMessagePoolSize clamps changes, and the cap is applied when the next batch
     * is trimmed.
     */
    public int messagePoolSize = 500;
    /**
     * Stands in the message stream for a replay's clear-cache signal.
     */
    private static final IMessageModel CLEAR_CACHE = new LPMessageModel();
    /**
     * Index 0 holds the oldest message; received messages are appended at the end and trimming
     * removes from the front.
     */
    public ArrayList<IMessageModel> messages = new ArrayList<>();
    public LPChatMessageParser messageParser;
    /**
     * Written by the forbid-chat subscription and checked first by every send method.
     */
    public boolean selfForbidden = false;

    public LPChatViewModel(LPSDKContext sdkContext) {
        super(sdkContext);

        // Must run first, because the subscriptions and the task-queue listener use the subjects
        // and the parser it creates.
        initMessages();
        startTaskQueue();
        subscribeObservers();
    }

    @Override
    public void destroy() {
        // Subjects complete and subscriptions end before the list is cleared, so no batch refills
        // it afterwards.
        unSubscribeObservers();
        messages.clear();
    }

    @Override
    public List<IExpressionModel> getExpressions() {
        // Returns a new list, so the caller's edits do not change the context's list.
        return new ArrayList<>(getLPSDKContext().getExpressions());
    }

    @Override
    public IMessageModel getMessage(int pos) {
        return pos >= 0 && pos < messages.size() ? messages.get(pos) : null;
    }

    @Override
    public int getMessageCount() {
        return messages.size();
    }

    @Override
    public Observable<Integer> getObservableOfDeleteMessage() {
        return deleteMessageSubject;
    }

    @Override
    public Observable<Integer> getObservableOfDeleteMessageTrigger() {
        return deleteMessageTriggerSubject;
    }

    @Override
    public Observable<List<IMessageModel>> getObservableOfNotifyDataChange() {
        return notifyDataChangeSubject;
    }

    @Override
    public Observable<IMessageModel> getObservableOfReceiveMessage() {
        return receiveMessageSubject;
    }

    @Override
    public void sendEmojiMessage(String emojiName) {
        // Empty or null names are dropped without any error.
        if (TextUtils.isEmpty(emojiName)) {
            return;
        }

        // Being muted yourself is reported as error -19 and nothing is sent.
        if (selfForbidden) {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-19L, "您已经被禁言了"));
            return;
        }

        // The room-wide mute blocks only Student and Visitor users; other user types can still
        // send.
        if (getLPSDKContext().getGlobalVM().getForbidAllStatus() &&
                (getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Student ||
                        getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Visitor)) {

            getLPSDKContext().getRoomErrorListener().onError(new LPError(-19L, "全体禁言已打开"));
            return;
        }

        // The parser builds the emoji payload with width and height 0.
        getLPSDKContext().getChatServer().sendMessage(emojiName,
                messageParser.getDataFromContent(emojiName, 0, 0),
                getLPSDKContext().getCurrentUser(), null);
    }

    @Override
    public void sendImageMessage(String url, int width, int height) {
        // Only an image with both sides nonzero is sent as an image; for example, width 0 and
        // height 480 falls back to sending the URL as plain text through sendMessage, which runs
        // its own checks.
        if (width != 0 && height != 0) {
            if (selfForbidden) {
                getLPSDKContext().getRoomErrorListener().onError(new LPError(-19L, "您已经被禁言了"));
                return;
            }

            if (getLPSDKContext().getGlobalVM().getForbidAllStatus() &&
                    (getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Student ||
                            getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Visitor)) {

                getLPSDKContext().getRoomErrorListener().onError(new LPError(-19L, "全体禁言已打开"));
                return;
            }

            getLPSDKContext().getChatServer().sendMessage(url,
                    messageParser.getDataFromContent(url, width, height),
                    getLPSDKContext().getCurrentUser(), null);
        } else {
            this.sendMessage(url);
        }
    }

    @Override
    public void sendMessage(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        if (selfForbidden) {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-19L, "您已经被禁言了"));
            return;
        }

        if (getLPSDKContext().getGlobalVM().getForbidAllStatus() &&
                (getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Student ||
                        getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Visitor)) {

            getLPSDKContext().getRoomErrorListener().onError(new LPError(-19L, "全体禁言已打开"));
            return;
        }

        getLPSDKContext().getChatServer().sendMessage(content, getLPSDKContext().getCurrentUser(), null);
    }

    @Override
    public void sendMessage(String content, String mReplyId) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        // Unlike the other sends, the reply variant reports its own mute as -15.
        if (selfForbidden) {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-15L, "您已经被禁言了"));
            return;
        }

        // Here the room-wide mute blocks every user type, not only Student and Visitor.
        if (getLPSDKContext().getGlobalVM().getForbidAllStatus()) {
            getLPSDKContext().getRoomErrorListener().onError(new LPError(-19L, "全体禁言已打开"));
            return;
        }

        getLPSDKContext().getChatServer().sendMessage(content, getLPSDKContext().getCurrentUser(), mReplyId);
    }

    @Override
    public void setExpressions(List<LPExpressionModel> expressions) {
        if (messageParser != null) {
            messageParser.setExpressions(expressions);
        }
    }

    @Override
    public void setMessagePoolSize(int poolSize) {
        // Examples: 50 becomes 100, 2000 becomes 1000 and 300 stays 300.
        messagePoolSize = Math.max(100, Math.min(poolSize, 1000));
    }

    public final void subscribeObservers() {
        this.receiveDisposable = getLPSDKContext().getChatServer().getObservableOfReceiveMessage()
                .map(new Function<LPMessageModel, IMessageModel>() {
                    @Override
                    public IMessageModel apply(LPMessageModel model) throws Exception {
                        // Parsing fills the model in place using the parser's current expressions,
                        // on the thread that delivers the message.
                        model.parse(messageParser);
                        return model;
                    }
                })
                // A replay's clear joins the messages in the order the engine sent them, so it
                // drops what came before it and never the state that follows.
                .mergeWith(getLPSDKContext().getGlobalVM().getPublishSubjectMockClearCache().toFlowable(BackpressureStrategy.BUFFER)
                        .map(new Function<LPMockClearCacheModel, IMessageModel>() {
                            @Override
                            public IMessageModel apply(LPMockClearCacheModel clearCacheModel) {
                                // Every clear signal maps to the one shared sentinel, which the
                                // consumer detects by identity.
                                return CLEAR_CACHE;
                            }
                        }))
                .buffer(300, TimeUnit.MILLISECONDS)
                .filter(new Predicate<List<IMessageModel>>() {
                    @Override
                    public boolean test(List<IMessageModel> models) throws Exception {
                        // Drops empty windows, so quiet periods cause no notifications.
                        return models != null && models.size() > 0;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new LPBackPressureBufferedSubscriber<List<IMessageModel>>() {
                    @Override
                    public void call(List<IMessageModel> models) {
                        // Example: the batch [a, CLEAR, b] leaves messages as [b], but both a and
                        // b are still emitted through receiveMessageSubject.
                        for (IMessageModel model : models) {
                            if (model == CLEAR_CACHE) {
                                messages.clear();
                                continue;
                            }
                            messages.add(model);
                            receiveMessageSubject.onNext(model);
                        }

                        // Trimming runs once per batch, so the list can exceed the cap while a
                        // batch is being added.
                        trimMessages();

                        // Notifies once per batch, even when the batch held only a clear.
                        notifyDataChangeSubject.onNext(messages);
                    }
                });

        deleteMessageDisposable = getLPSDKContext().getChatServer().getObservableOfDeleteMessage()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new LPErrorPrintSubscriber<LPDeleteMessageModel>() {
                    @Override
                    public void call(LPDeleteMessageModel deleteMessageModel) {

                        if (deleteMessageModel != null) {
                            // The search starts from the newest end, so with duplicate ids only
                            // the newest match is removed.
                            int removePosition = removeMessageById(deleteMessageModel.id);
                            if (removePosition >= 0) {
                                deleteMessageSubject.onNext(removePosition);
                            }
                        }
                    }
                });

        deleteTriggerDisposable = getLPSDKContext().getChatServer().getObservableOfDeleteMessageTrigger()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new LPErrorPrintSubscriber<LPDeleteMessageModel>() {
                    @Override
                    public void call(LPDeleteMessageModel deleteMessageModel) {
                        if (deleteMessageModel != null) {
                            int index = removeMessageById(deleteMessageModel.id);
                            // A -1 index is passed on as well, which lets subscribers see a delete
                            // trigger that matched nothing.
                            deleteMessageTriggerSubject.onNext(index);
                        }
                    }
                });

        // There is no observeOn here, so the flag is set on whatever thread the subject emits on.
        forbidChatDisposable = getLPSDKContext().getGlobalVM().getPublishSubjectForbidChatSelf()
                .subscribeWith(new LPErrorPrintSubscriber<Boolean>() {
                    @Override
                    public void call(Boolean forbidden) {
                        selfForbidden = forbidden;
                    }
                });
    }

    public final void unSubscribeObservers() {
        // Subjects are created only in initMessages, so after this they stay completed and the
        // instance is not reusable.
        receiveMessageSubject.onComplete();
        notifyDataChangeSubject.onComplete();
        deleteMessageSubject.onComplete();
        deleteMessageTriggerSubject.onComplete();

        LPRxUtils.unSubscribe(deleteMessageDisposable);
        LPRxUtils.unSubscribe(deleteTriggerDisposable);
        LPRxUtils.unSubscribe(receiveDisposable);
        LPRxUtils.unSubscribe(forbidChatDisposable);
        LPRxUtils.unSubscribe(retryDisposable);
    }

    public final void initMessages() {
        receiveMessageSubject = PublishSubject.create();
        notifyDataChangeSubject = PublishSubject.create();
        deleteMessageSubject = PublishSubject.create();
        deleteMessageTriggerSubject = PublishSubject.create();

        messageParser = new LPChatMessageParser(getLPSDKContext().getExpressions());

        // With no login model or no message list, the history starts empty.
        if (getLPSDKContext().getChatLoginModel() != null && getLPSDKContext().getChatLoginModel().messageList != null) {
            List<LPMessageModel> messageModelList = getLPSDKContext().getChatLoginModel().messageList;
            // Walks the login list from last to first, so messages holds it in reverse of its
            // stored order.
            for (int i = messageModelList.size() - 1; i >= 0; i--) {
                LPMessageModel messageModel = messageModelList.get(i);
                messageModel.parse(messageParser);

                messages.add(messageModel);
            }
        }
    }

    public final boolean trimMessages() {
        // Example: 503 messages with a cap of 500 run the loop 3 times, removing index 0 each
        // time.
        if (messages.size() > messagePoolSize) {
            // 移除超出消息池大小的最旧消息
            for (int i = messages.size() - messagePoolSize; i > 0; i--) {
                messages.remove(0);
            }
            return true;
        }
        return false;
    }

    public final int removeMessageById(String id) {
        // id must not be null, since it is the receiver of equals; messages with a null id are
        // simply skipped.
        for (int i = messages.size() - 1; i >= 0; i--) {
            IMessageModel messageModel = messages.get(i);
            if (id.equals(messageModel.getId())) {
                messages.remove(i);
                return i;
            }
        }
        return -1;
    }

    public final void startTaskQueue() {
        final LPSDKTaskQueue.LPTaskQueueListener taskQueueListener = new LPSDKTaskQueue.LPTaskQueueListener() {
            @Override
            public void onTaskQueueShouldStart(LPSDKTaskQueue taskQueue) {

            }

            @Override
            public boolean areYouNeedPauseTheTaskQueue(final LPSDKTaskQueue taskQueue, LPSDKTaskQueue.TaskItem taskItem) {
                // A task item that carries an error makes this return true and also schedules a
                // retry of the queue one second later on the main thread.
                boolean ret = taskItem.getError() != null;
                if (ret) {
                    // 任务出错时一秒后重试
                    retryDisposable = Observable.timer(1, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long along) throws Exception {
                                    taskQueue.retry();
                                }
                            });
                }
                return ret;
            }

            @Override
            public void onTaskQueueFinished(LPSDKTaskQueue taskQueue) {
                // Replaces the whole list with the login model's messageList, again reversed,
                // discarding anything appended since, then notifies once.
                List<LPMessageModel> messageModelList = getLPSDKContext().getChatLoginModel().messageList;
                LPMessageModel model;
                messages.clear();
                for (int i = messageModelList.size() - 1; i >= 0; i--) {
                    model = messageModelList.get(i);
                    model.parse(messageParser);

                    messages.add(model);
                }

                notifyDataChangeSubject.onNext(messages);
            }

        };

        // The queue is started in the constructor after initMessages, so the subjects and parser
        // already exist when onTaskQueueFinished runs.
        getLPSDKContext().createChatTaskQueue(taskQueueListener).start();
    }
}

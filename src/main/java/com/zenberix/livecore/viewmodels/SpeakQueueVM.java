/*
 * Speaking-queue view-model contract: applying to speak and cancelling, agreeing to or refusing
 * another user's application, closing a user's speaking, reading the apply list, speak queue and
 * presenter, and streams for media, speak apply and response, presenter and active-user changes.
 */
package com.zenberix.livecore.viewmodels;

import com.zenberix.livecore.listener.OnSpeakApplyCountDownListener;
import com.zenberix.livecore.models.imodels.IMediaControlModel;
import com.zenberix.livecore.models.imodels.IMediaModel;
import com.zenberix.livecore.models.imodels.IUserModel;

import io.reactivex.Observable;

import java.util.List;

public interface SpeakQueueVM {

    void agreeSpeakApply(String uid);

    void cancelSpeakApply();

    void closeOtherSpeak(String uid);

    void destroy();

    void disagreeSpeakApply(String uid);

    List<IUserModel> getApplyList();

    Observable<List<IMediaModel>> getObservableOfActiveUsers();

    Observable<IMediaModel> getObservableOfMediaChange();

    Observable<IMediaModel> getObservableOfMediaClose();

    Observable<IMediaControlModel> getObservableOfMediaControl();

    Observable<IMediaModel> getObservableOfMediaNew();

    Observable<String> getObservableOfPresenterChange();

    Observable<IMediaModel> getObservableOfSpeakApply();

    Observable<IMediaControlModel> getObservableOfSpeakResponse();

    String getPresenter();

    List<IMediaModel> getSpeakQueueList();

    void requestActiveUsers();

    void requestSpeakApply(OnSpeakApplyCountDownListener onSpeakApplyCountDownListener);

    void start();
}

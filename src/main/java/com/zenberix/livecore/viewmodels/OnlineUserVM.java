/*
 * Contract for the online user list. It gives the list as a stream and by position, count or id,
 * and loads further pages on request.
 */
package com.zenberix.livecore.viewmodels;

import com.zenberix.livecore.models.imodels.IUserModel;

import java.util.List;

import io.reactivex.Flowable;

/**
 * Online user list view model: the users of the room in display order, loaded page by page.
 */
public interface OnlineUserVM {

    void destroy();

    Flowable<List<IUserModel>> getObservableOfOnlineUser();

    int getStudyingCount();

    /**
     * The position is an index into the same display order that getUserCount counts.
     */
    IUserModel getUser(int position);

    int getUserCount();

    IUserModel getUserById(String userId);

    /**
     * Asks for the next page of users.
     */
    void loadMoreUser();
}

/*
 * Connects a document-list view model to a slide fragment listener and controls paging by the
 * current user's role. start subscribes on the Android main thread to document-list and page-index
 * changes and passes them to the listener; stop disposes those subscriptions. Teachers and
 * assistants get an unbounded max page, while for other users, and when there is no current user,
 * the listener's max page is set to the latest page index. Page changes reach the room server only
 * from a teacher or an online assistant.
 */
package com.zenberix.livecore.viewmodels.impl;

import android.util.Log;

import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.context.LPSDKContext;
import com.zenberix.livecore.utils.LPRxUtils;
import com.zenberix.livecore.viewmodels.DocListVM;
import com.zenberix.livecore.viewmodels.PPTVM;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class LPPPTViewModel extends LPBaseViewModel implements PPTVM {
    public Disposable docListSubscription;
    public Disposable pptShowWaySubscription;
    public Disposable pageChangeSubscription;
    public DocListVM mDocListViewModel;
    /**
     * Cached max page; stays 0 until getCurrentPage runs with a listener set, or getMaxPage runs
     * for a teacher or assistant.
     */
    public int mMaxPage = 0;
    /**
     * Last non-zero page index received from the document list.
     */
    public int PPTIndex = 0;
    public LPPPTFragmentInterface mListener;

    public LPPPTViewModel(LPPPTFragmentInterface listener, LPSDKContext sdkContext, DocListVM docListViewModel) {
        super(sdkContext);
        mDocListViewModel = docListViewModel;
        mListener = listener;
    }

    @Override
    public void updatePageInfo(String docId){
    }

    @Override
    public void destroy() {
    }

    @Override
    public int getCurrentPage(){
        // As a side effect for non-staff or missing users, the current page is stored as mMaxPage
        // and sent to the listener, but only when a listener is set.
        if (getLPSDKContext().getCurrentUser() == null
                || (getLPSDKContext().getCurrentUser().type != LPConstants.LPUserType.Teacher
                && getLPSDKContext().getCurrentUser().type != LPConstants.LPUserType.Assistant)) {
            if (mListener != null) {
                mMaxPage = mDocListViewModel.getDocPageIndex();
                mListener.setMaxPage(mMaxPage);
            }
        }
        return mDocListViewModel.getDocPageIndex();
    }

    @Override
    public int getMaxPage(){
        if (getLPSDKContext().getCurrentUser() != null
                && (getLPSDKContext().getCurrentUser().type == LPConstants.LPUserType.Teacher
                || getLPSDKContext().getCurrentUser().type == LPConstants.LPUserType.Assistant)) {
            // Staff get no practical upper bound; everyone else gets the value last set by
            // getCurrentPage, or 0 if it was never set.
            mMaxPage = Integer.MAX_VALUE;
        }
        return mMaxPage;
    }

    @Override
    public int getPPTIndex(){
        return PPTIndex;
    }

    @Override
    public void start() {

        docListSubscription = mDocListViewModel.getObservableOfDocListChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<LPDocListViewModel.DocModel>>() {
                    @Override
                    public void accept(List<LPDocListViewModel.DocModel> models) throws Exception {
                        if (mListener != null) {
                            mListener.setDocList(models);
                        }
                    }
                });

        pageChangeSubscription = mDocListViewModel.getObservableOfDocPageIndex()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer index) throws Exception {
                        if (mListener != null) {
                            // Every page index is forwarded to the listener; the max page follows
                            // it only for users who are not teacher or assistant.
                            mListener.updatePage(index, false);
                            if (getLPSDKContext().getCurrentUser() == null
                                    || (getLPSDKContext().getCurrentUser().type != LPConstants.LPUserType.Teacher
                                    && getLPSDKContext().getCurrentUser().type != LPConstants.LPUserType.Assistant)) {
                                mListener.setMaxPage(index);
                            }
                        }
                        // A zero index is not stored, so PPTIndex keeps the last non-zero page;
                        // for example, indexes 3 then 0 leave it at 3.
                        if (index != 0){
                            PPTIndex = index;
                        }
                    }
                });
    }

    @Override
    public void stop() {
        LPRxUtils.unSubscribe(docListSubscription);
        LPRxUtils.unSubscribe(pptShowWaySubscription);
        LPRxUtils.unSubscribe(pageChangeSubscription);
    }

    @Override
    public void changePage(String docId, int page){
        // A teacher may change pages regardless of status, while an assistant must also be Online;
        // for anyone else the call does nothing.
        if (getLPSDKContext().getCurrentUser() != null
                && (getLPSDKContext().getCurrentUser().type == LPConstants.LPUserType.Teacher
                || (getLPSDKContext().getCurrentUser().type == LPConstants.LPUserType.Assistant &&
                getLPSDKContext().getCurrentUser().status == LPConstants.LPUserState.Online))) {
            Log.i("lpptViewpage_chage_trigger", "dockID:" + docId + "   page:" + String.valueOf(page));
            getLPSDKContext().getRoomServer().requestPageChange(docId, page);
        }
    }
}

/*
 * Document-list view-model contract: adding picture and paged documents, deleting by id, reading
 * the list and the current page index, streams for document and page changes, and image uploads
 * with either a result stream or a progress callback.
 */
package com.zenberix.livecore.viewmodels;

import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.zenberix.livecore.models.LPDocumentModel;
import com.zenberix.livecore.models.LPUploadDocModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomDocAllModel;
import com.zenberix.livecore.viewmodels.impl.LPDocListViewModel;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public interface DocListVM {

    void addDocument(String docId, String filePage, String title, int width, int height, String fileType, int step, boolean dynamic);

    void addPictureDocument(String imgUrl, String docId, String title, int width, int height, String fileType);

    /**
     * Returns a Disposable instead of a stream; the caller keeps it to end that subscription.
     */
    Disposable createPageChangeObservable();

    void deleteDocument(String docId);

    void destroy();

    List<LPDocListViewModel.DocModel> getDocList();

    int getDocPageIndex();

    List<LPDocumentModel> getDocumentList();

    /**
     * This is the only Flowable here, so document additions can be delivered under back-pressure.
     */
    Flowable<LPDocumentModel> getObservableOfDocAdd();

    Observable<LPResRoomDocAllModel> getObservableOfDocAll();

    Observable<String> getObservableOfDocDelete();

    Observable<List<LPDocListViewModel.DocModel>> getObservableOfDocListChanged();

    Observable<Integer> getObservableOfDocPageIndex();

    Observable<LPUploadDocModel> uploadImage(String filePath);

    Observable<Boolean> uploadImageToPPT(String filePath);

    void uploadImageWithProgress(String filePath, Object tag, BJProgressCallback progressListener);
}

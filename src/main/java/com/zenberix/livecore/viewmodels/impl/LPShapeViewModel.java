/*
 * Connects the room server's shape events to the board and sends the shapes and erase requests
 * made locally. start subscribes to the events for all shapes, added, updated and deleted shapes,
 * and cache clears. All of them are delivered on the main thread to the listener, so the board is
 * only touched from the UI thread. destroy disposes them together. The room identifies a page by
 * document id and page within that document, while the board uses one running page number. Both
 * deletes and the erase request translate between the two through the doc list's DocModel entries.
 */
package com.zenberix.livecore.viewmodels.impl;

import android.text.TextUtils;

import com.zenberix.livecore.context.LPSDKContext;
import com.zenberix.livecore.models.roomresponse.LPMockClearCacheModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.zenberix.livecore.utils.LPBackPressureBufferedSubscriber;
import com.zenberix.livecore.utils.LPErrorPrintSubscriber;
import com.zenberix.livecore.utils.LPRxUtils;
import com.zenberix.livecore.viewmodels.DocListVM;
import com.zenberix.livecore.viewmodels.ShapeVM;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Hands the room's shapes to the board on the main thread and sends the shapes drawn here. Shapes
 * travel per document page; the board counts pages over all documents, which the doc list maps.
 */
public class LPShapeViewModel extends LPBaseViewModel implements ShapeVM {
    /**
     * Gives the doc list and the page shown now, which deletes and erases need for mapping pages.
     */
    public DocListVM docListVM;
    /**
     * The board. destroy sets it to null, so nothing may call it after teardown.
     */
    public LPShapeReceiverListener listener;
    /**
     * Created anew in start, so start must run before destroy or the subscriptions are never made.
     * LPRxUtils accepts null if destroy comes first.
     */
    public CompositeDisposable disposables;

    public LPShapeViewModel(LPSDKContext sdkContext, DocListVM docListVM, LPShapeReceiverListener listener) {
        super(sdkContext);
        this.docListVM = docListVM;
        this.listener = listener;
    }

    @Override
    public void start() {
        disposables = new CompositeDisposable();
        // A full page of shapes replaces what the board shows. The board is marked non-empty only
        // when the list has shapes; an empty list leaves that status to the board.
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfShapeAll()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new LPErrorPrintSubscriber<LPResRoomShapeMultipleModel>() {
                    @Override
                    public void call(LPResRoomShapeMultipleModel model) {
                        listener.drawAllShape(model);
                        if (model.shapeList != null && model.shapeList.size() > 0) {
                            listener.notifyPPTBoardStatus(false);
                        }
                    }
                }));
        // A single added shape always makes the board non-empty.
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfShapeAdd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new LPBackPressureBufferedSubscriber<LPResRoomShapeSingleModel>() {
                    @Override
                    public void call(LPResRoomShapeSingleModel model) {
                        listener.updateShapeInfo(model);
                        listener.notifyPPTBoardStatus(false);
                    }
                }));
        // Updates carry several shapes and are passed on as they are, without a status change.
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfShapeUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new LPBackPressureBufferedSubscriber<LPResRoomShapeMultipleModel>() {
                    @Override
                    public void call(LPResRoomShapeMultipleModel model) {
                        listener.updateShape(model);
                    }
                }));
        disposables.add(getLPSDKContext().getRoomServer().getObservableOfShapeDel()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new LPBackPressureBufferedSubscriber<LPResRoomShapeDelModel>() {
                    @Override
                    public void call(LPResRoomShapeDelModel model) {
                        // A delete without a shape id means every shape goes, not one, which is
                        // what eraseAllShape sends.
                        if (TextUtils.isEmpty(model.shapeId)) {
                            listener.deleteAllShape();
                            return;
                        }
                        // Finds the board page for the room's doc and page. For example, if doc a
                        // has pages 0 to 2 at board pages 0 to 2 and doc b has pages 0 and 1 at 3
                        // and 4, a delete for b page 1 goes to board page 4. A delete with no
                        // match is dropped.
                        for (LPDocListViewModel.DocModel docModel : docListVM.getDocList()) {
                            if (docModel.docId.equals(model.docId) && docModel.index == model.page) {
                                listener.deleteShape(docModel.page, model.shapeId);
                                return;
                            }
                        }
                    }
                }));
        // A mock cache clear from the global view model wipes the board as well.
        disposables.add(getLPSDKContext().getGlobalVM().getPublishSubjectMockClearCache()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new LPErrorPrintSubscriber<LPMockClearCacheModel>() {
                    @Override
                    public void call(LPMockClearCacheModel model) {
                        listener.deleteAllShape();
                    }
                }));
    }

    @Override
    public void destroy() {
        LPRxUtils.unSubscribe(disposables);
        listener = null;
    }

    @Override
    public void requestPageAllShape(String docId, int page) {
        // The answer comes back through the all-shapes stream that start subscribes to, not as a
        // return value.
        getLPSDKContext().getRoomServer().requestShapeAll(docId, page);
    }

    @Override
    public void requestShapeAdd(LPResRoomShapeSingleModel shapeModel) {
        getLPSDKContext().getRoomServer().requestShapeAdd(shapeModel);
    }

    @Override
    public int getDoodlePointsEncodeType() {
        // Encoding type 0 is used when no feature config is loaded yet.
        return getLPSDKContext().getFeatureConfig() == null ? 0 : getLPSDKContext().getFeatureConfig().getDoodlePointsEncodeType();
    }

    /**
     * Erases every shape of the page shown now, for everyone in the room.
     */
    @Override
    public void eraseAllShape() {
        // The index is the board's running page. Only the upper bound is checked, so an empty doc
        // list returns before get.
        int index = docListVM.getDocPageIndex();
        if (index >= docListVM.getDocList().size()) {
            return;
        }
        LPDocListViewModel.DocModel docModel = docListVM.getDocList().get(index);
        // No shape id is set, which the delete handler above reads as clearing the whole page.
        LPResRoomShapeDelModel delModel = new LPResRoomShapeDelModel();
        delModel.docId = docModel.docId;
        delModel.page = docModel.index;
        getLPSDKContext().getRoomServer().requestShapeDel(delModel);
    }
}

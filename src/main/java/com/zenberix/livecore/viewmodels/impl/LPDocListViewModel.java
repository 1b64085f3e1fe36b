/*
 * Exposes a room's shared documents to callers. Document add, delete, full-list and page-change
 * events from the room server are forwarded to an LPDocHandler, and a raw list of document models
 * is kept alongside. Each event is also republished through this class's own subjects. The handler
 * owns the derived page list and current page index, which this class only reads and exposes as
 * observables. Add and delete events are batched in 300 ms windows first. The constructor must
 * create the handler, then subscribe, then request the full list; destroy stops the handler thread
 * and ends every stream.
 */
package com.zenberix.livecore.viewmodels.impl;

import android.text.TextUtils;

import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.zenberix.livecore.context.LPSDKContext;
import com.zenberix.livecore.models.LPDocumentModel;
import com.zenberix.livecore.models.LPUploadDocModel;
import com.zenberix.livecore.models.roomresponse.LPMockClearCacheModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomDocAddModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomDocAllModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomDocDelModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomPageChangeModel;
import com.zenberix.livecore.utils.LPBackPressureBufferedSubscriber;
import com.zenberix.livecore.utils.LPLogger;
import com.zenberix.livecore.utils.LPRxUtils;
import com.zenberix.livecore.utils.LPSubscribeObject;
import com.zenberix.livecore.viewmodels.DocListVM;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

public class LPDocListViewModel extends LPBaseViewModel implements DocListVM {
    /**
     * Kept so destroy can dispose each subscription.
     */
    public Disposable docAddDisposable;
    public Disposable docDelDisposable;
    public Disposable docAllDisposable;
    public Disposable mockClearDisposable;
    public Disposable pageChangeDisposable;

    public LPDocHandler docHandler;
    /**
     * Republish the room's batches to outside subscribers; each batch is pushed only after its
     * handler message is queued, and destroy completes them.
     */
    public PublishSubject<List<LPResRoomDocAddModel>> docAddSubject;
    public PublishSubject<List<LPResRoomDocDelModel>> docDelSubject;
    public PublishSubject<LPResRoomDocAllModel> docAllSubject;

    //值对象
    public LPSubscribeObject<List<DocModel>> docListSubject = new LPSubscribeObject<>(new ArrayList<DocModel>());
    /**
     * Both value holders are created here and passed to the handler, their only writer in the
     * shown code; this class only reads them.
     */
    public LPSubscribeObject<Integer> pageIndexSubject = new LPSubscribeObject<>(0);
    /**
     * Raw documents as received; initSubscriptions replaces this with a synchronized list that the
     * add, delete and full-list subscribers update.
     */
    public List<LPDocumentModel> documents = new ArrayList<>();

    /**
     * Order matters: initSubscriptions and the page-change subscriber both call docHandler, so it
     * is created first, and the full list is requested only once its subscriber is in place.
     */
    public LPDocListViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
        // 创建文档消息处理器
        docHandler = new LPDocHandler(sdkContext, docListSubject, pageIndexSubject);
        // 实例化PublishSubject进行订阅
        initSubscriptions();
        // 订阅翻页
        pageChangeDisposable = createPageChangeObservable();
        // 请求文档信息
        getLPSDKContext().getRoomServer().requestDocAll();
    }

    /**
     * Only sends an add request; nothing changes locally until the add event comes back. urlPrefix
     * and url receive the same string, and the handler reads urlPrefix when isDoc is true and url
     * otherwise. No id is set on the model.
     */
    @Override
    public void addDocument(String docId, String fileExt, String name, int width, int height, String url, int totalPage, boolean isDoc) {
        LPDocumentModel doc = new LPDocumentModel();
        doc.number = String.valueOf(docId);//文档编号统一为string
        doc.ext = fileExt;
        doc.name = name;
        LPDocumentModel.LPDocPageInfoModel pageInfoModel = new LPDocumentModel.LPDocPageInfoModel();
        pageInfoModel.width = width;
        pageInfoModel.height = height;
        pageInfoModel.totalPages = totalPage;
        pageInfoModel.urlPrefix = url; // 用于一体化连接组装,非一体化url是图片完整url
        pageInfoModel.isDoc = isDoc;
        pageInfoModel.url = url; // 非一体化
        doc.pageInfoModel = pageInfoModel;
        getLPSDKContext().getRoomServer().requestDocAdd(doc);
    }

    /**
     * Same as addDocument with a single page and isDoc false, so the handler builds the entry from
     * pageInfoModel.url.
     */
    @Override
    public void addPictureDocument(String docId, String fileExt, String name, int width, int height, String url) {
        LPDocumentModel doc = new LPDocumentModel();
        doc.number = String.valueOf(docId);//文档编号统一为string
        doc.ext = fileExt;
        doc.name = name;
        LPDocumentModel.LPDocPageInfoModel pageInfoModel = new LPDocumentModel.LPDocPageInfoModel();
        pageInfoModel.width = width;
        pageInfoModel.height = height;
        pageInfoModel.totalPages = 1;
        pageInfoModel.urlPrefix = url; // 用于一体化连接组装,非一体化url是图片完整url
        pageInfoModel.isDoc = false; // 表示该图片不属于一体化，及非一体化
        pageInfoModel.url = url; // 非一体化
        doc.pageInfoModel = pageInfoModel;
        getLPSDKContext().getRoomServer().requestDocAdd(doc);
    }

    /**
     * Hands each room page change to the handler queue on an io thread; the handler turns the
     * document id and page into a global index.
     */
    @Override
    public Disposable createPageChangeObservable() {
        // 翻页消息加入文档处理队列
        return getLPSDKContext().getRoomServer().getObservableOfPageChange()
                .observeOn(Schedulers.io())
                .subscribeWith(new LPBackPressureBufferedSubscriber<LPResRoomPageChangeModel>() {
                    @Override
                    public void call(LPResRoomPageChangeModel pageChange) {
                        docHandler.enqueuePageChange(pageChange);
                        LPLogger.d("pageChange doc_id" + pageChange.docId + " page:" + pageChange.page);
                    }
                });
    }

    /**
     * Only the request; the local lists change when the delete event arrives through
     * initSubscriptions.
     */
    @Override
    public void deleteDocument(String docId) {
        getLPSDKContext().getRoomServer().requestDocDel(docId);
    }

    /**
     * The handler thread is stopped first so it takes no further messages once its current one is
     * done. Then the room subscriptions are disposed and the subjects completed, which sends
     * onComplete to anyone subscribed through the getObservableOf methods.
     */
    @Override
    public void destroy() {
        docHandler.stopThread();// 停止消息线程

        LPRxUtils.unSubscribe(docAddDisposable);
        LPRxUtils.unSubscribe(docDelDisposable);
        LPRxUtils.unSubscribe(docAllDisposable);
        LPRxUtils.unSubscribe(mockClearDisposable);
        LPRxUtils.unSubscribe(pageChangeDisposable);

        docAddSubject.onComplete();// 完成添加消息接收
        docDelSubject.onComplete();// 完成删除消息接收
        docAllSubject.onComplete();// 完成文档信息接收
    }

    @Override
    public List<DocModel> getDocList() {
        return docListSubject.getParameter();
    }

    @Override
    public int getDocPageIndex() {
        // A negative stored index is reported as 0.
        return Math.max(0, pageIndexSubject.getParameter());
    }

    @Override
    public List<LPDocumentModel> getDocumentList() {
        // Returns the live synchronized list, not a copy, so callers see later updates and must
        // synchronize on it while iterating.
        return documents;
    }

    /**
     * Flattens each buffered batch into its documents. As a PublishSubject, it delivers only
     * batches that arrive after subscribing, each one once the handler message is queued rather
     * than once the page list has changed.
     */
    @Override
    public Flowable<LPDocumentModel> getObservableOfDocAdd() {
        // 过虑，返回flowable<LPDocModel>
        return docAddSubject.toFlowable(BackpressureStrategy.BUFFER)
                .flatMap(new Function<List<LPResRoomDocAddModel>, Publisher<LPResRoomDocAddModel>>() {
                    @Override
                    public Publisher<LPResRoomDocAddModel> apply(List<LPResRoomDocAddModel> LPResRoomDocAddModels) throws Exception {
                        return Flowable.fromIterable(LPResRoomDocAddModels);
                    }
                })
                .map(new Function<LPResRoomDocAddModel, LPDocumentModel>() {
                    @Override
                    public LPDocumentModel apply(LPResRoomDocAddModel eventAdd) throws Exception {
                        return eventAdd.doc;
                    }
                });
    }

    /**
     * Same flattening for deletes, emitting only the deleted ids.
     */
    @Override
    public Observable<String> getObservableOfDocDelete() {
        // 过滤返回Observable<String>
        return docDelSubject.flatMap(new Function<List<LPResRoomDocDelModel>, ObservableSource<LPResRoomDocDelModel>>() {
            @Override
            public ObservableSource<LPResRoomDocDelModel> apply(List<LPResRoomDocDelModel> LPResRoomDocDelModels) throws Exception {
                return Observable.fromIterable(LPResRoomDocDelModels);
            }
        }).map(new Function<LPResRoomDocDelModel, String>() {
            @Override
            public String apply(LPResRoomDocDelModel eventDel) throws Exception {
                return eventDel.docId;
            }
        });
    }

    @Override
    public Observable<List<DocModel>> getObservableOfDocListChanged() {
        return docListSubject.newObservableOfParameterChanged();
    }

    @Override
    public Observable<LPResRoomDocAllModel> getObservableOfDocAll() {
        return null;
    }

    @Override
    public Observable<Integer> getObservableOfDocPageIndex() {
        return pageIndexSubject.newObservableOfParameterChanged();
    }

    @Override
    public Observable<LPUploadDocModel> uploadImage(String path) {
        return getLPSDKContext().getWebServer().uploadDoc(getLPSDKContext().getRoomToken(), path);
    }

    /**
     * Uploads first. When the result has a fileId other than -1 and a non-empty url, it sends an
     * add request for a single-picture document and emits true; otherwise it emits false. True
     * means the request was sent, not that the page is already in the list.
     */
    @Override
    public Observable<Boolean> uploadImageToPPT(final String path) {
        return uploadImage(path).map(new Function<LPUploadDocModel, Boolean>() {
            @Override
            public Boolean apply(LPUploadDocModel uploadDocModel) throws Exception {
                if (uploadDocModel != null && uploadDocModel.fileId != -1 && !TextUtils.isEmpty(uploadDocModel.url)) {
                    LPDocListViewModel.this.addPictureDocument(String.valueOf(uploadDocModel.fileId),
                            uploadDocModel.fext, uploadDocModel.name,
                            uploadDocModel.width, uploadDocModel.height,
                            uploadDocModel.url);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Asynchronous upload that reports through the callback; unlike uploadImageToPPT it sends no
     * add request.
     */
    @Override
    public void uploadImageWithProgress(String path, Object tag, BJProgressCallback callback) {
        getLPSDKContext().getWebServer().uploadDocAsync(getLPSDKContext().getRoomToken(), path, tag, callback);
    }

    /**
     * The subjects are created before subscribing because every subscriber below pushes into them.
     */
    public final void initSubscriptions() {
        docAddSubject = PublishSubject.create();
        docDelSubject = PublishSubject.create();
        docAllSubject = PublishSubject.create();

        // Synchronized because the add and delete subscribers run on io threads while callers may
        // read it through getDocumentList.
        documents = Collections.synchronizedList(new ArrayList<LPDocumentModel>());

        // 添加Observable添加的消息对象到列表
        docAddDisposable = getLPSDKContext().getRoomServer().getObservableOfDocAdd()
                .subscribeOn(Schedulers.io())
                //把短时间内发射的事件集中到一起发送
                //而过滤是把短时间内发射的事件中的一些给过滤
                .buffer(300, TimeUnit.MILLISECONDS)
                .filter(new Predicate<List<LPResRoomDocAddModel>>() {
                    @Override
                    public boolean test(List<LPResRoomDocAddModel> LPResRoomDocAddModels) throws Exception {
                        return LPResRoomDocAddModels != null && LPResRoomDocAddModels.size() > 0;
                    }
                })
                .observeOn(Schedulers.io())
                .subscribeWith(new LPBackPressureBufferedSubscriber<List<LPResRoomDocAddModel>>() {
                    @Override
                    public void call(List<LPResRoomDocAddModel> eventAdds) {
                        // The raw list is updated before the handler message is queued and before
                        // subscribers are notified.
                        for (LPResRoomDocAddModel eventAdd : eventAdds) {
                            documents.add(eventAdd.doc);
                        }
                        //供docHandler操作
                        docHandler.enqueueAdd(eventAdds);//添加消息对象列表到队列
                        docAddSubject.onNext(eventAdds);//通知订阅者
                    }
                });

        // 添加Observable删除的消息对象到列表
        docDelDisposable = getLPSDKContext().getRoomServer().getObservableOfDocDel()
                .subscribeOn(Schedulers.io())
                .buffer(300, TimeUnit.MILLISECONDS)
                .filter(new Predicate<List<LPResRoomDocDelModel>>() {
                    @Override
                    public boolean test(List<LPResRoomDocDelModel> LPResRoomDocDelModels) throws Exception {
                        return LPResRoomDocDelModels != null && LPResRoomDocDelModels.size() > 0;
                    }
                })
                .observeOn(Schedulers.io())
                .subscribeWith(new LPBackPressureBufferedSubscriber<List<LPResRoomDocDelModel>>() {
                    @Override
                    public void call(List<LPResRoomDocDelModel> eventDels) {
                        // 移除删除的文档
                        for (LPResRoomDocDelModel eventDel : eventDels) {
                            // Breaking right after remove stops iterating over the list just
                            // modified; only the first document with that id is removed.
                            for (LPDocumentModel document : documents) {
                                if (document.id.equals(eventDel.docId)) {
                                    documents.remove(document);
                                    break;
                                }
                            }
                        }
                        docHandler.enqueueDelete(eventDels);
                        docDelSubject.onNext(eventDels);
                    }
                });

        // 添加Observable所有文档信息的消息对象到列表
        docAllDisposable = getLPSDKContext().getRoomServer().getObservableOfDocAll()
                .subscribeWith(new LPBackPressureBufferedSubscriber<LPResRoomDocAllModel>() {
                    @Override
                    public void call(LPResRoomDocAllModel eventAll) {
                        // A full snapshot replaces the raw list instead of merging into it.
                        documents.clear();
                        documents.addAll(eventAll.docList);
                        docHandler.enqueueAll(eventAll);
                        docAllSubject.onNext(eventAll);
                    }
                });

        // 添加清除缓存的消息对象到列表
        mockClearDisposable = getLPSDKContext().getGlobalVM().getPublishSubjectMockClearCache()
                .subscribe(new Consumer<LPMockClearCacheModel>() {
                    @Override
                    public void accept(LPMockClearCacheModel clearCache) throws Exception {
                        docHandler.enqueueClear();
                    }
                });
    }

    /**
     * One entry per displayed page: page is its position across all documents and index is its
     * page within its own document. For a 3-page document A followed by a 2-page B, B's second
     * page has page 4 and index 1.
     */
    public static class DocModel {
        /**
         * The handler matches this against deleted ids and page-change ids.
         */
        public String docId;
        public int page;                    // 在全部文档中的页数
        public String number;       // 文档编号
        public String url;           // 链接
        public String name;         // 显示的文档名字
        public int width;           // 屏显的文档宽度
        public int height;          // 屏显的文档高度
        public int index;           // 文档页数
    }
}

/*
 * Turns room document events into a flat list of displayed pages plus a current page index,
 * handling them one at a time on a single background thread. Callers enqueue add, delete,
 * full-list, page-change or clear messages, and InnerThread takes them from messageQueue in
 * arrival order and dispatches each to a handler method. Each handler reads the list held by
 * docListSubject, builds the result and publishes it back, and may also set pageIndexSubject.
 * Within the shown code, both subjects are written only from that thread. Image URLs are rewritten
 * as pages are built, using the screen size captured in the constructor.
 */
package com.zenberix.livecore.viewmodels.impl;

import android.app.Activity;
import android.os.Build;

import com.zenberix.livecore.context.LPSDKContext;
import com.zenberix.livecore.models.LPDocumentModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomDocAddModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomDocAllModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomDocDelModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomPageChangeModel;
import com.zenberix.player.utils.Utils;
import com.zenberix.livecore.utils.LPBJUrl;
import com.zenberix.livecore.utils.LPSubscribeObject;
import com.zenberix.livecore.viewmodels.impl.LPDocListViewModel.DocModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Doc List handler
 * 使用新线程处理所有动作，使动作队列化
 */

public class LPDocHandler {
    /**
     * Screen size in pixels, with the status-bar height subtracted from both dimensions; both stay
     * 0 when the context is not an Activity, and resolveUrl compares page sizes against them.
     */
    public int screenWidth, screenHeight;

    /**
     * Message kinds; the run loop switches on these, and each enqueue method fills only the
     * payload field matching its kind.
     */
    private static final int TYPE_CLEAR = 0;
    private static final int TYPE_ADD = 1;
    private static final int TYPE_DELETE = 2;
    private static final int TYPE_ALL = 3;
    private static final int TYPE_PAGE_CHANGE = 4;

    /**
     * The consumer thread; startThread replaces it and stopThread interrupts it.
     */
    public InnerThread thread;
    /**
     * One queued command; the private constructor means only the enqueue methods create messages,
     * each setting type and at most one payload field.
     */
    public static final class Message {
        public int type;
        public List<LPResRoomDocAddModel> addedDocs;
        public List<LPResRoomDocDelModel> deletedDocs;
        public LPResRoomDocAllModel allDocs;
        public LPResRoomPageChangeModel pageChange;

        private Message() {}
    }
    /**
     * Unbounded deque shared by the enqueue methods, which may run on any thread, and the consumer
     * thread, which blocks in take until a message arrives; the order of offer is the order of
     * handling.
     */
    public LinkedBlockingDeque<Message> messageQueue = new LinkedBlockingDeque<>();

    public LPSubscribeObject<List<LPDocListViewModel.DocModel>> docListSubject;
    public LPSubscribeObject<Integer> pageIndexSubject;

    /**
     * Starts the consumer thread before the screen size is read; the queue is empty until the
     * constructor returns and a caller enqueues, so resolveUrl sees the final screen values.
     */
    public LPDocHandler(LPSDKContext sdkContext,
                        LPSubscribeObject<List<LPDocListViewModel.DocModel>> docListSubject,
                        LPSubscribeObject<Integer> pageIndexSubject) {
        this.docListSubject = docListSubject;
        this.pageIndexSubject = pageIndexSubject;

        // 开启子线程
        startThread();

        // 获取屏幕宽高
        if (sdkContext.getContext() instanceof Activity) {
            Activity activity = (Activity) sdkContext.getContext();
            int statusBarHeight = Utils.getStatusBarHeight(activity);
            screenWidth = Utils.getScreenWidthPixels(sdkContext.getContext()) - statusBarHeight;
            screenHeight = Utils.getScreenHeightPixels(sdkContext.getContext()) - statusBarHeight;
        }
    }

    /**
     * Copies the list, though not its elements, so later changes to the caller's list do not reach
     * the queued batch; offer on this unbounded deque does not block.
     */
    public void enqueueAdd(List<LPResRoomDocAddModel> docArray){
        Message message = new Message();
        message.type = TYPE_ADD;
        message.addedDocs = new ArrayList<>(docArray);
        messageQueue.offer(message);
    }

    public void enqueueDelete(List<LPResRoomDocDelModel> docArray){
        Message message = new Message();
        message.type = TYPE_DELETE;
        message.deletedDocs = new ArrayList<>(docArray);
        messageQueue.offer(message);
    }

    /**
     * The snapshot is queued as is, not copied; a null here reaches handleAll, which then leaves
     * the published list unchanged.
     */
    public void enqueueAll(LPResRoomDocAllModel docAll){
        Message message = new Message();
        message.type = TYPE_ALL;
        message.allDocs = docAll;
        messageQueue.offer(message);
    }

    /**
     * Queued like the others, so the clear takes effect only after every message offered before it
     * has been handled.
     */
    public void enqueueClear(){
        Message message = new Message();
        message.type = TYPE_CLEAR;
        messageQueue.offer(message);
    }

    public void enqueuePageChange(LPResRoomPageChangeModel pageChange){
        Message message = new Message();
        message.type = TYPE_PAGE_CHANGE;
        message.pageChange = pageChange;
        messageQueue.offer(message);
    }

    /**
     * If an earlier thread has already been started, it is interrupted so that its blocking take
     * throws and its loop ends, and a fresh InnerThread then consumes the same queue; without the
     * interrupt two consumers could take messages concurrently and publish results in mixed order.
     */
    public final void startThread() {
        /**
         * {@link Thread.State NEW}
         * A thread that has not yet started is in this state.
         * 实现Runable接口的线程还没有开始的话是在这个状态下
         * 只有线程处于这个状态，才可以使用 {@link Thread#start} 方法
         */
       if (thread != null && thread.getState() != Thread.State.NEW){
           thread.interrupt();  //会在当前线程挂起（wait，join，sleep）的时候抛出InterruptedException
       }
        thread = new InnerThread();
        thread.start();
    }

    /**
     * 调用该方法中断线程，因为在 {@link #startThread()} 里面已经启动了线程了，所以这里只是对线程进行中断
     * 显式实例化一个线程，并不会开启该线程，所以需要在 {@link #startThread()} 里面进行创建和启动
     * stopThread方法是被 {@link LPDocListViewModel#destroy()} 方法调用的
     */
    public void stopThread(){
        // Only interrupts the thread; messages still in the queue stay there unhandled.
        if (thread != null) {
            thread.interrupt();
        }

    }


    /**
     * Declared as an inner class so the handlers read the outer queue, subjects and screen size
     * directly.
     */
    public class InnerThread extends Thread {

        private InnerThread() {}

        /**
         * Loops until interrupted: take blocks while the queue is empty, and an interrupt during
         * that wait throws InterruptedException and breaks the loop, while an interrupt that
         * arrives during handling is seen by the loop condition before the next take.
         */
        @Override
        public void run() {
            //线程未被中断就一直执行
            while (!isInterrupted()) {
                try {
                    //不断的从消息队列里面获取message
                    Message message = messageQueue.take();
                    if (message != null) {
                        //分情况解析消息内容
                        switch (message.type) {
                            case TYPE_ADD:
                                handleAdd(message.addedDocs);
                                break;
                            case TYPE_DELETE:
                                handleDelete(message.deletedDocs);
                                break;
                            case TYPE_ALL:
                                handleAll(message.allDocs);
                                break;
                            case TYPE_PAGE_CHANGE:
                                handlePageChange(message.pageChange);
                                break;
                            case TYPE_CLEAR:
                                // Unlike the other cases, this clears the current list instance in
                                // place and publishes that same instance again.
                                List<LPDocListViewModel.DocModel> list = docListSubject.getParameter();
                                list.clear();
                                docListSubject.setParameter(list);
                                break;
                            default:
                                break;
                        }
                    }
                } catch (InterruptedException e) {
                    //Finish thread
                    break;
                }
            }
        }

        /**
         * Appends pages for each added document to a copy of the current list and publishes the
         * copy once. Each page field is the page's position in the combined list, taken from
         * tempList.size() just before it is added: with 5 pages already present, a 3-page document
         * gets page 5, 6, 7 and index 0, 1, 2.
         */
        public final void handleAdd(List<LPResRoomDocAddModel> docArray) {
            //这里新建了一个对象，防止修改原来的对象
            List<LPDocListViewModel.DocModel> tempList = new ArrayList<>(docListSubject.getParameter());

            for (LPResRoomDocAddModel add : docArray) {
                //文档是否为一体化
                if (add.doc.pageInfoModel != null) {
                    // Builds totalPages image entries from urlPrefix, where page i gets urlPrefix
                    // followed by "_" and i+1 and ".png", so the first ends in "_1.png"; a
                    // totalPages of 0 or less adds nothing.
                    if (add.doc.pageInfoModel.isDoc) {//一体化的
                        for (int i = 0; i < add.doc.pageInfoModel.totalPages; ++i) {
                            DocModel model = new DocModel();
                            model.docId = add.doc.id;
                            model.page = tempList.size();
                            model.index = i;
                            model.name = add.doc.name;
                            model.width = add.doc.pageInfoModel.width;
                            model.height = add.doc.pageInfoModel.height;
                            model.url = add.doc.pageInfoModel.urlPrefix + "_" + (i+1) + ".png";
                            model.url = resolveUrl(model);
                            tempList.add(model);
                        }
                    } else {
                        // Otherwise the document becomes a single entry whose URL is
                        // pageInfoModel.url.
                        DocModel model = new DocModel();
                        model.docId = add.doc.id;
                        model.page = tempList.size();
                        model.index = 0;
                        model.name = add.doc.name;
                        model.number = add.doc.number;
                        model.url = add.doc.pageInfoModel.url;
                        model.width = add.doc.pageInfoModel.width;
                        model.height = add.doc.pageInfoModel.height;
                        model.url = resolveUrl(model);
                        tempList.add(model);
                    }
                } else if (add.doc.pageList != null && add.doc.pageList.length > 0) {
                    for (int i = 0; i < add.doc.pageList.length; ++i) {
                        DocModel model = new DocModel();
                        model.docId = add.doc.id;
                        model.number = add.doc.number;
                        model.name = add.doc.name;
                        model.page = tempList.size();
                        model.index = i;
                        model.height = add.doc.pageList[i].height;
                        model.width = add.doc.pageList[i].width;
                        model.url = add.doc.pageList[i].url;
                        model.url = resolveUrl(model);
                        tempList.add(model);
                    }
                } else {
                    break;
                }
            }

            docListSubject.setParameter(tempList);
        }

        /**
         * Removes every page whose docId matches a deleted id, then keeps the current index on the
         * same page where it still exists; when the list is already empty it returns without
         * publishing anything.
         */
        public final void handleDelete(List<LPResRoomDocDelModel> docArray) {
            List<LPDocListViewModel.DocModel> tempList = new ArrayList<>(docListSubject.getParameter());
            if (tempList.size() == 0) {
                return;
            }

            /*room:doc/del自动翻页为首页*/
            for (LPResRoomDocDelModel del : docArray) {
                // Reread for each deleted id, since an earlier pass of this loop may have changed
                // it.
                Integer currentPageIndex = pageIndexSubject.getParameter();
                DocModel beforeDeletedDocModel = null;
                if (currentPageIndex != null && currentPageIndex >= 0 && currentPageIndex < tempList.size()) {
                    beforeDeletedDocModel = tempList.get(currentPageIndex);//删除前得到当前页
                }
                boolean isCurrentPageChange = false;
                // position is the page's index before this deletion, since it also advances over
                // removed pages; removedBefore counts removed pages that sat before the current
                // one.
                int position = 0, removedBefore = 0;

                Iterator<DocModel> iterator = tempList.iterator();
                while (iterator.hasNext()) {
                    DocModel doc = iterator.next();
                    // A reset is flagged only when the current page's document is the one deleted.
                    if (beforeDeletedDocModel != null && beforeDeletedDocModel.docId.equals(del.docId)) {
                        isCurrentPageChange = true;
                    }
                    if (doc.docId.equals(del.docId)) {
                        iterator.remove();
                        if (beforeDeletedDocModel != null && position < currentPageIndex) {
                            removedBefore++;
                        }
                    }
                    position++;
                }

                // Example: pages A0, A1, B0, B1, C0 with current index 3 (B1); deleting A removes
                // positions 0 and 1, both below 3, so removedBefore is 2 and the index becomes 1,
                // still B1. Deleting B instead resets it to 0, and deleting C leaves it at 3.
                if (isCurrentPageChange) {
                    pageIndexSubject.setParameter(0);//把当前页重置到第一页
                } else if (removedBefore > 0) {
                    pageIndexSubject.setParameter(currentPageIndex - removedBefore);
                }

                // Renumbers page to match the new positions, so later deletes and page changes
                // work on consistent values.
                for (int i = 0; i < tempList.size(); ++i) {
                    tempList.get(i).page = i;//重新设置页数
                }
            }
            docListSubject.setParameter(tempList);
        }


        /**
         * Rebuilds the whole list from a full snapshot and points the current index at the entry
         * whose docId and index match docAll.docId and docAll.page. pageIndex counts entries added
         * so far, so it equals each entry's page value. On a null snapshot or docList it returns
         * before publishing, leaving the previous list in place.
         */
        public final void handleAll(LPResRoomDocAllModel docAll) {
            List<LPDocListViewModel.DocModel> tempList = new ArrayList<>(docListSubject.getParameter());
            tempList.clear();

            if (docAll == null || docAll.docList == null) {
                return;
            }

            for (int i = 0, pageIndex = 0; i < docAll.docList.size(); ++i) {
                LPDocumentModel doc = docAll.docList.get(i);
                // As in handleAdd, a document without pageInfoModel takes its pages from pageList;
                // one with neither is skipped.
                if (doc.pageInfoModel == null) {
                    for (int j = 0; doc.pageList != null && j < doc.pageList.length; ++j, ++pageIndex) {
                        DocModel model = new DocModel();
                        model.docId = doc.id;
                        model.number = doc.number;
                        model.name = doc.name;
                        model.page = tempList.size();
                        model.index = j;
                        model.height = doc.pageList[j].height;
                        model.width = doc.pageList[j].width;
                        model.url = doc.pageList[j].url;
                        model.url = resolveUrl(model);
                        // docAll.page is compared with the page number inside the document, while
                        // the global position pageIndex is what gets published.
                        if (model.docId.equals(docAll.docId) && model.index == docAll.page) {
                            pageIndexSubject.setParameter(pageIndex);
                        }
                        tempList.add(model);
                    }
                    continue;
                }
                if (doc.pageInfoModel.isDoc) {//一体化的
                    for (int j = 0; j < doc.pageInfoModel.totalPages; ++j, ++pageIndex) {
                        DocModel model = new DocModel();
                        model.docId = doc.id;
                        model.page = tempList.size();
                        model.index = j;
                        model.name = doc.name;
                        model.number = doc.number;
                        model.width = doc.pageInfoModel.width;
                        model.height = doc.pageInfoModel.height;
                        model.url = doc.pageInfoModel.urlPrefix + "_" + (j+1) + ".png";
                        model.url = resolveUrl(model);
                        if (model.docId.equals(docAll.docId) && model.index == docAll.page) {
                            pageIndexSubject.setParameter(pageIndex);
                        }
                        tempList.add(model);
                    }
                } else {
                    DocModel model = new DocModel();
                    model.docId = doc.id;
                    model.page = tempList.size();
                    model.index = 0;
                    model.name = doc.name;
                    model.number = doc.number;
                    model.url = doc.pageInfoModel.url;
                    model.width = doc.pageInfoModel.width;
                    model.height = doc.pageInfoModel.height;
                    model.url = resolveUrl(model);
                    if (model.docId.equals(docAll.docId) && model.index == docAll.page) {
                        pageIndexSubject.setParameter(pageIndex);
                    }
                    tempList.add(model);
                    // A single-page entry still advances pageIndex by one so it stays equal to
                    // tempList.size().
                    ++pageIndex;
                }
            }
            docListSubject.setParameter(tempList);
        }

        /**
         * Maps a page within a document to its global position: the first entry with the same
         * docId whose index equals model.page. If nothing matches, the current index is left as it
         * was. The published list is read without a copy because it is not modified here.
         */
        public final void handlePageChange(LPResRoomPageChangeModel model) {
            List<LPDocListViewModel.DocModel> list = docListSubject.getParameter();
            for (int i = 0; i < list.size(); ++i) {
                DocModel docModel = list.get(i);
                if (model.docId.equals(docModel.docId) && model.page == docModel.index) {
                    pageIndexSubject.setParameter(i);
                    break;
                }
            }
        }

        /**
         * Decides by host suffix alone; a url on any other host passes through resolveUrl
         * unchanged.
         */
        public final boolean isImageHost(String urlString){
            LPBJUrl url = LPBJUrl.parse(urlString);
            String host = url.getHost();
            return host.endsWith(".docimg.example") || host.endsWith(".imgservice.example");//图片缓存请求判定
        }

        public final String resolveUrl(DocModel doc) {
            String url = doc.url;

            // 如果是图片格式，调整请求的分辨率
            if (isImageHost(url) && doc.height > 0 && (doc.width > screenWidth || doc.height > screenHeight)) {
                // The height > 0 test in the condition also keeps this division from dividing by
                // zero.
                int maxWidth = screenHeight * doc.width / doc.height;
                int defWidth = Math.max(400, Math.min(maxWidth, 800));
                url += String.format("@%dw_1o_1x_1e", defWidth);

                // 配置webp选项
                url += getImageSuffix();
            }
            return url;
        }

        /**
         * Returns ".webp" on API level 14 and above and ".jpeg" below it; resolveUrl appends it
         * after the resize parameters.
         */
        public final String getImageSuffix(){
            String suffix = "";
            if (Build.VERSION.SDK_INT >= 14) {
                suffix = ".webp";
            }else{
                suffix = ".jpeg";
            }
            return suffix;
        }
    }
}

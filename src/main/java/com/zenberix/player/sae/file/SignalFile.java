/*
 * Parses a whole signal file, a JSON array of objects, into six selectors by message type, and
 * then answers time-window queries from memory. open must run before any query, because
 * checkFileStatus throws otherwise, and it cannot run again until close clears the selectors. Each
 * object goes to the first selector that accepts it. getAllSignals merges the slices from every
 * selector except the shape selector, and adds shapes only for the document page current at the
 * window's end.
 */
package com.zenberix.player.sae.file;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;
import com.zenberix.player.sae.signal.DocSignal;
import com.zenberix.player.sae.signal.DocSignalSelector;
import com.zenberix.player.sae.signal.MediaInfoSignalSelector;
import com.zenberix.player.sae.signal.NoticeSignalSelector;
import com.zenberix.player.sae.signal.PresenterChangeSelector;
import com.zenberix.player.sae.signal.ShapeSignalSelector;
import com.zenberix.player.sae.signal.Signal;
import com.zenberix.player.sae.signal.SignalSelector;
import com.zenberix.player.sae.signal.UserSignalSelector;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * 信号文件
 */
public class SignalFile {

    private UserSignalSelector mUserSignalSelector = new UserSignalSelector();
    private DocSignalSelector mDocSignalSelector = new DocSignalSelector();
    private ShapeSignalSelector mShapeSignalSelector = new ShapeSignalSelector();
    private NoticeSignalSelector mNoticeSignalSelector = new NoticeSignalSelector();
    private PresenterChangeSelector mPresenterSignalSelector = new PresenterChangeSelector();
    private MediaInfoSignalSelector mMediaInfoSignalSelector = new MediaInfoSignalSelector();
    /**
     * Order matters: _dispatchSignals stops at the first selector that accepts an object, and
     * getAllSignals concatenates the slices in this order.
     */
    private SignalSelector[] mSignalSelectors;
    private File mSourceFile;
    /**
     * Set only after a complete parse, so a failed open leaves the file closed.
     */
    private boolean isOpen;

    public SignalFile(File sourceFile) {
        mSourceFile = sourceFile;
        mSignalSelectors = new SignalSelector[]{
                mUserSignalSelector,
                mDocSignalSelector,
                mShapeSignalSelector,
                mNoticeSignalSelector,
                mPresenterSignalSelector,
                mMediaInfoSignalSelector,
        };
    }

    public File getSourceFile() {
        return mSourceFile;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void close() {
        // Clears every selector, so a later open starts empty instead of adding to old data.
        isOpen = false;
        for (int i = 0; i < mSignalSelectors.length; i++) {
            mSignalSelectors[i].clear();
        }
    }

    /**
     * 打开文件并将其中信号进行解析归类存储
     *
     * @throws IOException
     */
    public void open() throws IOException {
        if (isOpen()) {
            throw new IllegalStateException("已经打开了信令文件，需要再次打开请先关闭文件!");
        }
        Gson gson = new Gson();
        // An IOException, including malformed JSON, leaves isOpen false, but objects already
        // dispatched stay in the selectors until close.
        JsonReader reader = gson.newJsonReader(new FileReader(mSourceFile));
        reader.beginArray();
        while (reader.hasNext()) {
            _dispatchSignals(reader);
        }
        reader.endArray();
        reader.close();
        isOpen = true;
    }

    private void _dispatchSignals(JsonReader reader) throws IOException {
        JsonElement elem = TypeAdapters.JSON_ELEMENT.read(reader);
        if (!(elem instanceof JsonObject)) {
            return;
        }
        JsonObject obj = (JsonObject) elem;
        if (!obj.has("message_type")) {
            return;
        }
        String messageType = obj.get("message_type").getAsString();
        int timestamp;
        // wb objects get timestamp -1 whether or not they carry offset_timestamp; any other type
        // without offset_timestamp is dropped.
        if (messageType.equals("wb")) {
            timestamp = -1;
        } else {
            if (!obj.has("offset_timestamp")) {
                return;
            }
            timestamp = obj.get("offset_timestamp").getAsInt();
        }
        for (int i = 0; i < mSignalSelectors.length; i++) {
            // Selectors are tried in order until one returns true; an object that no selector
            // accepts is discarded.
            if (mSignalSelectors[i].doSelector(messageType, timestamp, obj)) {
                break;
            }
        }
    }

    /**
     * 获取特定时段信号文件中的所有信号
     *
     * @param startOffset 起始时间
     * @param endOffset   终止时间
     * @param withShapes  是否同时获取当前文档页的图形信号
     */
    public List<? extends Signal> getAllSignals(int startOffset, int endOffset, boolean withShapes) {
        checkFileStatus();
        List<Signal> list = new LinkedList<>();
        // The shape selector is skipped here because shapes are only wanted for the current page,
        // which is added below.
        for (int i = 0; i < mSignalSelectors.length; i++) {
            if (mSignalSelectors[i] == mShapeSignalSelector) {
                continue;
            }
            List<? extends Signal> l = mSignalSelectors[i].slice(startOffset, endOffset);
            if (l != null) {
                list.addAll(l);
            }
        }
        if (withShapes) {
            // The document is taken at endOffset, so shapes come from the page showing at the
            // window's end; if there is no current document, no shapes are added.
            DocSignal doc = (DocSignal) getCurrentDoc(endOffset);
            if (doc != null) {
                list.addAll(mShapeSignalSelector.getAllShapes(doc.getDocId(), doc.getPage(), startOffset, endOffset));
            }
        }
        return list;
    }

    /**
     * 获取特定页文件中的所有图形信号
     *
     * @param docId       文档id
     * @param page        页的页码
     * @param startOffset 起始时间
     * @param endOffset   终止时间
     */
    public List<? extends Signal> getAllShapes(String docId, int page, int startOffset, int endOffset) {
        checkFileStatus();
        List<Signal> list = new LinkedList<>();
        list.addAll(mShapeSignalSelector.getAllShapes(docId, page, startOffset, endOffset));
        return list;
    }

    public List<? extends Signal> getAllDocs(int endOffset) {
        checkFileStatus();
        List<Signal> list = new LinkedList<>();
        list.addAll(mDocSignalSelector.getAllDocs(endOffset));
        return list;
    }

    public List<? extends Signal> getAllUsers(int endOffset) {
        checkFileStatus();
        List<Signal> list = new LinkedList<>();
        list.addAll(mUserSignalSelector.getAllUsers(endOffset));
        return list;
    }

    /**
     * Returns the doc selector's result as it is; getAllSignals casts it to DocSignal.
     */
    public Signal getCurrentDoc(int timestamp) {
        checkFileStatus();
        return mDocSignalSelector.getCurrentDoc(timestamp);
    }

    /**
     * Called by every query method, so none reads the selectors before open has filled them.
     */
    private void checkFileStatus() {
        if (!isOpen) {
            throw new IllegalStateException("信令文件还未打开");
        }
    }
}

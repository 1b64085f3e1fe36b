/*
 * Collects document signals from a stream of room messages and answers time-window queries over
 * them. doSelector keeps doc_add and page_change messages in separate lists in arrival order. A wb
 * message becomes a board doc_add, held apart, plus a page_change inserted at the head of the page
 * list. slice, getAllDocs and getCurrentDoc read these lists through SignalUtil's binary searches,
 * which need each list to be ascending by offset timestamp.
 */
package com.zenberix.player.sae.signal;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DocSignalSelector implements SignalSelector {

    private static final String LP_ROOM_SERVER_DOC_ADD_RES = "doc_add";
    private static final String LP_ROOM_SERVER_DOC_DEL_RES = "doc_del";
    private static final String LP_ROOM_SERVER_PAGE_CHANGE_RES = "page_change";
    private static final String LP_ROOM_SERVER_WHITE_BOARD = "wb";

    /**
     * Template for a doc_add of the board with document id "0"; the three brace placeholders are
     * filled with the board page's height, width and url by plain string replacement.
     */
    private final String DOC_WHITE_BOARD = "{\n" +
            "  \"agent_id\": 0,\n" +
            "  \"agent_policy\": 3,\n" +
            "  \"doc\": {\n" +
            "    \"ext\": \".jpg\",\n" +
            "    \"id\": \"0\",\n" +
            "    \"name\": \"whiteboard\",\n" +
            "    \"page_info\": {\n" +
            "      \"height\": {board_url_height},\n" +
            "      \"is_doc\": false,\n" +
            "      \"total_pages\": 0,\n" +
            "      \"url\": \"{real_board_url}\",\n" +
            "      \"url_prefix\": \"{real_board_url}\",\n" +
            "      \"width\": {board_url_width}\n" +
            "    }\n" +
            "  },\n" +
            "  \"message_type\": \"doc_add\",\n" +
            "  \"offset_timestamp\": -1,\n" +
            "  \"timestamp\": 0\n" +
            "}";
    /**
     * Template for a page_change that shows page 0 of document "0", the id the board template
     * uses.
     */
    private final String DOC_PAGE_CHANTE_WHITE_BOARD = "{\n" +
            "  \"agent_id\": 0,\n" +
            "  \"agent_policy\": 3,\n" +
            "  \"doc_id\": \"0\",\n" +
            "  \"message_type\": \"page_change\",\n" +
            "  \"offset_timestamp\": -1,\n" +
            "  \"page\": 0,\n" +
            "  \"timestamp\": 0,\n" +
            "  \"user_id\": \"0\"\n" +
            "}";
    /**
     * doc_add signals in arrival order; the searches below read this as a list sorted by offset.
     */
    private List<DocSignal> docAddSignals = new ArrayList<>();
    private List<DocSignal> docDelSignals = new ArrayList<>();
    private List<DocSignal> pageChangeSignals = new ArrayList<>();
    /**
     * Latest board doc_add built from a wb message, or null before any arrives; it is not in
     * docAddSignals, and clear leaves it as it is.
     */
    private Signal whiteBoardSignal;

    @Override
    public boolean doSelector(String messageType, int _offsetTimeStamp, JsonObject json) {
        // Returns true only when the message was stored.
        if (LP_ROOM_SERVER_DOC_ADD_RES.equals(messageType)) {
            // A doc_add without a doc object is dropped, so every stored add has a doc id.
            if (!json.has("doc")) {
                return false;
            }
            DocSignal signal = new DocSignal(json.toString(), _offsetTimeStamp, messageType);
            signal.setDocId(json.get("doc").getAsJsonObject().get("id").getAsString());
            docAddSignals.add(signal);
            return true;
        } else if (LP_ROOM_SERVER_DOC_DEL_RES.equals(messageType)) {
            // doc_del messages are reported as not handled and are kept nowhere.
            return false;
        } else if (LP_ROOM_SERVER_PAGE_CHANGE_RES.equals(messageType)) {
            DocSignal signal = new DocSignal(json.toString(), _offsetTimeStamp, messageType);
            signal.setDocId(json.get("doc_id").getAsString());
            signal.setPage(json.get("page").getAsInt());
            pageChangeSignals.add(signal);
            return true;
        } else if (LP_ROOM_SERVER_WHITE_BOARD.equals(messageType)) {
            // Only the first entry of doc.page_list is read for the board's size and url.
            JsonObject page_info = json.get("doc").getAsJsonObject()
                    .get("page_list").getAsJsonArray()
                    .get(0).getAsJsonObject();
            int width = page_info.get("width").getAsInt();
            int height = page_info.get("height").getAsInt();
            String url = page_info.get("url").getAsString();
            String add = DOC_WHITE_BOARD
                    .replace("{board_url_height}", String.valueOf(height))
                    .replace("{board_url_width}", String.valueOf(width))
                    .replace("{real_board_url}", url);
            // Offset -1 places the board before any recorded message; it is typed doc_add so that
            // consumers handle it like any other document add.
            whiteBoardSignal = new Signal(add, -1, LP_ROOM_SERVER_DOC_ADD_RES);
            DocSignal signal = new DocSignal(DOC_PAGE_CHANTE_WHITE_BOARD, -1, LP_ROOM_SERVER_PAGE_CHANGE_RES);
            signal.setDocId("0");
            signal.setPage(0);
            // Inserting at index 0 with offset -1 keeps the list ascending while real offsets are
            // not below -1. It also makes this entry the one searchNearBySignal falls back to when
            // no real page change is at or before the requested time.
            pageChangeSignals.add(0, signal);
            return true;
        }
        return false;
    }

    @Override
    public List<? extends Signal> slice(int _fromOffsetTimeStamp, int _toOffsetTimeStamp) {
        List<Signal> signalList = new LinkedList<>();
        // The board add is included only in a slice that starts before offset 0, that is, a replay
        // from the beginning.
        if (_fromOffsetTimeStamp < 0) {
            if (whiteBoardSignal != null) {
                signalList.add(whiteBoardSignal);
            }
        }
        // Both bounds are lower-bound searches, so the adds kept satisfy from <= offset < to; e.g.
        // offsets [0, 10, 20] with from 5 and to 20 give only the add at 10.
        int fromIndex = SignalUtil.searchSignal(docAddSignals, _fromOffsetTimeStamp, false);
        int endIndex = SignalUtil.searchSignal(docAddSignals, _toOffsetTimeStamp, false);
        signalList.addAll(SignalUtil.subList(docAddSignals, fromIndex, endIndex));
        // Only the latest page change at or before to is added, so the slice states the current
        // page rather than every flip; with an empty list the index is 0 and the size check skips
        // it.
        int pageChangeIndex = SignalUtil.searchNearBySignal(pageChangeSignals, _toOffsetTimeStamp);
        if (pageChangeSignals.size() > pageChangeIndex) {
            signalList.add(pageChangeSignals.get(pageChangeIndex));
        }
        return signalList;
    }

    @Override
    public void clear() {
        docAddSignals.clear();
        docDelSignals.clear();
        pageChangeSignals.clear();
    }

    /**
     * Returns the board add, if any, followed by every doc_add with an offset from -1 up to, but
     * not including, _toOffsetTimeStamp.
     */
    public List<? extends Signal> getAllDocs(int _toOffsetTimeStamp) {
        List<Signal> signalList = new LinkedList<>();
        if (whiteBoardSignal != null) {
            signalList.add(whiteBoardSignal);
        }
        int fromIndex = SignalUtil.searchSignal(docAddSignals, -1, false);
        int endIndex = SignalUtil.searchSignal(docAddSignals, _toOffsetTimeStamp, false);
        signalList.addAll(SignalUtil.subList(docAddSignals, fromIndex, endIndex));
        return signalList;
    }

    /**
     * Returns the latest page_change at or before the given offset, the first one when all are
     * later, or null when none is stored.
     */
    public Signal getCurrentDoc(int _toOffsetTimeStamp) {
        int pageChangeIndex = SignalUtil.searchNearBySignal(pageChangeSignals, _toOffsetTimeStamp);
        if (pageChangeSignals.size() > pageChangeIndex) {
            return pageChangeSignals.get(pageChangeIndex);
        }
        return null;
    }
}

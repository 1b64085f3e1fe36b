/*
 * Queue step that takes the room data from the previous task, prepares the SAEngine from its
 * signal files and passes the same room data on as its result. When chat files already exist, the
 * background step pairs each of them with an offset range read from the chatFileInfo index. When
 * there are none, it scans all.json for message_send entries, writes them to one new chat file in
 * signalDir and builds a single segment over it. Parse and write failures fall back to prepare
 * with the all.json file and null segments. setResult runs in runInMain after the background step,
 * and progress text goes to the listener.
 */
package com.zenberix.player.playback.dataloader;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.zenberix.livecore.context.LPError;
import com.zenberix.livecore.utils.LPSDKTaskQueue;
import com.zenberix.player.playback.bean.MessageSendBean;
import com.zenberix.player.playback.bean.PBRoomData;
import com.zenberix.player.sae.SAEngine;
import com.zenberix.player.sae.file.MsgFileSegment;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;

import okio.BufferedSink;
import okio.Okio;

/**
 * 信令解析任务
 **/

public class PrepareSignalTask extends LPSDKTaskQueue.TaskItem<PBRoomData> {

    private SAEngine mSAEngine;
    private PBRoomData mRoomData;
    private String signalDir;
    private long classId;
    private OnEnterPBRoomMessageListener listener;
    /**
     * super(null) starts the task with no result; signalDir and classId are used only to name the
     * chat file built by parseSignalMessages.
     */
    public PrepareSignalTask(SAEngine engine, String signalDir, long classId, OnEnterPBRoomMessageListener listener) {
        super(null);
        this.mSAEngine = engine;
        this.signalDir = signalDir;
        this.classId = classId;
        this.listener = listener;
    }

    @Override
    public void run() {
        enterRoomReturnMessage("开始解析信令", null);
        // The previous task must have produced a PBRoomData whose signal and all file are set; any
        // other result type fails this cast.
        mRoomData = (PBRoomData) getPreviousTaskItem().getResult();
        DispatchAsync.dispatchAsync(new DispatchAsync.DispatchRunnable() {
            @Override
            public void runInBackground() {
                // A null or empty chat array means no per-chat files exist, so chat messages are
                // pulled out of all.json instead.
                if (mRoomData.signal.chat == null || mRoomData.signal.chat.length == 0) {
                    parseSignalMessages();
                } else {
                    Gson gson = new Gson();
                    try {
                        // chatFileInfo is read as a JSON array of offset ranges, one per chat file
                        // in the same order. A null result or a length that differs from chat,
                        // e.g. 3 items for 2 files, is thrown and caught below, so the engine is
                        // prepared without segments.
                        ChatFileItem[] items = gson.fromJson(new JsonReader(new FileReader(mRoomData.signal.chatFileInfo.localFile)), ChatFileItem[].class);
                        if (items == null || (items.length != mRoomData.signal.chat.length)) {
                            throw new IllegalArgumentException();
                        }
                        MsgFileSegment[] segments = new MsgFileSegment[items.length];
                        for (int i = 0; i < items.length; i++) {
                            // Segment i pairs the i-th range with the i-th chat file, so both
                            // arrays must keep the same order.
                            segments[i] = new MsgFileSegment(items[i].startOffset, items[i].endOffset, mRoomData.signal.chat[i].localFile);
                        }
                        mSAEngine.prepare(mRoomData.signal.all.localFile, segments);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mSAEngine.prepare(mRoomData.signal.all.localFile, null);
                    }
                }
            }

            // Streams all.json with a JsonReader instead of binding the whole array and keeps only
            // objects whose message_type is message_send; any parse error prepares the engine
            // without segments and returns.
            private void parseSignalMessages() {
                Gson gson = new Gson();
                LinkedList<MessageSendBean> messageSendBeans = new LinkedList<>();
                try {
                    JsonReader localReader = new JsonReader(new FileReader(mRoomData.signal.all.localFile));
                    localReader.beginArray();
                    while (localReader.hasNext()) {
                        localReader.beginObject();
                        String classId = "";
                        String content = "";
                        String messageType = "";
                        MessageSendBean.User from = null;
                        // Fields missing from an object keep these defaults, e.g. an object
                        // without offset_timestamp keeps -1. Key order inside an object does not
                        // matter, because the decision to keep it is made after all its keys are
                        // read.
                        long offsetTimestamp = -1;
                        long timestamp = -1;
                        boolean isMessageSend = false;
                        while (localReader.hasNext()) {
                            String name = localReader.nextName();
                            if ("class_id".equals(name)) {
                                classId = localReader.nextString();
                            } else if ("content".equals(name)) {
                                content = localReader.nextString();
                            } else if ("from".equals(name)) {
                                from = parseUser(localReader);
                            } else if ("offset_timestamp".equals(name)) {
                                offsetTimestamp = localReader.nextLong();
                            } else if ("timestamp".equals(name)) {
                                timestamp = localReader.nextLong();
                            } else if ("message_type".equals(name)) {
                                String type = localReader.nextString();
                                if ("message_send".equals(type)) {
                                    isMessageSend = true;
                                    messageType = type;
                                }
                            } else {
                                // Unknown keys are skipped so the reader stays positioned on the
                                // next name.
                                localReader.skipValue();
                            }
                        }
                        if (isMessageSend) {
                            MessageSendBean messageSendBean = new MessageSendBean();
                            messageSendBean.classId = classId;
                            messageSendBean.content = content;
                            messageSendBean.from = from;
                            messageSendBean.messageType = messageType;
                            messageSendBean.offsetTimestamp = offsetTimestamp;
                            messageSendBean.timestamp = timestamp;
                            messageSendBeans.add(messageSendBean);
                        }
                        localReader.endObject();
                    }
                    localReader.endArray();
                } catch (Exception e) {
                    e.printStackTrace();
                    mSAEngine.prepare(mRoomData.signal.all.localFile, null);
                    return;
                }
                if (messageSendBeans.size() > 0) {
                    // chat is replaced by a one-slot array, so it is no longer empty for later
                    // steps.
                    mRoomData.signal.chat = new PBRoomData.FileUrl[1];
                    // classId here is the task's long field, because the per-message string of the
                    // same name is scoped to the loop; e.g. 42 names the file 42chat0 inside
                    // signalDir.
                    File chatOutputFile = new File(signalDir, classId + "chat" + 0);
                    String record = gson.toJson(messageSendBeans);
                    if (TextUtils.isEmpty(record)) {
                        return;
                    }
                    try {
                        BufferedSink bufferedSink = Okio.buffer(Okio.sink(chatOutputFile));
                        bufferedSink.writeUtf8(record);
                        bufferedSink.close();
                        MsgFileSegment[] segments = new MsgFileSegment[1];
                        // The segment runs from the first kept message's offset to the last one's,
                        // in file order, cast to int. If writing fails, the engine is prepared without segments.
                        segments[0] = new MsgFileSegment((int) messageSendBeans.get(0).offsetTimestamp, (int) messageSendBeans.get(messageSendBeans.size() - 1).offsetTimestamp, chatOutputFile);
                        mSAEngine.prepare(mRoomData.signal.all.localFile, segments);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mSAEngine.prepare(mRoomData.signal.all.localFile, null);
                    }
                } else {
                    mSAEngine.prepare(mRoomData.signal.all.localFile, null);
                }
            }

            // Reads one from object field by field: missing strings stay empty, missing numbers
            // stay -1 and unknown keys are skipped, so a User is returned even for an empty
            // object.
            private MessageSendBean.User parseUser(JsonReader localReader) throws IOException {
                MessageSendBean.User user = null;
                localReader.beginObject();
                String avatar = "";
                int endType = -1;
                String id = "";
                String name = "";
                String number = "";
                int status = -1;
                int type = -1;
                while (localReader.hasNext()) {
                    String name1 = localReader.nextName();
                    if ("avatar".equals(name1)) {
                        avatar = localReader.nextString();
                    } else if ("end_type".equals(name1)) {
                        endType = localReader.nextInt();
                    } else if ("id".equals(name1)) {
                        id = localReader.nextString();
                    } else if ("name".equals(name1)) {
                        name = localReader.nextString();
                    } else if ("number".equals(name1)) {
                        number = localReader.nextString();
                    } else if ("status".equals(name1)) {
                        status = localReader.nextInt();
                    } else if ("type".equals(name1)) {
                        type = localReader.nextInt();
                    } else {
                        localReader.skipValue();
                    }
                }
                localReader.endObject();
                user = new MessageSendBean.User();
                user.avatar = avatar;
                user.endType = endType;
                user.id = id;
                user.name = name;
                user.number = number;
                user.status = status;
                user.type = type;
                return user;
            }

            @Override
            public void runInMain() {
                enterRoomReturnMessage("信令文件解析成功", null);
                setResult(mRoomData);
            }
        });
    }

    /**
     * When error is non-null, its code and message are appended straight after the text with no
     * separator; with a null listener nothing is reported.
     */
    private void enterRoomReturnMessage(String messageStr, LPError error) {
        if (listener != null) {
            listener.enterPBRoomMessage(messageStr + (error != null ? ("code:" + String.valueOf(error.getCode()) + "message:" + error.getMessage()) : ""));
        }
    }
}

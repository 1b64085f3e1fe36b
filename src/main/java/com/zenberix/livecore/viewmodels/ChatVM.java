/*
 * Chat view-model contract: a message history read by position and count, streams for received,
 * deleted and refreshed messages, and send methods for text, replies, emoji and images.
 */
package com.zenberix.livecore.viewmodels;

import com.zenberix.livecore.models.LPExpressionModel;
import com.zenberix.livecore.models.imodels.IExpressionModel;
import com.zenberix.livecore.models.imodels.IMessageModel;

import io.reactivex.Observable;

import java.util.List;

public interface ChatVM {

    void destroy();

    List<IExpressionModel> getExpressions();

    /**
     * LPChatViewModel returns null for a position outside the list.
     */
    IMessageModel getMessage(int position);

    int getMessageCount();

    Observable<Integer> getObservableOfDeleteMessage();

    Observable<Integer> getObservableOfDeleteMessageTrigger();

    Observable<List<IMessageModel>> getObservableOfNotifyDataChange();

    Observable<IMessageModel> getObservableOfReceiveMessage();

    void sendEmojiMessage(String emojiName);

    void sendImageMessage(String originUrl, int width, int height);

    void sendMessage(String content);

    void sendMessage(String content, String id);

    void setExpressions(List<LPExpressionModel> expressions);

    /**
     * LPChatViewModel clamps this to the range 100 through 1000.
     */
    void setMessagePoolSize(int size);
}

/*
 * Exercises ChatVM in a live room entered through the base class, with a raw user connection
 * acting for other participants. The first test sends text, emoji and an image, then a raw teacher
 * deletes the first message. The second test checks that history arrives on login and that a burst
 * of messages is notified in batches. The third checks that sending while the room forbids chat
 * reports an error. Emitted items go into copy-on-write lists because the observables may emit off
 * the test thread, and each check first waits with await.
 */
package com.zenberix.livecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.context.LiveRoom;
import com.zenberix.livecore.models.imodels.IMessageModel;
import com.zenberix.livecore.viewmodels.ChatVM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until MyApplication is in the build
public class ChatTest extends LiveRoomTestBase {

    @Test
    public void sendsReceivesAndDeletesTextEmojiAndImages() {
        LiveRoom room = enter("s1", "Student One", LPConstants.LPUserType.Student);
        ChatVM chat = room.getChatVM();
        final List<IMessageModel> received = new CopyOnWriteArrayList<>();
        final List<Integer> deleted = new CopyOnWriteArrayList<>();
        chat.getObservableOfReceiveMessage().subscribe(received::add);
        chat.getObservableOfDeleteMessage().subscribe(deleted::add);

        chat.sendMessage("hello");
        chat.sendEmojiMessage("[smile]");
        chat.sendImageMessage("http://upload.imgservice.example/1/a.png", 20, 10);
        // The sender's own messages come back on the receive stream in send order, as the checks
        // on indices 0 to 2 expect.
        await(() -> received.size() == 3);

        assertEquals(LPConstants.MessageType.Text, received.get(0).getMessageType());
        assertEquals("hello", received.get(0).getContent());
        assertEquals("Student One", received.get(0).getFrom().getName());
        assertEquals(LPConstants.MessageType.Emoji, received.get(1).getMessageType());
        // The key is stored without the brackets that were sent, and the emoji URL is named after
        // that key.
        assertEquals("smile", received.get(1).getKey());
        assertEquals("http://img.imgservice.example/emoji/smile.png", received.get(1).getUrl());
        assertEquals(LPConstants.MessageType.Image, received.get(2).getMessageType());
        assertEquals(20, received.get(2).getImageWidth());
        assertEquals(3, chat.getMessageCount());

        RawUser teacher = rawChatUser("t1", 1);
        // The delete names the message by id, while the delete stream emits the position the
        // message held, 0 here.
        teacher.send("{message_type:'message_delete', id:'" + received.get(0).getId() + "'}");
        await(() -> deleted.size() == 1);
        assertEquals(0, (int) deleted.get(0));
        assertEquals(2, chat.getMessageCount());
        // The server's chat history drops the message as well, going from three to two.
        assertEquals(2, servers.room(ROOM_ID).chatHistory().size());
    }

    @Test
    public void historyArrivesOnLoginAndBurstsComeInBatches() {
        RawUser other = rawChatUser("s2", 0);
        // This message is sent before s1 enters, so it can reach s1 only as history.
        other.send("{message_type:'message_send', content:'before', from:" + other.user + "}");
        await(() -> servers.room(ROOM_ID).chatHistory().size() == 1);

        LiveRoom room = enter("s1", "Student One", LPConstants.LPUserType.Student);
        ChatVM chat = room.getChatVM();
        final AtomicInteger notifications = new AtomicInteger();
        chat.getObservableOfNotifyDataChange().subscribe(list -> notifications.incrementAndGet());
        await(() -> chat.getMessageCount() == 1);
        assertEquals("before", chat.getMessage(0).getContent());

        // The counter is reset so that notifications raised while history loaded are not counted.
        notifications.set(0);
        for (int i = 0; i < 5; i++) {
            other.send("{message_type:'message_send', content:'m" + i + "', from:" + other.user + "}");
        }
        await(() -> chat.getMessageCount() == 6);
        // Fewer than five notifications for five messages means at least two messages shared one
        // batch.
        assertTrue("5 messages in " + notifications.get() + " batches", notifications.get() < 5);
        assertEquals("m4", chat.getMessage(5).getContent());
    }

    @Test
    public void forbiddenChatIsRefusedWithError() {
        LiveRoom room = enter("s1", "Student One", LPConstants.LPUserType.Student);
        RawUser teacher = rawUser("t1", 1);
        teacher.send("{message_type:'broadcast_send', key:'forbid_all_change', value:{forbidAll:1}, options:{cache:true, all:true}}");
        await(room::getForbidStatus);

        room.getChatVM().sendMessage("hi");
        // No await comes before this check, so the refusal and its -19 error must already be
        // recorded when sendMessage returns.
        assertEquals(1, errors.size());
        assertEquals(-19, errors.get(0).getCode());
    }
}

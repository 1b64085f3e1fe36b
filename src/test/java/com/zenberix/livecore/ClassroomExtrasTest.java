package com.zenberix.livecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.context.LiveRoom;
import com.zenberix.livecore.models.LPDotInfo;
import com.zenberix.livecore.models.LPShortResult;
import com.zenberix.livecore.models.LPSpeakInviteModel;
import com.zenberix.livecore.models.imodels.IFreeCallResultModel;
import com.zenberix.livecore.models.imodels.IGiftModel;
import com.zenberix.livecore.models.imodels.IPreviousSurveyModel;
import com.zenberix.livecore.models.imodels.ISurveyReceiveModel;
import com.zenberix.livecore.models.imodels.ISurveyStatisticModel;
import com.zenberix.livecore.models.responsedebug.LPResRoomDebugModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomCodeOnlyModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomGiftReceiveModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomPreviousSurveyModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomSurveyReceiveModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomSurveyStatisticWrapModel;
import com.zenberix.livecore.viewmodels.SurveyVM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.disposables.Disposable;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until MyApplication is in the build
public class ClassroomExtrasTest extends LiveRoomTestBase {

    @Test
    public void surveysAreReceivedAnsweredAndCounted() {
        LiveRoom room = enter("s1", "Student One", LPConstants.LPUserType.Student);
        RawUser teacher = rawUser("t1", 1);
        SurveyVM surveys = room.getSurveyVM();
        final List<ISurveyReceiveModel> received = new CopyOnWriteArrayList<>();
        final List<ISurveyStatisticModel> statistics = new CopyOnWriteArrayList<>();
        final List<IPreviousSurveyModel> previous = new CopyOnWriteArrayList<>();
        surveys.getObservableOfSurveyReceive().subscribe(received::add);
        surveys.getObservableOfAnswerStatistic().subscribe(statistics::add);

        teacher.send("{message_type:'survey_send', survey:{order:2, answer_count:1, question:'2 + 2 = ?',"
                + " option_list:[{key:'A', value:'4', is_answer:true}, {key:'B', value:'5', is_answer:false}]}}");
        await(() -> received.size() == 1);
        assertEquals("2 + 2 = ?", ((LPResRoomSurveyReceiveModel) received.get(0)).survey.getQuestion());
        assertEquals("A", ((LPResRoomSurveyReceiveModel) received.get(0)).survey.getOptionList().get(0).getKey());

        surveys.sendAnswer(2, room.getCurrentUser().getUserId(), "Student One", Collections.singletonList("A"), 0);
        await(() -> statistics.size() == 1);
        assertEquals(1, (int) ((LPResRoomSurveyStatisticWrapModel.LPSurveyStatisticModel) statistics.get(0)).result.get("A"));

        // the stream is built by the first request, so a reply to it may come before anyone listens
        surveys.requestPreviousSurvey("0").subscribe(previous::add);
        surveys.requestPreviousSurvey("0");
        await(() -> !previous.isEmpty());
        assertEquals(2, ((LPResRoomPreviousSurveyModel) previous.get(0)).surveyList.size());
    }

    @Test
    public void giftsAndSpeakInvitations() {
        LiveRoom room = enter("s1", "Student One", LPConstants.LPUserType.Student);
        RawUser teacher = rawUser("t1", 1);
        room.getOnlineUserVM();
        await(() -> room.getTeacherUser() != null);
        final List<IGiftModel> gifts = new CopyOnWriteArrayList<>();
        final List<LPSpeakInviteModel> invites = new CopyOnWriteArrayList<>();
        room.getObservableOfGift().subscribe(gifts::add);
        room.getObservableOfSpeakInvite().subscribe(invites::add);

        room.sendGift(2.5f, LPConstants.LPGiftType.Coffee.getType());
        await(() -> teacher.has("gift_receive"));
        assertEquals(teacher.id(), teacher.get("gift_receive").getAsJsonObject("to").get("id").getAsString());
        await(() -> gifts.size() == 1);
        assertEquals(2.5f, ((LPResRoomGiftReceiveModel) gifts.get(0)).gift.amount, 0f);

        teacher.send("{message_type:'speak_invite_req', to:'" + room.getCurrentUser().getUserId() + "'}");
        await(() -> invites.size() == 1);
        room.sendSpeakInvite(1);
        await(() -> teacher.has("speak_invite_res"));
        assertEquals(1, teacher.get("speak_invite_res").get("confirm").getAsInt());
    }

    @Test
    public void aGiftStillReachesTheListenerLeftWhenAnEarlierOneIsDisposed() {
        LiveRoom room = enter("s1", "Student One", LPConstants.LPUserType.Student);
        RawUser teacher = rawUser("t1", 1);
        room.getOnlineUserVM();
        await(() -> room.getTeacherUser() != null);
        Disposable first = room.getObservableOfGift().subscribe(gift -> { });
        final List<IGiftModel> gifts = new CopyOnWriteArrayList<>();
        room.getObservableOfGift().subscribe(gifts::add);
        first.dispose();

        room.sendGift(2.5f, LPConstants.LPGiftType.Coffee.getType());
        await(() -> teacher.has("gift_receive"));
        await(() -> gifts.size() == 1);
    }

    @Test
    public void asksForAFreeCall() {
        LiveRoom room = enter("s1", "Student One", LPConstants.LPUserType.Student);
        final List<IFreeCallResultModel> results = new CopyOnWriteArrayList<>();
        room.requestFreeCall().subscribe(results::add);
        await(() -> results.size() == 1);
        assertEquals(0, ((LPResRoomCodeOnlyModel) results.get(0)).code);
    }

    @Test
    public void marksTheLessonOnTheDotServer() {
        LiveRoom room = enter("s1", "Student One", LPConstants.LPUserType.Student);
        LPDotInfo dot = new LPDotInfo();
        dot.roomId = ROOM_ID;
        dot.partnerId = room.getPartnerId();
        dot.userNumber = "s1";
        dot.title = "key point";
        dot.titleType = String.valueOf(LPConstants.DotType.importantDot);
        final LPShortResult[] result = new LPShortResult[1];
        room.setLiveDotInfo(dot).subscribe(r -> result[0] = r);
        await(() -> result[0] != null);
        assertEquals(0, result[0].errNo);
        assertEquals("key point", servers.dots().get(0).get("title").getAsString());
    }

    @Test
    public void answersRemoteDiagnostics() {
        LiveRoom room = enter("s1", "Student One", LPConstants.LPUserType.Student);
        RawUser teacher = rawUser("t1", 1);
        final List<LPResRoomDebugModel> commands = new CopyOnWriteArrayList<>();
        room.getObservableOfDebug().subscribe(commands::add);
        teacher.send("{message_type:'command_send', from:'" + teacher.id() + "', to:'" + room.getCurrentUser().getUserId()
                + "', data:{command_type:'runtime_info_req'}}");
        await(() -> commands.size() == 1);
        room.requestRuntimeInfo(commands.get(0).to, commands.get(0).from);
        await(() -> teacher.has("command_receive"));
        JsonObject data = teacher.get("command_receive").getAsJsonObject("data");
        assertEquals("runtime_info_res", data.get("command_type").getAsString());
        assertTrue(data.getAsJsonObject("runtime_info").has("room_server"));

        room.requestLinkInfo(commands.get(0).to, commands.get(0).from);
        await(() -> teacher.received.stream().filter(m -> m.has("data")
                && "link_info_res".equals(m.getAsJsonObject("data").get("command_type").getAsString())).count() == 1);
    }
}

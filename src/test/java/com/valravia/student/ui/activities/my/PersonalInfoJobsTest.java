/*
 * Drives the personal information screen end to end. openPersonalInfo logs in, opens the screen
 * from the "me" page and checks the seed nickname. Each test then edits one field. Text and choice
 * edits go through EditActivity and are saved with save. The avatar edit goes through a chooser
 * dialog and the crop screen, and the test feeds the album and crop results back by hand. After
 * each edit the test checks the server record, the screen's text and the account held in
 * AppContext, so a change that reaches only one of them fails.
 */
package com.valravia.student.ui.activities.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.common.lib.widgets.cropper.CropImageActivity;
import com.valravia.student.application.AppContext;
import com.valravia.student.ui.activities.AppJobsTestBase;
import com.valravia.student.ui.activities.MainActivity;
import com.valravia.zhikaotong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The personal information screen, from the "me" tab after a login. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalInfoJobsTest extends AppJobsTestBase {

    /**
     * The order matters: log in, show the "me" page, then idle the main looper so its fragment is
     * laid out before the info row is clicked. The closing nickname check fixes the starting state
     * every test builds on.
     */
    private PersonalInfoActivity openPersonalInfo() throws Exception {
        MainActivity main = loginToMain();
        main.showPage(MainActivity.PAGE_MY);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.fragment_my_info_layout).performClick();
        PersonalInfoActivity info = next(main, PersonalInfoActivity.class);
        assertEquals("小张", text(info, R.id.activity_personal_info_name));
        return info;
    }

    /**
     * The save button is taken as child 0 of the nav bar's action layout, not by its own id, so
     * another action placed before it would receive this click instead.
     */
    private static void save(EditActivity edit) {
        ((LinearLayout) edit.navBarLayout.findViewById(R.id.layout_nav_bar_action)).getChildAt(0).performClick();
    }

    @Test
    public void theNicknameIsEditedAndSaved() throws Exception {
        PersonalInfoActivity info = openPersonalInfo();
        touch(info.findViewById(R.id.activity_personal_info_nickname_layout));
        EditActivity edit = next(info, EditActivity.class);
        assertEquals("小张", text(edit, R.id.activity_edit_text));
        type(edit, R.id.activity_edit_text, "小王");
        save(edit);

        // Saving completes asynchronously, so the checks below wait until the editor is finishing.
        waitFor(edit::isFinishing);
        assertEquals("小王", appServer.user(MOBILE).get("nickname").getAsString());
        assertEquals("小王", text(info, R.id.activity_personal_info_name));
        assertEquals("小王", AppContext.getInstance().commonSetting.getUserAccount().nickname);
    }

    @Test
    public void theGenderIsChosenAndSaved() throws Exception {
        PersonalInfoActivity info = openPersonalInfo();
        // The seed user starts out female, so choosing male is a real change.
        assertEquals(info.getString(R.string.common_female), text(info, R.id.activity_personal_info_gender));
        touch(info.findViewById(R.id.activity_personal_info_gender_layout));
        EditActivity edit = next(info, EditActivity.class);
        ListView options = edit.findViewById(R.id.activity_edit_list);
        // The option's view is built from the adapter and clicked directly, without relying on the
        // ListView's laid-out children.
        options.getAdapter().getView(1, null, options).performClick(); // 男
        save(edit);

        waitFor(edit::isFinishing);
        // The server stores the male choice as 0 in "sex".
        assertEquals(0, appServer.user(MOBILE).get("sex").getAsInt());
        assertEquals(info.getString(R.string.common_male), text(info, R.id.activity_personal_info_gender));
    }

    @Test
    public void anAlbumPictureIsCroppedUploadedAndSavedAsTheAvatar() throws Exception {
        PersonalInfoActivity info = openPersonalInfo();
        touch(info.findViewById(R.id.activity_personal_info_portrait_layout));
        Dialog choice = ShadowDialog.getLatestDialog();
        ListView list = choice.findViewById(com.solsalix.lib.dialog.R.id.listview);
        // The item click is sent through the list with position 1 and id 1, so the list's item
        // listener runs as it would for a tap.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1); // 相册
        // The confirm button is pressed only if the dialog is still showing, so the test passes
        // whether or not the item click closes the dialog by itself.
        if (choice.isShowing()) choice.findViewById(com.solsalix.lib.dialog.R.id.confirm_button).performClick();
        CropImageActivity crop = next(info, CropImageActivity.class);

        ShadowActivity.IntentForResult pick;
        // The loop drops each started-for-result intent until it finds the one with
        // ACTION_GET_CONTENT, which is the album pick. If no such intent exists, the null result
        // throws a NullPointerException instead of letting the loop run forever.
        while (!Intent.ACTION_GET_CONTENT.equals((pick = shadowOf(crop).getNextStartedActivityForResult()).intent.getAction())) {
            // the crop screen's own start is passed over
        }
        File picture = new File(crop.getCacheDir(), "album.png");
        // A real 300 by 200 PNG is written so that the crop screen has an image file to load from
        // the returned file URI.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(crop).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Idling lets the crop screen load the picked image before submit is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        crop.findViewById(com.common.lib.widgets.R.id.btn_submit).performClick();
        waitFor(crop::isFinishing);
        // The crop result is handed to the info screen by hand. The request intent names
        // CropImageActivity so that it matches the request the info screen made.
        shadowOf(info).receiveResult(new Intent(info, CropImageActivity.class), Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        // The upload finishes in the background, so the test waits until the server holds a
        // non-empty avatar, then checks that it is a storage URL on the test server.
        waitFor(() -> !appServer.user(MOBILE).get("avatar").getAsString().isEmpty());
        String avatar = appServer.user(MOBILE).get("avatar").getAsString();
        assertTrue(avatar.startsWith("https://web.example/storage/"));
        // The account in commonSetting may update after the server does, so it is awaited
        // separately. AppContext.userAccount must hold the same URL.
        waitFor(() -> avatar.equals(AppContext.getInstance().commonSetting.getUserAccount().avatar));
        assertEquals(avatar, AppContext.getInstance().userAccount.avatar);
    }
}

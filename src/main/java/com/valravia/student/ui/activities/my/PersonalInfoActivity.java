/*
 * Shows the signed-in account's portrait, nickname, gender and phone number, and lets the user
 * change them. refreshUserInfo copies the shared AppContext account into the views. A tap on a row
 * opens an edit screen, or for the portrait, a camera/album dialog that goes through runtime
 * permission checks into CropImageActivity. The cropped path returned in onActivityResult is
 * uploaded through UserManager. The upload broadcast stores the new URL on the shared account and
 * triggers a user-info update, whose own broadcast reloads the screen. One loading indicator spans
 * both steps: it is shown before the upload and hidden on upload failure or when the info-update
 * broadcast arrives.
 */
package com.valravia.student.ui.activities.my;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valravia.student.application.AppContext;
import com.valravia.student.manager.UserManager;
import com.valravia.student.model.UserAccount;
import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.student.ui.utils.ActivityJumper;
import com.valravia.student.ui.viewsupport.NetworkImageView;
import com.valravia.zhikaotong.R;
import com.common.lib.dialog.ListDialog;
import com.common.lib.navigation.NavBarLayout;
import com.common.lib.utils.ToastUtils;
import com.common.lib.widgets.cropper.CropImageActivity;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;
import com.belveren.student.util.PermissionsUtil;

import java.util.ArrayList;

public class PersonalInfoActivity extends BaseActivity {

    private NetworkImageView mPortrait;
    private TextView mName;
    private TextView mGender;
    private TextView mNumber;
    /**
     * Built lazily on the first portrait tap and then reused, so the camera/album list is only
     * assembled once per activity instance.
     */
    private ListDialog mPortraitDialog;
    /**
     * Points at the shared AppContext account as of the last refreshUserInfo call; it stays null
     * if no account was present then.
     */
    private UserAccount mUser;
    /**
     * Path of the most recently cropped image, as handed to uploadPortrait.
     */
    private String mIamgePath;

    /**
     * A single listener serves every row and dispatches on the clicked view id; it is built at
     * field initialisation, so it exists before findViewById attaches it.
     */
    private BaseClickListener baseClickListener = new BaseClickListener(this, false, new OnClickListener() {
        @Override
        public String onClick(View v) {
            switch (v.getId()) {
                case R.id.activity_personal_info_portrait_layout:
                    if (mPortraitDialog == null) {
                        mPortraitDialog = createPortraitListDialog();
                    }
                    // The same dialog instance is shown again on later taps, keeping its listener
                    // bound to this activity.
                    mPortraitDialog.show();
                    break;
                case R.id.activity_personal_info_nickname_layout:
                    // These edit entries do nothing when refreshUserInfo found no account.
                    if (mUser == null) break;
                    ActivityJumper.intoEdit(PersonalInfoActivity.this, getString(R.string.edit_nickname)
                            , "nickname", mUser.nickname, EditActivity.EditCategory.personal);
                    break;
                case R.id.activity_personal_info_number_layout:
                    ActivityJumper.intoEdit(PersonalInfoActivity.this, getString(R.string.edit_number)
                            , "number", mUser.mobileNumber, EditActivity.EditCategory.personal);
                    break;
                case R.id.activity_personal_info_gender_layout:
                    if (mUser == null) break;
                    ActivityJumper.intoEdit(PersonalInfoActivity.this, getString(R.string.edit_gender)
                            , "sex", mUser.getGenderOption(), EditActivity.EditCategory.personal);
                    break;
            }
            return null;
        }
    });

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_info;
    }

    @Override
    protected void initBundleExtra() {
    }

    @Override
    protected void findViewById() {
        // Only the portrait, nickname and gender rows get the click listener here.
        findViewById(R.id.activity_personal_info_portrait_layout).setOnClickListener(baseClickListener);
        findViewById(R.id.activity_personal_info_nickname_layout).setOnClickListener(baseClickListener);
        findViewById(R.id.activity_personal_info_gender_layout).setOnClickListener(baseClickListener);
        mPortrait = (NetworkImageView) findViewById(R.id.activity_personal_info_portrait);
        mName = (TextView) findViewById(R.id.activity_personal_info_name);
        mGender = (TextView) findViewById(R.id.activity_personal_info_gender);
        mNumber = (TextView) findViewById(R.id.activity_personal_info_number);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.personal_info);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The screen is filled straight from the in-memory account; no request is made when the
        // activity opens.
        refreshUserInfo();
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        // Both actions must be registered here for onReceive to see the upload result and the
        // follow-up info update.
        filter.addAction("ACTION_USER_UPDATE_INFO");
        filter.addAction("ACTION_USER_UPLOAD_PORTRAIT");
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle bundle) {
        if ("ACTION_USER_UPDATE_INFO".equals(action)) {
            // 1048580 is the success code for the user-info update; only on success is the screen
            // reloaded from the shared account. The loading indicator is dismissed either way.
            if (resultCode == 1048580) {
                refreshUserInfo();
            }
            hideLoading();
        } else if ("ACTION_USER_UPLOAD_PORTRAIT".equals(action)) {
            if (resultCode == 1048580) {
                // The bundle is only read on the success path; the id is what gets sent to the
                // server, while the URL is kept locally so the next refresh shows the new
                // portrait.
                int avatarId = bundle.getInt("id");
                String newUrl = bundle.getString("url");
                // The avatar URL is written only when a shared account exists; the update request
                // below is sent either way.
                if (AppContext.getInstance().userAccount != null)
                    AppContext.getInstance().userAccount.avatar = newUrl;
                // Loading is deliberately left visible here; the ACTION_USER_UPDATE_INFO broadcast
                // that follows this call hides it.
                UserManager.getInstance().updateUserInfo("avatar", String.valueOf(avatarId));
            } else {
                String message = bundle.getString("message");
                // An empty or missing server message falls back to the generic upload-failed
                // resource text.
                if (TextUtils.isEmpty(message)) {
                    ToastUtils.showShortToast(this, R.string.common_upload_failed);
                } else {
                    ToastUtils.showShortToast(this, message);
                }
                hideLoading();
            }
        }
    }

    private void refreshUserInfo() {
        // The shared object is held by reference, so the avatar written in onReceive is picked up
        // here without re-fetching.
        mUser = AppContext.getInstance().userAccount;
        if (mUser == null) return;
        mPortrait.setImageUrl(mUser.avatar);
        mName.setText(mUser.nickname);
        mGender.setText(mUser.getStrGender());
        mNumber.setText(mUser.mobileNumber);
        // A gender value of 2 is drawn in the lighter gray; every other value, including unset,
        // uses the darker gray.
        if (mUser.gender == 2) {
            mGender.setTextColor(getResources().getColor(R.color.gray_400_n));
        } else {
            mGender.setTextColor(getResources().getColor(R.color.gray_600_n));
        }
    }

    /**
     * The dialog lists exactly two entries, camera first and album second, and its confirm
     * listener maps the tapped position back to that order.
     */
    private ListDialog createPortraitListDialog() {
        ArrayList<String> list = new ArrayList<String>();
        list.add(getString(R.string.edit_portrait_camera));
        list.add(getString(R.string.edit_portrait_album));

        ListDialog dialog = new ListDialog(this, 0);
        dialog.setList(list);
        dialog.setConfirmClickListener(new ListDialog.OnClickListener() {
            @Override
            public void onClick(ListDialog dialog, int position) {
                // Position 0 is the camera entry; any other position falls through to the album.
                if(position==0){
                    // Holding either storage permission is enough to skip the storage request; the
                    // camera permission is still checked separately before the camera opens.
                    if(PermissionsUtil.checkPermission(PersonalInfoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            || PermissionsUtil.checkPermission(PersonalInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        if(!PermissionsUtil.checkPermission(PersonalInfoActivity.this, Manifest.permission.CAMERA)){
                            PermissionsUtil.request(PersonalInfoActivity.this, new PermissionsUtil.OnRequestPermissionListener() {
                                @Override
                                public void onAllow() {
                                    CropImageActivity.crop(PersonalInfoActivity.this
                                            , CropImageActivity.ChooseImageType.TYPE_CHOOSE_FROM_CAMERA
                                            , CropImageActivity.CropImageType.TYPE_CROP_IMAGE_SQUARE);
                                }

                                @Override
                                public void onRefuse(boolean never) {
                                    // When never is true, meaning the system will no longer
                                    // prompt, the refusal passes silently with no toast.
                                    if(!never) ToastUtils.showShortToast(PersonalInfoActivity.this, "缺少使用相机权限，请在\"设置\"->\"权限管理\"打开所需权限！");
                                }
                            }, Manifest.permission.CAMERA);
                        }else {
                            CropImageActivity.crop(PersonalInfoActivity.this
                                    , CropImageActivity.ChooseImageType.TYPE_CHOOSE_FROM_CAMERA
                                    , CropImageActivity.CropImageType.TYPE_CROP_IMAGE_SQUARE);
                        }
                    } else {
                        // Both storage permissions are asked for together; only after they are
                        // allowed does the flow repeat the camera check of the branch above, so up
                        // to two prompts can appear in sequence.
                        PermissionsUtil.request(PersonalInfoActivity.this, new PermissionsUtil.OnRequestPermissionListener() {
                            @Override
                            public void onAllow() {
                                if(!PermissionsUtil.checkPermission(PersonalInfoActivity.this, Manifest.permission.CAMERA)){
                                    PermissionsUtil.request(PersonalInfoActivity.this, new PermissionsUtil.OnRequestPermissionListener() {
                                        @Override
                                        public void onAllow() {
                                            CropImageActivity.crop(PersonalInfoActivity.this
                                                    , CropImageActivity.ChooseImageType.TYPE_CHOOSE_FROM_CAMERA
                                                    , CropImageActivity.CropImageType.TYPE_CROP_IMAGE_SQUARE);
                                        }

                                        @Override
                                        public void onRefuse(boolean never) {
                                            if(!never) ToastUtils.showShortToast(PersonalInfoActivity.this, "缺少使用相机权限，请在\"设置\"->\"权限管理\"打开所需权限！");
                                        }
                                    }, Manifest.permission.CAMERA);
                                }else {
                                    CropImageActivity.crop(PersonalInfoActivity.this
                                            , CropImageActivity.ChooseImageType.TYPE_CHOOSE_FROM_CAMERA
                                            , CropImageActivity.CropImageType.TYPE_CROP_IMAGE_SQUARE);
                                }
                            }

                            @Override
                            public void onRefuse(boolean never) {
                                // Same rule as the camera refusals: a hint toast only when further
                                // prompting is still possible.
                                if(!never) ToastUtils.showShortToast(PersonalInfoActivity.this, "缺少存储读写权限，请在\"设置\"->\"权限管理\"打开所需权限！");
                            }
                        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }else {
                    // The album path starts the crop screen without any permission check in this
                    // activity.
                    CropImageActivity.crop(PersonalInfoActivity.this
                            , CropImageActivity.ChooseImageType.TYPE_CHOOSE_FROM_ALBUM
                            , CropImageActivity.CropImageType.TYPE_CROP_IMAGE_SQUARE);
                }

            }
        });
        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled crop, returns before the intent is
        // read, so no upload or loading indicator starts.
        switch (resultCode) {
            case RESULT_OK:
                break;
            default:
                return;
        }

        // result of the image crop screen
        if (requestCode == 9999) {
            // The crop screen returns the saved file path under this extra key.
            mIamgePath = data.getStringExtra("tag_crop_image_result_path");
            showLoading();
            // The outcome comes back asynchronously as an ACTION_USER_UPLOAD_PORTRAIT broadcast,
            // handled in onReceive.
            UserManager.getInstance().uploadPortrait(mIamgePath);
        }
    }
}

/*
 * Sets up TextView buttons for order and course list items and handles their clicks.
 * orderListButtonStyle reads an action link and, for a few known actions, builds a Style that
 * setStyle applies to the button, with a click that logs a statistics event and then follows the
 * link. getButtonOptionByType reads per-item data from tags already set on the button, colors the
 * button by its type, and on click shows an expiry notice, opens an assistant contact dialog, or
 * calls enterRoom to fetch an entry URL from the server. enterRoom then opens the live room or the
 * playback screen. One static progress dialog covers each request, and showProgressDialog and
 * dismissProgressDialog both work on it.
 */
package com.belveren.student.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.student.application.AppConfig;
import com.valravia.student.common.action.ActionUtil;
import com.valravia.zhikaotong.R;
import com.baijiahulian.common.tools.url.BJUrl;
import com.common.lib.dialog.AlertDialog;
import com.common.lib.http.HttpListener;
import com.common.lib.http.HttpResponse;
import com.common.lib.http.RequestParams;
import com.common.lib.model.ButtonOptions;
import com.common.lib.utils.ToastUtils;
import com.belveren.student.api.ButtonUrlApi;
import com.belveren.student.api.CourseCenterApi;
import com.belveren.student.common.Constant;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;
import com.belveren.student.model.AssistantInfoModel;
import com.belveren.student.model.ButtonUrlModel;
import com.belveren.student.ui.activity.EnterLiveBackActivity;
import com.belveren.student.ui.activity.EnterLiveRoomActivity;
import com.belveren.student.ui.dialogfragment.coursecenter.ContactAssistantDialogFragment;

public class ButtonUtil {
    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Shared by every request in this class: showProgressDialog sets it and dismissProgressDialog
     * sets it back to null.
     */
    private static AlertDialog progressDialog;

    /**
     * Returns true only when the schema parses, its protocol is bjhljinyou, its host is o.c and
     * its a parameter is goPay, orderDetail or video_course. In that case the button is restyled
     * and given a click listener. Any other schema leaves the button as it was and returns false.
     */
    public static boolean orderListButtonStyle(final TextView button, final String schema, final String loggerId) {
        BJUrl bjUrl = BJUrl.parse(schema);
        if (bjUrl == null) {
            return false;
        }
        if ("bjhljinyou".equals(bjUrl.getProtocol()) && "o.c".equals(bjUrl.getHost()) && bjUrl.getParameters() != null && bjUrl.getParameters().containsKey("a")) {
            String action = bjUrl.getParameters().get("a");

            Style style = null;
            if ("goPay".equals(action)) {
                // The event id is stored as a view tag, and the click handler reads it back from
                // the view when the click happens.
                button.setTag(R.id.adapter_item_event_id, "8124556");
                style = new Style.Build()
                        .backgroundResource(R.drawable.resource_library_shape_c_t_0_2bb398_r5)
                        .text(button.getContext().getString(R.string.order_btn_txt_go_pay))
                        .textColor(button.getContext().getResources().getColor(R.color.resource_library_white))
                        .build();
            } else if ("orderDetail".equals(action) || "video_course".equals(action)) {
                // orderDetail and video_course share the same outlined detail style and the same
                // event id.
                button.setTag(R.id.adapter_item_event_id, "8124495");
                style = new Style.Build()
                        .backgroundResource(R.drawable.resource_library_shape_r_cdcdce_1dp_t_r4)
                        .text(button.getContext().getString(R.string.order_btn_txt_order_detail))
                        .textColor(button.getContext().getResources().getColor(R.color.resource_library_6D6D6E))
                        .build();
            }

            if (style != null) {
                // Gravity and size are set on the built Style because the builder calls above
                // leave them at 0, which setStyle treats as unset. The 13 is applied as 13sp.
                style.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                style.setTextSize(13);
                style.setClickListener(new BaseClickListener(button.getContext(), false, new OnClickListener() {
                    @Override
                    public String onClick(View v) {
                        // Event id, position and logger id all come from the clicked view's tags,
                        // so the values sent are whatever those tags hold at click time. The
                        // loggerId argument is not used here.
                        String eventId = ViewUtil.getViewTagString(v, R.id.adapter_item_event_id);
                        if (!TextUtils.isEmpty(eventId)) {
                            int position = ViewUtil.getViewTagInt(v, R.id.adapter_item_position);
                            String loggerId = ViewUtil.getViewTagString(v, R.id.adapter_item_logger_id);
                            // The position is added as an extra event argument only when it is
                            // zero or more. Otherwise the event is sent without it.
                            if (position>=0) {
                                HubbleStatisticsSDK.onEventV2(v.getContext(), Constant.HubbleEventType.CLICK, eventId, loggerId, String.valueOf(position));
                            } else {
                                HubbleStatisticsSDK.onEventV2(v.getContext(), Constant.HubbleEventType.CLICK, eventId, loggerId);
                            }
                        }
                        // The link is followed even when no event id is tagged, so logging never
                        // blocks navigation.
                        ActionUtil.sendToTarget(v.getContext(), schema);
                        return null;
                    }
                }));
                // The click handler reads this tag to get the logger id it sends with the event.
                button.setTag(R.id.adapter_item_logger_id, loggerId);
                setStyle(button, style);
                return true;
            }
        }

        return false;
    }

    /**
     * A zero int or empty text means "not set" and leaves the view's current value, so a Style can
     * never set a size, color or gravity of 0. Text, size, color and gravity apply only to a
     * TextView. Background and click listener apply to any view.
     */
    private static void setStyle(View view, Style style) {
        if (style.getBackgroundResource() != 0) {
            view.setBackgroundResource(style.getBackgroundResource());
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (!TextUtils.isEmpty(style.getText())) {
                textView.setText(style.getText());
            }
            if (style.getTextSize() != 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getTextSize());
            }
            if (style.getTextColor() != 0) {
                textView.setTextColor(style.getTextColor());
            }
            if (style.getGravity() != 0) {
                textView.setGravity(style.getGravity());
            }
        }
        if (style.getClickListener() != null) {
            view.setOnClickListener(style.getClickListener());
        }
    }

    /**
     * Hides the button when buttonOptions is null. Otherwise it shows the button and disables it
     * for type 0. If the button text is empty it returns before setting any text or listener. The
     * course type tag must be present, because it is unboxed to an int.
     */
    public static void getButtonOptionByType(final TextView button, final ButtonOptions buttonOptions) {
        if (buttonOptions != null) {
            button.setVisibility(View.VISIBLE);
            if (buttonOptions.getButtonType() == 0) {
                button.setEnabled(false);
            } else {
                button.setEnabled(true);
            }

            String eventId = null;
            String index = null;
            String cellClazzNumber = null;
            String cellClazzLessonNumber = null;
            int courseType = 0;
            String assistantNumber = null;
            boolean isNeedInitColor = false;

            if (buttonOptions == null || TextUtils.isEmpty(buttonOptions.getButtonText())) {
                return;
            } else {
                eventId = (String) button.getTag(R.id.adapter_item_event_id);
                index = (String) button.getTag(R.id.adapter_item_index);
                cellClazzNumber = (String) button.getTag(R.id.adapter_item_cell_clazz_number);
                cellClazzLessonNumber = (String) button.getTag(R.id.adapter_item_cell_lesson_number);
                courseType = (int) button.getTag(R.id.adapter_item_course_type);
                assistantNumber = (String) button.getTag(R.id.adapter_item_assistant_number);
                // Only whether the init-color tag exists matters, not its value.
                isNeedInitColor = button.getTag(R.id.adapter_item_init_color) != null;
            }

            button.setText(buttonOptions.getButtonText());
            // Without that tag the existing text color is kept. Type 0 turns grey, types 1 to 4
            // take the app theme color, type 5 takes the F14A41 color resource, and -1 or any
            // other value keeps the current color.
            if (isNeedInitColor) {
                switch (buttonOptions.getButtonType()) {
                    case -1:
                        break;
                    case 0:
                        button.setTextColor(button.getContext().getResources().getColor(R.color.resource_library_9D9D9E));
                        break;
                    case 1:
                        button.setTextColor(AppConfig.appThemeTextColor);
                        break;
                    case 2:
                        button.setTextColor(AppConfig.appThemeTextColor);
                        break;
                    case 3:
                        button.setTextColor(AppConfig.appThemeTextColor);
                        break;
                    case 4:
                        button.setTextColor(AppConfig.appThemeTextColor);
                        break;
                    case 5:
                        button.setTextColor(button.getContext().getResources().getColor(R.color.resource_library_F14A41));
                        break;
                }
            }
            // Final copies so the anonymous click handler can capture them.
            final int finalCourseType = courseType;
            final String finalAssistantNumber = assistantNumber;
            final String finalCellClazzLessonNumber = cellClazzLessonNumber;
            // The event id and index go to BaseClickListener along with the click handler.
            button.setOnClickListener(new BaseClickListener(button.getContext(), false, eventId, new OnClickListener() {
                @Override
                public String onClick(View v) {
                    // A click on a finishing activity is ignored before any dialog is built from
                    // its context.
                    if (v.getContext() instanceof Activity && ((Activity) v.getContext()).isFinishing()) {
                        return null;
                    }
                    // The expiry branch and both assistant callbacks dismiss this dialog. For
                    // other types, enterRoom calls showProgressDialog again, which reuses this
                    // dialog because it is still showing.
                    showProgressDialog(v.getContext());
                    if (buttonOptions.getButtonType() == 5) {
                        // A type 5 button whose text contains 过期 shows the expiry notice right
                        // away, with no request.
                        if (buttonOptions.getButtonText().contains("过期")) {
                            dismissProgressDialog();
                            showExpiredDialog(v.getContext());
                        } else if (!TextUtils.isEmpty(finalAssistantNumber)) {
                            // The string returned by the assistant info request becomes this
                            // handler's return value.
                            return CourseCenterApi.getAssistantInfo(v.getContext(), finalAssistantNumber, new HttpListener() {
                                @Override
                                public void onSucceed(HttpResponse response, RequestParams params) {
                                    dismissProgressDialog();
                                    AssistantInfoModel assistantInfoModel = response.getResult(AssistantInfoModel.class);
                                    if (assistantInfoModel != null) {
                                        // The view's context must be a FragmentActivity here,
                                        // because the result is shown as a DialogFragment.
                                        FragmentActivity activity = (FragmentActivity) v.getContext();
                                        // Showing a DialogFragment after state is saved throws, so
                                        // the dialog is skipped in that case and also when the
                                        // activity is finishing.
                                        if (!activity.isFinishing() && !activity.getSupportFragmentManager().isStateSaved()) {
                                            ContactAssistantDialogFragment.newInstance(assistantInfoModel).show(activity.getSupportFragmentManager(), "");
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(int errorCode, String errorMsg, RequestParams params) {
                                    dismissProgressDialog();
                                    // A failure message containing 已过有效期 gets the same expiry
                                    // dialog as the local text check. Any other message is shown
                                    // as a toast.
                                    if (errorMsg != null && errorMsg.contains("已过有效期")) {
                                        showExpiredDialog(v.getContext());
                                    } else {
                                        ToastUtils.showShortToast(v.getContext(), errorMsg);
                                    }
                                }
                            });
                        }
                        return null;
                    } else {
                        // Every type other than 5 asks the server for an entry URL. Type 0 buttons
                        // are disabled, so they do not normally get clicks.
                        return enterRoom(v.getContext(), buttonOptions.getButtonType(), finalCourseType, finalCellClazzLessonNumber);
                    }
                }
            }, index));
        } else {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the URL behind a button and acts on it. A non-empty app link is followed like any
     * other action link. Otherwise, if liveInfo is present, the live room or playback screen
     * opens. A null model, a null url, or neither field set only dismisses the dialog. Returns the
     * value from ButtonUrlApi.getButtonUrl.
     */
    public static String enterRoom(final Context context, final int buttonType, int courseType, String cellClazzLessonNumber) {
        // If a dialog is already showing, as after a click from getButtonOptionByType, that dialog
        // is reused rather than a second one opened.
        showProgressDialog(context);
        return ButtonUrlApi.getButtonUrl(context, cellClazzLessonNumber, buttonType, courseType, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse response, RequestParams params) {
                dismissProgressDialog();
                ButtonUrlModel buttonUrlModel = response.getResult(ButtonUrlModel.class);
                if (buttonUrlModel != null && buttonUrlModel.url != null) {
                    //如果有App跳转字段，优先按App跳转字段跳转，若无则按老方式处理
                    if (!TextUtils.isEmpty(buttonUrlModel.url.app)) {
                        ActionUtil.sendToTarget(context, buttonUrlModel.url.app);
                    } else if (buttonUrlModel.url.liveInfo != null) {
                        ButtonUrlModel.LiveInfo liveInfo = buttonUrlModel.url.liveInfo;
                        goLiveOrPlayBack(context, buttonType, buttonUrlModel.url.token, buttonUrlModel.url.isPureVideoRoom, buttonUrlModel.url.extraData, liveInfo);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, RequestParams params) {
                dismissProgressDialog();
                // On failure the server's message is shown as a short toast after the dialog
                // closes.
                ToastUtils.showShortToast(context, errorMsg);
            }
        });
    }

    private static void goLiveOrPlayBack(Context context, int buttonType, String token, boolean mIsPureVideoRoom, ButtonUrlModel.ExtraData extraData, ButtonUrlModel.LiveInfo mLiveInfo) {
        // Type 1 opens the live room with the extra data. Any other type, such as 2 or 3, opens
        // playback with only the live info.
        if (buttonType == 1) {
            EnterLiveRoomActivity.start(context, extraData, mLiveInfo);
        } else {
            //直播回放
            EnterLiveBackActivity.goodCoursePlay(context, mLiveInfo);
        }
    }

    /**
     * A single shared dialog is reused while it is showing. Otherwise a fresh one is built with
     * the caller's context. Because it is cancelable, a user can close it while a request is
     * still pending.
     */
    public synchronized static void showProgressDialog(Context context) {
        // The dialog is cancelable, so the user may have closed it. A closed dialog is dropped
        // here, so the next one is built with the current context instead of an earlier screen's.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog = null;
        }
        if (progressDialog == null) {
            progressDialog = new AlertDialog(context, 5).setTitleText("加载中...");
            progressDialog.setCanceledOnTouchOutsidePanel(true);
            progressDialog.setCancelable(true);

        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Clearing the field makes the next showProgressDialog build a new dialog. When there is no
     * dialog, this call does nothing.
     */
    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private static void showExpiredDialog(Context context) {
        String text = context.getString(R.string.course_has_expired_contact_staff);
        // The notice joins two strings and colors only the first. For example, if the first string
        // has 12 characters, the span covers positions 0 up to 12 in the theme color, and the
        // contact text after it keeps the default color.
        Spannable span = new SpannableString(text + context.getString(R.string.course_has_expired_staff_contact_information));
        span.setSpan(new ForegroundColorSpan(AppConfig.appThemeTextColor), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AlertDialog dialog = new AlertDialog(context, 0);
        dialog.setContentText(span);
        dialog.setConfirmText(context.getString(R.string.common_i_know));
        dialog.setCancelable(true);
        // The confirm button only closes the dialog. The dialog can also be cancelled.
        dialog.setConfirmClickListener(new AlertDialog.OnClickListener() {
            @Override
            public void onClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Holds optional view attributes. setStyle skips any field that is 0 or empty, and skips the
     * listener when it is null.
     */
    private static class Style {
        int backgroundResource;
        String text;
        View.OnClickListener onClickListener;
        int textSize;
        int textColor;
        int gravity;

        void setBackgroundResource(int backgroundResource) {
            this.backgroundResource = backgroundResource;
        }

        void setText(String text) {
            this.text = text;
        }

        void setClickListener(View.OnClickListener listener) {
            this.onClickListener = listener;
        }

        void setTextSize(int textSize) {
            this.textSize = textSize;
        }

        void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        void setGravity(int gravity) {
            this.gravity = gravity;
        }

        public int getBackgroundResource() {
            return backgroundResource;
        }

        public String getText() {
            return text;
        }

        public View.OnClickListener getClickListener() {
            return onClickListener;
        }

        public int getTextSize() {
            return textSize;
        }

        public int getTextColor() {
            return textColor;
        }

        public int getGravity() {
            return gravity;
        }

        /**
         * build copies every field into a new Style, and any int left unset stays 0.
         * orderListButtonStyle sets its click listener on the built Style rather than through
         * clicked.
         */
        private static class Build {
            int backgroundResource;
            String text;
            View.OnClickListener onClickListener;
            int textSize;
            int textColor;
            int gravity;

            Build backgroundResource(int backgroundResource) {
                this.backgroundResource = backgroundResource;
                return this;
            }

            Build text(String text) {
                this.text = text;
                return this;
            }

            Build textSize(int textSize) {
                this.textSize = textSize;
                return this;
            }

            Build textColor(int textColor) {
                this.textColor = textColor;
                return this;
            }

            Build gravity(int gravity) {
                this.gravity = gravity;
                return this;
            }

            Build clicked(View.OnClickListener onClickListener) {
                this.onClickListener = onClickListener;
                return this;
            }

            Style build() {
                Style style = new Style();
                style.setBackgroundResource(backgroundResource);
                style.setText(text);
                style.setGravity(gravity);
                style.setTextSize(textSize);
                style.setTextColor(textColor);
                style.setClickListener(onClickListener);
                return style;
            }
        }
    }
}

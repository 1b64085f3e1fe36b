/*
 * Shows the signed-in user's offline video courses in a list, with an optional header row for the
 * task currently downloading, and lets the user open, multi-select and delete them. Login state
 * decides between the list and a sign-in prompt. When logged in, course statuses are first fetched
 * from the server and written back through OfflineVideoManager before the list is built. Login and
 * download broadcasts re-enter getCurrentOnLoadingItem, which adds or removes the header and
 * rebuilds the list. Edit mode is shared state: canEdit, selectedList, each course's selected
 * flag, isCheckAll and the header checkbox are kept in step by checkNum, updatePattern and initUI.
 */
package com.belveren.student.ui.activity.download;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.plugins.download.DownloadTask;
import com.valravia.student.application.AppConfig;
import com.valravia.student.application.AppContext;
import com.valravia.student.manager.OfflineVideoManager;
import com.valravia.student.model.OfflineCourse;
import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.student.ui.utils.ActivityJumper;
import com.valravia.student.ui.viewsupport.StorageSpaceBar;
import com.valravia.zhikaotong.R;
import com.common.lib.dialog.AlertDialog;
import com.common.lib.http.HttpListener;
import com.common.lib.http.HttpResponse;
import com.common.lib.http.RequestParams;
import com.common.lib.navigation.NavBarLayout;
import com.common.lib.utils.ToastUtils;
import com.belveren.student.api.DownloadApi;
import com.belveren.student.manager.VideoDownloadManager;
import com.belveren.student.ui.activity.download.model.DownloadCourseStatus;
import com.belveren.student.util.ActivityController;
import com.belveren.student.util.ErrMsgUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述："我的下载" 内页
 */
public class MyDownloadActivity extends BaseActivity implements View.OnClickListener, OfflineCacheAdapter.OnCheckAllListener {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_download;
    }

    @Override
    protected void findViewById() {
        // Views must be bound before registerListener runs, because it sets listeners on the
        // fields initView fills and would throw on a null field.
        initView();
        registerListener();
    }
    @Override
    protected void initTitle(NavBarLayout titleBar) {
        // The layout carries its own back and edit controls (btnBack, txtEdit), so the base title
        // bar is hidden.
        titleBar.hide();
    }

    private TextView txtSelected, txtDelete;
    private ImageView imgCheckAll;
    private RelativeLayout rlCheckContainer;

    private CheckBox cbOnloarding;
    private TextView txtTitleOnLoading;
    private ProgressBar proBarOnLoading;
    private TextView txtLoadingNum;
    private RelativeLayout rlOnloadingCheck;
    private ListView listView;
    private LinearLayout llUnlogin, llNoVideo;
    private TextView txtToVideo, txtEdit, txtLogin;
    private StorageSpaceBar spaceBar;
    private Button btnBack;

    /**
     * Inflated once by initHeadView and reused each time a display task appears and the header is
     * added back to the list.
     */
    private View headView;

    /**
     * Task shown in the header, reloaded from getDisplayTask on every getCurrentOnLoadingItem
     * call; null means no header is shown.
     */
    private DownloadTask downloadTask;

    /**
     * Courses chosen in edit mode; its size is the count passed to checkNum. initUI and the
     * check-all toggle clear it, and the delete action hands it to OfflineVideoManager.
     */
    private List<OfflineCourse> selectedList = new ArrayList<>();
    /**
     * The same list object is handed to the adapter, so the selected flags set here and in onClick
     * are what the adapter draws after notifyDataSetChanged.
     */
    private List<OfflineCourse> offlineCacheList;
    private OfflineCacheAdapter adapter;
    /**
     * Read only by the check-all click in onClick to decide whether to select or clear everything;
     * set by checkNum and by that click.
     */
    private boolean isCheckAll = false;
    private boolean canEdit = false;
    private int lastSelectIndex;

    /**
     * 描述：类包外跳转到该内页
     *
     * @param context
     */
    public static void start(Context context) {
        start(context, null);
    }

    public static void start(Context context, String url) {
        start(context, url, false);
    }

    public static void start(Context context, String url, boolean isNewSdk) {
        // Does nothing for a null context. The isNewSdk flag travels as an intent extra under the
        // key isNewSdk.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MyDownloadActivity.class);
        intent.putExtra("isNewSdk", isNewSdk);
        context.startActivity(intent);
    }
    @Override
    protected void initData(Bundle bundle) {
        checkAccountStatus();
    }
    @Override
    protected void initBundleExtra() {

    }
    // 判断登录状态
    public void checkAccountStatus() {
        // hasLogin shows the list and starts the status fetch; unLogin hides the list, the empty
        // view and the storage bar and shows the sign-in prompt.
        if (AppContext.getInstance().isLogon()) {
            hasLogin();
        } else {
            unLogin();
        }
    }

    // 广播
    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        // Every action registered here has a matching branch in onReceive.
        intentFilter.addAction("ACTION_LOGON");
        intentFilter.addAction("ACTION_LOGOFF");
        intentFilter.addAction("ACTION_OFFLINE_DELETE_VIDEO");
        // 广播 下载中状态改变
        intentFilter.addAction("ACTION_OFFLINE_DOWNLOAD_PROGRESS");
        // 广播 开始下载
        intentFilter.addAction("ACTION_OFFLINE_DOWNLOAD_START");
        // 广播 下载完成
        intentFilter.addAction("ACTION_OFFLINE_DOWNLOAD_COMPLETE");
        // 广播 删除下载任务
        intentFilter.addAction("ACTION_OFFLINE_DOWNLOAD_DELETE_TASK");
    }

    /**
     * All download actions funnel into getCurrentOnLoadingItem. Only progress passes false, so
     * frequent progress events update just the header while it is already shown, without reloading
     * the course list; start, complete and delete events rebuild the list as well.
     */
    @Override
    public void onReceive(String action, int error, Bundle pBundle) {
        // 登录成功
        if ("ACTION_LOGON".equals(action)) {
            checkAccountStatus();
        }
        // 退出登录
        if ("ACTION_LOGOFF".equals(action)) {
            checkAccountStatus();
        }
        // 删除视频
        if ("ACTION_OFFLINE_DELETE_VIDEO".equals(action)) {
            getCurrentOnLoadingItem(true);
        }
        // 下载中状态改变
        if ("ACTION_OFFLINE_DOWNLOAD_PROGRESS".equals(action)) {
            getCurrentOnLoadingItem(false);
        }
        // 开始下载
        if ("ACTION_OFFLINE_DOWNLOAD_START".equals(action)) {
            getCurrentOnLoadingItem(true);
        }
        // 下载完成
        if ("ACTION_OFFLINE_DOWNLOAD_COMPLETE".equals(action)) {
            getCurrentOnLoadingItem(true);
        }
        // 删除下载任务
        if ("ACTION_OFFLINE_DOWNLOAD_DELETE_TASK".equals(action)) {
            getCurrentOnLoadingItem(true);
        }
    }

    // 未登录
    private void unLogin() {
        // Only visibility changes here; the adapter, selection and edit mode are left as they
        // were.
        listView.setVisibility(View.GONE);
        llUnlogin.setVisibility(View.VISIBLE);
        llNoVideo.setVisibility(View.GONE);
        spaceBar.setVisibility(View.GONE);
    }

    /**
     * 描述：ListItem长按监听
     */
    @SuppressWarnings("unchecked")
    private void itemLongClick(int position) {
        ((OfflineCourse) adapter.getItem(position)).selected = true;
        // Position is already an adapter index, since the listener subtracts the header row. The
        // course is marked and counted through onChecked before edit mode is switched on, so the
        // edit bar opens showing the count.
        onChecked(((OfflineCourse) adapter.getItem(position)));
        editPattern();
        updatePattern(true);
    }

    /**
     * 描述：处理编辑按钮的可见性
     */
    public void handleEditVisiblity(){
        // With the downloading header in the list, edit stays enabled even when there are no
        // courses, because the header row itself can be selected for deletion. Without it, edit is
        // enabled only when offlineCacheList has entries.
        if(listView.getHeaderViewsCount()<=0){
            if (offlineCacheList == null || offlineCacheList.size() <= 0) {
                setVisibility(false);
            }else{
                setVisibility(true);
            }
        }else{
            setVisibility(true);
        }

    }

    /**
     * Only the edit button's colour and enabled state change; the button stays visible either way.
     */
    public void setVisibility(boolean visibility){
        if(visibility){
            txtEdit.setTextColor(AppConfig.appThemeTextColor);
            txtEdit.setEnabled(true);
        }else{
            txtEdit.setTextColor(getResources().getColor(R.color.my_download_title_edit));
            txtEdit.setEnabled(false);
        }
    }

    /**
     * 描述：刷新头部HeadView
     */
    @SuppressWarnings("deprecation")
    public void refresdHeadView() {
        // 刷新 标题
        txtTitleOnLoading.setText(downloadTask.title);
        // 刷新 数量
        if (VideoDownloadManager.getInstance().getDownloadingTask() == null
                || VideoDownloadManager.getInstance().getDownloadingTask().size() == 0) {
            // The badge counts downloading tasks and hides when there are none. This method reads
            // downloadTask, so it is called only after getCurrentOnLoadingItem has found a display
            // task.
            txtLoadingNum.setVisibility(View.GONE);
            txtLoadingNum.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_about_gray));
        } else {
            txtLoadingNum.setVisibility(View.VISIBLE);
            // The progress set below is completeSize times 100 divided by totalSize as a double,
            // truncated to int: 30 of 120 gives 3000 / 120.0 = 25.
            txtLoadingNum.setText(VideoDownloadManager.getInstance().getDownloadingTask().size() + "");
        }
        // 进度
        proBarOnLoading
                .setProgress((int) (downloadTask.completeSize * 100L / ((double) (downloadTask.totalSize * 1.0))));
        // 刷新 空余空间的大小
        spaceBar.refresh();
    }

    /**
     * 描述：初始化HeadView
     */
    private void initHeadView() {
        // The null check keeps inflation and the checkbox listener to a single time, however often
        // the header is removed and added again.
        if (headView == null) {
            headView = LayoutInflater.from(MyDownloadActivity.this).inflate(R.layout.headview_offline_cache, null);
            headView.setBackgroundResource(R.color.white);
            txtTitleOnLoading = (TextView) headView.findViewById(R.id.headview_offline_cache_txt_info);
            proBarOnLoading = (ProgressBar) headView.findViewById(R.id.headview_offline_cache_proBar);
            txtLoadingNum = (TextView) headView.findViewById(R.id.headview_offline_cache_txt_num);
            rlOnloadingCheck = (RelativeLayout) headView.findViewById(R.id.headview_offline_cache_rl_check);
            cbOnloarding = (CheckBox) headView.findViewById(R.id.headview_offline_cache_img_check);

            cbOnloarding.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Toggling the header checkbox recounts with the current selectedList, so the
                    // label, check-all icon and delete colour follow it.
                    checkNum(selectedList.size());
                }
            });
        }
    }

    /**
     * 描述：刷新列表
     *
     * @param isSrollBottom
     *            列表为空时是否仍显示列表（有"下载中"头部时）
     */
    private void refreshCacheList(boolean isSrollBottom) {
        // isSrollBottom is true when the header is present: with no courses the list stays visible
        // so the header row still shows, instead of the empty-video view.
        offlineCacheList = OfflineVideoManager.getInstance().getCourses();
        if (offlineCacheList == null || offlineCacheList.size() == 0) {
            listView.setAdapter(null);
            if (isSrollBottom) {
                listView.setVisibility(View.VISIBLE);
                llNoVideo.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.GONE);
                llNoVideo.setVisibility(View.VISIBLE);
            }
        } else {
            listView.setVisibility(View.VISIBLE);
            llNoVideo.setVisibility(View.GONE);
            // Selection is matched by course number, not object identity, so courses in the newly
            // loaded list are marked when an equal number sits in selectedList; the inner break
            // stops at the first match. selectedList keeps its existing objects.
            if (canEdit && selectedList.size() > 0) {
                for (int i = 0; i < selectedList.size(); i++) {
                    for (int j = 0; j < offlineCacheList.size(); j++) {
                        if (selectedList.get(i).number.equals(offlineCacheList.get(j).number)) {
                            offlineCacheList.get(j).selected = true;
                            break;
                        }
                    }
                }
            }

            // The adapter is built once and then given each new list.
            if (adapter == null) {
                adapter = new OfflineCacheAdapter(MyDownloadActivity.this, offlineCacheList, this);
            } else {
                adapter.updateData(offlineCacheList);
            }

            if (canEdit) {
                adapter.updatePattern(true);
            }

            // setAdapter runs again even for an existing adapter, because getCurrentOnLoadingItem
            // detaches it before adding the header.
            listView.setAdapter(adapter);
            if (canEdit && selectedList.size() > 0) {
                checkNum(selectedList.size());
            }
        }
    }

    /**
     * 描述：刷新选中的数量
     *
     * @param num
     *            选中的课程数量
     */

    public void checkNum(int num) {
        // 当前正在下载
        if (listView.getHeaderViewsCount() > 0) {
            // 选中("全部")
            if (cbOnloarding.isChecked()) {
                // With the header checked, check-all turns on when every course is also selected
                // or when there are no courses, since the header alone is then everything.
                if (adapter == null || (adapter != null && adapter.getCount() == 0) || num == adapter.getCount()) {
                    isCheckAll = true;
                    imgCheckAll.setImageResource(R.drawable.resource_library_ic_selected);
                    txtDelete.setBackgroundColor(getResources().getColor(R.color.red_n));
                } else {
                    isCheckAll = false;
                    txtDelete.setBackgroundColor(getResources().getColor(R.color.red_n));
                    imgCheckAll.setImageResource(R.drawable.ic_checkbox_nor_n);
                }
                // The checked header counts as one more item: 2 selected courses read as 3.
                txtSelected.setText("已选" + (num + 1) + "个课程");
            } else {
                // Header present but unchecked: nothing selected greys the delete button and
                // clears the label; any selection keeps check-all off, because the header is not
                // included.
                if (num == 0) {
                    isCheckAll = false;
                    txtSelected.setText("");
                    txtDelete.setBackgroundColor(getResources().getColor(R.color.gray_300_n));
                    imgCheckAll.setImageResource(R.drawable.ic_checkbox_nor_n);
                } else {
                    isCheckAll = false;
                    txtSelected.setText("已选" + num + "个课程");
                    txtDelete.setBackgroundColor(getResources().getColor(R.color.red_n));
                    imgCheckAll.setImageResource(R.drawable.ic_checkbox_nor_n);
                }
            }
        } else {
            txtSelected.setText("已选" + num + "个课程");
            // Without a header, check-all needs every adapter row selected and at least one row:
            // with 5 rows, 5 selected turns it on, 3 leave it off, and 0 clears the label and
            // greys delete.
            if (adapter!=null && num == adapter.getCount() && num!=0) {
                isCheckAll = true;
                imgCheckAll.setImageResource(R.drawable.resource_library_ic_selected);
                txtDelete.setBackgroundColor(getResources().getColor(R.color.red_n));
            } else if (num == 0) {
                isCheckAll = false;
                txtSelected.setText("");
                txtDelete.setBackgroundColor(getResources().getColor(R.color.gray_300_n));
                imgCheckAll.setImageResource(R.drawable.ic_checkbox_nor_n);
            } else {
                isCheckAll = false;
                txtDelete.setBackgroundColor(getResources().getColor(R.color.red_n));
                imgCheckAll.setImageResource(R.drawable.ic_checkbox_nor_n);
            }
        }
    }

    /** 描述：编辑模式选中 */
    @Override
    public void onChecked(OfflineCourse chapter) {
        // Called by the adapter when a row is ticked in edit mode and by itemLongClick; the entry
        // is appended as given.
        selectedList.add(chapter);
        checkNum(selectedList.size());
    }

    /** 描述：编辑模式取消选中 */
    @Override
    public void onUnChecked(OfflineCourse chapter) {
        // Removal relies on the course's equals, so the object passed must match the one added by
        // onChecked.
        selectedList.remove(chapter);
        checkNum(selectedList.size());
    }

    /** 描述：列表子项点击事件 */
    private void itemClick(int position) {
        // Status 2 checks only expiry. Any other status also checks isRefunded, where 0 allows
        // opening and any other value shows the refund dialog.
        OfflineCourse item = ((OfflineCourse) adapter.getItem(position));
        lastSelectIndex = position;
        if (item.status == 2) {
            if (item.isExpired) {
                showExpiredDialog();
            } else {
                judgeVideoType(item);
            }
        } else {
            if (item.isExpired) {
                showExpiredDialog();
            } else if (item.isRefunded == 0) {
                judgeVideoType(item);
            } else {
                showRefundedDialog();
            }
        }

    }

    /**
     * 描述：根据视频类型来进行不同的跳转
     */
    private void judgeVideoType(OfflineCourse item) {
        // expireTime is compared in seconds against the current time in seconds (milliseconds
        // divided by 1000). A value of -1 skips the check; any other value at or before now shows
        // the expired dialog.
        if (Long.valueOf(item.expireTime) != -1
                && Long.valueOf(item.expireTime) <= System.currentTimeMillis() / 1000) {
            showExpiredDialog();
            return;
        }

        Intent intent = new Intent();
        // Course type 4 opens the downloaded lesson list. Any other type cannot be played and
        // asks the user to download again.
        if (item.courseType == 4) {
            intent.setClass(this, DownloadedLessonActivity.class);
        } else {
            showDownloadAgainDialog();
            return;
        }
        // The downloaded lesson screen finds the course by these two extras.
        intent.putExtra("course_number", item.number);
        intent.putExtra("course_key", item.courseKey);
        startActivity(intent);
    }

    /** 描述：课程已退款dialog */
    private void showRefundedDialog() {
        SpannableString msp = new SpannableString(getString(R.string.course_has_refunded_please_buy_again));
        // The whole refund message is tinted with the theme colour.
        msp.setSpan(new ForegroundColorSpan(AppConfig.appThemeTextColor), 0, msp.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AlertDialog dialog = new AlertDialog(this , 0);
        dialog.setCanceledOnTouchOutsidePanel(true);
        // 设置mContentText
        dialog.setContentText(msp);
        // 设置对话框是否可取消
        dialog.setCancelable(true);
        dialog.setConfirmText(getString(R.string.common_i_know));
        dialog.setConfirmClickListener(new AlertDialog.OnClickListener() {
            @Override
            public void onClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /** 描述：课程已过期dialog */
    private void showExpiredDialog() {
        String content = getString(R.string.course_has_expired_contact_staff);
        SpannableString msp = new SpannableString(
                content + getString(R.string.course_has_expired_staff_contact_information));
        // Only the first part is tinted: the span ends at content.length(), so the appended
        // contact information keeps the default colour.
        msp.setSpan(new ForegroundColorSpan(AppConfig.appThemeTextColor), 0, content.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        AlertDialog dialog = new AlertDialog(this, 0);
        dialog.setCanceledOnTouchOutsidePanel(true);
        // 设置mContentText
        dialog.setContentText(msp);
        // 设置对话框是否可取消
        dialog.setCancelable(true);
        dialog.setConfirmText(getString(R.string.common_i_know));
        dialog.setConfirmClickListener(new AlertDialog.OnClickListener() {
            @Override
            public void onClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /** 描述：课程无法播放需重新下载dialog */
    private void showDownloadAgainDialog() {
        String content = getString(R.string.download_course_cant_play_please_download_again);
        SpannableString msp = new SpannableString(content);
        // Same dialog pattern as above, with a single confirm button that only dismisses.
        msp.setSpan(new ForegroundColorSpan(AppConfig.appThemeTextColor), 0, content.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AlertDialog dialog = new AlertDialog(this, 0);
        dialog.setCanceledOnTouchOutsidePanel(true);
        // 设置mContentText
        dialog.setContentText(msp);
        // 设置对话框是否可取消
        dialog.setCancelable(true);
        dialog.setConfirmText(getString(R.string.confirm));
        dialog.setConfirmClickListener(new AlertDialog.OnClickListener() {
            @Override
            public void onClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 描述：登录情况下的UI处理
     */
    private void hasLogin() {
        // 显示列表
        listView.setVisibility(View.VISIBLE);
        llUnlogin.setVisibility(View.GONE);
        // The empty-video view shows first; getCurrentOnLoadingItem, reached after the status
        // fetch, decides its final state.
        llNoVideo.setVisibility(View.VISIBLE);
        // 显示可用空间容量
        spaceBar.setVisibility(View.VISIBLE);

        // The listeners below are set each time hasLogin runs and replace the earlier ones.
        fetchDownloadCourseStatus();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored in edit mode. With a header, position 0 opens the download task
                // list and later positions are shifted down by one to reach adapter indexes.
                if (!canEdit) {
                    if (listView.getHeaderViewsCount() > 0) {
                        if (position != 0) {
                            itemClick(position - 1);
                        }else{
                            Intent intent = new Intent(MyDownloadActivity.this, DownloadListActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        itemClick(position);
                    }
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long press also works in edit mode. On the header it ticks the header checkbox,
                // whose listener recounts, before edit mode is switched on.
                if (listView.getHeaderViewsCount() > 0) {
                    if (position != 0) {
                        itemLongClick(position - 1);
                    } else {
                        cbOnloarding.setChecked(true);
                        editPattern();
                        updatePattern(true);
                    }
                } else {
                    itemLongClick(position);
                }
                // Returning false leaves the long press unconsumed, so a click can still be
                // dispatched on release; that click does nothing because edit mode is already on.
                return false;
            }
        });
    }

    /** 描述：获取课程状态 */
    private void fetchDownloadCourseStatus() {
        offlineCacheList = OfflineVideoManager.getInstance().getCourses();
        // With no courses there is nothing to query, so the list state is built straight away
        // without a request.
        if (offlineCacheList == null || offlineCacheList.size() <= 0) {
            getCurrentOnLoadingItem(true);
            return;
        }

        showLoading();
        String request = "";
        if (offlineCacheList != null) {
            for (int i = 0; i < offlineCacheList.size(); i++) {
                // Course numbers are joined with commas and the trailing comma removed: numbers A
                // and B give A,B, and then A,B.
                request += offlineCacheList.get(i).number + ",";
            }
        }
        request = TextUtils.isEmpty(request) ? request : request.substring(0, request.length() - 1);
        DownloadApi.fetchDownloadCourseStatus(request, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse httpResponse, RequestParams requestParams) {
                DownloadCourseStatus data = httpResponse.getResult(DownloadCourseStatus.class);
                // Server items are copied by index and only when both counts match, so the
                // response must keep the request order; on a mismatch the stored statuses stay as
                // they were.
                if (data != null && data.items != null && offlineCacheList.size() == data.items.size()) {
                    for (int i = 0; i < data.items.size(); i++) {
                        offlineCacheList.get(i).status = data.items.get(i).status;
                        offlineCacheList.get(i).isExpired = data.items.get(i).isExpired;
                        offlineCacheList.get(i).isRefunded = data.items.get(i).isRefunded;
                        OfflineVideoManager.getInstance().updateCourse(offlineCacheList.get(i));
                    }
                }
                // Both success and failure post to the main thread and end in
                // getCurrentOnLoadingItem(true), so the list is built whether or not the fetch
                // worked.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        getCurrentOnLoadingItem(true);
                    }
                });
            }

            @Override
            public void onFailure(final int code, String s, RequestParams requestParams) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        ToastUtils.showShortToast(MyDownloadActivity.this, ErrMsgUtil.getErrMsgRes(code));
                        getCurrentOnLoadingItem(true);
                    }
                });
            }
        });
    }

    /**
     * Only the flag and label change here; updatePattern handles the edit bar and adapter.
     */
    public void editPattern() {
        canEdit = true;
        txtEdit.setText("完成");
    }

    public void finishPattern() {
        canEdit = false;
        txtEdit.setText("编辑");
    }

    /**
     * 描述：获取当前的"下载中"
     *
     * @param isRefresh
     *            ：是否刷新
     */
    public void getCurrentOnLoadingItem(boolean isRefresh) {
        // A null display task removes the header; a non-null one refreshes or creates it.
        // isRefresh decides whether the course list is reloaded, except when the header is added
        // for the first time, which always reloads.
        downloadTask = VideoDownloadManager.getInstance().getDisplayTask();
        if (null == downloadTask){  // 当前没有下载中
            if (listView.getHeaderViewsCount() > 0) {
                listView.removeHeaderView(headView);
                // Unchecking after removal makes the checkbox listener recount with no header, so
                // the removed row no longer adds one to the label.
                cbOnloarding.setChecked(false);
            }
            if (isRefresh) {
                refreshCacheList(false);
            }
        } else {// 当前有下载中
            if (listView.getHeaderViewsCount() > 0) {
                refresdHeadView();
                if (isRefresh) {
                    refreshCacheList(true);
                }
            } else {
                initHeadView();
                refresdHeadView();
                // The adapter is detached before addHeaderView and set again in refreshCacheList,
                // keeping the header-then-adapter order that older ListView versions require.
                listView.setAdapter(null);
                listView.addHeaderView(headView);
                refreshCacheList(true);
            }
        }
        // Runs after every branch so the edit button matches the current header and course list.
        handleEditVisiblity();
    }

    /**
     * 描述：更新编辑界面的模式
     *
     * @param canEdit
     *            编辑模式
     */
    public void updatePattern(boolean canEdit) {
        // Leaving edit mode clears all selection through initUI. The header checkbox area is shown
        // only when the header is in the list.
        this.canEdit = canEdit;
        if (canEdit) {
            if (listView.getHeaderViewsCount() > 0) {
                rlOnloadingCheck.setVisibility(View.VISIBLE);
            }
            rlCheckContainer.setVisibility(View.VISIBLE);
        } else {
            if (listView.getHeaderViewsCount() > 0) {
                rlOnloadingCheck.setVisibility(View.GONE);
            }
            initUI();
            rlCheckContainer.setVisibility(View.GONE);
        }
        if (adapter == null) {
            return;
        }
        adapter.updatePattern(canEdit);
    }

    public void initUI() {
        // Unchecking the header fires its listener, which recounts with the old selection; the
        // checkNum(0) below leaves the final state.
        if (listView.getHeaderViewsCount() > 0) {
            cbOnloarding.setChecked(false);
        }
        selectedList.clear();
        if (offlineCacheList != null) {
            for (int i = 0; i < offlineCacheList.size(); i++) {
                offlineCacheList.get(i).selected = false;
            }
        }
        checkNum(0);
        rlCheckContainer.setVisibility(View.GONE);
    }
    private void initView(){
        //---标题
        btnBack = (Button) findViewById(R.id.activity_my_download_btn_back);
        txtEdit = (TextView) findViewById(R.id.activity_my_download_txt_edit);
        txtToVideo = (TextView) findViewById(R.id.activity_my_download_txt_video);
        txtLogin = (TextView) findViewById(R.id.activity_my_download_txt_login);
        //---编辑界面
        txtDelete = (TextView) findViewById(R.id.activity_my_download_editContainer_txt_delete);
        txtSelected = (TextView) findViewById(R.id.activity_my_download_editContainer_txt_selected);
        //---其他
        spaceBar = (StorageSpaceBar) findViewById(R.id.activity_my_download_storageBar);
        listView = (ListView) findViewById(R.id.activity_my_download_list);
        llNoVideo = (LinearLayout) findViewById(R.id.activity_my_download_noVideoContainer);
        llUnlogin = (LinearLayout) findViewById(R.id.activity_my_download_unLoginContainer);
        rlCheckContainer = (RelativeLayout) findViewById(R.id.activity_my_download_editContainer);
        imgCheckAll = (ImageView) findViewById(R.id.activity_my_download_editContainer_img_checkAll);

    }

    private void registerListener(){
        btnBack.setOnClickListener(this);
        txtEdit.setOnClickListener(this);
        txtToVideo.setOnClickListener(this);
        txtLogin.setOnClickListener(this);
        imgCheckAll.setOnClickListener(this);
        txtDelete.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_my_download_btn_back:
                finish();
                break;
            case R.id.activity_my_download_txt_edit:
                // Same toggle as editPattern and finishPattern, followed by updatePattern, which
                // clears the selection when edit mode ends.
                if (canEdit) {
                    canEdit = false;
                    txtEdit.setText("编辑");
                } else {
                    canEdit = true;
                    txtEdit.setText("完成");
                }
                updatePattern(canEdit);
                break;
            case R.id.activity_my_download_txt_video:
                Bundle bundle = new Bundle();
                // The main screen receives the page-switch action with index 0 in the bundle.
                bundle.putInt("index", 0);
                ActivityController.goToMainActivity(1, "ACTION_PUBLIC_COURSE_SWITCH_PAGE", bundle);
                break;
            case R.id.activity_my_download_txt_login:
                ActivityJumper.intoLoginByKickOff(MyDownloadActivity.this);
                break;
            case R.id.activity_my_download_editContainer_img_checkAll:
                // Toggles between clearing and selecting every course. The header checkbox
                // follows, and notifyDataSetChanged redraws rows whose shared selected flags
                // changed.
                if (isCheckAll) {
                    if (listView.getHeaderViewsCount() > 0) {
                        cbOnloarding.setChecked(false);
                    }
                    imgCheckAll.setImageResource(R.drawable.ic_checkbox_nor_n);
                    isCheckAll = false;
                    selectedList.clear();
                    if (offlineCacheList != null && offlineCacheList.size() > 0) {
                        for (int i = 0; i < offlineCacheList.size(); i++) {
                            offlineCacheList.get(i).selected = false;
                        }
                        adapter.notifyDataSetChanged();
                    }
                    checkNum(0);
                } else {
                    if (listView.getHeaderViewsCount() > 0) {
                        cbOnloarding.setChecked(true);
                    }
                    imgCheckAll.setImageResource(R.drawable.resource_library_ic_selected);
                    isCheckAll = true;
                    selectedList.clear();
                    if (offlineCacheList != null && offlineCacheList.size() > 0) {
                        for (int i = 0; i < offlineCacheList.size(); i++) {
                            offlineCacheList.get(i).selected = true;
                            selectedList.add(offlineCacheList.get(i));
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // Setting the header checkbox above already recounted with the old selection;
                    // this call with the full count leaves the final state.
                    checkNum(selectedList.size());
                }
                break;
            case R.id.activity_my_download_editContainer_txt_delete:
                AlertDialog dialog = new AlertDialog(this, 0);
                dialog.setCanceledOnTouchOutsidePanel(true);
                // 设置mContentText
                dialog.setContentText(getString(R.string.download_list_dialog_delete_content));
                // 设置对话框是否可取消
                dialog.setCancelable(true);
                dialog.setCancelText(getString(R.string.dialog_fragment_common_cancel));
                dialog.setConfirmText(getString(R.string.dialog_fragment_common_confirm));

                dialog.setCancelClickListener(new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        dialog.dismiss();
                    }
                });
                dialog.setConfirmClickListener(new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        dialog.dismiss();
                        // A checked header deletes every download task, not just the displayed
                        // one, before the selected courses are removed.
                        if (listView.getHeaderViewsCount() > 0) {
                            if (cbOnloarding.isChecked()) { // 是否包含“下载中”type
                                VideoDownloadManager.getInstance().deleteAll(); // 删除列表中全部任务
                            }
                        }
                        OfflineVideoManager.getInstance().deleteCourse(selectedList); // 删除我下载中选中的课程
                        // Runs after the deletions so the header disappears when no display task
                        // remains and the list reloads from the remaining courses.
                        getCurrentOnLoadingItem(true);
                        checkNum(0);
                        // updatePattern(false) clears edit mode and selection; finishPattern then
                        // resets the button label.
                        updatePattern(false);
                        finishPattern();
                        spaceBar.refresh();
                    }
                });
                dialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void finish() {
        super.finish();
    }
}

/*
 * Shows the offline video download tasks held by VideoDownloadManager as a list with per-row
 * progress, speed and state, plus a global start/pause button and an edit mode for deleting
 * several tasks at once. initData copies the manager's tasks into lists and binds them through the
 * inner adapter. Download broadcasts arrive in onReceive: progress, stop and failure patch a
 * single row through mapHolder, while start, completion, deletion and state change reload lists
 * and rebind every row. The fields lists, selectList, map, mapHolder and isEdit are shared by the
 * listeners, the adapter and onReceive, so each must be kept in step with the rows on screen.
 */
package com.belveren.student.ui.activity.download;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valravia.plugins.download.DownloadTask;
import com.valravia.plugins.download.enums.DownloadFailedType;
import com.valravia.student.application.AppConfig;
import com.valravia.student.application.AppContext;
import com.valravia.student.model.OfflineVideo;
import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.student.ui.utils.ActivityJumper;
import com.valravia.student.ui.viewsupport.DeleteBar;
import com.valravia.student.ui.viewsupport.EmptyView;
import com.valravia.student.ui.viewsupport.StorageSpaceBar;
import com.valravia.student.utils.DipToPx;
import com.valravia.zhikaotong.R;
import com.common.lib.dialog.AlertDialog;
import com.common.lib.navigation.NavBarLayout;
import com.common.lib.navigation.NavBarMenu;
import com.common.lib.navigation.NavBarMenuItem;
import com.common.lib.navigation.OnNavBarMenuListener;
import com.common.lib.utils.ToastUtils;
import com.belveren.student.manager.VideoDownloadManager;
import com.belveren.student.util.ImageLoader;
import com.belveren.student.util.JsonParse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 离线下载列表
 */
public class DownloadListActivity extends BaseActivity implements View.OnClickListener {
    private DeleteBar deleteBar;
    private StorageSpaceBar storageSpaceBar;
    private RecyclerView downloadListRv;
    private DownloadListAdapter downloadListAdapter;
    private RelativeLayout downloadControlRl;
    private ImageView downloadControlIv;
    private TextView downloadControlTv;
    private LinearLayout btnControlLl;
    private EmptyView emptyView;
    /**
     * Local copy of the manager's task list, which the adapter reads by position. refreshData
     * refills this same object in place, so the adapter and the selection code keep pointing at
     * one list.
     */
    private List<DownloadTask> lists;
    /**
     * Last reported speed per taskId, parsed from the progress broadcast and shown through
     * Formatter.formatFileSize with a per-second suffix while a task is in state 0. A state-change
     * broadcast removes the entry, so a row shows no speed until the next progress report.
     */
    private Map<String, Long> map = new HashMap<>();
    /**
     * True while the edit toolbar is active. It decides whether row taps toggle selection or start
     * and pause downloads, and whether checkboxes are visible.
     */
    private boolean isEdit = false;
    /**
     * Tasks checked in edit mode. It is passed to the manager for deletion, and its size drives
     * the delete bar count and the select-all flag.
     */
    private List<DownloadTask> selectList = new ArrayList<DownloadTask>();
    /**
     * Maps taskId to the holder last bound for it, so a progress broadcast can update one row
     * without a full rebind. It is cleared before each posted full refresh and filled again as
     * rows are bound.
     */
    private Map<String, DownloadListAdapter.RViewHolder> mapHolder = new HashMap<>();

    /**
     * Delete-bar callbacks. Select-all and delete both act on selectList, and each path resets the
     * bar's count afterwards.
     */
    DeleteBar.OnDeleteBarClickListener mOnDeleteBarClickListener = new DeleteBar.OnDeleteBarClickListener() {
        @Override
        public boolean onAllClick(boolean isSelectAll) {
            // When the flag comes in true, the selection is emptied. Otherwise every task in lists
            // is added, with the contains check keeping duplicates out, so three tasks with one
            // already checked end with three entries, not four.
            if (isSelectAll) {
                selectList.clear();
            } else {
                for (DownloadTask task : lists) {
                    if (!selectList.contains(task)) {
                        selectList.add(task);
                    }
                }
            }
            deleteBar.setSelectedCount(selectList.size());
            downloadListAdapter.notifyDataSetChanged();
            onDownloadListChange();
            return false;
        }

        @Override
        public void onDeleteClick() {
            // Deletion waits for confirmation. Cancelling, or a cancelable dismiss, leaves
            // selectList untouched.
            AlertDialog dialog = new AlertDialog(DownloadListActivity.this, 0);
            dialog.setCanceledOnTouchOutsidePanel(true);
            dialog.setContentText(getString(R.string.download_list_dialog_delete_content));
            dialog.setCancelable(true);
            dialog.setCancelText(getString(R.string.dialog_fragment_common_cancel));
            dialog.setConfirmText(getString(R.string.dialog_fragment_common_confirm));
            dialog.setCancelClickListener(new AlertDialog.OnClickListener(){
                @Override
                public void onClick(AlertDialog dialog) {
                    dialog.dismiss();
                }
            });
            dialog.setConfirmClickListener(new AlertDialog.OnClickListener() {
                @Override
                public void onClick(AlertDialog dialog) {
                    dialog.dismiss();
                    // The manager deletes the checked tasks, then the selection and the bar's
                    // count and select-all flag are reset. lists only changes when onReceive calls
                    // refreshData, so the rows stay until a matching broadcast arrives.
                    VideoDownloadManager.getInstance().delete(selectList);
                    selectList.clear();
                    setState();
                }
            });
            dialog.show();
        }
    };

    /**
     * Shared click handler for every row. Its tags are set in onBindViewHolder: the default tag
     * holds the DownloadTask, and the checkbox-id tag holds the row's holder.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final DownloadTask downloadTask = (DownloadTask)v.getTag();
            // In edit mode a tap anywhere on the row toggles its checkbox and adds the task to or
            // removes it from selectList, then updates the bar's count and select-all state.
            if (isEdit) {
                DownloadListAdapter.RViewHolder viewHolder = (DownloadListAdapter.RViewHolder)v.getTag(R.id.student_recycler_item_download_list_check_box);
                viewHolder.checkBox.setSelected(!viewHolder.checkBox.isSelected());
                if (viewHolder.checkBox.isSelected()) {
                    selectList.add(downloadTask);
                } else {
                    selectList.remove(downloadTask);
                }
                setSelectCount();
            } else {
                int type = VideoDownloadManager.getInstance().getNetworkType();
                // 1: WiFi, 2: 移动网络
                if (type == 1){
                    VideoDownloadManager.getInstance().startOrPause(downloadTask);
                    return;
                }else if (type == 2){
                    // On mobile data the tap acts only if the offline mobile download setting is
                    // on. Otherwise a dialog offers to open the settings screen, and the task is
                    // left as it was.
                    if (AppContext.getInstance().commonSetting.getOfflineMobileDownload()) {
                        VideoDownloadManager.getInstance().startOrPause(downloadTask);
                    } else{
                        AlertDialog dialog = new AlertDialog(DownloadListActivity.this, 0);
                        dialog.setCanceledOnTouchOutsidePanel(true);
                        dialog.setContentText(getString(R.string.download_list_dialog_download_content));
                        dialog.setCancelable(true);
                        dialog.setCancelText(getResources().getString(R.string.download_list_dialog_download_cancel));
                        dialog.setConfirmText(getString(R.string.dialog_fragment_common_confirm));
                        dialog.setCancelClickListener(new AlertDialog.OnClickListener(){
                            @Override
                            public void onClick(AlertDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setConfirmClickListener(new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(AlertDialog dialog) {
                                dialog.dismiss();

                                //前往设置页
                                ActivityJumper.intoSetting(DownloadListActivity.this);
                            }
                        });
                        dialog.show();
                    }
                }else{
                    // Any network type other than 1 or 2 counts as no network, so only a toast is
                    // shown.
                    ToastUtils.showShortToast(DownloadListActivity.this, R.string.not_network);
                }


            }
        }
    };
    @Override
    protected int getLayoutId() {
        return R.layout.student_activity_download_list;
    }

    @Override
    protected void initBundleExtra() {

    }

    /**
     * Finds the views and wires the delete bar and the global start/pause area. The empty view
     * gets its text here, with its icon hidden.
     */
    @Override
    protected void findViewById() {
        deleteBar = (DeleteBar) findViewById(R.id.student_activity_download_list_delete_bar);
        storageSpaceBar = (StorageSpaceBar) findViewById(R.id.student_activity_download_list_storage_bar);
        downloadControlRl = (RelativeLayout) findViewById(R.id.student_activity_download_list_start_or_pause);
        downloadControlIv = (ImageView) findViewById(R.id.student_activity_download_list_start_or_pause_iv);
        downloadControlTv = (TextView) findViewById(R.id.student_activity_download_list_start_or_pause_tv);
        btnControlLl = (LinearLayout)findViewById(R.id.student_activity_download_list_start_or_pause_container);
        downloadListRv = (RecyclerView) findViewById(R.id.student_activity_download_list_recycler_view);
        emptyView = (EmptyView)findViewById(R.id.student_activity_download_list_empty_view);
        emptyView.setEmptyLayoutInstructionText(R.string.download_list_no_downloading_course);
        emptyView.hideEmptyLayoutIcon();
        deleteBar.setOnDeleteBarClickListener(mOnDeleteBarClickListener);
        downloadControlRl.setOnClickListener(this);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.download_list_title);
        navBarLayout.setNavBarMenuListener(new OnNavBarMenuListener(){
            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                // The edit menu item uses id 1, and editModeChange looks it up by that same id to
                // switch its title between edit and complete.
                menu.addItem(1, DownloadListActivity.this.getString(R.string.download_list_title_right_edit), R.color.app_theme_blue, true);
                return menu;
            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem menuItem) {
                if (menuItem.getItemId() == 1){
                    editModeChange();
                }
                return false;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {

            }
        });
    }

    /**
     * Switches edit mode on or off. Entering it shows the delete bar in place of the storage bar.
     * Leaving it hides the delete bar and clears the selection and its count, so checks never
     * carry over into the next edit session. In both cases every row is rebound so checkboxes
     * appear or disappear.
     */
    private void editModeChange(){
        NavBarMenuItem editItem = navBarLayout.getMenuItem(1);
        isEdit = !isEdit;
        if (this.isEdit) {
            deleteBar.show(true);
            storageSpaceBar.setVisibility(View.GONE);
            editItem.setTitle(getString(R.string.download_list_title_right_complete));
        } else {
            storageSpaceBar.setVisibility(View.VISIBLE);
            deleteBar.hide();
            selectList.clear();
            deleteBar.setSelectedCount(0);
            editItem.setTitle(getString(R.string.download_list_title_right_edit));
        }
        downloadListAdapter.notifyDataSetChanged();
        onDownloadListChange();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        lists = new ArrayList<>();
        // With a uid of 0 no tasks are loaded, so lists stays empty and onDownloadListChange shows
        // the empty view instead of the control button.
        if (AppContext.getInstance().userAccount.uid != 0) {
            lists.addAll(VideoDownloadManager.getInstance().getTask());
        }
        downloadListAdapter = new DownloadListAdapter(this);
        downloadListRv.setLayoutManager(new LinearLayoutManager(this));
        // 关闭条目变更动画
        ((DefaultItemAnimator) downloadListRv.getItemAnimator()).setSupportsChangeAnimations(false);
        downloadListRv.setAdapter(downloadListAdapter);
        // Sets the global button's icon and text from the manager's current paused state before
        // any broadcast arrives.
        btnChange();
        onDownloadListChange();
    }

    /**
     * These action strings must match the ones compared in onReceive. An action added in only one
     * of the two places is either never delivered or never handled.
     */
    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("ACTION_OFFLINE_DOWNLOAD_PROGRESS");
        filter.addAction("ACTION_OFFLINE_DOWNLOAD_STOP");
        filter.addAction("ACTION_OFFLINE_DOWNLOAD_FAILED");
        filter.addAction("ACTION_OFFLINE_DOWNLOAD_STATE_CHANGE");
        filter.addAction("ACTION_OFFLINE_DOWNLOAD_START");
        filter.addAction("ACTION_OFFLINE_DOWNLOAD_COMPLETE");
        filter.addAction("ACTION_OFFLINE_DOWNLOAD_DELETE_TASK");
    }

    @Override
    public void onClick(View v) {
        // Starts all tasks when the manager reports them all paused, and pauses all otherwise.
        // btnChange then reads the state again at once to update the icon and text.
        if (v.getId() == R.id.student_activity_download_list_start_or_pause) {
            if (VideoDownloadManager.getInstance().isAllPause()) {
                VideoDownloadManager.getInstance().startAll();
            } else {
                VideoDownloadManager.getInstance().pauseAll();
            }
            btnChange();
        }
    }

    /**
     * Reflects isAllPause: a start icon and text when every task is paused, a pause icon and text
     * otherwise.
     */
    private void btnChange() {
        if (VideoDownloadManager.getInstance().isAllPause()) {
            downloadControlIv.setImageResource(R.drawable.ic_hc_downloadstart);
            downloadControlTv.setText(getResources().getString(R.string.download_list_all_start));
        } else {
            downloadControlIv.setImageResource(R.drawable.ic_hc_downloadpause);
            downloadControlTv.setText(getResources().getString(R.string.download_list_all_pause));
        }
    }

    /**
     * Shows the global control and hides the empty view only while lists has at least one task.
     */
    private void onDownloadListChange(){
        if (lists.size() > 0){
            btnControlLl.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }else{
            btnControlLl.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets only the delete bar's display. The caller clears selectList.
     */
    private void setState(){
        deleteBar.setSelectedCount(0);
        deleteBar.setSelectedAll(false);
    }

    /**
     * Select-all is flagged only when the counts are equal. With 3 tasks and 3 checked it is set,
     * and with 2 of 3 it is cleared.
     */
    private void setSelectCount() {
        deleteBar.setSelectedCount(selectList.size());
        if (selectList.size() == lists.size()) {
            deleteBar.setSelectedAll(true);
        } else {
            deleteBar.setSelectedAll(false);
        }
    }


    @Override
    public void onReceive(String action, int status, Bundle bundle) {
        // Progress stores the speed when one is present (Long.parseLong expects digits) and
        // redraws only that task's row. The storage bar is then refreshed.
        if ("ACTION_OFFLINE_DOWNLOAD_PROGRESS".equals(action)) {
            String taskId = bundle.getString("taskId");
            String speed = bundle.getString("speed");

            if (!TextUtils.isEmpty(speed)) {
                map.put(taskId, Long.parseLong(speed));
            }

            refreshItem(taskId);

            storageSpaceBar.refresh();
        }

        // Stop and failure only patch the affected row and the global button. lists is not
        // reloaded, so the task object already in lists supplies the state shown.
        if ("ACTION_OFFLINE_DOWNLOAD_STOP".equals(action)
                || "ACTION_OFFLINE_DOWNLOAD_FAILED".equals(action)) {
            btnChange();
            String taskId = bundle.getString("taskId");

            refreshItem(taskId);
        }

        // A state change drops the cached speed for that task, reloads lists from the manager and
        // posts a full rebind.
        if ("ACTION_OFFLINE_DOWNLOAD_STATE_CHANGE".equals(action)){
            btnChange();
            String taskId = bundle.getString("taskId");
            if (!TextUtils.isEmpty(taskId)){
                if(map!= null && map.containsKey(taskId))
                    map.remove(taskId);
            }
            refreshData();
            notifyDataSetChanged();
        }

        // Start, completion and deletion change which tasks exist or their sizes, so lists is
        // reloaded, every row rebound and the storage bar refreshed.
        if ("ACTION_OFFLINE_DOWNLOAD_START".equals(action)
                || "ACTION_OFFLINE_DOWNLOAD_COMPLETE".equals(action)
                || "ACTION_OFFLINE_DOWNLOAD_DELETE_TASK".equals(action)) {
            btnChange();
            refreshData();
            notifyDataSetChanged();
            storageSpaceBar.refresh();
        }
    }

    /**
     * Replaces the contents of lists only when the manager returns a non-null list. On null, the
     * previous rows stay.
     */
    private void refreshData(){
        List<DownloadTask> list = VideoDownloadManager.getInstance().getTask();
        if(list != null) {
            lists.clear();
            lists.addAll(list);
        }
    }

    /**
     * new Handler() binds to the looper of the thread that creates it, so the rebind runs later on
     * that thread's queue. mapHolder is cleared first so progress updates can't reach holders from
     * the previous binding before onBindViewHolder registers new ones.
     */
    private void notifyDataSetChanged(){
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mapHolder.clear();
                downloadListAdapter.notifyDataSetChanged();
                onDownloadListChange();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Updates one row in place. Nothing happens when the id is null or empty, when the task is no
     * longer in lists, or when no holder is registered for it, for example after mapHolder was
     * cleared and before the row was rebound.
     */
    private void refreshItem(String taskId) {
        if (!TextUtils.isEmpty(taskId)) {
            DownloadTask task = null;
            for (DownloadTask list : lists) {
                if (list.taskId.equals(taskId)) {
                    task = list;
                    break;
                }
            }
            DownloadListAdapter.RViewHolder holder = mapHolder.get(taskId);
            if (holder !=  null && task != null) {
                refreshItem(holder, task);
            }
        }
    }

    /**
     * Draws progress, size, speed and state for one task, and is shared by binding and by progress
     * broadcasts. Progress is a whole percentage: 512 of 2048 bytes gives 0.25, and so 25.
     */
    private void refreshItem(DownloadListAdapter.RViewHolder holder,
                             DownloadTask task) {
        holder.progressBar.setProgress((int)((1.0*task.completeSize/task.totalSize)*100));
        holder.tvSize.setText(task.completeSize + "/" + task.totalSize);
        // Speed visible and failure text hidden is the default. Only state 2 reverses it, so a row
        // that leaves the failed state shows speed again.
        holder.tvSpeed.setVisibility(View.VISIBLE);
        holder.tvFaileInfo.setVisibility(View.GONE);
        // States 0 to 3 each set the state label, icon and speed colour. Any other state keeps
        // whatever the view already showed for those fields.
        switch (task.state) {
            case 0:
                holder.tvState.setText(getResources().getString(R.string.download_list_download_downloading));
                holder.tvState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.resource_library_ic_hc_donwloading_n, 0, 0 ,0);
                holder.tvSpeed.setTextColor(AppConfig.appThemeTextColor);
                if (map.containsKey(task.taskId)) {
                    holder.tvSpeed.setText(Formatter.formatFileSize(this, map.get(task.taskId)) + " / s");
                } else {
                    holder.tvSpeed.setText("");
                }
                break;
            case 1:
                holder.tvSpeed.setText(getResources().getString(R.string.download_list_download_pause));
                holder.tvState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_hc_pausing, 0, 0 ,0);
                holder.tvSpeed.setTextColor(getResources().getColor(R.color.resource_library_6D6D6E));
                holder.tvState.setText(getResources().getString(R.string.download_list_download_pause));
                break;
            case 2:
                holder.tvState.setText(getResources().getString(R.string.download_list_download_failed));
                holder.tvState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_hc_downerror, 0, 0 ,0);
                holder.tvSpeed.setTextColor(getResources().getColor(R.color.resource_library_6D6D6E));
                holder.tvSpeed.setText(getResources().getString(R.string.download_list_download_failed));
                holder.tvSpeed.setVisibility(View.GONE);
                holder.tvFaileInfo.setVisibility(View.VISIBLE);
                holder.tvFaileInfo.setText(getFailedMessage(task.code));
                break;
            case 3:
                holder.tvState.setText(getResources().getString(R.string.download_list_download_waiting));
                holder.tvSpeed.setText(getResources().getString(R.string.download_list_download_waiting));
                holder.tvState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_hc_waitting, 0, 0 ,0);
                holder.tvSpeed.setTextColor(getResources().getColor(R.color.resource_library_6D6D6E));
                break;
        }

        // Overwrites the raw byte text set above with megabyte values.
        setSize(holder.tvSize, task.completeSize, task.totalSize);
    }

    /**
     * Maps a failure code through DownloadFailedType to a fixed message. A type not listed keeps
     * the default message, and the two network types share one text.
     */
    private String getFailedMessage(int code) {
        String msg = "网络不可用-1";
        DownloadFailedType failedType = DownloadFailedType.getFailedType(code);

        switch (failedType) {
            case IOException:
                msg = "网络不可用-4";
                break;
            case CreateFileError:
                msg = "网络不可用-5";
                break;
            case InvalidFileSize:
                msg = "网络不可用-2";
                break;
            case MD5Error:
                msg = "网络不可用-6";
                break;
            case InvalidNetwork:
            case NetworkException:
                msg = "网络连接问题，下载失败";
                break;
            case InsufficientStorage:
                msg = "存储空间不足";
                break;
            case SocketException:
                msg = "网络不可用-3";
                break;
            case InvalidUrl:
                msg = "网络不可用-7";
                break;
        }
        return msg;
    }

    /**
     * Converts bytes to megabytes rounded to two decimals by scaling by 100, adding 0.5 and
     * truncating. For example, 1,048,576 of 3,670,016 bytes gives 100.5 and 350.5, truncated to
     * 100 and 350, shown as "1.0M / 3.5M".
     */
    private void setSize(TextView view, long build, long total) {
        if (view != null) {
            double totalSize = (int)((total / 1024.0 / 1024.0) * 100 + 0.5);
            double buildSize = (int)((build / 1024.0 / 1024.0) * 100 + 0.5);
            view.setText(buildSize / 100 + "M" + " / " + totalSize / 100 + "M");
        }
    }

    /**
     * Builds the rows from lists and registers each bound holder in mapHolder for single-row
     * updates.
     */
    private class DownloadListAdapter extends RecyclerView.Adapter<DownloadListAdapter.RViewHolder>  {
        private final LayoutInflater mLayoutInflater;

        public DownloadListAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public RViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RViewHolder(mLayoutInflater.inflate(R.layout.student_recycler_item_download_list, parent, false));
        }

        @Override
        public void onBindViewHolder(final RViewHolder holder, final int position) {
            // Holders are marked not recyclable, so a holder is never reused for another task
            // while mapHolder still points at it.
            holder.setIsRecyclable(false);
            // The position check guards against lists having shrunk since the adapter was last
            // notified.
            if (position < lists.size()) {
                final DownloadTask downloadTask = lists.get(position);
                // The task's object payload is parsed as a map, and its "object" entry is turned
                // back into a string and parsed as an OfflineVideo for the cover and title.
                OfflineVideo offlineVideo = JSONObject.parseObject(JsonParse.parseString(JsonParse.parseJavaObject(downloadTask.object, Map.class).get("object")), OfflineVideo.class);
                ImageLoader.with(DownloadListActivity.this).load(offlineVideo.cover, holder.cover);
                holder.tvTitle.setText(offlineVideo.title);
                // Stores the holder and the task on the row view for itemClickListener, which
                // reads both back from the tags.
                holder.itemView.setTag(R.id.student_recycler_item_download_list_check_box, holder);
                holder.itemView.setTag(downloadTask);

                refreshItem(holder, downloadTask);

                if (isEdit) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    if (selectList.contains(lists.get(position))) {
                        holder.checkBox.setSelected(true);
                    } else {
                        holder.checkBox.setSelected(false);
                    }
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                }
                // Tapping the cover starts or pauses the task directly, outside the edit-mode and
                // network checks in itemClickListener.
                holder.cover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VideoDownloadManager.getInstance().startOrPause(downloadTask);
                    }
                });

                // The checkbox's hit rect is only valid after layout, so the touch delegate and
                // checkbox listener are set in a posted runnable.
                holder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        setTouchDelegate(holder.itemView, holder.checkBox);
                        holder.checkBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                holder.checkBox.setSelected(!holder.checkBox.isSelected());
                                // position is the one captured at bind time. If lists has since
                                // shrunk, the checkbox still flips but selectList is left
                                // unchanged.
                                if (position < 0 || position >= lists.size()) return;
                                if (holder.checkBox.isSelected()) {
                                    selectList.add(downloadTask);
                                } else {
                                    selectList.remove(downloadTask);
                                }
                                setSelectCount();
                            }
                        });
                    }
                });
                // Registers this holder as the current view for its taskId, replacing any earlier
                // one.
                mapHolder.put(downloadTask.taskId, holder);
            }
        }

        @Override
        public int getItemCount() {
            return lists.size();
        }

        /**
         * Widens the checkbox's touch area by 200 pixels to the right and downwards, and hands it
         * to the parent through a TouchDelegate. For example, a hit rect of (10,20,58,68) becomes
         * (10,20,258,268).
         */
        private void setTouchDelegate(View parentView,View checkBox) {
            Rect rect = new Rect();
            checkBox.getHitRect(rect);
            rect.right += 200;
            rect.bottom += 200;
            parentView.setTouchDelegate(new TouchDelegate(rect, checkBox));
        }

        /**
         * Caches the row's views. Each row gets the shared itemClickListener and 4dp of padding
         * between the state label and its icon.
         */
        public class RViewHolder extends RecyclerView.ViewHolder {
            private ImageView cover;
            private ProgressBar progressBar;
            private TextView tvTitle;
            private TextView tvSize;
            private TextView tvSpeed;
            private TextView tvState;
            private TextView tvFaileInfo;
            private ImageButton checkBox;

            RViewHolder(View itemView) {
                super(itemView);

                cover = (ImageView) itemView.findViewById(R.id.student_recycler_item_download_list_img);
                progressBar = (ProgressBar) itemView.findViewById(R.id.student_recycler_item_download_list_progress);
                tvTitle = (TextView) itemView.findViewById(R.id.student_recycler_item_download_list_title);
                tvSize = (TextView) itemView.findViewById(R.id.student_recycler_item_download_list_size);
                tvSpeed = (TextView) itemView.findViewById(R.id.student_recycler_item_download_list_speed);
                tvState = (TextView) itemView.findViewById(R.id.student_recycler_item_download_list_download_state);
                tvFaileInfo = (TextView)itemView.findViewById(R.id.student_recycler_item_download_list_failed_info);
                checkBox = (ImageButton) itemView.findViewById(R.id.student_recycler_item_download_list_check_box);
                tvState.setCompoundDrawablePadding(DipToPx.dip2px(DownloadListActivity.this, 4));
                itemView.setOnClickListener(itemClickListener);
            }
        }

    }
}

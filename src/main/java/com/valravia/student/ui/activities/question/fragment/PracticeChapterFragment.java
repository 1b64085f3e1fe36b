/*
 * Lists the student's practice records for the current minor id with source 1, loading one page at
 * a time as the list is scrolled to its end. init and refreshData ask QuestionManager for page 1,
 * and onReceive handles that answer by replacing the whole list and setting a new adapter. Later
 * pages are fetched by onScrollStateChanged straight through QuestionApi on a new thread. The
 * success callback posts the append to practiceRecordHandler and then sends it a message, so the
 * append runs before the adapter is notified. isLoading gates paging: it is set while a page is in
 * flight or once the last page has arrived, and it is cleared only when a full page arrives or a
 * request fails.
 */
package com.valravia.student.ui.activities.question.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.valravia.student.application.AppContext;
import com.valravia.student.ui.activities.BaseFragment;
import com.valravia.student.ui.activities.question.adapter.PracticeChapterAdapter;
import com.valravia.student.ui.activities.question.api.QuestionApi;
import com.valravia.student.ui.activities.question.manager.QuestionManager;
import com.valravia.student.ui.activities.question.model.PracticeRecordItemModel;
import com.valravia.student.ui.activities.question.model.PracticeRecordListModel;
import com.valravia.student.ui.viewsupport.EmptyView;
import com.valravia.student.ui.viewsupport.paginglistview.PagingListView;
import com.valravia.zhikaotong.R;
import com.common.lib.http.HttpListener;
import com.common.lib.http.HttpResponse;
import com.common.lib.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PracticeChapterFragment extends BaseFragment implements AbsListView.OnScrollListener{
    private ListView lvPracticeChapter;
    private PracticeChapterAdapter adapter;
    private EmptyView evChapter;
    private String minorId;
    /**
     * Page size: a page with exactly this many records means more may follow, and fewer means it
     * was the last page.
     */
    private int maxNum=20;
    /**
     * LOAD_SUCCESS is only compared with Message.what and LOADING or LOAD_COMPLETE only with arg1,
     * so LOAD_SUCCESS and LOADING sharing the value 1 does not mix them up.
     */
    private int LOAD_SUCCESS=1;
    private int LOADING=1;
    private int LOAD_COMPLETE=2;
    private int source=1;
    private int page=1;
    /**
     * True while a later page is being fetched or once no more pages remain; onScrollStateChanged
     * starts no fetch while it is set.
     */
    private boolean isLoading=false;
    private View footerView;
    private TextView footerViewText;
    private PracticeRecordListModel model;
    /**
     * Backing list shared by every adapter this fragment creates; later pages are appended to it
     * in place.
     */
    private List<PracticeRecordItemModel> pracitceRecordList=new ArrayList<>();
    private PagingListView pagingListView;
    /**
     * Written by onScroll; paging starts when lastItem equals totalItemCount, which happens when
     * the last row, the footer while attached, is on screen.
     */
    private int lastItem,totalItemCount;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_practice_chapter;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View view, Bundle savedInstanceState) {
        lvPracticeChapter = (ListView) view.findViewById(R.id.lv_practice_chapter);
        lvPracticeChapter.setOnScrollListener(this);
        evChapter = (EmptyView) view.findViewById(R.id.ev_practice_chapter);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        showLoading();
        // The footer is inflated once and added before any adapter is set; onReceive may remove it
        // again for short lists.
        footerView= LayoutInflater.from(getContext()).inflate(R.layout.fragment_practice_footer_view,null);
        footerViewText=(TextView)footerView.findViewById(R.id.tv_practice_record_footerView);
        lvPracticeChapter.addFooterView(footerView);
        minorId = AppContext.getInstance().userSetting.getQuestionCurMinorId();
        QuestionManager.getInstance().getPracticeList(minorId, source, String.valueOf(page));
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        super.setBroadcastFilter(intentFilter);
        intentFilter.addAction("ACTION_GET_PRACTICE_LIST_CHAPTER");
    }

    @Override
    public void onReceive(String action, int requestTag, Bundle bundle) {
        super.onReceive(action, requestTag, bundle);
        // The loading indicator is hidden for every action this fragment receives, before the
        // action is even checked.
        hideLoading();
        // Tag 1048580 carries the first page: a non-empty page replaces the list, and a new
        // adapter is built with the permission state from the same model.
        if ("ACTION_GET_PRACTICE_LIST_CHAPTER".equals(action) && 1048580 == requestTag) {
            model = (PracticeRecordListModel) bundle.getSerializable("model");
            if (model != null && model.getList().length > 0) {
                evChapter.hide();
                pracitceRecordList.clear();
                Collections.addAll(pracitceRecordList,model.getList());
                adapter = new PracticeChapterAdapter(getActivity(), pracitceRecordList,model.getPermission_state());
                lvPracticeChapter.setAdapter(adapter);
                // Counts from 6 to 19 mean this single page is all there is, so the footer reads
                // load complete and paging stops. Exactly 20 shows the footer as loading more and
                // leaves paging open. Five or fewer removes the footer and stops paging, so 3
                // records show no footer at all.
                if (adapter.getCount() > 5) {
                        if(adapter.getCount()<maxNum){
                            footerViewText.setText(getContext().getString(R.string.common_question_record_load_complete));
                            isLoading=true;
                        }else if(adapter.getCount()==maxNum){
                            footerView.setVisibility(View.VISIBLE);
                            footerViewText.setText(getContext().getString(R.string.common_question_record_onload));
                        }
                    } else {
                        lvPracticeChapter.removeFooterView(footerView);
                        isLoading=true;
                    }
            } else {
                // A null model or an empty record list shows the empty view with its instruction
                // text.
                evChapter.setEmptyLayoutInstructionText("暂无练习记录");
                evChapter.showEmpty();
            }
        }
        if ("ACTION_GET_PRACTICE_LIST_CHAPTER".equals(action) && 1048581 == requestTag) {
            // Tag 1048581 leads to the same empty view as an empty first page.
            evChapter.setEmptyLayoutInstructionText("暂无练习记录");
            evChapter.showEmpty();
        }
    }

    @Override
    public void refreshData() {
        super.refreshData();
        showLoading();
        // Reloads from page 1, since a first-page result replaces the whole list.
        page=1;
        QuestionManager.getInstance().getPracticeList(AppContext.getInstance().userSetting.getQuestionCurMinorId(), source, String.valueOf(page));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // For example, with 20 rows plus the footer totalItemCount is 21; if the first visible row
        // is 10 and 11 rows show, lastItem is 21 and the next page is requested once scrolling
        // stops.
        if (!isLoading&&scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastItem == totalItemCount) {
            // page is raised and isLoading set before the thread starts, so a second idle event at
            // the bottom cannot request the same page again.
            page++;
            loadComplete();
            showLoading();
                // The request runs on a fresh thread, and its callbacks reach the list and the
                // views only through practiceRecordHandler.
                new Thread(new Runnable() {
                    public void run() {
                        QuestionApi.getPracticeList(minorId, source, String.valueOf(page), new HttpListener() {
                            @Override
                            public void onSucceed(com.common.lib.http.HttpResponse response, RequestParams params) {
                                final PracticeRecordListModel model=response.getResult(PracticeRecordListModel.class);
                                if(model!=null) {
                                    // The list is appended on the handler's thread, just before
                                    // the adapter is notified there.
                                    practiceRecordHandler.post(new Runnable() {
                                        public void run() {
                                            Collections.addAll(pracitceRecordList, model.getList());
                                        }
                                    });
                                    Message message = practiceRecordHandler.obtainMessage();
                                    // For example a 13-record page marks the end, and a 20-record
                                    // page reopens paging. If the request fails, no message is
                                    // sent and onFailure reopens paging for the same page.
                                    if(model.getList().length<maxNum)
                                        message.arg1 = LOAD_COMPLETE;
                                    else if(model.getList().length==maxNum)
                                        message.arg1 = LOADING;
                                    message.what = LOAD_SUCCESS;
                                    practiceRecordHandler.sendMessage(message);
                                }
                            }

                            // Failures hide the loading indicator and reopen paging for the same page.
                            @Override
                            public void onFailure(int statusCode, String content, RequestParams params) {
                                practiceRecordHandler.post(new Runnable() {
                                    public void run() {
                                        page--;
                                        isLoading=false;
                                        hideLoading();
                                    }
                                });
                            }
                        });
                    }
                }).start();
        }
    }

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the fragment. handleMessage hides the footer first and shows it again only for a successful
     * page.
     */
    private Handler practiceRecordHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            footerView.setVisibility(View.GONE);
            if(msg.what == LOAD_SUCCESS){
                adapter.notifyDataSetChanged();
                hideLoading();
                // A short page leaves isLoading set, so no more pages are requested; a full page
                // clears it so the next scroll to the end loads again.
                if (msg.arg1 == LOAD_COMPLETE) {
                    footerView.setVisibility(View.VISIBLE);
                    footerViewText.setText(R.string.common_question_record_load_complete);
                }else if(msg.arg1 == LOADING) {
                    footerView.setVisibility(View.VISIBLE);
                    footerViewText.setText(R.string.common_question_record_onload);
                    isLoading=false;
                }
            }

        }
    };
    /**
     * Only sets isLoading, which blocks further page requests until the handler or a failed
     * request clears the flag.
     */
    private void loadComplete() {
        isLoading=true;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // lastItem is one past the last visible position, so it equals totalItemCount exactly when
        // the end of the list is visible.
        lastItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }
}

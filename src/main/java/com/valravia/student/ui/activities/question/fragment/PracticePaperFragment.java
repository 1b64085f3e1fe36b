/*
 * Lists practice records for the current minor id and a record source read from the arguments,
 * loading one page at a time as the list is scrolled to its end. The source comes from
 * paper_source, 3 when absent, is sent with every request, and is compared with the paper_source
 * in each broadcast bundle, so a fragment only acts on answers for its own source. init and
 * refreshData request page 1 through QuestionManager, and onReceive replaces the whole list with
 * it. Later pages come from QuestionApi on a new thread and are appended and announced through
 * practiceRecordHandler. isLoading blocks paging while a page is in flight or after the last page.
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
import com.valravia.student.ui.activities.question.adapter.PracticePaperAdapter;
import com.valravia.student.ui.activities.question.api.QuestionApi;
import com.valravia.student.ui.activities.question.manager.QuestionManager;
import com.valravia.student.ui.activities.question.model.PracticeRecordItemModel;
import com.valravia.student.ui.activities.question.model.PracticeRecordListModel;
import com.valravia.student.ui.viewsupport.EmptyView;
import com.valravia.zhikaotong.R;
import com.common.lib.http.HttpListener;
import com.common.lib.http.HttpResponse;
import com.common.lib.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PracticePaperFragment extends BaseFragment implements AbsListView.OnScrollListener{

    private ListView lvPracticePaper;
    private PracticePaperAdapter adapter;
    private EmptyView evPaper;
    private String minorId;
    /**
     * Page size: exactly this many records means more may follow, and fewer marks the last page.
     */
    private int maxNum=20;
    /**
     * LOAD_SUCCESS is only compared with Message.what and LOADING or LOAD_COMPLETE only with arg1,
     * so the shared value 1 of LOAD_SUCCESS and LOADING causes no clash.
     */
    private int LOAD_SUCCESS=1;
    private int LOADING=1;
    private int LOAD_COMPLETE=2;
    /**
     * Starting value only; init and refreshData overwrite it from the paper_source argument, which
     * also falls back to 3.
     */
    private int source=3;
    private int page=1;
    /**
     * Set while a later page is in flight or after the last page; onScrollStateChanged requests
     * nothing while it is true.
     */
    private boolean isLoading=false;
    private View footerView;
    private TextView footerViewText;
    private PracticeRecordListModel model;
    private List<PracticeRecordItemModel> pracitceRecordList=new ArrayList<>();
    /**
     * Written by onScroll and compared in onScrollStateChanged to detect that the end of the list
     * is on screen.
     */
    private int lastItem,totalItemCount;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_practice_paper;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View view, Bundle savedInstanceState) {
        lvPracticePaper = (ListView) view.findViewById(R.id.lv_practice_paper);
        lvPracticePaper.setOnScrollListener(this);
        evPaper = (EmptyView) view.findViewById(R.id.ev_practice_paper);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        showLoading();
        // The footer is inflated once and added before any adapter is set; onReceive removes it
        // again when the first page is short.
        footerView= LayoutInflater.from(getContext()).inflate(R.layout.fragment_practice_footer_view,null);
        footerViewText=(TextView)footerView.findViewById(R.id.tv_practice_record_footerView);
        lvPracticePaper.addFooterView(footerView);
        minorId = AppContext.getInstance().userSetting.getQuestionCurMinorId();
        // The source must be known before the first request, because onReceive filters broadcasts
        // by it.
        source = getArguments().getInt("paper_source", 3);
        QuestionManager.getInstance().getPracticeList(minorId, source, String.valueOf(page));
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // The source is read again in case the arguments changed. The request reloads from page
        // 1, since a first-page result replaces the whole list.
        source = getArguments().getInt("paper_source", 3);
        showLoading();
        page=1;
        QuestionManager.getInstance().getPracticeList(AppContext.getInstance().userSetting.getQuestionCurMinorId(), source, String.valueOf(page));
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        super.setBroadcastFilter(intentFilter);
        intentFilter.addAction("ACTION_GET_PRACTICE_LIST_PAPER");
    }

    @Override
    public void onReceive(String action, int requestTag, Bundle bundle) {
        super.onReceive(action, requestTag, bundle);
        // Broadcasts for another source are dropped before the loading indicator is hidden. A
        // bundle without paper_source reads as 0, which never equals the default 3, so it is
        // dropped too.
        int s = bundle.getInt("paper_source");
        if (s != source)
            return;
        hideLoading();
        // Tag 1048580 carries the first page: a non-empty page replaces the list, and a new
        // adapter is built with that model's permission state.
        if ("ACTION_GET_PRACTICE_LIST_PAPER".equals(action) && 1048580 == requestTag) {
            PracticeRecordListModel model = (PracticeRecordListModel) bundle.getSerializable("model");
            if (model != null && model.getList().length > 0) {
                evPaper.hide();
                pracitceRecordList.clear();
                Collections.addAll(pracitceRecordList,model.getList());
                adapter = new PracticePaperAdapter(getActivity(), pracitceRecordList,model.getPermission_state());
                lvPracticePaper.setAdapter(adapter);
                // Counts from 6 to 19 mean the only page has arrived, so the footer reads load
                // complete and paging stops; 12 records end up this way. Exactly 20 shows the
                // footer as loading more and leaves paging open. Five or fewer removes the footer
                // and stops paging.
                if (adapter.getCount() > 5) {
                        if(adapter.getCount()<maxNum){
                            footerViewText.setText(getContext().getString(R.string.common_question_record_load_complete));
                            isLoading=true;
                        }else if(adapter.getCount()==maxNum){
                            footerView.setVisibility(View.VISIBLE);
                            footerViewText.setText(getContext().getString(R.string.common_question_record_onload));
                        }
                    } else {
                        lvPracticePaper.removeFooterView(footerView);
                        isLoading=true;
                    }
            } else {
                // A null model or an empty record list shows the empty view with its instruction
                // text.
                evPaper.setEmptyLayoutInstructionText("暂无练习记录");
                evPaper.showEmpty();
            }
        }
        if ("ACTION_GET_PRACTICE_LIST_PAPER".equals(action) && 1048581 == requestTag) {
            // Tag 1048581 leads to the same empty view as an empty first page.
            evPaper.setEmptyLayoutInstructionText("暂无练习记录");
            evPaper.showEmpty();
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // For example, with 20 rows plus the footer totalItemCount is 21; showing rows from 10
        // with 11 visible gives lastItem 21, so the next page is requested when scrolling stops.
        if (!isLoading&&scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastItem == totalItemCount) {
            // page is raised and isLoading set before the thread starts, so repeated idle events
            // at the bottom do not request the same page twice.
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
                                    // Records are appended to the adapter's list on the handler's
                                    // thread, just before the adapter is notified there.
                                    practiceRecordHandler.post(new Runnable() {
                                        public void run() {
                                            Collections.addAll(pracitceRecordList, model.getList());
                                        }
                                    });
                                    // A 13-record page yields LOAD_COMPLETE and ends paging; a
                                    // 20-record page yields LOADING and keeps it open.
                                    Message message = practiceRecordHandler.obtainMessage();
                                    if(model.getList().length<maxNum)
                                        message.arg1 = LOAD_COMPLETE;
                                    else if(model.getList().length==maxNum)
                                        message.arg1 = LOADING;
                                    message.what = LOAD_SUCCESS;
                                    practiceRecordHandler.sendMessage(message);
                                }
                            }

                            // A failed request hides the loading indicator and reopens paging for
                            // the same page.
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
    private Handler practiceRecordHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            footerView.setVisibility(View.GONE);
            if(msg.what == LOAD_SUCCESS){
                adapter.notifyDataSetChanged();
                hideLoading();
                // A short page leaves isLoading set so no more pages are fetched; a full page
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
     * request clears it.
     */
    private void loadComplete() {
        isLoading=true;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // lastItem is one past the last visible position, so it matches totalItemCount exactly
        // when the end of the list is visible.
        lastItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }
}

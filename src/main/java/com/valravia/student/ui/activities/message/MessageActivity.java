package com.valravia.student.ui.activities.message;

import android.os.Bundle;

import com.valravia.student.application.AppContext;
import com.valravia.student.common.UrlContainer;
import com.valravia.student.manager.PushManager;
import com.valravia.student.manager.listdata.IDataListener;
import com.valravia.student.manager.listdata.ListDataManager;
import com.valravia.student.model.MessageModel;
import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.student.ui.viewsupport.paginglistview.PagingListView;
import com.valravia.zhikaotong.R;
import com.common.lib.http.HttpResponse;
import com.common.lib.http.RequestParams;
import com.common.lib.navigation.NavBarLayout;

/**
 * 我的消息-页面
 */
public class MessageActivity extends BaseActivity {

    private PagingListView pagingListView;
    private ListDataManager<MessageModel> mListManager;

    private MessageAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void initBundleExtra() {

    }

    @Override
    protected void findViewById() {
        pagingListView = (PagingListView) findViewById(R.id.activity_message_list);
    }

    @Override
    protected void initTitle(NavBarLayout navbar) {
        navbar.setHomeAsUp(this);
        navbar.setTitle(R.string.message);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initListManager();
        initListView();

        mListManager.refresh();
    }

    /**
     * 初始化管理类
     */
    private void initListManager() {
        RequestParams params = new RequestParams();
        params.setUrl(UrlContainer.GET_MY_MESSAGE_LIST);
        params.setHttpMethod(RequestParams.HttpMethod.GET);

        mListManager = new ListDataManager<MessageModel>(params, "messages", MessageModel.class);
        mListManager.setListView(pagingListView, "暂无消息");
        mListManager.setListTag("messages");
        mListManager.nextPageTag = "next_cursor";
        mListManager.requestPageTag = "cursor";
        mListManager.setListener(new IDataListener<MessageModel>() {

            @Override
            public void onEvent(int type, String action,
                                ListDataManager<MessageModel> manager, HttpResponse res, Bundle bundle) {
                switch (type) {
                    case 1:
                        adapter.setData(manager.getList());
                        adapter.notifyDataSetChanged();
                        break;
                    case 2:
                        break;
                    case 3:
                        adapter.setData(manager.getList());
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initListView() {
        adapter = new MessageAdapter(this);
        adapter.setData(mListManager.getList());
        pagingListView.getListView().setAdapter(adapter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter.getCount() > 0) {
            AppContext.getInstance().userSetting.setLastMessageId(adapter.getItem(0).getMsg_id());
        }
        PushManager.getInstance().requestUnReadMsgNum();
        mListManager.release();
    }
}

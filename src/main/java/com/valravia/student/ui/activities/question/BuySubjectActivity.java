/*
 * Lists the subjects under majorId that can be bought and opens the chosen subject's pay URL in
 * WebViewActivity. The list comes from QuestionManager.getPaperCourseList as an
 * ACTION_GET_BUY_SUBJECT_LIST broadcast and is shown through BuySubjectAdapter. payUrl and
 * choseMinorId are only changed through their public setters. When a successful ACTION_ORDER_LIST
 * broadcast arrives, the page either opens ChoosePaperActivity for the subject it was launched
 * with and closes, or reloads the list.
 */
package com.valravia.student.ui.activities.question;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.student.ui.activities.question.adapter.BuySubjectAdapter;
import com.valravia.student.ui.activities.question.manager.QuestionManager;
import com.valravia.student.ui.activities.question.model.BuySubjectResultItemModel;
import com.valravia.student.ui.activities.question.model.BuySubjectResultModel;
import com.valravia.student.ui.activities.question.views.AutoFitListView;
import com.valravia.student.ui.activities.web.WebViewActivity;
import com.valravia.zhikaotong.R;
import com.common.lib.navigation.NavBarLayout;
import com.common.lib.utils.ToastUtils;

/**
 * 购买科目页面
 */

public class BuySubjectActivity extends BaseActivity {
    private ListView lvSubject;
    private TextView tvConfirm;
    private TextView tvPrice;
    private String majorId;
    private String minorId;
    /**
     * An empty string means no subject is chosen yet; the confirm click checks for exactly "".
     */
    private String payUrl = "";
    /**
     * Null until setChoseMinorId is called, and a null value never matches minorId.
     */
    private String choseMinorId;

    @Override
    protected void initBundleExtra() {
        // The extras must be present, and "MINORID" must be set, because minorId.equals is called
        // after a successful order.
        Bundle bundle = getIntent().getExtras();
        majorId = bundle.getString("MAJORID");
        minorId = bundle.getString("MINORID");
    }

    @Override
    protected void findViewById() {
        tvPrice = (TextView)findViewById(R.id.tv_price_bottom);
        tvConfirm = (TextView)findViewById(R.id.tv_confirm_buy);
        // The view is an AutoFitListView but is kept in a plain ListView field.
        lvSubject = (AutoFitListView) findViewById(R.id.lv_buy_subject);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("".equals(getPayUrl())) {
                    ToastUtils.showShortToast(BuySubjectActivity.this, "请选择科目");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", getPayUrl());
                    // The web page is opened with an empty title.
                    bundle.putString("title", "");
                    Intent intent = new Intent(BuySubjectActivity.this, WebViewActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initTitle(NavBarLayout titleLayout) {
        titleLayout.setHomeAsUp(this);
        titleLayout.setTitle("科目购买");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        showLoading();
        QuestionManager.getInstance().getPaperCourseList(majorId);
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        super.setBroadcastFilter(intentFilter);
        intentFilter.addAction("ACTION_GET_BUY_SUBJECT_LIST");
        intentFilter.addAction("ACTION_ORDER_LIST");

    }

    @Override
    public void onReceive(String action, int result, Bundle bundle) {
        super.onReceive(action, result, bundle);
        // Loading is hidden for both registered actions, before checking which one arrived.
        hideLoading();
        if ("ACTION_GET_BUY_SUBJECT_LIST".equals(action)
                && 1048580 == result) {
            // With result 1048580 the bundle carries the subject list under "model".
            BuySubjectResultModel listModel = (BuySubjectResultModel)bundle.getSerializable("model");
            // A null model or a null list shows "暂无数据"; an empty array is still handed to the
            // adapter.
            if (null != listModel && null != listModel.getList()) {
                BuySubjectResultItemModel[] listItemModel = listModel.getList();
                BuySubjectAdapter adapter = new BuySubjectAdapter(this, listItemModel);
                lvSubject.setAdapter(adapter);
                lvSubject.setDividerHeight(0);
            } else {
                ToastUtils.showShortToast(this, "暂无数据");
            }
        }
        // With result 1048581 the bundle carries the server's text under "message".
        if ("ACTION_GET_BUY_SUBJECT_LIST".equals(action)
                && 1048581 == result) {
            String errorString = bundle.getString("message");
            ToastUtils.showShortToast(this, errorString);
        }
        // 下单成功,做页面跳转，并且关闭本页面
        if ("ACTION_ORDER_LIST".equals(action)
                && 1048580 == result) {
            // 判断选中的是不是购买的科目

            if (this.minorId.equals(getChoseMinorId())) {
                // Reached only when the chosen subject equals the launch subject. For example,
                // with minorId "12", a chosen id of "12" opens ChoosePaperActivity with "MINORID"
                // set to "12".
                Bundle bundle2 = new Bundle();
                bundle2.putString("MINORID", minorId);
                Intent intent = new Intent(this, ChoosePaperActivity.class);
                intent.putExtras(bundle2);
                startActivity(intent);
                finish();
            } else {
                ToastUtils.showLongToast(this, "购买成功,请切换科目");
                // A different or unset choice leaves this page open and reloads the list.
                refreshCurPage();
            }
        }

    }

    /**
     * Sends the same request as initData, so the list reflects the new purchase.
     */
    private void refreshCurPage() {
        showLoading();
        QuestionManager.getInstance().getPaperCourseList(majorId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_paper;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public TextView getTvPrice() {
        return tvPrice;
    }

    public void setTvPrice(TextView tvPrice) {
        this.tvPrice = tvPrice;
    }

    public String getChoseMinorId() {
        return choseMinorId;
    }

    public void setChoseMinorId(String choseMinorId) {
        this.choseMinorId = choseMinorId;
    }

}

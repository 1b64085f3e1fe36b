/*
 * Shows the purchase price of one paper and leads the user to payment. initData sets the title
 * from the user's first question category and asks QuestionManager for purchase info for
 * minorCategoryId. The answer arrives as an ACTION_GET_QUESTION_MY_BUY broadcast; onReceive stores
 * buyModel and either fills in the prices or locks the confirm button. Confirm passes the model's
 * pay URL to ActionUtil.sendToTarget. On every resume, the activity closes itself if the user
 * setting says pay status needs updating.
 */
package com.valravia.student.ui.activities.question;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.student.application.AppContext;
import com.valravia.student.common.action.ActionUtil;
import com.valravia.student.model.QuestionBuyModel;
import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.student.ui.activities.question.manager.QuestionManager;
import com.valravia.student.ui.activities.question.model.CategoryUserItemModel;
import com.valravia.zhikaotong.R;
import com.common.lib.navigation.NavBarLayout;
import com.common.lib.utils.ToastUtils;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;

/**
 * 购买试卷主页面
 */
public class BuyPaperActivity extends BaseActivity {
    // 返回键
    private ImageView backIv;
    // 试卷名称
    private TextView titleTv;
    // 试卷介绍
    private TextView introduceTv;
    // 试卷单价
    private TextView questionPriceTv;
    // 试卷总价
    private TextView priceTv;
    // 确认购买按钮
    private Button confirmBtn;

    /**
     * Stays null until a successful broadcast carries a model, which is why the confirm click
     * checks it.
     */
    private QuestionBuyModel buyModel;

    private final String TAG = BuyPaperActivity.class.getSimpleName();

    /**
     * Stays -1 when the intent has no extras or no "MINORID" key, and is still sent to the request
     * in that case.
     */
    private int minorCategoryId = -1;

    @Override
    protected void initBundleExtra() {
        if (null != getIntent().getExtras()) {
            minorCategoryId = getIntent().getExtras().getInt("MINORID", -1);
        }
    }

    @Override
    protected void findViewById() {
        backIv = (ImageView)findViewById(R.id.activity_pay_paper_iv_back);
        titleTv = (TextView)findViewById(R.id.activity_pay_paper_tv_title);
        introduceTv = (TextView)findViewById(R.id.activity_pay_paper_tv_introduce);
        questionPriceTv = (TextView)findViewById(R.id.activity_pay_paper_tv_question_price);
        priceTv = (TextView)findViewById(R.id.activity_pay_paper_tv_price);
        confirmBtn = (Button)findViewById(R.id.activity_pay_paper_btn_confirm);
        backIv.setOnClickListener(baseClickListener);
        confirmBtn.setOnClickListener(baseClickListener);
    }

    // 隐藏默认的标题
    @Override
    protected void initTitle(NavBarLayout titleLayout) {
        titleLayout.hide();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Assumes the user's category list has at least one entry and that its first entry is a
        // CategoryUserItemModel; otherwise the get or the cast throws.
        titleTv.setText(((CategoryUserItemModel) AppContext.getInstance().userSetting.getQuestionMainUserCategory()
            .get(0))
            .getName());
        // The loading indicator stays up until onReceive handles the matching broadcast.
        showLoading();
        QuestionManager.getInstance().getQuestionMyBuy(minorCategoryId);
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        super.setBroadcastFilter(intentFilter);
        // Without this action in the filter, onReceive never receives the purchase info.
        intentFilter.addAction("ACTION_GET_QUESTION_MY_BUY");
    }

    @Override
    public void onReceive(String action, int result, Bundle bundle) {
        super.onReceive(action, result, bundle);
        if ("ACTION_GET_QUESTION_MY_BUY".equals(action)) {
            // Loading is hidden for every result of this action, whether it succeeded or failed.
            hideLoading();
            // 获取数据成功
            if (1048580 == result) {
                buyModel = (QuestionBuyModel)bundle.getSerializable("model");
                if (null != buyModel) {
                    // 可以购买
                    if (buyModel.isHealth()) {
                        // Only the enabled state is set here. The price is turned into text with
                        // String.valueOf, so 9.9 shows as "9.9" inside paper_introduce and as
                        // common_rmb followed by "9.9" in both price labels.
                        confirmBtn.setEnabled(true);
                        float price = buyModel.getPrice();
                        introduceTv.setText(String.format(getString(R.string.paper_introduce), String.valueOf(price)));
                        questionPriceTv.setText(getString(R.string.common_rmb) + String.valueOf(price));
                        priceTv.setText(getString(R.string.common_rmb) + String.valueOf(price));
                    } else { // 不能购买
                        setConfirmBtnEnable(false);
                    }
                } else {
                    setConfirmBtnEnable(false);
                    ToastUtils.showShortToast(this, getString(R.string.system_error_try_again));
                }
            } else { // 获取数据失败
                setConfirmBtnEnable(false);
                // On failure the bundle carries the server's text under "message".
                String errorString = bundle.getString("message");
                ToastUtils.showShortToast(this, errorString);
            }
        }
    }

    private BaseClickListener baseClickListener = new BaseClickListener(this, false, new OnClickListener() {
        @Override
        public String onClick(View v) {
            switch (v.getId()) {
                // 返回
                case R.id.activity_pay_paper_iv_back:
                    onBackPressed();
                    break;
                // 确认购买
                case R.id.activity_pay_paper_btn_confirm:
                    if (null != buyModel) {
                        // The pay URL is passed to ActionUtil.sendToTarget with this activity as
                        // the context.
                        ActionUtil.sendToTarget(BuyPaperActivity.this, buyModel.getPay_url());
                    } else {
                        ToastUtils.showShortToast(BuyPaperActivity.this, R.string.system_error_try_again);
                    }
                    break;
                default:
                    break;
            }
            return null;
        }
    });

    /**
     * Only false has an effect: the button turns grey, shows suspend_purchase and is disabled, and
     * the introduction shows a price of 0. Passing true does nothing.
     */
    private void setConfirmBtnEnable(boolean isEnable) {
        if (!isEnable) {
            confirmBtn.setEnabled(false);
            confirmBtn.setBackgroundResource(R.color.grey_buy_btn);
            confirmBtn.setText(getString(R.string.suspend_purchase));
            introduceTv.setText(String.format(getString(R.string.paper_introduce), String.valueOf(0)));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_paper;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on the first resume after creation, so a flag that is already set closes
        // the page at once.
        if (AppContext.getInstance().userSetting.getNeedUpdatePayStatus()) {
            finish();
        }
    }
}

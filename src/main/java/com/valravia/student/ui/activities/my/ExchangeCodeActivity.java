package com.valravia.student.ui.activities.my;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.student.ui.activities.question.manager.QuestionManager;
import com.valravia.student.ui.activities.question.model.ActivatePaperModel;
import com.valravia.zhikaotong.R;
import com.common.lib.navigation.NavBarLayout;
import com.common.lib.utils.ToastUtils;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;

/**
 * @Description: 优惠码-激活码-页面
 */
public class ExchangeCodeActivity extends BaseActivity {

    private ActivatePaperModel paperModel;

    private Button mExchangeBtn;
    private EditText mCodeView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange_code;
    }

    @Override
    protected void initBundleExtra() {

    }

    @Override
    protected void findViewById() {
        mExchangeBtn = (Button) findViewById(R.id.activity_exchange_code_btn);
        mCodeView = (EditText) findViewById(R.id.activity_exchange_code_edit);
    }

    @Override
    protected void initTitle(NavBarLayout navbar) {
        navbar.setHomeAsUp(this);
        navbar.setTitle(R.string.activate_test_paper);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mCodeView.addTextChangedListener(mCodeTextWatcher);
        mCodeView.setKeyListener(digitsKeyListener);
        mExchangeBtn.setOnClickListener(baseClickListener);
        mExchangeBtn.setEnabled(false);
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        super.setBroadcastFilter(filter);
        filter.addAction("ACTION_ACTIVATE_PAPER");
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle bundle) {
        super.onReceive(action, resultCode, bundle);
        hideLoading();
        // 激活码兑换试卷结果
        if ("ACTION_ACTIVATE_PAPER".equals(action)) {
            if (1048580 == resultCode) {
                paperModel = (ActivatePaperModel)bundle.getSerializable("model");
                if(paperModel != null) {
                    ToastUtils.showShortToast(this, "激活成功");
                } else {
                    ToastUtils.showShortToast(this, R.string.system_error_try_again);
                }

            } else {
                ToastUtils.showShortToast(this, bundle.getString("message"));
            }
        }

    }

    private BaseClickListener baseClickListener = new BaseClickListener(
            this, false, new OnClickListener() {
        @Override
        public String onClick(View v) {
            if (v.getId() == R.id.activity_exchange_code_btn) {
                if (TextUtils.isEmpty(mCodeView.getText().toString())) {
                    ToastUtils.showShortToast(ExchangeCodeActivity.this,
                            R.string.exchange_code_empty_tip);
                    return null;
                }
                showLoading();
                QuestionManager.getInstance().activatePaper(mCodeView.getText().toString());
            }

            return null;
        }
    });

    private TextWatcher mCodeTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String code = s.toString();
            if (code == null || code.length() < 4) {
                mExchangeBtn.setEnabled(false);
            } else {
                mExchangeBtn.setEnabled(true);
            }
        }
    };

    private DigitsKeyListener digitsKeyListener = new DigitsKeyListener() {
        @Override
        protected char[] getAcceptedChars() {
            String can_input = getString(R.string.promo_code_only_can_input);
            return can_input.toCharArray();
        }

        @Override
        public int getInputType() {
            return 128;
        }
    };

}

/*
 * Lets the user search for a school by typing and hands the picked name back to the caller. Each
 * edit to the text field sends the trimmed, non-empty text to PayApi.renmaiGetSchoolList. A
 * successful reply replaces the adapter's list and redraws the RecyclerView. Picking a row returns
 * the name under "school_data" with RESULT_OK and closes the screen. Failed lookups only show a
 * toast.
 */
package com.baijiahulian.pay.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.adapter.RenmaiSchoolAdapter;
import com.baijiahulian.pay.sdk.api.PayApi;
import com.baijiahulian.pay.sdk.api.model.RenmaiSchoolModel;
import com.baijiahulian.pay.sdk.api.utils.AbsHttpResponse;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.baijiahulian.pay.sdk.utils.ToastUtils;

import java.util.ArrayList;

public class RenmaiSchoolActivity extends BaseActivity {
    private static final String TAG = RenmaiSchoolActivity.class.getSimpleName();

    private EditText etSchool;
    private RecyclerView rvSchool;

    private RenmaiSchoolAdapter schoolAdapter;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_renmai_school;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The three init steps must run in this order: initData needs rvSchool from initViews, and
        // initListeners registers the select listener on the adapter that initData creates.
        super.onCreate(savedInstanceState);
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        setTitle(R.string.pay_sdk_finance_identify_school_title);
        setBackIcon(R.drawable.ic_finance_black_back);
        etSchool = (EditText) findViewById(R.id.et_finance_identify_school_name);
        rvSchool = (RecyclerView) findViewById(R.id.rv_finance_identify_school_name);
        rvSchool.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initData() {
        schoolAdapter = new RenmaiSchoolAdapter(this);
        schoolAdapter.setDataList(new ArrayList<>());
        rvSchool.setAdapter(schoolAdapter);
    }

    private void initListeners() {
        etSchool.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only trimmed, non-empty text is sent. Clearing the field or typing spaces
                // returns early, so the rows from the last successful search stay on screen.
                String short_name = s.toString().trim();
                if (TextUtils.isEmpty(short_name)) {
                    return;
                }
                updateSchoolItems(short_name);
            }
        });

        schoolAdapter.setOnSchoolSelectListener(new RenmaiSchoolAdapter.OnSchoolSelectListener() {
            @Override
            public void onSchoolSelected(String name) {
                // The caller reads the chosen school from the "school_data" extra; RESULT_OK is
                // the only result this screen sets explicitly.
                Intent data = new Intent();
                data.putExtra("school_data", name);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        setBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes without calling setResult, so the caller gets Android's default
                // RESULT_CANCELED and no data.
                RenmaiSchoolActivity.this.finish();
            }
        });
    }

    private void updateSchoolItems(String query) {
        // A request goes out on every qualifying keystroke, and each reply replaces the whole
        // list, so the rows shown are those of whichever reply arrived last.
        PayApi.renmaiGetSchoolList(this, query, new AbsHttpResponse<RenmaiSchoolModel>() {
            @Override
            public void onSuccess(RenmaiSchoolModel object, int statusCode) {
                if (schoolAdapter == null) {
                    schoolAdapter = new RenmaiSchoolAdapter(RenmaiSchoolActivity.this);
                    schoolAdapter.setDataList(object.data);
                    rvSchool.setAdapter(schoolAdapter);
                } else {
                    schoolAdapter.setDataList(object.data);
                    schoolAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(HttpResponseError err, int statusCode) {
                ToastUtils.showMessage(RenmaiSchoolActivity.this, err.getReason());
            }
        });
    }
}

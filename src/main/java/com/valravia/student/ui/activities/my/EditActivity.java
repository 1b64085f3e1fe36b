package com.valravia.student.ui.activities.my;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valravia.student.application.AppContext;
import com.valravia.student.manager.UserManager;
import com.valravia.student.model.SpinnerModel;
import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.zhikaotong.R;
import com.common.lib.appcompat.AbstractAdapter;
import com.common.lib.navigation.NavBarLayout;
import com.common.lib.navigation.NavBarMenu;
import com.common.lib.navigation.NavBarMenuItem;
import com.common.lib.navigation.OnNavBarMenuListener;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;

import java.util.ArrayList;

/**
 * @Description: 编辑-页面
 */
public class EditActivity extends BaseActivity {

    private EditText mTextView;
    private ListView mListView;

    private String mTitle;
    private EditType mEditType;
    private EditCategory mCategory;

    // 文本编辑的原内容与要更新的字段名
    private String mContent;
    private String mUpdateKye;

    //List 数据和选择变量
    private SpinnerAdapter mAdapter;
    private ArrayList<SpinnerModel> mDataList;
    private int mSelectedPosition = -1;
    private SpinnerModel mCurrentSelected;

    private NavBarMenu menu;
    private String preTextStr;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit;
    }

    @Override
    protected void initBundleExtra() {
        Intent intent = getIntent();

        mTitle = intent.getStringExtra("title");
        mUpdateKye = intent.getStringExtra("tag");
        mEditType = (EditType) intent.getSerializableExtra("type");
        mCategory = (EditCategory) intent.getSerializableExtra("flag");
        switch (mEditType) {
            case text:
                mContent = intent.getStringExtra("content");
                break;
            case spinner:
                mDataList = (ArrayList<SpinnerModel>) intent.getSerializableExtra("list");
                break;
        }
    }

    @Override
    protected void findViewById() {
        mTextView = (EditText) findViewById(R.id.activity_edit_text);
        mListView = (ListView) findViewById(R.id.activity_edit_list);
        mTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (menu != null) {
                    if (preTextStr != null && !(preTextStr.equals(s.toString()))) {
                        menu.getMenuItem(0).setTitleColor(R.color.app_theme_blue);
                    } else {
                        menu.getMenuItem(0).setTitleColor(R.color.gray_500_n);
                    }
                }
            }
        });
    }

    @Override
    protected void initTitle(NavBarLayout navbar) {
        navbar.setHomeAsUp(this);
        navbar.setTitle(mTitle);
        navbar.setNavBarMenuListener(new OnNavBarMenuListener() {

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {

            }

            @Override
            public NavBarMenu onCreateOptionsMenu() {
                menu = new NavBarMenu();
                menu.addItem(0, 0, getString(R.string.common_save), 1, true);
                return menu;
            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                int id = item.getItemId();
                if (id == 0) {
                    showLoading();
                    String value = "";
                    //获取设置Value
                    switch (mEditType) {
                        case text:
                            value = mTextView.getEditableText().toString();
                            if (TextUtils.isEmpty(value) || value.equals(mContent)) {
                                finish();
                                return false;
                            }
                            break;
                        case spinner:
                            if (mCurrentSelected == null) {
                                finish();
                                return false;
                            }
                            //否则不用判断
                            value = mCurrentSelected.value;
                            break;
                    }

                    //如果有值修改过，则请求网络修改
                    switch (mCategory) {
                        case definition:
                            //下载清晰度，比较特殊只做本地修改
                            hideLoading();
                            AppContext.getInstance().commonSetting.setOfflineDownloadDefinition(Integer.parseInt(value));
                            AppContext.getBroadcast().sendBroadcast("ACTION_SETTING_UPDATE_DEFINITION", 1048576);
                            finish();
                            break;
                        case exam://修改考试信息
                            UserManager.getInstance().updateExamInfo(mUpdateKye, value);
                            break;
                        case personal://修改个人信息
                            UserManager.getInstance().updateUserInfo(mUpdateKye, value);
                            break;
                    }

                }
                return false;
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        switch (mEditType) {
            case text:
                preTextStr = mContent;
                if (mContent == null) {
                    mTextView.setText("");
                } else {
                    mTextView.setText(mContent);
                    mTextView.setSelection(mContent.length());
                }
                mTextView.setVisibility(View.VISIBLE);
                if (mUpdateKye.equals("nickname")) {
                    mTextView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                }
                break;
            case spinner:
                mSelectedPosition = getSelectedPosition();
                mAdapter = new SpinnerAdapter(this);
                mAdapter.setData(mDataList);
                mListView.setAdapter(mAdapter);
                mListView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("ACTION_USER_UPDATE_INFO");
        filter.addAction("ACTION_EXAM_UPDATE_INFO");
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle bundle) {
        if ("ACTION_USER_UPDATE_INFO".equals(action)) {//修改个人信息回调
            if (resultCode == 1048580) {
                finish();
            } else {
                onFailed(bundle);
            }
            hideLoading();
        } else if ("ACTION_EXAM_UPDATE_INFO".equals(action)) {//修改考试信息回调
            if (resultCode == 1048580) {
                finish();
            } else {
                onFailed(bundle);
            }
            hideLoading();
        }
    }

    private void onFailed(Bundle bundle) {
        String msg = bundle == null ? null : bundle.getString("message");
        if (TextUtils.isEmpty(msg)) {
            Toast.makeText(EditActivity.this, R.string.common_update_failed, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(EditActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    private BaseClickListener mItemClickListener = new BaseClickListener(this, true, new OnClickListener() {

        @Override
        public String onClick(View v) {
            int position = (Integer) v.getTag(R.id.item_edit_spinner_check_icon);
            if (mSelectedPosition != position) {
                mSelectedPosition = position;
                mCurrentSelected = mDataList.get(mSelectedPosition);
                mAdapter.notifyDataSetChanged();
            }
            return null;
        }
    });

    private int getSelectedPosition() {
        if (mDataList == null || mDataList.size() <= 0) {
            return -1;
        }

        for (int index = 0; index < mDataList.size(); index++) {
            if (mDataList.get(index).isSelected)
                return index;
        }

        return -1;
    }

    public enum EditCategory {
        personal,//个人信息
        exam,//考试信息
        definition//清晰度设置
    }

    public enum EditType {
        text,//文本
        spinner//列表选择
    }

    class SpinnerAdapter extends AbstractAdapter<SpinnerModel> {
        public SpinnerAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_edit_spinner;
        }

        @Override
        public void initView(int position, View convertView, SpinnerModel t) {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag(R.id.item_edit_spinner_title);
            // 有缓存就使用
            if (viewHolder == null) {
                viewHolder = new ViewHolder(convertView);
            }
            viewHolder.fullData(t, position);
            convertView.setTag(R.id.item_edit_spinner_check_icon, position);
        }

        class ViewHolder {
            TextView title;
            ImageView checkIcon;
            ImageView bottomLine;

            ViewHolder(View convertView) {
                convertView.setTag(R.id.item_edit_spinner_title, this);
                convertView.setOnClickListener(mItemClickListener);
                title = (TextView) convertView.findViewById(R.id.item_edit_spinner_title);
                checkIcon = (ImageView) convertView.findViewById(R.id.item_edit_spinner_check_icon);
                bottomLine = (ImageView) convertView.findViewById(R.id.item_edit_spinner_bottom_line);
            }

            void fullData(SpinnerModel item, int position) {
                title.setText(item.name);
                //最后一行下划线可以隐藏
                if (position == getCount() - 1) {
                    bottomLine.setVisibility(View.GONE);
                } else {
                    bottomLine.setVisibility(View.VISIBLE);
                }

                if (mSelectedPosition == position) {
                    checkIcon.setSelected(true);
                } else {
                    checkIcon.setSelected(false);
                }
            }
        }
    }
}

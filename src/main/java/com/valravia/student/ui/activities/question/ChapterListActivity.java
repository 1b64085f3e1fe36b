/*
 * Shows the chapters of one subject in an expandable list. The subject name and minor id come from
 * the "chapter_info" bundle in the launching intent. initData requests the chapter list through
 * QuestionManager, and onReceive builds a ChapterAdapter from the ACTION_GET_CHAPTER_LIST
 * broadcast. Each time an activity started from here returns, the list is requested again.
 */
package com.valravia.student.ui.activities.question;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.student.ui.activities.question.adapter.ChapterAdapter;
import com.valravia.student.ui.activities.question.manager.QuestionManager;
import com.valravia.student.ui.activities.question.model.ChapterListModel;
import com.valravia.zhikaotong.R;
import com.common.lib.navigation.NavBarLayout;
import com.common.lib.utils.ToastUtils;

public class ChapterListActivity extends BaseActivity {
    private TextView tvTopSubject;
    private ExpandableListView lvChapter;
    private String subjectName;
    private String minorId;

    @Override
    protected void initBundleExtra() {
        // The intent must carry a "chapter_info" bundle; otherwise reading name and number throws
        // on null.
        Bundle bundle = getIntent().getBundleExtra("chapter_info");
        subjectName = bundle.getString("name");
        minorId = bundle.getString("number");
    }

    @Override
    protected void findViewById() {
        tvTopSubject = (TextView)findViewById(R.id.tv_chapter_list_top);
        lvChapter = (ExpandableListView)findViewById(R.id.exlv_chapter_list);
        lvChapter.setDividerHeight(0);
    }

    @Override
    protected void initTitle(NavBarLayout titleLayout) {
        titleLayout.setHomeAsUp(this);
        titleLayout.setTitle("章节练习");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvTopSubject.setText(subjectName);
        showLoading();
        QuestionManager.getInstance().getChapterList(minorId);
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        super.setBroadcastFilter(intentFilter);
        intentFilter.addAction("ACTION_GET_CHAPTER_LIST");
    }

    @Override
    public void onReceive(String action, int result, Bundle bundle) {
        // Loading is hidden before super runs, for every action this activity receives.
        hideLoading();
        super.onReceive(action, result, bundle);
        if ("ACTION_GET_CHAPTER_LIST".equals(action)
                && 1048580 == result) {
            // The model is passed to the adapter without a null check, together with minorId and
            // subjectName.
            ChapterListModel chapterListModel = (ChapterListModel)bundle.getSerializable("model");
            ChapterAdapter adapter = new ChapterAdapter(this, chapterListModel, minorId, subjectName);
            lvChapter.setAdapter(adapter);
        }
        if ("ACTION_GET_CHAPTER_LIST".equals(action)
                && 1048581 == result) {
            // The failure message is read with getSerializable and cast to String.
            ToastUtils.showShortToast(this, (String)bundle.getSerializable("message"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads on every returning result, whatever the request or result code.
        showLoading();
        QuestionManager.getInstance().getChapterList(minorId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chapter_list;
    }

}

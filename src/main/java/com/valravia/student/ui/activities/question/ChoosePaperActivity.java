/*
 * Shows the papers of one minor category and paper type, and reports whether any exist.
 * initBundleExtra stores the MINORID and PAPER_TYPE extras that initData then passes to
 * QuestionManager.getPaperList, so it has to run first. The list arrives later as a broadcast that
 * onReceive matches against the action registered in setBroadcastFilter. On a 1048580 result it
 * binds a PaperListAdapter and sets the status text. On a 1048581 result it toasts the message.
 */
package com.valravia.student.ui.activities.question;

import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.student.ui.activities.question.adapter.PaperListAdapter;
import com.valravia.student.ui.activities.question.manager.QuestionManager;
import com.valravia.student.ui.activities.question.model.PaperResultModel;
import com.valravia.student.ui.activities.question.views.AutoFitListView;
import com.valravia.zhikaotong.R;
import com.common.lib.navigation.NavBarLayout;
import com.common.lib.utils.ToastUtils;

public class ChoosePaperActivity extends BaseActivity {
    private PaperResultModel model;
    private ListView lvPaper;
    private String minorId;
    private int paperType;
    private TextView descTv;

    @Override
    protected void findViewById() {
        lvPaper = (AutoFitListView) findViewById(R.id.lv_paper_list);
        descTv = (TextView) findViewById(R.id.activity_choose_paper_tv_desc);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle("选择试卷");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        showLoading();
        QuestionManager.getInstance().getPaperList(minorId, paperType);
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        super.setBroadcastFilter(intentFilter);
        // This string must equal the one compared in onReceive, or the paper list result would
        // never be handled here.
        intentFilter.addAction("ACTION_GACTION_GET_PAPER_LIST_MAINET_PAPER_LIST");
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle data) {
        super.onReceive(action, resultCode, data);
        // Loading is hidden for every delivered action, including any that the base class
        // registered.
        hideLoading();
        if ("ACTION_GACTION_GET_PAPER_LIST_MAINET_PAPER_LIST".equals(action)
                && 1048580 == resultCode) {
            model = (PaperResultModel) data.getSerializable("model");
            // A null model leaves the list and the status text as they were.
            if (model != null) {
                // minorId is handed to the adapter together with the papers.
                PaperListAdapter adapter = new PaperListAdapter(this, model.getList(), minorId);
                lvPaper.setAdapter(adapter);
                // The adapter's count decides the text: 0 papers shows paper_not_upload, any other
                // count shows load_complete.
                if(adapter.getCount()==0) {
                    descTv.setText(getString(R.string.paper_not_upload));
                } else {
                    descTv.setText(getString(R.string.load_complete));
                }
            }
        }

        if ("ACTION_GACTION_GET_PAPER_LIST_MAINET_PAPER_LIST".equals(action)
                && 1048581 == resultCode) {
            ToastUtils.showShortToast(this, data.getString("message"));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_paper;
    }

    @Override
    protected void initBundleExtra() {
        // The extras bundle is dereferenced directly, so the launching intent must carry one. A
        // missing PAPER_TYPE reads as 0 and a missing MINORID as null.
        Bundle extras = getIntent().getExtras();
        minorId = extras.getString("MINORID");
        paperType = extras.getInt("PAPER_TYPE");
    }
}

/*
 * Card showing where the user left off in knowledge study. setData stores the model, sets the
 * prompt text, clickability and arrow from isOpen, and then shows either the not-started prompt or
 * the last chapter and its progress, depending on last_knowledge_id. Tapping the container opens
 * the knowledge list when nothing has been studied, and otherwise opens the knowledge article for
 * the number last passed to setPagerNumber.
 */
package com.valravia.student.ui.viewsupport;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.student.model.HomeIndexModel;
import com.valravia.student.ui.utils.ActivityJumper;
import com.valravia.zhikaotong.R;
import com.common.lib.utils.ToastUtils;

public class SubjectRecordLayout extends FrameLayout implements View.OnClickListener{
    private static final String TAG = SubjectRecordLayout.class.getSimpleName();
    private TextView chapterNameTv;
    private TextView studyRateTv;
    private RelativeLayout containerRl;
    private RelativeLayout recordRl;
    private TextView startTv;
    private ImageView arrowIv;
    private HomeIndexModel homeIndexModel;
    /**
     * Passed to intoKnowledgeArticle on tap. It stays 0 until setPagerNumber is called.
     */
    private int pagerNumber;
    public SubjectRecordLayout(Context context) {
        super(context);
        init();
    }

    public SubjectRecordLayout(Context context,
                               AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SubjectRecordLayout(Context context,
                               AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.activity_subject_record, this);
        chapterNameTv = (TextView) findViewById(R.id.activity_subject_record_chapter_name_tv);
        studyRateTv = (TextView) findViewById(R.id.activity_subject_record_study_rate_tv);
        containerRl = (RelativeLayout) findViewById(R.id.activity_subject_record_rl_container);
        recordRl = (RelativeLayout) findViewById(R.id.activity_subject_record_rl);
        startTv = (TextView) findViewById(R.id.activity_subject_record_tv_not_start);
        arrowIv = (ImageView) findViewById(R.id.activity_subject_record_iv_arrow);
        // Only the container has a click listener, so onClick only handles that id.
        containerRl.setOnClickListener(this);
    }

    public void setData(HomeIndexModel homeIndexModel, boolean isOpen) {
        this.homeIndexModel = homeIndexModel;
        // isOpen selects the prompt text and whether the arrow is shown. It also controls whether
        // the container is clickable, and a view that is not clickable does not deliver taps to
        // onClick. GONE removes the arrow's space from the layout.
        if(isOpen){
            startTv.setText(getContext().getString(R.string.not_study_click_to_start));
            containerRl.setClickable(true);
            arrowIv.setVisibility(View.VISIBLE);
        }else {
            startTv.setText(getContext().getString(R.string.no_knowledge_at_now_2));
            containerRl.setClickable(false);
            arrowIv.setVisibility(View.GONE);
        }
        // A last_knowledge_id of 0 means nothing has been studied yet. In that case the start
        // prompt replaces the record row.
        if(homeIndexModel.last_knowledge_id == 0){
            startTv.setVisibility(View.VISIBLE);
            recordRl.setVisibility(View.GONE);
        }else {
            startTv.setVisibility(View.GONE);
            recordRl.setVisibility(View.VISIBLE);
            // If last_chapter is null, the chapter name keeps whatever text it showed before.
            if (homeIndexModel.last_chapter != null) {
                chapterNameTv.setText(homeIndexModel.last_chapter.name);
            }
            // The knowledge progress number is inserted into the common_rate string resource.
            studyRateTv.setText(String.format(getResources().getString(R.string.common_rate), String.valueOf(homeIndexModel.knowledge_progress)));
        }
    }

    public void setPagerNumber(int pagerNumber){
        this.pagerNumber = pagerNumber;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activity_subject_record_rl_container:
                if(homeIndexModel != null){
                    // Uses the same 0 test as setData, so the card's tap target matches what it
                    // displays.
                    if(homeIndexModel.last_knowledge_id == 0){
                        ActivityJumper.intoKnowledgeList(this.getContext());
                    }else {
                        ActivityJumper.intoKnowledgeArticle(getContext(), pagerNumber);
                    }
                }else {
                    // A tap before setData has supplied a model shows a server-error toast instead
                    // of navigating.
                    ToastUtils.showShortToast(getContext(), getContext().getString(R.string.http_response_error_server));
                }
                break;
            default:
                break;
        }
    }
}

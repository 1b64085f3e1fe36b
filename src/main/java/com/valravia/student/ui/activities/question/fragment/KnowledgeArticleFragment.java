/*
 * Displays a knowledge article and records that it was studied. init shows the title and renders
 * the HTML body, where tapping an image opens PictureActivity with the image list. Each time the
 * page becomes visible to the user, it asks QuestionManager to sync the article id and flags in
 * the user settings that study status needs updating.
 */
package com.valravia.student.ui.activities.question.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravia.student.application.AppContext;
import com.valravia.student.ui.activities.BaseFragment;
import com.valravia.student.ui.activities.picture.PictureActivity;
import com.valravia.student.ui.activities.question.manager.QuestionManager;
import com.valravia.zhikaotong.R;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.callback.OnImageClickListener;

import java.io.Serializable;
import java.util.List;

/**
 * 知识文章
 */
public class KnowledgeArticleFragment extends BaseFragment {
    private int id;
    private TextView content;
    private TextView title;

    public static final String INTENT_IN_PHOTO_INDEX = "photo_index";
    public static final String INTENT_IN_PHOTO_URLS = "photo_urls";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_knowledge_article;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View convertView, Bundle savedInstanceState) {
        content = (TextView) convertView.findViewById(R.id.tv_knowledge_article);
        title = (TextView) convertView.findViewById(R.id.knowledge_article_title);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // init reads the arguments without a null check, so the article must always be opened with
        // a bundle holding id, KNOWLEDGE_CONTENT and KNOWLEDGE_TITLE.
        id = bundle.getInt("id");
        String contentStr = bundle.getString("KNOWLEDGE_CONTENT");
        String titleStr = bundle.getString("KNOWLEDGE_TITLE");
        title.setText(titleStr);
        RichText.fromHtml(contentStr).imageClick(new OnImageClickListener() {
            @Override
            public void imageClicked(List<String> imageUrls, int position) {
                // Passes the tapped position and all image URLs of the body under the photo keys.
                Intent intent = new Intent(getActivity(), PictureActivity.class);
                intent.putExtra(INTENT_IN_PHOTO_INDEX, position);
                intent.putExtra(INTENT_IN_PHOTO_URLS, (Serializable) imageUrls);
                getContext().startActivity(intent);
            }
        }).into(content);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the page does nothing; only becoming visible triggers a sync.
        if(isVisibleToUser){
            // The visibility hint can arrive before init has stored id, so an id of 0 falls back
            // to the arguments, which are read only when present.
            if (id == 0) {
                if (getArguments() != null){
                    id = getArguments().getInt("id");
                    QuestionManager.getInstance().syncKnowledgeItem(id);
                    AppContext.getInstance().userSetting.setNeedUpdateStudyStatus(true);
                }
            } else {
                QuestionManager.getInstance().syncKnowledgeItem(id);
                AppContext.getInstance().userSetting.setNeedUpdateStudyStatus(true);
            }
        }

    }
}

/*
 * Shows the leaf items of a three-level knowledge tree as swipeable pages, one
 * KnowledgeArticleFragment per leaf. The tree is read from the shared user setting, not from the
 * intent, so the caller stores it before starting this screen. The intent's pager_number picks the
 * page to open. initData flattens the tree in group, child, leaf order, and that order must match
 * the index the caller computes for pager_number.
 */
package com.valravia.student.ui.activities.question.views;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.valravia.student.application.AppContext;
import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.student.ui.activities.BaseFragment;
import com.valravia.student.ui.activities.question.adapter.QuestionFragmentAdapter;
import com.valravia.student.ui.activities.question.fragment.KnowledgeArticleFragment;
import com.valravia.student.ui.activities.question.model.KnowLedgeModel;
import com.valravia.zhikaotong.R;
import com.common.lib.navigation.NavBarLayout;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeArticleActivity extends BaseActivity {

	private ViewPager pager;
	private List<BaseFragment> list;
	private KnowLedgeModel model;
	private QuestionFragmentAdapter adapter;
	
	private int pagerNumber;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_acticle_knowledge;
	}

	@Override
	protected void initBundleExtra() {
		model = AppContext.getInstance().userSetting.getKnowledgeArticle();
		// Defaults to 1 when the extra is missing; out-of-range values fall back to 0 in initData.
		pagerNumber = getIntent().getIntExtra("pager_number", 1);
	}
	
	@Override
	protected void findViewById() {
		pager = (ViewPager) findViewById(R.id.pager_article);
	}

	@Override
	protected void initTitle(NavBarLayout navigationBar) {
		navigationBar.setHomeAsUp(this);
		navigationBar.setTitle("教材内容");
	}
	
	@Override
	protected void initData(Bundle bundle) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						showLoading();
					}
				});
			}
		});
		// Leaves become pages in nested-loop order, so group 0's leaves come first; each fragment
		// gets the leaf id, its extension content and its name as the title.
		list = new ArrayList<BaseFragment>();
		if(model != null){
			for(int i=0;i<model.getList().length;i++){
				for(int j=0;j<model.getList()[i].getChildren().length;j++){
					for(int k=0;k<model.getList()[i].getChildren()[j].getChildren().length;k++){
						KnowledgeArticleFragment fragment = new KnowledgeArticleFragment();
						Bundle b = new Bundle();
						b.putInt("id", model.getList()[i].getChildren()[j].getChildren()[k].getId());
						b.putSerializable("KNOWLEDGE_CONTENT", model.getList()[i].getChildren()[j].getChildren()[k].getExtension());
						b.putString("KNOWLEDGE_TITLE", model.getList()[i].getChildren()[j].getChildren()[k].getName());
						fragment.setArguments(b);
						list.add(fragment);
					}
				}
			}	
		}
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				hideLoading();
				adapter = new QuestionFragmentAdapter(KnowledgeArticleActivity.this.getSupportFragmentManager(), list);
				pager.setAdapter(adapter);
			}
		});
		
		// Reads adapter, which the runnable above assigns; runOnUiThread runs it at once only when
		// called on the UI thread. A pager_number of 5 with 3 pages opens page 0.
		pager.setCurrentItem(pagerNumber >= 0 && pagerNumber < adapter.getCount() ? pagerNumber : 0);
		
	}
}

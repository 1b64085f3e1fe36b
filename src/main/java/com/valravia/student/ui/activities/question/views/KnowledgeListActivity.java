/*
 * Lists a category's knowledge points as a three-level expandable tree and opens the article pager
 * at the tapped leaf. initData asks QuestionManager for the tree of the category chosen by
 * chosePos and shows a progress view. The answer arrives as a broadcast, and onReceive stores the
 * model and calls init to build the adapter. A leaf tap puts the whole model into the shared user
 * setting and passes only the leaf's flat index, which must follow the same group, child, leaf
 * order that KnowledgeArticleActivity uses for its pages.
 */
package com.valravia.student.ui.activities.question.views;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.valravia.student.application.AppContext;
import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.student.ui.activities.question.manager.QuestionManager;
import com.valravia.student.ui.activities.question.model.CategoryUserItemModel;
import com.valravia.student.ui.activities.question.model.KnowLedgeModel;
import com.valravia.student.ui.adapter.SuperTreeViewAdapter;
import com.valravia.student.ui.adapter.TreeViewAdapter;
import com.valravia.student.ui.viewsupport.EmptyView;
import com.valravia.zhikaotong.R;
import com.common.lib.navigation.NavBarLayout;
import com.common.lib.utils.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

public class KnowledgeListActivity extends BaseActivity {

	private List<CategoryUserItemModel> userItemModels;
	private ExpandableListView expandableListView;
	private KnowLedgeModel model;
	private SuperTreeViewAdapter superAdapter;
	private EmptyView emptyView;
	private String title;
	/**
	 * Index into userItemModels, defaulting to 0; it picks both the fallback title and the
	 * category id requested.
	 */
	private int chosePos;
	private int mChildPosition;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_question_knowledge;
	}

	@Override
	protected void initBundleExtra() {
		title = getIntent().getStringExtra("title");
		chosePos = getIntent().getIntExtra("chosePos", 0);
		userItemModels = AppContext.getInstance().userSetting
				.getQuestionMainUserCategory();
	}

	@Override
	protected void findViewById() {
		expandableListView = (ExpandableListView) findViewById(R.id.el_question_knowledge_parent);
		expandableListView.setDividerHeight(0);
		emptyView = (EmptyView) findViewById(R.id.ev_knowledge_view);
		
	}

	@Override
	protected void initTitle(NavBarLayout navigationBar) {
		navigationBar.setHomeAsUp(this);
		// An empty or missing title extra falls back to the chosen category's name.
		if (TextUtils.isEmpty(title)) {
			navigationBar.setTitle(userItemModels.get(chosePos).getName());
		} else {
			navigationBar.setTitle(title);
		}

	}

	@Override
	protected void initData(Bundle bundle) {
		QuestionManager.getInstance().getKnowledgeMessage(
				String.valueOf(userItemModels.get(chosePos).getId()));
		emptyView.showProgress();
	}

	public void init() {
		// A null model or an empty top-level list shows the empty-state text instead of a tree.
		if (model != null && model.getList().length > 0) {
			emptyView.hide();
			superAdapter = new SuperTreeViewAdapter(this, stvClickEvent);
			List<SuperTreeViewAdapter.SuperTreeNode> mSuperTreeNode = superAdapter.GetTreeNode();
			// Each top-level item becomes a SuperTreeNode, each of its children a TreeNode, and
			// that child's children become the TreeNode's leaf entries.
			for (int k = 0; k < model.getList().length; k++) {
				SuperTreeViewAdapter.SuperTreeNode sNode = new SuperTreeViewAdapter.SuperTreeNode();
				sNode.parent = model.getList()[k];
				for (int i = 0; i < model.getList()[k].getChildren().length; i++) {
					TreeViewAdapter.TreeNode tNode = new TreeViewAdapter.TreeNode();
					tNode.parent = model.getList()[k].getChildren()[i];
					for (int j = 0; j < model.getList()[k].getChildren()[i]
							.getChildren().length; j++) {
						tNode.childs.add(model.getList()[k].getChildren()[i].getChildren()[j]);
					}

					sNode.childs.add(tNode);
				}
				mSuperTreeNode.add(sNode);
			}
			superAdapter.UpdateTreeNode(mSuperTreeNode);
			expandableListView.setAdapter(superAdapter);
			expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

						@Override
						public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
							return false;
						}
					});

			expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

						@Override
						public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
							// Returning false lets the list expand or collapse the group as usual.
							return false;
						}
					});
		} else {
			emptyView.setEmptyLayoutInstructionText("暂无知识点");
			emptyView.showEmpty();
		}
	}

	/**
	 * 子Item单击事件
	 */
	SuperTreeViewAdapter.OnChildClickListener stvClickEvent = new SuperTreeViewAdapter.OnChildClickListener() {

		@Override
		public boolean onChildClick(
				ExpandableListView parent, final View v,
				int groupPosition,
				int childPosition, int position,
				long id) {
			try {
				// The article screen reads the model from this setting, so it has to be stored
				// before startActivity.
				AppContext.getInstance().userSetting.setKnowledgeArticle(model);
				 Intent intent = new Intent(KnowledgeListActivity.this, KnowledgeArticleActivity.class);
				 // count the pages of all leaf items before the clicked one
				 int temp_pager = 0;
				 // Adds every leaf in the earlier groups, then the leaves under earlier children
				 // of the clicked group; adding position gives the flat page index. Example: group
				 // 0 holds 2 and 3 leaves, and in group 1 child 0 holds 4 leaves; clicking group
				 // 1, childPosition 1, position 2 gives 5 + 4 + 2 = 11.
				 for(int i=0;i<groupPosition;i++){
					 for(int j=0;j<model.getList()[i].getChildren().length;j++){
						 for(int m=0;m<model.getList()[i].getChildren()[j].getChildren().length;m++){
							 temp_pager++;
						 }
					 }
				 }
				 for(int k=0;k<childPosition;k++){
					for(int n=0;n<model.getList()[groupPosition].getChildren()[k].getChildren().length;n++){
						temp_pager++;
					}
				 }
					 intent.putExtra("pager_number", position + temp_pager);
					 KnowledgeListActivity.this.startActivity(intent);
			} catch (Exception e) {
				// Any exception while building the intent is reported to Bugly and shown as a
				// server-error toast; the click still returns false.
				CrashReport.postCatchedException(e);
				ToastUtils.showShortToast(KnowledgeListActivity.this,
						KnowledgeListActivity.this
								.getString(R.string.http_response_error_server));
			}
			return false;
		}
	};

	@Override
	public void setBroadcastFilter(IntentFilter intentFilter) {
		super.setBroadcastFilter(intentFilter);
		intentFilter.addAction("ACTION_REQUEST_QUESTION_KNOWLEDGE");
	}

	@Override
	public void onReceive(String action, int resultCode, Bundle bundle) {
		// The progress view is hidden for every received action, before the result code is
		// checked.
		emptyView.hide();
		super.onReceive(action, resultCode, bundle);
		if ("ACTION_REQUEST_QUESTION_KNOWLEDGE"
				.equals(action)
				&& 1048580 == resultCode) {
			// This result code delivers the tree under "model", and init then rebuilds the list
			// from it.
			model = (KnowLedgeModel) bundle.getSerializable("model");
			init();
		}
		if ("ACTION_REQUEST_QUESTION_KNOWLEDGE"
				.equals(action) && 1048581 == resultCode) {
			// The other result code carries a "message" string that is only shown as a toast.
			ToastUtils.showShortToast(this, bundle.getString("message"));
		}
	}
}

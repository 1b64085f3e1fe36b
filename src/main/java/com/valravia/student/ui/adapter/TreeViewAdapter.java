/*
 * Renders a list of TreeNodes as an expandable list, with each node's KnowledgeChildModel as a
 * group header and its KnowledgeThreeChildModel items as the children; SuperTreeViewAdapter builds
 * one of these per child row, holding a single node.
 */
package com.valravia.student.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.student.ui.activities.question.model.KnowledgeChildModel;
import com.valravia.student.ui.activities.question.model.KnowledgeThreeChildModel;
import com.valravia.zhikaotong.R;

import java.util.ArrayList;
import java.util.List;

public class TreeViewAdapter extends BaseExpandableListAdapter {
	/**
	 * A second-level node: parent is the group header, and childs are the third-level items shown
	 * under it.
	 */
	public static class TreeNode {
		public KnowledgeChildModel parent;
		public List<KnowledgeThreeChildModel> childs = new ArrayList<KnowledgeThreeChildModel>();
	}

	/**
	 * Static, so a value written by any adapter instance, as getChildView does, is seen by all
	 * instances and by getTextView.
	 */
	public static int ItemHeight = 48;
	public static final int PaddingLeft = 38;
	Context parentContext;
	private int myPaddingLeft = 0;
	List<TreeNode> treeNodes = new ArrayList<TreeNode>();

	public TreeViewAdapter(Context parentContext, int padding) {
		this.parentContext = parentContext;
		this.myPaddingLeft = padding;
	}

	public List<TreeNode> getTreeNode() {
		return treeNodes;
	}

	/**
	 * Stores the given list itself, so a later removeAll also clears the caller's list, and
	 * getTreeNode returns it live.
	 */
	public void updateTreeNode(List<TreeNode> nodes) {
		treeNodes = nodes;
	}

	public void removeAll() {
		treeNodes.clear();
	}

	@Override
	public KnowledgeThreeChildModel getChild(int groupPosition, int childPosition) {
		try {
			return treeNodes.get(groupPosition).childs.get(childPosition);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Builds a plain full-width row of height ItemHeight, with the text left-aligned and
	 * vertically centred.
	 */
	public static TextView getTextView(Context context) {
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, TreeViewAdapter.ItemHeight);
		TextView textView = new TextView(context);
		textView.setLayoutParams(lp);
		// Center the text vertically 
		textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		
		return textView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parentContext);
		View view = inflater.inflate(R.layout.layout_question_third_title, parent, false);
		
		TextView name=(TextView) view.findViewById(R.id.tv_question_third_title);
		TreeViewAdapter.ItemHeight=name.getHeight();
		// getChild returns null for an out-of-range position, which leaves the text as inflated.
		if(getChild(groupPosition, childPosition)!=null){
			name.setText(getChild(groupPosition, childPosition).getName());
		}		
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		try {
			return treeNodes.get(groupPosition).childs.size();
		} catch (Exception e) {
			return 0;
		}
	}
	
	@Override
	public KnowledgeChildModel getGroup(int groupPosition) {
		try {
			return treeNodes.get(groupPosition).parent;
		} catch (Exception e) {
			return null;
		}
	}
	

	
	@Override
	public int getGroupCount() {
		try {
			return treeNodes.size();
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Reused views carry their ViewHolder in the tag, so findViewById runs only when a row is
		// first inflated.
		if(convertView==null){
			vh=new ViewHolder();
			convertView =LayoutInflater.from(parentContext).inflate(R.layout.layout_question_second_child_view, parent, false);
			vh.groupTv=(TextView) convertView.findViewById(R.id.tv_question_second_title);
			//图标
			vh.groupIv = (ImageView) convertView.findViewById(R.id.iv_second_knowledge_expand);
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder) convertView.getTag();
		}
		if(getGroup(groupPosition)!=null){
			vh.groupTv.setText(getGroup(groupPosition).getName());
		}
		// The open or closed icon is set on every bind, because a reused view may still show the
		// previous group's state.
		if(isExpanded){
			vh.groupIv.setImageResource(R.drawable.ic_group_open);
		}else{
			vh.groupIv.setImageResource(R.drawable.ic_group_close);
		}
		return convertView;
	}

	class ViewHolder{
		TextView groupTv;
		ImageView groupIv;
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}

/*
 * Drives the outer level of a three-level knowledge tree in an ExpandableListView. Groups are
 * parent models, and each child row is a whole inner ExpandableListView backed by a
 * TreeViewAdapter that holds one TreeNode. The node list is set through UpdateTreeNode or filled
 * through GetTreeNode, and clicks on third-level items are passed to the constructor's listener
 * with positions at all three levels.
 */
package com.valravia.student.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.student.ui.activities.question.model.KnowledgeParenlModel;
import com.valravia.zhikaotong.R;

import java.util.ArrayList;
import java.util.List;

public class SuperTreeViewAdapter extends BaseExpandableListAdapter{

    /**
     * One top-level row: parent is the group header, and each entry in childs becomes one child
     * row rendered as its own nested list.
     */
    public static class SuperTreeNode{
        public KnowledgeParenlModel parent;
        public List<TreeViewAdapter.TreeNode> childs = new ArrayList<TreeViewAdapter.TreeNode>();
    }

    private List<SuperTreeNode> superTreeNodes = new ArrayList<SuperTreeNode>();
    private Context parentContext;
    private OnChildClickListener stvClickEvent;
    private boolean IS_EXPAND = true;

    /**
     * Unlike the platform listener, this one reports three positions: the outer group, the node
     * inside it and the item inside that node.
     */
    public interface OnChildClickListener {
        /**
         * Callback method to be invoked when a child in this expandable list has been clicked.
         *
         * @param parent The ExpandableListConnector where the click happened
         * @param v The view within the expandable list/ListView that was clicked
         * @param superGroupPosition The group position that contains the child that was clicked
         * @param childPosition The child position within the group
         * @param id The row id of the child that was clicked
         * @return True if the click was handled
         */
        public boolean onChildClick(ExpandableListView parent, View v, int superGroupPosition,
                int myGroupPosition, int childPosition, long id);
    }

    public SuperTreeViewAdapter(Context parentContext, OnChildClickListener stvClickEvent){
        this.parentContext = parentContext;
        this.stvClickEvent = stvClickEvent;
    }

    public List<SuperTreeNode> GetTreeNode(){
        return superTreeNodes;
    }

    /**
     * Only the reference is swapped and no observers are notified, so the caller must refresh the
     * list view to show new data; GetTreeNode returns this same live list.
     */
    public void UpdateTreeNode(List<SuperTreeNode> superTreeNodes){
        this.superTreeNodes = superTreeNodes;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Out-of-range positions throw an exception that is caught here, giving null; the count
        // methods give 0 the same way.
        try {
            return superTreeNodes.get(groupPosition).childs.get(childPosition);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        try {
            return superTreeNodes.get(groupPosition).childs.size();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * superGroupPosition and myGroupPosition receive the platform's group and child positions.
     */
    @Override
    public View getChildView(final int superGroupPosition, final int myGroupPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {

        LayoutInflater inflate = LayoutInflater.from(parentContext);
        View liEarLayout = inflate.inflate(R.layout.layout_knowledge_second_listview, parent, false);
        ExpandableListView secondListView = (ExpandableListView)liEarLayout.findViewById(R.id.el_knowledge_second_listview);
        // Each child row gets a fresh inner TreeViewAdapter with padding 0 whose list holds
        // exactly one node, the child at this position, so the inner list has one group.
        TreeViewAdapter myTSTreeViewAdapter = new TreeViewAdapter(parentContext, 0);
        List<TreeViewAdapter.TreeNode> myTreeNodes = myTSTreeViewAdapter.getTreeNode();
        myTreeNodes.add((TreeViewAdapter.TreeNode)getChild(
                superGroupPosition, myGroupPosition));
        myTSTreeViewAdapter.updateTreeNode(myTreeNodes);
        secondListView.setAdapter(myTSTreeViewAdapter);
        // Register event
        secondListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                    int childPosition, long id) {

                // The inner groupPosition is dropped: with one node it is always 0, and the outer
                // positions captured as finals identify the node instead. Example: tapping the
                // third item under the second node of the first group reports (0, 1, 2).
                stvClickEvent.onChildClick(parent, v, superGroupPosition, myGroupPosition,
                        childPosition, id);
                // Returning false leaves the click unconsumed by this handler.
                return false;
            }
        });

        return secondListView;
    }

    @Override
    public View getGroupView(

    int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    	convertView =LayoutInflater.from(parentContext).inflate(R.layout.layout_question_parent_view, parent, false);
    	TextView name=(TextView)convertView.findViewById(R.id.tv_question_parent_content);
    	//图标
    	ImageView expand = (ImageView)convertView.findViewById(R.id.iv_knowledge_expand);
    	// A null group from an out-of-range position leaves the text as inflated.
    	if(getGroup(groupPosition)!=null){
    		name.setText(getGroup(groupPosition).getName());
    	}
    	// The arrow drawable follows isExpanded, so it redraws whenever the group opens or closes.
    	if(isExpanded){
    		expand.setImageResource(R.drawable.ic_group_open);
    	}else{
    		expand.setImageResource(R.drawable.ic_group_close);
    	}
    	return convertView;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public KnowledgeParenlModel getGroup(int groupPosition) {
        try {
            return superTreeNodes.get(groupPosition).parent;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getGroupCount() {
        try {
            return superTreeNodes.size();
        } catch (Exception e) {
            return 0;
        }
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

/*
 * Drives a two-level list of categories (groups) and their children, with mUserList holding the
 * user's selected children. A child is shown tinted and marked when any selection has its id, and
 * the tint colour doubles as its selected state when it is tapped. Tapping toggles the child in or
 * out of mUserList. Picking a child from a group other than that of the first selection opens a
 * dialog: confirm keeps only the newest selection, cancel removes it. The adapter stores the
 * caller's list reference and changes it in place, so the caller sees every selection made here.
 */
package com.valravia.student.ui.activities.question.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.student.ui.activities.question.model.CategoryItemModel;
import com.valravia.student.ui.activities.question.model.CategoryUserItemModel;
import com.valravia.zhikaotong.R;
import com.common.lib.dialog.AlertDialog;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

public class CategoryListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<CategoryItemModel> mList;
    /**
     * Selected children; each entry holds the child id, its name and its group id as
     * major_category_id.
     */
    private List<CategoryUserItemModel> mUserList;

    public CategoryListAdapter(Context context, List<CategoryItemModel> list, List<CategoryUserItemModel> userList) {
        this.context = context;
        this.mList = list;
        this.mUserList = userList;
    }

    @Override
    public int getGroupCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A missing group or null children array is caught and counted as no children.
        try{
            return mList.get(groupPosition).getChildren().length;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList == null ? null : mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        try {
            // Out-of-range positions or missing children yield null rather than throwing.
            return mList.get(groupPosition).getChildren()[childPosition];
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A fresh view is inflated on each call and convertView is ignored, so no recycled row
        // carries over an old state.
        convertView = LayoutInflater.from(context).inflate(R.layout.category_list_group, null);
        TextView tv = (TextView) convertView.findViewById(R.id.tv_category_list_group);
        ImageView iv = (ImageView)convertView.findViewById(R.id.iv_category_list_group);

        // A null group leaves the layout's default text.
        if(getGroup(groupPosition) != null) {
            tv.setText(((CategoryItemModel)getGroup(groupPosition)).getName());
        }

        if(isExpanded){
            iv.setImageResource(R.drawable.ic_collapse);
        } else {
            iv.setImageResource(R.drawable.ic_expansion);
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The row is built anew on each call, so the tint and marker set below never need
        // resetting for unselected children.
        convertView = LayoutInflater.from(context).inflate(R.layout.category_list_child, null);
        final TextView tv = (TextView) convertView.findViewById(R.id.tv_category_list_child);
        final ImageView iv = (ImageView) convertView.findViewById(R.id.iv_category_list_child);

        try{
            tv.setText(mList.get(groupPosition).getChildren()[childPosition].getName());

            // A child matches on id alone, whatever group the selection was recorded under.
            if (mUserList.size() > 0) {
                for (int i = 0; i < mUserList.size(); i++) {
                    if (mUserList.get(i).getId() == mList.get(groupPosition).getChildren()[childPosition].getId()) {
                        tv.setTextColor(context.getResources().getColor(R.color.text_question_category_child));
                        iv.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }

        convertView.setOnClickListener(
                new BaseClickListener(context, true, new OnClickListener() {
                    @Override
                    public String onClick(View v) {
                        // The dialog opens only when a selection exists, the first selection's
                        // group differs from this group and this child is not already selected,
                        // e.g. a child of group 3 is selected and an unselected child of group 5
                        // is tapped.
                        if (mUserList.size() > 0 && mUserList.get(0).getMajor_category_id() != mList.get(groupPosition).getId()
                                && tv.getCurrentTextColor() != context.getResources().getColor(R.color.text_question_category_child)) {
                            showAlertDlg();
                        }
                        // The current text colour is the selected state: tinted means selected, so
                        // this tap deselects.
                        if (tv.getCurrentTextColor() == context.getResources().getColor(R.color.text_question_category_child)) {
                            iv.setVisibility(View.GONE);
                            for (int i = 0; i < mUserList.size(); i++) {
                                // An entry is removed only when both its group id and child id
                                // match this row.
                                if (mUserList.get(i).getMajor_category_id() == mList.get(groupPosition).getId() && mUserList.get(i).getId() == mList.get(groupPosition).getChildren()[childPosition].getId()) {
                                    mUserList.remove(i);
                                }
                            }
                            tv.setTextColor(context.getResources().getColor(R.color.text_heavy));
                        } else {
                            tv.setTextColor(context.getResources().getColor(R.color.text_question_category_child));
                            iv.setVisibility(View.VISIBLE);
                            // The new entry is appended after showAlertDlg returns, so when the
                            // user later answers the dialog, the handlers' last element is this
                            // entry.
                            CategoryUserItemModel model = new CategoryUserItemModel();
                            model.setId(mList.get(groupPosition).getChildren()[childPosition].getId());
                            model.setName(mList.get(groupPosition).getChildren()[childPosition].getName());
                            model.setMajor_category_id(mList.get(groupPosition).getId());
                            mUserList.add(model);
                        }
                        return null;
                    }
                }));

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        // Redrawing after each expand or collapse makes getGroupView run again with the new
        // isExpanded value, which switches the group icon.
        notifyDataSetChanged();
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        notifyDataSetChanged();
    }


    /**
     * Asks whether to switch category; both buttons act on the last element of mUserList, expected
     * to be the entry just added.
     */
    private void showAlertDlg() {
        AlertDialog Dlg = new AlertDialog(
                context,
                0
        );
        Dlg.setTitleText(context.getResources().getString(R.string.category_change_title));
        Dlg.setCanceledOnTouchOutsidePanel(false);
        Dlg.setContentText(context.getResources().getString(R.string.category_change_content));
        Dlg.setCancelable(true);
        Dlg.setCancelText("取消");
        Dlg.setConfirmText("确认");
        Dlg.setConfirmClickListener(new AlertDialog.OnClickListener() {

            @Override
            public void onClick(AlertDialog dialog) {
                // Confirm keeps only the newest entry, e.g. [A in group 3, B in group 3, C in
                // group 5] becomes [C].
                CategoryUserItemModel model = mUserList.get(mUserList.size() - 1);
                mUserList.clear();
                mUserList.add(model);
                CategoryListAdapter.this.notifyDataSetChanged();
            }
        });
        Dlg.setCancelClickListener(new AlertDialog.OnClickListener() {

            @Override
            public void onClick(AlertDialog dialog) {
                // Cancel drops the newest entry, e.g. [A, B, C] becomes [A, B]; the size check
                // prevents an index of -1 on an empty list.
                if (mUserList.size() > 0) {
                    mUserList.remove(mUserList.size() - 1);
                    CategoryListAdapter.this.notifyDataSetChanged();
                }
            }
        });
        Dlg.show();
    }
}

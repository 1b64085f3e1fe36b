/*
 * Shows the first chapter of a knowledge model as a card: the chapter name plus an expandable list
 * of at most three of its sections, each of which expands to its entries. When there is nothing to
 * show, a no-knowledge message appears instead. setData stores the model and installs a fresh
 * adapter, which reads the stored model on every call rather than keeping a copy. The more button
 * opens the knowledge list. Tapping an entry opens an article chosen by that entry's position
 * counted across all shown sections.
 */
package com.valravia.student.ui.viewsupport;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.student.ui.activities.question.model.KnowLedgeModel;
import com.valravia.student.ui.activities.question.model.KnowledgeChildModel;
import com.valravia.student.ui.activities.question.model.KnowledgeThreeChildModel;
import com.valravia.student.ui.utils.ActivityJumper;
import com.valravia.zhikaotong.R;

public class SubjectBlockLayout extends FrameLayout implements View.OnClickListener,
        ExpandableListView.OnChildClickListener {

    private final String TAG = SubjectBlockLayout.class.getSimpleName();

    private LinearLayout moreTv;

    private TextView chapterNameTv;

    private FixedHeightExpandableListView contentElv;

    private TextView noKnowledgeTv;

    private LinearLayout knowledgeContainerLl;

    /**
     * Stays null until setData receives a non-empty model; onChildClick reads it.
     */
    private ListAdapter listAdapter;

    /**
     * The adapter reads this field live, so replacing it changes what the adapter reports.
     */
    private KnowLedgeModel knowLedgeModel;

    public SubjectBlockLayout(Context context) {
        super(context);
        init();
    }

    public SubjectBlockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SubjectBlockLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.layout_subject_block, this);
        moreTv = (LinearLayout) findViewById(R.id.layout_subject_block_ll_more);
        chapterNameTv = (TextView) findViewById(R.id.layout_subject_block_tv_chapter_name);
        contentElv = (FixedHeightExpandableListView) findViewById(R.id
                .layout_subject_block_elv_content);
        noKnowledgeTv = (TextView) findViewById(R.id.layout_subject_block_tv_no_knowledge);
        knowledgeContainerLl = (LinearLayout) findViewById(R.id
                .layout_subject_block_ll_knowledge_container);
        moreTv.setOnClickListener(this);
        // This view handles both the more button and entry clicks itself.
        contentElv.setOnChildClickListener(this);
    }

    public void setData(KnowLedgeModel data) {
        knowLedgeModel = data;
        // Only the first element of getList() is used. A null model, a null list or an empty list
        // shows the no-knowledge text and hides the container, and any earlier adapter stays in
        // place.
        if (data != null && data.getList() != null && data.getList().length > 0) {
            chapterNameTv.setText(data.getList()[0].getName());
            listAdapter = new ListAdapter();
            contentElv.setAdapter(listAdapter);
            noKnowledgeTv.setVisibility(GONE);
            knowledgeContainerLl.setVisibility(VISIBLE);
        } else {
            noKnowledgeTv.setVisibility(VISIBLE);
            knowledgeContainerLl.setVisibility(GONE);
        }
    }

    class ListAdapter extends BaseExpandableListAdapter {

        /**
         * Caps the number of groups shown: five sections give three groups, while two sections
         * give two.
         */
        private final int MAX_SHOW_GROUP = 3;

        public int getGroupCount() {
            // A missing level anywhere along the model, its list, the first chapter or that
            // chapter's sections yields zero groups.
            if (knowLedgeModel != null && knowLedgeModel.getList() != null && knowLedgeModel.getList()
                    .length > 0 && knowLedgeModel.getList()[0].getChildren() != null) {
                if (knowLedgeModel.getList()[0].getChildren().length > MAX_SHOW_GROUP) {
                    return MAX_SHOW_GROUP;
                } else {
                    return knowLedgeModel.getList()[0].getChildren().length;
                }
            } else {
                return 0;
            }
        }

        /**
         * A section without an entry array reports zero entries, so it expands to nothing.
         */
        public int getChildrenCount(int groupPosition) {
            if (knowLedgeModel != null && knowLedgeModel.getList() != null && knowLedgeModel.getList()
                    .length > 0 && knowLedgeModel.getList()[0].getChildren() != null && knowLedgeModel.getList()[0].getChildren
                    ()[groupPosition].getChildren
                    () != null) {
                return knowLedgeModel.getList()[0].getChildren()[groupPosition].getChildren()
                        .length;
            } else {
                return 0;
            }
        }

        public Object getGroup(int groupPosition) {
            // Reads straight from the model without checks; positions below getGroupCount are
            // valid.
            return knowLedgeModel.getList()[0].getChildren()[groupPosition];
        }

        public Object getChild(int groupPosition, int childPosition) {
            return knowLedgeModel.getList()[0].getChildren()[groupPosition].getChildren()[childPosition];
        }

        /**
         * Positions double as ids, and hasStableIds below declares them stable.
         */
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        public boolean hasStableIds() {
            return true;
        }

        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            GroupViewHolder holder;
            KnowledgeChildModel childModel = (KnowledgeChildModel) getGroup(groupPosition);
            // View holder pattern: a new row is inflated once with its subviews cached in the tag,
            // and recycled rows reuse the cached holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout
                        .item_knowledge_group, null);
                holder = new GroupViewHolder();
                holder.statusIv = (ImageView) convertView.findViewById(R.id
                        .item_knowledge_group_iv_status);
                holder.nameTv = (TextView) convertView.findViewById(R.id.item_knowledge_group_tv_name);
                holder.bottomLine = convertView.findViewById(R.id.item_knowledge_group_bottom_line);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            holder.nameTv.setText(childModel.getName());
            // Expanded sections show the open icon and their bottom line. Collapsed sections hide
            // the line with INVISIBLE, which keeps its space.
            if (isExpanded) {
                holder.statusIv.setImageResource(R.drawable.ic_group_open);
                holder.bottomLine.setVisibility(VISIBLE);
            } else {
                holder.statusIv.setImageResource(R.drawable.ic_group_close);
                holder.bottomLine.setVisibility(INVISIBLE);
            }
            return convertView;
        }

        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View
                convertView, ViewGroup parent) {
            ChildViewHolder holder;
            KnowledgeThreeChildModel childModel = (KnowledgeThreeChildModel) getChild
                    (groupPosition, childPosition);
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout
                        .item_knowledge_child, null);
                holder = new ChildViewHolder();
                holder.nameTv = (TextView) convertView.findViewById(R.id
                        .item_knowledge_child_tv_name);
                holder.bottomLine = convertView.findViewById(R.id.item_knowledge_child_bottom_line);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            holder.nameTv.setText(childModel.getName());
            // Hides the divider under the last entry of a section; with four entries, the entry at
            // position 3 hides it.
            if (childPosition == getChildrenCount(groupPosition) - 1) {
                holder.bottomLine.setVisibility(INVISIBLE);
            } else {
                holder.bottomLine.setVisibility(VISIBLE);
            }
            return convertView;
        }

        /**
         * Returning true keeps every entry enabled, so taps on entries reach onChildClick.
         */
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    class GroupViewHolder {
        public ImageView statusIv;
        public TextView nameTv;
        public View bottomLine;
    }

    class ChildViewHolder {
        public TextView nameTv;
        public View bottomLine;
    }

    @Override
    public void onClick(View v) {
        // Only the more button is handled here, and any other id does nothing.
        switch (v.getId()) {
            case R.id.layout_subject_block_ll_more:
                ActivityJumper.intoKnowledgeList(getContext());
                break;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int
            childPosition, long id) {
        // Converts the tapped entry into a flat index across sections. With sections holding 2 and
        // 3 entries, tapping group 1, child 1 gives 2 + 1 = 3.
        int nowIndex = 0;
        for (int i = 0; i < groupPosition; i++) {
            nowIndex = nowIndex + listAdapter.getChildrenCount(i);
        }
        nowIndex = nowIndex + childPosition;
        ActivityJumper.intoKnowledgeArticle(getContext(), nowIndex);
        // Returns false, which tells the list that this listener did not handle the click.
        return false;
    }
}

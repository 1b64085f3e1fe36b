/*
 * Shows one category group as a flat list, where each second-level entry becomes a title row
 * followed by its own children. init reads the user's saved category and the group passed under
 * the "model" argument, flattens the group into childModels, and builds the adapter. The adapter
 * finds the row of the saved category, and init scrolls the list to it. Tapping a content row
 * highlights it and maps it back to its entry and child index, then passes both to
 * SelectCategoryActivity.selectCategory. init uses categoryLv, so createView must have run first.
 */
package com.valravia.student.ui.activities.category;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.student.application.AppConfig;
import com.valravia.student.application.AppContext;
import com.valravia.student.ui.activities.BaseFragment;
import com.valravia.student.ui.activities.question.model.CategoryGroupedListModel;
import com.valravia.student.ui.activities.question.model.CategoryItemChildModel;
import com.valravia.student.ui.activities.question.model.CategoryUserItemModel;
import com.valravia.zhikaotong.R;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CategoryListFragment extends BaseFragment {
    private final String TAG = CategoryListFragment.class.getSimpleName();

    private ListView categoryLv;
    private ListAdapter adapter;
    /**
     * Flat rows that the adapter reads by position. convertToChildModel rebuilds this list on each
     * init.
     */
    private List<CategoryItemChildModel> childModels;
    /**
     * The group from the "model" argument. searchInGroup walks its children again to map a flat
     * position back to an entry and an index.
     */
    private CategoryGroupedListModel.CategoryGroupedItemModel itemModel;
    /**
     * First element of the saved user category list, or null when no list is saved. It is used
     * only to preselect a row.
     */
    private CategoryUserItemModel userItemModel;

    /**
     * Holder for content rows, kept in the row view's tag so that recycled views skip
     * findViewById.
     */
    class ContentViewHolder {
        RelativeLayout containerRl;
        TextView contentTv;
    }

    /**
     * Holder for title rows, kept in the row view's tag in the same way.
     */
    class TitleViewHolder {
        TextView titleTv;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View rootView, Bundle savedInstanceState) {
        categoryLv = (ListView) rootView.findViewById(R.id.fragment_category_list_lv_category);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Only the first saved category takes part in preselection.
        if (AppContext.getInstance().userSetting.getQuestionMainUserCategory() != null) {
            userItemModel = AppContext.getInstance().userSetting.getQuestionMainUserCategory().get(0);
        }
        // SelectCategoryActivity stores each group's CategoryGroupedItemModel under "model" when
        // it builds this fragment, which this cast relies on.
        itemModel = (CategoryGroupedListModel.CategoryGroupedItemModel) getArguments().getSerializable("model");
        // The flattening must come before the adapter is built, because the adapter's constructor
        // searches childModels for the saved category.
        convertToChildModel();
        adapter = new ListAdapter();
        categoryLv.setAdapter(adapter);
        // -1 means the saved category is not in this group, so the list stays at its start.
        // Otherwise setSelection scrolls to the highlighted row.
        if (adapter.getSelectPosition() != -1) {
            categoryLv.setSelection(adapter.getSelectPosition());
        }
    }

    /**
     * For example, children A (with children a1, a2) and B (with none) flatten to [A, a1, a2, B].
     * A and B are wrapped as new type-0 rows, while a1 and a2 are added as the model objects
     * themselves. A null itemModel or null children leaves the list empty.
     */
    private void convertToChildModel() {
        childModels = new ArrayList<>();

        if (itemModel != null && itemModel.getChildren() != null) {
            CategoryGroupedListModel.CategoryGroupedItemModel.CategoryItemModel[] secondModels = itemModel.getChildren();
            for (CategoryGroupedListModel.CategoryGroupedItemModel.CategoryItemModel secondModel : secondModels) {
                childModels.add(new CategoryItemChildModel(secondModel.getId(), secondModel.getName(), 0));
                if (secondModel.getChildren() != null) {
                    childModels.addAll(Arrays.asList(secondModel.getChildren()));
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_category_list;
    }

    /**
     * list adapter
     */
    class ListAdapter extends BaseAdapter {
        /**
         * Flat position of the highlighted row, or -1 for none.
         */
        private int selectPosition = -1;
        /**
         * Index of the selected row inside its entry's children, filled by searchInGroup.
         */
        private int positionInGroup = -1;
        /**
         * Entry whose children contain the selected row.
         */
        private CategoryGroupedListModel.CategoryGroupedItemModel.CategoryItemModel selectItem;

        public ListAdapter() {
            searchUserSelectPosition();
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Matches the row type to a view type so that ListView hands back a convertView of the
         * same layout. Any type other than 1 is counted as a title.
         */
        @Override
        public int getItemViewType(int position) {
            CategoryItemChildModel childModel = childModels.get(position);
            switch (childModel.getType()) {
                case 0:
                    return 0;
                case 1:
                    return 1;
                default:
                    return 0;
            }
        }

        @Override
        public int getCount() {
            return childModels.size();
        }

        @Override
        public Object getItem(final int position) {
            return childModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is simply the position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CategoryItemChildModel childModel = childModels.get(position);
            switch (childModel.getType()) {
                case 0: {
                    TitleViewHolder viewHolder;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_category_list_title, null);
                        viewHolder = new TitleViewHolder();
                        viewHolder.titleTv = (TextView) convertView.findViewById(R.id.item_category_list_title_tv_title);
                        convertView.setTag(viewHolder);
                    } else {
                        viewHolder = (TitleViewHolder) convertView.getTag();
                    }
                    viewHolder.titleTv.setText(childModel.getName());
                    break;
                }
                case 1: {
                    final ContentViewHolder viewHolder;

                    if (convertView == null) {
                        convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_category_list_content, null);
                        viewHolder = new ContentViewHolder();
                        viewHolder.contentTv = (TextView) convertView.findViewById(R.id.item_category_list_content_tv_content);
                        viewHolder.containerRl = (RelativeLayout) convertView.findViewById(R.id.item_category_list_content_rl_container);
                        convertView.setTag(viewHolder);
                    } else {
                        viewHolder = (ContentViewHolder) convertView.getTag();
                    }
                    viewHolder.contentTv.setText(childModel.getName());
                    // Both branches set text color, typeface and background, because a recycled
                    // view still carries the styling of the row it showed before.
                    if (position == selectPosition) {
                        viewHolder.contentTv.setTextColor(AppConfig.appThemeTextColor);
                        viewHolder.contentTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        viewHolder.containerRl.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shape_circle_corner_blue_stroke_grey));
                    } else {
                        viewHolder.contentTv.setTextColor(getContext().getResources().getColor(R.color.text_black_2));
                        viewHolder.contentTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        viewHolder.containerRl.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shape_circle_corner_white_stroke_grey_2));
                    }

                    // The listener is replaced on each bind, so it always captures the position
                    // this view currently shows.
                    viewHolder.containerRl.setOnClickListener(new BaseClickListener(getContext(), false, new OnClickListener() {
                        @Override
                        public String onClick(View v) {
                            // Setting the highlight and redrawing first makes the tapped row show
                            // as selected before the activity takes over.
                            selectPosition = position;
                            notifyDataSetChanged();
                            // searchInGroup must run before selectCategory, because it fills
                            // selectItem and positionInGroup. If no match is found positionInGroup
                            // is -1 and selectItem keeps its earlier value, and selectItem may be
                            // null, which selectCategory answers with a toast.
                            searchInGroup(selectPosition);
                            //传给SelectActivity
                            ((SelectCategoryActivity) getActivity()).selectCategory(selectItem, positionInGroup);
                            return null;
                        }
                    }));
                    break;
                }
            }

            return convertView;
        }

        /**
         * Runs once, from the constructor. It compares ids with == and stops at the first match. A
         * null userItemModel leaves selectPosition at -1.
         */
        private void searchUserSelectPosition() {
            if (userItemModel == null) {
                return;
            }
            for (int i = 0; i < childModels.size(); i++) {
                if (userItemModel.getId() == childModels.get(i).getId()) {
                    selectPosition = i;
                    break;
                }
            }
        }

        /**
         * Maps a flat position back to an entry and a child index by matching the row's id. With
         * flat rows [A, a1, a2, B], position 2 (a2) matches A's children at j = 1, so
         * positionInGroup becomes 1 and selectItem becomes A.
         */
        private void searchInGroup(int selectPosition) {
            positionInGroup = -1;
            for (int i = 0; i < itemModel.getChildren().length; i++) {
                CategoryGroupedListModel.CategoryGroupedItemModel.CategoryItemModel firstModel = itemModel
                        .getChildren()[i];
                if (firstModel.getChildren() != null) {
                    for (int j = 0; j < firstModel.getChildren().length; j++) {
                        if (firstModel.getChildren()[j].getId() == childModels.get(selectPosition).getId()) {
                            positionInGroup = j;
                            break;
                        }
                    }
                }
                // positionInGroup is reset at the start, so this stops at the first entry that
                // contains the selected row.
                if (positionInGroup != -1) {
                    selectItem = firstModel;
                    break;
                }
            }
        }

        /**
         * init reads this right after construction to decide whether to scroll.
         */
        public int getSelectPosition() {
            return selectPosition;
        }
    }
}

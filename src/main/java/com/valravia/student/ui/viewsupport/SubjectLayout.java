/*
 * Shows a list of SubjectItem entries as pages of grids in a FixedHeightViewPager, eight items to
 * a page. setData copies the caller's list into mDataList, works out the page count and tells the
 * pager adapter to refresh. The pager adapter inflates one ContainerGridView per page and fills it
 * with a MyAdapter over that page's slice of the list. Cell taps are routed to ActivityJumper
 * screens by the item's url string. When the view sits in a MainActivity, that activity's main
 * fragment is captured at construction for the purchase checks in clickPaper.
 */
package com.valravia.student.ui.viewsupport;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valravia.student.model.SubjectItem;
import com.valravia.student.ui.activities.MainActivity;
import com.valravia.student.ui.activities.tab.NewMainFragment;
import com.valravia.student.ui.utils.ActivityJumper;
import com.valravia.zhikaotong.R;
import com.common.lib.appcompat.AbstractAdapter;
import com.common.lib.dialog.AlertDialog;
import com.common.lib.utils.ToastUtils;
import com.belveren.student.util.click.ButtonSlop;

import java.util.ArrayList;
import java.util.List;

public class SubjectLayout extends FrameLayout {

    /**
     * Items per page. It is the slice size in instantiateItem and the divisor for the page count
     * in setData.
     */
    private static final int PAGE_NUMBER = 8;
    private FixedHeightViewPager mViewPager;
    private CategoryAdapter mAdapter;
    /**
     * Owned by this view. setData clears and refills this same list object instead of replacing
     * it, and the page slices are taken from it.
     */
    private List<SubjectItem> mDataList = new ArrayList<SubjectItem>();
    private Context context;
    private NewMainFragment mainFragment;
    public SubjectLayout(Context context) {
        super(context);
        init(context);
    }

    public SubjectLayout(Context context,
                         AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SubjectLayout(Context context,
                         AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors funnel here. mainFragment stays null unless the context is a
     * MainActivity, for example when the view is inflated under another activity.
     */
    private void init(Context context) {
        this.context = context;
        if(context instanceof MainActivity){
            mainFragment = ((MainActivity) context).getMainFragment();
        }
        // Inflating with this as the root attaches the layout's children to this FrameLayout, so
        // the findViewById call below can find the pager.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_subject, this);
        mViewPager = (FixedHeightViewPager)findViewById(R.id.layout_subject_viewpager);
        mAdapter = new CategoryAdapter();
        mViewPager.setAdapter(mAdapter);
    }

    /**
     * Replaces the whole list. Null or empty input leaves no pages.
     */
    public void setData(List<SubjectItem> list) {
        mDataList.clear();
        if (list != null && list.size() > 0) {
            mDataList.addAll(list);
        }
        // Ceiling division. 17 items give (17 + 7) / 8 = 3 pages, 16 items give 2 pages, and an
        // empty list gives 0 pages.
        int page = (mDataList.size() + PAGE_NUMBER - 1) / PAGE_NUMBER;
        // The page count must be stored before notifyDataSetChanged, so that getCount reports the
        // new value when the pager queries it again.
        mAdapter.setPage(page);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Pager adapter whose page count is pushed in by setData rather than computed from mDataList.
     * Each page's grid view is also the key object returned for that page.
     */
    private class CategoryAdapter extends PagerAdapter {

        int page;

        void setPage(int page) {
            this.page = page;
        }

        @Override
        public int getCount() {
            return page;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key object is the grid view that instantiateItem returned, so a page matches
            // only its own view.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Slice bounds for the page. With 17 items, page 2 starts at 16 and ends at min(24,
            // 17) = 17, which yields the one leftover item.
            int start = position * PAGE_NUMBER;
            int size = mDataList.size();
            // The grid is inflated without a parent and is attached to the container only after
            // its adapter and listener are set.
            final ContainerGridView gridView = (ContainerGridView) LayoutInflater.from(getContext())
                    .inflate(R.layout.view_category, null);
            MyAdapter adapter = new MyAdapter(getContext());
            adapter.setData(mDataList.subList(start, start + PAGE_NUMBER < size ? start + PAGE_NUMBER : size));
            gridView.setAdapter(adapter);
            // A fully transparent selector hides the grid's default pressed highlight.
            gridView.setSelector(new ColorDrawable(0));

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 设置点击首页item事件
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The tap goes ahead only when ButtonSlop.check returns true for the tapped
                    // view's id. The item is read from the cell's tag, not looked up by position.
                    if (ButtonSlop.check(view.getId())) {
                        SubjectItem subjectItem = (SubjectItem) view.getTag();

                            // The url string picks the target. The four paper-list entries pass
                            // types 1, 3, 4 and 5. A url that matches none of the branches does
                            // nothing.
                            if ("action_chapter_exercise".equals(subjectItem.url)) {  // 章节练习
                                ActivityJumper.intoNewPaperList(getContext(), 1);
                            } else if ("action_previous_question".equals(subjectItem.url)) { // 历年真题
                                ActivityJumper.intoNewPaperList(getContext(), 3);

                            } else if ("action_simulation_paper".equals(subjectItem.url)) { // 模拟试卷
                                ActivityJumper.intoNewPaperList(getContext(), 4);

                            } else if ("action_guess_question".equals(subjectItem.url)) { // 猜你在考
                                ActivityJumper.intoNewPaperList(getContext(), 5);

                            } else if ("action_fine_handout".equals(subjectItem.url)) { // 知识点
                                ActivityJumper.intoKnowledgeList(getContext());

                            } else if ("action_practice_record".equals(subjectItem.url)) { // 练习记录
                                ActivityJumper.intoPracticeRecord(getContext());

                            } else if ("action_wrong_set".equals(subjectItem.url)) {// 错题集
                                ActivityJumper.intoWrongSet(getContext());

                            } else if ("action_favorites".equals(subjectItem.url)) { // 收藏
                                ActivityJumper.intoFavorites(getContext());
                            }

                    }
                }
            });
            container.addView(gridView);
            return gridView;
        }

        /**
         * Stores the type in the static NewMainFragment.selectPaperType before deciding where to
         * go. A purchased paper opens the paper list. An unpurchased one shows the expired dialog
         * if it has expired, and otherwise opens the purchase page. Without a main fragment, a
         * retry toast is shown instead.
         */
        private void clickPaper(int selectPaperType){
            NewMainFragment.selectPaperType = selectPaperType;
            if(mainFragment != null){
                if(mainFragment.paperHasPurchased()){
                    ActivityJumper.intoPaperList(getContext(), selectPaperType);
                }else {
                    if(mainFragment.paperIsExpired()){
                        showExpiredDlg();
                    }else {
                        ActivityJumper.intoBuyPaper(getContext());
                    }
                }
            }else {
                ToastUtils.showShortToast(getContext(),getContext().getString(R.string.system_error_try_again));
            }
        }

        private void showExpiredDlg(){
            // Touching outside the panel does not close the dialog, but setCancelable(true) still
            // lets it be cancelled. Confirm opens the purchase page, and the cancel listener adds
            // no action.
            final AlertDialog alertDialog = new AlertDialog(getContext(), 0)
                    .setTitleText("提示");
            alertDialog.setCanceledOnTouchOutsidePanel(false);
            alertDialog.setContentText(getContext().getString(R.string.paper_is_expired_need_repay));
            alertDialog.setCancelable(true);
            alertDialog.setCancelText(getContext().getString(R.string.common_cancel));
            alertDialog.setConfirmText(getContext().getString(R.string.confirm));
            alertDialog.setConfirmClickListener(new AlertDialog.OnClickListener() {
                @Override
                public void onClick(AlertDialog dialog) {
                    ActivityJumper.intoBuyPaper(getContext());
                }
            });
            alertDialog.setCancelClickListener(new AlertDialog.OnClickListener() {
                @Override
                public void onClick(AlertDialog dialog) {

                }
            });
            alertDialog.show();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only views are removed, matching the grid views that instantiateItem returns as
            // keys.
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }
    }

    /**
     * Grid cell adapter: it binds each SubjectItem's drawable resource and title into a
     * layout_subject_item cell.
     */
    public class MyAdapter extends AbstractAdapter<SubjectItem> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public void initView(int position, View item, SubjectItem data) {
            ResourceImageView image = (ResourceImageView) item.findViewById(R.id.layout_subject_item_image);
            TextView text = (TextView) item.findViewById(R.id.layout_subject_item_text);
            image.setImageResource(data.pic_resource);
            text.setText(data.title);

        }

        @Override
        public int getLayoutId() {
            return R.layout.layout_subject_item;
        }

    }
}

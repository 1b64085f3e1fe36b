/*
 * Binds coupon rows: course names each coupon applies to, product name, validity range, amount and
 * minimum-spend tip, styled by which tab the list shows. Whether the course names overflow one
 * line is measured once per item at its first draw and cached on the item, together with a
 * collapse flag that a fold button toggles. Two shared click listeners find their holder or item
 * through view tags set during binding, so one listener instance serves every row. setTabStatus
 * should be called before the rows are bound, since bindView reads it for each row.
 */
package com.belveren.student.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.valravia.student.common.action.ActionUtil;
import com.valravia.zhikaotong.R;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;
import com.belveren.student.model.CouponListResult;
import com.belveren.student.util.DateFormatUtil;

import java.util.List;

public class CouponListAdapter extends StudentBaseQuickAdapter<CouponListResult.CouponItem, BaseViewHolder> {

    /**
     * At most this many course names are listed before the "etc" text is added.
     */
    private static final int USE_COURSE_COUNT = 5;

    /**
     * Tab 0 shows rows at full opacity; 1 and 2 dim them to 0.6 with the used or invalid badge.
     * Other values leave those views as they were.
     */
    private int mTabStatus;

    private BaseClickListener mFoldedClickListener = new BaseClickListener(mContext, true,
            new OnClickListener() {
                @Override
                public String onClick(View v) {
                    // The holder comes from the tag set in bindView, and its adapter position
                    // picks the item whose collapse flag is toggled.
                    BaseViewHolder viewHolder =
                            (BaseViewHolder) v.getTag(R.id.adapter_item_holder);
                    TextView courseNameTV = viewHolder.getView(
                            R.id.student_recycler_item_coupon_list_course_name);
                    CouponListResult.CouponItem couponItem =
                            getItem(viewHolder.getAdapterPosition());
                    // Expanding lifts the line limit and shows the expansion icon; collapsing
                    // returns to one line with the collapse icon. The flag is stored on the item,
                    // so rebinding keeps the choice.
                    if (couponItem.isCollapse) {
                        couponItem.isCollapse = false;
                        courseNameTV.setMaxLines(Integer.MAX_VALUE);
                        viewHolder.setImageResource(R.id.student_recycler_item_coupon_list_folded,
                                R.drawable.resource_library_ic_chapter_expansion);

                    } else {
                        couponItem.isCollapse = true;
                        courseNameTV.setMaxLines(1);
                        viewHolder.setImageResource(R.id.student_recycler_item_coupon_list_folded,
                                R.drawable.resource_library_ic_chapter_collapse);
                    }
                    return null;
                }
            });

    private BaseClickListener mImmediateUseClickListener = new BaseClickListener(mContext, false,
            new OnClickListener() {
                @Override
                public String onClick(View v) {
                    // The item comes from the tag set in bindView; its scheme is passed to
                    // ActionUtil to open the target.
                    CouponListResult.CouponItem couponItem =
                            (CouponListResult.CouponItem) v.getTag(R.id.adapter_item_data);
                    ActionUtil.sendToTarget(v.getContext(), couponItem.scheme);
                    return null;
                }
            });

    public CouponListAdapter() {
        super(R.layout.student_recycler_item_coupon_list, null);
    }

    public void setTabStatus(int newState) {
        mTabStatus = newState;
    }

    @Override
    protected void bindView(BaseViewHolder helper, CouponListResult.CouponItem item) {
        TextView courseNameTV =
                helper.getView(R.id.student_recycler_item_coupon_list_course_name);
        courseNameTV.setText(getCourseNames(courseNameTV.getContext(), item.tips));
        // A null hasEllipsis means the names were never measured, so the view is forced to one
        // line and checked just before its next draw, when its text layout exists.
        if (item.hasEllipsis == null) {
            courseNameTV.setMaxLines(1);
            courseNameTV.getViewTreeObserver()
                    .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Removing the listener first makes the measurement run once per bind.
                            courseNameTV.getViewTreeObserver().removeOnPreDrawListener(this);
                            Layout layout = courseNameTV.getLayout();
                            int ellipsisCount =
                                    layout.getEllipsisCount(courseNameTV.getLineCount() - 1);
                            // Only the first measurement is stored, so a later pre-draw cannot
                            // overwrite a cached result.
                            if (item.hasEllipsis == null) {
                                item.hasEllipsis = ellipsisCount > 0;
                            }

                            // Overflowing names start collapsed with the fold button shown; short
                            // names get no button.
                            if (item.hasEllipsis) {
                                item.isCollapse = true;
                                helper.setVisible(R.id.student_recycler_item_coupon_list_folded,
                                        true);
                            } else {
                                item.isCollapse = false;
                                helper.setVisible(R.id.student_recycler_item_coupon_list_folded,
                                        false);
                            }
                            // Returning false cancels this draw pass, so the row is drawn again
                            // with the button visibility just set.
                            return false;
                        }
                    });
        } else if (item.hasEllipsis) {
            helper.setVisible(R.id.student_recycler_item_coupon_list_folded, true);
        } else {
            helper.setVisible(R.id.student_recycler_item_coupon_list_folded, false);
        }

        // Once measured, the line limit follows the item's collapse flag, so a recycled view shows
        // this item's state rather than the previous one's.
        if (item.hasEllipsis != null) {
            courseNameTV.setMaxLines(item.isCollapse ? 1 : Integer.MAX_VALUE);
        }
        helper.setText(R.id.student_recycler_item_coupon_list_product_name, item.name);
        helper.setText(R.id.student_recycler_item_coupon_list_expiry_date,
                DateFormatUtil.getYearDateSpot(item.beginTime) + "-" + DateFormatUtil.getYearDateSpot(item.endTime));
        // The amount is turned into whole currency units in getPriceSpannable; for example 2050
        // becomes 20, since integer division drops the remainder.
        helper.setText(R.id.student_recycler_item_coupon_list_price,
                getPriceSpannable(courseNameTV.getContext(), item.couponMoney));
        // prices are stored in cents
        helper.setText(R.id.student_recycler_item_coupon_list_use_tip,
                courseNameTV.getContext()
                        .getString(R.string.coupon_list_suit_price,
                                item.suitPrice / 100));
        // The tip shows only when the minimum spend is above zero and is removed from the layout
        // otherwise.
        helper.setGone(R.id.student_recycler_item_coupon_list_use_tip, item.suitPrice > 0);
        // These tags are what the shared listeners read back, so they must be set on each bind.
        helper.setTag(R.id.student_recycler_item_coupon_list_folded, R.id.adapter_item_holder,
                helper);
        helper.setTag(R.id.student_recycler_item_coupon_list_immediate_use, R.id.adapter_item_data,
                item);
        helper.setOnClickListener(R.id.student_recycler_item_coupon_list_folded,
                mFoldedClickListener);
        helper.setOnClickListener(R.id.student_recycler_item_coupon_list_immediate_use,
                mImmediateUseClickListener);

        switch (mTabStatus) {
            case 0:
                helper.setVisible(R.id.student_recycler_item_coupon_list_immediate_use, false);
                helper.setVisible(R.id.student_recycler_item_coupon_list_status_ic, false);
                helper.itemView.setAlpha(1f);
                break;
            case 1:
                helper.setVisible(R.id.student_recycler_item_coupon_list_immediate_use, false);
                helper.setVisible(R.id.student_recycler_item_coupon_list_status_ic, true);
                helper.setImageResource(R.id.student_recycler_item_coupon_list_status_ic,
                        R.drawable.ic_coupon_used);
                helper.itemView.setAlpha(0.6f);
                break;
            case 2:
                helper.setVisible(R.id.student_recycler_item_coupon_list_immediate_use, false);
                helper.setVisible(R.id.student_recycler_item_coupon_list_status_ic, true);
                helper.setImageResource(R.id.student_recycler_item_coupon_list_status_ic,
                        R.drawable.ic_coupon_invalid);
                helper.itemView.setAlpha(0.6f);
                break;
        }
    }

    /**
     * Gives an empty string for a null or empty list. Otherwise it joins up to five names with "、"
     * between a leading and a trailing text; for 7 names, the first 5 are listed and the "etc"
     * text goes before the trailing text.
     */
    private String getCourseNames(Context context, List<String> courseNames) {
        StringBuilder courseNameBuilder = new StringBuilder();
        if (courseNames != null && courseNames.size() > 0) {
            courseNameBuilder.append(context.getString(R.string.coupon_list_only));
            int count = Math.min(courseNames.size(), USE_COURSE_COUNT);
            for (int i = 0; i < count; i++) {
                courseNameBuilder.append(courseNames.get(i));
                courseNameBuilder.append("、");
            }
            // Removes the separator added after the last name; at least one name was added, so the
            // builder is never empty here.
            courseNameBuilder.delete(courseNameBuilder.length() - 1, courseNameBuilder.length());
            if (courseNames.size() > count) {
                courseNameBuilder.append(context.getString(R.string.coupon_list_etc));
            }
            courseNameBuilder.append(context.getString(R.string.coupon_list_use));
        }
        return courseNameBuilder.toString();
    }

    /**
     * Builds the currency symbol followed by the whole amount. The first character is set to 14
     * dip and everything after it is bold.
     */
    private Spannable getPriceSpannable(Context context, int couponMoney) {
        Spannable spannable = new SpannableString(context.getString(R.string.common_rmb) +
                            String.valueOf(couponMoney / 100));

        spannable.setSpan(new StyleSpan(Typeface.BOLD), 1, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

}

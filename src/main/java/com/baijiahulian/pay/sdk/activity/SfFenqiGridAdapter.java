/*
 * Supplies grid cells for choosing an installment plan, one cell per UnionDetailItem, with the
 * per-period repayment and period count on one line and the per-period fee on the other. The cell
 * whose periods equals chosenPeriods is drawn orange and the rest grey. Tapping a cell stores its
 * periods as the new choice, passes the item's parsed amounts to the listener if one is set, and
 * redraws the grid so the highlight moves.
 */
package com.baijiahulian.pay.sdk.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.api.model.SfFqOrderInfoModel;
import com.baijiahulian.pay.sdk.listener.IItemSelectedListener;

public class SfFenqiGridAdapter extends BaseAdapter {
    private Context context;
    private SfFqOrderInfoModel.UnionDetailItem[] list;
    IItemSelectedListener listener;
    /**
     * Period count of the highlighted plan, matched against each item's periods; a value that no
     * item has leaves every cell grey.
     */
    private int chosenPeriods;

    public SfFenqiGridAdapter(Context context, SfFqOrderInfoModel.UnionDetailItem[] list, int chosenPeriods) {
        this.context = context;
        this.list = list;
        this.chosenPeriods = chosenPeriods;
    }

    public void setOnItemSelectedListener(IItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // list must be non-null; an empty array gives an empty grid.
        return list.length;
    }

    @Override
    public Object getItem(int position) {
        return list[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled cell brings its ViewHolder in the tag, which skips inflating the layout and
        // looking up its views again.
        View view = convertView;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_pay_sdk_fenqi, parent, false);
            viewHolder.llItem = (LinearLayout) view.findViewById(R.id.pay_sdk_fenqi_ll_item);
            viewHolder.tvLineOne = (TextView) view.findViewById(R.id.pay_sdk_fenqi_tv_item_line_one);
            viewHolder.tvLineTwo = (TextView) view.findViewById(R.id.pay_sdk_fenqi_tv_item_line_two);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Example: repayment "100" with periods 12 gives "¥100 x 12期".
        viewHolder.tvLineOne.setText("¥" + list[position].every_periods_repayment + " x " + String.valueOf(list[position].periods) + "期");
        viewHolder.tvLineTwo.setText("含利息¥" + list[position].every_period_fee + "/期");
        // Both branches set background and colors because a recycled cell still carries the look
        // of the item it last showed.
        if (chosenPeriods == list[position].periods) {
            viewHolder.llItem.setBackgroundResource(R.drawable.shape_pay_sdk_fenqi_item_bg_orange);
            viewHolder.tvLineOne.setTextColor(context.getResources().getColor(R.color.orange_600));
            viewHolder.tvLineTwo.setTextColor(context.getResources().getColor(R.color.orange_600));
        } else {
            viewHolder.llItem.setBackgroundResource(R.drawable.shape_pay_sdk_fenqi_item_bg_grey);
            viewHolder.tvLineOne.setTextColor(context.getResources().getColor(R.color.pay_sdk_text_grey));
            viewHolder.tvLineTwo.setTextColor(context.getResources().getColor(R.color.pay_sdk_text_grey_light));
        }
        // A new click listener is attached on every bind so that the captured position matches the
        // item now shown.
        viewHolder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chosenPeriods = list[position].periods;
                if (listener != null) {
                    // Float.parseFloat throws NumberFormatException for a non-numeric money string
                    // and NullPointerException for a null one.
                    listener.onItemSelected(Float.parseFloat(list[position].fenqi_total_money), Float.parseFloat(list[position].purchase_total_money), Float.parseFloat(list[position].plat_fee), list[position].periods);
                }
                // Rebinds the visible cells so the old choice turns grey and the new one turns
                // orange.
                notifyDataSetChanged();
            }
        });
        return view;
    }

    private static class ViewHolder {
        LinearLayout llItem;
        TextView tvLineOne;
        TextView tvLineTwo;
    }

}

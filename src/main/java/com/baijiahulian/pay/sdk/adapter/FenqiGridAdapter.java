/*
 * Shows a grid of instalment plans, one cell per FenqiDetailItem, each with the per-period
 * repayment, the period count and the per-period interest. The cell whose periods value equals
 * chosenPeriods is highlighted. Selection state lives only in chosenPeriods: a tap sets it,
 * reports the tapped item's amounts to the listener and calls notifyDataSetChanged, so every
 * visible cell is rebound. While it binds the highlighted cell, getView copies that item's total
 * into price and its period count into periods, and getPrice and getPeriods return those values.
 */
package com.baijiahulian.pay.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.api.model.FqOrderInfoModel;
import com.baijiahulian.pay.sdk.listener.IItemSelectedListener;

public class FenqiGridAdapter extends BaseAdapter {

    private Context context;
    private FqOrderInfoModel.FenqiDetailItem[] list;
    private IItemSelectedListener listener;
    /**
     * Selection is by period count, not by position, so any item whose periods equals this value
     * is drawn highlighted.
     */
    private int chosenPeriods;
    /**
     * Set only in getView when the highlighted cell is bound, so it stays 0 until then. When
     * several items share the chosen period count, the last one bound wins.
     */
    private float price;
    private int periods;

    private static class ViewHolder {
        LinearLayout llItem;
        TextView tvLineOne;
        TextView tvLineTwo;
    }

    public FenqiGridAdapter(Context context, FqOrderInfoModel.FenqiDetailItem[] list, int chosenPeriods) {
        this.context = context;
        this.list = list;
        this.chosenPeriods = chosenPeriods;
    }

    public void setOnItemSelectedListener(IItemSelectedListener listener) {
        this.listener = listener;
    }

    public float getPrice() {
        return price;
    }

    public int getPeriods() {
        return periods;
    }

    @Override
    public int getCount() {
        return list.length;
    }

    @Override
    public Object getItem(int i) {
        return list[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Reuses a recycled cell's views through the holder stored as its tag, so findViewById
        // runs only once per inflated cell.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_pay_sdk_fenqi, viewGroup, false);
            holder.llItem = (LinearLayout) view.findViewById(R.id.pay_sdk_fenqi_ll_item);
            holder.tvLineOne = (TextView) view.findViewById(R.id.pay_sdk_fenqi_tv_item_line_one);
            holder.tvLineTwo = (TextView) view.findViewById(R.id.pay_sdk_fenqi_tv_item_line_two);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // For example, a repayment value of 100.5 with periods 12 renders as ¥100.5 x 12期.
        holder.tvLineOne.setText("¥" + String.valueOf(list[position].every_periods_repayment) + " x " + String.valueOf(list[position].periods) + "期");
        holder.tvLineTwo.setText("含利息¥" + String.valueOf(list[position].every_period_fee) + "/期");
        if (chosenPeriods == list[position].periods) {
            holder.llItem.setBackgroundResource(R.drawable.shape_pay_sdk_fenqi_item_bg_orange);
            holder.tvLineOne.setTextColor(context.getResources().getColor(R.color.orange_600));
            holder.tvLineTwo.setTextColor(context.getResources().getColor(R.color.orange_600));
            this.price = list[position].fenqi_total_money;
            this.periods = list[position].periods;
        } else {
            holder.llItem.setBackgroundResource(R.drawable.shape_pay_sdk_fenqi_item_bg_grey);
            holder.tvLineOne.setTextColor(context.getResources().getColor(R.color.pay_sdk_text_grey));
            holder.tvLineTwo.setTextColor(context.getResources().getColor(R.color.pay_sdk_text_grey_light));
        }
        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Updates the selection before notifying, so the rebind from notifyDataSetChanged
                // highlights the new cell and refreshes price and periods.
                chosenPeriods = list[position].periods;
                if (listener != null) {
                    listener.onItemSelected(list[position].fenqi_total_money, list[position].fenqi_need_all_money, list[position].fenqi_need_all_rate_fee, list[position].periods);
                }
                notifyDataSetChanged();
            }
        });
        return view;
    }
}

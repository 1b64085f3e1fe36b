/*
 * Lists subject categories and marks one row, chosePos, as chosen by showing its icon and green
 * text, while every other row hides the icon and uses the heavy text colour. The list is held by
 * reference, so changes to it show up after the next redraw.
 */
package com.valravia.student.ui.activities.question.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.student.ui.activities.question.model.CategoryUserItemModel;
import com.valravia.zhikaotong.R;

import java.util.List;

public class HomepageListAdapter extends BaseAdapter {

	private Context context;
	private List<CategoryUserItemModel> list;
	private int chosePos;
	
	public HomepageListAdapter(Context context,List<CategoryUserItemModel> list,int chosePos) {
		this.context = context;
		this.list = list;
		this.chosePos = chosePos;
	}
	
	/**
	 * Does not call notifyDataSetChanged, so the caller must trigger a redraw before the new
	 * highlight appears.
	 */
	public void setChosePos(int chosePos){
		this.chosePos = chosePos;
	}
	
	public int getChosePos(){
		return chosePos;
	}
	
	@Override
	public int getCount() {
		if (list == null) return 0;
		else return list.size();
	}

	@Override
	public Object getItem(int position) {
		if (list == null) return null;
		else return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			v = (LayoutInflater.from(context)).inflate(R.layout.item_question_homepage_subject, parent, false);
			vh.iv = (ImageView) v.findViewById(R.id.iv_homepage_list_icon);
			vh.tv = (TextView) v.findViewById(R.id.tv_homepage_list_name);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
			v = convertView;
		}
		// Example: with chosePos 2, only the row at position 2 shows the icon. Both branches set
		// visibility and colour because a recycled view keeps the state of the last row it showed.
		if (chosePos == position){
			vh.iv.setVisibility(View.VISIBLE);
			vh.tv.setTextColor(context.getResources().getColor(R.color.green_600));
		}else {
			vh.iv.setVisibility(View.GONE);
			vh.tv.setTextColor(context.getResources().getColor(R.color.text_heavy));
		}
		if (getItem(position) != null)vh.tv.setText((((CategoryUserItemModel)getItem(position)).getName()));

		return v;
	}
	
	static class ViewHolder{
		ImageView iv;
		TextView tv;
	}

}

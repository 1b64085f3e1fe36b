/*
 * Binds the items of a WrongSetListModel to list rows. Each row shows a name, a formatted count
 * and a button. setData stores the whole model, copies its item list into the adapter's own list
 * and asks the list to redraw, and getView then reads that list by position. On click, the stored
 * model's permission state and the item's free flag decide whether the button shows a one-button
 * dialog or shows the activity's loading state and asks QuestionManager for that item's detail. A
 * null model or item only produces a short error toast.
 */
package com.valravia.student.ui.activities.question.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.valravia.student.ui.activities.question.WrongSetActivity;
import com.valravia.student.ui.activities.question.manager.QuestionManager;
import com.valravia.student.ui.activities.question.model.WrongSetListItemModel;
import com.valravia.student.ui.activities.question.model.WrongSetListModel;
import com.valravia.zhikaotong.R;
import com.common.lib.dialog.AlertDialog;
import com.common.lib.utils.ToastUtils;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;

import java.util.ArrayList;
import java.util.List;

public class WrongSetAdapter extends BaseAdapter {
    private final String TAG = WrongSetAdapter.class.getSimpleName();

    private Context context;
    /**
     * Created once in the constructor and only cleared and refilled by setData, so the ListView
     * never reads the model's own list.
     */
    private List<WrongSetListItemModel> data;
    /**
     * Kept beside the copied items because the click handler reads this field when the click
     * happens, not when the row was bound.
     */
    private WrongSetListModel wrongSetListModel;

    public WrongSetAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }

    @Override
    public int getCount() {
        if (data != null)
            return data.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id points to a different item after setData replaces the
        // data.
        return position;
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The click path below casts the context to WrongSetActivity, so the adapter must be built
		// with that activity.
		final WrongSetListItemModel model = (WrongSetListItemModel) getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_wrong_set_content, null);
			viewHolder = new ViewHolder();
			viewHolder.titleTv = (TextView) convertView.findViewById(R.id.item_wrong_set_content_title);
			viewHolder.amountTv = (TextView) convertView.findViewById(R.id.item_wrong_set_content_amount);
			viewHolder.viewBtn = (Button) convertView.findViewById(R.id.item_wrong_set_content_btn);
			// The holder is stored as the tag so a recycled convertView skips the findViewById
			// lookups.
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();
		// A null item still renders, with an empty title and "0" passed into the count format
		// string.
		viewHolder.titleTv.setText(model != null ? model.getName() : "");
		viewHolder.amountTv.setText(String.format(context.getString(R.string.the_number_of_wrong_question), model != null ? String.valueOf(model.getCount()) : "0"));
		// A new listener is attached on every bind and replaces the one from the view's earlier
		// position, so a click always acts on this position's model.
		viewHolder.viewBtn.setOnClickListener(new BaseClickListener(context, false, new OnClickListener() {
			@Override
			public String onClick(View view) {
				if (wrongSetListModel != null) {
					if (model != null) {
						//试题已过期，点击提示重新付费
						if (wrongSetListModel.getPermissionState() == -1 && !model.isFree()) {
							// Reached only for permission state -1 with a non-free item; a free
							// item under state -1 still loads its detail.
							showExpiredDlg();
						} else {
							((WrongSetActivity) context).showLoading();
							// Nothing is read back from this call; the handler only shows loading
							// and starts the request.
							QuestionManager.getInstance().getWrongSetDetail(model.getPracticeIds(), model.getTopicIds());
						}
					} else
						ToastUtils.showShortToast(context, R.string.http_response_error_server);
				} else
					ToastUtils.showShortToast(context, R.string.http_response_error_server);
				return null;
			}

		}));
		return convertView;
	}
    public void setData(WrongSetListModel wrongSetListModel) {
        this.wrongSetListModel = wrongSetListModel;
        data.clear();
        if (wrongSetListModel != null) {
            if (wrongSetListModel.getList() != null) {
                data.addAll(wrongSetListModel.getList());
            }
        }
        // Runs even when the model or its list is null, so the list then redraws as empty after
        // the clear.
        notifyDataSetChanged();
    }

    private void showExpiredDlg() {
        AlertDialog alertDialog = new AlertDialog(context);
        alertDialog.showCancelButton(false);
        alertDialog.setCanceledOnTouchOutsidePanel(false);
        alertDialog.setContentText(context.getString(R.string.paper_is_expired_need_repay));
        alertDialog.setCancelable(true);
        alertDialog.setConfirmText(context.getString(R.string.ok));
        alertDialog.setConfirmClickListener(new AlertDialog.OnClickListener() {

            @Override
            public void onClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }

    class ViewHolder {
        TextView titleTv;
        TextView amountTv;
        Button viewBtn;
    }
}

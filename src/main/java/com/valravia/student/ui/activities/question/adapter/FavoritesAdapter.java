/*
 * Lists favorited papers in a ListView, one row per item of the FavoriteListModel passed to
 * setData, each showing a name, a formatted count and a view button. setData keeps the whole model
 * as well as a copy of its items, because the button handler reads the model's permission state
 * when it is clicked. A click either shows an expired-paper dialog, or puts FavoritesActivity into
 * its loading state and asks QuestionManager for the detail of the row's practice ids.
 */
package com.valravia.student.ui.activities.question.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.valravia.student.ui.activities.question.FavoritesActivity;
import com.valravia.student.ui.activities.question.manager.QuestionManager;
import com.valravia.student.ui.activities.question.model.FavoriteListItemModel;
import com.valravia.student.ui.activities.question.model.FavoriteListModel;
import com.valravia.zhikaotong.R;
import com.common.lib.dialog.AlertDialog;
import com.common.lib.utils.ToastUtils;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;

import java.util.ArrayList;
import java.util.List;

public class FavoritesAdapter extends BaseAdapter {
    private final String TAG = FavoritesAdapter.class.getSimpleName();
    private Context context;
    /**
     * Never null: the constructor creates it and setData only clears and refills it.
     */
    private List<FavoriteListItemModel> data;
    /**
     * Stays null until setData is called, and while it is null every button press only shows the
     * server-error toast.
     */
    private FavoriteListModel favoriteListModel;

    public FavoritesAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }

    @Override
    public int getCount() {
        if (data != null)
            return data.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        if (data == null) return null;
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Final so the click listener built below captures this row's item; the listener is
        // replaced on every bind, so a recycled row never acts on its previous item.
        final FavoriteListItemModel model = (FavoriteListItemModel) getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_favorites_content, null);
            holder = new ViewHolder();
            holder.paperTitle = (TextView) convertView.findViewById(R.id.item_favorites_content_title);
            holder.paperAmount = (TextView) convertView.findViewById(R.id.item_favorites_content_amount);
            holder.viewBtn = (Button) convertView.findViewById(R.id.item_favorites_content_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.paperTitle.setText(model != null ? model.getName() : "");
        // The count is filled into the the_number_of_favorite format string, and a missing item
        // shows "0".
        holder.paperAmount.setText(String.format(context.getString(R.string.the_number_of_favorite), model != null ? String.valueOf(model.getCount()) : "0"));
        holder.viewBtn.setOnClickListener(new BaseClickListener(context,false, new OnClickListener() {
            @Override
            public String onClick(View v) {
                if (favoriteListModel != null) {
                    // The else branch below casts the context to FavoritesActivity, so this
                    // adapter must be built with that activity as its context or a click throws
                    // ClassCastException.
                    if (model != null) {
                        // A permission state of -1 blocks only paid items: a free item opens even
                        // when the state is -1, and any other state lets every item open.
                        if (favoriteListModel.getPermissionState() == -1&& !model.isFree()) {
                            //没有权限提示过期
                            showExpiredDlg();
                        }
                        else{
                            ((FavoritesActivity)context).showLoading();
                            //请求当前的题目试卷内容
                            QuestionManager.getInstance().getFavoriteDetail(model.getPracticeIds());
                        }
                    } else {
                        ToastUtils.showShortToast(context, R.string.http_response_error_server);
                    }
                } else {
                    ToastUtils.showShortToast(context, R.string.http_response_error_server);
                }
                return null;
            }
        }));

        return convertView;
    }

    /**
     * Replaces all rows with the model's list; a null model or a null list leaves the adapter
     * empty but still stores the model, and notifyDataSetChanged redraws the list.
     */
    public void setData(FavoriteListModel favoriteListModel) {
        this.favoriteListModel = favoriteListModel;
        data.clear();
        if (favoriteListModel != null&&favoriteListModel.getList()!=null)
            data.addAll(favoriteListModel.getList());
        notifyDataSetChanged();
    }

    /**
     * 收藏试卷过期无权限提示
     */
    private void showExpiredDlg(){
        AlertDialog dialog = new AlertDialog(context);
        dialog.showCancelButton(false);
        dialog.setCanceledOnTouchOutsidePanel(false);
        dialog.setContentText(context.getString(R.string.paper_is_expired_need_repay));
        dialog.setCancelable(true);
        dialog.setConfirmText(context.getString(R.string.ok));
        dialog.setConfirmClickListener(new AlertDialog.OnClickListener() {
            @Override
            public void onClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Cached in the row's tag so a recycled convertView skips the findViewById lookups.
     */
    class ViewHolder {
        TextView paperTitle;
        TextView paperAmount;
        Button viewBtn;
    }
}

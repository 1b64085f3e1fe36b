/*
 * Lists offline courses with their title, expiry text and download count, plus a checkbox per row
 * in edit mode. The adapter keeps its own list, copied from the caller's and refilled by
 * updateData, while updatePattern toggles the checkbox column. A checkbox tap flips the course's
 * selected flag, reports it through OnCheckAllListener, then redraws so the box matches the flag.
 */
package com.belveren.student.ui.activity.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.student.model.OfflineCourse;
import com.valravia.zhikaotong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OfflineCacheAdapter extends BaseAdapter {

    private Context mContext;

    private boolean canEdit = false; //是否进行编辑操作
    private ImageLoader imgLoader;
    private DisplayImageOptions options;
    private SimpleDateFormat sf = null;

    private OnCheckAllListener listener;
    private List<OfflineCourse> mList = new ArrayList<>();

    public OfflineCacheAdapter(Context context, List<OfflineCourse> courses, OnCheckAllListener listener) {
        // Copies the course references into its own list; the selected flags set later live on
        // those same course objects.
        mList.addAll(courses);
        mContext = context;
        imgLoader = ImageLoader.getInstance();
        this.listener = listener;

        // Images loaded with these options are cached in memory and on disk, and the no-photo
        // drawable shows while loading or on failure.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.ic_nophoto)
                .showImageOnFail(R.drawable.ic_nophoto)
                .build();
    }

    public void updateData(List<OfflineCourse> courses) {
        // Replaces the whole content and redraws.
        if (mList != null) {
            mList.clear();
        }
        this.mList.addAll(courses);
        notifyDataSetChanged();
    }

    public void updatePattern(boolean canEdit) {
        // Only changes whether checkboxes show; selection flags are left as they are.
        this.canEdit = canEdit;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Takes milliseconds and prints the day as year-month-day in the device's default time zone.
     */
    private String getDateToString(long milSecond) {
        Date date = new Date(milSecond);
        sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(date);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a new view is inflated and its children cached in a ViewHolder only
        // when there is none to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_adapter_offline_cache, null);
            holder = new ViewHolder();
            holder.txtTitle = (TextView) convertView.findViewById(R.id.item_download_course_title);
            holder.expireTime = (TextView)
                    convertView.findViewById(R.id.item_download_course_expire_time);
            holder.txtInfo = (TextView)
                    convertView.findViewById(R.id.item_download_course_download_state);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_adapter_offline_cache_img_check);
            holder.rlCheck = (RelativeLayout) convertView.findViewById(R.id.item_adapter_offline_cache_rl_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The colour is reset on every bind because a recycled row may still carry the expired
        // colour.
        holder.expireTime.setTextColor(mContext.getResources().getColor(R.color.good_course_type_filter));
        // expireTime is in seconds: it is compared with the current time in seconds and multiplied
        // by 1000 for formatting. A future time shows the end date, 0 shows nothing, -1 shows
        // permanent validity, and any other past value shows the expired notice in its own colour.
        // Since 0 and -1 never pass this first test, they reach their own branches.
        if (mList.get(position).expireTime > System.currentTimeMillis() / 1000) {
            holder.expireTime.setText("有效期至：" + getDateToString(mList.get(position).expireTime * 1000));
        } else if (mList.get(position).expireTime == 0) {
            holder.expireTime.setText("");
        } else if(mList.get(position).expireTime == -1){
            holder.expireTime.setText("有效期至：永久有效");
        } else {
            holder.expireTime.setText("已过期，请重新购买");
            holder.expireTime.setTextColor(mContext.getResources().getColor(R.color.download_course_hint_expire));
        }
        if (canEdit == true) {
            holder.rlCheck.setVisibility(View.VISIBLE);
        } else {
            holder.rlCheck.setVisibility(View.GONE);
        }
        // Set from the course flag on each bind, so a recycled checkbox never keeps another row's
        // state.
        if (mList.get(position).selected)
            holder.checkBox.setChecked(true);
        else
            holder.checkBox.setChecked(false);
        holder.txtTitle.setText(mList.get(position).title);
        // courseType 3 shows only the count of downloaded files; other types show downloaded
        // lessons out of the total.
        if (mList.get(position).courseType == 3) {
            holder.txtInfo.setText("已下载" + mList.get(position).cacheCount + "个文件");
        } else {
            holder.txtInfo.setText("已下载" + mList.get(position).cacheCount + "节 共" + mList.get(position).videoTotal + "节可下载");
        }
        // A new listener on each bind replaces the one left from the row's previous position.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first and the listener is told which way it went; the
                // listener must be set, since it is called without a check.
                mList.get(position).selected = !mList.get(position).selected;
                if (mList.get(position).selected == true) {
                    listener.onChecked(mList.get(position));
                } else
                    listener.onUnChecked(mList.get(position));
                // Redraws so the checkbox shows the stored flag.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public interface OnCheckAllListener {

        void onChecked(OfflineCourse course);

        void onUnChecked(OfflineCourse course);
    }

    private class ViewHolder {
        TextView txtTitle;
        TextView expireTime;
        TextView txtInfo;
        RelativeLayout rlCheck;
        CheckBox checkBox;
    }
}

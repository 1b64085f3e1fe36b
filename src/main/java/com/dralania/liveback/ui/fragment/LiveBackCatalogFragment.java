/*
 * Lists playback items in the base dialog and highlights the current one. setData swaps in a new
 * list and the offline flag, setPosition moves the highlight, and both refresh the adapter. The
 * adapter exists from construction, so both work before the view is built. Tapping a playable row
 * that is not selected sends its room number to PBRoomRouterListener. In online mode, tapping a
 * row that cannot be played shows a toast instead.
 */
package com.dralania.liveback.ui.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralania.liveback.ui.R;
import com.dralania.liveback.ui.activity.PBRoomRouterListener;
import com.dralania.liveback.ui.model.LiveBackItem;

import java.util.ArrayList;
import java.util.List;

public class LiveBackCatalogFragment extends BaseDialogFragment {
    private List<LiveBackItem> courses=new ArrayList<>();
    private ListView listView;
    /**
     * Created with the fragment and attached to the ListView in init. Until then,
     * notifyDataSetChanged has no visible effect.
     */
    private MyAdapter adapter=new MyAdapter();
    private OnItemClick onItemClick;
    private boolean isOffLine;
    private Configuration configuration;
    private PBRoomRouterListener pbRoomRouterListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_liveback_catalog;
    }

    @Override
    protected void init(Bundle savedInstanceState, Bundle arguments) {
        // Safe here because the base onCreateView binds the title views before calling init.
        title(getString(R.string.liveback_catalog));
        listView=contentView.findViewById(R.id.fragment_liveback_catalog_listview);
        listView.setAdapter(adapter);
    }

    /**
     * Copies the elements, so later changes to the caller's list do not show. A null list throws
     * at addAll.
     */
    public void setData(List<LiveBackItem> data,boolean isOffLine){
        courses.clear();
        courses.addAll(data);
        this.isOffLine=isOffLine;
        adapter.notifyDataSetChanged();
    }

    /**
     * Defaults to 0, so the first row is highlighted until setPosition is called.
     */
    private int selectPosition;
    /**
     * Not range-checked. A position outside the list leaves no row highlighted.
     */
    public void setPosition(int position){
        selectPosition=position;
        adapter.notifyDataSetChanged();
    }

    private View view;

    public void showToast(String msg){
        Toast toast=Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
        configuration=getContext().getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
            // In landscape, the toast is shifted sideways by a quarter of the container width.
            toast.setMargin(0.25f,0);
        }
        toast.show();
    }

    private class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return courses.size();
        }

        @Override
        public LiveBackItem getItem(int position) {
            return courses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are reused. Each branch below sets every colour and background so that a reused
            // row keeps nothing from its last item.
            if(convertView==null){
                convertView=View.inflate(getContext(), R.layout.item_liveback_catalog,null);
                viewHolder=new ViewHolder();
                viewHolder.num=convertView.findViewById(R.id.item_liveback_catalog_coursenum);
                viewHolder.time=convertView.findViewById(R.id.item_liveback_catalog_course_time);
                viewHolder.title=convertView.findViewById(R.id.item_liveback_catalog_title);
                viewHolder.timeLayout=convertView.findViewById(R.id.item_liveback_catalog_course_time_layout);
                convertView.setTag(viewHolder);
            }else {
                viewHolder= (ViewHolder) convertView.getTag();
            }

            final  LiveBackItem liveBackItem=getItem(position);

            // Numbers shown start at 1: position 0 displays "1".
            viewHolder.num.setText((position+1)+"");

            viewHolder.title.setText(liveBackItem.title);
            // Offline mode hides the time area entirely, while online mode fills it in.
            if(isOffLine)
                viewHolder.timeLayout.setVisibility(View.GONE);
            else viewHolder.time.setText(liveBackItem.courseTime);

            // Priority order is: unplayable (online only) is grey, then selected is orange, then
            // everything else is the normal colour. Example: an online item at selectPosition
            // whose canPlayback.flag is false shows grey, not orange. Offline rows always count as
            // playable.
            if(!isOffLine&&!liveBackItem.canPlayback.flag){
                viewHolder.title.setTextColor(getContext().getResources().getColor(R.color.liveback_gray_400));
                viewHolder.num.setTextColor(getContext().getResources().getColor(R.color.liveback_gray_400));
                viewHolder.num.setBackgroundResource(R.drawable.liveback_circle_gray_200);
                viewHolder.time.setTextColor(getContext().getResources().getColor(R.color.liveback_gray_400));
            }else if(selectPosition==position){
                viewHolder.title.setTextColor(getContext().getResources().getColor(R.color.liveback_orange));
                viewHolder.num.setTextColor(getContext().getResources().getColor(R.color.liveback_white));
                viewHolder.num.setBackgroundResource(R.drawable.liveback_dot_orange);
                viewHolder.time.setTextColor(getContext().getResources().getColor(R.color.liveback_orange));
            }else {
                viewHolder.title.setTextColor(getContext().getResources().getColor(R.color.liveback_gray_600));
                viewHolder.num.setTextColor(getContext().getResources().getColor(R.color.liveback_gray_600));
                viewHolder.num.setBackgroundResource(R.drawable.liveback_circle_gray_200);
                viewHolder.time.setTextColor(getContext().getResources().getColor(R.color.liveback_gray_400));
            }

            // Bound anew on each getView, so it captures this row's item and position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(pbRoomRouterListener!=null) {
                        // Uses the same playability rule as the colouring. Tapping the row that is
                        // already selected does nothing. With no listener set, taps are ignored,
                        // including the toast.
                        if(isOffLine||liveBackItem.canPlayback.flag) {
                            if (selectPosition != position) {
                                // selectPosition is not changed here. The highlight moves only
                                // when setPosition is called.
                                pbRoomRouterListener.doSelectPlayBack(liveBackItem.playParams.roomNo);
                            }
                        }
                        else showToast("暂无回放");
                    }

                }
            });

            return convertView;
        }
    }

    public void setOnItemClick(OnItemClick onItemClick){
        this.onItemClick=onItemClick;
    }

    private class ViewHolder {
        private TextView num;
        private TextView time;
        private TextView title;
        private RelativeLayout timeLayout;
    }

    public interface OnItemClick{
        void onItemClick(int position);
    }

    public void setPBRoomRouterListener(PBRoomRouterListener listener){
        this.pbRoomRouterListener=listener;
    }
}

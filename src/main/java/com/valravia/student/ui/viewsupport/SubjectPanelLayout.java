/*
 * Panel that shows a title, a grid of SubjectModel.SubjectItem cells and a "more" link. setData
 * stores the model, sets the title and hands the model's list to the grid adapter. A tap on a cell
 * sends that item's url to ActionUtil.sendToTarget, and a tap on the more view sends the model's
 * more_url. Each cell shows a remote image sized for 160 by 100 dp, a title, and price texts built
 * from course_price.
 */
package com.valravia.student.ui.viewsupport;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valravia.student.common.action.ActionUtil;
import com.valravia.student.model.SubjectModel;
import com.valravia.student.ui.utils.StringUtil;
import com.belveren.student.util.ImageUtil;
import com.valravia.zhikaotong.R;
import com.common.lib.appcompat.AbstractAdapter;
import com.common.lib.utils.DipPixUtil;

public class SubjectPanelLayout extends FrameLayout implements View.OnClickListener {

    private ContainerGridView girdView;
    private TextView nameView;
    private TextView moreView;
    private MyAdapter adapter;
    /**
     * The model from the last setData call. onClick reads its more_url.
     */
    private SubjectModel mModel;
    public SubjectPanelLayout(Context context) {
        super(context);
        init();
    }

    public SubjectPanelLayout(Context context,
                         AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SubjectPanelLayout(Context context,
                         AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_subject_panel, this);
        girdView = (ContainerGridView) findViewById(R.id.layout_subject_panel_gridview);
        nameView = (TextView) findViewById(R.id.layout_subject_panel_name);
        moreView = (TextView) findViewById(R.id.layout_subject_panel_more);
        // This panel is the more view's click listener, and onClick checks which view was tapped
        // before acting.
        moreView.setOnClickListener(this);
        adapter = new MyAdapter(getContext());
        girdView.setAdapter(adapter);
        girdView.setSelector(new ColorDrawable(0));
        girdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The item is taken from the cell's tag, not from the adapter by position.
                SubjectModel.SubjectItem subjectItem = (SubjectModel.SubjectItem) view.getTag();
                ActionUtil.sendToTarget(getContext(), subjectItem.url);
            }
        });
    }

    public void setData(SubjectModel subjectModel){
        mModel = subjectModel;
        nameView.setText(subjectModel.title);
        // The adapter gets the model's list, and notifyDataSetChanged makes the grid rebind its
        // cells.
        adapter.setData(subjectModel.list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if(v.equals(moreView)){
            ActionUtil.sendToTarget(getContext(), mModel.more_url);
        }
    }

    /**
     * Binds the image, title and price texts of each panel cell.
     */
    public class MyAdapter extends AbstractAdapter<SubjectModel.SubjectItem> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public void initView(int position, View item, SubjectModel.SubjectItem data) {
            ResourceImageView image = (ResourceImageView) item.findViewById(R.id.layout_subject_panel_item_image);
            TextView text = (TextView) item.findViewById(R.id.layout_subject_panel_item_text);
            TextView subtext = (TextView) item.findViewById(R.id.layout_subject_panel_item_subtext);
            TextView other = (TextView) item.findViewById(R.id.layout_subject_panel_item_subtext_other);
            // The image url is passed through ImageUtil.handleImageUrl with the target size
            // converted from dp to pixels for this screen's density.
            image.setImageUrl(ImageUtil.handleImageUrl(data.pic_url, DipPixUtil.dip2px(mContext, 160f),
                    DipPixUtil.dip2px(mContext, 100f)));
            text.setText(data.title);
            // Without a price object, both price texts are cleared so that a recycled cell does
            // not keep the previous item's price.
            if(data.course_price != null){
                // The current price value is parsed with Float.valueOf and then formatted by
                // StringUtil.priceFormat.
                subtext.setText(StringUtil.priceFormat(Float.valueOf(data.course_price.now.value)));
                if(data.course_price != null){
                    subtext.setText(StringUtil.priceFormat(Float.valueOf(data.course_price.now.value)));
                    subtext.setTextColor(getResources().getColor(R.color.ns_orange_600));
                    // With no secondary price, the second text is blanked. This keeps a reused
                    // cell from showing an old price.
                    if(data.course_price.other == null){
                        other.setText("");
                    }else {
                        // Any other price type except TIME_DISCOUNT_PRICE is shown struck through.
                        // The strike flag is set or cleared on each bind so recycled cells stay correct.
                        other.setText("￥" + data.course_price.other.value);
                        if(!data.course_price.other.type.equals("TIME_DISCOUNT_PRICE")){
                            other.getPaint().setFlags(other.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        }else {
                            other.getPaint().setFlags(other.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        }

                    }
                }
            }else {
                subtext.setText("");
                other.setText("");
            }
        }

        @Override
        public int getLayoutId() {
            return R.layout.layout_subject_panel_item;
        }

    }
}

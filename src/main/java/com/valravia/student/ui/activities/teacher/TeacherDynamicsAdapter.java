/*
 * Binds each DynamicItem to one row of the dynamic-panel layout, showing the teacher name,
 * creation time and description. Tapping a row passes the item's url to ActionUtil.sendToTarget,
 * so the url alone decides where the tap leads.
 */
package com.valravia.student.ui.activities.teacher;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valravia.student.common.action.ActionUtil;
import com.valravia.student.model.DynamicItem;
import com.valravia.zhikaotong.R;
import com.common.lib.appcompat.AbstractAdapter;

import java.util.HashMap;

public class TeacherDynamicsAdapter extends AbstractAdapter<DynamicItem> {

    public static final int ORIGIN_MAIN_FRAGMNET = 0;
    public static final int ORIGIN_TEACHER_ACTIVITY = 1;
    private int origin = 0;

    /**
     * origin is stored exactly as given; ORIGIN_MAIN_FRAGMNET and ORIGIN_TEACHER_ACTIVITY are the
     * two values this class defines for it.
     */
    public TeacherDynamicsAdapter(Context context, int origin) {
        super(context);
        this.origin = origin;
    }

    @Override
    public void initView(final int position, View view, final DynamicItem item) {
        TextView tvName = (TextView) view.findViewById(R.id.layout_dynamic_panel_item_name);
        TextView tvTime = (TextView) view.findViewById(R.id.layout_dynamic_panel_item_time);
        TextView tvContent = (TextView) view.findViewById(R.id.layout_dynamic_panel_item_content);
        TextView line_below = (TextView) view.findViewById(R.id.layout_dynamic_panel_item_line);

        tvName.setText(item.teacher_name);
        tvTime.setText(item.create_time);
        tvContent.setText(item.description);

        // The divider is made visible before the last-row check, so a view that last showed the
        // final row gets its divider back. For example, with 5 items only position 4 hides it.
        line_below.setVisibility(View.VISIBLE);
        if (position == getCount()-1) {
            line_below.setVisibility(View.GONE);
        }

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("teacher_name", item.teacher_name);
                params.put("description", item.description);
                // Uses mContext, the context kept by the adapter base class, rather than the
                // clicked view's context.
                ActionUtil.sendToTarget(mContext, item.url);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_dynamic_panel_item;
    }

}

/*
 * Panel that shows a name heading above a one-column list of DynamicItem entries. A
 * TeacherDynamicsAdapter renders the entries inside a ContainerGridView. Tapping the name area
 * passes the URL given to setNameUrl to ActionUtil.sendToTarget. Both setData overloads replace
 * the adapter's items and refresh the list.
 */
package com.valravia.student.ui.viewsupport;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.student.common.action.ActionUtil;
import com.valravia.student.model.DynamicItem;
import com.valravia.student.ui.activities.teacher.TeacherDynamicsAdapter;
import com.valravia.zhikaotong.R;

import java.util.List;

public class DynamicPanelLayout extends FrameLayout {
    private ContainerGridView girdView;
    private TextView nameView;
    private LinearLayout llName;
    private TeacherDynamicsAdapter adapter;

    public DynamicPanelLayout(Context context) {
        super(context);
        init();
    }

    public DynamicPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DynamicPanelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_dynamic_panel, this);

        girdView = (ContainerGridView) findViewById(R.id.layout_dynamic_panel_gridview);
        nameView = (TextView) findViewById(R.id.layout_dynamic_panel_name);
        llName = (LinearLayout) findViewById(R.id.layout_dynamic_panel_name_container);
        adapter = new TeacherDynamicsAdapter(getContext(), 0);

        girdView.setAdapter(adapter);
        // One column makes the grid act as a vertical list of items.
        girdView.setNumColumns(1);
    }

    public void setNameUrl(final String url) {
        // Each call replaces the previous listener, so only the latest URL is sent. Until this is
        // called, the name area has no click handler.
        llName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionUtil.sendToTarget(getContext(), url);
            }
        });
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setData(List<DynamicItem> dynamicItems) {
        adapter.setData(dynamicItems);
        // The adapter is notified here, so callers need not do it.
        adapter.notifyDataSetChanged();
    }

    public void setData(DynamicItem[] dynamicItems) {
        // Arrays.asList gives a fixed-size list backed by the array rather than a copy of it.
        adapter.setData(java.util.Arrays.asList(dynamicItems));
        adapter.notifyDataSetChanged();
    }
}

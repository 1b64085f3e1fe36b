/*
 * Bottom bar for an edit mode. It inflates its own layout and uses the select-all icon's selected
 * state as the record of "all chosen". It shows how many items are picked and enables the delete
 * button only when that count is above zero. Clicks on the select-all area and on the delete
 * button go to one OnDeleteBarClickListener. The host calls show, then updates the bar through
 * setSelectedCount or setSelectedAll as the choice changes, and calls hide on leaving.
 */
package com.valravia.student.ui.viewsupport;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.zhikaotong.R;

/**
 * Description:底部删除操作栏
 */
public class DeleteBar extends FrameLayout implements View.OnClickListener {

    private TextView mBtn;
    private TextView mSelectCount;
    private ImageView mAll;

    private OnDeleteBarClickListener mOnDeleteBarClickListener;

    public DeleteBar(Context context) {
        super(context);
        init();
    }

    public DeleteBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DeleteBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void onClick(View v) {
        // initView registers only the select-all container and the delete button, so any other id
        // falls to default.
        switch (v.getId()) {
            case R.id.layout_delete_all_layout:
                boolean isSelected = mAll.isSelected();
                if (mOnDeleteBarClickListener != null) {
                    // The listener sees the state before the toggle. Returning true means the
                    // listener took over the icon, so the bar leaves it alone. Returning false, or
                    // having no listener, flips the icon here, so unselected becomes selected.
                    if (!mOnDeleteBarClickListener.onAllClick(isSelected)) {
                        mAll.setSelected(!isSelected);
                    }
                } else {
                    mAll.setSelected(!isSelected);
                }
                break;
            case R.id.layout_delete_btn:
                if (mOnDeleteBarClickListener != null) {
                    mOnDeleteBarClickListener.onDeleteClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 开始进入编辑模式
     *  @param resetSelected 是否重置选中状态
     */
    public void show(boolean resetSelected) {
        // With false, the previous count text, button state and icon are kept, so reopening shows
        // the earlier choice.
        if (resetSelected) {
            mBtn.setEnabled(false);
            mSelectCount.setText("已选0节");
            mAll.setSelected(false);
        }
        this.setVisibility(VISIBLE);
    }

    /**
     * 离开编辑模式
     */
    public void hide() {
        this.setVisibility(GONE);
    }

    /**
     * 返回是否是全选
     */
    public boolean getAllSelectState() {
        return mAll.isSelected();
    }

    /**
     * 设置按钮点击事件
     */
    public void setOnDeleteBarClickListener(OnDeleteBarClickListener onDeleteBarClickListener) {
        mOnDeleteBarClickListener = onDeleteBarClickListener;
    }

    /**
     * 设置已选择数量
     */
    public void setSelectedCount(int count) {
        mSelectCount.setText("已选" + String.valueOf(count) + "节");
        // A count of zero or less also clears the select-all icon, so an emptied choice cannot
        // still read as "all".
        if (count > 0) {
            mBtn.setEnabled(true);
        } else {
            mAll.setSelected(false);
            mBtn.setEnabled(false);
        }
    }

    public void setSelectedAll(boolean isSelectedAll) {
        mAll.setSelected(isSelectedAll);
    }

    /**
     * 初始化控件
     */
    private void init() {
        // Attaching the layout to this view puts its children under the bar. initView's
        // findViewById calls depend on that, so they must run after this line.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_delete_bar, this);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        findViewById(R.id.layout_delete_all_layout).setOnClickListener(this);
        mBtn = (TextView) findViewById(R.id.layout_delete_btn);
        mSelectCount = (TextView) findViewById(R.id.layout_delete_count);
        mAll = (ImageView) findViewById(R.id.layout_delete_all);
        mBtn.setOnClickListener(this);
    }

    /**
     * onAllClick returns whether the listener handled the select-all state itself.
     */
    public interface OnDeleteBarClickListener {
        boolean onAllClick(boolean isSelected);
        void onDeleteClick();
    }
}

/*
 * Draws one question type's block of numbered cells on an answer sheet and moves the exercise
 * pager to a question when its cell is tapped. showNum and realNum let the numbering and the pager
 * index continue from the types before this one. Each cell's background comes from whether the
 * entry has an answer and, in analysis mode, from stateArray.
 */
package com.valravia.student.ui.activities.question.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.student.ui.activities.question.QuestionExerciseActivity;
import com.valravia.student.ui.activities.question.model.PracticeLocalItemModel;
import com.valravia.zhikaotong.R;

import java.util.List;

public class PaperReportGridAdapter extends BaseAdapter {
    private Context context;
    private List<PracticeLocalItemModel> list;
    /**
     * -1 means not in analysis mode; answered cells are then only greyed.
     */
    private int isAnalysisMode;
    /**
     * Indexed by overall question position (realNum + position); value 1 gives a blue cell and 2 a
     * red one.
     */
    private int[] stateArray;
    private int showNum;//题型累计题号
    private int realNum;//题型累计题数

    public PaperReportGridAdapter(Context context, List<PracticeLocalItemModel> list, int
            isAnalysisMode, int[] stateArray, int showNum, int realNum) {
        this.context = context;
        this.list = list;
        this.isAnalysisMode = isAnalysisMode;
        this.stateArray = stateArray;
        this.showNum = showNum;
        this.realNum = realNum;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_grid_sheet, parent, false);
            holder = new ViewHolder();
            holder.ll = (LinearLayout) convertView.findViewById(R.id.ll_sheet_grid);
            holder.tv = (TextView) convertView.findViewById(R.id.tv_sheet_grid);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //让位置显示跳到题型累计题数继续显示
        final int num = showNum + position + 1;
        final int jump = realNum + position;
        holder.tv.setText(num + "");//显示题号
        //根据用户是否作答,是否正确设置背景
        if (list.get(position).getAnswer().length == 0) {
            holder.tv.setBackgroundResource(R.drawable.bg_white_radius3dp);
        } else {
            if (isAnalysisMode == -1) {
                //有用户答案但是不是解析模式
                holder.tv.setBackgroundResource(R.drawable.bg_grey_radius3dp);
            } else {
                //是解析模式并且有用户答案
                if (stateArray[jump] == 1) {
                    holder.tv.setBackgroundResource(R.drawable.bg_blue_radius3dp);
                } else if (stateArray[jump] == 2) {
                    holder.tv.setBackgroundResource(R.drawable.bg_red_radius3dp);
                }
            }
        }

        // The context must be a QuestionExerciseActivity because it is cast directly; the tap
        // moves its pager to the overall index computed above.
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //根据当前移动到第几个
                ((QuestionExerciseActivity) context).getPager().setCurrentItem(jump);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        LinearLayout ll;
        TextView tv;
    }
}

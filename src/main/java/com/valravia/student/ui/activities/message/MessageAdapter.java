package com.valravia.student.ui.activities.message;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valravia.student.application.AppContext;
import com.valravia.student.model.MessageModel;
import com.valravia.zhikaotong.R;
import com.common.lib.appcompat.AbstractAdapter;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends AbstractAdapter<MessageModel> {

    private long last_message_id;//所有的msg_id都大于该id的message，才标black，记录最后一次消息id
    private List<Long> read_message_list;//点击过的消息，不再变色

    public MessageAdapter(Context context) {
        super(context);

        try {
            last_message_id = Long.parseLong(AppContext.getInstance().userSetting.getLastMessageId());
        } catch (Exception e) {
            e.printStackTrace();
            last_message_id = 0;
        }
        read_message_list = new ArrayList<Long>();
    }

    @Override
    public void initView(int position, View view, final MessageModel item) {
        TextView contentText = (TextView) view.findViewById(R.id.item_message_content);
        TextView timeText = (TextView) view.findViewById(R.id.item_message_time);
        View redDotView = view.findViewById(R.id.item_message_red_dot);

        timeText.setText(item.getExt_date());
        contentText.setText(item.getMsg());

        long currentMsgId;
        try {
            currentMsgId = Long.parseLong(item.getMsg_id());
        } catch (Exception e) {
            e.printStackTrace();
            currentMsgId = 0;
        }

        if (currentMsgId > last_message_id && !isRead(currentMsgId)) {
            redDotView.setVisibility(View.VISIBLE);
            contentText.setTextColor(mContext.getResources().getColor(R.color.gray_600_n));
        } else {
            redDotView.setVisibility(View.INVISIBLE);
            contentText.setTextColor(mContext.getResources().getColor(R.color.gray_400_n));
        }

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //标记已读
                long msgId;
                try {
                    msgId = Long.parseLong(item.getMsg_id());
                } catch (Exception e) {
                    e.printStackTrace();
                    msgId = 0;
                }
                if (!read_message_list.contains(msgId)) {
                    read_message_list.add(msgId);
                }
                notifyDataSetChanged();
            }
        });

    }

    private boolean isRead(long currentId) {
        if (read_message_list.contains(currentId)) {
            return true;
        }
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_message;
    }

}

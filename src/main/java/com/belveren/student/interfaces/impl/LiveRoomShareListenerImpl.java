/*
 * Bridges the live room's share menu to the course's share data. getShareList offers only the
 * channels whose content model is present, and onShareClicked looks up that content again by
 * channel type before passing it to ShareUtil. Both go through getContent, so the menu and the
 * click always agree on which channels exist.
 */
package com.belveren.student.interfaces.impl;

import android.content.Context;

import com.baijiahulian.live.ui.LiveSDKWithUI;
import com.baijiahulian.live.ui.utils.LPShareModel;
import com.valravia.plugins.share.interfac.PlatformContentModel;
import com.valravia.zhikaotong.R;
import com.belveren.student.model.ButtonUrlModel;
import com.belveren.student.model.ShareData;
import com.belveren.student.model.ShareModel;
import com.belveren.student.util.ShareUtil;

import java.util.ArrayList;

/**
 * Shares the course from the live room: one entry per channel that the course's share data
 * fills, shared through ShareUtil.
 */
public class LiveRoomShareListenerImpl implements LiveSDKWithUI.LPShareListener {
    private final ShareData shareData;

    public LiveRoomShareListenerImpl(ButtonUrlModel.ExtraData extraData) {
        // extraData and its shareInfo must be non-null, because getContent calls shareInfo's
        // getters without a check.
        this.shareData = extraData.shareInfo;
    }

    @Override
    public ArrayList<? extends LPShareModel> getShareList() {
        ArrayList<ShareModel> list = new ArrayList<>();
        // channels and titles are parallel arrays: titles[i] labels channels[i], so both must
        // change together and keep the same length.
        int[] channels = {ShareUtil.SHARE_CHANNEL_WX, ShareUtil.SHARE_CHANNEL_PYQ, ShareUtil.SHARE_CHANNEL_QQ,
                ShareUtil.SHARE_CHANNEL_QZONE, ShareUtil.SHARE_CHANNEL_EMAIL, ShareUtil.SHARE_CHANNEL_SMS};
        String[] titles = {"微信好友", "朋友圈", "QQ", "QQ空间", "邮件", "短信"};
        for (int i = 0; i < channels.length; i++) {
            // Example: when only the WeChat and SMS models are non-null, the list holds two
            // entries, labelled with the first and the last title.
            if (getContent(channels[i]) != null) {
                list.add(new ShareModel(R.drawable.student_ic_share, channels[i], titles[i]));
            }
        }
        return list;
    }

    @Override
    public void onShareClicked(Context context, int type) {
        PlatformContentModel content = getContent(type);
        // A type with no content, or an unknown type, does nothing.
        if (content != null) {
            ShareUtil.share(context, content, type);
        }
    }

    private PlatformContentModel getContent(int channel) {
        switch (channel) {
            case ShareUtil.SHARE_CHANNEL_WX:
                return shareData.getWeChatModel();
            case ShareUtil.SHARE_CHANNEL_PYQ:
                return shareData.getWeChatMomentsModel();
            case ShareUtil.SHARE_CHANNEL_QQ:
                return shareData.getQQModel();
            case ShareUtil.SHARE_CHANNEL_QZONE:
                return shareData.getQzoneModel();
            case ShareUtil.SHARE_CHANNEL_EMAIL:
                return shareData.getEmailModel();
            case ShareUtil.SHARE_CHANNEL_SMS:
                return shareData.getSmsModel();
            default:
                return null;
        }
    }
}

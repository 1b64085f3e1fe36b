/*
 * Routes share requests to per-platform share helpers and turns share settings into the list of
 * platform labels that a share screen shows. share() picks an image, builds the helper for the
 * chosen channel code and attaches a listener from getListener() that shows a toast for success,
 * failure or cancel. The convert and setUp methods fill each model's platform label list in a
 * fixed order, one label for each non-null per-platform item. setUpPlatform() also caps the number
 * field at four.
 */
package com.belveren.student.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.valravia.plugins.share.common.ShareConstants;
import com.valravia.plugins.share.interfac.PlatformContentModel;
import com.valravia.plugins.share.model.ShareModel;
import com.valravia.plugins.share.platform.EmailShare;
import com.valravia.plugins.share.platform.QQShare;
import com.valravia.plugins.share.platform.QzoneShare;
import com.valravia.plugins.share.platform.ShortMessageShare;
import com.valravia.plugins.share.platform.WechatMomentsShare;
import com.valravia.plugins.share.platform.WechatShare;
import com.valravia.plugins.share.view.ShareToast;
import com.valravia.zhikaotong.R;
import com.belveren.student.common.Constant;
import com.belveren.student.model.ShareData;
import com.belveren.student.model.ShareInfoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享工具类
 * 类型：分享、分享类型、分享状态
 */
public class ShareUtil {

    /**
     * Content-type codes; their sibling constants below are the values share() switches on.
     */
    public static final int SHARE_TYPE_COMMENT = 1;//评论
    public static final int SHARE_TYPE_COURSE = 0;//课程、视频

    /**
     * Channel codes passed to share(); SINA and COPY have no case there, so they fall to default
     * and nothing is shared.
     */
    public static final int SHARE_CHANNEL_PYQ = 1;//朋友圈
    public static final int SHARE_CHANNEL_WX = 2;//微信
    public static final int SHARE_CHANNEL_SINA = 3;//新浪微博
    public static final int SHARE_CHANNEL_QQ = 4;//QQ好友
    public static final int SHARE_CHANNEL_QZONE = 5;//QQ空间
    public static final int SHARE_CHANNEL_EMAIL = 6;//邮箱
    public static final int SHARE_CHANNEL_COPY = 7;//复制链接
    public static final int SHARE_CHANNEL_SMS = 8;//短信


    private static final int SHARE_STATE_ERROR = 0;//分享失败
    private static final int SHARE_STATE_SUCCESS = 1;//分享成功
    private static final int SHARE_STATE_CACLE = 2;//分享取消


    /**
     * The SDK is initialised with the app key and secret on every call, before any platform helper
     * is built.
     */
    public static void share(Context activity, PlatformContentModel model, int shareChannel) {
        ShareConstants.initShareSdk(activity, Constant.ShareConstant.APP_KEY, Constant.ShareConstant.APP_SECRET);
        // 优先使用 img，为空时使用 imgUrl
        String imageUrl = "";
        // Example: img "a.png" with imgUrl "b.png" shares "a.png"; a null or empty img falls back
        // to imgUrl, which may itself be null.
        if (!TextUtils.isEmpty(model.getImg())) {
            imageUrl = model.getImg();
        } else {
            imageUrl = model.getImgUrl();
        }
        switch (shareChannel) {
            case SHARE_CHANNEL_PYQ://朋友圈

                // The WeChat, Moments, QQ and Qzone helpers receive title, content, link, image
                // URL and local image path; the email and SMS helpers below get no link or path.
                new WechatMomentsShare(activity, getListener(activity, model.getUrl(),"weixiTimeline")).share(model.getTitle(), model.getContent(), model.getUrl(), imageUrl, model.getImgPath());
                break;
            case SHARE_CHANNEL_WX://微信
                new WechatShare(activity, getListener(activity, model.getUrl(),"weixiSessin")).share(model.getTitle(), model.getContent(), model.getUrl(), imageUrl, model.getImgPath());

                break;
            case SHARE_CHANNEL_QQ://QQ
                new QQShare(activity, getListener(activity, model.getUrl(),"QQ")).share(model.getTitle(), model.getContent(), model.getUrl(), imageUrl, model.getImgPath());
                break;
            case SHARE_CHANNEL_QZONE://QQ空间
                new QzoneShare(activity, getListener(activity, model.getUrl(),"Qzone")).share(model.getTitle(), model.getContent(), model.getUrl(), imageUrl, model.getImgPath());
                break;
            case SHARE_CHANNEL_EMAIL://邮箱
                new EmailShare(activity, getListener(activity, model.getUrl(),"Mail")).share(model.getTitle(), model.getContent(), imageUrl);
                break;
            case SHARE_CHANNEL_SMS://短信
                new ShortMessageShare(activity, getListener(activity, model.getUrl(),"SMS")).share(model.getTitle(), model.getContent(), imageUrl);
                break;
            default:
                break;
        }
    }


    /**
     * 分享回调
     */
    public static PlatformActionListener getListener(Context context, String Url, final String platformName) {
        // Each callback only shows a localized toast through the passed context; the platform,
        // action code and result map are not read.
        return new PlatformActionListener() {

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                ShareToast.makeDefaultToast(context, context.getResources().getString(R.string.share_success), Toast.LENGTH_SHORT);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                ShareToast.makeDefaultToast(context, context.getResources().getString(R.string.share_failed), Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                ShareToast.makeDefaultToast(context, context.getResources().getString(R.string.share_cancle), Toast.LENGTH_SHORT);
            }
        };
    }

    /**
     * 根据数据配置分享平台
     *
     * @param data
     * @return
     */
    public static ShareData setUpPlatform(ShareData data) {
        // Labels are added in a fixed order: WeChat friend, Moments, QQ, Weibo, Qzone, copy link,
        // one for each non-null item.
        List<String> platform = new ArrayList<>();
        if (data.weixinFriend != null) {
            platform.add("微信好友");
        }

        if (data.weixinTimeline != null) {
            platform.add("朋友圈");
            // When the Moments item's getText() is empty and a friend item exists, Moments takes
            // the friend item's content.
            if (TextUtils.isEmpty(data.weixinTimeline.getText()) && data.weixinFriend != null)
                data.weixinTimeline.content = data.weixinFriend.content;
        }

        if (data.qq != null) {
            platform.add("QQ");
        }

        if (data.weibo != null) {
            platform.add("新浪微博");
        }

        if (data.qzone != null) {
            platform.add("QQ空间");
        }
        if (data.link != null) {
            platform.add("复制链接");
        }
        // The same ShareData instance is changed in place and returned.
        data.platform = platform;
        // number holds how many platforms to show, at most four: six labels give 4, three give 3,
        // none gives 0.
        if (platform.size() < 4)
            data.number = platform.size();
        else
            data.number = 4;
        return data;
    }

    /**
     * 转换分享model
     * @param shareInfoModel
     * @return
     */
    public static ShareModel convertShareModel(ShareInfoModel shareInfoModel) {

        // Converts by serializing the input to JSON and parsing it back as ShareModel; if that
        // parse yields null, null is returned with no label list.
        ShareModel shareModel = JsonParse.parseJavaObject(JsonParse.parseString(shareInfoModel),ShareModel.class);
        List<String> platform = new ArrayList<>();
        if (shareModel != null) {

            if (shareModel.share_weixin != null) {
                platform.add("微信好友");
            }

            if (shareModel.share_pyq != null) {
                platform.add("朋友圈");
            }

            if (shareModel.share_qq != null) {
                platform.add("QQ");
            }

            if (shareModel.share_weibo != null) {
                platform.add("新浪微博");
            }

            if (shareModel.share_qzone != null) {
                platform.add("QQ空间");
            }


            // The copy-link label depends on share_pyq being non-null, so it appears only together
            // with the Moments label.
            if (shareModel.share_pyq != null) {
                platform.add("复制链接");
            }
            shareModel.platform = platform;
        }
        return shareModel;
    }

    /**
     * 转换分享model
     * @param content
     * @return
     */
    public static ShareModel convertShareModelFormJson(String content) {

        // Parses raw JSON straight into ShareModel; a null result is returned as is.
        ShareModel shareModel = JsonParse.parseJavaObject(content,ShareModel.class);
        List<String> platform = new ArrayList<>();
        if (shareModel != null) {

            if (shareModel.share_weixin != null) {
                platform.add("微信好友");
            }

            if (shareModel.share_pyq != null) {
                platform.add("朋友圈");
            }

            if (shareModel.share_qq != null) {
                platform.add("QQ");
            }

            if (shareModel.share_weibo != null) {
                platform.add("新浪微博");
            }

            if (shareModel.share_qzone != null) {
                platform.add("QQ空间");
            }

            // Both the SMS label and, after copy link, the mail label are gated on share_sms.
            if (shareModel.share_sms != null) {
                platform.add("短信");
            }

            if (shareModel.share_pyq != null) {
                platform.add("复制链接");
            }

            if (shareModel.share_sms != null) {
                platform.add("邮件");
            }
            shareModel.platform = platform;
        }
        return shareModel;
    }

    /**
     * Builds share data offering every platform from the given fields; number is left unset.
     */
    public static ShareData convertShareData(String title, String content, String imageUrl, String url,String imgPath) {

        ShareData shareData = new ShareData();
        // One ShareItem instance is placed in all eight platform slots, so changing any slot's
        // fields changes every platform's content.
        ShareData.ShareItem shareItem = new ShareData.ShareItem(title,content,imageUrl, url);
        shareItem.imagePath=imgPath;

        List<String> platform = new ArrayList<>();
        shareData.weibo = shareItem;
        shareData.link = shareItem;
        shareData.mail = shareItem;
        shareData.qq = shareItem;
        shareData.qzone = shareItem;
        shareData.weixinTimeline = shareItem;
        shareData.weixinFriend = shareItem;
        shareData.sms = shareItem;

        // All eight labels are always listed, in this fixed order, whatever the arguments.
        platform.add("微信好友");
        platform.add("朋友圈");
        platform.add("新浪微博");
        platform.add("QQ");
        platform.add("QQ空间");
        platform.add("短信");
        platform.add("邮件");
        platform.add("复制链接");

        shareData.platform = platform;

        return shareData;
    }

    public static ShareData.ShareItem convertShareItem(Map<Object, Object> data){
        ShareData.ShareItem shareItem=null;
        // Returns null for a null map; each value is cast to String, so a non-String value under
        // these keys throws ClassCastException, and a missing key passes null.
        if (data!=null){
             shareItem=new ShareData.ShareItem((String) data.get("title"),(String) data.get("content"),(String) data.get("url"),(String) data.get("coverUrl"));
        }
        return shareItem;
    }


}

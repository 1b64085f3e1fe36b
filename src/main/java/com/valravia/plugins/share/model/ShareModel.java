/*
 * Maps the server's share description onto PlatformModel. Each getter returns one of the public
 * ShareContent fields, which are public so they can be set directly, and the column count follows
 * the platform list. ShareContent returns its own fields unchanged and has nothing for brief,
 * local image or price.
 */
package com.valravia.plugins.share.model;

import com.valravia.plugins.share.interfac.PlatformContentModel;
import com.valravia.plugins.share.interfac.PlatformModel;

import java.io.Serializable;
import java.util.List;

/**
 * A share sheet as the server describes it: one share_* entry per platform. Moments' entry also
 * serves the copied link, and the SMS entry also serves mail.
 */
public class ShareModel implements PlatformModel, Serializable {
    /**
     * Any entry may be null when the server leaves it out; the getters pass that null on.
     */
    public ShareContent share_weixin;
    public ShareContent share_pyq;
    public ShareContent share_qq;
    public ShareContent share_weibo;
    public ShareContent share_qzone;
    public ShareContent share_sms;
    /**
     * The display names of the platforms to list, in order; null gives zero columns.
     */
    public List<String> platform;

    /**
     * Serializable, as the outer model is, because a Serializable ShareModel needs its field
     * values to be serializable too.
     */
    public static class ShareContent implements PlatformContentModel, Serializable {
        public String title;
        public String text;
        public String content;
        public String url;
        public String img_url;
        public String img;

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getImgUrl() {
            return img_url;
        }

        @Override
        public String getImg() {
            return img;
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        public String getBrief() {
            // The server's entry has no brief, no local file and no price, so these three getters
            // always return null.
            return null;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public String getImgPath() {
            return null;
        }

        @Override
        public String getPrice() {
            return null;
        }
    }

    @Override
    public PlatformContentModel getEmailModel() {
        return share_sms;
    }

    @Override
    public PlatformContentModel getQQModel() {
        return share_qq;
    }

    @Override
    public PlatformContentModel getQzoneModel() {
        return share_qzone;
    }

    @Override
    public PlatformContentModel getWeChatModel() {
        return share_weixin;
    }

    @Override
    public PlatformContentModel getWeChatMomentsModel() {
        return share_pyq;
    }

    @Override
    public PlatformContentModel getWeiboModel() {
        return share_weibo;
    }

    @Override
    public PlatformContentModel getSmsModel() {
        return share_sms;
    }

    @Override
    public PlatformContentModel getCopyModel() {
        return share_pyq;
    }

    /** Four columns at most. */
    @Override
    public int getNumColumns() {
        // Examples: six platforms give 4, three give 3, and an empty list or null gives 0.
        return platform == null ? 0 : Math.min(platform.size(), 4);
    }

    @Override
    public List<String> getPlatform() {
        return platform;
    }

    @Override
    public PlatformContentModel getRewardModel() {
        // No reward content comes from the server, so this is always null.
        return null;
    }
}

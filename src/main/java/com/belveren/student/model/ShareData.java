/*
 * Describes share targets and per-platform content for the share plugin through PlatformModel and
 * PlatformContentModel. Each platform getter returns its matching ShareItem field, copy-link maps
 * to link, and reward has no content. ShareItem exposes its title, cover URL, text, URL and local
 * image path; getText and getContent both return content, while image, brief and price are always
 * null.
 */
package com.belveren.student.model;

import com.valravia.plugins.share.interfac.PlatformContentModel;
import com.valravia.plugins.share.interfac.PlatformModel;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class ShareData implements Serializable, PlatformModel{
    public int number;
    public List<String> platform;
    public ShareItem weixinFriend;
    public ShareItem weixinTimeline;
    public ShareItem qq;
    public ShareItem mail;
    public ShareItem sms;
    public ShareItem qzone;
    public ShareItem weibo;
    public ShareItem link;

    public static class ShareItem implements Serializable, PlatformContentModel {
        public String title;
        public String coverUrl;
        public String content;
        public String url;
        public String imagePath;

        public ShareItem() {
        }

        /**
         * Fills the four common fields; imagePath stays null until assigned.
         */
        public ShareItem(String title, String content, String url, String coverUrl) {
            this.title = title;
            this.content = content;
            this.url = url;
            this.coverUrl = coverUrl;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getImgUrl() {
            // The image URL getter returns coverUrl, so the remote cover serves as the share
            // image, while getImg stays null.
            return coverUrl;
        }

        @Override
        public String getImg() {
            return null;
        }

        @Override
        public String getText() {
            return content;
        }

        @Override
        public String getBrief() {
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
            return imagePath;
        }

        @Override
        public String getPrice() {
            return null;
        }
    }

    @Override
    public PlatformContentModel getEmailModel() {
        return mail;
    }

    @Override
    public PlatformContentModel getQQModel() {
        return qq;
    }

    @Override
    public PlatformContentModel getQzoneModel() {
        return qzone;
    }

    // The friend target reads weixinFriend and the moments target reads weixinTimeline; swapping
    // them would send content to the wrong destination.
    @Override
    public PlatformContentModel getWeChatModel() {
        return weixinFriend;
    }

    @Override
    public PlatformContentModel getWeChatMomentsModel() {
        return weixinTimeline;
    }

    @Override
    public PlatformContentModel getWeiboModel() {
        return weibo;
    }

    @Override
    public PlatformContentModel getSmsModel() {
        return sms;
    }

    @Override
    public PlatformContentModel getCopyModel() {
        // Copy-link reads the link item rather than any platform's own item.
        return link;
    }

    @Override
    public int getNumColumns() {
        // The number field supplies the share panel's column count.
        return number;
    }

    @Override
    public List<String> getPlatform() {
        return platform;
    }

    @Override
    public PlatformContentModel getRewardModel() {
        // There is no reward item, so null is returned.
        return null;
    }
}

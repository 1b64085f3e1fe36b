/*
 * Two enums that each pair a constant with a fixed int code set through the constructor; only
 * VideoType exposes its code, through getType.
 */
package com.zenberix.player.utils;

public class BJVideoSource {

    public enum VideoType {
        COMMON_VIDEO(0),    //点播视频
        NEW_VIDEO(1);       //新版视频

        int type;

        VideoType(int type) {
            this.type = type;
        }

        public int getType () {
            return type;
        }
    }

    public enum VideoSource {
        BAIJIAYUN(0),   //百家云视频

        ZENBERIX(1);      //文载点播

        int source;

        VideoSource(int source) {
            this.source = source;
        }
    }

}

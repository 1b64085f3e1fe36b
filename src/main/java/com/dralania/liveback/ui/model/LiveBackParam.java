/*
 * Holds playback settings assembled through the nested Builder. Each setter stores one value and
 * returns the builder for chaining. build() passes the builder to the private constructor, which
 * copies every value into matching fields. All fields except playId are final, so they cannot
 * change after construction. Values never set keep the builder's defaults: true for useHttps,
 * isShowCatalogBtn, isShowDownloadBtn and canMarkPoint; COMMON_COURSE, PLAY_BACK and GaoTu for the
 * three enums; null, 0 or false for everything else.
 */
package com.dralania.liveback.ui.model;

import com.dralania.liveback.ui.constant.PBConstants;

import java.util.List;

/**
 * 回放相关参数实体类
 * Builder设置课程相关的参数信息
 */

public class LiveBackParam {

    public final boolean useHttps;
    public final boolean isOffline;
    public final boolean isCircle;
    public final boolean isAllowBackgroundPlay;
    public final boolean isShowCatalogBtn;  // 判断回放是否显示目录按钮
    /**
     * Copied from the builder's isShowDownloadBtn value, which defaults to true.
     */
    public final boolean isShowDownloadBtn;  // 判断回放是否显示下载按钮
    public final String backgroundPlayTip;
    public final String courseNumber;   //课号
    public final List<LiveBackItem> videoList;  //课程列表
    public final String horseRaceMsg;
    public final String deviceId;
    public final String userId;
    /**
     * 0 unless playPosition was called on the builder.
     */
    public final int playPosition;// 播放位置
    /**
     * Set only through Builder.blendPlayPosition, and 0 otherwise.
     */
    public final int blendPlayPositionRow;  // 混排上一次播放的高斯章节
    public final int blendPlayPositionCol;  // 混排上一次播放的高斯章节视频
    /**
     * Set only through the builder's sectoins method, and null otherwise.
     */
    public final List<LiveBackBlendModel.Data.Course.Section> sections;  // 混排添加的内容
    public final int logoResourceId;
    public final int hubbleEnvironment; // 日志环境
    /**
     * A boxed Long, so it stays null when no partner ID is supplied.
     */
    public final Long partnerId; // partner id
    public final boolean canMarkPoint;  // 网校是否允许打标记点
    public final PBConstants.CourseType courseType; // 课程类型
    /**
     * The only non-final field, so it can be reassigned after build.
     */
    public String playId;
    public final PBConstants.EntityType entityType; // 播放源类型
    public final PBConstants.ClientType clientType; // 客户端类型
    public final String lessonId;

    /**
     * Lists are copied by reference, so later changes to a list passed to videoList or sectoins
     * are visible through this object.
     */
    private LiveBackParam(Builder builder) {
        this.canMarkPoint = builder.canMarkPoint;
        this.logoResourceId = builder.logoResourceId;
        this.userId = builder.userId;
        this.courseNumber = builder.courseNumber;
        this.deviceId = builder.deviceId;
        this.partnerId = builder.partnerId;
        this.playPosition = builder.playPosition;
        this.blendPlayPositionRow = builder.blendPlayPositionRow;
        this.blendPlayPositionCol = builder.blendPlayPositionCol;
        this.useHttps = builder.useHttps;
        this.isCircle = builder.isCircle;
        this.isOffline = builder.isOffline;
        this.isAllowBackgroundPlay = builder.isAllowBackgroundPlay;
        this.backgroundPlayTip = builder.backgroundPlayTip;
        this.videoList = builder.videoList;
        this.sections = builder.sections;
        this.hubbleEnvironment = builder.hubbleEnvironment;
        this.courseType = builder.courseType;
        this.playId = builder.playId;
        this.entityType = builder.entityType;
        this.clientType = builder.clientType;
        this.lessonId = builder.lessonId;
        this.horseRaceMsg = builder.horseRaceMsg;
        this.isShowCatalogBtn = builder.isShowCatalogBtn;
        this.isShowDownloadBtn = builder.isShowDownloadBtn;
    }

    /**
     * Can be reused: every build call creates a new LiveBackParam from the builder's current
     * values.
     */
    public static class Builder {

        private boolean isOffline;
        private boolean isCircle;
        private String courseNumber;
        private List<LiveBackItem> videoList;
        /**
         * Defaults to true, so HTTPS stays on unless useHttps(false) is called.
         */
        private boolean useHttps = true;
        private boolean isAllowBackgroundPlay;
        private String backgroundPlayTip;
        private String horseRaceMsg;
        private String deviceId;
        private String userId;
        private int playPosition;   // 上一次播放的进度
        private int blendPlayPositionRow;   // 混排上一次播放的isGaussian为true的列表下标
        private int blendPlayPositionCol;   // 混排上一次播放的高斯列表中的列表下标
        private boolean isShowCatalogBtn = true;    // 是否显示目录按钮
        private boolean isShowDownloadBtn = true;    // 是否显示下载按钮
        private int logoResourceId;
        private int hubbleEnvironment;
        private String lessonId;
        private Long partnerId; // partner id
        /**
         * Defaults to true, so marking is allowed unless it is switched off.
         */
        private boolean canMarkPoint = true;// 网校是否允许打标记点
        private List<LiveBackBlendModel.Data.Course.Section> sections;
        /**
         * Default course type when courseType is never set.
         */
        private PBConstants.CourseType courseType = PBConstants.CourseType.COMMON_COURSE;
        private String playId;
        /**
         * Default playback source type, used unless entityType is called.
         */
        private PBConstants.EntityType entityType = PBConstants.EntityType.PLAY_BACK;
        private PBConstants.ClientType clientType = PBConstants.ClientType.GaoTu;

        public Builder horseRaceMsg(String msg) {
            this.horseRaceMsg = msg;
            return this;
        }

        public Builder courseNumber(String courseNumber) {
            this.courseNumber = courseNumber;
            return this;
        }

        public Builder logoResourceId(int id) {
            this.logoResourceId = id;
            return this;
        }

        public Builder playId(String id) {
            this.playId = id;
            return this;
        }

        public Builder entityType(PBConstants.EntityType entityType) {
            this.entityType = entityType;
            return this;
        }

        public Builder clientType(PBConstants.ClientType clientType) {
            this.clientType = clientType;
            return this;
        }

        public Builder userId(String id) {
            this.userId = id;
            return this;
        }

        public Builder deviceId(String id) {
            this.deviceId = id;
            return this;
        }

        public Builder playPosition(int playPosition) {
            this.playPosition = playPosition;
            return this;
        }

        /**
         * Reads the first two arguments through toString and Integer.parseInt. Example:
         * blendPlayPosition(2, "5") sets row 2 and column 5. Fewer than two arguments throws
         * ArrayIndexOutOfBoundsException, non-numeric text throws NumberFormatException, a null
         * argument throws NullPointerException, and any extra arguments are ignored.
         */
        public Builder blendPlayPosition(Object... params) {
            this.blendPlayPositionRow = Integer.parseInt(params[0].toString());
            this.blendPlayPositionCol = Integer.parseInt(params[1].toString());
            return this;
        }

        /**
         * lessonId has a setter, and build passes it on.
         */
        public Builder lessonId(String lessonId) {
            this.lessonId = lessonId;
            return this;
        }

        public Builder useHttps(boolean useHttps) {
            this.useHttps = useHttps;
            return this;
        }

        public Builder isOffline(boolean isOffline) {
            this.isOffline = isOffline;
            return this;
        }

        public Builder isCircle(boolean isCircle) {
            this.isCircle = isCircle;
            return this;
        }

        public Builder isAllowBackgroundPlay(boolean isAllowed) {
            this.isAllowBackgroundPlay = isAllowed;
            return this;
        }

        public Builder isShowCatalogBtn(boolean isShow) {
            this.isShowCatalogBtn = isShow;
            return this;
        }

        public Builder isShowDownloadBtn(boolean isShow) {
            this.isShowDownloadBtn = isShow;
            return this;
        }

        public Builder backgroundPlayTip(String backgroundPlayTip) {
            this.backgroundPlayTip = backgroundPlayTip;
            return this;
        }

        public Builder videoList (List<LiveBackItem> videoList) {
            this.videoList = videoList;
            return this;
        }

        /**
         * Stores the mixed-layout sections list as given, without copying it.
         */
        public Builder sectoins(List<LiveBackBlendModel.Data.Course.Section> data) {
            this.sections = data;
            return this;
        }

        public Builder hubbleEnvironment(int environment) {
            this.hubbleEnvironment = environment;
            return this;
        }

        public Builder partnerId(Long id) {
            this.partnerId = id;
            return this;
        }

        public Builder courseType(PBConstants.CourseType courseType) {
            this.courseType = courseType;
            return this;
        }

        public Builder canMarkPoint(boolean canMarkPoint) {
            this.canMarkPoint = canMarkPoint;
            return this;
        }


        /**
         * No checks are done here: missing values simply keep their defaults.
         */
        public LiveBackParam build() {
            return new LiveBackParam(this);
        }

    }
}

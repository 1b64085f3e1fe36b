/*
 * Holds 28 int message codes for media player events, numbered 1 through 28 with no gaps. They
 * cover failures as well as successes, progress values, sizes and buffering state, so a code by
 * itself does not mean an error.
 */
package com.zenberix.player.playerview;

public class PlayerError {

    /**
     * Message codes reported by the media player.
     */
    public static final int MEDIA_PLAYER_MSG_NOT_SUPPORTED_FORMAT = 1;
    /**
     * Open and seek each have a success code and a failure code on neighbouring values: 2 and 3, 4
     * and 5.
     */
    public static final int MEDIA_PLAYER_MSG_OPEN_MEDIA_SUCCESS = 2;
    public static final int MEDIA_PLAYER_MSG_OPEN_MEDIA_FAILED = 3;
    public static final int MEDIA_PLAYER_MSG_SEEK_MEDIA_SUCCESS = 4;
    public static final int MEDIA_PLAYER_MSG_SEEK_MEDIA_FAILED = 5;
    public static final int MEDIA_PLAYER_MSG_BUFFERING_PERCENT = 6;
    public static final int MEDIA_PLAYER_MSG_GET_MEDIA_INFO_SUCCESS = 7;
    public static final int MEDIA_PLAYER_MSG_READY_TO_PLAY = 8;
    public static final int MEDIA_PLAYER_MSG_PLAY_ENDOF = 9;
    /**
     * Codes 10 to 13 name quantities such as total duration, current position, preloaded length
     * and total file length rather than events.
     */
    public static final int MEDIA_PLAYER_MSG_MEDIA_TOTAL_DURATION = 10;
    public static final int MEDIA_PLAYER_MSG_MEDIA_CURRENT_POS = 11;
    public static final int MEDIA_PLAYER_MSG_MEDIA_PRELOAD_LEN = 12;
    public static final int MEDIA_PLAYER_MSG_MEDIA_TOTAL_FILE_LEN = 13;
    /**
     * Codes 14 to 19 all name network conditions, from a failed connect to the end of preloading.
     */
    public static final int MEDIA_PLAYER_MSG_NETWORK_CONNECT_FAILED = 14;
    public static final int MEDIA_PLAYER_MSG_REQUEST_HOT_VRS_FAILED = 15;
    public static final int MEDIA_PLAYER_MSG_NETWORK_MEDIA_PARSER_FAILED = 16;
    public static final int MEDIA_PLAYER_MSG_NETWORK_REQUEST_TIMEOUT = 17;
    public static final int MEDIA_PLAYER_MSG_NETWORK_CLOSED = 18;
    public static final int MEDIA_PLAYER_MSG_NETWORK_PRELOAD_OVER = 19;
    /**
     * Codes 20 and 21 are the pause and restart pair tied to buffering, separate from the percent
     * code 6.
     */
    public static final int MEDIA_PLAYER_MSG_PAUSE_PLAYING_FOR_BUFFERING = 20;
    public static final int MEDIA_PLAYER_MSG_START_PLAYING_FOR_BUFFERING = 21;
    public static final int MEDIA_PLAYER_MSG_PLAYING_PIECE_INDEX = 22;
    public static final int MEDIA_PLAYER_MSG_DDSHOW_NOT_SUPPORT = 23;
    public static final int MEDIA_PLAYER_MSG_NEED_DOWNLOAD_ACCE = 24;
    public static final int MEDIA_PLAYER_MSG_NEED_CHANGE_VIDEO_DEFINITION = 25;
    public static final int MEDIA_PLAYER_MSG_MOOV_AT_END = 26;
    public static final int MEDIA_PLAYER_MSG_WIDTH_AND_HEIGHT = 27;
    public static final int MEDIA_PLAYER_MSG_DRAW_ONE_VIDEO = 28;
}

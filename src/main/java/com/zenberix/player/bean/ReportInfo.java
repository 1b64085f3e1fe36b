/*
 * Identifiers of a viewing session, including the play index, all held as strings.
 */
package com.zenberix.player.bean;

public class ReportInfo {
    public String lessonId;
    public String classId;
    public String userNumber;
    public String partnerId;
    public String vid;
    public String playIndex;    //播放序号
    public String deviceId;
}

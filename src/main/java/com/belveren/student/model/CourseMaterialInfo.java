/*
 * Response describing one course material file: code and message plus a Result with name, size,
 * fid and download URL.
 */
package com.belveren.student.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class CourseMaterialInfo implements Serializable {

    /**
     * code : 0
     * message :
     */

    public int code;
    public Result result;
    public String message;

    public static class Result implements Serializable{
        /**
         * size : 9580
         * fid : 1069326757220061187
         * download_url : xxx
         */

        public String name;
        public long size;
        public String fid;
        /**
         * The field keeps its spelling; fastjson fills it from the download_url key.
         */
        @JSONField(name = "download_url")
        public String dowaloadUrl;
    }
}

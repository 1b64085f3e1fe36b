package com.belveren.student.model;

/**
 * @description 获取能否评论结果
 */
public class CanBeCommentModel {


    /**
     * canBeComment : false
     */

    public boolean canBeComment;

}

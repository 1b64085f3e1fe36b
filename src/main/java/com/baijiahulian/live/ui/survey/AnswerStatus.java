/*
 * Defines the four outcomes a survey answer can be graded as.
 */
package com.baijiahulian.live.ui.survey;

public enum AnswerStatus {
    Null,
    Correct,
    Error,
    NoAnswer;
}

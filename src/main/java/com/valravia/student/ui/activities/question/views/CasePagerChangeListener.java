/*
 * A single callback reports the position of the sub-question now showing.
 */
package com.valravia.student.ui.activities.question.views;

/**
 * Told by a case question's inner pager which sub-question is showing.
 */
public interface CasePagerChangeListener {
    void setCaseIndex(int casePosition);
}

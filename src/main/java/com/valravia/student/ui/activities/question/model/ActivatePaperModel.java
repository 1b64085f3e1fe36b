package com.valravia.student.ui.activities.question.model;

import com.common.lib.model.BaseModel;

import java.io.Serializable;

/**
 * Result of activating a paper with an exchange code.
 */
public class ActivatePaperModel implements BaseModel, Serializable {
}

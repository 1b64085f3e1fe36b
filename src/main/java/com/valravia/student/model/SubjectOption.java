/*
 * One subject the user can pick, identified by its numeric id and shown by its name.
 */
package com.valravia.student.model;

import java.io.Serializable;

/**
 * An exam subject that the user may choose (the subject list of UserApi.fetchSubjectList).
 */
public class SubjectOption implements Serializable {
    public int subject_id;
    public String subject_name;
}

/*
 * Minimal serializable teacher summary with name, id and avatar URL.
 */
package com.belveren.student.model;

import java.io.Serializable;

public class TeacherModel implements Serializable {
    public String displayName;
    public String number;
    public String avatarUrl;
}

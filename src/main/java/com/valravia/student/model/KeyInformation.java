/*
 * Holds only the title text of the headline.
 */
package com.valravia.student.model;

import java.io.Serializable;

/**
 * The headline of the old home page.
 */
public class KeyInformation implements Serializable {
    public String title;
}

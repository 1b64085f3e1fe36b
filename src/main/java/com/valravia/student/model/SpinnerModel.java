/*
 * Holds one choice-list option: the text to show, the value to send, and whether it is the chosen
 * one.
 */
package com.valravia.student.model;

import java.io.Serializable;

/**
 * One option of a choice list (EditActivity): the text shown, the value sent, and whether it is
 * the current choice.
 */
public class SpinnerModel implements Serializable {
    public String name;
    public String value;
    public boolean isSelected;
}

/*
 * Plain gift record: the amount as a float, a type code and a timestamp.
 */
package com.zenberix.livecore.models;

/**
 * A gift: its cost, its kind (LPGiftType code) and when it was sent.
 */
public class LPGiftModel {
    public float amount;
    public int type;
    public long timestamp;
}

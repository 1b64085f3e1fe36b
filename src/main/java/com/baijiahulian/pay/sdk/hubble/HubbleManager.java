/*
 * Declares an empty class in the hubble reporting package; it has no members.
 */
package com.baijiahulian.pay.sdk.hubble;

public class HubbleManager {
}

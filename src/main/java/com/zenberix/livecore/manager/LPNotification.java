/*
 * A plain holder for a notice's type, its start or finish status and its text, all as public
 * mutable fields.
 */
package com.zenberix.livecore.manager;

import com.zenberix.livecore.context.LPConstants;

/**
 * A notice shown as a toast by LPNotificationManager; a Finish of a type replaces its Start.
 */
public class LPNotification {
    public LPConstants.LPNotificationType type;
    public LPConstants.LPNotificationStatusType status;
    public String content;
}

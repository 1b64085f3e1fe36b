package com.zenberix.livecore.models.imodels;

/**
 * The room announcement.
 */
public interface IAnnouncementModel {
}

package com.zenberix.livecore.models.responsedebug;

/**
 * Link details of one media stream, reported inside link info.
 */
public class LPLinkInfoModel {
}

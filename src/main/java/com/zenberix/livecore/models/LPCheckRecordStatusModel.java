package com.zenberix.livecore.models;

/**
 * Reply of room/checkRecordStatus: a successful reply means cloud recording is allowed.
 */
public class LPCheckRecordStatusModel extends LPDataModel {
}

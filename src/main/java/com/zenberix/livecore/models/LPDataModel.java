package com.zenberix.livecore.models;

/**
 * Base of every model read from the servers; LPWSServer hands each parsed frame on as this type.
 */
public class LPDataModel {
}

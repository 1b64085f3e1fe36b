package com.baijiahulian.common.network.model;

/**
 * A model that BJNetworkUtil parses a response into.
 */
public interface IBaseModel {
}

/*
 * Holds the response text unparsed, in a public mutable field set by the constructor.
 */
package com.baijiahulian.common.network.model;

/**
 * The raw text of a response, for requests that want it unparsed.
 */
public class BaseStringModel implements IBaseModel {
    public String result;

    public BaseStringModel(String result) {
        this.result = result;
    }
}

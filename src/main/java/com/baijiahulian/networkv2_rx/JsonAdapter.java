package com.baijiahulian.networkv2_rx;

/**
 * Turns response text into models and models into text, for BJRxNetRequestManager.
 */
public interface JsonAdapter {
    <T> T jsonStringToModel(Class<T> clazz, String jsonString);

    String modelToJsonString(Object model);
}

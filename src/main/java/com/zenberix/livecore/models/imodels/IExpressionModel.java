/*
 * Read-only view of an expression's name, English name, url and key.
 */
package com.zenberix.livecore.models.imodels;

public interface IExpressionModel {
    String getName();

    String getNameEn();

    String getUrl();

    String getKey();
}

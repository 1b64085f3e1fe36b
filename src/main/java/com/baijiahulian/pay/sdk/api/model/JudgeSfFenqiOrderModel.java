/*
 * Declares an empty class with no fields, methods or base class.
 */
package com.baijiahulian.pay.sdk.api.model;

public class JudgeSfFenqiOrderModel {}

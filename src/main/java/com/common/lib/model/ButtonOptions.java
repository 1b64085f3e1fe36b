/*
 * Contract for objects exposing a button type code and its label text.
 */
package com.common.lib.model;

public interface ButtonOptions {
	public int getButtonType();

	public String getButtonText();
}

/*
 * Base for list items, holding a public loggerId with its accessors.
 */
package com.common.lib.model;

public abstract class BaseItem {
	public String loggerId;

	public void setLoggerId(String loggerId){
		this.loggerId = loggerId;
	}

	public String getLoggerId(){
		return this.loggerId;
	}
}

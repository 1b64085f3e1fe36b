/*
 * Serializable photo record with an ID, a URL and pixel dimensions.
 */
package com.dralania.liveback.ui.model;

import java.io.Serializable;

public class PhotoModel implements Serializable{
	public String id;
	public String url;
	public int width;
	public int height;
}

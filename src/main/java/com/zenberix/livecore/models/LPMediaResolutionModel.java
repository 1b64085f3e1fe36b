/*
 * A plain width and height pair, filled through its one constructor.
 */
package com.zenberix.livecore.models;

/**
 * Width and height of a published video.
 */
public class LPMediaResolutionModel {
    public int width;
    public int height;

    public LPMediaResolutionModel(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

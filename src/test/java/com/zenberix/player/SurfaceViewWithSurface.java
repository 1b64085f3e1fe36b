/*
 * A Robolectric shadow for SurfaceView. Its holder always returns one Surface built on a
 * SurfaceTexture, so a player that needs a surface from the view gets one and can start.
 */
package com.zenberix.player;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part for the player tests: Robolectric's SurfaceView holder has no Surface, while a
 * window on a device gives one. This holder hands out a valid Surface so the player can start.
 */
@Implements(SurfaceView.class)
public class SurfaceViewWithSurface extends ShadowSurfaceView {
    private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
        // The Surface is created once per shadowed view, so repeated getHolder().getSurface()
        // calls return the same object.
        private final Surface surface = new Surface(new SurfaceTexture(0));

        @Override
        public Surface getSurface() {
            return surface;
        }
    };

    @Override
    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }
}

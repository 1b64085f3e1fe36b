// Stand-in for Fresco (com.facebook, the older API this code uses), whose image pipeline is native:
// how a drawee view rounds its image: as a circle, or with round corners.
package com.facebook.drawee.generic;

public class RoundingParams {
    private final boolean roundAsCircle;
    private final float cornersRadius;

    private RoundingParams(boolean roundAsCircle, float cornersRadius) {
        this.roundAsCircle = roundAsCircle;
        this.cornersRadius = cornersRadius;
    }

    public static RoundingParams asCircle() {
        return new RoundingParams(true, 0);
    }

    public static RoundingParams fromCornersRadius(float radius) {
        return new RoundingParams(false, radius);
    }

    public boolean getRoundAsCircle() {
        return roundAsCircle;
    }

    public float getCornersRadius() {
        return cornersRadius;
    }
}

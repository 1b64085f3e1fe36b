/*
 * Holds a single integer feature setting, returned unchanged by its getter.
 */
package com.zenberix.livecore.launch;

public class LPFeatureConfig {
    public int doodlePointsEncodeType;

    public int getDoodlePointsEncodeType() {
        return doodlePointsEncodeType;
    }
}

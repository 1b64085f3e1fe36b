/*
 * Base for view models that holds the SDK context given at construction; subclasses read it
 * through the final getter.
 */
package com.zenberix.livecore.viewmodels.impl;

import com.zenberix.livecore.context.LPSDKContext;

public class LPBaseViewModel {

    public LPSDKContext sdkContext;

    public LPBaseViewModel(LPSDKContext sdkContext) {
        this.sdkContext = sdkContext;
    }

    public final LPSDKContext getLPSDKContext() {
        return sdkContext;
    }
}

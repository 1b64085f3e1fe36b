/*
 * Quiz view model that only ties into the SDK context through the base class. It holds no
 * subscriptions, so its teardown has nothing to release.
 */
package com.zenberix.livecore.viewmodels.impl;

import com.zenberix.livecore.context.LPSDKContext;
import com.zenberix.livecore.viewmodels.QuizVM;

/**
 * Quiz view model; it holds no subscription of its own.
 */
public class LPQuizViewModel extends LPBaseViewModel implements QuizVM {

    public LPQuizViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
    }

    /**
     * Left empty on purpose, since there is nothing to dispose or clear.
     */
    @Override
    public void destroy() {
    }
}

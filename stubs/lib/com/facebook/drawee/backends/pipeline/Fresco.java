// Stand-in for Fresco (com.facebook, the older API this code uses), whose image pipeline is native:
// the entry point that hands out controller builders.
package com.facebook.drawee.backends.pipeline;

public class Fresco {
    /**
     * Works without a prior Fresco.initialize, unlike Fresco, whose builders come from a supplier
     * that initialize sets up.
     */
    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}

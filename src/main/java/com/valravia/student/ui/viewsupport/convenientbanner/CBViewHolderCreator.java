/*
 * Called by CBPageAdapter for every page it makes, returning a new holder.
 */
package com.valravia.student.ui.viewsupport.convenientbanner;

/**
 * Makes the holder of one banner page.
 */
public interface CBViewHolderCreator<Holder> {

    Holder createHolder();
}

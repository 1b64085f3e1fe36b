package com.valravia.student.ui.activities.picture.gestureimageview;

/**
 * A step-wise animation of a GestureImageView, run frame by frame until update returns false.
 */
public interface Animation {

    /** Advances the animation by timeElapsed ms; false when it has ended. */
    boolean update(GestureImageView view, long timeElapsed);
}

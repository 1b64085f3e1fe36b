/*
 * Receives each step of a fling as a move, then one call when it ends.
 */
package com.valravia.student.ui.activities.picture.gestureimageview;

/**
 * Moves of a FlingAnimation, frame by frame, and its end.
 */
public interface FlingAnimationListener {

    void onMove(float x, float y);

    void onComplete();
}

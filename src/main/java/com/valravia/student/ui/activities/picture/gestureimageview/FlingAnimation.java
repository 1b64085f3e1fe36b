/*
 * Moves a flung image by decaying its velocity on each update and reporting the distance covered
 * in that frame to a listener. The animation stops, and the listener's onComplete fires, once
 * either axis slows to the threshold.
 */
package com.valravia.student.ui.activities.picture.gestureimageview;

public class FlingAnimation implements Animation {
    private FlingAnimationListener listener;
    private float velocityX, velocityY;
    private float factor = 0.95f, threshold = 10f;

    @Override
    public boolean update(GestureImageView view, long timeElapsed) {
        // The offset uses the velocity from before this frame's decay. For example, velocityX 1000
        // and 16 ms elapsed give seconds 0.016 and offsetX 16, and then velocityX becomes 950.
        float seconds = timeElapsed / 1000.0f;
        float offsetX = velocityX * seconds;
        float offsetY = seconds * velocityY;
        velocityX *= factor;
        velocityY *= factor;
        // Both axes must stay above threshold to keep running, so a fling along one axis only (the
        // other velocity is 0) ends after its first update.
        boolean animationRunning = Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold;
        if (listener != null) {
            listener.onMove(offsetX, offsetY);
            if (!animationRunning)
                listener.onComplete();
        }
        return animationRunning;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    public void setListener(FlingAnimationListener listener) {
        this.listener = listener;
    }
}

package animation;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Base for drawable animations; calling setSize or drawFrame on an instance that does not override
 * them throws NullPointerException.
 */
public class AnimationBase {

    public Context context;

    public AnimationBase(Context context) {
        this.context = context;
    }

    // subclasses provide the real implementation
    public void setSize(int width, int height) {
        throw new NullPointerException();
    }

    // subclasses provide the real implementation
    public void drawFrame(Canvas canvas, float dx, float dy) {
        throw new NullPointerException();
    }
}

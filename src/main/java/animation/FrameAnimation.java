/*
 * Draws a looping sequence of image resources onto a canvas, one frame per drawFrame call, centred
 * in the area given to setSize and shifted by dx and dy. Each call loads the current frame through
 * Picasso, draws it, then moves frameIndex on (wrapping to 0) once more than frameDurationMs has
 * passed since the last advance. Nothing is drawn until setFrames supplies a non-empty array.
 */
package animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Picasso;

import java.io.IOException;

public class FrameAnimation extends AnimationBase {

    public int width, height;
    public int frameDurationMs = 150;
    public long lastFrameTime = 0;
    public int frameIndex = 0;
    public int[] frames;

    public Paint paint;

    public FrameAnimation(Context context) {
        super(context);
        paint = new Paint();
    }

    public void setFrames(int[] frames) {
        this.frames = frames;
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void drawFrame(Canvas canvas, float dx, float dy) {

        if (frames == null || frames.length == 0) {
            return;
        }

        try {
            Bitmap bitmap = Picasso.with(context).load(frames[frameIndex]).get();
            // Centring uses integer division before the float offset is added: an area 200 wide
            // with a bitmap 100 wide gives x = 50 + dx.
            canvas.drawBitmap(bitmap, (int) ((width - bitmap.getWidth()) / 2 + dx),
                    (int) ((height - bitmap.getHeight()) / 2 + dy),
                    paint);

            // lastFrameTime starts at 0, so the first drawn frame is followed at once by an
            // advance; after that each frame stays at least 150 ms.
            if (System.currentTimeMillis() - lastFrameTime > frameDurationMs) {
                frameIndex = (frameIndex + 1) % frames.length;
                lastFrameTime = System.currentTimeMillis();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

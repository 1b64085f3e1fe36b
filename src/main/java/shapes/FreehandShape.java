/*
 * A freehand stroke kept twice: as raw integer points and as smoothed float points, both in
 * concurrent queues that accept appends and reads from different threads. setEndPoint appends to
 * both, addPoints to the raw queue only, and addSmoothedPoints appends a batch, passing it through
 * BezierSmoother unless it is the first. draw renders an open stroke as line segments between
 * smoothed points, or a closed outline from the raw points, filled as well when fillPaint is set.
 * isValid needs more than three raw points.
 */
package shapes;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;

import app.whiteboard.shape.BezierSmoother;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FreehandShape extends BaseShape {

    public Paint fillPaint;

    /**
     * Chooses between the closed outline and the open stroke in draw.
     */
    public boolean closed;

    public ConcurrentLinkedQueue<Point> points;

    public ConcurrentLinkedQueue<PointF> smoothedPoints;

    public FreehandShape(Paint paint, Paint fillPaint) {
        super(paint);
        this.fillPaint = fillPaint;
        this.points = new ConcurrentLinkedQueue<>();
        this.smoothedPoints = new ConcurrentLinkedQueue<>();
    }

    public void addPoints(ArrayList<Point> raw) {
        for (Point p : raw) {
            points.offer(p);
        }
    }

    @Override
    public void setStartPoint(Point startPoint) {
        super.setStartPoint(startPoint);
    }

    @Override
    public boolean isValid() {
        return points.size() > 3;
    }

    public ArrayList<Point> getPointList() {
        return new ArrayList<>(points);
    }

    public ConcurrentLinkedQueue<PointF> getSmoothedPoints() {
        return smoothedPoints;
    }

    public ConcurrentLinkedQueue<Point> getPoints() {
        return points;
    }

    @Override
    public void copyState(BaseShape model) {
        FreehandShape fm = (FreehandShape) model;

        // The model's queues are shared, not copied, so later appends to either shape appear in
        // both.
        this.points         = fm.getPoints();
        this.smoothedPoints = fm.getSmoothedPoints();
    }

    public void addSmoothedPoints(ArrayList<PointF> batchedPoints, boolean isFirst) {

        if (batchedPoints.size() == 0) {
            return;
        }

        if (isFirst) {
            /* No need to do smoothing on this */
            for (PointF p : batchedPoints) {
                smoothedPoints.offer(p);
            }
            return;
        }

        // Only batches after the first go through BezierSmoother; the first is appended as is.
        ArrayList<PointF> newSmoothedPoints = BezierSmoother.smoothPoints(batchedPoints, 3);
        for (PointF p : newSmoothedPoints) {
            smoothedPoints.offer(p);
        }
    }

    @Override
    public void updateBounds() {

        ArrayList<Point> list = new ArrayList<>(points);
        // startPoint is put first so the bounds include it even when it is not among the raw
        // points.
        list.add(0, startPoint);

        int maxX = list.get(0).x;
        int minX = list.get(0).x;
        int maxY = list.get(0).y;
        int minY = list.get(0).y;

        for (Point p : list) {
            if (p.x > maxX) maxX = p.x;
            if (p.x < minX) minX = p.x;
            if (p.y > maxY) maxY = p.y;
            if (p.y < minY) minY = p.y;
        }

        bounds.left = minX;
        bounds.right = maxX;
        bounds.top = minY;
        bounds.bottom = maxY;
    }

    @Override
    public void setEndPoint(Point point) {
        points.offer(point);
        smoothedPoints.offer(new PointF(point.x, point.y));
    }

    @Override
    public void draw(android.graphics.Canvas canvas, float scale, float dx, float dy) {

        // Both queues must hold points before anything is drawn.
        if (smoothedPoints.size() == 0) {
            return;
        }

        if (points.size() == 0) {
            return;
        }

        // The closed outline is drawn from the raw points and the open branch from the smoothed
        // points; both apply scale and offset.
        if (closed) {
            // create the path
            ArrayList<Point> pointsList = new ArrayList<>(points);

            Path path = new Path();
            // The outline joins the raw points in order and close() links the last back to the
            // first; the stroke is drawn before the optional fill.
            path.moveTo(pointsList.get(0).x * scale + dx, pointsList.get(0).y * scale + dy);
            for (int i=1; i<pointsList.size(); i++) {
                path.lineTo(pointsList.get(i).x * scale + dx, pointsList.get(i).y * scale + dy);
            }
            path.close();
            canvas.drawPath(path, getPaint());

            if (fillPaint != null) {
                canvas.drawPath(path, fillPaint);
            }

        } else {
            // non-closed
            ArrayList<PointF> smoothed = new ArrayList<>(smoothedPoints);

            float pts[] = new float[smoothed.size() * 4];

            // Each pair of neighbours becomes one four-float segment, so points p0, p1, p2 give
            // the segments p0-p1 and p1-p2.
            for (int i=0; i<smoothed.size() - 1; i++) {
                pts[i * 4 + 0] = smoothed.get(i).x * scale + dx;
                pts[i * 4 + 1] = smoothed.get(i).y * scale + dy;

                pts[i * 4 + 2] = smoothed.get(i+1).x * scale + dx;
                pts[i * 4 + 3] = smoothed.get(i+1).y * scale + dy;
            }

            canvas.drawLines(pts, getPaint());
        }
    }
}

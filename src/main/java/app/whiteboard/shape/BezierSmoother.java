/*
 * Smooths a polyline by repeated corner cutting. Each pass keeps both end points and replaces
 * every inner point with two points on its neighbouring segments, so n points become 2n-2, and it
 * recurses once per degree.
 */
package app.whiteboard.shape;

import android.graphics.PointF;

import java.util.ArrayList;

public class BezierSmoother {

    public static ArrayList<PointF> smoothPoints(ArrayList<PointF> pointList, int degree) {
        // Degree 0 ends the recursion and returns the given list itself.
        if (degree == 0) {
            return pointList;
        }

        //each inner point is replaced by 2 points
        ArrayList<PointF> smoothed = new ArrayList<>();
        //first point not smoothed
        smoothed.add(pointList.get(0));
        for (int i = 1; i < pointList.size() - 1; i++) {
            //calculate the newly inserted points
            float m1X = pointList.get(i - 1).x + (pointList.get(i).x - pointList.get(i - 1).x) * (2f / 3f);

            float m1Y = pointList.get(i - 1).y + (pointList.get(i).y - pointList.get(i - 1).y) * (2f / 3f);

            float m2X = pointList.get(i).x + (pointList.get(i + 1).x - pointList.get(i).x) * (1f / 3f);

            float m2Y = pointList.get(i).y + (pointList.get(i + 1).y - pointList.get(i).y) * (1f / 3f);

            PointF m1 = new PointF(m1X, m1Y);
            PointF m2 = new PointF(m2X, m2Y);
            smoothed.add(m1);
            smoothed.add(m2);
        }
        //last point not smoothed
        smoothed.add(pointList.get(pointList.size() - 1));
        return smoothPoints(smoothed, degree - 1);
    }
}

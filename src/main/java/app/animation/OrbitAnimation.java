/*
 * Moves a view once around a circle of radius `radius`. On each frame the elapsed fraction becomes
 * an angle, `getNewLocation` turns that angle into an offset from a centre at the origin, and the
 * offset is shifted up by the radius. This makes the circle's lowest point the view's resting
 * position.
 */
package app.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class OrbitAnimation extends Animation {
    /**
     * Read on every frame by applyTransformation, so changing it while running changes the
     * remaining path.
     */
    public int radius;
    public OrbitAnimation(int radius) {
        this.radius = radius;
    }


    @Override
    public void applyTransformation(float timePortion, Transformation transformation) {
        // Starting at 180 and then reversing puts the view at the bottom at time 0 and sweeps
        // bottom, right, top, left. At 0.25 the angle is 270, reversed to 90, giving (r, 0) and a
        // translation of (r, -r). At 0.5 it is 360, reversed to 0, giving (0, -r) and a
        // translation of (0, -2r).
        float angle = timePortion * 360 + 180;
        if (angle > 360) angle -= 360;
        angle = 360 - angle;
        int[] location = getNewLocation((int)angle, radius, 0,0);
        transformation.getMatrix().setTranslate(location[0], location[1] - radius);
    }

    /**
     * Degrees are counted from straight up, turning towards +x: 0 gives (x, y - r) and 90 gives (x
     * + r, y), with y growing downward. Each quadrant takes sin and cos of the angle's distance
     * from an axis, and results are truncated to int. Angles above 360 give the top point;
     * negative angles give (0, 0) whatever the centre.
     */
    public int[] getNewLocation(int degree/*角度*/, int radiusD/*半径*/, int x/*圆心 x */, int y /*圆心 y */) {
        int[] res = new int[2];

        if (degree == 0) {
            y = y - radiusD;
        } else if (degree == 90) {
            x = x + radiusD;
        } else if (degree == 180) {
            y = y + radiusD;
        } else if (degree == 270) {
            x = x - radiusD;
        } else if (degree == 360) {
            y = y - radiusD;
        } else if (degree > 360) {
            y = y - radiusD;
        } else if (degree > 0
                && degree < 90) {
            double degrees = degree * Math.PI / 180;
            x = (int) (x + radiusD * Math.sin(degrees));
            y = (int) (y - radiusD * Math.cos(degrees));
        } else if (degree > 90
                && degree < 180) {

            double degrees = (180 - degree) * Math.PI / 180;
            x = (int) (x + radiusD * Math.sin(degrees));
            y = (int) (y + radiusD * Math.cos(degrees));

        } else if (degree > 180
                && degree < 270) {
            double degrees = (270 - degree) * Math.PI / 180;
            x = (int) (x - radiusD * Math.cos(degrees));
            y = (int) (y + radiusD * Math.sin(degrees));
        } else if (degree > 270
                && degree < 360) {
            double degrees = (360 - degree) * Math.PI / 180;
            x = (int) (x - radiusD * Math.sin(degrees));
            y = (int) (y - radiusD * Math.cos(degrees));
        } else {
            // negative angle
            x = 0;
            y = 0;
        }

        res[0] = x;
        res[1] = y;

        return res;
    }

}

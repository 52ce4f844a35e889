/*
 * Draws a rotating sector filled with a sweep gradient as a scanning effect. onDraw reads the view
 * size and builds the gradient only when they are not yet set, then rotates the canvas by rotation
 * and draws the arc. startScan schedules a Timer that adds 5 degrees and calls postInvalidate, and
 * stopScan cancels both the timer and its task. rotation is written on the timer thread and read
 * on the UI thread.
 */
package sub.clean.booster.junk.cooler.saver.boostlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class ScanningView extends View {
    public TimerTask scanTask;
    public Timer scanTimer;
    public RectF bounds;
    public int width;
    public int height;
    public Shader gradient;
    public int[] colors;

    public int rotation = 30; // scan start at the begin rotation deg
    /**
     * A negative sweep draws the arc counterclockwise, covering 350 of the 360 degrees.
     */
    public int sweepAngle = -350; //the sweep angle of sector
    public Paint paint;

    public ScanningView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public ScanningView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // While either dimension is still 0, the size and bounds are read again on every draw.
        if (width == 0 || height == 0) {
            width = getWidth();
            height = getHeight();
            bounds = new RectF(0, 0, width, height);
        }
        // The gradient is built only once, so colors passed to setColors after the first draw have
        // no effect.
        if (gradient == null) {
            if (colors == null) {
                colors = new int[2];
                colors[0] = 0x006B7CFF;
                colors[1] = 0xFF6B7CFF;
            }
            // The gradient runs from the first color to the second around the center. With the
            // default colors, both stops share one RGB value, so the sector fades from fully
            // transparent to opaque.
            gradient = new SweepGradient(width / 2, height / 2, colors, null);
            paint.setShader(gradient);
        }

        // The canvas turns around the view center, so raising rotation spins the sector.
        canvas.rotate(rotation, width / 2, height / 2);
        canvas.drawArc(bounds, 0, sweepAngle, true, paint);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void startScan() {
        // A scan still running is stopped first, so its timer is not orphaned.
        stopScan();
        scanTask = new TimerTask() {

            public void run() {

                // Adding 5 degrees every 20 ms turns the sector 250 degrees per second.
                rotation = rotation + 5;

                // postInvalidate is used because this runs on the Timer thread, not the UI thread.
                postInvalidate();
            }
        };
        scanTimer = new Timer();
        scanTimer.schedule(scanTask, 200, 20);
    }

    public void stopScan() {
        if (scanTask != null && scanTimer != null) {
            // A cancelled Timer cannot be reused, so startScan always creates a new one.
            scanTimer.cancel();
            scanTask.cancel();
            scanTimer = null;
            scanTask = null;
        }
    }
}

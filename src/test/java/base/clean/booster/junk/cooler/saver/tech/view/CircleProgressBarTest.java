/*
 * Measures a CircleProgressBar built with no XML attributes under an exact 300 px width and a
 * height of at most 1000 px. It checks that the bar comes out square at the given width rather
 * than growing toward the height limit.
 */
package base.clean.booster.junk.cooler.saver.tech.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CircleProgressBarTest {

    @Test
    public void fullWidthGaugeOfWrapHeightStaysWithinItsWidth() {
        CircleProgressBar bar = new CircleProgressBar(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        bar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        assertEquals(300, bar.getMeasuredWidth());
        assertEquals(300, bar.getMeasuredHeight());
    }
}

/*
 * Draws falling rain lines. After the first measure pass it creates dropCount RainDrop objects at
 * random positions above the top edge, and onDraw paints those whose y is still above the bottom.
 * A one-second ValueAnimator that repeats without end drives the frames through a
 * RainUpdateListener given this view. startRain and stopRain set the running flag and start or end
 * that animator.
 */
package sub.clean.booster.junk.cooler.saver.boostlib.phoneboost.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import dordeto.clean.photo.junk.fast.booster.R;

import app.rain.RainDrop;
import app.rain.RainUpdateListener;

public class RainSituationView extends View {
    public int viewHeight;
    public int viewWidth;
    /**
     * Set on the first measure pass so that later passes neither change the size nor add more
     * drops.
     */
    public boolean sized = false;

    public int dropCount; // drop count
    public int baseLength = 300; // base length of rain line
    public int lengthRange = 30; // range length of rain line
    public int baseSpeed = 50; // base drop speed
    public int speedRange = 10; // range speed

    public List<RainDrop> drops;
    public boolean running;

    public int spawnInterval = 40;
    public int framesSinceSpawn = 0;
    public ValueAnimator rainAnimator;

    public RainSituationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new Handler();

        dropCount = 2; // initial a density
        drops = new ArrayList<>();
        running = false;


        spawnInterval = 40;
        framesSinceSpawn = 0;
        // Each frame of this endlessly repeating animation goes to a RainUpdateListener that holds
        // this view.
        rainAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        rainAnimator.setDuration(1000);
        rainAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rainAnimator.addUpdateListener(new RainUpdateListener(this));

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (sized) {
            // 避免onMeasure被重复调用
            return;
        }
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        sized = true;
        synchronized (this) {
            // 为View初始化Rain质点
            for (int i = 0; i < dropCount; i++) {
                drops.add(createRainDrop());
            }
        }
    }

    public final RainDrop createRainDrop() {
        // x lies in 0..viewWidth-11, so the view must be wider than 10 pixels or nextInt throws
        // IllegalArgumentException. With the defaults, speed is 50..59 and length is 300..329.
        int x = new Random().nextInt(viewWidth - 10);
        int speed = new Random().nextInt(speedRange) + baseSpeed;
        int length = new Random().nextInt(lengthRange) + baseLength;

        // The start y is negated, so each drop begins 0 to 1999 pixels above the top edge and the
        // drops enter at staggered times.
        int y = new Random().nextInt(2000);
        RainDrop rainDrop = new RainDrop(x, -y, 0, speed, 0, 0);
        rainDrop.setColor(getResources().getColor(R.color.rain_end), getResources().getColor(R.color.rain_start));
        rainDrop.setSize(6, length);
        rainDrop.drawRainLine();
        return rainDrop;

    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drops past the bottom stay in the list, because nothing here removes them.
        for (int i = 0; i < drops.size(); i++) {
            // 雨滴下落到View底部，就不再绘制
            if (drops.get(i).y < viewHeight) {
                drops.get(i).onDraw(canvas);
            }
        }
    }


    public void startRain() {
        running = true;
        rainAnimator.start();
    }

    public void stopRain() {
        running = false;
        // end() stops the repeating animator and sets its end value.
        rainAnimator.end();
    }


}

/*
 * On each animator frame, moves every drop of the view by adding acceleration to velocity and
 * velocity to position. While the view is running it also spawns a batch of new drops, then asks
 * for a redraw. It reads and writes the view's drop list and spawn counter directly.
 */
package app.rain;

import android.animation.ValueAnimator;

import java.util.Random;

import sub.clean.booster.junk.cooler.saver.boostlib.phoneboost.view.RainSituationView;

/**
 * The class responsible for updating the location of the animation refresh
 */
public class RainUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final RainSituationView view;

    public RainUpdateListener(RainSituationView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

        for (int i = 0; i < view.drops.size(); i++) {
            RainDrop drop = view.drops.get(i);
            drop.velocityX = drop.velocityX + drop.accelX;  //formula on Vt=V0+at
            drop.velocityY = drop.velocityY + drop.accelY;  //formula on Vt=V0+at
            // Velocity is updated first, so this step already uses it: velocity 2 with
            // acceleration 1 moves the drop by 3.
            drop.x += drop.velocityX;
            drop.y += drop.velocityY;
        }

        if (view.running) {
            // every spawnInterval frames, generate two to five raindrops
            if (view.framesSinceSpawn >= view.spawnInterval) {
                view.framesSinceSpawn = 0;
                final int dropNum = new Random().nextInt(4) +2;
                for (int i = 0; i < dropNum; i++) {
                    RainDrop drop = view.createRainDrop();
                    view.drops.add(drop);
                }
            }
            // After a spawn the counter is reset and then raised to 1, so with an interval of 3
            // spawns fall on every third frame.
            view.framesSinceSpawn = view.framesSinceSpawn + 1;
        }


        view.invalidate();
    }
}

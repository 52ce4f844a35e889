/*
 * Single-method callback for signalling that an animation has finished.
 */
package app.callback;

public interface AnimationFinishListener {

    void onAnimationFinish();
}

/*
 * A layout that shows a pulsing ripple made of several child circles. The constructor reads the
 * attributes, adds count circle views and builds one endless AnimatorSet. That set grows each
 * circle by half and fades it out, starting each circle half a second after the previous one. The
 * circles draw with the outer view's shared strokePaint, weaveColor and radius, so changes to
 * those fields show on the next redraw of the children. startAnim plays the set once per
 * attachment, and detaching cancels it.
 */
package sub.clean.booster.junk.cooler.saver.boostlib.batterysaver.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import dordeto.clean.photo.junk.fast.booster.R;

import app.boost.ResourceIds;
import app.util.DensityUtils;

public class ExcessiveView extends RelativeLayout {

	public Paint ringPaint; //ring paint

	public int weaveColor; //layers of color
	public float radius; //radius
	public int style; //0 draws stroked rings, anything else uses the paint's current style
	public Paint strokePaint; //Brush
	public AnimatorSet animatorSet;
	public boolean running;
	/**
	 * Number of ripple circles; only the constructor reads it, so later changes add or remove no
	 * circles.
	 */
	public int count;

	/**
	 * Reads the styled attributes
	 */
	private void initAttr(Context context, AttributeSet attrs, int defStyleAttr) {
		// The indexes are positions in ResourceIds.excessiveView and must follow its order.
		// Defaults are green, a 6 dp radius, style 1 and count 2.
		TypedArray arr = context.obtainStyledAttributes(attrs, ResourceIds.excessiveView, defStyleAttr, 0);
		weaveColor = arr.getColor(R.styleable.ExcessiveView_exvRippleColor, getResources().getColor(R.color.green));
		radius = arr.getDimension(R.styleable.ExcessiveView_exvRippleRadius, DensityUtils.dp2Px(context, 6));
		arr.getDimension(R.styleable.ExcessiveView_exvAreaSize, DensityUtils.dp2Px(context, 32));
		style = arr.getInteger(R.styleable.ExcessiveView_exvDrawStyle, 1);
		count = arr.getInteger(R.styleable.ExcessiveView_exvCount, 2);

		arr.recycle();
	}

	/**
	 * Ripple circle drawn as a stroked ring
	 */
	public class StrokeCircleView extends View {
		public StrokeCircleView(Context context) {
			super(context);
		}

		@Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			int width = getWidth();
			int height = getHeight();

			// This sets STROKE on the shared paint and leaves it there; since the constructor
			// picks one style for all circles, every child draws the same way.
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setColor(weaveColor);
			// The radius stays constant; the growth on screen comes from the child's scale
			// animation.
			canvas.drawCircle(width / 2, height / 2, radius, strokePaint);

		}
	}

	/**
	 * Ripple circle drawn with the paint's current style
	 */
	public class FillCircleView extends View {

		public FillCircleView(Context context) {
			super(context);
		}

		@Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			int width = getWidth();
			int height = getHeight();
			strokePaint.setColor(weaveColor);
			canvas.drawCircle(width / 2, height / 2, radius, strokePaint);

		}
	}

	public ExcessiveView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ExcessiveView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initAttr(context, attrs, defStyleAttr);

		// In the layout editor only the attributes are read; no paints, circles or animators are
		// made.
		if (this.isInEditMode()) {
			return;
		}

		if (attrs == null) {
			throw new IllegalArgumentException("Attributes should be provided to this view,");
		}
		running = false;

		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);

		ringPaint = new Paint();
		ringPaint.setAntiAlias(true);
		ringPaint.setColor(getResources().getColor(R.color.white));

		animatorSet = new AnimatorSet();
		// The set passes this interpolator to each child animator, so every pulse eases in and
		// out.
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		ArrayList<Animator> animatorList = new ArrayList<>();
		// With count 2 the first circle pulses at once and the second 500 ms later, each scaling
		// from 1 to 1.5 and fading from fully opaque to clear over 2000 ms.
		for (int i = 0; i < count; i++) {
			View circleView;
			if(style == 0){
				circleView = new StrokeCircleView(context);
			}else {
				circleView = new FillCircleView(context);
			}

			addView(circleView);

			// loop animation
			ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(circleView, "ScaleX", 1f, 1.5f);
			scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
			scaleXAnimator.setRepeatMode(ValueAnimator.RESTART);
			// A start delay applies only before the first run, so repeats follow at once and the
			// 500 ms offset between circles persists.
			scaleXAnimator.setStartDelay(i * 500);
			scaleXAnimator.setDuration(2000);

			ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(circleView, "ScaleY", 1f, 1.5f);
			scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
			scaleYAnimator.setRepeatMode(ValueAnimator.RESTART);
			scaleYAnimator.setStartDelay(i * 500);
			scaleYAnimator.setDuration(2000);

			ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(circleView, "Alpha", 1.0f, 0.0f);
			alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
			alphaAnimator.setRepeatMode(ValueAnimator.RESTART);
			alphaAnimator.setStartDelay(i * 500);
			alphaAnimator.setDuration(2000);

			animatorList.add(alphaAnimator);
			animatorList.add(scaleYAnimator);
			animatorList.add(scaleXAnimator);
		}

		animatorSet.playTogether(animatorList);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	public void setColor(int color) {
		strokePaint.setColor(color);
		invalidate();
	}

	public void setWeaveColor(int color) {
		// There is no invalidate here; the colour shows when the children are next drawn.
		this.weaveColor = color;
	}

	/**
	 * The never-ending set is cancelled once the view leaves its window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (running) {
			// Clearing the flag lets startAnim start the set again after the view is reattached.
			running = false;
			animatorSet.cancel();
		}
	}

	/**
	 * Start Animation
	 */
	public void startAnim() {
		// running is set here and cleared only at detach, so later calls while attached never
		// restart the set.
		if (!running) {
			running = true;
			animatorSet.start();
		}
	}
}

package sub.clean.booster.junk.cooler.saver.boostlib.batterysaver.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.boost.ResourceIds;
import dordeto.clean.photo.junk.fast.booster.R;

public class RingProgressBar extends View {

	//Current progres
	public int progress = 0;
	//maximum
	public int max = 100;

	//Radius
	public float radius;

	//arc radius
	public float arcRadius;

	public int centerX;
	public int centerY;
	public float strokeWidth;
	//fill
	public Paint fillPaint;
	//color
	public int fillColor;
	//not filled color
	public Paint trackPaint;
	//not filled color setting
	public int trackColor;
	//filled color
	public Paint progressPaint;

	//filled color setting
	public int progressColor;

	//textpaint
	public Paint textPaint;

	public RingProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 解析自定义属性
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, ResourceIds.ringProgressBar, 0, 0);
		// The indexes are positions in ResourceIds.ringProgressBar. Defaults are raw pixels,
		// radius 80 and stroke 6. arcRadius puts the stroke's centre half a stroke outside the
		// filled circle, so radius 80 and stroke 6 give a ring from 80 to 86.
		radius = typedArray.getDimension(R.styleable.RingProgressBar_rpbRadius, 80);
		strokeWidth = typedArray.getDimension(R.styleable.RingProgressBar_rpbStrokeWidth, 6);
		//設置圓心的颜色
		fillColor = typedArray.getColor(R.styleable.RingProgressBar_rpbCircleColor, Color.WHITE);
		// 已填充
		progressColor = typedArray.getColor(R.styleable.RingProgressBar_rpbRingProgressColor, Color.WHITE);
		//未填充
		trackColor = typedArray.getColor(R.styleable.RingProgressBar_rpbRingColor, Color.WHITE);
		typedArray.recycle();
		//当绘制弧时的数值
		arcRadius = radius + strokeWidth / 2;

		// 初始化画笔
		fillPaint = new Paint();
		//设置抗锯齿
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(fillColor);
		fillPaint.setStyle(Paint.Style.FILL);

		trackPaint = new Paint();
		trackPaint.setAntiAlias(true);
		trackPaint.setColor(trackColor);
		trackPaint.setStyle(Paint.Style.STROKE);                   //空心圆
		//设置宽度
		trackPaint.setStrokeWidth(strokeWidth);

		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setColor(progressColor);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);      //textpaint
		textPaint.setColor(progressColor);
		// Text size follows the radius, e.g. 40 px for radius 80.
		textPaint.setTextSize(radius / 2);
	}

	public int getProgress() {
		return progress;
	}

	//draws the center circle, the track ring and the progress arc
	@Override
	public void onDraw(Canvas canvas) {
		// The centre is recomputed on every draw so the rings follow the current size.
		centerX = getWidth() / 2;
		centerY = getHeight() / 2;

		//绘制中心的圆形
		canvas.drawCircle(centerX, centerY, radius, fillPaint);

		// 设置左上右下角的坐标
		RectF trackRectF = new RectF();
		trackRectF.left = centerX - arcRadius;
		trackRectF.top = centerY - arcRadius;
		// Equals centerX + arcRadius.
		trackRectF.right = centerX - arcRadius + arcRadius * 2;
		trackRectF.bottom = centerY - arcRadius + arcRadius * 2;
		// 根据坐标绘制
		canvas.drawArc(trackRectF, 0, 360, false, trackPaint);

		// Zero or negative progress draws only the track. The arc starts at 12 o'clock (-90
		// degrees) and sweeps clockwise progress / max of a full turn, e.g. 25 of 100 gives 90
		// degrees.
		if (progress > 0) {
			//设置左上右下角的坐标
			RectF progressRectF = new RectF();
			progressRectF.left = centerX - arcRadius;
			progressRectF.top = centerY - arcRadius;
			progressRectF.right = centerX - arcRadius + arcRadius * 2;
			progressRectF.bottom = centerY - arcRadius + arcRadius * 2;
			//根据坐标绘制
			canvas.drawArc(progressRectF, -90, ((float) progress / max) * 360, false, progressPaint);
		}

	}

	//set the value of the progress
	public void setProgress(int progress) {
		// The redraw is posted, so this may be called off the UI thread.
		this.progress = progress;
		// Clamps to 100, not to max; values below 0 are stored as given.
		if (progress > 100) {
			this.progress = 100;
		}
		// invalidate
		postInvalidate();
	}

}

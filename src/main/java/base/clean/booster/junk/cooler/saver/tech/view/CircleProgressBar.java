/*
 * Draws a progress arc with optional centred texts and an end dot, configured from XML attributes
 * in the constructor and from setters afterwards. onDraw squares the drawing area to the view
 * width and traces a background track across the whole sweep. It then draws the filled part in
 * proportion to progress/maxProgress, either in one colour or through a rotated SweepGradient. The
 * text layout is anchored on the progress text, with a title above, optional sub text right after
 * it and a bottom title below. onMeasure gives both dimensions the smaller spec, and setters that
 * skip invalidate take effect at the next redraw.
 */
package base.clean.booster.junk.cooler.saver.tech.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import base.clean.booster.junk.cooler.saver.tech.Styleable;
import app.util.Logger;
import app.util.DensityUtils;

import dordeto.clean.photo.junk.fast.booster.R;

public class CircleProgressBar extends View {
    public final Context context;
    public int maxProgress = 100; // 最大进度
    public int progress = 0; // 当前进度

    public float circleWidth = 16; // 画笔宽度
    public float bgCircleWidth = 12; // background画笔宽度
    public int circleBgColor = Color.TRANSPARENT; // 背景
    public int circlePaintColor = Color.rgb(40, 130, 250); // 画笔颜色
    /**
     * Zero, the default, means no gradient, and onDraw then fills the progress arc with
     * circlePaintColor; a fully transparent black attribute also reads as zero.
     */
    public final int gradientColor; // 渐变颜色
    public int circleProgressBgColor = Color.argb(0x29, 0x60, 0x82, 0xe6); // 进度条背景
    public int circleFillColor = Color.TRANSPARENT; // 填充颜色

    public boolean drawCircleBG = true;
    public float barTextSize = 1.01f;

    /**
     * Angles are in degrees as Canvas.drawArc uses them: 0 is the 3 o'clock position and positive
     * values turn clockwise. So a start of 140 with a 260 sweep ends at 400 (40°), leaving a 100°
     * gap around the bottom.
     */
    public int startAngle = 140; // 比如顺时针开始角度为140
    public int sweepAngle = 260; // 顺时针扫过的角度为260

    /**
     * The filled background circle's radius reaches half of this value beyond the track's outer
     * edge.
     */
    public float glowRadius = 0.0f;

    public RectF arcRect;
    public Paint arcPaint;
    public Paint titlePaint;
    public Paint progressPaint;
    public Paint subTextPaint;
    public Paint bottomTitlePaint;
    public final Paint gradientPaint;
    public final boolean showDot;
    public final Paint dotPaint;
    public final float dotRadius;

    // 渐变色需要用Shader
    public final Matrix gradientMatrix;

    public String titleText, progressText, subText, bottomTitle;

    public static final int defaultTextColor = Color.parseColor("#212121");

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        arcRect = new RectF();
        arcPaint = new Paint();
        gradientPaint = new Paint();
        gradientMatrix = new Matrix();
        // The field initial values above are overwritten here by the attribute defaults, which
        // differ for drawCircleBG (false here) and circlePaintColor.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                Styleable.customCircleProgressBar);
        // Round caps are the default, and the cap is set on both the plain paint and the gradient
        // paint so either arc style ends the same way.
        boolean round = typedArray.getBoolean(R.styleable.customCircleProgressBar_cpb22RoundCap, true);
        if(round){
            arcPaint.setStrokeCap(Paint.Cap.ROUND);
            gradientPaint.setStrokeCap(Paint.Cap.ROUND);
        }else {
            arcPaint.setStrokeCap(Paint.Cap.SQUARE);
            gradientPaint.setStrokeCap(Paint.Cap.SQUARE);
        }
        maxProgress = typedArray.getInt(R.styleable.customCircleProgressBar_cpb21MaxProgress, 100);
        progress = typedArray.getInt(R.styleable.customCircleProgressBar_cpb23Progress, 0);
        circleWidth = typedArray.getDimension(R.styleable.customCircleProgressBar_cpb25CircleWidth, 16);
        bgCircleWidth = typedArray.getDimension(R.styleable.customCircleProgressBar_cpb24BgCircleWidth, 12);
        circleBgColor = typedArray.getColor(R.styleable.customCircleProgressBar_cpb00CircleBgColor, Color.TRANSPARENT);
        circlePaintColor = typedArray.getColor(R.styleable.customCircleProgressBar_cpb02PaintColor, Color.rgb(45, 105, 155));
        gradientColor = typedArray.getColor(R.styleable.customCircleProgressBar_cpb03GradientColor, 0);
        circleProgressBgColor = typedArray.getColor(R.styleable.customCircleProgressBar_cpb04ProgressBgColor, Color.argb(0x29, 0x60, 0x82, 0xe6));
        circleFillColor = typedArray.getColor(R.styleable.customCircleProgressBar_cpb01FillColor, getContext()
                .getResources().getColor(R.color.white));


        drawCircleBG = typedArray.getBoolean(R.styleable.customCircleProgressBar_cpb20DrawCircleBg, false);

        startAngle = typedArray.getInt(R.styleable.customCircleProgressBar_cpb27StartAngle, 140);
        sweepAngle = typedArray.getInt(R.styleable.customCircleProgressBar_cpb28SweepAngle, 260);

        glowRadius = typedArray.getDimension(R.styleable.customCircleProgressBar_cpb05GlowRadius, 0);

        titlePaint = new Paint();
        titlePaint.setColor(typedArray.getColor(R.styleable.customCircleProgressBar_cpb18TitleColor, defaultTextColor));
        titlePaint.setStyle(Paint.Style.FILL);
        titlePaint.setAntiAlias(true);
        titlePaint.setFakeBoldText(true);
        // Default text sizes are given in sp and converted to pixels, matching the pixel values
        // getDimension returns for set attributes.
        float defaultTitleTextSize = DensityUtils.sp2Px(context, 18);
        titlePaint.setTextSize(typedArray.getDimension(R.styleable.customCircleProgressBar_cpb19TitleSize, defaultTitleTextSize));
        titleText = typedArray.getString(R.styleable.customCircleProgressBar_cpb17Title);


        progressPaint = new Paint();
        progressPaint.setColor(typedArray.getColor(R.styleable.customCircleProgressBar_cpb15ProgressTextColor, defaultTextColor));
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setAntiAlias(true);
        progressPaint.setFakeBoldText(true);
        float defaultBigTextSize = DensityUtils.sp2Px(context, 22);
        progressPaint.setTextSize(typedArray.getDimension(R.styleable.customCircleProgressBar_cpb16ProgressTextSize, defaultBigTextSize));
        progressText = typedArray.getString(R.styleable.customCircleProgressBar_cpb14ProgressText);


        subTextPaint = new Paint();
        subTextPaint.setColor(typedArray.getColor(R.styleable.customCircleProgressBar_cpb07SubTextColor, defaultTextColor));
        subTextPaint.setStyle(Paint.Style.FILL);
        subTextPaint.setAntiAlias(true);
        subTextPaint.setFakeBoldText(true);
        float defaultSubTextSize = DensityUtils.sp2Px(context, 18);
        subTextPaint.setTextSize(typedArray.getDimension(R.styleable.customCircleProgressBar_cpb08SubTextSize, defaultSubTextSize));
        subText = typedArray.getString(R.styleable.customCircleProgressBar_cpb06SubText);

        bottomTitlePaint = new Paint();
        bottomTitlePaint.setColor(typedArray.getColor(R.styleable.customCircleProgressBar_cpb12BottomTitleColor, defaultTextColor));
        bottomTitlePaint.setStyle(Paint.Style.FILL);
        bottomTitlePaint.setAntiAlias(true);
        bottomTitlePaint.setFakeBoldText(true);
        float defaultBottomTitleTextSize = DensityUtils.sp2Px(context, 18);
        bottomTitlePaint.setTextSize(typedArray.getDimension(R.styleable.customCircleProgressBar_cpb13BottomTitleSize, defaultBottomTitleTextSize));

        dotPaint = new Paint();
        dotPaint.setColor(typedArray.getColor(R.styleable.customCircleProgressBar_cpb09DotColor,
                getResources().getColor(R.color.white)));
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);
        // showDot and dotRadius are final, so the dot can only be configured from XML; the default
        // radius of 7 is in pixels, not dp.
        showDot = typedArray.getBoolean(R.styleable.customCircleProgressBar_cpb26ShowDot, false);
        dotRadius = typedArray.getDimension(R.styleable.customCircleProgressBar_cpb10DotRadius, 7);

        subText = typedArray.getString(R.styleable.customCircleProgressBar_cpb06SubText);
        bottomTitle = typedArray.getString(R.styleable.customCircleProgressBar_cpb11BottomTitle);
        typedArray.recycle();
    }

    public float getBarTextSize() {
        return barTextSize;
    }

    public int getCircleBgColor() {
        return circleBgColor;
    }

    public int getCirclePaintColor() {
        return circlePaintColor;
    }

    public int getCircleProgressBgColor() {
        return circleProgressBgColor;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public int getProgress() {
        return progress;
    }

    public int getStartAngle() {
        return startAngle;
    }

    public int getSweepAngle() {
        return sweepAngle;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float height = getHeight();
        float width = getWidth();
        float startY = 0;
        // When the view is taller than it is wide, the square drawing area moves down by two
        // fifths of the spare height. For example, width 200 and height 300 give startY 40, and
        // all arc geometry below uses height = width = 200.
        if (height > width) {
            startY += ((height - width) * 2) / 5;
        }
        height = width;

        // 设置画笔相关属性
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        arcPaint.setAntiAlias(true);
        arcPaint.setFilterBitmap(true);
        arcPaint.setDither(true);
        // This fills the whole canvas, not just the square, with circleBgColor, which is
        // transparent by default.
        canvas.drawColor(circleBgColor);

        // 位置
        arcRect.left = circleWidth / 2f; // 左上角x
        // The rectangle is inset by half the stroke width so the stroke's outer edge touches the
        // square. With width 200, circleWidth 16 and startY 40, it spans 8 to 192 horizontally and
        // 48 to 232 vertically.
        arcRect.top = circleWidth / 2f + startY; // 左上角y
        arcRect.right = width - circleWidth / 2f; // 右下角x
        arcRect.bottom = height - circleWidth / 2f + startY; // 右下角y

        if (drawCircleBG) {
            // With the example rectangle, the circle is centred at (100, 140) with radius 100 +
            // glowRadius/2, covering the track out to its outer edge; stroke width 0 with
            // FILL_AND_STROKE makes it essentially a filled disc.
            float radius = (arcRect.right - arcRect.left + circleWidth + glowRadius) / 2;
            arcPaint.setStrokeWidth(0);// 设置画笔宽度
            arcPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            arcPaint.setColor(circleFillColor);// 设置画笔颜色
            canvas.drawCircle((arcRect.right - arcRect.left + circleWidth) / 2,
                    (arcRect.bottom - arcRect.top + circleWidth) / 2 + startY, radius, arcPaint);
        }

        // The track is drawn over the full sweep first, so the progress arc drawn next lies on top
        // of it.
        arcPaint.setStrokeWidth(circleWidth);// 设置画笔宽度
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(circleProgressBgColor);// 设置画笔颜色
        canvas.drawArc(arcRect, startAngle,  sweepAngle, false, arcPaint);
        if (gradientColor != 0) {
            float cenX = width / 2f;
            float cenY = height / 2f + startY;
            // The sweep gradient runs once around the centre, from gradientColor at its 0° to
            // circlePaintColor at 360°.
            SweepGradient sweepGradient = new SweepGradient(cenX, cenY, gradientColor, circlePaintColor);
            // Rotating to startAngle minus a small correction puts the colour seam just before the
            // arc's start. With cenX 100, circleWidth 16 and bgCircleWidth 12, the correction is
            // atan(9.6 / 92.8) ≈ 5.9°, so a 140° start rotates the gradient to about 134.1°.
            float rotationAngle = startAngle - (float) (Math.atan(circleWidth * 1.2
                    / 2 / (cenX - bgCircleWidth * 1.2 / 2)) * 180.0 / Math.PI);
            gradientMatrix.setRotate(rotationAngle, cenX, cenY);
            sweepGradient.setLocalMatrix(gradientMatrix);
            gradientPaint.setAntiAlias(true);
            gradientPaint.setFilterBitmap(true);
            gradientPaint.setDither(true);
            gradientPaint.setStrokeWidth(circleWidth);
            gradientPaint.setStyle(Paint.Style.STROKE);
            gradientPaint.setShader(sweepGradient);
            // The filled sweep is sweepAngle × progress/maxProgress, so progress 50 of 100 with a
            // 260° sweep draws 130°. The float cast keeps the ratio from truncating to 0 under
            // integer division.
            canvas.drawArc(arcRect, startAngle, sweepAngle * ((float) progress / maxProgress), false, gradientPaint);
        } else {
            arcPaint.setColor(circlePaintColor);
            canvas.drawArc(arcRect, startAngle, sweepAngle * ((float) progress / maxProgress), false, arcPaint);
        }

        // 画内部文字
        if (!TextUtils.isEmpty(progressText)) {
            // Nothing in this text block is drawn unless progressText is non-empty, since every
            // other text's position is derived from the progress text.
            float totalWidth = progressPaint.measureText(progressText);

            if(!TextUtils.isEmpty(subText)){
                float subTextWidth = subTextPaint.measureText(subText);
                // The sub text starts where the progress text ends, and the pair is centred as
                // one. View width 200, progress text 40 and sub text 20 put the progress text at x
                // 70 and the sub text at 20 + 90 = 110.
                canvas.drawText(subText, totalWidth / 2 + (getWidth() - subTextWidth) / 2, getHeight() / 2 - (progressPaint.descent() + progressPaint.ascent()) / 2, subTextPaint);
                totalWidth += subTextWidth;
            }
            if (!TextUtils.isEmpty(titleText)) {
                float titleWidth = titlePaint.measureText(titleText);
                // The title baseline is raised by 1.5 × half the progress text's height, 9 dp, and
                // 1.5 × half the title's own height; ascent is negative, so these halved sums are
                // negative offsets.
                canvas.drawText(titleText, (getWidth() - titleWidth) / 2, getHeight() / 2 + (progressPaint.descent() + progressPaint.ascent()) / 2 * 1.5f - DensityUtils.dp2Px(context, 9) + (titlePaint.descent() + titlePaint.ascent()) / 2 * 1.5f, titlePaint);
            }
            if (!TextUtils.isEmpty(bottomTitle)) {
                float bottomTitleWidth = bottomTitlePaint.measureText(bottomTitle);
                // This mirrors the title below the progress text, using the same 1.5× half-height
                // terms with the opposite sign and a 6 dp gap instead of 9 dp.
                canvas.drawText(bottomTitle, (getWidth() - bottomTitleWidth) / 2, getHeight() / 2 - (progressPaint.descent() + progressPaint.ascent()) / 2 * 1.5f + DensityUtils.dp2Px(context, 6) - (bottomTitlePaint.descent() + bottomTitlePaint.ascent()) / 2 * 1.5f, bottomTitlePaint);
            }
            // A baseline at half the height minus half of (descent + ascent) centres the glyphs
            // vertically. It uses the full view height, so in a tall view the text sits at the
            // view's centre rather than at the arc's centre, width/2 + startY.
            canvas.drawText(progressText, (getWidth() - totalWidth) / 2, getHeight() / 2 - (progressPaint.descent() + progressPaint.ascent()) / 2, progressPaint);
        }

        // draw the dot at the end of the progress arc
        if(showDot) {
            // The dot rides the stroke's centre line, at radius width/2 − circleWidth/2 around
            // (width/2, width/2 + startY).
            float r = getWidth() / 2 - circleWidth / 2;
            float angle;
            if (sweepAngle > 0) {
                angle = startAngle + ((float) progress / (float) maxProgress) * sweepAngle;
            } else {
                // Counterclockwise, the arc ends at startAngle + ratio·sweepAngle; the added 360
                // keeps angle % 360 from going negative in the quadrant test below.
                angle = startAngle + ((float) progress / (float) maxProgress) * sweepAngle + 360;
            }

            // x and y are magnitudes only, and the quadrant tests below restore their signs;
            // canvas y points down, so 0–90° is lower right. For example, start 140, sweep 260 and
            // progress 50 of 100 give angle 270, x 0 and y r, which puts the dot at the top
            // centre.
            float x = (float) Math.abs(r * Math.cos(Math.toRadians(angle)));
            float y = (float) Math.abs(r * Math.sin(Math.toRadians(angle)));
            // The computed position is logged on every draw that shows the dot.
            Logger.logDebug("dadad", "angle:" + (angle % 360) + ",x:" + x + ",y:" + y + ",r:" + r);

            // Clockwise sweeps can push angle past 360 (start 140 + 260 = 400), hence the modulo;
            // 400 % 360 = 40 falls in this first branch.
            if (angle % 360 <= 90) {
                canvas.drawCircle(getWidth() / 2 + x, getWidth() / 2 + startY + y, dotRadius, dotPaint);
            } else if (angle % 360 <= 180) {
                canvas.drawCircle(getWidth() / 2 - x, getWidth() / 2 + startY + y, dotRadius, dotPaint);
            } else if (angle % 360 <= 270) {
                canvas.drawCircle(getWidth() / 2 - x, getWidth() / 2 + startY - y, dotRadius, dotPaint);
            } else if (angle % 360 <= 360) {
                canvas.drawCircle(getWidth() / 2 + x, getWidth() / 2 + startY - y, dotRadius, dotPaint);
            }
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both dimensions receive the same spec, the one with the smaller size.
        int size = MeasureSpec.getSize(widthMeasureSpec) > MeasureSpec.getSize(heightMeasureSpec) ? heightMeasureSpec
                : widthMeasureSpec;
        super.onMeasure(size, size);
    }

    /**
     * bgCircleWidth feeds only the gradient rotation correction in onDraw and is not used as a
     * stroke width.
     */
    public void setBGCircleWidth(int bgCircleWidth) {
        this.bgCircleWidth = bgCircleWidth;
        invalidate();
    }

    public void setBarTextSize(float barTextSize) {
        this.barTextSize = barTextSize;
    }

    public void setBottomTitle(String bottomTitle) {
        this.bottomTitle = bottomTitle;
    }

    /**
     * This setter and the colour, flag, maximum and angle setters below do not invalidate, so
     * their change shows at the next redraw.
     */
    public void setCircleBgColor(int circleBgColor) {
        this.circleBgColor = circleBgColor;
    }

    public void setCirclePaintColor(int circlePaintColor) {
        this.circlePaintColor = circlePaintColor;
    }

    public void setCircleProgressBgColor(int circleProgressBgColor) {
        this.circleProgressBgColor = circleProgressBgColor;
    }

    public void setCircleWidth(float circleWidth) {
        this.circleWidth = circleWidth;
        invalidate();
    }

    public void setDrawCircleBG(boolean drawCircleBG) {
        this.drawCircleBG = drawCircleBG;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(int progress) {
        setProgress(progress, true);
    }

    /**
     * With setText true, progressText becomes the plain number, so progress 42 shows "42"; passing
     * false keeps the current text.
     */
    public void setProgress(int progress, boolean setText) {
        this.progress = progress;
        if (setText) {
            progressText = String.valueOf(progress);
        }
        invalidate();
    }

    /**
     * 设置进度，调用postInvalidate()可在非UI线程刷新界面
     */
    public void setProgressNotInUiThread(int progress) {
        // Negative values throw, and values above maxProgress are clamped, so 130 with maxProgress
        // 100 stores 100. progressText is left unchanged, and postInvalidate queues the redraw on
        // the UI thread.
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > maxProgress) {
            progress = maxProgress;
        }
        if (progress <= maxProgress) {
            this.progress = progress;
            postInvalidate();
        }

    }

    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
    }

    public void setSweepAngle(int sweepAngle) {
        this.sweepAngle = sweepAngle;
    }
}

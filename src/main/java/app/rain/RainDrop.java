/*
 * Holds one drop's position, size, colours and per-frame velocity and acceleration, and draws it
 * as a head circle, a tail circle and a vertical gradient band between them. Its movement fields
 * are public and are advanced from outside. setColor and setSize should come before onDraw, since
 * colours and size start at zero.
 */
package app.rain;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Raindrop class, corresponding to each raindrop
 */

public class RainDrop {
    public Paint headPaint;
    public Paint tailPaint;
    public Paint bandPaint;

    public int x, y;            //Coordinate position
    public int width, height;   //width and height
    public int startColor;     //Start color
    public int endColor;      //end color
    public int accelX;         //Acceleration x
    public int accelY;         //Acceleration y
    public int velocityX;      //Speed x
    public int velocityY;      //Speed y


    public RainDrop(int x, int y, int velocityX, int velocityY, int accelX, int accelY) {
        headPaint = new Paint();
        headPaint.setStyle(Paint.Style.FILL);
        tailPaint = new Paint();
        tailPaint.setStyle(Paint.Style.FILL);
        bandPaint = new Paint();
        bandPaint.setStyle(Paint.Style.FILL);

        this.x = x;
        this.y = y;
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        this.accelX = accelX;
        this.accelY = accelY;
    }

    public void drawRainLine() {
        // The gradient is rebuilt each frame because it is tied to the current x and y. It runs
        // from startColor at the top to endColor at the bottom and holds the end colours beyond
        // that range.
        Shader shader = new LinearGradient(x, y, x, y + height, new int[]{startColor, endColor}, null, Shader.TileMode.CLAMP);
        bandPaint.setShader(shader);
    }

    public void onDraw(Canvas canvas) {
        drawRainLine();
        // All offsets use integer division: with width 10 and height 40 at (0,0), the head is
        // centred at (5,5), the tail at (5,42), both with radius 5, and the band covers y 10 to
        // 50.
        canvas.drawCircle(x + width / 2, y + width / 2, width / 2, headPaint);
        canvas.drawCircle(x + width / 2, y + height + width / 4, width / 2, tailPaint);
        canvas.drawRect(x + 0, y + 10, x + width, y + height + 10, bandPaint);
    }

    public void setColor(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;

        headPaint.setColor(startColor);
        tailPaint.setColor(endColor);
        headPaint.setAntiAlias(true);
        tailPaint.setAntiAlias(true);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

/*
 * Fits text into the view by searching downward for a text size whose wrapped layout is shorter
 * than the padded height. The constructor takes the starting size from the XML text size, or 50 px
 * when that is 15 px or less, and sets a 15 px floor. resizeText runs on each text change and each
 * real size change. It measures with its own copy of the view's paint, so trial sizes leave the
 * drawing paint alone, and then applies the size it found in pixels.
 */
package base.clean.booster.junk.cooler.saver.tech.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoFitTextView extends AppCompatTextView {

    public TextPaint textPaint;
    public float maxTextSize;
    public float minTextSize;

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint = new TextPaint();
        textPaint.set(this.getPaint());
        maxTextSize = this.getTextSize();
        if (maxTextSize <= 15) {
            maxTextSize = 50;
        }
        minTextSize = 15f;
    }

    // Shrinks the text size step by step until the laid-out text fits the available height.
    public final void resizeText(String text, int width, int height) {
        // A view that is not laid out yet reports 0, so calls from onTextChanged before layout
        // return here, and the first real pass comes from onSizeChanged.
        if (width <= 0 || height <= 0) {
            return;
        }
        final int targetWidth = width - getPaddingLeft() - getPaddingRight();
        final int targetHeight = height - getPaddingBottom() - getPaddingTop();
        float lineSpacingMultiplier = this.getLineSpacingMultiplier();
        float lineSpacingExtra = this.getLineSpacingExtra();
        float textSize = maxTextSize;

        int maxLines = 1;

        textPaint.setTextSize(textSize);
        while (true) {
            if (textSize > minTextSize) {
                StaticLayout layout = new StaticLayout(text, textPaint,
                        targetWidth, Layout.Alignment.ALIGN_NORMAL,
                        lineSpacingMultiplier, lineSpacingExtra, true);
                // With sizes 50 and 15, this tries 50, 49, 48 and so on, and stops at the first
                // size whose layout height is under targetHeight. If nothing above 15 fits, it
                // settles on 15 with one line.
                if (layout.getHeight() < targetHeight) {
                    maxLines = layout.getLineCount();
                    break;
                }
                textSize -= 1;
                if (textSize <= minTextSize) {
                    textSize = minTextSize;
                    maxLines = 1;
                    break;
                }
                textPaint.setTextSize(textSize);
            } else {
                maxLines = 1;
                break;
            }
        }
        // Only a multi-line fit changes the line settings; a one-line result leaves the earlier
        // single-line and maxLines state as it was.
        if (maxLines > 1) {
            setSingleLine(false);
            setMaxLines(maxLines);
            setEllipsize(TextUtils.TruncateAt.END);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    public void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        resizeText(text.toString(), getWidth(), getHeight());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh) {
            resizeText(getText().toString(), w, h);
        }
    }
}

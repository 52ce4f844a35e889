/*
 * A text view subclass with no behaviour of its own, so the glyph text from its layout draws
 * exactly as AppCompatTextView draws any text.
 */
package base.clean.booster.junk.cooler.saver.tech.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view showing an icon glyph (R.string.icon_arrow). The app has no icon font, so the glyph
 * is drawn in the default typeface.
 */
public class FontIconView extends AppCompatTextView {

    public FontIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Adds a one-call thumb colour to the platform Switch, plus a listener type wrapped inside the
 * platform listener.
 */
package base.clean.booster.junk.cooler.saver.tech.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * An on/off switch whose thumb takes the colour the caller sets, and whose listener receives the
 * SwitchButton itself.
 */
public class SwitchButton extends Switch {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton switchButton, boolean isChecked);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setButtonColor(int color) {
        // valueOf makes a single-colour list, so the thumb keeps the same colour whether checked
        // or not.
        setThumbTintList(ColorStateList.valueOf(color));
    }

    /**
     * This overloads rather than overrides the platform setter, because the parameter type
     * differs. Either call replaces the single platform listener, and the listener passed here
     * must not be null.
     */
    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                listener.onCheckedChanged(SwitchButton.this, isChecked);
            }
        });
    }
}

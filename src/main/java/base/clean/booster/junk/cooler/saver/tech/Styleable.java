/*
 * Re-exports the generated attribute arrays of three custom views, for passing to
 * obtainStyledAttributes and reading values by the matching R.styleable index constants.
 */
package base.clean.booster.junk.cooler.saver.tech;

import dordeto.clean.photo.junk.fast.booster.R;

/**
 * Attribute sets of the custom views, read by fixed index. They are the declare-styleable arrays of
 * res/values/attrs_base.xml, whose attribute names keep these indexes.
 */
public final class Styleable {
    public static final int[] StatusBarHeightView = R.styleable.StatusBarHeightView;
    public static final int[] customCircleProgressBar = R.styleable.customCircleProgressBar;
    public static final int[] customActionBar = R.styleable.customActionBar;
}

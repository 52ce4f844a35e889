package app.boost;

import dordeto.clean.photo.junk.fast.booster.R;

public final class ResourceIds {

    /**
     * The attribute arrays of the custom views (res/values/attrs_booster.xml). Only the array
     * references are final; their contents can still be written.
     */
    public static final int[] attrIdsPrimary = R.styleable.WaveProgressBar;

    public static final int[] attrIdsSecondary = R.styleable.ExcessiveView;

    public static final int[] attrIdsTertiary = R.styleable.RingProgressBar;

}

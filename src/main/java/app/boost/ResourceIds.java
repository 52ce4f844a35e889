package app.boost;

import dordeto.clean.photo.junk.fast.booster.R;

public final class ResourceIds {

    /**
     * The attribute arrays of the custom views (res/values/attrs_booster.xml). Only the array
     * references are final; their contents can still be written.
     */
    public static final int[] waveProgressBar = R.styleable.WaveProgressBar;

    public static final int[] excessiveView = R.styleable.ExcessiveView;

    public static final int[] ringProgressBar = R.styleable.RingProgressBar;

}

/*
 * Holds two constant groups of integer attribute ids, primary and secondary, as public static
 * arrays.
 */
package app.firebase;

public final class AttrIds {

    public static final int[] primaryAttrs = new int[] {
            2130969378,
            2130969379
    };
    public static final int[] secondaryAttrs = new int[] {
            2130968906,
            2130969086,
            2130969087,
            2130969372,
            2130969373,
            2130969516
    };


}

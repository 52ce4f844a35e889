package app.boost;

public final class ResourceIds {

    /**
     * Each array lists its values in ascending order. Only the array references are final; their
     * contents can still be written.
     */
    public static final int[] attrIdsPrimary = {
            2130968576, 2130968577, 2130968578, 2130968579, 2130968580,
            2130968774, 2130968869, 2130968870, 2130968871, 2130968872,
            2130968873, 2130968874, 2130968875, 2130968876, 2130968877,
            2130968878, 2130968879, 2130968880, 2130968881, 2130968882,
            2130968918, 2130969252, 2130969341, 2130969374, 2130969375,
            2130969380, 2130969470, 2130969496, 2130969526
    };

    public static final int[] attrIdsSecondary = {
            2130968958, 2130968959, 2130968960, 2130968961, 2130968962
    };

    public static final int[] attrIdsTertiary = {
            2130968772, 2130969388, 2130969408, 2130969409, 2130969512
    };

}

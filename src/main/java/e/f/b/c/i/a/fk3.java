package e.f.b.c.i.a;

public final class fk3 extends wn3 implements ep3 {
    private static final fk3 DEFAULT_INSTANCE;
    private int bitField0;
    private hk3 config;
    private int version;

    static {
        fk3 configMessage = new fk3();
        DEFAULT_INSTANCE = configMessage;
        wn3.zzaU(fk3.class, configMessage);
    }

    public static fk3 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void clearVersion(fk3 message) {
        message.version = 0;
    }

    public static void setConfig(fk3 message, hk3 config) {
        // Throws NullPointerException for a null value.
        config.getClass();
        message.config = config;
        message.bitField0 |= 1;
    }

    public static ek3 newBuilder() {
        return (ek3) DEFAULT_INSTANCE.zzaA();
    }

    public static fk3 parseFrom(tm3 input, jn3 registry) {
        return (fk3) wn3.zzaG(DEFAULT_INSTANCE, input, registry);
    }

    public final hk3 getConfig() {
        hk3 value = this.config;
        return value == null ? hk3.zzc() : value;
    }

    public final int getVersion() {
        return this.version;
    }

    @Override
    public final Object zzb(int method, Object arg0, Object arg1) {
        // Dispatches on the operation requested by the message runtime.
        int index = method - 1;
        if (index == 0) {
            return (byte) 1;
        }
        if (index == 2) {
            Object[] objects = {"", "", ""};
            return wn3.zzaR(DEFAULT_INSTANCE, "", objects);
        } else if (index == 3) {
            return new fk3();
        } else {
            if (index == 4) {
                return new ek3(null);
            }
            if (index != 5) {
                return null;
            }
            return DEFAULT_INSTANCE;
        }
    }
}

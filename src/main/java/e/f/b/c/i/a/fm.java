package e.f.b.c.i.a;

public final class fm extends wn3 implements ep3 {
    private static final fm DEFAULT_INSTANCE;
    private eo3 entries = wn3.zzaN();

    static {
        fm entryListMessage = new fm();
        DEFAULT_INSTANCE = entryListMessage;
        wn3.zzaU(fm.class, entryListMessage);
    }

    public static fm getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void addEntry(fm message, yl entry) {
        // Throws NullPointerException for a null value.
        entry.getClass();
        eo3 list = message.entries;
        // Replaces an immutable list with a mutable copy before adding.
        if (!list.zzc()) {
            message.entries = wn3.zzaO(list);
        }
        message.entries.add(entry);
    }

    public static zl newBuilder() {
        return (zl) DEFAULT_INSTANCE.zzaA();
    }

    @Override
    public final Object zzb(int method, Object arg0, Object arg1) {
        // Dispatches on the operation requested by the message runtime.
        int index = method - 1;
        if (index == 0) {
            return (byte) 1;
        }
        if (index == 2) {
            Object[] objects = {"", yl.class};
            return wn3.zzaR(DEFAULT_INSTANCE, "", objects);
        } else if (index == 3) {
            return new fm();
        } else {
            if (index == 4) {
                return new zl(null);
            }
            if (index != 5) {
                return null;
            }
            return DEFAULT_INSTANCE;
        }
    }
}

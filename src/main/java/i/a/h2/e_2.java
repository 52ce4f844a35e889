package i.a.h2;

public final class e_2 extends g_2 {
    /**
     * Shared instance backed by the JVM monotonic clock, good for intervals only.
     */
    public static final e_2 a = new e_2();

    @Override
    public long nanoTime() {
        return System.nanoTime();
    }
}

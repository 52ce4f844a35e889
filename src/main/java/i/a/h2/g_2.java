package i.a.h2;

public abstract class g_2 {
    /**
     * Subclasses supply the time source; e_2 reads System.nanoTime.
     */
    public abstract long nanoTime();
}

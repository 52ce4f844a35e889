package i.a.h2;

public abstract class h_2 implements Runnable {
    public long m;
    public i_2 n;

    public h_2() {
        // Tasks made without arguments start at time 0 with context l_2.g.
        this(0L, l_2.g);
    }

    public h_2(long time, i_2 context) {
        this.m = time;
        this.n = context;
    }
}

package e.f.b.c.i.a;

public final class fl2 extends Exception {
    public fl2(Throwable cause) {
        super(cause);
    }
}

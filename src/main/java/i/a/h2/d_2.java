package i.a.h2;

import i.a.f2.o_2;

public final class d_2 extends o_2<h_2> {
    public d_2() {
        // Every instance passes a fixed false to the superclass.
        super(false);
    }
}

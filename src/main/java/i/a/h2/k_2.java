package i.a.h2;

import appdata.text.format.builder.StringBuilders;

import kotlinx.coroutines.DebugStringsKt;

public final class k_2 extends h_2 {
    public final Runnable o;

    public k_2(Runnable block, long time, i_2 context) {
        super(time, context);
        this.o = block;
    }

    @Override
    public void run() {
        try {
            this.o.run();
        } finally {
            // afterTask sits in finally, so it runs even when the block throws; the exception
            // still propagates.
            this.n.afterTask();
        }
    }

    @Override
    public String toString() {
        // Format: Task[BlockClass@hexAddress, time, context].
        StringBuilder s = StringBuilders.newBuilder("Task[");
        s.append(DebugStringsKt.getClassSimpleName(this.o));
        s.append('@');
        s.append(DebugStringsKt.getHexAddress(this.o));
        s.append(", ");
        s.append(this.m);
        s.append(", ");
        s.append(this.n);
        s.append(']');
        return s.toString();
    }
}

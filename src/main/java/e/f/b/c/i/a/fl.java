package e.f.b.c.i.a;

import android.os.Bundle;

public final class fl implements e.f.b.c.f.m.c_2.a {
    public final il owner;
    public final xk request;
    public final qd0 future;

    public fl(il owner, xk request, qd0 future) {
        this.owner = owner;
        this.request = request;
        this.future = future;
    }

    @Override
    public final void onConnected(Bundle bundle) {
        synchronized (this.owner.d) {
            if (!this.owner.b) {
                this.owner.b = true;
                wk client = this.owner.a;
                if (client != null) {
                    e.f.c.c.a.a task = ld0.a.zza(new cl(this, client, this.request, this.future));
                    this.future.addListener(new dl(this.future, task), ld0.f);
                }
            }
        }
    }

    @Override
    public final void onConnectionSuspended(int cause) {
    }
}

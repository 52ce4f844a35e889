package e.f.b.c.i.a;

import android.content.Context;

public final class fl0 implements qu3 {
    public final av3 contextSupplier;
    public final av3 requestInfoSupplier;

    public fl0(av3 contextSupplier, av3 requestInfoSupplier) {
        this.contextSupplier = contextSupplier;
        this.requestInfoSupplier = requestInfoSupplier;
    }

    @Override
    public final u70 zzb() {
        Context context = ((kk0) this.contextSupplier).zza();
        wq2 requestInfo = (wq2) this.requestInfoSupplier.zzb();
        e.f.b.c.a.z.v.zzf().zzb(context, fd0.zza(), requestInfo).zza("google.afma.request.getAdDictionary", r00.b, r00.b);
        return new t70(context, e.f.b.c.a.z.v.zzf().zzb(context, fd0.zza(), requestInfo).zza("google.afma.sdkConstants.getSdkConstants", r00.b, r00.b));
    }
}

package e.f.b.c.i.a;

public final class fl1 implements Runnable {
    public final ol1 cache;
    public final Object lock;
    public final qd0 future;
    public final String key;
    public final long startTime;
    public final jq2 request;

    public fl1(ol1 cache, Object lock, qd0 future, String key, long startTime, jq2 request) {
        this.cache = cache;
        this.lock = lock;
        this.future = future;
        this.key = key;
        this.startTime = startTime;
        this.request = request;
    }

    @Override
    public final void run() {
        ol1 cache = this.cache;
        Object lock = this.lock;
        qd0 future = this.future;
        String key = this.key;
        long startTime = this.startTime;
        jq2 request = this.request;
        synchronized (lock) {
            // Records a timeout unless the future has already completed.
            if (!future.isDone()) {
                cache.n.put(key, new zx(key, false, (int) (e.f.b.c.a.z.v.zzB().elapsedRealtime() - startTime), "Timeout."));
                cache.l.zzb(key, "timeout");
                cache.o.zzb(key, "timeout");
                request.zzc("Timeout");
                request.zzf(false);
                cache.p.zzb(request.zzl());
                future.zzc(Boolean.FALSE);
            }
        }
    }
}

package e.f.b.c.i.a;

public final class fm0 implements gt0 {
    public final av3 resolver;
    public final av3 mapProvider;
    public final av3 configProvider;
    public final av3 runnerProvider;
    public final av3 ruleSource;
    public final av3 ruleProvider;
    public final av3 ruleFactory;
    public final av3 fetchFactory;
    public final av3 headerProvider;
    public final av3 headerSet;
    public final av3 stateProvider;
    public final av3 cacheFactory;
    public final av3 typeProvider;
    public final av3 typeSet;
    public final av3 mapSet;
    public final sl0 appComponent;
    public final av3 clockProvider;
    public final bm0 settings;

    public fm0(sl0 appComponent, bm0 settings, ou0 module, ht0 state) {
        this.appComponent = appComponent;
        this.settings = settings;
        this.fetchFactory = new su0(module);
        this.cacheFactory = new pu0(module);
        xu3 headerSetBuilder = yu3.zza(0, 2);
        headerSetBuilder.zza(settings.H2);
        headerSetBuilder.zza(settings.I2);
        this.headerSet = headerSetBuilder.zzc();
        this.headerProvider = pu3.zzc(new fz0(this.headerSet));
        xu3 typeSetBuilder = yu3.zza(4, 3);
        typeSetBuilder.zzb(settings.Y2);
        typeSetBuilder.zzb(settings.Z2);
        typeSetBuilder.zzb(settings.a3);
        typeSetBuilder.zza(settings.l3);
        typeSetBuilder.zza(settings.m3);
        typeSetBuilder.zza(settings.n3);
        typeSetBuilder.zzb(settings.b3);
        this.typeSet = typeSetBuilder.zzc();
        this.typeProvider = pu3.zzc(new sz0(this.typeSet));
        this.ruleFactory = new qu0(module);
        this.ruleProvider = new ru0(module);
        this.ruleSource = new zx0(this.cacheFactory, this.ruleFactory, settings.t1, this.ruleProvider, settings.o);
        this.clockProvider = pu3.zzc(p21.zza());
        xu3 mapSetBuilder = yu3.zza(1, 1);
        mapSetBuilder.zza(settings.p3);
        mapSetBuilder.zzb(settings.q3);
        this.mapSet = mapSetBuilder.zzc();
        this.mapProvider = new wz0(this.mapSet);
        this.resolver = new zv0(this.fetchFactory, this.cacheFactory, this.headerProvider, this.typeProvider, settings.o3, this.ruleSource, this.clockProvider, this.mapProvider);
        this.configProvider = new jt0(state);
        this.stateProvider = new it0(state);
        this.runnerProvider = pu3.zzc(new kt0(this.resolver, this.configProvider, this.stateProvider, appComponent.p));
    }

    public final wr0 getRunner() {
        ft0 runner = (ft0) this.runnerProvider.zzb();
        wu3.zzb(runner);
        return runner;
    }
}

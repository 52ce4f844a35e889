package i.a.h2;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.internal.LimitedDispatcherKt;

public final class m_2 extends CoroutineDispatcher {
    public static final m_2 n = new m_2();

    @Override
    public void dispatch(CoroutineContext context, Runnable runnable) {
        // The given context is ignored; every runnable goes to c_2.s with l_2.h_3 and false.
        c_2.s.dispatchWithContext$kotlinx_coroutines_core(runnable, l_2.h_3, false);
    }

    @Override
    public CoroutineDispatcher limitedParallelism(int parallelism) {
        LimitedDispatcherKt.checkParallelism(parallelism);
        // Non-positive values are rejected first; requests of l_2.d or more get this dispatcher
        // itself, not a limited wrapper.
        return parallelism >= l_2.d ? this : super.limitedParallelism(parallelism);
    }
}

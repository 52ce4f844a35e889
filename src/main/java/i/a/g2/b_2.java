package i.a.g2;

import h.j_2;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.TypeIntrinsics;

import kotlinx.coroutines.internal.ThreadContextKt;

public final class b_2 {
    /** Runs the block directly in the caller's thread and resumes the completion unless it suspended. */
    public static final <R, T> void startCoroutineUndispatched(Function2<? super R, ? super Continuation<? super T>, ? extends Object> block, R receiver, Continuation<? super T> completion) {
        // The completion is wrapped once for debug probes, and both the block and every resume use
        // the wrapped one, so probes track a single coroutine.
        Continuation probedCompletion = DebugProbesKt.probeCoroutineCreated(completion);
        Object result;
        try {
            CoroutineContext context = completion.getContext();
            // The thread context is installed for the block and restored in finally, so the
            // caller's thread never keeps it, even when the block throws.
            Object oldValue = ThreadContextKt.updateThreadContext(context, null);
            try {
                result = ((Function2) TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 2)).invoke(receiver, probedCompletion);
            } finally {
                ThreadContextKt.restoreThreadContext(context, oldValue);
            }
        } catch (Throwable th) {
            j_2.a companion = j_2.m;
            result = ResultKt.createFailure(th);
            probedCompletion.resumeWith(j_2.constructor_impl(result));
            return;
        }
        // A suspended block resumes the completion itself later; resuming here too would resume it
        // twice.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return;
        }
        j_2.a companion = j_2.m;
        probedCompletion.resumeWith(j_2.constructor_impl(result));
    }
}

package com.syvovan.socialgo.core.listener;

import com.syvovan.socialgo.core.exception.SocialError;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Stand-in for SocialGo's pay listener (com.syvovan.socialgo core, served by no registry): a payment registers
 * its callbacks here and the platform calls one answer.
 */
public final class OnPayListener {
    private Function0<Unit> start, success, cancel;
    private Function1<SocialError, Unit> failure;

    public void onStart(Function0<Unit> f) { start = f; }

    public void onSuccess(Function0<Unit> f) { success = f; }

    /** WeChat answers no "in progress" state, so this one is never called. */
    public void onDealing(Function0<Unit> f) { }

    public void onFailure(Function1<SocialError, Unit> f) { failure = f; }

    public void onCancel(Function0<Unit> f) { cancel = f; }

    public void start() { if (start != null) start.invoke(); }

    public void success() { if (success != null) success.invoke(); }

    public void cancel() { if (cancel != null) cancel.invoke(); }

    public void fail(SocialError error) { if (failure != null) failure.invoke(error); }
}

package com.seltatra.commons.task;

/**
 * Stores the five listeners of BackgroundTask and leaves execute to subclasses. Each setter
 * replaces the previous listener of its kind and returns this for chaining.
 */
public abstract class BaseBackgroundTask<T> implements BackgroundTask<T> {

    private OnResultListener<T> resultListener;
    private OnErrorListener errorListener;
    private OnCancelListener cancelListener;
    private OnStartListener startListener;
    private OnCompleteListener completeListener;

    @Override
    public final BackgroundTask<T> setOnResultListener(OnResultListener<T> listener) {
        // Passing null clears this listener; the notify methods skip listeners that are absent.
        this.resultListener = listener;
        return this;
    }

    @Override
    public final BackgroundTask<T> setOnErrorListener(OnErrorListener listener) {
        this.errorListener = listener;
        return this;
    }

    @Override
    public final BackgroundTask<T> setOnCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
        return this;
    }

    @Override
    public final BackgroundTask<T> setOnStartListener(OnStartListener listener) {
        this.startListener = listener;
        return this;
    }

    @Override
    public final BackgroundTask<T> setOnCompleteListener(OnCompleteListener listener) {
        this.completeListener = listener;
        return this;
    }


    private void notifyStart() {
        // No-op when no start listener is set, so setting one is optional.
        if (startListener != null)
            startListener.onBackgroundTaskStart();
    }

    private void notifyComplete() {
        // No-op when no complete listener is set.
        if (completeListener != null)
            completeListener.onBackgroundTaskComplete();
    }

    private static void notifyResult() {
    }

    private static void notifyError() {
    }

    private static void notifyCancel() {
    }
}

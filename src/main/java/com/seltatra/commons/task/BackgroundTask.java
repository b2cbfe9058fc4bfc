/*
 * Contract for a task started by execute, with one listener per event: result, error, cancel,
 * start and complete. Each setter returns the task, so setup can be chained before execute.
 */
package com.seltatra.commons.task;

/**
 * 后台线程的抽象接口，预定好常用的回调监听口
 */
public interface BackgroundTask<Result> {


    BackgroundTask<Result> setOnResultListener(OnResultListener<Result> listener);

    BackgroundTask<Result> setOnErrorListener(OnErrorListener listener);

    BackgroundTask<Result> setOnCancelListener(OnCancelListener listener);

    BackgroundTask<Result> setOnStartListener(OnStartListener listener);

    BackgroundTask<Result> setOnCompleteListener(OnCompleteListener listener);

    void execute();

    interface OnResultListener<T> {
        void onResult();
    }

    interface OnErrorListener {
        void onError();
    }

    interface OnCancelListener {
        void onCancel();
    }

    interface OnStartListener {
        void onBackgroundTaskStart();
    }

    interface OnCompleteListener {
        void onBackgroundTaskComplete();
    }

}

/*
 * Walks from a receiver binder (the platform's InnerReceiver) through a weak reference to its
 * ReceiverDispatcher, then reads the dispatcher's context, handler or receiver field. Every getter
 * tolerates failure: a binder of another class, a cleared reference or a missing dispatcher all
 * give null. This works because NakedField returns null for any object that isn't an instance of
 * the field's class, null included.
 */
package com.seltatra.gaia.naked.compat.android.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;
import android.os.IInterface;

import com.seltatra.gaia.naked.core.NakedField;

import java.lang.ref.WeakReference;

/**
 * Reflection into android.app.LoadedApk's receiver dispatcher, reached from its binder
 * (LoadedApk.ReceiverDispatcher.InnerReceiver).
 */
public final class LoadedApkCompat2 {
    private static final String DISPATCHER = "android.app.LoadedApk$ReceiverDispatcher";
    /**
     * The InnerReceiver holds its dispatcher only weakly, so the dispatcher can be gone while the
     * binder is still alive.
     */
    private static final NakedField<WeakReference<?>> INNER_DISPATCHER =
            new NakedField<>(DISPATCHER + "$InnerReceiver", "mDispatcher");
    private static final NakedField<Context> CONTEXT = new NakedField<>(DISPATCHER, "mContext");
    private static final NakedField<Handler> HANDLER = new NakedField<>(DISPATCHER, "mActivityThread");
    private static final NakedField<BroadcastReceiver> RECEIVER = new NakedField<>(DISPATCHER, "mReceiver");

    public static final class Util {

        /**
         * Null when innerReceiver isn't an InnerReceiver or its dispatcher has been collected.
         */
        private static Object getDispatcher(IInterface innerReceiver) {
            WeakReference<?> ref = INNER_DISPATCHER.get(innerReceiver);
            return ref == null ? null : ref.get();
        }

        public static Context getContextFromDispatcher(IInterface innerReceiver) {
            return CONTEXT.get(getDispatcher(innerReceiver));
        }

        public static Handler getHandlerFromDispatcher(IInterface innerReceiver) {
            return HANDLER.get(getDispatcher(innerReceiver));
        }

        public static BroadcastReceiver getReceiverFromDispatcher(IInterface innerReceiver) {
            return RECEIVER.get(getDispatcher(innerReceiver));
        }
    }
}

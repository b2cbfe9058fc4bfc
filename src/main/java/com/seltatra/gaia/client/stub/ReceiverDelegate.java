/*
 * Stands in for a framework receiver dispatcher by registering a separate guest BroadcastReceiver
 * with GuestProcessState and routing the broadcasts it gets to the receiver taken out of that
 * dispatcher. The guest receiver unwraps the Intent carried as an extra, filters by virtual user
 * id, prepares the Intent for the guest and runs the original onReceive with the original context.
 * Two static maps, guarded by the class lock in getOrCreate and removeDelegate, find a delegate
 * either by the dispatcher's binder or by its registration's binder.
 */
package com.seltatra.gaia.client.stub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;

import com.seltatra.gaia.GaiaGuestHelper;
import com.seltatra.gaia.client.ClientConfig;
import com.seltatra.gaia.client.core.GuestProcessState;
import com.seltatra.gaia.intent.IntentHelper;
import com.seltatra.gaia.helper.utils.Logger;
import com.seltatra.gaia.naked.compat.android.app.LoadedApkCompat2;
import com.seltatra.gaia.naked.compat.android.content.BroadcastReceiverCompat2;

import java.util.HashMap;
import java.util.Map;

public class ReceiverDelegate extends IIntentReceiver.Stub
{
    private static final String TAG = GaiaGuestHelper.makeTag(ReceiverDelegate.class);

    private BroadcastReceiver receiver;

    private BroadcastReceiver guestReceiver;

    private IInterface dispatcher;
    private IInterface registration;

    private ReceiverDelegate(final IInterface pDispatcher)
    {
        // Context, handler and receiver all come from the dispatcher through LoadedApkCompat2, so
        // the original onReceive runs with its own context; the handler is handed to
        // registerReceiver below.
        final Context receiverContext = LoadedApkCompat2.Util.getContextFromDispatcher(pDispatcher);
        final Handler handler = LoadedApkCompat2.Util.getHandlerFromDispatcher(pDispatcher);

        receiver = LoadedApkCompat2.Util.getReceiverFromDispatcher(pDispatcher);
        dispatcher = pDispatcher;


        guestReceiver = new BroadcastReceiver()
        {
            @Override
            public final void onReceive(final Context context, final Intent intent)
            {
                final boolean forMine = isForCurrentUser(intent);
                if (!forMine) {
                    // 非我的广播不拦截
                    return;
                }

                final Intent rawIntent = intent.getParcelableExtra(GaiaGuestHelper.Keys.GUEST_INTENT_KEY);
                if (null == rawIntent) {
                    return;
                }
                Logger.debugFormat(TAG, "dynamic receiver onReceive(): %s", rawIntent);

                IntentHelper.prepareForGuest(rawIntent);
                // The extras class loader is set to the one from ClientConfig so Parcelables in
                // the unwrapped Intent's extras can be unpacked.
                rawIntent.setExtrasClassLoader(ClientConfig.get().getClassLoader());

                // goAsync takes the pending result away from guestReceiver and hands it to the
                // original receiver, so its finish and result calls act on the real broadcast.
                // This has to happen before onReceive runs. A receiver that did not call goAsync
                // itself still holds the result afterwards, and it is finished here.
                final PendingResult result = goAsync();
                BroadcastReceiverCompat2.Util.setPendingResult(receiver, result);
                receiver.onReceive(receiverContext, rawIntent);
                if (receiver.getPendingResult() == result) {
                    result.finish();
                }
            }

            private boolean isForCurrentUser(final Intent intent)
            {
                // A missing user extra reads as -1 and is accepted; otherwise the value must equal
                // this process's virtual user, so an extra of 3 passes only when getVUserId
                // returns 3.
                final int vuserId = intent.getIntExtra(GaiaGuestHelper.Keys.VUSER_ID_KEY, -1);
                return vuserId == -1 || vuserId == GuestProcessState.get().getVUserId();
            }
        };
        registration = GuestProcessState.get().registerReceiver(guestReceiver, handler);
        // The registration's binder is indexed here, so getOrCreate can also resolve a delegate
        // from the registration it handed out.
        dispatchers.put(registration.asBinder(), this);
    }

    private void unregister()
    {
        dispatchers.remove(registration.asBinder());
        GuestProcessState.get().unregisterReceiver(guestReceiver);
    }

    private BroadcastReceiver getProxyReceiver()
    {
        return guestReceiver;
    }

    public final IInterface getRegistration()
    {
        return registration;
    }

    /**
     * Binder calls to this stub are ignored; broadcasts reach the original receiver only through
     * guestReceiver.
     */
    @Override
    public final void performReceive(Intent intent, int resultCode, String data, Bundle extras, boolean ordered, boolean sticky, int sendingUser)
    {
        // do nothing!!!
        return;
    }


    private static final Map<IBinder, ReceiverDelegate> receivers = new HashMap<>();
    private static final Map<IBinder, ReceiverDelegate> dispatchers = new HashMap<>();

    public synchronized static ReceiverDelegate getOrCreate(IInterface pTarget)
    {
        final IBinder token = pTarget.asBinder();
        {
            // target 是呼叫源传进来的dispatcher，在代理中为registration
            ReceiverDelegate delegate = dispatchers.get(token);
            if (null != delegate) {
                return delegate;
            }
        }

        {
            // Falls back to the map keyed by the original dispatcher's binder, which is filled
            // when a delegate is created below.
            ReceiverDelegate delegate = receivers.get(token);
            if (null != delegate) {
                return delegate;
            }
        }


        ReceiverDelegate delegate = new ReceiverDelegate(pTarget);
        Logger.debugFormat(TAG, "delegate(%s) retrieve for receiver(%s)", delegate.registration, delegate.receiver);
        receivers.put(token, delegate);
        return delegate;
    }

    public synchronized static ReceiverDelegate removeDelegate(final IInterface pTarget)
    {
        // Only the dispatcher key is accepted here; passing the registration finds nothing,
        // returns null and unregisters nothing.
        ReceiverDelegate delegate = receivers.remove(pTarget.asBinder());
        if (null != delegate) {
            dispatchers.remove(delegate.registration.asBinder());
            GuestProcessState.get().unregisterReceiver(delegate.guestReceiver);
        }
        return delegate;
    }
}

// Stand-in for the gaia virtual-app engine's core: the guest process's view of the engine (app
// context, broadcast registration, the engine's services by name), all in this process.
package com.seltatra.gaia.client.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.seltatra.commons.exception.GaiaRuntimeException;
import com.seltatra.gaia.GaiaGuestHelper;
import com.seltatra.gaia.naked.core.NakedStaticMethod;
import com.seltatra.gaia.server.AccountManagerService;

import java.util.HashMap;
import java.util.Map;

public final class GuestProcessState {
    private static final GuestProcessState sInstance = new GuestProcessState();
    private static final NakedStaticMethod<Context> CURRENT_APPLICATION =
            new NakedStaticMethod<>("android.app.ActivityThread", "currentApplication");

    private final Map<String, IBinder> services = new HashMap<>();

    private GuestProcessState() {
        services.put("account", new AccountManagerService());
    }

    public static GuestProcessState get() {
        return sInstance;
    }

    /**
     * The application this process runs (ActivityThread.currentApplication()).
     */
    public Context getContext() {
        return CURRENT_APPLICATION.call();
    }

    public PackageManager getPackageManager() {
        return getContext().getPackageManager();
    }

    /**
     * The virtual user this process runs as; the stand-in has the single user 0.
     */
    public int getVUserId() {
        return 0;
    }

    /**
     * Registers receiver for the broadcasts the engine sends to guests (action
     * GaiaGuestHelper.RECEIVER_ACTION_PREFIX, the guest intent wrapped in the extras), delivered
     * on handler. The returned registration's binder identifies it.
     */
    public IInterface registerReceiver(BroadcastReceiver receiver, Handler handler) {
        IntentFilter filter = new IntentFilter(GaiaGuestHelper.RECEIVER_ACTION_PREFIX);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(receiver, filter, null, handler, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(receiver, filter, null, handler);
        }
        return new Registration();
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        getContext().unregisterReceiver(receiver);
    }

    /**
     * The engine's service of that name ("account"), or null.
     */
    public IBinder getService(String name) {
        return services.get(name);
    }

    /**
     * A call into the engine failed: always throws.
     */
    public static Object handleRemoteException(RemoteException e) {
        throw new GaiaRuntimeException(e);
    }

    private static final class Registration extends Binder implements IInterface {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

/*
 * Looks up a named engine service binder through GuestProcessState, turns it into a typed
 * interface with the supplied factory, and caches the result.
 */
package com.seltatra.gaia.client.ipc;

import android.os.IBinder;
import android.os.IInterface;

import com.seltatra.gaia.client.core.GuestProcessState;

/**
 * Typed access to one of the engine's services by name. The interface is kept while its binder
 * is alive and fetched again after it dies.
 */
public class ServiceWrapper<T extends IInterface> {

    public interface ServiceStubFactory {
        IInterface asInterface(IBinder binder);
    }

    private final String name;
    private final Class<T> type;
    private final ServiceStubFactory factory;
    private T service;

    public ServiceWrapper(String name, Class<T> type, ServiceStubFactory factory) {
        this.name = name;
        this.type = type;
        this.factory = factory;
    }

    /**
     * Synchronized, so concurrent callers share one lookup. It fetches again when nothing is
     * cached or the cached binder has died. A factory result that isn't of type T makes the cast
     * throw ClassCastException, while a null result is cached as null and retried on the next
     * call.
     */
    public synchronized T get() {
        if (service == null || !service.asBinder().isBinderAlive()) {
            service = type.cast(factory.asInterface(GuestProcessState.get().getService(name)));
        }
        return service;
    }
}

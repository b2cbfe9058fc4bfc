/*
 * Defines a one-method binder interface for change notifications, split into the usual Stub and
 * Proxy halves. The Proxy writes the interface token, a selfChange flag, a presence flag for the
 * Uri, the Uri itself when present, and the user id. Stub.onTransact reads them back in that same
 * order before calling onChange. asInterface returns the local object when the binder lives in
 * this process, and a Proxy otherwise.
 */
package com.seltatra.gaia.client.stub;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IContentObserver extends IInterface
{
    abstract class Stub extends Binder implements IContentObserver
    {
        /**
         * Both ends must use this exact string: writeInterfaceToken on the Proxy side and
         * enforceInterface on the Stub side check it, and asInterface finds the local object by
         * it.
         */
        private static final String DESCRIPTOR = "com.seltatra.gaia.client.stub.IContentObserverProxy";

        static final int TRANSACTION_onChange = FIRST_CALL_TRANSACTION;

        public Stub()
        {
            // Registering this object under the descriptor lets queryLocalInterface return it, so
            // in-process callers skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        public static IContentObserver asInterface(IBinder iBinder)
        {
            if (iBinder == null) {
                return null;
            } else {
                IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
                if (iInterface instanceof IContentObserver) {
                    return (IContentObserver) iInterface;
                }
                return new Proxy(iBinder);
            }
        }


        /**
         * Only the first non-null implementation is kept; later calls return false and leave it in
         * place.
         */
        private static boolean setDefaultImpl(IContentObserver iContentObserver)
        {
            if (Proxy.sDefaultImpl == null && iContentObserver != null) {
                Proxy.sDefaultImpl = iContentObserver;
                return true;
            }
            return false;
        }


        public static IContentObserver getDefaultImpl()
        {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            Uri uri = null;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onChange:
                    // Rejects a parcel whose leading token is not this descriptor before any field
                    // is read.
                    data.enforceInterface(DESCRIPTOR);
                    boolean selfChange = data.readInt() != 0;
                    // The Uri presence flag decides whether a Uri follows; for example the ints 1,
                    // 0, 7 decode to selfChange true, a null Uri and userId 7.
                    if (data.readInt() != 0) {
                        uri = Uri.CREATOR.createFromParcel(data);
                    }
                    int userId = data.readInt();
                    onChange(selfChange, uri, userId);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements IContentObserver
        {
            /**
             * Shared by every Proxy of this interface because the field is static.
             */
            public static IContentObserver sDefaultImpl;
            private IBinder remote;

            Proxy(IBinder iBinder)
            {
                remote = iBinder;
            }

            public final IBinder asBinder()
            {
                return remote;
            }

            private static String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            public final void onChange(boolean selfChange, Uri uri, int userId) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                try {
                    // Field order here must match the reads in onTransact; adding or reordering a
                    // field on one side alone shifts every later read.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(selfChange ? 1 : 0);
                    if (uri != null) {
                        data.writeInt(1);
                        uri.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(userId);
                    // One-way call, so there is no reply parcel. The default implementation is
                    // used only when transact returns false.
                    if (this.remote.transact(TRANSACTION_onChange, data, null, IBinder.FLAG_ONEWAY) || getDefaultImpl() == null) {
                        return;
                    }
                    getDefaultImpl().onChange(selfChange, uri, userId);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    /**
     * Ignores every notification and returns a null binder from asBinder.
     */
    final class NoOpContentObserver implements IContentObserver
    {
        @Override
        public final void onChange(boolean selfChange, Uri uri, int userId)
        {
        }

        @Override
        public final IBinder asBinder()
        {
            return null;
        }
    }

    void onChange(boolean selfChange, Uri uri, int userId) throws RemoteException;
}

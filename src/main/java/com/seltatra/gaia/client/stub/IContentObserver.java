package com.seltatra.gaia.client.stub;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Hand-written Binder interface in AIDL layout with a single one-way method, onChange.
 */
public interface IContentObserver extends IInterface
{
    abstract class Stub extends Binder implements IContentObserver
    {
        /**
         * Both ends must use this exact descriptor. enforceInterface rejects a parcel whose token
         * differs.
         */
        private static final String DESCRIPTOR = "com.seltatra.gaia.client.stub.IContentObserverProxy";

        /**
         * Equals FIRST_CALL_TRANSACTION. Proxy passes the literal 1, so the two must change
         * together.
         */
        static final int TRANSACTION_onChange = 1;

        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }

        public static IContentObserver asInterface(IBinder iBinder)
        {
            if (iBinder == null) {
                return null;
            } else {
                IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
                // A caller in the same process gets the Stub object directly, and calls skip
                // parceling.
                if (iInterface != null && iInterface instanceof IContentObserver) {
                    return (IContentObserver) iInterface;
                }
                return new Proxy(iBinder);
            }
        }


        /**
         * The first non-null implementation wins. Later calls return false and leave it unchanged.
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
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException
        {
            // Wire order: token, selfChange as int, URI presence flag, URI if present, user id.
            // Proxy.onChange writes in the same order.
            Uri uri = null;
            switch (i) {
                case INTERFACE_TRANSACTION:
                    parcel2.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onChange:
                    boolean z;
                    parcel.enforceInterface(DESCRIPTOR);
                    if (parcel.readInt() != 0) {
                        z = true;
                    } else {
                        z = false;
                    }
                    if (parcel.readInt() != 0) {
                        uri = (Uri) Uri.CREATOR.createFromParcel(parcel);
                    }
                    int i3 = parcel.readInt();
                    onChange(z, uri, i3);
                    return true;
                default:
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }

        private static final class Proxy implements IContentObserver
        {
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

            public final void onChange(boolean z, Uri uri, int i) throws RemoteException
            {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeInt(z ? 1 : 0);
                    if (uri != null) {
                        obtain.writeInt(1);
                        uri.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    obtain.writeInt(i);
                    // Flag 1 is FLAG_ONEWAY, so there is no reply parcel. The default
                    // implementation is used only when transact returns false.
                    if (this.remote.transact(1, obtain, null, 1) || getDefaultImpl() == null) {
                        return;
                    }
                    getDefaultImpl().onChange(z, uri, i);
                } finally {
                    obtain.recycle();
                }
            }
        }
    }

    /**
     * asBinder returns null, so this cannot be sent over Binder or serve as a map key by binder.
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

    void onChange(boolean z, Uri uri, int i) throws RemoteException;
}

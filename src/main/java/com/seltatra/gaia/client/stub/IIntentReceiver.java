package com.seltatra.gaia.client.stub;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Same Binder layout as IContentObserver, with performReceive as its only one-way method.
 */
public interface IIntentReceiver extends IInterface
{
    abstract class Stub extends Binder implements IIntentReceiver
    {
        /**
         * Must match on both ends, because enforceInterface checks it.
         */
        private static final String DESCRIPTOR = "com.seltatra.gaia.client.stub.IIntentReceiverProxy";

        /**
         * Equal to FIRST_CALL_TRANSACTION, and Proxy's literal 1 must match it.
         */
        static final int TRANSACTION_performReceive = 1;

        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }

        public static IIntentReceiver asInterface(IBinder iBinder)
        {
            if (iBinder == null) {
                return null;
            } else {
                IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
                if (iInterface != null && iInterface instanceof IIntentReceiver) {
                    return (IIntentReceiver) iInterface;
                }
                return new Proxy(iBinder);
            }
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        private static boolean setDefaultImpl(IIntentReceiver iIntentReceiver)
        {
            if (Proxy.sDefaultImpl == null && iIntentReceiver != null) {
                Proxy.sDefaultImpl = iIntentReceiver;
                return true;
            }
            return false;
        }

        public static IIntentReceiver getDefaultImpl()
        {
            return Proxy.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException
        {
            Intent intent = null;
            switch (i) {
                case INTERFACE_TRANSACTION:
                    parcel2.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_performReceive:
                    boolean z;
                    boolean z2;
                    parcel.enforceInterface(DESCRIPTOR);
                    // Wire order: token, intent flag and intent, result code, data string, extras
                    // flag and bundle, ordered, sticky, sending user.
                    if (parcel.readInt() != 0) {
                        intent = (Intent) Intent.CREATOR.createFromParcel(parcel);
                    }
                    int statusCode = parcel.readInt();
                    String readString = parcel.readString();
                    Bundle bundle = parcel.readInt() != 0 ? (Bundle) Bundle.CREATOR.createFromParcel(parcel) : null;
                    if (parcel.readInt() != 0) {
                        z = true;
                    } else {
                        z = false;
                    }
                    if (parcel.readInt() != 0) {
                        z2 = true;
                    } else {
                        z2 = false;
                    }
                    // The sending user is read inline as the last int, matching the last writeInt
                    // in Proxy.
                    performReceive(intent, statusCode, readString, bundle, z, z2, parcel.readInt());
                    return true;
                default:
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }


        private static final class Proxy implements IIntentReceiver
        {
            public static IIntentReceiver sDefaultImpl;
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

            public final void performReceive(Intent intent, int statusCode, String content, Bundle bundle, boolean ordered, boolean broadcast, int sendingUser) throws RemoteException
            {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    // i starts at 1 and is cleared when broadcast is false, so the written value
                    // is broadcast ? 1 : 0. The receiving Stub passes it on as the sticky
                    // argument.
                    int i = 1;
                    if (intent != null) {
                        obtain.writeInt(1);
                        intent.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    obtain.writeInt(statusCode);
                    obtain.writeString(content);
                    if (bundle != null) {
                        obtain.writeInt(1);
                        bundle.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    obtain.writeInt(ordered ? 1 : 0);
                    if (!broadcast) {
                        i = 0;
                    }
                    obtain.writeInt(i);
                    obtain.writeInt(sendingUser);
                    // One-way call with no reply parcel. The default implementation is used only
                    // if transact returns false.
                    if (this.remote.transact(1, obtain, null, 1) || getDefaultImpl() == null) {
                        return;
                    }
                    getDefaultImpl().performReceive(intent, statusCode, content, bundle, ordered, broadcast, sendingUser);
                } finally {
                    obtain.recycle();
                }
            }
        }
    }

    /**
     * asBinder returns null, so this cannot stand where a binder token is needed.
     */
    final class NoOpIntentReceiver implements IIntentReceiver {
        @Override
        public final void performReceive(Intent intent, int resultCode, String data, Bundle extras,
                             boolean ordered, boolean sticky, int sendingUser) {
        }

        @Override
        public final IBinder asBinder() {
            return null;
        }
    }

    void performReceive(Intent intent, int statusCode, String content, Bundle bundle, boolean ordered, boolean broadcast, int sendingUser) throws RemoteException;
}

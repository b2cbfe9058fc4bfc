/*
 * Defines a one-method binder interface, in the usual Stub and Proxy form, for delivering a
 * broadcast Intent with its result code, result data, extras, ordered and sticky flags and sending
 * user. Proxy.performReceive flattens the arguments into a parcel and sends it one-way.
 * Stub.onTransact unpacks them in the same order and calls performReceive on the local
 * implementation. Intent and extras each travel behind a presence int, so either may be null.
 */
package com.seltatra.gaia.client.stub;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IIntentReceiver extends IInterface
{
    abstract class Stub extends Binder implements IIntentReceiver
    {
        /**
         * Must be the same string on both ends, since the token written by the Proxy is checked
         * against it by enforceInterface.
         */
        private static final String DESCRIPTOR = "com.seltatra.gaia.client.stub.IIntentReceiverProxy";

        static final int TRANSACTION_performReceive = FIRST_CALL_TRANSACTION;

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
                if (iInterface instanceof IIntentReceiver) {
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

        /**
         * Keeps only the first non-null implementation; the Proxy calls it when transact reports
         * the call was not delivered.
         */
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
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            Intent intent = null;
            switch (code) {
                // Answers the binder descriptor query so a caller can learn which interface this
                // binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_performReceive:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        intent = Intent.CREATOR.createFromParcel(data);
                    }
                    int resultCode = data.readInt();
                    String resultData = data.readString();
                    // A zero presence int yields null extras without reading further, matching the
                    // single 0 the Proxy writes for null.
                    Bundle extras = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    boolean ordered = data.readInt() != 0;
                    boolean sticky = data.readInt() != 0;
                    // The last int is read inline as sendingUser, so it must stay the final field
                    // written by the Proxy.
                    performReceive(intent, resultCode, resultData, extras, ordered, sticky, data.readInt());
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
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

            public final void performReceive(Intent intent, int resultCode, String resultData, Bundle extras, boolean ordered, boolean sticky, int sendingUser) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Layout example: a null Intent, resultCode 0, null resultData, null extras,
                    // unordered, non-sticky, user 0 is written after the token as 0, 0, null
                    // string, 0, 0, 0, 0.
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(resultCode);
                    data.writeString(resultData);
                    if (extras != null) {
                        data.writeInt(1);
                        extras.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(ordered ? 1 : 0);
                    data.writeInt(sticky ? 1 : 0);
                    data.writeInt(sendingUser);
                    // FLAG_ONEWAY with a null reply means the caller does not wait for the
                    // receiver; the default implementation is consulted only if transact returns
                    // false.
                    if (this.remote.transact(TRANSACTION_performReceive, data, null, IBinder.FLAG_ONEWAY) || getDefaultImpl() == null) {
                        return;
                    }
                    getDefaultImpl().performReceive(intent, resultCode, resultData, extras, ordered, sticky, sendingUser);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    /**
     * Drops every broadcast and returns a null binder from asBinder.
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

    void performReceive(Intent intent, int resultCode, String resultData, Bundle extras, boolean ordered, boolean sticky, int sendingUser) throws RemoteException;
}

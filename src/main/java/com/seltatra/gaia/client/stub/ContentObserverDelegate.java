/*
 * Pairs a framework content-observer binder with a local IContentObserver stub, so change
 * notifications delivered to the stub reach the ContentObserver behind that binder. A static map
 * keyed by the target's IBinder, guarded by the class lock, holds one delegate per observer from
 * getOrCreate until removeDelegate.
 */
package com.seltatra.gaia.client.stub;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.IBinder;
import android.os.IInterface;

import com.seltatra.commons.exception.GaiaRuntimeException;
import com.seltatra.gaia.GaiaGuestHelper;
import com.seltatra.gaia.helper.utils.Logger;
import com.seltatra.gaia.naked.compat.android.database.ContentObserverCompat2;

import java.util.HashMap;
import java.util.Map;

public class ContentObserverDelegate extends IContentObserver.Stub
{
    private static final String TAG = GaiaGuestHelper.makeTag(ContentObserverDelegate.class);

    private ContentObserver observer;

    private IInterface target;

    private ContentObserverDelegate(IInterface pTarget)
    {
        // Reflection may fail to find the observer; the throw below then stops construction, so
        // getOrCreate never stores a delegate without one.
        observer = ContentObserverCompat2.Util.getContentObserverFromInf(pTarget);
        target = pTarget;
        if (observer == null) {
            throw new GaiaRuntimeException("reflect get ContentObserver failed");
        }
    }


    private static final Map<IBinder, ContentObserverDelegate> DELEGATES = new HashMap<>();

    public synchronized static ContentObserverDelegate getOrCreate(final IInterface pTarget)
    {
        if (null == pTarget) {
            return null;
        }
        // Keying on the binder rather than the interface object makes two wrappers of one remote
        // observer resolve to the same delegate.
        final IBinder token = pTarget.asBinder();
        ContentObserverDelegate delegate = DELEGATES.get(token);
        if (null != delegate) {
            return delegate;
        }

        delegate = new ContentObserverDelegate(pTarget);
        Logger.debugFormat(TAG, "delegate(%s) retrieve for observer(%s)", delegate.asBinder(), delegate.observer);
        DELEGATES.put(token, delegate);
        return delegate;
    }

    public synchronized static ContentObserverDelegate removeDelegate(final IInterface pTarget)
    {
        return DELEGATES.remove(pTarget.asBinder());
    }

    @Override
    public final void onChange(final boolean selfChange, final Uri uri, final int userId)
    {
        // The userId received over binder is passed through unchanged to the observer's dispatch.
        ContentObserverCompat2.Util.dispatchChange(observer, selfChange, uri, userId);
    }

    private static void noOp()
    {
    }

}

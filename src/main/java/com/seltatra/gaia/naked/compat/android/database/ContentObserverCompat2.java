/*
 * Reaches the ContentObserver behind its binder transport, and calls the observer's dispatchChange
 * variant that takes a collection of uris, a flags int and a user id. Both handles are resolved by
 * reflection on first use.
 */
package com.seltatra.gaia.naked.compat.android.database;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.IInterface;

import com.seltatra.gaia.naked.core.NakedField;
import com.seltatra.gaia.naked.core.NakedMethod;

import java.util.Collection;
import java.util.Collections;

/**
 * Reflection into android.database.ContentObserver and its binder transport.
 */
public final class ContentObserverCompat2 {
    private static final NakedField<ContentObserver> TRANSPORT_OBSERVER =
            new NakedField<>("android.database.ContentObserver$Transport", "mContentObserver");
    private static final NakedMethod<Void> DISPATCH_CHANGE = new NakedMethod<>(
            "android.database.ContentObserver", "dispatchChange", boolean.class, Collection.class, int.class, int.class);

    public static final class Util {

        /**
         * The ContentObserver behind a transport, or null when the interface is not a local transport.
         */
        public static ContentObserver getContentObserverFromInf(IInterface transport) {
            return TRANSPORT_OBSERVER.get(transport);
        }

        /**
         * Delivers a change for one uri to the observer as the given user, the way its transport does.
         */
        public static void dispatchChange(ContentObserver observer, boolean selfChange, Uri uri, int userId) {
            // Wraps the single uri in a one-element list and passes 0 as the flags argument. If
            // the platform has no dispatchChange with exactly (boolean, Collection, int, int), the
            // first call throws GaiaRuntimeException.
            DISPATCH_CHANGE.call(observer, selfChange, Collections.singletonList(uri), 0, userId);
        }
    }
}

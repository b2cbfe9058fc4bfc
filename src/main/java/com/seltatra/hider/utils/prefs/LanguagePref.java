/*
 * Stores the language id in "hider_settings" and keeps a process-wide listener list. set writes
 * the value and then notifies every listener in registration order. addListener delivers the
 * current value at once, so a new listener never misses the state it starts from.
 */
package com.seltatra.hider.utils.prefs;

import android.content.Context;

import com.seltatra.commons.download.LocaleUtils;
import com.seltatra.commons.download.PreferenceStore;
import com.seltatra.commons.download.PreferenceValue;
import com.seltatra.commons.observer.ValueListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The chosen language id (see LocaleUtils). Listeners hear of changes made through set.
 */
public final class LanguagePref {

    private static final PreferenceValue<String> VALUE = PreferenceValue.create(
            PreferenceStore.get("hider_settings"), "language", LocaleUtils.LANGUAGE_SYSTEM, String.class);

    /**
     * Copy-on-write: set iterates a snapshot, so a listener may add or remove listeners while it
     * is being notified without a ConcurrentModificationException.
     */
    private static final List<ValueListener<String>> listeners = new CopyOnWriteArrayList<>();

    private LanguagePref() {
    }

    public static PreferenceValue<String> get(Context context) {
        return VALUE.bind(context);
    }

    /**
     * Stores the language id and tells the listeners.
     */
    public static void set(Context context, String languageId) {
        get(context).setValue(languageId);
        // This runs even when the id is unchanged. A value written directly through
        // get(context).setValue reaches no listener.
        for (ValueListener<String> l : listeners) {
            l.onValueChange(languageId);
        }
    }

    /**
     * Registers the listener and delivers the current value to it at once.
     */
    public static void addListener(Context context, ValueListener<String> listener) {
        // A listener added twice is called twice per change, and removeListener drops only one
        // copy.
        listeners.add(listener);
        listener.onValueChange(get(context).getValue());
    }

    public static void removeListener(ValueListener<String> listener) {
        listeners.remove(listener);
    }
}

/*
 * Stores the PIN as a hex SHA-1 digest in the "vault" preferences, which it shares with the
 * fingerprint switch. A PIN is checked by digesting the candidate the same way and comparing
 * strings, so the digest format must not change or stored PINs stop matching.
 */
package com.seltatra.hider.vault.commons.security;

import android.content.Context;
import android.content.SharedPreferences;

import com.seltatra.commons.download.BinaryUtils;
import com.seltatra.commons.download.Digests;

import java.nio.charset.StandardCharsets;

/**
 * Keeps the PIN. Only its SHA-1 digest is stored, never the PIN itself.
 */
public final class VaultStorage {

    private static final String PREFS = "vault";
    private static final String KEY_PIN_DIGEST = "pin_digest";

    private static VaultStorage instance;

    private final SharedPreferences prefs;

    private VaultStorage(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized VaultStorage getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton holds no activity; contexts passed
            // in on later calls are ignored.
            instance = new VaultStorage(context.getApplicationContext());
        }
        return instance;
    }

    private static String digest(String pin) {
        // Takes the UTF-8 bytes, hashes them from offset 0, then hex-encodes the result.
        return BinaryUtils.bytesToHex(Digests.sha1BytesFromOffset(pin.getBytes(StandardCharsets.UTF_8), 0));
    }

    public void savePin(Context context, String pin) {
        prefs.edit().putString(KEY_PIN_DIGEST, digest(pin)).apply();
    }

    /** True when a PIN is stored and {@code pin} matches it. */
    public boolean verifyPin(String pin) {
        String saved = prefs.getString(KEY_PIN_DIGEST, null);
        // With nothing stored, every PIN is rejected.
        return saved != null && saved.equals(digest(pin));
    }

    public boolean hasPin() {
        return prefs.contains(KEY_PIN_DIGEST);
    }

    public void clearPin() {
        prefs.edit().remove(KEY_PIN_DIGEST).apply();
    }
}

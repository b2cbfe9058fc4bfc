// Stand-in for Fetch 2 (com.tonyodev.fetch2.Error, not served): why a download failed; the
// throwable given with it tells the details.
package com.tonyodev.fetch2;

/**
 * Fetch's Error has many specific values, but this stub has only UNKNOWN, so every failure reports
 * it.
 */
public enum Error {
    UNKNOWN
}

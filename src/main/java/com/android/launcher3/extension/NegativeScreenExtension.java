/*
 * Declares no methods; it only names an extension type.
 */
package com.android.launcher3.extension;

public interface NegativeScreenExtension {
}

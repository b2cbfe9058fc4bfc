/*
 * Tests items against a condition that gets both the item and its target component. The
 * one-argument matches looks up the component once and passes it to the abstract test. ofPackages
 * builds a matcher that keeps items of the given packages for a single user.
 */
package com.android.launcher3.util;

import android.content.ComponentName;
import android.os.UserHandle;

import com.android.launcher3.ItemInfo;

import java.util.Set;

/**
 * Selects items; cn is the item's target component (may be null).
 */
public abstract class ItemInfoMatcher {

    public abstract boolean matches(ItemInfo info, ComponentName cn);

    public boolean matches(ItemInfo info) {
        return matches(info, info.getTargetComponent());
    }

    public static ItemInfoMatcher ofPackages(final Set<String> packageNames, final UserHandle user) {
        return new ItemInfoMatcher() {
            @Override
            public boolean matches(ItemInfo info, ComponentName cn) {
                // A null component never matches. Both the package and the user must agree, so a
                // package of the same name under another user is skipped.
                return cn != null && packageNames.contains(cn.getPackageName()) && user.equals(info.user);
            }
        };
    }
}

/*
 * Checks that a package matcher accepts a shortcut only when its intent's component package is in
 * the set and its user is the given one. Robolectric supplies the Android classes.
 */
package com.android.launcher3.util;

import static org.junit.Assert.*;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Process;
import android.os.UserHandle;

import com.android.launcher3.ShortcutInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class ItemInfoMatcherTest {

    @Test
    public void ofPackagesMatchesListedPackagesOfTheUser() {
        ItemInfoMatcher matcher = ItemInfoMatcher.ofPackages(new HashSet<>(Arrays.asList("a", "b")),
                Process.myUserHandle());
        ShortcutInfo info = new ShortcutInfo();
        // A fresh ShortcutInfo has no intent, hence no component.
        assertFalse("no component", matcher.matches(info));
        info.intent = new Intent().setComponent(new ComponentName("b", "X"));
        assertTrue(matcher.matches(info));
        info.intent.setComponent(new ComponentName("c", "X"));
        assertFalse(matcher.matches(info));
        info.intent.setComponent(new ComponentName("a", "X"));
        // Package "a" is listed, so only the change of user can cause this mismatch.
        info.user = UserHandle.of(10);
        assertFalse("other user", matcher.matches(info));
    }
}

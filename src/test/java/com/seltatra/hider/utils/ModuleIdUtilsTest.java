/*
 * Checks that toEncodedPkg prefixes a module id with "hider.module.", that toModuleId strips that
 * prefix off again, and that a plain package name or null is not taken as encoded and decodes to
 * null.
 */
package com.seltatra.hider.utils;

import static org.junit.Assert.*;

import org.junit.Test;

public class ModuleIdUtilsTest {

    @Test
    public void encodesAndDecodesModuleIds() {
        String pkg = ModuleIdUtils.toEncodedPkg("importremote.com.x.game");
        assertEquals("hider.module.importremote.com.x.game", pkg);
        assertTrue(ModuleIdUtils.isEncodedPkg(pkg));
        assertEquals("importremote.com.x.game", ModuleIdUtils.toModuleId(pkg));
        assertFalse(ModuleIdUtils.isEncodedPkg("com.x.game"));
        assertFalse(ModuleIdUtils.isEncodedPkg(null));
        assertNull(ModuleIdUtils.toModuleId("com.x.game"));
        assertNull(ModuleIdUtils.toModuleId(null));
    }
}

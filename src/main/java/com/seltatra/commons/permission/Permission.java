/*
 * Pairs a permission name with the string resource that explains to the user why the permission is
 * needed. Both values are fixed when the object is constructed.
 */
package com.seltatra.commons.permission;

import android.support.annotation.StringRes;

/**
 * A runtime permission and the text that explains why it is needed.
 */
public class Permission {

    private final String name;
    private final int rationaleRes;

    public Permission(String name, @StringRes int rationaleRes) {
        this.name = name;
        this.rationaleRes = rationaleRes;
    }

    public String getName() {
        return name;
    }

    public int getRationaleRes() {
        return rationaleRes;
    }
}

/*
 * Holds no state; the private constructor prevents instances.
 */
package com.seltatra.permissions.config;

public final class PermissionsConstants {

    private PermissionsConstants(){
        //no instance
    }
}

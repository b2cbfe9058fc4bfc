/*
 * Holds no state; the private constructor blocks instantiation.
 */
package com.seltatra.gaia.config;

public final class GaiaConstants {

    private GaiaConstants() {
        //no instance
    }
}

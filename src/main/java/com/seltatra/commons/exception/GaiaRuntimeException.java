/*
 * An unchecked exception that carries either a message or a cause.
 */
package com.seltatra.commons.exception;

/**
 * Unchecked failure of the engine code (reflection, missing algorithms, remote calls).
 */
public class GaiaRuntimeException extends RuntimeException {

    public GaiaRuntimeException(String message) {
        super(message);
    }

    public GaiaRuntimeException(Throwable cause) {
        super(cause);
    }
}

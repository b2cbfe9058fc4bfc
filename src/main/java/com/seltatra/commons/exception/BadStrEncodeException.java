/*
 * A checked failure that wraps the CharacterCodingException from encoding a string.
 */
package com.seltatra.commons.exception;

/**
 * Thrown when a string cannot be encoded in the requested charset.
 */
public class BadStrEncodeException extends Exception {

    public BadStrEncodeException(Throwable cause) {
        super(cause);
    }
}

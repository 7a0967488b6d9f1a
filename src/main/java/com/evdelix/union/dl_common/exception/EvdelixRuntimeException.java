package com.evdelix.union.dl_common.exception;

/**
 * Thrown when the union layer is used out of order (e.g. before init).
 */
public class EvdelixRuntimeException extends RuntimeException {
    /**
     * Unchecked, so it passes through callers with no throws clause.
     */
    public EvdelixRuntimeException(String message) {
        super(message);
    }
}

package com.melderex.pomelo.exception;

/**
 * Thrown by PomeloClient.request when a request cannot be sent.
 */
public class PomeloException extends Exception {

    public PomeloException(String message) {
        super(message);
    }
}

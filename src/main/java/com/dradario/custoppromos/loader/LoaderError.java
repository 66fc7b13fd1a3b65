package com.dradario.custoppromos.loader;

/**
 * The config server answered with an error status.
 */
public class LoaderError extends Exception {
    public LoaderError(String message, int code) {
        super(code + " : " + message);
    }
}

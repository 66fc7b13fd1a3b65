package com.dradario.custoppromos.exceptions;

/**
 * The pipe has no output of this module yet.
 */
public class ModuleNotFoundException extends Exception {
    public ModuleNotFoundException(Class moduleClass) {
        super("module not found : " + moduleClass);
    }
}

package com.dradario.custoppromos.exceptions;

import unnamed.ValidationResult;

/**
 * A validator rejected a module's output; the result tells the pipe whether to retry.
 */
public class ModuleOutputNotValidated extends Exception {
    private final ValidationResult mResolvingType;

    public ModuleOutputNotValidated(Class validatorClass, ValidationResult result) {
        super("output not validated by " + validatorClass + " : " + result);
        mResolvingType = result;
    }

    public ValidationResult getResolvingType() {
        return mResolvingType;
    }
}

package com.dradario.custoppromos;

import unnamed.ValidationResult;

/**
 * Defines class which validates output of particular module and defines future behaviour of pipeline in case of
 * validation failure.
 *
 */
public abstract class ModuleOutputValidator<O, D> {

    /**
     * Validates the output of {@link Module#process(JSONObject, ModuleDependencies, Object)} method.
     *
     * @param output output value of the {@link Module#process(JSONObject, ModuleDependencies, Object)} method.
     */
    public abstract ValidationResult validateOutput(O output, D dependencies);

}

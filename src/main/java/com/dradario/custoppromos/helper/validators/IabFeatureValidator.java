/*
 * Checks a features provider after it is built. A config without the in-app feature passes. A
 * config that has the feature passes only if the feature resolves to an InAppsDictionary whose map
 * is not null. An IllegalArgumentException while resolving is logged through the upper provider's
 * logger and counts as FAIL.
 */
package com.dradario.custoppromos.helper.validators;

import com.dradario.custoppromos.ModuleOutputValidator;
import com.dradario.custoppromos.compat.modules.FeaturesProvider;
import com.dradario.custoppromos.compat.modules.features.InAppsDictionary;
import com.dradario.custoppromos.di.ModuleDependencies;
import com.dradario.custoppromos.features.FeaturesModule;

import unnamed.ValidationResult;

/**
 * Rejects a config whose in-app billing feature ("in_apps") is there but can't be read.
 */
public class IabFeatureValidator extends ModuleOutputValidator<FeaturesProvider, ModuleDependencies> {
    @Override
    public ValidationResult validateOutput(FeaturesProvider output, ModuleDependencies dependencies) {
        // A missing entry is not an error; only an entry that is present but unreadable fails.
        if (!output.containsFeature(FeaturesModule.IN_APPS_FEATURE)) {
            return ValidationResult.PASS;
        }
        try {
            // Resolving and converting can throw; a null map fails without logging anything.
            return output.get(FeaturesModule.IN_APPS_FEATURE).as(InAppsDictionary.class).toMap() != null
                    ? ValidationResult.PASS : ValidationResult.FAIL;
        } catch (IllegalArgumentException e) {
            dependencies.getUpper().getLogger().e("IabFeatureValidator", e);
            return ValidationResult.FAIL;
        }
    }
}

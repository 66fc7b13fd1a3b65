package com.dradario.custoppromos.di;

import rx.functions.Func0;

/**
 * What one module needs; every module can reach the library-wide dependencies.
 */
public interface ModuleDependencies {
    DependenciesProvider getUpper();

    /**
     * For modules that need nothing beyond the library-wide dependencies.
     */
    static Func0<ModuleDependencies> upperOnly(final Func0<DependenciesProvider> provider) {
        return new Func0<ModuleDependencies>() {
            @Override
            public ModuleDependencies call() {
                final DependenciesProvider upper = provider.call();
                return new ModuleDependencies() {
                    @Override
                    public DependenciesProvider getUpper() {
                        return upper;
                    }
                };
            }
        };
    }
}

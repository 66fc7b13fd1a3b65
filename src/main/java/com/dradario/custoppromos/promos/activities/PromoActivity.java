package com.dradario.custoppromos.promos.activities;

import android.app.Activity;

import com.dradario.custoppromos.promos.PromosDependencies;

/**
 * An activity of the library; it gets the promos' dependencies right after its creation.
 */
public abstract class PromoActivity extends Activity {
    protected PromosDependencies mDependencies;

    public void injectDependencies(PromosDependencies dependencies) {
        mDependencies = dependencies;
        onDependenciesInjected();
    }

    protected abstract void onDependenciesInjected();
}

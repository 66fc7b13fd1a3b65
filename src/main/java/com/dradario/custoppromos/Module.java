package com.dradario.custoppromos;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.exceptions.Exceptions;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.functions.Func2;
import com.dradario.custoppromos.di.DependenciesProvider;
import com.dradario.custoppromos.di.ModuleDependencies;
import com.dradario.custoppromos.exceptions.ModuleOutputNotValidated;
import com.dradario.custoppromos.logger.Logger;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

import unnamed.MainThreadScheduler;
import unnamed.ValidationResult;

/**
 * Represents module of pipeline.
 *
 */
public abstract class Module<I, O, D extends ModuleDependencies> implements Func2<D, ModuleData<I>, ModuleData<O>> {

    private static final String TAG = "Module";

    /**
     * A set, so the same validator added twice runs once, and validators run in no defined order.
     */
    private Set<ModuleOutputValidator<O, D>> mValidators = new HashSet<>();

    @Override
    public ModuleData<O> call(D dependencies, ModuleData<I> input) {
        final Logger logger = dependencies.getUpper().getLogger();
        if (input.hasError()) {
            logger.v(TAG, "input contains error : " + input.getError());
            throw new RuntimeException(input.getError());
        }
        logger.v(TAG, "call method input : " + input);
        // The output keeps the original ConfigResponse, so later modules and the cache all see the
        // same source and headers.
        return new ModuleData<>(process(input.getJSON(), dependencies, input.payload), input.getResponse());
    }

    /**
     * Adds a validator which checks the output of the module after processing. A failed check raises
     * {@link ModuleOutputNotValidated} carrying the validator's result.
     *
     * @param validator {@link ModuleOutputValidator}
     */
    public Module<I, O, D> validateWith(ModuleOutputValidator<O, D> validator) {
        mValidators.add(validator);
        return this;
    }

    /**
     * Defines general strategy of module execution. Dependencies are defines through the given callable while input
     * and output data is defined by subclasses.
     *
     * @param dependencies {@link Func0} providing final determination of module behaviour.
     */
    public Func1<ModuleData<I>, Observable<ModuleData<O>>> with(final Func0<DependenciesProvider> dependencies) {
        return new Func1<ModuleData<I>, Observable<ModuleData<O>>>() {
            @Override
            public Observable<ModuleData<O>> call(final ModuleData<I> iModuleData) {
                // Dependencies are resolved on the main thread; processing and validation run on
                // the io scheduler.
                return Observable.just(mapDependencies(dependencies))
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new Func1<Func0<D>, D>() {
                            @Override
                            public D call(Func0<D> dependencyCallable) {
                                return dependencyCallable.call();
                            }
                        })
                        .observeOn(Schedulers.io())
                        .map(new Func1<D, ModuleData<O>>() {
                            @Override
                            public ModuleData<O> call(D dependencies) {
                                ModuleData<O> output = Module.this.call(dependencies, iModuleData);
                                // The first validator that does not return PASS stops the module;
                                // outputs are never partially accepted.
                                for (ModuleOutputValidator<O, D> v : Module.this.mValidators) {
                                    ValidationResult result = v.validateOutput(output.payload, dependencies);
                                    if (result != ValidationResult.PASS) {
                                        // ModulesPipe's first retry stage expects a
                                        // RuntimeException whose cause is
                                        // ModuleOutputNotValidated; keep that shape when changing
                                        // this throw.
                                        throw Exceptions.propagate(new ModuleOutputNotValidated(v.getClass(), result));
                                    }
                                }
                                return output;
                            }
                        });
            }
        };
    }

    protected abstract Func0<D> mapDependencies(final Func0<DependenciesProvider> dependencies);

    /**
     * Defines the main functionality of pipeline module. Pipeline of modules could be built by calling
     * {@link ModulesPipe.Builder#with(Module)} method.
     *
     * @param json         JSON input of the module
     * @param dependencies dependencies to be used in module calculations
     * @param input        output of previous defined modules in pipeline
     */
    protected abstract O process(
            JSONObject json,
            D dependencies,
            I input
    );

}

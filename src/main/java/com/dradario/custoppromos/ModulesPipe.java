/*
 * Runs config responses through a chain of modules assembled by Builder. A response's headers
 * enter a head BehaviorSubject, each stage flatMaps the previous output through Module.with, and
 * each output is recorded under its module class for getModuleOutput. The constructor subscribes
 * to the chained observable once, through two retry stages: the first resubscribes when validation
 * asks for a retry, and the second hands other errors to a replaceable error handler. Results and
 * unhandled errors are pushed on the main thread into a BehaviorSubject exposed by getCompletion.
 * The dependency, error-policy and memoization wrappers are created by Builder and filled in later
 * through setters, so a pipe can be built before ConfigManager supplies them.
 */
package com.dradario.custoppromos;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.Observable;
import rx.Observer;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;
import android.util.Log;

import com.dradario.custoppromos.di.DependenciesProvider;
import com.dradario.custoppromos.exceptions.ModuleNotFoundException;
import com.dradario.custoppromos.exceptions.ModuleOutputNotValidated;
import com.dradario.custoppromos.loader.LoadersUtils;
import com.dradario.custoppromos.logger.Logger;
import com.dradario.custoppromos.utils.Functional;

import java.util.HashMap;
import java.util.Map;

import unnamed.MainThreadScheduler;
import unnamed.ValidationResult;

/**
 * Represents sequence of {@link Module} in pipeline terminology. To create new instance of pipeline use
 * {@link ModulesPipe#create(Module)} and chain further modules with {@link ModulesPipe.Builder#with(Module)}.
 *
 */
public class ModulesPipe<O> implements Action1<ConfigResponse> {

    private static final String TAG = "ModulesPipe";

    /**
     * Shared fallback used by ConfigManager.Builder when no pipe is configured; it is built at
     * class initialization, so the constructor's main-looper check runs then.
     */
    public static final ModulesPipe EMPTY = new ModulesPipe(
            BehaviorSubject.create(),
            Observable.empty(),
            new Functional.WrappedFunc(new IllegalStateException("DependencyProvider wasn't initialized")),
            new Functional.WrappedAction2(),
            new Functional.WrappedFunc2(Boolean.FALSE)
    );

    /**
     * The head of the chain, which is Builder's BehaviorSubject for built pipes; call() feeds it.
     */
    private final Observer<ModuleData<Map<String, String>>> mFirstObservable;

    /**
     * Stays open after errors, because the subscriber converts them into error items, and replays
     * the latest item to each new subscriber.
     */
    private final BehaviorSubject<ModuleData<O>> mLastObservable = BehaviorSubject.create();

    private final Functional.WrappedFunc2<Integer, Throwable, Boolean> mErrorHandler;
    private final Functional.WrappedFunc<DependenciesProvider> mDependencies;
    /**
     * Keyed by module class; a later output of the same module replaces the earlier one.
     */
    private Map<Class, Object> mMemoized = new HashMap<>();

    @Override
    public void call(ConfigResponse config) {
        this.mDependencies.call().getLogger().d(TAG, "onConfigReceived input : " + config);
        if (config == null || config.hasError()) {
            if (config == null) {
                mDependencies.call().getLogger().e(TAG, "received null as config");
                mFirstObservable.onError(new IllegalStateException("config is null"));
                return;
            } else {
                mDependencies.call().getLogger().e(TAG, "received config with error : " + config.getError());
                mFirstObservable.onError(config.getError());
                return;
            }
        }
        mDependencies.call().getLogger().d(TAG, "received valid config");
        Map<String, String> headers = config.getHeaders();
        ModuleData<Map<String, String>> firstData = new ModuleData<>(headers, config);

        mFirstObservable.onNext(firstData);
    }

    public Observable<ModuleData<O>> getCompletion() {
        return mLastObservable.asObservable();
    }

    private ModulesPipe(
            Observer<ModuleData<Map<String, String>>> firstObservable,
            Observable<ModuleData<O>> lastObservable,
            Functional.WrappedFunc<DependenciesProvider> dependencies,
            Functional.WrappedAction2<Class, ModuleData> action,
            Functional.WrappedFunc2<Integer, Throwable, Boolean> errorStrategy
    ) {
        // Construction is only allowed on the main looper, a check that happens before any
        // subscription is made.
        LoadersUtils.ensureMainLooper();

        mErrorHandler = errorStrategy;
        mDependencies = dependencies;
        mFirstObservable = firstObservable;

        lastObservable
                .retry(new Func2<Integer, Throwable, Boolean>() {
                    @Override
                    public Boolean call(Integer integer, Throwable throwable) {
                        // Matches a ModuleOutputNotValidated raised by a validator in Module.with
                        // when it arrives wrapped in a RuntimeException.
                        if (throwable instanceof RuntimeException
                                && throwable.getCause() instanceof ModuleOutputNotValidated) {
                            getLogger().d(TAG, "process ModuleOutputNotValidated");
                            ValidationResult r = ((ModuleOutputNotValidated) throwable.getCause()).getResolvingType();
                            switch (r) {
                                // NEED_TO_RETRY resubscribes the whole chain from the head; any
                                // other result rethrows the wrapped error instead of returning
                                // false.
                                case NEED_TO_RETRY:
                                    return true;
                                default:
                                    throw (RuntimeException) throwable;
                            }
                        }
                        getLogger().d(TAG, "propagate error to next retry");
                        return false;
                    }
                })
                .retry(new Func2<Integer, Throwable, Boolean>() {
                    @Override
                    public Boolean call(Integer count, Throwable error) {
                        try {
                            getLogger().d(TAG, "error occurred " + error.getClass() + " trying to handle error");
                            getLogger().d(TAG, "stackTrace:\n" + Log.getStackTraceString(error));
                            return mErrorHandler.call(count, error);
                        } catch (Exception e) {
                            getLogger().e(TAG, "error occurred in call of resolvingStrategy error : " + e);
                            return false;
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ModuleData<O>>() {
                    @Override
                    public void onCompleted() {
                        mLastObservable.onCompleted();
                    }

                    @Override
                    public void onError(Throwable error) {
                        getLogger().e(TAG, "can't handle error " + error.getClass() + " stackTrace:\n" + Log.getStackTraceString(error));
                        mLastObservable.onNext(new ModuleData<O>(error));
                    }

                    @Override
                    public void onNext(ModuleData<O> output) {
                        mLastObservable.onNext(output);
                    }
                });

        // Installs the action that fills mMemoized into the wrapper that every stage captured
        // through Functional.partial.
        setMemoizeImpl(action);
    }

    /**
     * The head module's input is the response's headers map.
     */
    public static <O> Builder<O> create(Module<Map<String, String>, O, ?> head) {
        return new Builder<O>(head);
    }

    static public class Builder<O> {

        private Functional.WrappedFunc2<Integer, Throwable, Boolean> errorStrategy;
        private Functional.WrappedAction2<Class, ModuleData> memoizationStrategy;
        private Functional.WrappedFunc<DependenciesProvider> dependencies;

        private BehaviorSubject<ModuleData<Map<String, String>>> firstObservable;

        private Observable<ModuleData<O>> mappedObservable;

        /**
         * Head stage: it logs each input, flatMaps it through the module, and records the output
         * under the module's class.
         */
        private Builder(Module<Map<String, String>, O, ?> module) {
            errorStrategy = new Functional.WrappedFunc2<Integer, Throwable, Boolean>(false);
            memoizationStrategy = new Functional.WrappedAction2<Class, ModuleData>();
            dependencies =
                    new Functional.WrappedFunc<DependenciesProvider>(new IllegalStateException("DependencyProvider wasn't initialized"));
            firstObservable = BehaviorSubject.create();
            mappedObservable = firstObservable
                    .doOnNext(new Action1<ModuleData<Map<String, String>>>() {
                        @Override
                        public void call(ModuleData<Map<String, String>> s) {
                            dependencies.call().getLogger().d(TAG, "ModulePipe onNext value : " + s);
                        }
                    })
                    .flatMap(module.with(dependencies))
                    .doOnNext(Functional.partial(memoizationStrategy, module.getClass()));
        }

        /**
         * A child stage shares the wrappers and the head subject with its parent, so
         * implementations set later reach every stage.
         */
        private <I> Builder(Builder<I> parent, Module<I, O, ?> module) {
            dependencies = parent.dependencies;
            memoizationStrategy = parent.memoizationStrategy;
            errorStrategy = parent.errorStrategy;
            firstObservable = parent.firstObservable;
            Func1<ModuleData<I>, Observable<ModuleData<O>>> mapper = module.with(dependencies);
            mappedObservable = parent.mappedObservable
                    .flatMap(mapper)
                    .doOnNext(Functional.partial(memoizationStrategy, module.getClass()));
        }

        /**
         * The previous stage's output type must match the new module's input type; each call
         * returns a new Builder for the extended chain.
         */
        public <O2> Builder<O2> with(Module<O, O2, ?> module) {
            return new Builder<O2>(this, module);
        }

        public ModulesPipe<O> build() {
            return new ModulesPipe<O>(firstObservable, mappedObservable, dependencies, memoizationStrategy, errorStrategy);
        }
    }

    private Logger getLogger() {
        return mDependencies.call().getLogger();
    }

    private <O> void setMemoizeImpl(Functional.WrappedAction2<Class, ModuleData> memoizationStrategy) {
        memoizationStrategy.setImpl(new Action2<Class, ModuleData>() {
            @Override
            public void call(Class key, ModuleData moduleData) {
                mDependencies.call().getLogger().d(TAG, "memoization class : " + key + " , " + moduleData);
                mMemoized.put(key, moduleData.payload);
            }
        });
    }

    /**
     * Must be set before a config arrives, because call(), logging and every stage read
     * dependencies through this wrapper.
     */
    public void setDependenciesImpl(Func0<DependenciesProvider> func0) {
        mDependencies.setImpl(func0);
    }

    /**
     * The second retry stage consults this policy for each error that is not a validation failure.
     */
    public void setErrorPolicy(Func2<Integer, Throwable, Boolean> func) {
        mErrorHandler.setImpl(func);
    }

    @SuppressWarnings("unchecked")
    public <O> O getModuleOutput(Class<? extends Module<?, O, ?>> moduleClass) throws ModuleNotFoundException {
        if (!mMemoized.containsKey(moduleClass)) {
            mDependencies.call().getLogger().e(TAG, "pipe doesn't contains module : " + moduleClass);
            throw new ModuleNotFoundException(moduleClass);
        }
        O result = (O) mMemoized.get(moduleClass);
        mDependencies.call().getLogger().d(TAG, "getModuleOutput result : " + result);
        return result;
    }

}

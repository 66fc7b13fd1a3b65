/*
 * Adapts RxJava's Scheduler to libGDX. Each worker hands its tasks to Gdx.app.postRunnable, and
 * delayed tasks first wait on the libGDX Timer and are then posted the same way. A single
 * BooleanSubscription per worker is checked just before every task runs, so unsubscribing the
 * worker drops all of its tasks that have not yet run.
 */
package unnamed;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.subscriptions.BooleanSubscription;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Timer;

import java.util.concurrent.TimeUnit;

/** Runs scheduled actions on the libGDX render thread. */
public final class MainThreadScheduler extends Scheduler {
    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to obtain the
     * scheduler.
     */
    private static final MainThreadScheduler instance = new MainThreadScheduler();

    private MainThreadScheduler() {
    }

    public static MainThreadScheduler getInstance() {
        return instance;
    }

    @Override
    public final Scheduler.Worker createWorker() {
        return new Worker();
    }

    static final class Worker extends Scheduler.Worker {
        /**
         * Every schedule call returns this same object, so unsubscribing any returned subscription
         * cancels all pending tasks of this worker, not only the one it came from.
         */
        private final BooleanSubscription subscription = new BooleanSubscription();

        @Override
        public final Subscription schedule(final Action0 task) {
            // The task runs on the render thread at the next frame, never synchronously inside
            // schedule, unless the worker is unsubscribed by then.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public final void run() {
                    if (!subscription.isUnsubscribed()) task.call();
                }
            });
            return this.subscription;
        }

        @Override
        public final Subscription schedule(final Action0 task, long delayTime, TimeUnit unit) {
            // The Timer task runs off the render thread, so it only posts the work, and the
            // unsubscribe check happens on the render thread just before the call.
            Timer.schedule(new Timer.Task() {

                @Override
                public final void run() {
                    Gdx.app.postRunnable(new Runnable(){
                        @Override
                        public final void run() {
                            if (!subscription.isUnsubscribed()) task.call();
                        }
                    });
                }
            }, unit.toMillis(delayTime) / 1000.0F);
            return this.subscription;
        }

        @Override
        public final void unsubscribe() {
            this.subscription.unsubscribe();
        }

        @Override
        public final boolean isUnsubscribed() {
            return this.subscription.isUnsubscribed();
        }
    }
}

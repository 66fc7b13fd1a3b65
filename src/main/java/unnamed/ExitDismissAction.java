/*
 * Zero-argument Kotlin function stored as the builder's headerCallback; each invocation calls
 * onNeutral() on the shared HeaderCallbacks and returns Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ExitDismissAction extends Lambda<Unit> implements Function0<Unit> {
    final StyledHeaderDialog.HeaderCallbacks callbacks;

    ExitDismissAction(StyledHeaderDialog.HeaderCallbacks callbacks) {
        super(0);
        this.callbacks = callbacks;
    }

    @Override
    public final Unit invoke() {
        callbacks.onNeutral();
        return Unit.INSTANCE;
    }
}

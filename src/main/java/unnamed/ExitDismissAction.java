package unnamed;

/**
 * ExitDialogHelper stores this as the builder's callback; each invoke forwards to onNeutral.
 */
final class ExitDismissAction extends Lambda implements Callback2<Unit> {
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

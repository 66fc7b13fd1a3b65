/*
 * Adapts a ConsentDialogCallback's onShown to a no-argument function.
 */
package unnamed

class ShownCallback(private val callback: MoPubInitializer.ConsentDialogCallback) : () -> Unit {
    override fun invoke() {
        callback.onShown()
    }
}

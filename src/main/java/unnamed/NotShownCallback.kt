/*
 * Adapts a ConsentDialogCallback to the onNotShown function type, forwarding the error.
 */
package unnamed

class NotShownCallback(private val callback: MoPubInitializer.ConsentDialogCallback) : (MoPubInitializer.ConsentError) -> Unit {
    override fun invoke(consentError: MoPubInitializer.ConsentError) {
        callback.onNotShown(consentError)
    }
}

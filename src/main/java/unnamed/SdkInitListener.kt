/*
 * When the SDK finishes initializing, it runs initCallback before reset clears it, then shows the
 * consent dialog if consentDialogNeeded.
 */
package unnamed

import com.mopub.common.SdkInitializationListener

object SdkInitListener : SdkInitializationListener {
    override fun onInitializationFinished() {
        MoPubInitializer.initCallback?.invoke()

        MoPubInitializer.reset()

        if (MoPubInitializer.consentDialogNeeded) {
            MoPubInitializer.showConsentDialog()
        }
    }
}

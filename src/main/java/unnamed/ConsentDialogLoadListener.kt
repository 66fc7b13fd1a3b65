/*
 * Turns the consent dialog load result into optional callbacks. On success it calls onShown and
 * then asks the manager to show the dialog. On failure it reports LOADING_ERROR to onNotShown and
 * logs the MoPub error code.
 */
package unnamed

import com.mopub.common.logging.MoPubLog
import com.mopub.common.privacy.ConsentDialogListener
import com.mopub.common.privacy.PersonalInfoManager
import com.mopub.mobileads.MoPubErrorCode

class ConsentDialogLoadListener(private val onShown: (() -> Unit)?, private val manager: PersonalInfoManager, private val onNotShown: ((MoPubInitializer.ConsentError) -> Unit)?) : ConsentDialogListener {
    override fun onConsentDialogLoaded() {
        onShown?.invoke()
        manager.showConsentDialog()
    }

    override fun onConsentDialogLoadFailed(moPubErrorCode: MoPubErrorCode) {
        onNotShown?.invoke(MoPubInitializer.ConsentError.LOADING_ERROR)
        MoPubLog.w("Consent dialog failed to load with error code = $moPubErrorCode")
    }
}

/*
 * Reacts to MoPub consent status changes: it logs the new status, passes the
 * collect-personal-information flag to each registered network, then asks MoPubInitializer to show
 * the consent dialog.
 */
package unnamed

import com.mopub.common.logging.MoPubLog
import com.mopub.common.privacy.ConsentStatus
import com.mopub.common.privacy.ConsentStatusChangeListener

object ConsentChangeListener : ConsentStatusChangeListener {
    override fun onConsentStateChange(oldConsentStatus: ConsentStatus, newConsentStatus: ConsentStatus, canCollectPersonalInformation: Boolean) {
        MoPubLog.d("Consent: ${newConsentStatus.name}")

        MoPubInitializer.networks?.forEach { it.setUserConsent(canCollectPersonalInformation) }

        MoPubInitializer.showConsentDialog()
    }
}

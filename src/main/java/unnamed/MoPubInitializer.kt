/*
 * Holds the shared setup state for MoPub SDK initialization and consent handling. Callers set
 * adUnitId and contextRef, optionally add networks, then call initialize. That builds an
 * SdkConfiguration, starts the SDK with SdkInitListener and subscribes ConsentChangeListener. When
 * initialization finishes, SdkInitListener runs initCallback, calls reset and may call
 * showConsentDialog, which checks the SDK state and the PersonalInfoManager before loading the
 * dialog.
 */
package unnamed

import android.content.Context
import com.mopub.common.MediationSettings
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.logging.MoPubLog
import java.lang.ref.WeakReference

object MoPubInitializer {
    interface ConsentDialogCallback {
        fun onShown()
        fun onNotShown(consentError: ConsentError)
    }

    /**
     * Stays null until the first addNetwork; reset leaves it set, so ConsentChangeListener can
     * still push consent to these networks later.
     */
    internal var networks: MutableList<Network>? = null

    var adUnitId: String? = null
    var initCallback: (() -> Unit)? = null

    var contextRef: WeakReference<Context>? = null
    private var mediationSettings: MutableList<MediationSettings>? = null

    /**
     * SdkInitListener reads this after initialization to decide whether to show the dialog
     * automatically.
     */
    var consentDialogNeeded = true

    @JvmStatic
    fun isSdkInitialized() = MoPub.isSdkInitialized()

    fun addNetwork(network: Network): MoPubInitializer {
        // Networks added once the SDK is initialized are dropped silently, because the
        // configuration was already built.
        if (!MoPub.isSdkInitialized()) {
            networks = (networks ?: mutableListOf()).apply {
                this.add(network)
            }
        }
        return this
    }

    fun initialize() {
        if (MoPub.isSdkInitialized()) {
            MoPubLog.w("No need to initialize MopubSdk twice")
            return
        }

        // A null adUnitId or contextRef throws IllegalStateException, so both must be set before
        // this call; a null networks list reaches withNetworksToInit as null.
        val config = SdkConfiguration.Builder(adUnitId
                ?: throw IllegalStateException("adUnitId is null, make sure you invoke method with(Context, String) first!"))
                .withMediationSettings(*(mediationSettings?.toTypedArray() ?: arrayOf()))
                .withNetworksToInit(networks?.map { it.adapterClassName }).build()

        (contextRef ?: throw IllegalStateException("context reference is null, make sure you invoke method with(Context, String) first!"))
                .get()?.let {
                    // If the context was already collected, initializeSdk is skipped, but the
                    // subscription below still runs.
                    MoPub.initializeSdk(it, config, SdkInitListener)
                }

        // Fetched after initializeSdk, which creates it. If it is null, no consent listener is
        // subscribed.
        val personalInformationManager = MoPub.getPersonalInformationManager()
        personalInformationManager?.subscribeConsentStatusChangeListener(ConsentChangeListener)
    }

    fun showConsentDialog(onShown: (() -> Unit)? = null, onNotShown: ((ConsentError) -> Unit)? = null) {
        if (!MoPub.isSdkInitialized()) {
            MoPubLog.w("Cannot show consent dialog, Mopub Sdk hasn't been inited yet")
            onNotShown?.invoke(ConsentError.MOPUB_NOT_INITED)
            return
        }

        val manager = MoPub.getPersonalInformationManager()

        if (manager == null) {
            MoPubLog.w("Cannot show consent dialog, PersonalInfoManager is null")
            onNotShown?.invoke(ConsentError.PERSONAL_MANAGER_IS_NULL)
            return
        }

        // The dialog is only loaded when the manager says it is needed; ConsentDialogLoadListener
        // shows it once loading finishes.
        if (manager.shouldShowConsentDialog()) {
            manager.loadConsentDialog(ConsentDialogLoadListener(onShown, manager, onNotShown))
        } else {
            onNotShown?.invoke(ConsentError.NO_NEED)
        }
    }

    fun reset() {
        contextRef = null
        initCallback = null
        adUnitId = null

        mediationSettings?.clear()
        mediationSettings = null
    }

    enum class ConsentError(private val message: String) {
        MOPUB_NOT_INITED("Mopub Sdk hasn't been inited yet"),
        PERSONAL_MANAGER_IS_NULL("PersonalInfoManager is null"),
        LOADING_ERROR("Failed to load with some error"),
        NO_NEED("No need to show dialog")
    }
}

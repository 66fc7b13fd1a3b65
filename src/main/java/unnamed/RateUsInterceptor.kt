/*
 * Presents a promo as a custom rate-us dialog and tracks whether it is open. show reads the title,
 * description and URL from the promo config, marks the handler as shown, and builds and shows the
 * dialog. It then calls onShow. When the dialog is dismissed or cancelled, the flag is cleared and
 * onClose runs.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatDrawableManager
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.dradario.custoppromos.promos.config.BasePromoConfig
import com.dradario.ratepopup.RateDialogConstraintLayout

class RateUsInterceptor(private val activity: Activity) : PromoHandler {

    override fun getName(): String = "RateUs"

    /**
     * Set true in show and false only when the dialog's dismiss or cancel path runs.
     */
    private var shown = false

    override fun show(details: BasePromoConfig, onShow: () -> Unit, onClose: () -> Unit) {
        shown = true
        val model = RateDialogModel(details.getString(TITLE), details.getString(DESCRIPTION), details.getString(URL), 0, 0)

        // This callback is the single close path that clears the flag and forwards to onClose.
        createDialog(
                context = activity,
                model = model,
                callback = object : () -> Unit {
                    override fun invoke() {
                        shown = false
                        onClose()
                    }
                }
        )
        // This runs after createDialog has already called dialog.show.
        onShow()
    }

    override fun isShown(): Boolean = shown

    private companion object {

        private const val TITLE = "title"
        private const val DESCRIPTION = "description"
        private const val URL = "url"

        /**
         * Inflates the rate layout, fills in the header image, title and message, and links the
         * view and the dialog together. The listener gets the market URL, the tracker and the
         * dismiss callback.
         */
        private fun createDialog(context: Context, model: RateDialogModel, callback: () -> Unit) {

            val tracker = AppAnalytics.getTracker()
            val dismissCallback = object : DismissCallback {
                override fun onDismiss() {
                    callback()
                }
            }
            val listener = RateDialogListener(context, model.openMarketUrl, tracker, dismissCallback)
            val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                    .inflate(R.layout.dialog_rate_popup, null) as RateDialogConstraintLayout

            view.findViewById<ImageView>(R.id.header)!!.setImageDrawable(
                    AppCompatDrawableManager.get().getDrawable(context, model.image)
            )
            view.listener = listener

            view.findViewById<TextView>(R.id.title)!!.text = model.title
            view.findViewById<TextView>(R.id.message)!!.text = model.description

            val dialog = AlertDialog.Builder(context)
                    .setView(view)
                    .create()
            // Taps outside the dialog don't close it. A back-button cancel still goes to the same
            // dismiss callback.
            dialog.setCanceledOnTouchOutside(false)
            dialog.setOnCancelListener(RateDialogCancelListener(dismissCallback))

            view.dialog = dialog
            dialog.show()
            // The impression event is sent only after the dialog has been shown.
            AnalyticsTrackers.trackEvent(tracker, "custom_rate_dialog_impression", null)
        }
    }
}

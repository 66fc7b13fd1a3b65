/*
 * Holds an optional array of app name and id pairs, plus a constant promo name.
 */
package com.dradario.exit_dialog

class ExitDialogFeature {

    data class ExitAppItem(
            @JvmField var app_name: String? = null,
            @JvmField var app_id: String? = null
    )

    var exitApps: Array<ExitAppItem>? = null

    companion object {
        const val PROMO_NAME = "exit_dialog"
    }
}

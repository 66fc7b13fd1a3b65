package com.dradario.exit_dialog

class ExitDialogFeature {

    data class ExitAppItem(
            var app_name: String? = null,
            var app_id: String? = null
    )

    var exitApps: Array<ExitAppItem>? = null

    companion object {
        const val PROMO_NAME = "exit_dialog"
    }
}

/*
 * Holds an optional array of mutable native ad records with flags, image and link addresses, a
 * position and identifiers.
 */
package com.dradario.core.features.nativeads

class NativeAdsFeature {

    data class NativeAd(
            var enable: Boolean = false,
            var hide_button: Boolean = false,
            var imageUrl: String? = null,
            var bigImageUrl: String? = null,
            var url: String? = null,
            var position: Int = 0,
            var native_card_name: String? = null,
            var app_id: String? = null
    )

    /**
     * Stays null until assigned.
     */
    var nativeAds: Array<NativeAd>? = null
}

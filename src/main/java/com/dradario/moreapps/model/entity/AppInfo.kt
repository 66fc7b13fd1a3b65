/*
 * Holds the data describing one app: its name, title, description, id, image URLs and free, new
 * and active flags. Each field is tagged with a preference key string, and since every field has a
 * default, the class can be built with no arguments.
 */
package com.dradario.moreapps.model.entity

import unnamed.OptionalPref
import unnamed.PrefKey

data class AppInfo(

    @PrefKey("appName")
    var appName: String = "",

    @PrefKey("free")
    @OptionalPref
    var free: Boolean = true,

    @PrefKey("new")
    @OptionalPref
    var new: Boolean = false,

    @PrefKey("active")
    @OptionalPref
    var active: Boolean = true,

    @PrefKey("appDescription")
    var appDescription: String = "",

    @PrefKey("back_landscape_image_url")
    @OptionalPref
    var backLandImageUrl: String = "",

    @PrefKey("back_portrait_image_url")
    @OptionalPref
    var backPortImageUrl: String = "",

    @PrefKey("icon_image_url")
    @OptionalPref
    var iconImageUrl: String = "",

    @PrefKey("appId")
    var appId: String = "",

    @PrefKey("title")
    var title: String = ""

)

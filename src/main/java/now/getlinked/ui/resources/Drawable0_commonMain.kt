/*
 * Declares one lazily built DrawableResource per XML artwork file, plus a function that copies
 * them all into a map keyed by name. Each extension property on Res.drawable wraps a single
 * ResourceItem. That item has no qualifiers and a path made of MD followed by
 * "drawable/<name>.xml", so every artwork has exactly one variant. Dark and light versions are
 * separate properties, paired only by their _dark and _light suffixes. No file is read here: a
 * property builds its descriptor on first access, and the collector forces that for every entry
 * while filling the caller's map.
 */
package now.getlinked.ui.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Root folder of this package's resources, shared by every path below. The trailing slash matters
 * because paths are built by plain concatenation: MD plus "drawable/art_always_dark.xml" gives
 * "composeResources/now.getlinked.ui.resources/drawable/art_always_dark.xml". Changing this value
 * moves all 84 items at once, so it must keep matching the folder the files are packaged under.
 */
private const val MD: String = "composeResources/now.getlinked.ui.resources/"

/**
 * The lazy delegate runs its block only on the first read and caches the result, so every later
 * read of Res.drawable.art_always_dark returns the same object. Kotlin's default synchronized mode
 * means two threads reading it for the first time at once still build only one instance. Being a
 * delegated val, it has no setter.
 */
val Res.drawable.art_always_dark: DrawableResource by lazy {
    // The first argument is the resource id, "drawable:" followed by the name. Every block keeps
    // it equal to the property name and the file name, and the collector below uses the same name
    // without the prefix as its map key.
    DrawableResource(
        "drawable:art_always_dark",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_always_dark.xml", -1, -1),
        )
    )
}

/**
 * Light counterpart of the block above. Neither block carries a theme qualifier, so the system's
 * dark mode does not switch between them; whoever draws the art must pick the _dark or _light
 * property itself.
 */
val Res.drawable.art_always_light: DrawableResource by lazy {
    // An empty qualifier set makes the item the default variant, which matches any environment.
    // Because it is the only item, locale, density or theme settings never select a different
    // file.
    DrawableResource(
        "drawable:art_always_light",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_always_light.xml", -1, -1),
        )
    )
}

/**
 * Adding artwork means copying one such block, changing three strings together (the property name,
 * the id after "drawable:" and the file name), then adding a matching put to the collector. A
 * mismatch in any one of them still compiles.
 */
val Res.drawable.art_api_dark: DrawableResource by lazy {
    // Here the path resolves to
    // "composeResources/now.getlinked.ui.resources/drawable/art_api_dark.xml". The two -1 values
    // give no byte offset or length, so the item stands for the whole file rather than a slice of
    // a larger one.
    DrawableResource(
        "drawable:art_api_dark",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_api_dark.xml", -1, -1),
        )
    )
}

/**
 * Building this descriptor only stores strings. A wrong file name here therefore does not fail at
 * startup or on first access; it fails only when something later tries to load the bytes at that
 * path.
 */
val Res.drawable.art_api_light: DrawableResource by lazy {
    // Each block passes a set holding one ResourceItem. A further variant, with its own qualifier
    // set and file, would go after the existing item, where the trailing comma already allows it.
    DrawableResource(
        "drawable:art_api_light",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_api_light.xml", -1, -1),
        )
    )
}

val Res.drawable.art_away_dark: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_away_dark",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_away_dark.xml", -1, -1),
        )
    )
}

val Res.drawable.art_away_light: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_away_light",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_away_light.xml", -1, -1),
        )
    )
}

/**
 * After the first read, using this property from UI code only returns the cached reference. The
 * XML content itself is loaded later through the resource API, not here.
 */
val Res.drawable.art_battery_dark: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_battery_dark",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_battery_dark.xml", -1, -1),
        )
    )
}

val Res.drawable.art_battery_light: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_battery_light",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_battery_light.xml", -1, -1),
        )
    )
}

val Res.drawable.art_browse_dark: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_browse_dark",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_browse_dark.xml", -1, -1),
        )
    )
}

val Res.drawable.art_browse_light: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_browse_light",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_browse_light.xml", -1, -1),
        )
    )
}

/**
 * For this block the id is "drawable:art_bt_dark", the path ends in "drawable/art_bt_dark.xml" and
 * the map key is "art_bt_dark". The short name stays exactly as written in all three places.
 */
val Res.drawable.art_bt_dark: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_bt_dark",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_bt_dark.xml", -1, -1),
        )
    )
}

val Res.drawable.art_bt_light: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_bt_light",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_bt_light.xml", -1, -1),
        )
    )
}

val Res.drawable.art_calls_dark: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_calls_dark",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_calls_dark.xml", -1, -1),
        )
    )
}

val Res.drawable.art_calls_light: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_calls_light",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_calls_light.xml", -1, -1),
        )
    )
}

val Res.drawable.art_clipboard_dark: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_clipboard_dark",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_clipboard_dark.xml", -1, -1),
        )
    )
}

val Res.drawable.art_clipboard_light: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_clipboard_light",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_clipboard_light.xml", -1, -1),
        )
    )
}

val Res.drawable.art_codes_dark: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_codes_dark",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_codes_dark.xml", -1, -1),
        )
    )
}

val Res.drawable.art_codes_light: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_codes_light",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_codes_light.xml", -1, -1),
        )
    )
}

val Res.drawable.art_deck_dark: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_deck_dark",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_deck_dark.xml", -1, -1),
        )
    )
}

val Res.drawable.art_deck_light: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_deck_light",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_deck_light.xml", -1, -1),
        )
    )
}

val Res.drawable.art_dnd_dark: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_dnd_dark",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_dnd_dark.xml", -1, -1),
        )
    )
}

val Res.drawable.art_dnd_light: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_dnd_light",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_dnd_light.xml", -1, -1),
        )
    )
}

/**
 * The .xml extension in the path matters to Compose resources: painterResource decodes files
 * ending in .xml as vector images. Giving the file another extension would change how it is
 * decoded even if its bytes stayed the same.
 */
val Res.drawable.art_extend_dark: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_extend_dark",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_extend_dark.xml", -1, -1),
        )
    )
}

val Res.drawable.art_extend_light: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_extend_light",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_extend_light.xml", -1, -1),
        )
    )
}

val Res.drawable.art_find_dark: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_find_dark",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_find_dark.xml", -1, -1),
        )
    )
}

val Res.drawable.art_find_light: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_find_light",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_find_light.xml", -1, -1),
        )
    )
}

/**
 * art_find_dark and art_finder_dark differ only by a suffix. Ids, paths and map keys are compared
 * as whole strings, so one name being a prefix of another causes no clash.
 */
val Res.drawable.art_finder_dark: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_finder_dark",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_finder_dark.xml", -1, -1),
        )
    )
}

val Res.drawable.art_finder_light: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_finder_light",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_finder_light.xml", -1, -1),
        )
    )
}

val Res.drawable.art_googlehome_dark: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_googlehome_dark",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_googlehome_dark.xml", -1, -1),
        )
    )
}

val Res.drawable.art_googlehome_light: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_googlehome_light",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_googlehome_light.xml", -1, -1),
        )
    )
}

/**
 * A second top-level extension with this name on the same receiver, anywhere in this package,
 * would be a conflicting declaration and fail to compile.
 */
val Res.drawable.art_halo_dark: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_halo_dark",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_halo_dark.xml", -1, -1),
        )
    )
}

val Res.drawable.art_halo_light: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_halo_light",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_halo_light.xml", -1, -1),
        )
    )
}

val Res.drawable.art_homecams_dark: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_homecams_dark",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_homecams_dark.xml", -1, -1),
        )
    )
}

val Res.drawable.art_homecams_light: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_homecams_light",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_homecams_light.xml", -1, -1),
        )
    )
}

/**
 * The cached descriptor is held by a top-level delegate, so once built it is kept for the life of
 * the program. It holds only strings and small sets, not image data.
 */
val Res.drawable.art_live_dark: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_live_dark",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_live_dark.xml", -1, -1),
        )
    )
}

val Res.drawable.art_live_light: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_live_light",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_live_light.xml", -1, -1),
        )
    )
}

/**
 * Two blocks with different property names but the same id or path would compile without
 * complaint, and both would then describe the same file.
 */
val Res.drawable.art_localnet_dark: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_localnet_dark",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_localnet_dark.xml", -1, -1),
        )
    )
}

val Res.drawable.art_localnet_light: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_localnet_light",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_localnet_light.xml", -1, -1),
        )
    )
}

val Res.drawable.art_look_dark: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_look_dark",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_look_dark.xml", -1, -1),
        )
    )
}

val Res.drawable.art_look_light: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_look_light",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_look_light.xml", -1, -1),
        )
    )
}

val Res.drawable.art_media_dark: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_media_dark",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_media_dark.xml", -1, -1),
        )
    )
}

val Res.drawable.art_media_light: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_media_light",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_media_light.xml", -1, -1),
        )
    )
}

val Res.drawable.art_mirror_dark: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_mirror_dark",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_mirror_dark.xml", -1, -1),
        )
    )
}

val Res.drawable.art_mirror_light: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_mirror_light",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_mirror_light.xml", -1, -1),
        )
    )
}

val Res.drawable.art_nearby_dark: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_nearby_dark",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_nearby_dark.xml", -1, -1),
        )
    )
}

val Res.drawable.art_nearby_light: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_nearby_light",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_nearby_light.xml", -1, -1),
        )
    )
}

val Res.drawable.art_notifications_dark: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_notifications_dark",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_notifications_dark.xml", -1, -1),
        )
    )
}

val Res.drawable.art_notifications_light: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_notifications_light",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_notifications_light.xml", -1, -1),
        )
    )
}

/**
 * The empty setOf() has no element type written; Kotlin infers it from the ResourceItem parameter
 * it is passed to.
 */
val Res.drawable.art_pointer_dark: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_pointer_dark",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_pointer_dark.xml", -1, -1),
        )
    )
}

val Res.drawable.art_pointer_light: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_pointer_light",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_pointer_light.xml", -1, -1),
        )
    )
}

val Res.drawable.art_pro_dark: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_pro_dark",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_pro_dark.xml", -1, -1),
        )
    )
}

val Res.drawable.art_pro_light: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_pro_light",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_pro_light.xml", -1, -1),
        )
    )
}

val Res.drawable.art_remote_dark: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_remote_dark",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_remote_dark.xml", -1, -1),
        )
    )
}

val Res.drawable.art_remote_light: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_remote_light",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_remote_light.xml", -1, -1),
        )
    )
}

val Res.drawable.art_ringios_dark: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_ringios_dark",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_ringios_dark.xml", -1, -1),
        )
    )
}

val Res.drawable.art_ringios_light: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_ringios_light",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_ringios_light.xml", -1, -1),
        )
    )
}

/**
 * The light and dark blocks for one name differ only in the suffix, in all three strings. If a
 * dark block is copied to make its light partner and one string is left unchanged, the light
 * property quietly points at the dark file or id.
 */
val Res.drawable.art_seetv_dark: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_seetv_dark",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_seetv_dark.xml", -1, -1),
        )
    )
}

val Res.drawable.art_seetv_light: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_seetv_light",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_seetv_light.xml", -1, -1),
        )
    )
}

val Res.drawable.art_send_dark: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_send_dark",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_send_dark.xml", -1, -1),
        )
    )
}

val Res.drawable.art_send_light: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_send_light",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_send_light.xml", -1, -1),
        )
    )
}

val Res.drawable.art_sharing_dark: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_sharing_dark",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_sharing_dark.xml", -1, -1),
        )
    )
}

val Res.drawable.art_sharing_light: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_sharing_light",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_sharing_light.xml", -1, -1),
        )
    )
}

val Res.drawable.art_showscreen_dark: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_showscreen_dark",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_showscreen_dark.xml", -1, -1),
        )
    )
}

val Res.drawable.art_showscreen_light: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_showscreen_light",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_showscreen_light.xml", -1, -1),
        )
    )
}

val Res.drawable.art_shutdown_dark: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_shutdown_dark",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_shutdown_dark.xml", -1, -1),
        )
    )
}

val Res.drawable.art_shutdown_light: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_shutdown_light",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_shutdown_light.xml", -1, -1),
        )
    )
}

/**
 * Properties are listed alphabetically, dark before light within each pair. Nothing depends on
 * that order, but keeping it makes a pair lacking one half easy to spot when checked against the
 * collector.
 */
val Res.drawable.art_stats_dark: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_stats_dark",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_stats_dark.xml", -1, -1),
        )
    )
}

val Res.drawable.art_stats_light: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_stats_light",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_stats_light.xml", -1, -1),
        )
    )
}

val Res.drawable.art_terminal_dark: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_terminal_dark",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_terminal_dark.xml", -1, -1),
        )
    )
}

val Res.drawable.art_terminal_light: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_terminal_light",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_terminal_light.xml", -1, -1),
        )
    )
}

/**
 * Ids follow the map keys with "drawable:" in front. Converting one form to the other means adding
 * or removing exactly those nine characters, as in "drawable:art_texts_dark" and "art_texts_dark".
 */
val Res.drawable.art_texts_dark: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_texts_dark",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_texts_dark.xml", -1, -1),
        )
    )
}

val Res.drawable.art_texts_light: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_texts_light",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_texts_light.xml", -1, -1),
        )
    )
}

val Res.drawable.art_touch_dark: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_touch_dark",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_touch_dark.xml", -1, -1),
        )
    )
}

val Res.drawable.art_touch_light: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_touch_light",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_touch_light.xml", -1, -1),
        )
    )
}

/**
 * art_remote_dark and art_tvremote_dark are separate entries with separate files. Nothing in this
 * code links them beyond their names.
 */
val Res.drawable.art_tvremote_dark: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_tvremote_dark",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_tvremote_dark.xml", -1, -1),
        )
    )
}

val Res.drawable.art_tvremote_light: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_tvremote_light",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_tvremote_light.xml", -1, -1),
        )
    )
}

val Res.drawable.art_usb_dark: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_usb_dark",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_usb_dark.xml", -1, -1),
        )
    )
}

val Res.drawable.art_usb_light: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_usb_light",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_usb_light.xml", -1, -1),
        )
    )
}

val Res.drawable.art_volume_dark: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_volume_dark",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_volume_dark.xml", -1, -1),
        )
    )
}

val Res.drawable.art_volume_light: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_volume_light",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_volume_light.xml", -1, -1),
        )
    )
}

val Res.drawable.art_wake_dark: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_wake_dark",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_wake_dark.xml", -1, -1),
        )
    )
}

val Res.drawable.art_wake_light: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_wake_light",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_wake_light.xml", -1, -1),
        )
    )
}

/**
 * Last pair: 42 names, each with a dark and a light form, give the 84 properties the collector
 * copies.
 */
val Res.drawable.art_webcam_dark: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_webcam_dark",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_webcam_dark.xml", -1, -1),
        )
    )
}

val Res.drawable.art_webcam_light: DrawableResource by lazy {
    DrawableResource(
        "drawable:art_webcam_light",
        setOf(
            ResourceItem(
                setOf(),
                "${MD}drawable/art_webcam_light.xml", -1, -1),
        )
    )
}

/**
 * Carries the library's opt-in marker, so callers have to opt in to InternalResourceApi before
 * they can call it.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
    // Each right-hand side reads a lazy property, so one call initializes all 84 descriptors, not
    // just the ones a screen uses. Later direct reads return those same cached instances. Starting
    // from an empty map, the map ends with 84 entries.
    map.put("art_always_dark", Res.drawable.art_always_dark)
    map.put("art_always_light", Res.drawable.art_always_light)
    map.put("art_api_dark", Res.drawable.art_api_dark)
    map.put("art_api_light", Res.drawable.art_api_light)
    map.put("art_away_dark", Res.drawable.art_away_dark)
    map.put("art_away_light", Res.drawable.art_away_light)
    map.put("art_battery_dark", Res.drawable.art_battery_dark)
    map.put("art_battery_light", Res.drawable.art_battery_light)
    map.put("art_browse_dark", Res.drawable.art_browse_dark)
    map.put("art_browse_light", Res.drawable.art_browse_light)
    map.put("art_bt_dark", Res.drawable.art_bt_dark)
    map.put("art_bt_light", Res.drawable.art_bt_light)
    map.put("art_calls_dark", Res.drawable.art_calls_dark)
    map.put("art_calls_light", Res.drawable.art_calls_light)
    map.put("art_clipboard_dark", Res.drawable.art_clipboard_dark)
    map.put("art_clipboard_light", Res.drawable.art_clipboard_light)
    map.put("art_codes_dark", Res.drawable.art_codes_dark)
    map.put("art_codes_light", Res.drawable.art_codes_light)
    map.put("art_deck_dark", Res.drawable.art_deck_dark)
    map.put("art_deck_light", Res.drawable.art_deck_light)
    map.put("art_dnd_dark", Res.drawable.art_dnd_dark)
    map.put("art_dnd_light", Res.drawable.art_dnd_light)
    map.put("art_extend_dark", Res.drawable.art_extend_dark)
    map.put("art_extend_light", Res.drawable.art_extend_light)
    // Each key is typed separately from the property it stores, so the two must be kept in step by
    // hand. A typo here files art_find_dark under the wrong key, while Res.drawable.art_find_dark
    // itself still works.
    map.put("art_find_dark", Res.drawable.art_find_dark)
    map.put("art_find_light", Res.drawable.art_find_light)
    map.put("art_finder_dark", Res.drawable.art_finder_dark)
    map.put("art_finder_light", Res.drawable.art_finder_light)
    map.put("art_googlehome_dark", Res.drawable.art_googlehome_dark)
    map.put("art_googlehome_light", Res.drawable.art_googlehome_light)
    map.put("art_halo_dark", Res.drawable.art_halo_dark)
    map.put("art_halo_light", Res.drawable.art_halo_light)
    map.put("art_homecams_dark", Res.drawable.art_homecams_dark)
    map.put("art_homecams_light", Res.drawable.art_homecams_light)
    map.put("art_live_dark", Res.drawable.art_live_dark)
    map.put("art_live_light", Res.drawable.art_live_light)
    map.put("art_localnet_dark", Res.drawable.art_localnet_dark)
    map.put("art_localnet_light", Res.drawable.art_localnet_light)
    map.put("art_look_dark", Res.drawable.art_look_dark)
    map.put("art_look_light", Res.drawable.art_look_light)
    map.put("art_media_dark", Res.drawable.art_media_dark)
    map.put("art_media_light", Res.drawable.art_media_light)
    map.put("art_mirror_dark", Res.drawable.art_mirror_dark)
    map.put("art_mirror_light", Res.drawable.art_mirror_light)
    map.put("art_nearby_dark", Res.drawable.art_nearby_dark)
    map.put("art_nearby_light", Res.drawable.art_nearby_light)
    map.put("art_notifications_dark", Res.drawable.art_notifications_dark)
    map.put("art_notifications_light", Res.drawable.art_notifications_light)
    map.put("art_pointer_dark", Res.drawable.art_pointer_dark)
    map.put("art_pointer_light", Res.drawable.art_pointer_light)
    map.put("art_pro_dark", Res.drawable.art_pro_dark)
    map.put("art_pro_light", Res.drawable.art_pro_light)
    map.put("art_remote_dark", Res.drawable.art_remote_dark)
    map.put("art_remote_light", Res.drawable.art_remote_light)
    // If two lines used the same key, the later put would silently overwrite the earlier one, and
    // the map would hold 83 entries instead of 84, with no error raised.
    map.put("art_ringios_dark", Res.drawable.art_ringios_dark)
    map.put("art_ringios_light", Res.drawable.art_ringios_light)
    map.put("art_seetv_dark", Res.drawable.art_seetv_dark)
    map.put("art_seetv_light", Res.drawable.art_seetv_light)
    map.put("art_send_dark", Res.drawable.art_send_dark)
    map.put("art_send_light", Res.drawable.art_send_light)
    map.put("art_sharing_dark", Res.drawable.art_sharing_dark)
    map.put("art_sharing_light", Res.drawable.art_sharing_light)
    map.put("art_showscreen_dark", Res.drawable.art_showscreen_dark)
    map.put("art_showscreen_light", Res.drawable.art_showscreen_light)
    map.put("art_shutdown_dark", Res.drawable.art_shutdown_dark)
    map.put("art_shutdown_light", Res.drawable.art_shutdown_light)
    map.put("art_stats_dark", Res.drawable.art_stats_dark)
    map.put("art_stats_light", Res.drawable.art_stats_light)
    // Put order follows the property list. It shows only to a caller whose map keeps insertion
    // order; lookups by key never depend on it.
    map.put("art_terminal_dark", Res.drawable.art_terminal_dark)
    map.put("art_terminal_light", Res.drawable.art_terminal_light)
    map.put("art_texts_dark", Res.drawable.art_texts_dark)
    map.put("art_texts_light", Res.drawable.art_texts_light)
    map.put("art_touch_dark", Res.drawable.art_touch_dark)
    map.put("art_touch_light", Res.drawable.art_touch_light)
    map.put("art_tvremote_dark", Res.drawable.art_tvremote_dark)
    map.put("art_tvremote_light", Res.drawable.art_tvremote_light)
    map.put("art_usb_dark", Res.drawable.art_usb_dark)
    map.put("art_usb_light", Res.drawable.art_usb_light)
    map.put("art_volume_dark", Res.drawable.art_volume_dark)
    map.put("art_volume_light", Res.drawable.art_volume_light)
    map.put("art_wake_dark", Res.drawable.art_wake_dark)
    map.put("art_wake_light", Res.drawable.art_wake_light)
    map.put("art_webcam_dark", Res.drawable.art_webcam_dark)
    // A property without a put line here still works when referenced directly, but it never
    // appears in the map, so a lookup by its name returns null.
    map.put("art_webcam_light", Res.drawable.art_webcam_light)
}

/*
 * Declares one batch of icon drawables for the design system and a function that registers them by
 * name. Each icon has a private DrawableResource built by lazy and a public extension property on
 * Res.drawable that returns it. The object is therefore created on first read, and the same
 * instance comes back on every later read. Three strings carry the same icon name and must stay in
 * step, or lookup by key and lookup by property will disagree: the resource id, the file path
 * under the shared MD prefix, and the map key used in _collectCommonMainDrawable4Resources. Most
 * icons come as a base, __bold and __medium triple, and a few have only the base file.
 */
package now.getlinked.designsystem.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Common path prefix for every file in this batch. Each ResourceItem path is this prefix followed
 * by drawable/<name>.xml, so editing it moves all one hundred icons at once, and it must match
 * where the packaged files really sit. It already ends with a slash, which is why every template
 * appends drawable/ with no separator of its own.
 */
private val MD: String = "composeResources/now.getlinked.designsystem.resources/"

/**
 * Every entry below follows this pattern. The lazy delegate does not build the DrawableResource
 * until the matching property is first read, then keeps it. Kotlin's default lazy mode
 * synchronizes that first build, so concurrent readers share one instance. Worked example for
 * ic_power: the id is drawable:ic_power and the path expands to
 * composeResources/now.getlinked.designsystem.resources/drawable/ic_power.xml.
 */
private val ic_power_resource by lazy {
      // The id is the prefix drawable: followed by the icon name. The set holds a single
      // ResourceItem whose qualifier set is empty, so this one file is the only candidate, with no
      // locale, theme or density qualifier attached. The same two -1 values are passed in every
      // entry of this batch.
      DrawableResource("drawable:ic_power",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_power.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_power: DrawableResource
 */
val Res.drawable.ic_power: DrawableResource
  get() = ic_power_resource

/**
 * Bold variant of ic_power. The double underscore is part of the name, so the id is
 * drawable:ic_power__bold and the file is ic_power__bold.xml, both distinct from the base icon.
 */
private val ic_power__bold_resource by lazy {
      DrawableResource("drawable:ic_power__bold",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_power__bold.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_power__bold: DrawableResource
 */
val Res.drawable.ic_power__bold: DrawableResource
  get() = ic_power__bold_resource

/**
 * Medium variant of ic_power, completing the base, __bold and __medium triple. Each of the three
 * is its own lazy value and is built independently of the other two.
 */
private val ic_power__medium_resource by lazy {
      DrawableResource("drawable:ic_power__medium",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_power__medium.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_power__medium: DrawableResource
 */
val Res.drawable.ic_power__medium: DrawableResource
  get() = ic_power__medium_resource

/**
 * Base ic_public icon. Its path resolves to the MD prefix followed by drawable/ic_public.xml.
 */
private val ic_public_resource by lazy {
      DrawableResource("drawable:ic_public",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_public.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_public: DrawableResource
 */
val Res.drawable.ic_public: DrawableResource
  get() = ic_public_resource

/**
 * ic_public__bold. Reading only this property leaves the base and medium ic_public values unbuilt
 * until they are read themselves.
 */
private val ic_public__bold_resource by lazy {
      DrawableResource("drawable:ic_public__bold",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_public__bold.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_public__bold: DrawableResource
 */
val Res.drawable.ic_public__bold: DrawableResource
  get() = ic_public__bold_resource

/**
 * ic_public__medium. The id suffix, the file stem and the map key registered further down all end
 * in __medium and have to agree.
 */
private val ic_public__medium_resource by lazy {
      DrawableResource("drawable:ic_public__medium",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_public__medium.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_public__medium: DrawableResource
 */
val Res.drawable.ic_public__medium: DrawableResource
  get() = ic_public__medium_resource

/**
 * Base ic_refresh icon, deferred until first access like every other entry.
 */
private val ic_refresh_resource by lazy {
      DrawableResource("drawable:ic_refresh",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_refresh.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_refresh: DrawableResource
 */
val Res.drawable.ic_refresh: DrawableResource
  get() = ic_refresh_resource

/**
 * ic_refresh__bold. The compiler cannot catch a typo in the id or the path, since both are plain
 * strings, so a mismatch only shows up when the file is loaded.
 */
private val ic_refresh__bold_resource by lazy {
      DrawableResource("drawable:ic_refresh__bold",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_refresh__bold.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_refresh__bold: DrawableResource
 */
val Res.drawable.ic_refresh__bold: DrawableResource
  get() = ic_refresh__bold_resource

/**
 * ic_refresh__medium. The file name follows from the id: drawable: becomes drawable/ and .xml is
 * appended, giving drawable/ic_refresh__medium.xml.
 */
private val ic_refresh__medium_resource by lazy {
      DrawableResource("drawable:ic_refresh__medium",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_refresh__medium.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_refresh__medium: DrawableResource
 */
val Res.drawable.ic_refresh__medium: DrawableResource
  get() = ic_refresh__medium_resource

/**
 * Base ic_remote icon, at
 * composeResources/now.getlinked.designsystem.resources/drawable/ic_remote.xml.
 */
private val ic_remote_resource by lazy {
      DrawableResource("drawable:ic_remote",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_remote.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_remote: DrawableResource
 */
val Res.drawable.ic_remote: DrawableResource
  get() = ic_remote_resource

/**
 * ic_remote__bold, a separate DrawableResource with its own file.
 */
private val ic_remote__bold_resource by lazy {
      DrawableResource("drawable:ic_remote__bold",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_remote__bold.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_remote__bold: DrawableResource
 */
val Res.drawable.ic_remote__bold: DrawableResource
  get() = ic_remote__bold_resource

/**
 * ic_remote__medium, the last of the ic_remote triple.
 */
private val ic_remote__medium_resource by lazy {
      DrawableResource("drawable:ic_remote__medium",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_remote__medium.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_remote__medium: DrawableResource
 */
val Res.drawable.ic_remote__medium: DrawableResource
  get() = ic_remote__medium_resource

/**
 * Base ic_replay_10 icon. The trailing digits belong to the name and appear unchanged in the id,
 * the file name and the map key.
 */
private val ic_replay_10_resource by lazy {
      DrawableResource("drawable:ic_replay_10",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_replay_10.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_replay_10: DrawableResource
 */
val Res.drawable.ic_replay_10: DrawableResource
  get() = ic_replay_10_resource

/**
 * ic_replay_10__bold. The weight suffix comes after the digits, giving ic_replay_10__bold.xml.
 */
private val ic_replay_10__bold_resource by lazy {
      DrawableResource("drawable:ic_replay_10__bold",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_replay_10__bold.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_replay_10__bold: DrawableResource
 */
val Res.drawable.ic_replay_10__bold: DrawableResource
  get() = ic_replay_10__bold_resource

/**
 * ic_replay_10__medium, same layout as its bold sibling.
 */
private val ic_replay_10__medium_resource by lazy {
      DrawableResource("drawable:ic_replay_10__medium",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_replay_10__medium.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_replay_10__medium: DrawableResource
 */
val Res.drawable.ic_replay_10__medium: DrawableResource
  get() = ic_replay_10__medium_resource

/**
 * ic_rewind has only this base entry. No __bold or __medium property exists for it, so code that
 * appends a weight suffix to the name will find no resource.
 */
private val ic_rewind_resource by lazy {
      DrawableResource("drawable:ic_rewind",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_rewind.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_rewind: DrawableResource
 */
val Res.drawable.ic_rewind: DrawableResource
  get() = ic_rewind_resource

/**
 * Base ic_ringtone icon; its variants follow.
 */
private val ic_ringtone_resource by lazy {
      DrawableResource("drawable:ic_ringtone",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_ringtone.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_ringtone: DrawableResource
 */
val Res.drawable.ic_ringtone: DrawableResource
  get() = ic_ringtone_resource

/**
 * ic_ringtone__bold.
 */
private val ic_ringtone__bold_resource by lazy {
      DrawableResource("drawable:ic_ringtone__bold",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_ringtone__bold.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_ringtone__bold: DrawableResource
 */
val Res.drawable.ic_ringtone__bold: DrawableResource
  get() = ic_ringtone__bold_resource

/**
 * ic_ringtone__medium.
 */
private val ic_ringtone__medium_resource by lazy {
      DrawableResource("drawable:ic_ringtone__medium",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_ringtone__medium.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_ringtone__medium: DrawableResource
 */
val Res.drawable.ic_ringtone__medium: DrawableResource
  get() = ic_ringtone__medium_resource

/**
 * Base ic_satellite_alt icon. The single underscore before alt is part of the icon name, unlike
 * the double underscore that marks a weight.
 */
private val ic_satellite_alt_resource by lazy {
      DrawableResource("drawable:ic_satellite_alt",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_satellite_alt.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_satellite_alt: DrawableResource
 */
val Res.drawable.ic_satellite_alt: DrawableResource
  get() = ic_satellite_alt_resource

/**
 * ic_satellite_alt__bold, file ic_satellite_alt__bold.xml.
 */
private val ic_satellite_alt__bold_resource by lazy {
      DrawableResource("drawable:ic_satellite_alt__bold",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_satellite_alt__bold.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_satellite_alt__bold: DrawableResource
 */
val Res.drawable.ic_satellite_alt__bold: DrawableResource
  get() = ic_satellite_alt__bold_resource

/**
 * ic_satellite_alt__medium.
 */
private val ic_satellite_alt__medium_resource by lazy {
      DrawableResource("drawable:ic_satellite_alt__medium",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_satellite_alt__medium.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_satellite_alt__medium: DrawableResource
 */
val Res.drawable.ic_satellite_alt__medium: DrawableResource
  get() = ic_satellite_alt__medium_resource

/**
 * Base ic_screen_rotation icon.
 */
private val ic_screen_rotation_resource by lazy {
      DrawableResource("drawable:ic_screen_rotation",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_screen_rotation.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_screen_rotation: DrawableResource
 */
val Res.drawable.ic_screen_rotation: DrawableResource
  get() = ic_screen_rotation_resource

/**
 * ic_screen_rotation__bold.
 */
private val ic_screen_rotation__bold_resource by lazy {
      DrawableResource("drawable:ic_screen_rotation__bold",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_screen_rotation__bold.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_screen_rotation__bold: DrawableResource
 */
val Res.drawable.ic_screen_rotation__bold: DrawableResource
  get() = ic_screen_rotation__bold_resource

/**
 * ic_screen_rotation__medium.
 */
private val ic_screen_rotation__medium_resource by lazy {
      DrawableResource("drawable:ic_screen_rotation__medium",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_screen_rotation__medium.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_screen_rotation__medium: DrawableResource
 */
val Res.drawable.ic_screen_rotation__medium: DrawableResource
  get() = ic_screen_rotation__medium_resource

/**
 * ic_screenshot is an icon of its own, not related to ic_screen_rotation despite the shared
 * prefix. Map keys and ids are compared as whole strings, so one is never mistaken for the other.
 */
private val ic_screenshot_resource by lazy {
      DrawableResource("drawable:ic_screenshot",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_screenshot.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_screenshot: DrawableResource
 */
val Res.drawable.ic_screenshot: DrawableResource
  get() = ic_screenshot_resource

/**
 * ic_screenshot__bold.
 */
private val ic_screenshot__bold_resource by lazy {
      DrawableResource("drawable:ic_screenshot__bold",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_screenshot__bold.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_screenshot__bold: DrawableResource
 */
val Res.drawable.ic_screenshot__bold: DrawableResource
  get() = ic_screenshot__bold_resource

/**
 * ic_screenshot__medium.
 */
private val ic_screenshot__medium_resource by lazy {
      DrawableResource("drawable:ic_screenshot__medium",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_screenshot__medium.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_screenshot__medium: DrawableResource
 */
val Res.drawable.ic_screenshot__medium: DrawableResource
  get() = ic_screenshot__medium_resource

/**
 * Base ic_sd_card icon.
 */
private val ic_sd_card_resource by lazy {
      DrawableResource("drawable:ic_sd_card",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_sd_card.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_sd_card: DrawableResource
 */
val Res.drawable.ic_sd_card: DrawableResource
  get() = ic_sd_card_resource

/**
 * ic_sd_card__bold.
 */
private val ic_sd_card__bold_resource by lazy {
      DrawableResource("drawable:ic_sd_card__bold",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_sd_card__bold.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_sd_card__bold: DrawableResource
 */
val Res.drawable.ic_sd_card__bold: DrawableResource
  get() = ic_sd_card__bold_resource

/**
 * ic_sd_card__medium.
 */
private val ic_sd_card__medium_resource by lazy {
      DrawableResource("drawable:ic_sd_card__medium",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_sd_card__medium.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_sd_card__medium: DrawableResource
 */
val Res.drawable.ic_sd_card__medium: DrawableResource
  get() = ic_sd_card__medium_resource

/**
 * Base ic_search icon.
 */
private val ic_search_resource by lazy {
      DrawableResource("drawable:ic_search",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_search.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_search: DrawableResource
 */
val Res.drawable.ic_search: DrawableResource
  get() = ic_search_resource

/**
 * ic_search__bold.
 */
private val ic_search__bold_resource by lazy {
      DrawableResource("drawable:ic_search__bold",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_search__bold.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_search__bold: DrawableResource
 */
val Res.drawable.ic_search__bold: DrawableResource
  get() = ic_search__bold_resource

/**
 * ic_search__medium.
 */
private val ic_search__medium_resource by lazy {
      DrawableResource("drawable:ic_search__medium",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_search__medium.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_search__medium: DrawableResource
 */
val Res.drawable.ic_search__medium: DrawableResource
  get() = ic_search__medium_resource

/**
 * Base ic_send icon.
 */
private val ic_send_resource by lazy {
      DrawableResource("drawable:ic_send",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_send.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_send: DrawableResource
 */
val Res.drawable.ic_send: DrawableResource
  get() = ic_send_resource

/**
 * ic_send__bold.
 */
private val ic_send__bold_resource by lazy {
      DrawableResource("drawable:ic_send__bold",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_send__bold.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_send__bold: DrawableResource
 */
val Res.drawable.ic_send__bold: DrawableResource
  get() = ic_send__bold_resource

/**
 * ic_send__medium.
 */
private val ic_send__medium_resource by lazy {
      DrawableResource("drawable:ic_send__medium",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_send__medium.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_send__medium: DrawableResource
 */
val Res.drawable.ic_send__medium: DrawableResource
  get() = ic_send__medium_resource

/**
 * Base ic_settings icon. ic_settings_filled further down is a separate icon with its own triple,
 * not a variant of this one.
 */
private val ic_settings_resource by lazy {
      DrawableResource("drawable:ic_settings",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_settings.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_settings: DrawableResource
 */
val Res.drawable.ic_settings: DrawableResource
  get() = ic_settings_resource

/**
 * ic_settings__bold.
 */
private val ic_settings__bold_resource by lazy {
      DrawableResource("drawable:ic_settings__bold",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_settings__bold.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_settings__bold: DrawableResource
 */
val Res.drawable.ic_settings__bold: DrawableResource
  get() = ic_settings__bold_resource

/**
 * ic_settings__medium.
 */
private val ic_settings__medium_resource by lazy {
      DrawableResource("drawable:ic_settings__medium",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_settings__medium.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_settings__medium: DrawableResource
 */
val Res.drawable.ic_settings__medium: DrawableResource
  get() = ic_settings__medium_resource

/**
 * Base ic_settings_filled icon. The single underscore before filled puts it in a family apart from
 * ic_settings, whose weights use the double underscore, so ic_settings_filled__bold is its own
 * bold form.
 */
private val ic_settings_filled_resource by lazy {
      DrawableResource("drawable:ic_settings_filled",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_settings_filled.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_settings_filled: DrawableResource
 */
val Res.drawable.ic_settings_filled: DrawableResource
  get() = ic_settings_filled_resource

/**
 * ic_settings_filled__bold, file ic_settings_filled__bold.xml.
 */
private val ic_settings_filled__bold_resource by lazy {
      DrawableResource("drawable:ic_settings_filled__bold",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_settings_filled__bold.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_settings_filled__bold: DrawableResource
 */
val Res.drawable.ic_settings_filled__bold: DrawableResource
  get() = ic_settings_filled__bold_resource

/**
 * ic_settings_filled__medium.
 */
private val ic_settings_filled__medium_resource by lazy {
      DrawableResource("drawable:ic_settings_filled__medium",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_settings_filled__medium.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_settings_filled__medium: DrawableResource
 */
val Res.drawable.ic_settings_filled__medium: DrawableResource
  get() = ic_settings_filled__medium_resource

/**
 * Base ic_share icon.
 */
private val ic_share_resource by lazy {
      DrawableResource("drawable:ic_share",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_share.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_share: DrawableResource
 */
val Res.drawable.ic_share: DrawableResource
  get() = ic_share_resource

/**
 * ic_share__bold.
 */
private val ic_share__bold_resource by lazy {
      DrawableResource("drawable:ic_share__bold",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_share__bold.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_share__bold: DrawableResource
 */
val Res.drawable.ic_share__bold: DrawableResource
  get() = ic_share__bold_resource

/**
 * ic_share__medium.
 */
private val ic_share__medium_resource by lazy {
      DrawableResource("drawable:ic_share__medium",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_share__medium.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_share__medium: DrawableResource
 */
val Res.drawable.ic_share__medium: DrawableResource
  get() = ic_share__medium_resource

/**
 * ic_shutter exists only as a base icon, like ic_rewind.
 */
private val ic_shutter_resource by lazy {
      DrawableResource("drawable:ic_shutter",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_shutter.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_shutter: DrawableResource
 */
val Res.drawable.ic_shutter: DrawableResource
  get() = ic_shutter_resource

/**
 * ic_skip_next, base only, with no weight variants.
 */
private val ic_skip_next_resource by lazy {
      DrawableResource("drawable:ic_skip_next",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_skip_next.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_skip_next: DrawableResource
 */
val Res.drawable.ic_skip_next: DrawableResource
  get() = ic_skip_next_resource

/**
 * ic_skip_previous, base only, the counterpart entry to ic_skip_next.
 */
private val ic_skip_previous_resource by lazy {
      DrawableResource("drawable:ic_skip_previous",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_skip_previous.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_skip_previous: DrawableResource
 */
val Res.drawable.ic_skip_previous: DrawableResource
  get() = ic_skip_previous_resource

/**
 * Base ic_speaker icon.
 */
private val ic_speaker_resource by lazy {
      DrawableResource("drawable:ic_speaker",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_speaker.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_speaker: DrawableResource
 */
val Res.drawable.ic_speaker: DrawableResource
  get() = ic_speaker_resource

/**
 * ic_speaker__bold.
 */
private val ic_speaker__bold_resource by lazy {
      DrawableResource("drawable:ic_speaker__bold",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_speaker__bold.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_speaker__bold: DrawableResource
 */
val Res.drawable.ic_speaker__bold: DrawableResource
  get() = ic_speaker__bold_resource

/**
 * ic_speaker__medium.
 */
private val ic_speaker__medium_resource by lazy {
      DrawableResource("drawable:ic_speaker__medium",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_speaker__medium.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_speaker__medium: DrawableResource
 */
val Res.drawable.ic_speaker__medium: DrawableResource
  get() = ic_speaker__medium_resource

/**
 * Base ic_speed icon.
 */
private val ic_speed_resource by lazy {
      DrawableResource("drawable:ic_speed",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_speed.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_speed: DrawableResource
 */
val Res.drawable.ic_speed: DrawableResource
  get() = ic_speed_resource

/**
 * ic_speed__bold.
 */
private val ic_speed__bold_resource by lazy {
      DrawableResource("drawable:ic_speed__bold",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_speed__bold.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_speed__bold: DrawableResource
 */
val Res.drawable.ic_speed__bold: DrawableResource
  get() = ic_speed__bold_resource

/**
 * ic_speed__medium.
 */
private val ic_speed__medium_resource by lazy {
      DrawableResource("drawable:ic_speed__medium",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_speed__medium.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_speed__medium: DrawableResource
 */
val Res.drawable.ic_speed__medium: DrawableResource
  get() = ic_speed__medium_resource

/**
 * Base ic_split icon.
 */
private val ic_split_resource by lazy {
      DrawableResource("drawable:ic_split",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_split.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_split: DrawableResource
 */
val Res.drawable.ic_split: DrawableResource
  get() = ic_split_resource

/**
 * ic_split__bold.
 */
private val ic_split__bold_resource by lazy {
      DrawableResource("drawable:ic_split__bold",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_split__bold.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_split__bold: DrawableResource
 */
val Res.drawable.ic_split__bold: DrawableResource
  get() = ic_split__bold_resource

/**
 * ic_split__medium.
 */
private val ic_split__medium_resource by lazy {
      DrawableResource("drawable:ic_split__medium",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_split__medium.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_split__medium: DrawableResource
 */
val Res.drawable.ic_split__medium: DrawableResource
  get() = ic_split__medium_resource

/**
 * Base ic_star icon.
 */
private val ic_star_resource by lazy {
      DrawableResource("drawable:ic_star",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_star.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_star: DrawableResource
 */
val Res.drawable.ic_star: DrawableResource
  get() = ic_star_resource

/**
 * ic_star__bold.
 */
private val ic_star__bold_resource by lazy {
      DrawableResource("drawable:ic_star__bold",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_star__bold.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_star__bold: DrawableResource
 */
val Res.drawable.ic_star__bold: DrawableResource
  get() = ic_star__bold_resource

/**
 * ic_star__medium.
 */
private val ic_star__medium_resource by lazy {
      DrawableResource("drawable:ic_star__medium",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_star__medium.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_star__medium: DrawableResource
 */
val Res.drawable.ic_star__medium: DrawableResource
  get() = ic_star__medium_resource

/**
 * ic_stop, base only; no weighted files are declared for it.
 */
private val ic_stop_resource by lazy {
      DrawableResource("drawable:ic_stop",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_stop.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_stop: DrawableResource
 */
val Res.drawable.ic_stop: DrawableResource
  get() = ic_stop_resource

/**
 * Base ic_storage icon.
 */
private val ic_storage_resource by lazy {
      DrawableResource("drawable:ic_storage",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_storage.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_storage: DrawableResource
 */
val Res.drawable.ic_storage: DrawableResource
  get() = ic_storage_resource

/**
 * ic_storage__bold.
 */
private val ic_storage__bold_resource by lazy {
      DrawableResource("drawable:ic_storage__bold",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_storage__bold.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_storage__bold: DrawableResource
 */
val Res.drawable.ic_storage__bold: DrawableResource
  get() = ic_storage__bold_resource

/**
 * ic_storage__medium.
 */
private val ic_storage__medium_resource by lazy {
      DrawableResource("drawable:ic_storage__medium",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_storage__medium.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_storage__medium: DrawableResource
 */
val Res.drawable.ic_storage__medium: DrawableResource
  get() = ic_storage__medium_resource

/**
 * Base ic_sync_disabled icon. disabled is part of the name and not a variant suffix.
 */
private val ic_sync_disabled_resource by lazy {
      DrawableResource("drawable:ic_sync_disabled",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_sync_disabled.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_sync_disabled: DrawableResource
 */
val Res.drawable.ic_sync_disabled: DrawableResource
  get() = ic_sync_disabled_resource

/**
 * ic_sync_disabled__bold.
 */
private val ic_sync_disabled__bold_resource by lazy {
      DrawableResource("drawable:ic_sync_disabled__bold",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_sync_disabled__bold.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_sync_disabled__bold: DrawableResource
 */
val Res.drawable.ic_sync_disabled__bold: DrawableResource
  get() = ic_sync_disabled__bold_resource

/**
 * ic_sync_disabled__medium.
 */
private val ic_sync_disabled__medium_resource by lazy {
      DrawableResource("drawable:ic_sync_disabled__medium",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_sync_disabled__medium.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_sync_disabled__medium: DrawableResource
 */
val Res.drawable.ic_sync_disabled__medium: DrawableResource
  get() = ic_sync_disabled__medium_resource

/**
 * Base ic_terminal icon.
 */
private val ic_terminal_resource by lazy {
      DrawableResource("drawable:ic_terminal",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_terminal.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_terminal: DrawableResource
 */
val Res.drawable.ic_terminal: DrawableResource
  get() = ic_terminal_resource

/**
 * ic_terminal__bold.
 */
private val ic_terminal__bold_resource by lazy {
      DrawableResource("drawable:ic_terminal__bold",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_terminal__bold.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_terminal__bold: DrawableResource
 */
val Res.drawable.ic_terminal__bold: DrawableResource
  get() = ic_terminal__bold_resource

/**
 * ic_terminal__medium.
 */
private val ic_terminal__medium_resource by lazy {
      DrawableResource("drawable:ic_terminal__medium",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_terminal__medium.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_terminal__medium: DrawableResource
 */
val Res.drawable.ic_terminal__medium: DrawableResource
  get() = ic_terminal__medium_resource

/**
 * Base ic_theme_system icon.
 */
private val ic_theme_system_resource by lazy {
      DrawableResource("drawable:ic_theme_system",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_theme_system.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_theme_system: DrawableResource
 */
val Res.drawable.ic_theme_system: DrawableResource
  get() = ic_theme_system_resource

/**
 * ic_theme_system__bold.
 */
private val ic_theme_system__bold_resource by lazy {
      DrawableResource("drawable:ic_theme_system__bold",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_theme_system__bold.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_theme_system__bold: DrawableResource
 */
val Res.drawable.ic_theme_system__bold: DrawableResource
  get() = ic_theme_system__bold_resource

/**
 * ic_theme_system__medium.
 */
private val ic_theme_system__medium_resource by lazy {
      DrawableResource("drawable:ic_theme_system__medium",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_theme_system__medium.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_theme_system__medium: DrawableResource
 */
val Res.drawable.ic_theme_system__medium: DrawableResource
  get() = ic_theme_system__medium_resource

/**
 * Base ic_trackpad icon. ic_trackpad_touch below is a distinct family that shares this prefix.
 */
private val ic_trackpad_resource by lazy {
      DrawableResource("drawable:ic_trackpad",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_trackpad.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_trackpad: DrawableResource
 */
val Res.drawable.ic_trackpad: DrawableResource
  get() = ic_trackpad_resource

/**
 * ic_trackpad__bold.
 */
private val ic_trackpad__bold_resource by lazy {
      DrawableResource("drawable:ic_trackpad__bold",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_trackpad__bold.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_trackpad__bold: DrawableResource
 */
val Res.drawable.ic_trackpad__bold: DrawableResource
  get() = ic_trackpad__bold_resource

/**
 * ic_trackpad__medium.
 */
private val ic_trackpad__medium_resource by lazy {
      DrawableResource("drawable:ic_trackpad__medium",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_trackpad__medium.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_trackpad__medium: DrawableResource
 */
val Res.drawable.ic_trackpad__medium: DrawableResource
  get() = ic_trackpad__medium_resource

/**
 * Base ic_trackpad_touch icon, with its own three-file triple independent of ic_trackpad.
 */
private val ic_trackpad_touch_resource by lazy {
      DrawableResource("drawable:ic_trackpad_touch",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_trackpad_touch.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_trackpad_touch: DrawableResource
 */
val Res.drawable.ic_trackpad_touch: DrawableResource
  get() = ic_trackpad_touch_resource

/**
 * ic_trackpad_touch__bold.
 */
private val ic_trackpad_touch__bold_resource by lazy {
      DrawableResource("drawable:ic_trackpad_touch__bold",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_trackpad_touch__bold.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_trackpad_touch__bold: DrawableResource
 */
val Res.drawable.ic_trackpad_touch__bold: DrawableResource
  get() = ic_trackpad_touch__bold_resource

/**
 * ic_trackpad_touch__medium.
 */
private val ic_trackpad_touch__medium_resource by lazy {
      DrawableResource("drawable:ic_trackpad_touch__medium",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_trackpad_touch__medium.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_trackpad_touch__medium: DrawableResource
 */
val Res.drawable.ic_trackpad_touch__medium: DrawableResource
  get() = ic_trackpad_touch__medium_resource

/**
 * ic_triangle_down is the first of four direction icons, each with a base file only and no weight
 * variants.
 */
private val ic_triangle_down_resource by lazy {
      DrawableResource("drawable:ic_triangle_down",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_triangle_down.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_triangle_down: DrawableResource
 */
val Res.drawable.ic_triangle_down: DrawableResource
  get() = ic_triangle_down_resource

/**
 * ic_triangle_left, base only.
 */
private val ic_triangle_left_resource by lazy {
      DrawableResource("drawable:ic_triangle_left",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_triangle_left.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_triangle_left: DrawableResource
 */
val Res.drawable.ic_triangle_left: DrawableResource
  get() = ic_triangle_left_resource

/**
 * ic_triangle_right, base only.
 */
private val ic_triangle_right_resource by lazy {
      DrawableResource("drawable:ic_triangle_right",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_triangle_right.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_triangle_right: DrawableResource
 */
val Res.drawable.ic_triangle_right: DrawableResource
  get() = ic_triangle_right_resource

/**
 * ic_triangle_up, base only and the last of the four triangles.
 */
private val ic_triangle_up_resource by lazy {
      DrawableResource("drawable:ic_triangle_up",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_triangle_up.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_triangle_up: DrawableResource
 */
val Res.drawable.ic_triangle_up: DrawableResource
  get() = ic_triangle_up_resource

/**
 * Base ic_tune icon.
 */
private val ic_tune_resource by lazy {
      DrawableResource("drawable:ic_tune",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_tune.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_tune: DrawableResource
 */
val Res.drawable.ic_tune: DrawableResource
  get() = ic_tune_resource

/**
 * ic_tune__bold.
 */
private val ic_tune__bold_resource by lazy {
      DrawableResource("drawable:ic_tune__bold",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_tune__bold.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_tune__bold: DrawableResource
 */
val Res.drawable.ic_tune__bold: DrawableResource
  get() = ic_tune__bold_resource

/**
 * ic_tune__medium.
 */
private val ic_tune__medium_resource by lazy {
      DrawableResource("drawable:ic_tune__medium",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_tune__medium.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_tune__medium: DrawableResource
 */
val Res.drawable.ic_tune__medium: DrawableResource
  get() = ic_tune__medium_resource

/**
 * Base ic_tv icon.
 */
private val ic_tv_resource by lazy {
      DrawableResource("drawable:ic_tv",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_tv.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_tv: DrawableResource
 */
val Res.drawable.ic_tv: DrawableResource
  get() = ic_tv_resource

/**
 * ic_tv__bold.
 */
private val ic_tv__bold_resource by lazy {
      DrawableResource("drawable:ic_tv__bold",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_tv__bold.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_tv__bold: DrawableResource
 */
val Res.drawable.ic_tv__bold: DrawableResource
  get() = ic_tv__bold_resource

/**
 * ic_tv__medium.
 */
private val ic_tv__medium_resource by lazy {
      DrawableResource("drawable:ic_tv__medium",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_tv__medium.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_tv__medium: DrawableResource
 */
val Res.drawable.ic_tv__medium: DrawableResource
  get() = ic_tv__medium_resource

/**
 * Base ic_upload icon.
 */
private val ic_upload_resource by lazy {
      DrawableResource("drawable:ic_upload",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_upload.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_upload: DrawableResource
 */
val Res.drawable.ic_upload: DrawableResource
  get() = ic_upload_resource

/**
 * ic_upload__bold.
 */
private val ic_upload__bold_resource by lazy {
      DrawableResource("drawable:ic_upload__bold",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_upload__bold.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_upload__bold: DrawableResource
 */
val Res.drawable.ic_upload__bold: DrawableResource
  get() = ic_upload__bold_resource

/**
 * ic_upload__medium.
 */
private val ic_upload__medium_resource by lazy {
      DrawableResource("drawable:ic_upload__medium",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_upload__medium.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_upload__medium: DrawableResource
 */
val Res.drawable.ic_upload__medium: DrawableResource
  get() = ic_upload__medium_resource

/**
 * Base ic_upside_down icon. Both underscores in the name are single, so it has no weight suffix.
 */
private val ic_upside_down_resource by lazy {
      DrawableResource("drawable:ic_upside_down",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_upside_down.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_upside_down: DrawableResource
 */
val Res.drawable.ic_upside_down: DrawableResource
  get() = ic_upside_down_resource

/**
 * ic_upside_down__bold.
 */
private val ic_upside_down__bold_resource by lazy {
      DrawableResource("drawable:ic_upside_down__bold",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_upside_down__bold.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_upside_down__bold: DrawableResource
 */
val Res.drawable.ic_upside_down__bold: DrawableResource
  get() = ic_upside_down__bold_resource

/**
 * ic_upside_down__medium.
 */
private val ic_upside_down__medium_resource by lazy {
      DrawableResource("drawable:ic_upside_down__medium",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_upside_down__medium.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_upside_down__medium: DrawableResource
 */
val Res.drawable.ic_upside_down__medium: DrawableResource
  get() = ic_upside_down__medium_resource

/**
 * Base ic_usb icon.
 */
private val ic_usb_resource by lazy {
      DrawableResource("drawable:ic_usb",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_usb.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_usb: DrawableResource
 */
val Res.drawable.ic_usb: DrawableResource
  get() = ic_usb_resource

/**
 * ic_usb__bold.
 */
private val ic_usb__bold_resource by lazy {
      DrawableResource("drawable:ic_usb__bold",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_usb__bold.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_usb__bold: DrawableResource
 */
val Res.drawable.ic_usb__bold: DrawableResource
  get() = ic_usb__bold_resource

/**
 * ic_usb__medium.
 */
private val ic_usb__medium_resource by lazy {
      DrawableResource("drawable:ic_usb__medium",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_usb__medium.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_usb__medium: DrawableResource
 */
val Res.drawable.ic_usb__medium: DrawableResource
  get() = ic_usb__medium_resource

/**
 * ic_vibrate, base only and the last declaration in this batch; it is also the last key put into
 * the map below.
 */
private val ic_vibrate_resource by lazy {
      DrawableResource("drawable:ic_vibrate",
    setOf(
      ResourceItem(setOf(),
    "${MD}drawable/ic_vibrate.xml", -1, -1),
    )
)
}

/**
 * public final val Res.drawable.ic_vibrate: DrawableResource
 */
val Res.drawable.ic_vibrate: DrawableResource
  get() = ic_vibrate_resource

/**
 * Registers every icon of this batch into a map the caller supplies, keyed by the bare name
 * without the drawable: prefix. It returns nothing and only mutates the map. Reading each
 * Res.drawable property here runs its lazy initializer, so after the call all one hundred
 * DrawableResource objects exist. Callers must opt in to InternalResourceApi, and internal
 * restricts calls to this module. Because put replaces the value for an existing key, a repeat
 * call or an earlier entry with the same name ends up holding this batch's instance.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable4Resources(map: MutableMap<String, DrawableResource>) {
  // Keys are bare names such as ic_power, while the id inside each resource is drawable:ic_power,
  // so code that goes from a key to an id must add that prefix.
  map.put("ic_power", Res.drawable.ic_power)
  map.put("ic_power__bold", Res.drawable.ic_power__bold)
  map.put("ic_power__medium", Res.drawable.ic_power__medium)
  // The puts follow declaration order, which is alphabetical. For an insertion-ordered map such as
  // LinkedHashMap, that is also the iteration order.
  map.put("ic_public", Res.drawable.ic_public)
  map.put("ic_public__bold", Res.drawable.ic_public__bold)
  map.put("ic_public__medium", Res.drawable.ic_public__medium)
  map.put("ic_refresh", Res.drawable.ic_refresh)
  map.put("ic_refresh__bold", Res.drawable.ic_refresh__bold)
  map.put("ic_refresh__medium", Res.drawable.ic_refresh__medium)
  map.put("ic_remote", Res.drawable.ic_remote)
  map.put("ic_remote__bold", Res.drawable.ic_remote__bold)
  map.put("ic_remote__medium", Res.drawable.ic_remote__medium)
  // A key must match its property exactly. A key spelled differently from the property name would
  // register the right icon under a name no lookup expects.
  map.put("ic_replay_10", Res.drawable.ic_replay_10)
  map.put("ic_replay_10__bold", Res.drawable.ic_replay_10__bold)
  map.put("ic_replay_10__medium", Res.drawable.ic_replay_10__medium)
  // ic_rewind contributes a single key, so the sequence moves straight on to ic_ringtone with no
  // weight entries between them.
  map.put("ic_rewind", Res.drawable.ic_rewind)
  map.put("ic_ringtone", Res.drawable.ic_ringtone)
  map.put("ic_ringtone__bold", Res.drawable.ic_ringtone__bold)
  map.put("ic_ringtone__medium", Res.drawable.ic_ringtone__medium)
  map.put("ic_satellite_alt", Res.drawable.ic_satellite_alt)
  map.put("ic_satellite_alt__bold", Res.drawable.ic_satellite_alt__bold)
  map.put("ic_satellite_alt__medium", Res.drawable.ic_satellite_alt__medium)
  map.put("ic_screen_rotation", Res.drawable.ic_screen_rotation)
  map.put("ic_screen_rotation__bold", Res.drawable.ic_screen_rotation__bold)
  map.put("ic_screen_rotation__medium", Res.drawable.ic_screen_rotation__medium)
  map.put("ic_screenshot", Res.drawable.ic_screenshot)
  map.put("ic_screenshot__bold", Res.drawable.ic_screenshot__bold)
  map.put("ic_screenshot__medium", Res.drawable.ic_screenshot__medium)
  map.put("ic_sd_card", Res.drawable.ic_sd_card)
  map.put("ic_sd_card__bold", Res.drawable.ic_sd_card__bold)
  map.put("ic_sd_card__medium", Res.drawable.ic_sd_card__medium)
  map.put("ic_search", Res.drawable.ic_search)
  map.put("ic_search__bold", Res.drawable.ic_search__bold)
  map.put("ic_search__medium", Res.drawable.ic_search__medium)
  map.put("ic_send", Res.drawable.ic_send)
  map.put("ic_send__bold", Res.drawable.ic_send__bold)
  map.put("ic_send__medium", Res.drawable.ic_send__medium)
  map.put("ic_settings", Res.drawable.ic_settings)
  map.put("ic_settings__bold", Res.drawable.ic_settings__bold)
  map.put("ic_settings__medium", Res.drawable.ic_settings__medium)
  // ic_settings_filled and its two weights are registered as their own keys, separate from the
  // ic_settings triple just above.
  map.put("ic_settings_filled", Res.drawable.ic_settings_filled)
  map.put("ic_settings_filled__bold", Res.drawable.ic_settings_filled__bold)
  map.put("ic_settings_filled__medium", Res.drawable.ic_settings_filled__medium)
  map.put("ic_share", Res.drawable.ic_share)
  map.put("ic_share__bold", Res.drawable.ic_share__bold)
  map.put("ic_share__medium", Res.drawable.ic_share__medium)
  // ic_shutter, ic_skip_next and ic_skip_previous each add one key, since none of them has weight
  // variants.
  map.put("ic_shutter", Res.drawable.ic_shutter)
  map.put("ic_skip_next", Res.drawable.ic_skip_next)
  map.put("ic_skip_previous", Res.drawable.ic_skip_previous)
  map.put("ic_speaker", Res.drawable.ic_speaker)
  map.put("ic_speaker__bold", Res.drawable.ic_speaker__bold)
  map.put("ic_speaker__medium", Res.drawable.ic_speaker__medium)
  map.put("ic_speed", Res.drawable.ic_speed)
  map.put("ic_speed__bold", Res.drawable.ic_speed__bold)
  map.put("ic_speed__medium", Res.drawable.ic_speed__medium)
  map.put("ic_split", Res.drawable.ic_split)
  map.put("ic_split__bold", Res.drawable.ic_split__bold)
  map.put("ic_split__medium", Res.drawable.ic_split__medium)
  map.put("ic_star", Res.drawable.ic_star)
  map.put("ic_star__bold", Res.drawable.ic_star__bold)
  map.put("ic_star__medium", Res.drawable.ic_star__medium)
  // ic_stop adds a single key; a lookup for ic_stop__bold or ic_stop__medium will miss.
  map.put("ic_stop", Res.drawable.ic_stop)
  map.put("ic_storage", Res.drawable.ic_storage)
  map.put("ic_storage__bold", Res.drawable.ic_storage__bold)
  map.put("ic_storage__medium", Res.drawable.ic_storage__medium)
  map.put("ic_sync_disabled", Res.drawable.ic_sync_disabled)
  map.put("ic_sync_disabled__bold", Res.drawable.ic_sync_disabled__bold)
  map.put("ic_sync_disabled__medium", Res.drawable.ic_sync_disabled__medium)
  map.put("ic_terminal", Res.drawable.ic_terminal)
  map.put("ic_terminal__bold", Res.drawable.ic_terminal__bold)
  map.put("ic_terminal__medium", Res.drawable.ic_terminal__medium)
  map.put("ic_theme_system", Res.drawable.ic_theme_system)
  map.put("ic_theme_system__bold", Res.drawable.ic_theme_system__bold)
  map.put("ic_theme_system__medium", Res.drawable.ic_theme_system__medium)
  map.put("ic_trackpad", Res.drawable.ic_trackpad)
  map.put("ic_trackpad__bold", Res.drawable.ic_trackpad__bold)
  map.put("ic_trackpad__medium", Res.drawable.ic_trackpad__medium)
  map.put("ic_trackpad_touch", Res.drawable.ic_trackpad_touch)
  map.put("ic_trackpad_touch__bold", Res.drawable.ic_trackpad_touch__bold)
  map.put("ic_trackpad_touch__medium", Res.drawable.ic_trackpad_touch__medium)
  // The four triangle directions add one key each, giving four entries with no weight suffixes.
  map.put("ic_triangle_down", Res.drawable.ic_triangle_down)
  map.put("ic_triangle_left", Res.drawable.ic_triangle_left)
  map.put("ic_triangle_right", Res.drawable.ic_triangle_right)
  map.put("ic_triangle_up", Res.drawable.ic_triangle_up)
  map.put("ic_tune", Res.drawable.ic_tune)
  map.put("ic_tune__bold", Res.drawable.ic_tune__bold)
  map.put("ic_tune__medium", Res.drawable.ic_tune__medium)
  map.put("ic_tv", Res.drawable.ic_tv)
  map.put("ic_tv__bold", Res.drawable.ic_tv__bold)
  map.put("ic_tv__medium", Res.drawable.ic_tv__medium)
  map.put("ic_upload", Res.drawable.ic_upload)
  map.put("ic_upload__bold", Res.drawable.ic_upload__bold)
  map.put("ic_upload__medium", Res.drawable.ic_upload__medium)
  map.put("ic_upside_down", Res.drawable.ic_upside_down)
  map.put("ic_upside_down__bold", Res.drawable.ic_upside_down__bold)
  map.put("ic_upside_down__medium", Res.drawable.ic_upside_down__medium)
  map.put("ic_usb", Res.drawable.ic_usb)
  map.put("ic_usb__bold", Res.drawable.ic_usb__bold)
  map.put("ic_usb__medium", Res.drawable.ic_usb__medium)
  // ic_vibrate is the hundredth and final put: thirty three-weight families plus ten base-only
  // icons give 30 × 3 + 10 = 100 entries in the map.
  map.put("ic_vibrate", Res.drawable.ic_vibrate)
}

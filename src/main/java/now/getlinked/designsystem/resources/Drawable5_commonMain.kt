/*
 * Maps a fixed set of icon names (vibrate, videocam, volume, warning and wifi, with their bold and
 * medium variants) to Compose Multiplatform DrawableResource objects. Each resource points at one
 * vector XML file packaged under a shared resources folder. Every icon is an extension property on
 * Res.drawable that builds its resource lazily on first read. The collector function walks all
 * thirty properties and files each one into a caller-supplied map under its bare name, so running
 * it forces every lazy value here to be created. The file-level opt-in lets this code use the
 * library's internal resource constructors.
 */
@file:OptIn(InternalResourceApi::class)

package now.getlinked.designsystem.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Root shared by every path below. It ends in a slash because each path appends
 * "drawable/<name>.xml" directly, so changing it relocates all thirty files at once.
 */
private const val MD: String = "composeResources/now.getlinked.designsystem.resources/"

/**
 * Adds entries to the given map without clearing it, keyed by the name without the "drawable:"
 * prefix that the resource id carries. For example, "ic_wifi" maps to the resource whose id is
 * "drawable:ic_wifi". A key already present is overwritten by put, so the last writer for a name
 * wins.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable5Resources(map: MutableMap<String, DrawableResource>) {
  // Reading each property here triggers its lazy initializer. After this function returns, all
  // thirty resources exist, and later reads return those same instances.
  map.put("ic_vibrate__bold", Res.drawable.ic_vibrate__bold)
  map.put("ic_vibrate__medium", Res.drawable.ic_vibrate__medium)
  map.put("ic_videocam", Res.drawable.ic_videocam)
  map.put("ic_videocam__bold", Res.drawable.ic_videocam__bold)
  map.put("ic_videocam__medium", Res.drawable.ic_videocam__medium)
  map.put("ic_videocam_filled", Res.drawable.ic_videocam_filled)
  map.put("ic_volume", Res.drawable.ic_volume)
  map.put("ic_volume__bold", Res.drawable.ic_volume__bold)
  map.put("ic_volume__medium", Res.drawable.ic_volume__medium)
  map.put("ic_volume_down", Res.drawable.ic_volume_down)
  map.put("ic_volume_down__bold", Res.drawable.ic_volume_down__bold)
  map.put("ic_volume_down__medium", Res.drawable.ic_volume_down__medium)
  map.put("ic_volume_mute", Res.drawable.ic_volume_mute)
  map.put("ic_volume_mute__bold", Res.drawable.ic_volume_mute__bold)
  map.put("ic_volume_mute__medium", Res.drawable.ic_volume_mute__medium)
  map.put("ic_volume_up", Res.drawable.ic_volume_up)
  map.put("ic_volume_up__bold", Res.drawable.ic_volume_up__bold)
  map.put("ic_volume_up__medium", Res.drawable.ic_volume_up__medium)
  // Keys must stay spelled exactly like the property names and the XML file names, since nothing
  // in this code checks that the three agree.
  map.put("ic_warning", Res.drawable.ic_warning)
  map.put("ic_warning__bold", Res.drawable.ic_warning__bold)
  map.put("ic_warning__medium", Res.drawable.ic_warning__medium)
  map.put("ic_wifi", Res.drawable.ic_wifi)
  map.put("ic_wifi__bold", Res.drawable.ic_wifi__bold)
  map.put("ic_wifi__medium", Res.drawable.ic_wifi__medium)
  map.put("ic_wifi_off", Res.drawable.ic_wifi_off)
  map.put("ic_wifi_off__bold", Res.drawable.ic_wifi_off__bold)
  map.put("ic_wifi_off__medium", Res.drawable.ic_wifi_off__medium)
  map.put("ic_wifi_tethering", Res.drawable.ic_wifi_tethering)
  map.put("ic_wifi_tethering__bold", Res.drawable.ic_wifi_tethering__bold)
  map.put("ic_wifi_tethering__medium", Res.drawable.ic_wifi_tethering__medium)
}

/**
 * The lazy delegate delays building the resource until the first read. In its default synchronized
 * mode it builds the resource once, even when several threads read it at the same time.
 */
internal val Res.drawable.ic_vibrate__bold: DrawableResource by lazy {
  // The one ResourceItem has an empty qualifier set, so this single file serves every locale,
  // theme and density. The -1 offset and size give no byte range, so the whole file is read.
  DrawableResource("drawable:ic_vibrate__bold", setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_vibrate__bold.xml", -1, -1),
  ))
}

internal val Res.drawable.ic_vibrate__medium: DrawableResource by lazy {
  DrawableResource("drawable:ic_vibrate__medium", setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_vibrate__medium.xml", -1, -1),
  ))
}

internal val Res.drawable.ic_videocam: DrawableResource by lazy {
  DrawableResource("drawable:ic_videocam", setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_videocam.xml", -1, -1),
  ))
}

internal val Res.drawable.ic_videocam__bold: DrawableResource by lazy {
  DrawableResource("drawable:ic_videocam__bold", setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_videocam__bold.xml", -1, -1),
  ))
}

internal val Res.drawable.ic_videocam__medium: DrawableResource by lazy {
  DrawableResource("drawable:ic_videocam__medium", setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_videocam__medium.xml", -1, -1),
  ))
}

internal val Res.drawable.ic_videocam_filled: DrawableResource by lazy {
  DrawableResource("drawable:ic_videocam_filled", setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_videocam_filled.xml", -1, -1),
  ))
}

/**
 * Same pattern: the id is "drawable:ic_volume" and the file is
 * composeResources/now.getlinked.designsystem.resources/drawable/ic_volume.xml once MD is
 * substituted.
 */
internal val Res.drawable.ic_volume: DrawableResource by lazy {
  DrawableResource("drawable:ic_volume", setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_volume.xml", -1, -1),
  ))
}

internal val Res.drawable.ic_volume__bold: DrawableResource by lazy {
  DrawableResource("drawable:ic_volume__bold", setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_volume__bold.xml", -1, -1),
  ))
}

internal val Res.drawable.ic_volume__medium: DrawableResource by lazy {
  DrawableResource("drawable:ic_volume__medium", setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_volume__medium.xml", -1, -1),
  ))
}

internal val Res.drawable.ic_volume_down: DrawableResource by lazy {
  DrawableResource("drawable:ic_volume_down", setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_volume_down.xml", -1, -1),
  ))
}

internal val Res.drawable.ic_volume_down__bold: DrawableResource by lazy {
  DrawableResource("drawable:ic_volume_down__bold", setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_volume_down__bold.xml", -1, -1),
  ))
}

internal val Res.drawable.ic_volume_down__medium: DrawableResource by lazy {
  DrawableResource("drawable:ic_volume_down__medium", setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_volume_down__medium.xml", -1, -1),
  ))
}

internal val Res.drawable.ic_volume_mute: DrawableResource by lazy {
  DrawableResource("drawable:ic_volume_mute", setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_volume_mute.xml", -1, -1),
  ))
}

internal val Res.drawable.ic_volume_mute__bold: DrawableResource by lazy {
  DrawableResource("drawable:ic_volume_mute__bold", setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_volume_mute__bold.xml", -1, -1),
  ))
}

internal val Res.drawable.ic_volume_mute__medium: DrawableResource by lazy {
  DrawableResource("drawable:ic_volume_mute__medium", setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_volume_mute__medium.xml", -1, -1),
  ))
}

internal val Res.drawable.ic_volume_up: DrawableResource by lazy {
  DrawableResource("drawable:ic_volume_up", setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_volume_up.xml", -1, -1),
  ))
}

internal val Res.drawable.ic_volume_up__bold: DrawableResource by lazy {
  DrawableResource("drawable:ic_volume_up__bold", setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_volume_up__bold.xml", -1, -1),
  ))
}

internal val Res.drawable.ic_volume_up__medium: DrawableResource by lazy {
  DrawableResource("drawable:ic_volume_up__medium", setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_volume_up__medium.xml", -1, -1),
  ))
}

/**
 * The plain, __bold and __medium properties are separate resources with separate files. Picking a
 * weight means reading a different property, not passing a qualifier.
 */
internal val Res.drawable.ic_warning: DrawableResource by lazy {
  DrawableResource("drawable:ic_warning", setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_warning.xml", -1, -1),
  ))
}

internal val Res.drawable.ic_warning__bold: DrawableResource by lazy {
  DrawableResource("drawable:ic_warning__bold", setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_warning__bold.xml", -1, -1),
  ))
}

internal val Res.drawable.ic_warning__medium: DrawableResource by lazy {
  DrawableResource("drawable:ic_warning__medium", setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_warning__medium.xml", -1, -1),
  ))
}

internal val Res.drawable.ic_wifi: DrawableResource by lazy {
  DrawableResource("drawable:ic_wifi", setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_wifi.xml", -1, -1),
  ))
}

internal val Res.drawable.ic_wifi__bold: DrawableResource by lazy {
  DrawableResource("drawable:ic_wifi__bold", setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_wifi__bold.xml", -1, -1),
  ))
}

internal val Res.drawable.ic_wifi__medium: DrawableResource by lazy {
  DrawableResource("drawable:ic_wifi__medium", setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_wifi__medium.xml", -1, -1),
  ))
}

/**
 * Adding another variant means adding both a property like this one and a matching put in the
 * collector, or lookups by name will not find it.
 */
internal val Res.drawable.ic_wifi_off: DrawableResource by lazy {
  DrawableResource("drawable:ic_wifi_off", setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_wifi_off.xml", -1, -1),
  ))
}

internal val Res.drawable.ic_wifi_off__bold: DrawableResource by lazy {
  DrawableResource("drawable:ic_wifi_off__bold", setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_wifi_off__bold.xml", -1, -1),
  ))
}

internal val Res.drawable.ic_wifi_off__medium: DrawableResource by lazy {
  DrawableResource("drawable:ic_wifi_off__medium", setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_wifi_off__medium.xml", -1, -1),
  ))
}

internal val Res.drawable.ic_wifi_tethering: DrawableResource by lazy {
  DrawableResource("drawable:ic_wifi_tethering", setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_wifi_tethering.xml", -1, -1),
  ))
}

internal val Res.drawable.ic_wifi_tethering__bold: DrawableResource by lazy {
  DrawableResource("drawable:ic_wifi_tethering__bold", setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_wifi_tethering__bold.xml", -1, -1),
  ))
}

/**
 * Last entry. Its path resolves to .../drawable/ic_wifi_tethering__medium.xml and its id to
 * "drawable:ic_wifi_tethering__medium", matching the final key put by the collector.
 */
internal val Res.drawable.ic_wifi_tethering__medium: DrawableResource by lazy {
  DrawableResource("drawable:ic_wifi_tethering__medium", setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_wifi_tethering__medium.xml", -1, -1),
  ))
}

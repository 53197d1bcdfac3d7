/*
 * Declares one lazily built DrawableResource for each vector drawable in this module's resource
 * folder. Each resource pairs an id of the form "drawable:<name>" with a single XML path under the
 * MD prefix. A private Lazy holds each instance, and a public extension property on Res.drawable
 * delegates to it, so reading Res.drawable.ic_bell always yields the same object. The closing
 * collector fills a caller's map from those same properties, keyed by the bare name, which forces
 * every Lazy to build. Icons come in a base form plus optional __bold and __medium variants, and
 * each variant is its own file and its own resource.
 */
package now.getlinked.designsystem.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Prefix shared by every resource path below. Each path is MD, then "drawable/", the name and
 * ".xml", so ic_bolt resolves to
 * "composeResources/now.getlinked.designsystem.resources/drawable/ic_bolt.xml". Changing this
 * string moves every drawable at once. It must keep its trailing slash, because the templates
 * append "drawable/" with no separator of their own.
 */
private val MD: String = "composeResources/now.getlinked.designsystem.resources/"

/**
 * The lazy block runs on the first read of the property and caches its result, so no resource
 * object exists until an icon is used. The id "drawable:android_link_icon" is the type prefix, a
 * colon and the same name used as the map key below. The empty qualifier set attaches no locale,
 * theme or density condition, and the set holds one item, so this file is the only candidate.
 */
private val android_link_iconLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:android_link_icon",   setOf( ResourceItem(setOf(), "${MD}drawable/android_link_icon.xml", -1, -1))) }

/**
 * Delegating with by makes every read call getValue on the Lazy and return its one cached
 * instance. The receiver is ignored, so two reads from anywhere give the identical object.
 * Renaming this property changes the public accessor but not the id or path, which live only in
 * the Lazy above.
 */
public val Res.drawable.android_link_icon: DrawableResource by android_link_iconLazy

/**
 * Like the other two names before the ic_ series, apple_logo has no __bold or __medium sibling.
 * Its path traces to MD plus "drawable/apple_logo.xml".
 */
private val apple_logoLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:apple_logo",   setOf( ResourceItem(setOf(), "${MD}drawable/apple_logo.xml", -1, -1))) }

public val Res.drawable.apple_logo: DrawableResource by apple_logoLazy

/**
 * Declarations stay in alphabetical order, and the map puts below follow the same order
 * one-for-one, so comparing the two lists side by side shows a missing registration quickly.
 */
private val google_g_logoLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:google_g_logo",   setOf( ResourceItem(setOf(), "${MD}drawable/google_g_logo.xml", -1, -1))) }

public val Res.drawable.google_g_logo: DrawableResource by google_g_logoLazy

/**
 * First of the ic_ icons: the bare name is the regular weight. Each weight is a separate XML file
 * rather than a qualifier on one resource, so switching weight means reading a different property,
 * not changing configuration.
 */
private val ic_alarmLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_alarm",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_alarm.xml", -1, -1))) }

public val Res.drawable.ic_alarm: DrawableResource by ic_alarmLazy

/**
 * The double underscore separates the weight suffix from the icon name, which leaves single
 * underscores free for multiword names such as ic_battery_android_full. Both the id and the path
 * carry the full suffixed name: "drawable:ic_alarm__bold" and ".../drawable/ic_alarm__bold.xml".
 */
private val ic_alarm__boldLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_alarm__bold",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_alarm__bold.xml", -1, -1))) }

public val Res.drawable.ic_alarm__bold: DrawableResource by ic_alarm__boldLazy

/**
 * Each Lazy is independent. Reading ic_alarm__medium builds only this resource and leaves ic_alarm
 * and ic_alarm__bold unbuilt until they are read themselves.
 */
private val ic_alarm__mediumLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_alarm__medium",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_alarm__medium.xml", -1, -1))) }

public val Res.drawable.ic_alarm__medium: DrawableResource by ic_alarm__mediumLazy

/**
 * Three declarations per icon (base, __bold, __medium) is the usual pattern. Adding an icon takes
 * a Lazy, a property and a map entry together; without the entry, direct property access still
 * works but the name-keyed lookup misses it.
 */
private val ic_android_headLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_android_head",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_android_head.xml", -1, -1))) }

public val Res.drawable.ic_android_head: DrawableResource by ic_android_headLazy

/**
 * The default lazy mode lets only one thread run the initializer, so concurrent first reads of
 * ic_android_head__bold still end up sharing a single instance.
 */
private val ic_android_head__boldLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_android_head__bold",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_android_head__bold.xml", -1, -1))) }

public val Res.drawable.ic_android_head__bold: DrawableResource by ic_android_head__boldLazy

private val ic_android_head__mediumLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_android_head__medium",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_android_head__medium.xml", -1, -1))) }

public val Res.drawable.ic_android_head__medium: DrawableResource by ic_android_head__mediumLazy

/**
 * ic_appearance and ic_appearance_filled are separate icons, each with three weights of its own.
 * "_filled" belongs to the name, not to the weight, which is why it takes a single underscore and
 * comes before the weight suffix, as in ic_appearance_filled__bold.
 */
private val ic_appearanceLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_appearance",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_appearance.xml", -1, -1))) }

public val Res.drawable.ic_appearance: DrawableResource by ic_appearanceLazy

private val ic_appearance__boldLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_appearance__bold",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_appearance__bold.xml", -1, -1))) }

public val Res.drawable.ic_appearance__bold: DrawableResource by ic_appearance__boldLazy

private val ic_appearance__mediumLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_appearance__medium",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_appearance__medium.xml", -1, -1))) }

public val Res.drawable.ic_appearance__medium: DrawableResource by ic_appearance__mediumLazy

/**
 * Worked path: MD plus "drawable/ic_appearance_filled.xml" gives
 * "composeResources/now.getlinked.designsystem.resources/drawable/ic_appearance_filled.xml". The
 * string is stored exactly as written, so the file name in the resource folder has to match it
 * character for character.
 */
private val ic_appearance_filledLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_appearance_filled",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_appearance_filled.xml", -1, -1))) }

public val Res.drawable.ic_appearance_filled: DrawableResource by ic_appearance_filledLazy

private val ic_appearance_filled__boldLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_appearance_filled__bold",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_appearance_filled__bold.xml", -1, -1))) }

public val Res.drawable.ic_appearance_filled__bold: DrawableResource by ic_appearance_filled__boldLazy

private val ic_appearance_filled__mediumLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_appearance_filled__medium",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_appearance_filled__medium.xml", -1, -1))) }

public val Res.drawable.ic_appearance_filled__medium: DrawableResource by ic_appearance_filled__mediumLazy

/**
 * The four arrow icons (back, down, forward, up) each get the full three-weight set. With an empty
 * qualifier set, the same back-arrow file is returned for every locale and layout direction;
 * nothing here mirrors it.
 */
private val ic_arrow_backLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_arrow_back",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_arrow_back.xml", -1, -1))) }

public val Res.drawable.ic_arrow_back: DrawableResource by ic_arrow_backLazy

private val ic_arrow_back__boldLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_arrow_back__bold",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_arrow_back__bold.xml", -1, -1))) }

public val Res.drawable.ic_arrow_back__bold: DrawableResource by ic_arrow_back__boldLazy

private val ic_arrow_back__mediumLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_arrow_back__medium",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_arrow_back__medium.xml", -1, -1))) }

public val Res.drawable.ic_arrow_back__medium: DrawableResource by ic_arrow_back__mediumLazy

private val ic_arrow_downLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_arrow_down",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_arrow_down.xml", -1, -1))) }

public val Res.drawable.ic_arrow_down: DrawableResource by ic_arrow_downLazy

private val ic_arrow_down__boldLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_arrow_down__bold",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_arrow_down__bold.xml", -1, -1))) }

public val Res.drawable.ic_arrow_down__bold: DrawableResource by ic_arrow_down__boldLazy

private val ic_arrow_down__mediumLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_arrow_down__medium",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_arrow_down__medium.xml", -1, -1))) }

public val Res.drawable.ic_arrow_down__medium: DrawableResource by ic_arrow_down__mediumLazy

/**
 * ic_arrow_forward pairs with ic_arrow_back, but the two are unrelated resources. Neither is
 * derived from the other, and each points at its own file.
 */
private val ic_arrow_forwardLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_arrow_forward",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_arrow_forward.xml", -1, -1))) }

public val Res.drawable.ic_arrow_forward: DrawableResource by ic_arrow_forwardLazy

private val ic_arrow_forward__boldLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_arrow_forward__bold",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_arrow_forward__bold.xml", -1, -1))) }

public val Res.drawable.ic_arrow_forward__bold: DrawableResource by ic_arrow_forward__boldLazy

private val ic_arrow_forward__mediumLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_arrow_forward__medium",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_arrow_forward__medium.xml", -1, -1))) }

public val Res.drawable.ic_arrow_forward__medium: DrawableResource by ic_arrow_forward__mediumLazy

private val ic_arrow_upLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_arrow_up",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_arrow_up.xml", -1, -1))) }

public val Res.drawable.ic_arrow_up: DrawableResource by ic_arrow_upLazy

private val ic_arrow_up__boldLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_arrow_up__bold",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_arrow_up__bold.xml", -1, -1))) }

public val Res.drawable.ic_arrow_up__bold: DrawableResource by ic_arrow_up__boldLazy

private val ic_arrow_up__mediumLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_arrow_up__medium",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_arrow_up__medium.xml", -1, -1))) }

public val Res.drawable.ic_arrow_up__medium: DrawableResource by ic_arrow_up__mediumLazy

/**
 * Ids follow the same template throughout: "drawable:" joined to the name, here
 * "drawable:ic_audiobook". Two declarations with the same id would describe the same logical
 * resource, so each name appears exactly once.
 */
private val ic_audiobookLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_audiobook",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_audiobook.xml", -1, -1))) }

public val Res.drawable.ic_audiobook: DrawableResource by ic_audiobookLazy

private val ic_audiobook__boldLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_audiobook__bold",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_audiobook__bold.xml", -1, -1))) }

public val Res.drawable.ic_audiobook__bold: DrawableResource by ic_audiobook__boldLazy

private val ic_audiobook__mediumLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_audiobook__medium",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_audiobook__medium.xml", -1, -1))) }

public val Res.drawable.ic_audiobook__medium: DrawableResource by ic_audiobook__mediumLazy

/**
 * The backspace icon follows the standard triple. The medium variant's path is MD plus
 * "drawable/ic_backspace__medium.xml".
 */
private val ic_backspaceLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_backspace",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_backspace.xml", -1, -1))) }

public val Res.drawable.ic_backspace: DrawableResource by ic_backspaceLazy

private val ic_backspace__boldLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_backspace__bold",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_backspace__bold.xml", -1, -1))) }

public val Res.drawable.ic_backspace__bold: DrawableResource by ic_backspace__boldLazy

private val ic_backspace__mediumLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_backspace__medium",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_backspace__medium.xml", -1, -1))) }

public val Res.drawable.ic_backspace__medium: DrawableResource by ic_backspace__mediumLazy

/**
 * ic_battery, ic_battery_android_frame_bolt and ic_battery_android_full are three distinct icons
 * that share a prefix. Lookups match the exact key, so nothing groups them by prefix.
 */
private val ic_batteryLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_battery",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_battery.xml", -1, -1))) }

public val Res.drawable.ic_battery: DrawableResource by ic_batteryLazy

private val ic_battery__boldLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_battery__bold",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_battery__bold.xml", -1, -1))) }

public val Res.drawable.ic_battery__bold: DrawableResource by ic_battery__boldLazy

private val ic_battery__mediumLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_battery__medium",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_battery__medium.xml", -1, -1))) }

public val Res.drawable.ic_battery__medium: DrawableResource by ic_battery__mediumLazy

/**
 * The longest names here still resolve the same way. The id is
 * "drawable:ic_battery_android_frame_bolt" and the key is "ic_battery_android_frame_bolt"; only
 * the "drawable:" prefix separates them.
 */
private val ic_battery_android_frame_boltLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_battery_android_frame_bolt",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_battery_android_frame_bolt.xml", -1, -1))) }

public val Res.drawable.ic_battery_android_frame_bolt: DrawableResource by ic_battery_android_frame_boltLazy

private val ic_battery_android_frame_bolt__boldLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_battery_android_frame_bolt__bold",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_battery_android_frame_bolt__bold.xml", -1, -1))) }

public val Res.drawable.ic_battery_android_frame_bolt__bold: DrawableResource by ic_battery_android_frame_bolt__boldLazy

private val ic_battery_android_frame_bolt__mediumLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_battery_android_frame_bolt__medium",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_battery_android_frame_bolt__medium.xml", -1, -1))) }

public val Res.drawable.ic_battery_android_frame_bolt__medium: DrawableResource by ic_battery_android_frame_bolt__mediumLazy

private val ic_battery_android_fullLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_battery_android_full",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_battery_android_full.xml", -1, -1))) }

public val Res.drawable.ic_battery_android_full: DrawableResource by ic_battery_android_fullLazy

private val ic_battery_android_full__boldLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_battery_android_full__bold",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_battery_android_full__bold.xml", -1, -1))) }

public val Res.drawable.ic_battery_android_full__bold: DrawableResource by ic_battery_android_full__boldLazy

private val ic_battery_android_full__mediumLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_battery_android_full__medium",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_battery_android_full__medium.xml", -1, -1))) }

public val Res.drawable.ic_battery_android_full__medium: DrawableResource by ic_battery_android_full__mediumLazy

/**
 * ic_bedtime has only the base weight. No ic_bedtime__bold or ic_bedtime__medium property exists,
 * and a map lookup for either key returns null, so any caller choosing weights by suffix must fall
 * back itself.
 */
private val ic_bedtimeLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_bedtime",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_bedtime.xml", -1, -1))) }

public val Res.drawable.ic_bedtime: DrawableResource by ic_bedtimeLazy

/**
 * The bell family has four icons (ic_bell, ic_bell_filled, ic_bell_off, ic_bell_ring), each in
 * three weights. That gives twelve declarations here and twelve matching map entries.
 */
private val ic_bellLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_bell",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_bell.xml", -1, -1))) }

public val Res.drawable.ic_bell: DrawableResource by ic_bellLazy

private val ic_bell__boldLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_bell__bold",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_bell__bold.xml", -1, -1))) }

public val Res.drawable.ic_bell__bold: DrawableResource by ic_bell__boldLazy

private val ic_bell__mediumLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_bell__medium",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_bell__medium.xml", -1, -1))) }

public val Res.drawable.ic_bell__medium: DrawableResource by ic_bell__mediumLazy

private val ic_bell_filledLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_bell_filled",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_bell_filled.xml", -1, -1))) }

public val Res.drawable.ic_bell_filled: DrawableResource by ic_bell_filledLazy

private val ic_bell_filled__boldLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_bell_filled__bold",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_bell_filled__bold.xml", -1, -1))) }

public val Res.drawable.ic_bell_filled__bold: DrawableResource by ic_bell_filled__boldLazy

private val ic_bell_filled__mediumLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_bell_filled__medium",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_bell_filled__medium.xml", -1, -1))) }

public val Res.drawable.ic_bell_filled__medium: DrawableResource by ic_bell_filled__mediumLazy

/**
 * ic_bell_off is its own drawable, not the bell with a state applied. Showing a muted bell means
 * reading this property instead of ic_bell.
 */
private val ic_bell_offLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_bell_off",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_bell_off.xml", -1, -1))) }

public val Res.drawable.ic_bell_off: DrawableResource by ic_bell_offLazy

private val ic_bell_off__boldLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_bell_off__bold",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_bell_off__bold.xml", -1, -1))) }

public val Res.drawable.ic_bell_off__bold: DrawableResource by ic_bell_off__boldLazy

private val ic_bell_off__mediumLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_bell_off__medium",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_bell_off__medium.xml", -1, -1))) }

public val Res.drawable.ic_bell_off__medium: DrawableResource by ic_bell_off__mediumLazy

private val ic_bell_ringLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_bell_ring",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_bell_ring.xml", -1, -1))) }

public val Res.drawable.ic_bell_ring: DrawableResource by ic_bell_ringLazy

private val ic_bell_ring__boldLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_bell_ring__bold",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_bell_ring__bold.xml", -1, -1))) }

public val Res.drawable.ic_bell_ring__bold: DrawableResource by ic_bell_ring__boldLazy

private val ic_bell_ring__mediumLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_bell_ring__medium",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_bell_ring__medium.xml", -1, -1))) }

public val Res.drawable.ic_bell_ring__medium: DrawableResource by ic_bell_ring__mediumLazy

/**
 * Bluetooth follows the standard triple. Its bold path traces to MD plus
 * "drawable/ic_bluetooth__bold.xml".
 */
private val ic_bluetoothLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_bluetooth",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_bluetooth.xml", -1, -1))) }

public val Res.drawable.ic_bluetooth: DrawableResource by ic_bluetoothLazy

private val ic_bluetooth__boldLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_bluetooth__bold",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_bluetooth__bold.xml", -1, -1))) }

public val Res.drawable.ic_bluetooth__bold: DrawableResource by ic_bluetooth__boldLazy

private val ic_bluetooth__mediumLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_bluetooth__medium",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_bluetooth__medium.xml", -1, -1))) }

public val Res.drawable.ic_bluetooth__medium: DrawableResource by ic_bluetooth__mediumLazy

/**
 * ic_bolt is independent of ic_battery_android_frame_bolt even though both names contain "bolt".
 * Each has its own file and its own cached instance.
 */
private val ic_boltLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_bolt",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_bolt.xml", -1, -1))) }

public val Res.drawable.ic_bolt: DrawableResource by ic_boltLazy

private val ic_bolt__boldLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_bolt__bold",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_bolt__bold.xml", -1, -1))) }

public val Res.drawable.ic_bolt__bold: DrawableResource by ic_bolt__boldLazy

private val ic_bolt__mediumLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_bolt__medium",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_bolt__medium.xml", -1, -1))) }

public val Res.drawable.ic_bolt__medium: DrawableResource by ic_bolt__mediumLazy

/**
 * Brightness comes as three icons (ic_brightness, ic_brightness_high, ic_brightness_low), each
 * with three weights. That makes nine resources, and only a read of a given property builds it.
 */
private val ic_brightnessLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_brightness",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_brightness.xml", -1, -1))) }

public val Res.drawable.ic_brightness: DrawableResource by ic_brightnessLazy

private val ic_brightness__boldLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_brightness__bold",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_brightness__bold.xml", -1, -1))) }

public val Res.drawable.ic_brightness__bold: DrawableResource by ic_brightness__boldLazy

private val ic_brightness__mediumLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_brightness__medium",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_brightness__medium.xml", -1, -1))) }

public val Res.drawable.ic_brightness__medium: DrawableResource by ic_brightness__mediumLazy

private val ic_brightness_highLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_brightness_high",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_brightness_high.xml", -1, -1))) }

public val Res.drawable.ic_brightness_high: DrawableResource by ic_brightness_highLazy

private val ic_brightness_high__boldLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_brightness_high__bold",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_brightness_high__bold.xml", -1, -1))) }

public val Res.drawable.ic_brightness_high__bold: DrawableResource by ic_brightness_high__boldLazy

private val ic_brightness_high__mediumLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_brightness_high__medium",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_brightness_high__medium.xml", -1, -1))) }

public val Res.drawable.ic_brightness_high__medium: DrawableResource by ic_brightness_high__mediumLazy

private val ic_brightness_lowLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_brightness_low",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_brightness_low.xml", -1, -1))) }

public val Res.drawable.ic_brightness_low: DrawableResource by ic_brightness_lowLazy

private val ic_brightness_low__boldLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_brightness_low__bold",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_brightness_low__bold.xml", -1, -1))) }

public val Res.drawable.ic_brightness_low__bold: DrawableResource by ic_brightness_low__boldLazy

private val ic_brightness_low__mediumLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_brightness_low__medium",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_brightness_low__medium.xml", -1, -1))) }

public val Res.drawable.ic_brightness_low__medium: DrawableResource by ic_brightness_low__mediumLazy

/**
 * ic_broadcast_on_home keeps its multiword name intact in id, path and key. Only the "__bold" or
 * "__medium" suffix is appended for the weighted forms.
 */
private val ic_broadcast_on_homeLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_broadcast_on_home",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_broadcast_on_home.xml", -1, -1))) }

public val Res.drawable.ic_broadcast_on_home: DrawableResource by ic_broadcast_on_homeLazy

private val ic_broadcast_on_home__boldLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_broadcast_on_home__bold",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_broadcast_on_home__bold.xml", -1, -1))) }

public val Res.drawable.ic_broadcast_on_home__bold: DrawableResource by ic_broadcast_on_home__boldLazy

private val ic_broadcast_on_home__mediumLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_broadcast_on_home__medium",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_broadcast_on_home__medium.xml", -1, -1))) }

public val Res.drawable.ic_broadcast_on_home__medium: DrawableResource by ic_broadcast_on_home__mediumLazy

/**
 * The cable icon follows the standard triple. Its three Lazy instances stay unbuilt until read or
 * until the collector runs.
 */
private val ic_cableLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_cable",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_cable.xml", -1, -1))) }

public val Res.drawable.ic_cable: DrawableResource by ic_cableLazy

private val ic_cable__boldLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_cable__bold",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_cable__bold.xml", -1, -1))) }

public val Res.drawable.ic_cable__bold: DrawableResource by ic_cable__boldLazy

private val ic_cable__mediumLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_cable__medium",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_cable__medium.xml", -1, -1))) }

public val Res.drawable.ic_cable__medium: DrawableResource by ic_cable__mediumLazy

/**
 * The call family is uneven. ic_call and ic_call_missed have all three weights, while
 * ic_call_filled has only its base form.
 */
private val ic_callLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_call",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_call.xml", -1, -1))) }

public val Res.drawable.ic_call: DrawableResource by ic_callLazy

private val ic_call__boldLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_call__bold",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_call__bold.xml", -1, -1))) }

public val Res.drawable.ic_call__bold: DrawableResource by ic_call__boldLazy

private val ic_call__mediumLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_call__medium",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_call__medium.xml", -1, -1))) }

public val Res.drawable.ic_call__medium: DrawableResource by ic_call__mediumLazy

/**
 * Only the base weight is declared here. "ic_call_filled__bold" and "ic_call_filled__medium" are
 * absent both as properties and as map keys.
 */
private val ic_call_filledLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_call_filled",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_call_filled.xml", -1, -1))) }

public val Res.drawable.ic_call_filled: DrawableResource by ic_call_filledLazy

private val ic_call_missedLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_call_missed",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_call_missed.xml", -1, -1))) }

public val Res.drawable.ic_call_missed: DrawableResource by ic_call_missedLazy

private val ic_call_missed__boldLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_call_missed__bold",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_call_missed__bold.xml", -1, -1))) }

public val Res.drawable.ic_call_missed__bold: DrawableResource by ic_call_missed__boldLazy

private val ic_call_missed__mediumLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_call_missed__medium",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_call_missed__medium.xml", -1, -1))) }

public val Res.drawable.ic_call_missed__medium: DrawableResource by ic_call_missed__mediumLazy

/**
 * Camera has both an outline set (ic_camera) and a filled set (ic_camera_filled), and each carries
 * all three weights.
 */
private val ic_cameraLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_camera",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_camera.xml", -1, -1))) }

public val Res.drawable.ic_camera: DrawableResource by ic_cameraLazy

private val ic_camera__boldLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_camera__bold",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_camera__bold.xml", -1, -1))) }

public val Res.drawable.ic_camera__bold: DrawableResource by ic_camera__boldLazy

private val ic_camera__mediumLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_camera__medium",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_camera__medium.xml", -1, -1))) }

public val Res.drawable.ic_camera__medium: DrawableResource by ic_camera__mediumLazy

private val ic_camera_filledLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_camera_filled",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_camera_filled.xml", -1, -1))) }

public val Res.drawable.ic_camera_filled: DrawableResource by ic_camera_filledLazy

private val ic_camera_filled__boldLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_camera_filled__bold",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_camera_filled__bold.xml", -1, -1))) }

public val Res.drawable.ic_camera_filled__bold: DrawableResource by ic_camera_filled__boldLazy

private val ic_camera_filled__mediumLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_camera_filled__medium",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_camera_filled__medium.xml", -1, -1))) }

public val Res.drawable.ic_camera_filled__medium: DrawableResource by ic_camera_filled__mediumLazy

/**
 * ic_cameraswitch is written as one word after ic_, so it sorts after ic_camera_filled__medium,
 * because "_" orders before "s". The order only aids reading; map keys are compared exactly.
 */
private val ic_cameraswitchLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_cameraswitch",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_cameraswitch.xml", -1, -1))) }

public val Res.drawable.ic_cameraswitch: DrawableResource by ic_cameraswitchLazy

private val ic_cameraswitch__boldLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_cameraswitch__bold",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_cameraswitch__bold.xml", -1, -1))) }

public val Res.drawable.ic_cameraswitch__bold: DrawableResource by ic_cameraswitch__boldLazy

private val ic_cameraswitch__mediumLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_cameraswitch__medium",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_cameraswitch__medium.xml", -1, -1))) }

public val Res.drawable.ic_cameraswitch__medium: DrawableResource by ic_cameraswitch__mediumLazy

/**
 * The cellular icon follows the standard triple, with paths ending in "ic_cellular.xml",
 * "ic_cellular__bold.xml" and "ic_cellular__medium.xml".
 */
private val ic_cellularLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_cellular",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_cellular.xml", -1, -1))) }

public val Res.drawable.ic_cellular: DrawableResource by ic_cellularLazy

private val ic_cellular__boldLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_cellular__bold",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_cellular__bold.xml", -1, -1))) }

public val Res.drawable.ic_cellular__bold: DrawableResource by ic_cellular__boldLazy

private val ic_cellular__mediumLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_cellular__medium",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_cellular__medium.xml", -1, -1))) }

public val Res.drawable.ic_cellular__medium: DrawableResource by ic_cellular__mediumLazy

/**
 * Chat follows the same outline/filled split as camera, but its filled set is incomplete.
 */
private val ic_chatLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_chat",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_chat.xml", -1, -1))) }

public val Res.drawable.ic_chat: DrawableResource by ic_chatLazy

private val ic_chat__boldLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_chat__bold",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_chat__bold.xml", -1, -1))) }

public val Res.drawable.ic_chat__bold: DrawableResource by ic_chat__boldLazy

private val ic_chat__mediumLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_chat__medium",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_chat__medium.xml", -1, -1))) }

public val Res.drawable.ic_chat__medium: DrawableResource by ic_chat__mediumLazy

/**
 * ic_chat_filled has a base and a __bold form only. No ic_chat_filled__medium is declared, so a
 * lookup by that key yields null.
 */
private val ic_chat_filledLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_chat_filled",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_chat_filled.xml", -1, -1))) }

public val Res.drawable.ic_chat_filled: DrawableResource by ic_chat_filledLazy

private val ic_chat_filled__boldLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_chat_filled__bold",   setOf( ResourceItem(setOf(), "${MD}drawable/ic_chat_filled__bold.xml", -1, -1))) }

/**
 * Last property declared, and it matches the final put below. Any property added after it needs
 * its own put to be reachable by name.
 */
public val Res.drawable.ic_chat_filled__bold: DrawableResource by ic_chat_filled__boldLazy

// Registers every drawable of this file under its resource name.
@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  // Each put reads the extension property, which runs that Lazy's initializer. After this call all
  // 100 resources exist, whether or not the UI ever shows them. Each key is the id without its
  // "drawable:" prefix.
  map.put("android_link_icon", Res.drawable.android_link_icon)
  // MutableMap.put replaces any value already stored under the key, and its return value is
  // ignored here. If the caller's map already held "apple_logo", that entry is silently
  // overwritten.
  map.put("apple_logo", Res.drawable.apple_logo)
  map.put("google_g_logo", Res.drawable.google_g_logo)
  // The key "ic_alarm" must equal the name after "drawable:" in that resource's id. If the two
  // drift apart, a lookup by key returns a resource whose id names something else.
  map.put("ic_alarm", Res.drawable.ic_alarm)
  map.put("ic_alarm__bold", Res.drawable.ic_alarm__bold)
  map.put("ic_alarm__medium", Res.drawable.ic_alarm__medium)
  map.put("ic_android_head", Res.drawable.ic_android_head)
  map.put("ic_android_head__bold", Res.drawable.ic_android_head__bold)
  map.put("ic_android_head__medium", Res.drawable.ic_android_head__medium)
  map.put("ic_appearance", Res.drawable.ic_appearance)
  map.put("ic_appearance__bold", Res.drawable.ic_appearance__bold)
  map.put("ic_appearance__medium", Res.drawable.ic_appearance__medium)
  map.put("ic_appearance_filled", Res.drawable.ic_appearance_filled)
  map.put("ic_appearance_filled__bold", Res.drawable.ic_appearance_filled__bold)
  map.put("ic_appearance_filled__medium", Res.drawable.ic_appearance_filled__medium)
  // Arrow entries are registered in the same back, down, forward, up order as their declarations,
  // three weights each: twelve puts in all.
  map.put("ic_arrow_back", Res.drawable.ic_arrow_back)
  map.put("ic_arrow_back__bold", Res.drawable.ic_arrow_back__bold)
  map.put("ic_arrow_back__medium", Res.drawable.ic_arrow_back__medium)
  map.put("ic_arrow_down", Res.drawable.ic_arrow_down)
  map.put("ic_arrow_down__bold", Res.drawable.ic_arrow_down__bold)
  map.put("ic_arrow_down__medium", Res.drawable.ic_arrow_down__medium)
  map.put("ic_arrow_forward", Res.drawable.ic_arrow_forward)
  map.put("ic_arrow_forward__bold", Res.drawable.ic_arrow_forward__bold)
  map.put("ic_arrow_forward__medium", Res.drawable.ic_arrow_forward__medium)
  map.put("ic_arrow_up", Res.drawable.ic_arrow_up)
  map.put("ic_arrow_up__bold", Res.drawable.ic_arrow_up__bold)
  map.put("ic_arrow_up__medium", Res.drawable.ic_arrow_up__medium)
  map.put("ic_audiobook", Res.drawable.ic_audiobook)
  map.put("ic_audiobook__bold", Res.drawable.ic_audiobook__bold)
  map.put("ic_audiobook__medium", Res.drawable.ic_audiobook__medium)
  map.put("ic_backspace", Res.drawable.ic_backspace)
  map.put("ic_backspace__bold", Res.drawable.ic_backspace__bold)
  map.put("ic_backspace__medium", Res.drawable.ic_backspace__medium)
  // Battery registrations cover nine entries, three icons times three weights, with no prefix
  // grouping applied.
  map.put("ic_battery", Res.drawable.ic_battery)
  map.put("ic_battery__bold", Res.drawable.ic_battery__bold)
  map.put("ic_battery__medium", Res.drawable.ic_battery__medium)
  map.put("ic_battery_android_frame_bolt", Res.drawable.ic_battery_android_frame_bolt)
  map.put("ic_battery_android_frame_bolt__bold", Res.drawable.ic_battery_android_frame_bolt__bold)
  map.put("ic_battery_android_frame_bolt__medium", Res.drawable.ic_battery_android_frame_bolt__medium)
  map.put("ic_battery_android_full", Res.drawable.ic_battery_android_full)
  map.put("ic_battery_android_full__bold", Res.drawable.ic_battery_android_full__bold)
  map.put("ic_battery_android_full__medium", Res.drawable.ic_battery_android_full__medium)
  // Single entry for ic_bedtime, matching its lone declaration. Keeping puts one-for-one with
  // properties gives a quick check that nothing was dropped: 100 properties and 100 puts.
  map.put("ic_bedtime", Res.drawable.ic_bedtime)
  // The twelve bell entries start here and run through ic_bell_ring__medium.
  map.put("ic_bell", Res.drawable.ic_bell)
  map.put("ic_bell__bold", Res.drawable.ic_bell__bold)
  map.put("ic_bell__medium", Res.drawable.ic_bell__medium)
  map.put("ic_bell_filled", Res.drawable.ic_bell_filled)
  map.put("ic_bell_filled__bold", Res.drawable.ic_bell_filled__bold)
  map.put("ic_bell_filled__medium", Res.drawable.ic_bell_filled__medium)
  map.put("ic_bell_off", Res.drawable.ic_bell_off)
  map.put("ic_bell_off__bold", Res.drawable.ic_bell_off__bold)
  map.put("ic_bell_off__medium", Res.drawable.ic_bell_off__medium)
  map.put("ic_bell_ring", Res.drawable.ic_bell_ring)
  map.put("ic_bell_ring__bold", Res.drawable.ic_bell_ring__bold)
  map.put("ic_bell_ring__medium", Res.drawable.ic_bell_ring__medium)
  map.put("ic_bluetooth", Res.drawable.ic_bluetooth)
  map.put("ic_bluetooth__bold", Res.drawable.ic_bluetooth__bold)
  map.put("ic_bluetooth__medium", Res.drawable.ic_bluetooth__medium)
  map.put("ic_bolt", Res.drawable.ic_bolt)
  map.put("ic_bolt__bold", Res.drawable.ic_bolt__bold)
  map.put("ic_bolt__medium", Res.drawable.ic_bolt__medium)
  // Nine brightness entries follow, each reading a property that builds its resource on first
  // access.
  map.put("ic_brightness", Res.drawable.ic_brightness)
  map.put("ic_brightness__bold", Res.drawable.ic_brightness__bold)
  map.put("ic_brightness__medium", Res.drawable.ic_brightness__medium)
  map.put("ic_brightness_high", Res.drawable.ic_brightness_high)
  map.put("ic_brightness_high__bold", Res.drawable.ic_brightness_high__bold)
  map.put("ic_brightness_high__medium", Res.drawable.ic_brightness_high__medium)
  map.put("ic_brightness_low", Res.drawable.ic_brightness_low)
  map.put("ic_brightness_low__bold", Res.drawable.ic_brightness_low__bold)
  map.put("ic_brightness_low__medium", Res.drawable.ic_brightness_low__medium)
  map.put("ic_broadcast_on_home", Res.drawable.ic_broadcast_on_home)
  map.put("ic_broadcast_on_home__bold", Res.drawable.ic_broadcast_on_home__bold)
  map.put("ic_broadcast_on_home__medium", Res.drawable.ic_broadcast_on_home__medium)
  map.put("ic_cable", Res.drawable.ic_cable)
  map.put("ic_cable__bold", Res.drawable.ic_cable__bold)
  map.put("ic_cable__medium", Res.drawable.ic_cable__medium)
  map.put("ic_call", Res.drawable.ic_call)
  map.put("ic_call__bold", Res.drawable.ic_call__bold)
  map.put("ic_call__medium", Res.drawable.ic_call__medium)
  // One put for ic_call_filled, mirroring its single declared weight. No puts exist for its bold
  // or medium forms.
  map.put("ic_call_filled", Res.drawable.ic_call_filled)
  map.put("ic_call_missed", Res.drawable.ic_call_missed)
  map.put("ic_call_missed__bold", Res.drawable.ic_call_missed__bold)
  map.put("ic_call_missed__medium", Res.drawable.ic_call_missed__medium)
  map.put("ic_camera", Res.drawable.ic_camera)
  map.put("ic_camera__bold", Res.drawable.ic_camera__bold)
  map.put("ic_camera__medium", Res.drawable.ic_camera__medium)
  // The filled camera set is registered in full, unlike ic_call_filled and ic_chat_filled.
  map.put("ic_camera_filled", Res.drawable.ic_camera_filled)
  map.put("ic_camera_filled__bold", Res.drawable.ic_camera_filled__bold)
  map.put("ic_camera_filled__medium", Res.drawable.ic_camera_filled__medium)
  map.put("ic_cameraswitch", Res.drawable.ic_cameraswitch)
  map.put("ic_cameraswitch__bold", Res.drawable.ic_cameraswitch__bold)
  map.put("ic_cameraswitch__medium", Res.drawable.ic_cameraswitch__medium)
  map.put("ic_cellular", Res.drawable.ic_cellular)
  map.put("ic_cellular__bold", Res.drawable.ic_cellular__bold)
  map.put("ic_cellular__medium", Res.drawable.ic_cellular__medium)
  map.put("ic_chat", Res.drawable.ic_chat)
  map.put("ic_chat__bold", Res.drawable.ic_chat__bold)
  map.put("ic_chat__medium", Res.drawable.ic_chat__medium)
  // Only two filled chat entries are registered, base and __bold, matching what is declared above.
  map.put("ic_chat_filled", Res.drawable.ic_chat_filled)
  // Final registration. The map then holds 100 entries from this collector, and none is removed
  // here if the caller reuses the map.
  map.put("ic_chat_filled__bold", Res.drawable.ic_chat_filled__bold)
}

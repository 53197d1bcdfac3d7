/*
 * Declares the design system's icons as lazily built DrawableResource values. Each one pairs a
 * drawable:<name> id with one ResourceItem that points at a single XML file under a shared path
 * prefix. Icons come in families: a plain form plus __bold and __medium weights, and some have a
 * parallel _filled family. The collector function at the end reads every property once and stores
 * it in a map the caller supplies, keyed by the bare name, so icons can be found by string. The
 * property name, id, map key and file name must all agree, because nothing here checks that they
 * match.
 */
package now.getlinked.designsystem.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Prefix joined in front of every resource path below. The trailing slash matters, because each
 * path appends drawable/<name>.xml directly after it. For ic_check the result is
 * composeResources/now.getlinked.designsystem.resources/drawable/ic_check.xml. As a private const
 * it is inlined where it is used, so editing it moves every path in this file at once and affects
 * nothing outside it.
 */
private const val MD: String = "composeResources/now.getlinked.designsystem.resources/"

/**
 * OptIn lets this property call the InternalResourceApi constructors without passing that
 * requirement on to code that reads it. It is an extension on Res.drawable, so call sites write
 * Res.drawable.ic_chat_filled__medium, and the getter never uses the receiver. The lazy delegate
 * builds the DrawableResource on first access and returns the same instance afterward. Its default
 * synchronized mode means concurrent first reads still see one object. Only the medium weight of
 * the chat-filled icon is declared here, so it stands without plain or __bold siblings.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_chat_filled__medium: DrawableResource by lazy { 
  // The id string drawable:<name> is the resource's identity. With exactly one ResourceItem whose
  // qualifier set is empty, there is nothing to choose between, so every environment (locale,
  // theme, density) resolves to this one file. Adding a second item with qualifiers would make the
  // choice depend on the environment.
  DrawableResource("drawable:ic_chat_filled__medium", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_chat_filled__medium.xml", -1, -1),
  ))
}

/**
 * ic_check, ic_check__bold and ic_check__medium are three separate resources with three separate
 * files, not one resource with weight qualifiers. A caller therefore picks the weight by choosing
 * the property, and the environment never switches between them.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_check: DrawableResource by lazy { 
  // Offset and size are both -1 here, as in every other ResourceItem in this file. A new entry
  // should use the same pair so that it is located and read the same way as its siblings.
  DrawableResource("drawable:ic_check", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_check.xml", -1, -1),
  ))
}

/**
 * The double underscore before bold keeps the weight apart from the single-underscore words in the
 * base name. For example, ic_chevron_left__bold splits cleanly at the double underscore into
 * ic_chevron_left and bold, while splitting at single underscores would also break up chevron and
 * left.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_check__bold: DrawableResource by lazy { 
  DrawableResource("drawable:ic_check__bold", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_check__bold.xml", -1, -1),
  ))
}

/**
 * Each weight variant repeats the same pattern with only the suffix changed, and the suffix
 * appears in three spots: the property name, the id and the file name. If a copied neighbour
 * misses one spot, the name is bound to a different file, or to a path that fails only when it is
 * read.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_check__medium: DrawableResource by lazy { 
  DrawableResource("drawable:ic_check__medium", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_check__medium.xml", -1, -1),
  ))
}

/**
 * The left and right chevrons are declared as separate files. Each direction, in each weight,
 * needs its own property and its own collector line.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_chevron_left: DrawableResource by lazy { 
  DrawableResource("drawable:ic_chevron_left", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_chevron_left.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_chevron_left__bold: DrawableResource by lazy { 
  DrawableResource("drawable:ic_chevron_left__bold", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_chevron_left__bold.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_chevron_left__medium: DrawableResource by lazy { 
  DrawableResource("drawable:ic_chevron_left__medium", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_chevron_left__medium.xml", -1, -1),
  ))
}

/**
 * ic_chevron_right mirrors ic_chevron_left entry for entry: plain, __bold and __medium. Keeping
 * the families symmetric means a caller can swap direction by name without losing a weight.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_chevron_right: DrawableResource by lazy { 
  DrawableResource("drawable:ic_chevron_right", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_chevron_right.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_chevron_right__bold: DrawableResource by lazy { 
  DrawableResource("drawable:ic_chevron_right__bold", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_chevron_right__bold.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_chevron_right__medium: DrawableResource by lazy { 
  DrawableResource("drawable:ic_chevron_right__medium", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_chevron_right__medium.xml", -1, -1),
  ))
}

/**
 * The clipboard concept has two parallel families, ic_clipboard and ic_clipboard_filled. Each has
 * its own plain, __bold and __medium forms, giving six declarations and six map keys for one
 * concept.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_clipboard: DrawableResource by lazy { 
  DrawableResource("drawable:ic_clipboard", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_clipboard.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_clipboard__bold: DrawableResource by lazy { 
  DrawableResource("drawable:ic_clipboard__bold", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_clipboard__bold.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_clipboard__medium: DrawableResource by lazy { 
  DrawableResource("drawable:ic_clipboard__medium", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_clipboard__medium.xml", -1, -1),
  ))
}

/**
 * _filled sits inside the base name with a single underscore, before any weight suffix. So
 * ic_clipboard_filled__bold is the bold form of the filled icon, and no name of the form
 * ic_clipboard__bold_filled exists.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_clipboard_filled: DrawableResource by lazy { 
  DrawableResource("drawable:ic_clipboard_filled", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_clipboard_filled.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_clipboard_filled__bold: DrawableResource by lazy { 
  DrawableResource("drawable:ic_clipboard_filled__bold", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_clipboard_filled__bold.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_clipboard_filled__medium: DrawableResource by lazy { 
  DrawableResource("drawable:ic_clipboard_filled__medium", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_clipboard_filled__medium.xml", -1, -1),
  ))
}

/**
 * ic_close follows the standard three-weight layout, so its id, path and map key can be derived
 * from the base name alone: drawable:ic_close, drawable/ic_close.xml and ic_close.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_close: DrawableResource by lazy { 
  DrawableResource("drawable:ic_close", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_close.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_close__bold: DrawableResource by lazy { 
  DrawableResource("drawable:ic_close__bold", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_close__bold.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_close__medium: DrawableResource by lazy { 
  DrawableResource("drawable:ic_close__medium", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_close__medium.xml", -1, -1),
  ))
}

/**
 * Building this property allocates only the DrawableResource and its item. The XML at the path is
 * not touched until something reads the resource's bytes, so a wrong path surfaces only at that
 * point.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_cloud_sync: DrawableResource by lazy { 
  DrawableResource("drawable:ic_cloud_sync", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_cloud_sync.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_cloud_sync__bold: DrawableResource by lazy { 
  DrawableResource("drawable:ic_cloud_sync__bold", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_cloud_sync__bold.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_cloud_sync__medium: DrawableResource by lazy { 
  DrawableResource("drawable:ic_cloud_sync__medium", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_cloud_sync__medium.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_connected_tv: DrawableResource by lazy { 
  DrawableResource("drawable:ic_connected_tv", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_connected_tv.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_connected_tv__bold: DrawableResource by lazy { 
  DrawableResource("drawable:ic_connected_tv__bold", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_connected_tv__bold.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_connected_tv__medium: DrawableResource by lazy { 
  DrawableResource("drawable:ic_connected_tv__medium", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_connected_tv__medium.xml", -1, -1),
  ))
}

/**
 * ic_connection and ic_connected_tv share a prefix but are unrelated keys. Map lookups compare
 * whole strings, so a near-match name never falls back to the other icon.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_connection: DrawableResource by lazy { 
  DrawableResource("drawable:ic_connection", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_connection.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_connection__bold: DrawableResource by lazy { 
  DrawableResource("drawable:ic_connection__bold", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_connection__bold.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_connection__medium: DrawableResource by lazy { 
  DrawableResource("drawable:ic_connection__medium", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_connection__medium.xml", -1, -1),
  ))
}

/**
 * ic_connection_filled forms a second family beside ic_connection, following the same
 * filled-before-weight naming as the clipboard icons.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_connection_filled: DrawableResource by lazy { 
  DrawableResource("drawable:ic_connection_filled", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_connection_filled.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_connection_filled__bold: DrawableResource by lazy { 
  DrawableResource("drawable:ic_connection_filled__bold", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_connection_filled__bold.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_connection_filled__medium: DrawableResource by lazy { 
  DrawableResource("drawable:ic_connection_filled__medium", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_connection_filled__medium.xml", -1, -1),
  ))
}

/**
 * Reading any one of these properties initializes only that property. The rest stay unbuilt until
 * they are read, either directly or by the collector below, which reads them all.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_delete: DrawableResource by lazy { 
  DrawableResource("drawable:ic_delete", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_delete.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_delete__bold: DrawableResource by lazy { 
  DrawableResource("drawable:ic_delete__bold", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_delete__bold.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_delete__medium: DrawableResource by lazy { 
  DrawableResource("drawable:ic_delete__medium", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_delete__medium.xml", -1, -1),
  ))
}

/**
 * ic_device and ic_devices differ by one letter and are distinct resources with distinct files.
 * Because keys compare exactly, a typo between them selects the other icon instead of failing.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_device: DrawableResource by lazy { 
  DrawableResource("drawable:ic_device", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_device.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_device__bold: DrawableResource by lazy { 
  DrawableResource("drawable:ic_device__bold", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_device__bold.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_device__medium: DrawableResource by lazy { 
  DrawableResource("drawable:ic_device__medium", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_device__medium.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_device_filled: DrawableResource by lazy { 
  DrawableResource("drawable:ic_device_filled", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_device_filled.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_device_filled__bold: DrawableResource by lazy { 
  DrawableResource("drawable:ic_device_filled__bold", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_device_filled__bold.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_device_filled__medium: DrawableResource by lazy { 
  DrawableResource("drawable:ic_device_filled__medium", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_device_filled__medium.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_devices: DrawableResource by lazy { 
  DrawableResource("drawable:ic_devices", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_devices.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_devices__bold: DrawableResource by lazy { 
  DrawableResource("drawable:ic_devices__bold", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_devices__bold.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_devices__medium: DrawableResource by lazy { 
  DrawableResource("drawable:ic_devices__medium", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_devices__medium.xml", -1, -1),
  ))
}

/**
 * ic_display_choose is declared independently of ic_displays. The shared word in the names creates
 * no link between them, in either the ids or the map.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_display_choose: DrawableResource by lazy { 
  DrawableResource("drawable:ic_display_choose", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_display_choose.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_display_choose__bold: DrawableResource by lazy { 
  DrawableResource("drawable:ic_display_choose__bold", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_display_choose__bold.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_display_choose__medium: DrawableResource by lazy { 
  DrawableResource("drawable:ic_display_choose__medium", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_display_choose__medium.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_displays: DrawableResource by lazy { 
  DrawableResource("drawable:ic_displays", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_displays.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_displays__bold: DrawableResource by lazy { 
  DrawableResource("drawable:ic_displays__bold", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_displays__bold.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_displays__medium: DrawableResource by lazy { 
  DrawableResource("drawable:ic_displays__medium", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_displays__medium.xml", -1, -1),
  ))
}

/**
 * ic_displays_filled completes the pairing with ic_displays in the same way ic_device_filled pairs
 * with ic_device: three weights for each.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_displays_filled: DrawableResource by lazy { 
  DrawableResource("drawable:ic_displays_filled", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_displays_filled.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_displays_filled__bold: DrawableResource by lazy { 
  DrawableResource("drawable:ic_displays_filled__bold", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_displays_filled__bold.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_displays_filled__medium: DrawableResource by lazy { 
  DrawableResource("drawable:ic_displays_filled__medium", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_displays_filled__medium.xml", -1, -1),
  ))
}

/**
 * Like every entry, ic_dock_bottom's DrawableResource is built once per process by the lazy
 * delegate. The set passed in is the same for every read, because the initializer runs only once.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_dock_bottom: DrawableResource by lazy { 
  DrawableResource("drawable:ic_dock_bottom", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_dock_bottom.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_dock_bottom__bold: DrawableResource by lazy { 
  DrawableResource("drawable:ic_dock_bottom__bold", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_dock_bottom__bold.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_dock_bottom__medium: DrawableResource by lazy { 
  DrawableResource("drawable:ic_dock_bottom__medium", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_dock_bottom__medium.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_document: DrawableResource by lazy { 
  DrawableResource("drawable:ic_document", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_document.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_document__bold: DrawableResource by lazy { 
  DrawableResource("drawable:ic_document__bold", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_document__bold.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_document__medium: DrawableResource by lazy { 
  DrawableResource("drawable:ic_document__medium", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_document__medium.xml", -1, -1),
  ))
}

/**
 * ic_double_arrow_right is a separate resource from the chevron icons. Nothing here derives one
 * from another, so each arrow shape needs its own file.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_double_arrow_right: DrawableResource by lazy { 
  DrawableResource("drawable:ic_double_arrow_right", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_double_arrow_right.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_double_arrow_right__bold: DrawableResource by lazy { 
  DrawableResource("drawable:ic_double_arrow_right__bold", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_double_arrow_right__bold.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_double_arrow_right__medium: DrawableResource by lazy { 
  DrawableResource("drawable:ic_double_arrow_right__medium", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_double_arrow_right__medium.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_download: DrawableResource by lazy { 
  DrawableResource("drawable:ic_download", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_download.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_download__bold: DrawableResource by lazy { 
  DrawableResource("drawable:ic_download__bold", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_download__bold.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_download__medium: DrawableResource by lazy { 
  DrawableResource("drawable:ic_download__medium", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_download__medium.xml", -1, -1),
  ))
}

/**
 * The id drawable:ic_encrypted and the map key ic_encrypted differ only by the drawable: prefix,
 * which appears in ids but never in keys.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_encrypted: DrawableResource by lazy { 
  DrawableResource("drawable:ic_encrypted", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_encrypted.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_encrypted__bold: DrawableResource by lazy { 
  DrawableResource("drawable:ic_encrypted__bold", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_encrypted__bold.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_encrypted__medium: DrawableResource by lazy { 
  DrawableResource("drawable:ic_encrypted__medium", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_encrypted__medium.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_error: DrawableResource by lazy { 
  DrawableResource("drawable:ic_error", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_error.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_error__bold: DrawableResource by lazy { 
  DrawableResource("drawable:ic_error__bold", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_error__bold.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_error__medium: DrawableResource by lazy { 
  DrawableResource("drawable:ic_error__medium", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_error__medium.xml", -1, -1),
  ))
}

/**
 * ic_expand_less and ic_expand_more are separate files for the two states. Swapping the icon means
 * reading the other property, not changing this one.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_expand_less: DrawableResource by lazy { 
  DrawableResource("drawable:ic_expand_less", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_expand_less.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_expand_less__bold: DrawableResource by lazy { 
  DrawableResource("drawable:ic_expand_less__bold", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_expand_less__bold.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_expand_less__medium: DrawableResource by lazy { 
  DrawableResource("drawable:ic_expand_less__medium", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_expand_less__medium.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_expand_more: DrawableResource by lazy { 
  DrawableResource("drawable:ic_expand_more", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_expand_more.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_expand_more__bold: DrawableResource by lazy { 
  DrawableResource("drawable:ic_expand_more__bold", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_expand_more__bold.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_expand_more__medium: DrawableResource by lazy { 
  DrawableResource("drawable:ic_expand_more__medium", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_expand_more__medium.xml", -1, -1),
  ))
}

/**
 * ic_eye and ic_eye_off are separate families with their own three weights each. The _off part
 * belongs to the base name, just as _filled does elsewhere.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_eye: DrawableResource by lazy { 
  DrawableResource("drawable:ic_eye", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_eye.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_eye__bold: DrawableResource by lazy { 
  DrawableResource("drawable:ic_eye__bold", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_eye__bold.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_eye__medium: DrawableResource by lazy { 
  DrawableResource("drawable:ic_eye__medium", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_eye__medium.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_eye_off: DrawableResource by lazy { 
  DrawableResource("drawable:ic_eye_off", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_eye_off.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_eye_off__bold: DrawableResource by lazy { 
  DrawableResource("drawable:ic_eye_off__bold", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_eye_off__bold.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_eye_off__medium: DrawableResource by lazy { 
  DrawableResource("drawable:ic_eye_off__medium", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_eye_off__medium.xml", -1, -1),
  ))
}

/**
 * ic_fast_forward is declared only in its plain form here, so the collector adds a single key for
 * it. Looking up ic_fast_forward__bold or ic_fast_forward__medium in the filled map finds no entry
 * from this function.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_fast_forward: DrawableResource by lazy { 
  DrawableResource("drawable:ic_fast_forward", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_fast_forward.xml", -1, -1),
  ))
}

/**
 * ic_features returns to the full plain, __bold and __medium pattern, with three collector lines
 * to match.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_features: DrawableResource by lazy { 
  DrawableResource("drawable:ic_features", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_features.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_features__bold: DrawableResource by lazy { 
  DrawableResource("drawable:ic_features__bold", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_features__bold.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_features__medium: DrawableResource by lazy { 
  DrawableResource("drawable:ic_features__medium", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_features__medium.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_finder: DrawableResource by lazy { 
  DrawableResource("drawable:ic_finder", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_finder.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_finder__bold: DrawableResource by lazy { 
  DrawableResource("drawable:ic_finder__bold", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_finder__bold.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_finder__medium: DrawableResource by lazy { 
  DrawableResource("drawable:ic_finder__medium", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_finder__medium.xml", -1, -1),
  ))
}

/**
 * The float window icon keeps the same prefix, id and single-item shape as every other entry. Only
 * the base name changes.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_float_window: DrawableResource by lazy { 
  DrawableResource("drawable:ic_float_window", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_float_window.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_float_window__bold: DrawableResource by lazy { 
  DrawableResource("drawable:ic_float_window__bold", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_float_window__bold.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_float_window__medium: DrawableResource by lazy { 
  DrawableResource("drawable:ic_float_window__medium", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_float_window__medium.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_foldable: DrawableResource by lazy { 
  DrawableResource("drawable:ic_foldable", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_foldable.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_foldable__bold: DrawableResource by lazy { 
  DrawableResource("drawable:ic_foldable__bold", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_foldable__bold.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_foldable__medium: DrawableResource by lazy { 
  DrawableResource("drawable:ic_foldable__medium", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_foldable__medium.xml", -1, -1),
  ))
}

/**
 * ic_folder and ic_folder_add are distinct keys. Exact matching keeps ic_folder from ever
 * answering a lookup meant for ic_folder_add.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_folder: DrawableResource by lazy { 
  DrawableResource("drawable:ic_folder", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_folder.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_folder__bold: DrawableResource by lazy { 
  DrawableResource("drawable:ic_folder__bold", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_folder__bold.xml", -1, -1),
  ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_folder__medium: DrawableResource by lazy { 
  DrawableResource("drawable:ic_folder__medium", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_folder__medium.xml", -1, -1),
  ))
}

/**
 * ic_folder_add is declared in plain and __bold forms only, matching the two keys the collector
 * adds for it. A lookup of ic_folder_add__medium finds no entry from this function.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_folder_add: DrawableResource by lazy { 
  DrawableResource("drawable:ic_folder_add", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_folder_add.xml", -1, -1),
  ))
}

/**
 * This is the last property in the file. Any drawable added after it also needs its own put line
 * at the end of the collector to become reachable by string.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_folder_add__bold: DrawableResource by lazy { 
  DrawableResource("drawable:ic_folder_add__bold", setOf(
    ResourceItem(setOf(), "${MD}drawable/ic_folder_add__bold.xml", -1, -1),
  ))
}

/**
 * Unlike the OptIn on each property, this marker passes the opt-in requirement on, so every caller
 * of the function must opt in to InternalResourceApi itself.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable1Resources(map: MutableMap<String, DrawableResource>) {
  // Keys are bare names, without the drawable: prefix used in the ids, so this key matches the id
  // drawable:ic_chat_filled__medium. A key that drifts from its property name still stores that
  // property's resource, just under the wrong string.
  map.put("ic_chat_filled__medium", Res.drawable.ic_chat_filled__medium)
  // If the caller passes a LinkedHashMap, entries keep this insertion order, which follows the
  // alphabetical order of the declarations above. A HashMap keeps no order, so callers should not
  // rely on iteration order unless they choose the map.
  map.put("ic_check", Res.drawable.ic_check)
  map.put("ic_check__bold", Res.drawable.ic_check__bold)
  map.put("ic_check__medium", Res.drawable.ic_check__medium)
  map.put("ic_chevron_left", Res.drawable.ic_chevron_left)
  map.put("ic_chevron_left__bold", Res.drawable.ic_chevron_left__bold)
  map.put("ic_chevron_left__medium", Res.drawable.ic_chevron_left__medium)
  map.put("ic_chevron_right", Res.drawable.ic_chevron_right)
  map.put("ic_chevron_right__bold", Res.drawable.ic_chevron_right__bold)
  map.put("ic_chevron_right__medium", Res.drawable.ic_chevron_right__medium)
  map.put("ic_clipboard", Res.drawable.ic_clipboard)
  map.put("ic_clipboard__bold", Res.drawable.ic_clipboard__bold)
  map.put("ic_clipboard__medium", Res.drawable.ic_clipboard__medium)
  map.put("ic_clipboard_filled", Res.drawable.ic_clipboard_filled)
  map.put("ic_clipboard_filled__bold", Res.drawable.ic_clipboard_filled__bold)
  map.put("ic_clipboard_filled__medium", Res.drawable.ic_clipboard_filled__medium)
  map.put("ic_close", Res.drawable.ic_close)
  map.put("ic_close__bold", Res.drawable.ic_close__bold)
  map.put("ic_close__medium", Res.drawable.ic_close__medium)
  map.put("ic_cloud_sync", Res.drawable.ic_cloud_sync)
  map.put("ic_cloud_sync__bold", Res.drawable.ic_cloud_sync__bold)
  map.put("ic_cloud_sync__medium", Res.drawable.ic_cloud_sync__medium)
  map.put("ic_connected_tv", Res.drawable.ic_connected_tv)
  map.put("ic_connected_tv__bold", Res.drawable.ic_connected_tv__bold)
  map.put("ic_connected_tv__medium", Res.drawable.ic_connected_tv__medium)
  // No key appears twice in this function. A repeated key would keep only the later resource,
  // because put replaces the earlier value.
  map.put("ic_connection", Res.drawable.ic_connection)
  map.put("ic_connection__bold", Res.drawable.ic_connection__bold)
  map.put("ic_connection__medium", Res.drawable.ic_connection__medium)
  map.put("ic_connection_filled", Res.drawable.ic_connection_filled)
  map.put("ic_connection_filled__bold", Res.drawable.ic_connection_filled__bold)
  map.put("ic_connection_filled__medium", Res.drawable.ic_connection_filled__medium)
  map.put("ic_delete", Res.drawable.ic_delete)
  map.put("ic_delete__bold", Res.drawable.ic_delete__bold)
  map.put("ic_delete__medium", Res.drawable.ic_delete__medium)
  map.put("ic_device", Res.drawable.ic_device)
  map.put("ic_device__bold", Res.drawable.ic_device__bold)
  map.put("ic_device__medium", Res.drawable.ic_device__medium)
  map.put("ic_device_filled", Res.drawable.ic_device_filled)
  map.put("ic_device_filled__bold", Res.drawable.ic_device_filled__bold)
  map.put("ic_device_filled__medium", Res.drawable.ic_device_filled__medium)
  map.put("ic_devices", Res.drawable.ic_devices)
  map.put("ic_devices__bold", Res.drawable.ic_devices__bold)
  map.put("ic_devices__medium", Res.drawable.ic_devices__medium)
  map.put("ic_display_choose", Res.drawable.ic_display_choose)
  map.put("ic_display_choose__bold", Res.drawable.ic_display_choose__bold)
  map.put("ic_display_choose__medium", Res.drawable.ic_display_choose__medium)
  map.put("ic_displays", Res.drawable.ic_displays)
  map.put("ic_displays__bold", Res.drawable.ic_displays__bold)
  map.put("ic_displays__medium", Res.drawable.ic_displays__medium)
  map.put("ic_displays_filled", Res.drawable.ic_displays_filled)
  map.put("ic_displays_filled__bold", Res.drawable.ic_displays_filled__bold)
  map.put("ic_displays_filled__medium", Res.drawable.ic_displays_filled__medium)
  map.put("ic_dock_bottom", Res.drawable.ic_dock_bottom)
  map.put("ic_dock_bottom__bold", Res.drawable.ic_dock_bottom__bold)
  map.put("ic_dock_bottom__medium", Res.drawable.ic_dock_bottom__medium)
  map.put("ic_document", Res.drawable.ic_document)
  map.put("ic_document__bold", Res.drawable.ic_document__bold)
  map.put("ic_document__medium", Res.drawable.ic_document__medium)
  map.put("ic_double_arrow_right", Res.drawable.ic_double_arrow_right)
  map.put("ic_double_arrow_right__bold", Res.drawable.ic_double_arrow_right__bold)
  map.put("ic_double_arrow_right__medium", Res.drawable.ic_double_arrow_right__medium)
  map.put("ic_download", Res.drawable.ic_download)
  map.put("ic_download__bold", Res.drawable.ic_download__bold)
  map.put("ic_download__medium", Res.drawable.ic_download__medium)
  map.put("ic_encrypted", Res.drawable.ic_encrypted)
  map.put("ic_encrypted__bold", Res.drawable.ic_encrypted__bold)
  map.put("ic_encrypted__medium", Res.drawable.ic_encrypted__medium)
  map.put("ic_error", Res.drawable.ic_error)
  map.put("ic_error__bold", Res.drawable.ic_error__bold)
  map.put("ic_error__medium", Res.drawable.ic_error__medium)
  map.put("ic_expand_less", Res.drawable.ic_expand_less)
  map.put("ic_expand_less__bold", Res.drawable.ic_expand_less__bold)
  map.put("ic_expand_less__medium", Res.drawable.ic_expand_less__medium)
  map.put("ic_expand_more", Res.drawable.ic_expand_more)
  map.put("ic_expand_more__bold", Res.drawable.ic_expand_more__bold)
  map.put("ic_expand_more__medium", Res.drawable.ic_expand_more__medium)
  map.put("ic_eye", Res.drawable.ic_eye)
  map.put("ic_eye__bold", Res.drawable.ic_eye__bold)
  map.put("ic_eye__medium", Res.drawable.ic_eye__medium)
  map.put("ic_eye_off", Res.drawable.ic_eye_off)
  map.put("ic_eye_off__bold", Res.drawable.ic_eye_off__bold)
  map.put("ic_eye_off__medium", Res.drawable.ic_eye_off__medium)
  // Only one key is added for fast forward, matching its single declaration above.
  map.put("ic_fast_forward", Res.drawable.ic_fast_forward)
  map.put("ic_features", Res.drawable.ic_features)
  map.put("ic_features__bold", Res.drawable.ic_features__bold)
  map.put("ic_features__medium", Res.drawable.ic_features__medium)
  map.put("ic_finder", Res.drawable.ic_finder)
  map.put("ic_finder__bold", Res.drawable.ic_finder__bold)
  map.put("ic_finder__medium", Res.drawable.ic_finder__medium)
  map.put("ic_float_window", Res.drawable.ic_float_window)
  map.put("ic_float_window__bold", Res.drawable.ic_float_window__bold)
  map.put("ic_float_window__medium", Res.drawable.ic_float_window__medium)
  map.put("ic_foldable", Res.drawable.ic_foldable)
  map.put("ic_foldable__bold", Res.drawable.ic_foldable__bold)
  map.put("ic_foldable__medium", Res.drawable.ic_foldable__medium)
  map.put("ic_folder", Res.drawable.ic_folder)
  map.put("ic_folder__bold", Res.drawable.ic_folder__bold)
  map.put("ic_folder__medium", Res.drawable.ic_folder__medium)
  // ic_folder_add's two keys come last in alphabetical order, after the folder family.
  map.put("ic_folder_add", Res.drawable.ic_folder_add)
  // This is the final put. A new drawable declared above must also get a line here, or it stays
  // reachable through its property but never appears in the map.
  map.put("ic_folder_add__bold", Res.drawable.ic_folder_add__bold)
}

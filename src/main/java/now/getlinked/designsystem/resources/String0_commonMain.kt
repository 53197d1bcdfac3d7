/*
 * Declares lazily built string resource handles and exposes each one as an extension property on
 * Res.string, so callers refer to strings by property rather than by key. Every handle points to
 * one entry in the same strings.commonMain.cvr file, found by a byte offset and length. Each entry
 * has an empty qualifier set, so it applies whatever the locale or configuration. The function at
 * the end registers every handle in a map under its key, for lookup by name.
 */
@file:OptIn(InternalResourceApi::class)

package now.getlinked.designsystem.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Shared path prefix for every item below, which appends values/strings.commonMain.cvr to it.
 */
private const val MD: String = "composeResources/now.getlinked.designsystem.resources/"

/**
 * Built on first access and then cached; Kotlin's default lazy is synchronized, so concurrent
 * first reads share one instance. The id is the key with a "string:" prefix, and the item's two
 * numbers are the byte offset and size within the file.
 */
private val actionBack: StringResource by lazy {
      StringResource(
  id = "string:action_back", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10, 27),
  ), 
  key = "action_back"
)
    }

/**
 * Returns the cached backing value and never builds a new resource.
 */
public val Res.string.action_back: StringResource
  get() = actionBack

private val actionClearSearch: StringResource by lazy {
      StringResource(
  id = "string:action_clear_search", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38, 43),
  ), 
  key = "action_clear_search"
)
    }

public val Res.string.action_clear_search: StringResource
  get() = actionClearSearch

/**
 * Entries are packed with one skipped byte between them. The previous entry covers 43 bytes from
 * offset 38, so it ends at byte 80, byte 81 is skipped, and this one starts at 82.
 */
private val actionDismiss: StringResource by lazy {
      StringResource(
  id = "string:action_dismiss", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 82, 34),
  ), 
  key = "action_dismiss"
)
    }

public val Res.string.action_dismiss: StringResource
  get() = actionDismiss

private val actionMore: StringResource by lazy {
      StringResource(
  id = "string:action_more", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 117, 35),
  ), 
  key = "action_more"
)
    }

public val Res.string.action_more: StringResource
  get() = actionMore

private val actionSearch: StringResource by lazy {
      StringResource(
  id = "string:action_search", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 153, 29),
  ), 
  key = "action_search"
)
    }

public val Res.string.action_search: StringResource
  get() = actionSearch

private val appIcon: StringResource by lazy {
      StringResource(
  id = "string:app_icon", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 183, 28),
  ), 
  key = "app_icon"
)
    }

public val Res.string.app_icon: StringResource
  get() = appIcon

private val artCarouselPage: StringResource by lazy {
      StringResource(
  id = "string:art_carousel_page", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 212, 41),
  ), 
  key = "art_carousel_page"
)
    }

public val Res.string.art_carousel_page: StringResource
  get() = artCarouselPage

private val proBadge: StringResource by lazy {
      StringResource(
  id = "string:pro_badge", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 254, 21),
  ), 
  key = "pro_badge"
)
    }

public val Res.string.pro_badge: StringResource
  get() = proBadge

private val recentLess: StringResource by lazy {
      StringResource(
  id = "string:recent_less", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 276, 27),
  ), 
  key = "recent_less"
)
    }

public val Res.string.recent_less: StringResource
  get() = recentLess

/**
 * Last entry in the file. recent_less covers bytes 276 to 302, so this one starts at 304 and spans
 * 27 bytes.
 */
private val recentMore: StringResource by lazy {
      StringResource(
  id = "string:recent_more", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 304, 27),
  ), 
  key = "recent_more"
)
    }

public val Res.string.recent_more: StringResource
  get() = recentMore

/**
 * Puts each handle into the caller's map under its key. A put replaces any entry with the same
 * key, so calling this twice leaves the map unchanged. Reading each property here forces its lazy
 * value to be built.
 */
@InternalResourceApi
internal fun _collectCommonMainString0Resources(map: MutableMap<String, StringResource>) {
  map.put("action_back", Res.string.action_back)
  map.put("action_clear_search", Res.string.action_clear_search)
  map.put("action_dismiss", Res.string.action_dismiss)
  map.put("action_more", Res.string.action_more)
  map.put("action_search", Res.string.action_search)
  map.put("app_icon", Res.string.app_icon)
  map.put("art_carousel_page", Res.string.art_carousel_page)
  map.put("pro_badge", Res.string.pro_badge)
  map.put("recent_less", Res.string.recent_less)
  map.put("recent_more", Res.string.recent_more)
}

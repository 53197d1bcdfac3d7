/*
 * Declares a fixed set of XML drawable resources as lazily built extension properties on
 * Res.drawable, and registers every one of them by name in a map the caller supplies. Each
 * property pairs an id of the form "drawable:<name>" with a single ResourceItem whose path is the
 * MD prefix plus "drawable/<name>.xml". The property name, id suffix, file stem and map key are
 * therefore the same text. Nothing is built until a property is first read or the collector at the
 * end runs, and the collector reads every property. Most icons come as a plain name plus a __bold
 * and a __medium variant.
 */
package now.getlinked.designsystem.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Root of every asset path below. Each ResourceItem appends "drawable/" directly to it, so it must
 * keep its trailing slash or every path would run the two segments together. It is private to this
 * file, so changing it moves every icon declared here at once and nothing else.
 */
private const val MD: String = "composeResources/now.getlinked.designsystem.resources/"

/**
 * by lazy defers building the DrawableResource until the first read and then returns that same
 * instance on every later read. Kotlin's default lazy mode synchronizes the first build, so
 * concurrent first reads still get one object. The empty qualifier set means this single item
 * carries no locale, theme or density condition and so serves every configuration.
 */
val Res.drawable.ic_mirror__medium: DrawableResource by lazy {
      // The id is "drawable:" followed by the property name. Keep it in step with the property,
      // the file stem and the key used in the collector, since nothing here checks that they
      // agree.
      DrawableResource(
  "drawable:ic_mirror__medium",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_mirror__medium.xml", -1, -1),
    )
)
    }

/**
 * The filled style is part of the name, not a qualifier. ic_mirror_filled and its weights are
 * therefore separate resources with their own keys, not alternatives the library picks between.
 */
val Res.drawable.ic_mirror_filled: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_mirror_filled",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_mirror_filled.xml", -1, -1),
    )
)
    }

/**
 * Weights are separate resources rather than qualified items of one resource. A caller chooses
 * bold by reading ic_mirror_filled__bold instead of ic_mirror_filled, because the empty qualifier
 * sets give the library nothing to select on.
 */
val Res.drawable.ic_mirror_filled__bold: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_mirror_filled__bold",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_mirror_filled__bold.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_mirror_filled__medium: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_mirror_filled__medium",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_mirror_filled__medium.xml", -1, -1),
    )
)
    }

/**
 * From here on, each icon repeats the same three-property pattern of base, __bold and __medium.
 * The variants differ only in the name that appears in the property, the id and the file path.
 */
val Res.drawable.ic_mission_control: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_mission_control",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_mission_control.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_mission_control__bold: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_mission_control__bold",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_mission_control__bold.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_mission_control__medium: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_mission_control__medium",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_mission_control__medium.xml", -1, -1),
    )
)
    }

/**
 * Adding an icon takes four matching edits: a property like this one, its id string, its XML file
 * name, and a map.put line in the collector. A property left out of the collector can still be
 * read directly but cannot be found by name through the map.
 */
val Res.drawable.ic_mobile_cast: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_mobile_cast",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_mobile_cast.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_mobile_cast__bold: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_mobile_cast__bold",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_mobile_cast__bold.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_mobile_cast__medium: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_mobile_cast__medium",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_mobile_cast__medium.xml", -1, -1),
    )
)
    }

/**
 * Traced id and file for this group: ic_monitor__medium resolves to id
 * "drawable:ic_monitor__medium" and to MD + "drawable/ic_monitor__medium.xml". Only the text
 * before ".xml" changes between the three weights.
 */
val Res.drawable.ic_monitor: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_monitor",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_monitor.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_monitor__bold: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_monitor__bold",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_monitor__bold.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_monitor__medium: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_monitor__medium",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_monitor__medium.xml", -1, -1),
    )
)
    }

/**
 * The ic_moon base entry has no suffix at all. The plain name is the default weight, and the
 * __bold and __medium files sit beside it in the same drawable folder.
 */
val Res.drawable.ic_moon: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_moon",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_moon.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_moon__bold: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_moon__bold",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_moon__bold.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_moon__medium: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_moon__medium",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_moon__medium.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_more: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_more",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_more.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_more__bold: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_more__bold",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_more__bold.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_more__medium: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_more__medium",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_more__medium.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_mouse: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_mouse",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_mouse.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_mouse__bold: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_mouse__bold",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_mouse__bold.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_mouse__medium: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_mouse__medium",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_mouse__medium.xml", -1, -1),
    )
)
    }

/**
 * A single underscore belongs to the base name, while a double underscore introduces the weight.
 * "ic_mouse_wheel__bold" therefore splits into base ic_mouse_wheel and weight bold, and it stays
 * distinct from the ic_mouse group above.
 */
val Res.drawable.ic_mouse_wheel: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_mouse_wheel",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_mouse_wheel.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_mouse_wheel__bold: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_mouse_wheel__bold",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_mouse_wheel__bold.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_mouse_wheel__medium: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_mouse_wheel__medium",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_mouse_wheel__medium.xml", -1, -1),
    )
)
    }

/**
 * The resource is built on first read, so an icon that is never displayed and never collected
 * costs only this uninitialized lazy holder.
 */
val Res.drawable.ic_movie: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_movie",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_movie.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_movie__bold: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_movie__bold",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_movie__bold.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_movie__medium: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_movie__medium",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_movie__medium.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_music: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_music",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_music.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_music__bold: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_music__bold",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_music__bold.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_music__medium: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_music__medium",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_music__medium.xml", -1, -1),
    )
)
    }

/**
 * ic_nav_bar_home and ic_nav_home further down are distinct icons with distinct keys. Names that
 * share words are not variants of each other; only a "__" suffix marks a variant.
 */
val Res.drawable.ic_nav_bar_back: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_nav_bar_back",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_nav_bar_back.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_nav_bar_back__bold: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_nav_bar_back__bold",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_nav_bar_back__bold.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_nav_bar_back__medium: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_nav_bar_back__medium",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_nav_bar_back__medium.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_nav_bar_home: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_nav_bar_home",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_nav_bar_home.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_nav_bar_home__bold: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_nav_bar_home__bold",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_nav_bar_home__bold.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_nav_bar_home__medium: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_nav_bar_home__medium",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_nav_bar_home__medium.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_nav_bar_recents: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_nav_bar_recents",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_nav_bar_recents.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_nav_bar_recents__bold: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_nav_bar_recents__bold",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_nav_bar_recents__bold.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_nav_bar_recents__medium: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_nav_bar_recents__medium",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_nav_bar_recents__medium.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_nav_home: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_nav_home",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_nav_home.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_nav_home__bold: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_nav_home__bold",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_nav_home__bold.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_nav_home__medium: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_nav_home__medium",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_nav_home__medium.xml", -1, -1),
    )
)
    }

/**
 * ic_nav_home_filled is a separate base name with its own three weights, not a fourth weight of
 * ic_nav_home. Looking up "ic_nav_home__filled" would find nothing.
 */
val Res.drawable.ic_nav_home_filled: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_nav_home_filled",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_nav_home_filled.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_nav_home_filled__bold: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_nav_home_filled__bold",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_nav_home_filled__bold.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_nav_home_filled__medium: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_nav_home_filled__medium",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_nav_home_filled__medium.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_notifications_active: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_notifications_active",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_notifications_active.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_notifications_active__bold: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_notifications_active__bold",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_notifications_active__bold.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_notifications_active__medium: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_notifications_active__medium",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_notifications_active__medium.xml", -1, -1),
    )
)
    }

/**
 * The same file stem is used in both the id and the path. Renaming ic_offline.xml on disk without
 * editing this path would leave the id valid but point the item at a file that does not exist.
 */
val Res.drawable.ic_offline: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_offline",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_offline.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_offline__bold: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_offline__bold",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_offline__bold.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_offline__medium: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_offline__medium",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_offline__medium.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_open_in_full: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_open_in_full",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_open_in_full.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_open_in_full__bold: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_open_in_full__bold",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_open_in_full__bold.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_open_in_full__medium: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_open_in_full__medium",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_open_in_full__medium.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_open_in_new: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_open_in_new",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_open_in_new.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_open_in_new__bold: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_open_in_new__bold",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_open_in_new__bold.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_open_in_new__medium: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_open_in_new__medium",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_open_in_new__medium.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_open_window: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_open_window",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_open_window.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_open_window__bold: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_open_window__bold",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_open_window__bold.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_open_window__medium: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_open_window__medium",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_open_window__medium.xml", -1, -1),
    )
)
    }

/**
 * The landscape and portrait groups each keep the full three-weight set, so either can be swapped
 * for the other at any weight by changing only the base part of the name.
 */
val Res.drawable.ic_orientation_landscape: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_orientation_landscape",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_orientation_landscape.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_orientation_landscape__bold: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_orientation_landscape__bold",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_orientation_landscape__bold.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_orientation_landscape__medium: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_orientation_landscape__medium",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_orientation_landscape__medium.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_orientation_portrait: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_orientation_portrait",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_orientation_portrait.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_orientation_portrait__bold: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_orientation_portrait__bold",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_orientation_portrait__bold.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_orientation_portrait__medium: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_orientation_portrait__medium",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_orientation_portrait__medium.xml", -1, -1),
    )
)
    }

/**
 * ic_p2p follows the same pattern as the other groups. Its key in the collector is "ic_p2p" and
 * its path ends in "drawable/ic_p2p.xml".
 */
val Res.drawable.ic_p2p: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_p2p",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_p2p.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_p2p__bold: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_p2p__bold",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_p2p__bold.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_p2p__medium: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_p2p__medium",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_p2p__medium.xml", -1, -1),
    )
)
    }

/**
 * ic_pause has no __bold or __medium sibling. Code that builds a name by appending a weight suffix
 * finds no such property, and no such key in the collector's map.
 */
val Res.drawable.ic_pause: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_pause",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_pause.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_people: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_people",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_people.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_people__bold: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_people__bold",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_people__bold.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_people__medium: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_people__medium",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_people__medium.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_phone: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_phone",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_phone.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_phone__bold: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_phone__bold",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_phone__bold.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_phone__medium: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_phone__medium",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_phone__medium.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_phonelink_ring: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_phonelink_ring",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_phonelink_ring.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_phonelink_ring__bold: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_phonelink_ring__bold",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_phonelink_ring__bold.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_phonelink_ring__medium: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_phonelink_ring__medium",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_phonelink_ring__medium.xml", -1, -1),
    )
)
    }

/**
 * ic_pin and its weights repeat the base, __bold, __medium layout. Each read after the first
 * returns the cached instance rather than a fresh DrawableResource.
 */
val Res.drawable.ic_pin: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_pin",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_pin.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_pin__bold: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_pin__bold",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_pin__bold.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_pin__medium: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_pin__medium",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_pin__medium.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_place_download: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_place_download",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_place_download.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_place_download__bold: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_place_download__bold",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_place_download__bold.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_place_download__medium: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_place_download__medium",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_place_download__medium.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_play: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_play",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_play.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_play__bold: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_play__bold",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_play__bold.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_play__medium: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_play__medium",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_play__medium.xml", -1, -1),
    )
)
    }

/**
 * ic_play_filled and ic_play_pause below exist only in the base weight, unlike ic_play just above.
 * ic_play_filled also differs from ic_mirror_filled and ic_nav_home_filled, which both have
 * weights.
 */
val Res.drawable.ic_play_filled: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_play_filled",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_play_filled.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_play_pause: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_play_pause",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_play_pause.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_plug: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_plug",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_plug.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_plug__bold: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_plug__bold",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_plug__bold.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_plug__medium: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_plug__medium",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_plug__medium.xml", -1, -1),
    )
)
    }

/**
 * In the plus group, as elsewhere, the three items all carry empty qualifier sets. Nothing
 * distinguishes them except their names and file paths.
 */
val Res.drawable.ic_plus: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_plus",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_plus.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_plus__bold: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_plus__bold",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_plus__bold.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_plus__medium: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_plus__medium",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_plus__medium.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_podcast: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_podcast",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_podcast.xml", -1, -1),
    )
)
    }

val Res.drawable.ic_podcast__bold: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_podcast__bold",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_podcast__bold.xml", -1, -1),
    )
)
    }

/**
 * The last declared property. There are 100 properties in all, running alphabetically from
 * ic_mirror__medium to here, and the collector below must list each of them once.
 */
val Res.drawable.ic_podcast__medium: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_podcast__medium",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_podcast__medium.xml", -1, -1),
    )
)
    }

@InternalResourceApi
internal fun _collectCommonMainDrawable3Resources(map: MutableMap<String, DrawableResource>) {
  // Reading each property here forces its lazy initializer, so one call builds all 100 resources.
  // Keys omit the "drawable:" prefix of the ids: key "ic_mirror__medium" maps to the resource
  // whose id is "drawable:ic_mirror__medium".
  map.put("ic_mirror__medium", Res.drawable.ic_mirror__medium)
  map.put("ic_mirror_filled", Res.drawable.ic_mirror_filled)
  map.put("ic_mirror_filled__bold", Res.drawable.ic_mirror_filled__bold)
  map.put("ic_mirror_filled__medium", Res.drawable.ic_mirror_filled__medium)
  map.put("ic_mission_control", Res.drawable.ic_mission_control)
  map.put("ic_mission_control__bold", Res.drawable.ic_mission_control__bold)
  map.put("ic_mission_control__medium", Res.drawable.ic_mission_control__medium)
  map.put("ic_mobile_cast", Res.drawable.ic_mobile_cast)
  map.put("ic_mobile_cast__bold", Res.drawable.ic_mobile_cast__bold)
  map.put("ic_mobile_cast__medium", Res.drawable.ic_mobile_cast__medium)
  map.put("ic_monitor", Res.drawable.ic_monitor)
  map.put("ic_monitor__bold", Res.drawable.ic_monitor__bold)
  map.put("ic_monitor__medium", Res.drawable.ic_monitor__medium)
  // MutableMap.put replaces any value already stored under the same key and returns the old one,
  // which is discarded here. Calling the function twice leaves the map unchanged, because each
  // property returns the same instance both times.
  map.put("ic_moon", Res.drawable.ic_moon)
  map.put("ic_moon__bold", Res.drawable.ic_moon__bold)
  map.put("ic_moon__medium", Res.drawable.ic_moon__medium)
  map.put("ic_more", Res.drawable.ic_more)
  map.put("ic_more__bold", Res.drawable.ic_more__bold)
  map.put("ic_more__medium", Res.drawable.ic_more__medium)
  map.put("ic_mouse", Res.drawable.ic_mouse)
  map.put("ic_mouse__bold", Res.drawable.ic_mouse__bold)
  map.put("ic_mouse__medium", Res.drawable.ic_mouse__medium)
  map.put("ic_mouse_wheel", Res.drawable.ic_mouse_wheel)
  map.put("ic_mouse_wheel__bold", Res.drawable.ic_mouse_wheel__bold)
  map.put("ic_mouse_wheel__medium", Res.drawable.ic_mouse_wheel__medium)
  map.put("ic_movie", Res.drawable.ic_movie)
  map.put("ic_movie__bold", Res.drawable.ic_movie__bold)
  map.put("ic_movie__medium", Res.drawable.ic_movie__medium)
  map.put("ic_music", Res.drawable.ic_music)
  map.put("ic_music__bold", Res.drawable.ic_music__bold)
  map.put("ic_music__medium", Res.drawable.ic_music__medium)
  // Keys follow the same alphabetical order as the declarations, which makes a missing or extra
  // line easy to spot. Every key is distinct, so the final contents do not depend on the order of
  // these calls.
  map.put("ic_nav_bar_back", Res.drawable.ic_nav_bar_back)
  map.put("ic_nav_bar_back__bold", Res.drawable.ic_nav_bar_back__bold)
  map.put("ic_nav_bar_back__medium", Res.drawable.ic_nav_bar_back__medium)
  map.put("ic_nav_bar_home", Res.drawable.ic_nav_bar_home)
  map.put("ic_nav_bar_home__bold", Res.drawable.ic_nav_bar_home__bold)
  map.put("ic_nav_bar_home__medium", Res.drawable.ic_nav_bar_home__medium)
  map.put("ic_nav_bar_recents", Res.drawable.ic_nav_bar_recents)
  map.put("ic_nav_bar_recents__bold", Res.drawable.ic_nav_bar_recents__bold)
  map.put("ic_nav_bar_recents__medium", Res.drawable.ic_nav_bar_recents__medium)
  map.put("ic_nav_home", Res.drawable.ic_nav_home)
  map.put("ic_nav_home__bold", Res.drawable.ic_nav_home__bold)
  map.put("ic_nav_home__medium", Res.drawable.ic_nav_home__medium)
  map.put("ic_nav_home_filled", Res.drawable.ic_nav_home_filled)
  map.put("ic_nav_home_filled__bold", Res.drawable.ic_nav_home_filled__bold)
  map.put("ic_nav_home_filled__medium", Res.drawable.ic_nav_home_filled__medium)
  map.put("ic_notifications_active", Res.drawable.ic_notifications_active)
  map.put("ic_notifications_active__bold", Res.drawable.ic_notifications_active__bold)
  map.put("ic_notifications_active__medium", Res.drawable.ic_notifications_active__medium)
  // Each key must match its property name exactly. A typo in the string still compiles, because
  // the value comes from the property, but the map would then hold that resource under the wrong
  // name.
  map.put("ic_offline", Res.drawable.ic_offline)
  map.put("ic_offline__bold", Res.drawable.ic_offline__bold)
  map.put("ic_offline__medium", Res.drawable.ic_offline__medium)
  map.put("ic_open_in_full", Res.drawable.ic_open_in_full)
  map.put("ic_open_in_full__bold", Res.drawable.ic_open_in_full__bold)
  map.put("ic_open_in_full__medium", Res.drawable.ic_open_in_full__medium)
  map.put("ic_open_in_new", Res.drawable.ic_open_in_new)
  map.put("ic_open_in_new__bold", Res.drawable.ic_open_in_new__bold)
  map.put("ic_open_in_new__medium", Res.drawable.ic_open_in_new__medium)
  map.put("ic_open_window", Res.drawable.ic_open_window)
  map.put("ic_open_window__bold", Res.drawable.ic_open_window__bold)
  map.put("ic_open_window__medium", Res.drawable.ic_open_window__medium)
  map.put("ic_orientation_landscape", Res.drawable.ic_orientation_landscape)
  map.put("ic_orientation_landscape__bold", Res.drawable.ic_orientation_landscape__bold)
  map.put("ic_orientation_landscape__medium", Res.drawable.ic_orientation_landscape__medium)
  map.put("ic_orientation_portrait", Res.drawable.ic_orientation_portrait)
  map.put("ic_orientation_portrait__bold", Res.drawable.ic_orientation_portrait__bold)
  map.put("ic_orientation_portrait__medium", Res.drawable.ic_orientation_portrait__medium)
  map.put("ic_p2p", Res.drawable.ic_p2p)
  map.put("ic_p2p__bold", Res.drawable.ic_p2p__bold)
  map.put("ic_p2p__medium", Res.drawable.ic_p2p__medium)
  // Only the base key exists for ic_pause, so looking up "ic_pause__bold" in the filled map
  // returns null rather than a fallback weight.
  map.put("ic_pause", Res.drawable.ic_pause)
  map.put("ic_people", Res.drawable.ic_people)
  map.put("ic_people__bold", Res.drawable.ic_people__bold)
  map.put("ic_people__medium", Res.drawable.ic_people__medium)
  map.put("ic_phone", Res.drawable.ic_phone)
  map.put("ic_phone__bold", Res.drawable.ic_phone__bold)
  map.put("ic_phone__medium", Res.drawable.ic_phone__medium)
  map.put("ic_phonelink_ring", Res.drawable.ic_phonelink_ring)
  map.put("ic_phonelink_ring__bold", Res.drawable.ic_phonelink_ring__bold)
  map.put("ic_phonelink_ring__medium", Res.drawable.ic_phonelink_ring__medium)
  map.put("ic_pin", Res.drawable.ic_pin)
  map.put("ic_pin__bold", Res.drawable.ic_pin__bold)
  map.put("ic_pin__medium", Res.drawable.ic_pin__medium)
  map.put("ic_place_download", Res.drawable.ic_place_download)
  map.put("ic_place_download__bold", Res.drawable.ic_place_download__bold)
  map.put("ic_place_download__medium", Res.drawable.ic_place_download__medium)
  map.put("ic_play", Res.drawable.ic_play)
  map.put("ic_play__bold", Res.drawable.ic_play__bold)
  map.put("ic_play__medium", Res.drawable.ic_play__medium)
  // ic_play_filled and ic_play_pause also add a single key each. This is why the weight groups
  // here do not all contribute three entries.
  map.put("ic_play_filled", Res.drawable.ic_play_filled)
  map.put("ic_play_pause", Res.drawable.ic_play_pause)
  map.put("ic_plug", Res.drawable.ic_plug)
  map.put("ic_plug__bold", Res.drawable.ic_plug__bold)
  map.put("ic_plug__medium", Res.drawable.ic_plug__medium)
  map.put("ic_plus", Res.drawable.ic_plus)
  map.put("ic_plus__bold", Res.drawable.ic_plus__bold)
  map.put("ic_plus__medium", Res.drawable.ic_plus__medium)
  map.put("ic_podcast", Res.drawable.ic_podcast)
  map.put("ic_podcast__bold", Res.drawable.ic_podcast__bold)
  // This is the 100th put, one per property above. If a property is added without a matching line
  // here, it can still be read directly but is unreachable by name.
  map.put("ic_podcast__medium", Res.drawable.ic_podcast__medium)
}

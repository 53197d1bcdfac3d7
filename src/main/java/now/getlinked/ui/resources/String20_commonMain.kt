/*
 * String accessors added for keys that the code uses and the generated set did not hold, in the
 * generator's form. Each one names its record (offset, size) in a .cvr file that the build
 * writes from the strings XML under composeResources.
 */
@file:OptIn(InternalResourceApi::class)

package now.getlinked.ui.resources

import kotlin.OptIn
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

private const val MD: String = "composeResources/now.getlinked.ui.resources/"

internal fun _collectCommonMainString20Resources(map: MutableMap<String, StringResource>) {
  map.put("phone_calls_body", Res.string.phone_calls_body)
  map.put("phone_calls_texts", Res.string.phone_calls_texts)
  map.put("phone_calls_texts_body", Res.string.phone_calls_texts_body)
  map.put("phone_cameras_body", Res.string.phone_cameras_body)
  map.put("phone_connection_body", Res.string.phone_connection_body)
  map.put("phone_dnd", Res.string.phone_dnd)
  map.put("phone_link_actions", Res.string.phone_link_actions)
  map.put("phone_more", Res.string.phone_more)
  map.put("phone_notifications_body", Res.string.phone_notifications_body)
  map.put("phone_quick_access", Res.string.phone_quick_access)
  map.put("phone_send_files", Res.string.phone_send_files)
  map.put("phone_settings_ring", Res.string.phone_settings_ring)
  map.put("phone_settings_ring_body", Res.string.phone_settings_ring_body)
  map.put("phone_shared_with", Res.string.phone_shared_with)
  map.put("phone_sharing", Res.string.phone_sharing)
  map.put("phone_sharing_body", Res.string.phone_sharing_body)
  map.put("phone_sound", Res.string.phone_sound)
  map.put("phone_tab_devices", Res.string.phone_tab_devices)
  map.put("phone_tab_shared", Res.string.phone_tab_shared)
  map.put("phone_texts_body", Res.string.phone_texts_body)
  map.put("phone_theme", Res.string.phone_theme)
  map.put("phone_theme_dark", Res.string.phone_theme_dark)
  map.put("phone_theme_desc", Res.string.phone_theme_desc)
  map.put("phone_theme_light", Res.string.phone_theme_light)
  map.put("phone_theme_system", Res.string.phone_theme_system)
  map.put("phone_theme_title", Res.string.phone_theme_title)
  map.put("phone_tile_choose", Res.string.phone_tile_choose)
  map.put("phone_tile_muted", Res.string.phone_tile_muted)
  map.put("phone_tile_off", Res.string.phone_tile_off)
  map.put("phone_tile_on", Res.string.phone_tile_on)
  map.put("phone_tile_open", Res.string.phone_tile_open)
  map.put("phone_tile_send", Res.string.phone_tile_send)
  map.put("phone_tile_sound", Res.string.phone_tile_sound)
  map.put("phone_tile_waiting", Res.string.phone_tile_waiting)
  map.put("phone_wallpaper_colors", Res.string.phone_wallpaper_colors)
  map.put("phone_wallpaper_colors_off", Res.string.phone_wallpaper_colors_off)
  map.put("phone_wallpaper_colors_on", Res.string.phone_wallpaper_colors_on)
  map.put("picture_back_to_auto", Res.string.picture_back_to_auto)
  map.put("picture_bitrate", Res.string.picture_bitrate)
  map.put("picture_fps", Res.string.picture_fps)
  map.put("picture_keep", Res.string.picture_keep)
  map.put("picture_kept", Res.string.picture_kept)
  map.put("picture_panel", Res.string.picture_panel)
  map.put("picture_panel_footer", Res.string.picture_panel_footer)
  map.put("picture_resolution", Res.string.picture_resolution)
  map.put("picture_stats_delay", Res.string.picture_stats_delay)
  map.put("picture_stats_delay_label", Res.string.picture_stats_delay_label)
  map.put("picture_stats_dropped", Res.string.picture_stats_dropped)
  map.put("picture_stats_fps", Res.string.picture_stats_fps)
  map.put("picture_stats_gap", Res.string.picture_stats_gap)
  map.put("picture_stats_gap_label", Res.string.picture_stats_gap_label)
  map.put("picture_stats_lowered", Res.string.picture_stats_lowered)
  map.put("picture_stats_mbps", Res.string.picture_stats_mbps)
  map.put("picture_stats_round_trip", Res.string.picture_stats_round_trip)
}

public val Res.string.phone_calls_body: StringResource by lazy {
      StringResource("string:phone_calls_body", "phone_calls_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 95518, 504),
        )
      )
    }

public val Res.string.phone_calls_texts: StringResource by lazy {
      StringResource("string:phone_calls_texts", "phone_calls_texts",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 96534, 505),
        )
      )
    }

public val Res.string.phone_calls_texts_body: StringResource by lazy {
      StringResource("string:phone_calls_texts_body", "phone_calls_texts_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 96023, 510),
        )
      )
    }

public val Res.string.phone_cameras_body: StringResource by lazy {
      StringResource("string:phone_cameras_body", "phone_cameras_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 97040, 506),
        )
      )
    }

public val Res.string.phone_connection_body: StringResource by lazy {
      StringResource("string:phone_connection_body", "phone_connection_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 97547, 509),
        )
      )
    }

public val Res.string.phone_dnd: StringResource by lazy {
      StringResource("string:phone_dnd", "phone_dnd",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 98057, 177),
        )
      )
    }

public val Res.string.phone_link_actions: StringResource by lazy {
      StringResource("string:phone_link_actions", "phone_link_actions",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 98235, 186),
        )
      )
    }

public val Res.string.phone_more: StringResource by lazy {
      StringResource("string:phone_more", "phone_more",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 98422, 178),
        )
      )
    }

public val Res.string.phone_notifications_body: StringResource by lazy {
      StringResource("string:phone_notifications_body", "phone_notifications_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 98601, 512),
        )
      )
    }

public val Res.string.phone_quick_access: StringResource by lazy {
      StringResource("string:phone_quick_access", "phone_quick_access",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 99114, 186),
        )
      )
    }

public val Res.string.phone_send_files: StringResource by lazy {
      StringResource("string:phone_send_files", "phone_send_files",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 99301, 184),
        )
      )
    }

public val Res.string.phone_settings_ring: StringResource by lazy {
      StringResource("string:phone_settings_ring", "phone_settings_ring",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 99999, 187),
        )
      )
    }

public val Res.string.phone_settings_ring_body: StringResource by lazy {
      StringResource("string:phone_settings_ring_body", "phone_settings_ring_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 99486, 512),
        )
      )
    }

public val Res.string.phone_shared_with: StringResource by lazy {
      StringResource("string:phone_shared_with", "phone_shared_with",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 100187, 185),
        )
      )
    }

public val Res.string.phone_sharing: StringResource by lazy {
      StringResource("string:phone_sharing", "phone_sharing",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 100880, 181),
        )
      )
    }

public val Res.string.phone_sharing_body: StringResource by lazy {
      StringResource("string:phone_sharing_body", "phone_sharing_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 100373, 506),
        )
      )
    }

public val Res.string.phone_sound: StringResource by lazy {
      StringResource("string:phone_sound", "phone_sound",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 101062, 179),
        )
      )
    }

public val Res.string.phone_tab_devices: StringResource by lazy {
      StringResource("string:phone_tab_devices", "phone_tab_devices",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 101242, 185),
        )
      )
    }

public val Res.string.phone_tab_shared: StringResource by lazy {
      StringResource("string:phone_tab_shared", "phone_tab_shared",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 101428, 184),
        )
      )
    }

public val Res.string.phone_texts_body: StringResource by lazy {
      StringResource("string:phone_texts_body", "phone_texts_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 101613, 504),
        )
      )
    }

public val Res.string.phone_theme: StringResource by lazy {
      StringResource("string:phone_theme", "phone_theme",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 103367, 179),
        )
      )
    }

public val Res.string.phone_theme_dark: StringResource by lazy {
      StringResource("string:phone_theme_dark", "phone_theme_dark",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 102118, 184),
        )
      )
    }

public val Res.string.phone_theme_desc: StringResource by lazy {
      StringResource("string:phone_theme_desc", "phone_theme_desc",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 102303, 504),
        )
      )
    }

public val Res.string.phone_theme_light: StringResource by lazy {
      StringResource("string:phone_theme_light", "phone_theme_light",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 102808, 185),
        )
      )
    }

public val Res.string.phone_theme_system: StringResource by lazy {
      StringResource("string:phone_theme_system", "phone_theme_system",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 102994, 186),
        )
      )
    }

public val Res.string.phone_theme_title: StringResource by lazy {
      StringResource("string:phone_theme_title", "phone_theme_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 103181, 185),
        )
      )
    }

public val Res.string.phone_tile_choose: StringResource by lazy {
      StringResource("string:phone_tile_choose", "phone_tile_choose",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 103547, 185),
        )
      )
    }

public val Res.string.phone_tile_muted: StringResource by lazy {
      StringResource("string:phone_tile_muted", "phone_tile_muted",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 103733, 184),
        )
      )
    }

public val Res.string.phone_tile_off: StringResource by lazy {
      StringResource("string:phone_tile_off", "phone_tile_off",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 103918, 182),
        )
      )
    }

public val Res.string.phone_tile_on: StringResource by lazy {
      StringResource("string:phone_tile_on", "phone_tile_on",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 104101, 181),
        )
      )
    }

public val Res.string.phone_tile_open: StringResource by lazy {
      StringResource("string:phone_tile_open", "phone_tile_open",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 104283, 183),
        )
      )
    }

public val Res.string.phone_tile_send: StringResource by lazy {
      StringResource("string:phone_tile_send", "phone_tile_send",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 104467, 183),
        )
      )
    }

public val Res.string.phone_tile_sound: StringResource by lazy {
      StringResource("string:phone_tile_sound", "phone_tile_sound",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 104651, 184),
        )
      )
    }

public val Res.string.phone_tile_waiting: StringResource by lazy {
      StringResource("string:phone_tile_waiting", "phone_tile_waiting",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 104836, 186),
        )
      )
    }

public val Res.string.phone_wallpaper_colors: StringResource by lazy {
      StringResource("string:phone_wallpaper_colors", "phone_wallpaper_colors",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 105412, 190),
        )
      )
    }

public val Res.string.phone_wallpaper_colors_off: StringResource by lazy {
      StringResource("string:phone_wallpaper_colors_off", "phone_wallpaper_colors_off",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 105023, 194),
        )
      )
    }

public val Res.string.phone_wallpaper_colors_on: StringResource by lazy {
      StringResource("string:phone_wallpaper_colors_on", "phone_wallpaper_colors_on",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 105218, 193),
        )
      )
    }

public val Res.string.picture_back_to_auto: StringResource by lazy {
      StringResource("string:picture_back_to_auto", "picture_back_to_auto",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 105603, 188),
        )
      )
    }

public val Res.string.picture_bitrate: StringResource by lazy {
      StringResource("string:picture_bitrate", "picture_bitrate",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 105792, 183),
        )
      )
    }

public val Res.string.picture_fps: StringResource by lazy {
      StringResource("string:picture_fps", "picture_fps",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 105976, 179),
        )
      )
    }

public val Res.string.picture_keep: StringResource by lazy {
      StringResource("string:picture_keep", "picture_keep",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 106156, 180),
        )
      )
    }

public val Res.string.picture_kept: StringResource by lazy {
      StringResource("string:picture_kept", "picture_kept",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 106337, 180),
        )
      )
    }

public val Res.string.picture_panel: StringResource by lazy {
      StringResource("string:picture_panel", "picture_panel",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 107027, 181),
        )
      )
    }

public val Res.string.picture_panel_footer: StringResource by lazy {
      StringResource("string:picture_panel_footer", "picture_panel_footer",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 106518, 508),
        )
      )
    }

public val Res.string.picture_resolution: StringResource by lazy {
      StringResource("string:picture_resolution", "picture_resolution",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 107209, 186),
        )
      )
    }

public val Res.string.picture_stats_delay: StringResource by lazy {
      StringResource("string:picture_stats_delay", "picture_stats_delay",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 107590, 187),
        )
      )
    }

public val Res.string.picture_stats_delay_label: StringResource by lazy {
      StringResource("string:picture_stats_delay_label", "picture_stats_delay_label",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 107396, 193),
        )
      )
    }

public val Res.string.picture_stats_dropped: StringResource by lazy {
      StringResource("string:picture_stats_dropped", "picture_stats_dropped",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 107778, 189),
        )
      )
    }

public val Res.string.picture_stats_fps: StringResource by lazy {
      StringResource("string:picture_stats_fps", "picture_stats_fps",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 107968, 185),
        )
      )
    }

public val Res.string.picture_stats_gap: StringResource by lazy {
      StringResource("string:picture_stats_gap", "picture_stats_gap",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 108346, 185),
        )
      )
    }

public val Res.string.picture_stats_gap_label: StringResource by lazy {
      StringResource("string:picture_stats_gap_label", "picture_stats_gap_label",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 108154, 191),
        )
      )
    }

public val Res.string.picture_stats_lowered: StringResource by lazy {
      StringResource("string:picture_stats_lowered", "picture_stats_lowered",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 108532, 189),
        )
      )
    }

public val Res.string.picture_stats_mbps: StringResource by lazy {
      StringResource("string:picture_stats_mbps", "picture_stats_mbps",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 108722, 186),
        )
      )
    }

public val Res.string.picture_stats_round_trip: StringResource by lazy {
      StringResource("string:picture_stats_round_trip", "picture_stats_round_trip",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 108909, 192),
        )
      )
    }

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

internal fun _collectCommonMainString13Resources(map: MutableMap<String, StringResource>) {
  map.put("general_control_ready", Res.string.general_control_ready)
  map.put("general_displays", Res.string.general_displays)
  map.put("general_displays_body", Res.string.general_displays_body)
  map.put("general_extended_display", Res.string.general_extended_display)
  map.put("general_extended_display_with", Res.string.general_extended_display_with)
  map.put("general_guest_reserve", Res.string.general_guest_reserve)
  map.put("general_messages_shortcut", Res.string.general_messages_shortcut)
  map.put("general_messages_shortcut_body", Res.string.general_messages_shortcut_body)
  map.put("general_on_device_version", Res.string.general_on_device_version)
  map.put("general_open_at_login", Res.string.general_open_at_login)
  map.put("general_open_at_login_body", Res.string.general_open_at_login_body)
  map.put("general_receive_shares", Res.string.general_receive_shares)
  map.put("general_send_messages", Res.string.general_send_messages)
  map.put("general_share_usage_reports", Res.string.general_share_usage_reports)
  map.put("general_shortcut_none", Res.string.general_shortcut_none)
  map.put("general_shortcut_recording", Res.string.general_shortcut_recording)
  map.put("general_shortcut_reset", Res.string.general_shortcut_reset)
  map.put("general_show_in_menu_bar", Res.string.general_show_in_menu_bar)
  map.put("general_show_in_menu_bar_body", Res.string.general_show_in_menu_bar_body)
  map.put("general_show_log", Res.string.general_show_log)
  map.put("general_show_menu_bar_item", Res.string.general_show_menu_bar_item)
  map.put("general_software_update", Res.string.general_software_update)
  map.put("general_startup", Res.string.general_startup)
  map.put("general_stats", Res.string.general_stats)
  map.put("general_stats_device", Res.string.general_stats_device)
  map.put("general_stats_device_auto", Res.string.general_stats_device_auto)
  map.put("general_stats_device_body", Res.string.general_stats_device_body)
  map.put("general_stats_in_menu_bar", Res.string.general_stats_in_menu_bar)
  map.put("general_stats_in_menu_bar_body", Res.string.general_stats_in_menu_bar_body)
  map.put("general_stats_number", Res.string.general_stats_number)
  map.put("general_stats_number_body", Res.string.general_stats_number_body)
  map.put("general_stats_warn", Res.string.general_stats_warn)
  map.put("general_stats_warn_body", Res.string.general_stats_warn_body)
  map.put("general_update_available", Res.string.general_update_available)
  map.put("general_update_checking", Res.string.general_update_checking)
  map.put("general_update_status", Res.string.general_update_status)
  map.put("general_update_up_to_date", Res.string.general_update_up_to_date)
  map.put("getlinked_bell_devices_it_s_rioting_in_here", Res.string.getlinked_bell_devices_it_s_rioting_in_here)
  map.put("getlinked_bell_devices_it_s_rioting_in_here_subtext", Res.string.getlinked_bell_devices_it_s_rioting_in_here_subtext)
  map.put("google_home_camera_name", Res.string.google_home_camera_name)
  map.put("google_home_camera_status", Res.string.google_home_camera_status)
  map.put("google_home_consoles_control", Res.string.google_home_consoles_control)
  map.put("google_home_device_show", Res.string.google_home_device_show)
  map.put("google_home_devices_later", Res.string.google_home_devices_later)
  map.put("google_home_devices_title", Res.string.google_home_devices_title)
  map.put("google_home_done", Res.string.google_home_done)
  map.put("google_home_how", Res.string.google_home_how)
  map.put("google_home_how_title", Res.string.google_home_how_title)
  map.put("google_home_none_in_home", Res.string.google_home_none_in_home)
  map.put("google_home_not_linked", Res.string.google_home_not_linked)
  map.put("google_home_shared_pro", Res.string.google_home_shared_pro)
  map.put("google_home_signed_out", Res.string.google_home_signed_out)
  map.put("google_home_title", Res.string.google_home_title)
  map.put("google_home_unlink", Res.string.google_home_unlink)
  map.put("google_home_unlink_title", Res.string.google_home_unlink_title)
  map.put("google_home_what", Res.string.google_home_what)
  map.put("guide_feature_bluetooth_outputs", Res.string.guide_feature_bluetooth_outputs)
  map.put("guide_feature_calls", Res.string.guide_feature_calls)
  map.put("guide_feature_cameras", Res.string.guide_feature_cameras)
  map.put("guide_feature_dnd", Res.string.guide_feature_dnd)
  map.put("guide_feature_extend", Res.string.guide_feature_extend)
  map.put("guide_feature_files", Res.string.guide_feature_files)
  map.put("guide_feature_find", Res.string.guide_feature_find)
  map.put("guide_feature_link", Res.string.guide_feature_link)
  map.put("guide_feature_media", Res.string.guide_feature_media)
  map.put("guide_feature_mirror", Res.string.guide_feature_mirror)
  map.put("guide_feature_notifications", Res.string.guide_feature_notifications)
  map.put("guide_feature_pointer", Res.string.guide_feature_pointer)
  map.put("guide_feature_remote_screen", Res.string.guide_feature_remote_screen)
  map.put("guide_feature_sound", Res.string.guide_feature_sound)
  map.put("guide_feature_texts", Res.string.guide_feature_texts)
  map.put("guide_feature_tv_remote", Res.string.guide_feature_tv_remote)
  map.put("guide_feature_webcam", Res.string.guide_feature_webcam)
  map.put("hero_latency", Res.string.hero_latency)
  map.put("hero_open", Res.string.hero_open)
  map.put("home_away_body", Res.string.home_away_body)
  map.put("home_away_chip", Res.string.home_away_chip)
  map.put("home_carousel_page", Res.string.home_carousel_page)
  map.put("home_carousel_show", Res.string.home_carousel_show)
  map.put("home_clipboard", Res.string.home_clipboard)
  map.put("home_clipboard_body", Res.string.home_clipboard_body)
  map.put("home_connect_card_title", Res.string.home_connect_card_title)
  map.put("home_connect_first_card_title", Res.string.home_connect_first_card_title)
  map.put("home_devices", Res.string.home_devices)
  map.put("home_finish_hint", Res.string.home_finish_hint)
  map.put("home_finish_open_texts", Res.string.home_finish_open_texts)
  map.put("home_mirroring_stop", Res.string.home_mirroring_stop)
}

public val Res.string.general_control_ready: StringResource by lazy {
      StringResource("string:general_control_ready", "general_control_ready",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 53875, 189),
        )
      )
    }

public val Res.string.general_displays: StringResource by lazy {
      StringResource("string:general_displays", "general_displays",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 54575, 184),
        )
      )
    }

public val Res.string.general_displays_body: StringResource by lazy {
      StringResource("string:general_displays_body", "general_displays_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 54065, 509),
        )
      )
    }

public val Res.string.general_extended_display: StringResource by lazy {
      StringResource("string:general_extended_display", "general_extended_display",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 54958, 192),
        )
      )
    }

public val Res.string.general_extended_display_with: StringResource by lazy {
      StringResource("string:general_extended_display_with", "general_extended_display_with",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 54760, 197),
        )
      )
    }

public val Res.string.general_guest_reserve: StringResource by lazy {
      StringResource("string:general_guest_reserve", "general_guest_reserve",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 55151, 189),
        )
      )
    }

public val Res.string.general_messages_shortcut: StringResource by lazy {
      StringResource("string:general_messages_shortcut", "general_messages_shortcut",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 55860, 513),
        )
      )
    }

public val Res.string.general_messages_shortcut_body: StringResource by lazy {
      StringResource("string:general_messages_shortcut_body", "general_messages_shortcut_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 55341, 518),
        )
      )
    }

public val Res.string.general_on_device_version: StringResource by lazy {
      StringResource("string:general_on_device_version", "general_on_device_version",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 56374, 193),
        )
      )
    }

public val Res.string.general_open_at_login: StringResource by lazy {
      StringResource("string:general_open_at_login", "general_open_at_login",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 57083, 189),
        )
      )
    }

public val Res.string.general_open_at_login_body: StringResource by lazy {
      StringResource("string:general_open_at_login_body", "general_open_at_login_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 56568, 514),
        )
      )
    }

public val Res.string.general_receive_shares: StringResource by lazy {
      StringResource("string:general_receive_shares", "general_receive_shares",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 57273, 190),
        )
      )
    }

public val Res.string.general_send_messages: StringResource by lazy {
      StringResource("string:general_send_messages", "general_send_messages",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 57464, 509),
        )
      )
    }

public val Res.string.general_share_usage_reports: StringResource by lazy {
      StringResource("string:general_share_usage_reports", "general_share_usage_reports",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 57974, 195),
        )
      )
    }

public val Res.string.general_shortcut_none: StringResource by lazy {
      StringResource("string:general_shortcut_none", "general_shortcut_none",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 58170, 189),
        )
      )
    }

public val Res.string.general_shortcut_recording: StringResource by lazy {
      StringResource("string:general_shortcut_recording", "general_shortcut_recording",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 58360, 194),
        )
      )
    }

public val Res.string.general_shortcut_reset: StringResource by lazy {
      StringResource("string:general_shortcut_reset", "general_shortcut_reset",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 58555, 190),
        )
      )
    }

public val Res.string.general_show_in_menu_bar: StringResource by lazy {
      StringResource("string:general_show_in_menu_bar", "general_show_in_menu_bar",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 59264, 192),
        )
      )
    }

public val Res.string.general_show_in_menu_bar_body: StringResource by lazy {
      StringResource("string:general_show_in_menu_bar_body", "general_show_in_menu_bar_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 58746, 517),
        )
      )
    }

public val Res.string.general_show_log: StringResource by lazy {
      StringResource("string:general_show_log", "general_show_log",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 59457, 184),
        )
      )
    }

public val Res.string.general_show_menu_bar_item: StringResource by lazy {
      StringResource("string:general_show_menu_bar_item", "general_show_menu_bar_item",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 59642, 194),
        )
      )
    }

public val Res.string.general_software_update: StringResource by lazy {
      StringResource("string:general_software_update", "general_software_update",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 59837, 191),
        )
      )
    }

public val Res.string.general_startup: StringResource by lazy {
      StringResource("string:general_startup", "general_startup",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 60029, 183),
        )
      )
    }

public val Res.string.general_stats: StringResource by lazy {
      StringResource("string:general_stats", "general_stats",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 63225, 181),
        )
      )
    }

public val Res.string.general_stats_device: StringResource by lazy {
      StringResource("string:general_stats_device", "general_stats_device",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 60921, 188),
        )
      )
    }

public val Res.string.general_stats_device_auto: StringResource by lazy {
      StringResource("string:general_stats_device_auto", "general_stats_device_auto",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 60213, 193),
        )
      )
    }

public val Res.string.general_stats_device_body: StringResource by lazy {
      StringResource("string:general_stats_device_body", "general_stats_device_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 60407, 513),
        )
      )
    }

public val Res.string.general_stats_in_menu_bar: StringResource by lazy {
      StringResource("string:general_stats_in_menu_bar", "general_stats_in_menu_bar",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 61629, 193),
        )
      )
    }

public val Res.string.general_stats_in_menu_bar_body: StringResource by lazy {
      StringResource("string:general_stats_in_menu_bar_body", "general_stats_in_menu_bar_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 61110, 518),
        )
      )
    }

public val Res.string.general_stats_number: StringResource by lazy {
      StringResource("string:general_stats_number", "general_stats_number",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 62337, 188),
        )
      )
    }

public val Res.string.general_stats_number_body: StringResource by lazy {
      StringResource("string:general_stats_number_body", "general_stats_number_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 61823, 513),
        )
      )
    }

public val Res.string.general_stats_warn: StringResource by lazy {
      StringResource("string:general_stats_warn", "general_stats_warn",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 63038, 186),
        )
      )
    }

public val Res.string.general_stats_warn_body: StringResource by lazy {
      StringResource("string:general_stats_warn_body", "general_stats_warn_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 62526, 511),
        )
      )
    }

public val Res.string.general_update_available: StringResource by lazy {
      StringResource("string:general_update_available", "general_update_available",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 63407, 192),
        )
      )
    }

public val Res.string.general_update_checking: StringResource by lazy {
      StringResource("string:general_update_checking", "general_update_checking",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 63600, 191),
        )
      )
    }

public val Res.string.general_update_status: StringResource by lazy {
      StringResource("string:general_update_status", "general_update_status",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 63792, 189),
        )
      )
    }

public val Res.string.general_update_up_to_date: StringResource by lazy {
      StringResource("string:general_update_up_to_date", "general_update_up_to_date",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 63982, 193),
        )
      )
    }

public val Res.string.getlinked_bell_devices_it_s_rioting_in_here: StringResource by lazy {
      StringResource("string:getlinked_bell_devices_it_s_rioting_in_here", "getlinked_bell_devices_it_s_rioting_in_here",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 64716, 211),
        )
      )
    }

public val Res.string.getlinked_bell_devices_it_s_rioting_in_here_subtext: StringResource by lazy {
      StringResource("string:getlinked_bell_devices_it_s_rioting_in_here_subtext", "getlinked_bell_devices_it_s_rioting_in_here_subtext",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 64176, 539),
        )
      )
    }

public val Res.string.google_home_camera_name: StringResource by lazy {
      StringResource("string:google_home_camera_name", "google_home_camera_name",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 64928, 191),
        )
      )
    }

public val Res.string.google_home_camera_status: StringResource by lazy {
      StringResource("string:google_home_camera_status", "google_home_camera_status",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 65120, 193),
        )
      )
    }

public val Res.string.google_home_consoles_control: StringResource by lazy {
      StringResource("string:google_home_consoles_control", "google_home_consoles_control",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 65314, 196),
        )
      )
    }

public val Res.string.google_home_device_show: StringResource by lazy {
      StringResource("string:google_home_device_show", "google_home_device_show",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 65511, 191),
        )
      )
    }

public val Res.string.google_home_devices_later: StringResource by lazy {
      StringResource("string:google_home_devices_later", "google_home_devices_later",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 65703, 193),
        )
      )
    }

public val Res.string.google_home_devices_title: StringResource by lazy {
      StringResource("string:google_home_devices_title", "google_home_devices_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 65897, 193),
        )
      )
    }

public val Res.string.google_home_done: StringResource by lazy {
      StringResource("string:google_home_done", "google_home_done",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 66091, 184),
        )
      )
    }

public val Res.string.google_home_how: StringResource by lazy {
      StringResource("string:google_home_how", "google_home_how",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 66466, 183),
        )
      )
    }

public val Res.string.google_home_how_title: StringResource by lazy {
      StringResource("string:google_home_how_title", "google_home_how_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 66276, 189),
        )
      )
    }

public val Res.string.google_home_none_in_home: StringResource by lazy {
      StringResource("string:google_home_none_in_home", "google_home_none_in_home",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 66650, 192),
        )
      )
    }

public val Res.string.google_home_not_linked: StringResource by lazy {
      StringResource("string:google_home_not_linked", "google_home_not_linked",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 66843, 190),
        )
      )
    }

public val Res.string.google_home_shared_pro: StringResource by lazy {
      StringResource("string:google_home_shared_pro", "google_home_shared_pro",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 67034, 190),
        )
      )
    }

public val Res.string.google_home_signed_out: StringResource by lazy {
      StringResource("string:google_home_signed_out", "google_home_signed_out",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 67225, 190),
        )
      )
    }

public val Res.string.google_home_title: StringResource by lazy {
      StringResource("string:google_home_title", "google_home_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 67416, 185),
        )
      )
    }

public val Res.string.google_home_unlink: StringResource by lazy {
      StringResource("string:google_home_unlink", "google_home_unlink",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 67795, 186),
        )
      )
    }

public val Res.string.google_home_unlink_title: StringResource by lazy {
      StringResource("string:google_home_unlink_title", "google_home_unlink_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 67602, 192),
        )
      )
    }

public val Res.string.google_home_what: StringResource by lazy {
      StringResource("string:google_home_what", "google_home_what",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 67982, 184),
        )
      )
    }

public val Res.string.guide_feature_bluetooth_outputs: StringResource by lazy {
      StringResource("string:guide_feature_bluetooth_outputs", "guide_feature_bluetooth_outputs",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 68167, 199),
        )
      )
    }

public val Res.string.guide_feature_calls: StringResource by lazy {
      StringResource("string:guide_feature_calls", "guide_feature_calls",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 68367, 187),
        )
      )
    }

public val Res.string.guide_feature_cameras: StringResource by lazy {
      StringResource("string:guide_feature_cameras", "guide_feature_cameras",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 68555, 189),
        )
      )
    }

public val Res.string.guide_feature_dnd: StringResource by lazy {
      StringResource("string:guide_feature_dnd", "guide_feature_dnd",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 68745, 185),
        )
      )
    }

public val Res.string.guide_feature_extend: StringResource by lazy {
      StringResource("string:guide_feature_extend", "guide_feature_extend",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 68931, 188),
        )
      )
    }

public val Res.string.guide_feature_files: StringResource by lazy {
      StringResource("string:guide_feature_files", "guide_feature_files",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 69120, 187),
        )
      )
    }

public val Res.string.guide_feature_find: StringResource by lazy {
      StringResource("string:guide_feature_find", "guide_feature_find",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 69308, 186),
        )
      )
    }

public val Res.string.guide_feature_link: StringResource by lazy {
      StringResource("string:guide_feature_link", "guide_feature_link",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 69495, 186),
        )
      )
    }

public val Res.string.guide_feature_media: StringResource by lazy {
      StringResource("string:guide_feature_media", "guide_feature_media",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 69682, 187),
        )
      )
    }

public val Res.string.guide_feature_mirror: StringResource by lazy {
      StringResource("string:guide_feature_mirror", "guide_feature_mirror",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 69870, 188),
        )
      )
    }

public val Res.string.guide_feature_notifications: StringResource by lazy {
      StringResource("string:guide_feature_notifications", "guide_feature_notifications",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 70059, 195),
        )
      )
    }

public val Res.string.guide_feature_pointer: StringResource by lazy {
      StringResource("string:guide_feature_pointer", "guide_feature_pointer",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 70255, 189),
        )
      )
    }

public val Res.string.guide_feature_remote_screen: StringResource by lazy {
      StringResource("string:guide_feature_remote_screen", "guide_feature_remote_screen",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 70445, 195),
        )
      )
    }

public val Res.string.guide_feature_sound: StringResource by lazy {
      StringResource("string:guide_feature_sound", "guide_feature_sound",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 70641, 187),
        )
      )
    }

public val Res.string.guide_feature_texts: StringResource by lazy {
      StringResource("string:guide_feature_texts", "guide_feature_texts",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 70829, 507),
        )
      )
    }

public val Res.string.guide_feature_tv_remote: StringResource by lazy {
      StringResource("string:guide_feature_tv_remote", "guide_feature_tv_remote",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 71337, 191),
        )
      )
    }

public val Res.string.guide_feature_webcam: StringResource by lazy {
      StringResource("string:guide_feature_webcam", "guide_feature_webcam",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 71529, 188),
        )
      )
    }

public val Res.string.hero_latency: StringResource by lazy {
      StringResource("string:hero_latency", "hero_latency",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 71718, 180),
        )
      )
    }

public val Res.string.hero_open: StringResource by lazy {
      StringResource("string:hero_open", "hero_open",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 71899, 177),
        )
      )
    }

public val Res.string.home_away_body: StringResource by lazy {
      StringResource("string:home_away_body", "home_away_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 72077, 502),
        )
      )
    }

public val Res.string.home_away_chip: StringResource by lazy {
      StringResource("string:home_away_chip", "home_away_chip",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 72580, 182),
        )
      )
    }

public val Res.string.home_carousel_page: StringResource by lazy {
      StringResource("string:home_carousel_page", "home_carousel_page",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 72763, 186),
        )
      )
    }

public val Res.string.home_carousel_show: StringResource by lazy {
      StringResource("string:home_carousel_show", "home_carousel_show",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 72950, 186),
        )
      )
    }

public val Res.string.home_clipboard: StringResource by lazy {
      StringResource("string:home_clipboard", "home_clipboard",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 73645, 182),
        )
      )
    }

public val Res.string.home_clipboard_body: StringResource by lazy {
      StringResource("string:home_clipboard_body", "home_clipboard_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 73137, 507),
        )
      )
    }

public val Res.string.home_connect_card_title: StringResource by lazy {
      StringResource("string:home_connect_card_title", "home_connect_card_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 73828, 191),
        )
      )
    }

public val Res.string.home_connect_first_card_title: StringResource by lazy {
      StringResource("string:home_connect_first_card_title", "home_connect_first_card_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 74020, 197),
        )
      )
    }

public val Res.string.home_devices: StringResource by lazy {
      StringResource("string:home_devices", "home_devices",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 74218, 180),
        )
      )
    }

public val Res.string.home_finish_hint: StringResource by lazy {
      StringResource("string:home_finish_hint", "home_finish_hint",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 74399, 504),
        )
      )
    }

public val Res.string.home_finish_open_texts: StringResource by lazy {
      StringResource("string:home_finish_open_texts", "home_finish_open_texts",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 74904, 510),
        )
      )
    }

public val Res.string.home_mirroring_stop: StringResource by lazy {
      StringResource("string:home_mirroring_stop", "home_mirroring_stop",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 75415, 187),
        )
      )
    }

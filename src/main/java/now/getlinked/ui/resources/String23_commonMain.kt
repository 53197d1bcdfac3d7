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

internal fun _collectCommonMainString23Resources(map: MutableMap<String, StringResource>) {
  map.put("settings_icon_weight_light", Res.string.settings_icon_weight_light)
  map.put("settings_icon_weight_medium", Res.string.settings_icon_weight_medium)
  map.put("settings_immersive_mode", Res.string.settings_immersive_mode)
  map.put("settings_immersive_mode_body", Res.string.settings_immersive_mode_body)
  map.put("settings_keep_screen_on", Res.string.settings_keep_screen_on)
  map.put("settings_keep_screen_on_body", Res.string.settings_keep_screen_on_body)
  map.put("settings_linked_macs", Res.string.settings_linked_macs)
  map.put("settings_linked_macs_none", Res.string.settings_linked_macs_none)
  map.put("settings_media", Res.string.settings_media)
  map.put("settings_media_body", Res.string.settings_media_body)
  map.put("settings_notifications_body", Res.string.settings_notifications_body)
  map.put("settings_pin_devices", Res.string.settings_pin_devices)
  map.put("settings_pin_devices_describe", Res.string.settings_pin_devices_describe)
  map.put("settings_plan_ends", Res.string.settings_plan_ends)
  map.put("settings_plan_free", Res.string.settings_plan_free)
  map.put("settings_plan_pro", Res.string.settings_plan_pro)
  map.put("settings_plan_renews", Res.string.settings_plan_renews)
  map.put("settings_plan_until", Res.string.settings_plan_until)
  map.put("settings_relay_regions_subtitle", Res.string.settings_relay_regions_subtitle)
  map.put("settings_relay_regions_title", Res.string.settings_relay_regions_title)
  map.put("settings_section_appearance", Res.string.settings_section_appearance)
  map.put("settings_section_clipboard", Res.string.settings_section_clipboard)
  map.put("settings_section_display", Res.string.settings_section_display)
  map.put("settings_section_link", Res.string.settings_section_link)
  map.put("settings_section_notifications", Res.string.settings_section_notifications)
  map.put("settings_section_texts", Res.string.settings_section_texts)
  map.put("settings_show_mac_control", Res.string.settings_show_mac_control)
  map.put("settings_show_mac_control_off", Res.string.settings_show_mac_control_off)
  map.put("settings_show_mac_control_on", Res.string.settings_show_mac_control_on)
  map.put("settings_show_over_lock_screen", Res.string.settings_show_over_lock_screen)
  map.put("settings_show_over_lock_screen_body", Res.string.settings_show_over_lock_screen_body)
  map.put("settings_terminal_ask", Res.string.settings_terminal_ask)
  map.put("settings_terminal_ask_body", Res.string.settings_terminal_ask_body)
  map.put("settings_terminal_dont_ask", Res.string.settings_terminal_dont_ask)
  map.put("settings_terminal_dont_ask_body", Res.string.settings_terminal_dont_ask_body)
  map.put("settings_terminal_end", Res.string.settings_terminal_end)
  map.put("settings_terminal_end_all", Res.string.settings_terminal_end_all)
  map.put("settings_terminal_end_all_body", Res.string.settings_terminal_end_all_body)
  map.put("settings_terminal_end_all_title", Res.string.settings_terminal_end_all_title)
  map.put("settings_terminal_keep", Res.string.settings_terminal_keep)
  map.put("settings_terminal_keep_day", Res.string.settings_terminal_keep_day)
  map.put("settings_terminal_keep_hour", Res.string.settings_terminal_keep_hour)
  map.put("settings_terminal_keep_running", Res.string.settings_terminal_keep_running)
  map.put("settings_terminal_live", Res.string.settings_terminal_live)
  map.put("settings_terminal_none", Res.string.settings_terminal_none)
  map.put("settings_terminal_open", Res.string.settings_terminal_open)
  map.put("settings_terminal_open_count", Res.string.settings_terminal_open_count)
  map.put("settings_terminal_open_here", Res.string.settings_terminal_open_here)
  map.put("settings_terminal_opening", Res.string.settings_terminal_opening)
  map.put("settings_terminal_pin", Res.string.settings_terminal_pin)
  map.put("settings_terminal_pin_body", Res.string.settings_terminal_pin_body)
  map.put("settings_terminal_pin_change", Res.string.settings_terminal_pin_change)
  map.put("settings_terminal_pin_needed", Res.string.settings_terminal_pin_needed)
  map.put("settings_terminal_pin_needed_body", Res.string.settings_terminal_pin_needed_body)
  map.put("settings_terminal_pin_set", Res.string.settings_terminal_pin_set)
  map.put("settings_terminal_restored", Res.string.settings_terminal_restored)
  map.put("settings_terminal_row", Res.string.settings_terminal_row)
  map.put("settings_terminal_started_days", Res.string.settings_terminal_started_days)
  map.put("settings_terminal_started_hours", Res.string.settings_terminal_started_hours)
  map.put("settings_terminal_started_minutes", Res.string.settings_terminal_started_minutes)
  map.put("settings_terminal_started_now", Res.string.settings_terminal_started_now)
  map.put("settings_terminal_started_on", Res.string.settings_terminal_started_on)
  map.put("settings_terminal_started_yesterday", Res.string.settings_terminal_started_yesterday)
  map.put("settings_terminal_subtitle", Res.string.settings_terminal_subtitle)
  map.put("settings_terminal_switch", Res.string.settings_terminal_switch)
  map.put("settings_terminal_switch_body", Res.string.settings_terminal_switch_body)
  map.put("settings_terminal_title", Res.string.settings_terminal_title)
  map.put("settings_terminal_warning", Res.string.settings_terminal_warning)
  map.put("settings_title", Res.string.settings_title)
  map.put("settings_wallpaper_colors", Res.string.settings_wallpaper_colors)
  map.put("settings_wallpaper_colors_body", Res.string.settings_wallpaper_colors_body)
  map.put("share_choose", Res.string.share_choose)
  map.put("share_connecting", Res.string.share_connecting)
  map.put("share_failed", Res.string.share_failed)
  map.put("share_failed_declined", Res.string.share_failed_declined)
  map.put("share_failed_off", Res.string.share_failed_off)
  map.put("share_failed_space", Res.string.share_failed_space)
  map.put("share_failed_timeout", Res.string.share_failed_timeout)
  map.put("share_failed_unreachable", Res.string.share_failed_unreachable)
  map.put("share_no_targets", Res.string.share_no_targets)
  map.put("share_no_targets_body", Res.string.share_no_targets_body)
  map.put("share_sending", Res.string.share_sending)
  map.put("share_sent", Res.string.share_sent)
  map.put("share_setting", Res.string.share_setting)
  map.put("share_setting_about", Res.string.share_setting_about)
  map.put("share_unavailable_asleep", Res.string.share_unavailable_asleep)
  map.put("share_unavailable_disconnected", Res.string.share_unavailable_disconnected)
  map.put("share_unavailable_quit", Res.string.share_unavailable_quit)
  map.put("share_unavailable_unreachable", Res.string.share_unavailable_unreachable)
  map.put("share_unavailable_update", Res.string.share_unavailable_update)
  map.put("share_waiting", Res.string.share_waiting)
  map.put("shared_clipboard_copy", Res.string.shared_clipboard_copy)
  map.put("shared_clipboard_from", Res.string.shared_clipboard_from)
  map.put("shared_clipboard_image", Res.string.shared_clipboard_image)
  map.put("shared_clipboard_none", Res.string.shared_clipboard_none)
  map.put("shared_clipboard_send", Res.string.shared_clipboard_send)
  map.put("shared_clipboard_to", Res.string.shared_clipboard_to)
  map.put("shared_empty_body", Res.string.shared_empty_body)
  map.put("shared_empty_title", Res.string.shared_empty_title)
  map.put("shared_received_from", Res.string.shared_received_from)
}

public val Res.string.settings_icon_weight_light: StringResource by lazy {
      StringResource("string:settings_icon_weight_light", "settings_icon_weight_light",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 136173, 194),
        )
      )
    }

public val Res.string.settings_icon_weight_medium: StringResource by lazy {
      StringResource("string:settings_icon_weight_medium", "settings_icon_weight_medium",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 136368, 195),
        )
      )
    }

public val Res.string.settings_immersive_mode: StringResource by lazy {
      StringResource("string:settings_immersive_mode", "settings_immersive_mode",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 137270, 191),
        )
      )
    }

public val Res.string.settings_immersive_mode_body: StringResource by lazy {
      StringResource("string:settings_immersive_mode_body", "settings_immersive_mode_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 136753, 516),
        )
      )
    }

public val Res.string.settings_keep_screen_on: StringResource by lazy {
      StringResource("string:settings_keep_screen_on", "settings_keep_screen_on",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 137979, 191),
        )
      )
    }

public val Res.string.settings_keep_screen_on_body: StringResource by lazy {
      StringResource("string:settings_keep_screen_on_body", "settings_keep_screen_on_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 137462, 516),
        )
      )
    }

public val Res.string.settings_linked_macs: StringResource by lazy {
      StringResource("string:settings_linked_macs", "settings_linked_macs",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 138365, 188),
        )
      )
    }

public val Res.string.settings_linked_macs_none: StringResource by lazy {
      StringResource("string:settings_linked_macs_none", "settings_linked_macs_none",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 138171, 193),
        )
      )
    }

public val Res.string.settings_media: StringResource by lazy {
      StringResource("string:settings_media", "settings_media",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 139062, 182),
        )
      )
    }

public val Res.string.settings_media_body: StringResource by lazy {
      StringResource("string:settings_media_body", "settings_media_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 138554, 507),
        )
      )
    }

public val Res.string.settings_notifications_body: StringResource by lazy {
      StringResource("string:settings_notifications_body", "settings_notifications_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 139245, 515),
        )
      )
    }

public val Res.string.settings_pin_devices: StringResource by lazy {
      StringResource("string:settings_pin_devices", "settings_pin_devices",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 140279, 188),
        )
      )
    }

public val Res.string.settings_pin_devices_describe: StringResource by lazy {
      StringResource("string:settings_pin_devices_describe", "settings_pin_devices_describe",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 139761, 517),
        )
      )
    }

public val Res.string.settings_plan_ends: StringResource by lazy {
      StringResource("string:settings_plan_ends", "settings_plan_ends",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 140468, 186),
        )
      )
    }

public val Res.string.settings_plan_free: StringResource by lazy {
      StringResource("string:settings_plan_free", "settings_plan_free",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 140655, 186),
        )
      )
    }

public val Res.string.settings_plan_pro: StringResource by lazy {
      StringResource("string:settings_plan_pro", "settings_plan_pro",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 140842, 185),
        )
      )
    }

public val Res.string.settings_plan_renews: StringResource by lazy {
      StringResource("string:settings_plan_renews", "settings_plan_renews",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 141028, 188),
        )
      )
    }

public val Res.string.settings_plan_until: StringResource by lazy {
      StringResource("string:settings_plan_until", "settings_plan_until",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 141217, 187),
        )
      )
    }

public val Res.string.settings_relay_regions_subtitle: StringResource by lazy {
      StringResource("string:settings_relay_regions_subtitle", "settings_relay_regions_subtitle",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 141405, 519),
        )
      )
    }

public val Res.string.settings_relay_regions_title: StringResource by lazy {
      StringResource("string:settings_relay_regions_title", "settings_relay_regions_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 141925, 196),
        )
      )
    }

public val Res.string.settings_section_appearance: StringResource by lazy {
      StringResource("string:settings_section_appearance", "settings_section_appearance",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 142122, 195),
        )
      )
    }

public val Res.string.settings_section_clipboard: StringResource by lazy {
      StringResource("string:settings_section_clipboard", "settings_section_clipboard",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 142318, 194),
        )
      )
    }

public val Res.string.settings_section_display: StringResource by lazy {
      StringResource("string:settings_section_display", "settings_section_display",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 142513, 192),
        )
      )
    }

public val Res.string.settings_section_link: StringResource by lazy {
      StringResource("string:settings_section_link", "settings_section_link",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 142706, 189),
        )
      )
    }

public val Res.string.settings_section_notifications: StringResource by lazy {
      StringResource("string:settings_section_notifications", "settings_section_notifications",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 142896, 198),
        )
      )
    }

public val Res.string.settings_section_texts: StringResource by lazy {
      StringResource("string:settings_section_texts", "settings_section_texts",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 143095, 510),
        )
      )
    }

public val Res.string.settings_show_mac_control: StringResource by lazy {
      StringResource("string:settings_show_mac_control", "settings_show_mac_control",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 144001, 193),
        )
      )
    }

public val Res.string.settings_show_mac_control_off: StringResource by lazy {
      StringResource("string:settings_show_mac_control_off", "settings_show_mac_control_off",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 143606, 197),
        )
      )
    }

public val Res.string.settings_show_mac_control_on: StringResource by lazy {
      StringResource("string:settings_show_mac_control_on", "settings_show_mac_control_on",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 143804, 196),
        )
      )
    }

public val Res.string.settings_show_over_lock_screen: StringResource by lazy {
      StringResource("string:settings_show_over_lock_screen", "settings_show_over_lock_screen",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 144719, 198),
        )
      )
    }

public val Res.string.settings_show_over_lock_screen_body: StringResource by lazy {
      StringResource("string:settings_show_over_lock_screen_body", "settings_show_over_lock_screen_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 144195, 523),
        )
      )
    }

public val Res.string.settings_terminal_ask: StringResource by lazy {
      StringResource("string:settings_terminal_ask", "settings_terminal_ask",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 145433, 189),
        )
      )
    }

public val Res.string.settings_terminal_ask_body: StringResource by lazy {
      StringResource("string:settings_terminal_ask_body", "settings_terminal_ask_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 144918, 514),
        )
      )
    }

public val Res.string.settings_terminal_dont_ask: StringResource by lazy {
      StringResource("string:settings_terminal_dont_ask", "settings_terminal_dont_ask",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 146143, 194),
        )
      )
    }

public val Res.string.settings_terminal_dont_ask_body: StringResource by lazy {
      StringResource("string:settings_terminal_dont_ask_body", "settings_terminal_dont_ask_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 145623, 519),
        )
      )
    }

public val Res.string.settings_terminal_end: StringResource by lazy {
      StringResource("string:settings_terminal_end", "settings_terminal_end",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 147251, 189),
        )
      )
    }

public val Res.string.settings_terminal_end_all: StringResource by lazy {
      StringResource("string:settings_terminal_end_all", "settings_terminal_end_all",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 147057, 193),
        )
      )
    }

public val Res.string.settings_terminal_end_all_body: StringResource by lazy {
      StringResource("string:settings_terminal_end_all_body", "settings_terminal_end_all_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 146338, 518),
        )
      )
    }

public val Res.string.settings_terminal_end_all_title: StringResource by lazy {
      StringResource("string:settings_terminal_end_all_title", "settings_terminal_end_all_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 146857, 199),
        )
      )
    }

public val Res.string.settings_terminal_keep: StringResource by lazy {
      StringResource("string:settings_terminal_keep", "settings_terminal_keep",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 148031, 190),
        )
      )
    }

public val Res.string.settings_terminal_keep_day: StringResource by lazy {
      StringResource("string:settings_terminal_keep_day", "settings_terminal_keep_day",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 147441, 194),
        )
      )
    }

public val Res.string.settings_terminal_keep_hour: StringResource by lazy {
      StringResource("string:settings_terminal_keep_hour", "settings_terminal_keep_hour",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 147636, 195),
        )
      )
    }

public val Res.string.settings_terminal_keep_running: StringResource by lazy {
      StringResource("string:settings_terminal_keep_running", "settings_terminal_keep_running",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 147832, 198),
        )
      )
    }

public val Res.string.settings_terminal_live: StringResource by lazy {
      StringResource("string:settings_terminal_live", "settings_terminal_live",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 148222, 190),
        )
      )
    }

public val Res.string.settings_terminal_none: StringResource by lazy {
      StringResource("string:settings_terminal_none", "settings_terminal_none",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 148413, 190),
        )
      )
    }

public val Res.string.settings_terminal_open: StringResource by lazy {
      StringResource("string:settings_terminal_open", "settings_terminal_open",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 149191, 190),
        )
      )
    }

public val Res.string.settings_terminal_open_count: StringResource by lazy {
      StringResource("string:settings_terminal_open_count", "settings_terminal_open_count",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 148604, 196),
        )
      )
    }

public val Res.string.settings_terminal_open_here: StringResource by lazy {
      StringResource("string:settings_terminal_open_here", "settings_terminal_open_here",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 148801, 195),
        )
      )
    }

public val Res.string.settings_terminal_opening: StringResource by lazy {
      StringResource("string:settings_terminal_opening", "settings_terminal_opening",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 148997, 193),
        )
      )
    }

public val Res.string.settings_terminal_pin: StringResource by lazy {
      StringResource("string:settings_terminal_pin", "settings_terminal_pin",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 151007, 189),
        )
      )
    }

public val Res.string.settings_terminal_pin_body: StringResource by lazy {
      StringResource("string:settings_terminal_pin_body", "settings_terminal_pin_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 149382, 514),
        )
      )
    }

public val Res.string.settings_terminal_pin_change: StringResource by lazy {
      StringResource("string:settings_terminal_pin_change", "settings_terminal_pin_change",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 149897, 196),
        )
      )
    }

public val Res.string.settings_terminal_pin_needed: StringResource by lazy {
      StringResource("string:settings_terminal_pin_needed", "settings_terminal_pin_needed",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 150616, 196),
        )
      )
    }

public val Res.string.settings_terminal_pin_needed_body: StringResource by lazy {
      StringResource("string:settings_terminal_pin_needed_body", "settings_terminal_pin_needed_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 150094, 521),
        )
      )
    }

public val Res.string.settings_terminal_pin_set: StringResource by lazy {
      StringResource("string:settings_terminal_pin_set", "settings_terminal_pin_set",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 150813, 193),
        )
      )
    }

public val Res.string.settings_terminal_restored: StringResource by lazy {
      StringResource("string:settings_terminal_restored", "settings_terminal_restored",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 151197, 194),
        )
      )
    }

public val Res.string.settings_terminal_row: StringResource by lazy {
      StringResource("string:settings_terminal_row", "settings_terminal_row",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 151392, 189),
        )
      )
    }

public val Res.string.settings_terminal_started_days: StringResource by lazy {
      StringResource("string:settings_terminal_started_days", "settings_terminal_started_days",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 151582, 198),
        )
      )
    }

public val Res.string.settings_terminal_started_hours: StringResource by lazy {
      StringResource("string:settings_terminal_started_hours", "settings_terminal_started_hours",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 151781, 199),
        )
      )
    }

public val Res.string.settings_terminal_started_minutes: StringResource by lazy {
      StringResource("string:settings_terminal_started_minutes", "settings_terminal_started_minutes",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 151981, 201),
        )
      )
    }

public val Res.string.settings_terminal_started_now: StringResource by lazy {
      StringResource("string:settings_terminal_started_now", "settings_terminal_started_now",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 152183, 197),
        )
      )
    }

public val Res.string.settings_terminal_started_on: StringResource by lazy {
      StringResource("string:settings_terminal_started_on", "settings_terminal_started_on",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 152381, 196),
        )
      )
    }

public val Res.string.settings_terminal_started_yesterday: StringResource by lazy {
      StringResource("string:settings_terminal_started_yesterday", "settings_terminal_started_yesterday",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 152578, 203),
        )
      )
    }

public val Res.string.settings_terminal_subtitle: StringResource by lazy {
      StringResource("string:settings_terminal_subtitle", "settings_terminal_subtitle",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 152782, 514),
        )
      )
    }

public val Res.string.settings_terminal_switch: StringResource by lazy {
      StringResource("string:settings_terminal_switch", "settings_terminal_switch",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 153815, 192),
        )
      )
    }

public val Res.string.settings_terminal_switch_body: StringResource by lazy {
      StringResource("string:settings_terminal_switch_body", "settings_terminal_switch_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 153297, 517),
        )
      )
    }

public val Res.string.settings_terminal_title: StringResource by lazy {
      StringResource("string:settings_terminal_title", "settings_terminal_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 154008, 191),
        )
      )
    }

public val Res.string.settings_terminal_warning: StringResource by lazy {
      StringResource("string:settings_terminal_warning", "settings_terminal_warning",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 154200, 513),
        )
      )
    }

public val Res.string.settings_title: StringResource by lazy {
      StringResource("string:settings_title", "settings_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 154714, 182),
        )
      )
    }

public val Res.string.settings_wallpaper_colors: StringResource by lazy {
      StringResource("string:settings_wallpaper_colors", "settings_wallpaper_colors",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 155416, 193),
        )
      )
    }

public val Res.string.settings_wallpaper_colors_body: StringResource by lazy {
      StringResource("string:settings_wallpaper_colors_body", "settings_wallpaper_colors_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 154897, 518),
        )
      )
    }

public val Res.string.share_choose: StringResource by lazy {
      StringResource("string:share_choose", "share_choose",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 155610, 180),
        )
      )
    }

public val Res.string.share_connecting: StringResource by lazy {
      StringResource("string:share_connecting", "share_connecting",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 155791, 184),
        )
      )
    }

public val Res.string.share_failed: StringResource by lazy {
      StringResource("string:share_failed", "share_failed",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 156920, 180),
        )
      )
    }

public val Res.string.share_failed_declined: StringResource by lazy {
      StringResource("string:share_failed_declined", "share_failed_declined",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 155976, 189),
        )
      )
    }

public val Res.string.share_failed_off: StringResource by lazy {
      StringResource("string:share_failed_off", "share_failed_off",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 156166, 184),
        )
      )
    }

public val Res.string.share_failed_space: StringResource by lazy {
      StringResource("string:share_failed_space", "share_failed_space",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 156351, 186),
        )
      )
    }

public val Res.string.share_failed_timeout: StringResource by lazy {
      StringResource("string:share_failed_timeout", "share_failed_timeout",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 156538, 188),
        )
      )
    }

public val Res.string.share_failed_unreachable: StringResource by lazy {
      StringResource("string:share_failed_unreachable", "share_failed_unreachable",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 156727, 192),
        )
      )
    }

public val Res.string.share_no_targets: StringResource by lazy {
      StringResource("string:share_no_targets", "share_no_targets",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 157611, 184),
        )
      )
    }

public val Res.string.share_no_targets_body: StringResource by lazy {
      StringResource("string:share_no_targets_body", "share_no_targets_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 157101, 509),
        )
      )
    }

public val Res.string.share_sending: StringResource by lazy {
      StringResource("string:share_sending", "share_sending",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 157796, 181),
        )
      )
    }

public val Res.string.share_sent: StringResource by lazy {
      StringResource("string:share_sent", "share_sent",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 157978, 178),
        )
      )
    }

public val Res.string.share_setting: StringResource by lazy {
      StringResource("string:share_setting", "share_setting",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 158345, 181),
        )
      )
    }

public val Res.string.share_setting_about: StringResource by lazy {
      StringResource("string:share_setting_about", "share_setting_about",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 158157, 187),
        )
      )
    }

public val Res.string.share_unavailable_asleep: StringResource by lazy {
      StringResource("string:share_unavailable_asleep", "share_unavailable_asleep",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 158527, 192),
        )
      )
    }

public val Res.string.share_unavailable_disconnected: StringResource by lazy {
      StringResource("string:share_unavailable_disconnected", "share_unavailable_disconnected",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 158720, 198),
        )
      )
    }

public val Res.string.share_unavailable_quit: StringResource by lazy {
      StringResource("string:share_unavailable_quit", "share_unavailable_quit",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 158919, 190),
        )
      )
    }

public val Res.string.share_unavailable_unreachable: StringResource by lazy {
      StringResource("string:share_unavailable_unreachable", "share_unavailable_unreachable",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 159110, 197),
        )
      )
    }

public val Res.string.share_unavailable_update: StringResource by lazy {
      StringResource("string:share_unavailable_update", "share_unavailable_update",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 159308, 192),
        )
      )
    }

public val Res.string.share_waiting: StringResource by lazy {
      StringResource("string:share_waiting", "share_waiting",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 159501, 181),
        )
      )
    }

public val Res.string.shared_clipboard_copy: StringResource by lazy {
      StringResource("string:shared_clipboard_copy", "shared_clipboard_copy",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 159683, 509),
        )
      )
    }

public val Res.string.shared_clipboard_from: StringResource by lazy {
      StringResource("string:shared_clipboard_from", "shared_clipboard_from",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 160193, 189),
        )
      )
    }

public val Res.string.shared_clipboard_image: StringResource by lazy {
      StringResource("string:shared_clipboard_image", "shared_clipboard_image",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 160383, 190),
        )
      )
    }

public val Res.string.shared_clipboard_none: StringResource by lazy {
      StringResource("string:shared_clipboard_none", "shared_clipboard_none",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 160574, 189),
        )
      )
    }

public val Res.string.shared_clipboard_send: StringResource by lazy {
      StringResource("string:shared_clipboard_send", "shared_clipboard_send",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 160764, 189),
        )
      )
    }

public val Res.string.shared_clipboard_to: StringResource by lazy {
      StringResource("string:shared_clipboard_to", "shared_clipboard_to",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 160954, 187),
        )
      )
    }

public val Res.string.shared_empty_body: StringResource by lazy {
      StringResource("string:shared_empty_body", "shared_empty_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 161142, 505),
        )
      )
    }

public val Res.string.shared_empty_title: StringResource by lazy {
      StringResource("string:shared_empty_title", "shared_empty_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 161648, 186),
        )
      )
    }

public val Res.string.shared_received_from: StringResource by lazy {
      StringResource("string:shared_received_from", "shared_received_from",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 161835, 188),
        )
      )
    }

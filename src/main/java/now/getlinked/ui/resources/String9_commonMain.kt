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

internal fun _collectCommonMainString9Resources(map: MutableMap<String, StringResource>) {
  map.put("device_brightness_full", Res.string.device_brightness_full)
  map.put("device_brightness_own", Res.string.device_brightness_own)
  map.put("device_clipboard", Res.string.device_clipboard)
  map.put("device_disconnect", Res.string.device_disconnect)
  map.put("device_display", Res.string.device_display)
  map.put("device_label_hint", Res.string.device_label_hint)
  map.put("device_messages", Res.string.device_messages)
  map.put("device_messages_none", Res.string.device_messages_none)
  map.put("device_onboarding_account_body", Res.string.device_onboarding_account_body)
  map.put("device_onboarding_account_body_apple", Res.string.device_onboarding_account_body_apple)
  map.put("device_onboarding_all_set_body", Res.string.device_onboarding_all_set_body)
  map.put("device_onboarding_all_set_clipboard", Res.string.device_onboarding_all_set_clipboard)
  map.put("device_onboarding_all_set_clipboard_body", Res.string.device_onboarding_all_set_clipboard_body)
  map.put("device_onboarding_all_set_notifications", Res.string.device_onboarding_all_set_notifications)
  map.put("device_onboarding_all_set_notifications_off", Res.string.device_onboarding_all_set_notifications_off)
  map.put("device_onboarding_all_set_notifications_on", Res.string.device_onboarding_all_set_notifications_on)
  map.put("device_onboarding_all_set_screen", Res.string.device_onboarding_all_set_screen)
  map.put("device_onboarding_all_set_screen_body", Res.string.device_onboarding_all_set_screen_body)
  map.put("device_onboarding_all_set_title", Res.string.device_onboarding_all_set_title)
  map.put("device_onboarding_continue", Res.string.device_onboarding_continue)
  map.put("device_onboarding_extend_body", Res.string.device_onboarding_extend_body)
  map.put("device_onboarding_extend_link", Res.string.device_onboarding_extend_link)
  map.put("device_onboarding_extend_title", Res.string.device_onboarding_extend_title)
  map.put("device_onboarding_get_mac", Res.string.device_onboarding_get_mac)
  map.put("device_onboarding_link_no_account", Res.string.device_onboarding_link_no_account)
  map.put("device_onboarding_linked", Res.string.device_onboarding_linked)
  map.put("device_onboarding_looking_title", Res.string.device_onboarding_looking_title)
  map.put("device_onboarding_name_body", Res.string.device_onboarding_name_body)
  map.put("device_onboarding_name_body_no_mac", Res.string.device_onboarding_name_body_no_mac)
  map.put("device_onboarding_name_label", Res.string.device_onboarding_name_label)
  map.put("device_onboarding_name_title_device", Res.string.device_onboarding_name_title_device)
  map.put("device_onboarding_name_title_phone", Res.string.device_onboarding_name_title_phone)
  map.put("device_onboarding_notifications_access", Res.string.device_onboarding_notifications_access)
  map.put("device_onboarding_notifications_body", Res.string.device_onboarding_notifications_body)
  map.put("device_onboarding_notifications_off", Res.string.device_onboarding_notifications_off)
  map.put("device_onboarding_notifications_title", Res.string.device_onboarding_notifications_title)
  map.put("device_onboarding_open_app_info", Res.string.device_onboarding_open_app_info)
  map.put("device_onboarding_our_model", Res.string.device_onboarding_our_model)
  map.put("device_onboarding_reconnecting_tips", Res.string.device_onboarding_reconnecting_tips)
  map.put("device_onboarding_reconnecting_title", Res.string.device_onboarding_reconnecting_title)
  map.put("device_onboarding_restricted_body", Res.string.device_onboarding_restricted_body)
  map.put("device_onboarding_restricted_chip", Res.string.device_onboarding_restricted_chip)
  map.put("device_onboarding_restricted_step_1", Res.string.device_onboarding_restricted_step_1)
  map.put("device_onboarding_restricted_step_2", Res.string.device_onboarding_restricted_step_2)
  map.put("device_onboarding_restricted_step_3", Res.string.device_onboarding_restricted_step_3)
  map.put("device_onboarding_restricted_step_4", Res.string.device_onboarding_restricted_step_4)
  map.put("device_onboarding_restricted_title", Res.string.device_onboarding_restricted_title)
  map.put("device_onboarding_signed_in", Res.string.device_onboarding_signed_in)
  map.put("device_onboarding_skip", Res.string.device_onboarding_skip)
  map.put("device_onboarding_this_phone_locked", Res.string.device_onboarding_this_phone_locked)
  map.put("device_onboarding_turn_on", Res.string.device_onboarding_turn_on)
  map.put("device_onboarding_without_mac_body", Res.string.device_onboarding_without_mac_body)
  map.put("device_onboarding_without_mac_body_shared", Res.string.device_onboarding_without_mac_body_shared)
  map.put("device_onboarding_without_mac_none", Res.string.device_onboarding_without_mac_none)
  map.put("device_onboarding_your_devices", Res.string.device_onboarding_your_devices)
  map.put("device_onboarding_your_model", Res.string.device_onboarding_your_model)
  map.put("device_open_in_messages", Res.string.device_open_in_messages)
  map.put("device_page_control", Res.string.device_page_control)
  map.put("device_page_control_allow", Res.string.device_page_control_allow)
  map.put("device_page_control_body", Res.string.device_page_control_body)
  map.put("device_page_control_position", Res.string.device_page_control_position)
  map.put("device_page_next", Res.string.device_page_next)
  map.put("device_page_orientation", Res.string.device_page_orientation)
  map.put("device_page_previous", Res.string.device_page_previous)
  map.put("device_page_touch", Res.string.device_page_touch)
  map.put("device_page_touch_body", Res.string.device_page_touch_body)
  map.put("device_start_clipboard", Res.string.device_start_clipboard)
  map.put("device_start_clipboard_body", Res.string.device_start_clipboard_body)
  map.put("device_start_connect", Res.string.device_start_connect)
  map.put("device_start_connect_body", Res.string.device_start_connect_body)
  map.put("device_start_extend", Res.string.device_start_extend)
  map.put("device_start_extend_body", Res.string.device_start_extend_body)
  map.put("device_start_mirror", Res.string.device_start_mirror)
  map.put("device_start_mirror_body", Res.string.device_start_mirror_body)
  map.put("device_start_notifications", Res.string.device_start_notifications)
  map.put("device_start_notifications_body", Res.string.device_start_notifications_body)
  map.put("device_stats_number", Res.string.device_stats_number)
  map.put("device_stats_open", Res.string.device_stats_open)
  map.put("device_stats_show", Res.string.device_stats_show)
  map.put("device_stats_show_body", Res.string.device_stats_show_body)
  map.put("device_status_extending", Res.string.device_status_extending)
  map.put("device_status_mirroring", Res.string.device_status_mirroring)
  map.put("devices_also_on_account", Res.string.devices_also_on_account)
  map.put("devices_ask_on", Res.string.devices_ask_on)
  map.put("devices_asked", Res.string.devices_asked)
  map.put("devices_name_this_mac", Res.string.devices_name_this_mac)
  map.put("devices_none", Res.string.devices_none)
  map.put("devices_none_body", Res.string.devices_none_body)
  map.put("devices_on_account", Res.string.devices_on_account)
  map.put("devices_refresh", Res.string.devices_refresh)
  map.put("devices_refreshing", Res.string.devices_refreshing)
  map.put("devices_subtitle", Res.string.devices_subtitle)
  map.put("devices_this_mac", Res.string.devices_this_mac)
  map.put("devices_this_mac_linked", Res.string.devices_this_mac_linked)
  map.put("devices_this_mac_standing", Res.string.devices_this_mac_standing)
  map.put("devices_use_with_mac", Res.string.devices_use_with_mac)
  map.put("direct_band", Res.string.direct_band)
  map.put("direct_channel", Res.string.direct_channel)
  map.put("direct_kind_aware", Res.string.direct_kind_aware)
  map.put("direct_kind_direct", Res.string.direct_kind_direct)
}

public val Res.string.device_brightness_full: StringResource by lazy {
      StringResource("string:device_brightness_full", "device_brightness_full",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 19414, 190),
        )
      )
    }

public val Res.string.device_brightness_own: StringResource by lazy {
      StringResource("string:device_brightness_own", "device_brightness_own",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 19605, 189),
        )
      )
    }

public val Res.string.device_clipboard: StringResource by lazy {
      StringResource("string:device_clipboard", "device_clipboard",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 19795, 184),
        )
      )
    }

public val Res.string.device_disconnect: StringResource by lazy {
      StringResource("string:device_disconnect", "device_disconnect",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 19980, 185),
        )
      )
    }

public val Res.string.device_display: StringResource by lazy {
      StringResource("string:device_display", "device_display",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 20166, 182),
        )
      )
    }

public val Res.string.device_label_hint: StringResource by lazy {
      StringResource("string:device_label_hint", "device_label_hint",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 20349, 505),
        )
      )
    }

public val Res.string.device_messages: StringResource by lazy {
      StringResource("string:device_messages", "device_messages",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 21364, 503),
        )
      )
    }

public val Res.string.device_messages_none: StringResource by lazy {
      StringResource("string:device_messages_none", "device_messages_none",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 20855, 508),
        )
      )
    }

public val Res.string.device_onboarding_account_body: StringResource by lazy {
      StringResource("string:device_onboarding_account_body", "device_onboarding_account_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 22393, 518),
        )
      )
    }

public val Res.string.device_onboarding_account_body_apple: StringResource by lazy {
      StringResource("string:device_onboarding_account_body_apple", "device_onboarding_account_body_apple",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 21868, 524),
        )
      )
    }

public val Res.string.device_onboarding_all_set_body: StringResource by lazy {
      StringResource("string:device_onboarding_all_set_body", "device_onboarding_all_set_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 22912, 518),
        )
      )
    }

public val Res.string.device_onboarding_all_set_clipboard: StringResource by lazy {
      StringResource("string:device_onboarding_all_set_clipboard", "device_onboarding_all_set_clipboard",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 23960, 203),
        )
      )
    }

public val Res.string.device_onboarding_all_set_clipboard_body: StringResource by lazy {
      StringResource("string:device_onboarding_all_set_clipboard_body", "device_onboarding_all_set_clipboard_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 23431, 528),
        )
      )
    }

public val Res.string.device_onboarding_all_set_notifications: StringResource by lazy {
      StringResource("string:device_onboarding_all_set_notifications", "device_onboarding_all_set_notifications",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 24587, 207),
        )
      )
    }

public val Res.string.device_onboarding_all_set_notifications_off: StringResource by lazy {
      StringResource("string:device_onboarding_all_set_notifications_off", "device_onboarding_all_set_notifications_off",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 24164, 211),
        )
      )
    }

public val Res.string.device_onboarding_all_set_notifications_on: StringResource by lazy {
      StringResource("string:device_onboarding_all_set_notifications_on", "device_onboarding_all_set_notifications_on",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 24376, 210),
        )
      )
    }

public val Res.string.device_onboarding_all_set_screen: StringResource by lazy {
      StringResource("string:device_onboarding_all_set_screen", "device_onboarding_all_set_screen",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 25321, 200),
        )
      )
    }

public val Res.string.device_onboarding_all_set_screen_body: StringResource by lazy {
      StringResource("string:device_onboarding_all_set_screen_body", "device_onboarding_all_set_screen_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 24795, 525),
        )
      )
    }

public val Res.string.device_onboarding_all_set_title: StringResource by lazy {
      StringResource("string:device_onboarding_all_set_title", "device_onboarding_all_set_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 25522, 199),
        )
      )
    }

public val Res.string.device_onboarding_continue: StringResource by lazy {
      StringResource("string:device_onboarding_continue", "device_onboarding_continue",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 25722, 194),
        )
      )
    }

public val Res.string.device_onboarding_extend_body: StringResource by lazy {
      StringResource("string:device_onboarding_extend_body", "device_onboarding_extend_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 25917, 517),
        )
      )
    }

public val Res.string.device_onboarding_extend_link: StringResource by lazy {
      StringResource("string:device_onboarding_extend_link", "device_onboarding_extend_link",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 26435, 197),
        )
      )
    }

public val Res.string.device_onboarding_extend_title: StringResource by lazy {
      StringResource("string:device_onboarding_extend_title", "device_onboarding_extend_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 26633, 198),
        )
      )
    }

public val Res.string.device_onboarding_get_mac: StringResource by lazy {
      StringResource("string:device_onboarding_get_mac", "device_onboarding_get_mac",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 26832, 193),
        )
      )
    }

public val Res.string.device_onboarding_link_no_account: StringResource by lazy {
      StringResource("string:device_onboarding_link_no_account", "device_onboarding_link_no_account",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 27026, 201),
        )
      )
    }

public val Res.string.device_onboarding_linked: StringResource by lazy {
      StringResource("string:device_onboarding_linked", "device_onboarding_linked",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 27228, 192),
        )
      )
    }

public val Res.string.device_onboarding_looking_title: StringResource by lazy {
      StringResource("string:device_onboarding_looking_title", "device_onboarding_looking_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 27421, 199),
        )
      )
    }

public val Res.string.device_onboarding_name_body: StringResource by lazy {
      StringResource("string:device_onboarding_name_body", "device_onboarding_name_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 28144, 515),
        )
      )
    }

public val Res.string.device_onboarding_name_body_no_mac: StringResource by lazy {
      StringResource("string:device_onboarding_name_body_no_mac", "device_onboarding_name_body_no_mac",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 27621, 522),
        )
      )
    }

public val Res.string.device_onboarding_name_label: StringResource by lazy {
      StringResource("string:device_onboarding_name_label", "device_onboarding_name_label",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 28660, 196),
        )
      )
    }

public val Res.string.device_onboarding_name_title_device: StringResource by lazy {
      StringResource("string:device_onboarding_name_title_device", "device_onboarding_name_title_device",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 28857, 203),
        )
      )
    }

public val Res.string.device_onboarding_name_title_phone: StringResource by lazy {
      StringResource("string:device_onboarding_name_title_phone", "device_onboarding_name_title_phone",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 29061, 202),
        )
      )
    }

public val Res.string.device_onboarding_notifications_access: StringResource by lazy {
      StringResource("string:device_onboarding_notifications_access", "device_onboarding_notifications_access",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 29264, 206),
        )
      )
    }

public val Res.string.device_onboarding_notifications_body: StringResource by lazy {
      StringResource("string:device_onboarding_notifications_body", "device_onboarding_notifications_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 29471, 524),
        )
      )
    }

public val Res.string.device_onboarding_notifications_off: StringResource by lazy {
      StringResource("string:device_onboarding_notifications_off", "device_onboarding_notifications_off",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 29996, 203),
        )
      )
    }

public val Res.string.device_onboarding_notifications_title: StringResource by lazy {
      StringResource("string:device_onboarding_notifications_title", "device_onboarding_notifications_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 30200, 205),
        )
      )
    }

public val Res.string.device_onboarding_open_app_info: StringResource by lazy {
      StringResource("string:device_onboarding_open_app_info", "device_onboarding_open_app_info",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 30406, 519),
        )
      )
    }

public val Res.string.device_onboarding_our_model: StringResource by lazy {
      StringResource("string:device_onboarding_our_model", "device_onboarding_our_model",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 30926, 195),
        )
      )
    }

public val Res.string.device_onboarding_reconnecting_tips: StringResource by lazy {
      StringResource("string:device_onboarding_reconnecting_tips", "device_onboarding_reconnecting_tips",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 31122, 523),
        )
      )
    }

public val Res.string.device_onboarding_reconnecting_title: StringResource by lazy {
      StringResource("string:device_onboarding_reconnecting_title", "device_onboarding_reconnecting_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 31646, 204),
        )
      )
    }

public val Res.string.device_onboarding_restricted_body: StringResource by lazy {
      StringResource("string:device_onboarding_restricted_body", "device_onboarding_restricted_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 31851, 521),
        )
      )
    }

public val Res.string.device_onboarding_restricted_chip: StringResource by lazy {
      StringResource("string:device_onboarding_restricted_chip", "device_onboarding_restricted_chip",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 32373, 201),
        )
      )
    }

public val Res.string.device_onboarding_restricted_step_1: StringResource by lazy {
      StringResource("string:device_onboarding_restricted_step_1", "device_onboarding_restricted_step_1",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 32575, 203),
        )
      )
    }

public val Res.string.device_onboarding_restricted_step_2: StringResource by lazy {
      StringResource("string:device_onboarding_restricted_step_2", "device_onboarding_restricted_step_2",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 32779, 203),
        )
      )
    }

public val Res.string.device_onboarding_restricted_step_3: StringResource by lazy {
      StringResource("string:device_onboarding_restricted_step_3", "device_onboarding_restricted_step_3",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 32983, 203),
        )
      )
    }

public val Res.string.device_onboarding_restricted_step_4: StringResource by lazy {
      StringResource("string:device_onboarding_restricted_step_4", "device_onboarding_restricted_step_4",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 33187, 203),
        )
      )
    }

public val Res.string.device_onboarding_restricted_title: StringResource by lazy {
      StringResource("string:device_onboarding_restricted_title", "device_onboarding_restricted_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 33391, 202),
        )
      )
    }

public val Res.string.device_onboarding_signed_in: StringResource by lazy {
      StringResource("string:device_onboarding_signed_in", "device_onboarding_signed_in",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 33594, 195),
        )
      )
    }

public val Res.string.device_onboarding_skip: StringResource by lazy {
      StringResource("string:device_onboarding_skip", "device_onboarding_skip",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 33790, 190),
        )
      )
    }

public val Res.string.device_onboarding_this_phone_locked: StringResource by lazy {
      StringResource("string:device_onboarding_this_phone_locked", "device_onboarding_this_phone_locked",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 33981, 203),
        )
      )
    }

public val Res.string.device_onboarding_turn_on: StringResource by lazy {
      StringResource("string:device_onboarding_turn_on", "device_onboarding_turn_on",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 34185, 193),
        )
      )
    }

public val Res.string.device_onboarding_without_mac_body: StringResource by lazy {
      StringResource("string:device_onboarding_without_mac_body", "device_onboarding_without_mac_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 34909, 522),
        )
      )
    }

public val Res.string.device_onboarding_without_mac_body_shared: StringResource by lazy {
      StringResource("string:device_onboarding_without_mac_body_shared", "device_onboarding_without_mac_body_shared",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 34379, 529),
        )
      )
    }

public val Res.string.device_onboarding_without_mac_none: StringResource by lazy {
      StringResource("string:device_onboarding_without_mac_none", "device_onboarding_without_mac_none",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 35432, 202),
        )
      )
    }

public val Res.string.device_onboarding_your_devices: StringResource by lazy {
      StringResource("string:device_onboarding_your_devices", "device_onboarding_your_devices",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 35635, 198),
        )
      )
    }

public val Res.string.device_onboarding_your_model: StringResource by lazy {
      StringResource("string:device_onboarding_your_model", "device_onboarding_your_model",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 35834, 196),
        )
      )
    }

public val Res.string.device_open_in_messages: StringResource by lazy {
      StringResource("string:device_open_in_messages", "device_open_in_messages",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 36031, 511),
        )
      )
    }

public val Res.string.device_page_control: StringResource by lazy {
      StringResource("string:device_page_control", "device_page_control",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 37447, 187),
        )
      )
    }

public val Res.string.device_page_control_allow: StringResource by lazy {
      StringResource("string:device_page_control_allow", "device_page_control_allow",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 36543, 193),
        )
      )
    }

public val Res.string.device_page_control_body: StringResource by lazy {
      StringResource("string:device_page_control_body", "device_page_control_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 36737, 512),
        )
      )
    }

public val Res.string.device_page_control_position: StringResource by lazy {
      StringResource("string:device_page_control_position", "device_page_control_position",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 37250, 196),
        )
      )
    }

public val Res.string.device_page_next: StringResource by lazy {
      StringResource("string:device_page_next", "device_page_next",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 37635, 184),
        )
      )
    }

public val Res.string.device_page_orientation: StringResource by lazy {
      StringResource("string:device_page_orientation", "device_page_orientation",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 37820, 191),
        )
      )
    }

public val Res.string.device_page_previous: StringResource by lazy {
      StringResource("string:device_page_previous", "device_page_previous",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 38012, 188),
        )
      )
    }

public val Res.string.device_page_touch: StringResource by lazy {
      StringResource("string:device_page_touch", "device_page_touch",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 38712, 185),
        )
      )
    }

public val Res.string.device_page_touch_body: StringResource by lazy {
      StringResource("string:device_page_touch_body", "device_page_touch_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 38201, 510),
        )
      )
    }

public val Res.string.device_start_clipboard: StringResource by lazy {
      StringResource("string:device_start_clipboard", "device_start_clipboard",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 39414, 190),
        )
      )
    }

public val Res.string.device_start_clipboard_body: StringResource by lazy {
      StringResource("string:device_start_clipboard_body", "device_start_clipboard_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 38898, 515),
        )
      )
    }

public val Res.string.device_start_connect: StringResource by lazy {
      StringResource("string:device_start_connect", "device_start_connect",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 40119, 188),
        )
      )
    }

public val Res.string.device_start_connect_body: StringResource by lazy {
      StringResource("string:device_start_connect_body", "device_start_connect_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 39605, 513),
        )
      )
    }

public val Res.string.device_start_extend: StringResource by lazy {
      StringResource("string:device_start_extend", "device_start_extend",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 40821, 187),
        )
      )
    }

public val Res.string.device_start_extend_body: StringResource by lazy {
      StringResource("string:device_start_extend_body", "device_start_extend_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 40308, 512),
        )
      )
    }

public val Res.string.device_start_mirror: StringResource by lazy {
      StringResource("string:device_start_mirror", "device_start_mirror",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 41522, 187),
        )
      )
    }

public val Res.string.device_start_mirror_body: StringResource by lazy {
      StringResource("string:device_start_mirror_body", "device_start_mirror_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 41009, 512),
        )
      )
    }

public val Res.string.device_start_notifications: StringResource by lazy {
      StringResource("string:device_start_notifications", "device_start_notifications",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 42230, 194),
        )
      )
    }

public val Res.string.device_start_notifications_body: StringResource by lazy {
      StringResource("string:device_start_notifications_body", "device_start_notifications_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 41710, 519),
        )
      )
    }

public val Res.string.device_stats_number: StringResource by lazy {
      StringResource("string:device_stats_number", "device_stats_number",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 42425, 187),
        )
      )
    }

public val Res.string.device_stats_open: StringResource by lazy {
      StringResource("string:device_stats_open", "device_stats_open",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 42613, 185),
        )
      )
    }

public val Res.string.device_stats_show: StringResource by lazy {
      StringResource("string:device_stats_show", "device_stats_show",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 43310, 185),
        )
      )
    }

public val Res.string.device_stats_show_body: StringResource by lazy {
      StringResource("string:device_stats_show_body", "device_stats_show_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 42799, 510),
        )
      )
    }

public val Res.string.device_status_extending: StringResource by lazy {
      StringResource("string:device_status_extending", "device_status_extending",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 43496, 191),
        )
      )
    }

public val Res.string.device_status_mirroring: StringResource by lazy {
      StringResource("string:device_status_mirroring", "device_status_mirroring",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 43688, 191),
        )
      )
    }

public val Res.string.devices_also_on_account: StringResource by lazy {
      StringResource("string:devices_also_on_account", "devices_also_on_account",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 43880, 191),
        )
      )
    }

public val Res.string.devices_ask_on: StringResource by lazy {
      StringResource("string:devices_ask_on", "devices_ask_on",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 44072, 182),
        )
      )
    }

public val Res.string.devices_asked: StringResource by lazy {
      StringResource("string:devices_asked", "devices_asked",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 44255, 181),
        )
      )
    }

public val Res.string.devices_name_this_mac: StringResource by lazy {
      StringResource("string:devices_name_this_mac", "devices_name_this_mac",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 44437, 189),
        )
      )
    }

public val Res.string.devices_none: StringResource by lazy {
      StringResource("string:devices_none", "devices_none",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 45133, 180),
        )
      )
    }

public val Res.string.devices_none_body: StringResource by lazy {
      StringResource("string:devices_none_body", "devices_none_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 44627, 505),
        )
      )
    }

public val Res.string.devices_on_account: StringResource by lazy {
      StringResource("string:devices_on_account", "devices_on_account",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 45314, 186),
        )
      )
    }

public val Res.string.devices_refresh: StringResource by lazy {
      StringResource("string:devices_refresh", "devices_refresh",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 45688, 183),
        )
      )
    }

public val Res.string.devices_refreshing: StringResource by lazy {
      StringResource("string:devices_refreshing", "devices_refreshing",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 45501, 186),
        )
      )
    }

public val Res.string.devices_subtitle: StringResource by lazy {
      StringResource("string:devices_subtitle", "devices_subtitle",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 45872, 504),
        )
      )
    }

public val Res.string.devices_this_mac: StringResource by lazy {
      StringResource("string:devices_this_mac", "devices_this_mac",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 46763, 184),
        )
      )
    }

public val Res.string.devices_this_mac_linked: StringResource by lazy {
      StringResource("string:devices_this_mac_linked", "devices_this_mac_linked",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 46377, 191),
        )
      )
    }

public val Res.string.devices_this_mac_standing: StringResource by lazy {
      StringResource("string:devices_this_mac_standing", "devices_this_mac_standing",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 46569, 193),
        )
      )
    }

public val Res.string.devices_use_with_mac: StringResource by lazy {
      StringResource("string:devices_use_with_mac", "devices_use_with_mac",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 46948, 188),
        )
      )
    }

public val Res.string.direct_band: StringResource by lazy {
      StringResource("string:direct_band", "direct_band",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 47137, 179),
        )
      )
    }

public val Res.string.direct_channel: StringResource by lazy {
      StringResource("string:direct_channel", "direct_channel",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 47317, 182),
        )
      )
    }

public val Res.string.direct_kind_aware: StringResource by lazy {
      StringResource("string:direct_kind_aware", "direct_kind_aware",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 47500, 185),
        )
      )
    }

public val Res.string.direct_kind_direct: StringResource by lazy {
      StringResource("string:direct_kind_direct", "direct_kind_direct",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 47686, 186),
        )
      )
    }

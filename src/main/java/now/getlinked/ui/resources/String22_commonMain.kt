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

internal fun _collectCommonMainString22Resources(map: MutableMap<String, StringResource>) {
  map.put("reach_action_allow_nearby", Res.string.reach_action_allow_nearby)
  map.put("reach_action_connect", Res.string.reach_action_connect)
  map.put("reach_action_get_away", Res.string.reach_action_get_away)
  map.put("reach_action_get_pro", Res.string.reach_action_get_pro)
  map.put("reach_action_try_again", Res.string.reach_action_try_again)
  map.put("reach_action_turn_on_relay", Res.string.reach_action_turn_on_relay)
  map.put("reach_anywhere", Res.string.reach_anywhere)
  map.put("reach_connecting", Res.string.reach_connecting)
  map.put("reach_device_paused", Res.string.reach_device_paused)
  map.put("reach_failed_busy", Res.string.reach_failed_busy)
  map.put("reach_failed_cant_wake", Res.string.reach_failed_cant_wake)
  map.put("reach_failed_changed", Res.string.reach_failed_changed)
  map.put("reach_failed_direct_wifi", Res.string.reach_failed_direct_wifi)
  map.put("reach_failed_nearby_no_radio", Res.string.reach_failed_nearby_no_radio)
  map.put("reach_failed_nearby_not_allowed", Res.string.reach_failed_nearby_not_allowed)
  map.put("reach_failed_no_answer", Res.string.reach_failed_no_answer)
  map.put("reach_failed_no_path", Res.string.reach_failed_no_path)
  map.put("reach_failed_not_linked", Res.string.reach_failed_not_linked)
  map.put("reach_failed_not_woken", Res.string.reach_failed_not_woken)
  map.put("reach_failed_offline", Res.string.reach_failed_offline)
  map.put("reach_failed_other_network", Res.string.reach_failed_other_network)
  map.put("reach_failed_relay_off", Res.string.reach_failed_relay_off)
  map.put("reach_failed_removed", Res.string.reach_failed_removed)
  map.put("reach_failed_unreachable", Res.string.reach_failed_unreachable)
  map.put("reach_failed_wake_limit", Res.string.reach_failed_wake_limit)
  map.put("reach_no_push_token", Res.string.reach_no_push_token)
  map.put("reach_note_busy", Res.string.reach_note_busy)
  map.put("reach_note_device_paused", Res.string.reach_note_device_paused)
  map.put("reach_note_direct_wifi", Res.string.reach_note_direct_wifi)
  map.put("reach_note_nearby_no_radio", Res.string.reach_note_nearby_no_radio)
  map.put("reach_note_nearby_not_allowed", Res.string.reach_note_nearby_not_allowed)
  map.put("reach_note_no_answer", Res.string.reach_note_no_answer)
  map.put("reach_note_no_away", Res.string.reach_note_no_away)
  map.put("reach_note_no_path", Res.string.reach_note_no_path)
  map.put("reach_note_no_push_token", Res.string.reach_note_no_push_token)
  map.put("reach_note_not_linked", Res.string.reach_note_not_linked)
  map.put("reach_note_not_woken", Res.string.reach_note_not_woken)
  map.put("reach_note_offline", Res.string.reach_note_offline)
  map.put("reach_note_relay_off", Res.string.reach_note_relay_off)
  map.put("reach_note_same_network_only", Res.string.reach_note_same_network_only)
  map.put("reach_note_share_changed", Res.string.reach_note_share_changed)
  map.put("reach_note_share_paused", Res.string.reach_note_share_paused)
  map.put("reach_note_share_removed", Res.string.reach_note_share_removed)
  map.put("reach_note_too_old", Res.string.reach_note_too_old)
  map.put("reach_note_unreachable", Res.string.reach_note_unreachable)
  map.put("reach_note_wake_limit", Res.string.reach_note_wake_limit)
  map.put("reach_row_paused", Res.string.reach_row_paused)
  map.put("reach_row_same_wifi", Res.string.reach_row_same_wifi)
  map.put("reach_row_signed_out", Res.string.reach_row_signed_out)
  map.put("reach_same_wifi_no_away", Res.string.reach_same_wifi_no_away)
  map.put("reach_same_wifi_relay_off", Res.string.reach_same_wifi_relay_off)
  map.put("reach_share_paused", Res.string.reach_share_paused)
  map.put("reach_signed_out", Res.string.reach_signed_out)
  map.put("reach_too_old", Res.string.reach_too_old)
  map.put("relay_off_hint", Res.string.relay_off_hint)
  map.put("relay_turn_on", Res.string.relay_turn_on)
  map.put("remote_ask_on_mac", Res.string.remote_ask_on_mac)
  map.put("remote_close", Res.string.remote_close)
  map.put("remote_connecting", Res.string.remote_connecting)
  map.put("remote_controlling", Res.string.remote_controlling)
  map.put("remote_keyboard_android", Res.string.remote_keyboard_android)
  map.put("remote_needs_decoder", Res.string.remote_needs_decoder)
  map.put("remote_not_included", Res.string.remote_not_included)
  map.put("remote_pin", Res.string.remote_pin)
  map.put("remote_pin_change", Res.string.remote_pin_change)
  map.put("remote_pin_change_reason", Res.string.remote_pin_change_reason)
  map.put("remote_pin_choose", Res.string.remote_pin_choose)
  map.put("remote_reconnect", Res.string.remote_reconnect)
  map.put("remote_screen", Res.string.remote_screen)
  map.put("remote_stop", Res.string.remote_stop)
  map.put("remote_stopped_accessibility", Res.string.remote_stopped_accessibility)
  map.put("remote_stopped_busy", Res.string.remote_stopped_busy)
  map.put("remote_stopped_device_off", Res.string.remote_stopped_device_off)
  map.put("remote_stopped_ended", Res.string.remote_stopped_ended)
  map.put("remote_stopped_failed", Res.string.remote_stopped_failed)
  map.put("remote_stopped_idle", Res.string.remote_stopped_idle)
  map.put("remote_stopped_no_pin", Res.string.remote_stopped_no_pin)
  map.put("remote_stopped_off", Res.string.remote_stopped_off)
  map.put("remote_stopped_screen_recording", Res.string.remote_stopped_screen_recording)
  map.put("remote_stopped_title", Res.string.remote_stopped_title)
  map.put("remote_stopped_user", Res.string.remote_stopped_user)
  map.put("session_window_end", Res.string.session_window_end)
  map.put("session_window_mic_off", Res.string.session_window_mic_off)
  map.put("session_window_mic_on", Res.string.session_window_mic_on)
  map.put("session_window_sound_off", Res.string.session_window_sound_off)
  map.put("session_window_sound_on", Res.string.session_window_sound_on)
  map.put("settings_allow_mirror", Res.string.settings_allow_mirror)
  map.put("settings_allow_mirror_off", Res.string.settings_allow_mirror_off)
  map.put("settings_allow_mirror_on", Res.string.settings_allow_mirror_on)
  map.put("settings_always_on_viewer", Res.string.settings_always_on_viewer)
  map.put("settings_always_on_viewer_body", Res.string.settings_always_on_viewer_body)
  map.put("settings_available_after_linking", Res.string.settings_available_after_linking)
  map.put("settings_clipboard_auto_paste", Res.string.settings_clipboard_auto_paste)
  map.put("settings_clipboard_auto_paste_ask", Res.string.settings_clipboard_auto_paste_ask)
  map.put("settings_clipboard_auto_paste_on", Res.string.settings_clipboard_auto_paste_on)
  map.put("settings_connection", Res.string.settings_connection)
  map.put("settings_features", Res.string.settings_features)
  map.put("settings_features_body", Res.string.settings_features_body)
  map.put("settings_icon_weight", Res.string.settings_icon_weight)
  map.put("settings_icon_weight_bold", Res.string.settings_icon_weight_bold)
}

public val Res.string.reach_action_allow_nearby: StringResource by lazy {
      StringResource("string:reach_action_allow_nearby", "reach_action_allow_nearby",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 109667, 193),
        )
      )
    }

public val Res.string.reach_action_connect: StringResource by lazy {
      StringResource("string:reach_action_connect", "reach_action_connect",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 109861, 188),
        )
      )
    }

public val Res.string.reach_action_get_away: StringResource by lazy {
      StringResource("string:reach_action_get_away", "reach_action_get_away",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 110050, 189),
        )
      )
    }

public val Res.string.reach_action_get_pro: StringResource by lazy {
      StringResource("string:reach_action_get_pro", "reach_action_get_pro",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 110240, 188),
        )
      )
    }

public val Res.string.reach_action_try_again: StringResource by lazy {
      StringResource("string:reach_action_try_again", "reach_action_try_again",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 110429, 190),
        )
      )
    }

public val Res.string.reach_action_turn_on_relay: StringResource by lazy {
      StringResource("string:reach_action_turn_on_relay", "reach_action_turn_on_relay",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 110620, 194),
        )
      )
    }

public val Res.string.reach_anywhere: StringResource by lazy {
      StringResource("string:reach_anywhere", "reach_anywhere",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 110815, 182),
        )
      )
    }

public val Res.string.reach_connecting: StringResource by lazy {
      StringResource("string:reach_connecting", "reach_connecting",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 110998, 184),
        )
      )
    }

public val Res.string.reach_device_paused: StringResource by lazy {
      StringResource("string:reach_device_paused", "reach_device_paused",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 111183, 187),
        )
      )
    }

public val Res.string.reach_failed_busy: StringResource by lazy {
      StringResource("string:reach_failed_busy", "reach_failed_busy",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 111371, 185),
        )
      )
    }

public val Res.string.reach_failed_cant_wake: StringResource by lazy {
      StringResource("string:reach_failed_cant_wake", "reach_failed_cant_wake",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 111557, 190),
        )
      )
    }

public val Res.string.reach_failed_changed: StringResource by lazy {
      StringResource("string:reach_failed_changed", "reach_failed_changed",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 111748, 188),
        )
      )
    }

public val Res.string.reach_failed_direct_wifi: StringResource by lazy {
      StringResource("string:reach_failed_direct_wifi", "reach_failed_direct_wifi",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 111937, 192),
        )
      )
    }

public val Res.string.reach_failed_nearby_no_radio: StringResource by lazy {
      StringResource("string:reach_failed_nearby_no_radio", "reach_failed_nearby_no_radio",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 112130, 196),
        )
      )
    }

public val Res.string.reach_failed_nearby_not_allowed: StringResource by lazy {
      StringResource("string:reach_failed_nearby_not_allowed", "reach_failed_nearby_not_allowed",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 112327, 199),
        )
      )
    }

public val Res.string.reach_failed_no_answer: StringResource by lazy {
      StringResource("string:reach_failed_no_answer", "reach_failed_no_answer",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 112527, 190),
        )
      )
    }

public val Res.string.reach_failed_no_path: StringResource by lazy {
      StringResource("string:reach_failed_no_path", "reach_failed_no_path",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 112718, 188),
        )
      )
    }

public val Res.string.reach_failed_not_linked: StringResource by lazy {
      StringResource("string:reach_failed_not_linked", "reach_failed_not_linked",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 112907, 191),
        )
      )
    }

public val Res.string.reach_failed_not_woken: StringResource by lazy {
      StringResource("string:reach_failed_not_woken", "reach_failed_not_woken",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 113099, 190),
        )
      )
    }

public val Res.string.reach_failed_offline: StringResource by lazy {
      StringResource("string:reach_failed_offline", "reach_failed_offline",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 113290, 188),
        )
      )
    }

public val Res.string.reach_failed_other_network: StringResource by lazy {
      StringResource("string:reach_failed_other_network", "reach_failed_other_network",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 113479, 194),
        )
      )
    }

public val Res.string.reach_failed_relay_off: StringResource by lazy {
      StringResource("string:reach_failed_relay_off", "reach_failed_relay_off",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 113674, 190),
        )
      )
    }

public val Res.string.reach_failed_removed: StringResource by lazy {
      StringResource("string:reach_failed_removed", "reach_failed_removed",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 113865, 188),
        )
      )
    }

public val Res.string.reach_failed_unreachable: StringResource by lazy {
      StringResource("string:reach_failed_unreachable", "reach_failed_unreachable",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 114054, 192),
        )
      )
    }

public val Res.string.reach_failed_wake_limit: StringResource by lazy {
      StringResource("string:reach_failed_wake_limit", "reach_failed_wake_limit",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 114247, 191),
        )
      )
    }

public val Res.string.reach_no_push_token: StringResource by lazy {
      StringResource("string:reach_no_push_token", "reach_no_push_token",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 114439, 187),
        )
      )
    }

public val Res.string.reach_note_busy: StringResource by lazy {
      StringResource("string:reach_note_busy", "reach_note_busy",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 114627, 503),
        )
      )
    }

public val Res.string.reach_note_device_paused: StringResource by lazy {
      StringResource("string:reach_note_device_paused", "reach_note_device_paused",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 115131, 512),
        )
      )
    }

public val Res.string.reach_note_direct_wifi: StringResource by lazy {
      StringResource("string:reach_note_direct_wifi", "reach_note_direct_wifi",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 115644, 510),
        )
      )
    }

public val Res.string.reach_note_nearby_no_radio: StringResource by lazy {
      StringResource("string:reach_note_nearby_no_radio", "reach_note_nearby_no_radio",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 116155, 514),
        )
      )
    }

public val Res.string.reach_note_nearby_not_allowed: StringResource by lazy {
      StringResource("string:reach_note_nearby_not_allowed", "reach_note_nearby_not_allowed",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 116670, 517),
        )
      )
    }

public val Res.string.reach_note_no_answer: StringResource by lazy {
      StringResource("string:reach_note_no_answer", "reach_note_no_answer",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 117188, 508),
        )
      )
    }

public val Res.string.reach_note_no_away: StringResource by lazy {
      StringResource("string:reach_note_no_away", "reach_note_no_away",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 117697, 506),
        )
      )
    }

public val Res.string.reach_note_no_path: StringResource by lazy {
      StringResource("string:reach_note_no_path", "reach_note_no_path",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 118204, 506),
        )
      )
    }

public val Res.string.reach_note_no_push_token: StringResource by lazy {
      StringResource("string:reach_note_no_push_token", "reach_note_no_push_token",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 118711, 512),
        )
      )
    }

public val Res.string.reach_note_not_linked: StringResource by lazy {
      StringResource("string:reach_note_not_linked", "reach_note_not_linked",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 119224, 509),
        )
      )
    }

public val Res.string.reach_note_not_woken: StringResource by lazy {
      StringResource("string:reach_note_not_woken", "reach_note_not_woken",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 119734, 508),
        )
      )
    }

public val Res.string.reach_note_offline: StringResource by lazy {
      StringResource("string:reach_note_offline", "reach_note_offline",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 120243, 506),
        )
      )
    }

public val Res.string.reach_note_relay_off: StringResource by lazy {
      StringResource("string:reach_note_relay_off", "reach_note_relay_off",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 120750, 508),
        )
      )
    }

public val Res.string.reach_note_same_network_only: StringResource by lazy {
      StringResource("string:reach_note_same_network_only", "reach_note_same_network_only",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 121259, 516),
        )
      )
    }

public val Res.string.reach_note_share_changed: StringResource by lazy {
      StringResource("string:reach_note_share_changed", "reach_note_share_changed",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 121776, 512),
        )
      )
    }

public val Res.string.reach_note_share_paused: StringResource by lazy {
      StringResource("string:reach_note_share_paused", "reach_note_share_paused",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 122289, 511),
        )
      )
    }

public val Res.string.reach_note_share_removed: StringResource by lazy {
      StringResource("string:reach_note_share_removed", "reach_note_share_removed",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 122801, 512),
        )
      )
    }

public val Res.string.reach_note_too_old: StringResource by lazy {
      StringResource("string:reach_note_too_old", "reach_note_too_old",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 123314, 506),
        )
      )
    }

public val Res.string.reach_note_unreachable: StringResource by lazy {
      StringResource("string:reach_note_unreachable", "reach_note_unreachable",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 123821, 510),
        )
      )
    }

public val Res.string.reach_note_wake_limit: StringResource by lazy {
      StringResource("string:reach_note_wake_limit", "reach_note_wake_limit",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 124332, 509),
        )
      )
    }

public val Res.string.reach_row_paused: StringResource by lazy {
      StringResource("string:reach_row_paused", "reach_row_paused",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 124842, 184),
        )
      )
    }

public val Res.string.reach_row_same_wifi: StringResource by lazy {
      StringResource("string:reach_row_same_wifi", "reach_row_same_wifi",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 125027, 187),
        )
      )
    }

public val Res.string.reach_row_signed_out: StringResource by lazy {
      StringResource("string:reach_row_signed_out", "reach_row_signed_out",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 125215, 188),
        )
      )
    }

public val Res.string.reach_same_wifi_no_away: StringResource by lazy {
      StringResource("string:reach_same_wifi_no_away", "reach_same_wifi_no_away",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 125404, 191),
        )
      )
    }

public val Res.string.reach_same_wifi_relay_off: StringResource by lazy {
      StringResource("string:reach_same_wifi_relay_off", "reach_same_wifi_relay_off",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 125596, 193),
        )
      )
    }

public val Res.string.reach_share_paused: StringResource by lazy {
      StringResource("string:reach_share_paused", "reach_share_paused",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 125790, 186),
        )
      )
    }

public val Res.string.reach_signed_out: StringResource by lazy {
      StringResource("string:reach_signed_out", "reach_signed_out",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 125977, 184),
        )
      )
    }

public val Res.string.reach_too_old: StringResource by lazy {
      StringResource("string:reach_too_old", "reach_too_old",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 126162, 181),
        )
      )
    }

public val Res.string.relay_off_hint: StringResource by lazy {
      StringResource("string:relay_off_hint", "relay_off_hint",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 126344, 502),
        )
      )
    }

public val Res.string.relay_turn_on: StringResource by lazy {
      StringResource("string:relay_turn_on", "relay_turn_on",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 126847, 181),
        )
      )
    }

public val Res.string.remote_ask_on_mac: StringResource by lazy {
      StringResource("string:remote_ask_on_mac", "remote_ask_on_mac",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 127029, 185),
        )
      )
    }

public val Res.string.remote_close: StringResource by lazy {
      StringResource("string:remote_close", "remote_close",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 127215, 180),
        )
      )
    }

public val Res.string.remote_connecting: StringResource by lazy {
      StringResource("string:remote_connecting", "remote_connecting",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 127396, 185),
        )
      )
    }

public val Res.string.remote_controlling: StringResource by lazy {
      StringResource("string:remote_controlling", "remote_controlling",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 127582, 186),
        )
      )
    }

public val Res.string.remote_keyboard_android: StringResource by lazy {
      StringResource("string:remote_keyboard_android", "remote_keyboard_android",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 127769, 191),
        )
      )
    }

public val Res.string.remote_needs_decoder: StringResource by lazy {
      StringResource("string:remote_needs_decoder", "remote_needs_decoder",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 127961, 188),
        )
      )
    }

public val Res.string.remote_not_included: StringResource by lazy {
      StringResource("string:remote_not_included", "remote_not_included",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 128150, 187),
        )
      )
    }

public val Res.string.remote_pin: StringResource by lazy {
      StringResource("string:remote_pin", "remote_pin",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 129223, 178),
        )
      )
    }

public val Res.string.remote_pin_change: StringResource by lazy {
      StringResource("string:remote_pin_change", "remote_pin_change",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 128851, 185),
        )
      )
    }

public val Res.string.remote_pin_change_reason: StringResource by lazy {
      StringResource("string:remote_pin_change_reason", "remote_pin_change_reason",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 128338, 512),
        )
      )
    }

public val Res.string.remote_pin_choose: StringResource by lazy {
      StringResource("string:remote_pin_choose", "remote_pin_choose",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 129037, 185),
        )
      )
    }

public val Res.string.remote_reconnect: StringResource by lazy {
      StringResource("string:remote_reconnect", "remote_reconnect",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 129402, 184),
        )
      )
    }

public val Res.string.remote_screen: StringResource by lazy {
      StringResource("string:remote_screen", "remote_screen",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 129587, 181),
        )
      )
    }

public val Res.string.remote_stop: StringResource by lazy {
      StringResource("string:remote_stop", "remote_stop",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 131869, 179),
        )
      )
    }

public val Res.string.remote_stopped_accessibility: StringResource by lazy {
      StringResource("string:remote_stopped_accessibility", "remote_stopped_accessibility",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 129769, 196),
        )
      )
    }

public val Res.string.remote_stopped_busy: StringResource by lazy {
      StringResource("string:remote_stopped_busy", "remote_stopped_busy",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 129966, 187),
        )
      )
    }

public val Res.string.remote_stopped_device_off: StringResource by lazy {
      StringResource("string:remote_stopped_device_off", "remote_stopped_device_off",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 130154, 193),
        )
      )
    }

public val Res.string.remote_stopped_ended: StringResource by lazy {
      StringResource("string:remote_stopped_ended", "remote_stopped_ended",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 130348, 188),
        )
      )
    }

public val Res.string.remote_stopped_failed: StringResource by lazy {
      StringResource("string:remote_stopped_failed", "remote_stopped_failed",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 130537, 189),
        )
      )
    }

public val Res.string.remote_stopped_idle: StringResource by lazy {
      StringResource("string:remote_stopped_idle", "remote_stopped_idle",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 130727, 187),
        )
      )
    }

public val Res.string.remote_stopped_no_pin: StringResource by lazy {
      StringResource("string:remote_stopped_no_pin", "remote_stopped_no_pin",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 130915, 189),
        )
      )
    }

public val Res.string.remote_stopped_off: StringResource by lazy {
      StringResource("string:remote_stopped_off", "remote_stopped_off",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 131105, 186),
        )
      )
    }

public val Res.string.remote_stopped_screen_recording: StringResource by lazy {
      StringResource("string:remote_stopped_screen_recording", "remote_stopped_screen_recording",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 131292, 199),
        )
      )
    }

public val Res.string.remote_stopped_title: StringResource by lazy {
      StringResource("string:remote_stopped_title", "remote_stopped_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 131492, 188),
        )
      )
    }

public val Res.string.remote_stopped_user: StringResource by lazy {
      StringResource("string:remote_stopped_user", "remote_stopped_user",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 131681, 187),
        )
      )
    }

public val Res.string.session_window_end: StringResource by lazy {
      StringResource("string:session_window_end", "session_window_end",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 132049, 186),
        )
      )
    }

public val Res.string.session_window_mic_off: StringResource by lazy {
      StringResource("string:session_window_mic_off", "session_window_mic_off",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 132236, 190),
        )
      )
    }

public val Res.string.session_window_mic_on: StringResource by lazy {
      StringResource("string:session_window_mic_on", "session_window_mic_on",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 132427, 189),
        )
      )
    }

public val Res.string.session_window_sound_off: StringResource by lazy {
      StringResource("string:session_window_sound_off", "session_window_sound_off",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 132617, 192),
        )
      )
    }

public val Res.string.session_window_sound_on: StringResource by lazy {
      StringResource("string:session_window_sound_on", "session_window_sound_on",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 132810, 191),
        )
      )
    }

public val Res.string.settings_allow_mirror: StringResource by lazy {
      StringResource("string:settings_allow_mirror", "settings_allow_mirror",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 133389, 189),
        )
      )
    }

public val Res.string.settings_allow_mirror_off: StringResource by lazy {
      StringResource("string:settings_allow_mirror_off", "settings_allow_mirror_off",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 133002, 193),
        )
      )
    }

public val Res.string.settings_allow_mirror_on: StringResource by lazy {
      StringResource("string:settings_allow_mirror_on", "settings_allow_mirror_on",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 133196, 192),
        )
      )
    }

public val Res.string.settings_always_on_viewer: StringResource by lazy {
      StringResource("string:settings_always_on_viewer", "settings_always_on_viewer",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 134098, 193),
        )
      )
    }

public val Res.string.settings_always_on_viewer_body: StringResource by lazy {
      StringResource("string:settings_always_on_viewer_body", "settings_always_on_viewer_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 133579, 518),
        )
      )
    }

public val Res.string.settings_available_after_linking: StringResource by lazy {
      StringResource("string:settings_available_after_linking", "settings_available_after_linking",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 134292, 200),
        )
      )
    }

public val Res.string.settings_clipboard_auto_paste: StringResource by lazy {
      StringResource("string:settings_clipboard_auto_paste", "settings_clipboard_auto_paste",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 134896, 197),
        )
      )
    }

public val Res.string.settings_clipboard_auto_paste_ask: StringResource by lazy {
      StringResource("string:settings_clipboard_auto_paste_ask", "settings_clipboard_auto_paste_ask",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 134493, 201),
        )
      )
    }

public val Res.string.settings_clipboard_auto_paste_on: StringResource by lazy {
      StringResource("string:settings_clipboard_auto_paste_on", "settings_clipboard_auto_paste_on",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 134695, 200),
        )
      )
    }

public val Res.string.settings_connection: StringResource by lazy {
      StringResource("string:settings_connection", "settings_connection",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 135094, 187),
        )
      )
    }

public val Res.string.settings_features: StringResource by lazy {
      StringResource("string:settings_features", "settings_features",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 135793, 185),
        )
      )
    }

public val Res.string.settings_features_body: StringResource by lazy {
      StringResource("string:settings_features_body", "settings_features_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 135282, 510),
        )
      )
    }

public val Res.string.settings_icon_weight: StringResource by lazy {
      StringResource("string:settings_icon_weight", "settings_icon_weight",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 136564, 188),
        )
      )
    }

public val Res.string.settings_icon_weight_bold: StringResource by lazy {
      StringResource("string:settings_icon_weight_bold", "settings_icon_weight_bold",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 135979, 193),
        )
      )
    }

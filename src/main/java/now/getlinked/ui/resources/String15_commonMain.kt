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

internal fun _collectCommonMainString15Resources(map: MutableMap<String, StringResource>) {
  map.put("mac_away_body", Res.string.mac_away_body)
  map.put("mac_key_locked", Res.string.mac_key_locked)
  map.put("mac_output", Res.string.mac_output)
  map.put("mac_ring_keys", Res.string.mac_ring_keys)
  map.put("mac_ring_looking", Res.string.mac_ring_looking)
  map.put("mac_row_control", Res.string.mac_row_control)
  map.put("mac_row_extend", Res.string.mac_row_extend)
  map.put("mac_row_not_connected", Res.string.mac_row_not_connected)
  map.put("mac_rows_title", Res.string.mac_rows_title)
  map.put("mac_settings_devices", Res.string.mac_settings_devices)
  map.put("mac_sound_alerts", Res.string.mac_sound_alerts)
  map.put("mac_sound_alerts_body", Res.string.mac_sound_alerts_body)
  map.put("mac_sound_alerts_muted_body", Res.string.mac_sound_alerts_muted_body)
  map.put("mac_sound_bubble", Res.string.mac_sound_bubble)
  map.put("mac_sound_bubble_body", Res.string.mac_sound_bubble_body)
  map.put("mac_sound_focus", Res.string.mac_sound_focus)
  map.put("mac_sound_keys", Res.string.mac_sound_keys)
  map.put("mac_sound_keys_body", Res.string.mac_sound_keys_body)
  map.put("mac_sound_keys_mac", Res.string.mac_sound_keys_mac)
  map.put("mac_sound_keys_phone", Res.string.mac_sound_keys_phone)
  map.put("mac_sound_mic_mute", Res.string.mac_sound_mic_mute)
  map.put("mac_sound_mic_unmute", Res.string.mac_sound_mic_unmute)
  map.put("mac_sound_mute", Res.string.mac_sound_mute)
  map.put("mac_sound_mute_alerts", Res.string.mac_sound_mute_alerts)
  map.put("mac_sound_not_settable", Res.string.mac_sound_not_settable)
  map.put("mac_sound_output", Res.string.mac_sound_output)
  map.put("mac_sound_outputs", Res.string.mac_sound_outputs)
  map.put("mac_sound_title", Res.string.mac_sound_title)
  map.put("mac_sound_unmute", Res.string.mac_sound_unmute)
  map.put("mac_sound_unmute_alerts", Res.string.mac_sound_unmute_alerts)
  map.put("mac_speaker", Res.string.mac_speaker)
  map.put("media_artwork", Res.string.media_artwork)
  map.put("media_ask", Res.string.media_ask)
  map.put("media_choose_output", Res.string.media_choose_output)
  map.put("media_mini_player_close", Res.string.media_mini_player_close)
  map.put("media_needs_access", Res.string.media_needs_access)
  map.put("media_next", Res.string.media_next)
  map.put("media_on_mac", Res.string.media_on_mac)
  map.put("media_on_mac_body", Res.string.media_on_mac_body)
  map.put("media_pause", Res.string.media_pause)
  map.put("media_phone_speaker", Res.string.media_phone_speaker)
  map.put("media_play", Res.string.media_play)
  map.put("media_playing_on", Res.string.media_playing_on)
  map.put("media_position", Res.string.media_position)
  map.put("media_previous", Res.string.media_previous)
  map.put("media_subtitle", Res.string.media_subtitle)
  map.put("media_tile", Res.string.media_tile)
  map.put("media_tile_idle", Res.string.media_tile_idle)
  map.put("media_tile_paused", Res.string.media_tile_paused)
  map.put("media_volume", Res.string.media_volume)
  map.put("menu_browse_files", Res.string.menu_browse_files)
  map.put("messages_remove_mac_key", Res.string.messages_remove_mac_key)
  map.put("mirror_back", Res.string.mirror_back)
  map.put("mirror_control_on", Res.string.mirror_control_on)
  map.put("mirror_home", Res.string.mirror_home)
  map.put("mirror_needs_ffmpeg", Res.string.mirror_needs_ffmpeg)
  map.put("mirror_recents", Res.string.mirror_recents)
  map.put("mirror_rotate", Res.string.mirror_rotate)
  map.put("mirror_screenshot", Res.string.mirror_screenshot)
  map.put("mirror_turn_off_control", Res.string.mirror_turn_off_control)
  map.put("mirror_turn_on_control", Res.string.mirror_turn_on_control)
  map.put("mirror_view_only", Res.string.mirror_view_only)
  map.put("mirror_waiting", Res.string.mirror_waiting)
}

public val Res.string.mac_away_body: StringResource by lazy {
      StringResource("string:mac_away_body", "mac_away_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 78264, 501),
        )
      )
    }

public val Res.string.mac_key_locked: StringResource by lazy {
      StringResource("string:mac_key_locked", "mac_key_locked",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 78766, 182),
        )
      )
    }

public val Res.string.mac_output: StringResource by lazy {
      StringResource("string:mac_output", "mac_output",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 78949, 178),
        )
      )
    }

public val Res.string.mac_ring_keys: StringResource by lazy {
      StringResource("string:mac_ring_keys", "mac_ring_keys",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 79128, 181),
        )
      )
    }

public val Res.string.mac_ring_looking: StringResource by lazy {
      StringResource("string:mac_ring_looking", "mac_ring_looking",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 79310, 184),
        )
      )
    }

public val Res.string.mac_row_control: StringResource by lazy {
      StringResource("string:mac_row_control", "mac_row_control",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 79495, 183),
        )
      )
    }

public val Res.string.mac_row_extend: StringResource by lazy {
      StringResource("string:mac_row_extend", "mac_row_extend",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 79679, 182),
        )
      )
    }

public val Res.string.mac_row_not_connected: StringResource by lazy {
      StringResource("string:mac_row_not_connected", "mac_row_not_connected",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 79862, 189),
        )
      )
    }

public val Res.string.mac_rows_title: StringResource by lazy {
      StringResource("string:mac_rows_title", "mac_rows_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 80052, 182),
        )
      )
    }

public val Res.string.mac_settings_devices: StringResource by lazy {
      StringResource("string:mac_settings_devices", "mac_settings_devices",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 80235, 188),
        )
      )
    }

public val Res.string.mac_sound_alerts: StringResource by lazy {
      StringResource("string:mac_sound_alerts", "mac_sound_alerts",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 81450, 184),
        )
      )
    }

public val Res.string.mac_sound_alerts_body: StringResource by lazy {
      StringResource("string:mac_sound_alerts_body", "mac_sound_alerts_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 80424, 509),
        )
      )
    }

public val Res.string.mac_sound_alerts_muted_body: StringResource by lazy {
      StringResource("string:mac_sound_alerts_muted_body", "mac_sound_alerts_muted_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 80934, 515),
        )
      )
    }

public val Res.string.mac_sound_bubble: StringResource by lazy {
      StringResource("string:mac_sound_bubble", "mac_sound_bubble",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 82145, 184),
        )
      )
    }

public val Res.string.mac_sound_bubble_body: StringResource by lazy {
      StringResource("string:mac_sound_bubble_body", "mac_sound_bubble_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 81635, 509),
        )
      )
    }

public val Res.string.mac_sound_focus: StringResource by lazy {
      StringResource("string:mac_sound_focus", "mac_sound_focus",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 82330, 183),
        )
      )
    }

public val Res.string.mac_sound_keys: StringResource by lazy {
      StringResource("string:mac_sound_keys", "mac_sound_keys",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 83398, 182),
        )
      )
    }

public val Res.string.mac_sound_keys_body: StringResource by lazy {
      StringResource("string:mac_sound_keys_body", "mac_sound_keys_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 82514, 507),
        )
      )
    }

public val Res.string.mac_sound_keys_mac: StringResource by lazy {
      StringResource("string:mac_sound_keys_mac", "mac_sound_keys_mac",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 83022, 186),
        )
      )
    }

public val Res.string.mac_sound_keys_phone: StringResource by lazy {
      StringResource("string:mac_sound_keys_phone", "mac_sound_keys_phone",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 83209, 188),
        )
      )
    }

public val Res.string.mac_sound_mic_mute: StringResource by lazy {
      StringResource("string:mac_sound_mic_mute", "mac_sound_mic_mute",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 83581, 186),
        )
      )
    }

public val Res.string.mac_sound_mic_unmute: StringResource by lazy {
      StringResource("string:mac_sound_mic_unmute", "mac_sound_mic_unmute",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 83768, 188),
        )
      )
    }

public val Res.string.mac_sound_mute: StringResource by lazy {
      StringResource("string:mac_sound_mute", "mac_sound_mute",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 84147, 182),
        )
      )
    }

public val Res.string.mac_sound_mute_alerts: StringResource by lazy {
      StringResource("string:mac_sound_mute_alerts", "mac_sound_mute_alerts",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 83957, 189),
        )
      )
    }

public val Res.string.mac_sound_not_settable: StringResource by lazy {
      StringResource("string:mac_sound_not_settable", "mac_sound_not_settable",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 84330, 190),
        )
      )
    }

public val Res.string.mac_sound_output: StringResource by lazy {
      StringResource("string:mac_sound_output", "mac_sound_output",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 84707, 184),
        )
      )
    }

public val Res.string.mac_sound_outputs: StringResource by lazy {
      StringResource("string:mac_sound_outputs", "mac_sound_outputs",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 84521, 185),
        )
      )
    }

public val Res.string.mac_sound_title: StringResource by lazy {
      StringResource("string:mac_sound_title", "mac_sound_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 84892, 183),
        )
      )
    }

public val Res.string.mac_sound_unmute: StringResource by lazy {
      StringResource("string:mac_sound_unmute", "mac_sound_unmute",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 85268, 184),
        )
      )
    }

public val Res.string.mac_sound_unmute_alerts: StringResource by lazy {
      StringResource("string:mac_sound_unmute_alerts", "mac_sound_unmute_alerts",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 85076, 191),
        )
      )
    }

public val Res.string.mac_speaker: StringResource by lazy {
      StringResource("string:mac_speaker", "mac_speaker",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 85453, 179),
        )
      )
    }

public val Res.string.media_artwork: StringResource by lazy {
      StringResource("string:media_artwork", "media_artwork",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 85633, 181),
        )
      )
    }

public val Res.string.media_ask: StringResource by lazy {
      StringResource("string:media_ask", "media_ask",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 85815, 177),
        )
      )
    }

public val Res.string.media_choose_output: StringResource by lazy {
      StringResource("string:media_choose_output", "media_choose_output",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 85993, 187),
        )
      )
    }

public val Res.string.media_mini_player_close: StringResource by lazy {
      StringResource("string:media_mini_player_close", "media_mini_player_close",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 86181, 191),
        )
      )
    }

public val Res.string.media_needs_access: StringResource by lazy {
      StringResource("string:media_needs_access", "media_needs_access",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 86373, 186),
        )
      )
    }

public val Res.string.media_next: StringResource by lazy {
      StringResource("string:media_next", "media_next",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 86560, 178),
        )
      )
    }

public val Res.string.media_on_mac: StringResource by lazy {
      StringResource("string:media_on_mac", "media_on_mac",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 87245, 180),
        )
      )
    }

public val Res.string.media_on_mac_body: StringResource by lazy {
      StringResource("string:media_on_mac_body", "media_on_mac_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 86739, 505),
        )
      )
    }

public val Res.string.media_pause: StringResource by lazy {
      StringResource("string:media_pause", "media_pause",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 87426, 179),
        )
      )
    }

public val Res.string.media_phone_speaker: StringResource by lazy {
      StringResource("string:media_phone_speaker", "media_phone_speaker",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 87606, 187),
        )
      )
    }

public val Res.string.media_play: StringResource by lazy {
      StringResource("string:media_play", "media_play",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 87979, 178),
        )
      )
    }

public val Res.string.media_playing_on: StringResource by lazy {
      StringResource("string:media_playing_on", "media_playing_on",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 87794, 184),
        )
      )
    }

public val Res.string.media_position: StringResource by lazy {
      StringResource("string:media_position", "media_position",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 88158, 182),
        )
      )
    }

public val Res.string.media_previous: StringResource by lazy {
      StringResource("string:media_previous", "media_previous",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 88341, 182),
        )
      )
    }

public val Res.string.media_subtitle: StringResource by lazy {
      StringResource("string:media_subtitle", "media_subtitle",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 88524, 502),
        )
      )
    }

public val Res.string.media_tile: StringResource by lazy {
      StringResource("string:media_tile", "media_tile",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 89397, 178),
        )
      )
    }

public val Res.string.media_tile_idle: StringResource by lazy {
      StringResource("string:media_tile_idle", "media_tile_idle",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 89027, 183),
        )
      )
    }

public val Res.string.media_tile_paused: StringResource by lazy {
      StringResource("string:media_tile_paused", "media_tile_paused",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 89211, 185),
        )
      )
    }

public val Res.string.media_volume: StringResource by lazy {
      StringResource("string:media_volume", "media_volume",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 89576, 180),
        )
      )
    }

public val Res.string.menu_browse_files: StringResource by lazy {
      StringResource("string:menu_browse_files", "menu_browse_files",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 89757, 185),
        )
      )
    }

public val Res.string.messages_remove_mac_key: StringResource by lazy {
      StringResource("string:messages_remove_mac_key", "messages_remove_mac_key",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 89943, 511),
        )
      )
    }

public val Res.string.mirror_back: StringResource by lazy {
      StringResource("string:mirror_back", "mirror_back",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 90455, 179),
        )
      )
    }

public val Res.string.mirror_control_on: StringResource by lazy {
      StringResource("string:mirror_control_on", "mirror_control_on",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 90635, 185),
        )
      )
    }

public val Res.string.mirror_home: StringResource by lazy {
      StringResource("string:mirror_home", "mirror_home",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 90821, 179),
        )
      )
    }

public val Res.string.mirror_needs_ffmpeg: StringResource by lazy {
      StringResource("string:mirror_needs_ffmpeg", "mirror_needs_ffmpeg",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 91001, 187),
        )
      )
    }

public val Res.string.mirror_recents: StringResource by lazy {
      StringResource("string:mirror_recents", "mirror_recents",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 91189, 182),
        )
      )
    }

public val Res.string.mirror_rotate: StringResource by lazy {
      StringResource("string:mirror_rotate", "mirror_rotate",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 91372, 181),
        )
      )
    }

public val Res.string.mirror_screenshot: StringResource by lazy {
      StringResource("string:mirror_screenshot", "mirror_screenshot",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 91554, 185),
        )
      )
    }

public val Res.string.mirror_turn_off_control: StringResource by lazy {
      StringResource("string:mirror_turn_off_control", "mirror_turn_off_control",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 91740, 191),
        )
      )
    }

public val Res.string.mirror_turn_on_control: StringResource by lazy {
      StringResource("string:mirror_turn_on_control", "mirror_turn_on_control",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 91932, 190),
        )
      )
    }

public val Res.string.mirror_view_only: StringResource by lazy {
      StringResource("string:mirror_view_only", "mirror_view_only",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 92123, 184),
        )
      )
    }

public val Res.string.mirror_waiting: StringResource by lazy {
      StringResource("string:mirror_waiting", "mirror_waiting",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 92308, 182),
        )
      )
    }

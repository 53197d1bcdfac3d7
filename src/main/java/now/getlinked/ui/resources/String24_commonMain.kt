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

internal fun _collectCommonMainString24Resources(map: MutableMap<String, StringResource>) {
  map.put("shared_recent", Res.string.shared_recent)
  map.put("shared_sent_to", Res.string.shared_sent_to)
  map.put("sharing_guest_about", Res.string.sharing_guest_about)
  map.put("sharing_guest_ask_owner", Res.string.sharing_guest_ask_owner)
  map.put("sharing_guest_camera_where", Res.string.sharing_guest_camera_where)
  map.put("sharing_guest_can_camera", Res.string.sharing_guest_can_camera)
  map.put("sharing_guest_can_files", Res.string.sharing_guest_can_files)
  map.put("sharing_guest_can_media", Res.string.sharing_guest_can_media)
  map.put("sharing_guest_can_notifications", Res.string.sharing_guest_can_notifications)
  map.put("sharing_guest_can_play", Res.string.sharing_guest_can_play)
  map.put("sharing_guest_can_power", Res.string.sharing_guest_can_power)
  map.put("sharing_guest_can_remote", Res.string.sharing_guest_can_remote)
  map.put("sharing_guest_can_screen", Res.string.sharing_guest_can_screen)
  map.put("sharing_guest_can_view", Res.string.sharing_guest_can_view)
  map.put("sharing_guest_files_where", Res.string.sharing_guest_files_where)
  map.put("sharing_guest_leave_android_tile_title", Res.string.sharing_guest_leave_android_tile_title)
  map.put("sharing_guest_leave_confirm", Res.string.sharing_guest_leave_confirm)
  map.put("sharing_guest_leave_confirm_body", Res.string.sharing_guest_leave_confirm_body)
  map.put("sharing_guest_leave_confirm_title", Res.string.sharing_guest_leave_confirm_title)
  map.put("sharing_guest_leave_tile", Res.string.sharing_guest_leave_tile)
  map.put("sharing_guest_leave_tile_body", Res.string.sharing_guest_leave_tile_body)
  map.put("sharing_guest_locked_hint", Res.string.sharing_guest_locked_hint)
  map.put("sharing_guest_media_where", Res.string.sharing_guest_media_where)
  map.put("sharing_guest_needs_pro", Res.string.sharing_guest_needs_pro)
  map.put("sharing_guest_not_allowed", Res.string.sharing_guest_not_allowed)
  map.put("sharing_guest_not_shared", Res.string.sharing_guest_not_shared)
  map.put("sharing_guest_notifications_where", Res.string.sharing_guest_notifications_where)
  map.put("sharing_guest_own_pro_body", Res.string.sharing_guest_own_pro_body)
  map.put("sharing_guest_own_pro_title", Res.string.sharing_guest_own_pro_title)
  map.put("sharing_guest_paused", Res.string.sharing_guest_paused)
  map.put("sharing_guest_paused_body", Res.string.sharing_guest_paused_body)
  map.put("sharing_guest_play_where", Res.string.sharing_guest_play_where)
  map.put("sharing_guest_ring", Res.string.sharing_guest_ring)
  map.put("sharing_guest_ring_body", Res.string.sharing_guest_ring_body)
  map.put("sharing_guest_screen_where", Res.string.sharing_guest_screen_where)
  map.put("sharing_guest_view_where", Res.string.sharing_guest_view_where)
  map.put("sharing_guest_wifi_note_phone", Res.string.sharing_guest_wifi_note_phone)
  map.put("sharing_hub_row_body", Res.string.sharing_hub_row_body)
  map.put("sharing_hub_title", Res.string.sharing_hub_title)
  map.put("sharing_mac_can_power", Res.string.sharing_mac_can_power)
  map.put("sharing_mac_can_remote", Res.string.sharing_mac_can_remote)
  map.put("sharing_mac_can_screen", Res.string.sharing_mac_can_screen)
  map.put("sharing_mac_can_view", Res.string.sharing_mac_can_view)
  map.put("sharing_mac_files", Res.string.sharing_mac_files)
  map.put("sharing_mac_files_body", Res.string.sharing_mac_files_body)
  map.put("sharing_mac_files_owner_asked", Res.string.sharing_mac_files_owner_asked)
  map.put("sharing_mac_join", Res.string.sharing_mac_join)
  map.put("sharing_mac_join_heading", Res.string.sharing_mac_join_heading)
  map.put("sharing_mac_join_invalid", Res.string.sharing_mac_join_invalid)
  map.put("sharing_mac_join_loading", Res.string.sharing_mac_join_loading)
  map.put("sharing_mac_join_menu", Res.string.sharing_mac_join_menu)
  map.put("sharing_mac_join_open", Res.string.sharing_mac_join_open)
  map.put("sharing_mac_join_paste", Res.string.sharing_mac_join_paste)
  map.put("sharing_mac_joined", Res.string.sharing_mac_joined)
  map.put("sharing_mac_joining_as", Res.string.sharing_mac_joining_as)
  map.put("sharing_mac_not_allowed", Res.string.sharing_mac_not_allowed)
  map.put("sharing_mac_not_now", Res.string.sharing_mac_not_now)
  map.put("sharing_mac_ring", Res.string.sharing_mac_ring)
  map.put("sharing_mac_ring_body", Res.string.sharing_mac_ring_body)
  map.put("sharing_mac_sign_in", Res.string.sharing_mac_sign_in)
  map.put("sharing_mac_sign_in_first", Res.string.sharing_mac_sign_in_first)
  map.put("sharing_mac_sound", Res.string.sharing_mac_sound)
  map.put("sharing_mac_sound_body", Res.string.sharing_mac_sound_body)
  map.put("sharing_mac_wifi_note", Res.string.sharing_mac_wifi_note)
  map.put("sharing_page_files", Res.string.sharing_page_files)
  map.put("sharing_page_files_body", Res.string.sharing_page_files_body)
  map.put("sharing_page_ring", Res.string.sharing_page_ring)
  map.put("sharing_page_ring_body", Res.string.sharing_page_ring_body)
  map.put("sharing_page_sound", Res.string.sharing_page_sound)
  map.put("sharing_page_sound_body", Res.string.sharing_page_sound_body)
  map.put("sharing_shared_by_full", Res.string.sharing_shared_by_full)
  map.put("sharing_shared_label", Res.string.sharing_shared_label)
  map.put("sharing_title", Res.string.sharing_title)
  map.put("sharing_tv_section", Res.string.sharing_tv_section)
  map.put("sharing_tv_title", Res.string.sharing_tv_title)
  map.put("shortcut_backspace_name", Res.string.shortcut_backspace_name)
  map.put("shortcut_command_name", Res.string.shortcut_command_name)
  map.put("shortcut_control_name", Res.string.shortcut_control_name)
  map.put("shortcut_ctrl_c", Res.string.shortcut_ctrl_c)
  map.put("shortcut_ctrl_c_name", Res.string.shortcut_ctrl_c_name)
  map.put("shortcut_dash_name", Res.string.shortcut_dash_name)
  map.put("shortcut_done", Res.string.shortcut_done)
  map.put("shortcut_down_name", Res.string.shortcut_down_name)
  map.put("shortcut_end", Res.string.shortcut_end)
  map.put("shortcut_escape", Res.string.shortcut_escape)
  map.put("shortcut_escape_name", Res.string.shortcut_escape_name)
  map.put("shortcut_home", Res.string.shortcut_home)
  map.put("shortcut_keyboard", Res.string.shortcut_keyboard)
  map.put("shortcut_left_name", Res.string.shortcut_left_name)
  map.put("shortcut_option_name", Res.string.shortcut_option_name)
}

public val Res.string.shared_recent: StringResource by lazy {
      StringResource("string:shared_recent", "shared_recent",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 162024, 181),
        )
      )
    }

public val Res.string.shared_sent_to: StringResource by lazy {
      StringResource("string:shared_sent_to", "shared_sent_to",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 162206, 182),
        )
      )
    }

public val Res.string.sharing_guest_about: StringResource by lazy {
      StringResource("string:sharing_guest_about", "sharing_guest_about",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 162389, 187),
        )
      )
    }

public val Res.string.sharing_guest_ask_owner: StringResource by lazy {
      StringResource("string:sharing_guest_ask_owner", "sharing_guest_ask_owner",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 162577, 191),
        )
      )
    }

public val Res.string.sharing_guest_camera_where: StringResource by lazy {
      StringResource("string:sharing_guest_camera_where", "sharing_guest_camera_where",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 162769, 194),
        )
      )
    }

public val Res.string.sharing_guest_can_camera: StringResource by lazy {
      StringResource("string:sharing_guest_can_camera", "sharing_guest_can_camera",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 162964, 192),
        )
      )
    }

public val Res.string.sharing_guest_can_files: StringResource by lazy {
      StringResource("string:sharing_guest_can_files", "sharing_guest_can_files",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 163157, 191),
        )
      )
    }

public val Res.string.sharing_guest_can_media: StringResource by lazy {
      StringResource("string:sharing_guest_can_media", "sharing_guest_can_media",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 163349, 191),
        )
      )
    }

public val Res.string.sharing_guest_can_notifications: StringResource by lazy {
      StringResource("string:sharing_guest_can_notifications", "sharing_guest_can_notifications",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 163541, 199),
        )
      )
    }

public val Res.string.sharing_guest_can_play: StringResource by lazy {
      StringResource("string:sharing_guest_can_play", "sharing_guest_can_play",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 163741, 190),
        )
      )
    }

public val Res.string.sharing_guest_can_power: StringResource by lazy {
      StringResource("string:sharing_guest_can_power", "sharing_guest_can_power",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 163932, 191),
        )
      )
    }

public val Res.string.sharing_guest_can_remote: StringResource by lazy {
      StringResource("string:sharing_guest_can_remote", "sharing_guest_can_remote",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 164124, 192),
        )
      )
    }

public val Res.string.sharing_guest_can_screen: StringResource by lazy {
      StringResource("string:sharing_guest_can_screen", "sharing_guest_can_screen",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 164317, 192),
        )
      )
    }

public val Res.string.sharing_guest_can_view: StringResource by lazy {
      StringResource("string:sharing_guest_can_view", "sharing_guest_can_view",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 164510, 190),
        )
      )
    }

public val Res.string.sharing_guest_files_where: StringResource by lazy {
      StringResource("string:sharing_guest_files_where", "sharing_guest_files_where",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 164701, 193),
        )
      )
    }

public val Res.string.sharing_guest_leave_android_tile_title: StringResource by lazy {
      StringResource("string:sharing_guest_leave_android_tile_title", "sharing_guest_leave_android_tile_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 164895, 206),
        )
      )
    }

public val Res.string.sharing_guest_leave_confirm: StringResource by lazy {
      StringResource("string:sharing_guest_leave_confirm", "sharing_guest_leave_confirm",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 165825, 195),
        )
      )
    }

public val Res.string.sharing_guest_leave_confirm_body: StringResource by lazy {
      StringResource("string:sharing_guest_leave_confirm_body", "sharing_guest_leave_confirm_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 165102, 520),
        )
      )
    }

public val Res.string.sharing_guest_leave_confirm_title: StringResource by lazy {
      StringResource("string:sharing_guest_leave_confirm_title", "sharing_guest_leave_confirm_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 165623, 201),
        )
      )
    }

public val Res.string.sharing_guest_leave_tile: StringResource by lazy {
      StringResource("string:sharing_guest_leave_tile", "sharing_guest_leave_tile",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 166539, 192),
        )
      )
    }

public val Res.string.sharing_guest_leave_tile_body: StringResource by lazy {
      StringResource("string:sharing_guest_leave_tile_body", "sharing_guest_leave_tile_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 166021, 517),
        )
      )
    }

public val Res.string.sharing_guest_locked_hint: StringResource by lazy {
      StringResource("string:sharing_guest_locked_hint", "sharing_guest_locked_hint",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 166732, 513),
        )
      )
    }

public val Res.string.sharing_guest_media_where: StringResource by lazy {
      StringResource("string:sharing_guest_media_where", "sharing_guest_media_where",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 167246, 193),
        )
      )
    }

public val Res.string.sharing_guest_needs_pro: StringResource by lazy {
      StringResource("string:sharing_guest_needs_pro", "sharing_guest_needs_pro",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 167440, 191),
        )
      )
    }

public val Res.string.sharing_guest_not_allowed: StringResource by lazy {
      StringResource("string:sharing_guest_not_allowed", "sharing_guest_not_allowed",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 167632, 193),
        )
      )
    }

public val Res.string.sharing_guest_not_shared: StringResource by lazy {
      StringResource("string:sharing_guest_not_shared", "sharing_guest_not_shared",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 167826, 192),
        )
      )
    }

public val Res.string.sharing_guest_notifications_where: StringResource by lazy {
      StringResource("string:sharing_guest_notifications_where", "sharing_guest_notifications_where",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 168019, 201),
        )
      )
    }

public val Res.string.sharing_guest_own_pro_body: StringResource by lazy {
      StringResource("string:sharing_guest_own_pro_body", "sharing_guest_own_pro_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 168221, 514),
        )
      )
    }

public val Res.string.sharing_guest_own_pro_title: StringResource by lazy {
      StringResource("string:sharing_guest_own_pro_title", "sharing_guest_own_pro_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 168736, 195),
        )
      )
    }

public val Res.string.sharing_guest_paused: StringResource by lazy {
      StringResource("string:sharing_guest_paused", "sharing_guest_paused",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 169446, 188),
        )
      )
    }

public val Res.string.sharing_guest_paused_body: StringResource by lazy {
      StringResource("string:sharing_guest_paused_body", "sharing_guest_paused_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 168932, 513),
        )
      )
    }

public val Res.string.sharing_guest_play_where: StringResource by lazy {
      StringResource("string:sharing_guest_play_where", "sharing_guest_play_where",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 169635, 192),
        )
      )
    }

public val Res.string.sharing_guest_ring: StringResource by lazy {
      StringResource("string:sharing_guest_ring", "sharing_guest_ring",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 170340, 186),
        )
      )
    }

public val Res.string.sharing_guest_ring_body: StringResource by lazy {
      StringResource("string:sharing_guest_ring_body", "sharing_guest_ring_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 169828, 511),
        )
      )
    }

public val Res.string.sharing_guest_screen_where: StringResource by lazy {
      StringResource("string:sharing_guest_screen_where", "sharing_guest_screen_where",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 170527, 194),
        )
      )
    }

public val Res.string.sharing_guest_view_where: StringResource by lazy {
      StringResource("string:sharing_guest_view_where", "sharing_guest_view_where",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 170722, 192),
        )
      )
    }

public val Res.string.sharing_guest_wifi_note_phone: StringResource by lazy {
      StringResource("string:sharing_guest_wifi_note_phone", "sharing_guest_wifi_note_phone",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 170915, 517),
        )
      )
    }

public val Res.string.sharing_hub_row_body: StringResource by lazy {
      StringResource("string:sharing_hub_row_body", "sharing_hub_row_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 171433, 508),
        )
      )
    }

public val Res.string.sharing_hub_title: StringResource by lazy {
      StringResource("string:sharing_hub_title", "sharing_hub_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 171942, 185),
        )
      )
    }

public val Res.string.sharing_mac_can_power: StringResource by lazy {
      StringResource("string:sharing_mac_can_power", "sharing_mac_can_power",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 172128, 189),
        )
      )
    }

public val Res.string.sharing_mac_can_remote: StringResource by lazy {
      StringResource("string:sharing_mac_can_remote", "sharing_mac_can_remote",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 172318, 190),
        )
      )
    }

public val Res.string.sharing_mac_can_screen: StringResource by lazy {
      StringResource("string:sharing_mac_can_screen", "sharing_mac_can_screen",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 172509, 190),
        )
      )
    }

public val Res.string.sharing_mac_can_view: StringResource by lazy {
      StringResource("string:sharing_mac_can_view", "sharing_mac_can_view",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 172700, 188),
        )
      )
    }

public val Res.string.sharing_mac_files: StringResource by lazy {
      StringResource("string:sharing_mac_files", "sharing_mac_files",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 173598, 185),
        )
      )
    }

public val Res.string.sharing_mac_files_body: StringResource by lazy {
      StringResource("string:sharing_mac_files_body", "sharing_mac_files_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 172889, 510),
        )
      )
    }

public val Res.string.sharing_mac_files_owner_asked: StringResource by lazy {
      StringResource("string:sharing_mac_files_owner_asked", "sharing_mac_files_owner_asked",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 173400, 197),
        )
      )
    }

public val Res.string.sharing_mac_join: StringResource by lazy {
      StringResource("string:sharing_mac_join", "sharing_mac_join",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 175312, 184),
        )
      )
    }

public val Res.string.sharing_mac_join_heading: StringResource by lazy {
      StringResource("string:sharing_mac_join_heading", "sharing_mac_join_heading",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 173784, 192),
        )
      )
    }

public val Res.string.sharing_mac_join_invalid: StringResource by lazy {
      StringResource("string:sharing_mac_join_invalid", "sharing_mac_join_invalid",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 173977, 192),
        )
      )
    }

public val Res.string.sharing_mac_join_loading: StringResource by lazy {
      StringResource("string:sharing_mac_join_loading", "sharing_mac_join_loading",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 174170, 192),
        )
      )
    }

public val Res.string.sharing_mac_join_menu: StringResource by lazy {
      StringResource("string:sharing_mac_join_menu", "sharing_mac_join_menu",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 174363, 189),
        )
      )
    }

public val Res.string.sharing_mac_join_open: StringResource by lazy {
      StringResource("string:sharing_mac_join_open", "sharing_mac_join_open",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 174553, 189),
        )
      )
    }

public val Res.string.sharing_mac_join_paste: StringResource by lazy {
      StringResource("string:sharing_mac_join_paste", "sharing_mac_join_paste",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 174743, 190),
        )
      )
    }

public val Res.string.sharing_mac_joined: StringResource by lazy {
      StringResource("string:sharing_mac_joined", "sharing_mac_joined",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 174934, 186),
        )
      )
    }

public val Res.string.sharing_mac_joining_as: StringResource by lazy {
      StringResource("string:sharing_mac_joining_as", "sharing_mac_joining_as",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 175121, 190),
        )
      )
    }

public val Res.string.sharing_mac_not_allowed: StringResource by lazy {
      StringResource("string:sharing_mac_not_allowed", "sharing_mac_not_allowed",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 175497, 191),
        )
      )
    }

public val Res.string.sharing_mac_not_now: StringResource by lazy {
      StringResource("string:sharing_mac_not_now", "sharing_mac_not_now",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 175689, 187),
        )
      )
    }

public val Res.string.sharing_mac_ring: StringResource by lazy {
      StringResource("string:sharing_mac_ring", "sharing_mac_ring",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 176387, 184),
        )
      )
    }

public val Res.string.sharing_mac_ring_body: StringResource by lazy {
      StringResource("string:sharing_mac_ring_body", "sharing_mac_ring_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 175877, 509),
        )
      )
    }

public val Res.string.sharing_mac_sign_in: StringResource by lazy {
      StringResource("string:sharing_mac_sign_in", "sharing_mac_sign_in",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 176766, 187),
        )
      )
    }

public val Res.string.sharing_mac_sign_in_first: StringResource by lazy {
      StringResource("string:sharing_mac_sign_in_first", "sharing_mac_sign_in_first",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 176572, 193),
        )
      )
    }

public val Res.string.sharing_mac_sound: StringResource by lazy {
      StringResource("string:sharing_mac_sound", "sharing_mac_sound",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 177465, 185),
        )
      )
    }

public val Res.string.sharing_mac_sound_body: StringResource by lazy {
      StringResource("string:sharing_mac_sound_body", "sharing_mac_sound_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 176954, 510),
        )
      )
    }

public val Res.string.sharing_mac_wifi_note: StringResource by lazy {
      StringResource("string:sharing_mac_wifi_note", "sharing_mac_wifi_note",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 177651, 509),
        )
      )
    }

public val Res.string.sharing_page_files: StringResource by lazy {
      StringResource("string:sharing_page_files", "sharing_page_files",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 178673, 186),
        )
      )
    }

public val Res.string.sharing_page_files_body: StringResource by lazy {
      StringResource("string:sharing_page_files_body", "sharing_page_files_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 178161, 511),
        )
      )
    }

public val Res.string.sharing_page_ring: StringResource by lazy {
      StringResource("string:sharing_page_ring", "sharing_page_ring",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 179371, 185),
        )
      )
    }

public val Res.string.sharing_page_ring_body: StringResource by lazy {
      StringResource("string:sharing_page_ring_body", "sharing_page_ring_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 178860, 510),
        )
      )
    }

public val Res.string.sharing_page_sound: StringResource by lazy {
      StringResource("string:sharing_page_sound", "sharing_page_sound",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 180069, 186),
        )
      )
    }

public val Res.string.sharing_page_sound_body: StringResource by lazy {
      StringResource("string:sharing_page_sound_body", "sharing_page_sound_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 179557, 511),
        )
      )
    }

public val Res.string.sharing_shared_by_full: StringResource by lazy {
      StringResource("string:sharing_shared_by_full", "sharing_shared_by_full",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 180256, 190),
        )
      )
    }

public val Res.string.sharing_shared_label: StringResource by lazy {
      StringResource("string:sharing_shared_label", "sharing_shared_label",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 180447, 188),
        )
      )
    }

public val Res.string.sharing_title: StringResource by lazy {
      StringResource("string:sharing_title", "sharing_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 180636, 181),
        )
      )
    }

public val Res.string.sharing_tv_section: StringResource by lazy {
      StringResource("string:sharing_tv_section", "sharing_tv_section",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 180818, 186),
        )
      )
    }

public val Res.string.sharing_tv_title: StringResource by lazy {
      StringResource("string:sharing_tv_title", "sharing_tv_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 181005, 184),
        )
      )
    }

public val Res.string.shortcut_backspace_name: StringResource by lazy {
      StringResource("string:shortcut_backspace_name", "shortcut_backspace_name",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 181190, 191),
        )
      )
    }

public val Res.string.shortcut_command_name: StringResource by lazy {
      StringResource("string:shortcut_command_name", "shortcut_command_name",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 181382, 189),
        )
      )
    }

public val Res.string.shortcut_control_name: StringResource by lazy {
      StringResource("string:shortcut_control_name", "shortcut_control_name",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 181572, 189),
        )
      )
    }

public val Res.string.shortcut_ctrl_c: StringResource by lazy {
      StringResource("string:shortcut_ctrl_c", "shortcut_ctrl_c",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 181951, 183),
        )
      )
    }

public val Res.string.shortcut_ctrl_c_name: StringResource by lazy {
      StringResource("string:shortcut_ctrl_c_name", "shortcut_ctrl_c_name",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 181762, 188),
        )
      )
    }

public val Res.string.shortcut_dash_name: StringResource by lazy {
      StringResource("string:shortcut_dash_name", "shortcut_dash_name",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 182135, 186),
        )
      )
    }

public val Res.string.shortcut_done: StringResource by lazy {
      StringResource("string:shortcut_done", "shortcut_done",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 182322, 181),
        )
      )
    }

public val Res.string.shortcut_down_name: StringResource by lazy {
      StringResource("string:shortcut_down_name", "shortcut_down_name",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 182504, 186),
        )
      )
    }

public val Res.string.shortcut_end: StringResource by lazy {
      StringResource("string:shortcut_end", "shortcut_end",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 182691, 180),
        )
      )
    }

public val Res.string.shortcut_escape: StringResource by lazy {
      StringResource("string:shortcut_escape", "shortcut_escape",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 183061, 183),
        )
      )
    }

public val Res.string.shortcut_escape_name: StringResource by lazy {
      StringResource("string:shortcut_escape_name", "shortcut_escape_name",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 182872, 188),
        )
      )
    }

public val Res.string.shortcut_home: StringResource by lazy {
      StringResource("string:shortcut_home", "shortcut_home",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 183245, 181),
        )
      )
    }

public val Res.string.shortcut_keyboard: StringResource by lazy {
      StringResource("string:shortcut_keyboard", "shortcut_keyboard",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 183427, 185),
        )
      )
    }

public val Res.string.shortcut_left_name: StringResource by lazy {
      StringResource("string:shortcut_left_name", "shortcut_left_name",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 183613, 186),
        )
      )
    }

public val Res.string.shortcut_option_name: StringResource by lazy {
      StringResource("string:shortcut_option_name", "shortcut_option_name",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 183800, 188),
        )
      )
    }

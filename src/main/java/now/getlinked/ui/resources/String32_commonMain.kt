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

internal fun _collectCommonMainString32Resources(map: MutableMap<String, StringResource>) {
  map.put("terminal_close", Res.string.terminal_close)
  map.put("terminal_close_tab", Res.string.terminal_close_tab)
  map.put("terminal_ended", Res.string.terminal_ended)
  map.put("terminal_ended_code", Res.string.terminal_ended_code)
  map.put("terminal_from_device", Res.string.terminal_from_device)
  map.put("terminal_mac_end_body", Res.string.terminal_mac_end_body)
  map.put("terminal_mac_end_title", Res.string.terminal_mac_end_title)
  map.put("terminal_mac_window_title", Res.string.terminal_mac_window_title)
  map.put("terminal_new", Res.string.terminal_new)
  map.put("terminal_on_device", Res.string.terminal_on_device)
  map.put("terminal_on_mac", Res.string.terminal_on_mac)
  map.put("terminal_open", Res.string.terminal_open)
  map.put("terminal_title", Res.string.terminal_title)
  map.put("terminal_untitled", Res.string.terminal_untitled)
  map.put("texts_to_finish_home", Res.string.texts_to_finish_home)
  map.put("touch_input", Res.string.touch_input)
  map.put("touch_input_hint_mouse", Res.string.touch_input_hint_mouse)
  map.put("touch_input_hint_trackpad", Res.string.touch_input_hint_trackpad)
  map.put("tv_remote_apps", Res.string.tv_remote_apps)
  map.put("tv_remote_apps_empty", Res.string.tv_remote_apps_empty)
  map.put("tv_remote_edit", Res.string.tv_remote_edit)
  map.put("tv_remote_edit_done", Res.string.tv_remote_edit_done)
  map.put("tv_remote_key_power", Res.string.tv_remote_key_power)
  map.put("tv_remote_key_type", Res.string.tv_remote_key_type)
  map.put("tv_remote_sheet", Res.string.tv_remote_sheet)
  map.put("watch_access_allow", Res.string.watch_access_allow)
  map.put("watch_access_notice", Res.string.watch_access_notice)
  map.put("watch_access_notice_body", Res.string.watch_access_notice_body)
  map.put("watch_access_overlay", Res.string.watch_access_overlay)
  map.put("watch_access_overlay_body", Res.string.watch_access_overlay_body)
  map.put("watch_access_title", Res.string.watch_access_title)
  map.put("watch_chime", Res.string.watch_chime)
  map.put("watch_chime_body", Res.string.watch_chime_body)
  map.put("watch_google_home", Res.string.watch_google_home)
  map.put("watch_google_home_body", Res.string.watch_google_home_body)
  map.put("watch_history", Res.string.watch_history)
  map.put("watch_history_listen", Res.string.watch_history_listen)
  map.put("watch_history_look", Res.string.watch_history_look)
  map.put("watch_history_look_only", Res.string.watch_history_look_only)
  map.put("watch_history_none", Res.string.watch_history_none)
  map.put("watch_history_row", Res.string.watch_history_row)
  map.put("watch_internet", Res.string.watch_internet)
  map.put("watch_internet_body", Res.string.watch_internet_body)
  map.put("watch_my_devices", Res.string.watch_my_devices)
  map.put("watch_nobody", Res.string.watch_nobody)
  map.put("watch_now", Res.string.watch_now)
  map.put("watch_now_listen", Res.string.watch_now_listen)
  map.put("watch_now_look", Res.string.watch_now_look)
  map.put("watch_options", Res.string.watch_options)
  map.put("watch_pin", Res.string.watch_pin)
  map.put("watch_pin_body", Res.string.watch_pin_body)
  map.put("watch_pin_mac", Res.string.watch_pin_mac)
  map.put("watch_pin_open", Res.string.watch_pin_open)
  map.put("watch_stop", Res.string.watch_stop)
  map.put("watch_subtitle", Res.string.watch_subtitle)
  map.put("watch_talk", Res.string.watch_talk)
  map.put("watch_talk_body", Res.string.watch_talk_body)
  map.put("watch_title", Res.string.watch_title)
  map.put("welcome_body", Res.string.welcome_body)
  map.put("welcome_body_apple", Res.string.welcome_body_apple)
  map.put("welcome_continue", Res.string.welcome_continue)
  map.put("welcome_continue_apple", Res.string.welcome_continue_apple)
  map.put("welcome_title", Res.string.welcome_title)
  map.put("window_menu_refresh", Res.string.window_menu_refresh)
  map.put("window_menu_view", Res.string.window_menu_view)
  map.put("window_title_about", Res.string.window_title_about)
  map.put("window_title_allow", Res.string.window_title_allow)
  map.put("window_title_camera", Res.string.window_title_camera)
  map.put("window_title_files", Res.string.window_title_files)
  map.put("window_title_install", Res.string.window_title_install)
  map.put("window_title_pointer_away", Res.string.window_title_pointer_away)
  map.put("your_devices_title", Res.string.your_devices_title)
}

public val Res.string.terminal_close: StringResource by lazy {
      StringResource("string:terminal_close", "terminal_close",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 186902, 182),
        )
      )
    }

public val Res.string.terminal_close_tab: StringResource by lazy {
      StringResource("string:terminal_close_tab", "terminal_close_tab",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 186715, 186),
        )
      )
    }

public val Res.string.terminal_ended: StringResource by lazy {
      StringResource("string:terminal_ended", "terminal_ended",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 187273, 182),
        )
      )
    }

public val Res.string.terminal_ended_code: StringResource by lazy {
      StringResource("string:terminal_ended_code", "terminal_ended_code",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 187085, 187),
        )
      )
    }

public val Res.string.terminal_from_device: StringResource by lazy {
      StringResource("string:terminal_from_device", "terminal_from_device",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 187456, 188),
        )
      )
    }

public val Res.string.terminal_mac_end_body: StringResource by lazy {
      StringResource("string:terminal_mac_end_body", "terminal_mac_end_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 187645, 509),
        )
      )
    }

public val Res.string.terminal_mac_end_title: StringResource by lazy {
      StringResource("string:terminal_mac_end_title", "terminal_mac_end_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 188155, 190),
        )
      )
    }

public val Res.string.terminal_mac_window_title: StringResource by lazy {
      StringResource("string:terminal_mac_window_title", "terminal_mac_window_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 188346, 193),
        )
      )
    }

public val Res.string.terminal_new: StringResource by lazy {
      StringResource("string:terminal_new", "terminal_new",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 188540, 180),
        )
      )
    }

public val Res.string.terminal_on_device: StringResource by lazy {
      StringResource("string:terminal_on_device", "terminal_on_device",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 188721, 186),
        )
      )
    }

public val Res.string.terminal_on_mac: StringResource by lazy {
      StringResource("string:terminal_on_mac", "terminal_on_mac",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 188908, 183),
        )
      )
    }

public val Res.string.terminal_open: StringResource by lazy {
      StringResource("string:terminal_open", "terminal_open",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 189092, 181),
        )
      )
    }

public val Res.string.terminal_title: StringResource by lazy {
      StringResource("string:terminal_title", "terminal_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 189274, 182),
        )
      )
    }

public val Res.string.terminal_untitled: StringResource by lazy {
      StringResource("string:terminal_untitled", "terminal_untitled",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 189457, 185),
        )
      )
    }

public val Res.string.texts_to_finish_home: StringResource by lazy {
      StringResource("string:texts_to_finish_home", "texts_to_finish_home",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 189643, 508),
        )
      )
    }

public val Res.string.touch_input: StringResource by lazy {
      StringResource("string:touch_input", "touch_input",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 191177, 179),
        )
      )
    }

public val Res.string.touch_input_hint_mouse: StringResource by lazy {
      StringResource("string:touch_input_hint_mouse", "touch_input_hint_mouse",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 190152, 510),
        )
      )
    }

public val Res.string.touch_input_hint_trackpad: StringResource by lazy {
      StringResource("string:touch_input_hint_trackpad", "touch_input_hint_trackpad",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 190663, 513),
        )
      )
    }

public val Res.string.tv_remote_apps: StringResource by lazy {
      StringResource("string:tv_remote_apps", "tv_remote_apps",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 191546, 182),
        )
      )
    }

public val Res.string.tv_remote_apps_empty: StringResource by lazy {
      StringResource("string:tv_remote_apps_empty", "tv_remote_apps_empty",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 191357, 188),
        )
      )
    }

public val Res.string.tv_remote_edit: StringResource by lazy {
      StringResource("string:tv_remote_edit", "tv_remote_edit",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 191917, 182),
        )
      )
    }

public val Res.string.tv_remote_edit_done: StringResource by lazy {
      StringResource("string:tv_remote_edit_done", "tv_remote_edit_done",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 191729, 187),
        )
      )
    }

public val Res.string.tv_remote_key_power: StringResource by lazy {
      StringResource("string:tv_remote_key_power", "tv_remote_key_power",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 192100, 187),
        )
      )
    }

public val Res.string.tv_remote_key_type: StringResource by lazy {
      StringResource("string:tv_remote_key_type", "tv_remote_key_type",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 192288, 186),
        )
      )
    }

public val Res.string.tv_remote_sheet: StringResource by lazy {
      StringResource("string:tv_remote_sheet", "tv_remote_sheet",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 192475, 183),
        )
      )
    }

public val Res.string.watch_access_allow: StringResource by lazy {
      StringResource("string:watch_access_allow", "watch_access_allow",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 192659, 186),
        )
      )
    }

public val Res.string.watch_access_notice: StringResource by lazy {
      StringResource("string:watch_access_notice", "watch_access_notice",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 193359, 187),
        )
      )
    }

public val Res.string.watch_access_notice_body: StringResource by lazy {
      StringResource("string:watch_access_notice_body", "watch_access_notice_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 192846, 512),
        )
      )
    }

public val Res.string.watch_access_overlay: StringResource by lazy {
      StringResource("string:watch_access_overlay", "watch_access_overlay",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 194061, 188),
        )
      )
    }

public val Res.string.watch_access_overlay_body: StringResource by lazy {
      StringResource("string:watch_access_overlay_body", "watch_access_overlay_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 193547, 513),
        )
      )
    }

public val Res.string.watch_access_title: StringResource by lazy {
      StringResource("string:watch_access_title", "watch_access_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 194250, 186),
        )
      )
    }

public val Res.string.watch_chime: StringResource by lazy {
      StringResource("string:watch_chime", "watch_chime",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 194942, 179),
        )
      )
    }

public val Res.string.watch_chime_body: StringResource by lazy {
      StringResource("string:watch_chime_body", "watch_chime_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 194437, 504),
        )
      )
    }

public val Res.string.watch_google_home: StringResource by lazy {
      StringResource("string:watch_google_home", "watch_google_home",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 195633, 185),
        )
      )
    }

public val Res.string.watch_google_home_body: StringResource by lazy {
      StringResource("string:watch_google_home_body", "watch_google_home_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 195122, 510),
        )
      )
    }

public val Res.string.watch_history: StringResource by lazy {
      StringResource("string:watch_history", "watch_history",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 196760, 181),
        )
      )
    }

public val Res.string.watch_history_listen: StringResource by lazy {
      StringResource("string:watch_history_listen", "watch_history_listen",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 195819, 188),
        )
      )
    }

public val Res.string.watch_history_look: StringResource by lazy {
      StringResource("string:watch_history_look", "watch_history_look",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 196200, 186),
        )
      )
    }

public val Res.string.watch_history_look_only: StringResource by lazy {
      StringResource("string:watch_history_look_only", "watch_history_look_only",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 196008, 191),
        )
      )
    }

public val Res.string.watch_history_none: StringResource by lazy {
      StringResource("string:watch_history_none", "watch_history_none",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 196387, 186),
        )
      )
    }

public val Res.string.watch_history_row: StringResource by lazy {
      StringResource("string:watch_history_row", "watch_history_row",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 196574, 185),
        )
      )
    }

public val Res.string.watch_internet: StringResource by lazy {
      StringResource("string:watch_internet", "watch_internet",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 197450, 182),
        )
      )
    }

public val Res.string.watch_internet_body: StringResource by lazy {
      StringResource("string:watch_internet_body", "watch_internet_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 196942, 507),
        )
      )
    }

public val Res.string.watch_my_devices: StringResource by lazy {
      StringResource("string:watch_my_devices", "watch_my_devices",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 197633, 184),
        )
      )
    }

public val Res.string.watch_nobody: StringResource by lazy {
      StringResource("string:watch_nobody", "watch_nobody",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 197818, 500),
        )
      )
    }

public val Res.string.watch_now: StringResource by lazy {
      StringResource("string:watch_now", "watch_now",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 198687, 177),
        )
      )
    }

public val Res.string.watch_now_listen: StringResource by lazy {
      StringResource("string:watch_now_listen", "watch_now_listen",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 198319, 184),
        )
      )
    }

public val Res.string.watch_now_look: StringResource by lazy {
      StringResource("string:watch_now_look", "watch_now_look",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 198504, 182),
        )
      )
    }

public val Res.string.watch_options: StringResource by lazy {
      StringResource("string:watch_options", "watch_options",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 198865, 181),
        )
      )
    }

public val Res.string.watch_pin: StringResource by lazy {
      StringResource("string:watch_pin", "watch_pin",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 199915, 177),
        )
      )
    }

public val Res.string.watch_pin_body: StringResource by lazy {
      StringResource("string:watch_pin_body", "watch_pin_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 199047, 502),
        )
      )
    }

public val Res.string.watch_pin_mac: StringResource by lazy {
      StringResource("string:watch_pin_mac", "watch_pin_mac",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 199550, 181),
        )
      )
    }

public val Res.string.watch_pin_open: StringResource by lazy {
      StringResource("string:watch_pin_open", "watch_pin_open",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 199732, 182),
        )
      )
    }

public val Res.string.watch_stop: StringResource by lazy {
      StringResource("string:watch_stop", "watch_stop",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 200093, 178),
        )
      )
    }

public val Res.string.watch_subtitle: StringResource by lazy {
      StringResource("string:watch_subtitle", "watch_subtitle",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 200272, 502),
        )
      )
    }

public val Res.string.watch_talk: StringResource by lazy {
      StringResource("string:watch_talk", "watch_talk",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 201279, 178),
        )
      )
    }

public val Res.string.watch_talk_body: StringResource by lazy {
      StringResource("string:watch_talk_body", "watch_talk_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 200775, 503),
        )
      )
    }

public val Res.string.watch_title: StringResource by lazy {
      StringResource("string:watch_title", "watch_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 201458, 179),
        )
      )
    }

public val Res.string.welcome_body: StringResource by lazy {
      StringResource("string:welcome_body", "welcome_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 202145, 500),
        )
      )
    }

public val Res.string.welcome_body_apple: StringResource by lazy {
      StringResource("string:welcome_body_apple", "welcome_body_apple",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 201638, 506),
        )
      )
    }

public val Res.string.welcome_continue: StringResource by lazy {
      StringResource("string:welcome_continue", "welcome_continue",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 202837, 184),
        )
      )
    }

public val Res.string.welcome_continue_apple: StringResource by lazy {
      StringResource("string:welcome_continue_apple", "welcome_continue_apple",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 202646, 190),
        )
      )
    }

public val Res.string.welcome_title: StringResource by lazy {
      StringResource("string:welcome_title", "welcome_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 203022, 181),
        )
      )
    }

public val Res.string.window_menu_refresh: StringResource by lazy {
      StringResource("string:window_menu_refresh", "window_menu_refresh",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 203204, 187),
        )
      )
    }

public val Res.string.window_menu_view: StringResource by lazy {
      StringResource("string:window_menu_view", "window_menu_view",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 203392, 184),
        )
      )
    }

public val Res.string.window_title_about: StringResource by lazy {
      StringResource("string:window_title_about", "window_title_about",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 203577, 186),
        )
      )
    }

public val Res.string.window_title_allow: StringResource by lazy {
      StringResource("string:window_title_allow", "window_title_allow",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 203764, 186),
        )
      )
    }

public val Res.string.window_title_camera: StringResource by lazy {
      StringResource("string:window_title_camera", "window_title_camera",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 203951, 187),
        )
      )
    }

public val Res.string.window_title_files: StringResource by lazy {
      StringResource("string:window_title_files", "window_title_files",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 204139, 186),
        )
      )
    }

public val Res.string.window_title_install: StringResource by lazy {
      StringResource("string:window_title_install", "window_title_install",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 204326, 188),
        )
      )
    }

public val Res.string.window_title_pointer_away: StringResource by lazy {
      StringResource("string:window_title_pointer_away", "window_title_pointer_away",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 204515, 193),
        )
      )
    }

public val Res.string.your_devices_title: StringResource by lazy {
      StringResource("string:your_devices_title", "your_devices_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 204709, 186),
        )
      )
    }

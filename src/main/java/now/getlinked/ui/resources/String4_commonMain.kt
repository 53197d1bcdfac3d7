/*
 * Describes a set of string resources for Compose Multiplatform and lets a caller gather them into
 * one lookup map keyed by resource name. Each Res.string extension property builds a
 * StringResource the first time it is read. That object points to a single .cvr file under the MD
 * prefix, at a byte offset and length, and its one item has an empty qualifier set, so every
 * lookup resolves to that same slice. The collector function reads every property in turn, so
 * calling it runs all the lazy initializers below at once. The properties can also be read on
 * their own without the map. The entries come from five files: strings, strings_cameras,
 * strings_store, strings_phone and strings_android_devices.
 */
package now.getlinked.ui.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Path prefix shared by every descriptor below. As a private const it is fixed at compile time and
 * visible only here. Each full path is this prefix joined with a values/ file name, for example MD
 * followed by values/strings_cameras.commonMain.cvr.
 */
private const val MD = "composeResources/now.getlinked.ui.resources/"

// Registers every string resource of this chunk under its key.
@InternalResourceApi
internal fun _collectCommonMainString4Resources(map: MutableMap<String, StringResource>) {
  // Each put stores the descriptor under the same text as the descriptor's own key argument. The
  // two are typed separately, so a mismatch still compiles but makes the map lookup and the
  // descriptor disagree. MutableMap.put replaces any value already stored under a key, so if the
  // same map receives this key from another call, the later call wins. Reading the Res.string
  // property here triggers its lazy initializer if it has not run yet.
  map.put("camera_webcam_failed_signature", Res.string.camera_webcam_failed_signature)
  map.put("camera_webcam_install", Res.string.camera_webcam_install)
  map.put("camera_webcam_installed", Res.string.camera_webcam_installed)
  map.put("camera_webcam_installing", Res.string.camera_webcam_installing)
  map.put("camera_webcam_missing", Res.string.camera_webcam_missing)
  map.put("camera_webcam_not_installed", Res.string.camera_webcam_not_installed)
  map.put("camera_webcam_restart", Res.string.camera_webcam_restart)
  map.put("camera_webcam_retry", Res.string.camera_webcam_retry)
  map.put("camera_webcam_unsupported", Res.string.camera_webcam_unsupported)
  map.put("camera_zoom", Res.string.camera_zoom)
  // From here the cameras_ keys all point into strings_cameras rather than strings. The
  // registration order groups keys by name, not by source file or byte position, so a key's place
  // in this list says nothing about where its text is stored.
  map.put("cameras_add_camera", Res.string.cameras_add_camera)
  // cameras_asleep is registered before cameras_asleep_body, yet its bytes start later (960 versus
  // 892). The put order and the storage order are independent.
  map.put("cameras_asleep", Res.string.cameras_asleep)
  map.put("cameras_asleep_body", Res.string.cameras_asleep_body)
  map.put("cameras_back", Res.string.cameras_back)
  map.put("cameras_blocked_both", Res.string.cameras_blocked_both)
  map.put("cameras_blocked_camera", Res.string.cameras_blocked_camera)
  map.put("cameras_blocked_camera_body", Res.string.cameras_blocked_camera_body)
  map.put("cameras_blocked_mic", Res.string.cameras_blocked_mic)
  map.put("cameras_blocked_mic_body", Res.string.cameras_blocked_mic_body)
  map.put("cameras_blocked_permission", Res.string.cameras_blocked_permission)
  map.put("cameras_blocked_permission_body", Res.string.cameras_blocked_permission_body)
  map.put("cameras_busy", Res.string.cameras_busy)
  map.put("cameras_busy_body", Res.string.cameras_busy_body)
  map.put("cameras_camera_off", Res.string.cameras_camera_off)
  map.put("cameras_closed", Res.string.cameras_closed)
  map.put("cameras_closed_body", Res.string.cameras_closed_body)
  map.put("cameras_dismiss", Res.string.cameras_dismiss)
  map.put("cameras_empty", Res.string.cameras_empty)
  // The ended_ family pairs several titles with _body texts. Each key of a pair is registered
  // separately, so a screen that shows both needs both keys present in the map.
  map.put("cameras_ended_battery", Res.string.cameras_ended_battery)
  map.put("cameras_ended_battery_body", Res.string.cameras_ended_battery_body)
  map.put("cameras_ended_camera_mode", Res.string.cameras_ended_camera_mode)
  map.put("cameras_ended_failed", Res.string.cameras_ended_failed)
  map.put("cameras_ended_internet", Res.string.cameras_ended_internet)
  map.put("cameras_ended_internet_body", Res.string.cameras_ended_internet_body)
  map.put("cameras_ended_link", Res.string.cameras_ended_link)
  map.put("cameras_ended_no_path", Res.string.cameras_ended_no_path)
  map.put("cameras_ended_no_pin", Res.string.cameras_ended_no_pin)
  map.put("cameras_ended_no_pin_body", Res.string.cameras_ended_no_pin_body)
  map.put("cameras_ended_not_shown", Res.string.cameras_ended_not_shown)
  map.put("cameras_ended_not_shown_body", Res.string.cameras_ended_not_shown_body)
  map.put("cameras_ended_off", Res.string.cameras_ended_off)
  map.put("cameras_ended_time", Res.string.cameras_ended_time)
  map.put("cameras_ended_viewer", Res.string.cameras_ended_viewer)
  map.put("cameras_ended_watched", Res.string.cameras_ended_watched)
  map.put("cameras_ends_in", Res.string.cameras_ends_in)
  map.put("cameras_full_window", Res.string.cameras_full_window)
  map.put("cameras_hearing", Res.string.cameras_hearing)
  map.put("cameras_keep_going", Res.string.cameras_keep_going)
  map.put("cameras_leave_full", Res.string.cameras_leave_full)
  // cameras_listen and cameras_listening are distinct keys with separate byte ranges (3427 and
  // 3377). A lookup by the shorter name never matches the longer one, because map keys are
  // compared exactly.
  map.put("cameras_listen", Res.string.cameras_listen)
  map.put("cameras_listening", Res.string.cameras_listening)
  map.put("cameras_live", Res.string.cameras_live)
  map.put("cameras_look_listen", Res.string.cameras_look_listen)
  map.put("cameras_not_hearing", Res.string.cameras_not_hearing)
  map.put("cameras_not_included", Res.string.cameras_not_included)
  map.put("cameras_not_included_body", Res.string.cameras_not_included_body)
  map.put("cameras_off_action", Res.string.cameras_off_action)
  map.put("cameras_off_body", Res.string.cameras_off_body)
  map.put("cameras_off_title", Res.string.cameras_off_title)
  map.put("cameras_offline", Res.string.cameras_offline)
  map.put("cameras_offline_body", Res.string.cameras_offline_body)
  map.put("cameras_opening", Res.string.cameras_opening)
  map.put("cameras_photo", Res.string.cameras_photo)
  map.put("cameras_photo_failed", Res.string.cameras_photo_failed)
  map.put("cameras_photo_saved", Res.string.cameras_photo_saved)
  map.put("cameras_photo_saved_files", Res.string.cameras_photo_saved_files)
  map.put("cameras_quality_audio", Res.string.cameras_quality_audio)
  map.put("cameras_stop", Res.string.cameras_stop)
  map.put("cameras_subtitle", Res.string.cameras_subtitle)
  map.put("cameras_switch_camera", Res.string.cameras_switch_camera)
  map.put("cameras_talk_mic_off", Res.string.cameras_talk_mic_off)
  map.put("cameras_talk_not_allowed", Res.string.cameras_talk_not_allowed)
  map.put("cameras_talk_space", Res.string.cameras_talk_space)
  map.put("cameras_talk_to", Res.string.cameras_talk_to)
  map.put("cameras_talking", Res.string.cameras_talking)
  map.put("cameras_this_device", Res.string.cameras_this_device)
  map.put("cameras_this_mac", Res.string.cameras_this_mac)
  map.put("cameras_title", Res.string.cameras_title)
  map.put("cameras_try_again", Res.string.cameras_try_again)
  map.put("cameras_update", Res.string.cameras_update)
  map.put("cameras_update_body", Res.string.cameras_update_body)
  map.put("cameras_waiting_notice", Res.string.cameras_waiting_notice)
  // The choose_devices_ keys come from strings_store, a different file, so their offsets restart
  // near the start of that file rather than continuing the cameras numbering.
  map.put("choose_devices_body", Res.string.choose_devices_body)
  map.put("choose_devices_keep", Res.string.choose_devices_keep)
  map.put("choose_devices_later", Res.string.choose_devices_later)
  map.put("choose_devices_next", Res.string.choose_devices_next)
  map.put("choose_devices_pill", Res.string.choose_devices_pill)
  map.put("choose_devices_title", Res.string.choose_devices_title)
  // The clipboard_ keys read from strings_phone, whose offsets in this list start at 307.
  map.put("clipboard_no_one", Res.string.clipboard_no_one)
  map.put("clipboard_nothing", Res.string.clipboard_nothing)
  map.put("clipboard_off", Res.string.clipboard_off)
  map.put("clipboard_sent", Res.string.clipboard_sent)
  // The code_ keys return to the strings file that the camera_webcam_ keys use, and their offsets
  // continue right after camera_zoom: 9006 + 27 = 9033, so code_copied starts at 9034.
  map.put("code_copied", Res.string.code_copied)
  map.put("code_copy", Res.string.code_copy)
  map.put("code_dismiss", Res.string.code_dismiss)
  map.put("code_from", Res.string.code_from)
  map.put("code_hidden_detail", Res.string.code_hidden_detail)
  map.put("code_hidden_title", Res.string.code_hidden_title)
  map.put("code_title", Res.string.code_title)
  // Last registration and the only key here from strings_android_devices. Adding a key to this
  // chunk means adding both a put line here and a matching property below; a property with no put
  // is still usable directly but is absent from the map.
  map.put("connect_help_add", Res.string.connect_help_add)
}

/**
 * StringResource takes an id made of "string:" plus the key, the key itself, and a set of items.
 * The empty qualifier set marks the single item as the default with no locale or other qualifier,
 * so nothing is chosen between. The offset and length select a byte slice of the file: 8122 + 198
 * = 8320, and the next entry in this file, camera_webcam_installed, starts at 8321, leaving one
 * byte between entries. The lazy delegate on a top-level extension property is stored once, so
 * every read of Res.string returns this same instance.
 */
internal val Res.string.camera_webcam_failed_signature: StringResource by lazy { StringResource("string:camera_webcam_failed_signature", "camera_webcam_failed_signature", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8122, 198))) }

/**
 * Starts at 8418, after camera_webcam_installing ends at 8365 + 52 = 8417. The stored order
 * (installed, installing, install) differs from the order these properties are declared, so a
 * neighbouring offset cannot be derived from a neighbouring declaration.
 */
internal val Res.string.camera_webcam_install: StringResource by lazy { StringResource("string:camera_webcam_install", "camera_webcam_install", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8418, 49))) }

internal val Res.string.camera_webcam_installed: StringResource by lazy { StringResource("string:camera_webcam_installed", "camera_webcam_installed", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8321, 43))) }

internal val Res.string.camera_webcam_installing: StringResource by lazy { StringResource("string:camera_webcam_installing", "camera_webcam_installing", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8365, 52))) }

internal val Res.string.camera_webcam_missing: StringResource by lazy { StringResource("string:camera_webcam_missing", "camera_webcam_missing", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8468, 53))) }

/**
 * At 183 bytes this is one of the longer entries. It runs from 8522 to 8704 inclusive, and
 * camera_webcam_restart begins at 8706, one past 8522 + 183 = 8705.
 */
internal val Res.string.camera_webcam_not_installed: StringResource by lazy { StringResource("string:camera_webcam_not_installed", "camera_webcam_not_installed", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8522, 183))) }

internal val Res.string.camera_webcam_restart: StringResource by lazy { StringResource("string:camera_webcam_restart", "camera_webcam_restart", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8706, 105))) }

internal val Res.string.camera_webcam_retry: StringResource by lazy { StringResource("string:camera_webcam_retry", "camera_webcam_retry", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8812, 39))) }

/**
 * Ends at 8852 + 153 = 9005, and camera_zoom starts at 9006. If either number is edited alone, the
 * slices overlap or skip a byte and the text read back is cut or runs into a neighbour.
 */
internal val Res.string.camera_webcam_unsupported: StringResource by lazy { StringResource("string:camera_webcam_unsupported", "camera_webcam_unsupported", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8852, 153))) }

/**
 * The last camera_ entry in the strings file, covering bytes 9006 through 9032. The next slice of
 * this file used here is code_copied at 9034.
 */
internal val Res.string.camera_zoom: StringResource by lazy { StringResource("string:camera_zoom", "camera_zoom", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9006, 27))) }

/**
 * First entry in strings_cameras referenced by this chunk. Bytes below 849 of that file are not
 * referenced by any descriptor here. 849 + 42 = 891, and cameras_asleep_body follows at 892.
 */
internal val Res.string.cameras_add_camera: StringResource by lazy { StringResource("string:cameras_add_camera", "cameras_add_camera", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 849, 42))) }

internal val Res.string.cameras_asleep: StringResource by lazy { StringResource("string:cameras_asleep", "cameras_asleep", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 960, 30))) }

/**
 * The _body text sits before its title in storage: 892 + 67 = 959, and cameras_asleep starts at
 * 960. The same body-first layout repeats for blocked_camera, blocked_mic, busy, closed and
 * several ended_ pairs.
 */
internal val Res.string.cameras_asleep_body: StringResource by lazy { StringResource("string:cameras_asleep_body", "cameras_asleep_body", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 892, 67))) }

internal val Res.string.cameras_back: StringResource by lazy { StringResource("string:cameras_back", "cameras_back", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 991, 40))) }

/**
 * Runs from 1032 to 1099, so the last byte of the slice is 1032 + 68 - 1 = 1099.
 * cameras_blocked_camera_body follows at 1101.
 */
internal val Res.string.cameras_blocked_both: StringResource by lazy { StringResource("string:cameras_blocked_both", "cameras_blocked_both", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 1032, 68))) }

internal val Res.string.cameras_blocked_camera: StringResource by lazy { StringResource("string:cameras_blocked_camera", "cameras_blocked_camera", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 1197, 58))) }

internal val Res.string.cameras_blocked_camera_body: StringResource by lazy { StringResource("string:cameras_blocked_camera_body", "cameras_blocked_camera_body", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 1101, 95))) }

internal val Res.string.cameras_blocked_mic: StringResource by lazy { StringResource("string:cameras_blocked_mic", "cameras_blocked_mic", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 1349, 59))) }

internal val Res.string.cameras_blocked_mic_body: StringResource by lazy { StringResource("string:cameras_blocked_mic_body", "cameras_blocked_mic_body", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 1256, 92))) }

/**
 * cameras_blocked_permission starts at 1521, after its body ends at 1409 + 111 = 1520.
 */
internal val Res.string.cameras_blocked_permission: StringResource by lazy { StringResource("string:cameras_blocked_permission", "cameras_blocked_permission", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 1521, 78))) }

internal val Res.string.cameras_blocked_permission_body: StringResource by lazy { StringResource("string:cameras_blocked_permission_body", "cameras_blocked_permission_body", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 1409, 111))) }

/**
 * Short entry, only 28 bytes, from 1674. The length is a byte count in the stored file, so it need
 * not equal the number of characters shown on screen.
 */
internal val Res.string.cameras_busy: StringResource by lazy { StringResource("string:cameras_busy", "cameras_busy", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 1674, 28))) }

internal val Res.string.cameras_busy_body: StringResource by lazy { StringResource("string:cameras_busy_body", "cameras_busy_body", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 1600, 73))) }

internal val Res.string.cameras_camera_off: StringResource by lazy { StringResource("string:cameras_camera_off", "cameras_camera_off", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 1703, 42))) }

internal val Res.string.cameras_closed: StringResource by lazy { StringResource("string:cameras_closed", "cameras_closed", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 1846, 38))) }

internal val Res.string.cameras_closed_body: StringResource by lazy { StringResource("string:cameras_closed_body", "cameras_closed_body", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 1746, 99))) }

internal val Res.string.cameras_dismiss: StringResource by lazy { StringResource("string:cameras_dismiss", "cameras_dismiss", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 1885, 27))) }

internal val Res.string.cameras_empty: StringResource by lazy { StringResource("string:cameras_empty", "cameras_empty", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 1913, 89))) }

/**
 * Follows its body, which spans 2003 + 126 = 2129. Each descriptor carries its own absolute
 * offset, so reading one string never depends on reading another first.
 */
internal val Res.string.cameras_ended_battery: StringResource by lazy { StringResource("string:cameras_ended_battery", "cameras_ended_battery", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 2130, 53))) }

internal val Res.string.cameras_ended_battery_body: StringResource by lazy { StringResource("string:cameras_ended_battery_body", "cameras_ended_battery_body", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 2003, 126))) }

internal val Res.string.cameras_ended_camera_mode: StringResource by lazy { StringResource("string:cameras_ended_camera_mode", "cameras_ended_camera_mode", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 2184, 77))) }

internal val Res.string.cameras_ended_failed: StringResource by lazy { StringResource("string:cameras_ended_failed", "cameras_ended_failed", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 2262, 52))) }

/**
 * The internet title starts at 2407, after its body ends at 2315 + 91 = 2406.
 */
internal val Res.string.cameras_ended_internet: StringResource by lazy { StringResource("string:cameras_ended_internet", "cameras_ended_internet", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 2407, 62))) }

internal val Res.string.cameras_ended_internet_body: StringResource by lazy { StringResource("string:cameras_ended_internet_body", "cameras_ended_internet_body", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 2315, 91))) }

internal val Res.string.cameras_ended_link: StringResource by lazy { StringResource("string:cameras_ended_link", "cameras_ended_link", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 2470, 58))) }

internal val Res.string.cameras_ended_no_path: StringResource by lazy { StringResource("string:cameras_ended_no_path", "cameras_ended_no_path", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 2529, 57))) }

internal val Res.string.cameras_ended_no_pin: StringResource by lazy { StringResource("string:cameras_ended_no_pin", "cameras_ended_no_pin", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 2697, 52))) }

internal val Res.string.cameras_ended_no_pin_body: StringResource by lazy { StringResource("string:cameras_ended_no_pin_body", "cameras_ended_no_pin_body", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 2587, 109))) }

internal val Res.string.cameras_ended_not_shown: StringResource by lazy { StringResource("string:cameras_ended_not_shown", "cameras_ended_not_shown", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 2851, 75))) }

internal val Res.string.cameras_ended_not_shown_body: StringResource by lazy { StringResource("string:cameras_ended_not_shown_body", "cameras_ended_not_shown_body", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 2750, 100))) }

internal val Res.string.cameras_ended_off: StringResource by lazy { StringResource("string:cameras_ended_off", "cameras_ended_off", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 2927, 77))) }

internal val Res.string.cameras_ended_time: StringResource by lazy { StringResource("string:cameras_ended_time", "cameras_ended_time", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 3005, 58))) }

internal val Res.string.cameras_ended_viewer: StringResource by lazy { StringResource("string:cameras_ended_viewer", "cameras_ended_viewer", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 3064, 40))) }

internal val Res.string.cameras_ended_watched: StringResource by lazy { StringResource("string:cameras_ended_watched", "cameras_ended_watched", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 3105, 57))) }

/**
 * cameras_ends_in sits after the whole ended_ group, which ends at 3105 + 57 = 3162. It starts at
 * 3163 and covers 39 bytes.
 */
internal val Res.string.cameras_ends_in: StringResource by lazy { StringResource("string:cameras_ends_in", "cameras_ends_in", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 3163, 39))) }

internal val Res.string.cameras_full_window: StringResource by lazy { StringResource("string:cameras_full_window", "cameras_full_window", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 3203, 43))) }

internal val Res.string.cameras_hearing: StringResource by lazy { StringResource("string:cameras_hearing", "cameras_hearing", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 3247, 35))) }

internal val Res.string.cameras_keep_going: StringResource by lazy { StringResource("string:cameras_keep_going", "cameras_keep_going", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 3283, 42))) }

internal val Res.string.cameras_leave_full: StringResource by lazy { StringResource("string:cameras_leave_full", "cameras_leave_full", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 3326, 50))) }

/**
 * Starts at 3427, after cameras_listening ends at 3377 + 49 = 3426. Both keys resolve
 * independently even though one name is a prefix of the other.
 */
internal val Res.string.cameras_listen: StringResource by lazy { StringResource("string:cameras_listen", "cameras_listen", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 3427, 30))) }

internal val Res.string.cameras_listening: StringResource by lazy { StringResource("string:cameras_listening", "cameras_listening", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 3377, 49))) }

internal val Res.string.cameras_live: StringResource by lazy { StringResource("string:cameras_live", "cameras_live", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 3458, 36))) }

internal val Res.string.cameras_look_listen: StringResource by lazy { StringResource("string:cameras_look_listen", "cameras_look_listen", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 3495, 47))) }

internal val Res.string.cameras_not_hearing: StringResource by lazy { StringResource("string:cameras_not_hearing", "cameras_not_hearing", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 3543, 47))) }

internal val Res.string.cameras_not_included: StringResource by lazy { StringResource("string:cameras_not_included", "cameras_not_included", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 3729, 60))) }

internal val Res.string.cameras_not_included_body: StringResource by lazy { StringResource("string:cameras_not_included_body", "cameras_not_included_body", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 3591, 137))) }

internal val Res.string.cameras_off_action: StringResource by lazy { StringResource("string:cameras_off_action", "cameras_off_action", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 3790, 54))) }

/**
 * At 164 bytes this is the longest cameras_ slice in this chunk. It spans 3845 through 4008, and
 * cameras_off_title starts at 4010.
 */
internal val Res.string.cameras_off_body: StringResource by lazy { StringResource("string:cameras_off_body", "cameras_off_body", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 3845, 164))) }

internal val Res.string.cameras_off_title: StringResource by lazy { StringResource("string:cameras_off_title", "cameras_off_title", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 4010, 89))) }

internal val Res.string.cameras_offline: StringResource by lazy { StringResource("string:cameras_offline", "cameras_offline", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 4157, 35))) }

internal val Res.string.cameras_offline_body: StringResource by lazy { StringResource("string:cameras_offline_body", "cameras_offline_body", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 4100, 56))) }

internal val Res.string.cameras_opening: StringResource by lazy { StringResource("string:cameras_opening", "cameras_opening", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 4193, 43))) }

/**
 * cameras_photo comes last of the photo_ group in storage: photo_failed at 4237, photo_saved_files
 * at 4306, photo_saved at 4380, then this entry at 4440 (4380 + 59 = 4439).
 */
internal val Res.string.cameras_photo: StringResource by lazy { StringResource("string:cameras_photo", "cameras_photo", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 4440, 29))) }

internal val Res.string.cameras_photo_failed: StringResource by lazy { StringResource("string:cameras_photo_failed", "cameras_photo_failed", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 4237, 68))) }

internal val Res.string.cameras_photo_saved: StringResource by lazy { StringResource("string:cameras_photo_saved", "cameras_photo_saved", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 4380, 59))) }

internal val Res.string.cameras_photo_saved_files: StringResource by lazy { StringResource("string:cameras_photo_saved_files", "cameras_photo_saved_files", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 4306, 73))) }

internal val Res.string.cameras_quality_audio: StringResource by lazy { StringResource("string:cameras_quality_audio", "cameras_quality_audio", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 4470, 45))) }

internal val Res.string.cameras_stop: StringResource by lazy { StringResource("string:cameras_stop", "cameras_stop", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 4516, 28))) }

internal val Res.string.cameras_subtitle: StringResource by lazy { StringResource("string:cameras_subtitle", "cameras_subtitle", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 4545, 128))) }

internal val Res.string.cameras_switch_camera: StringResource by lazy { StringResource("string:cameras_switch_camera", "cameras_switch_camera", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 4674, 49))) }

/**
 * cameras_talk_mic_off and cameras_talk_not_allowed are both 96 bytes long, from 4724 and 4821.
 * 4724 + 96 = 4820, so the second begins exactly one byte later, as the entries above do.
 */
internal val Res.string.cameras_talk_mic_off: StringResource by lazy { StringResource("string:cameras_talk_mic_off", "cameras_talk_mic_off", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 4724, 96))) }

internal val Res.string.cameras_talk_not_allowed: StringResource by lazy { StringResource("string:cameras_talk_not_allowed", "cameras_talk_not_allowed", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 4821, 96))) }

internal val Res.string.cameras_talk_space: StringResource by lazy { StringResource("string:cameras_talk_space", "cameras_talk_space", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 4918, 46))) }

internal val Res.string.cameras_talk_to: StringResource by lazy { StringResource("string:cameras_talk_to", "cameras_talk_to", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 4965, 51))) }

internal val Res.string.cameras_talking: StringResource by lazy { StringResource("string:cameras_talking", "cameras_talking", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 5017, 39))) }

internal val Res.string.cameras_this_device: StringResource by lazy { StringResource("string:cameras_this_device", "cameras_this_device", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 5057, 59))) }

internal val Res.string.cameras_this_mac: StringResource by lazy { StringResource("string:cameras_this_mac", "cameras_this_mac", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 5117, 52))) }

internal val Res.string.cameras_title: StringResource by lazy { StringResource("string:cameras_title", "cameras_title", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 5170, 33))) }

/**
 * Ends at 5204 + 37 = 5241, and cameras_update_body starts at 5242, again body before title.
 */
internal val Res.string.cameras_try_again: StringResource by lazy { StringResource("string:cameras_try_again", "cameras_try_again", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 5204, 37))) }

internal val Res.string.cameras_update: StringResource by lazy { StringResource("string:cameras_update", "cameras_update", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 5326, 42))) }

internal val Res.string.cameras_update_body: StringResource by lazy { StringResource("string:cameras_update_body", "cameras_update_body", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 5242, 83))) }

/**
 * Last cameras_ slice in this chunk, spanning 5369 through 5446. Any string added to
 * strings_cameras is placed by its own offset and length, not by being appended after this one.
 */
internal val Res.string.cameras_waiting_notice: StringResource by lazy { StringResource("string:cameras_waiting_notice", "cameras_waiting_notice", setOf(ResourceItem(setOf(), "${MD}values/strings_cameras.commonMain.cvr", 5369, 78))) }

/**
 * Starts at offset 10 of strings_store. At 275 bytes it is the largest slice in this chunk, ending
 * where choose_devices_keep begins at 286.
 */
internal val Res.string.choose_devices_body: StringResource by lazy { StringResource("string:choose_devices_body", "choose_devices_body", setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 10, 275))) }

internal val Res.string.choose_devices_keep: StringResource by lazy { StringResource("string:choose_devices_keep", "choose_devices_keep", setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 286, 35))) }

internal val Res.string.choose_devices_later: StringResource by lazy { StringResource("string:choose_devices_later", "choose_devices_later", setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 322, 36))) }

/**
 * 359 + 87 = 446, so choose_devices_pill starts at 447. The store entries run contiguously from 10
 * to 562 without gaps beyond the single separating byte.
 */
internal val Res.string.choose_devices_next: StringResource by lazy { StringResource("string:choose_devices_next", "choose_devices_next", setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 359, 87))) }

internal val Res.string.choose_devices_pill: StringResource by lazy { StringResource("string:choose_devices_pill", "choose_devices_pill", setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 447, 47))) }

internal val Res.string.choose_devices_title: StringResource by lazy { StringResource("string:choose_devices_title", "choose_devices_title", setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 495, 68))) }

/**
 * Starts at 307 of strings_phone, and the four clipboard_ entries follow each other: 307 + 68 =
 * 375, then 376, 422 and 484.
 */
internal val Res.string.clipboard_no_one: StringResource by lazy { StringResource("string:clipboard_no_one", "clipboard_no_one", setOf(ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 307, 68))) }

internal val Res.string.clipboard_nothing: StringResource by lazy { StringResource("string:clipboard_nothing", "clipboard_nothing", setOf(ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 376, 45))) }

internal val Res.string.clipboard_off: StringResource by lazy { StringResource("string:clipboard_off", "clipboard_off", setOf(ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 422, 61))) }

/**
 * Ends at 484 + 42 = 526, the highest byte of strings_phone used here. Only the file path and the
 * range change between these descriptors; the id and key follow the same "string:" pattern.
 */
internal val Res.string.clipboard_sent: StringResource by lazy { StringResource("string:clipboard_sent", "clipboard_sent", setOf(ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 484, 42))) }

/**
 * Back in the strings file at 9034, right after camera_zoom. The same file can feed descriptors
 * scattered through the key order as long as the ranges do not overlap.
 */
internal val Res.string.code_copied: StringResource by lazy { StringResource("string:code_copied", "code_copied", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9034, 35))) }

internal val Res.string.code_copy: StringResource by lazy { StringResource("string:code_copy", "code_copy", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9070, 29))) }

internal val Res.string.code_dismiss: StringResource by lazy { StringResource("string:code_dismiss", "code_dismiss", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9100, 32))) }

internal val Res.string.code_from: StringResource by lazy { StringResource("string:code_from", "code_from", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9133, 33))) }

/**
 * 102 bytes from 9167, ending at 9268. code_hidden_title then starts at 9270 and code_title at
 * 9328.
 */
internal val Res.string.code_hidden_detail: StringResource by lazy { StringResource("string:code_hidden_detail", "code_hidden_detail", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9167, 102))) }

internal val Res.string.code_hidden_title: StringResource by lazy { StringResource("string:code_hidden_title", "code_hidden_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9270, 57))) }

/**
 * Spans 9328 through 9369, the highest offset in strings used by this chunk.
 */
internal val Res.string.code_title: StringResource by lazy { StringResource("string:code_title", "code_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9328, 42))) }

/**
 * The only descriptor that reads strings_android_devices, covering 1580 + 40 = 1620 exclusive.
 * Like the others it is built on first read, either here or when the collector function registers
 * it.
 */
internal val Res.string.connect_help_add: StringResource by lazy { StringResource("string:connect_help_add", "connect_help_add", setOf(ResourceItem(setOf(), "${MD}values/strings_android_devices.commonMain.cvr", 1580, 40))) }

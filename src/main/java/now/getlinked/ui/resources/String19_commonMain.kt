/*
 * Declares lazily built string resource handles for the permission-step, permissions and phone
 * keys, plus a function that registers them by key in a map the caller supplies. Each property
 * points at a byte range inside one of several packed .cvr values files under the MD prefix.
 * Reading the text later means opening that file and taking size bytes starting at offset. The
 * handles do not depend on each other. The one coupling is that
 * _collectCommonMainString19Resources must list every property under the same key its
 * StringResource carries, so a lookup by name and direct property access return the same object.
 */
package now.getlinked.ui.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

private const val MD = "composeResources/now.getlinked.ui.resources/"

/**
 * The lazy delegate builds the StringResource on first read and returns that same instance on
 * every later read. The first argument is the key prefixed with string:, and the second is the
 * bare key. The single ResourceItem has an empty qualifier set, so it is the only, unqualified
 * variant. Its text is the 156 bytes starting at offset 2809, that is, bytes 2809 through 2964 of
 * strings_permission_steps.commonMain.cvr.
 */
internal val Res.string.permission_step_line_android: StringResource by lazy { StringResource("string:permission_step_line_android", "permission_step_line_android", setOf(ResourceItem(setOf(), "${MD}values/strings_permission_steps.commonMain.cvr", 2809, 156))) }

/**
 * Offsets and sizes chain within one file. The entry above ends at 2809 + 156 = 2965, and this one
 * starts at 2966, leaving one byte between entries. Editing the .cvr contents shifts every later
 * offset in that file, so offset and size must be updated together for each entry after the
 * change.
 */
internal val Res.string.permission_step_line_ios_notifications: StringResource by lazy { StringResource("string:permission_step_line_ios_notifications", "permission_step_line_ios_notifications", setOf(ResourceItem(setOf(), "${MD}values/strings_permission_steps.commonMain.cvr", 2966, 162))) }

/**
 * Declaration order here does not match byte order in the file. This entry sits at 3336, after
 * local_network_refused at 3129, even though that property is declared next. Since 3129 + 206 =
 * 3335, this entry directly follows the refused one.
 */
internal val Res.string.permission_step_line_local_network: StringResource by lazy { StringResource("string:permission_step_line_local_network", "permission_step_line_local_network", setOf(ResourceItem(setOf(), "${MD}values/strings_permission_steps.commonMain.cvr", 3336, 158))) }

/**
 * Starts at 3129, right after the ios_notifications line (2966 + 162 = 3128). Within
 * strings_permission_steps, the refused line therefore lies between the ios_notifications and
 * local_network lines.
 */
internal val Res.string.permission_step_line_local_network_refused: StringResource by lazy { StringResource("string:permission_step_line_local_network_refused", "permission_step_line_local_network_refused", setOf(ResourceItem(setOf(), "${MD}values/strings_permission_steps.commonMain.cvr", 3129, 206))) }

/**
 * Since 3336 + 158 = 3494, this entry at 3495 follows the plain local_network line. The mac line
 * therefore comes after both local network variants in the file.
 */
internal val Res.string.permission_step_line_mac: StringResource by lazy { StringResource("string:permission_step_line_mac", "permission_step_line_mac", setOf(ResourceItem(setOf(), "${MD}values/strings_permission_steps.commonMain.cvr", 3495, 140))) }

/**
 * Size is an exact length. The 200 bytes from 3636 end at 3835, and open_settings begins at 3837,
 * so a size one larger would also read the separator byte at 3836.
 */
internal val Res.string.permission_step_line_refused: StringResource by lazy { StringResource("string:permission_step_line_refused", "permission_step_line_refused", setOf(ResourceItem(setOf(), "${MD}values/strings_permission_steps.commonMain.cvr", 3636, 200))) }

/**
 * At 57 bytes this entry ends at 3893, one byte before the android title at 3895. Past this point
 * the file holds only title entries for the step keys.
 */
internal val Res.string.permission_step_open_settings: StringResource by lazy { StringResource("string:permission_step_open_settings", "permission_step_open_settings", setOf(ResourceItem(setOf(), "${MD}values/strings_permission_steps.commonMain.cvr", 3837, 57))) }

/**
 * The android title covers 3895 to 3967. The ios_notifications title follows at 3969 (3895 + 73 =
 * 3968).
 */
internal val Res.string.permission_step_title_android: StringResource by lazy { StringResource("string:permission_step_title_android", "permission_step_title_android", setOf(ResourceItem(setOf(), "${MD}values/strings_permission_steps.commonMain.cvr", 3895, 73))) }

internal val Res.string.permission_step_title_ios_notifications: StringResource by lazy { StringResource("string:permission_step_title_ios_notifications", "permission_step_title_ios_notifications", setOf(ResourceItem(setOf(), "${MD}values/strings_permission_steps.commonMain.cvr", 3969, 91))) }

/**
 * Same reordering as the line entries: the local_network title at 4153 follows the refused title
 * at 4061, since 4061 + 91 = 4152.
 */
internal val Res.string.permission_step_title_local_network: StringResource by lazy { StringResource("string:permission_step_title_local_network", "permission_step_title_local_network", setOf(ResourceItem(setOf(), "${MD}values/strings_permission_steps.commonMain.cvr", 4153, 87))) }

/**
 * Begins at 4061, straight after the ios_notifications title (3969 + 91 = 4060).
 */
internal val Res.string.permission_step_title_local_network_refused: StringResource by lazy { StringResource("string:permission_step_title_local_network_refused", "permission_step_title_local_network_refused", setOf(ResourceItem(setOf(), "${MD}values/strings_permission_steps.commonMain.cvr", 4061, 91))) }

/**
 * Since 4153 + 87 = 4240, the mac title at 4241 comes after the local_network title. The refused
 * title at 4327 follows it (4241 + 85 = 4326) and ends at 4403.
 */
internal val Res.string.permission_step_title_mac: StringResource by lazy { StringResource("string:permission_step_title_mac", "permission_step_title_mac", setOf(ResourceItem(setOf(), "${MD}values/strings_permission_steps.commonMain.cvr", 4241, 85))) }

internal val Res.string.permission_step_title_refused: StringResource by lazy { StringResource("string:permission_step_title_refused", "permission_step_title_refused", setOf(ResourceItem(setOf(), "${MD}values/strings_permission_steps.commonMain.cvr", 4327, 77))) }

/**
 * From here the prefix changes from permission_step_ to permissions_, and entries come from
 * several .cvr files chosen per key rather than per prefix. This one reads strings_onboarding_mac,
 * while the next pair reads strings_layout_devices. Moving a string to another file changes only
 * that entry's path, offset and size; the key, id and property name stay the same.
 */
internal val Res.string.permissions_accessibility: StringResource by lazy { StringResource("string:permissions_accessibility", "permissions_accessibility", setOf(ResourceItem(setOf(), "${MD}values/strings_onboarding_mac.commonMain.cvr", 1910, 53))) }

/**
 * In the file, a body entry sits before its plain key. This body spans 1823 to 1908, and
 * permissions_accessibility starts at 1910 (1823 + 86 = 1909).
 */
internal val Res.string.permissions_accessibility_body: StringResource by lazy { StringResource("string:permissions_accessibility_body", "permissions_accessibility_body", setOf(ResourceItem(setOf(), "${MD}values/strings_onboarding_mac.commonMain.cvr", 1823, 86))) }

/**
 * Same body-first layout in strings_layout_devices: all_files_body occupies 4248 to 4349, and
 * all_files starts at 4351.
 */
internal val Res.string.permissions_all_files: StringResource by lazy { StringResource("string:permissions_all_files", "permissions_all_files", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 4351, 53))) }

internal val Res.string.permissions_all_files_body: StringResource by lazy { StringResource("string:permissions_all_files_body", "permissions_all_files_body", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 4248, 102))) }

internal val Res.string.permissions_all_ready: StringResource by lazy { StringResource("string:permissions_all_ready", "permissions_all_ready", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 4405, 57))) }

/**
 * all_set_summary runs for 95 bytes from 4463 to 4557, so all_set starts at 4559 even though
 * all_set is declared first. The chain continues with allow at 4599 (4559 + 39 = 4598).
 */
internal val Res.string.permissions_all_set: StringResource by lazy { StringResource("string:permissions_all_set", "permissions_all_set", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 4559, 39))) }

internal val Res.string.permissions_all_set_summary: StringResource by lazy { StringResource("string:permissions_all_set_summary", "permissions_all_set_summary", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 4463, 95))) }

internal val Res.string.permissions_allow: StringResource by lazy { StringResource("string:permissions_allow", "permissions_allow", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 4599, 37))) }

/**
 * permissions_allowed reads strings_onboarding_mac, while its neighbours allow and ask_on_device
 * read strings_layout_devices. Keys that are neighbours in this list can point at different files.
 */
internal val Res.string.permissions_allowed: StringResource by lazy { StringResource("string:permissions_allowed", "permissions_allowed", setOf(ResourceItem(setOf(), "${MD}values/strings_onboarding_mac.commonMain.cvr", 1964, 39))) }

internal val Res.string.permissions_ask_on_device: StringResource by lazy { StringResource("string:permissions_ask_on_device", "permissions_ask_on_device", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 4637, 53))) }

/**
 * battery_body, at 4691 to 4786, precedes battery at 4788. ask_on_device above ends at 4637 + 53 -
 * 1 = 4689.
 */
internal val Res.string.permissions_battery: StringResource by lazy { StringResource("string:permissions_battery", "permissions_battery", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 4788, 55))) }

internal val Res.string.permissions_battery_body: StringResource by lazy { StringResource("string:permissions_battery_body", "permissions_battery_body", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 4691, 96))) }

internal val Res.string.permissions_bluetooth: StringResource by lazy { StringResource("string:permissions_bluetooth", "permissions_bluetooth", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 5027, 49))) }

internal val Res.string.permissions_bluetooth_body: StringResource by lazy { StringResource("string:permissions_bluetooth_body", "permissions_bluetooth_body", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 4844, 182))) }

/**
 * Continues the onboarding_mac chain. allowed ends at 1964 + 39 - 1 = 2002, and this entry covers
 * 2004 to 2183, before not_now at 2185.
 */
internal val Res.string.permissions_body: StringResource by lazy { StringResource("string:permissions_body", "permissions_body", setOf(ResourceItem(setOf(), "${MD}values/strings_onboarding_mac.commonMain.cvr", 2004, 180))) }

internal val Res.string.permissions_camera: StringResource by lazy { StringResource("string:permissions_camera", "permissions_camera", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 5336, 34))) }

internal val Res.string.permissions_camera_body: StringResource by lazy { StringResource("string:permissions_camera_body", "permissions_camera_body", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 5077, 83))) }

/**
 * camera_extension_body spans 5161 to 5273 and camera_extension spans 5275 to 5334.
 * permissions_camera then sits at 5336, so the extension pair precedes the plain camera key in the
 * file.
 */
internal val Res.string.permissions_camera_extension: StringResource by lazy { StringResource("string:permissions_camera_extension", "permissions_camera_extension", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 5275, 60))) }

internal val Res.string.permissions_camera_extension_body: StringResource by lazy { StringResource("string:permissions_camera_extension_body", "permissions_camera_extension_body", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 5161, 113))) }

internal val Res.string.permissions_device_accessibility: StringResource by lazy { StringResource("string:permissions_device_accessibility", "permissions_device_accessibility", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 5481, 60))) }

internal val Res.string.permissions_device_accessibility_body: StringResource by lazy { StringResource("string:permissions_device_accessibility_body", "permissions_device_accessibility_body", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 5371, 109))) }

internal val Res.string.permissions_device_battery: StringResource by lazy { StringResource("string:permissions_device_battery", "permissions_device_battery", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 5682, 62))) }

internal val Res.string.permissions_device_battery_body: StringResource by lazy { StringResource("string:permissions_device_battery_body", "permissions_device_battery_body", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 5542, 139))) }

internal val Res.string.permissions_device_notifications: StringResource by lazy { StringResource("string:permissions_device_notifications", "permissions_device_notifications", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 5831, 64))) }

internal val Res.string.permissions_device_notifications_body: StringResource by lazy { StringResource("string:permissions_device_notifications_body", "permissions_device_notifications_body", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 5745, 85))) }

/**
 * One of only two keys here read from strings_sound.commonMain.cvr. The body comes first at 4365
 * for 91 bytes, and the plain key follows at 4457 (4365 + 91 = 4456).
 */
internal val Res.string.permissions_do_not_disturb: StringResource by lazy { StringResource("string:permissions_do_not_disturb", "permissions_do_not_disturb", setOf(ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 4457, 54))) }

internal val Res.string.permissions_do_not_disturb_body: StringResource by lazy { StringResource("string:permissions_do_not_disturb_body", "permissions_do_not_disturb_body", setOf(ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 4365, 91))) }

internal val Res.string.permissions_each_time: StringResource by lazy { StringResource("string:permissions_each_time", "permissions_each_time", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 5896, 41))) }

internal val Res.string.permissions_finder: StringResource by lazy { StringResource("string:permissions_finder", "permissions_finder", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 6014, 34))) }

internal val Res.string.permissions_finder_body: StringResource by lazy { StringResource("string:permissions_finder_body", "permissions_finder_body", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 5938, 75))) }

/**
 * fix_on_mac, at 6049 for 46 bytes, ends at 6094, so fix starts at 6096 even though fix is
 * declared first.
 */
internal val Res.string.permissions_fix: StringResource by lazy { StringResource("string:permissions_fix", "permissions_fix", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 6096, 27))) }

internal val Res.string.permissions_fix_on_mac: StringResource by lazy { StringResource("string:permissions_fix_on_mac", "permissions_fix_on_mac", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 6049, 46))) }

internal val Res.string.permissions_full_screen: StringResource by lazy { StringResource("string:permissions_full_screen", "permissions_full_screen", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 6237, 67))) }

internal val Res.string.permissions_full_screen_body: StringResource by lazy { StringResource("string:permissions_full_screen_body", "permissions_full_screen_body", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 6124, 112))) }

internal val Res.string.permissions_hide_details: StringResource by lazy { StringResource("string:permissions_hide_details", "permissions_hide_details", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 6305, 48))) }

internal val Res.string.permissions_in_use: StringResource by lazy { StringResource("string:permissions_in_use", "permissions_in_use", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 6354, 34))) }

internal val Res.string.permissions_keyboard: StringResource by lazy { StringResource("string:permissions_keyboard", "permissions_keyboard", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 6487, 48))) }

internal val Res.string.permissions_keyboard_body: StringResource by lazy { StringResource("string:permissions_keyboard_body", "permissions_keyboard_body", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 6389, 97))) }

internal val Res.string.permissions_last_known: StringResource by lazy { StringResource("string:permissions_last_known", "permissions_last_known", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 6536, 58))) }

internal val Res.string.permissions_mac_accessibility: StringResource by lazy { StringResource("string:permissions_mac_accessibility", "permissions_mac_accessibility", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 6718, 57))) }

internal val Res.string.permissions_mac_accessibility_body: StringResource by lazy { StringResource("string:permissions_mac_accessibility_body", "permissions_mac_accessibility_body", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 6595, 122))) }

internal val Res.string.permissions_mac_bluetooth: StringResource by lazy { StringResource("string:permissions_mac_bluetooth", "permissions_mac_bluetooth", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 7003, 45))) }

/**
 * At 226 bytes this is the largest range in this group. Because size caps how much is read, a
 * longer replacement text needs a larger size and moves mac_bluetooth from 7003 onward.
 */
internal val Res.string.permissions_mac_bluetooth_body: StringResource by lazy { StringResource("string:permissions_mac_bluetooth_body", "permissions_mac_bluetooth_body", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 6776, 226))) }

internal val Res.string.permissions_mac_camera: StringResource by lazy { StringResource("string:permissions_mac_camera", "permissions_mac_camera", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 7141, 38))) }

internal val Res.string.permissions_mac_camera_body: StringResource by lazy { StringResource("string:permissions_mac_camera_body", "permissions_mac_camera_body", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 7049, 91))) }

internal val Res.string.permissions_mac_focus: StringResource by lazy { StringResource("string:permissions_mac_focus", "permissions_mac_focus", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 7291, 37))) }

internal val Res.string.permissions_mac_focus_body: StringResource by lazy { StringResource("string:permissions_mac_focus_body", "permissions_mac_focus_body", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 7180, 110))) }

internal val Res.string.permissions_mac_microphone: StringResource by lazy { StringResource("string:permissions_mac_microphone", "permissions_mac_microphone", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 7533, 50))) }

/**
 * microphone_body at 7329 for 203 bytes ends at 7531, so mac_microphone starts at 7533. mac_focus,
 * just before it, ends at 7291 + 37 - 1 = 7327.
 */
internal val Res.string.permissions_mac_microphone_body: StringResource by lazy { StringResource("string:permissions_mac_microphone_body", "permissions_mac_microphone_body", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 7329, 203))) }

internal val Res.string.permissions_mac_notifications: StringResource by lazy { StringResource("string:permissions_mac_notifications", "permissions_mac_notifications", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 7687, 57))) }

internal val Res.string.permissions_mac_notifications_body: StringResource by lazy { StringResource("string:permissions_mac_notifications_body", "permissions_mac_notifications_body", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 7584, 102))) }

internal val Res.string.permissions_microphone: StringResource by lazy { StringResource("string:permissions_microphone", "permissions_microphone", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 7861, 46))) }

internal val Res.string.permissions_microphone_body: StringResource by lazy { StringResource("string:permissions_microphone_body", "permissions_microphone_body", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 7745, 115))) }

/**
 * not_allowed at 7908 follows microphone (7861 + 46 = 7907). The notification_access pair then
 * starts at 7956 (7908 + 47 = 7955).
 */
internal val Res.string.permissions_not_allowed: StringResource by lazy { StringResource("string:permissions_not_allowed", "permissions_not_allowed", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 7908, 47))) }

/**
 * Since 2185 + 39 = 2224, permissions_reopen in the same onboarding_mac file starts at 2225.
 */
internal val Res.string.permissions_not_now: StringResource by lazy { StringResource("string:permissions_not_now", "permissions_not_now", setOf(ResourceItem(setOf(), "${MD}values/strings_onboarding_mac.commonMain.cvr", 2185, 39))) }

internal val Res.string.permissions_notification_access: StringResource by lazy { StringResource("string:permissions_notification_access", "permissions_notification_access", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 8085, 67))) }

internal val Res.string.permissions_notification_access_body: StringResource by lazy { StringResource("string:permissions_notification_access_body", "permissions_notification_access_body", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 7956, 128))) }

internal val Res.string.permissions_notifications: StringResource by lazy { StringResource("string:permissions_notifications", "permissions_notifications", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 8264, 53))) }

internal val Res.string.permissions_notifications_body: StringResource by lazy { StringResource("string:permissions_notifications_body", "permissions_notifications_body", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 8153, 110))) }

internal val Res.string.permissions_offline: StringResource by lazy { StringResource("string:permissions_offline", "permissions_offline", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 8318, 71))) }

internal val Res.string.permissions_on_device: StringResource by lazy { StringResource("string:permissions_on_device", "permissions_on_device", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 8390, 41))) }

internal val Res.string.permissions_on_this_device: StringResource by lazy { StringResource("string:permissions_on_this_device", "permissions_on_this_device", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 8432, 54))) }

internal val Res.string.permissions_on_this_mac: StringResource by lazy { StringResource("string:permissions_on_this_mac", "permissions_on_this_mac", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 8487, 47))) }

internal val Res.string.permissions_on_this_phone: StringResource by lazy { StringResource("string:permissions_on_this_phone", "permissions_on_this_phone", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 8535, 53))) }

/**
 * This is a separate key from permission_step_open_settings at the top and reads a different file:
 * layout_devices at 8589 versus permission_steps at 3837. The two texts can therefore differ.
 */
internal val Res.string.permissions_open_settings: StringResource by lazy { StringResource("string:permissions_open_settings", "permissions_open_settings", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 8589, 61))) }

internal val Res.string.permissions_overlay: StringResource by lazy { StringResource("string:permissions_overlay", "permissions_overlay", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 8764, 59))) }

internal val Res.string.permissions_overlay_body: StringResource by lazy { StringResource("string:permissions_overlay_body", "permissions_overlay_body", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 8651, 112))) }

internal val Res.string.permissions_phone: StringResource by lazy { StringResource("string:permissions_phone", "permissions_phone", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 8931, 49))) }

internal val Res.string.permissions_phone_body: StringResource by lazy { StringResource("string:permissions_phone_body", "permissions_phone_body", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 8824, 106))) }

internal val Res.string.permissions_ready: StringResource by lazy { StringResource("string:permissions_ready", "permissions_ready", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 8981, 33))) }

/**
 * reopen covers 2225 to 2366. The screen_recording body at 2368 and the plain key at 2434 follow
 * it, then permissions_title at 2495 ends this onboarding_mac chain.
 */
internal val Res.string.permissions_reopen: StringResource by lazy { StringResource("string:permissions_reopen", "permissions_reopen", setOf(ResourceItem(setOf(), "${MD}values/strings_onboarding_mac.commonMain.cvr", 2225, 142))) }

internal val Res.string.permissions_screen_recording: StringResource by lazy { StringResource("string:permissions_screen_recording", "permissions_screen_recording", setOf(ResourceItem(setOf(), "${MD}values/strings_onboarding_mac.commonMain.cvr", 2434, 60))) }

internal val Res.string.permissions_screen_recording_body: StringResource by lazy { StringResource("string:permissions_screen_recording_body", "permissions_screen_recording_body", setOf(ResourceItem(setOf(), "${MD}values/strings_onboarding_mac.commonMain.cvr", 2368, 65))) }

/**
 * Unlike the screen_recording pair above it, this key reads strings_layout_devices at 9015,
 * directly after permissions_ready (8981 + 33 = 9014).
 */
internal val Res.string.permissions_screen_recording_features: StringResource by lazy { StringResource("string:permissions_screen_recording_features", "permissions_screen_recording_features", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 9015, 89))) }

internal val Res.string.permissions_screen_sharing: StringResource by lazy { StringResource("string:permissions_screen_sharing", "permissions_screen_sharing", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 9221, 54))) }

internal val Res.string.permissions_screen_sharing_body: StringResource by lazy { StringResource("string:permissions_screen_sharing_body", "permissions_screen_sharing_body", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 9105, 115))) }

internal val Res.string.permissions_show_details: StringResource by lazy { StringResource("string:permissions_show_details", "permissions_show_details", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 9276, 48))) }

/**
 * The texts pair is the only one read from strings_texts.commonMain.cvr. Its body at 2636 for 90
 * bytes ends at 2725, so the plain key sits at 2727.
 */
internal val Res.string.permissions_texts: StringResource by lazy { StringResource("string:permissions_texts", "permissions_texts", setOf(ResourceItem(setOf(), "${MD}values/strings_texts.commonMain.cvr", 2727, 33))) }

internal val Res.string.permissions_texts_body: StringResource by lazy { StringResource("string:permissions_texts_body", "permissions_texts_body", setOf(ResourceItem(setOf(), "${MD}values/strings_texts.commonMain.cvr", 2636, 90))) }

internal val Res.string.permissions_title: StringResource by lazy { StringResource("string:permissions_title", "permissions_title", setOf(ResourceItem(setOf(), "${MD}values/strings_onboarding_mac.commonMain.cvr", 2495, 73))) }

internal val Res.string.permissions_turn_on: StringResource by lazy { StringResource("string:permissions_turn_on", "permissions_turn_on", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 9325, 43))) }

/**
 * Last permissions_ entry in strings_layout_devices here. turn_on ends at 9325 + 43 - 1 = 9367,
 * and waiting covers 9369 to 9443.
 */
internal val Res.string.permissions_waiting: StringResource by lazy { StringResource("string:permissions_waiting", "permissions_waiting", setOf(ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 9369, 75))) }

/**
 * The phone_ keys switch to strings.commonMain.cvr. Offsets count from the start of each file, so
 * 25657 here bears no relation to similar numbers in the other files.
 */
internal val Res.string.phone_about_body: StringResource by lazy { StringResource("string:phone_about_body", "phone_about_body", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25657, 64))) }

internal val Res.string.phone_app_last_notification: StringResource by lazy { StringResource("string:phone_app_last_notification", "phone_app_last_notification", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25722, 67))) }

/**
 * phone_appearance_body is the only key here read from strings_phone.commonMain.cvr, at 1202 for
 * 65 bytes. Its neighbours in this list say nothing about its offset.
 */
internal val Res.string.phone_appearance_body: StringResource by lazy { StringResource("string:phone_appearance_body", "phone_appearance_body", setOf(ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 1202, 65))) }

/**
 * Chain in strings.commonMain: about_body ends at 25720, last_notification covers 25722 to 25788,
 * and apps_on starts at 25790.
 */
internal val Res.string.phone_apps_on: StringResource by lazy { StringResource("string:phone_apps_on", "phone_apps_on", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25790, 41))) }

/**
 * phone_calls starts at 25893, not at 25832 where the chain would continue (25790 + 41 = 25831).
 * Bytes 25832 to 25892 of that file therefore belong to no property in this group.
 */
internal val Res.string.phone_calls: StringResource by lazy { StringResource("string:phone_calls", "phone_calls", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25893, 27))) }

/**
 * Fills the caller's map with every handle above, keyed by the bare key each StringResource
 * carries. Reading each Res.string property forces its lazy initializer, so after one call all of
 * them are built. Because put replaces any earlier value under the same key, repeated calls still
 * leave one entry per key, each pointing at the same cached instance. Callers must opt in to
 * InternalResourceApi to call it.
 */
@InternalResourceApi
internal fun _collectCommonMainString19Resources(map: MutableMap<String, StringResource>) {
  // Insertion order follows the declaration order above, but lookups go by key. Order matters only
  // if the caller iterates a map that keeps insertion order, such as the LinkedHashMap returned by
  // mutableMapOf.
  map.put("permission_step_line_android", Res.string.permission_step_line_android)
  map.put("permission_step_line_ios_notifications", Res.string.permission_step_line_ios_notifications)
  map.put("permission_step_line_local_network", Res.string.permission_step_line_local_network)
  map.put("permission_step_line_local_network_refused", Res.string.permission_step_line_local_network_refused)
  map.put("permission_step_line_mac", Res.string.permission_step_line_mac)
  map.put("permission_step_line_refused", Res.string.permission_step_line_refused)
  map.put("permission_step_open_settings", Res.string.permission_step_open_settings)
  map.put("permission_step_title_android", Res.string.permission_step_title_android)
  map.put("permission_step_title_ios_notifications", Res.string.permission_step_title_ios_notifications)
  map.put("permission_step_title_local_network", Res.string.permission_step_title_local_network)
  map.put("permission_step_title_local_network_refused", Res.string.permission_step_title_local_network_refused)
  map.put("permission_step_title_mac", Res.string.permission_step_title_mac)
  map.put("permission_step_title_refused", Res.string.permission_step_title_refused)
  // Each string key must match the second StringResource argument of the property it stores. A
  // typo would register the handle under a name no lookup uses and leave the real key absent.
  map.put("permissions_accessibility", Res.string.permissions_accessibility)
  map.put("permissions_accessibility_body", Res.string.permissions_accessibility_body)
  map.put("permissions_all_files", Res.string.permissions_all_files)
  map.put("permissions_all_files_body", Res.string.permissions_all_files_body)
  map.put("permissions_all_ready", Res.string.permissions_all_ready)
  map.put("permissions_all_set", Res.string.permissions_all_set)
  map.put("permissions_all_set_summary", Res.string.permissions_all_set_summary)
  map.put("permissions_allow", Res.string.permissions_allow)
  map.put("permissions_allowed", Res.string.permissions_allowed)
  map.put("permissions_ask_on_device", Res.string.permissions_ask_on_device)
  map.put("permissions_battery", Res.string.permissions_battery)
  map.put("permissions_battery_body", Res.string.permissions_battery_body)
  map.put("permissions_bluetooth", Res.string.permissions_bluetooth)
  map.put("permissions_bluetooth_body", Res.string.permissions_bluetooth_body)
  map.put("permissions_body", Res.string.permissions_body)
  map.put("permissions_camera", Res.string.permissions_camera)
  map.put("permissions_camera_body", Res.string.permissions_camera_body)
  map.put("permissions_camera_extension", Res.string.permissions_camera_extension)
  map.put("permissions_camera_extension_body", Res.string.permissions_camera_extension_body)
  map.put("permissions_device_accessibility", Res.string.permissions_device_accessibility)
  map.put("permissions_device_accessibility_body", Res.string.permissions_device_accessibility_body)
  map.put("permissions_device_battery", Res.string.permissions_device_battery)
  map.put("permissions_device_battery_body", Res.string.permissions_device_battery_body)
  map.put("permissions_device_notifications", Res.string.permissions_device_notifications)
  map.put("permissions_device_notifications_body", Res.string.permissions_device_notifications_body)
  // Keys from strings_sound and strings_texts are registered alongside the layout_devices ones.
  // The map records only key to handle, not which .cvr file holds the text.
  map.put("permissions_do_not_disturb", Res.string.permissions_do_not_disturb)
  map.put("permissions_do_not_disturb_body", Res.string.permissions_do_not_disturb_body)
  map.put("permissions_each_time", Res.string.permissions_each_time)
  map.put("permissions_finder", Res.string.permissions_finder)
  map.put("permissions_finder_body", Res.string.permissions_finder_body)
  map.put("permissions_fix", Res.string.permissions_fix)
  map.put("permissions_fix_on_mac", Res.string.permissions_fix_on_mac)
  map.put("permissions_full_screen", Res.string.permissions_full_screen)
  map.put("permissions_full_screen_body", Res.string.permissions_full_screen_body)
  map.put("permissions_hide_details", Res.string.permissions_hide_details)
  map.put("permissions_in_use", Res.string.permissions_in_use)
  map.put("permissions_keyboard", Res.string.permissions_keyboard)
  map.put("permissions_keyboard_body", Res.string.permissions_keyboard_body)
  map.put("permissions_last_known", Res.string.permissions_last_known)
  map.put("permissions_mac_accessibility", Res.string.permissions_mac_accessibility)
  map.put("permissions_mac_accessibility_body", Res.string.permissions_mac_accessibility_body)
  map.put("permissions_mac_bluetooth", Res.string.permissions_mac_bluetooth)
  map.put("permissions_mac_bluetooth_body", Res.string.permissions_mac_bluetooth_body)
  map.put("permissions_mac_camera", Res.string.permissions_mac_camera)
  map.put("permissions_mac_camera_body", Res.string.permissions_mac_camera_body)
  map.put("permissions_mac_focus", Res.string.permissions_mac_focus)
  map.put("permissions_mac_focus_body", Res.string.permissions_mac_focus_body)
  map.put("permissions_mac_microphone", Res.string.permissions_mac_microphone)
  map.put("permissions_mac_microphone_body", Res.string.permissions_mac_microphone_body)
  map.put("permissions_mac_notifications", Res.string.permissions_mac_notifications)
  map.put("permissions_mac_notifications_body", Res.string.permissions_mac_notifications_body)
  map.put("permissions_microphone", Res.string.permissions_microphone)
  map.put("permissions_microphone_body", Res.string.permissions_microphone_body)
  map.put("permissions_not_allowed", Res.string.permissions_not_allowed)
  map.put("permissions_not_now", Res.string.permissions_not_now)
  map.put("permissions_notification_access", Res.string.permissions_notification_access)
  map.put("permissions_notification_access_body", Res.string.permissions_notification_access_body)
  map.put("permissions_notifications", Res.string.permissions_notifications)
  map.put("permissions_notifications_body", Res.string.permissions_notifications_body)
  map.put("permissions_offline", Res.string.permissions_offline)
  map.put("permissions_on_device", Res.string.permissions_on_device)
  map.put("permissions_on_this_device", Res.string.permissions_on_this_device)
  map.put("permissions_on_this_mac", Res.string.permissions_on_this_mac)
  map.put("permissions_on_this_phone", Res.string.permissions_on_this_phone)
  map.put("permissions_open_settings", Res.string.permissions_open_settings)
  map.put("permissions_overlay", Res.string.permissions_overlay)
  map.put("permissions_overlay_body", Res.string.permissions_overlay_body)
  map.put("permissions_phone", Res.string.permissions_phone)
  map.put("permissions_phone_body", Res.string.permissions_phone_body)
  map.put("permissions_ready", Res.string.permissions_ready)
  // A property added above without a matching put here is still reachable by direct access but is
  // absent from the map, so a get by its name returns null.
  map.put("permissions_reopen", Res.string.permissions_reopen)
  map.put("permissions_screen_recording", Res.string.permissions_screen_recording)
  map.put("permissions_screen_recording_body", Res.string.permissions_screen_recording_body)
  map.put("permissions_screen_recording_features", Res.string.permissions_screen_recording_features)
  map.put("permissions_screen_sharing", Res.string.permissions_screen_sharing)
  map.put("permissions_screen_sharing_body", Res.string.permissions_screen_sharing_body)
  map.put("permissions_show_details", Res.string.permissions_show_details)
  map.put("permissions_texts", Res.string.permissions_texts)
  map.put("permissions_texts_body", Res.string.permissions_texts_body)
  map.put("permissions_title", Res.string.permissions_title)
  map.put("permissions_turn_on", Res.string.permissions_turn_on)
  map.put("permissions_waiting", Res.string.permissions_waiting)
  // The phone_ entries end the list. Like the rest, they are stored as handles only, and this
  // function reads no .cvr bytes.
  map.put("phone_about_body", Res.string.phone_about_body)
  map.put("phone_app_last_notification", Res.string.phone_app_last_notification)
  map.put("phone_appearance_body", Res.string.phone_appearance_body)
  map.put("phone_apps_on", Res.string.phone_apps_on)
  // Last put. The function returns nothing and gives no signal on overwrite, so if the same map
  // later receives another value under one of these keys, that later value replaces the handle
  // stored here.
  map.put("phone_calls", Res.string.phone_calls)
}

/*
 * Pairs every regular-weight drawable with a heavier drawable of the same icon, in two lookup
 * tables: one for the medium weight and one for the bold weight. Each table is a read-only map
 * that is built on its first read and then kept for the rest of the process. The two tables are
 * independent, so reading one never builds the other. Both hold the same 170 keys in the same
 * order, and each value is named as its key plus a double-underscore weight suffix. A caller looks
 * up the regular icon it already holds and gets the heavier variant, or null when that icon has no
 * entry.
 */
package now.getlinked.designsystem.icons

import now.getlinked.designsystem.resources.*
import org.jetbrains.compose.resources.DrawableResource

// Maps each regular icon to its medium-weight variant.
val mediumIcons: Map<DrawableResource, DrawableResource> by lazy {
    // The lazy block runs on the first read of mediumIcons. The default lazy mode is synchronized,
    // so concurrent first readers share one map and the 170 put calls run only once. If the block
    // throws, nothing is cached and the next read runs it again. buildMap gives the block a
    // mutable builder but returns the result only as a read-only Map, so the table cannot change
    // after it is built. Its iteration order is the order of the put calls below.
    buildMap {
        // Worked lookup: mediumIcons[Res.drawable.ic_alarm] yields Res.drawable.ic_alarm__medium.
        // mediumIcons[Res.drawable.ic_alarm__medium] yields null, because no variant is ever used
        // as a key, so a lookup must start from the regular icon.
        put(Res.drawable.ic_alarm, Res.drawable.ic_alarm__medium)
        put(Res.drawable.ic_android_head, Res.drawable.ic_android_head__medium)
        put(Res.drawable.ic_appearance, Res.drawable.ic_appearance__medium)
        // Filled icons are keys in their own right and are not derived from the outline entry
        // above them. ic_appearance_filled maps to ic_appearance_filled__medium, not to the
        // variant of ic_appearance. A filled icon with no line here therefore gets no medium
        // variant, even when its outline form has one.
        put(Res.drawable.ic_appearance_filled, Res.drawable.ic_appearance_filled__medium)
        // Each arrow direction has its own entry. The table never derives one direction from
        // another by rotating or mirroring, so every direction that needs a heavier weight needs
        // its own line.
        put(Res.drawable.ic_arrow_back, Res.drawable.ic_arrow_back__medium)
        put(Res.drawable.ic_arrow_down, Res.drawable.ic_arrow_down__medium)
        put(Res.drawable.ic_arrow_forward, Res.drawable.ic_arrow_forward__medium)
        put(Res.drawable.ic_arrow_up, Res.drawable.ic_arrow_up__medium)
        put(Res.drawable.ic_audiobook, Res.drawable.ic_audiobook__medium)
        put(Res.drawable.ic_backspace, Res.drawable.ic_backspace__medium)
        put(Res.drawable.ic_battery, Res.drawable.ic_battery__medium)
        // This call is split across lines only for width. It still takes exactly one key and one
        // value, and Kotlin accepts the trailing comma after the value without any change in
        // meaning.
        put(
            Res.drawable.ic_battery_android_frame_bolt,
            Res.drawable.ic_battery_android_frame_bolt__medium,
        )
        // put replaces the value when the key is already present. A second line for the same
        // regular icon would therefore silently overwrite the earlier pairing, with no build or
        // runtime error.
        put(Res.drawable.ic_battery_android_full, Res.drawable.ic_battery_android_full__medium)
        // Entries run in ascending character order of their names, with a shorter prefix first and
        // an underscore before a letter. So ic_call comes above ic_call_missed, and ic_key_tab
        // further down comes above ic_keyboard. boldIcons uses the same sequence, so the two
        // tables can be compared line by line and a repeated or missing name stands out.
        put(Res.drawable.ic_bell, Res.drawable.ic_bell__medium)
        put(Res.drawable.ic_bell_filled, Res.drawable.ic_bell_filled__medium)
        put(Res.drawable.ic_bell_off, Res.drawable.ic_bell_off__medium)
        put(Res.drawable.ic_bell_ring, Res.drawable.ic_bell_ring__medium)
        // Keys and values share the type DrawableResource, so the compiler cannot tell a regular
        // icon from a weight variant. Passing a variant, or any drawable not listed here, compiles
        // fine and simply finds no entry.
        put(Res.drawable.ic_bluetooth, Res.drawable.ic_bluetooth__medium)
        put(Res.drawable.ic_bolt, Res.drawable.ic_bolt__medium)
        put(Res.drawable.ic_brightness, Res.drawable.ic_brightness__medium)
        put(Res.drawable.ic_brightness_high, Res.drawable.ic_brightness_high__medium)
        put(Res.drawable.ic_brightness_low, Res.drawable.ic_brightness_low__medium)
        put(Res.drawable.ic_broadcast_on_home, Res.drawable.ic_broadcast_on_home__medium)
        put(Res.drawable.ic_cable, Res.drawable.ic_cable__medium)
        put(Res.drawable.ic_call, Res.drawable.ic_call__medium)
        put(Res.drawable.ic_call_missed, Res.drawable.ic_call_missed__medium)
        put(Res.drawable.ic_camera, Res.drawable.ic_camera__medium)
        put(Res.drawable.ic_camera_filled, Res.drawable.ic_camera_filled__medium)
        put(Res.drawable.ic_cameraswitch, Res.drawable.ic_cameraswitch__medium)
        put(Res.drawable.ic_cellular, Res.drawable.ic_cellular__medium)
        put(Res.drawable.ic_chat, Res.drawable.ic_chat__medium)
        put(Res.drawable.ic_chat_filled, Res.drawable.ic_chat_filled__medium)
        // Each key and value is a Res.drawable accessor brought in by the wildcard import. A name
        // with no matching accessor is an unresolved reference and fails to compile, so a typo on
        // either side of a pair is caught at build time rather than at lookup.
        put(Res.drawable.ic_check, Res.drawable.ic_check__medium)
        put(Res.drawable.ic_chevron_left, Res.drawable.ic_chevron_left__medium)
        put(Res.drawable.ic_chevron_right, Res.drawable.ic_chevron_right__medium)
        put(Res.drawable.ic_clipboard, Res.drawable.ic_clipboard__medium)
        put(Res.drawable.ic_clipboard_filled, Res.drawable.ic_clipboard_filled__medium)
        put(Res.drawable.ic_close, Res.drawable.ic_close__medium)
        put(Res.drawable.ic_cloud_sync, Res.drawable.ic_cloud_sync__medium)
        put(Res.drawable.ic_connected_tv, Res.drawable.ic_connected_tv__medium)
        put(Res.drawable.ic_connection, Res.drawable.ic_connection__medium)
        put(Res.drawable.ic_connection_filled, Res.drawable.ic_connection_filled__medium)
        put(Res.drawable.ic_delete, Res.drawable.ic_delete__medium)
        // ic_device, ic_device_filled and ic_devices are three separate keys. A lookup matches
        // only the exact resource passed in, never a prefix or a longer form of its name.
        put(Res.drawable.ic_device, Res.drawable.ic_device__medium)
        put(Res.drawable.ic_device_filled, Res.drawable.ic_device_filled__medium)
        put(Res.drawable.ic_devices, Res.drawable.ic_devices__medium)
        put(Res.drawable.ic_display_choose, Res.drawable.ic_display_choose__medium)
        put(Res.drawable.ic_displays, Res.drawable.ic_displays__medium)
        put(Res.drawable.ic_displays_filled, Res.drawable.ic_displays_filled__medium)
        put(Res.drawable.ic_dock_bottom, Res.drawable.ic_dock_bottom__medium)
        put(Res.drawable.ic_document, Res.drawable.ic_document__medium)
        put(Res.drawable.ic_double_arrow_right, Res.drawable.ic_double_arrow_right__medium)
        put(Res.drawable.ic_download, Res.drawable.ic_download__medium)
        put(Res.drawable.ic_encrypted, Res.drawable.ic_encrypted__medium)
        put(Res.drawable.ic_error, Res.drawable.ic_error__medium)
        put(Res.drawable.ic_expand_less, Res.drawable.ic_expand_less__medium)
        put(Res.drawable.ic_expand_more, Res.drawable.ic_expand_more__medium)
        put(Res.drawable.ic_eye, Res.drawable.ic_eye__medium)
        put(Res.drawable.ic_eye_off, Res.drawable.ic_eye_off__medium)
        put(Res.drawable.ic_features, Res.drawable.ic_features__medium)
        put(Res.drawable.ic_finder, Res.drawable.ic_finder__medium)
        put(Res.drawable.ic_float_window, Res.drawable.ic_float_window__medium)
        put(Res.drawable.ic_foldable, Res.drawable.ic_foldable__medium)
        put(Res.drawable.ic_folder, Res.drawable.ic_folder__medium)
        put(Res.drawable.ic_folder_add, Res.drawable.ic_folder_add__medium)
        // The weight suffix always follows the complete base name, including any trailing number,
        // so ic_forward_10 pairs with ic_forward_10__medium. The double underscore keeps the
        // weight apart from the single underscores already inside the base name.
        put(Res.drawable.ic_forward_10, Res.drawable.ic_forward_10__medium)
        put(Res.drawable.ic_fullscreen, Res.drawable.ic_fullscreen__medium)
        put(Res.drawable.ic_fullscreen_exit, Res.drawable.ic_fullscreen_exit__medium)
        put(Res.drawable.ic_globe, Res.drawable.ic_globe__medium)
        put(Res.drawable.ic_headphones, Res.drawable.ic_headphones__medium)
        put(Res.drawable.ic_hearing, Res.drawable.ic_hearing__medium)
        put(Res.drawable.ic_hearing_disabled, Res.drawable.ic_hearing_disabled__medium)
        put(Res.drawable.ic_history, Res.drawable.ic_history__medium)
        put(Res.drawable.ic_hourglass_top, Res.drawable.ic_hourglass_top__medium)
        put(Res.drawable.ic_imac, Res.drawable.ic_imac__medium)
        put(Res.drawable.ic_image, Res.drawable.ic_image__medium)
        put(Res.drawable.ic_inbox, Res.drawable.ic_inbox__medium)
        put(Res.drawable.ic_info, Res.drawable.ic_info__medium)
        put(Res.drawable.ic_install, Res.drawable.ic_install__medium)
        put(Res.drawable.ic_key, Res.drawable.ic_key__medium)
        put(Res.drawable.ic_key_control, Res.drawable.ic_key_control__medium)
        put(Res.drawable.ic_key_option, Res.drawable.ic_key_option__medium)
        put(Res.drawable.ic_key_return, Res.drawable.ic_key_return__medium)
        put(Res.drawable.ic_key_tab, Res.drawable.ic_key_tab__medium)
        put(Res.drawable.ic_keyboard, Res.drawable.ic_keyboard__medium)
        put(Res.drawable.ic_lan, Res.drawable.ic_lan__medium)
        put(Res.drawable.ic_link, Res.drawable.ic_link__medium)
        put(Res.drawable.ic_link_off, Res.drawable.ic_link_off__medium)
        put(Res.drawable.ic_lock, Res.drawable.ic_lock__medium)
        put(Res.drawable.ic_lock_open, Res.drawable.ic_lock_open__medium)
        put(Res.drawable.ic_logout, Res.drawable.ic_logout__medium)
        put(Res.drawable.ic_mac, Res.drawable.ic_mac__medium)
        put(Res.drawable.ic_mac_mini, Res.drawable.ic_mac_mini__medium)
        put(Res.drawable.ic_mail, Res.drawable.ic_mail__medium)
        put(Res.drawable.ic_menu, Res.drawable.ic_menu__medium)
        put(Res.drawable.ic_mic_off, Res.drawable.ic_mic_off__medium)
        put(Res.drawable.ic_microphone, Res.drawable.ic_microphone__medium)
        put(Res.drawable.ic_mirror, Res.drawable.ic_mirror__medium)
        put(Res.drawable.ic_mirror_filled, Res.drawable.ic_mirror_filled__medium)
        put(Res.drawable.ic_mission_control, Res.drawable.ic_mission_control__medium)
        put(Res.drawable.ic_mobile_cast, Res.drawable.ic_mobile_cast__medium)
        put(Res.drawable.ic_monitor, Res.drawable.ic_monitor__medium)
        put(Res.drawable.ic_moon, Res.drawable.ic_moon__medium)
        put(Res.drawable.ic_more, Res.drawable.ic_more__medium)
        put(Res.drawable.ic_mouse, Res.drawable.ic_mouse__medium)
        put(Res.drawable.ic_mouse_wheel, Res.drawable.ic_mouse_wheel__medium)
        put(Res.drawable.ic_movie, Res.drawable.ic_movie__medium)
        put(Res.drawable.ic_music, Res.drawable.ic_music__medium)
        put(Res.drawable.ic_nav_bar_back, Res.drawable.ic_nav_bar_back__medium)
        put(Res.drawable.ic_nav_bar_home, Res.drawable.ic_nav_bar_home__medium)
        put(Res.drawable.ic_nav_bar_recents, Res.drawable.ic_nav_bar_recents__medium)
        put(Res.drawable.ic_nav_home, Res.drawable.ic_nav_home__medium)
        put(Res.drawable.ic_nav_home_filled, Res.drawable.ic_nav_home_filled__medium)
        put(Res.drawable.ic_notifications_active, Res.drawable.ic_notifications_active__medium)
        put(Res.drawable.ic_offline, Res.drawable.ic_offline__medium)
        put(Res.drawable.ic_open_in_full, Res.drawable.ic_open_in_full__medium)
        put(Res.drawable.ic_open_in_new, Res.drawable.ic_open_in_new__medium)
        put(Res.drawable.ic_open_window, Res.drawable.ic_open_window__medium)
        put(
            Res.drawable.ic_orientation_landscape,
            Res.drawable.ic_orientation_landscape__medium,
        )
        put(
            Res.drawable.ic_orientation_portrait,
            Res.drawable.ic_orientation_portrait__medium,
        )
        // A digit sorts before a letter, so ic_p2p sits above ic_people, following the same
        // character order as the rest of the list.
        put(Res.drawable.ic_p2p, Res.drawable.ic_p2p__medium)
        put(Res.drawable.ic_people, Res.drawable.ic_people__medium)
        put(Res.drawable.ic_phone, Res.drawable.ic_phone__medium)
        put(Res.drawable.ic_phonelink_ring, Res.drawable.ic_phonelink_ring__medium)
        put(Res.drawable.ic_pin, Res.drawable.ic_pin__medium)
        put(Res.drawable.ic_place_download, Res.drawable.ic_place_download__medium)
        put(Res.drawable.ic_play, Res.drawable.ic_play__medium)
        put(Res.drawable.ic_plug, Res.drawable.ic_plug__medium)
        put(Res.drawable.ic_plus, Res.drawable.ic_plus__medium)
        put(Res.drawable.ic_podcast, Res.drawable.ic_podcast__medium)
        put(Res.drawable.ic_power, Res.drawable.ic_power__medium)
        put(Res.drawable.ic_public, Res.drawable.ic_public__medium)
        put(Res.drawable.ic_refresh, Res.drawable.ic_refresh__medium)
        put(Res.drawable.ic_remote, Res.drawable.ic_remote__medium)
        put(Res.drawable.ic_replay_10, Res.drawable.ic_replay_10__medium)
        put(Res.drawable.ic_ringtone, Res.drawable.ic_ringtone__medium)
        put(Res.drawable.ic_satellite_alt, Res.drawable.ic_satellite_alt__medium)
        put(Res.drawable.ic_screen_rotation, Res.drawable.ic_screen_rotation__medium)
        put(Res.drawable.ic_screenshot, Res.drawable.ic_screenshot__medium)
        put(Res.drawable.ic_sd_card, Res.drawable.ic_sd_card__medium)
        put(Res.drawable.ic_search, Res.drawable.ic_search__medium)
        put(Res.drawable.ic_send, Res.drawable.ic_send__medium)
        put(Res.drawable.ic_settings, Res.drawable.ic_settings__medium)
        put(Res.drawable.ic_settings_filled, Res.drawable.ic_settings_filled__medium)
        put(Res.drawable.ic_share, Res.drawable.ic_share__medium)
        put(Res.drawable.ic_speaker, Res.drawable.ic_speaker__medium)
        put(Res.drawable.ic_speed, Res.drawable.ic_speed__medium)
        put(Res.drawable.ic_split, Res.drawable.ic_split__medium)
        put(Res.drawable.ic_star, Res.drawable.ic_star__medium)
        put(Res.drawable.ic_storage, Res.drawable.ic_storage__medium)
        put(Res.drawable.ic_sync_disabled, Res.drawable.ic_sync_disabled__medium)
        put(Res.drawable.ic_terminal, Res.drawable.ic_terminal__medium)
        put(Res.drawable.ic_theme_system, Res.drawable.ic_theme_system__medium)
        put(Res.drawable.ic_trackpad, Res.drawable.ic_trackpad__medium)
        put(Res.drawable.ic_trackpad_touch, Res.drawable.ic_trackpad_touch__medium)
        put(Res.drawable.ic_tune, Res.drawable.ic_tune__medium)
        put(Res.drawable.ic_tv, Res.drawable.ic_tv__medium)
        put(Res.drawable.ic_upload, Res.drawable.ic_upload__medium)
        put(Res.drawable.ic_upside_down, Res.drawable.ic_upside_down__medium)
        put(Res.drawable.ic_usb, Res.drawable.ic_usb__medium)
        put(Res.drawable.ic_vibrate, Res.drawable.ic_vibrate__medium)
        put(Res.drawable.ic_videocam, Res.drawable.ic_videocam__medium)
        put(Res.drawable.ic_volume, Res.drawable.ic_volume__medium)
        put(Res.drawable.ic_volume_down, Res.drawable.ic_volume_down__medium)
        put(Res.drawable.ic_volume_mute, Res.drawable.ic_volume_mute__medium)
        put(Res.drawable.ic_volume_up, Res.drawable.ic_volume_up__medium)
        put(Res.drawable.ic_warning, Res.drawable.ic_warning__medium)
        put(Res.drawable.ic_wifi, Res.drawable.ic_wifi__medium)
        put(Res.drawable.ic_wifi_off, Res.drawable.ic_wifi_off__medium)
        // This is the last of 170 entries. A new regular icon needs a line here and a matching
        // line in boldIcons, placed at its name's position in both. If it is added to only one
        // table, that table returns a variant while the other returns null for the same key.
        put(Res.drawable.ic_wifi_tethering, Res.drawable.ic_wifi_tethering__medium)
    }
}

// Maps each regular icon to its bold-weight variant.
val boldIcons: Map<DrawableResource, DrawableResource> by lazy {
    // boldIcons has its own lazy delegate, separate from mediumIcons. Its 170 put calls run only
    // on the first read of boldIcons, even if mediumIcons was built long before, and the same
    // single-run synchronized behaviour and read-only result apply. Its keys match mediumIcons
    // entry for entry, so every icon with a medium variant also has a bold one.
    buildMap {
        // Worked lookup: boldIcons[Res.drawable.ic_alarm] yields Res.drawable.ic_alarm__bold.
        // Passing the medium variant ic_alarm__medium yields null, because both tables map only
        // from the regular icon and cannot be chained from one weight to the other.
        put(Res.drawable.ic_alarm, Res.drawable.ic_alarm__bold)
        put(Res.drawable.ic_android_head, Res.drawable.ic_android_head__bold)
        put(Res.drawable.ic_appearance, Res.drawable.ic_appearance__bold)
        put(Res.drawable.ic_appearance_filled, Res.drawable.ic_appearance_filled__bold)
        put(Res.drawable.ic_arrow_back, Res.drawable.ic_arrow_back__bold)
        put(Res.drawable.ic_arrow_down, Res.drawable.ic_arrow_down__bold)
        put(Res.drawable.ic_arrow_forward, Res.drawable.ic_arrow_forward__bold)
        put(Res.drawable.ic_arrow_up, Res.drawable.ic_arrow_up__bold)
        put(Res.drawable.ic_audiobook, Res.drawable.ic_audiobook__bold)
        put(Res.drawable.ic_backspace, Res.drawable.ic_backspace__bold)
        put(Res.drawable.ic_battery, Res.drawable.ic_battery__bold)
        // This pair is written over several lines here, while the orientation pairs further down
        // sit on one line each, the reverse of mediumIcons. Only the layout differs between the
        // two tables; the pairings are the same.
        put(
            Res.drawable.ic_battery_android_frame_bolt,
            Res.drawable.ic_battery_android_frame_bolt__bold,
        )
        put(Res.drawable.ic_battery_android_full, Res.drawable.ic_battery_android_full__bold)
        put(Res.drawable.ic_bell, Res.drawable.ic_bell__bold)
        put(Res.drawable.ic_bell_filled, Res.drawable.ic_bell_filled__bold)
        put(Res.drawable.ic_bell_off, Res.drawable.ic_bell_off__bold)
        put(Res.drawable.ic_bell_ring, Res.drawable.ic_bell_ring__bold)
        put(Res.drawable.ic_bluetooth, Res.drawable.ic_bluetooth__bold)
        put(Res.drawable.ic_bolt, Res.drawable.ic_bolt__bold)
        put(Res.drawable.ic_brightness, Res.drawable.ic_brightness__bold)
        put(Res.drawable.ic_brightness_high, Res.drawable.ic_brightness_high__bold)
        put(Res.drawable.ic_brightness_low, Res.drawable.ic_brightness_low__bold)
        put(Res.drawable.ic_broadcast_on_home, Res.drawable.ic_broadcast_on_home__bold)
        put(Res.drawable.ic_cable, Res.drawable.ic_cable__bold)
        put(Res.drawable.ic_call, Res.drawable.ic_call__bold)
        put(Res.drawable.ic_call_missed, Res.drawable.ic_call_missed__bold)
        put(Res.drawable.ic_camera, Res.drawable.ic_camera__bold)
        put(Res.drawable.ic_camera_filled, Res.drawable.ic_camera_filled__bold)
        put(Res.drawable.ic_cameraswitch, Res.drawable.ic_cameraswitch__bold)
        put(Res.drawable.ic_cellular, Res.drawable.ic_cellular__bold)
        put(Res.drawable.ic_chat, Res.drawable.ic_chat__bold)
        put(Res.drawable.ic_chat_filled, Res.drawable.ic_chat_filled__bold)
        put(Res.drawable.ic_check, Res.drawable.ic_check__bold)
        put(Res.drawable.ic_chevron_left, Res.drawable.ic_chevron_left__bold)
        put(Res.drawable.ic_chevron_right, Res.drawable.ic_chevron_right__bold)
        put(Res.drawable.ic_clipboard, Res.drawable.ic_clipboard__bold)
        put(Res.drawable.ic_clipboard_filled, Res.drawable.ic_clipboard_filled__bold)
        put(Res.drawable.ic_close, Res.drawable.ic_close__bold)
        put(Res.drawable.ic_cloud_sync, Res.drawable.ic_cloud_sync__bold)
        put(Res.drawable.ic_connected_tv, Res.drawable.ic_connected_tv__bold)
        put(Res.drawable.ic_connection, Res.drawable.ic_connection__bold)
        put(Res.drawable.ic_connection_filled, Res.drawable.ic_connection_filled__bold)
        // No entry maps an icon to itself. A successful lookup therefore always returns a drawable
        // different from the one passed in.
        put(Res.drawable.ic_delete, Res.drawable.ic_delete__bold)
        put(Res.drawable.ic_device, Res.drawable.ic_device__bold)
        put(Res.drawable.ic_device_filled, Res.drawable.ic_device_filled__bold)
        put(Res.drawable.ic_devices, Res.drawable.ic_devices__bold)
        put(Res.drawable.ic_display_choose, Res.drawable.ic_display_choose__bold)
        put(Res.drawable.ic_displays, Res.drawable.ic_displays__bold)
        put(Res.drawable.ic_displays_filled, Res.drawable.ic_displays_filled__bold)
        put(Res.drawable.ic_dock_bottom, Res.drawable.ic_dock_bottom__bold)
        put(Res.drawable.ic_document, Res.drawable.ic_document__bold)
        put(Res.drawable.ic_double_arrow_right, Res.drawable.ic_double_arrow_right__bold)
        put(Res.drawable.ic_download, Res.drawable.ic_download__bold)
        put(Res.drawable.ic_encrypted, Res.drawable.ic_encrypted__bold)
        put(Res.drawable.ic_error, Res.drawable.ic_error__bold)
        put(Res.drawable.ic_expand_less, Res.drawable.ic_expand_less__bold)
        put(Res.drawable.ic_expand_more, Res.drawable.ic_expand_more__bold)
        put(Res.drawable.ic_eye, Res.drawable.ic_eye__bold)
        put(Res.drawable.ic_eye_off, Res.drawable.ic_eye_off__bold)
        put(Res.drawable.ic_features, Res.drawable.ic_features__bold)
        put(Res.drawable.ic_finder, Res.drawable.ic_finder__bold)
        put(Res.drawable.ic_float_window, Res.drawable.ic_float_window__bold)
        put(Res.drawable.ic_foldable, Res.drawable.ic_foldable__bold)
        put(Res.drawable.ic_folder, Res.drawable.ic_folder__bold)
        put(Res.drawable.ic_folder_add, Res.drawable.ic_folder_add__bold)
        put(Res.drawable.ic_forward_10, Res.drawable.ic_forward_10__bold)
        put(Res.drawable.ic_fullscreen, Res.drawable.ic_fullscreen__bold)
        put(Res.drawable.ic_fullscreen_exit, Res.drawable.ic_fullscreen_exit__bold)
        put(Res.drawable.ic_globe, Res.drawable.ic_globe__bold)
        put(Res.drawable.ic_headphones, Res.drawable.ic_headphones__bold)
        put(Res.drawable.ic_hearing, Res.drawable.ic_hearing__bold)
        put(Res.drawable.ic_hearing_disabled, Res.drawable.ic_hearing_disabled__bold)
        put(Res.drawable.ic_history, Res.drawable.ic_history__bold)
        put(Res.drawable.ic_hourglass_top, Res.drawable.ic_hourglass_top__bold)
        put(Res.drawable.ic_imac, Res.drawable.ic_imac__bold)
        put(Res.drawable.ic_image, Res.drawable.ic_image__bold)
        put(Res.drawable.ic_inbox, Res.drawable.ic_inbox__bold)
        put(Res.drawable.ic_info, Res.drawable.ic_info__bold)
        put(Res.drawable.ic_install, Res.drawable.ic_install__bold)
        put(Res.drawable.ic_key, Res.drawable.ic_key__bold)
        put(Res.drawable.ic_key_control, Res.drawable.ic_key_control__bold)
        put(Res.drawable.ic_key_option, Res.drawable.ic_key_option__bold)
        put(Res.drawable.ic_key_return, Res.drawable.ic_key_return__bold)
        put(Res.drawable.ic_key_tab, Res.drawable.ic_key_tab__bold)
        put(Res.drawable.ic_keyboard, Res.drawable.ic_keyboard__bold)
        put(Res.drawable.ic_lan, Res.drawable.ic_lan__bold)
        put(Res.drawable.ic_link, Res.drawable.ic_link__bold)
        put(Res.drawable.ic_link_off, Res.drawable.ic_link_off__bold)
        // Every key here sits at the same position as in mediumIcons, so iterating both tables
        // visits the keys in the same order. For example, ic_alarm comes first and
        // ic_wifi_tethering comes last in each.
        put(Res.drawable.ic_lock, Res.drawable.ic_lock__bold)
        put(Res.drawable.ic_lock_open, Res.drawable.ic_lock_open__bold)
        put(Res.drawable.ic_logout, Res.drawable.ic_logout__bold)
        put(Res.drawable.ic_mac, Res.drawable.ic_mac__bold)
        put(Res.drawable.ic_mac_mini, Res.drawable.ic_mac_mini__bold)
        put(Res.drawable.ic_mail, Res.drawable.ic_mail__bold)
        put(Res.drawable.ic_menu, Res.drawable.ic_menu__bold)
        put(Res.drawable.ic_mic_off, Res.drawable.ic_mic_off__bold)
        put(Res.drawable.ic_microphone, Res.drawable.ic_microphone__bold)
        put(Res.drawable.ic_mirror, Res.drawable.ic_mirror__bold)
        put(Res.drawable.ic_mirror_filled, Res.drawable.ic_mirror_filled__bold)
        put(Res.drawable.ic_mission_control, Res.drawable.ic_mission_control__bold)
        put(Res.drawable.ic_mobile_cast, Res.drawable.ic_mobile_cast__bold)
        put(Res.drawable.ic_monitor, Res.drawable.ic_monitor__bold)
        put(Res.drawable.ic_moon, Res.drawable.ic_moon__bold)
        put(Res.drawable.ic_more, Res.drawable.ic_more__bold)
        put(Res.drawable.ic_mouse, Res.drawable.ic_mouse__bold)
        put(Res.drawable.ic_mouse_wheel, Res.drawable.ic_mouse_wheel__bold)
        put(Res.drawable.ic_movie, Res.drawable.ic_movie__bold)
        put(Res.drawable.ic_music, Res.drawable.ic_music__bold)
        put(Res.drawable.ic_nav_bar_back, Res.drawable.ic_nav_bar_back__bold)
        put(Res.drawable.ic_nav_bar_home, Res.drawable.ic_nav_bar_home__bold)
        put(Res.drawable.ic_nav_bar_recents, Res.drawable.ic_nav_bar_recents__bold)
        put(Res.drawable.ic_nav_home, Res.drawable.ic_nav_home__bold)
        put(Res.drawable.ic_nav_home_filled, Res.drawable.ic_nav_home_filled__bold)
        put(Res.drawable.ic_notifications_active, Res.drawable.ic_notifications_active__bold)
        put(Res.drawable.ic_offline, Res.drawable.ic_offline__bold)
        put(Res.drawable.ic_open_in_full, Res.drawable.ic_open_in_full__bold)
        put(Res.drawable.ic_open_in_new, Res.drawable.ic_open_in_new__bold)
        put(Res.drawable.ic_open_window, Res.drawable.ic_open_window__bold)
        put(Res.drawable.ic_orientation_landscape, Res.drawable.ic_orientation_landscape__bold)
        put(Res.drawable.ic_orientation_portrait, Res.drawable.ic_orientation_portrait__bold)
        put(Res.drawable.ic_p2p, Res.drawable.ic_p2p__bold)
        put(Res.drawable.ic_people, Res.drawable.ic_people__bold)
        put(Res.drawable.ic_phone, Res.drawable.ic_phone__bold)
        put(Res.drawable.ic_phonelink_ring, Res.drawable.ic_phonelink_ring__bold)
        put(Res.drawable.ic_pin, Res.drawable.ic_pin__bold)
        put(Res.drawable.ic_place_download, Res.drawable.ic_place_download__bold)
        put(Res.drawable.ic_play, Res.drawable.ic_play__bold)
        put(Res.drawable.ic_plug, Res.drawable.ic_plug__bold)
        put(Res.drawable.ic_plus, Res.drawable.ic_plus__bold)
        put(Res.drawable.ic_podcast, Res.drawable.ic_podcast__bold)
        put(Res.drawable.ic_power, Res.drawable.ic_power__bold)
        put(Res.drawable.ic_public, Res.drawable.ic_public__bold)
        // Once built, the table stays in its lazy delegate and is never rebuilt or cleared, so its
        // entries remain referenced for the rest of the process. A drawable added to the resources
        // without a line here can never be reached through this table.
        put(Res.drawable.ic_refresh, Res.drawable.ic_refresh__bold)
        put(Res.drawable.ic_remote, Res.drawable.ic_remote__bold)
        put(Res.drawable.ic_replay_10, Res.drawable.ic_replay_10__bold)
        put(Res.drawable.ic_ringtone, Res.drawable.ic_ringtone__bold)
        put(Res.drawable.ic_satellite_alt, Res.drawable.ic_satellite_alt__bold)
        put(Res.drawable.ic_screen_rotation, Res.drawable.ic_screen_rotation__bold)
        put(Res.drawable.ic_screenshot, Res.drawable.ic_screenshot__bold)
        put(Res.drawable.ic_sd_card, Res.drawable.ic_sd_card__bold)
        put(Res.drawable.ic_search, Res.drawable.ic_search__bold)
        put(Res.drawable.ic_send, Res.drawable.ic_send__bold)
        put(Res.drawable.ic_settings, Res.drawable.ic_settings__bold)
        put(Res.drawable.ic_settings_filled, Res.drawable.ic_settings_filled__bold)
        put(Res.drawable.ic_share, Res.drawable.ic_share__bold)
        put(Res.drawable.ic_speaker, Res.drawable.ic_speaker__bold)
        put(Res.drawable.ic_speed, Res.drawable.ic_speed__bold)
        put(Res.drawable.ic_split, Res.drawable.ic_split__bold)
        put(Res.drawable.ic_star, Res.drawable.ic_star__bold)
        put(Res.drawable.ic_storage, Res.drawable.ic_storage__bold)
        put(Res.drawable.ic_sync_disabled, Res.drawable.ic_sync_disabled__bold)
        put(Res.drawable.ic_terminal, Res.drawable.ic_terminal__bold)
        put(Res.drawable.ic_theme_system, Res.drawable.ic_theme_system__bold)
        put(Res.drawable.ic_trackpad, Res.drawable.ic_trackpad__bold)
        put(Res.drawable.ic_trackpad_touch, Res.drawable.ic_trackpad_touch__bold)
        put(Res.drawable.ic_tune, Res.drawable.ic_tune__bold)
        put(Res.drawable.ic_tv, Res.drawable.ic_tv__bold)
        put(Res.drawable.ic_upload, Res.drawable.ic_upload__bold)
        put(Res.drawable.ic_upside_down, Res.drawable.ic_upside_down__bold)
        put(Res.drawable.ic_usb, Res.drawable.ic_usb__bold)
        put(Res.drawable.ic_vibrate, Res.drawable.ic_vibrate__bold)
        put(Res.drawable.ic_videocam, Res.drawable.ic_videocam__bold)
        put(Res.drawable.ic_volume, Res.drawable.ic_volume__bold)
        put(Res.drawable.ic_volume_down, Res.drawable.ic_volume_down__bold)
        put(Res.drawable.ic_volume_mute, Res.drawable.ic_volume_mute__bold)
        put(Res.drawable.ic_volume_up, Res.drawable.ic_volume_up__bold)
        put(Res.drawable.ic_warning, Res.drawable.ic_warning__bold)
        put(Res.drawable.ic_wifi, Res.drawable.ic_wifi__bold)
        put(Res.drawable.ic_wifi_off, Res.drawable.ic_wifi_off__bold)
        // This is the final entry. Looking up a missing icon with get or the index operator
        // returns null, and getValue throws NoSuchElementException. Code that reads either table
        // must therefore handle absence for any regular drawable not listed.
        put(Res.drawable.ic_wifi_tethering, Res.drawable.ic_wifi_tethering__bold)
    }
}

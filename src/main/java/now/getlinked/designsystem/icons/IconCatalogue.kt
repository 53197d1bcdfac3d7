/*
 * Lists every icon in the design system's drawable resources with its name, and defines previews
 * that open LinkTheme at each IconWeight. The top-level list pairs each generated Res.drawable
 * accessor with the same identifier written as text. It is evaluated once and read-only
 * afterwards. Each of the three preview functions passes a fixed IconWeight to the shared private
 * IconCatalogue composable, which hands that weight to LinkTheme. The list and the previews are
 * separate: nothing in the preview path reads the list.
 */
package now.getlinked.designsystem.icons

import androidx.compose.runtime.Composable
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_alarm
import now.getlinked.designsystem.resources.ic_android_head
import now.getlinked.designsystem.resources.ic_appearance
import now.getlinked.designsystem.resources.ic_appearance_filled
import now.getlinked.designsystem.resources.ic_arrow_back
import now.getlinked.designsystem.resources.ic_arrow_down
import now.getlinked.designsystem.resources.ic_arrow_forward
import now.getlinked.designsystem.resources.ic_arrow_up
import now.getlinked.designsystem.resources.ic_audiobook
import now.getlinked.designsystem.resources.ic_backspace
import now.getlinked.designsystem.resources.ic_battery
import now.getlinked.designsystem.resources.ic_battery_android_frame_bolt
import now.getlinked.designsystem.resources.ic_battery_android_full
import now.getlinked.designsystem.resources.ic_bedtime
import now.getlinked.designsystem.resources.ic_bell
import now.getlinked.designsystem.resources.ic_bell_filled
import now.getlinked.designsystem.resources.ic_bell_off
import now.getlinked.designsystem.resources.ic_bell_ring
import now.getlinked.designsystem.resources.ic_bluetooth
import now.getlinked.designsystem.resources.ic_bolt
import now.getlinked.designsystem.resources.ic_brightness
import now.getlinked.designsystem.resources.ic_brightness_high
import now.getlinked.designsystem.resources.ic_brightness_low
import now.getlinked.designsystem.resources.ic_broadcast_on_home
import now.getlinked.designsystem.resources.ic_cable
import now.getlinked.designsystem.resources.ic_call
import now.getlinked.designsystem.resources.ic_call_filled
import now.getlinked.designsystem.resources.ic_call_missed
import now.getlinked.designsystem.resources.ic_camera
import now.getlinked.designsystem.resources.ic_camera_filled
import now.getlinked.designsystem.resources.ic_cameraswitch
import now.getlinked.designsystem.resources.ic_cellular
import now.getlinked.designsystem.resources.ic_chat
import now.getlinked.designsystem.resources.ic_chat_filled
import now.getlinked.designsystem.resources.ic_check
import now.getlinked.designsystem.resources.ic_chevron_left
import now.getlinked.designsystem.resources.ic_chevron_right
import now.getlinked.designsystem.resources.ic_clipboard
import now.getlinked.designsystem.resources.ic_clipboard_filled
import now.getlinked.designsystem.resources.ic_close
import now.getlinked.designsystem.resources.ic_cloud_sync
import now.getlinked.designsystem.resources.ic_connected_tv
import now.getlinked.designsystem.resources.ic_connection
import now.getlinked.designsystem.resources.ic_connection_filled
import now.getlinked.designsystem.resources.ic_delete
import now.getlinked.designsystem.resources.ic_device
import now.getlinked.designsystem.resources.ic_device_filled
import now.getlinked.designsystem.resources.ic_devices
import now.getlinked.designsystem.resources.ic_display_choose
import now.getlinked.designsystem.resources.ic_displays
import now.getlinked.designsystem.resources.ic_displays_filled
import now.getlinked.designsystem.resources.ic_dock_bottom
import now.getlinked.designsystem.resources.ic_document
import now.getlinked.designsystem.resources.ic_double_arrow_right
import now.getlinked.designsystem.resources.ic_download
import now.getlinked.designsystem.resources.ic_encrypted
import now.getlinked.designsystem.resources.ic_error
import now.getlinked.designsystem.resources.ic_expand_less
import now.getlinked.designsystem.resources.ic_expand_more
import now.getlinked.designsystem.resources.ic_eye
import now.getlinked.designsystem.resources.ic_eye_off
import now.getlinked.designsystem.resources.ic_fast_forward
import now.getlinked.designsystem.resources.ic_features
import now.getlinked.designsystem.resources.ic_finder
import now.getlinked.designsystem.resources.ic_float_window
import now.getlinked.designsystem.resources.ic_foldable
import now.getlinked.designsystem.resources.ic_folder
import now.getlinked.designsystem.resources.ic_folder_add
import now.getlinked.designsystem.resources.ic_forward_10
import now.getlinked.designsystem.resources.ic_fullscreen
import now.getlinked.designsystem.resources.ic_fullscreen_exit
import now.getlinked.designsystem.resources.ic_globe
import now.getlinked.designsystem.resources.ic_grip
import now.getlinked.designsystem.resources.ic_headphones
import now.getlinked.designsystem.resources.ic_hearing
import now.getlinked.designsystem.resources.ic_hearing_disabled
import now.getlinked.designsystem.resources.ic_history
import now.getlinked.designsystem.resources.ic_hourglass_top
import now.getlinked.designsystem.resources.ic_imac
import now.getlinked.designsystem.resources.ic_image
import now.getlinked.designsystem.resources.ic_inbox
import now.getlinked.designsystem.resources.ic_info
import now.getlinked.designsystem.resources.ic_install
import now.getlinked.designsystem.resources.ic_key
import now.getlinked.designsystem.resources.ic_key_control
import now.getlinked.designsystem.resources.ic_key_option
import now.getlinked.designsystem.resources.ic_key_return
import now.getlinked.designsystem.resources.ic_key_tab
import now.getlinked.designsystem.resources.ic_keyboard
import now.getlinked.designsystem.resources.ic_lan
import now.getlinked.designsystem.resources.ic_link
import now.getlinked.designsystem.resources.ic_link_off
import now.getlinked.designsystem.resources.ic_lock
import now.getlinked.designsystem.resources.ic_lock_open
import now.getlinked.designsystem.resources.ic_logout
import now.getlinked.designsystem.resources.ic_mac
import now.getlinked.designsystem.resources.ic_mac_mini
import now.getlinked.designsystem.resources.ic_mail
import now.getlinked.designsystem.resources.ic_menu
import now.getlinked.designsystem.resources.ic_mic_off
import now.getlinked.designsystem.resources.ic_microphone
import now.getlinked.designsystem.resources.ic_mirror
import now.getlinked.designsystem.resources.ic_mirror_filled
import now.getlinked.designsystem.resources.ic_mission_control
import now.getlinked.designsystem.resources.ic_mobile_cast
import now.getlinked.designsystem.resources.ic_monitor
import now.getlinked.designsystem.resources.ic_moon
import now.getlinked.designsystem.resources.ic_more
import now.getlinked.designsystem.resources.ic_mouse
import now.getlinked.designsystem.resources.ic_mouse_wheel
import now.getlinked.designsystem.resources.ic_movie
import now.getlinked.designsystem.resources.ic_music
import now.getlinked.designsystem.resources.ic_nav_bar_back
import now.getlinked.designsystem.resources.ic_nav_bar_home
import now.getlinked.designsystem.resources.ic_nav_bar_recents
import now.getlinked.designsystem.resources.ic_nav_home
import now.getlinked.designsystem.resources.ic_nav_home_filled
import now.getlinked.designsystem.resources.ic_notifications_active
import now.getlinked.designsystem.resources.ic_offline
import now.getlinked.designsystem.resources.ic_open_in_full
import now.getlinked.designsystem.resources.ic_open_in_new
import now.getlinked.designsystem.resources.ic_open_window
import now.getlinked.designsystem.resources.ic_orientation_landscape
import now.getlinked.designsystem.resources.ic_orientation_portrait
import now.getlinked.designsystem.resources.ic_p2p
import now.getlinked.designsystem.resources.ic_pause
import now.getlinked.designsystem.resources.ic_people
import now.getlinked.designsystem.resources.ic_phone
import now.getlinked.designsystem.resources.ic_phonelink_ring
import now.getlinked.designsystem.resources.ic_pin
import now.getlinked.designsystem.resources.ic_place_download
import now.getlinked.designsystem.resources.ic_play
import now.getlinked.designsystem.resources.ic_play_filled
import now.getlinked.designsystem.resources.ic_play_pause
import now.getlinked.designsystem.resources.ic_plug
import now.getlinked.designsystem.resources.ic_plus
import now.getlinked.designsystem.resources.ic_podcast
import now.getlinked.designsystem.resources.ic_power
import now.getlinked.designsystem.resources.ic_public
import now.getlinked.designsystem.resources.ic_refresh
import now.getlinked.designsystem.resources.ic_remote
import now.getlinked.designsystem.resources.ic_replay_10
import now.getlinked.designsystem.resources.ic_rewind
import now.getlinked.designsystem.resources.ic_ringtone
import now.getlinked.designsystem.resources.ic_satellite_alt
import now.getlinked.designsystem.resources.ic_screen_rotation
import now.getlinked.designsystem.resources.ic_screenshot
import now.getlinked.designsystem.resources.ic_sd_card
import now.getlinked.designsystem.resources.ic_search
import now.getlinked.designsystem.resources.ic_send
import now.getlinked.designsystem.resources.ic_settings
import now.getlinked.designsystem.resources.ic_settings_filled
import now.getlinked.designsystem.resources.ic_share
import now.getlinked.designsystem.resources.ic_shutter
import now.getlinked.designsystem.resources.ic_skip_next
import now.getlinked.designsystem.resources.ic_skip_previous
import now.getlinked.designsystem.resources.ic_speaker
import now.getlinked.designsystem.resources.ic_speed
import now.getlinked.designsystem.resources.ic_split
import now.getlinked.designsystem.resources.ic_star
import now.getlinked.designsystem.resources.ic_stop
import now.getlinked.designsystem.resources.ic_storage
import now.getlinked.designsystem.resources.ic_sync_disabled
import now.getlinked.designsystem.resources.ic_terminal
import now.getlinked.designsystem.resources.ic_theme_system
import now.getlinked.designsystem.resources.ic_trackpad
import now.getlinked.designsystem.resources.ic_trackpad_touch
import now.getlinked.designsystem.resources.ic_triangle_down
import now.getlinked.designsystem.resources.ic_triangle_left
import now.getlinked.designsystem.resources.ic_triangle_right
import now.getlinked.designsystem.resources.ic_triangle_up
import now.getlinked.designsystem.resources.ic_tune
import now.getlinked.designsystem.resources.ic_tv
import now.getlinked.designsystem.resources.ic_upload
import now.getlinked.designsystem.resources.ic_upside_down
import now.getlinked.designsystem.resources.ic_usb
import now.getlinked.designsystem.resources.ic_vibrate
import now.getlinked.designsystem.resources.ic_videocam
import now.getlinked.designsystem.resources.ic_videocam_filled
import now.getlinked.designsystem.resources.ic_volume
import now.getlinked.designsystem.resources.ic_volume_down
import now.getlinked.designsystem.resources.ic_volume_mute
import now.getlinked.designsystem.resources.ic_volume_up
import now.getlinked.designsystem.resources.ic_warning
import now.getlinked.designsystem.resources.ic_wifi
import now.getlinked.designsystem.resources.ic_wifi_off
import now.getlinked.designsystem.resources.ic_wifi_tethering
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Each pair holds a DrawableResource from the generated Res.drawable accessors and its identifier
 * typed by hand as a string. Compose Multiplatform names each accessor after the drawable's file,
 * so the string matches the file name only while someone keeps it in step. The compiler rejects an
 * entry whose accessor no longer exists, but it accepts a label that disagrees with its resource.
 * Adding an icon needs both an import above and a line here. A List does not stop duplicates, so a
 * repeated line would produce a second identical pair. There are 187 entries, one for each
 * imported ic_ accessor.
 */
internal val iconCatalogue: List<Pair<DrawableResource, String>> = listOf(
    Res.drawable.ic_alarm to "ic_alarm",
    Res.drawable.ic_android_head to "ic_android_head",
    Res.drawable.ic_appearance to "ic_appearance",
    Res.drawable.ic_appearance_filled to "ic_appearance_filled",
    Res.drawable.ic_arrow_back to "ic_arrow_back",
    Res.drawable.ic_arrow_down to "ic_arrow_down",
    Res.drawable.ic_arrow_forward to "ic_arrow_forward",
    Res.drawable.ic_arrow_up to "ic_arrow_up",
    Res.drawable.ic_audiobook to "ic_audiobook",
    Res.drawable.ic_backspace to "ic_backspace",
    Res.drawable.ic_battery to "ic_battery",
    Res.drawable.ic_battery_android_frame_bolt to "ic_battery_android_frame_bolt",
    Res.drawable.ic_battery_android_full to "ic_battery_android_full",
    Res.drawable.ic_bedtime to "ic_bedtime",
    Res.drawable.ic_bell to "ic_bell",
    Res.drawable.ic_bell_filled to "ic_bell_filled",
    Res.drawable.ic_bell_off to "ic_bell_off",
    Res.drawable.ic_bell_ring to "ic_bell_ring",
    Res.drawable.ic_bluetooth to "ic_bluetooth",
    Res.drawable.ic_bolt to "ic_bolt",
    Res.drawable.ic_brightness to "ic_brightness",
    Res.drawable.ic_brightness_high to "ic_brightness_high",
    Res.drawable.ic_brightness_low to "ic_brightness_low",
    Res.drawable.ic_broadcast_on_home to "ic_broadcast_on_home",
    Res.drawable.ic_cable to "ic_cable",
    Res.drawable.ic_call to "ic_call",
    Res.drawable.ic_call_filled to "ic_call_filled",
    Res.drawable.ic_call_missed to "ic_call_missed",
    Res.drawable.ic_camera to "ic_camera",
    Res.drawable.ic_camera_filled to "ic_camera_filled",
    Res.drawable.ic_cameraswitch to "ic_cameraswitch",
    Res.drawable.ic_cellular to "ic_cellular",
    Res.drawable.ic_chat to "ic_chat",
    Res.drawable.ic_chat_filled to "ic_chat_filled",
    Res.drawable.ic_check to "ic_check",
    Res.drawable.ic_chevron_left to "ic_chevron_left",
    Res.drawable.ic_chevron_right to "ic_chevron_right",
    Res.drawable.ic_clipboard to "ic_clipboard",
    Res.drawable.ic_clipboard_filled to "ic_clipboard_filled",
    Res.drawable.ic_close to "ic_close",
    Res.drawable.ic_cloud_sync to "ic_cloud_sync",
    Res.drawable.ic_connected_tv to "ic_connected_tv",
    Res.drawable.ic_connection to "ic_connection",
    Res.drawable.ic_connection_filled to "ic_connection_filled",
    Res.drawable.ic_delete to "ic_delete",
    Res.drawable.ic_device to "ic_device",
    Res.drawable.ic_device_filled to "ic_device_filled",
    Res.drawable.ic_devices to "ic_devices",
    Res.drawable.ic_display_choose to "ic_display_choose",
    Res.drawable.ic_displays to "ic_displays",
    Res.drawable.ic_displays_filled to "ic_displays_filled",
    Res.drawable.ic_dock_bottom to "ic_dock_bottom",
    Res.drawable.ic_document to "ic_document",
    Res.drawable.ic_double_arrow_right to "ic_double_arrow_right",
    Res.drawable.ic_download to "ic_download",
    Res.drawable.ic_encrypted to "ic_encrypted",
    Res.drawable.ic_error to "ic_error",
    Res.drawable.ic_expand_less to "ic_expand_less",
    Res.drawable.ic_expand_more to "ic_expand_more",
    Res.drawable.ic_eye to "ic_eye",
    Res.drawable.ic_eye_off to "ic_eye_off",
    Res.drawable.ic_fast_forward to "ic_fast_forward",
    Res.drawable.ic_features to "ic_features",
    Res.drawable.ic_finder to "ic_finder",
    Res.drawable.ic_float_window to "ic_float_window",
    Res.drawable.ic_foldable to "ic_foldable",
    Res.drawable.ic_folder to "ic_folder",
    Res.drawable.ic_folder_add to "ic_folder_add",
    Res.drawable.ic_forward_10 to "ic_forward_10",
    Res.drawable.ic_fullscreen to "ic_fullscreen",
    Res.drawable.ic_fullscreen_exit to "ic_fullscreen_exit",
    Res.drawable.ic_globe to "ic_globe",
    Res.drawable.ic_grip to "ic_grip",
    Res.drawable.ic_headphones to "ic_headphones",
    Res.drawable.ic_hearing to "ic_hearing",
    Res.drawable.ic_hearing_disabled to "ic_hearing_disabled",
    Res.drawable.ic_history to "ic_history",
    Res.drawable.ic_hourglass_top to "ic_hourglass_top",
    Res.drawable.ic_imac to "ic_imac",
    Res.drawable.ic_image to "ic_image",
    Res.drawable.ic_inbox to "ic_inbox",
    Res.drawable.ic_info to "ic_info",
    Res.drawable.ic_install to "ic_install",
    Res.drawable.ic_key to "ic_key",
    Res.drawable.ic_key_control to "ic_key_control",
    Res.drawable.ic_key_option to "ic_key_option",
    Res.drawable.ic_key_return to "ic_key_return",
    Res.drawable.ic_key_tab to "ic_key_tab",
    Res.drawable.ic_keyboard to "ic_keyboard",
    Res.drawable.ic_lan to "ic_lan",
    Res.drawable.ic_link to "ic_link",
    Res.drawable.ic_link_off to "ic_link_off",
    Res.drawable.ic_lock to "ic_lock",
    Res.drawable.ic_lock_open to "ic_lock_open",
    Res.drawable.ic_logout to "ic_logout",
    Res.drawable.ic_mac to "ic_mac",
    Res.drawable.ic_mac_mini to "ic_mac_mini",
    Res.drawable.ic_mail to "ic_mail",
    Res.drawable.ic_menu to "ic_menu",
    Res.drawable.ic_mic_off to "ic_mic_off",
    Res.drawable.ic_microphone to "ic_microphone",
    Res.drawable.ic_mirror to "ic_mirror",
    Res.drawable.ic_mirror_filled to "ic_mirror_filled",
    Res.drawable.ic_mission_control to "ic_mission_control",
    Res.drawable.ic_mobile_cast to "ic_mobile_cast",
    Res.drawable.ic_monitor to "ic_monitor",
    Res.drawable.ic_moon to "ic_moon",
    Res.drawable.ic_more to "ic_more",
    Res.drawable.ic_mouse to "ic_mouse",
    Res.drawable.ic_mouse_wheel to "ic_mouse_wheel",
    Res.drawable.ic_movie to "ic_movie",
    Res.drawable.ic_music to "ic_music",
    Res.drawable.ic_nav_bar_back to "ic_nav_bar_back",
    Res.drawable.ic_nav_bar_home to "ic_nav_bar_home",
    Res.drawable.ic_nav_bar_recents to "ic_nav_bar_recents",
    Res.drawable.ic_nav_home to "ic_nav_home",
    Res.drawable.ic_nav_home_filled to "ic_nav_home_filled",
    Res.drawable.ic_notifications_active to "ic_notifications_active",
    Res.drawable.ic_offline to "ic_offline",
    Res.drawable.ic_open_in_full to "ic_open_in_full",
    Res.drawable.ic_open_in_new to "ic_open_in_new",
    Res.drawable.ic_open_window to "ic_open_window",
    Res.drawable.ic_orientation_landscape to "ic_orientation_landscape",
    Res.drawable.ic_orientation_portrait to "ic_orientation_portrait",
    Res.drawable.ic_p2p to "ic_p2p",
    Res.drawable.ic_pause to "ic_pause",
    Res.drawable.ic_people to "ic_people",
    Res.drawable.ic_phone to "ic_phone",
    Res.drawable.ic_phonelink_ring to "ic_phonelink_ring",
    Res.drawable.ic_pin to "ic_pin",
    Res.drawable.ic_place_download to "ic_place_download",
    Res.drawable.ic_play to "ic_play",
    Res.drawable.ic_play_filled to "ic_play_filled",
    Res.drawable.ic_play_pause to "ic_play_pause",
    Res.drawable.ic_plug to "ic_plug",
    Res.drawable.ic_plus to "ic_plus",
    Res.drawable.ic_podcast to "ic_podcast",
    Res.drawable.ic_power to "ic_power",
    Res.drawable.ic_public to "ic_public",
    Res.drawable.ic_refresh to "ic_refresh",
    Res.drawable.ic_remote to "ic_remote",
    Res.drawable.ic_replay_10 to "ic_replay_10",
    Res.drawable.ic_rewind to "ic_rewind",
    Res.drawable.ic_ringtone to "ic_ringtone",
    Res.drawable.ic_satellite_alt to "ic_satellite_alt",
    Res.drawable.ic_screen_rotation to "ic_screen_rotation",
    Res.drawable.ic_screenshot to "ic_screenshot",
    Res.drawable.ic_sd_card to "ic_sd_card",
    Res.drawable.ic_search to "ic_search",
    Res.drawable.ic_send to "ic_send",
    Res.drawable.ic_settings to "ic_settings",
    Res.drawable.ic_settings_filled to "ic_settings_filled",
    Res.drawable.ic_share to "ic_share",
    Res.drawable.ic_shutter to "ic_shutter",
    Res.drawable.ic_skip_next to "ic_skip_next",
    Res.drawable.ic_skip_previous to "ic_skip_previous",
    Res.drawable.ic_speaker to "ic_speaker",
    Res.drawable.ic_speed to "ic_speed",
    Res.drawable.ic_split to "ic_split",
    Res.drawable.ic_star to "ic_star",
    Res.drawable.ic_stop to "ic_stop",
    Res.drawable.ic_storage to "ic_storage",
    Res.drawable.ic_sync_disabled to "ic_sync_disabled",
    Res.drawable.ic_terminal to "ic_terminal",
    Res.drawable.ic_theme_system to "ic_theme_system",
    Res.drawable.ic_trackpad to "ic_trackpad",
    Res.drawable.ic_trackpad_touch to "ic_trackpad_touch",
    Res.drawable.ic_triangle_down to "ic_triangle_down",
    Res.drawable.ic_triangle_left to "ic_triangle_left",
    Res.drawable.ic_triangle_right to "ic_triangle_right",
    Res.drawable.ic_triangle_up to "ic_triangle_up",
    Res.drawable.ic_tune to "ic_tune",
    Res.drawable.ic_tv to "ic_tv",
    Res.drawable.ic_upload to "ic_upload",
    Res.drawable.ic_upside_down to "ic_upside_down",
    Res.drawable.ic_usb to "ic_usb",
    Res.drawable.ic_vibrate to "ic_vibrate",
    Res.drawable.ic_videocam to "ic_videocam",
    Res.drawable.ic_videocam_filled to "ic_videocam_filled",
    Res.drawable.ic_volume to "ic_volume",
    Res.drawable.ic_volume_down to "ic_volume_down",
    Res.drawable.ic_volume_mute to "ic_volume_mute",
    Res.drawable.ic_volume_up to "ic_volume_up",
    Res.drawable.ic_warning to "ic_warning",
    Res.drawable.ic_wifi to "ic_wifi",
    Res.drawable.ic_wifi_off to "ic_wifi_off",
    Res.drawable.ic_wifi_tethering to "ic_wifi_tethering",
)

@Preview
@Composable
private fun IconCatalogueLight() = IconCatalogue(IconWeight.Light)

/**
 * This wrapper is identical to the Light preview except that it passes IconWeight.Medium, so the
 * two render side by side with only the theme weight changed. Any change to what the catalogue
 * shows belongs in the shared IconCatalogue body, not here, so that all three previews stay alike.
 */
@Preview
@Composable
private fun IconCatalogueMedium() = IconCatalogue(IconWeight.Medium)

/**
 * This is the third wrapper and it fixes IconWeight.Bold. Adding another IconWeight value would
 * need another wrapper like these, because the preview annotation has nothing here that repeats it
 * over the enum's values.
 */
@Preview
@Composable
private fun IconCatalogueBold() = IconCatalogue(IconWeight.Bold)

/**
 * This is the shared body of all three previews; the only thing that differs between them is the
 * weight. It calls LinkTheme with that weight and puts its content inside, so a single place
 * decides what every preview composes. It shares its name with the iconCatalogue list except for
 * the capital letter. Kotlin keeps them apart because one is a function and the other a property.
 */
@Composable
private fun IconCatalogue(weight: IconWeight) {
    // The weight goes to LinkTheme by parameter name, so reordering LinkTheme's parameters would
    // not change this call. The trailing lambda is LinkTheme's last argument. Whatever LinkTheme
    // sets up around that lambda is what composables placed inside it see. Anything composed after
    // the closing brace, outside the call, would not see it.
    LinkTheme(weight = weight) {
    }
}

/*
 * Turns the catalog's free-form icon names and colour values into design-system resources for the
 * deck UI. One lookup table is built when DeckIcons is initialised, by registering each drawable
 * under every alias that should show it. deckIcon trims and lowercases a requested name and reads
 * that table, answering with the bolt drawable when nothing matches, so a caller always gets a
 * drawable back. DeckColour.hue is a separate, exhaustive one-to-one mapping from catalog colours
 * to tonal hues.
 */
package now.getlinked.deck.ui

import now.getlinked.deck.domain.DeckColour
import now.getlinked.designsystem.TonalHue
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_alarm
import now.getlinked.designsystem.resources.ic_arrow_down
import now.getlinked.designsystem.resources.ic_arrow_up
import now.getlinked.designsystem.resources.ic_audiobook
import now.getlinked.designsystem.resources.ic_battery
import now.getlinked.designsystem.resources.ic_bedtime
import now.getlinked.designsystem.resources.ic_bell
import now.getlinked.designsystem.resources.ic_bluetooth
import now.getlinked.designsystem.resources.ic_bolt
import now.getlinked.designsystem.resources.ic_brightness_high
import now.getlinked.designsystem.resources.ic_brightness_low
import now.getlinked.designsystem.resources.ic_call
import now.getlinked.designsystem.resources.ic_camera
import now.getlinked.designsystem.resources.ic_chat
import now.getlinked.designsystem.resources.ic_check
import now.getlinked.designsystem.resources.ic_clipboard
import now.getlinked.designsystem.resources.ic_close
import now.getlinked.designsystem.resources.ic_delete
import now.getlinked.designsystem.resources.ic_displays
import now.getlinked.designsystem.resources.ic_document
import now.getlinked.designsystem.resources.ic_download
import now.getlinked.designsystem.resources.ic_eye
import now.getlinked.designsystem.resources.ic_eye_off
import now.getlinked.designsystem.resources.ic_fast_forward
import now.getlinked.designsystem.resources.ic_features
import now.getlinked.designsystem.resources.ic_finder
import now.getlinked.designsystem.resources.ic_folder
import now.getlinked.designsystem.resources.ic_globe
import now.getlinked.designsystem.resources.ic_headphones
import now.getlinked.designsystem.resources.ic_history
import now.getlinked.designsystem.resources.ic_hourglass_top
import now.getlinked.designsystem.resources.ic_image
import now.getlinked.designsystem.resources.ic_key
import now.getlinked.designsystem.resources.ic_keyboard
import now.getlinked.designsystem.resources.ic_link
import now.getlinked.designsystem.resources.ic_lock
import now.getlinked.designsystem.resources.ic_lock_open
import now.getlinked.designsystem.resources.ic_logout
import now.getlinked.designsystem.resources.ic_mac
import now.getlinked.designsystem.resources.ic_mail
import now.getlinked.designsystem.resources.ic_microphone
import now.getlinked.designsystem.resources.ic_mic_off
import now.getlinked.designsystem.resources.ic_mirror
import now.getlinked.designsystem.resources.ic_monitor
import now.getlinked.designsystem.resources.ic_moon
import now.getlinked.designsystem.resources.ic_mission_control
import now.getlinked.designsystem.resources.ic_mouse
import now.getlinked.designsystem.resources.ic_movie
import now.getlinked.designsystem.resources.ic_music
import now.getlinked.designsystem.resources.ic_people
import now.getlinked.designsystem.resources.ic_phone
import now.getlinked.designsystem.resources.ic_pause
import now.getlinked.designsystem.resources.ic_play
import now.getlinked.designsystem.resources.ic_play_pause
import now.getlinked.designsystem.resources.ic_plus
import now.getlinked.designsystem.resources.ic_podcast
import now.getlinked.designsystem.resources.ic_power
import now.getlinked.designsystem.resources.ic_refresh
import now.getlinked.designsystem.resources.ic_rewind
import now.getlinked.designsystem.resources.ic_screen_rotation
import now.getlinked.designsystem.resources.ic_screenshot
import now.getlinked.designsystem.resources.ic_search
import now.getlinked.designsystem.resources.ic_send
import now.getlinked.designsystem.resources.ic_settings
import now.getlinked.designsystem.resources.ic_share
import now.getlinked.designsystem.resources.ic_shutter
import now.getlinked.designsystem.resources.ic_skip_next
import now.getlinked.designsystem.resources.ic_skip_previous
import now.getlinked.designsystem.resources.ic_speaker
import now.getlinked.designsystem.resources.ic_speed
import now.getlinked.designsystem.resources.ic_star
import now.getlinked.designsystem.resources.ic_stop
import now.getlinked.designsystem.resources.ic_storage
import now.getlinked.designsystem.resources.ic_terminal
import now.getlinked.designsystem.resources.ic_trackpad
import now.getlinked.designsystem.resources.ic_tune
import now.getlinked.designsystem.resources.ic_tv
import now.getlinked.designsystem.resources.ic_upload
import now.getlinked.designsystem.resources.ic_videocam
import now.getlinked.designsystem.resources.ic_volume_down
import now.getlinked.designsystem.resources.ic_volume_mute
import now.getlinked.designsystem.resources.ic_volume_up
import now.getlinked.designsystem.resources.ic_warning
import now.getlinked.designsystem.resources.ic_wifi

import org.jetbrains.compose.resources.DrawableResource

/**
 * Icon names → drawables. The catalog's `icon` strings are looked up here; unknown names
 * fall back to a bolt.
 */
val DeckIcons: Map<String, DrawableResource> = buildMap {
    // Local helper used by every registration below. It puts each given string as a key pointing
    // at the receiver drawable, so one call registers a drawable under all of its aliases. Because
    // put replaces an existing entry, a name repeated in a later call would silently point at the
    // later drawable. Keys must stay lowercase and free of surrounding spaces, since deckIcon only
    // ever looks up trimmed, lowercased names.
    fun DrawableResource.names(vararg ns: String) = ns.forEach { put(it, this@names) }

    // Media & capture
    Res.drawable.ic_microphone.names("mic", "microphone", "mic_on", "voice_chat")
    // Matching is by whole key, not by prefix. "mic_off" reaches this drawable and never
    // ic_microphone, even though "mic" is registered above.
    Res.drawable.ic_mic_off.names("mic_off", "mute_mic")
    Res.drawable.ic_videocam.names("videocam", "video_camera_front", "videocam_off", "video_call", "webcam")
    Res.drawable.ic_camera.names("photo_camera", "camera", "camera_alt")
    Res.drawable.ic_shutter.names("shutter", "camera_roll")
    Res.drawable.ic_screenshot.names("screenshot", "screenshot_region", "screenshot_monitor", "capture")
    Res.drawable.ic_lock.names("lock", "lock_clock")
    Res.drawable.ic_lock_open.names("lock_open", "no_encryption")

    // Playback
    Res.drawable.ic_play.names("play_arrow", "play", "play_circle")
    Res.drawable.ic_pause.names("pause", "pause_circle")
    // The combined toggle glyph is only reached through these two keys. A plain "pause" or "play"
    // request gets the single-state drawables on the neighbouring lines.
    Res.drawable.ic_play_pause.names("play_pause", "play_pause_circle")
    Res.drawable.ic_stop.names("stop", "stop_circle", "fiber_manual_record")
    Res.drawable.ic_skip_next.names("skip_next", "next", "next_track")
    Res.drawable.ic_skip_previous.names("skip_previous", "previous", "previous_track")
    // "forward" is a bare alias. "forward_to_inbox" further down is its own key and resolves to
    // ic_send, not to this drawable.
    Res.drawable.ic_fast_forward.names("fast_forward", "forward")
    Res.drawable.ic_rewind.names("fast_rewind", "rewind")

    // Audio / media library
    Res.drawable.ic_volume_up.names("volume_up", "volume")
    Res.drawable.ic_volume_down.names("volume_down")
    Res.drawable.ic_volume_mute.names("volume_mute", "volume_off", "no_sound")
    Res.drawable.ic_speaker.names("speaker", "speaker_group", "airplay")
    Res.drawable.ic_headphones.names("headphones", "headset", "headset_mic")
    Res.drawable.ic_music.names("music_note", "music", "library_music", "queue_music")
    Res.drawable.ic_podcast.names("podcasts", "podcast")
    Res.drawable.ic_audiobook.names("audiobook", "menu_book", "book")
    // "videocam_movie" is a separate whole key from "videocam". Each resolves to its own drawable
    // regardless of the shared start.
    Res.drawable.ic_movie.names("movie", "theaters", "videocam_movie", "slideshow")

    // System / display / input
    Res.drawable.ic_features.names("apps", "grid_view", "dashboard", "widgets", "space_dashboard")
    Res.drawable.ic_mission_control.names("mission_control", "view_comfy", "view_module", "select_window")
    Res.drawable.ic_moon.names("dark_mode", "moon", "nightlight", "brightness_3")
    // The trailing comma in the argument list is legal Kotlin. Aliases can be appended on a new
    // line without editing the previous one.
    Res.drawable.ic_bedtime.names(
        "bedtime", "do_not_disturb", "do_not_disturb_on", "dnd", "notifications_paused",
    )
    Res.drawable.ic_brightness_high.names("brightness_high", "light_mode", "wb_sunny", "brightness_7")
    Res.drawable.ic_brightness_low.names("brightness_low", "brightness_medium", "brightness_5")
    Res.drawable.ic_terminal.names("terminal", "code", "data_object", "command")
    Res.drawable.ic_keyboard.names(
        "keyboard", "keyboard_alt", "keyboard_command_key", "text_fields", "title", "edit_note",
    )
    Res.drawable.ic_key.names("key", "vpn_key", "password")
    Res.drawable.ic_globe.names("language", "public", "web", "open_in_browser", "travel_explore")

    // Time / productivity
    Res.drawable.ic_bolt.names("bolt", "flash_on", "electric_bolt", "shortcut", "auto_fix_high", "auto_awesome")
    // "hourglass_empty" lands on the alarm drawable, while "hourglass" and "hourglass_top" on the
    // next line go to ic_hourglass_top. Similar-looking names can split across drawables, so check
    // the exact key when adding one.
    Res.drawable.ic_alarm.names("timer", "alarm", "schedule", "av_timer", "hourglass_empty")
    Res.drawable.ic_hourglass_top.names("hourglass_top", "hourglass", "pending", "update")
    Res.drawable.ic_history.names("history", "restore", "replay")
    Res.drawable.ic_search.names("search", "manage_search", "find_in_page", "spotlight")
    Res.drawable.ic_share.names("share", "ios_share", "screen_share", "present_to_all")
    Res.drawable.ic_send.names("send", "outbox", "forward_to_inbox")

    // Devices / screens
    Res.drawable.ic_mirror.names("cast", "screen_share_mirror", "cast_connected")
    Res.drawable.ic_mac.names("laptop_mac", "laptop", "computer", "desktop_mac")
    // Three desktop keys split three ways: "desktop_windows" here, "desktop_mac" on the line
    // above, and bare "desktop" under ic_finder.
    Res.drawable.ic_monitor.names("desktop_windows", "monitor", "display_settings")
    Res.drawable.ic_displays.names("tv_displays", "devices", "connected_tv")
    Res.drawable.ic_tv.names("tv", "live_tv", "smart_display")
    // No bare "phone" key is registered for the handset drawable. That key belongs to ic_call just
    // below, so a request for "phone" shows ic_call.
    Res.drawable.ic_phone.names("smartphone", "phone_android", "phone_iphone", "mobile")

    // Communication / clipboard
    Res.drawable.ic_call.names("call", "phone", "call_end", "phone_in_talk")
    Res.drawable.ic_chat.names("chat", "chat_bubble", "sms", "forum", "message", "comment")
    Res.drawable.ic_mail.names("mail", "email", "mark_email_unread", "drafts")
    Res.drawable.ic_bell.names("notifications", "bell", "notifications_active", "campaign")
    // Copy and paste names share one drawable. The icon alone does not tell a copy action from a
    // paste action.
    Res.drawable.ic_clipboard.names(
        "content_paste", "content_copy", "clipboard", "assignment", "paste",
    )

    // Files / apps / web
    Res.drawable.ic_folder.names("folder", "folder_open", "create_new_folder", "snippet_folder")
    Res.drawable.ic_finder.names("finder", "home", "desktop")
    Res.drawable.ic_document.names("description", "article", "note", "draft", "sticky_note_2", "docs")
    Res.drawable.ic_image.names("image", "photo", "photo_library", "wallpaper", "palette")
    Res.drawable.ic_download.names("download", "file_download", "save_alt")
    Res.drawable.ic_upload.names("upload", "file_upload", "cloud_upload")
    Res.drawable.ic_storage.names("storage", "hard_drive", "dns", "sd_card")
    Res.drawable.ic_link.names("link", "attach", "hub")

    // Connectivity / power / account
    Res.drawable.ic_wifi.names("wifi", "network_wifi", "signal_wifi_4_bar", "router")
    Res.drawable.ic_bluetooth.names("bluetooth", "bluetooth_connected")
    Res.drawable.ic_battery.names("battery_full", "battery_charging_full", "battery")
    Res.drawable.ic_power.names("power_settings_new", "power", "restart_alt", "mode_off_on")
    Res.drawable.ic_logout.names("logout", "exit_to_app", "call_missed_outgoing", "leave")
    Res.drawable.ic_screen_rotation.names("screen_rotation", "screen_lock_rotation", "rotate_right")
    Res.drawable.ic_settings.names("settings", "tune_settings", "build", "manufacturing")
    // "tune" resolves here, while "tune_settings" was registered with ic_settings on the line
    // above.
    Res.drawable.ic_tune.names("tune", "equalizer", "sliders")
    Res.drawable.ic_speed.names("speed", "network_check", "monitoring")
    Res.drawable.ic_star.names("star", "favorite", "grade", "bookmark", "label")
    Res.drawable.ic_people.names(
        "group", "people", "groups", "person", "hand_raised", "front_hand", "waving_hand", "pan_tool",
    )

    // Pointer / gesture
    Res.drawable.ic_mouse.names("mouse", "ads_click", "touch_app", "left_click", "pointer")
    Res.drawable.ic_trackpad.names("trackpad_input", "trackpad", "swipe", "gesture")

    // Actions / status
    Res.drawable.ic_refresh.names("refresh", "sync", "autorenew", "cached")
    Res.drawable.ic_plus.names("add", "plus", "add_circle", "new")
    Res.drawable.ic_check.names("check", "done", "check_circle", "task_alt")
    Res.drawable.ic_close.names("close", "cancel", "block")
    Res.drawable.ic_delete.names("delete", "delete_forever", "trash")
    Res.drawable.ic_eye.names("visibility", "eye")
    Res.drawable.ic_eye_off.names("visibility_off", "eye_off", "hide")
    Res.drawable.ic_warning.names("warning", "report", "error")
    // The keyboard arrow names belong to the arrow drawables, not to ic_keyboard. Only the exact
    // keyboard keys listed there reach that drawable.
    Res.drawable.ic_arrow_up.names("arrow_upward", "keyboard_arrow_up", "expand_less")
    Res.drawable.ic_arrow_down.names("arrow_downward", "keyboard_arrow_down", "expand_more")
}

/** Resolve a catalog icon name to a drawable. Unknown names degrade to a bolt. */
fun deckIcon(name: String): DrawableResource =
    DeckIcons[name.trim().lowercase()] ?: fallback

/**
 * This is a getter rather than a stored value, so Res.drawable.ic_bolt is read on each miss. It is
 * the same drawable registered under "bolt", so an unknown name looks identical to a deliberate
 * bolt. Example: deckIcon(" Play_Arrow ") normalises to "play_arrow" and returns ic_play, while
 * deckIcon("spaceship") finds no key and returns this drawable.
 */
private val fallback: DrawableResource
    get() = Res.drawable.ic_bolt

/** Catalog colour → tonal hue. */
fun DeckColour.hue(): TonalHue = when (this) {
    // The when has no else branch, so every DeckColour value needs a case here. Adding a colour to
    // DeckColour stops this from compiling until that colour is mapped.
    DeckColour.Blue -> TonalHue.Blue
    DeckColour.Teal -> TonalHue.Teal
    DeckColour.Green -> TonalHue.Green
    DeckColour.Lime -> TonalHue.Lime
    DeckColour.Amber -> TonalHue.Amber
    DeckColour.Sand -> TonalHue.Sand
    DeckColour.Coral -> TonalHue.Coral
    DeckColour.Pink -> TonalHue.Pink
    DeckColour.Purple -> TonalHue.Purple
    DeckColour.Indigo -> TonalHue.Indigo
    // Each colour maps to the hue of the same name and no hue is used twice. Two different catalog
    // colours never collapse into one tonal hue.
    DeckColour.Grey -> TonalHue.Grey
}

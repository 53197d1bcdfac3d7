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

internal fun _collectCommonMainString2Resources(map: MutableMap<String, StringResource>) {
  map.put("answer_here_title", Res.string.answer_here_title)
  map.put("answer_here_unsupported", Res.string.answer_here_unsupported)
  map.put("apk_extras_action", Res.string.apk_extras_action)
  map.put("apk_extras_body", Res.string.apk_extras_body)
  map.put("apk_extras_title", Res.string.apk_extras_title)
  map.put("app_name", Res.string.app_name)
  map.put("audio_nothing_playing", Res.string.audio_nothing_playing)
  map.put("browse_files_home", Res.string.browse_files_home)
  map.put("browse_files_title", Res.string.browse_files_title)
  map.put("camera_back", Res.string.camera_back)
  map.put("camera_front", Res.string.camera_front)
  map.put("camera_hint_ready", Res.string.camera_hint_ready)
  map.put("camera_idle", Res.string.camera_idle)
  map.put("camera_in_use", Res.string.camera_in_use)
  map.put("camera_live", Res.string.camera_live)
  map.put("camera_mode_use", Res.string.camera_mode_use)
  map.put("camera_mode_use_mac", Res.string.camera_mode_use_mac)
  map.put("camera_no_device", Res.string.camera_no_device)
  map.put("camera_off", Res.string.camera_off)
  map.put("camera_perm_button", Res.string.camera_perm_button)
  map.put("camera_perm_denied_hint", Res.string.camera_perm_denied_hint)
  map.put("camera_perm_needed_hint", Res.string.camera_perm_needed_hint)
  map.put("camera_perm_prompting", Res.string.camera_perm_prompting)
  map.put("camera_save", Res.string.camera_save)
  map.put("camera_saved", Res.string.camera_saved)
  map.put("camera_saved_hint", Res.string.camera_saved_hint)
  map.put("camera_start", Res.string.camera_start)
  map.put("camera_stop", Res.string.camera_stop)
  map.put("camera_stopped_busy", Res.string.camera_stopped_busy)
  map.put("camera_stopped_disconnected", Res.string.camera_stopped_disconnected)
  map.put("camera_stopped_no_decoder", Res.string.camera_stopped_no_decoder)
  map.put("camera_stopped_unavailable", Res.string.camera_stopped_unavailable)
  map.put("camera_stopped_user", Res.string.camera_stopped_user)
  map.put("camera_title", Res.string.camera_title)
  map.put("camera_turn", Res.string.camera_turn)
  map.put("camera_unsaved_hint", Res.string.camera_unsaved_hint)
  map.put("camera_waiting", Res.string.camera_waiting)
  map.put("camera_webcam_allow", Res.string.camera_webcam_allow)
  map.put("camera_webcam_approval", Res.string.camera_webcam_approval)
  map.put("camera_webcam_failed_location", Res.string.camera_webcam_failed_location)
  map.put("camera_webcam_failed_other", Res.string.camera_webcam_failed_other)
  map.put("camera_webcam_failed_policy", Res.string.camera_webcam_failed_policy)
}

public val Res.string.answer_here_title: StringResource by lazy {
      StringResource("string:answer_here_title", "answer_here_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 7820, 185),
        )
      )
    }

public val Res.string.answer_here_unsupported: StringResource by lazy {
      StringResource("string:answer_here_unsupported", "answer_here_unsupported",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 8006, 191),
        )
      )
    }

public val Res.string.apk_extras_action: StringResource by lazy {
      StringResource("string:apk_extras_action", "apk_extras_action",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 8198, 185),
        )
      )
    }

public val Res.string.apk_extras_body: StringResource by lazy {
      StringResource("string:apk_extras_body", "apk_extras_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 8384, 503),
        )
      )
    }

public val Res.string.apk_extras_title: StringResource by lazy {
      StringResource("string:apk_extras_title", "apk_extras_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 8888, 184),
        )
      )
    }

public val Res.string.app_name: StringResource by lazy {
      StringResource("string:app_name", "app_name",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 9073, 176),
        )
      )
    }

public val Res.string.audio_nothing_playing: StringResource by lazy {
      StringResource("string:audio_nothing_playing", "audio_nothing_playing",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 9250, 189),
        )
      )
    }

public val Res.string.browse_files_home: StringResource by lazy {
      StringResource("string:browse_files_home", "browse_files_home",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 9440, 185),
        )
      )
    }

public val Res.string.browse_files_title: StringResource by lazy {
      StringResource("string:browse_files_title", "browse_files_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 9626, 186),
        )
      )
    }

public val Res.string.camera_back: StringResource by lazy {
      StringResource("string:camera_back", "camera_back",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 9813, 179),
        )
      )
    }

public val Res.string.camera_front: StringResource by lazy {
      StringResource("string:camera_front", "camera_front",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 9993, 180),
        )
      )
    }

public val Res.string.camera_hint_ready: StringResource by lazy {
      StringResource("string:camera_hint_ready", "camera_hint_ready",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 10174, 505),
        )
      )
    }

public val Res.string.camera_idle: StringResource by lazy {
      StringResource("string:camera_idle", "camera_idle",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 10680, 179),
        )
      )
    }

public val Res.string.camera_in_use: StringResource by lazy {
      StringResource("string:camera_in_use", "camera_in_use",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 10860, 181),
        )
      )
    }

public val Res.string.camera_live: StringResource by lazy {
      StringResource("string:camera_live", "camera_live",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 11042, 179),
        )
      )
    }

public val Res.string.camera_mode_use: StringResource by lazy {
      StringResource("string:camera_mode_use", "camera_mode_use",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 11410, 183),
        )
      )
    }

public val Res.string.camera_mode_use_mac: StringResource by lazy {
      StringResource("string:camera_mode_use_mac", "camera_mode_use_mac",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 11222, 187),
        )
      )
    }

public val Res.string.camera_no_device: StringResource by lazy {
      StringResource("string:camera_no_device", "camera_no_device",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 11594, 184),
        )
      )
    }

public val Res.string.camera_off: StringResource by lazy {
      StringResource("string:camera_off", "camera_off",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 11779, 178),
        )
      )
    }

public val Res.string.camera_perm_button: StringResource by lazy {
      StringResource("string:camera_perm_button", "camera_perm_button",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 11958, 186),
        )
      )
    }

public val Res.string.camera_perm_denied_hint: StringResource by lazy {
      StringResource("string:camera_perm_denied_hint", "camera_perm_denied_hint",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 12145, 511),
        )
      )
    }

public val Res.string.camera_perm_needed_hint: StringResource by lazy {
      StringResource("string:camera_perm_needed_hint", "camera_perm_needed_hint",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 12657, 511),
        )
      )
    }

public val Res.string.camera_perm_prompting: StringResource by lazy {
      StringResource("string:camera_perm_prompting", "camera_perm_prompting",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 13169, 509),
        )
      )
    }

public val Res.string.camera_save: StringResource by lazy {
      StringResource("string:camera_save", "camera_save",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 14366, 179),
        )
      )
    }

public val Res.string.camera_saved: StringResource by lazy {
      StringResource("string:camera_saved", "camera_saved",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 14185, 180),
        )
      )
    }

public val Res.string.camera_saved_hint: StringResource by lazy {
      StringResource("string:camera_saved_hint", "camera_saved_hint",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 13679, 505),
        )
      )
    }

public val Res.string.camera_start: StringResource by lazy {
      StringResource("string:camera_start", "camera_start",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 14546, 180),
        )
      )
    }

public val Res.string.camera_stop: StringResource by lazy {
      StringResource("string:camera_stop", "camera_stop",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 15688, 179),
        )
      )
    }

public val Res.string.camera_stopped_busy: StringResource by lazy {
      StringResource("string:camera_stopped_busy", "camera_stopped_busy",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 14727, 187),
        )
      )
    }

public val Res.string.camera_stopped_disconnected: StringResource by lazy {
      StringResource("string:camera_stopped_disconnected", "camera_stopped_disconnected",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 14915, 195),
        )
      )
    }

public val Res.string.camera_stopped_no_decoder: StringResource by lazy {
      StringResource("string:camera_stopped_no_decoder", "camera_stopped_no_decoder",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 15111, 193),
        )
      )
    }

public val Res.string.camera_stopped_unavailable: StringResource by lazy {
      StringResource("string:camera_stopped_unavailable", "camera_stopped_unavailable",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 15305, 194),
        )
      )
    }

public val Res.string.camera_stopped_user: StringResource by lazy {
      StringResource("string:camera_stopped_user", "camera_stopped_user",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 15500, 187),
        )
      )
    }

public val Res.string.camera_title: StringResource by lazy {
      StringResource("string:camera_title", "camera_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 15868, 180),
        )
      )
    }

public val Res.string.camera_turn: StringResource by lazy {
      StringResource("string:camera_turn", "camera_turn",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 16049, 179),
        )
      )
    }

public val Res.string.camera_unsaved_hint: StringResource by lazy {
      StringResource("string:camera_unsaved_hint", "camera_unsaved_hint",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 16229, 507),
        )
      )
    }

public val Res.string.camera_waiting: StringResource by lazy {
      StringResource("string:camera_waiting", "camera_waiting",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 16737, 182),
        )
      )
    }

public val Res.string.camera_webcam_allow: StringResource by lazy {
      StringResource("string:camera_webcam_allow", "camera_webcam_allow",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 16920, 187),
        )
      )
    }

public val Res.string.camera_webcam_approval: StringResource by lazy {
      StringResource("string:camera_webcam_approval", "camera_webcam_approval",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 17108, 190),
        )
      )
    }

public val Res.string.camera_webcam_failed_location: StringResource by lazy {
      StringResource("string:camera_webcam_failed_location", "camera_webcam_failed_location",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 17299, 197),
        )
      )
    }

public val Res.string.camera_webcam_failed_other: StringResource by lazy {
      StringResource("string:camera_webcam_failed_other", "camera_webcam_failed_other",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 17497, 194),
        )
      )
    }

public val Res.string.camera_webcam_failed_policy: StringResource by lazy {
      StringResource("string:camera_webcam_failed_policy", "camera_webcam_failed_policy",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 17692, 195),
        )
      )
    }

/*
 * String accessors for texts the Mac app's added code showed as English literals, keys the strings
 * did not hold, in the generator's form. Each one names its record (offset, size) in a .cvr file
 * that the build writes from the strings XML under composeResources.
 */
@file:OptIn(InternalResourceApi::class)

package now.getlinked.ui.resources

import kotlin.OptIn
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

private const val MD: String = "composeResources/now.getlinked.ui.resources/"

public val Res.string.mac_added_copy_to_device: StringResource by lazy {
      StringResource("string:mac_added_copy_to_device", "mac_added_copy_to_device",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_mac_added.commonMain.cvr", 10, 52),
        )
      )
    }

public val Res.string.mac_added_extend_own_size: StringResource by lazy {
      StringResource("string:mac_added_extend_own_size", "mac_added_extend_own_size",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_mac_added.commonMain.cvr", 63, 49),
        )
      )
    }

public val Res.string.mac_added_menu_connecting: StringResource by lazy {
      StringResource("string:mac_added_menu_connecting", "mac_added_menu_connecting",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_mac_added.commonMain.cvr", 113, 49),
        )
      )
    }

public val Res.string.mac_added_menu_extending: StringResource by lazy {
      StringResource("string:mac_added_menu_extending", "mac_added_menu_extending",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_mac_added.commonMain.cvr", 163, 60),
        )
      )
    }

public val Res.string.mac_added_menu_failed: StringResource by lazy {
      StringResource("string:mac_added_menu_failed", "mac_added_menu_failed",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_mac_added.commonMain.cvr", 224, 37),
        )
      )
    }

public val Res.string.mac_added_menu_not_showing: StringResource by lazy {
      StringResource("string:mac_added_menu_not_showing", "mac_added_menu_not_showing",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_mac_added.commonMain.cvr", 262, 50),
        )
      )
    }

public val Res.string.mac_added_menu_notifications_off: StringResource by lazy {
      StringResource("string:mac_added_menu_notifications_off", "mac_added_menu_notifications_off",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_mac_added.commonMain.cvr", 313, 88),
        )
      )
    }

public val Res.string.mac_added_pin_choose: StringResource by lazy {
      StringResource("string:mac_added_pin_choose", "mac_added_pin_choose",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_mac_added.commonMain.cvr", 402, 68),
        )
      )
    }

public val Res.string.mac_added_pin_digits: StringResource by lazy {
      StringResource("string:mac_added_pin_digits", "mac_added_pin_digits",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_mac_added.commonMain.cvr", 471, 60),
        )
      )
    }

public val Res.string.mac_added_pin_not_set: StringResource by lazy {
      StringResource("string:mac_added_pin_not_set", "mac_added_pin_not_set",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_mac_added.commonMain.cvr", 532, 45),
        )
      )
    }

public val Res.string.mac_added_play_asking: StringResource by lazy {
      StringResource("string:mac_added_play_asking", "mac_added_play_asking",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_mac_added.commonMain.cvr", 578, 53),
        )
      )
    }

public val Res.string.mac_added_play_declined: StringResource by lazy {
      StringResource("string:mac_added_play_declined", "mac_added_play_declined",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_mac_added.commonMain.cvr", 632, 55),
        )
      )
    }

public val Res.string.mac_added_play_failed: StringResource by lazy {
      StringResource("string:mac_added_play_failed", "mac_added_play_failed",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_mac_added.commonMain.cvr", 688, 53),
        )
      )
    }

public val Res.string.mac_added_play_failed_reason: StringResource by lazy {
      StringResource("string:mac_added_play_failed_reason", "mac_added_play_failed_reason",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_mac_added.commonMain.cvr", 742, 68),
        )
      )
    }

public val Res.string.mac_added_play_playing: StringResource by lazy {
      StringResource("string:mac_added_play_playing", "mac_added_play_playing",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_mac_added.commonMain.cvr", 811, 42),
        )
      )
    }


public val Res.string.mac_added_reports_body: StringResource by lazy {
      StringResource("string:mac_added_reports_body", "mac_added_reports_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_mac_added.commonMain.cvr", 911, 170),
        )
      )
    }

public val Res.string.mac_added_reports_dont_send: StringResource by lazy {
      StringResource("string:mac_added_reports_dont_send", "mac_added_reports_dont_send",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_mac_added.commonMain.cvr", 1082, 51),
        )
      )
    }

public val Res.string.mac_added_reports_send: StringResource by lazy {
      StringResource("string:mac_added_reports_send", "mac_added_reports_send",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_mac_added.commonMain.cvr", 1134, 46),
        )
      )
    }

public val Res.string.mac_added_reports_title: StringResource by lazy {
      StringResource("string:mac_added_reports_title", "mac_added_reports_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_mac_added.commonMain.cvr", 1181, 59),
        )
      )
    }

public val Res.string.mac_added_screen_shared: StringResource by lazy {
      StringResource("string:mac_added_screen_shared", "mac_added_screen_shared",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_mac_added.commonMain.cvr", 1241, 51),
        )
      )
    }

public val Res.string.mac_added_screen_viewing: StringResource by lazy {
      StringResource("string:mac_added_screen_viewing", "mac_added_screen_viewing",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_mac_added.commonMain.cvr", 1293, 64),
        )
      )
    }

public val Res.string.mac_added_share_asks: StringResource by lazy {
      StringResource("string:mac_added_share_asks", "mac_added_share_asks",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_mac_added.commonMain.cvr", 1358, 64),
        )
      )
    }

public val Res.string.mac_added_sign_in_cancelled: StringResource by lazy {
      StringResource("string:mac_added_sign_in_cancelled", "mac_added_sign_in_cancelled",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_mac_added.commonMain.cvr", 1423, 59),
        )
      )
    }

public val Res.string.mac_added_sign_in_cancelled_line: StringResource by lazy {
      StringResource("string:mac_added_sign_in_cancelled_line", "mac_added_sign_in_cancelled_line",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_mac_added.commonMain.cvr", 1483, 104),
        )
      )
    }

public val Res.string.mac_added_sign_in_failed: StringResource by lazy {
      StringResource("string:mac_added_sign_in_failed", "mac_added_sign_in_failed",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_mac_added.commonMain.cvr", 1588, 52),
        )
      )
    }

public val Res.string.mac_added_sign_in_failed_line: StringResource by lazy {
      StringResource("string:mac_added_sign_in_failed_line", "mac_added_sign_in_failed_line",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_mac_added.commonMain.cvr", 1641, 109),
        )
      )
    }

public val Res.string.mac_added_sign_in_line: StringResource by lazy {
      StringResource("string:mac_added_sign_in_line", "mac_added_sign_in_line",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_mac_added.commonMain.cvr", 1751, 114),
        )
      )
    }

public val Res.string.mac_added_webcam_mac_only: StringResource by lazy {
      StringResource("string:mac_added_webcam_mac_only", "mac_added_webcam_mac_only",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_mac_added.commonMain.cvr", 1866, 117),
        )
      )
    }

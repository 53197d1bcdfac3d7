/*
 * Declares lazily built StringResource handles for a block of UI text keys as extension properties
 * on Res.string, plus a function that registers all of them by key in a caller's map. Each handle
 * pairs an id of the form "string:<key>" and the bare key with exactly one ResourceItem, which
 * names a .cvr file under the MD prefix and a byte offset and length inside it. Reading the text
 * therefore loads one slice of that file. Handles are created on first read and then reused. The
 * registration function reads every handle, which forces them all into existence. The key passed
 * to the map, the property name and the constructor key must stay identical for every entry.
 */
package now.getlinked.ui.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource

/**
 * Folder prefix joined to every item path below. For example,
 * "${MD}values/strings_phone.commonMain.cvr" becomes
 * "composeResources/now.getlinked.ui.resources/values/strings_phone.commonMain.cvr". Because it is
 * private, it is visible only in this file. Changing it moves every lookup here at once, so it
 * must match where the packaged .cvr files actually sit.
 */
private val MD: String = "composeResources/now.getlinked.ui.resources/"

/**
 * The StringResource and ResourceItem constructors are marked InternalResourceApi, and this opt-in
 * is what lets the property call them. The default lazy mode builds the object once, on the first
 * read from any thread, and hands back that same instance on every later read. The first argument
 * is the key prefixed with "string:", and the second is the bare key that the map registration
 * uses. The empty qualifier set makes this single item the only variant, so it is chosen under any
 * language, region or theme.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.home_mirroring_to: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:home_mirroring_to", "home_mirroring_to",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings_phone.commonMain.cvr", 945, 65),
    )
) }

/**
 * Byte range 15802 plus 199 ends just before 16001, and home_notifications begins at 16002, so
 * each slice is followed by a one-byte step to the next. Changing a size without moving every
 * later offset in the same file would make neighbouring slices overlap or skip bytes.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.home_no_devices: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:home_no_devices", "home_no_devices",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 15802, 199),
    )
) }

/**
 * Occupies 16002 to 16063 in strings.commonMain.cvr. The next byte range in that file,
 * home_screen_body_off at 16065, continues the same offset-plus-size-plus-one pattern.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.home_notifications: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:home_notifications", "home_notifications",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 16002, 62),
    )
) }

/**
 * First of five adjacent slices in strings_android_devices.commonMain.cvr. It starts at 3268, and
 * 3268 + 44 + 1 gives 3313, which is exactly where home_row_disconnect starts.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.home_row_connect: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:home_row_connect", "home_row_connect",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings_android_devices.commonMain.cvr", 3268, 44),
    )
) }

/**
 * Runs from 3313 for 55 bytes. The following retry entry starts at 3313 + 55 + 1 = 3369, so the
 * declarations and the byte order agree in this file.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.home_row_disconnect: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:home_row_disconnect", "home_row_disconnect",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings_android_devices.commonMain.cvr", 3313, 55),
    )
) }

/**
 * Runs from 3369 for 62 bytes, which places share_this at 3432 by the same step.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.home_row_retry: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:home_row_retry", "home_row_retry",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings_android_devices.commonMain.cvr", 3369, 62),
    )
) }

/**
 * Runs from 3432 for 51 bytes. The unreachable entry starts at 3484.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.home_row_share_this: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:home_row_share_this", "home_row_share_this",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings_android_devices.commonMain.cvr", 3432, 51),
    )
) }

/**
 * Last of the strings_android_devices chain in this file, covering 3484 through 3535.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.home_row_unreachable: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:home_row_unreachable", "home_row_unreachable",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings_android_devices.commonMain.cvr", 3484, 52),
    )
) }

/**
 * In strings_phone.commonMain.cvr this slice at 1163 comes after home_same_wifi_note at 1011,
 * because 1011 + 151 + 1 = 1163. Byte order and declaration order differ here, so an offset cannot
 * be inferred from where a property is declared.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.home_same_wifi: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:home_same_wifi", "home_same_wifi",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings_phone.commonMain.cvr", 1163, 38),
    )
) }

/**
 * Holds 151 bytes from 1011 and sits directly after home_mirroring_to, since 945 + 65 + 1 = 1011.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.home_same_wifi_note: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:home_same_wifi_note", "home_same_wifi_note",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings_phone.commonMain.cvr", 1011, 151),
    )
) }

/**
 * Although declared before its _body and _body_off variants, this slice at 16247 comes after both
 * in the file. home_screen_body_off spans 16065 to 16140, home_screen_body spans 16142 to 16245,
 * and home_screen starts at 16247. The longer keys come first in the bytes.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.home_screen: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:home_screen", "home_screen",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 16247, 27),
    )
) }

/**
 * 104 bytes from 16142. Adding the step gives 16142 + 104 + 1 = 16247, which is home_screen's
 * offset.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.home_screen_body: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:home_screen_body", "home_screen_body",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 16142, 104),
    )
) }

/**
 * Starts at 16065, right after home_notifications, which ends at 16002 + 62 = 16064.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.home_screen_body_off: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:home_screen_body_off", "home_screen_body_off",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 16065, 76),
    )
) }

/**
 * Spans 16275 to 16321. home_share_with follows at 16323.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.home_send_clipboard: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:home_send_clipboard", "home_send_clipboard",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 16275, 47),
    )
) }

/**
 * 47 bytes from 16323. The next slice in the file is home_unlinked_detail at 16371, not
 * home_unlinked.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.home_share_with: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:home_share_with", "home_share_with",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 16323, 47),
    )
) }

/**
 * Second slice of strings_shut_down.commonMain.cvr. The body entry occupies 10 to 112, so this one
 * begins at 10 + 103 + 1 = 114.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.home_shut_down: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:home_shut_down", "home_shut_down",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings_shut_down.commonMain.cvr", 114, 34),
    )
) }

/**
 * Starts at offset 10, the lowest offset any handle in this file reads from its .cvr file. No
 * handle here reads bytes 0 to 9.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.home_shut_down_body: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:home_shut_down_body", "home_shut_down_body",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings_shut_down.commonMain.cvr", 10, 103),
    )
) }

/**
 * Placed at 16468, after its detail variant, which ends at 16371 + 96 = 16467. This is the same
 * longer-key-first order seen with home_screen.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.home_unlinked: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:home_unlinked", "home_unlinked",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 16468, 49),
    )
) }

/**
 * 96 bytes from 16371. It precedes home_unlinked in the file even though it is declared after it
 * here.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.home_unlinked_detail: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:home_unlinked_detail", "home_unlinked_detail",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 16371, 96),
    )
) }

/**
 * Follows home_waiting_body, which ends at 16518 + 137 = 16655, so it starts at 16656.
 * install_body_apk then continues at 16709.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.home_waiting: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:home_waiting", "home_waiting",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 16656, 52),
    )
) }

/**
 * 137 bytes from 16518, directly after home_unlinked.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.home_waiting_body: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:home_waiting_body", "home_waiting_body",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 16518, 137),
    )
) }

/**
 * First of three adjacent slices in strings_nearby.commonMain.cvr. Its range ends at 1330 + 231 =
 * 1561, so join starts at 1562.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.hotspot_suggestion_body: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:hotspot_suggestion_body", "hotspot_suggestion_body",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings_nearby.commonMain.cvr", 1330, 231),
    )
) }

/**
 * 47 bytes from 1562. The title entry starts at 1610 by the same step.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.hotspot_suggestion_join: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:hotspot_suggestion_join", "hotspot_suggestion_join",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings_nearby.commonMain.cvr", 1562, 47),
    )
) }

/**
 * Covers 1610 through 1673 in strings_nearby.commonMain.cvr.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.hotspot_suggestion_title: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:hotspot_suggestion_title", "hotspot_suggestion_title",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings_nearby.commonMain.cvr", 1610, 64),
    )
) }

/**
 * In strings_onboarding_device.commonMain.cvr this slice at 3846 comes after input_bar_from (3754
 * to 3799) and input_bar_switch (3801 to 3844). The bare key is stored last of the three.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.input_bar: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:input_bar", "input_bar",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings_onboarding_device.commonMain.cvr", 3846, 61),
    )
) }

/**
 * Earliest of the input_bar group in the file. 3754 + 46 + 1 = 3801, which is where
 * input_bar_switch begins.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.input_bar_from: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:input_bar_from", "input_bar_from",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings_onboarding_device.commonMain.cvr", 3754, 46),
    )
) }

/**
 * 44 bytes from 3801, leading on to input_bar at 3846.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.input_bar_switch: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:input_bar_switch", "input_bar_switch",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings_onboarding_device.commonMain.cvr", 3801, 44),
    )
) }

/**
 * Follows input_bar, which ends at 3846 + 61 = 3907, so it starts at 3908.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.input_card_title: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:input_card_title", "input_card_title",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings_onboarding_device.commonMain.cvr", 3908, 68),
    )
) }

/**
 * 28 bytes from 3977, after input_card_title ends at 3976. input_keyboard_off starts at 4006.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.input_choose: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:input_choose", "input_choose",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings_onboarding_device.commonMain.cvr", 3977, 28),
    )
) }

/**
 * Stored after both of its _off and _on variants. Those span 4006 to 4187 and 4189 to 4369, so
 * this one starts at 4371.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.input_keyboard: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:input_keyboard", "input_keyboard",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings_onboarding_device.commonMain.cvr", 4371, 42),
    )
) }

/**
 * 182 bytes from 4006, the longest slice in strings_onboarding_device covered here.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.input_keyboard_off: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:input_keyboard_off", "input_keyboard_off",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings_onboarding_device.commonMain.cvr", 4006, 182),
    )
) }

/**
 * 181 bytes from 4189. 4189 + 181 + 1 = 4371, the offset of input_keyboard.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.input_keyboard_on: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:input_keyboard_on", "input_keyboard_on",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings_onboarding_device.commonMain.cvr", 4189, 181),
    )
) }

/**
 * Follows its _off and _on variants in the file, as input_keyboard does. It starts at 4605 after
 * input_pointer_on ends at 4603.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.input_pointer: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:input_pointer", "input_pointer",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings_onboarding_device.commonMain.cvr", 4605, 33),
    )
) }

/**
 * Starts at 4414, right after input_keyboard's 42 bytes from 4371.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.input_pointer_off: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:input_pointer_off", "input_pointer_off",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings_onboarding_device.commonMain.cvr", 4414, 109),
    )
) }

/**
 * 80 bytes from 4524. The last byte is 4603, which puts input_pointer at 4605.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.input_pointer_on: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:input_pointer_on", "input_pointer_on",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings_onboarding_device.commonMain.cvr", 4524, 80),
    )
) }

/**
 * Last onboarding_device slice referenced here, at 4639 for 33 bytes, directly after
 * input_pointer.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.input_turn_on: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:input_turn_on", "input_turn_on",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings_onboarding_device.commonMain.cvr", 4639, 33),
    )
) }

/**
 * Resumes the strings.commonMain.cvr chain at 16709, right after home_waiting. Its 184 bytes end
 * at 16892.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.install_body_apk: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:install_body_apk", "install_body_apk",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 16709, 184),
    )
) }

/**
 * 114 bytes from 16894, followed by install_qr_description at 17009.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.install_body_store: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:install_body_store", "install_body_store",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 16894, 114),
    )
) }

/**
 * Covers 17009 through 17062.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.install_qr_description: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:install_qr_description", "install_qr_description",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 17009, 54),
    )
) }

/**
 * 42 bytes from 17064, leading on to install_source_store at 17107.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.install_source_apk: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:install_source_apk", "install_source_apk",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 17064, 42),
    )
) }

/**
 * 44 bytes from 17107, followed by install_title at 17152.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.install_source_store: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:install_source_store", "install_source_store",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 17107, 44),
    )
) }

/**
 * Spans 17152 to 17204, then ios_away_open_link starts at 17206.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.install_title: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:install_title", "install_title",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 17152, 53),
    )
) }

/**
 * 50 bytes from 17206. kind_device follows at 17257.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.ios_away_open_link: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:ios_away_open_link", "ios_away_open_link",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 17206, 50),
    )
) }

/**
 * 27 bytes from 17257, and kind_phone follows at 17285.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.kind_device: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:kind_device", "kind_device",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 17257, 27),
    )
) }

/**
 * Spans 17285 to 17310. label_cellular resumes at 17312.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.kind_phone: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:kind_phone", "kind_phone",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 17285, 26),
    )
) }

/**
 * The only handle here pointing into strings_onboarding_mac.commonMain.cvr, at 1501 for 46 bytes.
 * No other entry in this file bounds its neighbours.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.kind_second_screen: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:kind_second_screen", "kind_second_screen",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings_onboarding_mac.commonMain.cvr", 1501, 46),
    )
) }

/**
 * 38 bytes from 17312, directly after kind_phone.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.label_cellular: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:label_cellular", "label_cellular",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 17312, 38),
    )
) }

/**
 * 28 bytes from 17351, followed by label_ethernet at 17380.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.label_direct: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:label_direct", "label_direct",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 17351, 28),
    )
) }

/**
 * Spans 17380 to 17413.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.label_ethernet: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:label_ethernet", "label_ethernet",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 17380, 34),
    )
) }

/**
 * 33 bytes from 17415, then label_local at 17449.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.label_hotspot: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:label_hotspot", "label_hotspot",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 17415, 33),
    )
) }

/**
 * 27 bytes from 17449, then label_offline at 17477.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.label_local: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:label_local", "label_local",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 17449, 27),
    )
) }

/**
 * Spans 17477 to 17509. label_relay_over, not label_relay, comes next in the file.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.label_offline: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:label_offline", "label_offline",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 17477, 33),
    )
) }

/**
 * At 17556, after label_relay_over (17511 to 17554), repeating the longer-key-first order.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.label_relay: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:label_relay", "label_relay",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 17556, 27),
    )
) }

/**
 * 44 bytes from 17511. 17511 + 44 + 1 = 17556, the offset of label_relay.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.label_relay_over: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:label_relay_over", "label_relay_over",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 17511, 44),
    )
) }

/**
 * 28 bytes from 17584, then label_usb at 17613.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.label_remote: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:label_remote", "label_remote",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 17584, 28),
    )
) }

/**
 * 21 bytes from 17613, the shortest slice in this file.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.label_usb: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:label_usb", "label_usb",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 17613, 21),
    )
) }

/**
 * Spans 17635 to 17660. link_connect_failed_plan follows at 17662.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.label_wifi: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:label_wifi", "label_wifi",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 17635, 26),
    )
) }

/**
 * First of five adjacent slices in strings_legal.commonMain.cvr, starting at offset 10. As in
 * strings_shut_down, no handle here reads the bytes before it.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.legal_links: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:legal_links", "legal_links",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings_legal.commonMain.cvr", 10, 35),
    )
) }

/**
 * 82 bytes from 46, since legal_links ends at 10 + 35 = 45.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.legal_note: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:legal_note", "legal_note",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings_legal.commonMain.cvr", 46, 82),
    )
) }

/**
 * 42 bytes from 129, followed by legal_privacy at 172.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.legal_open_web: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:legal_open_web", "legal_open_web",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings_legal.commonMain.cvr", 129, 42),
    )
) }

/**
 * 41 bytes from 172, then legal_terms at 214.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.legal_privacy: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:legal_privacy", "legal_privacy",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings_legal.commonMain.cvr", 172, 41),
    )
) }

/**
 * Last legal slice here, covering 214 through 248.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.legal_terms: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:legal_terms", "legal_terms",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings_legal.commonMain.cvr", 214, 35),
    )
) }

/**
 * Placed at 17791, after its _plan variant, which covers 17662 to 17789.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.link_connect_failed: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:link_connect_failed", "link_connect_failed",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 17791, 135),
    )
) }

/**
 * 128 bytes from 17662. Adding the step gives 17662 + 128 + 1 = 17791, the base entry's offset.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.link_connect_failed_plan: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:link_connect_failed_plan", "link_connect_failed_plan",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 17662, 128),
    )
) }

/**
 * Opens the strings_permission_steps.commonMain.cvr chain at offset 10 and ends at 47.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.link_permissions_allow: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:link_permissions_allow", "link_permissions_allow",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings_permission_steps.commonMain.cvr", 10, 38),
    )
) }

/**
 * 58 bytes from 49. The not_asked variant follows at 49 + 58 + 1 = 108.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.link_permissions_local_network: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:link_permissions_local_network", "link_permissions_local_network",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings_permission_steps.commonMain.cvr", 49, 58),
    )
) }

/**
 * The id and key are split over two lines but are the same literal text as in the other handles.
 * Its 120 bytes run from 108 to 227.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.link_permissions_not_asked_local_network: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:link_permissions_not_asked_local_network",
      "link_permissions_not_asked_local_network",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings_permission_steps.commonMain.cvr", 108, 120),
    )
) }

/**
 * 124 bytes from 229, directly after the local-network not_asked slice.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.link_permissions_not_asked_notifications: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:link_permissions_not_asked_notifications", "link_permissions_not_asked_notifications",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings_permission_steps.commonMain.cvr", 229, 124),
    )
) }

/**
 * 58 bytes from 354, then link_permissions_off_local_network at 413.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.link_permissions_notifications: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:link_permissions_notifications", "link_permissions_notifications",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings_permission_steps.commonMain.cvr", 354, 58),
    )
) }

/**
 * Spans 413 to 518.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.link_permissions_off_local_network: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:link_permissions_off_local_network", "link_permissions_off_local_network",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings_permission_steps.commonMain.cvr", 413, 106),
    )
) }

/**
 * 102 bytes from 520, then the on_local_network slice at 623.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.link_permissions_off_notifications: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:link_permissions_off_notifications", "link_permissions_off_notifications",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings_permission_steps.commonMain.cvr", 520, 102),
    )
) }

/**
 * 93 bytes from 623, ending at 715.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.link_permissions_on_local_network: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:link_permissions_on_local_network", "link_permissions_on_local_network",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings_permission_steps.commonMain.cvr", 623, 93),
    )
) }

/**
 * 85 bytes from 717, so link_permissions_title starts at 717 + 85 + 1 = 803.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.link_permissions_on_notifications: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:link_permissions_on_notifications", "link_permissions_on_notifications",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings_permission_steps.commonMain.cvr", 717, 85),
    )
) }

/**
 * Final permission_steps slice here, at 803 for 54 bytes.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.link_permissions_title: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:link_permissions_title", "link_permissions_title",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings_permission_steps.commonMain.cvr", 803, 54),
    )
) }

/**
 * Comes after all three of its suffixed variants in the file. Body, plan and title fill 17927 to
 * 18348, so this one starts at 18350.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.link_unreachable: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:link_unreachable", "link_unreachable",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 18350, 152),
    )
) }

/**
 * 181 bytes from 17927, directly after link_connect_failed ends at 17926.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.link_unreachable_body: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:link_unreachable_body", "link_unreachable_body",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 17927, 181),
    )
) }

/**
 * 161 bytes from 18109, which is 17927 + 181 + 1.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.link_unreachable_plan: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:link_unreachable_plan", "link_unreachable_plan",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 18109, 161),
    )
) }

/**
 * 78 bytes from 18271. It ends at 18348, one step before link_unreachable.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.link_unreachable_title: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:link_unreachable_title", "link_unreachable_title",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 18271, 78),
    )
) }

/**
 * The only handle here that reads strings_store.commonMain.cvr, at 1421 for 201 bytes.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.linking_limit: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:linking_limit", "linking_limit",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings_store.commonMain.cvr", 1421, 201),
    )
) }

/**
 * 31 bytes from 18503, directly after link_unreachable's 152 bytes from 18350.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.list_bullet: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:list_bullet", "list_bullet",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 18503, 31),
    )
) }

/**
 * 30 bytes from 18535, then live_action_cancel at 18566.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.list_separator: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:list_separator", "list_separator",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 18535, 30),
    )
) }

/**
 * 34 bytes from 18566, then live_action_disconnect at 18601.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.live_action_cancel: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:live_action_cancel", "live_action_cancel",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 18566, 34),
    )
) }

/**
 * 46 bytes from 18601, ending at 18646.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.live_action_disconnect: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:live_action_disconnect", "live_action_disconnect",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 18601, 46),
    )
) }

/**
 * 27 bytes from 18648, then live_action_mirror at 18676.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.live_action_end: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:live_action_end", "live_action_end",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 18648, 27),
    )
) }

/**
 * 34 bytes from 18676, then live_action_open at 18711.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.live_action_mirror: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:live_action_mirror", "live_action_mirror",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 18676, 34),
    )
) }

/**
 * 32 bytes from 18711, ending at 18742.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.live_action_open: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:live_action_open", "live_action_open",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 18711, 32),
    )
) }

/**
 * 53 bytes from 18744, then live_action_retry at 18798.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.live_action_remote_screen: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:live_action_remote_screen", "live_action_remote_screen",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 18744, 53),
    )
) }

/**
 * 33 bytes from 18798. The live_chip group starts at 18832.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.live_action_retry: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:live_action_retry", "live_action_retry",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 18798, 33),
    )
) }

/**
 * 33 bytes from 18832, then live_chip_direct_wifi at 18866.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.live_chip_ble: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:live_chip_ble", "live_chip_ble",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 18832, 33),
    )
) }

/**
 * 41 bytes from 18866, ending at 18906.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.live_chip_direct_wifi: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:live_chip_direct_wifi", "live_chip_direct_wifi",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 18866, 41),
    )
) }

/**
 * 39 bytes from 18908, then live_chip_ice at 18948.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.live_chip_handshake: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:live_chip_handshake", "live_chip_handshake",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 18908, 39),
    )
) }

/**
 * 29 bytes from 18948, then live_chip_lan at 18978.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.live_chip_ice: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:live_chip_ice", "live_chip_ice",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 18948, 29),
    )
) }

/**
 * 33 bytes from 18978, ending at 19010.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.live_chip_lan: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:live_chip_lan", "live_chip_lan",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 18978, 33),
    )
) }

/**
 * 29 bytes from 19012, then live_chip_offer at 19042.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.live_chip_nat: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:live_chip_nat", "live_chip_nat",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 19012, 29),
    )
) }

/**
 * 35 bytes from 19042, then live_chip_pin at 19078.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.live_chip_offer: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:live_chip_offer", "live_chip_offer",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 19042, 35),
    )
) }

/**
 * 29 bytes from 19078, ending at 19106.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.live_chip_pin: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:live_chip_pin", "live_chip_pin",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 19078, 29),
    )
) }

/**
 * 35 bytes from 19108, then live_chip_usb at 19144.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.live_chip_relay: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:live_chip_relay", "live_chip_relay",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 19108, 35),
    )
) }

/**
 * 29 bytes from 19144, then live_chip_waking at 19174.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.live_chip_usb: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:live_chip_usb", "live_chip_usb",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 19144, 29),
    )
) }

/**
 * 36 bytes from 19174, so its last byte is 19209. No handle in this file reads bytes 19211 through
 * 19288.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.live_chip_waking: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:live_chip_waking", "live_chip_waking",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 19174, 36),
    )
) }

/**
 * Its offset of 19289 does not follow from live_chip_waking, whose step would give 19211. This is
 * the one place in strings.commonMain.cvr where the neighbouring slice cannot be used to check the
 * offset.
 */
@OptIn(InternalResourceApi::class)
public val Res.string.live_latency: StringResource by
      lazy { org.jetbrains.compose.resources.StringResource(
  "string:live_latency", "live_latency",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 19289, 32),
    )
) }

/**
 * Carrying InternalResourceApi itself means any caller must opt in as well. Each map.put reads a
 * property, which builds that handle if it has not been read yet, so one call instantiates every
 * handle declared above. The map is never cleared. Existing entries under other keys stay, and an
 * existing entry under the same key is replaced. Calling it twice stores the same cached instances
 * again and leaves the map as before.
 */
@InternalResourceApi
internal fun _collectCommonMainString14Resources(map: MutableMap<String, StringResource>) {
  // Each key string must equal the property's second constructor argument. Otherwise, a lookup by
  // key would find a handle whose own key differs.
  map.put("home_mirroring_to", Res.string.home_mirroring_to)
  map.put("home_no_devices", Res.string.home_no_devices)
  map.put("home_notifications", Res.string.home_notifications)
  map.put("home_row_connect", Res.string.home_row_connect)
  map.put("home_row_disconnect", Res.string.home_row_disconnect)
  map.put("home_row_retry", Res.string.home_row_retry)
  map.put("home_row_share_this", Res.string.home_row_share_this)
  map.put("home_row_unreachable", Res.string.home_row_unreachable)
  map.put("home_same_wifi", Res.string.home_same_wifi)
  map.put("home_same_wifi_note", Res.string.home_same_wifi_note)
  map.put("home_screen", Res.string.home_screen)
  map.put("home_screen_body", Res.string.home_screen_body)
  map.put("home_screen_body_off", Res.string.home_screen_body_off)
  map.put("home_send_clipboard", Res.string.home_send_clipboard)
  map.put("home_share_with", Res.string.home_share_with)
  map.put("home_shut_down", Res.string.home_shut_down)
  map.put("home_shut_down_body", Res.string.home_shut_down_body)
  map.put("home_unlinked", Res.string.home_unlinked)
  map.put("home_unlinked_detail", Res.string.home_unlinked_detail)
  map.put("home_waiting", Res.string.home_waiting)
  map.put("home_waiting_body", Res.string.home_waiting_body)
  // The hotspot entries point into strings_nearby, but the map keeps no record of the file. Only
  // the handle's ResourceItem knows where its text lives.
  map.put("hotspot_suggestion_body", Res.string.hotspot_suggestion_body)
  map.put("hotspot_suggestion_join", Res.string.hotspot_suggestion_join)
  map.put("hotspot_suggestion_title", Res.string.hotspot_suggestion_title)
  // The input_bar keys are inserted in alphabetical order, not in their byte order in
  // strings_onboarding_device. Insertion order has no effect on lookups by key.
  map.put("input_bar", Res.string.input_bar)
  map.put("input_bar_from", Res.string.input_bar_from)
  map.put("input_bar_switch", Res.string.input_bar_switch)
  map.put("input_card_title", Res.string.input_card_title)
  map.put("input_choose", Res.string.input_choose)
  map.put("input_keyboard", Res.string.input_keyboard)
  map.put("input_keyboard_off", Res.string.input_keyboard_off)
  map.put("input_keyboard_on", Res.string.input_keyboard_on)
  map.put("input_pointer", Res.string.input_pointer)
  map.put("input_pointer_off", Res.string.input_pointer_off)
  map.put("input_pointer_on", Res.string.input_pointer_on)
  map.put("input_turn_on", Res.string.input_turn_on)
  map.put("install_body_apk", Res.string.install_body_apk)
  map.put("install_body_store", Res.string.install_body_store)
  map.put("install_qr_description", Res.string.install_qr_description)
  map.put("install_source_apk", Res.string.install_source_apk)
  map.put("install_source_store", Res.string.install_source_store)
  map.put("install_title", Res.string.install_title)
  map.put("ios_away_open_link", Res.string.ios_away_open_link)
  map.put("kind_device", Res.string.kind_device)
  map.put("kind_phone", Res.string.kind_phone)
  // kind_second_screen is the only entry whose text lives in
  // strings_onboarding_mac.commonMain.cvr.
  map.put("kind_second_screen", Res.string.kind_second_screen)
  map.put("label_cellular", Res.string.label_cellular)
  map.put("label_direct", Res.string.label_direct)
  map.put("label_ethernet", Res.string.label_ethernet)
  map.put("label_hotspot", Res.string.label_hotspot)
  map.put("label_local", Res.string.label_local)
  map.put("label_offline", Res.string.label_offline)
  map.put("label_relay", Res.string.label_relay)
  map.put("label_relay_over", Res.string.label_relay_over)
  map.put("label_remote", Res.string.label_remote)
  map.put("label_usb", Res.string.label_usb)
  map.put("label_wifi", Res.string.label_wifi)
  map.put("legal_links", Res.string.legal_links)
  map.put("legal_note", Res.string.legal_note)
  map.put("legal_open_web", Res.string.legal_open_web)
  map.put("legal_privacy", Res.string.legal_privacy)
  map.put("legal_terms", Res.string.legal_terms)
  map.put("link_connect_failed", Res.string.link_connect_failed)
  map.put("link_connect_failed_plan", Res.string.link_connect_failed_plan)
  map.put("link_permissions_allow", Res.string.link_permissions_allow)
  map.put("link_permissions_local_network", Res.string.link_permissions_local_network)
  // The longest key in this set. Its property declaration splits the key literal across two lines,
  // but the text registered here is the same.
  map.put("link_permissions_not_asked_local_network", Res.string.link_permissions_not_asked_local_network)
  map.put("link_permissions_not_asked_notifications", Res.string.link_permissions_not_asked_notifications)
  map.put("link_permissions_notifications", Res.string.link_permissions_notifications)
  map.put("link_permissions_off_local_network", Res.string.link_permissions_off_local_network)
  map.put("link_permissions_off_notifications", Res.string.link_permissions_off_notifications)
  map.put("link_permissions_on_local_network", Res.string.link_permissions_on_local_network)
  map.put("link_permissions_on_notifications", Res.string.link_permissions_on_notifications)
  map.put("link_permissions_title", Res.string.link_permissions_title)
  map.put("link_unreachable", Res.string.link_unreachable)
  map.put("link_unreachable_body", Res.string.link_unreachable_body)
  map.put("link_unreachable_plan", Res.string.link_unreachable_plan)
  map.put("link_unreachable_title", Res.string.link_unreachable_title)
  // linking_limit is the only entry backed by strings_store.commonMain.cvr.
  map.put("linking_limit", Res.string.linking_limit)
  map.put("list_bullet", Res.string.list_bullet)
  map.put("list_separator", Res.string.list_separator)
  map.put("live_action_cancel", Res.string.live_action_cancel)
  map.put("live_action_disconnect", Res.string.live_action_disconnect)
  map.put("live_action_end", Res.string.live_action_end)
  map.put("live_action_mirror", Res.string.live_action_mirror)
  map.put("live_action_open", Res.string.live_action_open)
  map.put("live_action_remote_screen", Res.string.live_action_remote_screen)
  map.put("live_action_retry", Res.string.live_action_retry)
  map.put("live_chip_ble", Res.string.live_chip_ble)
  map.put("live_chip_direct_wifi", Res.string.live_chip_direct_wifi)
  map.put("live_chip_handshake", Res.string.live_chip_handshake)
  map.put("live_chip_ice", Res.string.live_chip_ice)
  map.put("live_chip_lan", Res.string.live_chip_lan)
  map.put("live_chip_nat", Res.string.live_chip_nat)
  map.put("live_chip_offer", Res.string.live_chip_offer)
  map.put("live_chip_pin", Res.string.live_chip_pin)
  map.put("live_chip_relay", Res.string.live_chip_relay)
  map.put("live_chip_usb", Res.string.live_chip_usb)
  map.put("live_chip_waking", Res.string.live_chip_waking)
  // The final put. After it returns, the map holds all one hundred keys from this file, each
  // pointing at its cached handle.
  map.put("live_latency", Res.string.live_latency)
}

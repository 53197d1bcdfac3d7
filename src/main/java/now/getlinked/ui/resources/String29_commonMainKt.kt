/*
 * Declares string-resource handles for the sign-in-method, sound, connection-stage and statistics
 * texts, and registers them by key in a lookup map. Each handle points at a byte range inside a
 * compiled string table. Each property is an extension on Res.string whose value is built by lazy,
 * so no StringResource exists until some code first reads it. A StringResource pairs an id of the
 * form "string:<key>" with the bare key and a set holding one ResourceItem. That ResourceItem
 * names the table file, the starting byte offset and the byte length, and the Compose resources
 * library reads that slice when the string is resolved. The collector function at the bottom reads
 * every property once, which builds all of them, and stores them under their keys in a map the
 * caller owns. Properties are declared in alphabetical key order, while offsets follow each
 * table's own layout.
 */
package now.getlinked.ui.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Every item path appends "values/" and a file name to this prefix, so sign_in_method_add resolves
 * to composeResources/now.getlinked.ui.resources/values/strings_sign_in_methods.commonMain.cvr.
 * Editing this one string moves every lookup in the file at once, and it has to match the folder
 * the tables are packaged under, or every path here points at a file that is not there.
 */
private const val MD: String = "composeResources/now.getlinked.ui.resources/"

/**
 * Reads 77 bytes starting at byte 947 of the sign-in-methods table, so the entry covers bytes 947
 * through 1023. The OptIn lets this declaration call constructors marked InternalResourceApi
 * without passing that requirement on, so callers see a plain StringResource. The lazy delegate
 * uses Kotlin's default synchronized mode, so concurrent first reads still build one instance, and
 * later reads return that same object.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.sign_in_again_to_remove_title: StringResource by 
    lazy { StringResource("string:sign_in_again_to_remove_title", "sign_in_again_to_remove_title", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sign_in_methods.commonMain.cvr", 947, 77),
        )) }

/**
 * The previous entry ends at byte 1023, byte 1024 belongs to neither entry, and this one starts at
 * 1025. That rule, next offset = offset + size + 1, holds between byte-order neighbours in every
 * table used here. It gives a quick check when an offset or size is edited by hand.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.sign_in_again_wrong_account: StringResource by 
    lazy { StringResource("string:sign_in_again_wrong_account", "sign_in_again_wrong_account", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sign_in_methods.commonMain.cvr", 1025, 91),
        )) }

/**
 * Declared before sign_in_method_add_label but stored after it. The label covers 1117 through
 * 1160, so this entry starts at 1117 + 44 + 1 = 1162. Declaration order follows the key text,
 * where "add" sorts before "add_label", while byte order follows the table. A property's offset
 * therefore cannot be inferred from its position in this list.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.sign_in_method_add: StringResource by 
    lazy { StringResource("string:sign_in_method_add", "sign_in_method_add", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sign_in_methods.commonMain.cvr", 1162, 30),
        )) }

/**
 * Spans bytes 1117 to 1160, directly ahead of sign_in_method_add in the table. Changing the size
 * of either entry means rechecking both ranges, since overlapping ranges would hand back part of
 * the neighbouring text.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.sign_in_method_add_label: StringResource by 
    lazy { StringResource("string:sign_in_method_add_label", "sign_in_method_add_label", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sign_in_methods.commonMain.cvr", 1117, 44),
        )) }

/**
 * The first constructor argument is always "string:" followed by the key, and the second is the
 * bare key. Renaming means editing the property name, both strings and the matching map.put line.
 * The compiler only catches the property reference, not the string keys.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.sign_in_method_apple: StringResource by 
    lazy { StringResource("string:sign_in_method_apple", "sign_in_method_apple", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sign_in_methods.commonMain.cvr", 1193, 36),
        )) }

/**
 * The set holds one ResourceItem with an empty qualifier set, so the string has a single default
 * variant. It resolves to the same byte range whatever locale or theme is active.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.sign_in_method_checking: StringResource by 
    lazy { StringResource("string:sign_in_method_checking", "sign_in_method_checking", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sign_in_methods.commonMain.cvr", 1230, 47),
        )) }

/**
 * Offset and size are both byte counts into the file named by the path: 1278 + 44 gives a last
 * byte of 1321, and sign_in_method_failed starts at 1323.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.sign_in_method_connected: StringResource by 
    lazy { StringResource("string:sign_in_method_connected", "sign_in_method_connected", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sign_in_methods.commonMain.cvr", 1278, 44),
        )) }

/**
 * Covers 1323 through 1391; sign_in_method_google starts at 1393, keeping the one-byte spacing.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.sign_in_method_failed: StringResource by 
    lazy { StringResource("string:sign_in_method_failed", "sign_in_method_failed", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sign_in_methods.commonMain.cvr", 1323, 69),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.sign_in_method_google: StringResource by 
    lazy { StringResource("string:sign_in_method_google", "sign_in_method_google", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sign_in_methods.commonMain.cvr", 1393, 37),
        )) }

/**
 * One of the longer slices in this table at 127 bytes, ending at byte 1557. The size says nothing
 * about the displayed length, only about the stored entry.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.sign_in_method_last: StringResource by 
    lazy { StringResource("string:sign_in_method_last", "sign_in_method_last", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sign_in_methods.commonMain.cvr", 1431, 127),
        )) }

/**
 * Starts at 1559, one byte past sign_in_method_last's end at 1557, and runs for 104 bytes to 1662.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.sign_in_method_not_added: StringResource by 
    lazy { StringResource("string:sign_in_method_not_added", "sign_in_method_not_added", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sign_in_methods.commonMain.cvr", 1559, 104),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.sign_in_method_not_connected: StringResource by 
    lazy { StringResource("string:sign_in_method_not_connected", "sign_in_method_not_connected", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sign_in_methods.commonMain.cvr", 1664, 56),
        )) }

/**
 * The extra line break before setOf changes nothing. This property reads 161 bytes from 1721,
 * ending at 1881, and sign_in_method_remove_body follows at 1883.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.sign_in_method_on_another_account: StringResource by 
    lazy { StringResource("string:sign_in_method_on_another_account", "sign_in_method_on_another_account",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_sign_in_methods.commonMain.cvr", 1721, 161),
        )) }

/**
 * Declared before remove_body, remove_label and remove_title but stored after all three.
 * remove_title covers 2118 through 2196, so this entry starts at 2118 + 79 + 1 = 2198 and runs to
 * 2234.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.sign_in_method_remove: StringResource by 
    lazy { StringResource("string:sign_in_method_remove", "sign_in_method_remove", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sign_in_methods.commonMain.cvr", 2198, 37),
        )) }

/**
 * Covers 1883 through 2064. It is the first of the remove group in byte order, even though it
 * sorts second among the remove keys.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.sign_in_method_remove_body: StringResource by 
    lazy { StringResource("string:sign_in_method_remove_body", "sign_in_method_remove_body", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sign_in_methods.commonMain.cvr", 1883, 182),
        )) }

/**
 * 2066 + 51 = 2117, so the label ends at 2116, and remove_title begins at 2118.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.sign_in_method_remove_label: StringResource by 
    lazy { StringResource("string:sign_in_method_remove_label", "sign_in_method_remove_label", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sign_in_methods.commonMain.cvr", 2066, 51),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.sign_in_method_remove_title: StringResource by 
    lazy { StringResource("string:sign_in_method_remove_title", "sign_in_method_remove_title", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sign_in_methods.commonMain.cvr", 2118, 79),
        )) }

/**
 * The largest slice read from the sign-in table at 204 bytes. It starts at 2236, right after
 * sign_in_method_remove's last byte, 2234, plus the spacer byte.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.sign_in_method_sign_in_elsewhere: StringResource by 
    lazy { StringResource("string:sign_in_method_sign_in_elsewhere", "sign_in_method_sign_in_elsewhere", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sign_in_methods.commonMain.cvr", 2236, 204),
        )) }

/**
 * Covers 2441 through 2554; sign_in_methods_summary_both follows at 2556.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.sign_in_method_unreachable: StringResource by 
    lazy { StringResource("string:sign_in_method_unreachable", "sign_in_method_unreachable", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sign_in_methods.commonMain.cvr", 2441, 114),
        )) }

/**
 * "methods" keys sort after every "method_" key because '_' orders before 's'. This entry and the
 * next therefore come last in both declaration and byte order.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.sign_in_methods_summary_both: StringResource by 
    lazy { StringResource("string:sign_in_methods_summary_both", "sign_in_methods_summary_both", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sign_in_methods.commonMain.cvr", 2556, 60),
        )) }

/**
 * The last sign-in entry in byte order, covering 2617 through 2665.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.sign_in_methods_title: StringResource by 
    lazy { StringResource("string:sign_in_methods_title", "sign_in_methods_title", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sign_in_methods.commonMain.cvr", 2617, 49),
        )) }

/**
 * First entry read from the sound table. Offsets count from the start of each file separately, so
 * 4512 here has no relation to the sign-in offsets above. The item's path alone decides which file
 * the offset indexes.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.sound_alarm: StringResource by 
    lazy { StringResource("string:sound_alarm", "sound_alarm", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 4512, 27),
        )) }

/**
 * 4512 + 27 + 1 = 4540: in this early part of the sound block, declaration order and byte order
 * still agree.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.sound_ask: StringResource by 
    lazy { StringResource("string:sound_ask", "sound_ask", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 4540, 33),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.sound_back: StringResource by 
    lazy { StringResource("string:sound_back", "sound_back", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 4574, 26),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.sound_bubble_from: StringResource by 
    lazy { StringResource("string:sound_bubble_from", "sound_bubble_from", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 4601, 37),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.sound_call: StringResource by 
    lazy { StringResource("string:sound_call", "sound_call", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 4639, 26),
        )) }

/**
 * Covers 4666 through 4692. The next entry in byte order is sound_mic_mute at 4694, not sound_mic.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.sound_media: StringResource by 
    lazy { StringResource("string:sound_media", "sound_media", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 4666, 27),
        )) }

/**
 * Declared before its three mic_ variants but stored after them. sound_mic_unmute covers 4770
 * through 4821, so this entry starts at 4823.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.sound_mic: StringResource by 
    lazy { StringResource("string:sound_mic", "sound_mic", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 4823, 33),
        )) }

/**
 * First of the mic group in the table: 4694 + 50 + 1 = 4745, where sound_mic_on begins.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.sound_mic_mute: StringResource by 
    lazy { StringResource("string:sound_mic_mute", "sound_mic_mute", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 4694, 50),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.sound_mic_on: StringResource by 
    lazy { StringResource("string:sound_mic_on", "sound_mic_on", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 4745, 24),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.sound_mic_unmute: StringResource by 
    lazy { StringResource("string:sound_mic_unmute", "sound_mic_unmute", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 4770, 52),
        )) }

/**
 * Stored after sound_muted even though declared first. sound_muted covers 4857 through 4883, so
 * this entry starts at 4885 and ends at 4914.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.sound_mute: StringResource by 
    lazy { StringResource("string:sound_mute", "sound_mute", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 4885, 30),
        )) }

/**
 * Sits between sound_mic (4823 to 4855) and sound_mute in byte order, starting at 4857.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.sound_muted: StringResource by 
    lazy { StringResource("string:sound_muted", "sound_muted", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 4857, 27),
        )) }

/**
 * 90 bytes from 4916 to 5005; sound_not_allowed follows at 5007.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.sound_needs_access: StringResource by 
    lazy { StringResource("string:sound_needs_access", "sound_needs_access", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 4916, 90),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.sound_not_allowed: StringResource by 
    lazy { StringResource("string:sound_not_allowed", "sound_not_allowed", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 5007, 69),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.sound_not_connected: StringResource by 
    lazy { StringResource("string:sound_not_connected", "sound_not_connected", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 5077, 47),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.sound_notification: StringResource by 
    lazy { StringResource("string:sound_notification", "sound_notification", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 5125, 46),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.sound_peer_reaching: StringResource by 
    lazy { StringResource("string:sound_peer_reaching", "sound_peer_reaching", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 5172, 51),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.sound_peer_retry: StringResource by 
    lazy { StringResource("string:sound_peer_retry", "sound_peer_retry", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 5224, 36),
        )) }

/**
 * Covers 5261 through 5350, and sound_percent starts at 5352.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.sound_peer_unreachable: StringResource by 
    lazy { StringResource("string:sound_peer_unreachable", "sound_peer_unreachable", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 5261, 90),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.sound_percent: StringResource by 
    lazy { StringResource("string:sound_percent", "sound_percent", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 5352, 29),
        )) }

/**
 * Declared ahead of sound_pill_closed_mic_muted but stored after it. The mic_muted entry covers
 * 5382 through 5496, so this one starts at 5498 and ends at 5578.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.sound_pill_closed: StringResource by 
    lazy { StringResource("string:sound_pill_closed", "sound_pill_closed", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 5498, 81),
        )) }

/**
 * At 115 bytes, it precedes sound_pill_closed in the table: 5382 + 115 + 1 = 5498.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.sound_pill_closed_mic_muted: StringResource by 
    lazy { StringResource("string:sound_pill_closed_mic_muted", "sound_pill_closed_mic_muted", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 5382, 115),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.sound_pill_open: StringResource by 
    lazy { StringResource("string:sound_pill_open", "sound_pill_open", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 5580, 47),
        )) }

/**
 * The largest slice in the sound table at 207 bytes, covering 5628 through 5834.
 * sound_ring_mode_body starts at 5836.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.sound_rest_note: StringResource by 
    lazy { StringResource("string:sound_rest_note", "sound_rest_note", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 5628, 207),
        )) }

/**
 * Declared first of the ring group but stored last. sound_ring_vibrate covers 6017 through 6054,
 * so this entry starts at 6056 and ends at 6081.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.sound_ring: StringResource by 
    lazy { StringResource("string:sound_ring", "sound_ring", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 6056, 26),
        )) }

/**
 * Follows its own body text in the table: sound_ring_mode_body ends at 5911, and this entry starts
 * at 5913.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.sound_ring_mode: StringResource by 
    lazy { StringResource("string:sound_ring_mode", "sound_ring_mode", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 5913, 35),
        )) }

/**
 * 5836 + 76 = 5912, so the body ends at 5911. The ring-mode title, normal, silent and vibrate
 * entries follow it in that byte order.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.sound_ring_mode_body: StringResource by 
    lazy { StringResource("string:sound_ring_mode_body", "sound_ring_mode_body", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 5836, 76),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.sound_ring_normal: StringResource by 
    lazy { StringResource("string:sound_ring_normal", "sound_ring_normal", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 5949, 33),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.sound_ring_silent: StringResource by 
    lazy { StringResource("string:sound_ring_silent", "sound_ring_silent", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 5983, 33),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.sound_ring_vibrate: StringResource by 
    lazy { StringResource("string:sound_ring_vibrate", "sound_ring_vibrate", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 6017, 38),
        )) }

/**
 * Covers 6083 through 6148. Then sound_title at 6150 and sound_unmute at 6178 close the sound
 * entries read here.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.sound_settings: StringResource by 
    lazy { StringResource("string:sound_settings", "sound_settings", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 6083, 66),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.sound_title: StringResource by 
    lazy { StringResource("string:sound_title", "sound_title", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 6150, 27),
        )) }

/**
 * The last sound entry, covering 6178 through 6213.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.sound_unmute: StringResource by 
    lazy { StringResource("string:sound_unmute", "sound_unmute", setOf(
          ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 6178, 36),
        )) }

/**
 * The stage keys read from strings.commonMain.cvr, whose path has no topic segment. The entry
 * starts at byte 38380, and offsets here are again counted from the start of that file.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.stage_cancelling: StringResource by 
    lazy { StringResource("string:stage_cancelling", "stage_cancelling", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38380, 44),
        )) }

/**
 * Unlike the sign-in and sound groups, every stage entry sits in the table in declaration order.
 * Each one starts one byte past the previous end, e.g. 38380 + 44 + 1 = 38425.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.stage_disconnecting: StringResource by 
    lazy { StringResource("string:stage_disconnecting", "stage_disconnecting", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38425, 51),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.stage_exchanging_keys: StringResource by 
    lazy { StringResource("string:stage_exchanging_keys", "stage_exchanging_keys", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38477, 53),
        )) }

/**
 * 69 bytes from 38531 to 38599; stage_pinging_nearby starts at 38601.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.stage_looking_on_new_wifi: StringResource by 
    lazy { StringResource("string:stage_looking_on_new_wifi", "stage_looking_on_new_wifi", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38531, 69),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.stage_pinging_nearby: StringResource by 
    lazy { StringResource("string:stage_pinging_nearby", "stage_pinging_nearby", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38601, 52),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.stage_probing_usb: StringResource by 
    lazy { StringResource("string:stage_probing_usb", "stage_probing_usb", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38654, 45),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.stage_probing_wifi: StringResource by 
    lazy { StringResource("string:stage_probing_wifi", "stage_probing_wifi", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38700, 54),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.stage_punching_through: StringResource by 
    lazy { StringResource("string:stage_punching_through", "stage_punching_through", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38755, 58),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.stage_reconnecting: StringResource by 
    lazy { StringResource("string:stage_reconnecting", "stage_reconnecting", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38814, 46),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.stage_retrying: StringResource by 
    lazy { StringResource("string:stage_retrying", "stage_retrying", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38861, 38),
        )) }

/**
 * Covers 38900 through 38964. The four switching_to entries that follow keep strictly rising
 * offsets: 38966, 39042, 39103 and 39162.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.stage_switching_to_direct: StringResource by 
    lazy { StringResource("string:stage_switching_to_direct", "stage_switching_to_direct", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38900, 65),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.stage_switching_to_internet: StringResource by 
    lazy { StringResource("string:stage_switching_to_internet", "stage_switching_to_internet", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38966, 75),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.stage_switching_to_relay: StringResource by 
    lazy { StringResource("string:stage_switching_to_relay", "stage_switching_to_relay", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39042, 60),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.stage_switching_to_usb: StringResource by 
    lazy { StringResource("string:stage_switching_to_usb", "stage_switching_to_usb", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39103, 58),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.stage_switching_to_wifi: StringResource by 
    lazy { StringResource("string:stage_switching_to_wifi", "stage_switching_to_wifi", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39162, 59),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.stage_trying_direct: StringResource by 
    lazy { StringResource("string:stage_trying_direct", "stage_trying_direct", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39222, 51),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.stage_trying_relay: StringResource by 
    lazy { StringResource("string:stage_trying_relay", "stage_trying_relay", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39274, 54),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.stage_verifying_pin: StringResource by 
    lazy { StringResource("string:stage_verifying_pin", "stage_verifying_pin", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39329, 51),
        )) }

/**
 * 38 + 30 bytes of key text are unrelated to the 68-byte size. The size is measured on the stored
 * entry, which runs from 39381 to 39448.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.stage_waiting_for_answer: StringResource by 
    lazy { StringResource("string:stage_waiting_for_answer", "stage_waiting_for_answer", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39381, 68),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.stage_waking_up: StringResource by 
    lazy { StringResource("string:stage_waking_up", "stage_waking_up", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39450, 43),
        )) }

/**
 * The last stage entry, covering 39494 through 39539.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.stage_wifi_changed: StringResource by 
    lazy { StringResource("string:stage_wifi_changed", "stage_wifi_changed", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39494, 46),
        )) }

/**
 * Stored after stats_bitrate_limit, which covers 1051 through 1093, so this entry starts at 1095.
 * The stats table brings back the pattern where a shorter key's entry follows its longer variants.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.stats_bitrate: StringResource by 
    lazy { StringResource("string:stats_bitrate", "stats_bitrate", setOf(
          ResourceItem(setOf(), "${MD}values/strings_stats.commonMain.cvr", 1095, 33),
        )) }

/**
 * The first stats entry in byte order among those declared here, at byte 1051.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.stats_bitrate_limit: StringResource by 
    lazy { StringResource("string:stats_bitrate_limit", "stats_bitrate_limit", setOf(
          ResourceItem(setOf(), "${MD}values/strings_stats.commonMain.cvr", 1051, 43),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.stats_candidate_host: StringResource by 
    lazy { StringResource("string:stats_candidate_host", "stats_candidate_host", setOf(
          ResourceItem(setOf(), "${MD}values/strings_stats.commonMain.cvr", 1129, 48),
        )) }

/**
 * The key text is kept exactly as in the table. Only the byte range matters to the resource
 * reader: 77 bytes from 1178 to 1254.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.stats_candidate_prflx: StringResource by 
    lazy { StringResource("string:stats_candidate_prflx", "stats_candidate_prflx", setOf(
          ResourceItem(setOf(), "${MD}values/strings_stats.commonMain.cvr", 1178, 77),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.stats_candidate_relay: StringResource by 
    lazy { StringResource("string:stats_candidate_relay", "stats_candidate_relay", setOf(
          ResourceItem(setOf(), "${MD}values/strings_stats.commonMain.cvr", 1256, 37),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.stats_candidate_srflx: StringResource by 
    lazy { StringResource("string:stats_candidate_srflx", "stats_candidate_srflx", setOf(
          ResourceItem(setOf(), "${MD}values/strings_stats.commonMain.cvr", 1294, 57),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.stats_connection: StringResource by 
    lazy { StringResource("string:stats_connection", "stats_connection", setOf(
          ResourceItem(setOf(), "${MD}values/strings_stats.commonMain.cvr", 1352, 40),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.stats_copy: StringResource by 
    lazy { StringResource("string:stats_copy", "stats_copy", setOf(
          ResourceItem(setOf(), "${MD}values/strings_stats.commonMain.cvr", 1393, 34),
        )) }

/**
 * Covers 1428 through 1486; stats_encryption_value follows at 1488.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.stats_dropped_value: StringResource by 
    lazy { StringResource("string:stats_dropped_value", "stats_dropped_value", setOf(
          ResourceItem(setOf(), "${MD}values/strings_stats.commonMain.cvr", 1428, 59),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.stats_encryption_value: StringResource by 
    lazy { StringResource("string:stats_encryption_value", "stats_encryption_value", setOf(
          ResourceItem(setOf(), "${MD}values/strings_stats.commonMain.cvr", 1488, 46),
        )) }

/**
 * Declared before stats_frame_rate_target but stored after it. The target entry covers 1535
 * through 1585, so this one starts at 1587.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.stats_frame_rate: StringResource by 
    lazy { StringResource("string:stats_frame_rate", "stats_frame_rate", setOf(
          ResourceItem(setOf(), "${MD}values/strings_stats.commonMain.cvr", 1587, 40),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.stats_frame_rate_target: StringResource by 
    lazy { StringResource("string:stats_frame_rate_target", "stats_frame_rate_target", setOf(
          ResourceItem(setOf(), "${MD}values/strings_stats.commonMain.cvr", 1535, 51),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.stats_group_connection: StringResource by 
    lazy { StringResource("string:stats_group_connection", "stats_group_connection", setOf(
          ResourceItem(setOf(), "${MD}values/strings_stats.commonMain.cvr", 1628, 46),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.stats_group_extend: StringResource by 
    lazy { StringResource("string:stats_group_extend", "stats_group_extend", setOf(
          ResourceItem(setOf(), "${MD}values/strings_stats.commonMain.cvr", 1675, 42),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.stats_group_mirror: StringResource by 
    lazy { StringResource("string:stats_group_mirror", "stats_group_mirror", setOf(
          ResourceItem(setOf(), "${MD}values/strings_stats.commonMain.cvr", 1718, 42),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.stats_no_devices: StringResource by 
    lazy { StringResource("string:stats_no_devices", "stats_no_devices", setOf(
          ResourceItem(setOf(), "${MD}values/strings_stats.commonMain.cvr", 1761, 56),
        )) }

/**
 * The stats_number_ entries run in declaration order from 1818 to 1994. Each start is one past the
 * previous end, e.g. 1818 + 40 + 1 = 1859.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.stats_number_bitrate: StringResource by 
    lazy { StringResource("string:stats_number_bitrate", "stats_number_bitrate", setOf(
          ResourceItem(setOf(), "${MD}values/strings_stats.commonMain.cvr", 1818, 40),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.stats_number_frame_rate: StringResource by 
    lazy { StringResource("string:stats_number_frame_rate", "stats_number_frame_rate", setOf(
          ResourceItem(setOf(), "${MD}values/strings_stats.commonMain.cvr", 1859, 47),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.stats_number_network: StringResource by 
    lazy { StringResource("string:stats_number_network", "stats_number_network", setOf(
          ResourceItem(setOf(), "${MD}values/strings_stats.commonMain.cvr", 1907, 40),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.stats_number_round_trip: StringResource by 
    lazy { StringResource("string:stats_number_round_trip", "stats_number_round_trip", setOf(
          ResourceItem(setOf(), "${MD}values/strings_stats.commonMain.cvr", 1948, 47),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.stats_picture: StringResource by 
    lazy { StringResource("string:stats_picture", "stats_picture", setOf(
          ResourceItem(setOf(), "${MD}values/strings_stats.commonMain.cvr", 1996, 33),
        )) }

/**
 * Stored after its body entry. stats_round_trip_body covers 2030 through 2106, so this entry
 * starts at 2108 and ends at 2147.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.stats_round_trip: StringResource by 
    lazy { StringResource("string:stats_round_trip", "stats_round_trip", setOf(
          ResourceItem(setOf(), "${MD}values/strings_stats.commonMain.cvr", 2108, 40),
        )) }

/**
 * 2030 + 77 = 2107, one past its last byte. The title entry then takes 2108 onward.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.stats_round_trip_body: StringResource by 
    lazy { StringResource("string:stats_round_trip_body", "stats_round_trip_body", setOf(
          ResourceItem(setOf(), "${MD}values/strings_stats.commonMain.cvr", 2030, 77),
        )) }

@OptIn(InternalResourceApi::class)
internal val Res.string.stats_route_unknown: StringResource by 
    lazy { StringResource("string:stats_route_unknown", "stats_route_unknown", setOf(
          ResourceItem(setOf(), "${MD}values/strings_stats.commonMain.cvr", 2149, 47),
        )) }

/**
 * The last property in the file, covering 2197 through 2233 of the stats table.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.stats_row_bitrate: StringResource by 
    lazy { StringResource("string:stats_row_bitrate", "stats_row_bitrate", setOf(
          ResourceItem(setOf(), "${MD}values/strings_stats.commonMain.cvr", 2197, 37),
        )) }

/**
 * Carries the InternalResourceApi marker itself instead of opting in, so any caller must opt in as
 * well. The function fills the map it is given and returns nothing.
 */
@InternalResourceApi
internal fun _collectCommonMainString29Resources(map: MutableMap<String, StringResource>) {
  // Reading each property on the right-hand side runs its lazy initializer. This one call
  // therefore builds all 100 StringResource objects declared above, and calling it again returns
  // the same cached instances.
  map.put("sign_in_again_to_remove_title", Res.string.sign_in_again_to_remove_title)
  // put replaces any value already stored under the same key. The 100 keys passed here are all
  // distinct, so within one call nothing is replaced, but a key the caller's map already holds
  // would be overwritten.
  map.put("sign_in_again_wrong_account", Res.string.sign_in_again_wrong_account)
  map.put("sign_in_method_add", Res.string.sign_in_method_add)
  map.put("sign_in_method_add_label", Res.string.sign_in_method_add_label)
  map.put("sign_in_method_apple", Res.string.sign_in_method_apple)
  map.put("sign_in_method_checking", Res.string.sign_in_method_checking)
  map.put("sign_in_method_connected", Res.string.sign_in_method_connected)
  map.put("sign_in_method_failed", Res.string.sign_in_method_failed)
  map.put("sign_in_method_google", Res.string.sign_in_method_google)
  map.put("sign_in_method_last", Res.string.sign_in_method_last)
  map.put("sign_in_method_not_added", Res.string.sign_in_method_not_added)
  map.put("sign_in_method_not_connected", Res.string.sign_in_method_not_connected)
  // The string key must match the second constructor argument of the property. A typo here would
  // file a valid resource under a name that no lookup by key would find.
  map.put("sign_in_method_on_another_account", Res.string.sign_in_method_on_another_account)
  map.put("sign_in_method_remove", Res.string.sign_in_method_remove)
  map.put("sign_in_method_remove_body", Res.string.sign_in_method_remove_body)
  map.put("sign_in_method_remove_label", Res.string.sign_in_method_remove_label)
  map.put("sign_in_method_remove_title", Res.string.sign_in_method_remove_title)
  map.put("sign_in_method_sign_in_elsewhere", Res.string.sign_in_method_sign_in_elsewhere)
  map.put("sign_in_method_unreachable", Res.string.sign_in_method_unreachable)
  map.put("sign_in_methods_summary_both", Res.string.sign_in_methods_summary_both)
  map.put("sign_in_methods_title", Res.string.sign_in_methods_title)
  // Sound keys start here. Insertion order has no effect on lookups, though a LinkedHashMap, which
  // Kotlin's mutableMapOf returns, keeps this order when iterated.
  map.put("sound_alarm", Res.string.sound_alarm)
  map.put("sound_ask", Res.string.sound_ask)
  map.put("sound_back", Res.string.sound_back)
  map.put("sound_bubble_from", Res.string.sound_bubble_from)
  map.put("sound_call", Res.string.sound_call)
  map.put("sound_media", Res.string.sound_media)
  map.put("sound_mic", Res.string.sound_mic)
  map.put("sound_mic_mute", Res.string.sound_mic_mute)
  map.put("sound_mic_on", Res.string.sound_mic_on)
  map.put("sound_mic_unmute", Res.string.sound_mic_unmute)
  map.put("sound_mute", Res.string.sound_mute)
  map.put("sound_muted", Res.string.sound_muted)
  map.put("sound_needs_access", Res.string.sound_needs_access)
  map.put("sound_not_allowed", Res.string.sound_not_allowed)
  map.put("sound_not_connected", Res.string.sound_not_connected)
  map.put("sound_notification", Res.string.sound_notification)
  map.put("sound_peer_reaching", Res.string.sound_peer_reaching)
  map.put("sound_peer_retry", Res.string.sound_peer_retry)
  map.put("sound_peer_unreachable", Res.string.sound_peer_unreachable)
  map.put("sound_percent", Res.string.sound_percent)
  map.put("sound_pill_closed", Res.string.sound_pill_closed)
  map.put("sound_pill_closed_mic_muted", Res.string.sound_pill_closed_mic_muted)
  map.put("sound_pill_open", Res.string.sound_pill_open)
  map.put("sound_rest_note", Res.string.sound_rest_note)
  map.put("sound_ring", Res.string.sound_ring)
  map.put("sound_ring_mode", Res.string.sound_ring_mode)
  map.put("sound_ring_mode_body", Res.string.sound_ring_mode_body)
  map.put("sound_ring_normal", Res.string.sound_ring_normal)
  map.put("sound_ring_silent", Res.string.sound_ring_silent)
  map.put("sound_ring_vibrate", Res.string.sound_ring_vibrate)
  map.put("sound_settings", Res.string.sound_settings)
  map.put("sound_title", Res.string.sound_title)
  map.put("sound_unmute", Res.string.sound_unmute)
  // The stage keys map to properties that read strings.commonMain.cvr rather than a topic table.
  // The map stores only the handle, not the path, so callers cannot tell the two kinds apart.
  map.put("stage_cancelling", Res.string.stage_cancelling)
  map.put("stage_disconnecting", Res.string.stage_disconnecting)
  map.put("stage_exchanging_keys", Res.string.stage_exchanging_keys)
  map.put("stage_looking_on_new_wifi", Res.string.stage_looking_on_new_wifi)
  map.put("stage_pinging_nearby", Res.string.stage_pinging_nearby)
  map.put("stage_probing_usb", Res.string.stage_probing_usb)
  map.put("stage_probing_wifi", Res.string.stage_probing_wifi)
  map.put("stage_punching_through", Res.string.stage_punching_through)
  map.put("stage_reconnecting", Res.string.stage_reconnecting)
  map.put("stage_retrying", Res.string.stage_retrying)
  map.put("stage_switching_to_direct", Res.string.stage_switching_to_direct)
  map.put("stage_switching_to_internet", Res.string.stage_switching_to_internet)
  map.put("stage_switching_to_relay", Res.string.stage_switching_to_relay)
  map.put("stage_switching_to_usb", Res.string.stage_switching_to_usb)
  map.put("stage_switching_to_wifi", Res.string.stage_switching_to_wifi)
  map.put("stage_trying_direct", Res.string.stage_trying_direct)
  map.put("stage_trying_relay", Res.string.stage_trying_relay)
  map.put("stage_verifying_pin", Res.string.stage_verifying_pin)
  map.put("stage_waiting_for_answer", Res.string.stage_waiting_for_answer)
  map.put("stage_waking_up", Res.string.stage_waking_up)
  map.put("stage_wifi_changed", Res.string.stage_wifi_changed)
  // The stats keys begin here and run in the same alphabetical order as their declarations above.
  map.put("stats_bitrate", Res.string.stats_bitrate)
  map.put("stats_bitrate_limit", Res.string.stats_bitrate_limit)
  map.put("stats_candidate_host", Res.string.stats_candidate_host)
  map.put("stats_candidate_prflx", Res.string.stats_candidate_prflx)
  map.put("stats_candidate_relay", Res.string.stats_candidate_relay)
  map.put("stats_candidate_srflx", Res.string.stats_candidate_srflx)
  map.put("stats_connection", Res.string.stats_connection)
  map.put("stats_copy", Res.string.stats_copy)
  map.put("stats_dropped_value", Res.string.stats_dropped_value)
  map.put("stats_encryption_value", Res.string.stats_encryption_value)
  map.put("stats_frame_rate", Res.string.stats_frame_rate)
  map.put("stats_frame_rate_target", Res.string.stats_frame_rate_target)
  map.put("stats_group_connection", Res.string.stats_group_connection)
  map.put("stats_group_extend", Res.string.stats_group_extend)
  map.put("stats_group_mirror", Res.string.stats_group_mirror)
  map.put("stats_no_devices", Res.string.stats_no_devices)
  map.put("stats_number_bitrate", Res.string.stats_number_bitrate)
  map.put("stats_number_frame_rate", Res.string.stats_number_frame_rate)
  map.put("stats_number_network", Res.string.stats_number_network)
  map.put("stats_number_round_trip", Res.string.stats_number_round_trip)
  map.put("stats_picture", Res.string.stats_picture)
  map.put("stats_round_trip", Res.string.stats_round_trip)
  map.put("stats_round_trip_body", Res.string.stats_round_trip_body)
  map.put("stats_route_unknown", Res.string.stats_route_unknown)
  // The last insertion: the function keeps no reference to the map afterwards, so the caller owns
  // it and any later changes to it.
  map.put("stats_row_bitrate", Res.string.stats_row_bitrate)
}

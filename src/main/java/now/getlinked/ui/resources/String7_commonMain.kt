/*
 * Declares lazily built StringResource handles for text used by the deck and deck editor screens.
 * Each one points at a single byte range inside one of two .cvr files under this package's
 * composeResources folder. On first read, a property builds a StringResource from three things: an
 * id made of "string:" plus the key, the bare key, and one ResourceItem holding no qualifiers, a
 * file path, a byte offset and a byte length. Nothing is read from disk here; the handles only
 * carry coordinates. _collectCommonMainString7Resources reads every property and files it in a
 * caller's map under its bare key, so that list must stay in step with the declarations. Within
 * each file the ranges shown run back to back with one byte between them, so a length change moves
 * the start of every later entry.
 */
package now.getlinked.ui.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * MD is the folder prefix shared by every path below. With "values/strings_deck.commonMain.cvr"
 * appended it reads
 * "composeResources/now.getlinked.ui.resources/values/strings_deck.commonMain.cvr". The trailing
 * slash is what keeps "values" from running into the package folder name. Being private, MD is
 * visible only in this file, so the file name after it is the only part of a path a property can
 * vary.
 */
private const val MD = "composeResources/now.getlinked.ui.resources/"

/**
 * by lazy builds the StringResource on first access and returns that same instance on every later
 * access. Kotlin's default lazy mode synchronizes the first build, so concurrent first reads still
 * share one object. The item covers 64 bytes starting at 7261, ending just before 7325. The next
 * range listed here starts at 7366.
 */
internal val Res.string.deck_field_text_hint: StringResource by lazy {
      StringResource("string:deck_field_text_hint", "deck_field_text_hint", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 7261, 64)
      ))
    }

/**
 * This entry sits after its hint in the file, not before it. The hint spans 7366 to 7408 (7366 +
 * 43 = 7409), and this one starts at 7410, one byte later. The same pattern recurs below: a key
 * that is a prefix of other keys comes after them in the .cvr file. So the declaration order here,
 * which is alphabetical, is not the byte order.
 */
internal val Res.string.deck_field_url: StringResource by lazy {
      StringResource("string:deck_field_url", "deck_field_url", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 7410, 34)
      ))
    }

/**
 * The qualifier set is empty, and this is the only ResourceItem in the set. So there is no second
 * byte range that any locale, density or theme could select instead of these 43 bytes at 7366.
 */
internal val Res.string.deck_field_url_hint: StringResource by lazy {
      StringResource("string:deck_field_url_hint", "deck_field_url_hint", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 7366, 43)
      ))
    }

/**
 * deck_kind_command_body fills 7445 to 7538 just before this entry. This one starts at 7540 and
 * runs for 45 bytes, through 7584. Each start equals the previous start plus its length plus one:
 * 7445 + 94 + 1 = 7540.
 */
internal val Res.string.deck_kind_command: StringResource by lazy {
      StringResource("string:deck_kind_command", "deck_kind_command", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 7540, 45)
      ))
    }

internal val Res.string.deck_kind_command_body: StringResource by lazy {
      StringResource("string:deck_kind_command_body", "deck_kind_command_body", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 7445, 94)
      ))
    }

/**
 * deck_kind_control (7685, 41 bytes) follows deck_kind_control_body at 7586 to 7683. That body
 * begins right after deck_kind_command ends: 7540 + 45 + 1 = 7586. The chain of command_body,
 * command, control_body and control is therefore unbroken.
 */
internal val Res.string.deck_kind_control: StringResource by lazy {
      StringResource("string:deck_kind_control", "deck_kind_control", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 7685, 41)
      ))
    }

internal val Res.string.deck_kind_control_body: StringResource by lazy {
      StringResource("string:deck_kind_control_body", "deck_kind_control_body", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 7586, 98)
      ))
    }

/**
 * deck_kind_keys starts at 7823, which is 7727 + 95 + 1. Its body at 7727 itself follows control:
 * 7685 + 41 + 1 = 7727.
 */
internal val Res.string.deck_kind_keys: StringResource by lazy {
      StringResource("string:deck_kind_keys", "deck_kind_keys", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 7823, 38)
      ))
    }

internal val Res.string.deck_kind_keys_body: StringResource by lazy {
      StringResource("string:deck_kind_keys_body", "deck_kind_keys_body", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 7727, 95)
      ))
    }

/**
 * deck_kind_media_body begins at 7862 (7823 + 38 + 1), and this entry follows it at 7951 (7862 +
 * 88 + 1).
 */
internal val Res.string.deck_kind_media: StringResource by lazy {
      StringResource("string:deck_kind_media", "deck_kind_media", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 7951, 43)
      ))
    }

internal val Res.string.deck_kind_media_body: StringResource by lazy {
      StringResource("string:deck_kind_media_body", "deck_kind_media_body", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 7862, 88)
      ))
    }

/**
 * deck_kind_next has no _body companion. It sits between the media pair and the open group, at
 * 7995 = 7951 + 43 + 1, and ends at 8024.
 */
internal val Res.string.deck_kind_next: StringResource by lazy {
      StringResource("string:deck_kind_next", "deck_kind_next", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 7995, 30)
      ))
    }

/**
 * deck_kind_open at 8244 comes after all four of its suffixed keys: _app at 8026, _body at 8069,
 * _file at 8141 and _url at 8197. The _url entry is 46 bytes, so it ends at 8242, and this range
 * begins one byte later.
 */
internal val Res.string.deck_kind_open: StringResource by lazy {
      StringResource("string:deck_kind_open", "deck_kind_open", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 8244, 30)
      ))
    }

internal val Res.string.deck_kind_open_app: StringResource by lazy {
      StringResource("string:deck_kind_open_app", "deck_kind_open_app", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 8026, 42)
      ))
    }

internal val Res.string.deck_kind_open_body: StringResource by lazy {
      StringResource("string:deck_kind_open_body", "deck_kind_open_body", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 8069, 71)
      ))
    }

internal val Res.string.deck_kind_open_file: StringResource by lazy {
      StringResource("string:deck_kind_open_file", "deck_kind_open_file", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 8141, 55)
      ))
    }

internal val Res.string.deck_kind_open_url: StringResource by lazy {
      StringResource("string:deck_kind_open_url", "deck_kind_open_url", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 8197, 46)
      ))
    }

/**
 * The picker title starts at 8275 = 8244 + 30 + 1, right after deck_kind_open, and spans 58 bytes.
 */
internal val Res.string.deck_kind_picker_title: StringResource by lazy {
      StringResource("string:deck_kind_picker_title", "deck_kind_picker_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 8275, 58)
      ))
    }

internal val Res.string.deck_kind_shortcut: StringResource by lazy {
      StringResource("string:deck_kind_shortcut", "deck_kind_shortcut", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 8414, 46)
      ))
    }

internal val Res.string.deck_kind_shortcut_body: StringResource by lazy {
      StringResource("string:deck_kind_shortcut_body", "deck_kind_shortcut_body", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 8334, 79)
      ))
    }

/**
 * deck_kind_steps starts at 8562, after its 100-byte body at 8461: 8461 + 100 + 1 = 8562.
 */
internal val Res.string.deck_kind_steps: StringResource by lazy {
      StringResource("string:deck_kind_steps", "deck_kind_steps", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 8562, 39)
      ))
    }

internal val Res.string.deck_kind_steps_body: StringResource by lazy {
      StringResource("string:deck_kind_steps_body", "deck_kind_steps_body", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 8461, 100)
      ))
    }

internal val Res.string.deck_kind_summary_command: StringResource by lazy {
      StringResource("string:deck_kind_summary_command", "deck_kind_summary_command", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 8689, 53)
      ))
    }

/**
 * The id and the name are wrapped over two lines only for width. The first still carries the
 * "string:" prefix, and the second is the bare key. The range 8602 to 8687 precedes
 * deck_kind_summary_command at 8689 (8602 + 86 + 1), following the prefix-last pattern.
 */
internal val Res.string.deck_kind_summary_command_terminal: StringResource by lazy {
      StringResource("string:deck_kind_summary_command_terminal",
          "deck_kind_summary_command_terminal", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 8602, 86)
      ))
    }

internal val Res.string.deck_kind_summary_keys: StringResource by lazy {
      StringResource("string:deck_kind_summary_keys", "deck_kind_summary_keys", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 8801, 46)
      ))
    }

/**
 * summary_keys_in occupies 8743 to 8799. deck_kind_summary_keys then starts at 8801, again putting
 * the shorter key after the longer one.
 */
internal val Res.string.deck_kind_summary_keys_in: StringResource by lazy {
      StringResource("string:deck_kind_summary_keys_in", "deck_kind_summary_keys_in", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 8743, 57)
      ))
    }

internal val Res.string.deck_kind_summary_open_app: StringResource by lazy {
      StringResource("string:deck_kind_summary_open_app", "deck_kind_summary_open_app", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 8848, 46)
      ))
    }

internal val Res.string.deck_kind_summary_open_file: StringResource by lazy {
      StringResource("string:deck_kind_summary_open_file", "deck_kind_summary_open_file", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 8895, 47)
      ))
    }

internal val Res.string.deck_kind_summary_open_url: StringResource by lazy {
      StringResource("string:deck_kind_summary_open_url", "deck_kind_summary_open_url", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 8943, 46)
      ))
    }

/**
 * summary_shortcut begins at 8990 = 8943 + 46 + 1, directly after summary_open_url.
 */
internal val Res.string.deck_kind_summary_shortcut: StringResource by lazy {
      StringResource("string:deck_kind_summary_shortcut", "deck_kind_summary_shortcut", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 8990, 62)
      ))
    }

internal val Res.string.deck_kind_summary_steps: StringResource by lazy {
      StringResource("string:deck_kind_summary_steps", "deck_kind_summary_steps", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 9053, 63)
      ))
    }

internal val Res.string.deck_kind_summary_switch: StringResource by lazy {
      StringResource("string:deck_kind_summary_switch", "deck_kind_summary_switch", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 9117, 44)
      ))
    }

/**
 * summary_type (9162, 42 bytes) closes the summary group. deck_kind_type_body follows at 9205 and
 * deck_kind_type at 9285 (9205 + 79 + 1).
 */
internal val Res.string.deck_kind_summary_type: StringResource by lazy {
      StringResource("string:deck_kind_summary_type", "deck_kind_summary_type", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 9162, 42)
      ))
    }

internal val Res.string.deck_kind_type: StringResource by lazy {
      StringResource("string:deck_kind_type", "deck_kind_type", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 9285, 34)
      ))
    }

internal val Res.string.deck_kind_type_body: StringResource by lazy {
      StringResource("string:deck_kind_type_body", "deck_kind_type_body", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 9205, 79)
      ))
    }

/**
 * deck_loading is the first property here that reads from strings_deck.commonMain.cvr rather than
 * the editor file. Offsets count from the start of their own file. So 1283 here and the editor
 * file's 9285 are positions in different files and cannot be compared or chained.
 */
internal val Res.string.deck_loading: StringResource by lazy {
      StringResource("string:deck_loading", "deck_loading", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 1283, 44)
      ))
    }

/**
 * The media entries pick up the editor chain where deck_kind_type ends: 9285 + 34 + 1 = 9320 for
 * mute_mic. This entry follows mute_mic at 9320 + 39 + 1 = 9360.
 */
internal val Res.string.deck_media_mute: StringResource by lazy {
      StringResource("string:deck_media_mute", "deck_media_mute", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 9360, 35)
      ))
    }

internal val Res.string.deck_media_mute_mic: StringResource by lazy {
      StringResource("string:deck_media_mute_mic", "deck_media_mute_mic", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 9320, 39)
      ))
    }

internal val Res.string.deck_media_next: StringResource by lazy {
      StringResource("string:deck_media_next", "deck_media_next", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 9396, 31)
      ))
    }

internal val Res.string.deck_media_play_pause: StringResource by lazy {
      StringResource("string:deck_media_play_pause", "deck_media_play_pause", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 9428, 45)
      ))
    }

internal val Res.string.deck_media_previous: StringResource by lazy {
      StringResource("string:deck_media_previous", "deck_media_previous", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 9474, 39)
      ))
    }

internal val Res.string.deck_media_volume_down: StringResource by lazy {
      StringResource("string:deck_media_volume_down", "deck_media_volume_down", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 9514, 46)
      ))
    }

internal val Res.string.deck_media_volume_up: StringResource by lazy {
      StringResource("string:deck_media_volume_up", "deck_media_volume_up", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 9561, 40)
      ))
    }

/**
 * deck_no_decks_body starts at 1328 = 1283 + 44 + 1, immediately after deck_loading, within the
 * strings_deck file's own chain.
 */
internal val Res.string.deck_no_decks_body: StringResource by lazy {
      StringResource("string:deck_no_decks_body", "deck_no_decks_body", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 1328, 118)
      ))
    }

internal val Res.string.deck_no_decks_title: StringResource by lazy {
      StringResource("string:deck_no_decks_title", "deck_no_decks_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 1447, 59)
      ))
    }

/**
 * The plain deck_notice_failed starts at 1580, after the _named variant: 1507 + 72 + 1 = 1580.
 */
internal val Res.string.deck_notice_failed: StringResource by lazy {
      StringResource("string:deck_notice_failed", "deck_notice_failed", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 1580, 66)
      ))
    }

/**
 * The _named variant is a separate key with its own 72-byte range. It is not a formatted form of
 * deck_notice_failed in this file; each is looked up independently.
 */
internal val Res.string.deck_notice_failed_named: StringResource by lazy {
      StringResource("string:deck_notice_failed_named", "deck_notice_failed_named", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 1507, 72)
      ))
    }

internal val Res.string.deck_notice_not_included: StringResource by lazy {
      StringResource("string:deck_notice_not_included", "deck_notice_not_included", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 1647, 96)
      ))
    }

internal val Res.string.deck_notice_not_on_deck: StringResource by lazy {
      StringResource("string:deck_notice_not_on_deck", "deck_notice_not_on_deck", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 1744, 107)
      ))
    }

/**
 * deck_notice_not_saved comes after its three suffixed keys: _conflict at 1852, _offline at 1959
 * and _waiting at 2053. 2053 + 121 + 1 = 2175.
 */
internal val Res.string.deck_notice_not_saved: StringResource by lazy {
      StringResource("string:deck_notice_not_saved", "deck_notice_not_saved", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 2175, 65)
      ))
    }

/**
 * This is wrapped over two lines like the other long keys. The 106-byte range starts at 1852 =
 * 1744 + 107 + 1, after deck_notice_not_on_deck.
 */
internal val Res.string.deck_notice_not_saved_conflict: StringResource by lazy {
      StringResource("string:deck_notice_not_saved_conflict",
          "deck_notice_not_saved_conflict", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 1852, 106)
      ))
    }

internal val Res.string.deck_notice_not_saved_offline: StringResource by lazy {
      StringResource("string:deck_notice_not_saved_offline", "deck_notice_not_saved_offline", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 1959, 93)
      ))
    }

internal val Res.string.deck_notice_not_saved_waiting: StringResource by lazy {
      StringResource("string:deck_notice_not_saved_waiting", "deck_notice_not_saved_waiting", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 2053, 121)
      ))
    }

internal val Res.string.deck_notice_unknown_action: StringResource by lazy {
      StringResource("string:deck_notice_unknown_action", "deck_notice_unknown_action", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 2241, 82)
      ))
    }

internal val Res.string.deck_notice_unsupported: StringResource by lazy {
      StringResource("string:deck_notice_unsupported", "deck_notice_unsupported", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 2324, 83)
      ))
    }

/**
 * deck_offline is distinct from deck_notice_not_saved_offline even though both live in the
 * strings_deck file. They hold separate ranges: 2408 to 2507 for this one, and 1959 to 2051 for
 * the notice.
 */
internal val Res.string.deck_offline: StringResource by lazy {
      StringResource("string:deck_offline", "deck_offline", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 2408, 100)
      ))
    }

internal val Res.string.deck_orientation_landscape: StringResource by lazy {
      StringResource("string:deck_orientation_landscape", "deck_orientation_landscape", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 2509, 46)
      ))
    }

internal val Res.string.deck_orientation_portrait: StringResource by lazy {
      StringResource("string:deck_orientation_portrait", "deck_orientation_portrait", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 2556, 45)
      ))
    }

/**
 * deck_page_of spans 2602 to 2645 and is the last strings_deck entry before the deck_stat group
 * begins at 2647.
 */
internal val Res.string.deck_page_of: StringResource by lazy {
      StringResource("string:deck_page_of", "deck_page_of", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 2602, 44)
      ))
    }

internal val Res.string.deck_rec_last: StringResource by lazy {
      StringResource("string:deck_rec_last", "deck_rec_last", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 9602, 37)
      ))
    }

/**
 * At 213 bytes, deck_rec_note is the longest range in this file, covering 9640 to 9852.
 * deck_rec_open_features starts at 9854 = 9640 + 213 + 1.
 */
internal val Res.string.deck_rec_note: StringResource by lazy {
      StringResource("string:deck_rec_note", "deck_rec_note", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 9640, 213)
      ))
    }

internal val Res.string.deck_rec_open_features: StringResource by lazy {
      StringResource("string:deck_rec_open_features", "deck_rec_open_features", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 9854, 50)
      ))
    }

internal val Res.string.deck_rec_pause: StringResource by lazy {
      StringResource("string:deck_rec_pause", "deck_rec_pause", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 9905, 30)
      ))
    }

internal val Res.string.deck_rec_permission_accessibility: StringResource by lazy {
      StringResource("string:deck_rec_permission_accessibility",
          "deck_rec_permission_accessibility", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 9936, 61)
      ))
    }

/**
 * permission_body spans 9998 to 10109. It begins right after the accessibility entry: 9936 + 61 +
 * 1 = 9998.
 */
internal val Res.string.deck_rec_permission_body: StringResource by lazy {
      StringResource("string:deck_rec_permission_body", "deck_rec_permission_body", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 9998, 112)
      ))
    }

internal val Res.string.deck_rec_permission_both: StringResource by lazy {
      StringResource("string:deck_rec_permission_both", "deck_rec_permission_both", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 10111, 80)
      ))
    }

internal val Res.string.deck_rec_permission_input: StringResource by lazy {
      StringResource("string:deck_rec_permission_input", "deck_rec_permission_input", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 10192, 57)
      ))
    }

internal val Res.string.deck_rec_permission_title: StringResource by lazy {
      StringResource("string:deck_rec_permission_title", "deck_rec_permission_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 10250, 57)
      ))
    }

/**
 * deck_rec_pill at 10369 follows deck_rec_pill_paused: 10308 + 60 + 1 = 10369.
 */
internal val Res.string.deck_rec_pill: StringResource by lazy {
      StringResource("string:deck_rec_pill", "deck_rec_pill", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 10369, 57)
      ))
    }

internal val Res.string.deck_rec_pill_paused: StringResource by lazy {
      StringResource("string:deck_rec_pill_paused", "deck_rec_pill_paused", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 10308, 60)
      ))
    }

internal val Res.string.deck_rec_resume: StringResource by lazy {
      StringResource("string:deck_rec_resume", "deck_rec_resume", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 10427, 31)
      ))
    }

/**
 * steps_many (10459 to 10501) and steps_one (10503 to 10536) are two ordinary StringResources.
 * Nothing in this file picks one over the other by count; a caller chooses which property to read.
 */
internal val Res.string.deck_rec_steps_many: StringResource by lazy {
      StringResource("string:deck_rec_steps_many", "deck_rec_steps_many", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 10459, 43)
      ))
    }

internal val Res.string.deck_rec_steps_one: StringResource by lazy {
      StringResource("string:deck_rec_steps_one", "deck_rec_steps_one", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 10503, 34)
      ))
    }

/**
 * deck_rec_stop at 10597 follows deck_rec_stops_too, which spans 10538 to 10595.
 */
internal val Res.string.deck_rec_stop: StringResource by lazy {
      StringResource("string:deck_rec_stop", "deck_rec_stop", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 10597, 29)
      ))
    }

internal val Res.string.deck_rec_stops_too: StringResource by lazy {
      StringResource("string:deck_rec_stops_too", "deck_rec_stops_too", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 10538, 58)
      ))
    }

internal val Res.string.deck_rec_window_title: StringResource by lazy {
      StringResource("string:deck_rec_window_title", "deck_rec_window_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 10627, 49)
      ))
    }

/**
 * The stat group continues the strings_deck chain after deck_page_of: 2602 + 44 + 1 = 2647.
 */
internal val Res.string.deck_stat_battery: StringResource by lazy {
      StringResource("string:deck_stat_battery", "deck_stat_battery", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 2647, 37)
      ))
    }

internal val Res.string.deck_stat_charged: StringResource by lazy {
      StringResource("string:deck_stat_charged", "deck_stat_charged", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 2685, 37)
      ))
    }

internal val Res.string.deck_stat_charging: StringResource by lazy {
      StringResource("string:deck_stat_charging", "deck_stat_charging", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 2723, 38)
      ))
    }

internal val Res.string.deck_stat_cores: StringResource by lazy {
      StringResource("string:deck_stat_cores", "deck_stat_cores", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 2762, 39)
      ))
    }

/**
 * deck_stat_cpu (25 bytes at 2854) follows deck_stat_cpu_cores, which spans 2802 to 2852.
 */
internal val Res.string.deck_stat_cpu: StringResource by lazy {
      StringResource("string:deck_stat_cpu", "deck_stat_cpu", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 2854, 25)
      ))
    }

internal val Res.string.deck_stat_cpu_cores: StringResource by lazy {
      StringResource("string:deck_stat_cpu_cores", "deck_stat_cpu_cores", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 2802, 51)
      ))
    }

internal val Res.string.deck_stat_described: StringResource by lazy {
      StringResource("string:deck_stat_described", "deck_stat_described", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 2880, 39)
      ))
    }

internal val Res.string.deck_stat_disk: StringResource by lazy {
      StringResource("string:deck_stat_disk", "deck_stat_disk", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 2920, 30)
      ))
    }

internal val Res.string.deck_stat_down: StringResource by lazy {
      StringResource("string:deck_stat_down", "deck_stat_down", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 2951, 38)
      ))
    }

internal val Res.string.deck_stat_free: StringResource by lazy {
      StringResource("string:deck_stat_free", "deck_stat_free", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 2990, 30)
      ))
    }

internal val Res.string.deck_stat_gpu: StringResource by lazy {
      StringResource("string:deck_stat_gpu", "deck_stat_gpu", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 3021, 25)
      ))
    }

/**
 * Despite its deck_stat_ prefix, this key reads from the editor file, at 10677 = 10627 + 49 + 1,
 * just after deck_rec_window_title. The file named in the path decides where an entry lives, not
 * the key's prefix.
 */
internal val Res.string.deck_stat_inspector_title: StringResource by lazy {
      StringResource("string:deck_stat_inspector_title", "deck_stat_inspector_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 10677, 53)
      ))
    }

internal val Res.string.deck_stat_label_show: StringResource by lazy {
      StringResource("string:deck_stat_label_show", "deck_stat_label_show", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 10731, 40)
      ))
    }

internal val Res.string.deck_stat_label_size: StringResource by lazy {
      StringResource("string:deck_stat_label_size", "deck_stat_label_size", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 10772, 36)
      ))
    }

internal val Res.string.deck_stat_label_stat: StringResource by lazy {
      StringResource("string:deck_stat_label_stat", "deck_stat_label_stat", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 10809, 36)
      ))
    }

internal val Res.string.deck_stat_label_tap: StringResource by lazy {
      StringResource("string:deck_stat_label_tap", "deck_stat_label_tap", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 10846, 39)
      ))
    }

/**
 * label_warn covers 10886 to 10925 and is the last editor-file range declared here.
 */
internal val Res.string.deck_stat_label_warn: StringResource by lazy {
      StringResource("string:deck_stat_label_warn", "deck_stat_label_warn", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck_editor.commonMain.cvr", 10886, 40)
      ))
    }

/**
 * deck_stat_link at 3106 comes after deck_stat_link_sub, which spans 3047 to 3104.
 */
internal val Res.string.deck_stat_link: StringResource by lazy {
      StringResource("string:deck_stat_link", "deck_stat_link", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 3106, 30)
      ))
    }

internal val Res.string.deck_stat_link_sub: StringResource by lazy {
      StringResource("string:deck_stat_link_sub", "deck_stat_link_sub", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 3047, 58)
      ))
    }

internal val Res.string.deck_stat_load: StringResource by lazy {
      StringResource("string:deck_stat_load", "deck_stat_load", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 3137, 34)
      ))
    }

internal val Res.string.deck_stat_memory: StringResource by lazy {
      StringResource("string:deck_stat_memory", "deck_stat_memory", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 3172, 32)
      ))
    }

internal val Res.string.deck_stat_network: StringResource by lazy {
      StringResource("string:deck_stat_network", "deck_stat_network", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 3205, 37)
      ))
    }

internal val Res.string.deck_stat_none: StringResource by lazy {
      StringResource("string:deck_stat_none", "deck_stat_none", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 3243, 26)
      ))
    }

/**
 * deck_stat_not_live covers 3270 to 3307 and is the last strings_deck range declared here.
 */
internal val Res.string.deck_stat_not_live: StringResource by lazy {
      StringResource("string:deck_stat_not_live", "deck_stat_not_live", setOf(
        ResourceItem(setOf(), "${MD}values/strings_deck.commonMain.cvr", 3270, 38)
      ))
    }

/**
 * Callers must opt in to InternalResourceApi to call this. It fills a map the caller owns and
 * returns nothing. It never clears the map, so any earlier entries stay unless a key listed here
 * replaces them.
 */
@InternalResourceApi
internal fun _collectCommonMainString7Resources(map: MutableMap<String, StringResource>) {
  // Each put reads a lazy property, so a single call builds all 100 StringResource objects, and
  // later calls reuse them. MutableMap.put replaces the value for a key already present. Calling
  // twice therefore still leaves 100 entries, and a same-named key put by another collector would
  // be overwritten.
  map.put("deck_field_text_hint", Res.string.deck_field_text_hint)
  map.put("deck_field_url", Res.string.deck_field_url)
  map.put("deck_field_url_hint", Res.string.deck_field_url_hint)
  map.put("deck_kind_command", Res.string.deck_kind_command)
  map.put("deck_kind_command_body", Res.string.deck_kind_command_body)
  map.put("deck_kind_control", Res.string.deck_kind_control)
  map.put("deck_kind_control_body", Res.string.deck_kind_control_body)
  map.put("deck_kind_keys", Res.string.deck_kind_keys)
  map.put("deck_kind_keys_body", Res.string.deck_kind_keys_body)
  map.put("deck_kind_media", Res.string.deck_kind_media)
  map.put("deck_kind_media_body", Res.string.deck_kind_media_body)
  map.put("deck_kind_next", Res.string.deck_kind_next)
  map.put("deck_kind_open", Res.string.deck_kind_open)
  map.put("deck_kind_open_app", Res.string.deck_kind_open_app)
  map.put("deck_kind_open_body", Res.string.deck_kind_open_body)
  map.put("deck_kind_open_file", Res.string.deck_kind_open_file)
  map.put("deck_kind_open_url", Res.string.deck_kind_open_url)
  map.put("deck_kind_picker_title", Res.string.deck_kind_picker_title)
  map.put("deck_kind_shortcut", Res.string.deck_kind_shortcut)
  map.put("deck_kind_shortcut_body", Res.string.deck_kind_shortcut_body)
  map.put("deck_kind_steps", Res.string.deck_kind_steps)
  map.put("deck_kind_steps_body", Res.string.deck_kind_steps_body)
  map.put("deck_kind_summary_command", Res.string.deck_kind_summary_command)
  // Each map key is the bare key, the same text passed as the StringResource's second argument,
  // without the "string:" prefix used in the id.
  map.put("deck_kind_summary_command_terminal", Res.string.deck_kind_summary_command_terminal)
  map.put("deck_kind_summary_keys", Res.string.deck_kind_summary_keys)
  map.put("deck_kind_summary_keys_in", Res.string.deck_kind_summary_keys_in)
  map.put("deck_kind_summary_open_app", Res.string.deck_kind_summary_open_app)
  map.put("deck_kind_summary_open_file", Res.string.deck_kind_summary_open_file)
  map.put("deck_kind_summary_open_url", Res.string.deck_kind_summary_open_url)
  map.put("deck_kind_summary_shortcut", Res.string.deck_kind_summary_shortcut)
  map.put("deck_kind_summary_steps", Res.string.deck_kind_summary_steps)
  map.put("deck_kind_summary_switch", Res.string.deck_kind_summary_switch)
  map.put("deck_kind_summary_type", Res.string.deck_kind_summary_type)
  map.put("deck_kind_type", Res.string.deck_kind_type)
  map.put("deck_kind_type_body", Res.string.deck_kind_type_body)
  // The puts follow the alphabetical declaration order, which mixes both .cvr files. For example,
  // deck_loading (strings_deck) sits between deck_kind_type_body and deck_media_mute (editor).
  map.put("deck_loading", Res.string.deck_loading)
  map.put("deck_media_mute", Res.string.deck_media_mute)
  map.put("deck_media_mute_mic", Res.string.deck_media_mute_mic)
  map.put("deck_media_next", Res.string.deck_media_next)
  map.put("deck_media_play_pause", Res.string.deck_media_play_pause)
  map.put("deck_media_previous", Res.string.deck_media_previous)
  map.put("deck_media_volume_down", Res.string.deck_media_volume_down)
  map.put("deck_media_volume_up", Res.string.deck_media_volume_up)
  map.put("deck_no_decks_body", Res.string.deck_no_decks_body)
  map.put("deck_no_decks_title", Res.string.deck_no_decks_title)
  map.put("deck_notice_failed", Res.string.deck_notice_failed)
  map.put("deck_notice_failed_named", Res.string.deck_notice_failed_named)
  map.put("deck_notice_not_included", Res.string.deck_notice_not_included)
  map.put("deck_notice_not_on_deck", Res.string.deck_notice_not_on_deck)
  map.put("deck_notice_not_saved", Res.string.deck_notice_not_saved)
  map.put("deck_notice_not_saved_conflict", Res.string.deck_notice_not_saved_conflict)
  map.put("deck_notice_not_saved_offline", Res.string.deck_notice_not_saved_offline)
  map.put("deck_notice_not_saved_waiting", Res.string.deck_notice_not_saved_waiting)
  map.put("deck_notice_unknown_action", Res.string.deck_notice_unknown_action)
  map.put("deck_notice_unsupported", Res.string.deck_notice_unsupported)
  map.put("deck_offline", Res.string.deck_offline)
  map.put("deck_orientation_landscape", Res.string.deck_orientation_landscape)
  map.put("deck_orientation_portrait", Res.string.deck_orientation_portrait)
  map.put("deck_page_of", Res.string.deck_page_of)
  map.put("deck_rec_last", Res.string.deck_rec_last)
  map.put("deck_rec_note", Res.string.deck_rec_note)
  map.put("deck_rec_open_features", Res.string.deck_rec_open_features)
  map.put("deck_rec_pause", Res.string.deck_rec_pause)
  map.put("deck_rec_permission_accessibility", Res.string.deck_rec_permission_accessibility)
  map.put("deck_rec_permission_body", Res.string.deck_rec_permission_body)
  map.put("deck_rec_permission_both", Res.string.deck_rec_permission_both)
  map.put("deck_rec_permission_input", Res.string.deck_rec_permission_input)
  map.put("deck_rec_permission_title", Res.string.deck_rec_permission_title)
  map.put("deck_rec_pill", Res.string.deck_rec_pill)
  map.put("deck_rec_pill_paused", Res.string.deck_rec_pill_paused)
  map.put("deck_rec_resume", Res.string.deck_rec_resume)
  map.put("deck_rec_steps_many", Res.string.deck_rec_steps_many)
  map.put("deck_rec_steps_one", Res.string.deck_rec_steps_one)
  map.put("deck_rec_stop", Res.string.deck_rec_stop)
  map.put("deck_rec_stops_too", Res.string.deck_rec_stops_too)
  map.put("deck_rec_window_title", Res.string.deck_rec_window_title)
  map.put("deck_stat_battery", Res.string.deck_stat_battery)
  map.put("deck_stat_charged", Res.string.deck_stat_charged)
  map.put("deck_stat_charging", Res.string.deck_stat_charging)
  map.put("deck_stat_cores", Res.string.deck_stat_cores)
  map.put("deck_stat_cpu", Res.string.deck_stat_cpu)
  map.put("deck_stat_cpu_cores", Res.string.deck_stat_cpu_cores)
  map.put("deck_stat_described", Res.string.deck_stat_described)
  map.put("deck_stat_disk", Res.string.deck_stat_disk)
  map.put("deck_stat_down", Res.string.deck_stat_down)
  map.put("deck_stat_free", Res.string.deck_stat_free)
  map.put("deck_stat_gpu", Res.string.deck_stat_gpu)
  map.put("deck_stat_inspector_title", Res.string.deck_stat_inspector_title)
  map.put("deck_stat_label_show", Res.string.deck_stat_label_show)
  map.put("deck_stat_label_size", Res.string.deck_stat_label_size)
  map.put("deck_stat_label_stat", Res.string.deck_stat_label_stat)
  map.put("deck_stat_label_tap", Res.string.deck_stat_label_tap)
  map.put("deck_stat_label_warn", Res.string.deck_stat_label_warn)
  map.put("deck_stat_link", Res.string.deck_stat_link)
  map.put("deck_stat_link_sub", Res.string.deck_stat_link_sub)
  map.put("deck_stat_load", Res.string.deck_stat_load)
  map.put("deck_stat_memory", Res.string.deck_stat_memory)
  map.put("deck_stat_network", Res.string.deck_stat_network)
  map.put("deck_stat_none", Res.string.deck_stat_none)
  // A property declared above but missing from this list would still work through Res.string
  // directly, but it would be absent from the map this function fills.
  map.put("deck_stat_not_live", Res.string.deck_stat_not_live)
}

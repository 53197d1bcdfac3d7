/*
 * Builds lazily created string resource handles for the dnd_, extend_relay and feature_ keys, and
 * exposes each one as an extension property on Res.string. Each handle points at one byte range,
 * given as an offset and a size, inside one of four .cvr files under the MD prefix. A private Lazy
 * holds each StringResource, and the public property delegates to it, so nothing is built until a
 * property is first read. _collectCommonMainString11Resources then registers all hundred handles
 * in a map the caller supplies, keyed by their keys, and this forces every Lazy to initialise.
 */
package now.getlinked.ui.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Path prefix shared by every item below. The file name is appended after values/, so dnd_title,
 * for example, resolves to
 * composeResources/now.getlinked.ui.resources/values/strings_sound.commonMain.cvr. Changing this
 * constant moves all hundred entries at once. It is private, so only this file builds paths with
 * it.
 */
private const val MD = "composeResources/now.getlinked.ui.resources/"

/**
 * The resources library marks StringResource and ResourceItem as internal API, so each builder
 * needs this opt-in. The lazy block runs at most once, on the first read of the property below,
 * and keeps its result. Under Kotlin's default synchronized mode, concurrent first reads still
 * build one instance. The item spans bytes 1100 up to 1212 (1100 + 112) of strings_sound. Its
 * qualifier set is empty and it is the only item, so it is the sole candidate in every
 * environment.
 */
@OptIn(InternalResourceApi::class)
private val dnd_allow_focus_note_delegate: Lazy<StringResource> = lazy { StringResource("string:dnd_allow_focus_note", "dnd_allow_focus_note", setOf(
      ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 1100, 112),
    )) }

/**
 * Public accessor. `by` forwards every read to the Lazy above, so the first call builds the
 * StringResource and later calls return that same object. Its id is the key with a string: prefix,
 * and the key matches the literal used in the registration map at the end of the file.
 */
public val Res.string.dnd_allow_focus_note: StringResource by dnd_allow_focus_note_delegate

/**
 * Only 33 bytes, from 1245 to 1277. No entry in this file points into 1213 to 1244, so offsets
 * cannot be rebuilt by summing lengths from the first entry; each offset and size pair stands on
 * its own.
 */
@OptIn(InternalResourceApi::class)
private val dnd_both_ways_delegate: Lazy<StringResource> = lazy { StringResource("string:dnd_both_ways", "dnd_both_ways", setOf(
      ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 1245, 33),
    )) }

/**
 * Accessor for the 33-byte range. It has no setter and always returns the one instance its Lazy
 * built.
 */
public val Res.string.dnd_both_ways: StringResource by dnd_both_ways_delegate

/**
 * dnd_change_mac starts at 1339, one byte past the end of dnd_change_mac_body (1279 + 59 = 1338).
 * So the _body text sits before its title in the file, even though its key sorts after the title's
 * key. Offsets therefore follow the file layout, not key order. Editing one number shifts no other
 * entry, and each number must stay in step with the .cvr file.
 */
@OptIn(InternalResourceApi::class)
private val dnd_change_mac_delegate: Lazy<StringResource> = lazy { StringResource("string:dnd_change_mac", "dnd_change_mac", setOf(
      ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 1339, 62),
    )) }

public val Res.string.dnd_change_mac: StringResource by dnd_change_mac_delegate

/**
 * Body text for the change_mac pair: 59 bytes from 1279. The title follows at 1339 and runs 62
 * bytes, so the two together cover the span 1279 to 1400.
 */
@OptIn(InternalResourceApi::class)
private val dnd_change_mac_body_delegate: Lazy<StringResource> = lazy { StringResource("string:dnd_change_mac_body", "dnd_change_mac_body", setOf(
      ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 1279, 59),
    )) }

public val Res.string.dnd_change_mac_body: StringResource by dnd_change_mac_body_delegate

/**
 * dnd_change_phone starts at 1500 and is 64 bytes long, so its last byte is 1563; dnd_choices_note
 * begins at 1565. From 1245 to the end of dnd_title, every neighbouring pair of strings_sound
 * entries is separated by exactly one byte, which makes a quick check when an offset is edited.
 */
@OptIn(InternalResourceApi::class)
private val dnd_change_phone_delegate: Lazy<StringResource> = lazy { StringResource("string:dnd_change_phone", "dnd_change_phone", setOf(
      ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 1500, 64),
    )) }

public val Res.string.dnd_change_phone: StringResource by dnd_change_phone_delegate

/**
 * Same layout as the mac pair: the body (1402, 97 bytes, last byte 1498) comes before the title at
 * 1500, with the byte at 1499 between them.
 */
@OptIn(InternalResourceApi::class)
private val dnd_change_phone_body_delegate: Lazy<StringResource> = lazy { StringResource("string:dnd_change_phone_body", "dnd_change_phone_body", setOf(
      ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 1402, 97),
    )) }

public val Res.string.dnd_change_phone_body: StringResource by dnd_change_phone_body_delegate

/**
 * 120 bytes from 1565 to 1684. This is one of the longer texts here; the longest range in
 * strings_sound is dnd_sync_note at 189 bytes.
 */
@OptIn(InternalResourceApi::class)
private val dnd_choices_note_delegate: Lazy<StringResource> = lazy { StringResource("string:dnd_choices_note", "dnd_choices_note", setOf(
      ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 1565, 120),
    )) }

public val Res.string.dnd_choices_note: StringResource by dnd_choices_note_delegate

/**
 * 149 bytes at 1686, so 1686 + 149 = 1835. dnd_let_mac_body starts at 1836, which leaves byte 1835
 * as the separator between them.
 */
@OptIn(InternalResourceApi::class)
private val dnd_focus_denied_note_delegate: Lazy<StringResource> = lazy { StringResource("string:dnd_focus_denied_note", "dnd_focus_denied_note", setOf(
      ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 1686, 149),
    )) }

public val Res.string.dnd_focus_denied_note: StringResource by dnd_focus_denied_note_delegate

/**
 * dnd_let_mac sits at 1897 and is 51 bytes long. As with the change_ pairs, its body (1836) is
 * stored first.
 */
@OptIn(InternalResourceApi::class)
private val dnd_let_mac_delegate: Lazy<StringResource> = lazy { StringResource("string:dnd_let_mac", "dnd_let_mac", setOf(
      ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 1897, 51),
    )) }

public val Res.string.dnd_let_mac: StringResource by dnd_let_mac_delegate

/**
 * Body for let_mac: 1836 + 60 = 1896, and the title starts at 1897. Like the other _body keys, it
 * is its own StringResource, so reading the title never builds this one.
 */
@OptIn(InternalResourceApi::class)
private val dnd_let_mac_body_delegate: Lazy<StringResource> = lazy { StringResource("string:dnd_let_mac_body", "dnd_let_mac_body", setOf(
      ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 1836, 60),
    )) }

public val Res.string.dnd_let_mac_body: StringResource by dnd_let_mac_body_delegate

/**
 * dnd_let_phone is at 2048 and is 73 bytes long, ending at 2120; the next range, dnd_mac_to_phone,
 * begins at 2122.
 */
@OptIn(InternalResourceApi::class)
private val dnd_let_phone_delegate: Lazy<StringResource> = lazy { StringResource("string:dnd_let_phone", "dnd_let_phone", setOf(
      ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 2048, 73),
    )) }

public val Res.string.dnd_let_phone: StringResource by dnd_let_phone_delegate

/**
 * 98 bytes from 1949 to 2046. With its title, this is the third body-before-title pair in
 * strings_sound.
 */
@OptIn(InternalResourceApi::class)
private val dnd_let_phone_body_delegate: Lazy<StringResource> = lazy { StringResource("string:dnd_let_phone_body", "dnd_let_phone_body", setOf(
      ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 1949, 98),
    )) }

public val Res.string.dnd_let_phone_body: StringResource by dnd_let_phone_body_delegate

/**
 * From here to dnd_phone_to_mac, keys and offsets rise together (2122, 2167, 2221, 2260, 2292,
 * 2340, 2387, 2440, 2486), so key order and file order agree for this stretch.
 */
@OptIn(InternalResourceApi::class)
private val dnd_mac_to_phone_delegate: Lazy<StringResource> = lazy { StringResource("string:dnd_mac_to_phone", "dnd_mac_to_phone", setOf(
      ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 2122, 44),
    )) }

public val Res.string.dnd_mac_to_phone: StringResource by dnd_mac_to_phone_delegate

/**
 * 53 bytes at 2167, directly after dnd_mac_to_phone, whose 44 bytes end at 2165.
 */
@OptIn(InternalResourceApi::class)
private val dnd_mac_to_this_phone_delegate: Lazy<StringResource> = lazy { StringResource("string:dnd_mac_to_this_phone", "dnd_mac_to_this_phone", setOf(
      ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 2167, 53),
    )) }

public val Res.string.dnd_mac_to_this_phone: StringResource by dnd_mac_to_this_phone_delegate

/**
 * 38 bytes at 2221. The key passed to StringResource here and the literal used for the map below
 * are written separately. If one is renamed, the other must follow, or a lookup by name returns a
 * handle whose own key differs.
 */
@OptIn(InternalResourceApi::class)
private val dnd_not_synced_delegate: Lazy<StringResource> = lazy { StringResource("string:dnd_not_synced", "dnd_not_synced", setOf(
      ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 2221, 38),
    )) }

public val Res.string.dnd_not_synced: StringResource by dnd_not_synced_delegate

/**
 * At 31 bytes (2260 to 2290), dnd_off_all is the shortest range taken from strings_sound.
 */
@OptIn(InternalResourceApi::class)
private val dnd_off_all_delegate: Lazy<StringResource> = lazy { StringResource("string:dnd_off_all", "dnd_off_all", setOf(
      ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 2260, 31),
    )) }

public val Res.string.dnd_off_all: StringResource by dnd_off_all_delegate

/**
 * dnd_on_both, dnd_on_mac and dnd_on_phone sit back to back at 2292, 2340 and 2387, with lengths
 * 47, 46 and 52; each one starts one byte past the previous end.
 */
@OptIn(InternalResourceApi::class)
private val dnd_on_both_delegate: Lazy<StringResource> = lazy { StringResource("string:dnd_on_both", "dnd_on_both", setOf(
      ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 2292, 47),
    )) }

public val Res.string.dnd_on_both: StringResource by dnd_on_both_delegate

@OptIn(InternalResourceApi::class)
private val dnd_on_mac_delegate: Lazy<StringResource> = lazy { StringResource("string:dnd_on_mac", "dnd_on_mac", setOf(
      ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 2340, 46),
    )) }

public val Res.string.dnd_on_mac: StringResource by dnd_on_mac_delegate

@OptIn(InternalResourceApi::class)
private val dnd_on_phone_delegate: Lazy<StringResource> = lazy { StringResource("string:dnd_on_phone", "dnd_on_phone", setOf(
      ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 2387, 52),
    )) }

public val Res.string.dnd_on_phone: StringResource by dnd_on_phone_delegate

/**
 * 45 bytes at 2440, covering 2440 to 2484.
 */
@OptIn(InternalResourceApi::class)
private val dnd_open_settings_delegate: Lazy<StringResource> = lazy { StringResource("string:dnd_open_settings", "dnd_open_settings", setOf(
      ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 2440, 45),
    )) }

public val Res.string.dnd_open_settings: StringResource by dnd_open_settings_delegate

/**
 * Range 2486 to 2529, which is 44 bytes. Byte 2530 separates it from dnd_sync_mac_body at 2531.
 */
@OptIn(InternalResourceApi::class)
private val dnd_phone_to_mac_delegate: Lazy<StringResource> = lazy { StringResource("string:dnd_phone_to_mac", "dnd_phone_to_mac", setOf(
      ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 2486, 44),
    )) }

public val Res.string.dnd_phone_to_mac: StringResource by dnd_phone_to_mac_delegate

/**
 * dnd_sync_mac at 2637 follows its 105-byte body (2531 to 2635). This is the fourth
 * body-before-title pair in this file.
 */
@OptIn(InternalResourceApi::class)
private val dnd_sync_mac_delegate: Lazy<StringResource> = lazy { StringResource("string:dnd_sync_mac", "dnd_sync_mac", setOf(
      ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 2637, 48),
    )) }

public val Res.string.dnd_sync_mac: StringResource by dnd_sync_mac_delegate

@OptIn(InternalResourceApi::class)
private val dnd_sync_mac_body_delegate: Lazy<StringResource> = lazy { StringResource("string:dnd_sync_mac_body", "dnd_sync_mac_body", setOf(
      ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 2531, 105),
    )) }

public val Res.string.dnd_sync_mac_body: StringResource by dnd_sync_mac_body_delegate

/**
 * At 189 bytes (2686 to 2874), this is the longest range in strings_sound. Only the size field
 * records the length, so a longer text needs a new size and new offsets for whatever follows in
 * the file, not a different kind of item.
 */
@OptIn(InternalResourceApi::class)
private val dnd_sync_note_delegate: Lazy<StringResource> = lazy { StringResource("string:dnd_sync_note", "dnd_sync_note", setOf(
      ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 2686, 189),
    )) }

public val Res.string.dnd_sync_note: StringResource by dnd_sync_note_delegate

/**
 * 42 bytes at 2876. Unlike dnd_sync_mac, dnd_sync_phone has no separate _body key in this file.
 */
@OptIn(InternalResourceApi::class)
private val dnd_sync_phone_delegate: Lazy<StringResource> = lazy { StringResource("string:dnd_sync_phone", "dnd_sync_phone", setOf(
      ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 2876, 42),
    )) }

public val Res.string.dnd_sync_phone: StringResource by dnd_sync_phone_delegate

/**
 * dnd_synced_mac (50 bytes at 2919) and dnd_not_synced above are separate resources. Nothing here
 * links them, so choosing between them is left to the code that reads them.
 */
@OptIn(InternalResourceApi::class)
private val dnd_synced_mac_delegate: Lazy<StringResource> = lazy { StringResource("string:dnd_synced_mac", "dnd_synced_mac", setOf(
      ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 2919, 50),
    )) }

public val Res.string.dnd_synced_mac: StringResource by dnd_synced_mac_delegate

/**
 * dnd_this_phone_to_mac (2970, 53 bytes) and dnd_mac_to_this_phone (2167, 53 bytes) share a length
 * but point at different ranges.
 */
@OptIn(InternalResourceApi::class)
private val dnd_this_phone_to_mac_delegate: Lazy<StringResource> = lazy { StringResource("string:dnd_this_phone_to_mac", "dnd_this_phone_to_mac", setOf(
      ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 2970, 53),
    )) }

public val Res.string.dnd_this_phone_to_mac: StringResource by dnd_this_phone_to_mac_delegate

/**
 * dnd_title closes the strings_sound block. Its end, 3024 + 37 = 3061, is the highest end offset
 * among the strings_sound entries in this file.
 */
@OptIn(InternalResourceApi::class)
private val dnd_title_delegate: Lazy<StringResource> = lazy { StringResource("string:dnd_title", "dnd_title", setOf(
      ResourceItem(setOf(), "${MD}values/strings_sound.commonMain.cvr", 3024, 37),
    )) }

public val Res.string.dnd_title: StringResource by dnd_title_delegate

/**
 * extend_relay is the only entry here that reads strings.commonMain.cvr, at 12369 for 152 bytes
 * (to 12520). That large offset is relative to its own file only and has no bearing on the
 * strings_sound numbers above.
 */
@OptIn(InternalResourceApi::class)
private val extend_relay_delegate: Lazy<StringResource> = lazy { StringResource("string:extend_relay", "extend_relay", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12369, 152),
    )) }

/**
 * Although its prefix differs from dnd_ and feature_, the function below registers it in the same
 * map, between dnd_title and feature_ask_body.
 */
public val Res.string.extend_relay: StringResource by extend_relay_delegate

/**
 * The feature_ask_ keys and features_all_set read strings_features.commonMain.cvr. They form one
 * unbroken chain from 316 to 788: 316 + 80 = 396, feature_ask_many then starts at 397, and so on
 * in one-byte steps.
 */
@OptIn(InternalResourceApi::class)
private val feature_ask_body_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_ask_body", "feature_ask_body", setOf(
      ResourceItem(setOf(), "${MD}values/strings_features.commonMain.cvr", 316, 80),
    )) }

public val Res.string.feature_ask_body: StringResource by feature_ask_body_delegate

/**
 * 56 bytes at 397, ending at 452. feature_ask_many, feature_ask_one and feature_ask_two are three
 * independent handles, and nothing in this file selects among them.
 */
@OptIn(InternalResourceApi::class)
private val feature_ask_many_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_ask_many", "feature_ask_many", setOf(
      ResourceItem(setOf(), "${MD}values/strings_features.commonMain.cvr", 397, 56),
    )) }

public val Res.string.feature_ask_many: StringResource by feature_ask_many_delegate

/**
 * feature_ask_one takes 59 bytes, from 454 to 512, and feature_ask_ready follows at 514 for 45
 * bytes.
 */
@OptIn(InternalResourceApi::class)
private val feature_ask_one_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_ask_one", "feature_ask_one", setOf(
      ResourceItem(setOf(), "${MD}values/strings_features.commonMain.cvr", 454, 59),
    )) }

public val Res.string.feature_ask_one: StringResource by feature_ask_one_delegate

@OptIn(InternalResourceApi::class)
private val feature_ask_ready_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_ask_ready", "feature_ask_ready", setOf(
      ResourceItem(setOf(), "${MD}values/strings_features.commonMain.cvr", 514, 45),
    )) }

public val Res.string.feature_ask_ready: StringResource by feature_ask_ready_delegate

/**
 * feature_ask_starting is at 560 (44 bytes), then feature_ask_two at 605 (51 bytes): 560 + 44 =
 * 604, one byte before 605.
 */
@OptIn(InternalResourceApi::class)
private val feature_ask_starting_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_ask_starting", "feature_ask_starting", setOf(
      ResourceItem(setOf(), "${MD}values/strings_features.commonMain.cvr", 560, 44),
    )) }

public val Res.string.feature_ask_starting: StringResource by feature_ask_starting_delegate

@OptIn(InternalResourceApi::class)
private val feature_ask_two_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_ask_two", "feature_ask_two", setOf(
      ResourceItem(setOf(), "${MD}values/strings_features.commonMain.cvr", 605, 51),
    )) }

public val Res.string.feature_ask_two: StringResource by feature_ask_two_delegate

/**
 * Last feature_ask_ range, covering 657 to 723. features_all_set, at the end of this file,
 * continues the chain at 725.
 */
@OptIn(InternalResourceApi::class)
private val feature_ask_what_each_needs_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_ask_what_each_needs", "feature_ask_what_each_needs", setOf(
      ResourceItem(setOf(), "${MD}values/strings_features.commonMain.cvr", 657, 67),
    )) }

public val Res.string.feature_ask_what_each_needs: StringResource by feature_ask_what_each_needs_delegate

/**
 * The feature_cards_, feature_line_, feature_name_, feature_setup_ and feature_step_ keys, plus
 * feature_turned_off, all read strings_feature_cards.commonMain.cvr. Their ranges run unbroken,
 * with one-byte separators, from 276 up to 5118, the last byte of feature_turned_off.
 */
@OptIn(InternalResourceApi::class)
private val feature_cards_continue_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_cards_continue", "feature_cards_continue", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 276, 42),
    )) }

public val Res.string.feature_cards_continue: StringResource by feature_cards_continue_delegate

/**
 * 78 bytes at 319, ending at 396, just before feature_line_browse_files_using at 398.
 */
@OptIn(InternalResourceApi::class)
private val feature_cards_website_only_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_cards_website_only", "feature_cards_website_only", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 319, 78),
    )) }

public val Res.string.feature_cards_website_only: StringResource by feature_cards_website_only_delegate

/**
 * feature_line_browse_files (494, 89 bytes) follows its _using variant at 398 (95 bytes). In this
 * file, each _using entry sits directly before its plain line, the same pattern strings_sound
 * shows for _body.
 */
@OptIn(InternalResourceApi::class)
private val feature_line_browse_files_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_line_browse_files", "feature_line_browse_files", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 494, 89),
    )) }

public val Res.string.feature_line_browse_files: StringResource by feature_line_browse_files_delegate

/**
 * The _using form is stored first: 398 + 95 = 493, and the byte at 493 separates it from
 * feature_line_browse_files at 494.
 */
@OptIn(InternalResourceApi::class)
private val feature_line_browse_files_using_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_line_browse_files_using", "feature_line_browse_files_using", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 398, 95),
    )) }

public val Res.string.feature_line_browse_files_using: StringResource by feature_line_browse_files_using_delegate

/**
 * 110 bytes at 701. With its _using twin at 584 (116 bytes), the pair spans 584 to 810.
 */
@OptIn(InternalResourceApi::class)
private val feature_line_calls_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_line_calls", "feature_line_calls", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 701, 110),
    )) }

public val Res.string.feature_line_calls: StringResource by feature_line_calls_delegate

@OptIn(InternalResourceApi::class)
private val feature_line_calls_using_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_line_calls_using", "feature_line_calls_using", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 584, 116),
    )) }

public val Res.string.feature_line_calls_using: StringResource by feature_line_calls_using_delegate

/**
 * feature_line_clipboard has no _using partner. It runs from 812 to 893 and is followed by
 * feature_line_dnd_using at 895.
 */
@OptIn(InternalResourceApi::class)
private val feature_line_clipboard_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_line_clipboard", "feature_line_clipboard", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 812, 82),
    )) }

public val Res.string.feature_line_clipboard: StringResource by feature_line_clipboard_delegate

/**
 * feature_line_dnd is at 1006 (84 bytes); its _using text (895, 110 bytes) comes first in the
 * file.
 */
@OptIn(InternalResourceApi::class)
private val feature_line_dnd_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_line_dnd", "feature_line_dnd", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 1006, 84),
    )) }

public val Res.string.feature_line_dnd: StringResource by feature_line_dnd_delegate

@OptIn(InternalResourceApi::class)
private val feature_line_dnd_using_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_line_dnd_using", "feature_line_dnd_using", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 895, 110),
    )) }

public val Res.string.feature_line_dnd_using: StringResource by feature_line_dnd_using_delegate

/**
 * 63 bytes at 1177, after feature_line_extend_using (1091 + 85 = 1176).
 */
@OptIn(InternalResourceApi::class)
private val feature_line_extend_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_line_extend", "feature_line_extend", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 1177, 63),
    )) }

public val Res.string.feature_line_extend: StringResource by feature_line_extend_delegate

@OptIn(InternalResourceApi::class)
private val feature_line_extend_using_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_line_extend_using", "feature_line_extend_using", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 1091, 85),
    )) }

public val Res.string.feature_line_extend_using: StringResource by feature_line_extend_using_delegate

/**
 * 78 bytes at 1326; feature_line_files_using comes before it at 1241 and runs 84 bytes.
 */
@OptIn(InternalResourceApi::class)
private val feature_line_files_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_line_files", "feature_line_files", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 1326, 78),
    )) }

public val Res.string.feature_line_files: StringResource by feature_line_files_delegate

@OptIn(InternalResourceApi::class)
private val feature_line_files_using_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_line_files_using", "feature_line_files_using", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 1241, 84),
    )) }

public val Res.string.feature_line_files_using: StringResource by feature_line_files_using_delegate

/**
 * feature_line_find (1405) and feature_line_home_camera (1475) are single lines with no _using
 * form, at 69 and 76 bytes.
 */
@OptIn(InternalResourceApi::class)
private val feature_line_find_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_line_find", "feature_line_find", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 1405, 69),
    )) }

public val Res.string.feature_line_find: StringResource by feature_line_find_delegate

@OptIn(InternalResourceApi::class)
private val feature_line_home_camera_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_line_home_camera", "feature_line_home_camera", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 1475, 76),
    )) }

public val Res.string.feature_line_home_camera: StringResource by feature_line_home_camera_delegate

/**
 * 98 bytes at 1665; its _using text is the 112-byte range starting at 1552.
 */
@OptIn(InternalResourceApi::class)
private val feature_line_input_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_line_input", "feature_line_input", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 1665, 98),
    )) }

public val Res.string.feature_line_input: StringResource by feature_line_input_delegate

@OptIn(InternalResourceApi::class)
private val feature_line_input_using_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_line_input_using", "feature_line_input_using", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 1552, 112),
    )) }

public val Res.string.feature_line_input_using: StringResource by feature_line_input_using_delegate

/**
 * 100 bytes at 1764, ending at 1863, with no _using partner.
 */
@OptIn(InternalResourceApi::class)
private val feature_line_look_listen_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_line_look_listen", "feature_line_look_listen", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 1764, 100),
    )) }

public val Res.string.feature_line_look_listen: StringResource by feature_line_look_listen_delegate

/**
 * Three media keys share a block: feature_line_media_outputs at 1865 (134 bytes, the longest range
 * in strings_feature_cards), feature_line_media_using at 2000, and feature_line_media at 2105.
 * Here the file order is outputs, then using, then the plain line.
 */
@OptIn(InternalResourceApi::class)
private val feature_line_media_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_line_media", "feature_line_media", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 2105, 74),
    )) }

public val Res.string.feature_line_media: StringResource by feature_line_media_delegate

@OptIn(InternalResourceApi::class)
private val feature_line_media_outputs_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_line_media_outputs", "feature_line_media_outputs", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 1865, 134),
    )) }

public val Res.string.feature_line_media_outputs: StringResource by feature_line_media_outputs_delegate

@OptIn(InternalResourceApi::class)
private val feature_line_media_using_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_line_media_using", "feature_line_media_using", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 2000, 104),
    )) }

public val Res.string.feature_line_media_using: StringResource by feature_line_media_using_delegate

/**
 * 79 bytes at 2270, after its _using form at 2180 (89 bytes).
 */
@OptIn(InternalResourceApi::class)
private val feature_line_mirror_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_line_mirror", "feature_line_mirror", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 2270, 79),
    )) }

public val Res.string.feature_line_mirror: StringResource by feature_line_mirror_delegate

@OptIn(InternalResourceApi::class)
private val feature_line_mirror_using_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_line_mirror_using", "feature_line_mirror_using", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 2180, 89),
    )) }

public val Res.string.feature_line_mirror_using: StringResource by feature_line_mirror_using_delegate

/**
 * 94 bytes at 2455; feature_line_notifications_using starts at 2350 and runs 104 bytes, to 2453.
 */
@OptIn(InternalResourceApi::class)
private val feature_line_notifications_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_line_notifications", "feature_line_notifications", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 2455, 94),
    )) }

public val Res.string.feature_line_notifications: StringResource by feature_line_notifications_delegate

@OptIn(InternalResourceApi::class)
private val feature_line_notifications_using_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_line_notifications_using", "feature_line_notifications_using", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 2350, 104),
    )) }

public val Res.string.feature_line_notifications_using: StringResource by feature_line_notifications_using_delegate

/**
 * feature_line_remote_screen is at 2647 and is 94 bytes long; its _using form ends at 2645 (2550 +
 * 96 = 2646).
 */
@OptIn(InternalResourceApi::class)
private val feature_line_remote_screen_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_line_remote_screen", "feature_line_remote_screen", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 2647, 94),
    )) }

public val Res.string.feature_line_remote_screen: StringResource by feature_line_remote_screen_delegate

@OptIn(InternalResourceApi::class)
private val feature_line_remote_screen_using_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_line_remote_screen_using", "feature_line_remote_screen_using", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 2550, 96),
    )) }

public val Res.string.feature_line_remote_screen_using: StringResource by feature_line_remote_screen_using_delegate

/**
 * feature_line_send_files, feature_line_show_screen and feature_line_sound (at 2742, 2826 and
 * 2911) are single lines with no _using entry.
 */
@OptIn(InternalResourceApi::class)
private val feature_line_send_files_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_line_send_files", "feature_line_send_files", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 2742, 83),
    )) }

public val Res.string.feature_line_send_files: StringResource by feature_line_send_files_delegate

@OptIn(InternalResourceApi::class)
private val feature_line_show_screen_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_line_show_screen", "feature_line_show_screen", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 2826, 84),
    )) }

public val Res.string.feature_line_show_screen: StringResource by feature_line_show_screen_delegate

@OptIn(InternalResourceApi::class)
private val feature_line_sound_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_line_sound", "feature_line_sound", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 2911, 98),
    )) }

public val Res.string.feature_line_sound: StringResource by feature_line_sound_delegate

/**
 * 93 bytes at 3102, preceded by feature_line_terminal_using, which runs 91 bytes from 3010.
 */
@OptIn(InternalResourceApi::class)
private val feature_line_terminal_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_line_terminal", "feature_line_terminal", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 3102, 93),
    )) }

public val Res.string.feature_line_terminal: StringResource by feature_line_terminal_delegate

@OptIn(InternalResourceApi::class)
private val feature_line_terminal_using_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_line_terminal_using", "feature_line_terminal_using", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 3010, 91),
    )) }

public val Res.string.feature_line_terminal_using: StringResource by feature_line_terminal_using_delegate

/**
 * 90 bytes at 3297; its 100-byte _using form starts at 3196.
 */
@OptIn(InternalResourceApi::class)
private val feature_line_texts_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_line_texts", "feature_line_texts", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 3297, 90),
    )) }

public val Res.string.feature_line_texts: StringResource by feature_line_texts_delegate

@OptIn(InternalResourceApi::class)
private val feature_line_texts_using_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_line_texts_using", "feature_line_texts_using", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 3196, 100),
    )) }

public val Res.string.feature_line_texts_using: StringResource by feature_line_texts_using_delegate

/**
 * The three tv lines start at 3388, 3493 and 3587, with lengths 104, 93 and 86; none has a _using
 * partner.
 */
@OptIn(InternalResourceApi::class)
private val feature_line_tv_play_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_line_tv_play", "feature_line_tv_play", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 3388, 104),
    )) }

public val Res.string.feature_line_tv_play: StringResource by feature_line_tv_play_delegate

@OptIn(InternalResourceApi::class)
private val feature_line_tv_power_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_line_tv_power", "feature_line_tv_power", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 3493, 93),
    )) }

public val Res.string.feature_line_tv_power: StringResource by feature_line_tv_power_delegate

@OptIn(InternalResourceApi::class)
private val feature_line_tv_remote_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_line_tv_remote", "feature_line_tv_remote", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 3587, 86),
    )) }

public val Res.string.feature_line_tv_remote: StringResource by feature_line_tv_remote_delegate

/**
 * 63 bytes at 3760; the _using range at 3674 is 85 bytes long and ends at 3758.
 */
@OptIn(InternalResourceApi::class)
private val feature_line_webcam_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_line_webcam", "feature_line_webcam", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 3760, 63),
    )) }

public val Res.string.feature_line_webcam: StringResource by feature_line_webcam_delegate

@OptIn(InternalResourceApi::class)
private val feature_line_webcam_using_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_line_webcam_using", "feature_line_webcam_using", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 3674, 85),
    )) }

public val Res.string.feature_line_webcam_using: StringResource by feature_line_webcam_using_delegate

/**
 * The feature_name_ keys form a block of nine short ranges, from 3824 to 4259, each between 41 and
 * 56 bytes. They are separate keys from the matching feature_line_ entries, and nothing here ties
 * a name to its line.
 */
@OptIn(InternalResourceApi::class)
private val feature_name_browse_files_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_name_browse_files", "feature_name_browse_files", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 3824, 49),
    )) }

public val Res.string.feature_name_browse_files: StringResource by feature_name_browse_files_delegate

@OptIn(InternalResourceApi::class)
private val feature_name_clipboard_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_name_clipboard", "feature_name_clipboard", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 3874, 42),
    )) }

public val Res.string.feature_name_clipboard: StringResource by feature_name_clipboard_delegate

@OptIn(InternalResourceApi::class)
private val feature_name_home_camera_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_name_home_camera", "feature_name_home_camera", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 3917, 56),
    )) }

public val Res.string.feature_name_home_camera: StringResource by feature_name_home_camera_delegate

@OptIn(InternalResourceApi::class)
private val feature_name_look_listen_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_name_look_listen", "feature_name_look_listen", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 3974, 52),
    )) }

public val Res.string.feature_name_look_listen: StringResource by feature_name_look_listen_delegate

@OptIn(InternalResourceApi::class)
private val feature_name_send_files_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_name_send_files", "feature_name_send_files", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 4027, 47),
    )) }

public val Res.string.feature_name_send_files: StringResource by feature_name_send_files_delegate

@OptIn(InternalResourceApi::class)
private val feature_name_show_screen_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_name_show_screen", "feature_name_show_screen", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 4075, 56),
    )) }

public val Res.string.feature_name_show_screen: StringResource by feature_name_show_screen_delegate

@OptIn(InternalResourceApi::class)
private val feature_name_terminal_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_name_terminal", "feature_name_terminal", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 4132, 41),
    )) }

public val Res.string.feature_name_terminal: StringResource by feature_name_terminal_delegate

@OptIn(InternalResourceApi::class)
private val feature_name_tv_play_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_name_tv_play", "feature_name_tv_play", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 4174, 44),
    )) }

public val Res.string.feature_name_tv_play: StringResource by feature_name_tv_play_delegate

@OptIn(InternalResourceApi::class)
private val feature_name_tv_power_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_name_tv_power", "feature_name_tv_power", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 4219, 41),
    )) }

public val Res.string.feature_name_tv_power: StringResource by feature_name_tv_power_delegate

/**
 * The feature_setup_ block runs from 4261 to 4638 across seven ranges. feature_setup_locked_camera
 * is the longest of them, at 75 bytes.
 */
@OptIn(InternalResourceApi::class)
private val feature_setup_locked_camera_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_setup_locked_camera", "feature_setup_locked_camera", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 4261, 75),
    )) }

public val Res.string.feature_setup_locked_camera: StringResource by feature_setup_locked_camera_delegate

@OptIn(InternalResourceApi::class)
private val feature_setup_locked_pin_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_setup_locked_pin", "feature_setup_locked_pin", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 4337, 60),
    )) }

public val Res.string.feature_setup_locked_pin: StringResource by feature_setup_locked_pin_delegate

/**
 * feature_setup_off (41 bytes at 4398) and feature_setup_on (68 bytes at 4440) are independent
 * handles; the code that reads them chooses between them.
 */
@OptIn(InternalResourceApi::class)
private val feature_setup_off_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_setup_off", "feature_setup_off", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 4398, 41),
    )) }

public val Res.string.feature_setup_off: StringResource by feature_setup_off_delegate

@OptIn(InternalResourceApi::class)
private val feature_setup_on_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_setup_on", "feature_setup_on", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 4440, 68),
    )) }

public val Res.string.feature_setup_on: StringResource by feature_setup_on_delegate

@OptIn(InternalResourceApi::class)
private val feature_setup_optional_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_setup_optional", "feature_setup_optional", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 4509, 42),
    )) }

public val Res.string.feature_setup_optional: StringResource by feature_setup_optional_delegate

@OptIn(InternalResourceApi::class)
private val feature_setup_permissions_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_setup_permissions", "feature_setup_permissions", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 4552, 49),
    )) }

public val Res.string.feature_setup_permissions: StringResource by feature_setup_permissions_delegate

/**
 * The shortest setup range: 37 bytes at 4602, ending at 4638.
 */
@OptIn(InternalResourceApi::class)
private val feature_setup_use_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_setup_use", "feature_setup_use", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 4602, 37),
    )) }

public val Res.string.feature_setup_use: StringResource by feature_setup_use_delegate

/**
 * feature_step_camera, at 4788, is stored after both its _action (4640) and _body (4683) strings:
 * 4683 + 104 = 4787.
 */
@OptIn(InternalResourceApi::class)
private val feature_step_camera_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_step_camera", "feature_step_camera", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 4788, 43),
    )) }

public val Res.string.feature_step_camera: StringResource by feature_step_camera_delegate

@OptIn(InternalResourceApi::class)
private val feature_step_camera_action_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_step_camera_action", "feature_step_camera_action", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 4640, 42),
    )) }

public val Res.string.feature_step_camera_action: StringResource by feature_step_camera_action_delegate

@OptIn(InternalResourceApi::class)
private val feature_step_camera_body_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_step_camera_body", "feature_step_camera_body", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 4683, 104),
    )) }

public val Res.string.feature_step_camera_body: StringResource by feature_step_camera_body_delegate

/**
 * feature_step_done, 33 bytes at 4832, sits between the camera and pin step groups.
 */
@OptIn(InternalResourceApi::class)
private val feature_step_done_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_step_done", "feature_step_done", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 4832, 33),
    )) }

public val Res.string.feature_step_done: StringResource by feature_step_done_delegate

/**
 * feature_step_pin follows the same order as the camera step: _action at 4866, _body at 4910, then
 * the title at 5008 for 48 bytes.
 */
@OptIn(InternalResourceApi::class)
private val feature_step_pin_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_step_pin", "feature_step_pin", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 5008, 48),
    )) }

public val Res.string.feature_step_pin: StringResource by feature_step_pin_delegate

@OptIn(InternalResourceApi::class)
private val feature_step_pin_action_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_step_pin_action", "feature_step_pin_action", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 4866, 43),
    )) }

public val Res.string.feature_step_pin_action: StringResource by feature_step_pin_action_delegate

@OptIn(InternalResourceApi::class)
private val feature_step_pin_body_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_step_pin_body", "feature_step_pin_body", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 4910, 97),
    )) }

public val Res.string.feature_step_pin_body: StringResource by feature_step_pin_body_delegate

/**
 * feature_turned_off ends the strings_feature_cards block: 5057 + 62 = 5119.
 */
@OptIn(InternalResourceApi::class)
private val feature_turned_off_delegate: Lazy<StringResource> = lazy { StringResource("string:feature_turned_off", "feature_turned_off", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 5057, 62),
    )) }

public val Res.string.feature_turned_off: StringResource by feature_turned_off_delegate

/**
 * features_all_set returns to strings_features at 725, one byte past the end of
 * feature_ask_what_each_needs (657 + 67 = 724). This closes that file's chain across the two
 * places it appears here.
 */
@OptIn(InternalResourceApi::class)
private val features_all_set_delegate: Lazy<StringResource> = lazy { StringResource("string:features_all_set", "features_all_set", setOf(
      ResourceItem(setOf(), "${MD}values/strings_features.commonMain.cvr", 725, 64),
    )) }

public val Res.string.features_all_set: StringResource by features_all_set_delegate

/**
 * Puts every handle in this file into the caller's map under its key, so code that holds only a
 * key string can find the StringResource. The caller must opt in to InternalResourceApi, and
 * internal visibility limits it to this module. Each Res.string read forces its Lazy, so a single
 * call builds all hundred StringResource objects. Nothing is returned. A second call on the same
 * map rewrites the same hundred keys with the same instances and leaves the size unchanged.
 */
@InternalResourceApi
internal fun _collectCommonMainString11Resources(map: MutableMap<String, StringResource>) {
  // MutableMap.put replaces any value already stored under the key, and its return value is
  // ignored here. So an entry named dnd_allow_focus_note that the caller put in earlier is
  // overwritten.
  map.put("dnd_allow_focus_note", Res.string.dnd_allow_focus_note)
  map.put("dnd_both_ways", Res.string.dnd_both_ways)
  map.put("dnd_change_mac", Res.string.dnd_change_mac)
  map.put("dnd_change_mac_body", Res.string.dnd_change_mac_body)
  map.put("dnd_change_phone", Res.string.dnd_change_phone)
  map.put("dnd_change_phone_body", Res.string.dnd_change_phone_body)
  map.put("dnd_choices_note", Res.string.dnd_choices_note)
  map.put("dnd_focus_denied_note", Res.string.dnd_focus_denied_note)
  map.put("dnd_let_mac", Res.string.dnd_let_mac)
  map.put("dnd_let_mac_body", Res.string.dnd_let_mac_body)
  map.put("dnd_let_phone", Res.string.dnd_let_phone)
  map.put("dnd_let_phone_body", Res.string.dnd_let_phone_body)
  map.put("dnd_mac_to_phone", Res.string.dnd_mac_to_phone)
  map.put("dnd_mac_to_this_phone", Res.string.dnd_mac_to_this_phone)
  map.put("dnd_not_synced", Res.string.dnd_not_synced)
  map.put("dnd_off_all", Res.string.dnd_off_all)
  map.put("dnd_on_both", Res.string.dnd_on_both)
  map.put("dnd_on_mac", Res.string.dnd_on_mac)
  map.put("dnd_on_phone", Res.string.dnd_on_phone)
  map.put("dnd_open_settings", Res.string.dnd_open_settings)
  map.put("dnd_phone_to_mac", Res.string.dnd_phone_to_mac)
  map.put("dnd_sync_mac", Res.string.dnd_sync_mac)
  map.put("dnd_sync_mac_body", Res.string.dnd_sync_mac_body)
  map.put("dnd_sync_note", Res.string.dnd_sync_note)
  map.put("dnd_sync_phone", Res.string.dnd_sync_phone)
  map.put("dnd_synced_mac", Res.string.dnd_synced_mac)
  map.put("dnd_this_phone_to_mac", Res.string.dnd_this_phone_to_mac)
  map.put("dnd_title", Res.string.dnd_title)
  // extend_relay comes between dnd_title and the feature_ keys because the puts run in plain key
  // order, not grouped by the .cvr file each handle reads.
  map.put("extend_relay", Res.string.extend_relay)
  map.put("feature_ask_body", Res.string.feature_ask_body)
  map.put("feature_ask_many", Res.string.feature_ask_many)
  map.put("feature_ask_one", Res.string.feature_ask_one)
  map.put("feature_ask_ready", Res.string.feature_ask_ready)
  map.put("feature_ask_starting", Res.string.feature_ask_starting)
  map.put("feature_ask_two", Res.string.feature_ask_two)
  map.put("feature_ask_what_each_needs", Res.string.feature_ask_what_each_needs)
  map.put("feature_cards_continue", Res.string.feature_cards_continue)
  map.put("feature_cards_website_only", Res.string.feature_cards_website_only)
  map.put("feature_line_browse_files", Res.string.feature_line_browse_files)
  map.put("feature_line_browse_files_using", Res.string.feature_line_browse_files_using)
  map.put("feature_line_calls", Res.string.feature_line_calls)
  map.put("feature_line_calls_using", Res.string.feature_line_calls_using)
  map.put("feature_line_clipboard", Res.string.feature_line_clipboard)
  map.put("feature_line_dnd", Res.string.feature_line_dnd)
  map.put("feature_line_dnd_using", Res.string.feature_line_dnd_using)
  map.put("feature_line_extend", Res.string.feature_line_extend)
  map.put("feature_line_extend_using", Res.string.feature_line_extend_using)
  map.put("feature_line_files", Res.string.feature_line_files)
  map.put("feature_line_files_using", Res.string.feature_line_files_using)
  map.put("feature_line_find", Res.string.feature_line_find)
  map.put("feature_line_home_camera", Res.string.feature_line_home_camera)
  map.put("feature_line_input", Res.string.feature_line_input)
  map.put("feature_line_input_using", Res.string.feature_line_input_using)
  map.put("feature_line_look_listen", Res.string.feature_line_look_listen)
  map.put("feature_line_media", Res.string.feature_line_media)
  map.put("feature_line_media_outputs", Res.string.feature_line_media_outputs)
  map.put("feature_line_media_using", Res.string.feature_line_media_using)
  map.put("feature_line_mirror", Res.string.feature_line_mirror)
  map.put("feature_line_mirror_using", Res.string.feature_line_mirror_using)
  map.put("feature_line_notifications", Res.string.feature_line_notifications)
  map.put("feature_line_notifications_using", Res.string.feature_line_notifications_using)
  map.put("feature_line_remote_screen", Res.string.feature_line_remote_screen)
  map.put("feature_line_remote_screen_using", Res.string.feature_line_remote_screen_using)
  map.put("feature_line_send_files", Res.string.feature_line_send_files)
  map.put("feature_line_show_screen", Res.string.feature_line_show_screen)
  map.put("feature_line_sound", Res.string.feature_line_sound)
  map.put("feature_line_terminal", Res.string.feature_line_terminal)
  map.put("feature_line_terminal_using", Res.string.feature_line_terminal_using)
  map.put("feature_line_texts", Res.string.feature_line_texts)
  map.put("feature_line_texts_using", Res.string.feature_line_texts_using)
  map.put("feature_line_tv_play", Res.string.feature_line_tv_play)
  map.put("feature_line_tv_power", Res.string.feature_line_tv_power)
  map.put("feature_line_tv_remote", Res.string.feature_line_tv_remote)
  map.put("feature_line_webcam", Res.string.feature_line_webcam)
  map.put("feature_line_webcam_using", Res.string.feature_line_webcam_using)
  // The entries from here to feature_name_tv_power map the nine short name strings, whose offsets
  // in strings_feature_cards run from 3824 to 4259.
  map.put("feature_name_browse_files", Res.string.feature_name_browse_files)
  map.put("feature_name_clipboard", Res.string.feature_name_clipboard)
  map.put("feature_name_home_camera", Res.string.feature_name_home_camera)
  map.put("feature_name_look_listen", Res.string.feature_name_look_listen)
  map.put("feature_name_send_files", Res.string.feature_name_send_files)
  map.put("feature_name_show_screen", Res.string.feature_name_show_screen)
  map.put("feature_name_terminal", Res.string.feature_name_terminal)
  map.put("feature_name_tv_play", Res.string.feature_name_tv_play)
  map.put("feature_name_tv_power", Res.string.feature_name_tv_power)
  map.put("feature_setup_locked_camera", Res.string.feature_setup_locked_camera)
  map.put("feature_setup_locked_pin", Res.string.feature_setup_locked_pin)
  map.put("feature_setup_off", Res.string.feature_setup_off)
  map.put("feature_setup_on", Res.string.feature_setup_on)
  map.put("feature_setup_optional", Res.string.feature_setup_optional)
  map.put("feature_setup_permissions", Res.string.feature_setup_permissions)
  map.put("feature_setup_use", Res.string.feature_setup_use)
  // The step keys are put in key order, feature_step_camera before feature_step_camera_action,
  // which reverses their order in the .cvr file. Lookups by key do not depend on insertion order.
  map.put("feature_step_camera", Res.string.feature_step_camera)
  map.put("feature_step_camera_action", Res.string.feature_step_camera_action)
  map.put("feature_step_camera_body", Res.string.feature_step_camera_body)
  map.put("feature_step_done", Res.string.feature_step_done)
  map.put("feature_step_pin", Res.string.feature_step_pin)
  map.put("feature_step_pin_action", Res.string.feature_step_pin_action)
  map.put("feature_step_pin_body", Res.string.feature_step_pin_body)
  map.put("feature_turned_off", Res.string.feature_turned_off)
  // Last of the 100 puts. After it, the map holds every key from dnd_allow_focus_note to
  // features_all_set, alongside whatever the caller had already added.
  map.put("features_all_set", Res.string.features_all_set)
}

/*
 * Gives each deck and deck editor text key a typed handle. Every Res.string extension property
 * below lazily builds one StringResource. Its single ResourceItem names the .cvr file that holds
 * the text, plus the position and length of that text inside the file. No text is read here: a
 * StringResource only locates text, and the Compose resources library resolves it when the UI asks
 * for the string. The collector at the end is the one place that touches every property, so
 * calling it forces all the lazy values and copies them into the caller's map under their plain
 * keys. Properties are declared in key order, but the read positions follow each file's own order,
 * and the two orders sometimes differ.
 */
package now.getlinked.ui.resources

import kotlin.collections.setOf
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

private const val MD = "composeResources/now.getlinked.ui.resources/"

/**
 * The first StringResource argument is the id, which is always "string:" followed by the key. The
 * second is the key itself. Both must match the property name and the key passed to map.put in the
 * collector below, or a lookup by key reaches a different text or none. Because of by lazy, the
 * object is built on the first read and that same instance is returned afterwards. Kotlin's
 * default lazy is synchronized, so concurrent first reads still yield one instance.
 */
val Res.string.deck_editor_change: StringResource by lazy {
      // ResourceItem takes a qualifier set, a path, an offset and a size. The empty qualifier set
      // puts no locale or theme condition on this variant. Since it is the only item, every lookup
      // resolves to it. Offset + size gives the first position past the entry: here 895 + 34 =
      // 929.
      StringResource("string:deck_editor_change", "deck_editor_change", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 895, 34),
      ))
    }

/**
 * This entry starts at 930, one past change's 929, and each later entry in this file starts in the
 * same way, one past the previous entry's end. So lengthening one text shifts every later offset,
 * and these numbers must be kept in step with the .cvr file.
 */
val Res.string.deck_editor_colour: StringResource by lazy {
      StringResource("string:deck_editor_colour", "deck_editor_colour", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 930, 34),
      ))
    }

/**
 * This entry is declared after columns_label but sits after it in the file too: columns_label runs
 * 965 + 45 = 1010, and columns starts at 1011. A property's place in this source therefore says
 * nothing about where its text lies.
 */
val Res.string.deck_editor_columns: StringResource by lazy {
      StringResource("string:deck_editor_columns", "deck_editor_columns", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 1011, 43),
      ))
    }

/**
 * In the file, this entry fills the space between colour (ending at 964) and columns (starting at
 * 1011). Editing its size alone would make it overlap or fall short of columns.
 */
val Res.string.deck_editor_columns_label: StringResource by lazy {
      StringResource("string:deck_editor_columns_label", "deck_editor_columns_label", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 965, 45),
      ))
    }

/**
 * 1055 + 41 = 1096, and deck_sub begins at 1097.
 */
val Res.string.deck_editor_deck_name: StringResource by lazy {
      StringResource("string:deck_editor_deck_name", "deck_editor_deck_name", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 1055, 41),
      ))
    }

/**
 * After this entry (1097 + 56 = 1153), the file continues with decks_count at 1154, not with decks
 * as the declaration order here would suggest.
 */
val Res.string.deck_editor_deck_sub: StringResource by lazy {
      StringResource("string:deck_editor_deck_sub", "deck_editor_deck_sub", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 1097, 56),
      ))
    }

/**
 * Its offset of 1202 equals decks_count's 1154 + 47 + 1, so in the file it follows decks_count.
 * Reordering the properties here would not change which bytes it reads.
 */
val Res.string.deck_editor_decks: StringResource by lazy {
      StringResource("string:deck_editor_decks", "deck_editor_decks", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 1202, 33),
      ))
    }

/**
 * This entry spans from 1154 up to 1201. A lookup by this key reads those 47 positions and nothing
 * from the entry declared before it.
 */
val Res.string.deck_editor_decks_count: StringResource by lazy {
      StringResource("string:deck_editor_decks_count", "deck_editor_decks_count", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 1154, 47),
      ))
    }

/**
 * 1236 + 53 = 1289, so the entry declared after it is not its neighbour in the file:
 * delete_deck_ask starts at 1290.
 */
val Res.string.deck_editor_delete_action: StringResource by lazy {
      StringResource("string:deck_editor_delete_action", "deck_editor_delete_action", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 1236, 53),
      ))
    }

/**
 * This entry sits at 1390, after the 99 positions of delete_deck_ask. Nothing in this code ties an
 * offset to its key. So swapping the offsets of these two entries would silently show each one's
 * text under the other's key, with no error raised.
 */
val Res.string.deck_editor_delete_deck: StringResource by lazy {
      StringResource("string:deck_editor_delete_deck", "deck_editor_delete_deck", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 1390, 47),
      ))
    }

/**
 * This entry spans 1290 to 1389. With a size of 99 it is one of the longer spans in this group,
 * and the whole length is read, not a prefix.
 */
val Res.string.deck_editor_delete_deck_ask: StringResource by lazy {
      StringResource("string:deck_editor_delete_deck_ask", "deck_editor_delete_deck_ask", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 1290, 99),
      ))
    }

/**
 * 1438 + 43 = 1481. The file's next entry is device_on_this at 1482.
 */
val Res.string.deck_editor_device_none: StringResource by lazy {
      StringResource("string:deck_editor_device_none", "deck_editor_device_none", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 1438, 43),
      ))
    }

/**
 * This entry starts at 1533, after device_on_this ends at 1532. Here too the longer key's text
 * lies first in the file.
 */
val Res.string.deck_editor_device_on: StringResource by lazy {
      StringResource("string:deck_editor_device_on", "deck_editor_device_on", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 1533, 41),
      ))
    }

/**
 * This entry spans 1482 to 1532. It must keep its size of 50 for device_on's offset of 1533 to
 * stay aligned.
 */
val Res.string.deck_editor_device_on_this: StringResource by lazy {
      StringResource("string:deck_editor_device_on_this", "deck_editor_device_on_this", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 1482, 50),
      ))
    }

/**
 * 1575 + 43 = 1618, and dismiss starts at 1619.
 */
val Res.string.deck_editor_devices: StringResource by lazy {
      StringResource("string:deck_editor_devices", "deck_editor_devices", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 1575, 43),
      ))
    }

/**
 * This entry spans 1619 up to 1658. done begins at 1659.
 */
val Res.string.deck_editor_dismiss: StringResource by lazy {
      StringResource("string:deck_editor_dismiss", "deck_editor_dismiss", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 1619, 39),
      ))
    }

/**
 * This entry spans 1659 + 32 = 1691, and empty_body starts at 1692.
 */
val Res.string.deck_editor_done: StringResource by lazy {
      StringResource("string:deck_editor_done", "deck_editor_done", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 1659, 32),
      ))
    }

/**
 * At 218, this entry has the largest size in this file. It spans 1692 to 1910, and a resize here
 * moves every offset from empty_cell's 1911 onward.
 */
val Res.string.deck_editor_empty_body: StringResource by lazy {
      StringResource("string:deck_editor_empty_body", "deck_editor_empty_body", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 1692, 218),
      ))
    }

/**
 * 1911 + 62 = 1973, one before empty_title's 1974.
 */
val Res.string.deck_editor_empty_cell: StringResource by lazy {
      StringResource("string:deck_editor_empty_cell", "deck_editor_empty_cell", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 1911, 62),
      ))
    }

/**
 * This entry spans 1974 to 2033. grid_hint follows at 2034.
 */
val Res.string.deck_editor_empty_title: StringResource by lazy {
      StringResource("string:deck_editor_empty_title", "deck_editor_empty_title", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 1974, 59),
      ))
    }

/**
 * This entry is the second longest span, at 201: 2034 + 201 = 2235, and icon begins at 2236.
 */
val Res.string.deck_editor_grid_hint: StringResource by lazy {
      StringResource("string:deck_editor_grid_hint", "deck_editor_grid_hint", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 2034, 201),
      ))
    }

/**
 * 2236 + 32 = 2268. loading starts at 2269.
 */
val Res.string.deck_editor_icon: StringResource by lazy {
      StringResource("string:deck_editor_icon", "deck_editor_icon", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 2236, 32),
      ))
    }

/**
 * This entry spans 2269 to 2320. missing_action follows at 2321.
 */
val Res.string.deck_editor_loading: StringResource by lazy {
      StringResource("string:deck_editor_loading", "deck_editor_loading", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 2269, 51),
      ))
    }

/**
 * 2321 + 46 = 2367, and name starts at 2368.
 */
val Res.string.deck_editor_missing_action: StringResource by lazy {
      StringResource("string:deck_editor_missing_action", "deck_editor_missing_action", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 2321, 46),
      ))
    }

/**
 * This entry spans 2368 to 2400. new_action begins at 2401.
 */
val Res.string.deck_editor_name: StringResource by lazy {
      StringResource("string:deck_editor_name", "deck_editor_name", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 2368, 32),
      ))
    }

/**
 * 2401 + 46 = 2447. The next entry in the file is new_deck_name at 2448, not new_deck.
 */
val Res.string.deck_editor_new_action: StringResource by lazy {
      StringResource("string:deck_editor_new_action", "deck_editor_new_action", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 2401, 46),
      ))
    }

/**
 * This entry starts at 2494, right after new_deck_name's 2448 + 45 = 2493. As with the other
 * prefix pairs, the longer key comes first in the file.
 */
val Res.string.deck_editor_new_deck: StringResource by lazy {
      StringResource("string:deck_editor_new_deck", "deck_editor_new_deck", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 2494, 40),
      ))
    }

/**
 * This entry spans 2448 to 2493, between new_action and new_deck.
 */
val Res.string.deck_editor_new_deck_name: StringResource by lazy {
      StringResource("string:deck_editor_new_deck_name", "deck_editor_new_deck_name", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 2448, 45),
      ))
    }

/**
 * 2535 + 45 = 2580, so no_actions_body starts at 2581.
 */
val Res.string.deck_editor_new_page_name: StringResource by lazy {
      StringResource("string:deck_editor_new_page_name", "deck_editor_new_page_name", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 2535, 45),
      ))
    }

/**
 * This entry spans 2581 to 2672, and no_actions_title follows at 2673.
 */
val Res.string.deck_editor_no_actions_body: StringResource by lazy {
      StringResource("string:deck_editor_no_actions_body", "deck_editor_no_actions_body", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 2581, 91),
      ))
    }

/**
 * 2673 + 56 = 2729. no_deck_body begins at 2730.
 */
val Res.string.deck_editor_no_actions_title: StringResource by lazy {
      StringResource("string:deck_editor_no_actions_title", "deck_editor_no_actions_title", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 2673, 56),
      ))
    }

/**
 * This entry spans 2730 + 140 = 2870. no_deck_title starts at 2871.
 */
val Res.string.deck_editor_no_deck_body: StringResource by lazy {
      StringResource("string:deck_editor_no_deck_body", "deck_editor_no_deck_body", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 2730, 140),
      ))
    }

/**
 * This entry spans 2871 to 2936, and no_decks follows at 2937.
 */
val Res.string.deck_editor_no_deck_title: StringResource by lazy {
      StringResource("string:deck_editor_no_deck_title", "deck_editor_no_deck_title", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 2871, 65),
      ))
    }

/**
 * 2937 + 96 = 3033. no_icons begins at 3034.
 */
val Res.string.deck_editor_no_decks: StringResource by lazy {
      StringResource("string:deck_editor_no_decks", "deck_editor_no_decks", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 2937, 96),
      ))
    }

/**
 * This entry spans 3034 to 3094. no_match starts at 3095.
 */
val Res.string.deck_editor_no_icons: StringResource by lazy {
      StringResource("string:deck_editor_no_icons", "deck_editor_no_icons", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 3034, 60),
      ))
    }

/**
 * 3095 + 60 = 3155, and not_assigned follows at 3156.
 */
val Res.string.deck_editor_no_match: StringResource by lazy {
      StringResource("string:deck_editor_no_match", "deck_editor_no_match", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 3095, 60),
      ))
    }

/**
 * This entry spans 3156 to 3204. not_used begins at 3205.
 */
val Res.string.deck_editor_not_assigned: StringResource by lazy {
      StringResource("string:deck_editor_not_assigned", "deck_editor_not_assigned", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 3156, 48),
      ))
    }

/**
 * 3205 + 40 = 3245, so off_runs starts at 3246.
 */
val Res.string.deck_editor_not_used: StringResource by lazy {
      StringResource("string:deck_editor_not_used", "deck_editor_not_used", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 3205, 40),
      ))
    }

/**
 * This entry spans 3246 to 3298, and ok follows at 3299.
 */
val Res.string.deck_editor_off_runs: StringResource by lazy {
      StringResource("string:deck_editor_off_runs", "deck_editor_off_runs", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 3246, 52),
      ))
    }

/**
 * This entry has the smallest size in this file, 26, shared with deck_field_app: 3299 + 26 = 3325.
 */
val Res.string.deck_editor_ok: StringResource by lazy {
      StringResource("string:deck_editor_ok", "deck_editor_ok", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 3299, 26),
      ))
    }

/**
 * This entry spans 3326 + 144 = 3470. on_no_deck starts at 3471.
 */
val Res.string.deck_editor_on_decks: StringResource by lazy {
      StringResource("string:deck_editor_on_decks", "deck_editor_on_decks", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 3326, 144),
      ))
    }

/**
 * 3471 + 82 = 3553, and on_runs begins at 3554.
 */
val Res.string.deck_editor_on_no_deck: StringResource by lazy {
      StringResource("string:deck_editor_on_no_deck", "deck_editor_on_no_deck", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 3471, 82),
      ))
    }

/**
 * This entry spans 3554 to 3605. one_deck follows at 3606.
 */
val Res.string.deck_editor_on_runs: StringResource by lazy {
      StringResource("string:deck_editor_on_runs", "deck_editor_on_runs", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 3554, 51),
      ))
    }

/**
 * 3606 + 36 = 3642. one_device starts at 3643.
 */
val Res.string.deck_editor_one_deck: StringResource by lazy {
      StringResource("string:deck_editor_one_deck", "deck_editor_one_deck", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 3606, 36),
      ))
    }

/**
 * This entry spans 3643 to 3685, and page_name begins at 3686.
 */
val Res.string.deck_editor_one_device: StringResource by lazy {
      StringResource("string:deck_editor_one_device", "deck_editor_one_device", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 3643, 42),
      ))
    }

/**
 * 3686 + 41 = 3727. The problem group starts right after, at 3728.
 */
val Res.string.deck_editor_page_name: StringResource by lazy {
      StringResource("string:deck_editor_page_name", "deck_editor_page_name", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 3686, 41),
      ))
    }

/**
 * This is the first of the problem entries, which sit consecutively in the file from 3728 to 4627:
 * 3728 + 104 = 3832.
 */
val Res.string.deck_editor_problem_conflict: StringResource by lazy {
      StringResource("string:deck_editor_problem_conflict", "deck_editor_problem_conflict", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 3728, 104),
      ))
    }

/**
 * This entry spans 3833 to 3917, and invalid starts at 3918.
 */
val Res.string.deck_editor_problem_gone: StringResource by lazy {
      StringResource("string:deck_editor_problem_gone", "deck_editor_problem_gone", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 3833, 84),
      ))
    }

/**
 * 3918 + 127 = 4045. no_key begins at 4046.
 */
val Res.string.deck_editor_problem_invalid: StringResource by lazy {
      StringResource("string:deck_editor_problem_invalid", "deck_editor_problem_invalid", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 3918, 127),
      ))
    }

/**
 * This entry spans 4046 + 162 = 4208. not_the_mac follows at 4209.
 */
val Res.string.deck_editor_problem_no_key: StringResource by lazy {
      StringResource("string:deck_editor_problem_no_key", "deck_editor_problem_no_key", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 4046, 162),
      ))
    }

/**
 * This entry spans 4209 to 4312, and offline begins at 4313.
 */
val Res.string.deck_editor_problem_not_the_mac: StringResource by lazy {
      StringResource("string:deck_editor_problem_not_the_mac", "deck_editor_problem_not_the_mac", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 4209, 103),
      ))
    }

/**
 * 4313 + 99 = 4412, so signed_out starts at 4413.
 */
val Res.string.deck_editor_problem_offline: StringResource by lazy {
      StringResource("string:deck_editor_problem_offline", "deck_editor_problem_offline", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 4313, 99),
      ))
    }

/**
 * This entry spans 4413 to 4519. too_big follows at 4520.
 */
val Res.string.deck_editor_problem_signed_out: StringResource by lazy {
      StringResource("string:deck_editor_problem_signed_out", "deck_editor_problem_signed_out", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 4413, 106),
      ))
    }

/**
 * This is the last of the problem entries: 4520 + 107 = 4627, and remove_page begins at 4628.
 */
val Res.string.deck_editor_problem_too_big: StringResource by lazy {
      StringResource("string:deck_editor_problem_too_big", "deck_editor_problem_too_big", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 4520, 107),
      ))
    }

/**
 * This entry spans 4628 to 4675, and rename_page starts at 4676.
 */
val Res.string.deck_editor_remove_page: StringResource by lazy {
      StringResource("string:deck_editor_remove_page", "deck_editor_remove_page", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 4628, 47),
      ))
    }

/**
 * 4676 + 47 = 4723. saving begins at 4724.
 */
val Res.string.deck_editor_rename_page: StringResource by lazy {
      StringResource("string:deck_editor_rename_page", "deck_editor_rename_page", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 4676, 47),
      ))
    }

/**
 * This entry spans 4724 to 4758, and search_actions follows at 4759.
 */
val Res.string.deck_editor_saving: StringResource by lazy {
      StringResource("string:deck_editor_saving", "deck_editor_saving", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 4724, 34),
      ))
    }

/**
 * 4759 + 54 = 4813. search_icons starts at 4814.
 */
val Res.string.deck_editor_search_actions: StringResource by lazy {
      StringResource("string:deck_editor_search_actions", "deck_editor_search_actions", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 4759, 54),
      ))
    }

/**
 * This entry spans 4814 to 4862. select_hint begins at 4863.
 */
val Res.string.deck_editor_search_icons: StringResource by lazy {
      StringResource("string:deck_editor_search_icons", "deck_editor_search_icons", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 4814, 48),
      ))
    }

/**
 * 4863 + 123 = 4986. The next entry in the file is stats_add at 4987, not stats.
 */
val Res.string.deck_editor_select_hint: StringResource by lazy {
      StringResource("string:deck_editor_select_hint", "deck_editor_select_hint", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 4863, 123),
      ))
    }

/**
 * This entry sits at 5029, after stats_add's 4987 + 41 = 5028. The longer key again comes first in
 * the file.
 */
val Res.string.deck_editor_stats: StringResource by lazy {
      StringResource("string:deck_editor_stats", "deck_editor_stats", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 5029, 45),
      ))
    }

/**
 * This entry spans 4987 to 5028, between select_hint and stats.
 */
val Res.string.deck_editor_stats_add: StringResource by lazy {
      StringResource("string:deck_editor_stats_add", "deck_editor_stats_add", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 4987, 41),
      ))
    }

/**
 * 5075 + 172 = 5247. The file continues with switch_body at 5248.
 */
val Res.string.deck_editor_subtitle: StringResource by lazy {
      StringResource("string:deck_editor_subtitle", "deck_editor_subtitle", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 5075, 172),
      ))
    }

/**
 * This entry starts at 5348, after switch_body ends at 5248 + 99 = 5347.
 */
val Res.string.deck_editor_switch: StringResource by lazy {
      StringResource("string:deck_editor_switch", "deck_editor_switch", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 5348, 50),
      ))
    }

/**
 * This entry spans 5248 to 5347. Keeping its size exact keeps switch aligned at 5348.
 */
val Res.string.deck_editor_switch_body: StringResource by lazy {
      StringResource("string:deck_editor_switch_body", "deck_editor_switch_body", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 5248, 99),
      ))
    }

/**
 * 5399 + 52 = 5451, and title starts at 5452.
 */
val Res.string.deck_editor_take_off: StringResource by lazy {
      StringResource("string:deck_editor_take_off", "deck_editor_take_off", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 5399, 52),
      ))
    }

/**
 * 5452 + 33 = 5485. The next entry in the file is tried_failed_plain at 5486.
 */
val Res.string.deck_editor_title: StringResource by lazy {
      StringResource("string:deck_editor_title", "deck_editor_title", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 5452, 33),
      ))
    }

/**
 * This entry lies at 5565, after tried_failed_plain's 5486 + 78 = 5564.
 */
val Res.string.deck_editor_tried_failed: StringResource by lazy {
      StringResource("string:deck_editor_tried_failed", "deck_editor_tried_failed", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 5565, 56),
      ))
    }

/**
 * This entry spans 5486 to 5564, between title and tried_failed.
 */
val Res.string.deck_editor_tried_failed_plain: StringResource by lazy {
      StringResource("string:deck_editor_tried_failed_plain", "deck_editor_tried_failed_plain", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 5486, 78),
      ))
    }

/**
 * 5622 + 52 = 5674, and try starts at 5675.
 */
val Res.string.deck_editor_tried_ok: StringResource by lazy {
      StringResource("string:deck_editor_tried_ok", "deck_editor_tried_ok", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 5622, 52),
      ))
    }

/**
 * This entry spans 5675 to 5706. unassign begins at 5707.
 */
val Res.string.deck_editor_try: StringResource by lazy {
      StringResource("string:deck_editor_try", "deck_editor_try", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 5675, 31),
      ))
    }

/**
 * 5707 + 60 = 5767, so unsaved starts at 5768.
 */
val Res.string.deck_editor_unassign: StringResource by lazy {
      StringResource("string:deck_editor_unassign", "deck_editor_unassign", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 5707, 60),
      ))
    }

/**
 * This entry spans 5768 to 5823, and used_by follows at 5824.
 */
val Res.string.deck_editor_unsaved: StringResource by lazy {
      StringResource("string:deck_editor_unsaved", "deck_editor_unsaved", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 5768, 55),
      ))
    }

/**
 * 5824 + 39 = 5863. waiting_body begins at 5864.
 */
val Res.string.deck_editor_used_by: StringResource by lazy {
      StringResource("string:deck_editor_used_by", "deck_editor_used_by", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 5824, 39),
      ))
    }

/**
 * This entry spans 5864 + 172 = 6036. waiting_title starts at 6037.
 */
val Res.string.deck_editor_waiting_body: StringResource by lazy {
      StringResource("string:deck_editor_waiting_body", "deck_editor_waiting_body", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 5864, 172),
      ))
    }

/**
 * 6037 + 73 = 6110. The deck editor file continues with the field entries at 6111, after the two
 * deck_empty_page entries declared in between.
 */
val Res.string.deck_editor_waiting_title: StringResource by lazy {
      StringResource("string:deck_editor_waiting_title", "deck_editor_waiting_title", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 6037, 73),
      ))
    }

/**
 * Unlike its neighbours, this entry points into strings_deck.commonMain.cvr. Its 1120 is a
 * position in that file and cannot be compared with the deck editor offsets around it. Only the
 * path argument tells which file backs an entry.
 */
val Res.string.deck_empty_page_body: StringResource by lazy {
      StringResource("string:deck_empty_page_body", "deck_empty_page_body", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck.commonMain.cvr", 1120, 104),
      ))
    }

/**
 * 1120 + 104 = 1224, and this entry starts at 1225 in the same strings_deck file. It runs to 1225
 * + 57 = 1282.
 */
val Res.string.deck_empty_page_title: StringResource by lazy {
      StringResource("string:deck_empty_page_title", "deck_empty_page_title", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck.commonMain.cvr", 1225, 57),
      ))
    }

/**
 * This entry is back in the deck editor file, at 6183, after deck_field_app_hint's 6111 + 71 =
 * 6182. At 26 it ties with deck_editor_ok for the smallest size.
 */
val Res.string.deck_field_app: StringResource by lazy {
      StringResource("string:deck_field_app", "deck_field_app", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 6183, 26),
      ))
    }

/**
 * This entry spans 6111 to 6182, directly after waiting_title's end at 6110.
 */
val Res.string.deck_field_app_hint: StringResource by lazy {
      StringResource("string:deck_field_app_hint", "deck_field_app_hint", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 6111, 71),
      ))
    }

/**
 * 6210 + 38 = 6248. The keys group begins at 6249 with keys_app_hint.
 */
val Res.string.deck_field_control: StringResource by lazy {
      StringResource("string:deck_field_control", "deck_field_control", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 6210, 38),
      ))
    }

/**
 * This entry sits last of the keys group in the file, at 6517, after keys_press's 6463 + 53 =
 * 6516. In the file the group runs app_hint, app, pressing, press, keys.
 */
val Res.string.deck_field_keys: StringResource by lazy {
      StringResource("string:deck_field_keys", "deck_field_keys", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 6517, 35),
      ))
    }

/**
 * This entry spans 6338 to 6405, between keys_app_hint and keys_pressing.
 */
val Res.string.deck_field_keys_app: StringResource by lazy {
      StringResource("string:deck_field_keys_app", "deck_field_keys_app", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 6338, 67),
      ))
    }

/**
 * This is the first keys entry in the file: 6249 + 88 = 6337, and keys_app follows at 6338.
 */
val Res.string.deck_field_keys_app_hint: StringResource by lazy {
      StringResource("string:deck_field_keys_app_hint", "deck_field_keys_app_hint", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 6249, 88),
      ))
    }

/**
 * This entry spans 6463 to 6516. It sits after keys_pressing even though its key sorts first here.
 */
val Res.string.deck_field_keys_press: StringResource by lazy {
      StringResource("string:deck_field_keys_press", "deck_field_keys_press", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 6463, 53),
      ))
    }

/**
 * 6406 + 56 = 6462, and keys_press starts at 6463.
 */
val Res.string.deck_field_keys_pressing: StringResource by lazy {
      StringResource("string:deck_field_keys_pressing", "deck_field_keys_pressing", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 6406, 56),
      ))
    }

/**
 * This entry spans 6553 to 6581. path_hint, not path, follows at 6582.
 */
val Res.string.deck_field_media: StringResource by lazy {
      StringResource("string:deck_field_media", "deck_field_media", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 6553, 28),
      ))
    }

/**
 * This entry starts at 6663, after path_hint's 6582 + 80 = 6662.
 */
val Res.string.deck_field_path: StringResource by lazy {
      StringResource("string:deck_field_path", "deck_field_path", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 6663, 43),
      ))
    }

/**
 * This entry spans 6582 to 6662. Changing its size moves path and everything after it.
 */
val Res.string.deck_field_path_hint: StringResource by lazy {
      StringResource("string:deck_field_path_hint", "deck_field_path_hint", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 6582, 80),
      ))
    }

/**
 * This entry lies at 6758, after script_hint's 6707 + 50 = 6757.
 */
val Res.string.deck_field_script: StringResource by lazy {
      StringResource("string:deck_field_script", "deck_field_script", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 6758, 37),
      ))
    }

/**
 * This entry spans 6707 to 6757, between path and script.
 */
val Res.string.deck_field_script_hint: StringResource by lazy {
      StringResource("string:deck_field_script_hint", "deck_field_script_hint", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 6707, 50),
      ))
    }

/**
 * This entry starts at 6877, after shortcut_hint's 6796 + 80 = 6876.
 */
val Res.string.deck_field_shortcut: StringResource by lazy {
      StringResource("string:deck_field_shortcut", "deck_field_shortcut", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 6877, 47),
      ))
    }

/**
 * This entry spans 6796 to 6876. It follows script, which ends at 6795.
 */
val Res.string.deck_field_shortcut_hint: StringResource by lazy {
      StringResource("string:deck_field_shortcut_hint", "deck_field_shortcut_hint", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 6796, 80),
      ))
    }

/**
 * 6925 + 46 = 6971. The steps entries then run consecutively in key order.
 */
val Res.string.deck_field_steps_count: StringResource by lazy {
      StringResource("string:deck_field_steps_count", "deck_field_steps_count", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 6925, 46),
      ))
    }

/**
 * This entry spans 6972 to 7017, and steps_none starts at 7018.
 */
val Res.string.deck_field_steps_edit: StringResource by lazy {
      StringResource("string:deck_field_steps_edit", "deck_field_steps_edit", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 6972, 45),
      ))
    }

/**
 * 7018 + 45 = 7063. steps_record begins at 7064.
 */
val Res.string.deck_field_steps_none: StringResource by lazy {
      StringResource("string:deck_field_steps_none", "deck_field_steps_none", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 7018, 45),
      ))
    }

/**
 * This entry spans 7064 to 7103. The file continues with terminal_body at 7104.
 */
val Res.string.deck_field_steps_record: StringResource by lazy {
      StringResource("string:deck_field_steps_record", "deck_field_steps_record", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 7064, 39),
      ))
    }

/**
 * This entry starts at 7197, after terminal_body's 7104 + 92 = 7196, and ends at 7197 + 63 = 7260.
 */
val Res.string.deck_field_terminal: StringResource by lazy {
      StringResource("string:deck_field_terminal", "deck_field_terminal", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 7197, 63),
      ))
    }

/**
 * This entry spans 7104 to 7196, between steps_record and terminal.
 */
val Res.string.deck_field_terminal_body: StringResource by lazy {
      StringResource("string:deck_field_terminal_body", "deck_field_terminal_body", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 7104, 92),
      ))
    }

/**
 * This entry begins at 7326, not at 7261 just past terminal. Offsets in this file are not all
 * packed one after another, so any check of them must use the .cvr file itself. It runs to 7326 +
 * 39 = 7365.
 */
val Res.string.deck_field_text: StringResource by lazy {
      StringResource("string:deck_field_text", "deck_field_text", setOf(
        ResourceItem(setOf(), "composeResources/now.getlinked.ui.resources/values/strings_deck_editor.commonMain.cvr", 7326, 39),
      ))
    }

/**
 * Takes a map the caller owns and adds one key to StringResource entry per property; it never
 * clears or reads the map. Reading Res.string.x in each argument runs that property's lazy
 * initializer, so after one call every resource here is built. MutableMap.put replaces an existing
 * value with the same key, so if another collector registers one of these keys, the one that runs
 * last wins. InternalResourceApi is an opt-in marker: code outside must opt in before calling this
 * function.
 */
@InternalResourceApi
internal fun _collectCommonMainString6Resources(map: MutableMap<String, StringResource>) {
  // Each key string must stay identical to the second StringResource argument. A typo registers
  // the resource under a key that a lookup by the real name never finds.
  map.put("deck_editor_change", Res.string.deck_editor_change)
  map.put("deck_editor_colour", Res.string.deck_editor_colour)
  map.put("deck_editor_columns", Res.string.deck_editor_columns)
  map.put("deck_editor_columns_label", Res.string.deck_editor_columns_label)
  map.put("deck_editor_deck_name", Res.string.deck_editor_deck_name)
  map.put("deck_editor_deck_sub", Res.string.deck_editor_deck_sub)
  map.put("deck_editor_decks", Res.string.deck_editor_decks)
  map.put("deck_editor_decks_count", Res.string.deck_editor_decks_count)
  map.put("deck_editor_delete_action", Res.string.deck_editor_delete_action)
  map.put("deck_editor_delete_deck", Res.string.deck_editor_delete_deck)
  map.put("deck_editor_delete_deck_ask", Res.string.deck_editor_delete_deck_ask)
  map.put("deck_editor_device_none", Res.string.deck_editor_device_none)
  map.put("deck_editor_device_on", Res.string.deck_editor_device_on)
  map.put("deck_editor_device_on_this", Res.string.deck_editor_device_on_this)
  map.put("deck_editor_devices", Res.string.deck_editor_devices)
  map.put("deck_editor_dismiss", Res.string.deck_editor_dismiss)
  map.put("deck_editor_done", Res.string.deck_editor_done)
  map.put("deck_editor_empty_body", Res.string.deck_editor_empty_body)
  map.put("deck_editor_empty_cell", Res.string.deck_editor_empty_cell)
  map.put("deck_editor_empty_title", Res.string.deck_editor_empty_title)
  map.put("deck_editor_grid_hint", Res.string.deck_editor_grid_hint)
  map.put("deck_editor_icon", Res.string.deck_editor_icon)
  map.put("deck_editor_loading", Res.string.deck_editor_loading)
  map.put("deck_editor_missing_action", Res.string.deck_editor_missing_action)
  map.put("deck_editor_name", Res.string.deck_editor_name)
  map.put("deck_editor_new_action", Res.string.deck_editor_new_action)
  map.put("deck_editor_new_deck", Res.string.deck_editor_new_deck)
  map.put("deck_editor_new_deck_name", Res.string.deck_editor_new_deck_name)
  map.put("deck_editor_new_page_name", Res.string.deck_editor_new_page_name)
  map.put("deck_editor_no_actions_body", Res.string.deck_editor_no_actions_body)
  map.put("deck_editor_no_actions_title", Res.string.deck_editor_no_actions_title)
  map.put("deck_editor_no_deck_body", Res.string.deck_editor_no_deck_body)
  map.put("deck_editor_no_deck_title", Res.string.deck_editor_no_deck_title)
  map.put("deck_editor_no_decks", Res.string.deck_editor_no_decks)
  map.put("deck_editor_no_icons", Res.string.deck_editor_no_icons)
  map.put("deck_editor_no_match", Res.string.deck_editor_no_match)
  map.put("deck_editor_not_assigned", Res.string.deck_editor_not_assigned)
  map.put("deck_editor_not_used", Res.string.deck_editor_not_used)
  map.put("deck_editor_off_runs", Res.string.deck_editor_off_runs)
  map.put("deck_editor_ok", Res.string.deck_editor_ok)
  map.put("deck_editor_on_decks", Res.string.deck_editor_on_decks)
  map.put("deck_editor_on_no_deck", Res.string.deck_editor_on_no_deck)
  map.put("deck_editor_on_runs", Res.string.deck_editor_on_runs)
  map.put("deck_editor_one_deck", Res.string.deck_editor_one_deck)
  map.put("deck_editor_one_device", Res.string.deck_editor_one_device)
  map.put("deck_editor_page_name", Res.string.deck_editor_page_name)
  map.put("deck_editor_problem_conflict", Res.string.deck_editor_problem_conflict)
  map.put("deck_editor_problem_gone", Res.string.deck_editor_problem_gone)
  map.put("deck_editor_problem_invalid", Res.string.deck_editor_problem_invalid)
  map.put("deck_editor_problem_no_key", Res.string.deck_editor_problem_no_key)
  map.put("deck_editor_problem_not_the_mac", Res.string.deck_editor_problem_not_the_mac)
  map.put("deck_editor_problem_offline", Res.string.deck_editor_problem_offline)
  map.put("deck_editor_problem_signed_out", Res.string.deck_editor_problem_signed_out)
  map.put("deck_editor_problem_too_big", Res.string.deck_editor_problem_too_big)
  map.put("deck_editor_remove_page", Res.string.deck_editor_remove_page)
  map.put("deck_editor_rename_page", Res.string.deck_editor_rename_page)
  map.put("deck_editor_saving", Res.string.deck_editor_saving)
  map.put("deck_editor_search_actions", Res.string.deck_editor_search_actions)
  map.put("deck_editor_search_icons", Res.string.deck_editor_search_icons)
  map.put("deck_editor_select_hint", Res.string.deck_editor_select_hint)
  map.put("deck_editor_stats", Res.string.deck_editor_stats)
  map.put("deck_editor_stats_add", Res.string.deck_editor_stats_add)
  map.put("deck_editor_subtitle", Res.string.deck_editor_subtitle)
  map.put("deck_editor_switch", Res.string.deck_editor_switch)
  map.put("deck_editor_switch_body", Res.string.deck_editor_switch_body)
  map.put("deck_editor_take_off", Res.string.deck_editor_take_off)
  map.put("deck_editor_title", Res.string.deck_editor_title)
  map.put("deck_editor_tried_failed", Res.string.deck_editor_tried_failed)
  map.put("deck_editor_tried_failed_plain", Res.string.deck_editor_tried_failed_plain)
  map.put("deck_editor_tried_ok", Res.string.deck_editor_tried_ok)
  map.put("deck_editor_try", Res.string.deck_editor_try)
  map.put("deck_editor_unassign", Res.string.deck_editor_unassign)
  map.put("deck_editor_unsaved", Res.string.deck_editor_unsaved)
  map.put("deck_editor_used_by", Res.string.deck_editor_used_by)
  map.put("deck_editor_waiting_body", Res.string.deck_editor_waiting_body)
  map.put("deck_editor_waiting_title", Res.string.deck_editor_waiting_title)
  // These two entries resolve to strings_deck.commonMain.cvr, while every other value added here
  // points into the deck editor file. The map keeps only the key and the StringResource, which
  // carries the path.
  map.put("deck_empty_page_body", Res.string.deck_empty_page_body)
  map.put("deck_empty_page_title", Res.string.deck_empty_page_title)
  map.put("deck_field_app", Res.string.deck_field_app)
  map.put("deck_field_app_hint", Res.string.deck_field_app_hint)
  map.put("deck_field_control", Res.string.deck_field_control)
  map.put("deck_field_keys", Res.string.deck_field_keys)
  map.put("deck_field_keys_app", Res.string.deck_field_keys_app)
  map.put("deck_field_keys_app_hint", Res.string.deck_field_keys_app_hint)
  map.put("deck_field_keys_press", Res.string.deck_field_keys_press)
  map.put("deck_field_keys_pressing", Res.string.deck_field_keys_pressing)
  map.put("deck_field_media", Res.string.deck_field_media)
  map.put("deck_field_path", Res.string.deck_field_path)
  map.put("deck_field_path_hint", Res.string.deck_field_path_hint)
  map.put("deck_field_script", Res.string.deck_field_script)
  map.put("deck_field_script_hint", Res.string.deck_field_script_hint)
  map.put("deck_field_shortcut", Res.string.deck_field_shortcut)
  map.put("deck_field_shortcut_hint", Res.string.deck_field_shortcut_hint)
  map.put("deck_field_steps_count", Res.string.deck_field_steps_count)
  map.put("deck_field_steps_edit", Res.string.deck_field_steps_edit)
  map.put("deck_field_steps_none", Res.string.deck_field_steps_none)
  map.put("deck_field_steps_record", Res.string.deck_field_steps_record)
  map.put("deck_field_terminal", Res.string.deck_field_terminal)
  map.put("deck_field_terminal_body", Res.string.deck_field_terminal_body)
  // This is the hundredth put, so the map gains 100 keys from this function, or fewer new keys if
  // some were already present and were overwritten.
  map.put("deck_field_text", Res.string.deck_field_text)
}

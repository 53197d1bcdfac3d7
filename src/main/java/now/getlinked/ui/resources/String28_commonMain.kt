/*
 * Declares lazily built StringResource handles for one hundred UI text keys and a function that
 * registers them all in a map supplied by the caller. Each handle points at one byte range inside
 * one of four converted values files under the package's composeResources folder. A handle carries
 * no text: a later Compose resources lookup opens the path named by its single ResourceItem and
 * reads the bytes at the given offset for the given size. Each property is built only on first
 * read, and the collector reads every property, so one call to it brings every handle into
 * existence.
 */
package now.getlinked.ui.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Shared prefix joined with "values/..." in every ResourceItem below. For example, the first item
 * resolves to composeResources/now.getlinked.ui.resources/values/strings.commonMain.cvr. The value
 * is a private const, so it is inlined into each string template and cannot be seen outside this
 * file. Moving the resource folder needs a change here only, but each file-name suffix below must
 * still match a file that exists.
 */
private const val MD = "composeResources/now.getlinked.ui.resources/"

/**
 * StringResource takes an id, a key and a set of items. The id is the key with "string:" in front,
 * and the key must equal the map key used for it in the collector. Renaming one of the three
 * without the others would split lookups. The lazy delegate uses Kotlin's default synchronized
 * mode, so concurrent first reads still produce one shared instance, and later reads reuse it.
 */
internal val Res.string.shortcut_page_down: StringResource by lazy {
      StringResource("string:shortcut_page_down", "shortcut_page_down", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37775, 34),
      ))
    }

/**
 * Offsets follow the byte layout of the file, not the order of the declarations here. This key
 * starts at 37731, and its 43 bytes end at 37773, two bytes before shortcut_page_down begins at
 * 37775. If one range were changed without moving its neighbours, a lookup would return part of
 * another entry.
 */
internal val Res.string.shortcut_page_down_name: StringResource by lazy {
      StringResource("string:shortcut_page_down_name", "shortcut_page_down_name", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37731, 43),
      ))
    }

/**
 * 37852 + 32 = 37884, and shortcut_paste starts at 37885. In every file here, each range is
 * followed by exactly one byte that none of these items covers. An edited offset or size has to
 * keep that spacing.
 */
internal val Res.string.shortcut_page_up: StringResource by lazy {
      StringResource("string:shortcut_page_up", "shortcut_page_up", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37852, 32),
      ))
    }

internal val Res.string.shortcut_page_up_name: StringResource by lazy {
      StringResource("string:shortcut_page_up_name", "shortcut_page_up_name", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37810, 41),
      ))
    }

/**
 * Bytes 37885 through 37914, followed by the separator byte at 37915 and then shortcut_pipe_name
 * at 37916.
 */
internal val Res.string.shortcut_paste: StringResource by lazy {
      StringResource("string:shortcut_paste", "shortcut_paste", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37885, 30),
      ))
    }

internal val Res.string.shortcut_pipe_name: StringResource by lazy {
      StringResource("string:shortcut_pipe_name", "shortcut_pipe_name", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37916, 34),
      ))
    }

/**
 * Sizes differ from entry to entry, 68 bytes here against 30 for shortcut_reset, so a size cannot
 * be inferred from the key. Offset and size must be copied together from the same layout. Example:
 * 37951 + 68 = 38019, and shortcut_reset begins at 38020.
 */
internal val Res.string.shortcut_reorder: StringResource by lazy {
      StringResource("string:shortcut_reorder", "shortcut_reorder", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37951, 68),
      ))
    }

internal val Res.string.shortcut_reset: StringResource by lazy {
      StringResource("string:shortcut_reset", "shortcut_reset", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38020, 30),
      ))
    }

/**
 * 38051 + 36 = 38087. The right-arrow entry starts one byte later at 38088, so the two ranges
 * never overlap.
 */
internal val Res.string.shortcut_return_name: StringResource by lazy {
      StringResource("string:shortcut_return_name", "shortcut_return_name", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38051, 36),
      ))
    }

internal val Res.string.shortcut_right_name: StringResource by lazy {
      StringResource("string:shortcut_right_name", "shortcut_right_name", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38088, 43),
      ))
    }

internal val Res.string.shortcut_row: StringResource by lazy {
      StringResource("string:shortcut_row", "shortcut_row", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38132, 40),
      ))
    }

/**
 * The 67 bytes starting at 38173 cover 38173 to 38239. shortcut_slash_name begins at 38241, which
 * leaves 38240 as the single byte between them.
 */
internal val Res.string.shortcut_shift_name: StringResource by lazy {
      StringResource("string:shortcut_shift_name", "shortcut_shift_name", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38173, 67),
      ))
    }

internal val Res.string.shortcut_slash_name: StringResource by lazy {
      StringResource("string:shortcut_slash_name", "shortcut_slash_name", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38241, 35),
      ))
    }

internal val Res.string.shortcut_tab_name: StringResource by lazy {
      StringResource("string:shortcut_tab_name", "shortcut_tab_name", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38277, 29),
      ))
    }

internal val Res.string.shortcut_tilde_name: StringResource by lazy {
      StringResource("string:shortcut_tilde_name", "shortcut_tilde_name", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38307, 35),
      ))
    }

/**
 * Last range of strings.commonMain.cvr used in this file: 38343 + 36 = 38379, ending at byte
 * 38378. No handle here refers to an offset below 37731 in that file, so these offsets are not
 * counted from the first entry declared here.
 */
internal val Res.string.shortcut_up_name: StringResource by lazy {
      StringResource("string:shortcut_up_name", "shortcut_up_name", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38343, 36),
      ))
    }

/**
 * The path switches to strings_show_screen.commonMain.cvr, and offsets are measured from the start
 * of that file. The first range starts at 10, so bytes 0 through 9 of that file lie outside every
 * range declared here. A lookup for this key reads bytes 10 through 46.
 */
internal val Res.string.show_screen_again: StringResource by lazy {
      StringResource("string:show_screen_again", "show_screen_again", setOf(
        ResourceItem(setOf(), "${MD}values/strings_show_screen.commonMain.cvr", 10, 37),
      ))
    }

/**
 * 48 is one past the end of show_screen_again (10 + 37 = 47). The 90 bytes here run to 137, and
 * the next range starts at 139.
 */
internal val Res.string.show_screen_asking: StringResource by lazy {
      StringResource("string:show_screen_asking", "show_screen_asking", setOf(
        ResourceItem(setOf(), "${MD}values/strings_show_screen.commonMain.cvr", 48, 90),
      ))
    }

/**
 * 133 bytes starting at 139 end at byte 271, and show_screen_cancel follows at 273. The ranges are
 * packed end to end, so a different length here would overlap the next range or leave a hole
 * before it, unless every later offset in the file moved too.
 */
internal val Res.string.show_screen_busy_here: StringResource by lazy {
      StringResource("string:show_screen_busy_here", "show_screen_busy_here", setOf(
        ResourceItem(setOf(), "${MD}values/strings_show_screen.commonMain.cvr", 139, 133),
      ))
    }

internal val Res.string.show_screen_cancel: StringResource by lazy {
      StringResource("string:show_screen_cancel", "show_screen_cancel", setOf(
        ResourceItem(setOf(), "${MD}values/strings_show_screen.commonMain.cvr", 273, 34),
      ))
    }

/**
 * Bytes 308 through 411. show_screen_done starts at 413, after the one-byte gap.
 */
internal val Res.string.show_screen_declined: StringResource by lazy {
      StringResource("string:show_screen_declined", "show_screen_declined", setOf(
        ResourceItem(setOf(), "${MD}values/strings_show_screen.commonMain.cvr", 308, 104),
      ))
    }

internal val Res.string.show_screen_done: StringResource by lazy {
      StringResource("string:show_screen_done", "show_screen_done", setOf(
        ResourceItem(setOf(), "${MD}values/strings_show_screen.commonMain.cvr", 413, 28),
      ))
    }

internal val Res.string.show_screen_elsewhere: StringResource by lazy {
      StringResource("string:show_screen_elsewhere", "show_screen_elsewhere", setOf(
        ResourceItem(setOf(), "${MD}values/strings_show_screen.commonMain.cvr", 442, 109),
      ))
    }

/**
 * Declared before show_screen_ended_tv but stored after it. The _tv range occupies 552 to 623, and
 * this one starts at 625. The same inversion holds below for the _device, _tv, _busy, _not_allowed
 * and _plan variants, whose ranges come before their base key.
 */
internal val Res.string.show_screen_ended: StringResource by lazy {
      StringResource("string:show_screen_ended", "show_screen_ended", setOf(
        ResourceItem(setOf(), "${MD}values/strings_show_screen.commonMain.cvr", 625, 73),
      ))
    }

internal val Res.string.show_screen_ended_tv: StringResource by lazy {
      StringResource("string:show_screen_ended_tv", "show_screen_ended_tv", setOf(
        ResourceItem(setOf(), "${MD}values/strings_show_screen.commonMain.cvr", 552, 72),
      ))
    }

/**
 * 699 + 114 = 813, and show_screen_here starts at 814, which leaves the usual one-byte gap at 813.
 */
internal val Res.string.show_screen_failed: StringResource by lazy {
      StringResource("string:show_screen_failed", "show_screen_failed", setOf(
        ResourceItem(setOf(), "${MD}values/strings_show_screen.commonMain.cvr", 699, 114),
      ))
    }

internal val Res.string.show_screen_here: StringResource by lazy {
      StringResource("string:show_screen_here", "show_screen_here", setOf(
        ResourceItem(setOf(), "${MD}values/strings_show_screen.commonMain.cvr", 814, 36),
      ))
    }

internal val Res.string.show_screen_lost: StringResource by lazy {
      StringResource("string:show_screen_lost", "show_screen_lost", setOf(
        ResourceItem(setOf(), "${MD}values/strings_show_screen.commonMain.cvr", 851, 64),
      ))
    }

/**
 * Bytes 916 through 1020, with show_screen_offering at 1022.
 */
internal val Res.string.show_screen_no_answer: StringResource by lazy {
      StringResource("string:show_screen_no_answer", "show_screen_no_answer", setOf(
        ResourceItem(setOf(), "${MD}values/strings_show_screen.commonMain.cvr", 916, 105),
      ))
    }

internal val Res.string.show_screen_offering: StringResource by lazy {
      StringResource("string:show_screen_offering", "show_screen_offering", setOf(
        ResourceItem(setOf(), "${MD}values/strings_show_screen.commonMain.cvr", 1022, 48),
      ))
    }

/**
 * At 209 bytes, the largest range in this file, running from 1071 through 1279. The size counts
 * bytes in the file, so it need not equal the number of characters shown on screen.
 */
internal val Res.string.show_screen_ready: StringResource by lazy {
      StringResource("string:show_screen_ready", "show_screen_ready", setOf(
        ResourceItem(setOf(), "${MD}values/strings_show_screen.commonMain.cvr", 1071, 209),
      ))
    }

/**
 * Stored after its three suffixed variants. refused_busy is at 1281, refused_not_allowed at 1366
 * and refused_plan at 1494, which ends at 1585, so this range begins at 1587.
 */
internal val Res.string.show_screen_refused: StringResource by lazy {
      StringResource("string:show_screen_refused", "show_screen_refused", setOf(
        ResourceItem(setOf(), "${MD}values/strings_show_screen.commonMain.cvr", 1587, 75),
      ))
    }

internal val Res.string.show_screen_refused_busy: StringResource by lazy {
      StringResource("string:show_screen_refused_busy", "show_screen_refused_busy", setOf(
        ResourceItem(setOf(), "${MD}values/strings_show_screen.commonMain.cvr", 1281, 84),
      ))
    }

/**
 * 1366 + 127 = 1493. refused_plan starts at 1494 with no second gap byte, because 1493 is itself
 * the separator.
 */
internal val Res.string.show_screen_refused_not_allowed: StringResource by lazy {
      StringResource("string:show_screen_refused_not_allowed", "show_screen_refused_not_allowed", setOf(
        ResourceItem(setOf(), "${MD}values/strings_show_screen.commonMain.cvr", 1366, 127),
      ))
    }

internal val Res.string.show_screen_refused_plan: StringResource by lazy {
      StringResource("string:show_screen_refused_plan", "show_screen_refused_plan", setOf(
        ResourceItem(setOf(), "${MD}values/strings_show_screen.commonMain.cvr", 1494, 92),
      ))
    }

/**
 * Bytes 1663 through 1804, and show_screen_showing begins at 1806.
 */
internal val Res.string.show_screen_secure: StringResource by lazy {
      StringResource("string:show_screen_secure", "show_screen_secure", setOf(
        ResourceItem(setOf(), "${MD}values/strings_show_screen.commonMain.cvr", 1663, 142),
      ))
    }

internal val Res.string.show_screen_showing: StringResource by lazy {
      StringResource("string:show_screen_showing", "show_screen_showing", setOf(
        ResourceItem(setOf(), "${MD}values/strings_show_screen.commonMain.cvr", 1806, 59),
      ))
    }

/**
 * show_screen_start_device (1866 to 1921) is stored directly before this range, which starts at
 * 1923.
 */
internal val Res.string.show_screen_start: StringResource by lazy {
      StringResource("string:show_screen_start", "show_screen_start", setOf(
        ResourceItem(setOf(), "${MD}values/strings_show_screen.commonMain.cvr", 1923, 41),
      ))
    }

internal val Res.string.show_screen_start_device: StringResource by lazy {
      StringResource("string:show_screen_start_device", "show_screen_start_device", setOf(
        ResourceItem(setOf(), "${MD}values/strings_show_screen.commonMain.cvr", 1866, 56),
      ))
    }

internal val Res.string.show_screen_stop: StringResource by lazy {
      StringResource("string:show_screen_stop", "show_screen_stop", setOf(
        ResourceItem(setOf(), "${MD}values/strings_show_screen.commonMain.cvr", 1965, 32),
      ))
    }

/**
 * show_screen_title_device occupies 1998 to 2053, one byte before this range at 2055.
 */
internal val Res.string.show_screen_title: StringResource by lazy {
      StringResource("string:show_screen_title", "show_screen_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings_show_screen.commonMain.cvr", 2055, 41),
      ))
    }

internal val Res.string.show_screen_title_device: StringResource by lazy {
      StringResource("string:show_screen_title_device", "show_screen_title_device", setOf(
        ResourceItem(setOf(), "${MD}values/strings_show_screen.commonMain.cvr", 1998, 56),
      ))
    }

/**
 * Stored after its _tv variant: viewer_close_tv is 2097 + 63 = 2160, and this range starts at
 * 2161.
 */
internal val Res.string.show_screen_viewer_close: StringResource by lazy {
      StringResource("string:show_screen_viewer_close", "show_screen_viewer_close", setOf(
        ResourceItem(setOf(), "${MD}values/strings_show_screen.commonMain.cvr", 2161, 56),
      ))
    }

internal val Res.string.show_screen_viewer_close_tv: StringResource by lazy {
      StringResource("string:show_screen_viewer_close_tv", "show_screen_viewer_close_tv", setOf(
        ResourceItem(setOf(), "${MD}values/strings_show_screen.commonMain.cvr", 2097, 63),
      ))
    }

internal val Res.string.show_screen_viewer_hint: StringResource by lazy {
      StringResource("string:show_screen_viewer_hint", "show_screen_viewer_hint", setOf(
        ResourceItem(setOf(), "${MD}values/strings_show_screen.commonMain.cvr", 2289, 63),
      ))
    }

/**
 * The _tv hint runs from 2218 to 2287, and the plain hint follows at 2289.
 */
internal val Res.string.show_screen_viewer_hint_tv: StringResource by lazy {
      StringResource("string:show_screen_viewer_hint_tv", "show_screen_viewer_hint_tv", setOf(
        ResourceItem(setOf(), "${MD}values/strings_show_screen.commonMain.cvr", 2218, 70),
      ))
    }

/**
 * Final show_screen range: 2353 + 82 = 2435, ending at byte 2434.
 */
internal val Res.string.show_screen_viewer_waiting: StringResource by lazy {
      StringResource("string:show_screen_viewer_waiting", "show_screen_viewer_waiting", setOf(
        ResourceItem(setOf(), "${MD}values/strings_show_screen.commonMain.cvr", 2353, 82),
      ))
    }

/**
 * The path switches to strings_shut_down.commonMain.cvr. The first range here begins at 149, so no
 * handle in this file refers to bytes 0 through 148 of that file.
 */
internal val Res.string.shut_down_banner_body: StringResource by lazy {
      StringResource("string:shut_down_banner_body", "shut_down_banner_body", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 149, 113),
      ))
    }

internal val Res.string.shut_down_banner_compact: StringResource by lazy {
      StringResource("string:shut_down_banner_compact", "shut_down_banner_compact", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 263, 68),
      ))
    }

internal val Res.string.shut_down_banner_title: StringResource by lazy {
      StringResource("string:shut_down_banner_title", "shut_down_banner_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 332, 54),
      ))
    }

/**
 * Stored after banner_until_compact, which runs from 387 to 440. This range takes bytes 442
 * through 523, so a suffixed variant again precedes its base key.
 */
internal val Res.string.shut_down_banner_until: StringResource by lazy {
      StringResource("string:shut_down_banner_until", "shut_down_banner_until", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 442, 82),
      ))
    }

internal val Res.string.shut_down_banner_until_compact: StringResource by lazy {
      StringResource("string:shut_down_banner_until_compact", "shut_down_banner_until_compact", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 387, 54),
      ))
    }

internal val Res.string.shut_down_body: StringResource by lazy {
      StringResource("string:shut_down_body", "shut_down_body", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 525, 94),
      ))
    }

/**
 * 620 + 37 = 657, and shut_down_for_hour starts at 658.
 */
internal val Res.string.shut_down_confirm: StringResource by lazy {
      StringResource("string:shut_down_confirm", "shut_down_confirm", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 620, 37),
      ))
    }

internal val Res.string.shut_down_for_hour: StringResource by lazy {
      StringResource("string:shut_down_for_hour", "shut_down_for_hour", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 658, 42),
      ))
    }

internal val Res.string.shut_down_how_long: StringResource by lazy {
      StringResource("string:shut_down_how_long", "shut_down_how_long", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 701, 38),
      ))
    }

/**
 * The four shut_down_line_* ranges sit back to back from 740 to 975. Their sizes are 75, 77, 38
 * and 43, each followed by one gap byte.
 */
internal val Res.string.shut_down_line_internet: StringResource by lazy {
      StringResource("string:shut_down_line_internet", "shut_down_line_internet", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 740, 75),
      ))
    }

internal val Res.string.shut_down_line_nearby: StringResource by lazy {
      StringResource("string:shut_down_line_nearby", "shut_down_line_nearby", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 816, 77),
      ))
    }

internal val Res.string.shut_down_line_usb: StringResource by lazy {
      StringResource("string:shut_down_line_usb", "shut_down_line_usb", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 894, 38),
      ))
    }

internal val Res.string.shut_down_line_wifi: StringResource by lazy {
      StringResource("string:shut_down_line_wifi", "shut_down_line_wifi", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 933, 43),
      ))
    }

internal val Res.string.shut_down_not_now: StringResource by lazy {
      StringResource("string:shut_down_not_now", "shut_down_not_now", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 977, 37),
      ))
    }

/**
 * The shut_down_place_* group follows the same packing: 1015 + 46 = 1061, and place_mac begins at
 * 1062.
 */
internal val Res.string.shut_down_place_device: StringResource by lazy {
      StringResource("string:shut_down_place_device", "shut_down_place_device", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 1015, 46),
      ))
    }

internal val Res.string.shut_down_place_mac: StringResource by lazy {
      StringResource("string:shut_down_place_mac", "shut_down_place_mac", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 1062, 39),
      ))
    }

internal val Res.string.shut_down_place_phone: StringResource by lazy {
      StringResource("string:shut_down_place_phone", "shut_down_place_phone", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 1102, 45),
      ))
    }

internal val Res.string.shut_down_place_tv: StringResource by lazy {
      StringResource("string:shut_down_place_tv", "shut_down_place_tv", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 1148, 38),
      ))
    }

/**
 * shut_down_power_lit is stored at 1187, before this range at 1231. Both are 43 bytes long, but
 * each handle still reads only its own range.
 */
internal val Res.string.shut_down_power: StringResource by lazy {
      StringResource("string:shut_down_power", "shut_down_power", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 1231, 43),
      ))
    }

internal val Res.string.shut_down_power_lit: StringResource by lazy {
      StringResource("string:shut_down_power_lit", "shut_down_power_lit", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 1187, 43),
      ))
    }

/**
 * Bytes 1275 through 1367, followed by shut_down_resume_title at 1369.
 */
internal val Res.string.shut_down_resume_body: StringResource by lazy {
      StringResource("string:shut_down_resume_body", "shut_down_resume_body", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 1275, 93),
      ))
    }

internal val Res.string.shut_down_resume_title: StringResource by lazy {
      StringResource("string:shut_down_resume_title", "shut_down_resume_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 1369, 54),
      ))
    }

internal val Res.string.shut_down_status: StringResource by lazy {
      StringResource("string:shut_down_status", "shut_down_status", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 1424, 36),
      ))
    }

internal val Res.string.shut_down_title: StringResource by lazy {
      StringResource("string:shut_down_title", "shut_down_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 1461, 43),
      ))
    }

/**
 * Each shut_down_to_* key pairs with a *_any key stored directly before it. For browse, the _any
 * range is 1505 to 1551 and this one is 1553 to 1607. A lookup for one never reads the other, so
 * the pair must be edited as two separate ranges.
 */
internal val Res.string.shut_down_to_browse: StringResource by lazy {
      StringResource("string:shut_down_to_browse", "shut_down_to_browse", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 1553, 55),
      ))
    }

internal val Res.string.shut_down_to_browse_any: StringResource by lazy {
      StringResource("string:shut_down_to_browse_any", "shut_down_to_browse_any", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 1505, 47),
      ))
    }

/**
 * camera_any ends at 1659, and this range covers 1661 through 1719.
 */
internal val Res.string.shut_down_to_camera: StringResource by lazy {
      StringResource("string:shut_down_to_camera", "shut_down_to_camera", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 1661, 59),
      ))
    }

internal val Res.string.shut_down_to_camera_any: StringResource by lazy {
      StringResource("string:shut_down_to_camera_any", "shut_down_to_camera_any", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 1609, 51),
      ))
    }

internal val Res.string.shut_down_to_connect: StringResource by lazy {
      StringResource("string:shut_down_to_connect", "shut_down_to_connect", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 1766, 48),
      ))
    }

internal val Res.string.shut_down_to_connect_any: StringResource by lazy {
      StringResource("string:shut_down_to_connect_any", "shut_down_to_connect_any", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 1721, 44),
      ))
    }

/**
 * 1855 + 47 = 1902. finder_any starts at 1903, so the pairs continue in the same order.
 */
internal val Res.string.shut_down_to_extend: StringResource by lazy {
      StringResource("string:shut_down_to_extend", "shut_down_to_extend", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 1855, 47),
      ))
    }

internal val Res.string.shut_down_to_extend_any: StringResource by lazy {
      StringResource("string:shut_down_to_extend_any", "shut_down_to_extend_any", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 1815, 39),
      ))
    }

internal val Res.string.shut_down_to_finder: StringResource by lazy {
      StringResource("string:shut_down_to_finder", "shut_down_to_finder", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 1959, 55),
      ))
    }

internal val Res.string.shut_down_to_finder_any: StringResource by lazy {
      StringResource("string:shut_down_to_finder_any", "shut_down_to_finder_any", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 1903, 55),
      ))
    }

/**
 * mirror_any runs from 2015 to 2053, and this range begins at 2055, a few bytes after
 * show_screen_title starts at the same offset 2055 in a different file. Equal offsets in different
 * paths never refer to the same bytes.
 */
internal val Res.string.shut_down_to_mirror: StringResource by lazy {
      StringResource("string:shut_down_to_mirror", "shut_down_to_mirror", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 2055, 43),
      ))
    }

internal val Res.string.shut_down_to_mirror_any: StringResource by lazy {
      StringResource("string:shut_down_to_mirror_any", "shut_down_to_mirror_any", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 2015, 39),
      ))
    }

internal val Res.string.shut_down_to_open: StringResource by lazy {
      StringResource("string:shut_down_to_open", "shut_down_to_open", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 2141, 37),
      ))
    }

internal val Res.string.shut_down_to_open_any: StringResource by lazy {
      StringResource("string:shut_down_to_open_any", "shut_down_to_open_any", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 2099, 41),
      ))
    }

/**
 * At 63 bytes, the longest shut_down_to_* entry, covering 2235 through 2297.
 */
internal val Res.string.shut_down_to_remote: StringResource by lazy {
      StringResource("string:shut_down_to_remote", "shut_down_to_remote", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 2235, 63),
      ))
    }

internal val Res.string.shut_down_to_remote_any: StringResource by lazy {
      StringResource("string:shut_down_to_remote_any", "shut_down_to_remote_any", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 2179, 55),
      ))
    }

internal val Res.string.shut_down_to_ring: StringResource by lazy {
      StringResource("string:shut_down_to_ring", "shut_down_to_ring", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 2341, 37),
      ))
    }

internal val Res.string.shut_down_to_ring_any: StringResource by lazy {
      StringResource("string:shut_down_to_ring_any", "shut_down_to_ring_any", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 2299, 41),
      ))
    }

/**
 * send_any ends at 2423, and this range reads 2425 through 2473.
 */
internal val Res.string.shut_down_to_send: StringResource by lazy {
      StringResource("string:shut_down_to_send", "shut_down_to_send", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 2425, 49),
      ))
    }

internal val Res.string.shut_down_to_send_any: StringResource by lazy {
      StringResource("string:shut_down_to_send_any", "shut_down_to_send_any", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 2379, 45),
      ))
    }

internal val Res.string.shut_down_to_sound: StringResource by lazy {
      StringResource("string:shut_down_to_sound", "shut_down_to_sound", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 2530, 58),
      ))
    }

internal val Res.string.shut_down_to_sound_any: StringResource by lazy {
      StringResource("string:shut_down_to_sound_any", "shut_down_to_sound_any", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 2475, 54),
      ))
    }

/**
 * terminal_any occupies 2589 to 2641, and this range follows at 2643.
 */
internal val Res.string.shut_down_to_terminal: StringResource by lazy {
      StringResource("string:shut_down_to_terminal", "shut_down_to_terminal", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 2643, 57),
      ))
    }

internal val Res.string.shut_down_to_terminal_any: StringResource by lazy {
      StringResource("string:shut_down_to_terminal_any", "shut_down_to_terminal_any", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 2589, 53),
      ))
    }

internal val Res.string.shut_down_turn_on: StringResource by lazy {
      StringResource("string:shut_down_turn_on", "shut_down_turn_on", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 2701, 37),
      ))
    }

/**
 * The three shut_down_until_* ranges run back to back from 2739 to 2901.
 */
internal val Res.string.shut_down_until_morning: StringResource by lazy {
      StringResource("string:shut_down_until_morning", "shut_down_until_morning", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 2739, 59),
      ))
    }

internal val Res.string.shut_down_until_on: StringResource by lazy {
      StringResource("string:shut_down_until_on", "shut_down_until_on", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 2799, 50),
      ))
    }

/**
 * Last range in strings_shut_down: 2850 + 52 = 2902, ending at byte 2901.
 */
internal val Res.string.shut_down_until_tomorrow: StringResource by lazy {
      StringResource("string:shut_down_until_tomorrow", "shut_down_until_tomorrow", setOf(
        ResourceItem(setOf(), "${MD}values/strings_shut_down.commonMain.cvr", 2850, 52),
      ))
    }

/**
 * The only key from strings_sign_in_methods.commonMain.cvr in this file. It reads 204 bytes from
 * offset 742, that is bytes 742 through 945. No other range of that file is referenced by a handle
 * here.
 */
internal val Res.string.sign_in_again_to_remove_body: StringResource by lazy {
      StringResource("string:sign_in_again_to_remove_body", "sign_in_again_to_remove_body", setOf(
        ResourceItem(setOf(), "${MD}values/strings_sign_in_methods.commonMain.cvr", 742, 204),
      ))
    }

/**
 * The opt-in annotation ties this function to the library's internal resource API, so code that
 * calls it must opt in to InternalResourceApi. The function returns nothing; it writes into the
 * map it is given, and the caller keeps that map.
 */
@InternalResourceApi
internal fun _collectCommonMainString28Resources(map: MutableMap<String, StringResource>) {
  // Each put reads a property, which runs that handle's lazy initializer if it has not already
  // run. One call therefore builds all one hundred handles. put replaces any value already stored
  // under the same key, so an existing entry for one of these keys is overwritten; within this
  // function every key is distinct.
  map.put("shortcut_page_down", Res.string.shortcut_page_down)
  map.put("shortcut_page_down_name", Res.string.shortcut_page_down_name)
  map.put("shortcut_page_up", Res.string.shortcut_page_up)
  map.put("shortcut_page_up_name", Res.string.shortcut_page_up_name)
  map.put("shortcut_paste", Res.string.shortcut_paste)
  map.put("shortcut_pipe_name", Res.string.shortcut_pipe_name)
  map.put("shortcut_reorder", Res.string.shortcut_reorder)
  map.put("shortcut_reset", Res.string.shortcut_reset)
  map.put("shortcut_return_name", Res.string.shortcut_return_name)
  map.put("shortcut_right_name", Res.string.shortcut_right_name)
  map.put("shortcut_row", Res.string.shortcut_row)
  map.put("shortcut_shift_name", Res.string.shortcut_shift_name)
  map.put("shortcut_slash_name", Res.string.shortcut_slash_name)
  map.put("shortcut_tab_name", Res.string.shortcut_tab_name)
  map.put("shortcut_tilde_name", Res.string.shortcut_tilde_name)
  map.put("shortcut_up_name", Res.string.shortcut_up_name)
  // Map keys are the bare names without the "string:" prefix carried by each handle's id, so
  // lookups through this map use a key such as "show_screen_again".
  map.put("show_screen_again", Res.string.show_screen_again)
  map.put("show_screen_asking", Res.string.show_screen_asking)
  map.put("show_screen_busy_here", Res.string.show_screen_busy_here)
  map.put("show_screen_cancel", Res.string.show_screen_cancel)
  map.put("show_screen_declined", Res.string.show_screen_declined)
  map.put("show_screen_done", Res.string.show_screen_done)
  map.put("show_screen_elsewhere", Res.string.show_screen_elsewhere)
  map.put("show_screen_ended", Res.string.show_screen_ended)
  map.put("show_screen_ended_tv", Res.string.show_screen_ended_tv)
  map.put("show_screen_failed", Res.string.show_screen_failed)
  map.put("show_screen_here", Res.string.show_screen_here)
  map.put("show_screen_lost", Res.string.show_screen_lost)
  map.put("show_screen_no_answer", Res.string.show_screen_no_answer)
  map.put("show_screen_offering", Res.string.show_screen_offering)
  map.put("show_screen_ready", Res.string.show_screen_ready)
  map.put("show_screen_refused", Res.string.show_screen_refused)
  map.put("show_screen_refused_busy", Res.string.show_screen_refused_busy)
  map.put("show_screen_refused_not_allowed", Res.string.show_screen_refused_not_allowed)
  map.put("show_screen_refused_plan", Res.string.show_screen_refused_plan)
  map.put("show_screen_secure", Res.string.show_screen_secure)
  map.put("show_screen_showing", Res.string.show_screen_showing)
  map.put("show_screen_start", Res.string.show_screen_start)
  map.put("show_screen_start_device", Res.string.show_screen_start_device)
  map.put("show_screen_stop", Res.string.show_screen_stop)
  map.put("show_screen_title", Res.string.show_screen_title)
  map.put("show_screen_title_device", Res.string.show_screen_title_device)
  map.put("show_screen_viewer_close", Res.string.show_screen_viewer_close)
  map.put("show_screen_viewer_close_tv", Res.string.show_screen_viewer_close_tv)
  map.put("show_screen_viewer_hint", Res.string.show_screen_viewer_hint)
  map.put("show_screen_viewer_hint_tv", Res.string.show_screen_viewer_hint_tv)
  map.put("show_screen_viewer_waiting", Res.string.show_screen_viewer_waiting)
  // The puts follow the same order as the declarations above, one per property. A property left
  // out of this list would still work when read directly, but it would be missing from the map.
  map.put("shut_down_banner_body", Res.string.shut_down_banner_body)
  map.put("shut_down_banner_compact", Res.string.shut_down_banner_compact)
  map.put("shut_down_banner_title", Res.string.shut_down_banner_title)
  map.put("shut_down_banner_until", Res.string.shut_down_banner_until)
  map.put("shut_down_banner_until_compact", Res.string.shut_down_banner_until_compact)
  map.put("shut_down_body", Res.string.shut_down_body)
  map.put("shut_down_confirm", Res.string.shut_down_confirm)
  map.put("shut_down_for_hour", Res.string.shut_down_for_hour)
  map.put("shut_down_how_long", Res.string.shut_down_how_long)
  map.put("shut_down_line_internet", Res.string.shut_down_line_internet)
  map.put("shut_down_line_nearby", Res.string.shut_down_line_nearby)
  map.put("shut_down_line_usb", Res.string.shut_down_line_usb)
  map.put("shut_down_line_wifi", Res.string.shut_down_line_wifi)
  map.put("shut_down_not_now", Res.string.shut_down_not_now)
  map.put("shut_down_place_device", Res.string.shut_down_place_device)
  map.put("shut_down_place_mac", Res.string.shut_down_place_mac)
  map.put("shut_down_place_phone", Res.string.shut_down_place_phone)
  map.put("shut_down_place_tv", Res.string.shut_down_place_tv)
  map.put("shut_down_power", Res.string.shut_down_power)
  map.put("shut_down_power_lit", Res.string.shut_down_power_lit)
  map.put("shut_down_resume_body", Res.string.shut_down_resume_body)
  map.put("shut_down_resume_title", Res.string.shut_down_resume_title)
  map.put("shut_down_status", Res.string.shut_down_status)
  map.put("shut_down_title", Res.string.shut_down_title)
  // Here the map order keeps each base key before its _any variant, even though their byte ranges
  // are stored the other way round. Map contents depend only on the keys, not on insertion order.
  map.put("shut_down_to_browse", Res.string.shut_down_to_browse)
  map.put("shut_down_to_browse_any", Res.string.shut_down_to_browse_any)
  map.put("shut_down_to_camera", Res.string.shut_down_to_camera)
  map.put("shut_down_to_camera_any", Res.string.shut_down_to_camera_any)
  map.put("shut_down_to_connect", Res.string.shut_down_to_connect)
  map.put("shut_down_to_connect_any", Res.string.shut_down_to_connect_any)
  map.put("shut_down_to_extend", Res.string.shut_down_to_extend)
  map.put("shut_down_to_extend_any", Res.string.shut_down_to_extend_any)
  map.put("shut_down_to_finder", Res.string.shut_down_to_finder)
  map.put("shut_down_to_finder_any", Res.string.shut_down_to_finder_any)
  map.put("shut_down_to_mirror", Res.string.shut_down_to_mirror)
  map.put("shut_down_to_mirror_any", Res.string.shut_down_to_mirror_any)
  map.put("shut_down_to_open", Res.string.shut_down_to_open)
  map.put("shut_down_to_open_any", Res.string.shut_down_to_open_any)
  map.put("shut_down_to_remote", Res.string.shut_down_to_remote)
  map.put("shut_down_to_remote_any", Res.string.shut_down_to_remote_any)
  map.put("shut_down_to_ring", Res.string.shut_down_to_ring)
  map.put("shut_down_to_ring_any", Res.string.shut_down_to_ring_any)
  map.put("shut_down_to_send", Res.string.shut_down_to_send)
  map.put("shut_down_to_send_any", Res.string.shut_down_to_send_any)
  map.put("shut_down_to_sound", Res.string.shut_down_to_sound)
  map.put("shut_down_to_sound_any", Res.string.shut_down_to_sound_any)
  map.put("shut_down_to_terminal", Res.string.shut_down_to_terminal)
  map.put("shut_down_to_terminal_any", Res.string.shut_down_to_terminal_any)
  map.put("shut_down_turn_on", Res.string.shut_down_turn_on)
  map.put("shut_down_until_morning", Res.string.shut_down_until_morning)
  map.put("shut_down_until_on", Res.string.shut_down_until_on)
  map.put("shut_down_until_tomorrow", Res.string.shut_down_until_tomorrow)
  // Final entry. After this line the map holds a handle for every key declared in this file and
  // nothing else added by this function.
  map.put("sign_in_again_to_remove_body", Res.string.sign_in_again_to_remove_body)
}

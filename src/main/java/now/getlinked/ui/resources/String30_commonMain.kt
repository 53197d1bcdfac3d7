/*
 * Declares the string resources for the stats and store screens as lazily built StringResource
 * values, each pointing at a byte range inside a compiled strings file under the composeResources
 * folder, and exposes them as extension properties on Res.string. Each private val holds the one
 * StringResource for its key, and the public getter of the same name returns that instance. The
 * collector at the end reads every getter and files the resources into a caller's map by key. No
 * entry carries qualifiers, so every key has a single default variant, and nothing here checks
 * that the offsets still match the files they point into.
 */
package now.getlinked.ui.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

private const val MD: String = "composeResources/now.getlinked.ui.resources/"

/**
 * Built on first read only, through Kotlin's default synchronized lazy, so concurrent first reads
 * still yield one instance. The id is always "string:" plus the key, and the empty qualifier set
 * makes this the single default variant. Offset 2235 plus size 76 gives an end of 2311, and the
 * next stats entry starts at 2312, one byte later; "ends at" below always means offset plus size.
 */
private val stats_row_candidates: StringResource by lazy {
      StringResource("string:stats_row_candidates", "stats_row_candidates", setOf(
        ResourceItem(setOf(), "${MD}values/strings_stats.commonMain.cvr", 2235, 76)
      ))
    }

/**
 * 31 bytes from 2312 end at 2343, so stats_row_connected_for at 2344 again leaves exactly one byte
 * between entries.
 */
private val stats_row_codec: StringResource by lazy {
      StringResource("string:stats_row_codec", "stats_row_codec", setOf(
        ResourceItem(setOf(), "${MD}values/strings_stats.commonMain.cvr", 2312, 31)
      ))
    }

/**
 * Covers 2344 up to 2395; changing the length of any earlier text in the strings file shifts this
 * offset and every later one in that file.
 */
private val stats_row_connected_for: StringResource by lazy {
      StringResource("string:stats_row_connected_for", "stats_row_connected_for", setOf(
        ResourceItem(setOf(), "${MD}values/strings_stats.commonMain.cvr", 2344, 51)
      ))
    }

/**
 * Ends at 2396 + 44 = 2440. The next stats entry is stats_row_dropped at 2441, because
 * stats_row_direct lives in a different file.
 */
private val stats_row_connection: StringResource by lazy {
      StringResource("string:stats_row_connection", "stats_row_connection", setOf(
        ResourceItem(setOf(), "${MD}values/strings_stats.commonMain.cvr", 2396, 44)
      ))
    }

/**
 * The only entry here that points into strings_nearby rather than strings_stats, so its offset
 * 4079 and size 40 (ending at 4119) follow that file's layout and must be updated when that file
 * changes.
 */
private val stats_row_direct: StringResource by lazy {
      StringResource("string:stats_row_direct", "stats_row_direct", setOf(
        ResourceItem(setOf(), "${MD}values/strings_nearby.commonMain.cvr", 4079, 40)
      ))
    }

/**
 * 45 bytes from 2441 end at 2486, one byte before stats_row_encryption at 2487.
 */
private val stats_row_dropped: StringResource by lazy {
      StringResource("string:stats_row_dropped", "stats_row_dropped", setOf(
        ResourceItem(setOf(), "${MD}values/strings_stats.commonMain.cvr", 2441, 45)
      ))
    }

/**
 * Covers 2487 up to 2531; the range is used as given, with no check that it lands on an entry
 * boundary.
 */
private val stats_row_encryption: StringResource by lazy {
      StringResource("string:stats_row_encryption", "stats_row_encryption", setOf(
        ResourceItem(setOf(), "${MD}values/strings_stats.commonMain.cvr", 2487, 44)
      ))
    }

/**
 * 40 bytes from 2532 end at 2572, leaving stats_row_frame_rate to start at 2573.
 */
private val stats_row_family: StringResource by lazy {
      StringResource("string:stats_row_family", "stats_row_family", setOf(
        ResourceItem(setOf(), "${MD}values/strings_stats.commonMain.cvr", 2532, 40)
      ))
    }

/**
 * Covers 2573 up to 2617. The same size, 44, recurs for several rows, but each range is still set
 * independently.
 */
private val stats_row_frame_rate: StringResource by lazy {
      StringResource("string:stats_row_frame_rate", "stats_row_frame_rate", setOf(
        ResourceItem(setOf(), "${MD}values/strings_stats.commonMain.cvr", 2573, 44)
      ))
    }

/**
 * 2618 + 44 = 2662, so stats_row_room at 2663 follows with the usual single-byte gap.
 */
private val stats_row_resolution: StringResource by lazy {
      StringResource("string:stats_row_resolution", "stats_row_resolution", setOf(
        ResourceItem(setOf(), "${MD}values/strings_stats.commonMain.cvr", 2618, 44)
      ))
    }

/**
 * 38 bytes from 2663 end at 2701, one byte before stats_row_round_trip.
 */
private val stats_row_room: StringResource by lazy {
      StringResource("string:stats_row_room", "stats_row_room", setOf(
        ResourceItem(setOf(), "${MD}values/strings_stats.commonMain.cvr", 2663, 38)
      ))
    }

/**
 * Covers 2702 up to 2746; a key inserted before this one in the stats file would push this offset
 * forward.
 */
private val stats_row_round_trip: StringResource by lazy {
      StringResource("string:stats_row_round_trip", "stats_row_round_trip", setOf(
        ResourceItem(setOf(), "${MD}values/strings_stats.commonMain.cvr", 2702, 44)
      ))
    }

/**
 * 55 bytes from 2747 end at 2802, one byte before stats_settings at 2803.
 */
private val stats_row_sent_received: StringResource by lazy {
      StringResource("string:stats_row_sent_received", "stats_row_sent_received", setOf(
        ResourceItem(setOf(), "${MD}values/strings_stats.commonMain.cvr", 2747, 55)
      ))
    }

/**
 * Covers 2803 up to 2849. Like every entry here, the key appears in the id, the key argument, the
 * getter name and the map key, and all four must change together on a rename.
 */
private val stats_settings: StringResource by lazy {
      StringResource("string:stats_settings", "stats_settings", setOf(
        ResourceItem(setOf(), "${MD}values/strings_stats.commonMain.cvr", 2803, 46)
      ))
    }

/**
 * 39 bytes from 2850 end at 2889, followed by stats_smooth at 2890.
 */
private val stats_shortcut_settings: StringResource by lazy {
      StringResource("string:stats_shortcut_settings", "stats_shortcut_settings", setOf(
        ResourceItem(setOf(), "${MD}values/strings_stats.commonMain.cvr", 2850, 39)
      ))
    }

/**
 * The shortest stats entry: 28 bytes from 2890, ending at 2918.
 */
private val stats_smooth: StringResource by lazy {
      StringResource("string:stats_smooth", "stats_smooth", setOf(
        ResourceItem(setOf(), "${MD}values/strings_stats.commonMain.cvr", 2890, 28)
      ))
    }

/**
 * 2919 + 40 = 2959, one byte before stats_title at 2960.
 */
private val stats_struggling: StringResource by lazy {
      StringResource("string:stats_struggling", "stats_struggling", setOf(
        ResourceItem(setOf(), "${MD}values/strings_stats.commonMain.cvr", 2919, 40)
      ))
    }

/**
 * 43 bytes from 2960 end at 3003, and stats_waiting starts at 3004.
 */
private val stats_title: StringResource by lazy {
      StringResource("string:stats_title", "stats_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings_stats.commonMain.cvr", 2960, 43)
      ))
    }

/**
 * Last stats range in this file: 65 bytes from 3004, ending at 3069.
 */
private val stats_waiting: StringResource by lazy {
      StringResource("string:stats_waiting", "stats_waiting", setOf(
        ResourceItem(setOf(), "${MD}values/strings_stats.commonMain.cvr", 3004, 65)
      ))
    }

/**
 * First entry from strings_store: 113 bytes from 2037, ending at 2150, with
 * store_bought_outside_app_store at 2151. Offsets count from the start of each .cvr file, so these
 * numbers are unrelated to the stats ranges above.
 */
private val store_bought_on_app_store: StringResource by lazy {
      StringResource("string:store_bought_on_app_store", "store_bought_on_app_store", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 2037, 113)
      ))
    }

/**
 * 118 bytes from 2151 end at 2269, one byte before store_buy.
 */
private val store_bought_outside_app_store: StringResource by lazy {
      StringResource("string:store_bought_outside_app_store", "store_bought_outside_app_store", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 2151, 118)
      ))
    }

/**
 * Only 21 bytes, 2270 up to 2291. Short labels still get their own range rather than sharing one.
 */
private val store_buy: StringResource by lazy {
      StringResource("string:store_buy", "store_buy", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 2270, 21)
      ))
    }

/**
 * 2292 + 69 = 2361, and store_coming_soon_ios begins at 2362.
 */
private val store_change_play_account: StringResource by lazy {
      StringResource("string:store_change_play_account", "store_change_play_account", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 2292, 69)
      ))
    }

/**
 * Covers 2362 up to 2415. The key names a platform, but the empty qualifier set means this item
 * resolves the same everywhere.
 */
private val store_coming_soon_ios: StringResource by lazy {
      StringResource("string:store_coming_soon_ios", "store_coming_soon_ios", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 2362, 53)
      ))
    }

/**
 * 34 bytes from 2416 end at 2450, one byte before store_done at 2451.
 */
private val store_continue: StringResource by lazy {
      StringResource("string:store_continue", "store_continue", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 2416, 34)
      ))
    }

/**
 * 26 bytes from 2451 end at 2477, followed by store_feature_away at 2478.
 */
private val store_done: StringResource by lazy {
      StringResource("string:store_done", "store_done", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 2451, 26)
      ))
    }

/**
 * 58 bytes from 2478 end at 2536, and store_feature_browse_files starts at 2537.
 */
private val store_feature_away: StringResource by lazy {
      StringResource("string:store_feature_away", "store_feature_away", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 2478, 58)
      ))
    }

/**
 * 2537 + 50 = 2587, one byte ahead of store_feature_calls.
 */
private val store_feature_browse_files: StringResource by lazy {
      StringResource("string:store_feature_browse_files", "store_feature_browse_files", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 2537, 50)
      ))
    }

/**
 * Ends at 2623. The next range in the file is store_feature_cameras at 2624, not
 * store_feature_camera, so file order departs from declaration order here.
 */
private val store_feature_calls: StringResource by lazy {
      StringResource("string:store_feature_calls", "store_feature_calls", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 2588, 35)
      ))
    }

/**
 * Its bytes, 2666 up to 2702, come after store_feature_cameras (2624 + 41 = 2665). Offsets must
 * therefore be read per entry, never inferred from the neighbour declared above.
 */
private val store_feature_camera: StringResource by lazy {
      StringResource("string:store_feature_camera", "store_feature_camera", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 2666, 36)
      ))
    }

/**
 * 41 bytes from 2624 end at 2665, and store_feature_camera begins at 2666, so resizing this text
 * moves that entry too.
 */
private val store_feature_cameras: StringResource by lazy {
      StringResource("string:store_feature_cameras", "store_feature_cameras", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 2624, 41)
      ))
    }

/**
 * 34 bytes from 2703 end at 2737, right after store_feature_camera ends at 2702.
 */
private val store_feature_deck: StringResource by lazy {
      StringResource("string:store_feature_deck", "store_feature_deck", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 2703, 34)
      ))
    }

/**
 * 53 bytes from 2738 end at 2791, one byte before store_feature_extend.
 */
private val store_feature_dnd: StringResource by lazy {
      StringResource("string:store_feature_dnd", "store_feature_dnd", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 2738, 53)
      ))
    }

/**
 * 2792 + 36 = 2828, and store_feature_google_home begins at 2829.
 */
private val store_feature_extend: StringResource by lazy {
      StringResource("string:store_feature_extend", "store_feature_extend", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 2792, 36)
      ))
    }

/**
 * 73 bytes from 2829 end at 2902, then store_feature_label at 2903.
 */
private val store_feature_google_home: StringResource by lazy {
      StringResource("string:store_feature_google_home", "store_feature_google_home", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 2829, 73)
      ))
    }

/**
 * 39 bytes from 2903 end at 2942.
 */
private val store_feature_label: StringResource by lazy {
      StringResource("string:store_feature_label", "store_feature_label", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 2903, 39)
      ))
    }

/**
 * 2943 + 62 = 3005, leaving store_feature_messages at 3006.
 */
private val store_feature_many_devices: StringResource by lazy {
      StringResource("string:store_feature_many_devices", "store_feature_many_devices", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 2943, 62)
      ))
    }

/**
 * 42 bytes from 3006 end at 3048.
 */
private val store_feature_messages: StringResource by lazy {
      StringResource("string:store_feature_messages", "store_feature_messages", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 3006, 42)
      ))
    }

/**
 * 36 bytes from 3049 end at 3085, one byte before store_feature_remote.
 */
private val store_feature_mirror: StringResource by lazy {
      StringResource("string:store_feature_mirror", "store_feature_mirror", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 3049, 36)
      ))
    }

/**
 * 3086 + 48 = 3134, and store_feature_share_devices follows at 3135.
 */
private val store_feature_remote: StringResource by lazy {
      StringResource("string:store_feature_remote", "store_feature_remote", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 3086, 48)
      ))
    }

/**
 * 59 bytes from 3135 end at 3194.
 */
private val store_feature_share_devices: StringResource by lazy {
      StringResource("string:store_feature_share_devices", "store_feature_share_devices", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 3135, 59)
      ))
    }

/**
 * 42 bytes from 3195 end at 3237, closing the run of store_feature_ keys.
 */
private val store_feature_terminal: StringResource by lazy {
      StringResource("string:store_feature_terminal", "store_feature_terminal", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 3195, 42)
      ))
    }

/**
 * 3238 + 49 = 3287, one byte before store_get_pro at 3288.
 */
private val store_finish_purchase: StringResource by lazy {
      StringResource("string:store_finish_purchase", "store_finish_purchase", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 3238, 49)
      ))
    }

/**
 * 37 bytes from 3288 end at 3325.
 */
private val store_get_pro: StringResource by lazy {
      StringResource("string:store_get_pro", "store_get_pro", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 3288, 37)
      ))
    }

/**
 * One of the longer texts at 183 bytes, 3326 up to 3509, so store_hero_sale starts at 3510.
 */
private val store_hero_body: StringResource by lazy {
      StringResource("string:store_hero_body", "store_hero_body", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 3326, 183)
      ))
    }

/**
 * 51 bytes from 3510 end at 3561.
 */
private val store_hero_sale: StringResource by lazy {
      StringResource("string:store_hero_sale", "store_hero_sale", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 3510, 51)
      ))
    }

/**
 * 3562 + 64 = 3626, one byte before store_included_body at 3627.
 */
private val store_hero_title: StringResource by lazy {
      StringResource("string:store_hero_title", "store_hero_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 3562, 64)
      ))
    }

/**
 * 79 bytes from 3627 end at 3706.
 */
private val store_included_body: StringResource by lazy {
      StringResource("string:store_included_body", "store_included_body", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 3627, 79)
      ))
    }

/**
 * 42 bytes from 3707 end at 3749, followed by store_included_title at 3750.
 */
private val store_included_in_plan: StringResource by lazy {
      StringResource("string:store_included_in_plan", "store_included_in_plan", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 3707, 42)
      ))
    }

/**
 * 3750 + 60 = 3810, and store_included_where starts at 3811.
 */
private val store_included_title: StringResource by lazy {
      StringResource("string:store_included_title", "store_included_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 3750, 60)
      ))
    }

/**
 * 180 bytes from 3811 end at 3991. The next range in the file is store_lead_mac_on_tv at 3992, not
 * store_lead.
 */
private val store_included_where: StringResource by lazy {
      StringResource("string:store_included_where", "store_included_where", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 3811, 180)
      ))
    }

/**
 * Declared before its store_lead_ siblings but stored after them: 106 bytes from 4308, just after
 * store_lead_tv_away ends at 4307, ending at 4414, one byte before store_legal_app_store.
 */
private val store_lead: StringResource by lazy {
      StringResource("string:store_lead", "store_lead", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 4308, 106)
      ))
    }

/**
 * 52 bytes from 3992 end at 4044; this is the first store_lead_ range in the file.
 */
private val store_lead_mac_on_tv: StringResource by lazy {
      StringResource("string:store_lead_mac_on_tv", "store_lead_mac_on_tv", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 3992, 52)
      ))
    }

/**
 * 4045 + 45 = 4090, one byte before store_lead_see_the_tv.
 */
private val store_lead_play_on_tv: StringResource by lazy {
      StringResource("string:store_lead_play_on_tv", "store_lead_play_on_tv", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 4045, 45)
      ))
    }

/**
 * 45 bytes from 4091 end at 4136.
 */
private val store_lead_see_the_tv: StringResource by lazy {
      StringResource("string:store_lead_see_the_tv", "store_lead_see_the_tv", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 4091, 45)
      ))
    }

/**
 * 56 bytes from 4137 end at 4193.
 */
private val store_lead_share_devices: StringResource by lazy {
      StringResource("string:store_lead_share_devices", "store_lead_share_devices", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 4137, 56)
      ))
    }

/**
 * 4194 + 54 = 4248, and store_lead_tv_away follows at 4249.
 */
private val store_lead_show_screen: StringResource by lazy {
      StringResource("string:store_lead_show_screen", "store_lead_show_screen", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 4194, 54)
      ))
    }

/**
 * 58 bytes from 4249 end at 4307, after which the file holds store_lead at 4308.
 */
private val store_lead_tv_away: StringResource by lazy {
      StringResource("string:store_lead_tv_away", "store_lead_tv_away", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 4249, 58)
      ))
    }

/**
 * The plain legal text comes last among the legal keys in the file: 231 bytes from 5382 up to
 * 5613, after store_legal_once_app_store ends at 5381.
 */
private val store_legal: StringResource by lazy {
      StringResource("string:store_legal", "store_legal", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 5382, 231)
      ))
    }

/**
 * In the file the _app_store variants sit before their plain keys. This one takes 241 bytes from
 * 4415 up to 4656, followed by store_legal_intro_app_store at 4657.
 */
private val store_legal_app_store: StringResource by lazy {
      StringResource("string:store_legal_app_store", "store_legal_app_store", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 4415, 241)
      ))
    }

/**
 * 317 bytes from 4985 end at 5302, placed right after store_legal_intro_app_store, whose 4657 +
 * 327 ends at 4984.
 */
private val store_legal_intro: StringResource by lazy {
      StringResource("string:store_legal_intro", "store_legal_intro", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 4985, 317)
      ))
    }

/**
 * 327 bytes from 4657 end at 4984. The plain and _app_store forms are separate keys, and nothing
 * in this file chooses between them.
 */
private val store_legal_intro_app_store: StringResource by lazy {
      StringResource("string:store_legal_intro_app_store", "store_legal_intro_app_store", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 4657, 327)
      ))
    }

/**
 * 78 bytes from 5303 end at 5381. This file has no plain store_legal_once key, only this variant.
 */
private val store_legal_once_app_store: StringResource by lazy {
      StringResource("string:store_legal_once_app_store", "store_legal_once_app_store", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 5303, 78)
      ))
    }

/**
 * 73 bytes from 5702 end at 5775, after store_loading_app_store (5614 + 87 = 5701).
 */
private val store_loading: StringResource by lazy {
      StringResource("string:store_loading", "store_loading", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 5702, 73)
      ))
    }

/**
 * 87 bytes from 5614 end at 5701, directly after store_legal ends at 5613.
 */
private val store_loading_app_store: StringResource by lazy {
      StringResource("string:store_loading_app_store", "store_loading_app_store", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 5614, 87)
      ))
    }

/**
 * 48 bytes from 5835 end at 5883, after store_manage_app_store and one byte before
 * store_message_already_owned_app_store at 5884.
 */
private val store_manage: StringResource by lazy {
      StringResource("string:store_manage", "store_manage", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 5835, 48)
      ))
    }

/**
 * 5776 + 58 = 5834, so store_manage at 5835 comes next in the file.
 */
private val store_manage_app_store: StringResource by lazy {
      StringResource("string:store_manage_app_store", "store_manage_app_store", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 5776, 58)
      ))
    }

/**
 * 175 bytes from 6074 end at 6249, following its _app_store variant, which ends at 6073.
 */
private val store_message_already_owned: StringResource by lazy {
      StringResource("string:store_message_already_owned", "store_message_already_owned", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 6074, 175)
      ))
    }

/**
 * 189 bytes from 5884 end at 6073.
 */
private val store_message_already_owned_app_store: StringResource by lazy {
      StringResource("string:store_message_already_owned_app_store", "store_message_already_owned_app_store", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 5884, 189)
      ))
    }

/**
 * 286 bytes from 6250 end at 6536. No _app_store variant of this key is declared here.
 */
private val store_message_integrity_failed: StringResource by lazy {
      StringResource("string:store_message_integrity_failed", "store_message_integrity_failed", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 6250, 286)
      ))
    }

/**
 * 6537 + 216 = 6753, one byte before store_message_not_verified_app_store at 6754.
 */
private val store_message_moved_recently: StringResource by lazy {
      StringResource("string:store_message_moved_recently", "store_message_moved_recently", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 6537, 216)
      ))
    }

/**
 * 210 bytes from 6979 end at 7189, and store_message_nothing_to_restore_app_store follows at 7190.
 */
private val store_message_not_verified: StringResource by lazy {
      StringResource("string:store_message_not_verified", "store_message_not_verified", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 6979, 210)
      ))
    }

/**
 * 224 bytes from 6754 end at 6978, one byte before the plain store_message_not_verified.
 */
private val store_message_not_verified_app_store: StringResource by lazy {
      StringResource("string:store_message_not_verified_app_store", "store_message_not_verified_app_store", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 6754, 224)
      ))
    }

/**
 * 116 bytes from 7345 end at 7461.
 */
private val store_message_nothing_to_restore: StringResource by lazy {
      StringResource("string:store_message_nothing_to_restore", "store_message_nothing_to_restore", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 7345, 116)
      ))
    }

/**
 * 7190 + 154 = 7344, leaving the plain key to start at 7345.
 */
private val store_message_nothing_to_restore_app_store: StringResource by lazy {
      StringResource("string:store_message_nothing_to_restore_app_store", "store_message_nothing_to_restore_app_store", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 7190, 154)
      ))
    }

/**
 * The longest message here, 356 bytes from 7685 up to 8041, followed by store_message_refused at
 * 8042.
 */
private val store_message_on_another_account: StringResource by lazy {
      StringResource("string:store_message_on_another_account", "store_message_on_another_account", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 7685, 356)
      ))
    }

/**
 * 222 bytes from 7462 end at 7684.
 */
private val store_message_on_another_account_app_store: StringResource by lazy {
      StringResource("string:store_message_on_another_account_app_store", "store_message_on_another_account_app_store", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 7462, 222)
      ))
    }

/**
 * 125 bytes from 8042 end at 8167.
 */
private val store_message_refused: StringResource by lazy {
      StringResource("string:store_message_refused", "store_message_refused", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 8042, 125)
      ))
    }

/**
 * 8168 + 102 = 8270, and store_message_unavailable_app_store starts at 8271.
 */
private val store_message_restored: StringResource by lazy {
      StringResource("string:store_message_restored", "store_message_restored", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 8168, 102)
      ))
    }

/**
 * 121 bytes from 8403 end at 8524, one byte before store_move_here.
 */
private val store_message_unavailable: StringResource by lazy {
      StringResource("string:store_message_unavailable", "store_message_unavailable", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 8403, 121)
      ))
    }

/**
 * 131 bytes from 8271 end at 8402.
 */
private val store_message_unavailable_app_store: StringResource by lazy {
      StringResource("string:store_message_unavailable_app_store", "store_message_unavailable_app_store", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 8271, 131)
      ))
    }

/**
 * 47 bytes from 8525 end at 8572.
 */
private val store_move_here: StringResource by lazy {
      StringResource("string:store_move_here", "store_move_here", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 8525, 47)
      ))
    }

/**
 * 186 bytes from 8573 end at 8759. Its title follows at 8760, so file order and declaration order
 * agree for this pair.
 */
private val store_not_purchasable_body: StringResource by lazy {
      StringResource("string:store_not_purchasable_body", "store_not_purchasable_body", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 8573, 186)
      ))
    }

/**
 * 8760 + 75 = 8835, one byte before store_nothing_on_sale_body.
 */
private val store_not_purchasable_title: StringResource by lazy {
      StringResource("string:store_not_purchasable_title", "store_not_purchasable_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 8760, 75)
      ))
    }

/**
 * 118 bytes from 8836 end at 8954.
 */
private val store_nothing_on_sale_body: StringResource by lazy {
      StringResource("string:store_nothing_on_sale_body", "store_nothing_on_sale_body", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 8836, 118)
      ))
    }

/**
 * 71 bytes from 8955 end at 9026.
 */
private val store_nothing_on_sale_title: StringResource by lazy {
      StringResource("string:store_nothing_on_sale_title", "store_nothing_on_sale_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 8955, 71)
      ))
    }

/**
 * 34 bytes from 9027 end at 9061.
 */
private val store_offer_annual: StringResource by lazy {
      StringResource("string:store_offer_annual", "store_offer_annual", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 9027, 34)
      ))
    }

/**
 * 9062 + 46 = 9108, and store_offer_for_good begins at 9109.
 */
private val store_offer_cancel: StringResource by lazy {
      StringResource("string:store_offer_cancel", "store_offer_cancel", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 9062, 46)
      ))
    }

/**
 * 48 bytes from 9109 end at 9157.
 */
private val store_offer_for_good: StringResource by lazy {
      StringResource("string:store_offer_for_good", "store_offer_for_good", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 9109, 48)
      ))
    }

/**
 * 39 bytes from 9158 end at 9197.
 */
private val store_offer_monthly: StringResource by lazy {
      StringResource("string:store_offer_monthly", "store_offer_monthly", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 9158, 39)
      ))
    }

/**
 * 36 bytes from 9198 end at 9234. It is separate from store_pay_once, which has its own range at
 * 9352.
 */
private val store_offer_once: StringResource by lazy {
      StringResource("string:store_offer_once", "store_offer_once", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 9198, 36)
      ))
    }

/**
 * 9235 + 34 = 9269, one byte before store_ok.
 */
private val store_offer_weekly: StringResource by lazy {
      StringResource("string:store_offer_weekly", "store_offer_weekly", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 9235, 34)
      ))
    }

/**
 * The shortest store entry: 20 bytes from 9270, ending at 9290.
 */
private val store_ok: StringResource by lazy {
      StringResource("string:store_ok", "store_ok", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 9270, 20)
      ))
    }

/**
 * 60 bytes from 9291 end at 9351.
 */
private val store_paused: StringResource by lazy {
      StringResource("string:store_paused", "store_paused", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 9291, 60)
      ))
    }

/**
 * 38 bytes from 9352 end at 9390, one byte before store_payer_app_store at 9391.
 */
private val store_pay_once: StringResource by lazy {
      StringResource("string:store_pay_once", "store_pay_once", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 9352, 38)
      ))
    }

/**
 * 175 bytes from 9541 end at 9716, after its _app_store variant, which runs from 9391 for 149
 * bytes to 9540.
 */
private val store_payer: StringResource by lazy {
      StringResource("string:store_payer", "store_payer", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 9541, 175)
      ))
    }

/**
 * 149 bytes from 9391 end at 9540.
 */
private val store_payer_app_store: StringResource by lazy {
      StringResource("string:store_payer_app_store", "store_payer_app_store", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 9391, 149)
      ))
    }

/**
 * 36 bytes from 9717 end at 9753.
 */
private val store_paywall_change: StringResource by lazy {
      StringResource("string:store_paywall_change", "store_paywall_change", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 9717, 36)
      ))
    }

/**
 * 9754 + 35 = 9789, one byte before store_paywall_headline_away.
 */
private val store_paywall_close: StringResource by lazy {
      StringResource("string:store_paywall_close", "store_paywall_close", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 9754, 35)
      ))
    }

/**
 * Last range declared here: 67 bytes from 9790, ending at 9857.
 */
private val store_paywall_headline_away: StringResource by lazy {
      StringResource("string:store_paywall_headline_away", "store_paywall_headline_away", setOf(
        ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 9790, 67)
      ))
    }

/**
 * Every getter reads the matching private val, so repeated reads share one lazily built instance
 * and identity comparisons between reads hold. The package-qualified name points unambiguously at
 * the private val of the same name.
 */
public val Res.string.stats_row_candidates: StringResource
  get() = now.getlinked.ui.resources.stats_row_candidates

public val Res.string.stats_row_codec: StringResource
  get() = now.getlinked.ui.resources.stats_row_codec

public val Res.string.stats_row_connected_for: StringResource
  get() = now.getlinked.ui.resources.stats_row_connected_for

public val Res.string.stats_row_connection: StringResource
  get() = now.getlinked.ui.resources.stats_row_connection

/**
 * Exposed with the other stats_row_ getters, although the item behind it reads from
 * strings_nearby.
 */
public val Res.string.stats_row_direct: StringResource
  get() = now.getlinked.ui.resources.stats_row_direct

public val Res.string.stats_row_dropped: StringResource
  get() = now.getlinked.ui.resources.stats_row_dropped

public val Res.string.stats_row_encryption: StringResource
  get() = now.getlinked.ui.resources.stats_row_encryption

public val Res.string.stats_row_family: StringResource
  get() = now.getlinked.ui.resources.stats_row_family

public val Res.string.stats_row_frame_rate: StringResource
  get() = now.getlinked.ui.resources.stats_row_frame_rate

public val Res.string.stats_row_resolution: StringResource
  get() = now.getlinked.ui.resources.stats_row_resolution

public val Res.string.stats_row_room: StringResource
  get() = now.getlinked.ui.resources.stats_row_room

public val Res.string.stats_row_round_trip: StringResource
  get() = now.getlinked.ui.resources.stats_row_round_trip

public val Res.string.stats_row_sent_received: StringResource
  get() = now.getlinked.ui.resources.stats_row_sent_received

public val Res.string.stats_settings: StringResource
  get() = now.getlinked.ui.resources.stats_settings

public val Res.string.stats_shortcut_settings: StringResource
  get() = now.getlinked.ui.resources.stats_shortcut_settings

public val Res.string.stats_smooth: StringResource
  get() = now.getlinked.ui.resources.stats_smooth

public val Res.string.stats_struggling: StringResource
  get() = now.getlinked.ui.resources.stats_struggling

public val Res.string.stats_title: StringResource
  get() = now.getlinked.ui.resources.stats_title

public val Res.string.stats_waiting: StringResource
  get() = now.getlinked.ui.resources.stats_waiting

/**
 * The strings_store getters start here; their declaration order does not reflect byte order in
 * that file.
 */
public val Res.string.store_bought_on_app_store: StringResource
  get() = now.getlinked.ui.resources.store_bought_on_app_store

public val Res.string.store_bought_outside_app_store: StringResource
  get() = now.getlinked.ui.resources.store_bought_outside_app_store

public val Res.string.store_buy: StringResource
  get() = now.getlinked.ui.resources.store_buy

public val Res.string.store_change_play_account: StringResource
  get() = now.getlinked.ui.resources.store_change_play_account

public val Res.string.store_coming_soon_ios: StringResource
  get() = now.getlinked.ui.resources.store_coming_soon_ios

public val Res.string.store_continue: StringResource
  get() = now.getlinked.ui.resources.store_continue

public val Res.string.store_done: StringResource
  get() = now.getlinked.ui.resources.store_done

public val Res.string.store_feature_away: StringResource
  get() = now.getlinked.ui.resources.store_feature_away

public val Res.string.store_feature_browse_files: StringResource
  get() = now.getlinked.ui.resources.store_feature_browse_files

public val Res.string.store_feature_calls: StringResource
  get() = now.getlinked.ui.resources.store_feature_calls

/**
 * Returns a different instance from store_feature_cameras; the two keys differ only by a final
 * letter.
 */
public val Res.string.store_feature_camera: StringResource
  get() = now.getlinked.ui.resources.store_feature_camera

public val Res.string.store_feature_cameras: StringResource
  get() = now.getlinked.ui.resources.store_feature_cameras

public val Res.string.store_feature_deck: StringResource
  get() = now.getlinked.ui.resources.store_feature_deck

public val Res.string.store_feature_dnd: StringResource
  get() = now.getlinked.ui.resources.store_feature_dnd

public val Res.string.store_feature_extend: StringResource
  get() = now.getlinked.ui.resources.store_feature_extend

public val Res.string.store_feature_google_home: StringResource
  get() = now.getlinked.ui.resources.store_feature_google_home

public val Res.string.store_feature_label: StringResource
  get() = now.getlinked.ui.resources.store_feature_label

public val Res.string.store_feature_many_devices: StringResource
  get() = now.getlinked.ui.resources.store_feature_many_devices

public val Res.string.store_feature_messages: StringResource
  get() = now.getlinked.ui.resources.store_feature_messages

public val Res.string.store_feature_mirror: StringResource
  get() = now.getlinked.ui.resources.store_feature_mirror

public val Res.string.store_feature_remote: StringResource
  get() = now.getlinked.ui.resources.store_feature_remote

public val Res.string.store_feature_share_devices: StringResource
  get() = now.getlinked.ui.resources.store_feature_share_devices

public val Res.string.store_feature_terminal: StringResource
  get() = now.getlinked.ui.resources.store_feature_terminal

public val Res.string.store_finish_purchase: StringResource
  get() = now.getlinked.ui.resources.store_finish_purchase

public val Res.string.store_get_pro: StringResource
  get() = now.getlinked.ui.resources.store_get_pro

public val Res.string.store_hero_body: StringResource
  get() = now.getlinked.ui.resources.store_hero_body

public val Res.string.store_hero_sale: StringResource
  get() = now.getlinked.ui.resources.store_hero_sale

public val Res.string.store_hero_title: StringResource
  get() = now.getlinked.ui.resources.store_hero_title

public val Res.string.store_included_body: StringResource
  get() = now.getlinked.ui.resources.store_included_body

public val Res.string.store_included_in_plan: StringResource
  get() = now.getlinked.ui.resources.store_included_in_plan

public val Res.string.store_included_title: StringResource
  get() = now.getlinked.ui.resources.store_included_title

public val Res.string.store_included_where: StringResource
  get() = now.getlinked.ui.resources.store_included_where

/**
 * Reading this getter builds only store_lead, not any of the store_lead_ resources around it.
 */
public val Res.string.store_lead: StringResource
  get() = now.getlinked.ui.resources.store_lead

public val Res.string.store_lead_mac_on_tv: StringResource
  get() = now.getlinked.ui.resources.store_lead_mac_on_tv

public val Res.string.store_lead_play_on_tv: StringResource
  get() = now.getlinked.ui.resources.store_lead_play_on_tv

public val Res.string.store_lead_see_the_tv: StringResource
  get() = now.getlinked.ui.resources.store_lead_see_the_tv

public val Res.string.store_lead_share_devices: StringResource
  get() = now.getlinked.ui.resources.store_lead_share_devices

public val Res.string.store_lead_show_screen: StringResource
  get() = now.getlinked.ui.resources.store_lead_show_screen

public val Res.string.store_lead_tv_away: StringResource
  get() = now.getlinked.ui.resources.store_lead_tv_away

/**
 * Each plain/_app_store pair is exposed as two independent getters.
 */
public val Res.string.store_legal: StringResource
  get() = now.getlinked.ui.resources.store_legal

public val Res.string.store_legal_app_store: StringResource
  get() = now.getlinked.ui.resources.store_legal_app_store

public val Res.string.store_legal_intro: StringResource
  get() = now.getlinked.ui.resources.store_legal_intro

public val Res.string.store_legal_intro_app_store: StringResource
  get() = now.getlinked.ui.resources.store_legal_intro_app_store

public val Res.string.store_legal_once_app_store: StringResource
  get() = now.getlinked.ui.resources.store_legal_once_app_store

public val Res.string.store_loading: StringResource
  get() = now.getlinked.ui.resources.store_loading

public val Res.string.store_loading_app_store: StringResource
  get() = now.getlinked.ui.resources.store_loading_app_store

public val Res.string.store_manage: StringResource
  get() = now.getlinked.ui.resources.store_manage

public val Res.string.store_manage_app_store: StringResource
  get() = now.getlinked.ui.resources.store_manage_app_store

public val Res.string.store_message_already_owned: StringResource
  get() = now.getlinked.ui.resources.store_message_already_owned

public val Res.string.store_message_already_owned_app_store: StringResource
  get() = now.getlinked.ui.resources.store_message_already_owned_app_store

public val Res.string.store_message_integrity_failed: StringResource
  get() = now.getlinked.ui.resources.store_message_integrity_failed

public val Res.string.store_message_moved_recently: StringResource
  get() = now.getlinked.ui.resources.store_message_moved_recently

public val Res.string.store_message_not_verified: StringResource
  get() = now.getlinked.ui.resources.store_message_not_verified

public val Res.string.store_message_not_verified_app_store: StringResource
  get() = now.getlinked.ui.resources.store_message_not_verified_app_store

public val Res.string.store_message_nothing_to_restore: StringResource
  get() = now.getlinked.ui.resources.store_message_nothing_to_restore

public val Res.string.store_message_nothing_to_restore_app_store: StringResource
  get() = now.getlinked.ui.resources.store_message_nothing_to_restore_app_store

public val Res.string.store_message_on_another_account: StringResource
  get() = now.getlinked.ui.resources.store_message_on_another_account

public val Res.string.store_message_on_another_account_app_store: StringResource
  get() = now.getlinked.ui.resources.store_message_on_another_account_app_store

public val Res.string.store_message_refused: StringResource
  get() = now.getlinked.ui.resources.store_message_refused

public val Res.string.store_message_restored: StringResource
  get() = now.getlinked.ui.resources.store_message_restored

public val Res.string.store_message_unavailable: StringResource
  get() = now.getlinked.ui.resources.store_message_unavailable

public val Res.string.store_message_unavailable_app_store: StringResource
  get() = now.getlinked.ui.resources.store_message_unavailable_app_store

public val Res.string.store_move_here: StringResource
  get() = now.getlinked.ui.resources.store_move_here

public val Res.string.store_not_purchasable_body: StringResource
  get() = now.getlinked.ui.resources.store_not_purchasable_body

public val Res.string.store_not_purchasable_title: StringResource
  get() = now.getlinked.ui.resources.store_not_purchasable_title

public val Res.string.store_nothing_on_sale_body: StringResource
  get() = now.getlinked.ui.resources.store_nothing_on_sale_body

public val Res.string.store_nothing_on_sale_title: StringResource
  get() = now.getlinked.ui.resources.store_nothing_on_sale_title

public val Res.string.store_offer_annual: StringResource
  get() = now.getlinked.ui.resources.store_offer_annual

public val Res.string.store_offer_cancel: StringResource
  get() = now.getlinked.ui.resources.store_offer_cancel

public val Res.string.store_offer_for_good: StringResource
  get() = now.getlinked.ui.resources.store_offer_for_good

public val Res.string.store_offer_monthly: StringResource
  get() = now.getlinked.ui.resources.store_offer_monthly

public val Res.string.store_offer_once: StringResource
  get() = now.getlinked.ui.resources.store_offer_once

public val Res.string.store_offer_weekly: StringResource
  get() = now.getlinked.ui.resources.store_offer_weekly

public val Res.string.store_ok: StringResource
  get() = now.getlinked.ui.resources.store_ok

public val Res.string.store_paused: StringResource
  get() = now.getlinked.ui.resources.store_paused

public val Res.string.store_pay_once: StringResource
  get() = now.getlinked.ui.resources.store_pay_once

public val Res.string.store_payer: StringResource
  get() = now.getlinked.ui.resources.store_payer

public val Res.string.store_payer_app_store: StringResource
  get() = now.getlinked.ui.resources.store_payer_app_store

public val Res.string.store_paywall_change: StringResource
  get() = now.getlinked.ui.resources.store_paywall_change

public val Res.string.store_paywall_close: StringResource
  get() = now.getlinked.ui.resources.store_paywall_close

public val Res.string.store_paywall_headline_away: StringResource
  get() = now.getlinked.ui.resources.store_paywall_headline_away

/**
 * Registers every StringResource declared above into the caller's map under its key, which equals
 * the second constructor argument. Reading each Res.string getter forces its lazy value, so one
 * call builds all of them. put replaces any existing value for a key and never removes others, so
 * a second call changes nothing, because the same instances go back in. The opt-in annotation
 * means callers must opt in to the internal resource API.
 */
@InternalResourceApi
internal fun _collectCommonMainString30Resources(map: MutableMap<String, StringResource>) {
  // The map key is written out separately from the resource's own key, so renaming one without the
  // other makes them differ.
  map.put("stats_row_candidates", Res.string.stats_row_candidates)
  map.put("stats_row_codec", Res.string.stats_row_codec)
  map.put("stats_row_connected_for", Res.string.stats_row_connected_for)
  map.put("stats_row_connection", Res.string.stats_row_connection)
  // Registered with the stats keys even though its bytes come from strings_nearby.
  map.put("stats_row_direct", Res.string.stats_row_direct)
  map.put("stats_row_dropped", Res.string.stats_row_dropped)
  map.put("stats_row_encryption", Res.string.stats_row_encryption)
  map.put("stats_row_family", Res.string.stats_row_family)
  map.put("stats_row_frame_rate", Res.string.stats_row_frame_rate)
  map.put("stats_row_resolution", Res.string.stats_row_resolution)
  map.put("stats_row_room", Res.string.stats_row_room)
  map.put("stats_row_round_trip", Res.string.stats_row_round_trip)
  map.put("stats_row_sent_received", Res.string.stats_row_sent_received)
  // Keys without the row_ segment go into the same flat map; grouping by prefix exists only in the
  // names.
  map.put("stats_settings", Res.string.stats_settings)
  map.put("stats_shortcut_settings", Res.string.stats_shortcut_settings)
  map.put("stats_smooth", Res.string.stats_smooth)
  map.put("stats_struggling", Res.string.stats_struggling)
  map.put("stats_title", Res.string.stats_title)
  map.put("stats_waiting", Res.string.stats_waiting)
  // The strings_store keys start here, still in the same map as the stats keys.
  map.put("store_bought_on_app_store", Res.string.store_bought_on_app_store)
  map.put("store_bought_outside_app_store", Res.string.store_bought_outside_app_store)
  map.put("store_buy", Res.string.store_buy)
  map.put("store_change_play_account", Res.string.store_change_play_account)
  map.put("store_coming_soon_ios", Res.string.store_coming_soon_ios)
  map.put("store_continue", Res.string.store_continue)
  map.put("store_done", Res.string.store_done)
  map.put("store_feature_away", Res.string.store_feature_away)
  map.put("store_feature_browse_files", Res.string.store_feature_browse_files)
  map.put("store_feature_calls", Res.string.store_feature_calls)
  map.put("store_feature_camera", Res.string.store_feature_camera)
  // Distinct from the store_feature_camera key above, so neither put overwrites the other.
  map.put("store_feature_cameras", Res.string.store_feature_cameras)
  map.put("store_feature_deck", Res.string.store_feature_deck)
  map.put("store_feature_dnd", Res.string.store_feature_dnd)
  map.put("store_feature_extend", Res.string.store_feature_extend)
  map.put("store_feature_google_home", Res.string.store_feature_google_home)
  map.put("store_feature_label", Res.string.store_feature_label)
  map.put("store_feature_many_devices", Res.string.store_feature_many_devices)
  map.put("store_feature_messages", Res.string.store_feature_messages)
  map.put("store_feature_mirror", Res.string.store_feature_mirror)
  map.put("store_feature_remote", Res.string.store_feature_remote)
  map.put("store_feature_share_devices", Res.string.store_feature_share_devices)
  map.put("store_feature_terminal", Res.string.store_feature_terminal)
  map.put("store_finish_purchase", Res.string.store_finish_purchase)
  map.put("store_get_pro", Res.string.store_get_pro)
  map.put("store_hero_body", Res.string.store_hero_body)
  map.put("store_hero_sale", Res.string.store_hero_sale)
  map.put("store_hero_title", Res.string.store_hero_title)
  map.put("store_included_body", Res.string.store_included_body)
  map.put("store_included_in_plan", Res.string.store_included_in_plan)
  map.put("store_included_title", Res.string.store_included_title)
  map.put("store_included_where", Res.string.store_included_where)
  // Map keys match exactly, so store_lead never collides with the longer store_lead_ keys that
  // follow.
  map.put("store_lead", Res.string.store_lead)
  map.put("store_lead_mac_on_tv", Res.string.store_lead_mac_on_tv)
  map.put("store_lead_play_on_tv", Res.string.store_lead_play_on_tv)
  map.put("store_lead_see_the_tv", Res.string.store_lead_see_the_tv)
  map.put("store_lead_share_devices", Res.string.store_lead_share_devices)
  map.put("store_lead_show_screen", Res.string.store_lead_show_screen)
  map.put("store_lead_tv_away", Res.string.store_lead_tv_away)
  // Likewise store_legal is its own entry, separate from each store_legal_ variant.
  map.put("store_legal", Res.string.store_legal)
  map.put("store_legal_app_store", Res.string.store_legal_app_store)
  map.put("store_legal_intro", Res.string.store_legal_intro)
  map.put("store_legal_intro_app_store", Res.string.store_legal_intro_app_store)
  map.put("store_legal_once_app_store", Res.string.store_legal_once_app_store)
  map.put("store_loading", Res.string.store_loading)
  map.put("store_loading_app_store", Res.string.store_loading_app_store)
  map.put("store_manage", Res.string.store_manage)
  map.put("store_manage_app_store", Res.string.store_manage_app_store)
  map.put("store_message_already_owned", Res.string.store_message_already_owned)
  // The plain and _app_store forms of each message are registered as two separate entries.
  map.put("store_message_already_owned_app_store", Res.string.store_message_already_owned_app_store)
  map.put("store_message_integrity_failed", Res.string.store_message_integrity_failed)
  map.put("store_message_moved_recently", Res.string.store_message_moved_recently)
  map.put("store_message_not_verified", Res.string.store_message_not_verified)
  map.put("store_message_not_verified_app_store", Res.string.store_message_not_verified_app_store)
  map.put("store_message_nothing_to_restore", Res.string.store_message_nothing_to_restore)
  map.put("store_message_nothing_to_restore_app_store", Res.string.store_message_nothing_to_restore_app_store)
  map.put("store_message_on_another_account", Res.string.store_message_on_another_account)
  map.put("store_message_on_another_account_app_store", Res.string.store_message_on_another_account_app_store)
  map.put("store_message_refused", Res.string.store_message_refused)
  map.put("store_message_restored", Res.string.store_message_restored)
  map.put("store_message_unavailable", Res.string.store_message_unavailable)
  map.put("store_message_unavailable_app_store", Res.string.store_message_unavailable_app_store)
  map.put("store_move_here", Res.string.store_move_here)
  map.put("store_not_purchasable_body", Res.string.store_not_purchasable_body)
  map.put("store_not_purchasable_title", Res.string.store_not_purchasable_title)
  map.put("store_nothing_on_sale_body", Res.string.store_nothing_on_sale_body)
  map.put("store_nothing_on_sale_title", Res.string.store_nothing_on_sale_title)
  map.put("store_offer_annual", Res.string.store_offer_annual)
  map.put("store_offer_cancel", Res.string.store_offer_cancel)
  map.put("store_offer_for_good", Res.string.store_offer_for_good)
  map.put("store_offer_monthly", Res.string.store_offer_monthly)
  map.put("store_offer_once", Res.string.store_offer_once)
  map.put("store_offer_weekly", Res.string.store_offer_weekly)
  map.put("store_ok", Res.string.store_ok)
  map.put("store_paused", Res.string.store_paused)
  map.put("store_pay_once", Res.string.store_pay_once)
  map.put("store_payer", Res.string.store_payer)
  map.put("store_payer_app_store", Res.string.store_payer_app_store)
  map.put("store_paywall_change", Res.string.store_paywall_change)
  map.put("store_paywall_close", Res.string.store_paywall_close)
  // Last put: the map has gained up to 100 keys, one per private val above, or fewer if some were
  // already present.
  map.put("store_paywall_headline_away", Res.string.store_paywall_headline_away)
}

/*
 * Declares one lazily built StringResource per text key as an extension property on Res.string,
 * and registers every one of them by key in _collectCommonMainString21Resources. Each property
 * points at a single byte range inside one of several .cvr files under the MD prefix. Reading a
 * property builds its StringResource once and returns that same object on later reads. The
 * collector reads every property, so calling it builds them all. Each key has exactly one
 * ResourceItem with an empty qualifier set, so the same bytes are used whatever the locale or
 * other environment settings.
 */
package now.getlinked.ui.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Path prefix shared by every ResourceItem below. It ends in a slash, so appending
 * "values/strings.commonMain.cvr" gives
 * "composeResources/now.getlinked.ui.resources/values/strings.commonMain.cvr". Because it is
 * private to this file, changing it moves every lookup here at once and leaves other files alone.
 */
private const val MD = "composeResources/now.getlinked.ui.resources/"

/**
 * The lazy delegate runs its initializer on first read and caches the result. Kotlin's default
 * lazy mode is synchronized, so concurrent first reads still build one object. The id is "string:"
 * plus the key, and the key matches both the property name and the map key used by the collector.
 * Going by the ResourceItem constructor, 30344 and 54 are the byte offset and size, so this text
 * occupies bytes 30344 through 30397 of strings.commonMain.cvr.
 */
val Res.string.picture_stats_round_trip_label: StringResource by lazy {
      StringResource("string:picture_stats_round_trip_label", "picture_stats_round_trip_label", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30344, 54),
    ))
}

/**
 * Reads 51 bytes from offset 30444, ending at byte 30494. Bytes 30398 through 30443, between this
 * range and the previous one, are not referenced anywhere in this file, so the offsets alone
 * decide which bytes each key reads.
 */
val Res.string.picture_stats_sending_label: StringResource by lazy {
      StringResource("string:picture_stats_sending_label", "picture_stats_sending_label", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30444, 51),
    ))
}

/**
 * Starts at 30496, which leaves byte 30495 unreferenced after the previous range, and its 42 bytes
 * end at 30537. If a size ran past the next entry's start, the read would pull in part of a
 * neighbouring record.
 */
val Res.string.picture_stats_size: StringResource by lazy {
      StringResource("string:picture_stats_size", "picture_stats_size", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30496, 42),
    ))
}

/**
 * At 167 bytes this is the longest range referenced from strings.commonMain.cvr. It spans 30565
 * through 30731. presence_connected picks up at 30733, one byte past that end.
 */
val Res.string.picture_summary: StringResource by lazy {
      StringResource("string:picture_summary", "picture_summary", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30565, 167),
    ))
}

/**
 * Moves to strings_store.commonMain.cvr. Offsets are counted from the start of each file, so 1758
 * here has no relation to the large offsets used for strings.commonMain.cvr. This range is bytes
 * 1758 through 1848. It sits after plan_also_app_store_renews (1623 through 1756), even though
 * that key is declared below, so declaration order is not byte order.
 */
val Res.string.plan_also_app_store: StringResource by lazy {
      StringResource("string:plan_also_app_store", "plan_also_app_store", setOf(
      ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 1758, 91),
    ))
}

/**
 * This 134-byte range is the first of the four store entries in the file. It ends at 1756, and
 * plan_also_app_store begins at 1758.
 */
val Res.string.plan_also_app_store_renews: StringResource by lazy {
      StringResource("string:plan_also_app_store_renews", "plan_also_app_store_renews", setOf(
      ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 1623, 134),
    ))
}

/**
 * Spans 1850 through 1952. plan_also_play starts at 1954, which keeps the pattern seen across most
 * neighbours here: the next start equals the previous start plus its size plus one.
 */
val Res.string.plan_also_outside_app_store: StringResource by lazy {
      StringResource("string:plan_also_outside_app_store", "plan_also_outside_app_store", setOf(
      ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 1850, 103),
    ))
}

/**
 * Last store entry: 82 bytes from 1954, ending at 2035.
 */
val Res.string.plan_also_play: StringResource by lazy {
      StringResource("string:plan_also_play", "plan_also_play", setOf(
      ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 1954, 82),
    ))
}

/**
 * Switches to strings_phone.commonMain.cvr, which backs every plan_ key from here through
 * plan_where. This range is bytes 1907 through 1933. plan_change_body follows at 1935 (1907 + 27 +
 * 1), then plan_change at 1984.
 */
val Res.string.plan_annual: StringResource by lazy {
      StringResource("string:plan_annual", "plan_annual", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 1907, 27),
    ))
}

/**
 * Reads 35 bytes from 1984, through 2018. The bare key sits after its _body variant in the file,
 * as do plan_devices, plan_free, plan_kept, plan_manage, plan_mine and plan_restore with their
 * suffixed keys.
 */
val Res.string.plan_change: StringResource by lazy {
      StringResource("string:plan_change", "plan_change", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 1984, 35),
    ))
}

val Res.string.plan_change_body: StringResource by lazy {
      StringResource("string:plan_change_body", "plan_change_body", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 1935, 48),
    ))
}

/**
 * 112 bytes from 2020 through 2131. Among the strings_phone ranges only plan_kept_paused_until, at
 * 114, is longer.
 */
val Res.string.plan_delete_note: StringResource by lazy {
      StringResource("string:plan_delete_note", "plan_delete_note", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 2020, 112),
    ))
}

/**
 * The plan_detail_ entries lie in the file in declaration order, each starting at the previous
 * start plus its size plus one. For example, 2133 + 34 + 1 = 2168, where plan_detail_app_store
 * begins.
 */
val Res.string.plan_detail_active: StringResource by lazy {
      StringResource("string:plan_detail_active", "plan_detail_active", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 2133, 34),
    ))
}

val Res.string.plan_detail_app_store: StringResource by lazy {
      StringResource("string:plan_detail_app_store", "plan_detail_app_store", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 2168, 41),
    ))
}

val Res.string.plan_detail_bought_with: StringResource by lazy {
      StringResource("string:plan_detail_bought_with", "plan_detail_bought_with", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 2210, 47),
    ))
}

val Res.string.plan_detail_cancelled: StringResource by lazy {
      StringResource("string:plan_detail_cancelled", "plan_detail_cancelled", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 2258, 41),
    ))
}

val Res.string.plan_detail_covers: StringResource by lazy {
      StringResource("string:plan_detail_covers", "plan_detail_covers", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 2300, 34),
    ))
}

/**
 * Changing one size in this chain without moving every later offset would shift all following
 * reads. Here 2335 + 47 + 1 = 2383 gives plan_detail_never_expires its start.
 */
val Res.string.plan_detail_google_play: StringResource by lazy {
      StringResource("string:plan_detail_google_play", "plan_detail_google_play", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 2335, 47),
    ))
}

val Res.string.plan_detail_never_expires: StringResource by lazy {
      StringResource("string:plan_detail_never_expires", "plan_detail_never_expires", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 2383, 53),
    ))
}

val Res.string.plan_detail_outside_app_store: StringResource by lazy {
      StringResource("string:plan_detail_outside_app_store", "plan_detail_outside_app_store", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 2437, 65),
    ))
}

val Res.string.plan_detail_paid_once: StringResource by lazy {
      StringResource("string:plan_detail_paid_once", "plan_detail_paid_once", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 2503, 41),
    ))
}

val Res.string.plan_detail_plan: StringResource by lazy {
      StringResource("string:plan_detail_plan", "plan_detail_plan", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 2545, 32),
    ))
}

val Res.string.plan_detail_price: StringResource by lazy {
      StringResource("string:plan_detail_price", "plan_detail_price", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 2578, 33),
    ))
}

val Res.string.plan_detail_pro_until: StringResource by lazy {
      StringResource("string:plan_detail_pro_until", "plan_detail_pro_until", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 2612, 41),
    ))
}

val Res.string.plan_detail_renews: StringResource by lazy {
      StringResource("string:plan_detail_renews", "plan_detail_renews", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 2654, 34),
    ))
}

val Res.string.plan_detail_retrying: StringResource by lazy {
      StringResource("string:plan_detail_retrying", "plan_detail_retrying", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 2689, 52),
    ))
}

val Res.string.plan_detail_status: StringResource by lazy {
      StringResource("string:plan_detail_status", "plan_detail_status", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 2742, 34),
    ))
}

/**
 * Closes the plan_detail_ run at bytes 2777 through 2823. The chain continues into
 * plan_devices_pro at 2825, not into plan_devices.
 */
val Res.string.plan_detail_valid_until: StringResource by lazy {
      StringResource("string:plan_detail_valid_until", "plan_detail_valid_until", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 2777, 47),
    ))
}

/**
 * 48 bytes from 2898 through 2945. plan_ends continues at 2947.
 */
val Res.string.plan_devices: StringResource by lazy {
      StringResource("string:plan_devices", "plan_devices", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 2898, 48),
    ))
}

/**
 * Declared after plan_devices but stored before it: 2825 + 72 + 1 = 2898, which is exactly where
 * plan_devices starts.
 */
val Res.string.plan_devices_pro: StringResource by lazy {
      StringResource("string:plan_devices_pro", "plan_devices_pro", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 2825, 72),
    ))
}

val Res.string.plan_ends: StringResource by lazy {
      StringResource("string:plan_ends", "plan_ends", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 2947, 29),
    ))
}

/**
 * Stored right after its body text: plan_free_body spans 2977 through 3018, and 2977 + 42 + 1 =
 * 3020.
 */
val Res.string.plan_free: StringResource by lazy {
      StringResource("string:plan_free", "plan_free", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 3020, 29),
    ))
}

val Res.string.plan_free_body: StringResource by lazy {
      StringResource("string:plan_free_body", "plan_free_body", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 2977, 42),
    ))
}

/**
 * The four plan_kept entries are stored in the reverse of their declaration order.
 * plan_kept_paused_until is at 3050, plan_kept_paused at 3165, plan_kept_this at 3262, and this
 * one comes last at 3369, since 3262 + 106 + 1 = 3369.
 */
val Res.string.plan_kept: StringResource by lazy {
      StringResource("string:plan_kept", "plan_kept", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 3369, 37),
    ))
}

val Res.string.plan_kept_paused: StringResource by lazy {
      StringResource("string:plan_kept_paused", "plan_kept_paused", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 3165, 96),
    ))
}

/**
 * The longest strings_phone range, 114 bytes from 3050 through 3163. It comes first of its group
 * in the file, right after plan_free ends at 3048.
 */
val Res.string.plan_kept_paused_until: StringResource by lazy {
      StringResource("string:plan_kept_paused_until", "plan_kept_paused_until", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 3050, 114),
    ))
}

val Res.string.plan_kept_this: StringResource by lazy {
      StringResource("string:plan_kept_this", "plan_kept_this", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 3262, 106),
    ))
}

val Res.string.plan_lifetime: StringResource by lazy {
      StringResource("string:plan_lifetime", "plan_lifetime", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 3407, 33),
    ))
}

/**
 * File order for this group is plan_manage_app_store (3441), plan_manage_body_app_store (3499),
 * plan_manage_body (3558), then this key at 3603, which is 3558 + 44 + 1. Its 51 bytes end at
 * 3653.
 */
val Res.string.plan_manage: StringResource by lazy {
      StringResource("string:plan_manage", "plan_manage", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 3603, 51),
    ))
}

val Res.string.plan_manage_app_store: StringResource by lazy {
      StringResource("string:plan_manage_app_store", "plan_manage_app_store", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 3441, 57),
    ))
}

val Res.string.plan_manage_body: StringResource by lazy {
      StringResource("string:plan_manage_body", "plan_manage_body", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 3558, 44),
    ))
}

val Res.string.plan_manage_body_app_store: StringResource by lazy {
      StringResource("string:plan_manage_body_app_store", "plan_manage_body_app_store", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 3499, 58),
    ))
}

/**
 * The bare key again comes after all its variants: annual 3655, monthly 3704, once 3758,
 * renewal_off 3809, weekly 3871, then this key at 3920, which is 3871 + 48 + 1. Its 29 bytes end
 * at 3948.
 */
val Res.string.plan_mine: StringResource by lazy {
      StringResource("string:plan_mine", "plan_mine", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 3920, 29),
    ))
}

val Res.string.plan_mine_annual: StringResource by lazy {
      StringResource("string:plan_mine_annual", "plan_mine_annual", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 3655, 48),
    ))
}

val Res.string.plan_mine_monthly: StringResource by lazy {
      StringResource("string:plan_mine_monthly", "plan_mine_monthly", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 3704, 53),
    ))
}

val Res.string.plan_mine_once: StringResource by lazy {
      StringResource("string:plan_mine_once", "plan_mine_once", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 3758, 50),
    ))
}

val Res.string.plan_mine_renewal_off: StringResource by lazy {
      StringResource("string:plan_mine_renewal_off", "plan_mine_renewal_off", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 3809, 61),
    ))
}

val Res.string.plan_mine_weekly: StringResource by lazy {
      StringResource("string:plan_mine_weekly", "plan_mine_weekly", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 3871, 48),
    ))
}

val Res.string.plan_monthly: StringResource by lazy {
      StringResource("string:plan_monthly", "plan_monthly", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 3950, 32),
    ))
}

val Res.string.plan_no_end: StringResource by lazy {
      StringResource("string:plan_no_end", "plan_no_end", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 3983, 35),
    ))
}

val Res.string.plan_pro: StringResource by lazy {
      StringResource("string:plan_pro", "plan_pro", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 4019, 28),
    ))
}

val Res.string.plan_renews: StringResource by lazy {
      StringResource("string:plan_renews", "plan_renews", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 4048, 35),
    ))
}

/**
 * Stored after plan_restore_body_app_store (4084 through 4182) and plan_restore_body (4184 through
 * 4276). It starts at 4278 and ends at 4321.
 */
val Res.string.plan_restore: StringResource by lazy {
      StringResource("string:plan_restore", "plan_restore", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 4278, 44),
    ))
}

val Res.string.plan_restore_body: StringResource by lazy {
      StringResource("string:plan_restore_body", "plan_restore_body", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 4184, 93),
    ))
}

val Res.string.plan_restore_body_app_store: StringResource by lazy {
      StringResource("string:plan_restore_body_app_store", "plan_restore_body_app_store", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 4084, 99),
    ))
}

/**
 * 60 bytes from 4323 through 4382, directly after plan_restore by the same plus-one spacing.
 */
val Res.string.plan_resubscribe: StringResource by lazy {
      StringResource("string:plan_resubscribe", "plan_resubscribe", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 4323, 60),
    ))
}

val Res.string.plan_switch_once: StringResource by lazy {
      StringResource("string:plan_switch_once", "plan_switch_once", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 4384, 48),
    ))
}

val Res.string.plan_title: StringResource by lazy {
      StringResource("string:plan_title", "plan_title", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 4433, 30),
    ))
}

val Res.string.plan_until: StringResource by lazy {
      StringResource("string:plan_until", "plan_until", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 4464, 34),
    ))
}

val Res.string.plan_weekly: StringResource by lazy {
      StringResource("string:plan_weekly", "plan_weekly", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 4499, 27),
    ))
}

/**
 * Last strings_phone range, bytes 4527 through 4632.
 */
val Res.string.plan_where: StringResource by lazy {
      StringResource("string:plan_where", "plan_where", setOf(
      ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 4527, 106),
    ))
}

/**
 * First entry read from strings_media.commonMain.cvr. The eight player_ and playing_now_ ranges
 * there run contiguously in declaration order, from 1864 through 2213, each starting at the
 * previous start plus its size plus one.
 */
val Res.string.player_back_10: StringResource by lazy {
      StringResource("string:player_back_10", "player_back_10", setOf(
      ResourceItem(setOf(), "${MD}values/strings_media.commonMain.cvr", 1864, 42),
    ))
}

val Res.string.player_devices: StringResource by lazy {
      StringResource("string:player_devices", "player_devices", setOf(
      ResourceItem(setOf(), "${MD}values/strings_media.commonMain.cvr", 1907, 42),
    ))
}

val Res.string.player_forward_10: StringResource by lazy {
      StringResource("string:player_forward_10", "player_forward_10", setOf(
      ResourceItem(setOf(), "${MD}values/strings_media.commonMain.cvr", 1950, 49),
    ))
}

val Res.string.player_outputs: StringResource by lazy {
      StringResource("string:player_outputs", "player_outputs", setOf(
      ResourceItem(setOf(), "${MD}values/strings_media.commonMain.cvr", 2000, 42),
    ))
}

val Res.string.player_times: StringResource by lazy {
      StringResource("string:player_times", "player_times", setOf(
      ResourceItem(setOf(), "${MD}values/strings_media.commonMain.cvr", 2043, 36),
    ))
}

val Res.string.playing_now_expand: StringResource by lazy {
      StringResource("string:playing_now_expand", "playing_now_expand", setOf(
      ResourceItem(setOf(), "${MD}values/strings_media.commonMain.cvr", 2080, 46),
    ))
}

val Res.string.playing_now_on: StringResource by lazy {
      StringResource("string:playing_now_on", "playing_now_on", setOf(
      ResourceItem(setOf(), "${MD}values/strings_media.commonMain.cvr", 2127, 42),
    ))
}

val Res.string.playing_now_open: StringResource by lazy {
      StringResource("string:playing_now_open", "playing_now_open", setOf(
      ResourceItem(setOf(), "${MD}values/strings_media.commonMain.cvr", 2170, 44),
    ))
}

/**
 * Reads strings_layout_devices.commonMain.cvr: 39 bytes from 9445. pointer_away_take_back follows
 * at 9485 and ends at 9546.
 */
val Res.string.pointer_away_on: StringResource by lazy {
      StringResource("string:pointer_away_on", "pointer_away_on", setOf(
      ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 9445, 39),
    ))
}

val Res.string.pointer_away_take_back: StringResource by lazy {
      StringResource("string:pointer_away_take_back", "pointer_away_take_back", setOf(
      ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 9485, 62),
    ))
}

/**
 * Back in strings.commonMain.cvr at 30733, right after picture_summary's last byte 30731. From
 * here through quit_controlling, the ranges in that file form one unbroken chain in declaration
 * order.
 */
val Res.string.presence_connected: StringResource by lazy {
      StringResource("string:presence_connected", "presence_connected", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30733, 38),
    ))
}

val Res.string.presence_nearby: StringResource by lazy {
      StringResource("string:presence_nearby", "presence_nearby", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30772, 31),
    ))
}

val Res.string.presence_online: StringResource by lazy {
      StringResource("string:presence_online", "presence_online", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30804, 31),
    ))
}

val Res.string.presence_seen_days: StringResource by lazy {
      StringResource("string:presence_seen_days", "presence_seen_days", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30836, 50),
    ))
}

val Res.string.presence_seen_hours: StringResource by lazy {
      StringResource("string:presence_seen_hours", "presence_seen_hours", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30887, 47),
    ))
}

val Res.string.presence_seen_just_now: StringResource by lazy {
      StringResource("string:presence_seen_just_now", "presence_seen_just_now", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30935, 50),
    ))
}

val Res.string.presence_seen_minutes: StringResource by lazy {
      StringResource("string:presence_seen_minutes", "presence_seen_minutes", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30986, 53),
    ))
}

val Res.string.presence_seen_on: StringResource by lazy {
      StringResource("string:presence_seen_on", "presence_seen_on", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 31040, 36),
    ))
}

val Res.string.presence_seen_yesterday: StringResource by lazy {
      StringResource("string:presence_seen_yesterday", "presence_seen_yesterday", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 31077, 51),
    ))
}

/**
 * Bytes 31129 through 31156. quit_body continues the same chain at 31158.
 */
val Res.string.product_name: StringResource by lazy {
      StringResource("string:product_name", "product_name", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 31129, 28),
    ))
}

/**
 * The punch_hole_ keys all read strings_punch_hole.commonMain.cvr. They start at offset 10, so
 * this file never refers to bytes 0 through 9. They then run contiguously in declaration order to
 * the end of the last entry.
 */
val Res.string.punch_hole_antennae_dizzy: StringResource by lazy {
      StringResource("string:punch_hole_antennae_dizzy", "punch_hole_antennae_dizzy", setOf(
      ResourceItem(setOf(), "${MD}values/strings_punch_hole.commonMain.cvr", 10, 73),
    ))
}

val Res.string.punch_hole_can_you_stop_that: StringResource by lazy {
      StringResource("string:punch_hole_can_you_stop_that", "punch_hole_can_you_stop_that", setOf(
      ResourceItem(setOf(), "${MD}values/strings_punch_hole.commonMain.cvr", 84, 60),
    ))
}

val Res.string.punch_hole_getting_weird: StringResource by lazy {
      StringResource("string:punch_hole_getting_weird", "punch_hole_getting_weird", setOf(
      ResourceItem(setOf(), "${MD}values/strings_punch_hole.commonMain.cvr", 145, 68),
    ))
}

val Res.string.punch_hole_im_counting: StringResource by lazy {
      StringResource("string:punch_hole_im_counting", "punch_hole_im_counting", setOf(
      ResourceItem(setOf(), "${MD}values/strings_punch_hole.commonMain.cvr", 214, 62),
    ))
}

val Res.string.punch_hole_im_good_now: StringResource by lazy {
      StringResource("string:punch_hole_im_good_now", "punch_hole_im_good_now", setOf(
      ResourceItem(setOf(), "${MD}values/strings_punch_hole.commonMain.cvr", 277, 50),
    ))
}

val Res.string.punch_hole_im_off: StringResource by lazy {
      StringResource("string:punch_hole_im_off", "punch_hole_im_off", setOf(
      ResourceItem(setOf(), "${MD}values/strings_punch_hole.commonMain.cvr", 328, 89),
    ))
}

val Res.string.punch_hole_last_warning: StringResource by lazy {
      StringResource("string:punch_hole_last_warning", "punch_hole_last_warning", setOf(
      ResourceItem(setOf(), "${MD}values/strings_punch_hole.commonMain.cvr", 418, 51),
    ))
}

val Res.string.punch_hole_look_what_youve_done: StringResource by lazy {
      StringResource("string:punch_hole_look_what_youve_done", "punch_hole_look_what_youve_done", setOf(
      ResourceItem(setOf(), "${MD}values/strings_punch_hole.commonMain.cvr", 470, 75),
    ))
}

val Res.string.punch_hole_mac_to_extend: StringResource by lazy {
      StringResource("string:punch_hole_mac_to_extend", "punch_hole_mac_to_extend", setOf(
      ResourceItem(setOf(), "${MD}values/strings_punch_hole.commonMain.cvr", 546, 76),
    ))
}

val Res.string.punch_hole_please_stop: StringResource by lazy {
      StringResource("string:punch_hole_please_stop", "punch_hole_please_stop", setOf(
      ResourceItem(setOf(), "${MD}values/strings_punch_hole.commonMain.cvr", 623, 46),
    ))
}

val Res.string.punch_hole_seriously: StringResource by lazy {
      StringResource("string:punch_hole_seriously", "punch_hole_seriously", setOf(
      ResourceItem(setOf(), "${MD}values/strings_punch_hole.commonMain.cvr", 670, 44),
    ))
}

val Res.string.punch_hole_still_here: StringResource by lazy {
      StringResource("string:punch_hole_still_here", "punch_hole_still_here", setOf(
      ResourceItem(setOf(), "${MD}values/strings_punch_hole.commonMain.cvr", 715, 61),
    ))
}

val Res.string.punch_hole_that_tickles: StringResource by lazy {
      StringResource("string:punch_hole_that_tickles", "punch_hole_that_tickles", setOf(
      ResourceItem(setOf(), "${MD}values/strings_punch_hole.commonMain.cvr", 777, 47),
    ))
}

val Res.string.punch_hole_thats_better: StringResource by lazy {
      StringResource("string:punch_hole_thats_better", "punch_hole_thats_better", setOf(
      ResourceItem(setOf(), "${MD}values/strings_punch_hole.commonMain.cvr", 825, 63),
    ))
}

val Res.string.punch_hole_whats_up: StringResource by lazy {
      StringResource("string:punch_hole_whats_up", "punch_hole_whats_up", setOf(
      ResourceItem(setOf(), "${MD}values/strings_punch_hole.commonMain.cvr", 889, 43),
    ))
}

/**
 * Last punch_hole_ range: 74 bytes from 933 through 1006.
 */
val Res.string.punch_hole_you_dont_want_me_to: StringResource by lazy {
      StringResource("string:punch_hole_you_dont_want_me_to", "punch_hole_you_dont_want_me_to", setOf(
      ResourceItem(setOf(), "${MD}values/strings_punch_hole.commonMain.cvr", 933, 74),
    ))
}

/**
 * 53 bytes from 31158 through 31210 of strings.commonMain.cvr.
 */
val Res.string.quit_body: StringResource by lazy {
      StringResource("string:quit_body", "quit_body", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 31158, 53),
    ))
}

val Res.string.quit_confirm: StringResource by lazy {
      StringResource("string:quit_confirm", "quit_confirm", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 31212, 28),
    ))
}

/**
 * Final entry in this file: bytes 31241 through 31300 of strings.commonMain.cvr.
 */
val Res.string.quit_controlling: StringResource by lazy {
      StringResource("string:quit_controlling", "quit_controlling", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 31241, 60),
    ))
}

/**
 * Adds every accessor above to the caller's map, keyed by the bare key without the "string:"
 * prefix. Reading each property runs its lazy initializer, so after this call all of them are
 * built and cached. MutableMap.put replaces any earlier value for the same key, so if another
 * collector registers one of these keys, whichever is called last wins. The opt-in annotation and
 * internal visibility limit callers to this module's code that opts into InternalResourceApi.
 */
@InternalResourceApi
internal fun _collectCommonMainString21Resources(map: MutableMap<String, StringResource>) {
  // Each map key must match the key argument of the property it stores. A misspelled key here
  // would register a resource under a name that no lookup uses, and the property itself would
  // still work.
  map.put("picture_stats_round_trip_label", Res.string.picture_stats_round_trip_label)
  map.put("picture_stats_sending_label", Res.string.picture_stats_sending_label)
  map.put("picture_stats_size", Res.string.picture_stats_size)
  map.put("picture_summary", Res.string.picture_summary)
  map.put("plan_also_app_store", Res.string.plan_also_app_store)
  map.put("plan_also_app_store_renews", Res.string.plan_also_app_store_renews)
  map.put("plan_also_outside_app_store", Res.string.plan_also_outside_app_store)
  map.put("plan_also_play", Res.string.plan_also_play)
  map.put("plan_annual", Res.string.plan_annual)
  map.put("plan_change", Res.string.plan_change)
  map.put("plan_change_body", Res.string.plan_change_body)
  map.put("plan_delete_note", Res.string.plan_delete_note)
  map.put("plan_detail_active", Res.string.plan_detail_active)
  map.put("plan_detail_app_store", Res.string.plan_detail_app_store)
  map.put("plan_detail_bought_with", Res.string.plan_detail_bought_with)
  map.put("plan_detail_cancelled", Res.string.plan_detail_cancelled)
  map.put("plan_detail_covers", Res.string.plan_detail_covers)
  map.put("plan_detail_google_play", Res.string.plan_detail_google_play)
  map.put("plan_detail_never_expires", Res.string.plan_detail_never_expires)
  map.put("plan_detail_outside_app_store", Res.string.plan_detail_outside_app_store)
  map.put("plan_detail_paid_once", Res.string.plan_detail_paid_once)
  map.put("plan_detail_plan", Res.string.plan_detail_plan)
  map.put("plan_detail_price", Res.string.plan_detail_price)
  map.put("plan_detail_pro_until", Res.string.plan_detail_pro_until)
  map.put("plan_detail_renews", Res.string.plan_detail_renews)
  map.put("plan_detail_retrying", Res.string.plan_detail_retrying)
  map.put("plan_detail_status", Res.string.plan_detail_status)
  map.put("plan_detail_valid_until", Res.string.plan_detail_valid_until)
  map.put("plan_devices", Res.string.plan_devices)
  map.put("plan_devices_pro", Res.string.plan_devices_pro)
  map.put("plan_ends", Res.string.plan_ends)
  map.put("plan_free", Res.string.plan_free)
  map.put("plan_free_body", Res.string.plan_free_body)
  map.put("plan_kept", Res.string.plan_kept)
  map.put("plan_kept_paused", Res.string.plan_kept_paused)
  map.put("plan_kept_paused_until", Res.string.plan_kept_paused_until)
  map.put("plan_kept_this", Res.string.plan_kept_this)
  map.put("plan_lifetime", Res.string.plan_lifetime)
  map.put("plan_manage", Res.string.plan_manage)
  map.put("plan_manage_app_store", Res.string.plan_manage_app_store)
  map.put("plan_manage_body", Res.string.plan_manage_body)
  map.put("plan_manage_body_app_store", Res.string.plan_manage_body_app_store)
  map.put("plan_mine", Res.string.plan_mine)
  map.put("plan_mine_annual", Res.string.plan_mine_annual)
  map.put("plan_mine_monthly", Res.string.plan_mine_monthly)
  map.put("plan_mine_once", Res.string.plan_mine_once)
  map.put("plan_mine_renewal_off", Res.string.plan_mine_renewal_off)
  map.put("plan_mine_weekly", Res.string.plan_mine_weekly)
  map.put("plan_monthly", Res.string.plan_monthly)
  map.put("plan_no_end", Res.string.plan_no_end)
  map.put("plan_pro", Res.string.plan_pro)
  map.put("plan_renews", Res.string.plan_renews)
  map.put("plan_restore", Res.string.plan_restore)
  map.put("plan_restore_body", Res.string.plan_restore_body)
  map.put("plan_restore_body_app_store", Res.string.plan_restore_body_app_store)
  map.put("plan_resubscribe", Res.string.plan_resubscribe)
  map.put("plan_switch_once", Res.string.plan_switch_once)
  map.put("plan_title", Res.string.plan_title)
  map.put("plan_until", Res.string.plan_until)
  map.put("plan_weekly", Res.string.plan_weekly)
  map.put("plan_where", Res.string.plan_where)
  // Entries follow the same order as the declarations, so a new accessor belongs in both places at
  // matching positions.
  map.put("player_back_10", Res.string.player_back_10)
  map.put("player_devices", Res.string.player_devices)
  map.put("player_forward_10", Res.string.player_forward_10)
  map.put("player_outputs", Res.string.player_outputs)
  map.put("player_times", Res.string.player_times)
  map.put("playing_now_expand", Res.string.playing_now_expand)
  map.put("playing_now_on", Res.string.playing_now_on)
  map.put("playing_now_open", Res.string.playing_now_open)
  map.put("pointer_away_on", Res.string.pointer_away_on)
  map.put("pointer_away_take_back", Res.string.pointer_away_take_back)
  map.put("presence_connected", Res.string.presence_connected)
  map.put("presence_nearby", Res.string.presence_nearby)
  map.put("presence_online", Res.string.presence_online)
  map.put("presence_seen_days", Res.string.presence_seen_days)
  map.put("presence_seen_hours", Res.string.presence_seen_hours)
  map.put("presence_seen_just_now", Res.string.presence_seen_just_now)
  map.put("presence_seen_minutes", Res.string.presence_seen_minutes)
  map.put("presence_seen_on", Res.string.presence_seen_on)
  map.put("presence_seen_yesterday", Res.string.presence_seen_yesterday)
  map.put("product_name", Res.string.product_name)
  map.put("punch_hole_antennae_dizzy", Res.string.punch_hole_antennae_dizzy)
  map.put("punch_hole_can_you_stop_that", Res.string.punch_hole_can_you_stop_that)
  map.put("punch_hole_getting_weird", Res.string.punch_hole_getting_weird)
  map.put("punch_hole_im_counting", Res.string.punch_hole_im_counting)
  map.put("punch_hole_im_good_now", Res.string.punch_hole_im_good_now)
  map.put("punch_hole_im_off", Res.string.punch_hole_im_off)
  map.put("punch_hole_last_warning", Res.string.punch_hole_last_warning)
  map.put("punch_hole_look_what_youve_done", Res.string.punch_hole_look_what_youve_done)
  map.put("punch_hole_mac_to_extend", Res.string.punch_hole_mac_to_extend)
  map.put("punch_hole_please_stop", Res.string.punch_hole_please_stop)
  map.put("punch_hole_seriously", Res.string.punch_hole_seriously)
  map.put("punch_hole_still_here", Res.string.punch_hole_still_here)
  map.put("punch_hole_that_tickles", Res.string.punch_hole_that_tickles)
  map.put("punch_hole_thats_better", Res.string.punch_hole_thats_better)
  map.put("punch_hole_whats_up", Res.string.punch_hole_whats_up)
  map.put("punch_hole_you_dont_want_me_to", Res.string.punch_hole_you_dont_want_me_to)
  map.put("quit_body", Res.string.quit_body)
  map.put("quit_confirm", Res.string.quit_confirm)
  // Last registration. The map gains one entry per property declared in this file, assuming none
  // of these keys were already in it.
  map.put("quit_controlling", Res.string.quit_controlling)
}

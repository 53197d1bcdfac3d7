/*
 * Declares lazily built StringResource handles for a block of string keys and registers them by
 * name. Each extension property on Res.string builds, on first read, a StringResource whose single
 * ResourceItem points at a byte range inside a compiled .cvr strings file under the MD prefix. The
 * first ninety read from strings_store.commonMain.cvr and the last ten from
 * strings.commonMain.cvr. The collector function at the end reads every property and puts it into
 * a caller-supplied map keyed by the bare name, which forces every lazy block to run. Apart from
 * the cached lazy values no state is shared, and no call order is required between the properties
 * and the collector.
 */
package now.getlinked.ui.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Path prefix shared by every ResourceItem below. It is private, so only this file sees it, and
 * each entry builds its full path by string template as this prefix followed by values/ and the
 * file name. Changing it moves every lookup in the file at once. It must keep its trailing slash
 * because the templates append values/ directly to it.
 */
private val MD = "composeResources/now.getlinked.ui.resources/"
/**
 * On first read, the lazy block builds a StringResource from three things: an id (the key prefixed
 * with string:), the key itself, and a set holding one ResourceItem. That item carries an empty
 * qualifier set, so it has no locale or theme qualifiers and is the sole candidate in every
 * environment. Its last two numbers are the byte offset and byte length of the entry in the .cvr
 * file; here bytes 9858 through 9948 (9858 + 91 - 1) hold the string. Kotlin's default lazy is
 * synchronized, so concurrent first reads still yield one shared instance.
 */
val Res.string.store_paywall_headline_browse_files: StringResource by 
        lazy { StringResource("string:store_paywall_headline_browse_files", "store_paywall_headline_browse_files",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 9858, 91))) }

/**
 * An offset and its length must be kept exact as a pair. The entry above ends at 9858 + 91 = 9949
 * exclusive, and this one starts at 9950, one byte later. That step of one byte between an entry's
 * end and the next start holds through nearly all of this file. Changing one number without the
 * other would read a truncated or overlapping slice.
 */
val Res.string.store_paywall_headline_calls: StringResource by 
        lazy { StringResource("string:store_paywall_headline_calls", "store_paywall_headline_calls",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 9950, 68))) }

/**
 * Lengths differ per entry (68 above, 90 here), so there is no fixed stride. A start can only be
 * checked as the previous offset plus its length plus one, for example 9950 + 68 + 1 = 10019.
 */
val Res.string.store_paywall_headline_cameras: StringResource by 
        lazy { StringResource("string:store_paywall_headline_cameras", "store_paywall_headline_cameras",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 10019, 90))) }

val Res.string.store_paywall_headline_deck: StringResource by 
        lazy { StringResource("string:store_paywall_headline_deck", "store_paywall_headline_deck",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 10110, 83))) }

/**
 * 10110 + 83 + 1 = 10194 places this entry directly after store_paywall_headline_deck. Its 74
 * bytes end at 10267, and the next entry starts at 10269.
 */
val Res.string.store_paywall_headline_dnd: StringResource by 
        lazy { StringResource("string:store_paywall_headline_dnd", "store_paywall_headline_dnd",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 10194, 74))) }

val Res.string.store_paywall_headline_extend: StringResource by 
        lazy { StringResource("string:store_paywall_headline_extend", "store_paywall_headline_extend",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 10269, 77))) }

val Res.string.store_paywall_headline_google_home: StringResource by 
        lazy { StringResource("string:store_paywall_headline_google_home", "store_paywall_headline_google_home",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 10347, 106))) }

/**
 * The 106-byte entry above spans 10347 through 10452, so this one begins at 10347 + 106 + 1 =
 * 10454.
 */
val Res.string.store_paywall_headline_mac_on_tv: StringResource by 
        lazy { StringResource("string:store_paywall_headline_mac_on_tv", "store_paywall_headline_mac_on_tv",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 10454, 76))) }

val Res.string.store_paywall_headline_many_devices: StringResource by 
        lazy { StringResource("string:store_paywall_headline_many_devices", "store_paywall_headline_many_devices",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 10531, 71))) }

val Res.string.store_paywall_headline_messages: StringResource by 
        lazy { StringResource("string:store_paywall_headline_messages", "store_paywall_headline_messages",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 10603, 71))) }

val Res.string.store_paywall_headline_mirror: StringResource by 
        lazy { StringResource("string:store_paywall_headline_mirror", "store_paywall_headline_mirror",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 10675, 85))) }

val Res.string.store_paywall_headline_play_on_tv: StringResource by 
        lazy { StringResource("string:store_paywall_headline_play_on_tv", "store_paywall_headline_play_on_tv",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 10761, 77))) }

val Res.string.store_paywall_headline_remote: StringResource by 
        lazy { StringResource("string:store_paywall_headline_remote", "store_paywall_headline_remote",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 10839, 81))) }

val Res.string.store_paywall_headline_see_the_tv: StringResource by 
        lazy { StringResource("string:store_paywall_headline_see_the_tv", "store_paywall_headline_see_the_tv",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 10921, 77))) }

/**
 * Starts at 10921 + 77 + 1 = 10999. At 108 bytes it runs through 11106, and
 * store_paywall_headline_show_screen follows at 11108.
 */
val Res.string.store_paywall_headline_share_devices: StringResource by 
        lazy { StringResource("string:store_paywall_headline_share_devices", "store_paywall_headline_share_devices",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 10999, 108))) }

val Res.string.store_paywall_headline_show_screen: StringResource by 
        lazy { StringResource("string:store_paywall_headline_show_screen", "store_paywall_headline_show_screen",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 11108, 110))) }

val Res.string.store_paywall_headline_terminal: StringResource by 
        lazy { StringResource("string:store_paywall_headline_terminal", "store_paywall_headline_terminal",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 11219, 87))) }

val Res.string.store_paywall_headline_tv_away: StringResource by 
        lazy { StringResource("string:store_paywall_headline_tv_away", "store_paywall_headline_tv_away",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 11307, 78))) }

/**
 * Declaration order here is alphabetical by key, but file order is not. This entry starts at
 * 11476, after store_paywall_payer_app_store (11386 + 89 + 1 = 11476), so offsets do not rise
 * across declarations. Anything that assumes rising offsets, such as reading ranges in sequence,
 * has to sort by offset first.
 */
val Res.string.store_paywall_payer: StringResource by 
        lazy { StringResource("string:store_paywall_payer", "store_paywall_payer",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 11476, 71))) }

/**
 * Its span 11386 through 11474 sits between store_paywall_headline_tv_away (11307 + 78 + 1 =
 * 11386) and store_paywall_payer. That is why this offset is lower than that of the entry declared
 * just above it.
 */
val Res.string.store_paywall_payer_app_store: StringResource by 
        lazy { StringResource("string:store_paywall_payer_app_store", "store_paywall_payer_app_store",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 11386, 89))) }

val Res.string.store_paywall_sale_off: StringResource by 
        lazy { StringResource("string:store_paywall_sale_off", "store_paywall_sale_off",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 11548, 42))) }

/**
 * The preceding 42-byte entry covers 11548 through 11589, so this slice begins at 11591. The tick
 * entries that follow keep declaration and file order in step up to store_paywall_tick_tv_away,
 * which ends at 12566.
 */
val Res.string.store_paywall_tick_calls: StringResource by 
        lazy { StringResource("string:store_paywall_tick_calls", "store_paywall_tick_calls",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 11591, 88))) }

val Res.string.store_paywall_tick_cameras: StringResource by 
        lazy { StringResource("string:store_paywall_tick_cameras", "store_paywall_tick_cameras",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 11680, 106))) }

val Res.string.store_paywall_tick_many_devices: StringResource by 
        lazy { StringResource("string:store_paywall_tick_many_devices", "store_paywall_tick_many_devices",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 11787, 67))) }

val Res.string.store_paywall_tick_play_on_tv: StringResource by 
        lazy { StringResource("string:store_paywall_tick_play_on_tv", "store_paywall_tick_play_on_tv",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 11855, 105))) }

val Res.string.store_paywall_tick_remote: StringResource by 
        lazy { StringResource("string:store_paywall_tick_remote", "store_paywall_tick_remote",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 11961, 89))) }

val Res.string.store_paywall_tick_see_the_tv: StringResource by 
        lazy { StringResource("string:store_paywall_tick_see_the_tv", "store_paywall_tick_see_the_tv",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 12051, 101))) }

val Res.string.store_paywall_tick_share_devices: StringResource by 
        lazy { StringResource("string:store_paywall_tick_share_devices", "store_paywall_tick_share_devices",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 12153, 116))) }

val Res.string.store_paywall_tick_show_screen: StringResource by 
        lazy { StringResource("string:store_paywall_tick_show_screen", "store_paywall_tick_show_screen",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 12270, 114))) }

val Res.string.store_paywall_tick_terminal: StringResource by 
        lazy { StringResource("string:store_paywall_tick_terminal", "store_paywall_tick_terminal",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 12385, 83))) }

val Res.string.store_paywall_tick_tv_away: StringResource by 
        lazy { StringResource("string:store_paywall_tick_tv_away", "store_paywall_tick_tv_away",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 12469, 98))) }

/**
 * This is another pair stored in reverse order. The file places store_pending_body_app_store first
 * at 12568, and 12568 + 144 + 1 = 12713 gives this entry's start. The title then follows at 12713
 * + 154 + 1 = 12868.
 */
val Res.string.store_pending_body: StringResource by 
        lazy { StringResource("string:store_pending_body", "store_pending_body",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 12713, 154))) }

val Res.string.store_pending_body_app_store: StringResource by 
        lazy { StringResource("string:store_pending_body_app_store", "store_pending_body_app_store",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 12568, 144))) }

val Res.string.store_pending_title: StringResource by 
        lazy { StringResource("string:store_pending_title", "store_pending_title",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 12868, 59))) }

/**
 * The period entries run back to back from 12928. The weekly one starts at 12928 + 48 + 1 = 12977,
 * then the yearly one at 12977 + 47 + 1 = 13025, so the three first-period entries occupy bytes
 * 12928 through 13071.
 */
val Res.string.store_period_first_month: StringResource by 
        lazy { StringResource("string:store_period_first_month", "store_period_first_month",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 12928, 48))) }

val Res.string.store_period_first_week: StringResource by 
        lazy { StringResource("string:store_period_first_week", "store_period_first_week",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 12977, 47))) }

val Res.string.store_period_first_year: StringResource by 
        lazy { StringResource("string:store_period_first_year", "store_period_first_year",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 13025, 47))) }

/**
 * Starts at 13025 + 47 + 1 = 13073. The plain period entries are 38, 33, 33 and 33 bytes long,
 * ending at 13212 just before store_plan_free.
 */
val Res.string.store_period_month: StringResource by 
        lazy { StringResource("string:store_period_month", "store_period_month",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 13073, 38))) }

val Res.string.store_period_once: StringResource by 
        lazy { StringResource("string:store_period_once", "store_period_once",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 13112, 33))) }

val Res.string.store_period_week: StringResource by 
        lazy { StringResource("string:store_period_week", "store_period_week",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 13146, 33))) }

val Res.string.store_period_year: StringResource by 
        lazy { StringResource("string:store_period_year", "store_period_year",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 13180, 33))) }

/**
 * Starts at 13180 + 33 + 1 = 13214. Its 31 bytes end at 13244, so store_plan_pro begins at 13246.
 */
val Res.string.store_plan_free: StringResource by 
        lazy { StringResource("string:store_plan_free", "store_plan_free",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 13214, 31))) }

val Res.string.store_plan_pro: StringResource by 
        lazy { StringResource("string:store_plan_pro", "store_plan_pro",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 13246, 26))) }

val Res.string.store_purchased_body: StringResource by 
        lazy { StringResource("string:store_purchased_body", "store_purchased_body",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 13273, 96))) }

val Res.string.store_purchased_title: StringResource by 
        lazy { StringResource("string:store_purchased_title", "store_purchased_title",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 13370, 53))) }

/**
 * This key is declared first among the restore keys, yet its bytes come last in that group.
 * store_restore_title ends at 13756 + 51 = 13807 exclusive, so this entry starts at 13808 and ends
 * at 13852, and store_retry follows at 13854.
 */
val Res.string.store_restore: StringResource by 
        lazy { StringResource("string:store_restore", "store_restore",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 13808, 45))) }

/**
 * In file order the restore group runs: body at 13424, not_now at 13575, notice_body at 13617, on
 * at 13719, title at 13756, then the bare store_restore key. Only the offsets reflect that
 * sequence, not the declaration order. This entry's own start is 13370 + 53 + 1 = 13424, right
 * after store_purchased_title.
 */
val Res.string.store_restore_body: StringResource by 
        lazy { StringResource("string:store_restore_body", "store_restore_body",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 13424, 150))) }

val Res.string.store_restore_not_now: StringResource by 
        lazy { StringResource("string:store_restore_not_now", "store_restore_not_now",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 13575, 41))) }

val Res.string.store_restore_notice_body: StringResource by 
        lazy { StringResource("string:store_restore_notice_body", "store_restore_notice_body",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 13617, 101))) }

val Res.string.store_restore_on: StringResource by 
        lazy { StringResource("string:store_restore_on", "store_restore_on",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 13719, 36))) }

val Res.string.store_restore_title: StringResource by 
        lazy { StringResource("string:store_restore_title", "store_restore_title",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 13756, 51))) }

val Res.string.store_retry: StringResource by 
        lazy { StringResource("string:store_retry", "store_retry",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 13854, 31))) }

val Res.string.store_save: StringResource by 
        lazy { StringResource("string:store_save", "store_save",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 13886, 34))) }

/**
 * The app_store variant is stored first at 13921 and spans 155 bytes, so this entry starts at
 * 13921 + 155 + 1 = 14077. The title follows at 14077 + 137 + 1 = 14215.
 */
val Res.string.store_subscribed_body: StringResource by 
        lazy { StringResource("string:store_subscribed_body", "store_subscribed_body",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 14077, 137))) }

val Res.string.store_subscribed_body_app_store: StringResource by 
        lazy { StringResource("string:store_subscribed_body_app_store", "store_subscribed_body_app_store",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 13921, 155))) }

val Res.string.store_subscribed_title: StringResource by 
        lazy { StringResource("string:store_subscribed_title", "store_subscribed_title",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 14215, 54))) }

val Res.string.store_tap_to_continue: StringResource by 
        lazy { StringResource("string:store_tap_to_continue", "store_tap_to_continue",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 14270, 61))) }

val Res.string.store_terms_and: StringResource by 
        lazy { StringResource("string:store_terms_and", "store_terms_and",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 14332, 39))) }

val Res.string.store_then: StringResource by 
        lazy { StringResource("string:store_then", "store_then",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 14372, 38))) }

/**
 * Starts at 14372 + 38 + 1 = 14411, right after store_then. From here the store_tick entries are
 * laid out in the same order as they are declared.
 */
val Res.string.store_tick_away: StringResource by 
        lazy { StringResource("string:store_tick_away", "store_tick_away",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 14411, 79))) }

val Res.string.store_tick_browse_files: StringResource by 
        lazy { StringResource("string:store_tick_browse_files", "store_tick_browse_files",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 14491, 83))) }

val Res.string.store_tick_calls: StringResource by 
        lazy { StringResource("string:store_tick_calls", "store_tick_calls",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 14575, 68))) }

val Res.string.store_tick_cameras: StringResource by 
        lazy { StringResource("string:store_tick_cameras", "store_tick_cameras",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 14644, 74))) }

val Res.string.store_tick_deck: StringResource by 
        lazy { StringResource("string:store_tick_deck", "store_tick_deck",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 14719, 79))) }

val Res.string.store_tick_dnd: StringResource by 
        lazy { StringResource("string:store_tick_dnd", "store_tick_dnd",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 14799, 66))) }

val Res.string.store_tick_extend: StringResource by 
        lazy { StringResource("string:store_tick_extend", "store_tick_extend",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 14866, 73))) }

/**
 * At 114 bytes this is the longest store_tick slice, spanning 14940 through 15053. store_tick_look
 * begins at 15055.
 */
val Res.string.store_tick_google_home: StringResource by 
        lazy { StringResource("string:store_tick_google_home", "store_tick_google_home",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 14940, 114))) }

val Res.string.store_tick_look: StringResource by 
        lazy { StringResource("string:store_tick_look", "store_tick_look",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 15055, 79))) }

val Res.string.store_tick_mac_on_tv: StringResource by 
        lazy { StringResource("string:store_tick_mac_on_tv", "store_tick_mac_on_tv",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 15135, 80))) }

val Res.string.store_tick_many_devices: StringResource by 
        lazy { StringResource("string:store_tick_many_devices", "store_tick_many_devices",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 15216, 75))) }

val Res.string.store_tick_messages: StringResource by 
        lazy { StringResource("string:store_tick_messages", "store_tick_messages",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 15292, 95))) }

val Res.string.store_tick_mirror: StringResource by 
        lazy { StringResource("string:store_tick_mirror", "store_tick_mirror",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 15388, 101))) }

val Res.string.store_tick_play_on_tv: StringResource by 
        lazy { StringResource("string:store_tick_play_on_tv", "store_tick_play_on_tv",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 15490, 93))) }

val Res.string.store_tick_remote: StringResource by 
        lazy { StringResource("string:store_tick_remote", "store_tick_remote",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 15584, 69))) }

val Res.string.store_tick_see_the_tv: StringResource by 
        lazy { StringResource("string:store_tick_see_the_tv", "store_tick_see_the_tv",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 15654, 77))) }

val Res.string.store_tick_share_devices: StringResource by 
        lazy { StringResource("string:store_tick_share_devices", "store_tick_share_devices",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 15732, 96))) }

val Res.string.store_tick_show_screen: StringResource by 
        lazy { StringResource("string:store_tick_show_screen", "store_tick_show_screen",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 15829, 102))) }

val Res.string.store_tick_terminal: StringResource by 
        lazy { StringResource("string:store_tick_terminal", "store_tick_terminal",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 15932, 75))) }

val Res.string.store_tick_tv_away: StringResource by 
        lazy { StringResource("string:store_tick_tv_away", "store_tick_tv_away",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 16008, 70))) }

/**
 * Starts at 16008 + 70 + 1 = 16079, after the last tick entry. Its 31 bytes end at 16109.
 */
val Res.string.store_title: StringResource by 
        lazy { StringResource("string:store_title", "store_title",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 16079, 31))) }

val Res.string.store_unconfirmed: StringResource by 
        lazy { StringResource("string:store_unconfirmed", "store_unconfirmed",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 16111, 69))) }

val Res.string.store_unlocked: StringResource by 
        lazy { StringResource("string:store_unlocked", "store_unlocked",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 16181, 42))) }

/**
 * The app_store variant precedes this entry in the file: 16224 + 92 + 1 = 16317. The body and
 * title pairs both follow that pattern, since store_unreachable_title starts at 16440 + 81 + 1 =
 * 16522.
 */
val Res.string.store_unreachable_body: StringResource by 
        lazy { StringResource("string:store_unreachable_body", "store_unreachable_body",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 16317, 122))) }

val Res.string.store_unreachable_body_app_store: StringResource by 
        lazy { StringResource("string:store_unreachable_body_app_store", "store_unreachable_body_app_store",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 16224, 92))) }

val Res.string.store_unreachable_title: StringResource by 
        lazy { StringResource("string:store_unreachable_title", "store_unreachable_title",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 16522, 71))) }

val Res.string.store_unreachable_title_app_store: StringResource by 
        lazy { StringResource("string:store_unreachable_title_app_store", "store_unreachable_title_app_store",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 16440, 81))) }

/**
 * This entry is declared before store_upgrade_lead but stored after store_upgrade_to_pro, at 16809
 * + 48 + 1 = 16858.
 */
val Res.string.store_upgrade: StringResource by 
        lazy { StringResource("string:store_upgrade", "store_upgrade",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 16858, 33))) }

/**
 * At 214 bytes this is the longest slice taken from strings_store.commonMain.cvr in this file. It
 * spans 16594 through 16807, starting at 16522 + 71 + 1.
 */
val Res.string.store_upgrade_lead: StringResource by 
        lazy { StringResource("string:store_upgrade_lead", "store_upgrade_lead",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 16594, 214))) }

val Res.string.store_upgrade_to_pro: StringResource by 
        lazy { StringResource("string:store_upgrade_to_pro", "store_upgrade_to_pro",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 16809, 48))) }

/**
 * This is the last strings_store entry declared here, covering bytes 16892 through 16926.
 */
val Res.string.store_your_plan: StringResource by 
        lazy { StringResource("string:store_your_plan", "store_your_plan",
    setOf(ResourceItem(setOf(), "${MD}values/strings_store.commonMain.cvr", 16892, 35))) }

/**
 * From here the path switches to values/strings.commonMain.cvr, a different file. These offsets,
 * starting at 39541, share no byte space with the strings_store offsets above. An offset only has
 * meaning together with its path.
 */
val Res.string.streaming_disconnect: StringResource by 
        lazy { StringResource("string:streaming_disconnect", "streaming_disconnect",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39541, 44))) }

val Res.string.streaming_fps: StringResource by 
        lazy { StringResource("string:streaming_fps", "streaming_fps",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39586, 33))) }

val Res.string.streaming_latency: StringResource by 
        lazy { StringResource("string:streaming_latency", "streaming_latency",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39620, 37))) }

val Res.string.streaming_lock_touch: StringResource by 
        lazy { StringResource("string:streaming_lock_touch", "streaming_lock_touch",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39658, 44))) }

val Res.string.streaming_title: StringResource by 
        lazy { StringResource("string:streaming_title", "streaming_title",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39767, 51))) }

/**
 * The unnamed variant is stored before streaming_title: 39658 + 44 + 1 = 39703. Then 39703 + 63 +
 * 1 = 39767 gives streaming_title's start.
 */
val Res.string.streaming_title_unnamed: StringResource by 
        lazy { StringResource("string:streaming_title_unnamed", "streaming_title_unnamed",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39703, 63))) }

val Res.string.streaming_unlock_touch: StringResource by 
        lazy { StringResource("string:streaming_unlock_touch", "streaming_unlock_touch",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39819, 46))) }

val Res.string.telemetry_switch: StringResource by 
        lazy { StringResource("string:telemetry_switch", "telemetry_switch",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40111, 64))) }

/**
 * At 244 bytes this is the longest slice in the file. It spans 39866 through 40109, and
 * telemetry_switch, declared above it, is stored after it at 40111.
 */
val Res.string.telemetry_switch_description: StringResource by 
        lazy { StringResource("string:telemetry_switch_description", "telemetry_switch_description",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39866, 244))) }

/**
 * This start does not follow the usual one-byte step. telemetry_switch ends at 40111 + 64 - 1 =
 * 40174, and no entry declared here claims bytes 40175 through 40240. In this case the offset
 * cannot be derived from a neighbour.
 */
val Res.string.terminal_asking: StringResource by 
        lazy { StringResource("string:terminal_asking", "terminal_asking",
    setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40241, 75))) }

/**
 * Registers every property declared above in the caller's map, under the bare key passed as each
 * StringResource's second argument. Reading each property runs its lazy block, so after one call
 * all hundred instances exist, and later reads return the cached ones. put replaces any value
 * already stored under a key. Calling this twice, or on a map that already holds these keys,
 * therefore leaves one entry per key pointing at the same instance. Callers must opt in to
 * InternalResourceApi, and the internal modifier keeps the function within the module.
 */
@InternalResourceApi internal fun _collectCommonMainString31Resources(map: MutableMap<String, StringResource>) {
  // Each key string repeats the property's key argument. If the two drifted apart, a lookup by
  // name would return a StringResource whose own key differs from the name used to find it.
  map.put("store_paywall_headline_browse_files", Res.string.store_paywall_headline_browse_files)
  map.put("store_paywall_headline_calls", Res.string.store_paywall_headline_calls)
  map.put("store_paywall_headline_cameras", Res.string.store_paywall_headline_cameras)
  map.put("store_paywall_headline_deck", Res.string.store_paywall_headline_deck)
  map.put("store_paywall_headline_dnd", Res.string.store_paywall_headline_dnd)
  map.put("store_paywall_headline_extend", Res.string.store_paywall_headline_extend)
  map.put("store_paywall_headline_google_home", Res.string.store_paywall_headline_google_home)
  map.put("store_paywall_headline_mac_on_tv", Res.string.store_paywall_headline_mac_on_tv)
  map.put("store_paywall_headline_many_devices", Res.string.store_paywall_headline_many_devices)
  map.put("store_paywall_headline_messages", Res.string.store_paywall_headline_messages)
  map.put("store_paywall_headline_mirror", Res.string.store_paywall_headline_mirror)
  map.put("store_paywall_headline_play_on_tv", Res.string.store_paywall_headline_play_on_tv)
  map.put("store_paywall_headline_remote", Res.string.store_paywall_headline_remote)
  map.put("store_paywall_headline_see_the_tv", Res.string.store_paywall_headline_see_the_tv)
  map.put("store_paywall_headline_share_devices", Res.string.store_paywall_headline_share_devices)
  map.put("store_paywall_headline_show_screen", Res.string.store_paywall_headline_show_screen)
  map.put("store_paywall_headline_terminal", Res.string.store_paywall_headline_terminal)
  map.put("store_paywall_headline_tv_away", Res.string.store_paywall_headline_tv_away)
  // These two puts follow declaration order, not byte order. The map stores no offsets, so the
  // reversed file layout of store_paywall_payer and its app_store variant has no effect here.
  map.put("store_paywall_payer", Res.string.store_paywall_payer)
  map.put("store_paywall_payer_app_store", Res.string.store_paywall_payer_app_store)
  map.put("store_paywall_sale_off", Res.string.store_paywall_sale_off)
  map.put("store_paywall_tick_calls", Res.string.store_paywall_tick_calls)
  map.put("store_paywall_tick_cameras", Res.string.store_paywall_tick_cameras)
  map.put("store_paywall_tick_many_devices", Res.string.store_paywall_tick_many_devices)
  map.put("store_paywall_tick_play_on_tv", Res.string.store_paywall_tick_play_on_tv)
  map.put("store_paywall_tick_remote", Res.string.store_paywall_tick_remote)
  map.put("store_paywall_tick_see_the_tv", Res.string.store_paywall_tick_see_the_tv)
  map.put("store_paywall_tick_share_devices", Res.string.store_paywall_tick_share_devices)
  map.put("store_paywall_tick_show_screen", Res.string.store_paywall_tick_show_screen)
  map.put("store_paywall_tick_terminal", Res.string.store_paywall_tick_terminal)
  map.put("store_paywall_tick_tv_away", Res.string.store_paywall_tick_tv_away)
  // Insertion order mirrors the declarations. That order matters only if the caller passes an
  // insertion-ordered map such as LinkedHashMap, in which case iteration follows this alphabetical
  // sequence.
  map.put("store_pending_body", Res.string.store_pending_body)
  map.put("store_pending_body_app_store", Res.string.store_pending_body_app_store)
  map.put("store_pending_title", Res.string.store_pending_title)
  map.put("store_period_first_month", Res.string.store_period_first_month)
  map.put("store_period_first_week", Res.string.store_period_first_week)
  map.put("store_period_first_year", Res.string.store_period_first_year)
  map.put("store_period_month", Res.string.store_period_month)
  map.put("store_period_once", Res.string.store_period_once)
  map.put("store_period_week", Res.string.store_period_week)
  map.put("store_period_year", Res.string.store_period_year)
  map.put("store_plan_free", Res.string.store_plan_free)
  map.put("store_plan_pro", Res.string.store_plan_pro)
  map.put("store_purchased_body", Res.string.store_purchased_body)
  map.put("store_purchased_title", Res.string.store_purchased_title)
  map.put("store_restore", Res.string.store_restore)
  map.put("store_restore_body", Res.string.store_restore_body)
  map.put("store_restore_not_now", Res.string.store_restore_not_now)
  map.put("store_restore_notice_body", Res.string.store_restore_notice_body)
  map.put("store_restore_on", Res.string.store_restore_on)
  map.put("store_restore_title", Res.string.store_restore_title)
  map.put("store_retry", Res.string.store_retry)
  map.put("store_save", Res.string.store_save)
  map.put("store_subscribed_body", Res.string.store_subscribed_body)
  map.put("store_subscribed_body_app_store", Res.string.store_subscribed_body_app_store)
  map.put("store_subscribed_title", Res.string.store_subscribed_title)
  map.put("store_tap_to_continue", Res.string.store_tap_to_continue)
  map.put("store_terms_and", Res.string.store_terms_and)
  map.put("store_then", Res.string.store_then)
  map.put("store_tick_away", Res.string.store_tick_away)
  map.put("store_tick_browse_files", Res.string.store_tick_browse_files)
  map.put("store_tick_calls", Res.string.store_tick_calls)
  map.put("store_tick_cameras", Res.string.store_tick_cameras)
  map.put("store_tick_deck", Res.string.store_tick_deck)
  map.put("store_tick_dnd", Res.string.store_tick_dnd)
  map.put("store_tick_extend", Res.string.store_tick_extend)
  map.put("store_tick_google_home", Res.string.store_tick_google_home)
  map.put("store_tick_look", Res.string.store_tick_look)
  map.put("store_tick_mac_on_tv", Res.string.store_tick_mac_on_tv)
  map.put("store_tick_many_devices", Res.string.store_tick_many_devices)
  map.put("store_tick_messages", Res.string.store_tick_messages)
  map.put("store_tick_mirror", Res.string.store_tick_mirror)
  map.put("store_tick_play_on_tv", Res.string.store_tick_play_on_tv)
  map.put("store_tick_remote", Res.string.store_tick_remote)
  map.put("store_tick_see_the_tv", Res.string.store_tick_see_the_tv)
  map.put("store_tick_share_devices", Res.string.store_tick_share_devices)
  map.put("store_tick_show_screen", Res.string.store_tick_show_screen)
  map.put("store_tick_terminal", Res.string.store_tick_terminal)
  map.put("store_tick_tv_away", Res.string.store_tick_tv_away)
  map.put("store_title", Res.string.store_title)
  map.put("store_unconfirmed", Res.string.store_unconfirmed)
  map.put("store_unlocked", Res.string.store_unlocked)
  map.put("store_unreachable_body", Res.string.store_unreachable_body)
  map.put("store_unreachable_body_app_store", Res.string.store_unreachable_body_app_store)
  map.put("store_unreachable_title", Res.string.store_unreachable_title)
  map.put("store_unreachable_title_app_store", Res.string.store_unreachable_title_app_store)
  map.put("store_upgrade", Res.string.store_upgrade)
  map.put("store_upgrade_lead", Res.string.store_upgrade_lead)
  map.put("store_upgrade_to_pro", Res.string.store_upgrade_to_pro)
  map.put("store_your_plan", Res.string.store_your_plan)
  // The last ten puts register the entries backed by strings.commonMain.cvr. The map records no
  // path, so a key's source file is known only from its StringResource.
  map.put("streaming_disconnect", Res.string.streaming_disconnect)
  map.put("streaming_fps", Res.string.streaming_fps)
  map.put("streaming_latency", Res.string.streaming_latency)
  map.put("streaming_lock_touch", Res.string.streaming_lock_touch)
  map.put("streaming_title", Res.string.streaming_title)
  map.put("streaming_title_unnamed", Res.string.streaming_title_unnamed)
  map.put("streaming_unlock_touch", Res.string.streaming_unlock_touch)
  map.put("telemetry_switch", Res.string.telemetry_switch)
  map.put("telemetry_switch_description", Res.string.telemetry_switch_description)
  // terminal_asking is the final key added. The function returns Unit and reports nothing, so the
  // map grows by at most 100 entries, fewer if some keys were already present.
  map.put("terminal_asking", Res.string.terminal_asking)
}

/*
 * Exposes one hundred UI text entries as StringResource handles for the Compose resources library,
 * each pointing at a byte slice inside one of six .cvr files under the MD prefix. Every public
 * extension property only reads a private lazy delegate, so a StringResource is built on first
 * access and the same instance is returned afterwards. Each handle holds exactly one ResourceItem
 * with no qualifiers, so whatever environment the library resolves for, these accessors always
 * land on that single slice. The function at the end copies every property into a caller's map
 * under the same key strings, which builds all hundred delegates in one pass. No call order is
 * required, because Kotlin's default lazy is synchronized and each delegate stands alone.
 */
package now.getlinked.ui.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Shared path prefix for every ResourceItem below, joined by string templating, so the first
 * entry's path becomes
 * composeResources/now.getlinked.ui.resources/values/strings_android_devices.commonMain.cvr.
 * Changing it moves all hundred entries at once, so it has to match where the .cvr files are
 * actually packaged.
 */
private val MD = "composeResources/now.getlinked.ui.resources/"

/**
 * Public entry point for callers; the getter does no work beyond reading the delegate, so the
 * first read pays for constructing the StringResource and every later read returns that same
 * object.
 */
public val Res.string.connect_help_add_body: StringResource 
    get() = connect_help_add_body_delegate.value

/**
 * Kotlin's default lazy is synchronized, so concurrent first reads still build one StringResource.
 * The arguments are id, key and items; an item's trailing numbers are byte offset and byte length,
 * so this text is bytes 1439 to 1527 of strings_android_devices.
 */
private val connect_help_add_body_delegate = lazy {
    StringResource("string:connect_help_add_body", "connect_help_add_body",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_android_devices.commonMain.cvr", 1439, 89),
        )
    ) 
}

/**
 * Renaming this property changes public API only; the key string inside the delegate is separate,
 * and the map function at the end repeats that key spelling literally, so both places must change
 * together.
 */
public val Res.string.connect_help_add_title: StringResource 
    get() = connect_help_add_title_delegate.value

/**
 * Bytes 1529 to 1578: the previous slice ends at 1439 + 89 − 1 = 1527, and byte 1528 is skipped
 * before this one starts. Slices within one file must not overlap, or two keys would read each
 * other's bytes.
 */
private val connect_help_add_title_delegate = lazy {
    StringResource("string:connect_help_add_title", "connect_help_add_title",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_android_devices.commonMain.cvr", 1529, 50),
        )
    ) 
}

public val Res.string.connect_help_away: StringResource 
    get() = connect_help_away_delegate.value

/**
 * Bytes 1792 to 1836, stored after its siblings although the key sorts first: away_body ends at
 * 1714 and away_title at 1790. Only the offset locates the text, so key order and storage order
 * are free to differ.
 */
private val connect_help_away_delegate = lazy {
    StringResource("string:connect_help_away", "connect_help_away",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_android_devices.commonMain.cvr", 1792, 45),
        )
    ) 
}

public val Res.string.connect_help_away_body: StringResource 
    get() = connect_help_away_body_delegate.value

/**
 * Bytes 1621 to 1714, from 1621 + 94 − 1; the first of the three away entries in storage order.
 */
private val connect_help_away_body_delegate = lazy {
    StringResource("string:connect_help_away_body", "connect_help_away_body",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_android_devices.commonMain.cvr", 1621, 94),
        )
    ) 
}

public val Res.string.connect_help_away_title: StringResource 
    get() = connect_help_away_title_delegate.value

/**
 * Bytes 1716 to 1790, starting two past away_body's last byte, the spacing most neighbours in this
 * file keep.
 */
private val connect_help_away_title_delegate = lazy {
    StringResource("string:connect_help_away_title", "connect_help_away_title",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_android_devices.commonMain.cvr", 1716, 75),
        )
    ) 
}

public val Res.string.connect_help_by_hand: StringResource 
    get() = connect_help_by_hand_delegate.value

/**
 * Bytes 1940 to 1987, placed directly after its _body entry, the same body-before-bare-key layout
 * the away group uses.
 */
private val connect_help_by_hand_delegate = lazy {
    StringResource("string:connect_help_by_hand", "connect_help_by_hand",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_android_devices.commonMain.cvr", 1940, 48),
        )
    ) 
}

public val Res.string.connect_help_by_hand_body: StringResource 
    get() = connect_help_by_hand_body_delegate.value

/**
 * Bytes 1838 to 1938; its offset traces as 1792 + 45 + 1, right after connect_help_away.
 */
private val connect_help_by_hand_body_delegate = lazy {
    StringResource("string:connect_help_by_hand_body", "connect_help_by_hand_body",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_android_devices.commonMain.cvr", 1838, 101),
        )
    ) 
}

public val Res.string.connect_help_can_extend: StringResource 
    get() = connect_help_can_extend_delegate.value

/**
 * Bytes 1989 to 2027. The can_ entries (extend, title, tv) are independent slices laid end to end;
 * nothing links them beyond their names.
 */
private val connect_help_can_extend_delegate = lazy {
    StringResource("string:connect_help_can_extend", "connect_help_can_extend",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_android_devices.commonMain.cvr", 1989, 39),
        )
    ) 
}

public val Res.string.connect_help_can_title: StringResource 
    get() = connect_help_can_title_delegate.value

/**
 * Bytes 2029 to 2078, 50 bytes, the same length as connect_help_add_title but a different slice,
 * so equal sizes never imply shared text.
 */
private val connect_help_can_title_delegate = lazy {
    StringResource("string:connect_help_can_title", "connect_help_can_title",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_android_devices.commonMain.cvr", 2029, 50),
        )
    ) 
}

public val Res.string.connect_help_can_tv: StringResource 
    get() = connect_help_can_tv_delegate.value

/**
 * Bytes 2080 to 2142, the last of the can_ group; the kind_ group follows at 2142 + 2 = 2144.
 */
private val connect_help_can_tv_delegate = lazy {
    StringResource("string:connect_help_can_tv", "connect_help_can_tv",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_android_devices.commonMain.cvr", 2080, 63),
        )
    ) 
}

public val Res.string.connect_help_kind_device: StringResource 
    get() = connect_help_kind_device_delegate.value

/**
 * Bytes 2144 to 2195; the library reads exactly 52 bytes from 2144, so changing the text in the
 * .cvr file without updating both numbers would cut it short or run into the next entry.
 */
private val connect_help_kind_device_delegate = lazy {
    StringResource("string:connect_help_kind_device", "connect_help_kind_device",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_android_devices.commonMain.cvr", 2144, 52),
        )
    ) 
}

public val Res.string.connect_help_kind_mac: StringResource 
    get() = connect_help_kind_mac_delegate.value

/**
 * Bytes 2197 to 2229, 33 bytes, the second smallest slice in strings_android_devices after
 * kind_tv.
 */
private val connect_help_kind_mac_delegate = lazy {
    StringResource("string:connect_help_kind_mac", "connect_help_kind_mac",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_android_devices.commonMain.cvr", 2197, 33),
        )
    ) 
}

public val Res.string.connect_help_kind_tv: StringResource 
    get() = connect_help_kind_tv_delegate.value

/**
 * Bytes 2231 to 2262; at 32 bytes, the smallest slice read from strings_android_devices.
 */
private val connect_help_kind_tv_delegate = lazy {
    StringResource("string:connect_help_kind_tv", "connect_help_kind_tv",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_android_devices.commonMain.cvr", 2231, 32),
        )
    ) 
}

public val Res.string.connect_help_lead: StringResource 
    get() = connect_help_lead_delegate.value

/**
 * Bytes 2264 to 2404, 141 bytes, sitting between the kind_ entries and the nearby group.
 */
private val connect_help_lead_delegate = lazy {
    StringResource("string:connect_help_lead", "connect_help_lead",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_android_devices.commonMain.cvr", 2264, 141),
        )
    ) 
}

public val Res.string.connect_help_nearby: StringResource 
    get() = connect_help_nearby_delegate.value

/**
 * Bytes 2661 to 2711, after nearby_body (2406 to 2577) and nearby_title (2579 to 2659), the same
 * layout as the away and by_hand groups.
 */
private val connect_help_nearby_delegate = lazy {
    StringResource("string:connect_help_nearby", "connect_help_nearby",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_android_devices.commonMain.cvr", 2661, 51),
        )
    ) 
}

public val Res.string.connect_help_nearby_body: StringResource 
    get() = connect_help_nearby_body_delegate.value

/**
 * Bytes 2406 to 2577; 172 bytes, the largest slice in strings_android_devices.
 */
private val connect_help_nearby_body_delegate = lazy {
    StringResource("string:connect_help_nearby_body", "connect_help_nearby_body",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_android_devices.commonMain.cvr", 2406, 172),
        )
    ) 
}

public val Res.string.connect_help_nearby_title: StringResource 
    get() = connect_help_nearby_title_delegate.value

/**
 * Bytes 2579 to 2659, with the offset traced as 2406 + 172 + 1.
 */
private val connect_help_nearby_title_delegate = lazy {
    StringResource("string:connect_help_nearby_title", "connect_help_nearby_title",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_android_devices.commonMain.cvr", 2579, 81),
        )
    ) 
}

public val Res.string.connect_help_open: StringResource 
    get() = connect_help_open_delegate.value

/**
 * Bytes 2713 to 2773; open has no _body or _title sibling, so it stands alone between the nearby
 * and shared groups.
 */
private val connect_help_open_delegate = lazy {
    StringResource("string:connect_help_open", "connect_help_open",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_android_devices.commonMain.cvr", 2713, 61),
        )
    ) 
}

public val Res.string.connect_help_shared: StringResource 
    get() = connect_help_shared_delegate.value

/**
 * Bytes 2930 to 2976, again the bare key stored last in its group, after shared_title ends at
 * 2928.
 */
private val connect_help_shared_delegate = lazy {
    StringResource("string:connect_help_shared", "connect_help_shared",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_android_devices.commonMain.cvr", 2930, 47),
        )
    ) 
}

public val Res.string.connect_help_shared_body: StringResource 
    get() = connect_help_shared_body_delegate.value

/**
 * Bytes 2775 to 2874, exactly 100 bytes, opening the shared group.
 */
private val connect_help_shared_body_delegate = lazy {
    StringResource("string:connect_help_shared_body", "connect_help_shared_body",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_android_devices.commonMain.cvr", 2775, 100),
        )
    ) 
}

public val Res.string.connect_help_shared_title: StringResource 
    get() = connect_help_shared_title_delegate.value

/**
 * Bytes 2876 to 2928, with the offset traced as 2775 + 100 + 1.
 */
private val connect_help_shared_title_delegate = lazy {
    StringResource("string:connect_help_shared_title", "connect_help_shared_title",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_android_devices.commonMain.cvr", 2876, 53),
        )
    ) 
}

public val Res.string.connect_help_title: StringResource 
    get() = connect_help_title_delegate.value

/**
 * Bytes 2978 to 3031; connect_help_title is its own key, separate from the per-topic _title keys,
 * and has its own slice.
 */
private val connect_help_title_delegate = lazy {
    StringResource("string:connect_help_title", "connect_help_title",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_android_devices.commonMain.cvr", 2978, 54),
        )
    ) 
}

public val Res.string.connect_help_wifi: StringResource 
    get() = connect_help_wifi_delegate.value

/**
 * Bytes 3192 to 3240, the highest offset any accessor here uses in strings_android_devices.
 */
private val connect_help_wifi_delegate = lazy {
    StringResource("string:connect_help_wifi", "connect_help_wifi",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_android_devices.commonMain.cvr", 3192, 49),
        )
    ) 
}

public val Res.string.connect_help_wifi_body: StringResource 
    get() = connect_help_wifi_body_delegate.value

/**
 * Bytes 3033 to 3122, 90 bytes, opening the wifi group right after connect_help_title.
 */
private val connect_help_wifi_body_delegate = lazy {
    StringResource("string:connect_help_wifi_body", "connect_help_wifi_body",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_android_devices.commonMain.cvr", 3033, 90),
        )
    ) 
}

public val Res.string.connect_help_wifi_title: StringResource 
    get() = connect_help_wifi_title_delegate.value

/**
 * Bytes 3124 to 3190, leaving byte 3191 unread before connect_help_wifi starts at 3192.
 */
private val connect_help_wifi_title_delegate = lazy {
    StringResource("string:connect_help_wifi_title", "connect_help_wifi_title",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_android_devices.commonMain.cvr", 3124, 67),
        )
    ) 
}

/**
 * First accessor backed by strings_nearby. Offsets count per file, so offset 10 here and offset 10
 * in strings_connecting, strings_deck and strings_deck_editor point at unrelated bytes.
 */
public val Res.string.connect_way_connect: StringResource 
    get() = connect_way_connect_delegate.value

/**
 * Bytes 10 to 48 of strings_nearby, 39 bytes.
 */
private val connect_way_connect_delegate = lazy {
    StringResource("string:connect_way_connect", "connect_way_connect",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_nearby.commonMain.cvr", 10, 39),
        )
    ) 
}

public val Res.string.connect_way_hotspot: StringResource 
    get() = connect_way_hotspot_delegate.value

/**
 * Bytes 50 to 100, with the offset traced as 10 + 39 + 1.
 */
private val connect_way_hotspot_delegate = lazy {
    StringResource("string:connect_way_hotspot", "connect_way_hotspot",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_nearby.commonMain.cvr", 50, 51),
        )
    ) 
}

public val Res.string.connect_way_more: StringResource 
    get() = connect_way_more_delegate.value

/**
 * Bytes 102 to 153, 52 bytes, the largest connect_way_ slice before usb.
 */
private val connect_way_more_delegate = lazy {
    StringResource("string:connect_way_more", "connect_way_more",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_nearby.commonMain.cvr", 102, 52),
        )
    ) 
}

public val Res.string.connect_way_relay: StringResource 
    get() = connect_way_relay_delegate.value

/**
 * Bytes 155 to 191; connection_relay is a separate key and reads strings.commonMain.cvr at 10695
 * instead.
 */
private val connect_way_relay_delegate = lazy {
    StringResource("string:connect_way_relay", "connect_way_relay",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_nearby.commonMain.cvr", 155, 37),
        )
    ) 
}

public val Res.string.connect_way_ring: StringResource 
    get() = connect_way_ring_delegate.value

/**
 * Bytes 193 to 224; at 32 bytes, the shortest of the connect_way_ entries.
 */
private val connect_way_ring_delegate = lazy {
    StringResource("string:connect_way_ring", "connect_way_ring",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_nearby.commonMain.cvr", 193, 32),
        )
    ) 
}

public val Res.string.connect_way_usb: StringResource 
    get() = connect_way_usb_delegate.value

/**
 * Bytes 226 to 296, the longest connect_way_ slice at 71 bytes; connection_nearby_body starts
 * next, at 298 in the same file.
 */
private val connect_way_usb_delegate = lazy {
    StringResource("string:connect_way_usb", "connect_way_usb",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_nearby.commonMain.cvr", 226, 71),
        )
    ) 
}

/**
 * One of only three accessors that read strings_connecting.
 */
public val Res.string.connecting_extend: StringResource 
    get() = connecting_extend_delegate.value

/**
 * Bytes 10 to 70 of strings_connecting.
 */
private val connecting_extend_delegate = lazy {
    StringResource("string:connecting_extend", "connecting_extend",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_connecting.commonMain.cvr", 10, 61),
        )
    ) 
}

public val Res.string.connecting_mirror: StringResource 
    get() = connecting_mirror_delegate.value

/**
 * Bytes 72 to 132; the same 61-byte size as connecting_extend, but a separate slice starting at 10
 * + 61 + 1.
 */
private val connecting_mirror_delegate = lazy {
    StringResource("string:connecting_mirror", "connecting_mirror",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_connecting.commonMain.cvr", 72, 61),
        )
    ) 
}

public val Res.string.connecting_pin_checking: StringResource 
    get() = connecting_pin_checking_delegate.value

/**
 * Bytes 134 to 192, the last slice taken from strings_connecting.
 */
private val connecting_pin_checking_delegate = lazy {
    StringResource("string:connecting_pin_checking", "connecting_pin_checking",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_connecting.commonMain.cvr", 134, 59),
        )
    ) 
}

/**
 * Most connection_ accessors read strings.commonMain.cvr, but connection_nearby and its variants
 * read strings_nearby, so a key's prefix does not decide its file.
 */
public val Res.string.connection_display_body: StringResource 
    get() = connection_display_body_delegate.value

/**
 * Bytes 9371 to 9485 of strings.commonMain.cvr, 115 bytes.
 */
private val connection_display_body_delegate = lazy {
    StringResource("string:connection_display_body", "connection_display_body",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 9371, 115),
        )
    ) 
}

public val Res.string.connection_how: StringResource 
    get() = connection_how_delegate.value

/**
 * Bytes 9659 to 9708, stored after connection_how_body at 9487 to 9657.
 */
private val connection_how_delegate = lazy {
    StringResource("string:connection_how", "connection_how",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 9659, 50),
        )
    ) 
}

public val Res.string.connection_how_body: StringResource 
    get() = connection_how_body_delegate.value

/**
 * Bytes 9487 to 9657, 171 bytes, with the offset traced as 9371 + 115 + 1.
 */
private val connection_how_body_delegate = lazy {
    StringResource("string:connection_how_body", "connection_how_body",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 9487, 171),
        )
    ) 
}

public val Res.string.connection_link_body: StringResource 
    get() = connection_link_body_delegate.value

/**
 * Bytes 9710 to 9789, 80 bytes, directly after connection_how.
 */
private val connection_link_body_delegate = lazy {
    StringResource("string:connection_link_body", "connection_link_body",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 9710, 80),
        )
    ) 
}

public val Res.string.connection_link_no_display: StringResource 
    get() = connection_link_no_display_delegate.value

/**
 * Bytes 9791 to 9888; no_display and nobody are separate keys with separate slices despite their
 * similar names.
 */
private val connection_link_no_display_delegate = lazy {
    StringResource("string:connection_link_no_display", "connection_link_no_display",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 9791, 98),
        )
    ) 
}

public val Res.string.connection_link_nobody: StringResource 
    get() = connection_link_nobody_delegate.value

/**
 * Bytes 9890 to 9975, 86 bytes.
 */
private val connection_link_nobody_delegate = lazy {
    StringResource("string:connection_link_nobody", "connection_link_nobody",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 9890, 86),
        )
    ) 
}

/**
 * Reads strings_nearby at 1064, not strings.commonMain.cvr like its connection_ neighbours above
 * and below.
 */
public val Res.string.connection_nearby: StringResource 
    get() = connection_nearby_delegate.value

/**
 * Bytes 1064 to 1124, the highest slice used from strings_nearby, stored after every nearby
 * variant whose key extends it.
 */
private val connection_nearby_delegate = lazy {
    StringResource("string:connection_nearby", "connection_nearby",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_nearby.commonMain.cvr", 1064, 61),
        )
    ) 
}

public val Res.string.connection_nearby_body: StringResource 
    get() = connection_nearby_body_delegate.value

/**
 * Bytes 298 to 475; 178 bytes, starting right after connect_way_usb ends at 296.
 */
private val connection_nearby_body_delegate = lazy {
    StringResource("string:connection_nearby_body", "connection_nearby_body",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_nearby.commonMain.cvr", 298, 178),
        )
    ) 
}

public val Res.string.connection_nearby_hotspot: StringResource 
    get() = connection_nearby_hotspot_delegate.value

/**
 * Bytes 998 to 1062, stored after the always, ask, body, location and never variants that extend
 * its key.
 */
private val connection_nearby_hotspot_delegate = lazy {
    StringResource("string:connection_nearby_hotspot", "connection_nearby_hotspot",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_nearby.commonMain.cvr", 998, 65),
        )
    ) 
}

public val Res.string.connection_nearby_hotspot_always: StringResource 
    get() = connection_nearby_hotspot_always_delegate.value

/**
 * Bytes 477 to 524, 48 bytes, following connection_nearby_body at 298 + 178 + 1.
 */
private val connection_nearby_hotspot_always_delegate = lazy {
    StringResource("string:connection_nearby_hotspot_always", "connection_nearby_hotspot_always",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_nearby.commonMain.cvr", 477, 48),
        )
    ) 
}

public val Res.string.connection_nearby_hotspot_ask: StringResource 
    get() = connection_nearby_hotspot_ask_delegate.value

/**
 * Bytes 526 to 574, with the offset traced as 477 + 48 + 1.
 */
private val connection_nearby_hotspot_ask_delegate = lazy {
    StringResource("string:connection_nearby_hotspot_ask", "connection_nearby_hotspot_ask",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_nearby.commonMain.cvr", 526, 49),
        )
    ) 
}

public val Res.string.connection_nearby_hotspot_body: StringResource 
    get() = connection_nearby_hotspot_body_delegate.value

/**
 * Bytes 576 to 809; at 234 bytes, the largest slice read from strings_nearby.
 */
private val connection_nearby_hotspot_body_delegate = lazy {
    StringResource("string:connection_nearby_hotspot_body", "connection_nearby_hotspot_body",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_nearby.commonMain.cvr", 576, 234),
        )
    ) 
}

public val Res.string.connection_nearby_hotspot_location: StringResource 
    get() = connection_nearby_hotspot_location_delegate.value

/**
 * Bytes 811 to 948, 138 bytes.
 */
private val connection_nearby_hotspot_location_delegate = lazy {
    StringResource("string:connection_nearby_hotspot_location", "connection_nearby_hotspot_location",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_nearby.commonMain.cvr", 811, 138),
        )
    ) 
}

public val Res.string.connection_nearby_hotspot_never: StringResource 
    get() = connection_nearby_hotspot_never_delegate.value

/**
 * Bytes 950 to 996; always, ask and never are three independent entries, each resolved only
 * through its own key.
 */
private val connection_nearby_hotspot_never_delegate = lazy {
    StringResource("string:connection_nearby_hotspot_never", "connection_nearby_hotspot_never",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_nearby.commonMain.cvr", 950, 47),
        )
    ) 
}

public val Res.string.connection_open_at_login: StringResource 
    get() = connection_open_at_login_delegate.value

/**
 * Bytes 9977 to 10028, continuing strings.commonMain.cvr right after connection_link_nobody ends
 * at 9975.
 */
private val connection_open_at_login_delegate = lazy {
    StringResource("string:connection_open_at_login", "connection_open_at_login",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 9977, 52),
        )
    ) 
}

public val Res.string.connection_quality: StringResource 
    get() = connection_quality_delegate.value

/**
 * Bytes 10194 to 10239; as in the away group, the bare quality key is stored after its high, low
 * and value variants.
 */
private val connection_quality_delegate = lazy {
    StringResource("string:connection_quality", "connection_quality",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 10194, 46),
        )
    ) 
}

public val Res.string.connection_quality_high: StringResource 
    get() = connection_quality_high_delegate.value

/**
 * Bytes 10030 to 10088, 59 bytes.
 */
private val connection_quality_high_delegate = lazy {
    StringResource("string:connection_quality_high", "connection_quality_high",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 10030, 59),
        )
    ) 
}

public val Res.string.connection_quality_low: StringResource 
    get() = connection_quality_low_delegate.value

/**
 * Bytes 10090 to 10147, with the offset traced as 10030 + 59 + 1.
 */
private val connection_quality_low_delegate = lazy {
    StringResource("string:connection_quality_low", "connection_quality_low",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 10090, 58),
        )
    ) 
}

public val Res.string.connection_quality_value: StringResource 
    get() = connection_quality_value_delegate.value

/**
 * Bytes 10149 to 10192, 44 bytes.
 */
private val connection_quality_value_delegate = lazy {
    StringResource("string:connection_quality_value", "connection_quality_value",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 10149, 44),
        )
    ) 
}

public val Res.string.connection_relay: StringResource 
    get() = connection_relay_delegate.value

/**
 * Bytes 10695 to 10790, stored after connection_relay_body.
 */
private val connection_relay_delegate = lazy {
    StringResource("string:connection_relay", "connection_relay",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 10695, 96),
        )
    ) 
}

public val Res.string.connection_relay_body: StringResource 
    get() = connection_relay_body_delegate.value

/**
 * Bytes 10241 to 10693; 453 bytes is the largest size among all one hundred entries here.
 */
private val connection_relay_body_delegate = lazy {
    StringResource("string:connection_relay_body", "connection_relay_body",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 10241, 453),
        )
    ) 
}

public val Res.string.connection_reset: StringResource 
    get() = connection_reset_delegate.value

/**
 * Bytes 11139 to 11178, stored after the action, body and confirm variants.
 */
private val connection_reset_delegate = lazy {
    StringResource("string:connection_reset", "connection_reset",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 11139, 40),
        )
    ) 
}

public val Res.string.connection_reset_action: StringResource 
    get() = connection_reset_action_delegate.value

/**
 * Bytes 10792 to 10842, with the offset traced as 10695 + 96 + 1.
 */
private val connection_reset_action_delegate = lazy {
    StringResource("string:connection_reset_action", "connection_reset_action",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 10792, 51),
        )
    ) 
}

public val Res.string.connection_reset_body: StringResource 
    get() = connection_reset_body_delegate.value

/**
 * Bytes 10844 to 11060, 217 bytes.
 */
private val connection_reset_body_delegate = lazy {
    StringResource("string:connection_reset_body", "connection_reset_body",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 10844, 217),
        )
    ) 
}

public val Res.string.connection_reset_confirm: StringResource 
    get() = connection_reset_confirm_delegate.value

/**
 * Bytes 11062 to 11137, 76 bytes.
 */
private val connection_reset_confirm_delegate = lazy {
    StringResource("string:connection_reset_confirm", "connection_reset_confirm",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 11062, 76),
        )
    ) 
}

public val Res.string.connection_state_connected: StringResource 
    get() = connection_state_connected_delegate.value

/**
 * Bytes 11180 to 11225, directly after connection_reset.
 */
private val connection_state_connected_delegate = lazy {
    StringResource("string:connection_state_connected", "connection_state_connected",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 11180, 46),
        )
    ) 
}

public val Res.string.connection_state_no_display: StringResource 
    get() = connection_state_no_display_delegate.value

/**
 * Bytes 11227 to 11277, 51 bytes.
 */
private val connection_state_no_display_delegate = lazy {
    StringResource("string:connection_state_no_display", "connection_state_no_display",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 11227, 51),
        )
    ) 
}

public val Res.string.connection_state_ready: StringResource 
    get() = connection_state_ready_delegate.value

/**
 * Bytes 11279 to 11316, the highest offset any accessor here uses in strings.commonMain.cvr.
 */
private val connection_state_ready_delegate = lazy {
    StringResource("string:connection_state_ready", "connection_state_ready",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 11279, 38),
        )
    ) 
}

/**
 * deck_ accessors read strings_deck, except the deck_control_ and deck_editor_ keys, which read
 * strings_deck_editor.
 */
public val Res.string.deck_arrange_columns: StringResource 
    get() = deck_arrange_columns_delegate.value

/**
 * Bytes 10 to 49 of strings_deck.
 */
private val deck_arrange_columns_delegate = lazy {
    StringResource("string:deck_arrange_columns", "deck_arrange_columns",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_deck.commonMain.cvr", 10, 40),
        )
    ) 
}

public val Res.string.deck_arrange_done: StringResource 
    get() = deck_arrange_done_delegate.value

/**
 * Bytes 51 to 83, with the offset traced as 10 + 40 + 1.
 */
private val deck_arrange_done_delegate = lazy {
    StringResource("string:deck_arrange_done", "deck_arrange_done",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_deck.commonMain.cvr", 51, 33),
        )
    ) 
}

public val Res.string.deck_arrange_drop_chip: StringResource 
    get() = deck_arrange_drop_chip_delegate.value

/**
 * Bytes 85 to 150, 66 bytes.
 */
private val deck_arrange_drop_chip_delegate = lazy {
    StringResource("string:deck_arrange_drop_chip", "deck_arrange_drop_chip",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_deck.commonMain.cvr", 85, 66),
        )
    ) 
}

public val Res.string.deck_arrange_hide: StringResource 
    get() = deck_arrange_hide_delegate.value

/**
 * Bytes 152 to 184, the same 33-byte size as deck_arrange_done.
 */
private val deck_arrange_hide_delegate = lazy {
    StringResource("string:deck_arrange_hide", "deck_arrange_hide",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_deck.commonMain.cvr", 152, 33),
        )
    ) 
}

public val Res.string.deck_arrange_hint: StringResource 
    get() = deck_arrange_hint_delegate.value

/**
 * Bytes 186 to 302; at 117 bytes, the longest deck_arrange_ slice.
 */
private val deck_arrange_hint_delegate = lazy {
    StringResource("string:deck_arrange_hint", "deck_arrange_hint",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_deck.commonMain.cvr", 186, 117),
        )
    ) 
}

public val Res.string.deck_arrange_lifted: StringResource 
    get() = deck_arrange_lifted_delegate.value

/**
 * Bytes 304 to 370, 67 bytes.
 */
private val deck_arrange_lifted_delegate = lazy {
    StringResource("string:deck_arrange_lifted", "deck_arrange_lifted",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_deck.commonMain.cvr", 304, 67),
        )
    ) 
}

public val Res.string.deck_arrange_locked_landscape: StringResource 
    get() = deck_arrange_locked_landscape_delegate.value

/**
 * Bytes 372 to 432; the landscape and portrait variants are separate keys, each resolved on its
 * own.
 */
private val deck_arrange_locked_landscape_delegate = lazy {
    StringResource("string:deck_arrange_locked_landscape", "deck_arrange_locked_landscape",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_deck.commonMain.cvr", 372, 61),
        )
    ) 
}

public val Res.string.deck_arrange_locked_portrait: StringResource 
    get() = deck_arrange_locked_portrait_delegate.value

/**
 * Bytes 434 to 489, with the offset traced as 372 + 61 + 1.
 */
private val deck_arrange_locked_portrait_delegate = lazy {
    StringResource("string:deck_arrange_locked_portrait", "deck_arrange_locked_portrait",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_deck.commonMain.cvr", 434, 56),
        )
    ) 
}

public val Res.string.deck_arrange_title: StringResource 
    get() = deck_arrange_title_delegate.value

/**
 * Bytes 491 to 532; this _title sits after its siblings in storage, unlike the android_devices
 * groups, so lookups depend on no layout pattern.
 */
private val deck_arrange_title_delegate = lazy {
    StringResource("string:deck_arrange_title", "deck_arrange_title",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_deck.commonMain.cvr", 491, 42),
        )
    ) 
}

public val Res.string.deck_choice_sub: StringResource 
    get() = deck_choice_sub_delegate.value

/**
 * Bytes 534 to 572, 39 bytes.
 */
private val deck_choice_sub_delegate = lazy {
    StringResource("string:deck_choice_sub", "deck_choice_sub",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_deck.commonMain.cvr", 534, 39),
        )
    ) 
}

public val Res.string.deck_choose_none: StringResource 
    get() = deck_choose_none_delegate.value

/**
 * Bytes 574 to 669, 96 bytes.
 */
private val deck_choose_none_delegate = lazy {
    StringResource("string:deck_choose_none", "deck_choose_none",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_deck.commonMain.cvr", 574, 96),
        )
    ) 
}

public val Res.string.deck_choose_note: StringResource 
    get() = deck_choose_note_delegate.value

/**
 * Bytes 671 to 758, with the offset traced as 574 + 96 + 1.
 */
private val deck_choose_note_delegate = lazy {
    StringResource("string:deck_choose_note", "deck_choose_note",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_deck.commonMain.cvr", 671, 88),
        )
    ) 
}

public val Res.string.deck_choose_title: StringResource 
    get() = deck_choose_title_delegate.value

/**
 * Bytes 760 to 804, 45 bytes.
 */
private val deck_choose_title_delegate = lazy {
    StringResource("string:deck_choose_title", "deck_choose_title",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_deck.commonMain.cvr", 760, 45),
        )
    ) 
}

public val Res.string.deck_close: StringResource 
    get() = deck_close_delegate.value

/**
 * Bytes 806 to 839, 34 bytes.
 */
private val deck_close_delegate = lazy {
    StringResource("string:deck_close", "deck_close",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_deck.commonMain.cvr", 806, 34),
        )
    ) 
}

public val Res.string.deck_columns_count: StringResource 
    get() = deck_columns_count_delegate.value

/**
 * Bytes 841 to 882, 42 bytes.
 */
private val deck_columns_count_delegate = lazy {
    StringResource("string:deck_columns_count", "deck_columns_count",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_deck.commonMain.cvr", 841, 42),
        )
    ) 
}

public val Res.string.deck_confirm_body: StringResource 
    get() = deck_confirm_body_delegate.value

/**
 * Bytes 884 to 968, 85 bytes.
 */
private val deck_confirm_body_delegate = lazy {
    StringResource("string:deck_confirm_body", "deck_confirm_body",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_deck.commonMain.cvr", 884, 85),
        )
    ) 
}

public val Res.string.deck_confirm_run: StringResource 
    get() = deck_confirm_run_delegate.value

/**
 * Bytes 970 to 997; 28 bytes, the smallest slice among all one hundred entries.
 */
private val deck_confirm_run_delegate = lazy {
    StringResource("string:deck_confirm_run", "deck_confirm_run",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_deck.commonMain.cvr", 970, 28),
        )
    ) 
}

public val Res.string.deck_confirm_title: StringResource 
    get() = deck_confirm_title_delegate.value

/**
 * Bytes 999 to 1036, with the offset traced as 970 + 28 + 1.
 */
private val deck_confirm_title_delegate = lazy {
    StringResource("string:deck_confirm_title", "deck_confirm_title",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_deck.commonMain.cvr", 999, 38),
        )
    ) 
}

public val Res.string.deck_connect: StringResource 
    get() = deck_connect_delegate.value

/**
 * Bytes 1038 to 1069, 32 bytes.
 */
private val deck_connect_delegate = lazy {
    StringResource("string:deck_connect", "deck_connect",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_deck.commonMain.cvr", 1038, 32),
        )
    ) 
}

/**
 * The deck_control_ keys read strings_deck_editor from offset 10, although they sort before
 * deck_edit_on_mac, which reads strings_deck.
 */
public val Res.string.deck_control_brightness_down: StringResource 
    get() = deck_control_brightness_down_delegate.value

/**
 * Bytes 10 to 65 of strings_deck_editor.
 */
private val deck_control_brightness_down_delegate = lazy {
    StringResource("string:deck_control_brightness_down", "deck_control_brightness_down",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_deck_editor.commonMain.cvr", 10, 56),
        )
    ) 
}

public val Res.string.deck_control_brightness_up: StringResource 
    get() = deck_control_brightness_up_delegate.value

/**
 * Bytes 67 to 120, with the offset traced as 10 + 56 + 1.
 */
private val deck_control_brightness_up_delegate = lazy {
    StringResource("string:deck_control_brightness_up", "deck_control_brightness_up",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_deck_editor.commonMain.cvr", 67, 54),
        )
    ) 
}

public val Res.string.deck_control_dark_mode: StringResource 
    get() = deck_control_dark_mode_delegate.value

/**
 * Bytes 122 to 163, 42 bytes.
 */
private val deck_control_dark_mode_delegate = lazy {
    StringResource("string:deck_control_dark_mode", "deck_control_dark_mode",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_deck_editor.commonMain.cvr", 122, 42),
        )
    ) 
}

public val Res.string.deck_control_dnd: StringResource 
    get() = deck_control_dnd_delegate.value

/**
 * Bytes 165 to 208, 44 bytes.
 */
private val deck_control_dnd_delegate = lazy {
    StringResource("string:deck_control_dnd", "deck_control_dnd",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_deck_editor.commonMain.cvr", 165, 44),
        )
    ) 
}

public val Res.string.deck_control_lock: StringResource 
    get() = deck_control_lock_delegate.value

/**
 * Bytes 210 to 242, 33 bytes.
 */
private val deck_control_lock_delegate = lazy {
    StringResource("string:deck_control_lock", "deck_control_lock",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_deck_editor.commonMain.cvr", 210, 33),
        )
    ) 
}

public val Res.string.deck_control_screenshot: StringResource 
    get() = deck_control_screenshot_delegate.value

/**
 * Bytes 244 to 290, 47 bytes.
 */
private val deck_control_screenshot_delegate = lazy {
    StringResource("string:deck_control_screenshot", "deck_control_screenshot",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_deck_editor.commonMain.cvr", 244, 47),
        )
    ) 
}

public val Res.string.deck_control_sleep: StringResource 
    get() = deck_control_sleep_delegate.value

/**
 * Bytes 292 to 325, 34 bytes.
 */
private val deck_control_sleep_delegate = lazy {
    StringResource("string:deck_control_sleep", "deck_control_sleep",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_deck_editor.commonMain.cvr", 292, 34),
        )
    ) 
}

public val Res.string.deck_control_volume_down: StringResource 
    get() = deck_control_volume_down_delegate.value

/**
 * Bytes 327 to 374, 48 bytes.
 */
private val deck_control_volume_down_delegate = lazy {
    StringResource("string:deck_control_volume_down", "deck_control_volume_down",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_deck_editor.commonMain.cvr", 327, 48),
        )
    ) 
}

public val Res.string.deck_control_volume_up: StringResource 
    get() = deck_control_volume_up_delegate.value

/**
 * Bytes 376 to 417; deck_editor_actions begins next, at 419.
 */
private val deck_control_volume_up_delegate = lazy {
    StringResource("string:deck_control_volume_up", "deck_control_volume_up",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_deck_editor.commonMain.cvr", 376, 42),
        )
    ) 
}

/**
 * Sorts between deck_control_ and deck_editor_, but reads strings_deck, not strings_deck_editor.
 */
public val Res.string.deck_edit_on_mac: StringResource 
    get() = deck_edit_on_mac_delegate.value

/**
 * Bytes 1071 to 1118, the highest slice used from strings_deck, following deck_connect at 1038 +
 * 32 + 1.
 */
private val deck_edit_on_mac_delegate = lazy {
    StringResource("string:deck_edit_on_mac", "deck_edit_on_mac",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_deck.commonMain.cvr", 1071, 48),
        )
    ) 
}

public val Res.string.deck_editor_action: StringResource 
    get() = deck_editor_action_delegate.value

/**
 * Bytes 467 to 500; the singular action is stored after the plural actions at 419 to 465, the
 * reverse of key order.
 */
private val deck_editor_action_delegate = lazy {
    StringResource("string:deck_editor_action", "deck_editor_action",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_deck_editor.commonMain.cvr", 467, 34),
        )
    ) 
}

public val Res.string.deck_editor_actions: StringResource 
    get() = deck_editor_actions_delegate.value

/**
 * Bytes 419 to 465, with the offset traced as 376 + 42 + 1.
 */
private val deck_editor_actions_delegate = lazy {
    StringResource("string:deck_editor_actions", "deck_editor_actions",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_deck_editor.commonMain.cvr", 419, 47),
        )
    ) 
}

public val Res.string.deck_editor_add_page: StringResource 
    get() = deck_editor_add_page_delegate.value

/**
 * Bytes 502 to 537, 36 bytes.
 */
private val deck_editor_add_page_delegate = lazy {
    StringResource("string:deck_editor_add_page", "deck_editor_add_page",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_deck_editor.commonMain.cvr", 502, 36),
        )
    ) 
}

public val Res.string.deck_editor_ask: StringResource 
    get() = deck_editor_ask_delegate.value

/**
 * Bytes 612 to 658, stored after deck_editor_ask_body.
 */
private val deck_editor_ask_delegate = lazy {
    StringResource("string:deck_editor_ask", "deck_editor_ask",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_deck_editor.commonMain.cvr", 612, 47),
        )
    ) 
}

public val Res.string.deck_editor_ask_body: StringResource 
    get() = deck_editor_ask_body_delegate.value

/**
 * Bytes 539 to 610, 72 bytes.
 */
private val deck_editor_ask_body_delegate = lazy {
    StringResource("string:deck_editor_ask_body", "deck_editor_ask_body",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_deck_editor.commonMain.cvr", 539, 72),
        )
    ) 
}

public val Res.string.deck_editor_assign: StringResource 
    get() = deck_editor_assign_delegate.value

/**
 * Bytes 825 to 858, stored after the none and title variants.
 */
private val deck_editor_assign_delegate = lazy {
    StringResource("string:deck_editor_assign", "deck_editor_assign",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_deck_editor.commonMain.cvr", 825, 34),
        )
    ) 
}

public val Res.string.deck_editor_assign_none: StringResource 
    get() = deck_editor_assign_none_delegate.value

/**
 * Bytes 660 to 766; 107 bytes, the longest slice from strings_deck_editor.
 */
private val deck_editor_assign_none_delegate = lazy {
    StringResource("string:deck_editor_assign_none", "deck_editor_assign_none",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_deck_editor.commonMain.cvr", 660, 107),
        )
    ) 
}

public val Res.string.deck_editor_assign_title: StringResource 
    get() = deck_editor_assign_title_delegate.value

/**
 * Bytes 768 to 823, with the offset traced as 660 + 107 + 1.
 */
private val deck_editor_assign_title_delegate = lazy {
    StringResource("string:deck_editor_assign_title", "deck_editor_assign_title",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_deck_editor.commonMain.cvr", 768, 56),
        )
    ) 
}

public val Res.string.deck_editor_cancel: StringResource 
    get() = deck_editor_cancel_delegate.value

/**
 * Bytes 860 to 893, the highest slice used from strings_deck_editor.
 */
private val deck_editor_cancel_delegate = lazy {
    StringResource("string:deck_editor_cancel", "deck_editor_cancel",
        setOf(
            ResourceItem(emptySet(), "${MD}values/strings_deck_editor.commonMain.cvr", 860, 34),
        )
    ) 
}

/**
 * Registers every accessor under its key; the opt-in annotation means callers must accept the
 * library's internal API. Each put reads the public property, so one call builds all one hundred
 * StringResource objects. Because put replaces any value already stored under the same key,
 * calling it twice, or on a map that already holds these keys, still leaves one entry per key. The
 * map keys are literal copies of each delegate's key argument, so they must stay identical when an
 * entry is added or renamed.
 */
@InternalResourceApi
internal fun _collectCommonMainString5Resources(map: MutableMap<String, StringResource>) {
  // The first put forces connect_help_add_body's delegate. The puts follow the declaration order,
  // but the map's contents do not depend on that order.
  map.put("connect_help_add_body", Res.string.connect_help_add_body)
  map.put("connect_help_add_title", Res.string.connect_help_add_title)
  map.put("connect_help_away", Res.string.connect_help_away)
  map.put("connect_help_away_body", Res.string.connect_help_away_body)
  map.put("connect_help_away_title", Res.string.connect_help_away_title)
  map.put("connect_help_by_hand", Res.string.connect_help_by_hand)
  map.put("connect_help_by_hand_body", Res.string.connect_help_by_hand_body)
  map.put("connect_help_can_extend", Res.string.connect_help_can_extend)
  map.put("connect_help_can_title", Res.string.connect_help_can_title)
  map.put("connect_help_can_tv", Res.string.connect_help_can_tv)
  map.put("connect_help_kind_device", Res.string.connect_help_kind_device)
  map.put("connect_help_kind_mac", Res.string.connect_help_kind_mac)
  map.put("connect_help_kind_tv", Res.string.connect_help_kind_tv)
  map.put("connect_help_lead", Res.string.connect_help_lead)
  map.put("connect_help_nearby", Res.string.connect_help_nearby)
  map.put("connect_help_nearby_body", Res.string.connect_help_nearby_body)
  map.put("connect_help_nearby_title", Res.string.connect_help_nearby_title)
  map.put("connect_help_open", Res.string.connect_help_open)
  map.put("connect_help_shared", Res.string.connect_help_shared)
  map.put("connect_help_shared_body", Res.string.connect_help_shared_body)
  map.put("connect_help_shared_title", Res.string.connect_help_shared_title)
  map.put("connect_help_title", Res.string.connect_help_title)
  map.put("connect_help_wifi", Res.string.connect_help_wifi)
  map.put("connect_help_wifi_body", Res.string.connect_help_wifi_body)
  map.put("connect_help_wifi_title", Res.string.connect_help_wifi_title)
  // From here through connect_way_usb, values come from strings_nearby rather than
  // strings_android_devices.
  map.put("connect_way_connect", Res.string.connect_way_connect)
  map.put("connect_way_hotspot", Res.string.connect_way_hotspot)
  map.put("connect_way_more", Res.string.connect_way_more)
  map.put("connect_way_relay", Res.string.connect_way_relay)
  map.put("connect_way_ring", Res.string.connect_way_ring)
  map.put("connect_way_usb", Res.string.connect_way_usb)
  // These three are the only entries backed by strings_connecting.
  map.put("connecting_extend", Res.string.connecting_extend)
  map.put("connecting_mirror", Res.string.connecting_mirror)
  map.put("connecting_pin_checking", Res.string.connecting_pin_checking)
  map.put("connection_display_body", Res.string.connection_display_body)
  map.put("connection_how", Res.string.connection_how)
  map.put("connection_how_body", Res.string.connection_how_body)
  map.put("connection_link_body", Res.string.connection_link_body)
  map.put("connection_link_no_display", Res.string.connection_link_no_display)
  map.put("connection_link_nobody", Res.string.connection_link_nobody)
  // The value's text comes from strings_nearby, bytes 1064 to 1124, unlike the connection_ keys
  // registered just above it.
  map.put("connection_nearby", Res.string.connection_nearby)
  map.put("connection_nearby_body", Res.string.connection_nearby_body)
  map.put("connection_nearby_hotspot", Res.string.connection_nearby_hotspot)
  map.put("connection_nearby_hotspot_always", Res.string.connection_nearby_hotspot_always)
  map.put("connection_nearby_hotspot_ask", Res.string.connection_nearby_hotspot_ask)
  map.put("connection_nearby_hotspot_body", Res.string.connection_nearby_hotspot_body)
  map.put("connection_nearby_hotspot_location", Res.string.connection_nearby_hotspot_location)
  map.put("connection_nearby_hotspot_never", Res.string.connection_nearby_hotspot_never)
  map.put("connection_open_at_login", Res.string.connection_open_at_login)
  map.put("connection_quality", Res.string.connection_quality)
  map.put("connection_quality_high", Res.string.connection_quality_high)
  map.put("connection_quality_low", Res.string.connection_quality_low)
  map.put("connection_quality_value", Res.string.connection_quality_value)
  map.put("connection_relay", Res.string.connection_relay)
  map.put("connection_relay_body", Res.string.connection_relay_body)
  map.put("connection_reset", Res.string.connection_reset)
  map.put("connection_reset_action", Res.string.connection_reset_action)
  map.put("connection_reset_body", Res.string.connection_reset_body)
  map.put("connection_reset_confirm", Res.string.connection_reset_confirm)
  map.put("connection_state_connected", Res.string.connection_state_connected)
  map.put("connection_state_no_display", Res.string.connection_state_no_display)
  map.put("connection_state_ready", Res.string.connection_state_ready)
  // The deck_ block starts here, backed by strings_deck until the deck_control_ keys.
  map.put("deck_arrange_columns", Res.string.deck_arrange_columns)
  map.put("deck_arrange_done", Res.string.deck_arrange_done)
  map.put("deck_arrange_drop_chip", Res.string.deck_arrange_drop_chip)
  map.put("deck_arrange_hide", Res.string.deck_arrange_hide)
  map.put("deck_arrange_hint", Res.string.deck_arrange_hint)
  map.put("deck_arrange_lifted", Res.string.deck_arrange_lifted)
  map.put("deck_arrange_locked_landscape", Res.string.deck_arrange_locked_landscape)
  map.put("deck_arrange_locked_portrait", Res.string.deck_arrange_locked_portrait)
  map.put("deck_arrange_title", Res.string.deck_arrange_title)
  map.put("deck_choice_sub", Res.string.deck_choice_sub)
  map.put("deck_choose_none", Res.string.deck_choose_none)
  map.put("deck_choose_note", Res.string.deck_choose_note)
  map.put("deck_choose_title", Res.string.deck_choose_title)
  map.put("deck_close", Res.string.deck_close)
  map.put("deck_columns_count", Res.string.deck_columns_count)
  map.put("deck_confirm_body", Res.string.deck_confirm_body)
  map.put("deck_confirm_run", Res.string.deck_confirm_run)
  map.put("deck_confirm_title", Res.string.deck_confirm_title)
  map.put("deck_connect", Res.string.deck_connect)
  // From here through volume_up, values read strings_deck_editor even though the keys start with
  // deck_control.
  map.put("deck_control_brightness_down", Res.string.deck_control_brightness_down)
  map.put("deck_control_brightness_up", Res.string.deck_control_brightness_up)
  map.put("deck_control_dark_mode", Res.string.deck_control_dark_mode)
  map.put("deck_control_dnd", Res.string.deck_control_dnd)
  map.put("deck_control_lock", Res.string.deck_control_lock)
  map.put("deck_control_screenshot", Res.string.deck_control_screenshot)
  map.put("deck_control_sleep", Res.string.deck_control_sleep)
  map.put("deck_control_volume_down", Res.string.deck_control_volume_down)
  map.put("deck_control_volume_up", Res.string.deck_control_volume_up)
  // The only deck_ key in this run that switches back to strings_deck.
  map.put("deck_edit_on_mac", Res.string.deck_edit_on_mac)
  map.put("deck_editor_action", Res.string.deck_editor_action)
  map.put("deck_editor_actions", Res.string.deck_editor_actions)
  map.put("deck_editor_add_page", Res.string.deck_editor_add_page)
  map.put("deck_editor_ask", Res.string.deck_editor_ask)
  map.put("deck_editor_ask_body", Res.string.deck_editor_ask_body)
  map.put("deck_editor_assign", Res.string.deck_editor_assign)
  map.put("deck_editor_assign_none", Res.string.deck_editor_assign_none)
  map.put("deck_editor_assign_title", Res.string.deck_editor_assign_title)
  // Last of the one hundred puts; an accessor without its own put here stays reachable through its
  // property but is absent from the map.
  map.put("deck_editor_cancel", Res.string.deck_editor_cancel)
}

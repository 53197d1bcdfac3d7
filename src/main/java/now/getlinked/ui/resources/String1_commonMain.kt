/*
 * Declares string resources for the Compose Multiplatform resources library and a function that
 * loads them all into a map by key. Each resource names one byte range inside one of several .cvr
 * files under the MD directory. Nothing here reads file contents. Later, the library picks the
 * ResourceItem that fits the current environment and reads that item's offset and size from its
 * path. Each property builds its object on first read and keeps it, and the collector reads every
 * property, so calling it builds all of them at once. The offsets and sizes must match the .cvr
 * files they point at, and the keys given to map.put must match the keys inside each
 * StringResource.
 */
package now.getlinked.ui.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Directory prefix that every path below starts with, joined to a file name by a string template
 * inside each lazy block. A path is therefore only built the first time its property is read.
 * Changing this one value moves every resource in this file together, and being private it cannot
 * be used outside the file.
 */
private const val MD: String = "composeResources/now.getlinked.ui.resources/"

// Resource accessors (`Res.string.*`) for this bucket.
val Res.string.account_deleted_done: StringResource by lazy {
    // The three arguments are an id made of "string:" plus the key, the key itself, and the set of
    // places the text can come from. Each ResourceItem gives qualifiers, a path, a byte offset and
    // a byte size. Here that is the 36 bytes at offsets 2508 through 2543 of the delete-account
    // file.
    StringResource(
        "string:account_deleted_done",
        "account_deleted_done",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_delete_account.commonMain.cvr",
                2508,
                36
            )
        )
    )
}

/**
 * A lazy delegate in the default mode synchronises the first read, so several threads reading this
 * property at once still get one shared instance. Every later read returns that cached object and
 * does not rebuild the path string or the sets.
 */
val Res.string.account_deleted_emailed: StringResource by lazy {
    // This span covers offsets 2545 through 2647 (2545 + 103 - 1). The previous record ended at
    // 2543, and the next one, account_deleted_later_analytics, begins at 2649. In this file each
    // record starts one byte after the previous span ends. A wrong offset or size does not fail
    // here; the accessor just hands the library a different slice.
    StringResource(
        "string:account_deleted_emailed",
        "account_deleted_emailed",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_delete_account.commonMain.cvr",
                2545,
                103
            )
        )
    )
}

/**
 * The properties are declared in alphabetical order of their keys, but the .cvr file does not
 * follow that order. This record at 2881 comes after the analytics (2649) and crash-reports (2789)
 * records even though it is declared before them. So a record can never be found by its position
 * in the list; each accessor must carry its own offset.
 */
val Res.string.account_deleted_later: StringResource by lazy {
    // The empty qualifier set makes this item the default choice that applies in any locale, theme
    // or density. Since every resource in this file has exactly one item, every environment
    // resolves to this one span, offsets 2881 through 2929.
    StringResource(
        "string:account_deleted_later",
        "account_deleted_later",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_delete_account.commonMain.cvr",
                2881,
                49
            )
        )
    )
}

/**
 * The size counts bytes in the file, not characters of the displayed text, so the two need not be
 * equal. This record ends at 2649 + 139 - 1 = 2787, which leaves 2789 for the crash-reports
 * record.
 */
val Res.string.account_deleted_later_analytics: StringResource by lazy {
    StringResource(
        "string:account_deleted_later_analytics",
        "account_deleted_later_analytics",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_delete_account.commonMain.cvr",
                2649,
                139
            )
        )
    )
}

val Res.string.account_deleted_later_crash_reports: StringResource by lazy {
    // Offsets 2789 through 2879 (2789 + 91 - 1). One byte later, at 2881, comes
    // account_deleted_later, which closes the run 2649 → 2789 → 2881 across these three related
    // keys.
    StringResource(
        "string:account_deleted_later_crash_reports",
        "account_deleted_later_crash_reports",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_delete_account.commonMain.cvr",
                2789,
                91
            )
        )
    )
}

val Res.string.account_deleted_note: StringResource by lazy {
    // Offsets 2931 through 3026 (2931 + 96 - 1). The next record, account_deleted_receipt, begins
    // at 3028.
    StringResource(
        "string:account_deleted_note",
        "account_deleted_note",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_delete_account.commonMain.cvr",
                2931,
                96
            )
        )
    )
}

val Res.string.account_deleted_receipt: StringResource by lazy {
    // Offsets 3028 through 3070. The id string and the key must stay in step with each other and
    // with the map key used in the collector, because they are three separate literals and nothing
    // here checks that they agree.
    StringResource(
        "string:account_deleted_receipt",
        "account_deleted_receipt",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_delete_account.commonMain.cvr",
                3028,
                43
            )
        )
    )
}

val Res.string.account_deleted_signed_out_none: StringResource by lazy {
    // This span is one of the larger ones in the delete-account group: 143 bytes from 3072 through
    // 3214. The following title record starts at 3216.
    StringResource(
        "string:account_deleted_signed_out_none",
        "account_deleted_signed_out_none",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_delete_account.commonMain.cvr",
                3072,
                143
            )
        )
    )
}

val Res.string.account_deleted_title: StringResource by lazy {
    // Offsets 3216 through 3276 (3216 + 61 - 1). Next in the file comes account_deleted_when_value
    // at 3278, not account_deleted_when.
    StringResource(
        "string:account_deleted_title",
        "account_deleted_title",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_delete_account.commonMain.cvr",
                3216,
                61
            )
        )
    )
}

/**
 * This record sits after its _value partner in the file. The _value record covers 3278 through
 * 3331 (3278 + 54 - 1), and this one starts at 3333, the reverse of the declaration order.
 */
val Res.string.account_deleted_when: StringResource by lazy {
    StringResource(
        "string:account_deleted_when",
        "account_deleted_when",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_delete_account.commonMain.cvr",
                3333,
                40
            )
        )
    )
}

val Res.string.account_deleted_when_value: StringResource by lazy {
    // Offsets 3278 through 3331 in the delete-account file, read in full whenever the library
    // resolves this resource.
    StringResource(
        "string:account_deleted_when_value",
        "account_deleted_when_value",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_delete_account.commonMain.cvr",
                3278,
                54
            )
        )
    )
}

val Res.string.account_deleting: StringResource by lazy {
    // Offsets 3421 through 3476. The record does not start right after account_deleted_when, which
    // ends at 3372 (3333 + 40 - 1). Each accessor finds its bytes only through its own offset and
    // size, so what lies between two spans does not matter to it.
    StringResource(
        "string:account_deleting",
        "account_deleting",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_delete_account.commonMain.cvr",
                3421,
                56
            )
        )
    )
}

/**
 * From here some resources point into strings.commonMain.cvr. Offsets are counted within each file
 * separately, so 2469 here has nothing to do with the 2508 used above in the delete-account file.
 */
val Res.string.account_device_more: StringResource by lazy {
    StringResource(
        "string:account_device_more",
        "account_device_more",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings.commonMain.cvr",
                2469,
                47
            )
        )
    )
}

val Res.string.account_device_removed: StringResource by lazy {
    // Offsets 2517 through 2638, starting one byte after account_device_more ends (2469 + 47 =
    // 2516).
    StringResource(
        "string:account_device_removed",
        "account_device_removed",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings.commonMain.cvr",
                2517,
                122
            )
        )
    )
}

val Res.string.account_device_this: StringResource by lazy {
    // Offsets 2640 through 2682. The next record, account_devices, begins at 2684.
    StringResource(
        "string:account_device_this",
        "account_device_this",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings.commonMain.cvr",
                2640,
                43
            )
        )
    )
}

val Res.string.account_devices: StringResource by lazy {
    // Offsets 2684 through 2738. The record after it in strings.commonMain.cvr is
    // account_remove_body at 2740, not another device string.
    StringResource(
        "string:account_devices",
        "account_devices",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings.commonMain.cvr",
                2684,
                55
            )
        )
    )
}

val Res.string.account_devices_none: StringResource by lazy {
    // This key shares the account_devices prefix but lives in strings_phone.commonMain.cvr, at
    // offsets 194 through 245. The file a resource comes from is set only by its path argument,
    // never by its key.
    StringResource(
        "string:account_devices_none",
        "account_devices_none",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_phone.commonMain.cvr",
                194,
                52
            )
        )
    )
}

val Res.string.account_devices_row: StringResource by lazy {
    // Offsets 247 through 305 of the phone file, directly after account_devices_none (194 + 52 =
    // 246).
    StringResource(
        "string:account_devices_row",
        "account_devices_row",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_phone.commonMain.cvr",
                247,
                59
            )
        )
    )
}

val Res.string.account_mac_removed: StringResource by lazy {
    // First of the resources read from strings_layout_devices.commonMain.cvr: 115 bytes at 562
    // through 676.
    StringResource(
        "string:account_mac_removed",
        "account_mac_removed",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_layout_devices.commonMain.cvr",
                562,
                115
            )
        )
    )
}

val Res.string.account_menu_footnote: StringResource by lazy {
    // Offsets 678 through 806. The records in this file run back to back with one byte between
    // them: 678 + 129 = 807, and account_menu_hi starts at 808.
    StringResource(
        "string:account_menu_footnote",
        "account_menu_footnote",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_layout_devices.commonMain.cvr",
                678,
                129
            )
        )
    )
}

val Res.string.account_menu_hi: StringResource by lazy {
    // Offsets 808 through 842, followed by account_menu_mac_linked at 844.
    StringResource(
        "string:account_menu_hi",
        "account_menu_hi",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_layout_devices.commonMain.cvr",
                808,
                35
            )
        )
    )
}

val Res.string.account_menu_mac_linked: StringResource by lazy {
    // Offsets 844 through 898 (844 + 55 - 1).
    StringResource(
        "string:account_menu_mac_linked",
        "account_menu_mac_linked",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_layout_devices.commonMain.cvr",
                844,
                55
            )
        )
    )
}

val Res.string.account_menu_manage: StringResource by lazy {
    // Offsets 900 through 962 of the layout-devices file.
    StringResource(
        "string:account_menu_manage",
        "account_menu_manage",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_layout_devices.commonMain.cvr",
                900,
                63
            )
        )
    )
}

val Res.string.account_menu_sign_out: StringResource by lazy {
    // Offsets 964 through 1008. This is a different record from account_sign_out at 1882, even
    // though the keys are close.
    StringResource(
        "string:account_menu_sign_out",
        "account_menu_sign_out",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_layout_devices.commonMain.cvr",
                964,
                45
            )
        )
    )
}

val Res.string.account_phone_account: StringResource by lazy {
    // Offsets 1010 through 1054, followed by the greeting at 1056.
    StringResource(
        "string:account_phone_account",
        "account_phone_account",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_layout_devices.commonMain.cvr",
                1010,
                45
            )
        )
    )
}

val Res.string.account_phone_greeting: StringResource by lazy {
    // Offsets 1056 through 1097 (1056 + 42 - 1).
    StringResource(
        "string:account_phone_greeting",
        "account_phone_greeting",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_layout_devices.commonMain.cvr",
                1056,
                42
            )
        )
    )
}

val Res.string.account_phone_manage: StringResource by lazy {
    // Offsets 1099 through 1166. The next record in the file is the _body variant at 1168, not
    // account_phone_no_macs.
    StringResource(
        "string:account_phone_manage",
        "account_phone_manage",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_layout_devices.commonMain.cvr",
                1099,
                68
            )
        )
    )
}

val Res.string.account_phone_no_macs: StringResource by lazy {
    // The base key is stored after its _body partner here as well. The body covers 1168 through
    // 1265, and this record covers 1267 through 1331.
    StringResource(
        "string:account_phone_no_macs",
        "account_phone_no_macs",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_layout_devices.commonMain.cvr",
                1267,
                65
            )
        )
    )
}

val Res.string.account_phone_no_macs_body: StringResource by lazy {
    // Offsets 1168 through 1265 (1168 + 98 - 1).
    StringResource(
        "string:account_phone_no_macs_body",
        "account_phone_no_macs_body",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_layout_devices.commonMain.cvr",
                1168,
                98
            )
        )
    )
}

val Res.string.account_remove: StringResource by lazy {
    // Ends a chain in strings.commonMain.cvr that shows the order in the file. account_remove_body
    // 2740 + 195 leads to 2936 (failed_named), + 95 to 3032 (failed), + 85 to 3118 (title), + 44
    // to 3163 (removed), + 39 to 3203 (this record), each step adding one byte.
    StringResource(
        "string:account_remove",
        "account_remove",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings.commonMain.cvr",
                3203,
                50
            )
        )
    )
}

val Res.string.account_remove_body: StringResource by lazy {
    // Offsets 2740 through 2934, the longest span among the account_remove strings.
    StringResource(
        "string:account_remove_body",
        "account_remove_body",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings.commonMain.cvr",
                2740,
                195
            )
        )
    )
}

val Res.string.account_remove_confirm: StringResource by lazy {
    // This confirm string is read from the layout-devices file (1333 through 1370), not from
    // strings.commonMain.cvr where the other account_remove strings live.
    StringResource(
        "string:account_remove_confirm",
        "account_remove_confirm",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_layout_devices.commonMain.cvr",
                1333,
                38
            )
        )
    )
}

val Res.string.account_remove_failed: StringResource by lazy {
    // Offsets 3032 through 3116. It sits after the _named variant in the file even though it is
    // declared before it.
    StringResource(
        "string:account_remove_failed",
        "account_remove_failed",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings.commonMain.cvr",
                3032,
                85
            )
        )
    )
}

val Res.string.account_remove_failed_named: StringResource by lazy {
    // Offsets 2936 through 3030 (2936 + 95 - 1).
    StringResource(
        "string:account_remove_failed_named",
        "account_remove_failed_named",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings.commonMain.cvr",
                2936,
                95
            )
        )
    )
}

val Res.string.account_remove_title: StringResource by lazy {
    // Offsets 3118 through 3161.
    StringResource(
        "string:account_remove_title",
        "account_remove_title",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings.commonMain.cvr",
                3118,
                44
            )
        )
    )
}

val Res.string.account_removed: StringResource by lazy {
    // Offsets 3163 through 3201, directly before account_remove at 3203.
    StringResource(
        "string:account_removed",
        "account_removed",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings.commonMain.cvr",
                3163,
                39
            )
        )
    )
}

val Res.string.account_retry: StringResource by lazy {
    // Offsets 3254 through 3282, followed by account_sign_in at 3284.
    StringResource(
        "string:account_retry",
        "account_retry",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings.commonMain.cvr",
                3254,
                29
            )
        )
    )
}

val Res.string.account_sign_in: StringResource by lazy {
    // Offsets 3284 through 3334. The next record, at 3336, is account_signed_out_body.
    StringResource(
        "string:account_sign_in",
        "account_sign_in",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings.commonMain.cvr",
                3284,
                51
            )
        )
    )
}

val Res.string.account_sign_in_apple: StringResource by lazy {
    // Several files here start their first record at offset 10: the apple-sign-in, window-layout,
    // ago, android-devices and media files. The same number in different paths refers to unrelated
    // bytes. This one covers 10 through 62.
    StringResource(
        "string:account_sign_in_apple",
        "account_sign_in_apple",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_apple_sign_in.commonMain.cvr",
                10,
                53
            )
        )
    )
}

val Res.string.account_sign_out: StringResource by lazy {
    // Offsets 1882 through 1917 of the layout-devices file, after account_sign_out_title ends at
    // 1880.
    StringResource(
        "string:account_sign_out",
        "account_sign_out",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_layout_devices.commonMain.cvr",
                1882,
                36
            )
        )
    )
}

val Res.string.account_sign_out_body: StringResource by lazy {
    // Offsets 1372 through 1548. The sign-out records in this file run body (1372), mac body
    // (1550), mac title (1732), title (1807), then this label's neighbour at 1882.
    StringResource(
        "string:account_sign_out_body",
        "account_sign_out_body",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_layout_devices.commonMain.cvr",
                1372,
                177
            )
        )
    )
}

val Res.string.account_sign_out_mac_body: StringResource by lazy {
    // Offsets 1550 through 1730 (1550 + 181 - 1).
    StringResource(
        "string:account_sign_out_mac_body",
        "account_sign_out_mac_body",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_layout_devices.commonMain.cvr",
                1550,
                181
            )
        )
    )
}

val Res.string.account_sign_out_mac_title: StringResource by lazy {
    // Offsets 1732 through 1805.
    StringResource(
        "string:account_sign_out_mac_title",
        "account_sign_out_mac_title",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_layout_devices.commonMain.cvr",
                1732,
                74
            )
        )
    )
}

val Res.string.account_sign_out_title: StringResource by lazy {
    // Offsets 1807 through 1880. It has the same 74-byte size as the mac title, but at a different
    // offset.
    StringResource(
        "string:account_sign_out_title",
        "account_sign_out_title",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_layout_devices.commonMain.cvr",
                1807,
                74
            )
        )
    )
}

val Res.string.account_signed_out: StringResource by lazy {
    // Offsets 3480 through 3525. It sits after its _body partner (3336 + 143 = 3479) in
    // strings.commonMain.cvr.
    StringResource(
        "string:account_signed_out",
        "account_signed_out",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings.commonMain.cvr",
                3480,
                46
            )
        )
    )
}

val Res.string.account_signed_out_body: StringResource by lazy {
    // Offsets 3336 through 3478.
    StringResource(
        "string:account_signed_out_body",
        "account_signed_out_body",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings.commonMain.cvr",
                3336,
                143
            )
        )
    )
}

val Res.string.account_signed_out_body_apple: StringResource by lazy {
    // Second record of the apple-sign-in file: 64 through 224, one byte after
    // account_sign_in_apple ends at 62.
    StringResource(
        "string:account_signed_out_body_apple",
        "account_signed_out_body_apple",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_apple_sign_in.commonMain.cvr",
                64,
                161
            )
        )
    )
}

val Res.string.account_signed_out_hint: StringResource by lazy {
    // The last record from the layout-devices file in this list, at 1919 through 1977.
    StringResource(
        "string:account_signed_out_hint",
        "account_signed_out_hint",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_layout_devices.commonMain.cvr",
                1919,
                59
            )
        )
    )
}

val Res.string.account_signing_in: StringResource by lazy {
    // Offsets 3527 through 3572, followed by account_title at 3574.
    StringResource(
        "string:account_signing_in",
        "account_signing_in",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings.commonMain.cvr",
                3527,
                46
            )
        )
    )
}

val Res.string.account_title: StringResource by lazy {
    // Offsets 3574 through 3606. The action_* records follow at 3608.
    StringResource(
        "string:account_title",
        "account_title",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings.commonMain.cvr",
                3574,
                33
            )
        )
    )
}

val Res.string.action_about: StringResource by lazy {
    // The action_* keys occupy a single run of strings.commonMain.cvr, from 3608 to 3885, in the
    // same order as they are declared here.
    StringResource(
        "string:action_about",
        "action_about",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings.commonMain.cvr",
                3608,
                28
            )
        )
    )
}

val Res.string.action_cancel: StringResource by lazy {
    // Offsets 3637 through 3665.
    StringResource(
        "string:action_cancel",
        "action_cancel",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings.commonMain.cvr",
                3637,
                29
            )
        )
    )
}

val Res.string.action_close: StringResource by lazy {
    // Offsets 3667 through 3694.
    StringResource(
        "string:action_close",
        "action_close",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings.commonMain.cvr",
                3667,
                28
            )
        )
    )
}

val Res.string.action_done: StringResource by lazy {
    // Offsets 3696 through 3722.
    StringResource(
        "string:action_done",
        "action_done",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings.commonMain.cvr",
                3696,
                27
            )
        )
    )
}

val Res.string.action_forget: StringResource by lazy {
    // Offsets 3724 through 3752.
    StringResource(
        "string:action_forget",
        "action_forget",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings.commonMain.cvr",
                3724,
                29
            )
        )
    )
}

val Res.string.action_rename: StringResource by lazy {
    // Offsets 3754 through 3782.
    StringResource(
        "string:action_rename",
        "action_rename",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings.commonMain.cvr",
                3754,
                29
            )
        )
    )
}

val Res.string.action_save: StringResource by lazy {
    // Offsets 3784 through 3810.
    StringResource(
        "string:action_save",
        "action_save",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings.commonMain.cvr",
                3784,
                27
            )
        )
    )
}

val Res.string.action_search_settings: StringResource by lazy {
    // Offsets 3812 through 3849.
    StringResource(
        "string:action_search_settings",
        "action_search_settings",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings.commonMain.cvr",
                3812,
                38
            )
        )
    )
}

val Res.string.action_settings: StringResource by lazy {
    // Offsets 3851 through 3885. The next record in this file is answer_here_body at 3887.
    StringResource(
        "string:action_settings",
        "action_settings",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings.commonMain.cvr",
                3851,
                35
            )
        )
    )
}

val Res.string.advanced_app: StringResource by lazy {
    // The window-layout file holds the three advanced_* records back to back: 10–49, 51–98 and
    // 100–129.
    StringResource(
        "string:advanced_app",
        "advanced_app",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_layout_window.commonMain.cvr",
                10,
                40
            )
        )
    )
}

val Res.string.advanced_display: StringResource by lazy {
    StringResource(
        "string:advanced_display",
        "advanced_display",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_layout_window.commonMain.cvr",
                51,
                48
            )
        )
    )
}

val Res.string.advanced_files: StringResource by lazy {
    StringResource(
        "string:advanced_files",
        "advanced_files",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_layout_window.commonMain.cvr",
                100,
                30
            )
        )
    )
}

val Res.string.ago_days: StringResource by lazy {
    // The ago file holds five consecutive records from offset 10 to 165. This one covers 10
    // through 45.
    StringResource(
        "string:ago_days",
        "ago_days",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_ago.commonMain.cvr",
                10,
                36
            )
        )
    )
}

val Res.string.ago_hours: StringResource by lazy {
    // Offsets 47 through 75.
    StringResource(
        "string:ago_hours",
        "ago_hours",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_ago.commonMain.cvr",
                47,
                29
            )
        )
    )
}

val Res.string.ago_minutes: StringResource by lazy {
    // Offsets 77 through 111.
    StringResource(
        "string:ago_minutes",
        "ago_minutes",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_ago.commonMain.cvr",
                77,
                35
            )
        )
    )
}

val Res.string.ago_now: StringResource by lazy {
    // The smallest span in this list: 19 bytes, at 113 through 131.
    StringResource(
        "string:ago_now",
        "ago_now",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_ago.commonMain.cvr",
                113,
                19
            )
        )
    )
}

val Res.string.ago_yesterday: StringResource by lazy {
    // Offsets 133 through 165, the last record of the ago file that is referenced here.
    StringResource(
        "string:ago_yesterday",
        "ago_yesterday",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_ago.commonMain.cvr",
                133,
                33
            )
        )
    )
}

val Res.string.android_action_clipboard: StringResource by lazy {
    // The android-devices file runs from 10 to 1437 across the entries that follow. This first
    // record covers 10 through 53.
    StringResource(
        "string:android_action_clipboard",
        "android_action_clipboard",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_android_devices.commonMain.cvr",
                10,
                44
            )
        )
    )
}

val Res.string.android_action_mirror: StringResource by lazy {
    // Offsets 55 through 91.
    StringResource(
        "string:android_action_mirror",
        "android_action_mirror",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_android_devices.commonMain.cvr",
                55,
                37
            )
        )
    )
}

val Res.string.android_action_remote: StringResource by lazy {
    // Offsets 93 through 129.
    StringResource(
        "string:android_action_remote",
        "android_action_remote",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_android_devices.commonMain.cvr",
                93,
                37
            )
        )
    )
}

val Res.string.android_action_send: StringResource by lazy {
    // Offsets 131 through 165.
    StringResource(
        "string:android_action_send",
        "android_action_send",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_android_devices.commonMain.cvr",
                131,
                35
            )
        )
    )
}

val Res.string.android_action_share: StringResource by lazy {
    // Offsets 167 through 202.
    StringResource(
        "string:android_action_share",
        "android_action_share",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_android_devices.commonMain.cvr",
                167,
                36
            )
        )
    )
}

val Res.string.android_action_show_screen: StringResource by lazy {
    // Offsets 270 through 319. It comes after the _device variant (204 through 268) in the file,
    // though it is declared before it.
    StringResource(
        "string:android_action_show_screen",
        "android_action_show_screen",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_android_devices.commonMain.cvr",
                270,
                50
            )
        )
    )
}

val Res.string.android_action_show_screen_device: StringResource by lazy {
    // Offsets 204 through 268.
    StringResource(
        "string:android_action_show_screen_device",
        "android_action_show_screen_device",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_android_devices.commonMain.cvr",
                204,
                65
            )
        )
    )
}

val Res.string.android_action_sound: StringResource by lazy {
    // Offsets 321 through 356, followed by android_device_about_body at 358.
    StringResource(
        "string:android_action_sound",
        "android_action_sound",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_android_devices.commonMain.cvr",
                321,
                36
            )
        )
    )
}

val Res.string.android_device_about_body: StringResource by lazy {
    // Offsets 358 through 422.
    StringResource(
        "string:android_device_about_body",
        "android_device_about_body",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_android_devices.commonMain.cvr",
                358,
                65
            )
        )
    )
}

val Res.string.android_device_cameras_body: StringResource by lazy {
    // Offsets 424 through 494.
    StringResource(
        "string:android_device_cameras_body",
        "android_device_cameras_body",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_android_devices.commonMain.cvr",
                424,
                71
            )
        )
    )
}

val Res.string.android_device_clipboard_body: StringResource by lazy {
    // Offsets 496 through 560.
    StringResource(
        "string:android_device_clipboard_body",
        "android_device_clipboard_body",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_android_devices.commonMain.cvr",
                496,
                65
            )
        )
    )
}

val Res.string.android_device_media_body: StringResource by lazy {
    // Unlike its android_device_* neighbours, this body is read from strings_media.commonMain.cvr,
    // at offsets 10 through 62. The android-devices file goes straight from clipboard (ends 560)
    // to mirror (562).
    StringResource(
        "string:android_device_media_body",
        "android_device_media_body",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_media.commonMain.cvr",
                10,
                53
            )
        )
    )
}

val Res.string.android_device_mirror_body: StringResource by lazy {
    // Offsets 562 through 627 of the android-devices file.
    StringResource(
        "string:android_device_mirror_body",
        "android_device_mirror_body",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_android_devices.commonMain.cvr",
                562,
                66
            )
        )
    )
}

val Res.string.android_device_power_body: StringResource by lazy {
    // Offsets 629 through 685.
    StringResource(
        "string:android_device_power_body",
        "android_device_power_body",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_android_devices.commonMain.cvr",
                629,
                57
            )
        )
    )
}

val Res.string.android_device_remote_body: StringResource by lazy {
    // Offsets 687 through 744.
    StringResource(
        "string:android_device_remote_body",
        "android_device_remote_body",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_android_devices.commonMain.cvr",
                687,
                58
            )
        )
    )
}

val Res.string.android_device_send_body: StringResource by lazy {
    // Offsets 746 through 809.
    StringResource(
        "string:android_device_send_body",
        "android_device_send_body",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_android_devices.commonMain.cvr",
                746,
                64
            )
        )
    )
}

val Res.string.android_device_share_body: StringResource by lazy {
    // Offsets 811 through 879.
    StringResource(
        "string:android_device_share_body",
        "android_device_share_body",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_android_devices.commonMain.cvr",
                811,
                69
            )
        )
    )
}

val Res.string.android_device_show_screen_body: StringResource by lazy {
    // Offsets 964 through 1030. It sits after the _device variant (881 through 962) in the file.
    StringResource(
        "string:android_device_show_screen_body",
        "android_device_show_screen_body",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_android_devices.commonMain.cvr",
                964,
                67
            )
        )
    )
}

val Res.string.android_device_show_screen_body_device: StringResource by lazy {
    // Offsets 881 through 962 (881 + 82 - 1).
    StringResource(
        "string:android_device_show_screen_body_device",
        "android_device_show_screen_body_device",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_android_devices.commonMain.cvr",
                881,
                82
            )
        )
    )
}

val Res.string.android_device_sound_body: StringResource by lazy {
    // Offsets 1032 through 1104.
    StringResource(
        "string:android_device_sound_body",
        "android_device_sound_body",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_android_devices.commonMain.cvr",
                1032,
                73
            )
        )
    )
}

val Res.string.android_devices_get_mac: StringResource by lazy {
    // Offsets 1106 through 1160.
    StringResource(
        "string:android_devices_get_mac",
        "android_devices_get_mac",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_android_devices.commonMain.cvr",
                1106,
                55
            )
        )
    )
}

val Res.string.android_devices_none_body: StringResource by lazy {
    // The largest span in this list: 213 bytes, at 1162 through 1374.
    StringResource(
        "string:android_devices_none_body",
        "android_devices_none_body",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_android_devices.commonMain.cvr",
                1162,
                213
            )
        )
    )
}

val Res.string.android_devices_none_title: StringResource by lazy {
    // Offsets 1376 through 1437, the last android-devices record here.
    StringResource(
        "string:android_devices_none_title",
        "android_devices_none_title",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings_android_devices.commonMain.cvr",
                1376,
                62
            )
        )
    )
}

val Res.string.answer_here_body: StringResource by lazy {
    // The answer_here_* records are read from strings.commonMain.cvr from 3887 to 4914. This one
    // covers 3887 through 4030.
    StringResource(
        "string:answer_here_body",
        "answer_here_body",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings.commonMain.cvr",
                3887,
                144
            )
        )
    )
}

val Res.string.answer_here_open_bluetooth: StringResource by lazy {
    // Offsets 4032 through 4097.
    StringResource(
        "string:answer_here_open_bluetooth",
        "answer_here_open_bluetooth",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings.commonMain.cvr",
                4032,
                66
            )
        )
    )
}

val Res.string.answer_here_ready: StringResource by lazy {
    // Offsets 4099 through 4203.
    StringResource(
        "string:answer_here_ready",
        "answer_here_ready",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings.commonMain.cvr",
                4099,
                105
            )
        )
    )
}

val Res.string.answer_here_step_bluetooth: StringResource by lazy {
    // Offsets 4345 through 4398. The _body partner comes first in the file, at 4205 through 4343.
    StringResource(
        "string:answer_here_step_bluetooth",
        "answer_here_step_bluetooth",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings.commonMain.cvr",
                4345,
                54
            )
        )
    )
}

val Res.string.answer_here_step_bluetooth_body: StringResource by lazy {
    // Offsets 4205 through 4343 (4205 + 139 - 1).
    StringResource(
        "string:answer_here_step_bluetooth_body",
        "answer_here_step_bluetooth_body",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings.commonMain.cvr",
                4205,
                139
            )
        )
    )
}

val Res.string.answer_here_step_microphone: StringResource by lazy {
    // Offsets 4545 through 4607, after its body at 4400 through 4543.
    StringResource(
        "string:answer_here_step_microphone",
        "answer_here_step_microphone",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings.commonMain.cvr",
                4545,
                63
            )
        )
    )
}

val Res.string.answer_here_step_microphone_body: StringResource by lazy {
    // Offsets 4400 through 4543.
    StringResource(
        "string:answer_here_step_microphone_body",
        "answer_here_step_microphone_body",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings.commonMain.cvr",
                4400,
                144
            )
        )
    )
}

val Res.string.answer_here_step_pair: StringResource by lazy {
    // The last record in the file order, at 4854 through 4914. It follows pair_body (4609) and
    // pair_unknown (4744).
    StringResource(
        "string:answer_here_step_pair",
        "answer_here_step_pair",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings.commonMain.cvr",
                4854,
                61
            )
        )
    )
}

val Res.string.answer_here_step_pair_body: StringResource by lazy {
    // Offsets 4609 through 4742.
    StringResource(
        "string:answer_here_step_pair_body",
        "answer_here_step_pair_body",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings.commonMain.cvr",
                4609,
                134
            )
        )
    )
}

val Res.string.answer_here_step_pair_unknown: StringResource by lazy {
    // Offsets 4744 through 4852, one byte before answer_here_step_pair.
    StringResource(
        "string:answer_here_step_pair_unknown",
        "answer_here_step_pair_unknown",
        setOf(
            ResourceItem(
                emptySet(),
                "${MD}values/strings.commonMain.cvr",
                4744,
                109
            )
        )
    )
}

// Registers every string of this bucket in the map under its key.
@InternalResourceApi
internal fun _collectCommonMainString1Resources(map: MutableMap<String, StringResource>) {
    // Each put reads a lazy property, so by the time this function returns every StringResource
    // above has been built and cached. The value put returns is ignored. If the map already holds
    // a key, the new value replaces it without complaint.
    map.put("account_deleted_done", Res.string.account_deleted_done)
    map.put("account_deleted_emailed", Res.string.account_deleted_emailed)
    map.put("account_deleted_later", Res.string.account_deleted_later)
    map.put("account_deleted_later_analytics", Res.string.account_deleted_later_analytics)
    map.put("account_deleted_later_crash_reports", Res.string.account_deleted_later_crash_reports)
    map.put("account_deleted_note", Res.string.account_deleted_note)
    map.put("account_deleted_receipt", Res.string.account_deleted_receipt)
    map.put("account_deleted_signed_out_none", Res.string.account_deleted_signed_out_none)
    // The string literal here is the map key and is written separately from the key inside the
    // StringResource. Renaming one without the other leaves an entry that cannot be found under
    // its resource's own key.
    map.put("account_deleted_title", Res.string.account_deleted_title)
    map.put("account_deleted_when", Res.string.account_deleted_when)
    map.put("account_deleted_when_value", Res.string.account_deleted_when_value)
    map.put("account_deleting", Res.string.account_deleting)
    map.put("account_device_more", Res.string.account_device_more)
    map.put("account_device_removed", Res.string.account_device_removed)
    map.put("account_device_this", Res.string.account_device_this)
    map.put("account_devices", Res.string.account_devices)
    // account_devices_none and account_devices_row come from the phone file, but they are
    // registered here just like the others, because the map keeps no record of which file a
    // resource uses.
    map.put("account_devices_none", Res.string.account_devices_none)
    map.put("account_devices_row", Res.string.account_devices_row)
    map.put("account_mac_removed", Res.string.account_mac_removed)
    map.put("account_menu_footnote", Res.string.account_menu_footnote)
    map.put("account_menu_hi", Res.string.account_menu_hi)
    map.put("account_menu_mac_linked", Res.string.account_menu_mac_linked)
    map.put("account_menu_manage", Res.string.account_menu_manage)
    map.put("account_menu_sign_out", Res.string.account_menu_sign_out)
    map.put("account_phone_account", Res.string.account_phone_account)
    map.put("account_phone_greeting", Res.string.account_phone_greeting)
    map.put("account_phone_manage", Res.string.account_phone_manage)
    map.put("account_phone_no_macs", Res.string.account_phone_no_macs)
    map.put("account_phone_no_macs_body", Res.string.account_phone_no_macs_body)
    map.put("account_remove", Res.string.account_remove)
    map.put("account_remove_body", Res.string.account_remove_body)
    // The confirm string is read from a different file than its account_remove neighbours, yet it
    // goes into the same map with no marker of its source.
    map.put("account_remove_confirm", Res.string.account_remove_confirm)
    map.put("account_remove_failed", Res.string.account_remove_failed)
    map.put("account_remove_failed_named", Res.string.account_remove_failed_named)
    map.put("account_remove_title", Res.string.account_remove_title)
    map.put("account_removed", Res.string.account_removed)
    map.put("account_retry", Res.string.account_retry)
    map.put("account_sign_in", Res.string.account_sign_in)
    // Apple sign-in strings are registered next to the rest. The map is keyed only by name, so the
    // .cvr file a resource comes from has no effect on lookup.
    map.put("account_sign_in_apple", Res.string.account_sign_in_apple)
    map.put("account_sign_out", Res.string.account_sign_out)
    map.put("account_sign_out_body", Res.string.account_sign_out_body)
    map.put("account_sign_out_mac_body", Res.string.account_sign_out_mac_body)
    map.put("account_sign_out_mac_title", Res.string.account_sign_out_mac_title)
    map.put("account_sign_out_title", Res.string.account_sign_out_title)
    map.put("account_signed_out", Res.string.account_signed_out)
    map.put("account_signed_out_body", Res.string.account_signed_out_body)
    map.put("account_signed_out_body_apple", Res.string.account_signed_out_body_apple)
    map.put("account_signed_out_hint", Res.string.account_signed_out_hint)
    map.put("account_signing_in", Res.string.account_signing_in)
    map.put("account_title", Res.string.account_title)
    map.put("action_about", Res.string.action_about)
    map.put("action_cancel", Res.string.action_cancel)
    map.put("action_close", Res.string.action_close)
    map.put("action_done", Res.string.action_done)
    map.put("action_forget", Res.string.action_forget)
    map.put("action_rename", Res.string.action_rename)
    map.put("action_save", Res.string.action_save)
    map.put("action_search_settings", Res.string.action_search_settings)
    map.put("action_settings", Res.string.action_settings)
    // The three advanced_* keys all come from the window-layout file and are added in declaration
    // order.
    map.put("advanced_app", Res.string.advanced_app)
    map.put("advanced_display", Res.string.advanced_display)
    map.put("advanced_files", Res.string.advanced_files)
    // The five ago_* entries share the ago file. Declaration order and offset order happen to
    // match for them.
    map.put("ago_days", Res.string.ago_days)
    map.put("ago_hours", Res.string.ago_hours)
    map.put("ago_minutes", Res.string.ago_minutes)
    map.put("ago_now", Res.string.ago_now)
    map.put("ago_yesterday", Res.string.ago_yesterday)
    map.put("android_action_clipboard", Res.string.android_action_clipboard)
    map.put("android_action_mirror", Res.string.android_action_mirror)
    map.put("android_action_remote", Res.string.android_action_remote)
    map.put("android_action_send", Res.string.android_action_send)
    map.put("android_action_share", Res.string.android_action_share)
    map.put("android_action_show_screen", Res.string.android_action_show_screen)
    map.put("android_action_show_screen_device", Res.string.android_action_show_screen_device)
    map.put("android_action_sound", Res.string.android_action_sound)
    map.put("android_device_about_body", Res.string.android_device_about_body)
    map.put("android_device_cameras_body", Res.string.android_device_cameras_body)
    map.put("android_device_clipboard_body", Res.string.android_device_clipboard_body)
    // android_device_media_body reads from the media file but is registered under the same
    // android_device_ prefix as its neighbours.
    map.put("android_device_media_body", Res.string.android_device_media_body)
    map.put("android_device_mirror_body", Res.string.android_device_mirror_body)
    map.put("android_device_power_body", Res.string.android_device_power_body)
    map.put("android_device_remote_body", Res.string.android_device_remote_body)
    map.put("android_device_send_body", Res.string.android_device_send_body)
    map.put("android_device_share_body", Res.string.android_device_share_body)
    map.put("android_device_show_screen_body", Res.string.android_device_show_screen_body)
    map.put("android_device_show_screen_body_device", Res.string.android_device_show_screen_body_device)
    map.put("android_device_sound_body", Res.string.android_device_sound_body)
    map.put("android_devices_get_mac", Res.string.android_devices_get_mac)
    map.put("android_devices_none_body", Res.string.android_devices_none_body)
    map.put("android_devices_none_title", Res.string.android_devices_none_title)
    // The answer_here_* entries are added in alphabetical key order, which differs from their
    // order in the .cvr file, where each _body record comes before its base key.
    map.put("answer_here_body", Res.string.answer_here_body)
    map.put("answer_here_open_bluetooth", Res.string.answer_here_open_bluetooth)
    map.put("answer_here_ready", Res.string.answer_here_ready)
    map.put("answer_here_step_bluetooth", Res.string.answer_here_step_bluetooth)
    map.put("answer_here_step_bluetooth_body", Res.string.answer_here_step_bluetooth_body)
    map.put("answer_here_step_microphone", Res.string.answer_here_step_microphone)
    map.put("answer_here_step_microphone_body", Res.string.answer_here_step_microphone_body)
    map.put("answer_here_step_pair", Res.string.answer_here_step_pair)
    map.put("answer_here_step_pair_body", Res.string.answer_here_step_pair_body)
    // The last put. With no duplicate keys among the 100 literals here, an empty map ends up with
    // 100 entries, and a map that already held some of these keys gains fewer new ones.
    map.put("answer_here_step_pair_unknown", Res.string.answer_here_step_pair_unknown)
}

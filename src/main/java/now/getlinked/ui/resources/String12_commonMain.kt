/*
 * Declares string resource handles, one per key. Each is a StringResource built on first read,
 * pointing at a single byte range inside a .cvr file under the MD prefix. Each handle is exposed
 * as an extension property on Res.string. Every handle holds exactly one ResourceItem with an
 * empty qualifier set, so each key has a single entry with no locale or theme variants registered
 * here. The private delegates own the objects and the public properties only forward to them. The
 * collector at the end copies every handle into a map supplied by the caller, keyed by bare name,
 * and calling it forces every delegate to build its object.
 */
package now.getlinked.ui.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Prefix shared by every item path below. Each path is built by interpolating onto it, for example
 * MD followed by values/strings_find.commonMain.cvr, so changing it moves every lookup in this set
 * at once.
 */
private const val MD = "composeResources/now.getlinked.ui.resources/"

/**
 * Kotlin lazy with no mode argument uses synchronized initialization, so this StringResource is
 * built once on the first read even if several threads read it together, and later reads return
 * that same instance.
 */
private val features_also_used_by_delegate = lazy {
  // Arguments are the id carrying the string: prefix, the bare key (here equal to the property
  // name and to the collector's map key), and the item set. The single item covers bytes 790
  // through 842, since 790 + 53 − 1 = 842.
  StringResource(
      "string:features_also_used_by", "features_also_used_by", setOf(
      ResourceItem(setOf(), "${MD}values/strings_features.commonMain.cvr", 790, 53)
    )
  )
}

/**
 * Reading this extension only goes through the delegate above. The lazy block builds objects from
 * constants and opens no file, so the first read costs only object construction.
 */
public val Res.string.features_also_used_by: StringResource by features_also_used_by_delegate

/**
 * Span 844..882 (39 bytes). The entry above ended at 842, so consecutive items in this file begin
 * at previous offset plus size plus one.
 */
private val features_ask_on_delegate = lazy {
  StringResource(
      "string:features_ask_on", "features_ask_on", setOf(
      ResourceItem(setOf(), "${MD}values/strings_features.commonMain.cvr", 844, 39)
    )
  )
}

public val Res.string.features_ask_on: StringResource by features_ask_on_delegate

/**
 * Span 884..926 (43 bytes). Offset and size must match the .cvr content exactly; editing one
 * entry's size without the file would make this range cover part of a neighbouring entry.
 */
private val features_by_feature_delegate = lazy {
  StringResource(
      "string:features_by_feature", "features_by_feature", setOf(
      ResourceItem(setOf(), "${MD}values/strings_features.commonMain.cvr", 884, 43)
    )
  )
}

public val Res.string.features_by_feature: StringResource by features_by_feature_delegate

/**
 * 928 + 50 = 978, and the next declared entry begins at 979, matching the one-byte spacing seen
 * above.
 */
private val features_by_permission_delegate = lazy {
  StringResource(
      "string:features_by_permission", "features_by_permission", setOf(
      ResourceItem(setOf(), "${MD}values/strings_features.commonMain.cvr", 928, 50)
    )
  )
}

public val Res.string.features_by_permission: StringResource by features_by_permission_delegate

/**
 * The empty qualifier set makes this item apply to every configuration. It is also the only item
 * in the set, so this resource has no other candidate to choose from.
 */
private val features_chip_asked_delegate = lazy {
  StringResource(
      "string:features_chip_asked", "features_chip_asked", setOf(
      ResourceItem(setOf(), "${MD}values/strings_features.commonMain.cvr", 979, 35)
    )
  )
}

public val Res.string.features_chip_asked: StringResource by features_chip_asked_delegate

/**
 * Bytes 1015..1057. features_chip_needs_you and features_needs_you are separate keys with separate
 * spans (the latter is 1256..1293).
 */
private val features_chip_needs_you_delegate = lazy {
  StringResource(
      "string:features_chip_needs_you", "features_chip_needs_you", setOf(
      ResourceItem(setOf(), "${MD}values/strings_features.commonMain.cvr", 1015, 43)
    )
  )
}

public val Res.string.features_chip_needs_you: StringResource by features_chip_needs_you_delegate

/**
 * 1059 + 35 − 1 = 1093. The range starting at 1095 belongs to features_needs_both, not to
 * features_needs, which is declared next.
 */
private val features_chip_ready_delegate = lazy {
  StringResource(
      "string:features_chip_ready", "features_chip_ready", setOf(
      ResourceItem(setOf(), "${MD}values/strings_features.commonMain.cvr", 1059, 35)
    )
  )
}

public val Res.string.features_chip_ready: StringResource by features_chip_ready_delegate

/**
 * Offset 1295 lies after features_needs_you (1256..1293) even though this key is declared earlier.
 * Byte position does not follow declaration order, so an offset cannot be inferred from its
 * neighbours in the source.
 */
private val features_needs_delegate = lazy {
  StringResource(
      "string:features_needs", "features_needs", setOf(
      ResourceItem(setOf(), "${MD}values/strings_features.commonMain.cvr", 1295, 38)
    )
  )
}

public val Res.string.features_needs: StringResource by features_needs_delegate

/**
 * Span 1095..1157. In byte order this is the first of the features_needs group, and
 * features_needs_on follows at 1159.
 */
private val features_needs_both_delegate = lazy {
  StringResource(
      "string:features_needs_both", "features_needs_both", setOf(
      ResourceItem(setOf(), "${MD}values/strings_features.commonMain.cvr", 1095, 63)
    )
  )
}

public val Res.string.features_needs_both: StringResource by features_needs_both_delegate

private val features_needs_on_delegate = lazy {
  StringResource(
      "string:features_needs_on", "features_needs_on", setOf(
      ResourceItem(setOf(), "${MD}values/strings_features.commonMain.cvr", 1159, 41)
    )
  )
}

public val Res.string.features_needs_on: StringResource by features_needs_on_delegate

/**
 * Span 1201..1254, followed by features_needs_you at 1256, then features_needs at 1295.
 */
private val features_needs_two_delegate = lazy {
  StringResource(
      "string:features_needs_two", "features_needs_two", setOf(
      ResourceItem(setOf(), "${MD}values/strings_features.commonMain.cvr", 1201, 54)
    )
  )
}

public val Res.string.features_needs_two: StringResource by features_needs_two_delegate

private val features_needs_you_delegate = lazy {
  StringResource(
      "string:features_needs_you", "features_needs_you", setOf(
      ResourceItem(setOf(), "${MD}values/strings_features.commonMain.cvr", 1256, 38)
    )
  )
}

public val Res.string.features_needs_you: StringResource by features_needs_you_delegate

/**
 * At 81 bytes this is the longest strings_features entry here, spanning 1334..1414.
 */
private val features_none_delegate = lazy {
  StringResource(
      "string:features_none", "features_none", setOf(
      ResourceItem(setOf(), "${MD}values/strings_features.commonMain.cvr", 1334, 81)
    )
  )
}

public val Res.string.features_none: StringResource by features_none_delegate

private val features_not_now_delegate = lazy {
  StringResource(
      "string:features_not_now", "features_not_now", setOf(
      ResourceItem(setOf(), "${MD}values/strings_features.commonMain.cvr", 1416, 36)
    )
  )
}

public val Res.string.features_not_now: StringResource by features_not_now_delegate

private val features_off_on_delegate = lazy {
  StringResource(
      "string:features_off_on", "features_off_on", setOf(
      ResourceItem(setOf(), "${MD}values/strings_features.commonMain.cvr", 1453, 47)
    )
  )
}

public val Res.string.features_off_on: StringResource by features_off_on_delegate

/**
 * Span 1501..1558. It is followed by the three features_place_this entries at 1560, 1611 and 1655,
 * in declaration order this time.
 */
private val features_other_devices_delegate = lazy {
  StringResource(
      "string:features_other_devices", "features_other_devices", setOf(
      ResourceItem(setOf(), "${MD}values/strings_features.commonMain.cvr", 1501, 58)
    )
  )
}

public val Res.string.features_other_devices: StringResource by features_other_devices_delegate

private val features_place_this_device_delegate = lazy {
  StringResource(
      "string:features_place_this_device", "features_place_this_device", setOf(
      ResourceItem(setOf(), "${MD}values/strings_features.commonMain.cvr", 1560, 50)
    )
  )
}

public val Res.string.features_place_this_device: StringResource by features_place_this_device_delegate

private val features_place_this_mac_delegate = lazy {
  StringResource(
      "string:features_place_this_mac", "features_place_this_mac", setOf(
      ResourceItem(setOf(), "${MD}values/strings_features.commonMain.cvr", 1611, 43)
    )
  )
}

public val Res.string.features_place_this_mac: StringResource by features_place_this_mac_delegate

private val features_place_this_phone_delegate = lazy {
  StringResource(
      "string:features_place_this_phone", "features_place_this_phone", setOf(
      ResourceItem(setOf(), "${MD}values/strings_features.commonMain.cvr", 1655, 49)
    )
  )
}

public val Res.string.features_place_this_phone: StringResource by features_place_this_phone_delegate

/**
 * At 24 bytes this is the shortest strings_features entry. Its range, 1705..1728, ends later than
 * any other item from that file in this set.
 */
private val features_why_delegate = lazy {
  StringResource(
      "string:features_why", "features_why", setOf(
      ResourceItem(setOf(), "${MD}values/strings_features.commonMain.cvr", 1705, 24)
    )
  )
}

public val Res.string.features_why: StringResource by features_why_delegate

/**
 * The path switches here to values/strings.commonMain.cvr. Offsets are relative to their own file,
 * so 12522 is unrelated to the small offsets in strings_features.
 */
private val files_clear_search_delegate = lazy {
  StringResource(
      "string:files_clear_search", "files_clear_search", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12522, 42)
    )
  )
}

public val Res.string.files_clear_search: StringResource by files_clear_search_delegate

private val files_column_modified_delegate = lazy {
  StringResource(
      "string:files_column_modified", "files_column_modified", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12565, 41)
    )
  )
}

public val Res.string.files_column_modified: StringResource by files_column_modified_delegate

private val files_column_name_delegate = lazy {
  StringResource(
      "string:files_column_name", "files_column_name", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12607, 33)
    )
  )
}

public val Res.string.files_column_name: StringResource by files_column_name_delegate

private val files_column_size_delegate = lazy {
  StringResource(
      "string:files_column_size", "files_column_size", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12641, 33)
    )
  )
}

public val Res.string.files_column_size: StringResource by files_column_size_delegate

/**
 * Span 12675..12722. files_device follows at 12724 with 28 bytes, ending at 12751.
 */
private val files_delete_delegate = lazy {
  StringResource(
      "string:files_delete", "files_delete", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12675, 48)
    )
  )
}

public val Res.string.files_delete: StringResource by files_delete_delegate

private val files_device_delegate = lazy {
  StringResource(
      "string:files_device", "files_device", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12724, 28)
    )
  )
}

public val Res.string.files_device: StringResource by files_device_delegate

/**
 * Span 12753..12800 (48 bytes). files_download_options follows at 12802, so 12753 + 48 + 1 =
 * 12802.
 */
private val files_download_count_delegate = lazy {
  StringResource(
      "string:files_download_count", "files_download_count", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12753, 48)
    )
  )
}

public val Res.string.files_download_count: StringResource by files_download_count_delegate

private val files_download_options_delegate = lazy {
  StringResource(
      "string:files_download_options", "files_download_options", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12802, 54)
    )
  )
}

public val Res.string.files_download_options: StringResource by files_download_options_delegate

private val files_empty_delegate = lazy {
  StringResource(
      "string:files_empty", "files_empty", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12857, 47)
    )
  )
}

public val Res.string.files_empty: StringResource by files_empty_delegate

private val files_folders_delegate = lazy {
  StringResource(
      "string:files_folders", "files_folders", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12905, 33)
    )
  )
}

public val Res.string.files_folders: StringResource by files_folders_delegate

private val files_new_folder_delegate = lazy {
  StringResource(
      "string:files_new_folder", "files_new_folder", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12939, 40)
    )
  )
}

public val Res.string.files_new_folder: StringResource by files_new_folder_delegate

/**
 * 71 bytes, 12980..13050. files_refresh follows at 13052..13084.
 */
private val files_no_device_delegate = lazy {
  StringResource(
      "string:files_no_device", "files_no_device", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12980, 71)
    )
  )
}

public val Res.string.files_no_device: StringResource by files_no_device_delegate

private val files_refresh_delegate = lazy {
  StringResource(
      "string:files_refresh", "files_refresh", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13052, 33)
    )
  )
}

public val Res.string.files_refresh: StringResource by files_refresh_delegate

/**
 * Within strings.commonMain.cvr the byte order is files_search_empty_body (13086),
 * files_search_empty_title (13226), then files_search (13295..13338). That is the reverse of how
 * these keys are declared.
 */
private val files_search_delegate = lazy {
  StringResource(
      "string:files_search", "files_search", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13295, 44)
    )
  )
}

public val Res.string.files_search: StringResource by files_search_delegate

/**
 * 139 bytes, 13086..13224. It begins right after files_refresh ends at 13084.
 */
private val files_search_empty_body_delegate = lazy {
  StringResource(
      "string:files_search_empty_body", "files_search_empty_body", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13086, 139)
    )
  )
}

public val Res.string.files_search_empty_body: StringResource by files_search_empty_body_delegate

private val files_search_empty_title_delegate = lazy {
  StringResource(
      "string:files_search_empty_title", "files_search_empty_title", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13226, 68)
    )
  )
}

public val Res.string.files_search_empty_title: StringResource by files_search_empty_title_delegate

/**
 * Span 13397..13446. It comes after files_selected_count (13340..13395), again the opposite of
 * declaration order.
 */
private val files_selected_delegate = lazy {
  StringResource(
      "string:files_selected", "files_selected", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13397, 50)
    )
  )
}

public val Res.string.files_selected: StringResource by files_selected_delegate

private val files_selected_count_delegate = lazy {
  StringResource(
      "string:files_selected_count", "files_selected_count", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13340, 56)
    )
  )
}

public val Res.string.files_selected_count: StringResource by files_selected_count_delegate

private val files_settings_browse_delegate = lazy {
  StringResource(
      "string:files_settings_browse", "files_settings_browse", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13531, 65)
    )
  )
}

public val Res.string.files_settings_browse: StringResource by files_settings_browse_delegate

/**
 * Span 13448..13529. files_settings_browse follows at 13531 with 65 bytes, ending at 13595.
 */
private val files_settings_browse_body_delegate = lazy {
  StringResource(
      "string:files_settings_browse_body", "files_settings_browse_body", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13448, 82)
    )
  )
}

public val Res.string.files_settings_browse_body: StringResource by files_settings_browse_body_delegate

private val files_settings_finder_delegate = lazy {
  StringResource(
      "string:files_settings_finder", "files_settings_finder", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13776, 65)
    )
  )
}

public val Res.string.files_settings_finder: StringResource by files_settings_finder_delegate

/**
 * 178 bytes, 13597..13774. files_settings_finder follows at 13776..13840.
 */
private val files_settings_finder_body_delegate = lazy {
  StringResource(
      "string:files_settings_finder_body", "files_settings_finder_body", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13597, 178)
    )
  )
}

public val Res.string.files_settings_finder_body: StringResource by files_settings_finder_body_delegate

private val files_settings_hidden_delegate = lazy {
  StringResource(
      "string:files_settings_hidden", "files_settings_hidden", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13842, 53)
    )
  )
}

public val Res.string.files_settings_hidden: StringResource by files_settings_hidden_delegate

private val files_show_hidden_delegate = lazy {
  StringResource(
      "string:files_show_hidden", "files_show_hidden", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13896, 49)
    )
  )
}

public val Res.string.files_show_hidden: StringResource by files_show_hidden_delegate

private val files_storage_delegate = lazy {
  StringResource(
      "string:files_storage", "files_storage", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13946, 33)
    )
  )
}

public val Res.string.files_storage: StringResource by files_storage_delegate

/**
 * In the byte stream files_up comes after files_upload: upload spans 13980..14007 and up spans
 * 14009..14048.
 */
private val files_up_delegate = lazy {
  StringResource(
      "string:files_up", "files_up", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14009, 40)
    )
  )
}

public val Res.string.files_up: StringResource by files_up_delegate

private val files_upload_delegate = lazy {
  StringResource(
      "string:files_upload", "files_upload", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13980, 28)
    )
  )
}

public val Res.string.files_upload: StringResource by files_upload_delegate

/**
 * The path switches to strings_find. The first entry here starts at 10, so offsets within a file
 * need not begin at zero.
 */
private val find_asking_device_delegate = lazy {
  StringResource(
      "string:find_asking_device", "find_asking_device", setOf(
      ResourceItem(setOf(), "${MD}values/strings_find.commonMain.cvr", 10, 58)
    )
  )
}

public val Res.string.find_asking_device: StringResource by find_asking_device_delegate

private val find_found_device_delegate = lazy {
  StringResource(
      "string:find_found_device", "find_found_device", setOf(
      ResourceItem(setOf(), "${MD}values/strings_find.commonMain.cvr", 69, 49)
    )
  )
}

public val Res.string.find_found_device: StringResource by find_found_device_delegate

private val find_here_allow_delegate = lazy {
  StringResource(
      "string:find_here_allow", "find_here_allow", setOf(
      ResourceItem(setOf(), "${MD}values/strings_find.commonMain.cvr", 119, 51)
    )
  )
}

public val Res.string.find_here_allow: StringResource by find_here_allow_delegate

/**
 * 148 bytes, 171..318. find_here_needs_notifications follows at 320..472.
 */
private val find_here_denied_delegate = lazy {
  StringResource(
      "string:find_here_denied", "find_here_denied", setOf(
      ResourceItem(setOf(), "${MD}values/strings_find.commonMain.cvr", 171, 148)
    )
  )
}

public val Res.string.find_here_denied: StringResource by find_here_denied_delegate

private val find_here_needs_notifications_delegate = lazy {
  StringResource(
      "string:find_here_needs_notifications", "find_here_needs_notifications", setOf(
      ResourceItem(setOf(), "${MD}values/strings_find.commonMain.cvr", 320, 153)
    )
  )
}

public val Res.string.find_here_needs_notifications: StringResource by
    find_here_needs_notifications_delegate

private val find_here_open_settings_delegate = lazy {
  StringResource(
      "string:find_here_open_settings", "find_here_open_settings", setOf(
      ResourceItem(setOf(), "${MD}values/strings_find.commonMain.cvr", 474, 51)
    )
  )
}

public val Res.string.find_here_open_settings: StringResource by find_here_open_settings_delegate

/**
 * 204 bytes, 526..729. This is the longest strings_find entry referenced here.
 */
private val find_here_silent_delegate = lazy {
  StringResource(
      "string:find_here_silent", "find_here_silent", setOf(
      ResourceItem(setOf(), "${MD}values/strings_find.commonMain.cvr", 526, 204)
    )
  )
}

public val Res.string.find_here_silent: StringResource by find_here_silent_delegate

/**
 * Here the body precedes the other text: find_here_switch_body spans 731..835 and find_here_switch
 * spans 837..900.
 */
private val find_here_switch_delegate = lazy {
  StringResource(
      "string:find_here_switch", "find_here_switch", setOf(
      ResourceItem(setOf(), "${MD}values/strings_find.commonMain.cvr", 837, 64)
    )
  )
}

public val Res.string.find_here_switch: StringResource by find_here_switch_delegate

private val find_here_switch_body_delegate = lazy {
  StringResource(
      "string:find_here_switch_body", "find_here_switch_body", setOf(
      ResourceItem(setOf(), "${MD}values/strings_find.commonMain.cvr", 731, 105)
    )
  )
}

public val Res.string.find_here_switch_body: StringResource by find_here_switch_body_delegate

private val find_here_title_delegate = lazy {
  StringResource(
      "string:find_here_title", "find_here_title", setOf(
      ResourceItem(setOf(), "${MD}values/strings_find.commonMain.cvr", 902, 31)
    )
  )
}

public val Res.string.find_here_title: StringResource by find_here_title_delegate

/**
 * The key starts with find_, but its item is read from strings_offline.commonMain.cvr. A key's
 * prefix therefore does not decide which file holds its text; the path in the item does.
 */
private val find_nearby_online_found_delegate = lazy {
  StringResource(
      "string:find_nearby_online_found", "find_nearby_online_found", setOf(
      ResourceItem(setOf(), "${MD}values/strings_offline.commonMain.cvr", 10, 68)
    )
  )
}

public val Res.string.find_nearby_online_found: StringResource by find_nearby_online_found_delegate

/**
 * Span 79..234 in strings_offline. Since 10 + 68 + 1 = 79, it follows the entry above directly.
 */
private val find_nearby_online_works_delegate = lazy {
  StringResource(
      "string:find_nearby_online_works", "find_nearby_online_works", setOf(
      ResourceItem(setOf(), "${MD}values/strings_offline.commonMain.cvr", 79, 156)
    )
  )
}

public val Res.string.find_nearby_online_works: StringResource by find_nearby_online_works_delegate

/**
 * 180 bytes, 934..1113. find_off_link_phone follows at 1115..1293, and find_ring_device starts at
 * 1295.
 */
private val find_off_link_device_delegate = lazy {
  StringResource(
      "string:find_off_link_device", "find_off_link_device", setOf(
      ResourceItem(setOf(), "${MD}values/strings_find.commonMain.cvr", 934, 180)
    )
  )
}

public val Res.string.find_off_link_device: StringResource by find_off_link_device_delegate

private val find_off_link_phone_delegate = lazy {
  StringResource(
      "string:find_off_link_phone", "find_off_link_phone", setOf(
      ResourceItem(setOf(), "${MD}values/strings_find.commonMain.cvr", 1115, 179)
    )
  )
}

public val Res.string.find_off_link_phone: StringResource by find_off_link_phone_delegate

/**
 * In byte order this file holds find_ring_device (1295), find_ringing_device (1332), then
 * find_ring (1376..1400). The shortest key is stored last.
 */
private val find_ring_delegate = lazy {
  StringResource(
      "string:find_ring", "find_ring", setOf(
      ResourceItem(setOf(), "${MD}values/strings_find.commonMain.cvr", 1376, 25)
    )
  )
}

public val Res.string.find_ring: StringResource by find_ring_delegate

private val find_ring_device_delegate = lazy {
  StringResource(
      "string:find_ring_device", "find_ring_device", setOf(
      ResourceItem(setOf(), "${MD}values/strings_find.commonMain.cvr", 1295, 36)
    )
  )
}

public val Res.string.find_ring_device: StringResource by find_ring_device_delegate

private val find_ringing_device_delegate = lazy {
  StringResource(
      "string:find_ringing_device", "find_ringing_device", setOf(
      ResourceItem(setOf(), "${MD}values/strings_find.commonMain.cvr", 1332, 43)
    )
  )
}

public val Res.string.find_ringing_device: StringResource by find_ringing_device_delegate

/**
 * Span 1402..1469. The find_screen entries then run in declaration order up to find_screen_torch,
 * ending at 1751.
 */
private val find_screen_keys_delegate = lazy {
  StringResource(
      "string:find_screen_keys", "find_screen_keys", setOf(
      ResourceItem(setOf(), "${MD}values/strings_find.commonMain.cvr", 1402, 68)
    )
  )
}

public val Res.string.find_screen_keys: StringResource by find_screen_keys_delegate

private val find_screen_looking_device_delegate = lazy {
  StringResource(
      "string:find_screen_looking_device", "find_screen_looking_device", setOf(
      ResourceItem(setOf(), "${MD}values/strings_find.commonMain.cvr", 1471, 78)
    )
  )
}

public val Res.string.find_screen_looking_device: StringResource by find_screen_looking_device_delegate

private val find_screen_looking_phone_delegate = lazy {
  StringResource(
      "string:find_screen_looking_phone", "find_screen_looking_phone", setOf(
      ResourceItem(setOf(), "${MD}values/strings_find.commonMain.cvr", 1550, 73)
    )
  )
}

public val Res.string.find_screen_looking_phone: StringResource by find_screen_looking_phone_delegate

private val find_screen_loud_delegate = lazy {
  StringResource(
      "string:find_screen_loud", "find_screen_loud", setOf(
      ResourceItem(setOf(), "${MD}values/strings_find.commonMain.cvr", 1624, 52)
    )
  )
}

public val Res.string.find_screen_loud: StringResource by find_screen_loud_delegate

private val find_screen_title_delegate = lazy {
  StringResource(
      "string:find_screen_title", "find_screen_title", setOf(
      ResourceItem(setOf(), "${MD}values/strings_find.commonMain.cvr", 1677, 37)
    )
  )
}

public val Res.string.find_screen_title: StringResource by find_screen_title_delegate

private val find_screen_torch_delegate = lazy {
  StringResource(
      "string:find_screen_torch", "find_screen_torch", setOf(
      ResourceItem(setOf(), "${MD}values/strings_find.commonMain.cvr", 1715, 37)
    )
  )
}

public val Res.string.find_screen_torch: StringResource by find_screen_torch_delegate

private val find_shortcut_delegate = lazy {
  StringResource(
      "string:find_shortcut", "find_shortcut", setOf(
      ResourceItem(setOf(), "${MD}values/strings_find.commonMain.cvr", 1753, 29)
    )
  )
}

public val Res.string.find_shortcut: StringResource by find_shortcut_delegate

/**
 * 25 bytes, 1783..1807. Together with find_ring, this is the shortest strings_find entry here.
 */
private val find_stop_delegate = lazy {
  StringResource(
      "string:find_stop", "find_stop", setOf(
      ResourceItem(setOf(), "${MD}values/strings_find.commonMain.cvr", 1783, 25)
    )
  )
}

public val Res.string.find_stop: StringResource by find_stop_delegate

private val find_timer_no_torch_delegate = lazy {
  StringResource(
      "string:find_timer_no_torch", "find_timer_no_torch", setOf(
      ResourceItem(setOf(), "${MD}values/strings_find.commonMain.cvr", 1809, 55)
    )
  )
}

public val Res.string.find_timer_no_torch: StringResource by find_timer_no_torch_delegate

private val find_timer_torch_delegate = lazy {
  StringResource(
      "string:find_timer_torch", "find_timer_torch", setOf(
      ResourceItem(setOf(), "${MD}values/strings_find.commonMain.cvr", 1865, 64)
    )
  )
}

public val Res.string.find_timer_torch: StringResource by find_timer_torch_delegate

private val find_too_many_delegate = lazy {
  StringResource(
      "string:find_too_many", "find_too_many", setOf(
      ResourceItem(setOf(), "${MD}values/strings_find.commonMain.cvr", 1930, 65)
    )
  )
}

public val Res.string.find_too_many: StringResource by find_too_many_delegate

/**
 * Span 1996..2052. It ends later than any other strings_find item in this set.
 */
private val find_unreached_device_delegate = lazy {
  StringResource(
      "string:find_unreached_device", "find_unreached_device", setOf(
      ResourceItem(setOf(), "${MD}values/strings_find.commonMain.cvr", 1996, 57)
    )
  )
}

public val Res.string.find_unreached_device: StringResource by find_unreached_device_delegate

/**
 * Back in strings.commonMain.cvr: 359 bytes from 14050 to 14408, the longest span in this set. It
 * begins right after files_up ends at 14048.
 */
private val finder_body_delegate = lazy {
  StringResource(
      "string:finder_body", "finder_body", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14050, 359)
    )
  )
}

public val Res.string.finder_body: StringResource by finder_body_delegate

private val finder_enabled_body_delegate = lazy {
  StringResource(
      "string:finder_enabled_body", "finder_enabled_body", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14410, 159)
    )
  )
}

public val Res.string.finder_enabled_body: StringResource by finder_enabled_body_delegate

private val finder_enabled_title_delegate = lazy {
  StringResource(
      "string:finder_enabled_title", "finder_enabled_title", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14570, 52)
    )
  )
}

public val Res.string.finder_enabled_title: StringResource by finder_enabled_title_delegate

/**
 * Span 14623..14656. finder_open_settings follows at 14658..14713, then finder_show at
 * 14715..14753.
 */
private val finder_not_now_delegate = lazy {
  StringResource(
      "string:finder_not_now", "finder_not_now", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14623, 34)
    )
  )
}

public val Res.string.finder_not_now: StringResource by finder_not_now_delegate

private val finder_open_settings_delegate = lazy {
  StringResource(
      "string:finder_open_settings", "finder_open_settings", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14658, 56)
    )
  )
}

public val Res.string.finder_open_settings: StringResource by finder_open_settings_delegate

private val finder_show_delegate = lazy {
  StringResource(
      "string:finder_show", "finder_show", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14715, 39)
    )
  )
}

public val Res.string.finder_show: StringResource by finder_show_delegate

private val finder_title_delegate = lazy {
  StringResource(
      "string:finder_title", "finder_title", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14755, 44)
    )
  )
}

public val Res.string.finder_title: StringResource by finder_title_delegate

/**
 * The path is strings_feature_cards. This entry spans 5120..5152, and finish_setup_title follows
 * at 5154..5223.
 */
private val finish_setup_next_delegate = lazy {
  StringResource(
      "string:finish_setup_next", "finish_setup_next", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 5120, 33)
    )
  )
}

public val Res.string.finish_setup_next: StringResource by finish_setup_next_delegate

private val finish_setup_title_delegate = lazy {
  StringResource(
      "string:finish_setup_title", "finish_setup_title", setOf(
      ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 5154, 70)
    )
  )
}

public val Res.string.finish_setup_title: StringResource by finish_setup_title_delegate

/**
 * The path is strings_layout_window. general_app spans 3059..3081 (23 bytes), and general_arrange
 * follows at 3083.
 */
private val general_app_delegate = lazy {
  StringResource(
      "string:general_app", "general_app", setOf(
      ResourceItem(setOf(), "${MD}values/strings_layout_window.commonMain.cvr", 3059, 23)
    )
  )
}

public val Res.string.general_app: StringResource by general_app_delegate

private val general_arrange_delegate = lazy {
  StringResource(
      "string:general_arrange", "general_arrange", setOf(
      ResourceItem(setOf(), "${MD}values/strings_layout_window.commonMain.cvr", 3083, 51)
    )
  )
}

public val Res.string.general_arrange: StringResource by general_arrange_delegate

private val general_auto_connect_delegate = lazy {
  StringResource(
      "string:general_auto_connect", "general_auto_connect", setOf(
      ResourceItem(setOf(), "${MD}values/strings_layout_window.commonMain.cvr", 3365, 44)
    )
  )
}

public val Res.string.general_auto_connect: StringResource by general_auto_connect_delegate

/**
 * 229 bytes, 3135..3363. It sits before general_auto_connect at 3365..3408, opposite to
 * declaration order.
 */
private val general_auto_connect_body_delegate = lazy {
  StringResource(
      "string:general_auto_connect_body", "general_auto_connect_body", setOf(
      ResourceItem(setOf(), "${MD}values/strings_layout_window.commonMain.cvr", 3135, 229)
    )
  )
}

public val Res.string.general_auto_connect_body: StringResource by general_auto_connect_body_delegate

/**
 * Despite its general_ prefix, this item lives in strings.commonMain.cvr at 14800..14852, right
 * after finder_title ends at 14798.
 */
private val general_check_updates_delegate = lazy {
  StringResource(
      "string:general_check_updates", "general_check_updates", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14800, 53)
    )
  )
}

public val Res.string.general_check_updates: StringResource by general_check_updates_delegate

/**
 * Offset 4541 is the highest strings_layout_window offset here. general_control_none ends at 4501,
 * so bytes 4502..4540 belong to no item declared in this set.
 */
private val general_control_delegate = lazy {
  StringResource(
      "string:general_control", "general_control", setOf(
      ResourceItem(setOf(), "${MD}values/strings_layout_window.commonMain.cvr", 4541, 51)
    )
  )
}

public val Res.string.general_control: StringResource by general_control_delegate

private val general_control_allowed_delegate = lazy {
  StringResource(
      "string:general_control_allowed", "general_control_allowed", setOf(
      ResourceItem(setOf(), "${MD}values/strings_layout_window.commonMain.cvr", 3410, 75)
    )
  )
}

public val Res.string.general_control_allowed: StringResource by general_control_allowed_delegate

/**
 * 236 bytes, 3486..3721. This is the longest strings_layout_window entry referenced here.
 */
private val general_control_body_delegate = lazy {
  StringResource(
      "string:general_control_body", "general_control_body", setOf(
      ResourceItem(setOf(), "${MD}values/strings_layout_window.commonMain.cvr", 3486, 236)
    )
  )
}

public val Res.string.general_control_body: StringResource by general_control_body_delegate

private val general_control_mac_accessibility_delegate = lazy {
  StringResource(
      "string:general_control_mac_accessibility", "general_control_mac_accessibility", setOf(
      ResourceItem(setOf(), "${MD}values/strings_layout_window.commonMain.cvr", 3723, 129)
    )
  )
}

public val Res.string.general_control_mac_accessibility: StringResource by
    general_control_mac_accessibility_delegate

/**
 * The byte order is mac_accessibility (3723), mac_offline (3853..3955), then mac_off (3957..4075).
 * mac_off follows mac_offline in the file although it is declared first.
 */
private val general_control_mac_off_delegate = lazy {
  StringResource(
      "string:general_control_mac_off", "general_control_mac_off", setOf(
      ResourceItem(setOf(), "${MD}values/strings_layout_window.commonMain.cvr", 3957, 119)
    )
  )
}

public val Res.string.general_control_mac_off: StringResource by general_control_mac_off_delegate

private val general_control_mac_offline_delegate = lazy {
  StringResource(
      "string:general_control_mac_offline", "general_control_mac_offline", setOf(
      ResourceItem(setOf(), "${MD}values/strings_layout_window.commonMain.cvr", 3853, 103)
    )
  )
}

public val Res.string.general_control_mac_offline: StringResource by
    general_control_mac_offline_delegate

private val general_control_mac_position_delegate = lazy {
  StringResource(
      "string:general_control_mac_position", "general_control_mac_position", setOf(
      ResourceItem(setOf(), "${MD}values/strings_layout_window.commonMain.cvr", 4077, 60)
    )
  )
}

public val Res.string.general_control_mac_position: StringResource by
    general_control_mac_position_delegate

/**
 * 143 bytes, 4138..4280. general_control_needs_allow follows at 4282..4384.
 */
private val general_control_mac_refuses_delegate = lazy {
  StringResource(
      "string:general_control_mac_refuses", "general_control_mac_refuses", setOf(
      ResourceItem(setOf(), "${MD}values/strings_layout_window.commonMain.cvr", 4138, 143)
    )
  )
}

public val Res.string.general_control_mac_refuses: StringResource by
    general_control_mac_refuses_delegate

private val general_control_needs_allow_delegate = lazy {
  StringResource(
      "string:general_control_needs_allow", "general_control_needs_allow", setOf(
      ResourceItem(setOf(), "${MD}values/strings_layout_window.commonMain.cvr", 4282, 103)
    )
  )
}

public val Res.string.general_control_needs_allow: StringResource by
    general_control_needs_allow_delegate

/**
 * Span 4386..4501. This is the last item in byte order among the general_control entries except
 * general_control itself.
 */
private val general_control_none_delegate = lazy {
  StringResource(
      "string:general_control_none", "general_control_none", setOf(
      ResourceItem(setOf(), "${MD}values/strings_layout_window.commonMain.cvr", 4386, 116)
    )
  )
}

public val Res.string.general_control_none: StringResource by general_control_none_delegate

/**
 * Registers every handle above under its bare key by reading each Res.string property, which
 * forces all delegates in this set to build at once. put overwrites, so an existing entry for one
 * of these keys is replaced. Calling it again changes nothing, because each delegate returns the
 * same instance. Key strings are written out separately from the properties, so renaming a
 * property also requires changing its key here.
 */
@InternalResourceApi
internal fun _collectCommonMainString12Resources(map: MutableMap<String, StringResource>) {
  // Keys go in in declaration order. Whether that order survives depends on the map implementation
  // the caller passes in: a LinkedHashMap keeps it, a HashMap does not.
  map.put("features_also_used_by", Res.string.features_also_used_by)
  map.put("features_ask_on", Res.string.features_ask_on)
  map.put("features_by_feature", Res.string.features_by_feature)
  map.put("features_by_permission", Res.string.features_by_permission)
  map.put("features_chip_asked", Res.string.features_chip_asked)
  map.put("features_chip_needs_you", Res.string.features_chip_needs_you)
  map.put("features_chip_ready", Res.string.features_chip_ready)
  map.put("features_needs", Res.string.features_needs)
  map.put("features_needs_both", Res.string.features_needs_both)
  map.put("features_needs_on", Res.string.features_needs_on)
  map.put("features_needs_two", Res.string.features_needs_two)
  map.put("features_needs_you", Res.string.features_needs_you)
  map.put("features_none", Res.string.features_none)
  map.put("features_not_now", Res.string.features_not_now)
  map.put("features_off_on", Res.string.features_off_on)
  map.put("features_other_devices", Res.string.features_other_devices)
  map.put("features_place_this_device", Res.string.features_place_this_device)
  map.put("features_place_this_mac", Res.string.features_place_this_mac)
  map.put("features_place_this_phone", Res.string.features_place_this_phone)
  map.put("features_why", Res.string.features_why)
  map.put("files_clear_search", Res.string.files_clear_search)
  map.put("files_column_modified", Res.string.files_column_modified)
  map.put("files_column_name", Res.string.files_column_name)
  map.put("files_column_size", Res.string.files_column_size)
  map.put("files_delete", Res.string.files_delete)
  map.put("files_device", Res.string.files_device)
  map.put("files_download_count", Res.string.files_download_count)
  map.put("files_download_options", Res.string.files_download_options)
  map.put("files_empty", Res.string.files_empty)
  map.put("files_folders", Res.string.files_folders)
  map.put("files_new_folder", Res.string.files_new_folder)
  map.put("files_no_device", Res.string.files_no_device)
  map.put("files_refresh", Res.string.files_refresh)
  map.put("files_search", Res.string.files_search)
  map.put("files_search_empty_body", Res.string.files_search_empty_body)
  map.put("files_search_empty_title", Res.string.files_search_empty_title)
  map.put("files_selected", Res.string.files_selected)
  map.put("files_selected_count", Res.string.files_selected_count)
  map.put("files_settings_browse", Res.string.files_settings_browse)
  map.put("files_settings_browse_body", Res.string.files_settings_browse_body)
  map.put("files_settings_finder", Res.string.files_settings_finder)
  map.put("files_settings_finder_body", Res.string.files_settings_finder_body)
  map.put("files_settings_hidden", Res.string.files_settings_hidden)
  map.put("files_show_hidden", Res.string.files_show_hidden)
  map.put("files_storage", Res.string.files_storage)
  map.put("files_up", Res.string.files_up)
  map.put("files_upload", Res.string.files_upload)
  // Keys match each StringResource's second argument, for example find_asking_device, not the id
  // with the string: prefix.
  map.put("find_asking_device", Res.string.find_asking_device)
  map.put("find_found_device", Res.string.find_found_device)
  map.put("find_here_allow", Res.string.find_here_allow)
  map.put("find_here_denied", Res.string.find_here_denied)
  map.put("find_here_needs_notifications", Res.string.find_here_needs_notifications)
  map.put("find_here_open_settings", Res.string.find_here_open_settings)
  map.put("find_here_silent", Res.string.find_here_silent)
  map.put("find_here_switch", Res.string.find_here_switch)
  map.put("find_here_switch_body", Res.string.find_here_switch_body)
  map.put("find_here_title", Res.string.find_here_title)
  // These find_nearby_online keys sit among the find_ keys even though their text comes from
  // strings_offline, because the map is keyed by name and does not record the file.
  map.put("find_nearby_online_found", Res.string.find_nearby_online_found)
  map.put("find_nearby_online_works", Res.string.find_nearby_online_works)
  map.put("find_off_link_device", Res.string.find_off_link_device)
  map.put("find_off_link_phone", Res.string.find_off_link_phone)
  map.put("find_ring", Res.string.find_ring)
  map.put("find_ring_device", Res.string.find_ring_device)
  map.put("find_ringing_device", Res.string.find_ringing_device)
  map.put("find_screen_keys", Res.string.find_screen_keys)
  map.put("find_screen_looking_device", Res.string.find_screen_looking_device)
  map.put("find_screen_looking_phone", Res.string.find_screen_looking_phone)
  map.put("find_screen_loud", Res.string.find_screen_loud)
  map.put("find_screen_title", Res.string.find_screen_title)
  map.put("find_screen_torch", Res.string.find_screen_torch)
  map.put("find_shortcut", Res.string.find_shortcut)
  map.put("find_stop", Res.string.find_stop)
  map.put("find_timer_no_torch", Res.string.find_timer_no_torch)
  map.put("find_timer_torch", Res.string.find_timer_torch)
  map.put("find_too_many", Res.string.find_too_many)
  map.put("find_unreached_device", Res.string.find_unreached_device)
  map.put("finder_body", Res.string.finder_body)
  map.put("finder_enabled_body", Res.string.finder_enabled_body)
  map.put("finder_enabled_title", Res.string.finder_enabled_title)
  map.put("finder_not_now", Res.string.finder_not_now)
  map.put("finder_open_settings", Res.string.finder_open_settings)
  map.put("finder_show", Res.string.finder_show)
  map.put("finder_title", Res.string.finder_title)
  // The finish_setup keys come from strings_feature_cards. Only the handle stored as the value
  // knows its path and span.
  map.put("finish_setup_next", Res.string.finish_setup_next)
  map.put("finish_setup_title", Res.string.finish_setup_title)
  map.put("general_app", Res.string.general_app)
  map.put("general_arrange", Res.string.general_arrange)
  map.put("general_auto_connect", Res.string.general_auto_connect)
  map.put("general_auto_connect_body", Res.string.general_auto_connect_body)
  map.put("general_check_updates", Res.string.general_check_updates)
  map.put("general_control", Res.string.general_control)
  map.put("general_control_allowed", Res.string.general_control_allowed)
  map.put("general_control_body", Res.string.general_control_body)
  map.put("general_control_mac_accessibility", Res.string.general_control_mac_accessibility)
  map.put("general_control_mac_off", Res.string.general_control_mac_off)
  map.put("general_control_mac_offline", Res.string.general_control_mac_offline)
  map.put("general_control_mac_position", Res.string.general_control_mac_position)
  map.put("general_control_mac_refuses", Res.string.general_control_mac_refuses)
  map.put("general_control_needs_allow", Res.string.general_control_needs_allow)
  // This is the last put. After the call, the map holds these 100 keys, added or replaced,
  // alongside whatever it held before.
  map.put("general_control_none", Res.string.general_control_none)
}

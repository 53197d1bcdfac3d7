/*
 * Declares one lazily built PluralStringResource per plural key, plus a function that registers
 * all of them by name. Each resource points at a byte range inside a packed .cvr strings file
 * under the shared MD prefix. Every accessor has the same shape: an id with a "plurals:" prefix,
 * the bare key, and a single ResourceItem with no qualifiers, so each key has exactly one default
 * entry. Reading a property builds its object once and reuses it after that. The collector reads
 * every property, so calling it initializes all of them at once.
 */
package now.getlinked.ui.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.ResourceItem

/**
 * Common prefix for every resource path below. Each ResourceItem appends a values/ subpath to it,
 * so changing this value moves every lookup at once. It must end with a slash, because the
 * subpaths start without one.
 */
private const val MD: String = "composeResources/now.getlinked.ui.resources/"

/**
 * Three-argument recipe: the first argument is the unique id, which is the key with a "plurals:"
 * prefix; the second is the bare key, which the collector also uses as its map key; the third
 * holds the candidate items. The `by lazy` delegate uses Kotlin's default synchronized mode, so
 * the object is created once on first read even with concurrent callers, and later reads return
 * that same instance.
 */
public val Res.plurals.account_deleted_signed_out: PluralStringResource by lazy {
      // The single ResourceItem has an empty qualifier set, so it is not tied to any language,
      // region or theme and is the only candidate for every environment. Its last two numbers are
      // the byte offset and length inside the .cvr file: here they cover bytes 10 through 275 (10
      // + 266 − 1). The quantity form is picked when the string is read with a count, not here.
      PluralStringResource("plurals:account_deleted_signed_out", "account_deleted_signed_out", setOf(
            ResourceItem(setOf(), "${MD}values/strings_delete_account.commonMain.cvr", 10, 266),
      ))
    }

/**
 * This entry uses a different file but the same starting offset of 10. Offsets are relative to the
 * named .cvr file, so equal offsets in different files never collide.
 */
public val Res.plurals.account_devices_summary: PluralStringResource by lazy {
      PluralStringResource("plurals:account_devices_summary", "account_devices_summary", setOf(
            ResourceItem(setOf(), "${MD}values/strings_phone.commonMain.cvr", 10, 139),
      ))
    }

/**
 * The four entries in strings_layout_devices form a chain with one byte between ranges. The first,
 * 10 + 121, ends at byte 130 and the next starts at 132. Then 132 + 96 ends at 227 and the next
 * starts at 229. Then 229 + 101 ends at 329, and permissions_open_count starts at 331. Changing
 * one length without shifting the later offsets would make those lookups read across record
 * boundaries.
 */
public val Res.plurals.account_menu_device_count: PluralStringResource by lazy {
      PluralStringResource("plurals:account_menu_device_count", "account_menu_device_count", setOf(
            ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 10, 121),
      ))
    }

public val Res.plurals.account_phone_linked: PluralStringResource by lazy {
      PluralStringResource("plurals:account_phone_linked", "account_phone_linked", setOf(
            ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 132, 96),
      ))
    }

public val Res.plurals.account_status_linked: PluralStringResource by lazy {
      PluralStringResource("plurals:account_status_linked", "account_status_linked", setOf(
            ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 229, 101),
      ))
    }

/**
 * browse_files_saved_many starts at offset 148, after browse_files_saved_many_files, which covers
 * 10 + 137 bytes and ends at 146. Position in the file therefore does not follow the order of
 * declarations here.
 */
public val Res.plurals.browse_files_saved_many: PluralStringResource by lazy {
      PluralStringResource("plurals:browse_files_saved_many", "browse_files_saved_many", setOf(
            ResourceItem(setOf(), "${MD}values/strings_browse_files.commonMain.cvr", 148, 123),
      ))
    }

public val Res.plurals.browse_files_saved_many_files: PluralStringResource by lazy {
      PluralStringResource("plurals:browse_files_saved_many_files", "browse_files_saved_many_files", setOf(
            ResourceItem(setOf(), "${MD}values/strings_browse_files.commonMain.cvr", 10, 137),
      ))
    }

public val Res.plurals.browse_files_selected: PluralStringResource by lazy {
      PluralStringResource("plurals:browse_files_selected", "browse_files_selected", setOf(
            ResourceItem(setOf(), "${MD}values/strings_browse_files.commonMain.cvr", 272, 81),
      ))
    }

/**
 * feature_cards_picked covers bytes 10 through 161, and feature_setup_locked below begins at 163,
 * keeping the same one-byte spacing.
 */
public val Res.plurals.feature_cards_picked: PluralStringResource by lazy {
      PluralStringResource("plurals:feature_cards_picked", "feature_cards_picked", setOf(
            ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 10, 152),
      ))
    }

public val Res.plurals.feature_setup_locked: PluralStringResource by lazy {
      PluralStringResource("plurals:feature_setup_locked", "feature_setup_locked", setOf(
            ResourceItem(setOf(), "${MD}values/strings_feature_cards.commonMain.cvr", 163, 112),
      ))
    }

/**
 * The three strings_features entries chain as 10–112, 114–204 and 206–314. Any change to one
 * record's length shifts every later offset in that file.
 */
public val Res.plurals.features_needs_more: PluralStringResource by lazy {
      PluralStringResource("plurals:features_needs_more", "features_needs_more", setOf(
            ResourceItem(setOf(), "${MD}values/strings_features.commonMain.cvr", 10, 103),
      ))
    }

public val Res.plurals.features_ready_line: PluralStringResource by lazy {
      PluralStringResource("plurals:features_ready_line", "features_ready_line", setOf(
            ResourceItem(setOf(), "${MD}values/strings_features.commonMain.cvr", 114, 91),
      ))
    }

public val Res.plurals.features_ready_of: PluralStringResource by lazy {
      PluralStringResource("plurals:features_ready_of", "features_ready_of", setOf(
            ResourceItem(setOf(), "${MD}values/strings_features.commonMain.cvr", 206, 109),
      ))
    }

/**
 * strings.commonMain.cvr is shared by nine keys spread through this list. Their ranges run 10–148,
 * 150–277, 279–367, 369–527, 529–607, 609–748, 750–847, 849–943 and 945–1022, and they are not in
 * alphabetical order.
 */
public val Res.plurals.files_copying_to_device: PluralStringResource by lazy {
      PluralStringResource("plurals:files_copying_to_device", "files_copying_to_device", setOf(
            ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10, 139),
      ))
    }

public val Res.plurals.files_copying_to_mac: PluralStringResource by lazy {
      PluralStringResource("plurals:files_copying_to_mac", "files_copying_to_mac", setOf(
            ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 150, 128),
      ))
    }

public val Res.plurals.files_results: PluralStringResource by lazy {
      PluralStringResource("plurals:files_results", "files_results", setOf(
            ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 279, 89),
      ))
    }

public val Res.plurals.google_home_in_home: PluralStringResource by lazy {
      PluralStringResource("plurals:google_home_in_home", "google_home_in_home", setOf(
            ResourceItem(setOf(), "${MD}values/strings_google_home.commonMain.cvr", 10, 123),
      ))
    }

public val Res.plurals.home_notifications_body: PluralStringResource by lazy {
      PluralStringResource("plurals:home_notifications_body", "home_notifications_body", setOf(
            ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 369, 159),
      ))
    }

public val Res.plurals.menu_v1_connected: PluralStringResource by lazy {
      PluralStringResource("plurals:menu_v1_connected", "menu_v1_connected", setOf(
            ResourceItem(setOf(), "${MD}values/strings_layout_menu.commonMain.cvr", 10, 97),
      ))
    }

/**
 * notification_summary starts at 609, after notification_summary_others at 529–607. Alphabetical
 * order of the keys says nothing about where their bytes lie.
 */
public val Res.plurals.notification_summary: PluralStringResource by lazy {
      PluralStringResource("plurals:notification_summary", "notification_summary", setOf(
            ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 609, 140),
      ))
    }

public val Res.plurals.notification_summary_others: PluralStringResource by lazy {
      PluralStringResource("plurals:notification_summary_others", "notification_summary_others", setOf(
            ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 529, 79),
      ))
    }

public val Res.plurals.permissions_open_count: PluralStringResource by lazy {
      PluralStringResource("plurals:permissions_open_count", "permissions_open_count", setOf(
            ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 331, 122),
      ))
    }

public val Res.plurals.permissions_ready_count: PluralStringResource by lazy {
      PluralStringResource("plurals:permissions_ready_count", "permissions_ready_count", setOf(
            ResourceItem(setOf(), "${MD}values/strings_layout_devices.commonMain.cvr", 454, 107),
      ))
    }

public val Res.plurals.quit_terminals: PluralStringResource by lazy {
      PluralStringResource("plurals:quit_terminals", "quit_terminals", setOf(
            ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 750, 98),
      ))
    }

/**
 * The remote_pin entries chain as 10–117, 119–299 and 301–388. remote_pin_tries_left is the
 * longest record in its file.
 */
public val Res.plurals.remote_pin_skips: PluralStringResource by lazy {
      PluralStringResource("plurals:remote_pin_skips", "remote_pin_skips", setOf(
            ResourceItem(setOf(), "${MD}values/strings_remote_pin.commonMain.cvr", 10, 108),
      ))
    }

public val Res.plurals.remote_pin_tries_left: PluralStringResource by lazy {
      PluralStringResource("plurals:remote_pin_tries_left", "remote_pin_tries_left", setOf(
            ResourceItem(setOf(), "${MD}values/strings_remote_pin.commonMain.cvr", 119, 181),
      ))
    }

public val Res.plurals.remote_pin_typed: PluralStringResource by lazy {
      PluralStringResource("plurals:remote_pin_typed", "remote_pin_typed", setOf(
            ResourceItem(setOf(), "${MD}values/strings_remote_pin.commonMain.cvr", 301, 88),
      ))
    }

public val Res.plurals.settings_conversation_count: PluralStringResource by lazy {
      PluralStringResource("plurals:settings_conversation_count", "settings_conversation_count", setOf(
            ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 849, 95),
      ))
    }

public val Res.plurals.settings_message_count: PluralStringResource by lazy {
      PluralStringResource("plurals:settings_message_count", "settings_message_count", setOf(
            ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 945, 78),
      ))
    }

/**
 * The share entries live in strings_share, but share_ask_texts and the sharing_* keys use
 * strings_sharing. The file names differ by a few letters, so each path has to be checked
 * character by character.
 */
public val Res.plurals.share_ask_files: PluralStringResource by lazy {
      PluralStringResource("plurals:share_ask_files", "share_ask_files", setOf(
            ResourceItem(setOf(), "${MD}values/strings_share.commonMain.cvr", 10, 59),
      ))
    }

public val Res.plurals.share_ask_more: PluralStringResource by lazy {
      PluralStringResource("plurals:share_ask_more", "share_ask_more", setOf(
            ResourceItem(setOf(), "${MD}values/strings_share.commonMain.cvr", 70, 82),
      ))
    }

public val Res.plurals.share_ask_others: PluralStringResource by lazy {
      PluralStringResource("plurals:share_ask_others", "share_ask_others", setOf(
            ResourceItem(setOf(), "${MD}values/strings_share.commonMain.cvr", 153, 96),
      ))
    }

/**
 * This key uses the strings_sharing file even though its name matches the share_ask_* group, which
 * lives in strings_share. Its range, 10–96, belongs to strings_sharing.
 */
public val Res.plurals.share_ask_texts: PluralStringResource by lazy {
      PluralStringResource("plurals:share_ask_texts", "share_ask_texts", setOf(
            ResourceItem(setOf(), "${MD}values/strings_sharing.commonMain.cvr", 10, 87),
      ))
    }

public val Res.plurals.share_summary_items: PluralStringResource by lazy {
      PluralStringResource("plurals:share_summary_items", "share_summary_items", setOf(
            ResourceItem(setOf(), "${MD}values/strings_share.commonMain.cvr", 250, 67),
      ))
    }

public val Res.plurals.sharing_hub_people: PluralStringResource by lazy {
      PluralStringResource("plurals:sharing_hub_people", "sharing_hub_people", setOf(
            ResourceItem(setOf(), "${MD}values/strings_sharing.commonMain.cvr", 98, 70),
      ))
    }

/**
 * This is the only entry in strings_sharing_owner, so it is its own chain, starting at offset 10.
 */
public val Res.plurals.sharing_owner_shared_with: PluralStringResource by lazy {
      PluralStringResource("plurals:sharing_owner_shared_with", "sharing_owner_shared_with", setOf(
            ResourceItem(setOf(), "${MD}values/strings_sharing_owner.commonMain.cvr", 10, 109),
      ))
    }

public val Res.plurals.sharing_page_devices: PluralStringResource by lazy {
      PluralStringResource("plurals:sharing_page_devices", "sharing_page_devices", setOf(
            ResourceItem(setOf(), "${MD}values/strings_sharing.commonMain.cvr", 169, 72),
      ))
    }

/**
 * The strings_sharing entries chain as 10–96, 98–167, 169–240, 242–371 and 373–497.
 */
public val Res.plurals.sharing_page_invited_email: PluralStringResource by lazy {
      PluralStringResource("plurals:sharing_page_invited_email", "sharing_page_invited_email", setOf(
            ResourceItem(setOf(), "${MD}values/strings_sharing.commonMain.cvr", 242, 130),
      ))
    }

public val Res.plurals.sharing_page_invited_link: PluralStringResource by lazy {
      PluralStringResource("plurals:sharing_page_invited_link", "sharing_page_invited_link", setOf(
            ResourceItem(setOf(), "${MD}values/strings_sharing.commonMain.cvr", 373, 125),
      ))
    }

/**
 * This is the last accessor and the only one reading strings_texts. It covers bytes 10 through
 * 146.
 */
public val Res.plurals.texts_to_finish_count: PluralStringResource by lazy {
      PluralStringResource("plurals:texts_to_finish_count", "texts_to_finish_count", setOf(
            ResourceItem(setOf(), "${MD}values/strings_texts.commonMain.cvr", 10, 137),
      ))
    }

@InternalResourceApi
internal fun _collectCommonMainPlurals0Resources(map: MutableMap<String, PluralStringResource>) {
      // Keys are written here as literals rather than read from the resources. Renaming a key
      // means changing both the accessor and this line, or lookups by the new name will miss.
      map.put("account_deleted_signed_out", Res.plurals.account_deleted_signed_out)
      map.put("account_devices_summary", Res.plurals.account_devices_summary)
      map.put("account_menu_device_count", Res.plurals.account_menu_device_count)
      map.put("account_phone_linked", Res.plurals.account_phone_linked)
      map.put("account_status_linked", Res.plurals.account_status_linked)
      map.put("browse_files_saved_many", Res.plurals.browse_files_saved_many)
      map.put("browse_files_saved_many_files", Res.plurals.browse_files_saved_many_files)
      map.put("browse_files_selected", Res.plurals.browse_files_selected)
      map.put("feature_cards_picked", Res.plurals.feature_cards_picked)
      map.put("feature_setup_locked", Res.plurals.feature_setup_locked)
      map.put("features_needs_more", Res.plurals.features_needs_more)
      map.put("features_ready_line", Res.plurals.features_ready_line)
      map.put("features_ready_of", Res.plurals.features_ready_of)
      map.put("files_copying_to_device", Res.plurals.files_copying_to_device)
      map.put("files_copying_to_mac", Res.plurals.files_copying_to_mac)
      map.put("files_results", Res.plurals.files_results)
      map.put("google_home_in_home", Res.plurals.google_home_in_home)
      map.put("home_notifications_body", Res.plurals.home_notifications_body)
      map.put("menu_v1_connected", Res.plurals.menu_v1_connected)
      map.put("notification_summary", Res.plurals.notification_summary)
      map.put("notification_summary_others", Res.plurals.notification_summary_others)
      map.put("permissions_open_count", Res.plurals.permissions_open_count)
      map.put("permissions_ready_count", Res.plurals.permissions_ready_count)
      map.put("quit_terminals", Res.plurals.quit_terminals)
      map.put("remote_pin_skips", Res.plurals.remote_pin_skips)
      map.put("remote_pin_tries_left", Res.plurals.remote_pin_tries_left)
      map.put("remote_pin_typed", Res.plurals.remote_pin_typed)
      map.put("settings_conversation_count", Res.plurals.settings_conversation_count)
      map.put("settings_message_count", Res.plurals.settings_message_count)
      map.put("share_ask_files", Res.plurals.share_ask_files)
      map.put("share_ask_more", Res.plurals.share_ask_more)
      map.put("share_ask_others", Res.plurals.share_ask_others)
      map.put("share_ask_texts", Res.plurals.share_ask_texts)
      map.put("share_summary_items", Res.plurals.share_summary_items)
      map.put("sharing_hub_people", Res.plurals.sharing_hub_people)
      map.put("sharing_owner_shared_with", Res.plurals.sharing_owner_shared_with)
      map.put("sharing_page_devices", Res.plurals.sharing_page_devices)
      map.put("sharing_page_invited_email", Res.plurals.sharing_page_invited_email)
      map.put("sharing_page_invited_link", Res.plurals.sharing_page_invited_link)
      // Last registration. Any plural added above also needs a matching put here, or it cannot be
      // found through the map.
      map.put("texts_to_finish_count", Res.plurals.texts_to_finish_count)
    }

/*
 * Exposes a block of string resources as StringResource handles, each telling the Compose
 * resources library which .cvr file and which byte range holds the text. A public extension
 * property on Res.string forwards to a field of the private object CommonMainString18. That
 * field's lazy delegate calls a private init function on first read and caches the result, so each
 * handle is built once. Each init function pairs an id prefixed with "string:" and the bare key
 * with a single ResourceItem that carries no qualifiers, a file path, a byte offset and a byte
 * size. _collectCommonMainString18Resources copies every handle into a caller's map keyed by the
 * bare key; the properties and the collector may be used in any order and share the same cached
 * instances.
 */
package now.getlinked.ui.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Holds one lazily built StringResource per key, 100 in all. The object is private, so the
 * Res.string extension properties and the collector below are the only way in. Kotlin's lazy uses
 * synchronized mode by default, so a first read racing from two threads still runs the init
 * function once, and every later read returns that same instance.
 */
@OptIn(ExperimentalResourceApi::class)
private object CommonMainString18 {
  /**
   * The first read calls init_nearby_radios_no and stores its result in the delegate; later reads
   * skip the init function entirely.
   */
  public val nearby_radios_no: StringResource by 
      lazy { init_nearby_radios_no() }

  /**
   * Fields are declared in key order, not byte order: this one points at offset 3722, which comes
   * before the 3772 used by the field above.
   */
  public val nearby_radios_not_allowed: StringResource by 
      lazy { init_nearby_radios_not_allowed() }

  public val nearby_radios_off: StringResource by 
      lazy { init_nearby_radios_off() }

  public val nearby_radios_on: StringResource by 
      lazy { init_nearby_radios_on() }

  public val nearby_radios_title: StringResource by 
      lazy { init_nearby_radios_title() }

  public val nearby_radios_unknown: StringResource by 
      lazy { init_nearby_radios_unknown() }

  public val nearby_radios_wifi_aware: StringResource by 
      lazy { init_nearby_radios_wifi_aware() }

  public val nearby_radios_wifi_direct: StringResource by 
      lazy { init_nearby_radios_wifi_direct() }

  public val nearby_radios_yes: StringResource by 
      lazy { init_nearby_radios_yes() }

  /**
   * From here the fields point at strings_sign_in_methods.commonMain.cvr, so a single object mixes
   * handles from several .cvr files, grouped by key rather than by file.
   */
  public val needs_linking_body: StringResource by 
      lazy { init_needs_linking_body() }

  public val needs_linking_title: StringResource by 
      lazy { init_needs_linking_title() }

  public val needs_linking_unavailable: StringResource by 
      lazy { init_needs_linking_unavailable() }

  public val needs_linking_unknown: StringResource by 
      lazy { init_needs_linking_unknown() }

  public val needs_linking_wrong_account: StringResource by 
      lazy { init_needs_linking_wrong_account() }

  public val needs_linking_wrong_account_no_email: StringResource by 
      lazy { init_needs_linking_wrong_account_no_email() }

  /**
   * These notification keys read from strings.commonMain.cvr, at offsets above 25000, so at least
   * 25087 bytes of that file come before them.
   */
  public val notification_reply_send: StringResource by 
      lazy { init_notification_reply_send() }

  public val notification_summary_and: StringResource by 
      lazy { init_notification_summary_and() }

  public val notification_summary_read: StringResource by 
      lazy { init_notification_summary_read() }

  public val notification_summary_show: StringResource by 
      lazy { init_notification_summary_show() }

  /**
   * Although its name resembles the fields below, this key resolves to strings.commonMain.cvr
   * while the notifications_required_ keys resolve to strings_access.commonMain.cvr; the key
   * prefix does not decide the file.
   */
  public val notifications_need_access: StringResource by 
      lazy { init_notifications_need_access() }

  public val notifications_required_allow: StringResource by 
      lazy { init_notifications_required_allow() }

  public val notifications_required_body_device: StringResource by 
      lazy { init_notifications_required_body_device() }

  public val notifications_required_body_mac: StringResource by 
      lazy { init_notifications_required_body_mac() }

  public val notifications_required_open_settings_device: StringResource by
      lazy { init_notifications_required_open_settings_device() }

  public val notifications_required_open_settings_mac: StringResource by
      lazy { init_notifications_required_open_settings_mac() }

  public val notifications_required_refused_device: StringResource by
      lazy { init_notifications_required_refused_device() }

  public val notifications_required_refused_mac: StringResource by 
      lazy { init_notifications_required_refused_mac() }

  public val notifications_required_title: StringResource by 
      lazy { init_notifications_required_title() }

  /**
   * Fields from offline_connect through offline_way_wifi all resolve to
   * strings_offline.commonMain.cvr, the longest run of a single file in this object.
   */
  public val offline_connect: StringResource by 
      lazy { init_offline_connect() }

  public val offline_connect_device: StringResource by 
      lazy { init_offline_connect_device() }

  public val offline_connect_device_hotspot: StringResource by 
      lazy { init_offline_connect_device_hotspot() }

  public val offline_find_nearby: StringResource by 
      lazy { init_offline_find_nearby() }

  public val offline_find_nearby_label: StringResource by 
      lazy { init_offline_find_nearby_label() }

  public val offline_footer: StringResource by 
      lazy { init_offline_footer() }

  public val offline_found_many: StringResource by 
      lazy { init_offline_found_many() }

  public val offline_found_one: StringResource by 
      lazy { init_offline_found_one() }

  public val offline_needs_internet: StringResource by 
      lazy { init_offline_needs_internet() }

  public val offline_nothing_found: StringResource by 
      lazy { init_offline_nothing_found() }

  public val offline_same_wifi: StringResource by 
      lazy { init_offline_same_wifi() }

  public val offline_searching: StringResource by 
      lazy { init_offline_searching() }

  public val offline_title: StringResource by 
      lazy { init_offline_title() }

  public val offline_turned_off: StringResource by 
      lazy { init_offline_turned_off() }

  public val offline_walk_cant_wake: StringResource by 
      lazy { init_offline_walk_cant_wake() }

  public val offline_walk_connected: StringResource by 
      lazy { init_offline_walk_connected() }

  public val offline_walk_connected_direct: StringResource by 
      lazy { init_offline_walk_connected_direct() }

  public val offline_walk_connected_hotspot: StringResource by 
      lazy { init_offline_walk_connected_hotspot() }

  public val offline_walk_connecting: StringResource by 
      lazy { init_offline_walk_connecting() }

  public val offline_walk_connecting_direct: StringResource by 
      lazy { init_offline_walk_connecting_direct() }

  public val offline_walk_connecting_hotspot: StringResource by 
      lazy { init_offline_walk_connecting_hotspot() }

  public val offline_walk_connecting_hotspot_wired: StringResource by 
      lazy { init_offline_walk_connecting_hotspot_wired() }

  public val offline_walk_done: StringResource by 
      lazy { init_offline_walk_done() }

  public val offline_walk_failed: StringResource by 
      lazy { init_offline_walk_failed() }

  public val offline_walk_found: StringResource by 
      lazy { init_offline_walk_found() }

  public val offline_walk_hotspot_warning: StringResource by 
      lazy { init_offline_walk_hotspot_warning() }

  public val offline_walk_needs_bluetooth: StringResource by 
      lazy { init_offline_walk_needs_bluetooth() }

  public val offline_walk_searching_body: StringResource by 
      lazy { init_offline_walk_searching_body() }

  public val offline_walk_tip_bluetooth: StringResource by 
      lazy { init_offline_walk_tip_bluetooth() }

  public val offline_walk_tip_cable: StringResource by 
      lazy { init_offline_walk_tip_cable() }

  public val offline_walk_tip_closer: StringResource by 
      lazy { init_offline_walk_tip_closer() }

  public val offline_walk_tip_screen: StringResource by 
      lazy { init_offline_walk_tip_screen() }

  public val offline_walk_tips_title: StringResource by 
      lazy { init_offline_walk_tips_title() }

  public val offline_walk_try_again: StringResource by 
      lazy { init_offline_walk_try_again() }

  public val offline_walk_turn_on: StringResource by 
      lazy { init_offline_walk_turn_on() }

  public val offline_walk_turn_on_bluetooth: StringResource by 
      lazy { init_offline_walk_turn_on_bluetooth() }

  public val offline_walk_works: StringResource by 
      lazy { init_offline_walk_works() }

  public val offline_way_bluetooth: StringResource by 
      lazy { init_offline_way_bluetooth() }

  public val offline_way_direct: StringResource by 
      lazy { init_offline_way_direct() }

  public val offline_way_hotspot: StringResource by 
      lazy { init_offline_way_hotspot() }

  public val offline_way_usb: StringResource by 
      lazy { init_offline_way_usb() }

  public val offline_way_wifi: StringResource by 
      lazy { init_offline_way_wifi() }

  /**
   * The orientation keys return to strings.commonMain.cvr and sit directly after
   * notifications_need_access there, which ends at byte 25349.
   */
  public val orientation_auto: StringResource by 
      lazy { init_orientation_auto() }

  public val orientation_landscape: StringResource by 
      lazy { init_orientation_landscape() }

  public val orientation_landscape_upside_down: StringResource by
      lazy { init_orientation_landscape_upside_down() }

  public val orientation_portrait: StringResource by 
      lazy { init_orientation_portrait() }

  public val orientation_portrait_upside_down: StringResource by
      lazy { init_orientation_portrait_upside_down() }

  public val orientation_upside_down: StringResource by 
      lazy { init_orientation_upside_down() }

  /**
   * Every field from here to the end of the object resolves to
   * strings_permission_steps.commonMain.cvr.
   */
  public val permission_card_android_connected_line: StringResource by
      lazy { init_permission_card_android_connected_line() }

  public val permission_card_android_connected_title: StringResource by
      lazy { init_permission_card_android_connected_title() }

  public val permission_card_by_itself_line: StringResource by 
      lazy { init_permission_card_by_itself_line() }

  public val permission_card_by_itself_title: StringResource by 
      lazy { init_permission_card_by_itself_title() }

  public val permission_card_connect_line: StringResource by 
      lazy { init_permission_card_connect_line() }

  public val permission_card_connect_title: StringResource by 
      lazy { init_permission_card_connect_title() }

  public val permission_card_faster_line: StringResource by 
      lazy { init_permission_card_faster_line() }

  public val permission_card_faster_title: StringResource by 
      lazy { init_permission_card_faster_title() }

  public val permission_card_files_line: StringResource by 
      lazy { init_permission_card_files_line() }

  public val permission_card_files_title: StringResource by 
      lazy { init_permission_card_files_title() }

  public val permission_card_find_line_android: StringResource by 
      lazy { init_permission_card_find_line_android() }

  public val permission_card_find_line_ios: StringResource by 
      lazy { init_permission_card_find_line_ios() }

  public val permission_card_find_title_android: StringResource by
      lazy { init_permission_card_find_title_android() }

  public val permission_card_find_title_ios: StringResource by 
      lazy { init_permission_card_find_title_ios() }

  public val permission_card_mac_ask_line: StringResource by 
      lazy { init_permission_card_mac_ask_line() }

  public val permission_card_mac_ask_title: StringResource by 
      lazy { init_permission_card_mac_ask_title() }

  public val permission_card_mac_calls_line: StringResource by 
      lazy { init_permission_card_mac_calls_line() }

  public val permission_card_mac_calls_title: StringResource by 
      lazy { init_permission_card_mac_calls_title() }

  public val permission_card_mac_phone_line: StringResource by 
      lazy { init_permission_card_mac_phone_line() }

  public val permission_card_mac_phone_title: StringResource by 
      lazy { init_permission_card_mac_phone_title() }

  public val permission_step_allow_local_network: StringResource by
      lazy { init_permission_step_allow_local_network() }

  public val permission_step_allow_notifications: StringResource by
      lazy { init_permission_step_allow_notifications() }

  public val permission_step_allowed: StringResource by 
      lazy { init_permission_step_allowed() }

  /**
   * A new key needs a field here, an init function, a Res.string property and a map.put line.
   * Without the map.put line the key still works through Res.string but never appears in the
   * collected map.
   */
  public val permission_step_label_required: StringResource by 
      lazy { init_permission_step_label_required() }
}

/**
 * The getter goes through the object on every read; because the lazy delegate returns its cached
 * value, repeated reads of this property yield the identical StringResource instance.
 */
public val Res.string.nearby_radios_no: StringResource
  get() = CommonMainString18.nearby_radios_no

/**
 * The id is "string:" plus the key, while key stays bare. The empty qualifier set attaches no
 * locale, theme or density condition, so this lone item is the one any lookup lands on. Bytes 3772
 * to 3799 are read, since 3772 + 28 = 3800.
 */
private fun init_nearby_radios_no(): StringResource = StringResource(
  id = "string:nearby_radios_no", 
  key = "nearby_radios_no", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_nearby.commonMain.cvr", 
      3772, 
      28
    ),
  ),
)

/**
 * Like every Res.string property here, this getter only forwards; all construction happens in the
 * matching init function below it.
 */
public val Res.string.nearby_radios_not_allowed: StringResource
  get() = CommonMainString18.nearby_radios_not_allowed

/**
 * 3722 + 49 = 3771, and the next range, used by nearby_radios_no, starts at 3772, so the two
 * slices do not overlap. A size of 51 or more would reach into that next entry's first byte.
 */
private fun init_nearby_radios_not_allowed(): StringResource = StringResource(
  id = "string:nearby_radios_not_allowed", 
  key = "nearby_radios_not_allowed", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_nearby.commonMain.cvr", 
      3722, 
      49
    ),
  ),
)

public val Res.string.nearby_radios_off: StringResource
  get() = CommonMainString18.nearby_radios_off

/**
 * Covers 3801 to 3829 (3801 + 29 = 3830); nearby_radios_on begins at 3831.
 */
private fun init_nearby_radios_off(): StringResource = StringResource(
  id = "string:nearby_radios_off", 
  key = "nearby_radios_off", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_nearby.commonMain.cvr", 
      3801, 
      29
    ),
  ),
)

public val Res.string.nearby_radios_on: StringResource
  get() = CommonMainString18.nearby_radios_on

/**
 * 3831 + 28 = 3859, so the slice ends one byte before nearby_radios_title starts at 3860.
 */
private fun init_nearby_radios_on(): StringResource = StringResource(
  id = "string:nearby_radios_on", 
  key = "nearby_radios_on", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_nearby.commonMain.cvr", 
      3831, 
      28
    ),
  ),
)

public val Res.string.nearby_radios_title: StringResource
  get() = CommonMainString18.nearby_radios_title

/**
 * 47 bytes from 3860 end at 3906; nearby_radios_unknown starts at 3908.
 */
private fun init_nearby_radios_title(): StringResource = StringResource(
  id = "string:nearby_radios_title", 
  key = "nearby_radios_title", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_nearby.commonMain.cvr", 
      3860, 
      47
    ),
  ),
)

public val Res.string.nearby_radios_unknown: StringResource
  get() = CommonMainString18.nearby_radios_unknown

/**
 * 3908 + 41 = 3949; nearby_radios_wifi_aware picks up at 3950.
 */
private fun init_nearby_radios_unknown(): StringResource = StringResource(
  id = "string:nearby_radios_unknown", 
  key = "nearby_radios_unknown", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_nearby.commonMain.cvr", 
      3908, 
      41
    ),
  ),
)

public val Res.string.nearby_radios_wifi_aware: StringResource
  get() = CommonMainString18.nearby_radios_wifi_aware

/**
 * 48 bytes starting at 3950 end at 3997, one byte before the 3999 that nearby_radios_wifi_direct
 * uses.
 */
private fun init_nearby_radios_wifi_aware(): StringResource = StringResource(
  id = "string:nearby_radios_wifi_aware", 
  key = "nearby_radios_wifi_aware", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_nearby.commonMain.cvr", 
      3950, 
      48
    ),
  ),
)

public val Res.string.nearby_radios_wifi_direct: StringResource
  get() = CommonMainString18.nearby_radios_wifi_direct

/**
 * 3999 + 49 = 4048, and nearby_radios_yes begins at 4049.
 */
private fun init_nearby_radios_wifi_direct(): StringResource = StringResource(
  id = "string:nearby_radios_wifi_direct", 
  key = "nearby_radios_wifi_direct", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_nearby.commonMain.cvr", 
      3999, 
      49
    ),
  ),
)

public val Res.string.nearby_radios_yes: StringResource
  get() = CommonMainString18.nearby_radios_yes

/**
 * The highest range used from strings_nearby here: 4049 + 29 = 4078, so bytes 4049 to 4077 are
 * read.
 */
private fun init_nearby_radios_yes(): StringResource = StringResource(
  id = "string:nearby_radios_yes", 
  key = "nearby_radios_yes", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_nearby.commonMain.cvr", 
      4049, 
      29
    ),
  ),
)

public val Res.string.needs_linking_body: StringResource
  get() = CommonMainString18.needs_linking_body

/**
 * Offset 10 is the lowest offset in this object; 10 + 74 = 84, and needs_linking_title starts at
 * 85.
 */
private fun init_needs_linking_body(): StringResource = StringResource(
  id = "string:needs_linking_body", 
  key = "needs_linking_body", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_sign_in_methods.commonMain.cvr", 
      10, 
      74
    ),
  ),
)

public val Res.string.needs_linking_title: StringResource
  get() = CommonMainString18.needs_linking_title

/**
 * 85 + 79 = 164, leaving needs_linking_unavailable to begin at 165.
 */
private fun init_needs_linking_title(): StringResource = StringResource(
  id = "string:needs_linking_title", 
  key = "needs_linking_title", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_sign_in_methods.commonMain.cvr", 
      85, 
      79
    ),
  ),
)

public val Res.string.needs_linking_unavailable: StringResource
  get() = CommonMainString18.needs_linking_unavailable

/**
 * One of the longer slices at 201 bytes: 165 + 201 = 366, and needs_linking_unknown starts at 367.
 */
private fun init_needs_linking_unavailable(): StringResource = StringResource(
  id = "string:needs_linking_unavailable", 
  key = "needs_linking_unavailable", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_sign_in_methods.commonMain.cvr", 
      165, 
      201
    ),
  ),
)

public val Res.string.needs_linking_unknown: StringResource
  get() = CommonMainString18.needs_linking_unknown

/**
 * 367 + 145 = 512. The next range, at 513, belongs to needs_linking_wrong_account_no_email rather
 * than to needs_linking_wrong_account.
 */
private fun init_needs_linking_unknown(): StringResource = StringResource(
  id = "string:needs_linking_unknown", 
  key = "needs_linking_unknown", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_sign_in_methods.commonMain.cvr", 
      367, 
      145
    ),
  ),
)

public val Res.string.needs_linking_wrong_account: StringResource
  get() = CommonMainString18.needs_linking_wrong_account

/**
 * Starts at 650, after the no_email slice (513 to 648), so byte order and key order differ here.
 * Each init function carries its own absolute offset, so reordering declarations does not change
 * which bytes are read.
 */
private fun init_needs_linking_wrong_account(): StringResource = StringResource(
  id = "string:needs_linking_wrong_account", 
  key = "needs_linking_wrong_account", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_sign_in_methods.commonMain.cvr", 
      650, 
      91
    ),
  ),
)

public val Res.string.needs_linking_wrong_account_no_email: StringResource
  get() = CommonMainString18.needs_linking_wrong_account_no_email

/**
 * 513 + 136 = 649; this slice ends exactly where needs_linking_wrong_account begins at 650.
 */
private fun init_needs_linking_wrong_account_no_email(): StringResource = StringResource(
  id = "string:needs_linking_wrong_account_no_email", 
  key = "needs_linking_wrong_account_no_email", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_sign_in_methods.commonMain.cvr", 
      513, 
      136
    ),
  ),
)

public val Res.string.notification_reply_send: StringResource
  get() = CommonMainString18.notification_reply_send

/**
 * 25087 + 39 = 25126, and notification_summary_and starts at 25127.
 */
private fun init_notification_reply_send(): StringResource = StringResource(
  id = "string:notification_reply_send", 
  key = "notification_reply_send", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings.commonMain.cvr", 
      25087, 
      39
    ),
  ),
)

public val Res.string.notification_summary_and: StringResource
  get() = CommonMainString18.notification_summary_and

/**
 * 25127 + 52 = 25179, so notification_summary_read follows at 25180.
 */
private fun init_notification_summary_and(): StringResource = StringResource(
  id = "string:notification_summary_and", 
  key = "notification_summary_and", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings.commonMain.cvr", 
      25127, 
      52
    ),
  ),
)

public val Res.string.notification_summary_read: StringResource
  get() = CommonMainString18.notification_summary_read

/**
 * 57 bytes from 25180 end at 25236; notification_summary_show begins at 25238.
 */
private fun init_notification_summary_read(): StringResource = StringResource(
  id = "string:notification_summary_read", 
  key = "notification_summary_read", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings.commonMain.cvr", 
      25180, 
      57
    ),
  ),
)

public val Res.string.notification_summary_show: StringResource
  get() = CommonMainString18.notification_summary_show

/**
 * 25238 + 41 = 25279, and notifications_need_access follows at 25280.
 */
private fun init_notification_summary_show(): StringResource = StringResource(
  id = "string:notification_summary_show", 
  key = "notification_summary_show", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings.commonMain.cvr", 
      25238, 
      41
    ),
  ),
)

public val Res.string.notifications_need_access: StringResource
  get() = CommonMainString18.notifications_need_access

/**
 * 25280 + 69 = 25349. orientation_auto starts at 25350 in the same file, so these entries sit side
 * by side there even though this object keeps them apart.
 */
private fun init_notifications_need_access(): StringResource = StringResource(
  id = "string:notifications_need_access", 
  key = "notifications_need_access", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings.commonMain.cvr", 
      25280, 
      69
    ),
  ),
)

public val Res.string.notifications_required_allow: StringResource
  get() = CommonMainString18.notifications_required_allow

/**
 * 4473 + 64 = 4537, and notifications_required_body_device begins at 4538.
 */
private fun init_notifications_required_allow(): StringResource = StringResource(
  id = "string:notifications_required_allow", 
  key = "notifications_required_allow", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_access.commonMain.cvr", 
      4473, 
      64
    ),
  ),
)

public val Res.string.notifications_required_body_device: StringResource
  get() = CommonMainString18.notifications_required_body_device

/**
 * At 302 bytes this is the largest slice in the object: 4538 + 302 = 4840, and
 * notifications_required_body_mac starts at 4841.
 */
private fun init_notifications_required_body_device(): StringResource = StringResource(
  id = "string:notifications_required_body_device", 
  key = "notifications_required_body_device", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_access.commonMain.cvr", 
      4538, 
      302
    ),
  ),
)

public val Res.string.notifications_required_body_mac: StringResource
  get() = CommonMainString18.notifications_required_body_mac

/**
 * 4841 + 175 = 5016, so the device variant of open_settings follows at 5017.
 */
private fun init_notifications_required_body_mac(): StringResource = StringResource(
  id = "string:notifications_required_body_mac", 
  key = "notifications_required_body_mac", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_access.commonMain.cvr", 
      4841, 
      175
    ),
  ),
)

public val Res.string.notifications_required_open_settings_device: StringResource
  get() = CommonMainString18.notifications_required_open_settings_device

/**
 * 5017 + 87 = 5104, and the mac variant begins at 5105.
 */
private fun init_notifications_required_open_settings_device(): StringResource = StringResource(
  id = "string:notifications_required_open_settings_device", 
  key = "notifications_required_open_settings_device", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_access.commonMain.cvr", 
      5017, 
      87
    ),
  ),
)

public val Res.string.notifications_required_open_settings_mac: StringResource
  get() = CommonMainString18.notifications_required_open_settings_mac

/**
 * 5105 + 84 = 5189, leaving notifications_required_refused_device to start at 5190.
 */
private fun init_notifications_required_open_settings_mac(): StringResource = StringResource(
  id = "string:notifications_required_open_settings_mac", 
  key = "notifications_required_open_settings_mac", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_access.commonMain.cvr", 
      5105, 
      84
    ),
  ),
)

public val Res.string.notifications_required_refused_device: StringResource
  get() = CommonMainString18.notifications_required_refused_device

/**
 * 5190 + 161 = 5351, and notifications_required_refused_mac picks up at 5352.
 */
private fun init_notifications_required_refused_device(): StringResource = StringResource(
  id = "string:notifications_required_refused_device", 
  key = "notifications_required_refused_device", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_access.commonMain.cvr", 
      5190, 
      161
    ),
  ),
)

public val Res.string.notifications_required_refused_mac: StringResource
  get() = CommonMainString18.notifications_required_refused_mac

/**
 * 5352 + 170 = 5522, one byte before notifications_required_title at 5523.
 */
private fun init_notifications_required_refused_mac(): StringResource = StringResource(
  id = "string:notifications_required_refused_mac", 
  key = "notifications_required_refused_mac", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_access.commonMain.cvr", 
      5352, 
      170
    ),
  ),
)

public val Res.string.notifications_required_title: StringResource
  get() = CommonMainString18.notifications_required_title

/**
 * 5523 + 64 = 5587, so bytes 5523 to 5586 form the last strings_access slice used here.
 */
private fun init_notifications_required_title(): StringResource = StringResource(
  id = "string:notifications_required_title", 
  key = "notifications_required_title", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_access.commonMain.cvr", 
      5523, 
      64
    ),
  ),
)

public val Res.string.offline_connect: StringResource
  get() = CommonMainString18.offline_connect

/**
 * 394 + 35 = 429. In the file this comes after offline_connect_device (319) and
 * offline_connect_device_hotspot (236), so the longer keys are placed first.
 */
private fun init_offline_connect(): StringResource = StringResource(
  id = "string:offline_connect", 
  key = "offline_connect", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_offline.commonMain.cvr", 
      394, 
      35
    ),
  ),
)

public val Res.string.offline_connect_device: StringResource
  get() = CommonMainString18.offline_connect_device

/**
 * 319 + 74 = 393, ending right before offline_connect at 394.
 */
private fun init_offline_connect_device(): StringResource = StringResource(
  id = "string:offline_connect_device", 
  key = "offline_connect_device", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_offline.commonMain.cvr", 
      319, 
      74
    ),
  ),
)

public val Res.string.offline_connect_device_hotspot: StringResource
  get() = CommonMainString18.offline_connect_device_hotspot

/**
 * Offset 236 is the lowest strings_offline offset here; 236 + 82 = 318, and offline_connect_device
 * follows at 319.
 */
private fun init_offline_connect_device_hotspot(): StringResource = StringResource(
  id = "string:offline_connect_device_hotspot", 
  key = "offline_connect_device_hotspot", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_offline.commonMain.cvr", 
      236, 
      82
    ),
  ),
)

public val Res.string.offline_find_nearby: StringResource
  get() = CommonMainString18.offline_find_nearby

/**
 * 492 + 43 = 535. In the file it follows its own label slice (430 to 490) rather than preceding
 * it.
 */
private fun init_offline_find_nearby(): StringResource = StringResource(
  id = "string:offline_find_nearby", 
  key = "offline_find_nearby", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_offline.commonMain.cvr", 
      492, 
      43
    ),
  ),
)

public val Res.string.offline_find_nearby_label: StringResource
  get() = CommonMainString18.offline_find_nearby_label

/**
 * 430 + 61 = 491, so offline_find_nearby starts at 492.
 */
private fun init_offline_find_nearby_label(): StringResource = StringResource(
  id = "string:offline_find_nearby_label", 
  key = "offline_find_nearby_label", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_offline.commonMain.cvr", 
      430, 
      61
    ),
  ),
)

public val Res.string.offline_footer: StringResource
  get() = CommonMainString18.offline_footer

/**
 * 536 + 126 = 662, and offline_found_many begins at 663.
 */
private fun init_offline_footer(): StringResource = StringResource(
  id = "string:offline_footer", 
  key = "offline_footer", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_offline.commonMain.cvr", 
      536, 
      126
    ),
  ),
)

public val Res.string.offline_found_many: StringResource
  get() = CommonMainString18.offline_found_many

/**
 * 663 + 54 = 717; offline_found_one starts at 718.
 */
private fun init_offline_found_many(): StringResource = StringResource(
  id = "string:offline_found_many", 
  key = "offline_found_many", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_offline.commonMain.cvr", 
      663, 
      54
    ),
  ),
)

public val Res.string.offline_found_one: StringResource
  get() = CommonMainString18.offline_found_one

/**
 * 718 + 45 = 763, so offline_needs_internet follows at 764.
 */
private fun init_offline_found_one(): StringResource = StringResource(
  id = "string:offline_found_one", 
  key = "offline_found_one", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_offline.commonMain.cvr", 
      718, 
      45
    ),
  ),
)

public val Res.string.offline_needs_internet: StringResource
  get() = CommonMainString18.offline_needs_internet

/**
 * 764 + 50 = 814, and offline_nothing_found begins at 815.
 */
private fun init_offline_needs_internet(): StringResource = StringResource(
  id = "string:offline_needs_internet", 
  key = "offline_needs_internet", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_offline.commonMain.cvr", 
      764, 
      50
    ),
  ),
)

public val Res.string.offline_nothing_found: StringResource
  get() = CommonMainString18.offline_nothing_found

/**
 * 815 + 57 = 872; offline_same_wifi starts at 873.
 */
private fun init_offline_nothing_found(): StringResource = StringResource(
  id = "string:offline_nothing_found", 
  key = "offline_nothing_found", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_offline.commonMain.cvr", 
      815, 
      57
    ),
  ),
)

public val Res.string.offline_same_wifi: StringResource
  get() = CommonMainString18.offline_same_wifi

/**
 * 873 + 41 = 914, leaving offline_searching to begin at 915.
 */
private fun init_offline_same_wifi(): StringResource = StringResource(
  id = "string:offline_same_wifi", 
  key = "offline_same_wifi", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_offline.commonMain.cvr", 
      873, 
      41
    ),
  ),
)

public val Res.string.offline_searching: StringResource
  get() = CommonMainString18.offline_searching

/**
 * 915 + 65 = 980, and offline_title follows at 981.
 */
private fun init_offline_searching(): StringResource = StringResource(
  id = "string:offline_searching", 
  key = "offline_searching", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_offline.commonMain.cvr", 
      915, 
      65
    ),
  ),
)

public val Res.string.offline_title: StringResource
  get() = CommonMainString18.offline_title

/**
 * 981 + 45 = 1026; offline_turned_off starts at 1027.
 */
private fun init_offline_title(): StringResource = StringResource(
  id = "string:offline_title", 
  key = "offline_title", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_offline.commonMain.cvr", 
      981, 
      45
    ),
  ),
)

public val Res.string.offline_turned_off: StringResource
  get() = CommonMainString18.offline_turned_off

/**
 * 1027 + 70 = 1097, so offline_walk_cant_wake begins at 1098.
 */
private fun init_offline_turned_off(): StringResource = StringResource(
  id = "string:offline_turned_off", 
  key = "offline_turned_off", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_offline.commonMain.cvr", 
      1027, 
      70
    ),
  ),
)

public val Res.string.offline_walk_cant_wake: StringResource
  get() = CommonMainString18.offline_walk_cant_wake

/**
 * 1098 + 134 = 1232, and the next slice, at 1233, is offline_walk_connected_direct.
 */
private fun init_offline_walk_cant_wake(): StringResource = StringResource(
  id = "string:offline_walk_cant_wake", 
  key = "offline_walk_cant_wake", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_offline.commonMain.cvr", 
      1098, 
      134
    ),
  ),
)

public val Res.string.offline_walk_connected: StringResource
  get() = CommonMainString18.offline_walk_connected

/**
 * Begins at 1414, after both suffixed variants: direct ends at 1321 and hotspot at 1412. 1414 + 54
 * = 1468.
 */
private fun init_offline_walk_connected(): StringResource = StringResource(
  id = "string:offline_walk_connected", 
  key = "offline_walk_connected", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_offline.commonMain.cvr", 
      1414, 
      54
    ),
  ),
)

public val Res.string.offline_walk_connected_direct: StringResource
  get() = CommonMainString18.offline_walk_connected_direct

/**
 * 1233 + 89 = 1322, and offline_walk_connected_hotspot starts at 1323.
 */
private fun init_offline_walk_connected_direct(): StringResource = StringResource(
  id = "string:offline_walk_connected_direct", 
  key = "offline_walk_connected_direct", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_offline.commonMain.cvr", 
      1233, 
      89
    ),
  ),
)

public val Res.string.offline_walk_connected_hotspot: StringResource
  get() = CommonMainString18.offline_walk_connected_hotspot

/**
 * 1323 + 90 = 1413, one byte before offline_walk_connected at 1414.
 */
private fun init_offline_walk_connected_hotspot(): StringResource = StringResource(
  id = "string:offline_walk_connected_hotspot", 
  key = "offline_walk_connected_hotspot", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_offline.commonMain.cvr", 
      1323, 
      90
    ),
  ),
)

public val Res.string.offline_walk_connecting: StringResource
  get() = CommonMainString18.offline_walk_connecting

/**
 * Starts at 1934, after the hotspot slice that ends at 1933 (1722 + 211); 1934 + 59 = 1993.
 */
private fun init_offline_walk_connecting(): StringResource = StringResource(
  id = "string:offline_walk_connecting", 
  key = "offline_walk_connecting", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_offline.commonMain.cvr", 
      1934, 
      59
    ),
  ),
)

public val Res.string.offline_walk_connecting_direct: StringResource
  get() = CommonMainString18.offline_walk_connecting_direct

/**
 * 1469 + 122 = 1591, and offline_walk_connecting_hotspot_wired follows at 1592.
 */
private fun init_offline_walk_connecting_direct(): StringResource = StringResource(
  id = "string:offline_walk_connecting_direct", 
  key = "offline_walk_connecting_direct", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_offline.commonMain.cvr", 
      1469, 
      122
    ),
  ),
)

public val Res.string.offline_walk_connecting_hotspot: StringResource
  get() = CommonMainString18.offline_walk_connecting_hotspot

/**
 * A 211-byte slice from 1722 to 1932; offline_walk_connecting follows at 1934.
 */
private fun init_offline_walk_connecting_hotspot(): StringResource = StringResource(
  id = "string:offline_walk_connecting_hotspot", 
  key = "offline_walk_connecting_hotspot", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_offline.commonMain.cvr", 
      1722, 
      211
    ),
  ),
)

public val Res.string.offline_walk_connecting_hotspot_wired: StringResource
  get() = CommonMainString18.offline_walk_connecting_hotspot_wired

/**
 * 1592 + 129 = 1721. The wired slice sits just before the plain hotspot one at 1722, although it
 * is declared after it here.
 */
private fun init_offline_walk_connecting_hotspot_wired(): StringResource = StringResource(
  id = "string:offline_walk_connecting_hotspot_wired", 
  key = "offline_walk_connecting_hotspot_wired", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_offline.commonMain.cvr", 
      1592, 
      129
    ),
  ),
)

public val Res.string.offline_walk_done: StringResource
  get() = CommonMainString18.offline_walk_done

/**
 * 1994 + 33 = 2027, and offline_walk_failed begins at 2028.
 */
private fun init_offline_walk_done(): StringResource = StringResource(
  id = "string:offline_walk_done", 
  key = "offline_walk_done", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_offline.commonMain.cvr", 
      1994, 
      33
    ),
  ),
)

public val Res.string.offline_walk_failed: StringResource
  get() = CommonMainString18.offline_walk_failed

/**
 * 2028 + 63 = 2091; offline_walk_found starts at 2092.
 */
private fun init_offline_walk_failed(): StringResource = StringResource(
  id = "string:offline_walk_failed", 
  key = "offline_walk_failed", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_offline.commonMain.cvr", 
      2028, 
      63
    ),
  ),
)

public val Res.string.offline_walk_found: StringResource
  get() = CommonMainString18.offline_walk_found

/**
 * 2092 + 42 = 2134, so offline_walk_hotspot_warning follows at 2135.
 */
private fun init_offline_walk_found(): StringResource = StringResource(
  id = "string:offline_walk_found", 
  key = "offline_walk_found", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_offline.commonMain.cvr", 
      2092, 
      42
    ),
  ),
)

public val Res.string.offline_walk_hotspot_warning: StringResource
  get() = CommonMainString18.offline_walk_hotspot_warning

/**
 * 2135 + 204 = 2339, and offline_walk_needs_bluetooth starts at 2340.
 */
private fun init_offline_walk_hotspot_warning(): StringResource = StringResource(
  id = "string:offline_walk_hotspot_warning", 
  key = "offline_walk_hotspot_warning", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_offline.commonMain.cvr", 
      2135, 
      204
    ),
  ),
)

public val Res.string.offline_walk_needs_bluetooth: StringResource
  get() = CommonMainString18.offline_walk_needs_bluetooth

/**
 * 2340 + 100 = 2440; offline_walk_searching_body begins at 2441.
 */
private fun init_offline_walk_needs_bluetooth(): StringResource = StringResource(
  id = "string:offline_walk_needs_bluetooth", 
  key = "offline_walk_needs_bluetooth", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_offline.commonMain.cvr", 
      2340, 
      100
    ),
  ),
)

public val Res.string.offline_walk_searching_body: StringResource
  get() = CommonMainString18.offline_walk_searching_body

/**
 * 2441 + 111 = 2552, and offline_walk_tip_bluetooth follows at 2553.
 */
private fun init_offline_walk_searching_body(): StringResource = StringResource(
  id = "string:offline_walk_searching_body", 
  key = "offline_walk_searching_body", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_offline.commonMain.cvr", 
      2441, 
      111
    ),
  ),
)

public val Res.string.offline_walk_tip_bluetooth: StringResource
  get() = CommonMainString18.offline_walk_tip_bluetooth

/**
 * 2553 + 74 = 2627; offline_walk_tip_cable starts at 2628.
 */
private fun init_offline_walk_tip_bluetooth(): StringResource = StringResource(
  id = "string:offline_walk_tip_bluetooth", 
  key = "offline_walk_tip_bluetooth", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_offline.commonMain.cvr", 
      2553, 
      74
    ),
  ),
)

public val Res.string.offline_walk_tip_cable: StringResource
  get() = CommonMainString18.offline_walk_tip_cable

/**
 * 2628 + 62 = 2690, so offline_walk_tip_closer begins at 2691.
 */
private fun init_offline_walk_tip_cable(): StringResource = StringResource(
  id = "string:offline_walk_tip_cable", 
  key = "offline_walk_tip_cable", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_offline.commonMain.cvr", 
      2628, 
      62
    ),
  ),
)

public val Res.string.offline_walk_tip_closer: StringResource
  get() = CommonMainString18.offline_walk_tip_closer

/**
 * 2691 + 71 = 2762, and offline_walk_tip_screen follows at 2763.
 */
private fun init_offline_walk_tip_closer(): StringResource = StringResource(
  id = "string:offline_walk_tip_closer", 
  key = "offline_walk_tip_closer", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_offline.commonMain.cvr", 
      2691, 
      71
    ),
  ),
)

public val Res.string.offline_walk_tip_screen: StringResource
  get() = CommonMainString18.offline_walk_tip_screen

/**
 * 2763 + 107 = 2870; offline_walk_tips_title starts at 2871.
 */
private fun init_offline_walk_tip_screen(): StringResource = StringResource(
  id = "string:offline_walk_tip_screen", 
  key = "offline_walk_tip_screen", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_offline.commonMain.cvr", 
      2763, 
      107
    ),
  ),
)

public val Res.string.offline_walk_tips_title: StringResource
  get() = CommonMainString18.offline_walk_tips_title

/**
 * 2871 + 51 = 2922, and offline_walk_try_again begins at 2923.
 */
private fun init_offline_walk_tips_title(): StringResource = StringResource(
  id = "string:offline_walk_tips_title", 
  key = "offline_walk_tips_title", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_offline.commonMain.cvr", 
      2871, 
      51
    ),
  ),
)

public val Res.string.offline_walk_try_again: StringResource
  get() = CommonMainString18.offline_walk_try_again

/**
 * 2923 + 42 = 2965. The next slice, at 2966, is offline_walk_turn_on_bluetooth, not the shorter
 * offline_walk_turn_on.
 */
private fun init_offline_walk_try_again(): StringResource = StringResource(
  id = "string:offline_walk_try_again", 
  key = "offline_walk_try_again", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_offline.commonMain.cvr", 
      2923, 
      42
    ),
  ),
)

public val Res.string.offline_walk_turn_on: StringResource
  get() = CommonMainString18.offline_walk_turn_on

/**
 * Starts at 3029, after turn_on_bluetooth ends at 3027; 3029 + 40 = 3069.
 */
private fun init_offline_walk_turn_on(): StringResource = StringResource(
  id = "string:offline_walk_turn_on", 
  key = "offline_walk_turn_on", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_offline.commonMain.cvr", 
      3029, 
      40
    ),
  ),
)

public val Res.string.offline_walk_turn_on_bluetooth: StringResource
  get() = CommonMainString18.offline_walk_turn_on_bluetooth

/**
 * 2966 + 62 = 3028, so this slice comes before offline_walk_turn_on in the file.
 */
private fun init_offline_walk_turn_on_bluetooth(): StringResource = StringResource(
  id = "string:offline_walk_turn_on_bluetooth", 
  key = "offline_walk_turn_on_bluetooth", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_offline.commonMain.cvr", 
      2966, 
      62
    ),
  ),
)

public val Res.string.offline_walk_works: StringResource
  get() = CommonMainString18.offline_walk_works

/**
 * 3070 + 154 = 3224, and offline_way_bluetooth begins at 3225.
 */
private fun init_offline_walk_works(): StringResource = StringResource(
  id = "string:offline_walk_works", 
  key = "offline_walk_works", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_offline.commonMain.cvr", 
      3070, 
      154
    ),
  ),
)

public val Res.string.offline_way_bluetooth: StringResource
  get() = CommonMainString18.offline_way_bluetooth

/**
 * 3225 + 41 = 3266; offline_way_direct starts at 3267.
 */
private fun init_offline_way_bluetooth(): StringResource = StringResource(
  id = "string:offline_way_bluetooth", 
  key = "offline_way_bluetooth", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_offline.commonMain.cvr", 
      3225, 
      41
    ),
  ),
)

public val Res.string.offline_way_direct: StringResource
  get() = CommonMainString18.offline_way_direct

/**
 * 3267 + 42 = 3309, and offline_way_hotspot follows at 3310.
 */
private fun init_offline_way_direct(): StringResource = StringResource(
  id = "string:offline_way_direct", 
  key = "offline_way_direct", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_offline.commonMain.cvr", 
      3267, 
      42
    ),
  ),
)

public val Res.string.offline_way_hotspot: StringResource
  get() = CommonMainString18.offline_way_hotspot

/**
 * 3310 + 43 = 3353; offline_way_usb starts at 3354.
 */
private fun init_offline_way_hotspot(): StringResource = StringResource(
  id = "string:offline_way_hotspot", 
  key = "offline_way_hotspot", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_offline.commonMain.cvr", 
      3310, 
      43
    ),
  ),
)

public val Res.string.offline_way_usb: StringResource
  get() = CommonMainString18.offline_way_usb

/**
 * The shortest slice in this object at 27 bytes: 3354 + 27 = 3381, and offline_way_wifi begins at
 * 3382.
 */
private fun init_offline_way_usb(): StringResource = StringResource(
  id = "string:offline_way_usb", 
  key = "offline_way_usb", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_offline.commonMain.cvr", 
      3354, 
      27
    ),
  ),
)

public val Res.string.offline_way_wifi: StringResource
  get() = CommonMainString18.offline_way_wifi

/**
 * 3382 + 40 = 3422, so bytes 3382 to 3421 are the highest strings_offline range used here.
 */
private fun init_offline_way_wifi(): StringResource = StringResource(
  id = "string:offline_way_wifi", 
  key = "offline_way_wifi", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_offline.commonMain.cvr", 
      3382, 
      40
    ),
  ),
)

public val Res.string.orientation_auto: StringResource
  get() = CommonMainString18.orientation_auto

/**
 * 25350 + 32 = 25382. The next slice belongs to orientation_landscape_upside_down at 25383, not to
 * plain landscape.
 */
private fun init_orientation_auto(): StringResource = StringResource(
  id = "string:orientation_auto", 
  key = "orientation_auto", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings.commonMain.cvr", 
      25350, 
      32
    ),
  ),
)

public val Res.string.orientation_landscape: StringResource
  get() = CommonMainString18.orientation_landscape

/**
 * Starts at 25457, after the upside-down variant ends at 25455; 25457 + 41 = 25498.
 */
private fun init_orientation_landscape(): StringResource = StringResource(
  id = "string:orientation_landscape", 
  key = "orientation_landscape", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings.commonMain.cvr", 
      25457, 
      41
    ),
  ),
)

public val Res.string.orientation_landscape_upside_down: StringResource
  get() = CommonMainString18.orientation_landscape_upside_down

/**
 * 25383 + 73 = 25456, ending where orientation_landscape begins.
 */
private fun init_orientation_landscape_upside_down(): StringResource = StringResource(
  id = "string:orientation_landscape_upside_down", 
  key = "orientation_landscape_upside_down", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings.commonMain.cvr", 
      25383, 
      73
    ),
  ),
)

public val Res.string.orientation_portrait: StringResource
  get() = CommonMainString18.orientation_portrait

/**
 * Begins at 25568, after its upside-down variant (25499 to 25566); 25568 + 40 = 25608.
 */
private fun init_orientation_portrait(): StringResource = StringResource(
  id = "string:orientation_portrait", 
  key = "orientation_portrait", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings.commonMain.cvr", 
      25568, 
      40
    ),
  ),
)

public val Res.string.orientation_portrait_upside_down: StringResource
  get() = CommonMainString18.orientation_portrait_upside_down

/**
 * 25499 + 68 = 25567, and orientation_portrait follows at 25568.
 */
private fun init_orientation_portrait_upside_down(): StringResource = StringResource(
  id = "string:orientation_portrait_upside_down", 
  key = "orientation_portrait_upside_down", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings.commonMain.cvr", 
      25499, 
      68
    ),
  ),
)

public val Res.string.orientation_upside_down: StringResource
  get() = CommonMainString18.orientation_upside_down

/**
 * 25609 + 47 = 25656, the highest range in strings.commonMain.cvr that this object reads.
 */
private fun init_orientation_upside_down(): StringResource = StringResource(
  id = "string:orientation_upside_down", 
  key = "orientation_upside_down", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings.commonMain.cvr", 
      25609, 
      47
    ),
  ),
)

public val Res.string.permission_card_android_connected_line: StringResource
  get() = CommonMainString18.permission_card_android_connected_line

/**
 * 858 + 130 = 988, and permission_card_android_connected_title starts at 989.
 */
private fun init_permission_card_android_connected_line(): StringResource = StringResource(
  id = "string:permission_card_android_connected_line", 
  key = "permission_card_android_connected_line", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_permission_steps.commonMain.cvr", 
      858, 
      130
    ),
  ),
)

public val Res.string.permission_card_android_connected_title: StringResource
  get() = CommonMainString18.permission_card_android_connected_title

/**
 * 989 + 75 = 1064; permission_card_by_itself_line begins at 1065.
 */
private fun init_permission_card_android_connected_title(): StringResource = StringResource(
  id = "string:permission_card_android_connected_title", 
  key = "permission_card_android_connected_title", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_permission_steps.commonMain.cvr", 
      989, 
      75
    ),
  ),
)

public val Res.string.permission_card_by_itself_line: StringResource
  get() = CommonMainString18.permission_card_by_itself_line

/**
 * 1065 + 110 = 1175, so the matching title follows at 1176.
 */
private fun init_permission_card_by_itself_line(): StringResource = StringResource(
  id = "string:permission_card_by_itself_line", 
  key = "permission_card_by_itself_line", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_permission_steps.commonMain.cvr", 
      1065, 
      110
    ),
  ),
)

public val Res.string.permission_card_by_itself_title: StringResource
  get() = CommonMainString18.permission_card_by_itself_title

/**
 * 1176 + 63 = 1239, and permission_card_connect_line starts at 1240.
 */
private fun init_permission_card_by_itself_title(): StringResource = StringResource(
  id = "string:permission_card_by_itself_title", 
  key = "permission_card_by_itself_title", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_permission_steps.commonMain.cvr", 
      1176, 
      63
    ),
  ),
)

public val Res.string.permission_card_connect_line: StringResource
  get() = CommonMainString18.permission_card_connect_line

/**
 * 1240 + 124 = 1364; permission_card_connect_title begins at 1365.
 */
private fun init_permission_card_connect_line(): StringResource = StringResource(
  id = "string:permission_card_connect_line", 
  key = "permission_card_connect_line", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_permission_steps.commonMain.cvr", 
      1240, 
      124
    ),
  ),
)

public val Res.string.permission_card_connect_title: StringResource
  get() = CommonMainString18.permission_card_connect_title

/**
 * 1365 + 65 = 1430, and permission_card_faster_line follows at 1431.
 */
private fun init_permission_card_connect_title(): StringResource = StringResource(
  id = "string:permission_card_connect_title", 
  key = "permission_card_connect_title", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_permission_steps.commonMain.cvr", 
      1365, 
      65
    ),
  ),
)

public val Res.string.permission_card_faster_line: StringResource
  get() = CommonMainString18.permission_card_faster_line

/**
 * 1431 + 111 = 1542; permission_card_faster_title starts at 1543.
 */
private fun init_permission_card_faster_line(): StringResource = StringResource(
  id = "string:permission_card_faster_line", 
  key = "permission_card_faster_line", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_permission_steps.commonMain.cvr", 
      1431, 
      111
    ),
  ),
)

public val Res.string.permission_card_faster_title: StringResource
  get() = CommonMainString18.permission_card_faster_title

/**
 * 1543 + 56 = 1599, and permission_card_files_line begins at 1600.
 */
private fun init_permission_card_faster_title(): StringResource = StringResource(
  id = "string:permission_card_faster_title", 
  key = "permission_card_faster_title", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_permission_steps.commonMain.cvr", 
      1543, 
      56
    ),
  ),
)

public val Res.string.permission_card_files_line: StringResource
  get() = CommonMainString18.permission_card_files_line

/**
 * 1600 + 86 = 1686; permission_card_files_title follows at 1687.
 */
private fun init_permission_card_files_line(): StringResource = StringResource(
  id = "string:permission_card_files_line", 
  key = "permission_card_files_line", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_permission_steps.commonMain.cvr", 
      1600, 
      86
    ),
  ),
)

public val Res.string.permission_card_files_title: StringResource
  get() = CommonMainString18.permission_card_files_title

/**
 * 1687 + 59 = 1746, and permission_card_find_line_android starts at 1747.
 */
private fun init_permission_card_files_title(): StringResource = StringResource(
  id = "string:permission_card_files_title", 
  key = "permission_card_files_title", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_permission_steps.commonMain.cvr", 
      1687, 
      59
    ),
  ),
)

public val Res.string.permission_card_find_line_android: StringResource
  get() = CommonMainString18.permission_card_find_line_android

/**
 * 1747 + 93 = 1840; the ios line begins at 1841.
 */
private fun init_permission_card_find_line_android(): StringResource = StringResource(
  id = "string:permission_card_find_line_android", 
  key = "permission_card_find_line_android", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_permission_steps.commonMain.cvr", 
      1747, 
      93
    ),
  ),
)

public val Res.string.permission_card_find_line_ios: StringResource
  get() = CommonMainString18.permission_card_find_line_ios

/**
 * 1841 + 101 = 1942, and permission_card_find_title_android follows at 1943.
 */
private fun init_permission_card_find_line_ios(): StringResource = StringResource(
  id = "string:permission_card_find_line_ios", 
  key = "permission_card_find_line_ios", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_permission_steps.commonMain.cvr", 
      1841, 
      101
    ),
  ),
)

public val Res.string.permission_card_find_title_android: StringResource
  get() = CommonMainString18.permission_card_find_title_android

/**
 * 1943 + 58 = 2001; the ios title starts at 2002.
 */
private fun init_permission_card_find_title_android(): StringResource = StringResource(
  id = "string:permission_card_find_title_android", 
  key = "permission_card_find_title_android", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_permission_steps.commonMain.cvr", 
      1943, 
      58
    ),
  ),
)

public val Res.string.permission_card_find_title_ios: StringResource
  get() = CommonMainString18.permission_card_find_title_ios

/**
 * 2002 + 54 = 2056, and permission_card_mac_ask_line begins at 2057.
 */
private fun init_permission_card_find_title_ios(): StringResource = StringResource(
  id = "string:permission_card_find_title_ios", 
  key = "permission_card_find_title_ios", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_permission_steps.commonMain.cvr", 
      2002, 
      54
    ),
  ),
)

public val Res.string.permission_card_mac_ask_line: StringResource
  get() = CommonMainString18.permission_card_mac_ask_line

/**
 * 2057 + 76 = 2133; permission_card_mac_ask_title follows at 2134.
 */
private fun init_permission_card_mac_ask_line(): StringResource = StringResource(
  id = "string:permission_card_mac_ask_line", 
  key = "permission_card_mac_ask_line", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_permission_steps.commonMain.cvr", 
      2057, 
      76
    ),
  ),
)

public val Res.string.permission_card_mac_ask_title: StringResource
  get() = CommonMainString18.permission_card_mac_ask_title

/**
 * 2134 + 73 = 2207, and permission_card_mac_calls_line starts at 2208.
 */
private fun init_permission_card_mac_ask_title(): StringResource = StringResource(
  id = "string:permission_card_mac_ask_title", 
  key = "permission_card_mac_ask_title", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_permission_steps.commonMain.cvr", 
      2134, 
      73
    ),
  ),
)

public val Res.string.permission_card_mac_calls_line: StringResource
  get() = CommonMainString18.permission_card_mac_calls_line

/**
 * 2208 + 106 = 2314; permission_card_mac_calls_title begins at 2315.
 */
private fun init_permission_card_mac_calls_line(): StringResource = StringResource(
  id = "string:permission_card_mac_calls_line", 
  key = "permission_card_mac_calls_line", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_permission_steps.commonMain.cvr", 
      2208, 
      106
    ),
  ),
)

public val Res.string.permission_card_mac_calls_title: StringResource
  get() = CommonMainString18.permission_card_mac_calls_title

/**
 * 2315 + 59 = 2374, and permission_card_mac_phone_line follows at 2375.
 */
private fun init_permission_card_mac_calls_title(): StringResource = StringResource(
  id = "string:permission_card_mac_calls_title", 
  key = "permission_card_mac_calls_title", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_permission_steps.commonMain.cvr", 
      2315, 
      59
    ),
  ),
)

public val Res.string.permission_card_mac_phone_line: StringResource
  get() = CommonMainString18.permission_card_mac_phone_line

/**
 * Also 106 bytes: 2375 + 106 = 2481, and permission_card_mac_phone_title starts at 2482.
 */
private fun init_permission_card_mac_phone_line(): StringResource = StringResource(
  id = "string:permission_card_mac_phone_line", 
  key = "permission_card_mac_phone_line", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_permission_steps.commonMain.cvr", 
      2375, 
      106
    ),
  ),
)

public val Res.string.permission_card_mac_phone_title: StringResource
  get() = CommonMainString18.permission_card_mac_phone_title

/**
 * 2482 + 75 = 2557; permission_step_allow_local_network begins at 2558.
 */
private fun init_permission_card_mac_phone_title(): StringResource = StringResource(
  id = "string:permission_card_mac_phone_title", 
  key = "permission_card_mac_phone_title", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_permission_steps.commonMain.cvr", 
      2482, 
      75
    ),
  ),
)

public val Res.string.permission_step_allow_local_network: StringResource
  get() = CommonMainString18.permission_step_allow_local_network

/**
 * 2558 + 71 = 2629, and permission_step_allow_notifications follows at 2630.
 */
private fun init_permission_step_allow_local_network(): StringResource = StringResource(
  id = "string:permission_step_allow_local_network", 
  key = "permission_step_allow_local_network", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_permission_steps.commonMain.cvr", 
      2558, 
      71
    ),
  ),
)

public val Res.string.permission_step_allow_notifications: StringResource
  get() = CommonMainString18.permission_step_allow_notifications

/**
 * The same 71-byte size as the previous slice: 2630 + 71 = 2701, and permission_step_allowed
 * starts at 2702.
 */
private fun init_permission_step_allow_notifications(): StringResource = StringResource(
  id = "string:permission_step_allow_notifications", 
  key = "permission_step_allow_notifications", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_permission_steps.commonMain.cvr", 
      2630, 
      71
    ),
  ),
)

public val Res.string.permission_step_allowed: StringResource
  get() = CommonMainString18.permission_step_allowed

/**
 * 2702 + 43 = 2745; permission_step_label_required begins at 2746.
 */
private fun init_permission_step_allowed(): StringResource = StringResource(
  id = "string:permission_step_allowed", 
  key = "permission_step_allowed", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_permission_steps.commonMain.cvr", 
      2702, 
      43
    ),
  ),
)

public val Res.string.permission_step_label_required: StringResource
  get() = CommonMainString18.permission_step_label_required

/**
 * 2746 + 62 = 2808, so bytes 2746 to 2807 close the strings_permission_steps ranges used here.
 */
private fun init_permission_step_label_required(): StringResource = StringResource(
  id = "string:permission_step_label_required", 
  key = "permission_step_label_required", 
  items = setOf(
    ResourceItem(
      setOf(), 
      "composeResources/now.getlinked.ui.resources/values/strings_permission_steps.commonMain.cvr", 
      2746, 
      62
    ),
  ),
)

/**
 * Reads every field through the object, which runs any lazy init not yet done, so after one call
 * all 100 handles exist and are cached. Callers must opt in to InternalResourceApi. MutableMap.put
 * replaces an earlier value under the same key, so a later collector writing a key already present
 * wins.
 */
@InternalResourceApi
internal fun _collectCommonMainString18Resources(map: MutableMap<String, StringResource>) {
  // Map keys are the bare names, matching each StringResource's key and not its "string:" prefixed
  // id.
  map.put("nearby_radios_no", CommonMainString18.nearby_radios_no)
  map.put("nearby_radios_not_allowed", CommonMainString18.nearby_radios_not_allowed)
  map.put("nearby_radios_off", CommonMainString18.nearby_radios_off)
  map.put("nearby_radios_on", CommonMainString18.nearby_radios_on)
  map.put("nearby_radios_title", CommonMainString18.nearby_radios_title)
  map.put("nearby_radios_unknown", CommonMainString18.nearby_radios_unknown)
  map.put("nearby_radios_wifi_aware", CommonMainString18.nearby_radios_wifi_aware)
  map.put("nearby_radios_wifi_direct", CommonMainString18.nearby_radios_wifi_direct)
  map.put("nearby_radios_yes", CommonMainString18.nearby_radios_yes)
  map.put("needs_linking_body", CommonMainString18.needs_linking_body)
  map.put("needs_linking_title", CommonMainString18.needs_linking_title)
  map.put("needs_linking_unavailable", CommonMainString18.needs_linking_unavailable)
  map.put("needs_linking_unknown", CommonMainString18.needs_linking_unknown)
  map.put("needs_linking_wrong_account", CommonMainString18.needs_linking_wrong_account)
  // Long keys wrap onto two lines here; the pair is still a single put of key and handle.
  map.put("needs_linking_wrong_account_no_email",
      CommonMainString18.needs_linking_wrong_account_no_email)
  map.put("notification_reply_send", CommonMainString18.notification_reply_send)
  map.put("notification_summary_and", CommonMainString18.notification_summary_and)
  map.put("notification_summary_read", CommonMainString18.notification_summary_read)
  map.put("notification_summary_show", CommonMainString18.notification_summary_show)
  map.put("notifications_need_access", CommonMainString18.notifications_need_access)
  map.put("notifications_required_allow", CommonMainString18.notifications_required_allow)
  map.put("notifications_required_body_device", CommonMainString18.notifications_required_body_device)
  map.put("notifications_required_body_mac", CommonMainString18.notifications_required_body_mac)
  map.put("notifications_required_open_settings_device",
      CommonMainString18.notifications_required_open_settings_device)
  map.put("notifications_required_open_settings_mac",
      CommonMainString18.notifications_required_open_settings_mac)
  map.put("notifications_required_refused_device",
      CommonMainString18.notifications_required_refused_device)
  map.put("notifications_required_refused_mac", CommonMainString18.notifications_required_refused_mac)
  map.put("notifications_required_title", CommonMainString18.notifications_required_title)
  // The offline_ entries are added in declaration order, which is not the byte order used in
  // strings_offline.commonMain.cvr; the map does not depend on either order.
  map.put("offline_connect", CommonMainString18.offline_connect)
  map.put("offline_connect_device", CommonMainString18.offline_connect_device)
  map.put("offline_connect_device_hotspot", CommonMainString18.offline_connect_device_hotspot)
  map.put("offline_find_nearby", CommonMainString18.offline_find_nearby)
  map.put("offline_find_nearby_label", CommonMainString18.offline_find_nearby_label)
  map.put("offline_footer", CommonMainString18.offline_footer)
  map.put("offline_found_many", CommonMainString18.offline_found_many)
  map.put("offline_found_one", CommonMainString18.offline_found_one)
  map.put("offline_needs_internet", CommonMainString18.offline_needs_internet)
  map.put("offline_nothing_found", CommonMainString18.offline_nothing_found)
  map.put("offline_same_wifi", CommonMainString18.offline_same_wifi)
  map.put("offline_searching", CommonMainString18.offline_searching)
  map.put("offline_title", CommonMainString18.offline_title)
  map.put("offline_turned_off", CommonMainString18.offline_turned_off)
  map.put("offline_walk_cant_wake", CommonMainString18.offline_walk_cant_wake)
  map.put("offline_walk_connected", CommonMainString18.offline_walk_connected)
  map.put("offline_walk_connected_direct", CommonMainString18.offline_walk_connected_direct)
  map.put("offline_walk_connected_hotspot", CommonMainString18.offline_walk_connected_hotspot)
  map.put("offline_walk_connecting", CommonMainString18.offline_walk_connecting)
  map.put("offline_walk_connecting_direct", CommonMainString18.offline_walk_connecting_direct)
  map.put("offline_walk_connecting_hotspot", CommonMainString18.offline_walk_connecting_hotspot)
  map.put("offline_walk_connecting_hotspot_wired",
      CommonMainString18.offline_walk_connecting_hotspot_wired)
  map.put("offline_walk_done", CommonMainString18.offline_walk_done)
  map.put("offline_walk_failed", CommonMainString18.offline_walk_failed)
  map.put("offline_walk_found", CommonMainString18.offline_walk_found)
  map.put("offline_walk_hotspot_warning", CommonMainString18.offline_walk_hotspot_warning)
  map.put("offline_walk_needs_bluetooth", CommonMainString18.offline_walk_needs_bluetooth)
  map.put("offline_walk_searching_body", CommonMainString18.offline_walk_searching_body)
  map.put("offline_walk_tip_bluetooth", CommonMainString18.offline_walk_tip_bluetooth)
  map.put("offline_walk_tip_cable", CommonMainString18.offline_walk_tip_cable)
  map.put("offline_walk_tip_closer", CommonMainString18.offline_walk_tip_closer)
  map.put("offline_walk_tip_screen", CommonMainString18.offline_walk_tip_screen)
  map.put("offline_walk_tips_title", CommonMainString18.offline_walk_tips_title)
  map.put("offline_walk_try_again", CommonMainString18.offline_walk_try_again)
  map.put("offline_walk_turn_on", CommonMainString18.offline_walk_turn_on)
  map.put("offline_walk_turn_on_bluetooth", CommonMainString18.offline_walk_turn_on_bluetooth)
  map.put("offline_walk_works", CommonMainString18.offline_walk_works)
  map.put("offline_way_bluetooth", CommonMainString18.offline_way_bluetooth)
  map.put("offline_way_direct", CommonMainString18.offline_way_direct)
  map.put("offline_way_hotspot", CommonMainString18.offline_way_hotspot)
  map.put("offline_way_usb", CommonMainString18.offline_way_usb)
  map.put("offline_way_wifi", CommonMainString18.offline_way_wifi)
  // The orientation handles come from the same cached fields that Res.string returns, so the map
  // and the properties hold identical instances.
  map.put("orientation_auto", CommonMainString18.orientation_auto)
  map.put("orientation_landscape", CommonMainString18.orientation_landscape)
  map.put("orientation_landscape_upside_down", CommonMainString18.orientation_landscape_upside_down)
  map.put("orientation_portrait", CommonMainString18.orientation_portrait)
  map.put("orientation_portrait_upside_down", CommonMainString18.orientation_portrait_upside_down)
  map.put("orientation_upside_down", CommonMainString18.orientation_upside_down)
  map.put("permission_card_android_connected_line",
      CommonMainString18.permission_card_android_connected_line)
  map.put("permission_card_android_connected_title",
      CommonMainString18.permission_card_android_connected_title)
  map.put("permission_card_by_itself_line", CommonMainString18.permission_card_by_itself_line)
  map.put("permission_card_by_itself_title", CommonMainString18.permission_card_by_itself_title)
  map.put("permission_card_connect_line", CommonMainString18.permission_card_connect_line)
  map.put("permission_card_connect_title", CommonMainString18.permission_card_connect_title)
  map.put("permission_card_faster_line", CommonMainString18.permission_card_faster_line)
  map.put("permission_card_faster_title", CommonMainString18.permission_card_faster_title)
  map.put("permission_card_files_line", CommonMainString18.permission_card_files_line)
  map.put("permission_card_files_title", CommonMainString18.permission_card_files_title)
  map.put("permission_card_find_line_android", CommonMainString18.permission_card_find_line_android)
  map.put("permission_card_find_line_ios", CommonMainString18.permission_card_find_line_ios)
  map.put("permission_card_find_title_android", CommonMainString18.permission_card_find_title_android)
  map.put("permission_card_find_title_ios", CommonMainString18.permission_card_find_title_ios)
  map.put("permission_card_mac_ask_line", CommonMainString18.permission_card_mac_ask_line)
  map.put("permission_card_mac_ask_title", CommonMainString18.permission_card_mac_ask_title)
  map.put("permission_card_mac_calls_line", CommonMainString18.permission_card_mac_calls_line)
  map.put("permission_card_mac_calls_title", CommonMainString18.permission_card_mac_calls_title)
  map.put("permission_card_mac_phone_line", CommonMainString18.permission_card_mac_phone_line)
  map.put("permission_card_mac_phone_title", CommonMainString18.permission_card_mac_phone_title)
  map.put("permission_step_allow_local_network",
      CommonMainString18.permission_step_allow_local_network)
  map.put("permission_step_allow_notifications",
      CommonMainString18.permission_step_allow_notifications)
  map.put("permission_step_allowed", CommonMainString18.permission_step_allowed)
  // The final put covers the last of the 100 fields; each key appears exactly once in this
  // function.
  map.put("permission_step_label_required", CommonMainString18.permission_step_label_required)
}

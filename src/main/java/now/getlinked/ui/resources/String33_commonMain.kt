/*
 * String accessors added for keys that the code uses and the generated set did not hold, in the
 * generator's form. Each one names its record (offset, size) in a .cvr file that the build
 * writes from the strings XML under composeResources.
 */
@file:OptIn(InternalResourceApi::class)

package now.getlinked.ui.resources

import kotlin.OptIn
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

private const val MD: String = "composeResources/now.getlinked.ui.resources/"

internal fun _collectCommonMainString33Resources(map: MutableMap<String, StringResource>) {
  map.put("account_plan_upgrade", Res.string.account_plan_upgrade)
  map.put("account_sign_in_methods", Res.string.account_sign_in_methods)
  map.put("action_install", Res.string.action_install)
  map.put("action_pro", Res.string.action_pro)
  map.put("action_send", Res.string.action_send)
  map.put("camera_webcam_unavailable", Res.string.camera_webcam_unavailable)
  map.put("cameras_cameras", Res.string.cameras_cameras)
  map.put("cameras_off_choose_camera", Res.string.cameras_off_choose_camera)
  map.put("deck_arrange_reset_all", Res.string.deck_arrange_reset_all)
  map.put("deck_arrange_reset_page", Res.string.deck_arrange_reset_page)
  map.put("deck_arrange_seed_defaults", Res.string.deck_arrange_seed_defaults)
  map.put("deck_reconnect_button", Res.string.deck_reconnect_button)
  map.put("deck_reconnect_to", Res.string.deck_reconnect_to)
  map.put("features_grant", Res.string.features_grant)
  map.put("features_group_expand", Res.string.features_group_expand)
  map.put("features_next_fix", Res.string.features_next_fix)
  map.put("features_ready", Res.string.features_ready)
  map.put("files_auto_receive_files", Res.string.files_auto_receive_files)
  map.put("files_clipboard_sharing", Res.string.files_clipboard_sharing)
  map.put("general_check", Res.string.general_check)
  map.put("general_check_for_updates", Res.string.general_check_for_updates)
  map.put("install_app_on_device", Res.string.install_app_on_device)
  map.put("install_open_on_device", Res.string.install_open_on_device)
  map.put("install_open_on_device_description", Res.string.install_open_on_device_description)
  map.put("invitation_join_with_device", Res.string.invitation_join_with_device)
  map.put("key_repeat_label", Res.string.key_repeat_label)
  map.put("key_repeat_note", Res.string.key_repeat_note)
  map.put("link_label_hint", Res.string.link_label_hint)
  map.put("linked_name", Res.string.linked_name)
  map.put("linked_standby_name", Res.string.linked_standby_name)
  map.put("notifications_on_mac", Res.string.notifications_on_mac)
  map.put("notifications_on_mac_body", Res.string.notifications_on_mac_body)
  map.put("permission_to_use_all_body", Res.string.permission_to_use_all_body)
  map.put("permission_to_use_all_title", Res.string.permission_to_use_all_title)
  map.put("permission_to_use_device_body", Res.string.permission_to_use_device_body)
  map.put("permission_to_use_device_title", Res.string.permission_to_use_device_title)
  map.put("permission_to_use_title", Res.string.permission_to_use_title)
  map.put("permissions_group_ready_hint", Res.string.permissions_group_ready_hint)
  map.put("permissions_on_now", Res.string.permissions_on_now)
  map.put("pointer_speed_after", Res.string.pointer_speed_after)
  map.put("pointer_speed_before", Res.string.pointer_speed_before)
  map.put("pointer_speed_label", Res.string.pointer_speed_label)
  map.put("sign_in_method_remove_action", Res.string.sign_in_method_remove_action)
  map.put("sign_in_method_sign_in", Res.string.sign_in_method_sign_in)
  map.put("sign_in_method_sign_in_action", Res.string.sign_in_method_sign_in_action)
  map.put("stats_anonymous", Res.string.stats_anonymous)
  map.put("stats_anonymous_off", Res.string.stats_anonymous_off)
  map.put("stats_anonymous_on", Res.string.stats_anonymous_on)
  map.put("store_coming_soon", Res.string.store_coming_soon)
  map.put("store_empty_heading", Res.string.store_empty_heading)
  map.put("store_empty_message", Res.string.store_empty_message)
  map.put("store_error_heading", Res.string.store_error_heading)
  map.put("store_never_mind_title", Res.string.store_never_mind_title)
}

public val Res.string.account_plan_upgrade: StringResource by lazy {
      StringResource("string:account_plan_upgrade", "account_plan_upgrade",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 6897, 188),
        )
      )
    }

public val Res.string.account_sign_in_methods: StringResource by lazy {
      StringResource("string:account_sign_in_methods", "account_sign_in_methods",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 7086, 191),
        )
      )
    }

public val Res.string.action_install: StringResource by lazy {
      StringResource("string:action_install", "action_install",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 7278, 182),
        )
      )
    }

public val Res.string.action_pro: StringResource by lazy {
      StringResource("string:action_pro", "action_pro",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 7461, 178),
        )
      )
    }

public val Res.string.action_send: StringResource by lazy {
      StringResource("string:action_send", "action_send",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 7640, 179),
        )
      )
    }

public val Res.string.camera_webcam_unavailable: StringResource by lazy {
      StringResource("string:camera_webcam_unavailable", "camera_webcam_unavailable",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 17888, 193),
        )
      )
    }

public val Res.string.cameras_cameras: StringResource by lazy {
      StringResource("string:cameras_cameras", "cameras_cameras",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 18082, 183),
        )
      )
    }

public val Res.string.cameras_off_choose_camera: StringResource by lazy {
      StringResource("string:cameras_off_choose_camera", "cameras_off_choose_camera",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 18266, 193),
        )
      )
    }

public val Res.string.deck_arrange_reset_all: StringResource by lazy {
      StringResource("string:deck_arrange_reset_all", "deck_arrange_reset_all",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 18460, 190),
        )
      )
    }

public val Res.string.deck_arrange_reset_page: StringResource by lazy {
      StringResource("string:deck_arrange_reset_page", "deck_arrange_reset_page",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 18651, 191),
        )
      )
    }

public val Res.string.deck_arrange_seed_defaults: StringResource by lazy {
      StringResource("string:deck_arrange_seed_defaults", "deck_arrange_seed_defaults",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 18843, 194),
        )
      )
    }

public val Res.string.deck_reconnect_button: StringResource by lazy {
      StringResource("string:deck_reconnect_button", "deck_reconnect_button",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 19038, 189),
        )
      )
    }

public val Res.string.deck_reconnect_to: StringResource by lazy {
      StringResource("string:deck_reconnect_to", "deck_reconnect_to",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 19228, 185),
        )
      )
    }

public val Res.string.features_grant: StringResource by lazy {
      StringResource("string:features_grant", "features_grant",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 52372, 182),
        )
      )
    }

public val Res.string.features_group_expand: StringResource by lazy {
      StringResource("string:features_group_expand", "features_group_expand",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 52555, 189),
        )
      )
    }

public val Res.string.features_next_fix: StringResource by lazy {
      StringResource("string:features_next_fix", "features_next_fix",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 52745, 185),
        )
      )
    }

public val Res.string.features_ready: StringResource by lazy {
      StringResource("string:features_ready", "features_ready",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 52931, 182),
        )
      )
    }

public val Res.string.files_auto_receive_files: StringResource by lazy {
      StringResource("string:files_auto_receive_files", "files_auto_receive_files",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 53114, 192),
        )
      )
    }

public val Res.string.files_clipboard_sharing: StringResource by lazy {
      StringResource("string:files_clipboard_sharing", "files_clipboard_sharing",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 53307, 191),
        )
      )
    }

public val Res.string.general_check: StringResource by lazy {
      StringResource("string:general_check", "general_check",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 53693, 181),
        )
      )
    }

public val Res.string.general_check_for_updates: StringResource by lazy {
      StringResource("string:general_check_for_updates", "general_check_for_updates",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 53499, 193),
        )
      )
    }

public val Res.string.install_app_on_device: StringResource by lazy {
      StringResource("string:install_app_on_device", "install_app_on_device",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 75603, 189),
        )
      )
    }

public val Res.string.install_open_on_device: StringResource by lazy {
      StringResource("string:install_open_on_device", "install_open_on_device",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 76316, 190),
        )
      )
    }

public val Res.string.install_open_on_device_description: StringResource by lazy {
      StringResource("string:install_open_on_device_description", "install_open_on_device_description",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 75793, 522),
        )
      )
    }

public val Res.string.invitation_join_with_device: StringResource by lazy {
      StringResource("string:invitation_join_with_device", "invitation_join_with_device",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 76507, 195),
        )
      )
    }

public val Res.string.key_repeat_label: StringResource by lazy {
      StringResource("string:key_repeat_label", "key_repeat_label",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 76703, 184),
        )
      )
    }

public val Res.string.key_repeat_note: StringResource by lazy {
      StringResource("string:key_repeat_note", "key_repeat_note",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 76888, 503),
        )
      )
    }

public val Res.string.link_label_hint: StringResource by lazy {
      StringResource("string:link_label_hint", "link_label_hint",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 77392, 503),
        )
      )
    }

public val Res.string.linked_name: StringResource by lazy {
      StringResource("string:linked_name", "linked_name",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 77896, 179),
        )
      )
    }

public val Res.string.linked_standby_name: StringResource by lazy {
      StringResource("string:linked_standby_name", "linked_standby_name",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 78076, 187),
        )
      )
    }

public val Res.string.notifications_on_mac: StringResource by lazy {
      StringResource("string:notifications_on_mac", "notifications_on_mac",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 93005, 188),
        )
      )
    }

public val Res.string.notifications_on_mac_body: StringResource by lazy {
      StringResource("string:notifications_on_mac_body", "notifications_on_mac_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 92491, 513),
        )
      )
    }

public val Res.string.permission_to_use_all_body: StringResource by lazy {
      StringResource("string:permission_to_use_all_body", "permission_to_use_all_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 93194, 514),
        )
      )
    }

public val Res.string.permission_to_use_all_title: StringResource by lazy {
      StringResource("string:permission_to_use_all_title", "permission_to_use_all_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 93709, 195),
        )
      )
    }

public val Res.string.permission_to_use_device_body: StringResource by lazy {
      StringResource("string:permission_to_use_device_body", "permission_to_use_device_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 93905, 517),
        )
      )
    }

public val Res.string.permission_to_use_device_title: StringResource by lazy {
      StringResource("string:permission_to_use_device_title", "permission_to_use_device_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 94423, 198),
        )
      )
    }

public val Res.string.permission_to_use_title: StringResource by lazy {
      StringResource("string:permission_to_use_title", "permission_to_use_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 94622, 191),
        )
      )
    }

public val Res.string.permissions_group_ready_hint: StringResource by lazy {
      StringResource("string:permissions_group_ready_hint", "permissions_group_ready_hint",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 94814, 516),
        )
      )
    }

public val Res.string.permissions_on_now: StringResource by lazy {
      StringResource("string:permissions_on_now", "permissions_on_now",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 95331, 186),
        )
      )
    }

public val Res.string.pointer_speed_after: StringResource by lazy {
      StringResource("string:pointer_speed_after", "pointer_speed_after",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 109102, 187),
        )
      )
    }

public val Res.string.pointer_speed_before: StringResource by lazy {
      StringResource("string:pointer_speed_before", "pointer_speed_before",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 109290, 188),
        )
      )
    }

public val Res.string.pointer_speed_label: StringResource by lazy {
      StringResource("string:pointer_speed_label", "pointer_speed_label",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 109479, 187),
        )
      )
    }

public val Res.string.sign_in_method_remove_action: StringResource by lazy {
      StringResource("string:sign_in_method_remove_action", "sign_in_method_remove_action",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 183989, 196),
        )
      )
    }

public val Res.string.sign_in_method_sign_in: StringResource by lazy {
      StringResource("string:sign_in_method_sign_in", "sign_in_method_sign_in",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 184384, 190),
        )
      )
    }

public val Res.string.sign_in_method_sign_in_action: StringResource by lazy {
      StringResource("string:sign_in_method_sign_in_action", "sign_in_method_sign_in_action",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 184186, 197),
        )
      )
    }

public val Res.string.stats_anonymous: StringResource by lazy {
      StringResource("string:stats_anonymous", "stats_anonymous",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 184950, 183),
        )
      )
    }

public val Res.string.stats_anonymous_off: StringResource by lazy {
      StringResource("string:stats_anonymous_off", "stats_anonymous_off",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 184575, 187),
        )
      )
    }

public val Res.string.stats_anonymous_on: StringResource by lazy {
      StringResource("string:stats_anonymous_on", "stats_anonymous_on",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 184763, 186),
        )
      )
    }

public val Res.string.store_coming_soon: StringResource by lazy {
      StringResource("string:store_coming_soon", "store_coming_soon",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 185134, 185),
        )
      )
    }

public val Res.string.store_empty_heading: StringResource by lazy {
      StringResource("string:store_empty_heading", "store_empty_heading",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 185320, 187),
        )
      )
    }

public val Res.string.store_empty_message: StringResource by lazy {
      StringResource("string:store_empty_message", "store_empty_message",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 185508, 507),
        )
      )
    }

public val Res.string.store_error_heading: StringResource by lazy {
      StringResource("string:store_error_heading", "store_error_heading",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 186016, 507),
        )
      )
    }

public val Res.string.store_never_mind_title: StringResource by lazy {
      StringResource("string:store_never_mind_title", "store_never_mind_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_added.commonMain.cvr", 186524, 190),
        )
      )
    }

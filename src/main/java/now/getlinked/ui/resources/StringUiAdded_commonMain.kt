/*
 * String accessors for texts that UI code added after the first commit wrote as English literals
 * (the Mac Settings panes, peer mirror and sound pages, TV view, remote bar and PIN pad, About,
 * stats, terminal tabs, disclosures), in the generator's form. Each one names its record (offset,
 * size) in a .cvr file that the build writes from the strings XML under composeResources.
 */
@file:OptIn(InternalResourceApi::class)

package now.getlinked.ui.resources

import kotlin.OptIn
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

private const val MD: String = "composeResources/now.getlinked.ui.resources/"

public val Res.string.about_app_device: StringResource by lazy {
      StringResource("string:about_app_device", "about_app_device",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 10, 52),
        )
      )
    }

public val Res.string.about_app_mac: StringResource by lazy {
      StringResource("string:about_app_mac", "about_app_mac",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 63, 45),
        )
      )
    }

public val Res.string.about_licences: StringResource by lazy {
      StringResource("string:about_licences", "about_licences",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 109, 34),
        )
      )
    }

public val Res.string.about_website: StringResource by lazy {
      StringResource("string:about_website", "about_website",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 144, 33),
        )
      )
    }

public val Res.string.access_allow_always: StringResource by lazy {
      StringResource("string:access_allow_always", "access_allow_always",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 178, 43),
        )
      )
    }

public val Res.string.access_allow_once: StringResource by lazy {
      StringResource("string:access_allow_once", "access_allow_once",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 222, 41),
        )
      )
    }

public val Res.string.access_ask_declined: StringResource by lazy {
      StringResource("string:access_ask_declined", "access_ask_declined",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 264, 55),
        )
      )
    }

public val Res.string.access_ask_timed_out: StringResource by lazy {
      StringResource("string:access_ask_timed_out", "access_ask_timed_out",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 320, 64),
        )
      )
    }

public val Res.string.access_ask_unreachable: StringResource by lazy {
      StringResource("string:access_ask_unreachable", "access_ask_unreachable",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 385, 66),
        )
      )
    }

public val Res.string.access_block_busy: StringResource by lazy {
      StringResource("string:access_block_busy", "access_block_busy",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 452, 85),
        )
      )
    }

public val Res.string.access_block_disabled: StringResource by lazy {
      StringResource("string:access_block_disabled", "access_block_disabled",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 538, 77),
        )
      )
    }

public val Res.string.access_block_needs_approval: StringResource by lazy {
      StringResource("string:access_block_needs_approval", "access_block_needs_approval",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 616, 83),
        )
      )
    }

public val Res.string.access_block_needs_permission: StringResource by lazy {
      StringResource("string:access_block_needs_permission", "access_block_needs_permission",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 700, 65),
        )
      )
    }

public val Res.string.access_block_unsupported: StringResource by lazy {
      StringResource("string:access_block_unsupported", "access_block_unsupported",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 766, 60),
        )
      )
    }

public val Res.string.access_deny: StringResource by lazy {
      StringResource("string:access_deny", "access_deny",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 827, 35),
        )
      )
    }

public val Res.string.access_failure_declined: StringResource by lazy {
      StringResource("string:access_failure_declined", "access_failure_declined",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 863, 51),
        )
      )
    }

public val Res.string.access_failure_timed_out: StringResource by lazy {
      StringResource("string:access_failure_timed_out", "access_failure_timed_out",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 915, 60),
        )
      )
    }

public val Res.string.access_failure_unreachable: StringResource by lazy {
      StringResource("string:access_failure_unreachable", "access_failure_unreachable",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 976, 62),
        )
      )
    }

public val Res.string.access_feature_extend: StringResource by lazy {
      StringResource("string:access_feature_extend", "access_feature_extend",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 1039, 49),
        )
      )
    }

public val Res.string.access_feature_media_outputs: StringResource by lazy {
      StringResource("string:access_feature_media_outputs", "access_feature_media_outputs",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 1089, 56),
        )
      )
    }

public val Res.string.access_headline_busy: StringResource by lazy {
      StringResource("string:access_headline_busy", "access_headline_busy",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 1146, 60),
        )
      )
    }

public val Res.string.access_headline_disabled: StringResource by lazy {
      StringResource("string:access_headline_disabled", "access_headline_disabled",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 1207, 60),
        )
      )
    }

public val Res.string.access_headline_needs_approval: StringResource by lazy {
      StringResource("string:access_headline_needs_approval", "access_headline_needs_approval",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 1268, 74),
        )
      )
    }

public val Res.string.access_headline_needs_permission: StringResource by lazy {
      StringResource("string:access_headline_needs_permission", "access_headline_needs_permission",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 1343, 80),
        )
      )
    }

public val Res.string.access_headline_unsupported: StringResource by lazy {
      StringResource("string:access_headline_unsupported", "access_headline_unsupported",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 1424, 75),
        )
      )
    }

public val Res.string.access_permission_all_files: StringResource by lazy {
      StringResource("string:access_permission_all_files", "access_permission_all_files",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 1500, 63),
        )
      )
    }

public val Res.string.access_permission_camera: StringResource by lazy {
      StringResource("string:access_permission_camera", "access_permission_camera",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 1564, 52),
        )
      )
    }

public val Res.string.access_permission_dnd: StringResource by lazy {
      StringResource("string:access_permission_dnd", "access_permission_dnd",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 1617, 57),
        )
      )
    }

public val Res.string.access_permission_notification_access: StringResource by lazy {
      StringResource("string:access_permission_notification_access", "access_permission_notification_access",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 1675, 73),
        )
      )
    }

public val Res.string.access_permission_phone: StringResource by lazy {
      StringResource("string:access_permission_phone", "access_permission_phone",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 1749, 47),
        )
      )
    }

public val Res.string.access_permission_screen_capture: StringResource by lazy {
      StringResource("string:access_permission_screen_capture", "access_permission_screen_capture",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 1797, 60),
        )
      )
    }

public val Res.string.access_prompt_busy: StringResource by lazy {
      StringResource("string:access_prompt_busy", "access_prompt_busy",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 1858, 82),
        )
      )
    }

public val Res.string.access_prompt_disabled: StringResource by lazy {
      StringResource("string:access_prompt_disabled", "access_prompt_disabled",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 1941, 118),
        )
      )
    }

public val Res.string.access_prompt_needs_approval: StringResource by lazy {
      StringResource("string:access_prompt_needs_approval", "access_prompt_needs_approval",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 2060, 88),
        )
      )
    }

public val Res.string.access_prompt_needs_permission: StringResource by lazy {
      StringResource("string:access_prompt_needs_permission", "access_prompt_needs_permission",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 2149, 110),
        )
      )
    }

public val Res.string.access_prompt_title: StringResource by lazy {
      StringResource("string:access_prompt_title", "access_prompt_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 2260, 51),
        )
      )
    }

public val Res.string.access_prompt_unsupported: StringResource by lazy {
      StringResource("string:access_prompt_unsupported", "access_prompt_unsupported",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 2312, 69),
        )
      )
    }

public val Res.string.disclosure_cameras_body: StringResource by lazy {
      StringResource("string:disclosure_cameras_body", "disclosure_cameras_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 2382, 179),
        )
      )
    }

public val Res.string.disclosure_cameras_title: StringResource by lazy {
      StringResource("string:disclosure_cameras_title", "disclosure_cameras_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 2562, 76),
        )
      )
    }

public val Res.string.disclosure_full_screen_body: StringResource by lazy {
      StringResource("string:disclosure_full_screen_body", "disclosure_full_screen_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 2639, 203),
        )
      )
    }

public val Res.string.disclosure_full_screen_title: StringResource by lazy {
      StringResource("string:disclosure_full_screen_title", "disclosure_full_screen_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 2843, 84),
        )
      )
    }

public val Res.string.mac_audio_media_allow_body: StringResource by lazy {
      StringResource("string:mac_audio_media_allow_body", "mac_audio_media_allow_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 2928, 106),
        )
      )
    }

public val Res.string.mac_audio_media_keys: StringResource by lazy {
      StringResource("string:mac_audio_media_keys", "mac_audio_media_keys",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 3035, 44),
        )
      )
    }

public val Res.string.mac_audio_media_keys_body: StringResource by lazy {
      StringResource("string:mac_audio_media_keys_body", "mac_audio_media_keys_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 3080, 101),
        )
      )
    }

public val Res.string.mac_audio_media_on: StringResource by lazy {
      StringResource("string:mac_audio_media_on", "mac_audio_media_on",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 3182, 46),
        )
      )
    }

public val Res.string.mac_audio_mini_player: StringResource by lazy {
      StringResource("string:mac_audio_mini_player", "mac_audio_mini_player",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 3229, 45),
        )
      )
    }

public val Res.string.mac_audio_mini_player_body: StringResource by lazy {
      StringResource("string:mac_audio_mini_player_body", "mac_audio_mini_player_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 3275, 90),
        )
      )
    }

public val Res.string.mac_browse_off: StringResource by lazy {
      StringResource("string:mac_browse_off", "mac_browse_off",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 3366, 66),
        )
      )
    }

public val Res.string.mac_browse_on: StringResource by lazy {
      StringResource("string:mac_browse_on", "mac_browse_on",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 3433, 77),
        )
      )
    }



public val Res.string.mac_home_display_ready: StringResource by lazy {
      StringResource("string:mac_home_display_ready", "mac_home_display_ready",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 3675, 50),
        )
      )
    }

public val Res.string.mac_home_extending: StringResource by lazy {
      StringResource("string:mac_home_extending", "mac_home_extending",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 3726, 62),
        )
      )
    }

public val Res.string.mac_home_got_it: StringResource by lazy {
      StringResource("string:mac_home_got_it", "mac_home_got_it",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 3789, 31),
        )
      )
    }

public val Res.string.mac_home_stop_ringing: StringResource by lazy {
      StringResource("string:mac_home_stop_ringing", "mac_home_stop_ringing",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 3821, 45),
        )
      )
    }

public val Res.string.mac_home_walkthrough: StringResource by lazy {
      StringResource("string:mac_home_walkthrough", "mac_home_walkthrough",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 3867, 152),
        )
      )
    }

public val Res.string.mac_offline_find_nearby: StringResource by lazy {
      StringResource("string:mac_offline_find_nearby", "mac_offline_find_nearby",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 4020, 59),
        )
      )
    }

public val Res.string.mac_remote_choose_pin: StringResource by lazy {
      StringResource("string:mac_remote_choose_pin", "mac_remote_choose_pin",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 4080, 45),
        )
      )
    }

public val Res.string.mac_remote_off: StringResource by lazy {
      StringResource("string:mac_remote_off", "mac_remote_off",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 4126, 42),
        )
      )
    }

public val Res.string.mac_remote_on: StringResource by lazy {
      StringResource("string:mac_remote_on", "mac_remote_on",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 4169, 73),
        )
      )
    }

public val Res.string.mac_remote_pin_set: StringResource by lazy {
      StringResource("string:mac_remote_pin_set", "mac_remote_pin_set",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 4243, 42),
        )
      )
    }

public val Res.string.mac_remote_pin_unset: StringResource by lazy {
      StringResource("string:mac_remote_pin_unset", "mac_remote_pin_unset",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 4286, 80),
        )
      )
    }

public val Res.string.mac_settings_section_advanced: StringResource by lazy {
      StringResource("string:mac_settings_section_advanced", "mac_settings_section_advanced",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 4367, 49),
        )
      )
    }

public val Res.string.mac_settings_section_audio: StringResource by lazy {
      StringResource("string:mac_settings_section_audio", "mac_settings_section_audio",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 4417, 42),
        )
      )
    }

public val Res.string.mac_settings_section_browse_files: StringResource by lazy {
      StringResource("string:mac_settings_section_browse_files", "mac_settings_section_browse_files",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 4460, 57),
        )
      )
    }

public val Res.string.mac_settings_section_general: StringResource by lazy {
      StringResource("string:mac_settings_section_general", "mac_settings_section_general",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 4518, 48),
        )
      )
    }

public val Res.string.mac_settings_section_home: StringResource by lazy {
      StringResource("string:mac_settings_section_home", "mac_settings_section_home",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 4567, 41),
        )
      )
    }

public val Res.string.mac_sharing_all_shared: StringResource by lazy {
      StringResource("string:mac_sharing_all_shared", "mac_sharing_all_shared",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 4609, 54),
        )
      )
    }

public val Res.string.mac_sharing_always_accepted: StringResource by lazy {
      StringResource("string:mac_sharing_always_accepted", "mac_sharing_always_accepted",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 4664, 55),
        )
      )
    }

public val Res.string.mac_sharing_ask_before_saving: StringResource by lazy {
      StringResource("string:mac_sharing_ask_before_saving", "mac_sharing_ask_before_saving",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 4720, 69),
        )
      )
    }

public val Res.string.mac_sharing_guests: StringResource by lazy {
      StringResource("string:mac_sharing_guests", "mac_sharing_guests",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 4790, 34),
        )
      )
    }

public val Res.string.mac_sharing_invite: StringResource by lazy {
      StringResource("string:mac_sharing_invite", "mac_sharing_invite",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 4825, 34),
        )
      )
    }

public val Res.string.mac_sharing_invite_link: StringResource by lazy {
      StringResource("string:mac_sharing_invite_link", "mac_sharing_invite_link",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 4860, 47),
        )
      )
    }

public val Res.string.mac_sharing_invite_someone: StringResource by lazy {
      StringResource("string:mac_sharing_invite_someone", "mac_sharing_invite_someone",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 4908, 54),
        )
      )
    }

public val Res.string.mac_sharing_shared_with: StringResource by lazy {
      StringResource("string:mac_sharing_shared_with", "mac_sharing_shared_with",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 4963, 55),
        )
      )
    }

public val Res.string.mac_sharing_shared_with_you: StringResource by lazy {
      StringResource("string:mac_sharing_shared_with_you", "mac_sharing_shared_with_you",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 5019, 55),
        )
      )
    }

public val Res.string.mac_sharing_stop: StringResource by lazy {
      StringResource("string:mac_sharing_stop", "mac_sharing_stop",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 5075, 40),
        )
      )
    }

public val Res.string.mac_sharing_you_share: StringResource by lazy {
      StringResource("string:mac_sharing_you_share", "mac_sharing_you_share",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 5116, 41),
        )
      )
    }

public val Res.string.mac_sound_unreachable: StringResource by lazy {
      StringResource("string:mac_sound_unreachable", "mac_sound_unreachable",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 5158, 57),
        )
      )
    }

public val Res.string.peer_mirror_ask_control: StringResource by lazy {
      StringResource("string:peer_mirror_ask_control", "peer_mirror_ask_control",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 5216, 51),
        )
      )
    }

public val Res.string.peer_mirror_asking: StringResource by lazy {
      StringResource("string:peer_mirror_asking", "peer_mirror_asking",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 5268, 70),
        )
      )
    }

public val Res.string.peer_mirror_asking_owner: StringResource by lazy {
      StringResource("string:peer_mirror_asking_owner", "peer_mirror_asking_owner",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 5339, 68),
        )
      )
    }

public val Res.string.peer_mirror_blocked: StringResource by lazy {
      StringResource("string:peer_mirror_blocked", "peer_mirror_blocked",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 5408, 71),
        )
      )
    }

public val Res.string.peer_mirror_disconnected: StringResource by lazy {
      StringResource("string:peer_mirror_disconnected", "peer_mirror_disconnected",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 5480, 56),
        )
      )
    }

public val Res.string.peer_mirror_recents: StringResource by lazy {
      StringResource("string:peer_mirror_recents", "peer_mirror_recents",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 5537, 39),
        )
      )
    }

public val Res.string.peer_mirror_showing: StringResource by lazy {
      StringResource("string:peer_mirror_showing", "peer_mirror_showing",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 5577, 63),
        )
      )
    }

public val Res.string.peer_mirror_stopped: StringResource by lazy {
      StringResource("string:peer_mirror_stopped", "peer_mirror_stopped",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 5641, 55),
        )
      )
    }

public val Res.string.peer_mirror_waiting: StringResource by lazy {
      StringResource("string:peer_mirror_waiting", "peer_mirror_waiting",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 5697, 83),
        )
      )
    }

public val Res.string.peer_reaching: StringResource by lazy {
      StringResource("string:peer_reaching", "peer_reaching",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 5781, 45),
        )
      )
    }

public val Res.string.peer_relay_on: StringResource by lazy {
      StringResource("string:peer_relay_on", "peer_relay_on",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 5827, 45),
        )
      )
    }

public val Res.string.peer_sound_waiting: StringResource by lazy {
      StringResource("string:peer_sound_waiting", "peer_sound_waiting",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 5873, 62),
        )
      )
    }

public val Res.string.peer_unreachable: StringResource by lazy {
      StringResource("string:peer_unreachable", "peer_unreachable",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 5936, 56),
        )
      )
    }

public val Res.string.permissions_check_again: StringResource by lazy {
      StringResource("string:permissions_check_again", "permissions_check_again",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 5993, 47),
        )
      )
    }

public val Res.string.phone_window_title: StringResource by lazy {
      StringResource("string:phone_window_title", "phone_window_title",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 6041, 38),
        )
      )
    }

public val Res.string.pin_pad_locked: StringResource by lazy {
      StringResource("string:pin_pad_locked", "pin_pad_locked",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 6080, 78),
        )
      )
    }

public val Res.string.pin_pad_remember: StringResource by lazy {
      StringResource("string:pin_pad_remember", "pin_pad_remember",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 6159, 56),
        )
      )
    }

public val Res.string.pin_pad_unlock: StringResource by lazy {
      StringResource("string:pin_pad_unlock", "pin_pad_unlock",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 6216, 30),
        )
      )
    }

public val Res.string.pin_pad_wrong: StringResource by lazy {
      StringResource("string:pin_pad_wrong", "pin_pad_wrong",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 6247, 69),
        )
      )
    }

public val Res.string.player_sheet_open_device: StringResource by lazy {
      StringResource("string:player_sheet_open_device", "player_sheet_open_device",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 6317, 44),
        )
      )
    }

public val Res.string.remote_bar_mouse: StringResource by lazy {
      StringResource("string:remote_bar_mouse", "remote_bar_mouse",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 6362, 32),
        )
      )
    }

public val Res.string.remote_bar_screen: StringResource by lazy {
      StringResource("string:remote_bar_screen", "remote_bar_screen",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 6395, 41),
        )
      )
    }

public val Res.string.remote_bar_trackpad: StringResource by lazy {
      StringResource("string:remote_bar_trackpad", "remote_bar_trackpad",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 6437, 39),
        )
      )
    }

public val Res.string.stats_panel_mbps: StringResource by lazy {
      StringResource("string:stats_panel_mbps", "stats_panel_mbps",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 6477, 36),
        )
      )
    }

public val Res.string.terminal_split: StringResource by lazy {
      StringResource("string:terminal_split", "terminal_split",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 6514, 30),
        )
      )
    }

public val Res.string.terminal_unsplit: StringResource by lazy {
      StringResource("string:terminal_unsplit", "terminal_unsplit",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 6545, 36),
        )
      )
    }

public val Res.string.tv_power_turning_on: StringResource by lazy {
      StringResource("string:tv_power_turning_on", "tv_power_turning_on",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 6582, 47),
        )
      )
    }

public val Res.string.tv_view_asking: StringResource by lazy {
      StringResource("string:tv_view_asking", "tv_view_asking",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 6630, 42),
        )
      )
    }

public val Res.string.tv_view_black_note: StringResource by lazy {
      StringResource("string:tv_view_black_note", "tv_view_black_note",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 6673, 98),
        )
      )
    }

public val Res.string.tv_view_ended: StringResource by lazy {
      StringResource("string:tv_view_ended", "tv_view_ended",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 6772, 49),
        )
      )
    }

public val Res.string.tv_view_refused: StringResource by lazy {
      StringResource("string:tv_view_refused", "tv_view_refused",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 6822, 67),
        )
      )
    }

public val Res.string.tv_view_waiting: StringResource by lazy {
      StringResource("string:tv_view_waiting", "tv_view_waiting",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 6890, 75),
        )
      )
    }

public val Res.string.terminal_unavailable_reason: StringResource by lazy {
      StringResource("string:terminal_unavailable_reason", "terminal_unavailable_reason",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 6966, 95),
        )
      )
    }

public val Res.string.terminal_refused_reason: StringResource by lazy {
      StringResource("string:terminal_refused_reason", "terminal_refused_reason",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 7062, 55),
        )
      )
    }

public val Res.string.settings_message_history: StringResource by lazy {
      StringResource("string:settings_message_history", "settings_message_history",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 17000, 60),
        )
      )
    }

public val Res.string.settings_message_history_keep: StringResource by lazy {
      StringResource("string:settings_message_history_keep", "settings_message_history_keep",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 17061, 73),
        )
      )
    }

public val Res.string.settings_message_history_keep_body: StringResource by lazy {
      StringResource("string:settings_message_history_keep_body", "settings_message_history_keep_body",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 17135, 154),
        )
      )
    }

public val Res.string.settings_message_history_app_on: StringResource by lazy {
      StringResource("string:settings_message_history_app_on", "settings_message_history_app_on",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 17290, 55),
        )
      )
    }

public val Res.string.settings_message_history_app_off: StringResource by lazy {
      StringResource("string:settings_message_history_app_off", "settings_message_history_app_off",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 17346, 56),
        )
      )
    }

public val Res.string.settings_message_history_kept: StringResource by lazy {
      StringResource("string:settings_message_history_kept", "settings_message_history_kept",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 17403, 69),
        )
      )
    }

public val Res.string.settings_message_history_counting: StringResource by lazy {
      StringResource("string:settings_message_history_counting", "settings_message_history_counting",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 17473, 65),
        )
      )
    }

public val Res.string.settings_message_history_delete: StringResource by lazy {
      StringResource("string:settings_message_history_delete", "settings_message_history_delete",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 17539, 63),
        )
      )
    }

public val Res.string.settings_message_history_delete_confirm: StringResource by lazy {
      StringResource("string:settings_message_history_delete_confirm", "settings_message_history_delete_confirm",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 17603, 87),
        )
      )
    }

public val Res.string.mac_sharing_invite_email: StringResource by lazy {
      StringResource("string:mac_sharing_invite_email", "mac_sharing_invite_email",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 28000, 93),
        )
      )
    }

public val Res.string.mac_sharing_copy_link: StringResource by lazy {
      StringResource("string:mac_sharing_copy_link", "mac_sharing_copy_link",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 28094, 58),
        )
      )
    }

public val Res.string.mac_sharing_invite_refused: StringResource by lazy {
      StringResource("string:mac_sharing_invite_refused", "mac_sharing_invite_refused",
        setOf(
          ResourceItem(setOf(), "${MD}values/strings_ui_added.commonMain.cvr", 28153, 131),
        )
      )
    }

/*
 * Maps each FeatureId to the texts and art the feature picker shows, and decides how many tiles
 * fit on a row. nameRes gives the title. lineRes picks the description: it tries usingLineRes when
 * the caller is on the using side, then falls back to servingLineRes, which covers every feature,
 * so a line is always found. linkArt searches LinkArt entries for the one whose id equals the
 * feature's art and throws NoSuchElementException if none does. tagName reads the name of the
 * wrapped permission from either permission kind. featureColumns tests the four-column width
 * before the expanded width, so the four-column result wins when both hold.
 */
package now.getlinked.features.ui

import androidx.compose.ui.unit.Dp
import now.getlinked.access.domain.GuidePermission
import now.getlinked.art.ui.LinkArt
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.components.WidthClass
import now.getlinked.features.domain.FeatureId
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.feature_line_calls
import now.getlinked.ui.resources.feature_line_calls_using
import now.getlinked.ui.resources.feature_line_browse_files
import now.getlinked.ui.resources.feature_line_browse_files_using
import now.getlinked.ui.resources.feature_line_clipboard
import now.getlinked.ui.resources.feature_line_dnd
import now.getlinked.ui.resources.feature_line_dnd_using
import now.getlinked.ui.resources.feature_line_extend
import now.getlinked.ui.resources.feature_line_extend_using
import now.getlinked.ui.resources.feature_line_files
import now.getlinked.ui.resources.feature_line_files_using
import now.getlinked.ui.resources.feature_line_find
import now.getlinked.ui.resources.feature_line_home_camera
import now.getlinked.ui.resources.feature_line_input
import now.getlinked.ui.resources.feature_line_input_using
import now.getlinked.ui.resources.feature_line_look_listen
import now.getlinked.ui.resources.feature_line_media
import now.getlinked.ui.resources.feature_line_media_outputs
import now.getlinked.ui.resources.feature_line_media_using
import now.getlinked.ui.resources.feature_line_mirror
import now.getlinked.ui.resources.feature_line_mirror_using
import now.getlinked.ui.resources.feature_line_notifications
import now.getlinked.ui.resources.feature_line_notifications_using
import now.getlinked.ui.resources.feature_line_remote_screen
import now.getlinked.ui.resources.feature_line_remote_screen_using
import now.getlinked.ui.resources.feature_line_send_files
import now.getlinked.ui.resources.feature_line_show_screen
import now.getlinked.ui.resources.feature_line_sound
import now.getlinked.ui.resources.feature_line_terminal
import now.getlinked.ui.resources.feature_line_terminal_using
import now.getlinked.ui.resources.feature_line_texts
import now.getlinked.ui.resources.feature_line_texts_using
import now.getlinked.ui.resources.feature_line_tv_play
import now.getlinked.ui.resources.feature_line_tv_power
import now.getlinked.ui.resources.feature_line_tv_remote
import now.getlinked.ui.resources.feature_line_webcam
import now.getlinked.ui.resources.feature_line_webcam_using
import now.getlinked.ui.resources.feature_name_browse_files
import now.getlinked.ui.resources.feature_name_clipboard
import now.getlinked.ui.resources.feature_name_home_camera
import now.getlinked.ui.resources.feature_name_look_listen
import now.getlinked.ui.resources.feature_name_send_files
import now.getlinked.ui.resources.feature_name_show_screen
import now.getlinked.ui.resources.feature_name_terminal
import now.getlinked.ui.resources.feature_name_tv_play
import now.getlinked.ui.resources.feature_name_tv_power
import now.getlinked.ui.resources.guide_feature_bluetooth_outputs
import now.getlinked.ui.resources.guide_feature_calls
import now.getlinked.ui.resources.guide_feature_dnd
import now.getlinked.ui.resources.guide_feature_extend
import now.getlinked.ui.resources.guide_feature_files
import now.getlinked.ui.resources.guide_feature_find
import now.getlinked.ui.resources.guide_feature_media
import now.getlinked.ui.resources.guide_feature_mirror
import now.getlinked.ui.resources.guide_feature_notifications
import now.getlinked.ui.resources.guide_feature_pointer
import now.getlinked.ui.resources.guide_feature_remote_screen
import now.getlinked.ui.resources.guide_feature_sound
import now.getlinked.ui.resources.guide_feature_tv_remote
import now.getlinked.ui.resources.guide_feature_texts
import now.getlinked.ui.resources.guide_feature_webcam
import org.jetbrains.compose.resources.StringResource

/** Title for the feature. */
val FeatureId.nameRes: StringResource
    get() = when (this) {
        // The when has no else branch, so it must name every FeatureId. A new feature will not
        // compile until it gets a title here and a serving line below, but it can be left out of
        // usingLineRes without any error.
        FeatureId.Extend -> Res.string.guide_feature_extend
        FeatureId.Mirror -> Res.string.guide_feature_mirror
        // Titles come from two key families, guide_feature_* and feature_name_*. When changing a
        // title, edit the key this branch names rather than one built from the feature's name.
        FeatureId.ShowScreen -> Res.string.feature_name_show_screen
        // Input takes its title from the pointer key, not an input-named one, while its lines
        // below use the feature_line_input keys.
        FeatureId.Input -> Res.string.guide_feature_pointer
        FeatureId.RemoteScreen -> Res.string.guide_feature_remote_screen
        FeatureId.Terminal -> Res.string.feature_name_terminal
        FeatureId.BrowseFiles -> Res.string.feature_name_browse_files
        FeatureId.Files -> Res.string.guide_feature_files
        FeatureId.SendFiles -> Res.string.feature_name_send_files
        FeatureId.Clipboard -> Res.string.feature_name_clipboard
        FeatureId.Notifications -> Res.string.guide_feature_notifications
        FeatureId.Media -> Res.string.guide_feature_media
        // MediaOutputs takes its title from the bluetooth_outputs key, while its serving line uses
        // feature_line_media_outputs.
        FeatureId.MediaOutputs -> Res.string.guide_feature_bluetooth_outputs
        FeatureId.Sound -> Res.string.guide_feature_sound
        FeatureId.Dnd -> Res.string.guide_feature_dnd
        FeatureId.Calls -> Res.string.guide_feature_calls
        FeatureId.Texts -> Res.string.guide_feature_texts
        FeatureId.Webcam -> Res.string.guide_feature_webcam
        FeatureId.LookListen -> Res.string.feature_name_look_listen
        FeatureId.HomeCamera -> Res.string.feature_name_home_camera
        // Find takes its title from a guide_feature key, but it has only a serving line, so its
        // description is the same on both sides.
        FeatureId.Find -> Res.string.guide_feature_find
        FeatureId.TvRemote -> Res.string.guide_feature_tv_remote
        FeatureId.TvPower -> Res.string.feature_name_tv_power
        FeatureId.TvPlay -> Res.string.feature_name_tv_play
    }

/**
 * One line describing the feature. Picks the using variant when [uses] is true and the
 * feature has one; otherwise the serving line.
 */
fun FeatureId.lineRes(uses: Boolean): StringResource =
    (if (uses) usingLineRes else null) ?: servingLineRes

/** The using-side line for [FeatureId], or null for features that have none. */
val FeatureId.usingLineRes: StringResource?
    get() = when (this) {
        // The else branch returns null for ShowScreen, SendFiles, Clipboard, MediaOutputs, Sound,
        // LookListen, HomeCamera, Find, TvRemote, TvPower and TvPlay, and for any FeatureId added
        // later. Such features fall back to their serving line with no compile error. Example:
        // Mirror.lineRes(true) gives feature_line_mirror_using, Mirror.lineRes(false) gives
        // feature_line_mirror, and Clipboard.lineRes(true) falls back to feature_line_clipboard.
        FeatureId.Extend -> Res.string.feature_line_extend_using
        FeatureId.Mirror -> Res.string.feature_line_mirror_using
        FeatureId.Input -> Res.string.feature_line_input_using
        FeatureId.RemoteScreen -> Res.string.feature_line_remote_screen_using
        FeatureId.Terminal -> Res.string.feature_line_terminal_using
        FeatureId.BrowseFiles -> Res.string.feature_line_browse_files_using
        FeatureId.Files -> Res.string.feature_line_files_using
        FeatureId.Notifications -> Res.string.feature_line_notifications_using
        FeatureId.Media -> Res.string.feature_line_media_using
        // Removing a branch here changes no types. lineRes(true) for Dnd would then quietly return
        // feature_line_dnd.
        FeatureId.Dnd -> Res.string.feature_line_dnd_using
        FeatureId.Calls -> Res.string.feature_line_calls_using
        FeatureId.Texts -> Res.string.feature_line_texts_using
        FeatureId.Webcam -> Res.string.feature_line_webcam_using
        else -> null
    }

/** The serving-side line for [FeatureId]. */
val FeatureId.servingLineRes: StringResource
    get() = when (this) {
        // This map is exhaustive and non-null because it is the fallback in lineRes. Every
        // FeatureId must have a serving line, and the compiler rejects a new feature until one is
        // added here.
        FeatureId.Extend -> Res.string.feature_line_extend
        FeatureId.Mirror -> Res.string.feature_line_mirror
        // ShowScreen appears here but not in usingLineRes, so it shows this line whichever side
        // the caller is on.
        FeatureId.ShowScreen -> Res.string.feature_line_show_screen
        FeatureId.Input -> Res.string.feature_line_input
        FeatureId.RemoteScreen -> Res.string.feature_line_remote_screen
        FeatureId.Terminal -> Res.string.feature_line_terminal
        FeatureId.BrowseFiles -> Res.string.feature_line_browse_files
        FeatureId.Files -> Res.string.feature_line_files
        // SendFiles and Clipboard likewise have only this serving line, unlike BrowseFiles and
        // Files, which also have using variants.
        FeatureId.SendFiles -> Res.string.feature_line_send_files
        FeatureId.Clipboard -> Res.string.feature_line_clipboard
        FeatureId.Notifications -> Res.string.feature_line_notifications
        FeatureId.Media -> Res.string.feature_line_media
        FeatureId.MediaOutputs -> Res.string.feature_line_media_outputs
        FeatureId.Sound -> Res.string.feature_line_sound
        FeatureId.Dnd -> Res.string.feature_line_dnd
        FeatureId.Calls -> Res.string.feature_line_calls
        FeatureId.Texts -> Res.string.feature_line_texts
        FeatureId.Webcam -> Res.string.feature_line_webcam
        // LookListen and HomeCamera have no using counterpart, so lineRes returns these lines for
        // either value of uses.
        FeatureId.LookListen -> Res.string.feature_line_look_listen
        FeatureId.HomeCamera -> Res.string.feature_line_home_camera
        FeatureId.Find -> Res.string.feature_line_find
        FeatureId.TvRemote -> Res.string.feature_line_tv_remote
        FeatureId.TvPower -> Res.string.feature_line_tv_power
        // The three Tv entries also lack using lines, so lineRes always resolves to the line here
        // for TvRemote, TvPower and TvPlay.
        FeatureId.TvPlay -> Res.string.feature_line_tv_play
    }

/**
 * The art whose id matches this feature's art; throws if none matches.
 */
val FeatureId.linkArt: LinkArt
    get() = LinkArt.entries.first { it.id == art }

/**
 * The enum name of the underlying permission.
 */
val GuidePermission.tagName: String
    get() = when (this) {
        is GuidePermission.OnDevice -> permission.name
        is GuidePermission.OnMac -> permission.name
    }

/**
 * How many feature tiles sit on a row: four from [LinkSizes.pickerFourColumns], three from
 * [WidthClass.ExpandedMin], otherwise two.
 */
fun featureColumns(width: Dp): Int =
    if (width >= LinkSizes.pickerFourColumns) 4
    else if (width >= WidthClass.ExpandedMin) 3
    else 2

/*
 * Maps guide features and permission gaps to the labels, badges, chips and buttons that the
 * features screen shows. GuideFeature gets its label, badge and e2e key from extension properties.
 * GuidePermission.describe hands off to a phone PermissionItem or to the Mac permission's own
 * describe, and title reuses its first element. FeatureNeedRow.text turns one gap into prose from
 * its permission and PermissionPlace, and FeatureCard.needsLine builds a card's summary from those
 * rows. NeedAction picks a chip or pill button from the row's PermissionStatus, sends
 * FeaturesEvent through onEvent, and tags the control with PermissionItem.e2eTag.
 */
package now.getlinked.features.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.access.domain.GuideFeature
import now.getlinked.access.domain.GuidePermission
import now.getlinked.designsystem.Feature
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.Chip
import now.getlinked.designsystem.components.ChipStyle
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.ic_bell
import now.getlinked.designsystem.resources.ic_camera
import now.getlinked.designsystem.resources.ic_headphones
import now.getlinked.designsystem.resources.ic_keyboard
import now.getlinked.designsystem.resources.ic_music
import now.getlinked.designsystem.resources.ic_remote
import now.getlinked.designsystem.resources.ic_wifi_tethering
import now.getlinked.permissions.ui.Disclosure
import now.getlinked.permissions.ui.disclosure
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.action_cancel
import now.getlinked.ui.resources.features_ask_on
import now.getlinked.ui.resources.features_chip_asked
import now.getlinked.ui.resources.features_chip_needs_you
import now.getlinked.ui.resources.features_chip_ready
import now.getlinked.ui.resources.features_needs
import now.getlinked.ui.resources.features_needs_both
import now.getlinked.ui.resources.features_needs_more
import now.getlinked.ui.resources.features_needs_on
import now.getlinked.ui.resources.features_needs_two
import now.getlinked.ui.resources.features_off_on
import now.getlinked.ui.resources.features_place_this_device
import now.getlinked.ui.resources.features_place_this_mac
import now.getlinked.ui.resources.features_place_this_phone
import now.getlinked.ui.resources.guide_feature_bluetooth_outputs
import now.getlinked.ui.resources.guide_feature_calls
import now.getlinked.ui.resources.guide_feature_cameras
import now.getlinked.ui.resources.guide_feature_dnd
import now.getlinked.ui.resources.guide_feature_files
import now.getlinked.ui.resources.guide_feature_find
import now.getlinked.ui.resources.guide_feature_link
import now.getlinked.ui.resources.guide_feature_media
import now.getlinked.ui.resources.guide_feature_mirror
import now.getlinked.ui.resources.guide_feature_notifications
import now.getlinked.ui.resources.guide_feature_pointer
import now.getlinked.ui.resources.guide_feature_remote_screen
import now.getlinked.ui.resources.guide_feature_sound
import now.getlinked.ui.resources.guide_feature_texts
import now.getlinked.ui.resources.guide_feature_tv_remote
import now.getlinked.ui.resources.guide_feature_webcam
import now.getlinked.ui.resources.guide_feature_extend
import now.getlinked.ui.resources.permissions_each_time
import now.getlinked.ui.resources.permissions_in_use
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.pluralStringResource
import org.jetbrains.compose.resources.stringResource

/** The guide's label for a sharable feature. */
internal val GuideFeature.label: StringResource
    get() =
        when (this) {
            // The when is used as a value and has no else branch, so every GuideFeature must map
            // to a string here or the code won't compile.
            GuideFeature.Link -> Res.string.guide_feature_link
            GuideFeature.Extend -> Res.string.guide_feature_extend
            GuideFeature.Mirror -> Res.string.guide_feature_mirror
            GuideFeature.PointerAndKeyboard -> Res.string.guide_feature_pointer
            GuideFeature.RemoteScreen -> Res.string.guide_feature_remote_screen
            GuideFeature.Notifications -> Res.string.guide_feature_notifications
            GuideFeature.Media -> Res.string.guide_feature_media
            GuideFeature.BluetoothOutputs -> Res.string.guide_feature_bluetooth_outputs
            GuideFeature.Sound -> Res.string.guide_feature_sound
            GuideFeature.DoNotDisturb -> Res.string.guide_feature_dnd
            GuideFeature.Calls -> Res.string.guide_feature_calls
            GuideFeature.Texts -> Res.string.guide_feature_texts
            GuideFeature.Webcam -> Res.string.guide_feature_webcam
            GuideFeature.Cameras -> Res.string.guide_feature_cameras
            GuideFeature.Files -> Res.string.guide_feature_files
            GuideFeature.Find -> Res.string.guide_feature_find
            GuideFeature.TvRemote -> Res.string.guide_feature_tv_remote
        }

/** The tile's accent [Feature] and optional overlay glyph. */
internal val GuideFeature.badge: Pair<Feature, DrawableResource?>
    get() =
        when (this) {
            // The second value is the overlay glyph, and null means no overlay. Several features
            // share an accent and differ only by glyph: Media, BluetoothOutputs and Sound all use
            // Feature.Sound, with a music glyph, a headphones glyph and none.
            GuideFeature.Link -> Feature.ManyDevices to DesignRes.drawable.ic_wifi_tethering
            GuideFeature.Extend -> Feature.Extend to null
            GuideFeature.Mirror -> Feature.Mirror to null
            // PointerAndKeyboard reuses the Mirror accent and sets itself apart with the keyboard
            // glyph.
            GuideFeature.PointerAndKeyboard -> Feature.Mirror to DesignRes.drawable.ic_keyboard
            GuideFeature.RemoteScreen -> Feature.RemoteScreen to null
            GuideFeature.Notifications -> Feature.Notifications to DesignRes.drawable.ic_bell
            GuideFeature.Media -> Feature.Sound to DesignRes.drawable.ic_music
            GuideFeature.BluetoothOutputs -> Feature.Sound to DesignRes.drawable.ic_headphones
            GuideFeature.Sound -> Feature.Sound to null
            GuideFeature.DoNotDisturb -> Feature.DoNotDisturb to null
            GuideFeature.Calls -> Feature.Calls to null
            GuideFeature.Texts -> Feature.Texts to null
            GuideFeature.Webcam -> Feature.Cameras to DesignRes.drawable.ic_camera
            GuideFeature.Cameras -> Feature.Cameras to null
            GuideFeature.Files -> Feature.BrowseFiles to null
            GuideFeature.Find -> Feature.Find to null
            // TvRemote shares the RemoteScreen accent and differs from it only by the remote
            // glyph.
            GuideFeature.TvRemote -> Feature.RemoteScreen to DesignRes.drawable.ic_remote
        }

/** Stable name for e2e assertions. */
internal val GuideFeature.e2eKey: String get() = name

/** Describes a guide permission, title first, with its icon, whichever side it lives on. */
@Composable
fun GuidePermission.describe(): Triple<String, String, DrawableResource> =
    when (this) {
        is GuidePermission.OnDevice -> PermissionItem.Phone(permission).describe()
        is GuidePermission.OnMac -> permission.describe()
    }

/** Just the permission's title, for inline prose. */
@Composable
fun GuidePermission.title(): String = describe().first

/** Short inline name for a permission owner — "this Mac" / "this phone" / the foreign device's name. */
@Composable
internal fun PermissionPlace.shortName(): String =
    when (this) {
        // Only the three This* places use localized words; Device and Mac places print their own
        // name field exactly as stored.
        PermissionPlace.ThisMac -> stringResource(Res.string.features_place_this_mac)
        PermissionPlace.ThisPhone -> stringResource(Res.string.features_place_this_phone)
        PermissionPlace.ThisDevice -> stringResource(Res.string.features_place_this_device)
        is PermissionPlace.Device -> name
        is PermissionPlace.Mac -> name
    }

/** True when the gap lives on THIS machine. */
internal val PermissionPlace.here: Boolean
    get() =
        this == PermissionPlace.ThisMac ||
            this == PermissionPlace.ThisPhone ||
            this == PermissionPlace.ThisDevice

/** Prose for one gap row: the permission's title when it's local, with the place named when it isn't. */
@Composable
internal fun FeatureNeedRow.text(): String {
    // Copying the property into a local lets the null check below narrow perm to non-null for the
    // title() calls after it.
    val perm = permission
    // A row with no guide permission means the feature is off on that place, so the whole line
    // becomes features_off_on with the place's short name.
    if (perm == null) return stringResource(Res.string.features_off_on, place.shortName())
    // A gap on this machine shows only the permission's title. On a Device place named X, the same
    // gap becomes features_needs_on with the title and X.
    return if (place.here) {
        perm.title()
    } else {
        stringResource(Res.string.features_needs_on, perm.title(), place.shortName())
    }
}

/** The single line a partly-ready card opens with — first gap front and centre, rest tallied. */
@Composable
internal fun FeatureCard.needsLine(): String =
    when (missing.size) {
        // Branches on the number of gaps, and no gaps gives an empty string. From three gaps up,
        // the first row's text is shown and the rest are counted as a plural quantity of size - 1.
        // For example, four gaps name the first row and tally 3 more.
        0 -> ""
        // A permission-less row already reads as a full "off on" sentence, so it is used as is.
        // Any other single row is wrapped in features_needs.
        1 ->
            if (missing[0].permission == null) missing[0].text()
            else stringResource(Res.string.features_needs, missing[0].text())
        // Two gaps merge into one phrase only when both carry a permission with the same title and
        // exactly one of them is here. Example: the same permission missing on ThisPhone and on a
        // Mac named X is named once, along with X.
        2 -> {
            // The null check on the first row also rules out a match when both permissions are
            // null, so the later !! on missing[0].permission cannot fail.
            val sameTwice =
                missing[0].permission != null &&
                    missing[0].permission?.title() == missing[1].permission?.title()
            // Requiring exactly one local row means first { !it.place.here } always finds the
            // remote row and never throws. Two local rows or two remote rows fall through to
            // features_needs_two.
            if (sameTwice && missing.count { it.place.here } == 1) {
                // Same permission on both sides: name it once, with the other device.
                stringResource(
                    Res.string.features_needs_both,
                    missing[0].permission!!.title(),
                    missing.first { !it.place.here }.place.shortName(),
                )
            } else {
                // Two separate gaps, side by side.
                stringResource(Res.string.features_needs_two, missing[0].text(), missing[1].text())
            }
        }
        else ->
            pluralStringResource(
                Res.plurals.features_needs_more,
                missing.size - 1,
                missing.size - 1,
                missing[0].text(),
            )
    }

/** A card's status chip — "Ready"/"Asked" when it doesn't need you, "Needs you" when it does. */
@Composable
fun FeatureCardChip(card: FeatureCard) {
    // Ready is checked before waiting, so a card that is both shows the Ready chip. Only a card
    // that is neither gets the warning-styled Needs you chip.
    when {
        card.ready -> Chip(text = stringResource(Res.string.features_chip_ready), style = ChipStyle.Success)
        card.waiting -> Chip(text = stringResource(Res.string.features_chip_asked), style = ChipStyle.Primary)
        else -> Chip(text = stringResource(Res.string.features_chip_needs_you), style = ChipStyle.Warning)
    }
}

/**
 * Disclosure for a row. Rows without a guide permission fall back to the row's underlying permission.
 */
internal val FeatureNeedRow.disclosure: Disclosure?
    get() =
        when (val action = permission) {
            is GuidePermission.OnDevice -> action.permission.disclosure
            is GuidePermission.OnMac -> action.permission.disclosure
            // The row's own permission may also be null, and then the row has no disclosure at
            // all.
            null -> row.needs?.disclosure
        }

/**
 * The action for one gap row: a button when a grant is pending or needs fixing, a status chip
 * once it's settled. Tagged `e2e:features.need.<tag>` for e2e selectors.
 */
@Composable
fun NeedAction(need: FeatureNeedRow, onEvent: (FeaturesEvent) -> Unit, modifier: Modifier = Modifier) {
    // Read once here, then used as the control size for all three button branches below.
    val density = LinkTheme.density
    // The tag is added to the caller's modifier, so whichever chip or button renders keeps the
    // caller's modifiers. For example, a Phone item produces e2e:features.need.phone.<permission
    // name>.
    val tag = modifier.testTag("e2e:features.need.${need.row.item.e2eTag}")
    // Binding the status lets the Fix branch read status.action.label. The when must cover every
    // PermissionStatus because it has no else.
    when (val status = need.row.status) {
        // Allowed, EachTime and InUse are settled states, shown as plain chips with no action.
        // Allowed reuses the card-level Ready text, and InUse keeps Chip's default style.
        PermissionStatus.Allowed ->
            Chip(text = stringResource(Res.string.features_chip_ready), style = ChipStyle.Success, modifier = tag)
        PermissionStatus.EachTime ->
            Chip(text = stringResource(Res.string.permissions_each_time), style = ChipStyle.Primary, modifier = tag)
        PermissionStatus.InUse ->
            Chip(text = stringResource(Res.string.permissions_in_use), modifier = tag)
        // A pending request shows a quiet Cancel button that sends FeaturesEvent.Cancel for the
        // row's item.
        PermissionStatus.Waiting ->
            PillButton(
                text = stringResource(Res.string.action_cancel),
                style = PillStyle.Quiet,
                modifier = tag,
                size = density.smallControl,
                onClick = { onEvent(FeaturesEvent.Cancel(need.row.item)) },
            )
        // Ask and Fix both send FeaturesEvent.Fix for the row's item. They differ only in label:
        // Ask names the place through shortName, while Fix shows the label of the status's own
        // action.
        PermissionStatus.Ask ->
            PillButton(
                text = stringResource(Res.string.features_ask_on, need.place.shortName()),
                style = PillStyle.Tonal,
                modifier = tag,
                size = density.smallControl,
                onClick = { onEvent(FeaturesEvent.Fix(need.row.item)) },
            )
        is PermissionStatus.Fix ->
            PillButton(
                text = stringResource(status.action.label),
                style = PillStyle.Tonal,
                modifier = tag,
                size = density.smallControl,
                onClick = { onEvent(FeaturesEvent.Fix(need.row.item)) },
            )
    }
}

/** Stable, grep-able tag for a permission item — embedded in `e2e:…` selectors. */
internal val PermissionItem.e2eTag: String
    get() = when (this) {
        is PermissionItem.Mac -> "mac.${permission.name}"
        is PermissionItem.Phone -> "phone.${permission.name}"
        is PermissionItem.Feature -> "feature.$fingerprint.${feature.wire}"
        is PermissionItem.LinkedMac -> "linkedMac.$fingerprint.${permission.name}"
        is PermissionItem.DeviceNotifications -> "deviceNotifications.$fingerprint"
        is PermissionItem.DeviceBattery -> "deviceBattery.$fingerprint"
    }

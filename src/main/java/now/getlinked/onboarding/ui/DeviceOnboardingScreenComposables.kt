/*
 * Collects ready-made composable lambdas for the device onboarding screens: the app icon, centred
 * legal notes, chips, high-five artwork, a status dot and leading pages. Smaller private lambdas
 * are built into larger ones. The bell tile and the "off" value fill the slots of the
 * notifications row, and that row goes into a segmented list as an item that gets its shape when
 * drawn. Each value is a lambda field rather than a function, so it can be passed straight into
 * any slot with the same signature.
 */
package now.getlinked.onboarding.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.style.TextAlign
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.AppIcon
import now.getlinked.designsystem.components.Chip
import now.getlinked.designsystem.components.ChipStyle
import now.getlinked.designsystem.components.IconTile
import now.getlinked.designsystem.components.RowValue
import now.getlinked.designsystem.components.SegmentRow
import now.getlinked.designsystem.components.SegmentedList
import now.getlinked.designsystem.components.StatusDot
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.ic_bell
import now.getlinked.designsystem.resources.ic_warning
import now.getlinked.features.ui.SampleLeadingPage
import now.getlinked.legal.ui.LegalNote
import now.getlinked.link.ui.HighFiveArt
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.device_onboarding_all_set_clipboard
import now.getlinked.ui.resources.device_onboarding_all_set_clipboard_body
import now.getlinked.ui.resources.device_onboarding_all_set_screen
import now.getlinked.ui.resources.device_onboarding_all_set_screen_body
import now.getlinked.ui.resources.device_onboarding_extend_link
import now.getlinked.ui.resources.device_onboarding_notifications_access
import now.getlinked.ui.resources.device_onboarding_notifications_off
import now.getlinked.ui.resources.device_onboarding_restricted_chip
import org.jetbrains.compose.resources.stringResource

/**
 * Because the object is private, its members can only be reached from this file, even the ones
 * that are not marked private.
 */
private object DeviceOnboardingScreenComposables {

    // Leading page that renders nothing.
    val placeholderContent: @Composable (stepKey: String, modifier: Modifier) -> Unit = { _, _ -> }

    val appIconPreview: @Composable () -> Unit = {
        AppIcon()
    }

    val legalNoteOne: @Composable () -> Unit = {
        LegalNote(textAlign = TextAlign.Center)
    }

    /**
     * Renders the same centred LegalNote as legalNoteOne, but it is a separate lambda instance.
     */
    val legalNoteTwo: @Composable () -> Unit = {
        LegalNote(textAlign = TextAlign.Center)
    }

    /**
     * Passes the localized extend-link string to PeerChip as its only argument.
     */
    val extendLinkChip: @Composable () -> Unit = {
        PeerChip(stringResource(Res.string.device_onboarding_extend_link))
    }

    /**
     * Used as the leading slot of notificationsAccessRow, while notificationsOffValue fills the
     * value slot.
     */
    private val bellIcon: @Composable () -> Unit = { IconTile(painterResource(DesignRes.drawable.ic_bell)) }
    private val notificationsOffValue: @Composable () -> Unit = {
        RowValue(stringResource(Res.string.device_onboarding_notifications_off))
    }
    /**
     * The shape is not fixed here; whoever calls the lambda supplies it, and here that is the
     * SegmentedList item registered in stepPageContent.
     */
    private val notificationsAccessRow: @Composable (Shape) -> Unit = { shape ->
        SegmentRow(
            shape = shape,
            title = stringResource(Res.string.device_onboarding_notifications_access),
            leading = bellIcon,
            value = notificationsOffValue,
        )
    }
    /**
     * The ColumnScope receiver lets this be passed where column content is expected; the list
     * holds only the notifications row.
     */
    private val stepPageContent: @Composable ColumnScope.() -> Unit = {
        SegmentedList {
            item(notificationsAccessRow)
        }
    }

    /**
     * Uses the Warning chip style with the design-system warning icon and the restricted-chip
     * text.
     */
    private val warningChip: @Composable () -> Unit = {
        Chip(
            text = stringResource(Res.string.device_onboarding_restricted_chip),
            style = ChipStyle.Warning,
            icon = painterResource(DesignRes.drawable.ic_warning),
        )
    }

    /**
     * Differs from allSetServiceRow only in its strings and in active: this row passes true, the
     * screen row passes false.
     */
    private val clipboardServiceRow: @Composable (Shape) -> Unit = { shape ->
        ServiceRow(
            shape = shape,
            title = stringResource(Res.string.device_onboarding_all_set_clipboard),
            body = stringResource(Res.string.device_onboarding_all_set_clipboard_body),
            active = true,
        )
    }
    private val allSetServiceRow: @Composable (Shape) -> Unit = { shape ->
        ServiceRow(
            shape = shape,
            title = stringResource(Res.string.device_onboarding_all_set_screen),
            body = stringResource(Res.string.device_onboarding_all_set_screen_body),
            active = false,
        )
    }

    /**
     * Uses the caller's modifier with narrow and animate both true, whereas macArtHighFive has a
     * fixed width and does not set narrow.
     */
    val highFiveArt: @Composable (Modifier) -> Unit = { modifier ->
        HighFiveArt(
            modifier = modifier,
            narrow = true,
            animate = true,
        )
    }

    /**
     * The width is capped at LinkSizes.macArtMax, and clip uses the theme's card shape so the art
     * gets the card's corners.
     */
    val macArtHighFive: @Composable () -> Unit = {
        HighFiveArt(
            modifier = Modifier
                .width(LinkSizes.macArtMax)
                .clip(LinkTheme.shapes.card),
            animate = true,
        )
    }

    /**
     * Shows the dot in its on state, without the pulse effect.
     */
    val statusDot: @Composable () -> Unit = {
        StatusDot(on = true, pulse = false)
    }

    /**
     * Has the same (String, Modifier) signature as placeholderContent, so either one can fill the
     * same leading-page slot; this one passes both arguments to SampleLeadingPage.
     */
    val sampleLeadingPage: @Composable (String, Modifier) -> Unit = { key, m ->
        SampleLeadingPage(key, m)
    }
}

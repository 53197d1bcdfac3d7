/*
 * Builds the screen that asks a user to finish what a feature still needs, and offers it either as
 * a bottom sheet or as a popup card. One shared body picks a title from how many needs remain,
 * lists the needs, and links to the full feature list. Both wrappers pass the caller's onEvent and
 * onOpenFeatures straight through to that body, so the body itself holds no state. The sheet and
 * popover differ only in their container, padding and whether a close button appears. Sample cards
 * and previews at the end render it on several screen shapes and densities.
 */
package now.getlinked.features.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.paneTitle
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import now.getlinked.access.domain.DeviceFeature
import now.getlinked.access.domain.DevicePermission
import now.getlinked.access.domain.GuideFeature
import now.getlinked.access.domain.GuidePermission
import now.getlinked.access.domain.MacPermission
import now.getlinked.access.domain.PhonePermission
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.CardTone
import now.getlinked.designsystem.components.IconPillButton
import now.getlinked.designsystem.components.ModalSheet
import now.getlinked.designsystem.components.ModalSheetOn
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.TextAction
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignsystemRes
import now.getlinked.designsystem.resources.ic_close
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.action_close
import now.getlinked.ui.resources.feature_ask_ready
import now.getlinked.ui.resources.feature_ask_one
import now.getlinked.ui.resources.feature_ask_two
import now.getlinked.ui.resources.feature_ask_many
import now.getlinked.ui.resources.feature_ask_starting
import now.getlinked.ui.resources.feature_ask_body
import now.getlinked.ui.resources.feature_ask_what_each_needs
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Used as the y part of an IntOffset, so it is a raw pixel count and does not scale with screen
 * density.
 */
private const val POPOVER_GAP = 56

/**
 * The body that asks for the steps a feature still needs: a title, one row per
 * need, and a link to the full feature list. [FeatureAskSheet] shows it in a
 * [ModalSheet]; [FeatureAskPopover] shows it in a card that pops up over the window.
 */
@Composable
fun FeatureAskContent(
    card: FeatureCard,
    onEvent: (FeaturesEvent) -> Unit,
    onOpenFeatures: () -> Unit,
    modifier: Modifier = Modifier,
    onClose: (() -> Unit)? = null,
) {
    // Spacing tokens are read once here and reused for every gap and padding in the body.
    val spacing = LinkTheme.spacing
    val name = stringResource(card.feature.label)
    // The title string depends on the count of card.missing: for example, two entries give
    // feature_ask_two with the feature name, and five give feature_ask_many with the name and the
    // number 5. Only the last form receives the count.
    val title = when (card.missing.size) {
        0 -> stringResource(Res.string.feature_ask_ready, name)
        1 -> stringResource(Res.string.feature_ask_one, name)
        2 -> stringResource(Res.string.feature_ask_two, name)
        else -> stringResource(Res.string.feature_ask_many, name, card.missing.size)
    }
    // The pane title is the same string as the visible title, so the screen reader announces
    // exactly what is shown.
    Column(
        modifier = modifier
            // A sheet or a pane opens on its purpose so the reading focus follows.
            .semantics { paneTitle = title }
            .testTag("e2e:featureAsk.${card.feature.e2eKey}"),
        verticalArrangement = Arrangement.spacedBy(spacing.s4),
    ) {
        // Header row holding the badge, the title block and an optional close button.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(spacing.s3),
        ) {
            FeatureGuideBadge(card.feature)
            // The weight(1f) gives the text block all the width left over by the badge and close
            // button, so long titles wrap here instead of pushing the button off the row.
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(spacing.s0_5)) {
                Text(title, style = MaterialTheme.typography.titleLarge)
                // The subtitle depends only on card.ready: one string when the card is ready,
                // another while needs remain.
                Text(
                    stringResource(if (card.ready) Res.string.feature_ask_starting else Res.string.feature_ask_body),
                    color = LinkTheme.colors.text2,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            // Only the popover passes onClose, so the close button never appears in the sheet,
            // which relies on ModalSheet's own onDismiss.
            if (onClose != null) {
                IconPillButton(
                    painter = painterResource(DesignsystemRes.drawable.ic_close),
                    contentDescription = stringResource(Res.string.action_close),
                    onClick = onClose,
                    modifier = Modifier.testTag("e2e:featureAsk.close"),
                    style = PillStyle.Quiet,
                )
            }
        }
        // The need rows get the caller's onEvent unchanged, and this body never calls onEvent
        // itself, so every action on a row reaches the caller through NeedList.
        TonalCard(modifier = Modifier.fillMaxWidth()) {
            NeedList(card, onEvent, Modifier.padding(spacing.s4))
        }
        // Opens the full feature list.
        TextAction(
            text = stringResource(Res.string.feature_ask_what_each_needs),
            onClick = onOpenFeatures,
            modifier = Modifier.testTag("e2e:featureAsk.features"),
            showArrow = true,
        )
    }
}

/**
 * Shows the shared body in a ModalSheet. onDismiss goes only to the sheet and not to the body, so
 * the body has no close button of its own.
 */
@Composable
fun FeatureAskSheet(
    card: FeatureCard,
    onEvent: (FeaturesEvent) -> Unit,
    onOpenFeatures: () -> Unit,
    onDismiss: () -> Unit,
) {
    ModalSheet(onDismiss) {
        FeatureAskContent(
            card,
            onEvent,
            onOpenFeatures,
            Modifier.padding(horizontal = LinkTheme.spacing.s5, vertical = LinkTheme.spacing.s4),
        )
    }
}

/**
 * Shows the ask-body as a card in a popup at the top center of the window;
 * [onDismiss] closes it.
 */
@Composable
fun FeatureAskPopover(
    card: FeatureCard,
    onEvent: (FeaturesEvent) -> Unit,
    onOpenFeatures: () -> Unit,
    onDismiss: () -> Unit,
) {
    // With focusable true, back presses and outside clicks reach the popup, and both call
    // onDismissRequest and so onDismiss. The close button inside the card calls onDismiss too, so
    // there are three ways to close it and all of them end up at the same callback.
    Popup(
        // Pushed down from the top center by [POPOVER_GAP] pixels.
        alignment = Alignment.TopCenter,
        offset = IntOffset(0, POPOVER_GAP),
        onDismissRequest = onDismiss,
        properties = PopupProperties(focusable = true, dismissOnBackPress = true, dismissOnClickOutside = true),
    ) {
        FeatureAskPopoverCard(card, onEvent, onOpenFeatures, onDismiss)
    }
}

/**
 * Gives the shared body a raised card with a bounded width and passes onClose so the header shows
 * a close button.
 */
@Composable
private fun FeatureAskPopoverCard(
    card: FeatureCard,
    onEvent: (FeaturesEvent) -> Unit,
    onOpenFeatures: () -> Unit,
    onClose: () -> Unit,
) {
    // The width is kept between LinkSizes.popoverMin and popoverMax, so the popup neither
    // collapses around short text nor grows across a wide window.
    TonalCard(
        modifier = Modifier.widthIn(min = LinkSizes.popoverMin, max = LinkSizes.popoverMax),
        tone = CardTone.Raised,
    ) {
        FeatureAskContent(
            card,
            onEvent,
            onOpenFeatures,
            Modifier.padding(LinkTheme.spacing.s5),
            onClose,
        )
    }
}

/**
 * Sample data for previews: two needs on the linked Mac "mbp", both with a Fix(FixAction.OnMac)
 * status.
 */
fun sampleRemoteScreenAsk() = FeatureCard(
    feature = GuideFeature.RemoteScreen,
    needs = listOf(
        FeatureNeedRow(
            place = PermissionPlace.Mac("mbp", "MacBook Pro"),
            row = PermissionRow(PermissionItem.LinkedMac("mbp", MacPermission.ScreenRecording), PermissionStatus.Fix(FixAction.OnMac)),
            permission = GuidePermission.OnMac(MacPermission.ScreenRecording),
        ),
        FeatureNeedRow(
            place = PermissionPlace.Mac("mbp", "MacBook Pro"),
            row = PermissionRow(PermissionItem.LinkedMac("mbp", MacPermission.Accessibility), PermissionStatus.Fix(FixAction.OnMac)),
            permission = GuidePermission.OnMac(MacPermission.Accessibility),
        ),
    ),
)

/**
 * The waiting flag changes only the second row, from Ask to Waiting. The first row stays Allowed
 * either way.
 */
fun samplePointerAsk(waiting: Boolean = false) = FeatureCard(
    feature = GuideFeature.PointerAndKeyboard,
    needs = listOf(
        FeatureNeedRow(
            place = PermissionPlace.ThisMac,
            row = PermissionRow(PermissionItem.Mac(MacPermission.Accessibility), PermissionStatus.Allowed),
            permission = GuidePermission.OnMac(MacPermission.Accessibility),
        ),
        FeatureNeedRow(
            place = PermissionPlace.Device("pixel", "Pixel 10 Pro Fold", canBeHere = true),
            row = PermissionRow(
                PermissionItem.Feature("pixel", DeviceFeature.Input),
                if (waiting) PermissionStatus.Waiting else PermissionStatus.Ask,
                needs = DevicePermission.Accessibility,
            ),
            permission = GuidePermission.OnDevice(PhonePermission.Accessibility),
        ),
    ),
)

/**
 * Both rows are Allowed and the first has no guide permission. The preview named Starting uses this
 * card.
 */
fun sampleWebcamReady() = FeatureCard(
    feature = GuideFeature.Webcam,
    needs = listOf(
        FeatureNeedRow(
            place = PermissionPlace.Device("pixel", "Pixel 10 Pro Fold", canBeHere = true),
            row = PermissionRow(PermissionItem.Feature("pixel", DeviceFeature.Camera), PermissionStatus.Allowed),
            permission = null,
        ),
        FeatureNeedRow(
            place = PermissionPlace.ThisMac,
            row = PermissionRow(PermissionItem.Mac(MacPermission.CameraExtension), PermissionStatus.Allowed),
            permission = GuidePermission.OnMac(MacPermission.CameraExtension),
        ),
    ),
)

/**
 * Mixes a phone need still to be turned on with a linked-Mac need that is already Allowed.
 */
fun sampleDndAsk() = FeatureCard(
    feature = GuideFeature.DoNotDisturb,
    needs = listOf(
        FeatureNeedRow(
            place = PermissionPlace.ThisPhone,
            row = PermissionRow(PermissionItem.Phone(PhonePermission.DoNotDisturb), PermissionStatus.Fix(FixAction.TurnOn)),
            permission = GuidePermission.OnDevice(PhonePermission.DoNotDisturb),
        ),
        FeatureNeedRow(
            place = PermissionPlace.Mac("mbp", "MacBook Pro"),
            row = PermissionRow(PermissionItem.LinkedMac("mbp", MacPermission.Focus), PermissionStatus.Allowed),
            permission = GuidePermission.OnMac(MacPermission.Focus),
        ),
    ),
)

/**
 * Puts the body inside a ModalSheetOn frame sized for the given PreviewScreen. It uses the same
 * padding as FeatureAskSheet and gives no onClose, so these previews match the real sheet.
 */
@Composable
private fun AskOn(screen: PreviewScreen, card: FeatureCard) = ModalSheetOn(screen) {
    FeatureAskContent(
        card,
        onEvent = {},
        onOpenFeatures = {},
        modifier = Modifier.padding(horizontal = LinkTheme.spacing.s5, vertical = LinkTheme.spacing.s4),
    )
}

/**
 * The sheet previews differ only in screen shape and sample card, so wrapping of the title and
 * rows can be checked on each size.
 */
@Preview @Composable
private fun FeatureAskRemoteScreenOnPhonePreview() = AskOn(PreviewScreen.SmallPhone, sampleRemoteScreenAsk())

@Preview @Composable
private fun FeatureAskDndOnPhonePreview() = AskOn(PreviewScreen.SmallPhone, sampleDndAsk())

@Preview @Composable
private fun FeatureAskOnPhoneLandscapePreview() = AskOn(PreviewScreen.PhoneLandscape, sampleRemoteScreenAsk())

@Preview @Composable
private fun FeatureAskOnFoldCoverPreview() = AskOn(PreviewScreen.FoldCover, sampleDndAsk())

@Preview @Composable
private fun FeatureAskOnFoldInnerPreview() = AskOn(PreviewScreen.FoldInner, sampleRemoteScreenAsk())

/**
 * The popover previews draw the card directly, without Popup, inside a theme set to
 * LinkDensity.Pointer.
 */
@Preview @Composable
private fun FeatureAskPopoverPreview() = LinkTheme(LinkDensity.Pointer) {
    FeatureAskPopoverCard(sampleRemoteScreenAsk(), onEvent = {}, onOpenFeatures = {}, onClose = {})
}

/**
 * Shows the Waiting status on a device row next to a row that is already Allowed.
 */
@Preview @Composable
private fun FeatureAskPopoverWaitingPreview() = LinkTheme(LinkDensity.Pointer) {
    FeatureAskPopoverCard(samplePointerAsk(waiting = true), onEvent = {}, onOpenFeatures = {}, onClose = {})
}

/**
 * Uses the all-Allowed webcam card, so the subtitle and title come from the ready case.
 */
@Preview @Composable
private fun FeatureAskPopoverStartingPreview() = LinkTheme(LinkDensity.Pointer) {
    FeatureAskPopoverCard(sampleWebcamReady(), onEvent = {}, onOpenFeatures = {}, onClose = {})
}

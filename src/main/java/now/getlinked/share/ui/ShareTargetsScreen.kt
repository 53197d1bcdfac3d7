/*
 * Draws the share sheet from a ShareUiState and reports every user action through a single onEvent
 * callback, so the screen keeps no share state of its own beyond scroll and press sources.
 * ShareTargetsScreen picks the card body and the trailing action from state.phase and builds them
 * with Header, Targets and Actions. Those helpers turn domain values into copy and icons through
 * failureCopy, unavailableCopy and getIcon. Picking a receiver emits ShareEvent.Pick with its
 * fingerprint, and the screen never changes the phase itself. The previews at the end feed fixed
 * sample states through SharePreview and PreviewOnScreen to show each phase and several screen
 * shapes.
 */
package now.getlinked.share.ui

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

import now.getlinked.designsystem.Feature
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.CardTone
import now.getlinked.designsystem.components.CheckMark
import now.getlinked.designsystem.components.FeatureBadge
import now.getlinked.designsystem.components.IconAvatar
import now.getlinked.designsystem.components.IconTile
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.ProgressBar
import now.getlinked.designsystem.components.SegmentRow
import now.getlinked.designsystem.components.SegmentedList
import now.getlinked.designsystem.components.TextAction
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.designsystem.components.Wallpaper
import now.getlinked.designsystem.components.pressable
import now.getlinked.designsystem.components.safeUi
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.action_dismiss
import now.getlinked.designsystem.resources.ic_connection
import now.getlinked.designsystem.resources.ic_device
import now.getlinked.designsystem.resources.ic_mac
import now.getlinked.designsystem.resources.ic_phone
import now.getlinked.designsystem.resources.ic_warning
import now.getlinked.link.ui.RelayOffNote
import now.getlinked.share.domain.ShareTarget.Reason
import now.getlinked.ui.resources.Res as UiRes
import now.getlinked.ui.resources.action_cancel
import now.getlinked.ui.resources.action_close
import now.getlinked.ui.resources.share_choose
import now.getlinked.ui.resources.share_connecting
import now.getlinked.ui.resources.share_failed
import now.getlinked.ui.resources.share_failed_declined
import now.getlinked.ui.resources.share_failed_off
import now.getlinked.ui.resources.share_failed_space
import now.getlinked.ui.resources.share_failed_timeout
import now.getlinked.ui.resources.share_failed_unreachable
import now.getlinked.ui.resources.share_no_targets
import now.getlinked.ui.resources.share_no_targets_body
import now.getlinked.ui.resources.share_sending
import now.getlinked.ui.resources.share_sent
import now.getlinked.ui.resources.share_unavailable_asleep
import now.getlinked.ui.resources.share_unavailable_disconnected
import now.getlinked.ui.resources.share_unavailable_quit
import now.getlinked.ui.resources.share_unavailable_unreachable
import now.getlinked.ui.resources.share_unavailable_update
import now.getlinked.ui.resources.share_waiting
import now.getlinked.ui.resources.sharing_shared_by_full

/** Faded opacity applied to rows whose receiver is currently unavailable. */
private const val UnavailableAlpha = 0.6f

/**
 * The share sheet, rendered as a full-screen scrim that dismisses on tap plus a
 * safe-area-padded card, bottom-centered and width-capped, whose body and actions
 * follow the current [SharePhase].
 */
@Composable
fun ShareTargetsScreen(state: ShareUiState, onEvent: (ShareEvent) -> Unit, modifier: Modifier = Modifier) {
    // The spacing tokens are read once here and reused for the card's outer and content padding
    // and for every gap between rows below.
    val spacing = LinkTheme.spacing
    // BottomCenter is what anchors the card to the bottom edge. The scrim still covers the whole
    // Box because it uses matchParentSize rather than the alignment.
    Box(modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
        // Scrim: taps dismiss.
        val scrim = remember { MutableInteractionSource() }
        // This is resolved during composition so it can be passed as the scrim's click label.
        val dismiss = stringResource(Res.string.action_dismiss)
        // The scrim is declared before the card. Later children in a Box draw on top and receive
        // pointer input first, so the card sits above the scrim and the scrim gets the taps that
        // land outside the card.
        Box(
            Modifier
                .matchParentSize()
                .pressable(scrim, indication = null, onClickLabel = dismiss) {
                    // A scrim tap always sends Dismiss, even while a transfer is connecting or
                    // sending, and it never sends Cancel.
                    onEvent(ShareEvent.Dismiss)
                },
        )
        // Card: bottom-centered inside the safe area, width-capped.
        TonalCard(
            Modifier
                .windowInsetsPadding(WindowInsets.safeUi)
                .padding(spacing.s4)
                .widthIn(max = SheetWidth)
                .fillMaxWidth(),
            tone = CardTone.Raised,
            contentPadding = PaddingValues(spacing.s5),
        ) {
            // weight(1f, fill = false) lets the scrolling body shrink to leave room for the action
            // row when space is short, without stretching when the content is small. The
            // remembered scroll state keeps the position across recompositions.
            Column(
                Modifier.weight(1f, fill = false).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(spacing.s4),
            ) {
            // Binding the phase to a val lets the is-branches read smart-cast fields such as to,
            // progress and reason.
            when (val phase = state.phase) {
                SharePhase.Choosing -> {
                    // While choosing, every target is listed, unavailable ones included; Targets
                    // decides which rows can be picked.
                    Header(stringResource(UiRes.string.share_choose), summary = state.summary)
                    Targets(state.targets, onEvent)
                }
                is SharePhase.Connecting -> {
                    Header(stringResource(UiRes.string.share_connecting, phase.to), summary = state.summary)
                    // Connecting and Waiting pass no progress value, so only Sending has a
                    // fraction to show.
                    ProgressBar(progress = null, modifier = Modifier.fillMaxWidth())
                }
                is SharePhase.Waiting -> {
                    Header(stringResource(UiRes.string.share_waiting, phase.to), summary = state.summary)
                    ProgressBar(progress = null, modifier = Modifier.fillMaxWidth())
                }
                is SharePhase.Sending -> {
                    Header(stringResource(UiRes.string.share_sending, phase.to), summary = state.summary)
                    // The fraction is passed through unchanged. For example, the Sending preview
                    // passes 0.4f.
                    ProgressBar(progress = phase.progress, modifier = Modifier.fillMaxWidth())
                }
                is SharePhase.Sent -> Row(
                    horizontalArrangement = Arrangement.spacedBy(spacing.s3),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Sent drops the Header and its summary and shows only the check mark and the
                    // destination name.
                    CheckMark()
                    Text(
                        stringResource(UiRes.string.share_sent, phase.to),
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
                is SharePhase.Failed -> {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(spacing.s3),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The icon has no content description and a fixed 20 dp size, tinted with
                        // the theme's danger color beside the failure text.
                        Icon(
                            painter = painterResource(Res.drawable.ic_warning),
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = LinkTheme.colors.danger,
                        )
                        // failureCopy(phase.reason) chooses the string and phase.to fills its
                        // argument. For example, reason "declined" selects share_failed_declined,
                        // while an unlisted code such as "busy" falls back to share_failed.
                        Text(
                            stringResource(failureCopy(phase.reason), phase.to),
                            style = MaterialTheme.typography.titleMedium,
                        )
                    }
                    // If the relay is off, show the inline note with a tap-to-enable action.
                    if (state.relayOff) RelayOffNote(phase.to, onTurnOn = { onEvent(ShareEvent.TurnOnRelay) })
                    // Keep the picker reachable after a failure; a single target
                    // has nothing to pick.
                    if (state.targets.size > 1) Targets(state.targets, onEvent)
                }
                // NoTargets is the only body without a Header, so state.summary is never shown in
                // this phase.
                SharePhase.NoTargets -> {
                    // No receivers to send to; the only action is Close.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(spacing.s3),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        IconAvatar(
                            painterResource(Res.drawable.ic_connection),
                            tint = LinkTheme.colors.text2,
                            shape = LinkTheme.shapes.pill,
                        )
                        // weight(1f) gives the text column the width left after the avatar, so
                        // long copy wraps instead of pushing the avatar aside.
                        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(spacing.s0_5)) {
                            Text(
                                stringResource(UiRes.string.share_no_targets),
                                style = MaterialTheme.typography.titleMedium,
                            )
                            Text(
                                stringResource(UiRes.string.share_no_targets_body),
                                color = LinkTheme.colors.text2,
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        }
                    }
                }
            }
            }
            // Actions swap per phase: Cancel while choosing or in flight, Close after
            // a failure or with no targets, none once sent.
            when (state.phase) {
                // Choosing sends Dismiss because nothing has started yet, while the three
                // in-flight phases send Cancel, so the owner receives a different event when the
                // sheet is closed than when a started transfer is aborted. Sent gets no action,
                // which leaves the scrim as the only way to close the sheet.
                SharePhase.Choosing ->
                    Actions(UiRes.string.action_cancel) { onEvent(ShareEvent.Dismiss) }
                is SharePhase.Connecting, is SharePhase.Waiting, is SharePhase.Sending ->
                    Actions(UiRes.string.action_cancel) { onEvent(ShareEvent.Cancel) }
                is SharePhase.Failed, SharePhase.NoTargets ->
                    Actions(UiRes.string.action_close) { onEvent(ShareEvent.Dismiss) }
                is SharePhase.Sent -> Unit
            }
        }
    }
}

// Maximum width of the sheet card on wide screens.
private val SheetWidth = 440.dp

/**
 * Maps a failure [reason] code to the localized failure copy. Unknown reasons fall
 * back to the generic share_failed string.
 */
fun failureCopy(reason: String): StringResource = when (reason) {
    "timeout" -> UiRes.string.share_failed_timeout
    "unreachable" -> UiRes.string.share_failed_unreachable
    "off" -> UiRes.string.share_failed_off
    "space" -> UiRes.string.share_failed_space
    "declined" -> UiRes.string.share_failed_declined
    else -> UiRes.string.share_failed
}

/**
 * Supporting copy for an unavailable receiver naming why it can't be reached, shown
 * under the dimmed name.
 */
fun unavailableCopy(reason: Reason): StringResource = when (reason) {
    // The when has no else branch, so it compiles only while every Reason value is covered, and a
    // new value must get its own copy here. Each string is formatted with the target's name by
    // Targets.
    Reason.Asleep -> UiRes.string.share_unavailable_asleep
    Reason.Quit -> UiRes.string.share_unavailable_quit
    Reason.Disconnected -> UiRes.string.share_unavailable_disconnected
    Reason.Update -> UiRes.string.share_unavailable_update
    Reason.Unreachable -> UiRes.string.share_unavailable_unreachable
}

/** The in-sheet headline with the feature badge and an optional summary line. */
@Composable
private fun Header(title: String, summary: String) {
    // The headline is used by every in-flight phase and by Choosing; Sent, Failed and NoTargets
    // build their own rows instead.
    Row(horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3), verticalAlignment = Alignment.CenterVertically) {
        // Feature badge for the share sheet.
        FeatureBadge(feature = Feature.SendFiles, size = LinkSizes.featureBadgeSmall)
        // weight(1f) gives the title and summary the width left after the badge.
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s0_5)) {
            Text(title, style = MaterialTheme.typography.titleMedium)
            // An empty summary leaves out the second line entirely instead of leaving a blank gap.
            // Long summaries are cut to two lines with an ellipsis.
            if (summary.isNotEmpty()) {
                Text(
                    summary,
                    color = LinkTheme.colors.text2,
                    style = MaterialTheme.typography.bodyMedium,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}

/**
 * The receiver picker as one [SegmentedList]. Unavailable receivers stay in the list
 * faded to [UnavailableAlpha], name why in their supporting line and can't be picked.
 */
@Composable
private fun Targets(targets: List<ShareTarget>, onEvent: (ShareEvent) -> Unit) {
    // Targets are emitted in the order given. SegmentedList supplies a shape for each item, and
    // that shape is handed straight to SegmentRow.
    SegmentedList {
        targets.forEach { target ->
            item { shape ->
                val unavailable = target.unavailable
                // The alpha modifier is passed to the whole row, so the icon and supporting line
                // fade along with the name.
                val alpha = if (unavailable != null) Modifier.alpha(UnavailableAlpha) else Modifier
                // When a target is both unavailable and owned by someone else, the unavailable
                // copy wins because the owner is consulted only when unavailable is null. For
                // example, an asleep shared target shows the asleep text and not who shared it.
                SegmentRow(
                    shape,
                    target.name,
                    alpha,
                    // Unavailable holders name the state; shared holders name the
                    // owner; otherwise there is no supporting line.
                    supporting = unavailable
                        ?.let { stringResource(unavailableCopy(it), target.name) }
                        ?: target.owner?.let { stringResource(UiRes.string.sharing_shared_by_full, it) },
                    onClick = if (unavailable == null) {
                        { onEvent(ShareEvent.Pick(target.fingerprint)) }
                    } else {
                        // With no click handler, an unavailable row can never emit Pick, so only
                        // reachable fingerprints reach the owner.
                        null
                    },
                    leading = { IconTile(painterResource(getIcon(target))) },
                )
            }
        }
    }
}

/** Right-aligned trailing text action below the sheet body. */
@Composable
private fun Actions(label: StringResource, onClick: () -> Unit) {
    // Arrangement.End pushes the single action to the right edge of the full-width row.
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
        TextAction(stringResource(label), onClick = onClick)
    }
}

/** The icon a [ShareTarget] renders: Mac, phone, or generic device. */
private fun getIcon(target: ShareTarget): DrawableResource = when (target.kind) {
    "mac" -> Res.drawable.ic_mac
    "phone" -> Res.drawable.ic_phone
    else -> Res.drawable.ic_device
}

/**
 * Wraps the screen in LinkTheme and a fixed-size Wallpaper so the scrim and the bottom-anchored
 * card are seen against a background.
 */
@Composable
private fun SharePreview(state: ShareUiState) {
    // Stand-in wallpaper behind the sheet in the preview.
    LinkTheme {
        // The fixed size bounds the screen's fillMaxSize Box, so the card anchors to the bottom of
        // this area and not to the whole preview canvas.
        Wallpaper(Modifier.size(412.dp, 480.dp)) {
            // The no-op onEvent means taps on rows, actions or the scrim do nothing in previews.
            ShareTargetsScreen(state, onEvent = {})
        }
    }
}

/**
 * sampleTargets includes one target marked Reason.Asleep, so this preview shows a faded row with
 * the asleep copy and no click handler.
 */
@Preview
@Composable
private fun ShareChoosingPreview() = SharePreview(ShareUiState(sampleTargets, summary = "2 photos", phase = SharePhase.Choosing))

/**
 * The full target list stays in the state, but in Connecting the body shows only the header and
 * progress bar.
 */
@Preview
@Composable
private fun ShareConnectingPreview() = SharePreview(
    ShareUiState(sampleTargets, summary = "IMG_2041.jpg", phase = SharePhase.Connecting(to = "Pixel Tablet")),
)

/**
 * Waiting with a single target shows the same header-plus-bar layout with the waiting copy.
 */
@Preview
@Composable
private fun ShareWaitingPreview() = SharePreview(
    ShareUiState(sampleTargets.take(1), summary = "IMG_2041.jpg", phase = SharePhase.Waiting(to = "Alex Morgan")),
)

/**
 * The "declined" reason selects share_failed_declined. The picker stays hidden because there is
 * only one target.
 */
@Preview
@Composable
private fun ShareDeclinedPreview() = SharePreview(
    ShareUiState(sampleTargets.take(1), summary = "IMG_2041.jpg", phase = SharePhase.Failed(to = "Alex Morgan", reason = "declined")),
)

/**
 * The "timeout" reason selects share_failed_timeout through failureCopy.
 */
@Preview
@Composable
private fun ShareTimeoutPreview() = SharePreview(
    ShareUiState(sampleTargets.take(1), summary = "IMG_2041.jpg", phase = SharePhase.Failed(to = "Alex Morgan", reason = "timeout")),
)

/**
 * A progress of 0.4f is passed straight to the ProgressBar.
 */
@Preview
@Composable
private fun ShareSendingPreview() = SharePreview(
    ShareUiState(sampleTargets.take(1), summary = "IMG_2041.jpg", phase = SharePhase.Sending(to = "Sam's MacBook Pro", progress = 0.4f)),
)

/**
 * In Sent the summary is not displayed and no action row is drawn.
 */
@Preview
@Composable
private fun ShareSentPreview() = SharePreview(
    ShareUiState(sampleTargets.take(1), summary = "https://files.example", phase = SharePhase.Sent(to = "Sam's MacBook Pro")),
)

/**
 * The "off" reason selects share_failed_off. Because relayOff is left false, no relay note
 * appears.
 */
@Preview
@Composable
private fun ShareFailedPreview() = SharePreview(
    ShareUiState(sampleTargets.take(1), summary = "IMG_2041.jpg", phase = SharePhase.Failed(to = "Sam's MacBook Pro", reason = "off")),
)

/**
 * With relayOff true in a Failed phase, RelayOffNote is shown under the failure row, and its
 * action sends TurnOnRelay. With a single target, the size > 1 check keeps the picker hidden.
 */
@Preview
@Composable
private fun ShareFailedRelayOffPreview() = SharePreview(
    ShareUiState(
        sampleTargets.take(1),
        summary = "IMG_2041.jpg",
        phase = SharePhase.Failed(to = "Pixel 7a", reason = "unreachable"),
        relayOff = true,
    ),
)

// Own receivers, one of them asleep.
private val sampleTargets = listOf(
    ShareTarget("aa", "Sam's MacBook Pro", "mac"),
    ShareTarget("bb", "Studio Mac", "mac"),
    ShareTarget("cc", "Pixel Tablet", "device"),
    ShareTarget("dd", "Office Mac", "mac", Reason.Asleep),
)

// An own receiver plus receivers shared by other people.
private val sharedTargets = listOf(
    ShareTarget("aa", "Sam's MacBook Pro", "mac"),
    ShareTarget("ee", "Pixel 6 Pro", "phone", owner = "Alex Morgan"),
    ShareTarget("ff", "Jordan's Pixel 9", "phone", owner = "Jordan Lee"),
)

/**
 * In sharedTargets, the two targets with an owner get the shared-by supporting line, and the first
 * has no supporting line at all.
 */
@Preview
@Composable
private fun ShareChoosingSharedPreview() = SharePreview(
    ShareUiState(sharedTargets, summary = "2 photos", phase = SharePhase.Choosing),
)

/**
 * Connecting to a shared target shows only the header and progress, so owner lines do not appear
 * here.
 */
@Preview
@Composable
private fun ShareConnectingSharedPreview() = SharePreview(
    ShareUiState(sharedTargets, summary = "IMG_2041.jpg", phase = SharePhase.Connecting(to = "Pixel 6 Pro")),
)

/**
 * take(2) keeps one own and one shared target. The Waiting body does not list them.
 */
@Preview
@Composable
private fun ShareWaitingSharedPreview() = SharePreview(
    ShareUiState(sharedTargets.take(2), summary = "IMG_2041.jpg", phase = SharePhase.Waiting(to = "Pixel 6 Pro")),
)

/**
 * An empty list with NoTargets shows the avatar and explanatory text, with Close as the only
 * action.
 */
@Preview
@Composable
private fun ShareNoTargetsPreview() = SharePreview(
    ShareUiState(emptyList(), summary = "IMG_2041.jpg", phase = SharePhase.NoTargets),
)

/** The share sheet on a specific [PreviewScreen]. */
@Composable
private fun ShareOn(screen: PreviewScreen) = PreviewOnScreen(screen) {
    // Every screen preview uses the same Choosing state, so only the layout changes. SheetWidth
    // caps the card on the wider screens.
    ShareTargetsScreen(
        ShareUiState(sharedTargets, summary = "2 photos", phase = SharePhase.Choosing),
        onEvent = {},
    )
}

/**
 * One preview per PreviewScreen value, each rendering the identical choosing sheet through
 * ShareOn.
 */
@Preview
@Composable
private fun ShareOnSmallPhonePreview() = ShareOn(PreviewScreen.SmallPhone)

@Preview
@Composable
private fun ShareOnFoldCoverPreview() = ShareOn(PreviewScreen.FoldCover)

@Preview
@Composable
private fun ShareOnFoldInnerPreview() = ShareOn(PreviewScreen.FoldInner)

@Preview
@Composable
private fun ShareOnPhoneLandscapePreview() = ShareOn(PreviewScreen.PhoneLandscape)

@Preview
@Composable
private fun ShareOnDevicePortraitPreview() = ShareOn(PreviewScreen.DevicePortrait)

@Preview
@Composable
private fun ShareOnDevicePreview() = ShareOn(PreviewScreen.Device)

@Preview
@Composable
private fun ShareOnTvPreview() = ShareOn(PreviewScreen.Tv)

/** The shared-holder sheet on a specific [PreviewScreen]. */
@Composable
private fun ShareSharedOn(screen: PreviewScreen) = PreviewOnScreen(screen) {
    // The shared variant uses the Connecting phase with two targets, so the screen previews show
    // the in-flight layout and the Cancel action.
    ShareTargetsScreen(
        ShareUiState(sharedTargets.take(2), summary = "IMG_2041.jpg", phase = SharePhase.Connecting(to = "Pixel 6 Pro")),
        onEvent = {},
    )
}

/**
 * One preview per PreviewScreen value, each rendering the identical connecting sheet through
 * ShareSharedOn.
 */
@Preview
@Composable
private fun ShareSharedOnSmallPhonePreview() = ShareSharedOn(PreviewScreen.SmallPhone)

@Preview
@Composable
private fun ShareSharedOnFoldCoverPreview() = ShareSharedOn(PreviewScreen.FoldCover)

@Preview
@Composable
private fun ShareSharedOnFoldInnerPreview() = ShareSharedOn(PreviewScreen.FoldInner)

@Preview
@Composable
private fun ShareSharedOnPhoneLandscapePreview() = ShareSharedOn(PreviewScreen.PhoneLandscape)

@Preview
@Composable
private fun ShareSharedOnDevicePortraitPreview() = ShareSharedOn(PreviewScreen.DevicePortrait)

@Preview
@Composable
private fun ShareSharedOnDevicePreview() = ShareSharedOn(PreviewScreen.Device)

@Preview
@Composable
private fun ShareSharedOnTvPreview() = ShareSharedOn(PreviewScreen.Tv)

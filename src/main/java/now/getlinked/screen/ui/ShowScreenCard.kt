/*
 * Renders the screen-sharing card and its modal-sheet wrapper from a ShowScreenUi state, and
 * reports user taps only as ShowScreenEvent callbacks. The card takes its title from state.tv and
 * its body text and buttons from the current phase. The elsewhere name overrides the text and the
 * primary label, but only while the phase is Ready. textOf maps every phase and reason to a
 * string, and canRetry decides whether a terminal phase offers Again. ShowScreenSheet wraps the
 * same card, with Cancel enabled, in a ModalSheet, and the private previews drive both with fixed
 * states and a no-op event handler.
 */
package now.getlinked.screen.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.Feature
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.FeatureBadge
import now.getlinked.designsystem.components.ModalSheet
import now.getlinked.designsystem.components.ModalSheetOn
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.designsystem.components.Wallpaper
import now.getlinked.link.ui.RunningArt
import now.getlinked.store.domain.Entitlement
import now.getlinked.store.ui.PaywallLead
import now.getlinked.store.ui.gated
import now.getlinked.store.ui.lacks
import now.getlinked.store.ui.LocalEntitlement
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.show_screen_again
import now.getlinked.ui.resources.show_screen_asking
import now.getlinked.ui.resources.show_screen_busy_here
import now.getlinked.ui.resources.show_screen_cancel
import now.getlinked.ui.resources.show_screen_declined
import now.getlinked.ui.resources.show_screen_done
import now.getlinked.ui.resources.show_screen_elsewhere
import now.getlinked.ui.resources.show_screen_ended
import now.getlinked.ui.resources.show_screen_ended_tv
import now.getlinked.ui.resources.show_screen_failed
import now.getlinked.ui.resources.show_screen_here
import now.getlinked.ui.resources.show_screen_lost
import now.getlinked.ui.resources.show_screen_no_answer
import now.getlinked.ui.resources.show_screen_offering
import now.getlinked.ui.resources.show_screen_ready
import now.getlinked.ui.resources.show_screen_refused
import now.getlinked.ui.resources.show_screen_refused_busy
import now.getlinked.ui.resources.show_screen_refused_not_allowed
import now.getlinked.ui.resources.show_screen_refused_plan
import now.getlinked.ui.resources.show_screen_secure
import now.getlinked.ui.resources.show_screen_showing
import now.getlinked.ui.resources.show_screen_start
import now.getlinked.ui.resources.show_screen_start_device
import now.getlinked.ui.resources.show_screen_stop
import now.getlinked.ui.resources.show_screen_title
import now.getlinked.ui.resources.show_screen_title_device
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * The "Show this screen" card: a [FeatureBadge] and a title, the phase text under the device's own
 * name (plus the secure note while ready or showing), and the actions for the current phase. While an
 * [Offering][ShowScreenPhase.Offering] / [Asking][ShowScreenPhase.Asking] is in flight a [RunningArt]
 * sits beside the title so the wait reads "working", not frozen.
 *
 * When this device is already shown elsewhere ([ShowScreenUi.elsewhere]) the text becomes the
 * replace-cue and the primary action becomes *Show here* ([ShowScreenEvent.Start]); *closable*
 * adds a Cancel beside it.
 */
@Composable
fun ShowScreenCard(
    deviceName: String,
    state: ShowScreenUi,
    onEvent: (ShowScreenEvent) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    closable: Boolean = false,
) {
    // The spacing tokens s2, s3 and s4 set every gap and padding below, so a change to the theme's
    // spacing scale reflows the whole card.
    val s = LinkTheme.spacing
    val phase = state.phase
    // Computed once per composition and passed only to the Start and Again buttons as
    // isPaywallGated; Stop, Cancel and Done never receive it.
    val canPaywallGate = lacks(PaywallLead.ShowScreen)
    // Remembered against onEvent, so the Start lambda keeps its identity across recompositions and
    // is rebuilt only when a different handler is passed; gated then wraps this one instance.
    val start = remember(onEvent) { { onEvent(ShowScreenEvent.Start) } }
    // Start, Show here and Again all click through this same gated wrapper, so whatever gate it
    // applies covers a first attempt and a retry alike.
    val onStart = gated(PaywallLead.ShowScreen, start)
    TonalCard(
        modifier = modifier
            .fillMaxWidth()
            .testTag("e2e:showScreen.card"),
        contentPadding = PaddingValues(s.s4),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(s.s3),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            FeatureBadge(feature = Feature.Mirror, size = LinkSizes.featureBadgeSmall)
            // The title depends only on state.tv, never on the phase: true picks show_screen_title
            // and false picks show_screen_title_device.
            Text(
                text = stringResource(
                    if (state.tv) Res.string.show_screen_title else Res.string.show_screen_title_device,
                ),
                style = MaterialTheme.typography.titleMedium,
                modifier = Modifier.weight(1f),
            )
            // The running art is sized to match the badge, and it appears only for the two
            // in-flight phases that are still waiting; Showing drops it.
            if (phase == ShowScreenPhase.Offering || phase == ShowScreenPhase.Asking) {
                RunningArt(modifier = Modifier.size(LinkSizes.featureBadgeSmall))
            }
        }
        Column(
            modifier = Modifier.padding(top = s.s2),
            verticalArrangement = Arrangement.spacedBy(s.s2),
        ) {
            // Either the replace-cue (when this device is shown elsewhere) or the current phase
            // text — both under the device's own name, so the user knows exactly which screen.
            val cue = state.elsewhere?.takeIf { phase == ShowScreenPhase.Ready }
            // cue is non-null only when elsewhere is set and the phase is Ready. For example,
            // elsewhere = "Kitchen device" during Showing gives null, so the normal phase text
            // shows and the elsewhere name is ignored.
            Text(
                text = if (cue != null) {
                    // Here the elsewhere name, not deviceName, fills the string's format argument.
                    stringResource(Res.string.show_screen_elsewhere, cue)
                } else {
                    // Every phase string receives deviceName as its format argument, whichever
                    // resource textOf picks.
                    stringResource(textOf(phase), deviceName)
                },
                style = MaterialTheme.typography.bodyMedium,
                color = LinkTheme.colors.text2,
                modifier = Modifier.testTag(if (cue != null) "e2e:showScreen.elsewhere" else "e2e:showScreen.text"),
            )
            // The secure note shows only in Ready or Showing. It still appears next to the
            // replace-cue, because the cue exists only in Ready.
            if (phase == ShowScreenPhase.Ready || phase == ShowScreenPhase.Showing) {
                Text(
                    text = stringResource(Res.string.show_screen_secure),
                    style = MaterialTheme.typography.bodySmall,
                    color = LinkTheme.colors.text2,
                )
            }

            // FlowRow lets a pair of buttons wrap onto a second line at narrow widths, and the
            // spacing applies both along a line and between lines.
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(s.s2),
                verticalArrangement = Arrangement.spacedBy(s.s2),
            ) {
                // Ready, the three in-flight phases and the terminal phases each get one branch.
                // The in-flight Stop is not given the card's enabled flag, unlike Start and Again.
                when (phase) {
                    ShowScreenPhase.Ready -> {
                        // The cue takes precedence over tv, so tv = true with a cue still yields
                        // show_screen_here. Without a cue, tv chooses between show_screen_start
                        // and show_screen_start_device.
                        val startRes = when {
                            cue != null -> Res.string.show_screen_here
                            state.tv -> Res.string.show_screen_start
                            else -> Res.string.show_screen_start_device
                        }
                        // This primary button honours enabled and the gate marker. Its test tag
                        // switches with the cue, so tests can tell Show here from Start.
                        PillButton(
                            text = stringResource(startRes),
                            onClick = onStart,
                            modifier = Modifier.testTag(if (cue != null) "e2e:showScreen.here" else "e2e:showScreen.start"),
                            style = PillStyle.Primary,
                            enabled = enabled,
                            isPaywallGated = canPaywallGate,
                        )
                        // Cancel needs both a cue and closable, and only the sheet body sets
                        // closable. It sends the same Close event that dismissing the sheet sends.
                        if (cue != null && closable) PillButton(
                            text = stringResource(Res.string.show_screen_cancel),
                            style = PillStyle.Tonal,
                            onClick = remember(onEvent) { { onEvent(ShowScreenEvent.Close) } },
                            modifier = Modifier.testTag("e2e:showScreen.cancel"),
                        )
                    }
                    // In flight: one clear Stop — the only way to end it from here.
                    ShowScreenPhase.Offering, ShowScreenPhase.Asking, ShowScreenPhase.Showing -> PillButton(
                        text = stringResource(Res.string.show_screen_stop),
                        onClick = remember(onEvent) { { onEvent(ShowScreenEvent.Stop) } },
                        modifier = Modifier.testTag("e2e:showScreen.stop"),
                        style = PillStyle.Primary,
                    )
                    // Terminal: Done always, Again only when a plain retry could succeed. A
                    // not-included / not-allowed refusal does not offer it back.
                    is ShowScreenPhase.Refused, ShowScreenPhase.NoAnswer, is ShowScreenPhase.Ended -> {
                        // canRetry is false only for a NotIncluded or NotAllowed refusal. For
                        // example, Refused(Busy) or Ended(Lost) shows Again and Done, while
                        // Refused(NotIncluded) shows Done alone.
                        if (phase.canRetry) {
                            // Again reuses onStart, so a retry sends the same Start event and goes
                            // through the same gate as the first attempt.
                            PillButton(
                                text = stringResource(Res.string.show_screen_again),
                                onClick = onStart,
                                style = PillStyle.Primary,
                                enabled = enabled,
                                isPaywallGated = canPaywallGate,
                            )
                        }
                        // Done appears in every terminal phase. Like Stop and Cancel, it is not
                        // given the enabled flag.
                        PillButton(
                            text = stringResource(Res.string.show_screen_done),
                            style = PillStyle.Tonal,
                            onClick = remember(onEvent) { { onEvent(ShowScreenEvent.Dismiss) } },
                            modifier = Modifier.testTag("e2e:showScreen.done"),
                        )
                    }
                }
            }
        }
    }
}

/** Whether a retry is offered: everything but a not-included / not-allowed refusal. */
private val ShowScreenPhase.canRetry: Boolean
    get() = when (this) {
        is ShowScreenPhase.Refused -> why != ShowScreenRefusal.NotIncluded && why != ShowScreenRefusal.NotAllowed
        else -> true
    }

/** The text for a phase. An exhaustive `when` with no `else`, so a new [ShowScreenPhase] forces a
 *  string decision here. */
private fun textOf(phase: ShowScreenPhase): StringResource = when (phase) {
    // This mapping is skipped entirely when the card shows the replace-cue, because the caller
    // uses show_screen_elsewhere instead.
    ShowScreenPhase.Ready -> Res.string.show_screen_ready
    ShowScreenPhase.Offering -> Res.string.show_screen_offering
    ShowScreenPhase.Asking -> Res.string.show_screen_asking
    ShowScreenPhase.Showing -> Res.string.show_screen_showing
    ShowScreenPhase.NoAnswer -> Res.string.show_screen_no_answer
    is ShowScreenPhase.Refused -> when (phase.why) {
        // NotIncluded and NotAllowed have their own strings, and they are the two refusals for
        // which canRetry withholds Again.
        ShowScreenRefusal.NotIncluded -> Res.string.show_screen_refused_plan
        ShowScreenRefusal.NotAllowed -> Res.string.show_screen_refused_not_allowed
        // Refused(Busy) and Ended(Busy) use different strings: show_screen_refused_busy here and
        // show_screen_busy_here in the Ended mapping.
        ShowScreenRefusal.Busy -> Res.string.show_screen_refused_busy
        ShowScreenRefusal.Other -> Res.string.show_screen_refused
    }
    is ShowScreenPhase.Ended -> when (phase.why) {
        ShowScreenEnd.ByTv -> Res.string.show_screen_ended_tv
        ShowScreenEnd.Here -> Res.string.show_screen_ended
        ShowScreenEnd.Declined -> Res.string.show_screen_declined
        ShowScreenEnd.Failed -> Res.string.show_screen_failed
        ShowScreenEnd.Lost -> Res.string.show_screen_lost
        ShowScreenEnd.Busy -> Res.string.show_screen_busy_here
    }
}

/**
 * [ShowScreenCard] inside a [ModalSheet]; closing the sheet sends [ShowScreenEvent.Close]. Pure
 * chrome over [ShowScreenCard] — each phase, the errors, and the *Show here* replace-cue all come
 * from it unchanged.
 */
@Composable
fun ShowScreenSheet(
    deviceName: String,
    state: ShowScreenUi,
    onEvent: (ShowScreenEvent) -> Unit,
) {
    // Remembered so the sheet's close callback stays stable across recompositions while onEvent is
    // unchanged. Closing the sheet and tapping Cancel both send Close.
    ModalSheet(onClose = remember(onEvent) { { onEvent(ShowScreenEvent.Close) } }) {
        // Keeping the body separate lets SheetPreview place it inside ModalSheetOn rather than a
        // live ModalSheet.
        ShowScreenSheetBody(deviceName = deviceName, state = state, onEvent = onEvent)
    }
}

/** The sheet's content: the card, padded and closable. */
@Composable
private fun ShowScreenSheetBody(
    deviceName: String,
    state: ShowScreenUi,
    onEvent: (ShowScreenEvent) -> Unit,
) {
    // closable = true is what makes Cancel reachable beside Show here; enabled keeps its default
    // of true, so the buttons that take the flag stay active.
    ShowScreenCard(
        deviceName = deviceName,
        state = state,
        onEvent = onEvent,
        modifier = Modifier.padding(LinkTheme.spacing.s4).testTag("e2e:showScreen.sheet"),
        closable = true,
    )
}

// --- Previews ------------------------------------------------------------

@Composable
private fun CardPreview(phase: ShowScreenPhase, tv: Boolean = true, elsewhere: String? = null) {
    // Touch density and a Wallpaper as wide as the small phone screen give every card preview the
    // same frame.
    LinkTheme(LinkDensity.Touch) {
        Wallpaper(Modifier.width(LinkSizes.smallPhoneScreen.width)) {
            // deviceName follows tv, so tv previews name a TV and the others name a device. The
            // no-op onEvent means the buttons do nothing in previews.
            ShowScreenCard(
                deviceName = if (tv) "Living room TV" else "Kitchen device",
                state = ShowScreenUi(phase, tv, elsewhere),
                onEvent = {},
                modifier = Modifier.padding(LinkTheme.spacing.s4),
            )
        }
    }
}

/**
 * SheetPreview always passes tv = false and the same device name, and varies only the preview
 * screen, the phase and elsewhere.
 */
@Composable
private fun SheetPreview(screen: PreviewScreen, phase: ShowScreenPhase, elsewhere: String? = null) {
    ModalSheetOn(screen = screen) {
        ShowScreenSheetBody(deviceName = "Kitchen device", state = ShowScreenUi(phase, false, elsewhere), onEvent = {})
    }
}

// The card, in its TV-own and device forms and every phase.
@Preview @Composable private fun ShowScreenDeviceReadyPreview() = CardPreview(ShowScreenPhase.Ready, tv = false)
/**
 * tv keeps its default of true, so this preview shows the replace-cue on the TV form, with the
 * elsewhere text and Show here in place of Start.
 */
@Preview @Composable private fun ShowScreenTvElsewherePreview() = CardPreview(ShowScreenPhase.Ready, elsewhere = "Kitchen device")
@Preview @Composable private fun ShowScreenReadyPreview() = CardPreview(ShowScreenPhase.Ready)
/** A free plan (the entitlement seam). */
@Preview @Composable private fun ShowScreenReadyFreePreview() = CompositionLocalProvider(
    LocalEntitlement provides Entitlement.free,
) { CardPreview(ShowScreenPhase.Ready, tv = false) }
/**
 * In the Offering and Asking previews, the running art sits beside the title and Stop is the only
 * button.
 */
@Preview @Composable private fun ShowScreenOfferingPreview() = CardPreview(ShowScreenPhase.Offering)
@Preview @Composable private fun ShowScreenAskingPreview() = CardPreview(ShowScreenPhase.Asking)
@Preview @Composable private fun ShowScreenShowingPreview() = CardPreview(ShowScreenPhase.Showing)
/**
 * In the NotIncluded and NotAllowed previews, Done stands alone because canRetry is false for
 * both; the Busy refusal below also gets Again.
 */
@Preview @Composable private fun ShowScreenRefusedPlanPreview() =
    CardPreview(ShowScreenPhase.Refused(ShowScreenRefusal.NotIncluded))
@Preview @Composable private fun ShowScreenRefusedNotAllowedPreview() =
    CardPreview(ShowScreenPhase.Refused(ShowScreenRefusal.NotAllowed))
@Preview @Composable private fun ShowScreenRefusedBusyPreview() =
    CardPreview(ShowScreenPhase.Refused(ShowScreenRefusal.Busy))
/**
 * NoAnswer is terminal but retryable, so it renders Again and Done.
 */
@Preview @Composable private fun ShowScreenNoAnswerPreview() = CardPreview(ShowScreenPhase.NoAnswer)
/**
 * Every Ended reason is retryable, so each of these previews shows Again and Done, and only the
 * text changes.
 */
@Preview @Composable private fun ShowScreenEndedByTvPreview() =
    CardPreview(ShowScreenPhase.Ended(ShowScreenEnd.ByTv))
@Preview @Composable private fun ShowScreenDeclinedPreview() =
    CardPreview(ShowScreenPhase.Ended(ShowScreenEnd.Declined))
@Preview @Composable private fun ShowScreenFailedPreview() =
    CardPreview(ShowScreenPhase.Ended(ShowScreenEnd.Failed))
@Preview @Composable private fun ShowScreenBusyHerePreview() =
    CardPreview(ShowScreenPhase.Ended(ShowScreenEnd.Busy))
@Preview @Composable private fun ShowScreenLostPreview() =
    CardPreview(ShowScreenPhase.Ended(ShowScreenEnd.Lost))

// The sheet, across preview screens, plus the replace-cue and a free plan.
@Preview @Composable private fun ShowScreenSheetElsewherePreview() =
    SheetPreview(PreviewScreen.SmallPhone, ShowScreenPhase.Ready, elsewhere = "Living room TV")
/**
 * Renders the same replace-cue state on a landscape phone and, below, on a fold cover screen, so
 * Show here and Cancel can be seen at each shape.
 */
@Preview @Composable private fun ShowScreenSheetElsewhereLandscapePreview() =
    SheetPreview(PreviewScreen.PhoneLandscape, ShowScreenPhase.Ready, elsewhere = "Living room TV")
@Preview @Composable private fun ShowScreenSheetElsewhereFoldCoverPreview() =
    SheetPreview(PreviewScreen.FoldCover, ShowScreenPhase.Ready, elsewhere = "Living room TV")
@Preview @Composable private fun ShowScreenSheetAskingPreview() =
    SheetPreview(PreviewScreen.SmallPhone, ShowScreenPhase.Asking)
@Preview @Composable private fun ShowScreenSheetShowingPreview() =
    SheetPreview(PreviewScreen.SmallPhone, ShowScreenPhase.Showing)
/**
 * This retryable refusal shows Again and Done in the sheet but no Cancel, because Cancel needs a
 * cue.
 */
@Preview @Composable private fun ShowScreenSheetRefusedBusyPreview() =
    SheetPreview(PreviewScreen.SmallPhone, ShowScreenPhase.Refused(ShowScreenRefusal.Busy))
/** A free plan on the sheet. */
@Preview @Composable private fun ShowScreenSheetFreePreview() = CompositionLocalProvider(
    LocalEntitlement provides Entitlement.free,
) { SheetPreview(PreviewScreen.SmallPhone, ShowScreenPhase.Ready) }

/*
 * Turns a device's reach state into UI: a one-line status row, a failure card with an optional
 * action button, and the string, icon and action lookups that both use. ReachStatusLine picks one
 * source by priority: a running attempt, then a failure, then the forecast. It renders the result
 * through reachFailureShortText or reachForecastText and ReachForecast.icon. ReachFailureNote
 * shows the longer sentence from failureNote with the device name filled in, and turns
 * ReachFailure.action into a caller callback or a store gate. rememberRetryHandover holds a retry
 * press across recompositions until that attempt has run, and the sample lists feed the previews
 * by index.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import kotlinx.coroutines.delay
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.designsystem.components.Wallpaper
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.*
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.link.application.UseState
import now.getlinked.link.domain.ConnectStage
import now.getlinked.link.domain.NoRelay
import now.getlinked.link.domain.ReachFailure
import now.getlinked.link.domain.ReachForecast
import now.getlinked.link.domain.Refusal
import now.getlinked.link.domain.WakeRefusal
import now.getlinked.store.domain.Capability
import now.getlinked.store.ui.capabilityName
import now.getlinked.store.ui.gated
import now.getlinked.store.ui.includedLead
import now.getlinked.ui.resources.*
import now.getlinked.ui.resources.Res
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * One status line: "connecting" while an attempt runs, else the failure (a failed attempt's
 * own failure first), else the forecast; nothing when none of them applies.
 */
@Composable
fun ReachStatusLine(forecast: ReachForecast?, failure: ReachFailure?, modifier: Modifier = Modifier, use: UseState? = UseState.Idle) {
    val colors = LinkTheme.colors
    // A failed attempt's own failure leads the one passed in.
    val shown = (use as? UseState.Failed)?.failure ?: failure
    // The order of the branches is the priority. For example, use = Failed(Offline) with failure =
    // NoPath shows Offline. use = Connecting hides both a failure and a forecast. With no failure
    // and a null forecast, the early return ends the composable before the Row, so nothing is
    // drawn.
    val (text, icon, tint) = when {
        // The Connecting check comes before the forecast-null return, so "connecting" still shows
        // when forecast and failure are both null, as the connecting preview relies on.
        use == UseState.Connecting -> Triple(
            stringResource(Res.string.reach_connecting),
            DesignRes.drawable.ic_link,
            colors.text2,
        )
        // The failure branch always uses the warning icon. Only the tint changes, so calm failures
        // read as notes rather than alarms.
        shown != null -> Triple(reachFailureShortText(shown), DesignRes.drawable.ic_warning,
            // calm failures sit in the body tone
            if (shown.calm) colors.text2 else colors.warning)
        // Returning here leaves no empty Row behind, so callers can place the line
        // unconditionally.
        forecast == null -> return
        else -> Triple(
            reachForecastText(forecast), forecast.icon(),
            // Unavailable, and same-network while away, take the warning tone.
            when (forecast) {
                is ReachForecast.SameNetworkOnly -> if (forecast.awayNow) colors.warning else colors.text2
                is ReachForecast.Unavailable -> colors.warning
                ReachForecast.Anywhere -> colors.text2
            },
        )
    }
    // The test tag stays on the Row in every branch, so an end-to-end test that finds the tag
    // knows some status was shown.
    Row(modifier.testTag("e2e:device.reach"), verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1_5)) {
        // The icon has no content description because the text next to it already says the same
        // thing.
        Icon(painterResource(icon), null, Modifier.size(LinkTheme.spacing.s4), tint = tint)
        // Warning-tinted text falls back to onSurface; the icon keeps the tint.
        Text(
            text, color = if (tint == colors.warning) MaterialTheme.colorScheme.onSurface else tint,
            style = MaterialTheme.typography.labelMedium, maxLines = 1,
            overflow = TextOverflow.Ellipsis, softWrap = false,
        )
    }
}

/** The short form of a forecast. */
@Composable
fun reachForecastShortText(forecast: ReachForecast): String = when (forecast) {
    // Anywhere has no separate short wording, so the short form reuses the full sentence.
    ReachForecast.Anywhere -> reachForecastText(forecast)
    is ReachForecast.SameNetworkOnly -> stringResource(Res.string.reach_row_same_wifi)
    is ReachForecast.Unavailable -> stringResource(
        when (forecast.why) {
            // Both pause reasons fold into one "paused" row label. The long form in
            // reachForecastText still tells them apart.
            ReachForecast.Unavailable.Why.SharePaused,
            ReachForecast.Unavailable.Why.DevicePaused -> Res.string.reach_row_paused
            // A missing push token reuses the failure wording for a device that can't be woken, so
            // the forecast and a later failure read alike.
            ReachForecast.Unavailable.Why.NoPushToken -> Res.string.reach_failed_cant_wake
            ReachForecast.Unavailable.Why.TooOld -> Res.string.reach_too_old
            ReachForecast.Unavailable.Why.SignedOut -> Res.string.reach_row_signed_out
        },
    )
}

/** The forecast as one sentence. */
@Composable
fun reachForecastText(forecast: ReachForecast): String = stringResource(
    when (forecast) {
        // Every branch yields a StringResource, so stringResource is called once on the chosen key
        // rather than in each branch.
        ReachForecast.Anywhere -> Res.string.reach_anywhere
        is ReachForecast.SameNetworkOnly -> when (forecast.why) {
            ReachForecast.SameNetworkOnly.Why.NoAway -> Res.string.reach_same_wifi_no_away
            ReachForecast.SameNetworkOnly.Why.RelayOff -> Res.string.reach_same_wifi_relay_off
        }
        is ReachForecast.Unavailable -> when (forecast.why) {
            ReachForecast.Unavailable.Why.SharePaused -> Res.string.reach_share_paused
            ReachForecast.Unavailable.Why.DevicePaused -> Res.string.reach_device_paused
            ReachForecast.Unavailable.Why.NoPushToken -> Res.string.reach_no_push_token
            ReachForecast.Unavailable.Why.TooOld -> Res.string.reach_too_old
            ReachForecast.Unavailable.Why.SignedOut -> Res.string.reach_signed_out
        }
    },
)

/**
 * The short form of a failure, without the device name. The full sentence with the name is
 * [reachFailureText], shown in [ReachFailureNote].
 */
@Composable
fun reachFailureShortText(failure: ReachFailure): String = stringResource(
    when (failure) {
        // Each failure variant and sub-reason maps to exactly one short string. Because the when
        // is exhaustive over the sealed types, adding a variant fails compilation here until it
        // gets a string.
        ReachFailure.Offline -> Res.string.reach_failed_offline
        is ReachFailure.WakeRefused -> when (failure.reason) {
            WakeRefusal.NoPushToken -> Res.string.reach_failed_cant_wake
            WakeRefusal.Unreachable -> Res.string.reach_failed_unreachable
            WakeRefusal.Limit -> Res.string.reach_failed_wake_limit
            // reuses the forecast's wording
            WakeRefusal.Inactive -> Res.string.reach_share_paused
            WakeRefusal.Paused -> Res.string.reach_device_paused
        }
        ReachFailure.NotWoken -> Res.string.reach_failed_not_woken
        ReachFailure.AwakeNoAnswer -> Res.string.reach_failed_no_answer
        is ReachFailure.NoPath -> when (failure.relay) {
            // NotInPlan shares its short text with SameNetworkOnly. Only the long notes tell them
            // apart: reach_note_no_away versus reach_note_same_network_only.
            NoRelay.NotInPlan -> Res.string.reach_failed_other_network
            NoRelay.Off -> Res.string.reach_failed_relay_off
            NoRelay.Tried -> Res.string.reach_failed_no_path
        }
        ReachFailure.SameNetworkOnly -> Res.string.reach_failed_other_network
        is ReachFailure.Refused -> when (failure.reason) {
            Refusal.ShareChanged -> Res.string.reach_failed_changed
            Refusal.SharePaused -> Res.string.reach_share_paused
            Refusal.ShareRemoved -> Res.string.reach_failed_removed
            Refusal.Busy -> Res.string.reach_failed_busy
        }
        ReachFailure.DevicePaused -> Res.string.reach_device_paused
        is ReachFailure.TooOld -> Res.string.reach_too_old
        ReachFailure.NotLinked -> Res.string.reach_failed_not_linked
        // nearby radio failures
        ReachFailure.NearbyNoRadio -> Res.string.reach_failed_nearby_no_radio
        ReachFailure.NearbyNotAllowed -> Res.string.reach_failed_nearby_not_allowed
        ReachFailure.DirectWifiFailed -> Res.string.reach_failed_direct_wifi
    },
)

/** The full failure sentence, naming the device. */
@Composable
fun reachFailureText(failure: ReachFailure, name: String): String =
    stringResource(failureNote(failure), name)

/**
 * Keeps the same branch layout as reachFailureShortText but returns the longer note keys.
 * reachFailureText formats each of these with the device name as its single argument.
 */
private fun failureNote(failure: ReachFailure) = when (failure) {
    ReachFailure.Offline -> Res.string.reach_note_offline
    is ReachFailure.WakeRefused -> when (failure.reason) {
        WakeRefusal.NoPushToken -> Res.string.reach_note_no_push_token
        WakeRefusal.Unreachable -> Res.string.reach_note_unreachable
        WakeRefusal.Limit -> Res.string.reach_note_wake_limit
        // reuse the pause notes
        WakeRefusal.Inactive -> Res.string.reach_note_share_paused
        WakeRefusal.Paused -> Res.string.reach_note_device_paused
    }
    ReachFailure.NotWoken -> Res.string.reach_note_not_woken
    ReachFailure.AwakeNoAnswer -> Res.string.reach_note_no_answer
    is ReachFailure.NoPath -> when (failure.relay) {
        NoRelay.NotInPlan -> Res.string.reach_note_no_away
        NoRelay.Off -> Res.string.reach_note_relay_off
        NoRelay.Tried -> Res.string.reach_note_no_path
    }
    ReachFailure.SameNetworkOnly -> Res.string.reach_note_same_network_only
    is ReachFailure.Refused -> when (failure.reason) {
        Refusal.ShareChanged -> Res.string.reach_note_share_changed
        Refusal.SharePaused -> Res.string.reach_note_share_paused
        Refusal.ShareRemoved -> Res.string.reach_note_share_removed
        Refusal.Busy -> Res.string.reach_note_busy
    }
    ReachFailure.DevicePaused -> Res.string.reach_note_device_paused
    is ReachFailure.TooOld -> Res.string.reach_note_too_old
    ReachFailure.NotLinked -> Res.string.reach_note_not_linked
    ReachFailure.NearbyNoRadio -> Res.string.reach_note_nearby_no_radio
    ReachFailure.NearbyNotAllowed -> Res.string.reach_note_nearby_not_allowed
    ReachFailure.DirectWifiFailed -> Res.string.reach_note_direct_wifi
}

/** The icon for a forecast. */
fun ReachForecast.icon(): DrawableResource = when (this) {
    // The pause reasons share one icon, just as they share one short label in
    // reachForecastShortText.
    ReachForecast.Anywhere -> DesignRes.drawable.ic_public
    is ReachForecast.SameNetworkOnly -> DesignRes.drawable.ic_wifi
    is ReachForecast.Unavailable -> when (why) {
        ReachForecast.Unavailable.Why.SharePaused,
        ReachForecast.Unavailable.Why.DevicePaused -> DesignRes.drawable.ic_pause
        ReachForecast.Unavailable.Why.NoPushToken -> DesignRes.drawable.ic_bell_off
        ReachForecast.Unavailable.Why.TooOld -> DesignRes.drawable.ic_install
        ReachForecast.Unavailable.Why.SignedOut -> DesignRes.drawable.ic_logout
    }
}

/** The action a failure offers, or null when it has none. */
val ReachFailure.action: ReachAction? get() = when (this) {
    // These three failures say nothing about permission or plan, so another attempt may succeed.
    // They all get TryAgain.
    ReachFailure.Offline,
    ReachFailure.NotWoken,
    ReachFailure.AwakeNoAnswer -> ReachAction.TryAgain
    is ReachFailure.WakeRefused -> when (reason) {
        WakeRefusal.NoPushToken, WakeRefusal.Unreachable -> ReachAction.TryAgain
        // Refusals that a retry can't change (a limit, an inactive share, a paused device) offer
        // no button.
        WakeRefusal.Limit, WakeRefusal.Inactive, WakeRefusal.Paused -> null
    }
    is ReachFailure.NoPath -> when (relay) {
        // Being outside the plan maps to GetAway, which ReachFailureNote sends through the store
        // gate instead of a retry.
        NoRelay.NotInPlan -> ReachAction.GetAway
        // the relay toggle can fix it
        NoRelay.Off -> ReachAction.TurnOnRelay
        NoRelay.Tried -> ReachAction.TryAgain
    }
    // Connect and TryAgain both call onConnect in ReachFailureNote. They differ only in their
    // button label.
    ReachFailure.SameNetworkOnly -> ReachAction.Connect
    // only the changed share gets a retry
    is ReachFailure.Refused -> when (reason) {
        Refusal.ShareChanged -> ReachAction.TryAgain
        Refusal.SharePaused, Refusal.ShareRemoved, Refusal.Busy -> null
    }
    // A paused device offers GetPro, which is gated on Capability.ManyDevices.
    ReachFailure.DevicePaused -> ReachAction.GetPro
    is ReachFailure.TooOld,
    ReachFailure.NotLinked -> null
    // The nearby radio failures can be retried directly. A permission failure instead asks the
    // user to allow nearby access.
    ReachFailure.NearbyNoRadio,
    ReachFailure.DirectWifiFailed -> ReachAction.TryAgain
    ReachFailure.NearbyNotAllowed -> ReachAction.AllowNearby
}

/** Failures shown in the quiet tone rather than the warning. */
val ReachFailure.calm: Boolean get() = this == ReachFailure.SameNetworkOnly ||
    this == ReachFailure.Refused(Refusal.ShareChanged)

/**
 * Card with the full failure sentence naming the device, plus at most one primary action button.
 * The tint follows calm, as in ReachStatusLine. The button appears only when the failure has an
 * action and that action resolves to a non-null handler.
 */
@Composable
fun ReachFailureNote(
    failure: ReachFailure,
    name: String,
    onConnect: () -> Unit,
    onTurnOnRelay: () -> Unit,
    modifier: Modifier = Modifier,
    onAllowNearby: (() -> Unit)? = {},
) {
    val spacing = LinkTheme.spacing
    // The action is read once, then used both to pick the handler and to label the button, so the
    // two can't disagree.
    val action = failure.action
    // GetAway and GetPro pass an empty block to gated, along with the capability and lead text
    // from the store UI. Whatever gated returns, including null, becomes press.
    val press: (() -> Unit)? = when (action) {
        null -> null
        // plan actions go through the store gate
        ReachAction.GetAway -> gated(Capability.Away, includedLead(capabilityName(Capability.Away))) {}
        ReachAction.GetPro -> gated(Capability.ManyDevices, includedLead(capabilityName(Capability.ManyDevices))) {}
        ReachAction.TurnOnRelay -> onTurnOnRelay
        // Retry and connect share one caller callback, so the caller decides how a new attempt
        // starts.
        ReachAction.TryAgain, ReachAction.Connect -> onConnect
        // onAllowNearby may be null, which leaves the AllowNearby failure with no button. The
        // default empty lambda keeps a button that does nothing when pressed.
        ReachAction.AllowNearby -> onAllowNearby
    }
    // The card stretches to full width, so the button aligned to End sits at the card's right
    // edge.
    TonalCard(modifier.fillMaxWidth().testTag("e2e:device.reachFailure")) {
        Column(Modifier.fillMaxWidth().padding(spacing.s4),
            verticalArrangement = Arrangement.spacedBy(spacing.s3)) {
            Row(verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(spacing.s3)) {
                Icon(painterResource(DesignRes.drawable.ic_warning), null, Modifier.size(spacing.s5),
                    // calm failures sit in the body tone
                    tint = if (failure.calm) LinkTheme.colors.text2 else LinkTheme.colors.warning)
                // reachFailureText needs the name because every note string takes it as its format
                // argument.
                Text(reachFailureText(failure, name), style = MaterialTheme.typography.bodyMedium)
            }
            // Both checks are needed: action can be non-null while press is null, either from a
            // null onAllowNearby or from gated returning null.
            if (action != null && press != null) {
                PillButton(
                    stringResource(action.label), press,
                    Modifier.align(Alignment.End).testTag("e2e:device.reachAction"),
                    style = PillStyle.Primary,
                    height = LinkTheme.density.smallControl)
            }
        }
    }
}

/** The button label for an action. */
private val ReachAction.label: StringResource get() = when (this) {
    // Private because only ReachFailureNote shows action buttons. One label per action, so
    // TryAgain and Connect read differently even though they share a handler.
    ReachAction.GetAway -> Res.string.reach_action_get_away
    ReachAction.GetPro -> Res.string.reach_action_get_pro
    ReachAction.TurnOnRelay -> Res.string.reach_action_turn_on_relay
    ReachAction.TryAgain -> Res.string.reach_action_try_again
    ReachAction.Connect -> Res.string.reach_action_connect
    ReachAction.AllowNearby -> Res.string.reach_action_allow_nearby
}

/** What a failure note's button does: a plan to get, the relay to turn on, another try, or nearby access to allow. */
enum class ReachAction { GetAway, GetPro, TurnOnRelay, TryAgain, Connect, AllowNearby }

/** A retry pressed on a device page, held while [active]; [start] marks the press. */
class RetryHandover(private val pressed: MutableState<Boolean>) {
    val active: Boolean get() = pressed.value

    fun start() {
        pressed.value = true
    }
}

// How long a pressed retry waits for a first stage before it releases.
private const val STARTS_WITHIN_MS = 5000L

/**
 * Keeps a retry press until the attempt reaches a stage and then ends, or until no stage
 * arrives within [STARTS_WITHIN_MS].
 */
@Composable
fun rememberRetryHandover(stage: ConnectStage?): RetryHandover {
    // Set to true by whoever holds the RetryHandover when a retry is pressed. Reset here once the
    // attempt is over or never started.
    val pressed = remember { mutableStateOf(false) }
    // Records that a non-null stage was seen since the press. It is not an effect key, so writing
    // it never restarts the effect.
    val reached = remember { mutableStateOf(false) }
    // The effect restarts on every change of stage or pressed, which cancels any pending delay.
    // Each run therefore looks only at the newest pair.
    LaunchedEffect(stage, pressed.value) {
        // With no press pending, clear the reached flag so the next press starts fresh.
        if (!pressed.value) { reached.value = false; return@LaunchedEffect }
        // A stage arriving after the press marks the attempt as begun. For example, press at 0 ms
        // and stage at 1200 ms: the restart cancels the wait and sets reached.
        if (stage != null) { reached.value = true; return@LaunchedEffect }
        // The stage went back to null after one was reached, so the attempt has ended and the
        // press is released. For example, reached at 1200 ms and stage null at 8000 ms releases at
        // 8000 ms.
        if (reached.value) { pressed.value = false; reached.value = false; return@LaunchedEffect }
        // Pressed with no stage yet. If the stage changes before 5000 ms pass, this run is
        // cancelled and the new run takes over.
        delay(STARTS_WITHIN_MS)
        // No stage came within the window, so the press is dropped and the pending state doesn't
        // linger.
        if (!reached.value) pressed.value = false
    }
    // The handover is remembered once around the same pressed state, so every recomposition
    // returns the same object backed by the state this effect updates.
    return remember { RetryHandover(pressed) }
}

/**
 * Shared preview frame: touch density, phone preview width and spaced column, so every preview
 * renders in the same layout.
 */
@Composable
private fun ReachPreview(content: @Composable () -> Unit) {
    LinkTheme(LinkDensity.Touch) {
        Wallpaper(Modifier.width(LinkSizes.phonePreviewWidth)) {
            Column(
                Modifier.padding(LinkTheme.spacing.s4),
                verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
            ) { content() }
        }
    }
}

/**
 * Both forecast and failure are null here, which shows that the Connecting branch wins before the
 * forecast-null return.
 */
@Composable
private fun ConnectingPreview() = ReachPreview { ReachStatusLine(null, null, use = UseState.Connecting) }

@Preview @Composable
private fun ReachConnectingPreview() = ConnectingPreview()

/**
 * Passes no failure and the default use, so only the forecast branch of ReachStatusLine runs.
 */
@Composable
private fun ForecastPreview(forecast: ReachForecast) = ReachPreview { ReachStatusLine(forecast, failure = null) }

/**
 * The forecast previews below pick entries by index, so reordering this list changes which sample
 * each preview shows.
 */
val ReachForecastSamples: List<ReachForecast> = listOf(
    ReachForecast.Anywhere,
    ReachForecast.SameNetworkOnly(ReachForecast.SameNetworkOnly.Why.NoAway),
    ReachForecast.SameNetworkOnly(ReachForecast.SameNetworkOnly.Why.RelayOff, awayNow = true),
    ReachForecast.Unavailable(ReachForecast.Unavailable.Why.SharePaused),
    ReachForecast.Unavailable(ReachForecast.Unavailable.Why.DevicePaused),
    ReachForecast.Unavailable(ReachForecast.Unavailable.Why.NoPushToken),
    ReachForecast.Unavailable(ReachForecast.Unavailable.Why.TooOld),
    ReachForecast.Unavailable(ReachForecast.Unavailable.Why.SignedOut),
)

@Preview
@Composable private fun ReachForecastAnywherePreview() = ForecastPreview(ReachForecastSamples[0])

@Preview
@Composable private fun ReachForecastNoAwayPreview() = ForecastPreview(ReachForecastSamples[1])

@Preview
@Composable private fun ReachForecastRelayOffAwayNowPreview() = ForecastPreview(ReachForecastSamples[2])

@Preview
@Composable private fun ReachForecastSharePausedPreview() = ForecastPreview(ReachForecastSamples[3])

@Preview
@Composable private fun ReachForecastDevicePausedPreview() = ForecastPreview(ReachForecastSamples[4])

@Preview
@Composable private fun ReachForecastNoPushTokenPreview() = ForecastPreview(ReachForecastSamples[5])

@Preview
@Composable private fun ReachForecastTooOldPreview() = ForecastPreview(ReachForecastSamples[6])

@Preview
@Composable private fun ReachForecastSignedOutPreview() = ForecastPreview(ReachForecastSamples[7])

/**
 * Draws the short status line and the full note for the same failure, so the two wordings and
 * tints can be compared side by side.
 */
@Composable
private fun FailurePreview(failure: ReachFailure) = ReachPreview {
    ReachStatusLine(null, failure)
    // Connect and relay callbacks are no-ops, and onAllowNearby keeps its default empty lambda, so
    // every action button renders.
    ReachFailureNote(failure, "Galaxy Tab S9", onConnect = {}, onTurnOnRelay = {})
}

/**
 * The failure previews below pick entries by index, so their order is tied to this list.
 */
val ReachFailureSamples: List<ReachFailure> = listOf(
    ReachFailure.Offline,
    ReachFailure.WakeRefused(WakeRefusal.Limit),
    ReachFailure.WakeRefused(WakeRefusal.Inactive),
    ReachFailure.WakeRefused(WakeRefusal.NoPushToken),
    ReachFailure.WakeRefused(WakeRefusal.Unreachable),
    ReachFailure.WakeRefused(WakeRefusal.Paused),
    ReachFailure.NotWoken,
    ReachFailure.AwakeNoAnswer,
    ReachFailure.NoPath(relay = NoRelay.NotInPlan),
    ReachFailure.NoPath(relay = NoRelay.Off),
    ReachFailure.NoPath(relay = NoRelay.Tried),
    ReachFailure.SameNetworkOnly,
    ReachFailure.Refused(reason = Refusal.SharePaused),
    ReachFailure.Refused(reason = Refusal.ShareRemoved),
    ReachFailure.Refused(reason = Refusal.ShareChanged),
    ReachFailure.Refused(reason = Refusal.Busy),
    ReachFailure.DevicePaused,
    ReachFailure.TooOld(0),
    ReachFailure.NotLinked,
    ReachFailure.NearbyNoRadio,
    ReachFailure.NearbyNotAllowed,
    ReachFailure.DirectWifiFailed,
)

@Preview
@Composable private fun ReachFailureOfflinePreview() = FailurePreview(ReachFailureSamples[0])

@Preview
@Composable private fun ReachFailureWakeLimitPreview() = FailurePreview(ReachFailureSamples[1])

@Preview
@Composable private fun ReachFailureWakeInactivePreview() = FailurePreview(ReachFailureSamples[2])

@Preview
@Composable private fun ReachFailureWakeNoPushTokenPreview() = FailurePreview(ReachFailureSamples[3])

@Preview
@Composable private fun ReachFailureWakeUnreachablePreview() = FailurePreview(ReachFailureSamples[4])

@Preview
@Composable private fun ReachFailureNotWokenPreview() = FailurePreview(ReachFailureSamples[6])
@Preview
@Composable private fun ReachFailureAwakeNoAnswerPreview() = FailurePreview(ReachFailureSamples[7])
@Preview
@Composable private fun ReachFailureNoPathNotInPlanPreview() = FailurePreview(ReachFailureSamples[8])
@Preview
@Composable private fun ReachFailureNoPathRelayOffPreview() = FailurePreview(ReachFailureSamples[9])
@Preview
@Composable private fun ReachFailureNoPathTriedPreview() = FailurePreview(ReachFailureSamples[10])
@Preview
@Composable private fun ReachFailureSameNetworkOnlyPreview() = FailurePreview(ReachFailureSamples[11])
@Preview
@Composable private fun ReachFailureSharePausedPreview() = FailurePreview(ReachFailureSamples[12])
@Preview
@Composable private fun ReachFailureShareRemovedPreview() = FailurePreview(ReachFailureSamples[13])
@Preview
@Composable private fun ReachFailureShareChangedPreview() = FailurePreview(ReachFailureSamples[14])
@Preview
@Composable private fun ReachFailureNotIncludedPreview() = FailurePreview(ReachFailureSamples[14])
@Preview
@Composable private fun ReachFailureBusyPreview() = FailurePreview(ReachFailureSamples[15])
@Preview
@Composable private fun ReachFailureDevicePausedPreview() = FailurePreview(ReachFailureSamples[16])
@Preview
@Composable private fun ReachFailureTooOldPreview() = FailurePreview(ReachFailureSamples[17])
@Preview
@Composable private fun ReachFailureNotLinkedPreview() = FailurePreview(ReachFailureSamples[18])

/**
 * The nearby failures are passed directly rather than taken from the sample list by index.
 */
@Preview
@Composable private fun ReachFailureNearbyNoRadioPreview() = FailurePreview(ReachFailure.NearbyNoRadio)

@Preview
@Composable private fun ReachFailureNearbyNotAllowedPreview() = FailurePreview(ReachFailure.NearbyNotAllowed)

@Preview
@Composable private fun ReachFailureDirectWifiPreview() = FailurePreview(ReachFailure.DirectWifiFailed)

/*
 * Builds the body of an Android device page from an AndroidDeviceUiState: device art, reach status
 * or failure note, action tiles, sharing notes and cards, a footer, and a remove-from-account
 * button. Every user action goes back to the caller as an AndroidDeviceEvent through onEvent. The
 * caller's RetryHandover is shared by the content, which starts a retry, and the footer, which
 * receives its active flag. The paused flag of a shared device hides the status, hint and footer
 * sections and swaps in owner notes instead.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import now.getlinked.account.ui.RemoveFromAccountButton
import now.getlinked.designsystem.LinkTheme
import now.getlinked.devicesharing.ui.SharedDeviceOwnProNote
import now.getlinked.devicesharing.ui.SharedWithRow
import now.getlinked.devicesharing.ui.SharingPausedCard
import now.getlinked.link.application.UseState
import now.getlinked.store.ui.lacks
import now.getlinked.tvremote.ui.DeviceShareEntry
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.sharing_guest_locked_hint
import now.getlinked.ui.resources.sharing_guest_paused_body
import org.jetbrains.compose.resources.stringResource

/**
 * Draws one hero action tile; its enabled state, label, icon and click handler come from ready,
 * label, getIcon and act for this device and action.
 */
@Composable
private fun RowScope.actionTile(
    device: AndroidDeviceUiState,
    action: AndroidAction,
    onEvent: (AndroidDeviceEvent) -> Unit,
) {
    val enabled = ready(device, action)
    val isLocked = action in device.locked
    // The Pro badge needs the action to be enabled and unlocked and its capability to lack access;
    // an action with a null capability compares as null, not true, so it never shows the badge.
    val pro = enabled && !isLocked && action.capability?.lacks() == true
    // A locked action shows the lock badge; otherwise a missing capability shows the Pro badge.
    FeatureButton(
        action.feature,
        label(device, action),
        enabled,
        if (isLocked) { { DeviceActionLock(action) } } else if (pro) { { DeviceActionPro(action) } } else null,
        getIcon(action),
        Modifier.testTag("e2e:androidDevice.hero.${action.name.lowercase()}"),
        act(device, action, onEvent),
    )
}

/**
 * Forwards the device kind and model to DeviceArt with the caller's modifier.
 */
@Composable
private fun androidDevicePageArt(
    device: AndroidDeviceUiState,
    artModifier: Modifier,
) {
    DeviceArt(device.kind, artModifier, device.model)
}

/**
 * Passes the connect and disconnect test tags and whether a retry is active on to
 * AndroidDeviceFoot.
 */
@Composable
private fun androidDevicePageFooter(
    device: AndroidDeviceUiState,
    onEvent: (AndroidDeviceEvent) -> Unit,
    retry: RetryHandover,
    onRemove: (() -> Unit)?,
) {
    // The foot is never shown for a paused share; otherwise it shows when there are actions
    // or the device is signed out.
    if (!device.paused && (device.actions.isNotEmpty() || device.signedOut)) {
        AndroidDeviceFoot(
            device,
            onEvent,
            "e2e:device.connect",
            "e2e:device.disconnect",
            retry.active,
            onRemove,
        )
    }
}

@Composable
private fun ColumnScope.androidDevicePageContent(
    device: AndroidDeviceUiState,
    retry: RetryHandover,
    onEvent: (AndroidDeviceEvent) -> Unit,
    share: DeviceShareEntry?,
    onRemove: (() -> Unit)?,
    onGetPro: () -> Unit,
) {
    // A paused shared device gets a one-line explanation naming its owner.
    if (device.paused) {
        Text(
            text = stringResource(
                Res.string.sharing_guest_paused_body,
                device.owner?.firstName.orEmpty(),
            ),
            color = LinkTheme.colors.text2,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
    if (!device.paused && !device.connected) {
        // A failure held in a Failed use state wins over device.failure, and either is dropped
        // while use is Connecting. For example, use = Failed(a) with failure = b gives a, while
        // use = Connecting gives null whatever the failure.
        val concreteReachFailure =
            ((device.use as? UseState.Failed)?.failure ?: device.failure)?.takeIf { device.use != UseState.Connecting }
        // The failure note shows only when no retry is running and there is no stage; otherwise
        // the plain reach status line is shown.
        if (null != concreteReachFailure && !retry.active && device.stage == null) {
            val handoverName = device.name
            // The callbacks are remembered against their inputs, so they are rebuilt when the
            // device, retry or onEvent changes. Retry marks the handover started before sending
            // Connect, and while retry.active holds, the condition above picks the status line.
            ReachFailureNote(
                failure = concreteReachFailure,
                deviceName = handoverName,
                onRetry = remember(retry, onEvent, device) { { retry.start(); onEvent(AndroidDeviceEvent.Connect(device.id)) } },
                onTurnOnRelay = remember(onEvent, device) { { onEvent(AndroidDeviceEvent.TurnOnRelay(device.id)) } },
                onAllowNearby = remember(onEvent, device) { { onEvent(AndroidDeviceEvent.AllowNearby(device.id)) } },
            )
        } else {
            ReachStatusLine(device.reach, null, use = device.use)
        }
    }

    ActionTiles(device, onEvent)

    // Tell a guest on a shared device why some of its actions are locked.
    val lockedOwner = device.owner
    // The hint needs an owner, at least one locked action, no About action among the actions, and
    // a live share.
    if (null != lockedOwner && device.locked.isNotEmpty() && AndroidAction.About !in device.actions && !device.paused) {
        Text(
            text = stringResource(Res.string.sharing_guest_locked_hint, lockedOwner.firstName),
            modifier = Modifier
                .fillMaxWidth()
                .testTag("e2e:sharing.lockedHint"),
            color = LinkTheme.colors.text2,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium,
        )
    }

    // A paused share adds the owner's Pro note.
    if (device.paused) device.owner?.let { owner ->
        SharedDeviceOwnProNote(firstName = owner.firstName)
    }

    // Sharing card: a paused share lists the past shares and offers Get Pro; a live share
    // shows the row of people it is shared with, if there is one.
    if (null != share) {
        // Both sharing cards open the same Share action for this device.
        val openShare = remember(onEvent, device) { { onEvent(AndroidDeviceEvent.Act(device.id, AndroidAction.Share)) } }
        when {
            // A paused share takes precedence over the row. Its past-share names are joined with
            // ", ", giving an empty string when there is no row.
            share.paused ->
                SharingPausedCard(
                    pastShares = share.row?.names?.joinToString(", ").orEmpty(),
                    onGetPro = onGetPro,
                    onSeeHistory = openShare,
                )
            share.row != null ->
                SharedWithRow(
                    row = share.row,
                    onClick = openShare,
                    modifier = Modifier.fillMaxWidth(),
                )
        }
    }

    // Only an ownerless, signed-in device offers removal, and only when the caller passes
    // onRemove.
    if (device.owner == null && !device.signedOut) {
        onRemove?.let {
            RemoveFromAccountButton(
                deviceName = device.name,
                onConfirmed = it,
            )
        }
    }
}

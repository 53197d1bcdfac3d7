/*
 * Renders a selectable list row for a shared device, with a subtitle built from its presence and
 * service types, and a tonal overflow button whose dropdown offers a single join action.
 * SharedDeviceRow takes the current time from its caller, so the offline label follows that clock
 * and does not read one itself. The status and service-type helpers each return text pieces, which
 * the row joins with " · ". MoreMenu keeps its open flag in remembered state that belongs to that
 * composable alone.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.components.IconPillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.ic_more
import now.getlinked.devicesharing.application.SharedDeviceState
import now.getlinked.devicesharing.ui.arrivingFromInvite
import now.getlinked.link.ui.DeviceListItem
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.invitation_join_with_device
import now.getlinked.ui.resources.phone_more
import org.jetbrains.compose.resources.stringResource

@Composable
fun SharedDeviceRow(
    tv: SharedDeviceState,
    now: Long,
    selected: Boolean,
    onClick: () -> Unit,
) {
    DeviceListItem(
        name = tv.deviceName,
        leadingIcon = {
            Icon(Icons.Filled.Tv, contentDescription = null)
        },
        modifier = Modifier
            .arrivingFromInvite(fingerprint = tv.fingerprint)
            .testTag("e2e:mac.devices.row"),
        subtitle = {
            val parts = buildList {
                // An online device adds no status piece, so if it also has no service types the
                // subtitle draws no Text at all.
                statusLabelOrNull(tv.status, now)?.let { add(it) }
                // Service labels are joined with "+". For example, Clipboard and Media with a
                // lagging status give "lagging · Clipboard+Media".
                if (tv.serviceTypes.isNotEmpty()) add(
                    tv.serviceTypes.joinToString("+") { serviceTypeLabel(it) }
                )
            }
            if (parts.isNotEmpty()) {
                Text(
                    parts.joinToString(" · "),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        },
        selected = selected,
        onClick = onClick,
    )
}

private fun statusLabelOrNull(status: PresenceStatus, now: Long): String? = when (status) {
    is PresenceStatus.Online -> null
    is PresenceStatus.Lagging -> "lagging"
    is PresenceStatus.Offline -> {
        val delta = now - status.sinceMillis
        // Integer division truncates. A delta of 8.5 days gives 8 and "offline 8d", while 6.9 days
        // gives 6 and no label. A sinceMillis later than now makes days negative, which also gives
        // no label.
        val days = delta / (24L * 60L * 60L * 1000L)
        if (days >= 7) "offline ${days}d" else null
    }
}

/**
 * The when is exhaustive, so any new ServiceType value needs a label here. Hello is shown as
 * "Connected".
 */
private fun serviceTypeLabel(type: ServiceType): String = when (type) {
    ServiceType.Clipboard -> "Clipboard"
    ServiceType.Notifications -> "Notifications"
    ServiceType.Media -> "Media"
    ServiceType.FileSync -> "File Sync"
    ServiceType.DnsApplier -> "DNS"
    ServiceType.PhoneCaptureReceiver -> "Phone Capture"
    ServiceType.Hello -> "Connected"
}

@Composable
private fun MoreMenu(onJoin: () -> Unit) {
    var open by remember { mutableStateOf(false) }
    Box {
        IconPillButton(
            painterResource(DesignRes.drawable.ic_more),
            stringResource(Res.string.phone_more),
            onClick = { open = true },
            style = PillStyle.Tonal,
        )
        // Dismissing only closes the menu and never calls onJoin.
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            DropdownMenuItem(
                text = { Text(stringResource(Res.string.invitation_join_with_device)) },
                onClick = {
                    open = false
                    onJoin()
                },
                modifier = Modifier.testTag("e2e:mac.devices.join"),
            )
        }
    }
}

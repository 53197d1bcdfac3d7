/*
 * The cards for a plan that covers fewer devices than are linked: ChooseDevicesCard lets the
 * person tick the devices that stay linked (the rest are paused) or put the choice off, and
 * YourDevicesCard shows which devices the plan keeps, with a way back to the choice.
 */
package now.getlinked.store.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.CardHeader
import now.getlinked.designsystem.components.LinkSwitch
import now.getlinked.designsystem.components.ListRow
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.choose_devices_body
import now.getlinked.ui.resources.choose_devices_keep
import now.getlinked.ui.resources.choose_devices_later
import now.getlinked.ui.resources.choose_devices_pill
import now.getlinked.ui.resources.choose_devices_title
import now.getlinked.ui.resources.reach_row_paused
import now.getlinked.ui.resources.your_devices_title
import org.jetbrains.compose.resources.stringResource

/** Choose the devices that stay linked: [onChoose] with the ticked ids, or [onLater]. */
@Composable
fun ChooseDevicesCard(
    devices: YourDevices,
    onChoose: (Set<String>) -> Unit,
    onLater: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The ticks start from the plan's current choice and follow a new one.
    var keep by remember(devices.keep) { mutableStateOf(devices.keep) }
    TonalCard(modifier.fillMaxWidth().testTag("e2e:plan.chooseDevices")) {
        CardHeader(title = stringResource(Res.string.choose_devices_title))
        Text(stringResource(Res.string.choose_devices_body), style = MaterialTheme.typography.bodySmall, color = LinkTheme.colors.text2)
        devices.expiryLabel?.let { Text(it, style = MaterialTheme.typography.bodySmall, color = LinkTheme.colors.text2) }
        devices.devices.forEach { device ->
            ListRow(
                title = device.name,
                trailing = {
                    LinkSwitch(
                        checked = device.id in keep,
                        onCheckedChange = { on -> keep = if (on) keep + device.id else keep - device.id },
                        contentDescription = device.name,
                    )
                },
            )
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2, androidx.compose.ui.Alignment.End)) {
            PillButton(stringResource(Res.string.choose_devices_later), onLater, style = PillStyle.Ghost)
            PillButton(
                stringResource(Res.string.choose_devices_keep),
                { onChoose(keep) },
                Modifier.testTag("e2e:plan.keep"),
                style = PillStyle.Primary,
                enabled = keep.isNotEmpty(),
            )
        }
    }
}

/** The devices the plan keeps (the others read as paused), and a way to choose again. */
@Composable
fun YourDevicesCard(devices: YourDevices, modifier: Modifier = Modifier, onChoose: () -> Unit) {
    TonalCard(modifier.fillMaxWidth().testTag("e2e:plan.yourDevices")) {
        CardHeader(title = stringResource(Res.string.your_devices_title))
        devices.expiryLabel?.let { Text(it, style = MaterialTheme.typography.bodySmall, color = LinkTheme.colors.text2) }
        devices.devices.forEach { device ->
            ListRow(
                title = device.name,
                subtitle = if (device.id in devices.keep) null else stringResource(Res.string.reach_row_paused),
            )
        }
        PillButton(stringResource(Res.string.choose_devices_pill), onChoose, style = PillStyle.Tonal)
    }
}

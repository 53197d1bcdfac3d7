/*
 * The phone's audio outputs as a pickable list: one row per output with its kind's icon, the
 * active one marked, and an Ask row when the phone may be asked for its Bluetooth outputs. A pick
 * hands the output's id to onOutput; nothing is held here.
 */
package now.getlinked.media.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow

import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.ic_bluetooth
import now.getlinked.designsystem.resources.ic_headphones
import now.getlinked.designsystem.resources.ic_phone
import now.getlinked.designsystem.resources.ic_speaker
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.media_ask
import now.getlinked.ui.resources.media_choose_output
import now.getlinked.ui.resources.media_phone_speaker

import org.jetbrains.compose.resources.stringResource

/** The outputs of a phone's player; [showTitle] adds the "Choose output" line above them. */
@Composable
fun PhoneOutputList(
    outputs: PhoneOutputsUiState,
    onOutput: (String) -> Unit,
    onAskBluetooth: () -> Unit,
    modifier: Modifier = Modifier,
    showTitle: Boolean = true,
) {
    val colors = LinkTheme.colors
    val s = LinkTheme.spacing
    Column(modifier = modifier.fillMaxWidth().testTag("e2e:media.outputs"), verticalArrangement = Arrangement.spacedBy(s.s1)) {
        if (showTitle) {
            Text(stringResource(Res.string.media_choose_output), style = MaterialTheme.typography.labelMedium, color = colors.text2)
        }
        for (output in outputs.outputs) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(enabled = !output.active) { onOutput(output.id) }
                    .padding(vertical = s.s1_5)
                    .testTag("e2e:media.output.${output.id}"),
                horizontalArrangement = Arrangement.spacedBy(s.s2),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(
                        when (output.kind) {
                            AudioOutputKind.Phone -> DesignRes.drawable.ic_phone
                            AudioOutputKind.Headphones -> DesignRes.drawable.ic_headphones
                            AudioOutputKind.Speaker -> DesignRes.drawable.ic_speaker
                        },
                    ),
                    contentDescription = null,
                    tint = if (output.active) colors.primary else colors.text2,
                    modifier = Modifier.size(s.s4),
                )
                Text(
                    text = output.label.ifEmpty { stringResource(Res.string.media_phone_speaker) },
                    style = MaterialTheme.typography.bodyMedium,
                    color = if (output.active) colors.primary else colors.onSurface,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f),
                )
            }
        }
        if (outputs.canAskBluetooth) {
            PillButton(
                text = stringResource(Res.string.media_ask),
                onClick = onAskBluetooth,
                icon = painterResource(DesignRes.drawable.ic_bluetooth),
                style = PillStyle.Tonal,
                size = LinkTheme.density.smallControl,
            )
        }
    }
}

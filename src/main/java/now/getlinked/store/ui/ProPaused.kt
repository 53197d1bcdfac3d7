/*
 * Pro that stopped on this device: the capabilities paused by the shut-off (LocalProPaused), the
 * note and subtitle a paused feature shows, the note on a device linked past the plan's device
 * count, and the dialog that offers to bring Pro back on the machines it was paused on.
 */
package now.getlinked.store.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.CardTone
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.store.domain.Capability
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.choose_devices_next
import now.getlinked.ui.resources.plan_kept_paused
import now.getlinked.ui.resources.store_paused
import now.getlinked.ui.resources.store_restore_not_now
import now.getlinked.ui.resources.store_restore_notice_body
import now.getlinked.ui.resources.store_restore_on
import now.getlinked.ui.resources.store_restore_title
import org.jetbrains.compose.resources.stringResource

/** The Pro capabilities paused on this device; empty when nothing is. */
val LocalProPaused = staticCompositionLocalOf<Set<Capability>> { emptySet() }

/** Whether [capability] is paused here. */
@Composable
fun paused(capability: Capability): Boolean = capability in LocalProPaused.current

/** A feature's subtitle: the paused line while [capability] is paused, else [body]. */
@Composable
fun pausedSubtitle(capability: Capability, body: String): String =
    if (paused(capability)) stringResource(Res.string.store_paused) else body

/** The note a paused feature shows in place of its controls; nothing while [capability] runs. */
@Composable
fun ProPausedNote(capability: Capability, modifier: Modifier = Modifier) {
    if (!paused(capability)) return
    TonalCard(modifier.fillMaxWidth().testTag("e2e:pro.paused"), tone = CardTone.Sunken) {
        Text(stringResource(Res.string.store_paused), style = MaterialTheme.typography.titleSmall)
        Text(stringResource(Res.string.plan_kept_paused), style = MaterialTheme.typography.bodySmall, color = LinkTheme.colors.text2)
    }
}

/** The note on a device linked past the plan's device count: paused until the devices are chosen. */
@Composable
fun LinkedPausedNote(modifier: Modifier = Modifier) {
    TonalCard(modifier.testTag("e2e:pro.linkedPaused"), tone = CardTone.Sunken) {
        Text(stringResource(Res.string.store_paused), style = MaterialTheme.typography.titleSmall)
        Text(stringResource(Res.string.choose_devices_next), style = MaterialTheme.typography.bodySmall, color = LinkTheme.colors.text2)
    }
}

/** Offers to bring Pro back on [machines], the ones the shut-off paused it on. */
@Composable
fun ProRestoreDialog(machines: List<String>, onRestore: () -> Unit, onNotNow: () -> Unit) {
    AlertDialog(
        onDismissRequest = onNotNow,
        confirmButton = { PillButton(stringResource(Res.string.store_restore_on), onRestore, style = PillStyle.Primary) },
        dismissButton = { PillButton(stringResource(Res.string.store_restore_not_now), onNotNow, style = PillStyle.Ghost) },
        title = { Text(stringResource(Res.string.store_restore_title)) },
        text = { Text((listOf(stringResource(Res.string.store_restore_notice_body)) + machines).joinToString("\n")) },
        modifier = Modifier.testTag("e2e:pro.restore"),
    )
}

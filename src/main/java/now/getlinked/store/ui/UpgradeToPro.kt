/*
 * The plan's smaller surfaces: the Upgrade to Pro pill for an account without Pro, and on a device
 * the plan has paused, the paused note and the row that says when Pro comes back, with a way to
 * choose the kept devices again.
 */
package now.getlinked.store.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.choose_devices_pill
import now.getlinked.ui.resources.plan_kept_paused
import now.getlinked.ui.resources.plan_kept_paused_until
import now.getlinked.ui.resources.store_paused
import now.getlinked.ui.resources.store_upgrade_lead
import now.getlinked.ui.resources.store_upgrade_to_pro
import org.jetbrains.compose.resources.stringResource

/** Opens the store for Pro; nothing while the account has Pro or there is no store to open. */
@Composable
fun UpgradeToPro(modifier: Modifier = Modifier) {
    if (hasPro()) return
    val open = LocalOpenStore.current ?: return
    val lead = stringResource(Res.string.store_upgrade_lead)
    PillButton(
        stringResource(Res.string.store_upgrade_to_pro),
        { open(StoreRequest(lead)) },
        modifier.testTag("e2e:account.upgrade"),
        style = PillStyle.Primary,
        pro = true,
    )
}

/** Says this device is paused under the plan. */
@Composable
fun PausedDeviceNote(modifier: Modifier = Modifier) {
    Column(modifier.testTag("e2e:home.paused"), verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1)) {
        Text(stringResource(Res.string.store_paused), style = MaterialTheme.typography.titleSmall)
    }
}

/** When Pro comes back here ([next], unknown when null), and a way to choose the kept devices. */
@Composable
fun KeptDeviceRow(dark: Boolean, next: String?, onManage: () -> Unit, modifier: Modifier = Modifier) {
    Row(
        modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            next?.let { stringResource(Res.string.plan_kept_paused_until, it) } ?: stringResource(Res.string.plan_kept_paused),
            Modifier.weight(1f),
            style = MaterialTheme.typography.bodySmall,
            color = if (dark) LinkTheme.colors.onPrimaryContainer else LinkTheme.colors.text2,
        )
        PillButton(stringResource(Res.string.choose_devices_pill), onManage, style = if (dark) PillStyle.Elevated else PillStyle.Tonal)
    }
}

/*
 * The page a guest opens from a shared device's About tile: who shares the device, whether the
 * owner paused it, and what the owner lets the guest do on it.
 */
package now.getlinked.devicesharing.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PageScaffold
import now.getlinked.devicesharing.domain.DeviceShare
import now.getlinked.devicesharing.domain.ShareState
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.sharing_guest_paused_body
import now.getlinked.ui.resources.sharing_shared_by_full
import org.jetbrains.compose.resources.stringResource

/** [share] as its guest sees it; [onBack] leaves the page. */
@Composable
fun SharedDeviceAboutPage(share: DeviceShare, onBack: () -> Unit, modifier: Modifier = Modifier) {
    val owner = share.ownerName.firstName()
    PageScaffold(title = share.deviceName, onBack = onBack, modifier = modifier, actions = null) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(LinkTheme.spacing.s4),
            verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4),
        ) {
            OwnerAndDevice(owner.take(1), share.ownerPhoto, kind = share.kind)
            Text(stringResource(Res.string.sharing_shared_by_full, share.ownerName), Modifier.testTag("e2e:sharedAbout.owner"), style = MaterialTheme.typography.titleMedium)
            if (share.state == ShareState.Paused) {
                Text(stringResource(Res.string.sharing_guest_paused_body, owner), style = MaterialTheme.typography.bodyMedium)
            }
            GuestCanRows(share.perms, owner, askOwner = true)
        }
    }
}

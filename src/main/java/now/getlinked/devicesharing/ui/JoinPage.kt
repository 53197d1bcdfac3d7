/*
 * The phone's join page: an invite code opened from a link, with the join sheet's texts: who
 * shares which device, whom this account joins as, then join or not now; signed out, a sign-in
 * first; refused, why.
 */
package now.getlinked.devicesharing.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PageScaffold
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.sharing_mac_join
import now.getlinked.ui.resources.sharing_mac_join_heading
import now.getlinked.ui.resources.sharing_mac_join_invalid
import now.getlinked.ui.resources.sharing_mac_join_loading
import now.getlinked.ui.resources.sharing_mac_joined
import now.getlinked.ui.resources.sharing_mac_joining_as
import now.getlinked.ui.resources.sharing_mac_not_now
import now.getlinked.ui.resources.sharing_mac_sign_in
import now.getlinked.ui.resources.sharing_mac_sign_in_first
import org.jetbrains.compose.resources.stringResource

/** The join page for one invite. */
@Composable
fun JoinPage(state: JoinUiState, onEvent: (JoinEvent) -> Unit, onBack: () -> Unit, modifier: Modifier = Modifier) {
    PageScaffold(title = stringResource(Res.string.sharing_mac_join), onBack = onBack, modifier = modifier.testTag("e2e:join.page"), actions = null) { padding ->
        Column(Modifier.padding(padding).padding(LinkTheme.spacing.s4), verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3)) {
            when (state) {
                JoinUiState.Loading -> Text(stringResource(Res.string.sharing_mac_join_loading), color = LinkTheme.colors.text2)
                JoinUiState.SignedOut -> {
                    Text(stringResource(Res.string.sharing_mac_sign_in_first, ""), style = MaterialTheme.typography.bodyLarge)
                    Buttons(onEvent, stringResource(Res.string.sharing_mac_sign_in), JoinEvent.SignIn)
                }
                is JoinUiState.Ready -> {
                    Text(stringResource(Res.string.sharing_mac_join_heading, state.ownerName, state.deviceName), style = MaterialTheme.typography.titleLarge)
                    Text(stringResource(Res.string.sharing_mac_joining_as, state.joiningAs), color = LinkTheme.colors.text2)
                    Buttons(onEvent, stringResource(Res.string.sharing_mac_join), JoinEvent.Join, busy = state.joining)
                }
                is JoinUiState.Refused -> {
                    Text(stringResource(Res.string.sharing_mac_join_invalid), style = MaterialTheme.typography.bodyLarge)
                    state.boundEmail?.let { Text(it, color = LinkTheme.colors.text2) }
                    Buttons(onEvent, null, null)
                }
                is JoinUiState.Joined -> Text(stringResource(Res.string.sharing_mac_joined, state.deviceName), style = MaterialTheme.typography.titleLarge)
            }
        }
    }
}

/** Not now, then the page's own step when it has one. */
@Composable
private fun Buttons(onEvent: (JoinEvent) -> Unit, primary: String?, event: JoinEvent?, busy: Boolean = false) {
    Row(horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2)) {
        PillButton(text = stringResource(Res.string.sharing_mac_not_now), onClick = { onEvent(JoinEvent.NotNow) })
        if (primary != null && event != null) {
            PillButton(text = primary, onClick = { onEvent(event) }, modifier = Modifier.testTag("e2e:join.primary"), style = PillStyle.Primary, busy = busy)
        }
    }
}

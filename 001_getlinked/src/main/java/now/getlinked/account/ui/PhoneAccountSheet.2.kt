/*
 * Shows a signed-in user's avatar as a tappable button that opens an account sheet. A local `open`
 * flag is set by the tap and shown or hidden with the sheet, and every sheet callback clears it
 * before forwarding.
 */
package now.getlinked.account.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.pressable
import now.getlinked.designsystem.focusRing
import now.getlinked.store.ui.PlanAvatar
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.account_phone_account
import org.jetbrains.compose.resources.stringResource

/**
 * The small account button shown once the user has signed in. It renders
 * only a [PlanAvatar]; the account actions live in the [PhoneAccountSheet]
 * it opens on tap. Renders nothing while signed-out, so callers can place it
 * unconditionally.
 */
@Composable
fun PhoneAccountButton(
    state: AccountUiState,
    onEvent: (AccountEvent) -> Unit,
    modifier: Modifier = Modifier,
    onManageDevices: () -> Unit = {},
    onPlan: () -> Unit = {},
) {
    // Returning before `remember` means the `open` flag leaves composition while signed out, so
    // signing back in always starts with the sheet closed.
    if (!state.signedIn) return
    // Held with `remember`, not `rememberSaveable`, so the open state does not survive a
    // configuration change.
    var open by remember { mutableStateOf(false) }
    // One resolved string serves as both the click label and the content description.
    val cd = stringResource(Res.string.account_phone_account)
    Box(
        modifier
            .testTag("e2e:account.button")
            .minimumInteractiveComponentSize()
            // Focus ring in the pill shape.
            .focusRing(LinkTheme.shapes.pill)
            // Opens the account sheet on tap.
            .pressable(onClickLabel = cd, role = Role.Button) { open = true }
            .semantics { contentDescription = cd },
        contentAlignment = Alignment.Center,
    ) {
        // The avatar is sized to the theme's control density and centred inside the possibly
        // larger touch target.
        PlanAvatar(
            firstName = state.firstName, photoUrl = state.photo, size = LinkTheme.density.control,
            status = state.avatarStatus,
        )
    }
    if (open) {
        // Each action resets `open` before calling the caller's handler, so the sheet leaves
        // composition whatever that handler does.
        PhoneAccountSheet(
            state = state, onEvent = onEvent,
            onDismiss = { open = false },
            onManageDevices = { open = false; onManageDevices() },
            onPlan = { open = false; onPlan() },
        )
    }
}

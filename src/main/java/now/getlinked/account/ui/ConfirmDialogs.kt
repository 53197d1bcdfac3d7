/*
 * The two confirm-first dialogs of the account screens and the pages that borrow them: removing
 * something (a device, a sign-in method, a terminal session) and signing out. Each names what is
 * asked, says what follows, and offers the danger action beside Cancel; a tap outside cancels.
 */
package now.getlinked.account.ui

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import now.getlinked.designsystem.components.DangerTextButton
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.account_remove
import now.getlinked.ui.resources.account_sign_out
import now.getlinked.ui.resources.action_cancel
import org.jetbrains.compose.resources.stringResource

/**
 * Asks before removing. [confirmLabel] names the danger action ("Remove" when not given). The body,
 * the cancel and the label also go by the names other callers give them ([subtitle], [onCancel],
 * [removeLabel]).
 */
@Composable
fun RemoveDialog(
    title: String,
    body: String? = null,
    onConfirm: () -> Unit,
    onDismiss: (() -> Unit)? = null,
    confirmLabel: String? = null,
    subtitle: String? = null,
    onCancel: (() -> Unit)? = null,
    removeLabel: String? = null,
) {
    val cancel = onDismiss ?: onCancel ?: {}
    val text = body ?: subtitle
    AlertDialog(
        onDismissRequest = cancel,
        title = { Text(title) },
        text = text?.let { { Text(it) } },
        confirmButton = {
            DangerTextButton(text = confirmLabel ?: removeLabel ?: stringResource(Res.string.account_remove), onClick = onConfirm)
        },
        dismissButton = { TextButton(onClick = cancel) { Text(stringResource(Res.string.action_cancel)) } },
    )
}

/** Asks before signing out; the danger action says "Sign out". */
@Composable
fun SignOutDialog(
    title: String,
    body: String,
    onConfirm: () -> Unit,
    onDismiss: (() -> Unit)? = null,
    onCancel: (() -> Unit)? = null,
) = RemoveDialog(
    title = title,
    body = body,
    onConfirm = onConfirm,
    onDismiss = onDismiss ?: onCancel,
    confirmLabel = stringResource(Res.string.account_sign_out),
)

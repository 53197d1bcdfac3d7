/*
 * Provides fixed composable lambdas that render the account sidebar, the sign-in methods dialog
 * and the sign-out confirmation using canned AccountUiState values and callbacks that do nothing.
 * The content lambdas draw inside ColumnScope or a Column, and the panel and card lambdas wrap
 * them in a TonalPanel or Surface. Each wrapper reads its content property only when the wrapper
 * runs, not when the object is initialized, so the order of the declarations does not matter.
 */
package now.getlinked.account.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import now.getlinked.account.domain.SignInMethods
import now.getlinked.account.domain.SignInProvider
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.TonalPanel
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.account_sign_out_body
import now.getlinked.ui.resources.account_sign_out_title
import now.getlinked.ui.resources.action_cancel
import now.getlinked.ui.resources.action_done
import now.getlinked.ui.resources.sign_in_methods_title
import org.jetbrains.compose.resources.stringResource

/** Composable lambdas used by the account menu previews. */
public object `ComposableSingletons$AccountMenuKt` {
    // --- Sidebar preview content and panels.

    internal val sidebarSignedOutContent: @Composable ColumnScope.() -> Unit = {
        AccountSidebarBlock(
            state = AccountUiState(),
            onSignIn = {},
            onCreateAccount = {},
            onOpenSettings = {},
        )
    }

    /**
     * Only signedInAs is set, so every other field keeps its AccountUiState default and only the
     * signed-in branch of AccountSidebarBlock differs from the signed-out case above.
     */
    internal val sidebarSignedInContent: @Composable ColumnScope.() -> Unit = {
        AccountSidebarBlock(
            state = AccountUiState(
                signedInAs = "sam.rivera@mail.example",
            ),
            onSignIn = {},
            onCreateAccount = {},
            onOpenSettings = {},
        )
    }

    /**
     * Admin is never previewed alone here; it is always paired with a signed-in signedInAs.
     */
    internal val sidebarAdminContent: @Composable ColumnScope.() -> Unit = {
        AccountSidebarBlock(
            state = AccountUiState(
                isAdmin = true,
                signedInAs = "sam.rivera@mail.example",
            ),
            onSignIn = {},
            onCreateAccount = {},
            onOpenSettings = {},
        )
    }

    /**
     * Fixes the panel to LinkTheme.density.sidebarWidth, so the sidebar content is measured at
     * that width rather than at whatever space the host gives it.
     */
    internal val sidebarSignedOutPanel: @Composable () -> Unit = {
        TonalPanel(Modifier.width(LinkTheme.density.sidebarWidth), content = sidebarSignedOutContent)
    }

    /**
     * Uses the same width and panel as the signed-out variant, so the only difference between them
     * is the state.
     */
    internal val sidebarSignedInPanel: @Composable () -> Unit = {
        TonalPanel(Modifier.width(LinkTheme.density.sidebarWidth), content = sidebarSignedInContent)
    }

    internal val sidebarAdminPanel: @Composable () -> Unit = {
        TonalPanel(Modifier.width(LinkTheme.density.sidebarWidth), content = sidebarAdminContent)
    }

    /**
     * Sets only signingIn, so signedInAs stays at its default (signed out) while the loading state
     * is shown.
     */
    internal val sidebarPreviewContent: @Composable ColumnScope.() -> Unit = {
        AccountSidebarBlock(
            state = AccountUiState(signingIn = true),
            onSignIn = {},
            onCreateAccount = {},
            onOpenSettings = {},
        )
    }

    internal val sidebarPreviewPanel: @Composable () -> Unit = {
        TonalPanel(Modifier.width(LinkTheme.density.sidebarWidth), content = sidebarPreviewContent)
    }

    /**
     * Delegates entirely to AccountMenuCardPreview, with no state or callbacks passed from here.
     */
    internal val accountMenuCardPreviewContent: @Composable () -> Unit = { AccountMenuCardPreview() }

    /**
     * The s6 padding surrounds the title, the section and the button, and s4 spacing separates
     * each of them.
     */
    internal val signInMethodsContent: @Composable () -> Unit = {
        Column(
            modifier = Modifier.padding(LinkTheme.spacing.s6),
            verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4),
        ) {
            // The heading is drawn here because the section below is passed titled = false;
            // turning both on would show the title twice.
            Text(stringResource(Res.string.sign_in_methods_title), style = MaterialTheme.typography.headlineSmall)
            // Google and Apple both come in through providers, the linked methods the section
            // shows as signed in; methods only says they have arrived.
            SignInMethodsSection(
                state = AccountUiState(
                    signedInAs = "sam.rivera@mail.example",
                    firstName = "Sam",
                    providers = setOf(SignInProvider.Google, SignInProvider.Apple),
                    methods = SignInMethods(known = true),
                ),
                onEvent = {},
                titled = false,
            )
            // ColumnScope's align moves only this button to the end edge; the title and section
            // keep the Column's default start alignment.
            PillButton(
                text = stringResource(Res.string.action_done),
                onClick = {},
                modifier = Modifier.align(Alignment.End),
                style = PillStyle.Primary,
            )
        }
    }

    // --- AccountMenu.kt
    // Sign-out confirmation card: title, body, and cancel/confirm actions.
    internal val signOutConfirmContent: @Composable () -> Unit = {
        Column(
            modifier = Modifier.padding(LinkTheme.spacing.s6),
            verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4),
        ) {
            // The heading uses the same headlineSmall style as the sign-in methods title, so the
            // two cards match.
            Text(
                stringResource(Res.string.account_sign_out_title),
                style = MaterialTheme.typography.headlineSmall,
            )
            Text(
                stringResource(Res.string.account_sign_out_body),
                style = MaterialTheme.typography.bodyMedium,
            )
            // The Row is aligned to the end edge with s2 spacing, and the cancel button comes
            // before the confirm button.
            Row(
                modifier = Modifier.align(Alignment.End),
                horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
            ) {
                PillButton(
                    text = stringResource(Res.string.action_cancel),
                    onClick = {},
                    style = PillStyle.Quiet,
                )
                // The confirm action's text and style are set inside SignOutConfirm, not here;
                // onConfirm does nothing.
                SignOutConfirm(onConfirm = {})
            }
        }
    }

    /**
     * No width modifier is set, unlike the dialog below, so the card's width comes from
     * signOutConfirmContent.
     */
    internal val signOutCard: @Composable () -> Unit = {
        Surface(shape = LinkTheme.shapes.card, color = LinkTheme.colors.well, content = signOutConfirmContent)
    }

    // Sign-in methods section inside a dialog-width card.
    internal val signInMethodsDialogContent: @Composable () -> Unit = {
        Surface(
            modifier = Modifier.width(LinkSizes.dialogWidth),
            shape = LinkTheme.shapes.card,
            color = LinkTheme.colors.well,
            content = signInMethodsContent,
        )
    }
}

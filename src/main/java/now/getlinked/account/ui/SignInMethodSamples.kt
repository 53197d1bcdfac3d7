/*
 * Renders the two sign-in-method panels, NeedsLinkingPanel and SignInAgainPanel, in fixed sample
 * states so each can be viewed on its own. Most samples start from the shared PendingApple or
 * RemovingApple value and change one field with copy, so each shows a single difference. Every
 * callback is an empty lambda, so tapping an action in a sample does nothing.
 */
package now.getlinked.account.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import now.getlinked.account.domain.PendingLink
import now.getlinked.account.domain.RemovalNeedsSignIn
import now.getlinked.account.domain.SignInMethodProblem
import now.getlinked.account.domain.SignInProvider
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.sign_in_methods_title
import org.jetbrains.compose.resources.stringResource

/**
 * Shows the sign-in methods title by looking up its string resource.
 */
@Suppress("unused")
@Composable
private fun SignInMethodsTitle() = Text(stringResource(Res.string.sign_in_methods_title))

@Suppress("unused")
@Composable
fun PendingAppleLinkingPanel() =
    NeedsLinkingPanel(pendingLink = PendingApple, modifierToTestFlag = false, onLinkApple = { })

/**
 * Same input as PendingAppleLinkingPanel except modifierToTestFlag is true, so the two differ only
 * by that flag.
 */
@Suppress("unused")
@Composable
fun PendingAppleLinkingPanelFlagged() =
    NeedsLinkingPanel(pendingLink = PendingApple, modifierToTestFlag = true, onLinkApple = { })

/**
 * Overrides both providers so the panel shows a Google account with Apple as the incoming method.
 */
@Suppress("unused")
@Composable
fun PendingAppleWithProvidersPanel() = NeedsLinkingPanel(
    pendingLink = PendingApple.copy(existing = SignInProvider.Google, incoming = SignInProvider.Apple),
    modifierToTestFlag = false,
    onLinkApple = { },
)

/**
 * Each problem sample keeps the base link and changes only its problem value.
 */
@Suppress("unused")
@Composable
fun PendingAppleWrongAccountPanel() = NeedsLinkingPanel(
    pendingLink = PendingApple.copy(problem = SignInMethodProblem.WrongAccount),
    modifierToTestFlag = false,
    onLinkApple = { },
)

@Suppress("unused")
@Composable
fun PendingAppleUnreachablePanel() = NeedsLinkingPanel(
    pendingLink = PendingApple.copy(problem = SignInMethodProblem.Unreachable),
    modifierToTestFlag = false,
    onLinkApple = { },
)

/**
 * Builds a PendingLink directly rather than copying PendingApple; the fourth argument is passed by
 * position as false.
 */
@Suppress("unused")
@Composable
fun NewPendingLinkPanel() = NeedsLinkingPanel(
    pendingLink = PendingLink(
        email = "alex.morgan@example.com",
        existing = SignInProvider.Google,
        incoming = SignInProvider.Apple,
        false,
    ),
    modifierToTestFlag = false,
    onLinkApple = { },
)

/**
 * Passes a null incoming provider, so the panel must render with only the existing Apple method.
 */
@Suppress("unused")
@Composable
fun NewApplePendingLinkPanel() = NeedsLinkingPanel(
    pendingLink = PendingLink(
        email = "alex.morgan@example.com",
        existing = SignInProvider.Apple,
        incoming = null,
        false,
    ),
    modifierToTestFlag = false,
    onLinkApple = { },
)

@Suppress("unused")
@Composable
fun RemovingApplePanel() = SignInAgainPanel(
    needsSignIn = RemovingApple,
    email = "alex.morgan@example.com",
    modifierToTestFlag = false,
    onSignInAgain = { },
)

/**
 * Builds the removal directly: sign in again with Google in order to remove Apple.
 */
@Suppress("unused")
@Composable
fun RemovingGoogleAndApplePanel() = SignInAgainPanel(
    needsSignIn = RemovalNeedsSignIn(provider = SignInProvider.Google, removing = SignInProvider.Apple),
    email = "alex.morgan@example.com",
    modifierToTestFlag = false,
    onSignInAgain = { },
)

@Suppress("unused")
@Composable
fun RemovingApplePanelFlagged() = SignInAgainPanel(
    needsSignIn = RemovingApple,
    email = "alex.morgan@example.com",
    modifierToTestFlag = true,
    onSignInAgain = { },
)

/**
 * These three keep RemovingApple and set one problem each, WrongAccount, Unreachable or Failed.
 */
@Suppress("unused")
@Composable
fun RemovingAppleWrongAccountPanel() = SignInAgainPanel(
    needsSignIn = RemovingApple.copy(problem = SignInMethodProblem.WrongAccount),
    email = "alex.morgan@example.com",
    modifierToTestFlag = false,
    onSignInAgain = { },
)

@Suppress("unused")
@Composable
fun RemovingAppleUnreachablePanel() = SignInAgainPanel(
    needsSignIn = RemovingApple.copy(problem = SignInMethodProblem.Unreachable),
    email = "alex.morgan@example.com",
    modifierToTestFlag = false,
    onSignInAgain = { },
)

@Suppress("unused")
@Composable
fun RemovingAppleFailedPanel() = SignInAgainPanel(
    needsSignIn = RemovingApple.copy(problem = SignInMethodProblem.Failed),
    email = "alex.morgan@example.com",
    modifierToTestFlag = false,
    onSignInAgain = { },
)

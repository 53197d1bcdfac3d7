/*
 * Builds Compose previews of two account flows: linking a pending sign-in method, and signing in
 * again before a method is removed. Two shared Apple samples with no problem feed the previews.
 * Variants derive from them with copy and change only the problem, so the sample text stays the
 * same across states. Each preview passes a PreviewScreen and its state to a wrapper that renders
 * the content on that screen.
 */
package now.getlinked.account.ui

import androidx.compose.runtime.Composable
import now.getlinked.account.domain.PendingLink
import now.getlinked.account.domain.RemovalNeedsSignIn
import now.getlinked.account.domain.SignInMethodProblem
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Base sample for the linking previews. The landscape iPhone preview copies it with a problem set,
 * and a null problem here means no error state.
 */
private val PendingApple =
    PendingLink(
        method = SignInMethod.Apple,
        name = "Alex Sample",
        context = "You're signed in as alex@mail.example. Linking a different Apple ID isn't possible.",
        problem = null,
    )

/**
 * Default for SignInAgainOn's waiting parameter, so previews that pass only a screen show this
 * Apple removal with no problem.
 */
private val RemovingApple =
    RemovalNeedsSignIn(
        method = SignInMethod.Apple,
        context = "You're signed in as alex@mail.example. Signing in to this Apple ID confirms you still have access to it before it's unlinked.",
        problem = null,
    )

// Linking previews on each screen; the landscape iPhone one shows a wrong-account problem.
@Preview @Composable
private fun NeedsLinkingOnIPhonePreview() = LinkingOn(PreviewScreen.IPhone)

@Preview @Composable
private fun NeedsLinkingOnIPhoneLandscapePreview() = LinkingOn(
    PreviewScreen.IPhoneLandscape,
    pending = PendingApple.copy(problem = SignInMethodProblem.WrongAccount),
)

@Preview @Composable
private fun NeedsLinkingOnIPadPortraitPreview() = LinkingOn(PreviewScreen.IPadPortrait)

@Preview @Composable
private fun NeedsLinkingOnIPadLandscapePreview() = LinkingOn(PreviewScreen.IPadLandscape)

@Preview @Composable
private fun NeedsLinkingOnIPadSplitPreview() = LinkingOn(PreviewScreen.IPadSplit)

@Preview @Composable
private fun NeedsLinkingOnTvPreview() = LinkingOn(PreviewScreen.Tv)

// The sign-in-again screen shown on a preview screen, and previews of its removal states.
@Composable
private fun SignInAgainOn(
    screen: PreviewScreen,
    waiting: RemovalNeedsSignIn = RemovingApple,
    signingIn: Boolean = false,
) = PreviewOnScreen(screen) { signInAgainOnContent(waiting, signingIn, this) }

/**
 * Same state as the SmallPhone preview at the end, but rendered inside LinkTheme.
 */
@Preview @Composable
private fun SignInAgainToRemoveApplePreview() = LinkTheme {
    SignInAgainOn(PreviewScreen.SmallPhone, RemovingApple)
}

@Preview @Composable
private fun SignInAgainToRemoveGooglePreview() = LinkTheme {
    // Built directly rather than copied, giving only method and context, so problem takes
    // RemovalNeedsSignIn's own default.
    SignInAgainOn(PreviewScreen.SmallPhone, RemovalNeedsSignIn(SignInMethod.Google, "Sign in to confirm you still have access to this Google account, then Linked unlinks it."))
}

@Preview @Composable
private fun SignInAgainSigningInPreview() = LinkTheme {
    // signingIn is true and problem is null, so this shows the in-progress state rather than an
    // error.
    SignInAgainOn(PreviewScreen.SmallPhone, RemovingApple, signingIn = true)
}

/**
 * The three failure previews differ only in the problem copied onto RemovingApple: WrongAccount,
 * CouldNotComplete and DidNotComplete.
 */
@Preview @Composable
private fun SignInAgainWrongAccountPreview() = LinkTheme {
    SignInAgainOn(PreviewScreen.SmallPhone, RemovingApple.copy(problem = SignInMethodProblem.WrongAccount))
}

@Preview @Composable
private fun SignInAgainUnreachablePreview() = LinkTheme {
    SignInAgainOn(PreviewScreen.SmallPhone, RemovingApple.copy(problem = SignInMethodProblem.CouldNotComplete))
}

@Preview @Composable
private fun SignInAgainFailedPreview() = LinkTheme {
    SignInAgainOn(PreviewScreen.SmallPhone, RemovingApple.copy(problem = SignInMethodProblem.DidNotComplete))
}

// Compact-width portrait handset.
@Preview @Composable
private fun SignInAgainOnSmallPhonePreview() =
    SignInAgainOn(PreviewScreen.SmallPhone)

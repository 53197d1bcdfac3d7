/*
 * Previews render SignInAgainOn across a range of PreviewScreen sizes, mostly reusing one shared
 * RemovalNeedsSignIn sample. A private row composable passes a remove action to MethodRow. That
 * action writes its provider into a MutableState that the caller passes in and holds.
 */
package now.getlinked.account.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Shape
import now.getlinked.account.domain.RemovalNeedsSignIn
import now.getlinked.account.domain.SignInMethodProblem
import now.getlinked.account.domain.SignInProvider
import now.getlinked.designsystem.components.PreviewScreen
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Shared sample whose two providers are both Apple; previews use copy to change only problem.
 */
internal val RemovingApple: RemovalNeedsSignIn =
    RemovalNeedsSignIn(SignInProvider.Apple, SignInProvider.Apple, problem = null)

@Preview
@Composable
private fun SignInAgainWrongAccountOnSmallPhonePreview() {
    // The WrongAccount variant shows the problem state on the smallest phone layout.
    SignInAgainOn(
        PreviewScreen.SmallPhone,
        waiting = RemovingApple.copy(problem = SignInMethodProblem.WrongAccount),
    )
}

@Preview
@Composable
private fun SignInAgainOnFoldCoverPreview() {
    SignInAgainOn(
        PreviewScreen.FoldCover,
        waiting = RemovingApple.copy(problem = SignInMethodProblem.WrongAccount),
    )
}

@Preview
@Composable
private fun SignInAgainOnFoldInnerPreview() {
    // Leaves out waiting, so SignInAgainOn falls back to its own default.
    SignInAgainOn(PreviewScreen.FoldInner)
}

@Preview
@Composable
private fun SignInAgainOnPhoneLandscapePreview() {
    // Sets a problem and signingIn = true together, so both states appear in one landscape render.
    SignInAgainOn(
        PreviewScreen.PhoneLandscape,
        waiting = RemovingApple.copy(problem = SignInMethodProblem.WrongAccount),
        signingIn = true,
    )
}

@Preview
@Composable
private fun SignInAgainOnDevicePortraitPreview() {
    SignInAgainOn(PreviewScreen.DevicePortrait)
}

@Preview
@Composable
private fun SignInAgainOnDevicePreview() {
    SignInAgainOn(PreviewScreen.Device)
}

@Preview
@Composable
private fun SignInAgainOnIPhonePreview() {
    // The only preview whose two providers differ (Google, then Apple); problem is left out, so
    // the constructor default applies.
    SignInAgainOn(
        PreviewScreen.IPhone,
        waiting = RemovalNeedsSignIn(SignInProvider.Google, SignInProvider.Apple),
    )
}

@Preview
@Composable
private fun SignInAgainOnIPhoneLandscapePreview() {
    SignInAgainOn(
        PreviewScreen.IPhoneLandscape,
        waiting = RemovingApple.copy(problem = SignInMethodProblem.WrongAccount),
    )
}

@Preview
@Composable
private fun SignInAgainOnIPadPortraitPreview() {
    SignInAgainOn(PreviewScreen.IPadPortrait)
}

@Preview
@Composable
private fun SignInAgainOnIPadLandscapePreview() {
    SignInAgainOn(PreviewScreen.IPadLandscape)
}

@Preview
@Composable
private fun SignInAgainOnIPadSplitPreview() {
    SignInAgainOn(PreviewScreen.IPadSplit)
}

@Preview
@Composable
private fun SignInAgainOnTvPreview() {
    SignInAgainOn(PreviewScreen.Tv)
}

/** Row for one sign-in method; removing it marks the provider as pending removal. */
@Composable
private fun SignInMethodsSectionRowForShape(
    state: AccountUiState,
    provider: SignInProvider,
    onEvent: (AccountEvent) -> Unit,
    removing: MutableState<SignInProvider?>,
    shape: Shape,
) {
    // remember(provider) keeps one remove lambda per provider across recompositions and builds a
    // new one when provider changes. Invoking it stores provider in removing, and the change is
    // visible to everyone holding that state.
    MethodRow(
        state = state,
        provider = provider,
        shape = shape,
        onEvent = onEvent,
        onRemove = remember(provider) { { removing.value = provider } },
    )
}

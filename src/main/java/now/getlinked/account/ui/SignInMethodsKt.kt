/*
 * Renders fixed account states as design-time previews of the sign-in methods UI, as a card or as
 * a drawer. Each preview builds its state with sample, passing the linked providers (or taking the
 * defaults), sometimes a Boolean, and a SignInMethods value. That value sets transactionOpen and
 * either names a provider or carries a SignInMethodFailure pairing a provider with a problem.
 * LinkingOn instead copies a signed-in sample with a pending link and wraps the card in
 * PreviewOnScreen.
 */
package now.getlinked.account.ui

import androidx.compose.runtime.Composable
import now.getlinked.account.domain.PendingLink
import now.getlinked.account.domain.SignInMethodFailure
import now.getlinked.account.domain.SignInMethodProblem
import now.getlinked.account.domain.SignInMethods
import now.getlinked.account.domain.SignInProvider
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import org.jetbrains.compose.ui.tooling.preview.Preview

/** Google and Apple both linked. */
private val Both: Set<SignInProvider> = setOf(SignInProvider.Google, SignInProvider.Apple)

/** An Apple link waiting to be confirmed. */
private val PendingApple: PendingLink = PendingLink(SignInProvider.Apple, AppleSignIn("fresh-id-token", "raw-nonce"))

/** Apple being added. */
@Preview
@Composable
private fun SignInMethodsAddingPreview() {
    CardSample(sample(methods = SignInMethods(transactionOpen = true, SignInProvider.Apple)))
}

/** Apple being removed from an account that has both providers. */
@Preview
@Composable
private fun SignInMethodsRemovingPreview() {
    // The SignInMethods value matches the adding preview, and only the Both set passed first
    // differs, so Apple already being linked is what sets this case apart.
    CardSample(sample(Both, methods = SignInMethods(transactionOpen = true, SignInProvider.Apple)))
}

/** Apple failure: on another account. */
@Preview
@Composable
private fun SignInMethodsOnAnotherAccountPreview() {
    // The linked providers are left to sample's defaults, so only the failure changes from the
    // adding case.
    CardSample(
        sample(
            methods =
                SignInMethods(
                    transactionOpen = true,
                    failure = SignInMethodFailure(SignInProvider.Apple, SignInMethodProblem.OnAnotherAccount),
                ),
        ),
    )
}

/** Apple failure: last sign-in method, with Apple the only provider. */
@Preview
@Composable
private fun SignInMethodsLastMethodPreview() {
    // The linked set holds Apple alone, so the LastMethod problem is shown for the account's only
    // provider.
    CardSample(
        sample(
            setOf(SignInProvider.Apple),
            methods =
                SignInMethods(
                    transactionOpen = true,
                    failure = SignInMethodFailure(SignInProvider.Apple, SignInMethodProblem.LastMethod),
                ),
        ),
    )
}

/** Apple failure: unreachable. */
@Preview
@Composable
private fun SignInMethodsUnreachablePreview() {
    CardSample(
        sample(
            methods =
                SignInMethods(
                    transactionOpen = true,
                    failure = SignInMethodFailure(SignInProvider.Apple, SignInMethodProblem.Unreachable),
                ),
        ),
    )
}

/** Apple failure: not added. */
@Preview
@Composable
private fun SignInMethodsNotAddedPreview() {
    CardSample(
        sample(
            methods =
                SignInMethods(
                    transactionOpen = true,
                    failure = SignInMethodFailure(SignInProvider.Apple, SignInMethodProblem.NotAdded),
                ),
        ),
    )
}

/** Google failure on the card: sign in again elsewhere. */
@Preview
@Composable
private fun SignInMethodsSignInAgainElsewherePreview() {
    // Unlike the Apple failure previews, this one passes false as sample's second argument
    // alongside Both.
    CardSample(
        sample(
            Both,
            false,
            methods =
                SignInMethods(
                    transactionOpen = true,
                    failure = SignInMethodFailure(SignInProvider.Google, SignInMethodProblem.SignInAgainElsewhere),
                ),
        ),
    )
}

/** Google failure in the drawer: sign in again elsewhere. */
@Preview
@Composable
private fun SignInMethodsDrawerSignInAgainElsewherePreview() {
    // The state is built exactly as in the card preview for the same failure, so both containers
    // can be compared on one input.
    DrawerSample(
        sample(
            Both,
            false,
            methods =
                SignInMethods(
                    transactionOpen = true,
                    failure = SignInMethodFailure(SignInProvider.Google, SignInMethodProblem.SignInAgainElsewhere),
                ),
        ),
    )
}

/** The drawer for a Google-only account. */
@Preview
@Composable
private fun SignInMethodsDrawerGoogleOnlyPreview() {
    // Every sample argument is left at its default here.
    DrawerSample(sample())
}

/** The drawer with both providers linked. */
@Preview
@Composable
private fun SignInMethodsDrawerBothPreview() {
    DrawerSample(sample(Both))
}

/** The drawer while Apple is being added. */
@Preview
@Composable
private fun SignInMethodsDrawerAddingPreview() {
    // The same SignInMethods value as the card's adding preview, shown in the drawer.
    DrawerSample(sample(methods = SignInMethods(transactionOpen = true, SignInProvider.Apple)))
}

/** The drawer after adding Apple failed because it is on another account. */
@Preview
@Composable
private fun SignInMethodsDrawerFailedPreview() {
    DrawerSample(
        sample(
            methods =
                SignInMethods(
                    transactionOpen = true,
                    failure = SignInMethodFailure(SignInProvider.Apple, SignInMethodProblem.OnAnotherAccount),
                ),
        ),
    )
}

/** A pending link shown on the given preview screen. */
@Composable
internal fun LinkingOn(screen: PreviewScreen, pending: PendingLink = PendingApple, signingIn: Boolean = false): Unit =
    PreviewOnScreen(screen) {
        // The cast throws ClassCastException if sample's defaults produce any state other than
        // AccountUiState.SignedIn. The copy replaces only pendingLink and signingIn and keeps
        // everything else from the default sample. signingIn defaults to false and pending
        // defaults to PendingApple.
        CardSample((sample() as AccountUiState.SignedIn).copy(pendingLink = pending, signingIn = signingIn))
    }

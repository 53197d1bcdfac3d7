/*
 * Renders the account-linking content in Compose previews for several PendingLink variants and
 * screen sizes. One shared sample is varied with copy, either setting a problem or turning off
 * canSignInHere, so each of those previews differs from it in one field. The first group wraps the
 * content in LinkTheme and a padded PreviewContainer and passes a signing-in flag. The second
 * group hands a PreviewScreen, plus an optional sample and flag, to LinkingOn.
 */
package now.getlinked.account.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import now.getlinked.account.domain.PendingLink
import now.getlinked.account.domain.SignInMethodProblem
import now.getlinked.account.domain.SignInProvider
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PreviewScreen
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Built without a problem argument, so it keeps PendingLink's default problem; the previews below
 * derive their problem and canSignInHere variants from it with copy.
 */
private val PendingApple = PendingLink(
    email = "alex.morgan@example.com",
    tappedProvider = SignInProvider.Apple,
    linkedAccountProvider = SignInProvider.Google,
    canSignInHere = true,
)

/**
 * The second argument is the signing-in flag: it is false here and true in the next preview, so
 * the two differ only in that state.
 */
@Preview @Composable private fun NeedsLinkingPreview() = LinkTheme { PreviewContainer(Modifier.padding(Sizes.Md)) { NeedsLinkingPreviewContent(PendingApple, false) } }
@Preview @Composable private fun NeedsLinkingSigningInPreview() = LinkTheme { PreviewContainer(Modifier.padding(Sizes.Md)) { NeedsLinkingPreviewContent(PendingApple, true) } }
/**
 * Built fresh with its own provider pair rather than copied from the shared sample.
 */
@Preview @Composable private fun NeedsLinkingAppleFirstPreview() = LinkTheme { PreviewContainer(Modifier.padding(Sizes.Md)) { NeedsLinkingPreviewContent(PendingLink("alex.morgan@example.com", SignInProvider.Facebook, SignInProvider.Apple, true), false) } }
@Preview @Composable private fun NeedsLinkingWrongAccountPreview() = LinkTheme { PreviewContainer(Modifier.padding(Sizes.Md)) { NeedsLinkingPreviewContent(PendingApple.copy(problem = SignInMethodProblem.WrongAccount), false) } }
@Preview @Composable private fun NeedsLinkingUnreachablePreview() = LinkTheme { PreviewContainer(Modifier.padding(Sizes.Md)) { NeedsLinkingPreviewContent(PendingApple.copy(problem = SignInMethodProblem.CantReachMethod), false) } }
@Preview @Composable private fun NeedsLinkingCantSignInHerePreview() = LinkTheme { PreviewContainer(Modifier.padding(Sizes.Md)) { NeedsLinkingPreviewContent(PendingApple.copy(canSignInHere = false), false) } }
@Preview @Composable private fun NeedsLinkingUnknownMethodPreview() = LinkTheme { PreviewContainer(Modifier.padding(Sizes.Md)) { NeedsLinkingPreviewContent(PendingApple.copy(problem = SignInMethodProblem.MethodNotRecognised), false) } }
/**
 * From here on LinkingOn receives the screen, and calls that leave out the sample or signingIn
 * rely on its defaults.
 */
@Preview @Composable private fun NeedsLinkingOnSmallPhonePreview() = LinkingOn(PreviewScreen.SmallPhone)
@Preview @Composable private fun NeedsLinkingWrongAccountOnSmallPhonePreview() = LinkingOn(PreviewScreen.SmallPhone, PendingApple.copy(problem = SignInMethodProblem.WrongAccount))
/**
 * Fresh sample ending in false, combining another provider pair with the can't-sign-in-here case
 * on SmallPhone.
 */
@Preview @Composable private fun NeedsLinkingCantSignInHereOnSmallPhonePreview() = LinkingOn(PreviewScreen.SmallPhone, PendingLink("alex.morgan@example.com", SignInProvider.Google, SignInProvider.Apple, false))
@Preview @Composable private fun NeedsLinkingOnFoldCoverPreview() = LinkingOn(PreviewScreen.FoldCover)
@Preview @Composable private fun NeedsLinkingOnFoldInnerPreview() = LinkingOn(PreviewScreen.FoldInner)
/**
 * This is the only screen-size preview that passes signingIn = true, so the in-progress state is
 * checked in landscape.
 */
@Preview @Composable private fun NeedsLinkingOnPhoneLandscapePreview() = LinkingOn(PreviewScreen.PhoneLandscape, signingIn = true)
@Preview @Composable private fun NeedsLinkingOnDevicePortraitPreview() = LinkingOn(PreviewScreen.DevicePortrait)
@Preview @Composable private fun NeedsLinkingOnDevicePreview() = LinkingOn(PreviewScreen.Device)

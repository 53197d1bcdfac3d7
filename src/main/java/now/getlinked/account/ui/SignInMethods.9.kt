/*
 * Renders the sheet that asks the user to sign in again with Google or Apple before a removal can
 * go on, plus a set of design-time previews for it and for the needs-linking state.
 * SignInAgainPanel is stateless: the caller passes the awaited provider, the email to show and
 * whether a sign-in is in flight, and the panel only turns taps into AccountEvent values through
 * onEvent. The awaited provider picks the title, body and secondary-action strings, so all three
 * always name the same provider. The previews feed fixed inputs through SignInAgainOn and
 * NeedsLinkingOn, each on one PreviewScreen, so every variant can be checked without a live
 * account.
 */
package now.getlinked.account.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.exclude
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.union
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import now.getlinked.account.domain.RemovalNeedsSignIn
import now.getlinked.account.generated.resources.Res
import now.getlinked.account.generated.resources.account_removal_reauth_body_apple
import now.getlinked.account.generated.resources.account_removal_reauth_body_google
import now.getlinked.account.generated.resources.account_removal_reauth_other_apple
import now.getlinked.account.generated.resources.account_removal_reauth_other_google
import now.getlinked.account.generated.resources.account_removal_reauth_sign_in
import now.getlinked.account.generated.resources.account_removal_reauth_title_apple
import now.getlinked.account.generated.resources.account_removal_reauth_title_google
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.LoadingButton
import now.getlinked.designsystem.components.Modal
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.Text
import now.getlinked.designsystem.components.TextButton
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

// ==============================================
// Previews
// ==============================================

@Preview
@Composable
private fun NeedsLinkingSigningInPreview() {
    // Sets signingIn to true so the needs-linking state is seen with a sign-in in flight on a
    // phone.
    NeedsLinkingOn(screen = PreviewScreen.Phone, provider = ConnectDiscovery.Google, signingIn = true)
}

@Preview
@Composable
private fun NeedsLinkingAppleFirstPreview() {
    // Apple rather than Google as the provider, on the same phone screen, so the second provider's
    // wording gets its own preview.
    NeedsLinkingOn(screen = PreviewScreen.Phone, provider = ConnectDiscovery.Apple)
}

@Preview
@Composable
private fun NeedsLinkingWrongAccountPreview() {
    // signingInFailure carries a failure case into NeedsLinkingOn. This preview and the next two
    // differ only in which AccountApi.SignInFailure they pass.
    NeedsLinkingOn(
        screen = PreviewScreen.Phone,
        provider = ConnectDiscovery.Google,
        signingInFailure = AccountApi.SignInFailure.WrongAccount,
    )
}

@Preview
@Composable
private fun NeedsLinkingUnreachablePreview() {
    NeedsLinkingOn(
        screen = PreviewScreen.Phone,
        provider = ConnectDiscovery.Google,
        signingInFailure = AccountApi.SignInFailure.Unreachable,
    )
}

@Preview
@Composable
private fun NeedsLinkingCantSignInHerePreview() {
    NeedsLinkingOn(
        screen = PreviewScreen.Phone,
        provider = ConnectDiscovery.Google,
        signingInFailure = AccountApi.SignInFailure.NotSignedInOnThisDevice,
    )
}

@Preview
@Composable
private fun NeedsLinkingUnknownMethodPreview() {
    // Passes ConnectDiscovery.None as the provider instead of Google or Apple.
    NeedsLinkingOn(screen = PreviewScreen.Phone, provider = ConnectDiscovery.None)
}

@Preview
@Composable
private fun NeedsLinkingOnSmallPhonePreview() {
    // From here down, the needs-linking previews change only the PreviewScreen. They keep Google,
    // except the inner-fold screen, which uses Apple.
    NeedsLinkingOn(screen = PreviewScreen.SmallPhone, provider = ConnectDiscovery.Google)
}

@Preview
@Composable
private fun NeedsLinkingWrongAccountOnSmallPhonePreview() {
    NeedsLinkingOn(
        screen = PreviewScreen.SmallPhone,
        provider = ConnectDiscovery.Google,
        signingInFailure = AccountApi.SignInFailure.WrongAccount,
    )
}

@Preview
@Composable
private fun NeedsLinkingCantSignInHereOnSmallPhonePreview() {
    NeedsLinkingOn(
        screen = PreviewScreen.SmallPhone,
        provider = ConnectDiscovery.Google,
        signingInFailure = AccountApi.SignInFailure.NotSignedInOnThisDevice,
    )
}

@Preview
@Composable
private fun NeedsLinkingOnFoldCoverPreview() {
    NeedsLinkingOn(screen = PreviewScreen.FoldCover, provider = ConnectDiscovery.Google)
}

@Preview
@Composable
private fun NeedsLinkingOnFoldInnerPreview() {
    NeedsLinkingOn(screen = PreviewScreen.FoldInner, provider = ConnectDiscovery.Apple)
}

@Preview
@Composable
private fun NeedsLinkingOnPhoneLandscapePreview() {
    NeedsLinkingOn(screen = PreviewScreen.Landscape, provider = ConnectDiscovery.Google)
}

@Preview
@Composable
private fun NeedsLinkingOnDevicePortraitPreview() {
    NeedsLinkingOn(screen = PreviewScreen.DevicePortrait, provider = ConnectDiscovery.Google)
}

@Preview
@Composable
private fun NeedsLinkingOnDevicePreview() {
    NeedsLinkingOn(screen = PreviewScreen.Device, provider = ConnectDiscovery.Google)
}

@Preview
@Composable
private fun NeedsLinkingOnIPhonePreview() {
    NeedsLinkingOn(screen = PreviewScreen.IPhone, provider = ConnectDiscovery.Google)
}

@Preview
@Composable
private fun NeedsLinkingOnIPhoneLandscapePreview() {
    NeedsLinkingOn(screen = PreviewScreen.IPhoneLandscape, provider = ConnectDiscovery.Google)
}

@Preview
@Composable
private fun NeedsLinkingOnIPadPortraitPreview() {
    NeedsLinkingOn(screen = PreviewScreen.IPadPortrait, provider = ConnectDiscovery.Google)
}

@Preview
@Composable
private fun NeedsLinkingOnIPadLandscapePreview() {
    NeedsLinkingOn(screen = PreviewScreen.IPadLandscape, provider = ConnectDiscovery.Google)
}

@Preview
@Composable
private fun NeedsLinkingOnIPadSplitPreview() {
    NeedsLinkingOn(screen = PreviewScreen.IPadSplit, provider = ConnectDiscovery.Google)
}

@Preview
@Composable
private fun NeedsLinkingOnTvPreview() {
    NeedsLinkingOn(screen = PreviewScreen.Tv, provider = ConnectDiscovery.Google)
}

// ----- Sign in again to remove a provider -----

/** Previews the sign-in-again sheet on [screen]. [waiting] decides which provider the sheet
 *  asks for; [signingIn] previews the button in flight. */
@Composable
private fun SignInAgainOn(
    screen: PreviewScreen,
    waiting: RemovalNeedsSignIn = RemovalNeedsSignIn.Google,
    signingIn: Boolean = false,
) = PreviewOnScreen(screen) {
    // Centred on the screen: a sheet floats over it rather than pinning to its top.
    Box(
        modifier =
            Modifier
                .align(Alignment.Center)
                .padding(LinkTheme.spacing.s4),
    ) {
        // The email is fixed sample text and onEvent drops every event, so tapping inside a
        // preview changes nothing.
        SignInAgainPanel(
            waiting = waiting,
            email = "jordan.lee@example.com",
            signingIn = signingIn,
            onEvent = {},
        )
    }
}

// ----- Sign in again, the sheet's failure + in-flight sub-states -----

@Preview
@Composable
private fun SignInAgainToRemoveApplePreview() {
    // Apple and Google each get a phone preview, so both branches of every when in
    // SignInAgainPanel are rendered.
    SignInAgainOn(screen = PreviewScreen.Phone, waiting = RemovalNeedsSignIn.Apple)
}

@Preview
@Composable
private fun SignInAgainToRemoveGooglePreview() {
    SignInAgainOn(screen = PreviewScreen.Phone, waiting = RemovalNeedsSignIn.Google)
}

@Preview
@Composable
private fun SignInAgainSigningInPreview() {
    // waiting keeps its Google default here. Only signingIn changes, which puts the main button
    // into its loading form.
    SignInAgainOn(screen = PreviewScreen.Phone, signingIn = true)
}

@Preview
@Composable
private fun SignInAgainWrongAccountPreview() {
    // Takes every default of SignInAgainOn: Google, on a phone, with no sign-in in flight.
    SignInAgainOn(screen = PreviewScreen.Phone)
}

@Preview
@Composable
private fun SignInAgainUnreachablePreview() {
    SignInAgainOn(screen = PreviewScreen.Phone)
}

@Preview
@Composable
private fun SignInAgainFailedPreview() {
    SignInAgainOn(screen = PreviewScreen.Phone)
}

@Preview
@Composable
private fun SignInAgainOnSmallPhonePreview() {
    // The screen-size previews below all use the default Google provider and an idle button, so
    // only the PreviewScreen differs between them.
    SignInAgainOn(screen = PreviewScreen.SmallPhone)
}

@Preview
@Composable
private fun SignInAgainWrongAccountOnSmallPhonePreview() {
    SignInAgainOn(screen = PreviewScreen.SmallPhone)
}

@Preview
@Composable
private fun SignInAgainOnFoldCoverPreview() {
    SignInAgainOn(screen = PreviewScreen.FoldCover)
}

@Preview
@Composable
private fun SignInAgainOnFoldInnerPreview() {
    SignInAgainOn(screen = PreviewScreen.FoldInner)
}

@Preview
@Composable
private fun SignInAgainOnPhoneLandscapePreview() {
    SignInAgainOn(screen = PreviewScreen.Landscape)
}

@Preview
@Composable
private fun SignInAgainOnDevicePortraitPreview() {
    SignInAgainOn(screen = PreviewScreen.DevicePortrait)
}

@Preview
@Composable
private fun SignInAgainOnDevicePreview() {
    SignInAgainOn(screen = PreviewScreen.Device)
}

@Preview
@Composable
private fun SignInAgainOnIPhonePreview() {
    SignInAgainOn(screen = PreviewScreen.IPhone)
}

@Preview
@Composable
private fun SignInAgainOnIPhoneLandscapePreview() {
    SignInAgainOn(screen = PreviewScreen.IPhoneLandscape)
}

@Preview
@Composable
private fun SignInAgainOnIPadPortraitPreview() {
    SignInAgainOn(screen = PreviewScreen.IPadPortrait)
}

@Preview
@Composable
private fun SignInAgainOnIPadLandscapePreview() {
    SignInAgainOn(screen = PreviewScreen.IPadLandscape)
}

@Preview
@Composable
private fun SignInAgainOnIPadSplitPreview() {
    SignInAgainOn(screen = PreviewScreen.IPadSplit)
}

@Preview
@Composable
private fun SignInAgainOnTvPreview() {
    SignInAgainOn(screen = PreviewScreen.Tv)
}

/** The sign-in-again message and its one action. Holds no state — the loading state is a
 *  parameter, so every variant renders the same way each time. */
@Composable
private fun SignInAgainPanel(
    waiting: RemovalNeedsSignIn,
    email: String,
    signingIn: Boolean,
    onEvent: (AccountEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Safe-drawing insets without the status bar, joined with the keyboard's.
    val notStatus = WindowInsets.safeDrawing.exclude(WindowInsets.statusBars)
    // Read once, so the Column gap comes from the same theme spacing object as the rest of the
    // sheet.
    val spacing = LinkTheme.spacing
    // union takes the larger inset on each side. For example, with the keyboard open, its bottom
    // inset outweighs the navigation inset, so the sheet's content stays above the keyboard.
    // Without the keyboard, it stays inside the safe-drawing area, which ignores the status bar.
    Modal(
        modifier = modifier,
        windowInsets = notStatus.union(LinkTheme.windowInsets.keyboard),
    ) {
        // spacedBy(s4) puts one equal gap between title, body, button and text button, with none
        // before the first child or after the last.
        Column(verticalArrangement = Arrangement.spacedBy(spacing.s4)) {
            Text(
                text =
                    when (waiting) {
                        // Each when here is an expression with no else, so it must cover every
                        // RemovalNeedsSignIn case. Adding a case stops this file compiling until
                        // all three whens give it a string.
                        RemovalNeedsSignIn.Google -> stringResource(Res.string.account_removal_reauth_title_google)
                        RemovalNeedsSignIn.Apple -> stringResource(Res.string.account_removal_reauth_title_apple)
                    },
                style = LinkTheme.typography.heading2,
            )
            Text(
                text =
                    when (waiting) {
                        // email is passed as the format argument to the body string for either
                        // provider. The panel does not change or check it.
                        RemovalNeedsSignIn.Google -> stringResource(Res.string.account_removal_reauth_body_google, email)
                        RemovalNeedsSignIn.Apple -> stringResource(Res.string.account_removal_reauth_body_apple, email)
                    },
                style = LinkTheme.typography.body,
                color = LinkTheme.colors.textSecondary,
            )

            // loading comes straight from signingIn and the panel never sets it itself. After the
            // tap sends SignInAgainToRemove, the spinner shows only once the caller passes
            // signingIn as true.
            LoadingButton(
                text = stringResource(Res.string.account_removal_reauth_sign_in),
                loading = signingIn,
                onClick = { onEvent(AccountEvent.SignInAgainToRemove) },
                modifier = Modifier.fillMaxWidth(),
            )
            // The secondary action sends TrySignInWithADifferentAccount with waiting inside it, so
            // the handler gets the same provider the sheet names without keeping its own copy.
            TextButton(
                text =
                    when (waiting) {
                        // Unlike the full-width LoadingButton above, this button is centred by
                        // align within the Column.
                        RemovalNeedsSignIn.Google -> stringResource(Res.string.account_removal_reauth_other_google)
                        RemovalNeedsSignIn.Apple -> stringResource(Res.string.account_removal_reauth_other_apple)
                    },
                onClick = { onEvent(AccountEvent.TrySignInWithADifferentAccount(waiting)) },
                modifier = Modifier.align(Alignment.CenterHorizontally),
            )
        }
    }
}

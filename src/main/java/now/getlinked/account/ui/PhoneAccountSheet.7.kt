/*
 * Builds Compose previews of the phone account sheet from a chain of derived AccountUiState
 * values: a signed-out base, a signed-in copy, and a signed-in copy with Apple linked. Each
 * preview either hands one state to SheetPreview or pairs it with a PreviewScreen through SheetOn,
 * so the same state is drawn at several screen sizes. Because each state is copied from the one
 * before, a change to the base reaches every preview.
 */
package now.getlinked.account.ui

import androidx.compose.runtime.Composable
import now.getlinked.account.domain.SignInMethods
import now.getlinked.account.domain.SignInProvider
import now.getlinked.designsystem.components.PreviewScreen
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Fields left out here, such as signedIn, linkedProviders and signInMethods, take their
 * constructor defaults, and every derived state inherits them.
 */
private val SheetPreviewState = AccountUiState(
    email = "member@mail.example",
    isGroupAdmin = false,
    inviteCode = null,
    isMember = false,
    inviteSaved = null,
    error = null,
    loading = false
)

private val SheetWithApple = SheetPreviewState.copy(signedIn = true)

/**
 * Linking Apple on top of the signed-in state gives the richest sheet, which most of the
 * screen-size previews use.
 */
private val SheetBothMethods = SheetWithApple.copy(linkedProviders = setOf(SignInProvider.Apple))

@Preview
@Composable
private fun PhoneAccountSheetSignedInWithApplePreview() {
    // Sign in with Apple arrives with a relay email.
    SheetPreview(
        SheetPreviewState.copy(
            email = "x1y2z3@privaterelay.appleid.com",
            signedIn = true,
            linkedProviders = setOf(SignInProvider.Apple)
        )
    )
}

@Preview
@Composable
private fun PhoneAccountSheetAddApplePreview() {
    // The base the adding previews below layer sign-in state onto.
    SheetPreview(SheetWithApple)
}

@Preview
@Composable
private fun PhoneAccountSheetBothMethodsPreview() {
    // Apart from the adding previews, only this one sets signInMethods expanded; the SheetOn
    // previews keep its default.
    SheetPreview(SheetBothMethods.copy(signInMethods = SignInMethods(expanded = true)))
}

@Preview
@Composable
private fun PhoneAccountSheetAddingApplePreview() {
    // Sign in with Apple while it is being added.
    SheetPreview(SheetWithApple.copy(signInMethods = SignInMethods(expanded = true, adding = SignInProvider.Apple)))
}

@Preview
@Composable
private fun PhoneAccountSheetMethodsOnSmallPhonePreview() {
    // The SheetOn previews alternate between SheetBothMethods and SheetWithApple, so each state is
    // seen on more than one screen.
    SheetOn(PreviewScreen.SmallPhone, SheetBothMethods)
}

@Preview
@Composable
private fun PhoneAccountSheetAddingAppleOnSmallPhonePreview() {
    // Reuses the adding preview's state so the in-progress Apple add is shown at SmallPhone size.
    SheetOn(
        PreviewScreen.SmallPhone,
        SheetWithApple.copy(signInMethods = SignInMethods(expanded = true, adding = SignInProvider.Apple))
    )
}

@Preview
@Composable
private fun PhoneAccountSheetMethodsOnFoldCoverPreview() {
    SheetOn(PreviewScreen.FoldCover, SheetWithApple)
}

@Preview
@Composable
private fun PhoneAccountSheetMethodsOnFoldInnerPreview() {
    SheetOn(PreviewScreen.FoldInner, SheetBothMethods)
}

@Preview
@Composable
private fun PhoneAccountSheetMethodsOnPhoneLandscapePreview() {
    SheetOn(PreviewScreen.PhoneLandscape, SheetBothMethods)
}

@Preview
@Composable
private fun PhoneAccountSheetMethodsOnDevicePortraitPreview() {
    SheetOn(PreviewScreen.DevicePortrait, SheetWithApple)
}

@Preview
@Composable
private fun PhoneAccountSheetMethodsOnDevicePreview() {
    SheetOn(PreviewScreen.Device, SheetBothMethods)
}

@Preview
@Composable
private fun PhoneAccountSheetMethodsOnIPhonePreview() {
    SheetOn(PreviewScreen.IPhone, SheetBothMethods)
}

@Preview
@Composable
private fun PhoneAccountSheetMethodsOnIPhoneLandscapePreview() {
    SheetOn(PreviewScreen.IPhoneLandscape, SheetBothMethods)
}

@Preview
@Composable
private fun PhoneAccountSheetMethodsOnIPadPortraitPreview() {
    SheetOn(PreviewScreen.IPadPortrait, SheetWithApple)
}

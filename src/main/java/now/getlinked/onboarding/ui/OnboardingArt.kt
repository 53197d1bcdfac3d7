/*
 * The art and the sign-in panel of the first-run pages: this device's glyph with its model, the
 * app's icon for the account step, and the panel that signs in on a larger screen.
 */
package now.getlinked.onboarding.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PhoneAndroid
import androidx.compose.material.icons.rounded.PhoneIphone
import androidx.compose.material.icons.rounded.TabletAndroid
import androidx.compose.material.icons.rounded.TabletMac
import androidx.compose.material.icons.rounded.Tv
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import now.getlinked.account.ui.AccountEvent
import now.getlinked.account.ui.AccountUiState
import now.getlinked.account.ui.SignInButtons
import now.getlinked.account.ui.SignInCancelSlot
import now.getlinked.account.ui.SignInPress
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.AppIcon
import now.getlinked.designsystem.components.HeroPanel
import now.getlinked.link.domain.DeviceForm
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.device_onboarding_account_body
import now.getlinked.ui.resources.device_onboarding_account_body_apple
import now.getlinked.ui.resources.device_onboarding_looking_title
import org.jetbrains.compose.resources.stringResource

/** The glyph a device form is drawn with. */
internal fun DeviceForm.glyph(): ImageVector = when (this) {
    DeviceForm.SmallPhone, DeviceForm.LargePhone, DeviceForm.Foldable -> Icons.Rounded.PhoneAndroid
    DeviceForm.Tablet -> Icons.Rounded.TabletAndroid
    DeviceForm.Tv -> Icons.Rounded.Tv
    DeviceForm.IPhone -> Icons.Rounded.PhoneIphone
    DeviceForm.IPad -> Icons.Rounded.TabletMac
}

/** This device: its glyph above its model name. */
@Composable
internal fun DeviceIllustration(thisModel: String, glyph: ImageVector) {
    Column(
        modifier = Modifier.padding(LinkTheme.spacing.s6),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(glyph, contentDescription = null, modifier = Modifier.size(72.dp))
        if (thisModel.isNotEmpty()) {
            Text(thisModel, style = MaterialTheme.typography.labelLarge, textAlign = TextAlign.Center)
        }
    }
}

/** The art of the account step: the app's icon, larger on phones. */
@Composable
internal fun OnboardingArt(phone: Boolean) {
    AppIcon(size = if (phone) 88.dp else LinkSizes.featureBadge)
}

/**
 * Signing in on a larger screen: the app's icon, the title and body, a note when there is one, the
 * sign-in buttons and the slot that cancels a sign-in under way.
 */
@Composable
internal fun LetAccountInStep(
    account: AccountUiState,
    error: String?,
    press: SignInPress,
    onAccount: (AccountEvent) -> Unit,
    buttonHeight: Dp,
    maxWidth: Dp,
    contentModifier: Modifier,
) {
    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        HeroPanel(
            title = stringResource(Res.string.device_onboarding_looking_title),
            modifier = contentModifier.widthIn(max = maxWidth),
            description = stringResource(
                if (account.appleSignIn) Res.string.device_onboarding_account_body_apple
                else Res.string.device_onboarding_account_body,
            ),
            icon = { AppIcon(size = LinkSizes.featureBadge) },
            hero = { SignInButtons(account, press, onAccount, height = buttonHeight) },
            footer = { SignInCancelSlot(account, onAccount) },
            content = error?.let { message ->
                {
                    Text(
                        message,
                        modifier = Modifier.testTag("e2e:signIn.note"),
                        color = if (account.failure != null) LinkTheme.colors.danger else LinkTheme.colors.text2,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            },
        )
    }
}

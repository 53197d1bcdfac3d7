/*
 * Builds two onboarding step layouts with Compose: an account step that centres a hero panel
 * inside scrolling space sized from the enclosing constraints, and a welcome row that places a
 * laptop image, the app icon and the current device side by side. Both take spacing tokens from
 * the caller and draw sizes from LinkSizes, and the account step hands its hero, footer and
 * optional note to separate step composables.
 */
package now.getlinked.onboarding.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import now.getlinked.account.ui.AccountUiState
import now.getlinked.account.ui.SignInPress
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.components.AppIcon
import now.getlinked.designsystem.components.HeroPanel
import now.getlinked.link.domain.DeviceForm
import now.getlinked.link.domain.MacKind
import now.getlinked.link.ui.DeviceArt
import now.getlinked.link.ui.MacArt
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.device_onboarding_account_body
import now.getlinked.ui.resources.device_onboarding_account_body_apple
import now.getlinked.ui.resources.device_onboarding_looking_title
import org.jetbrains.compose.resources.stringResource

/**
 * Must run inside a BoxWithConstraints, since the receiver supplies maxHeight for the minimum
 * height below; the height argument is separate and only reaches the hero slot.
 */
@Composable
private fun BoxWithConstraintsScope.accountStepContent(
    spacing: LinkSpacing,
    account: AccountUiState,
    note: String?,
    press: SignInPress,
    actions: DeviceOnboardingActions,
    height: Dp,
) {
    Box(
        Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            // At least the available height, so the panel centres when it fits
            // and the column scrolls when it doesn't.
            .heightIn(min = maxHeight)
            .padding(spacing.s6),
        contentAlignment = Alignment.Center,
    ) {
        // The description switches to the Apple wording only when account.appleSignIn is true, and
        // the content slot is null rather than an empty lambda when note is null, so the note
        // composable is built only when a message exists.
        HeroPanel(
            title = stringResource(Res.string.device_onboarding_looking_title),
            description = stringResource(
                if (account.appleSignIn) Res.string.device_onboarding_account_body_apple
                else Res.string.device_onboarding_account_body,
            ),
            icon = { AppIcon(size = LinkSizes.featureBadge) },
            content = note?.let { message ->
                { accountStepNote(account, message) }
            },
            hero = { accountStepHero(account, press, actions, height) },
            footer = { accountStepFooter(account, actions) },
        )
    }
}

@Composable
private fun welcomeStepRow(spacing: LinkSpacing, thisDevice: DeviceForm, thisModel: String) {
    Row(
        modifier = Modifier.padding(spacing.s6),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(spacing.s4),
    ) {
        // Both images take the same macArtMin width, so the laptop on the left and this device on
        // the right stay matched around the icon.
        MacArt(kind = MacKind.Laptop, modifier = Modifier.width(LinkSizes.macArtMin))
        AppIcon(
            size = LinkSizes.featureBadge,
        )
        DeviceArt(
            form = thisDevice,
            modifier = Modifier.width(LinkSizes.macArtMin),
            model = thisModel,
        )
    }
}

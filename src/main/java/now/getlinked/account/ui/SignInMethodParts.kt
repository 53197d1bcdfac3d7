/*
 * The parts the sign-in methods section and its dialogs are built from: what a method row offers
 * (remove a signed-in method, or add one), the row itself, the providers the dialog lists, a
 * provider's brand mark, the small busy indicator of a row's button, and the surface that holds
 * the sign-in-again panel.
 */
package now.getlinked.account.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import now.getlinked.account.domain.RemovalNeedsSignIn
import now.getlinked.account.domain.SignInProvider
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.LoadingIndicator
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.sign_in_method_add
import now.getlinked.ui.resources.sign_in_method_connected
import now.getlinked.ui.resources.sign_in_method_not_connected
import now.getlinked.ui.resources.sign_in_method_remove
import org.jetbrains.compose.resources.stringResource

/** The providers the sign-in methods dialog lists, in its order. */
internal val SupportedProviders: List<SignInProvider> = SignInProvider.entries

/** What a method row offers. */
sealed interface MethodAction {
    /** The method is signed in; it can be removed unless it is the last one. */
    data class Signed(val removable: Boolean = true) : MethodAction

    /** The method can still be added. */
    data object Add : MethodAction
}

/**
 * One sign-in method: its brand, its name and whether it is connected, and the button its
 * [action] offers. A tap on the button calls [onAction].
 */
@Composable
internal fun SignInMethodRow(
    provider: SignInProvider,
    action: () -> MethodAction,
    onAction: () -> Unit,
) {
    val offered = action()
    Row(
        modifier = Modifier.fillMaxWidth().testTag(SignInMethodTags.row(provider)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
    ) {
        ProviderBrand(provider)
        Column(Modifier.weight(1f)) {
            Text(stringResource(provider.label), style = MaterialTheme.typography.bodyLarge, maxLines = 1)
            Text(
                stringResource(if (offered is MethodAction.Signed) Res.string.sign_in_method_connected else Res.string.sign_in_method_not_connected),
                style = MaterialTheme.typography.bodyMedium,
                color = LinkTheme.colors.text2,
                maxLines = 1,
                modifier = Modifier.testTag(SignInMethodTags.state(provider)),
            )
        }
        when (offered) {
            is MethodAction.Signed -> PillButton(
                text = stringResource(Res.string.sign_in_method_remove),
                onClick = onAction,
                style = PillStyle.Quiet,
                enabled = offered.removable,
                modifier = Modifier.testTag(SignInMethodTags.remove(provider)),
            )
            MethodAction.Add -> PillButton(
                text = stringResource(Res.string.sign_in_method_add),
                onClick = onAction,
                style = PillStyle.Tonal,
                modifier = Modifier.testTag(SignInMethodTags.add(provider)),
            )
        }
    }
}

/** A provider's mark: its initial on the colour of its sign-in button. */
@Composable
internal fun ProviderBrand(provider: SignInProvider) {
    val colors = LinkTheme.colors
    val (container, content) = when (provider) {
        SignInProvider.Google -> colors.googleButton to colors.onGoogleButton
        SignInProvider.Apple -> colors.appleButton to colors.onAppleButton
    }
    Box(Modifier.size(28.dp).background(container, CircleShape), contentAlignment = Alignment.Center) {
        Text(provider.name.take(1), color = content, style = MaterialTheme.typography.labelLarge)
    }
}

/** The busy mark inside a row's button. */
@Composable
internal fun SmallLoadingIndicator() = LoadingIndicator(Modifier.size(16.dp))

/** The sign-in-again panel on a surface of its own, for the dialog that blocks the screen. */
@Composable
internal fun SignInAgainSurface(waiting: RemovalNeedsSignIn, state: AccountUiState, onEvent: (AccountEvent) -> Unit) {
    Surface(shape = LinkTheme.shapes.card, color = LinkTheme.colors.well) {
        SignInAgainPanel(waiting, state.signedInAs.orEmpty(), state.signingIn, onEvent)
    }
}

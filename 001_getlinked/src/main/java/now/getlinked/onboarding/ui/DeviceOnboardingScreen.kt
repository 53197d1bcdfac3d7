/*
 * Builds the welcome step of device onboarding. It shows a device illustration, a welcome title
 * and body, and an optional status note in a scrolling middle region, with the sign-in controls
 * fixed below it. The body text, whether a note appears and the note's colour all come from the
 * fields of AccountUiState. The sign-in buttons and the cancel slot report taps through the same
 * actions.onAccount callback.
 */
package now.getlinked.onboarding.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import now.getlinked.account.ui.AccountUiState
import now.getlinked.account.ui.SignInButtons
import now.getlinked.account.ui.SignInCancelSlot
import now.getlinked.account.ui.SignInWording
import now.getlinked.account.ui.rememberSignInPress
import now.getlinked.designsystem.LinkTheme
import now.getlinked.link.domain.DeviceForm
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.account_device_removed
import now.getlinked.ui.resources.account_deleted_note
import now.getlinked.ui.resources.welcome_body
import now.getlinked.ui.resources.welcome_body_apple
import now.getlinked.ui.resources.welcome_title
import org.jetbrains.compose.resources.stringResource

@Composable
internal fun WelcomeStep(
    account: AccountUiState,
    thisDevice: DeviceForm,
    thisModel: String,
    actions: DeviceOnboardingActions,
    modifier: Modifier,
) {
    val spacing = LinkTheme.spacing
    // The press value is created once from the current account state and passed to SignInButtons.
    val press = rememberSignInPress(account)
    // A failure message always wins, even while signing in. Otherwise deleted is checked before
    // removed, so a state with both flags set shows only the deleted note. For example, failure =
    // null, signingIn = false, deleted = true and removed = true gives the account_deleted_note
    // text.
    val note =
        account.failure
            ?: when {
                // While a sign-in is in progress, the deleted and removed notes are hidden. A
                // failure message can still show, because the elvis operator is applied before
                // this branch.
                account.signingIn -> null
                account.deleted -> stringResource(Res.string.account_deleted_note)
                account.removed -> stringResource(Res.string.account_device_removed)
                else -> null
            }
    // The middle column has weight 1F, so it takes whatever height is left after the bottom button
    // column is measured.
    Column(
        modifier =
            modifier
                .fillMaxSize()
                .padding(horizontal = spacing.s4)
                .padding(top = spacing.s6, bottom = spacing.s4),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The illustration and copy scroll inside the weighted middle region;
        // the sign-in buttons stay pinned below it.
        Column(
            modifier =
                Modifier.Companion
                    .weight(1F)
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement =
                Arrangement.spacedBy(
                    spacing.s4,
                    Alignment.Companion.CenterVertically,
                ),
        ) {
            Surface(
                shape = LinkTheme.shapes.deviceHero,
                color = LinkTheme.colors.primaryContainer,
                contentColor = LinkTheme.colors.onPrimaryContainer,
            ) {
                // The glyph comes from the device form, and the model string is passed through
                // unchanged.
                DeviceIllustration(
                    thisModel = thisModel,
                    glyph = thisDevice.glyph(),
                )
            }
            Text(
                text = stringResource(Res.string.welcome_title),
                style = MaterialTheme.typography.headlineSmall,
                textAlign = TextAlign.Center,
            )
            Text(
                text =
                    stringResource(
                        if (account.appleSignIn) {
                            Res.string.welcome_body_apple
                        } else {
                            Res.string.welcome_body
                        },
                    ),
                color = LinkTheme.colors.text2,
                style = MaterialTheme.typography.bodyLarge,
                textAlign = TextAlign.Center,
            )
            // The note is added only when the expression above produced text, so with no note the
            // middle column holds just the illustration and the two texts.
            if (note != null) {
                Text(
                    text = note,
                    modifier = Modifier.Companion.testTag("e2e:signIn.note"),
                    color =
                        if (account.failure != null) {
                            LinkTheme.colors.danger
                        } else {
                            LinkTheme.colors.text2
                        },
                    style = MaterialTheme.typography.bodyMedium,
                    textAlign = TextAlign.Center,
                )
            }
        }
        // This column has no weight, so it keeps its natural height and stays below the scrolling
        // region.
        Column(
            modifier = Modifier.Companion.fillMaxWidth().padding(top = spacing.s4),
            horizontalAlignment = Alignment.Companion.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(spacing.s2),
        ) {
            // The buttons fill the width and use the Continue wording, and both the general and
            // Apple buttons get their own test tags.
            SignInButtons(
                state = account,
                press = press,
                onEvent = actions.onAccount,
                modifier = Modifier.Companion.fillMaxWidth(),
                height = LinkTheme.density.largeControl,
                wording = SignInWording.Continue,
                fill = true,
                googleTag = "e2e:onboarding.signIn",
                appleTag = "e2e:onboarding.signInApple",
            )
            // The slot's trailing content is a spacer with the same largeControl height given to
            // the sign-in buttons.
            SignInCancelSlot(account, actions.onAccount) {
                Spacer(Modifier.height(LinkTheme.density.largeControl))
            }
        }
    }
}

/*
 * Draws a Google or Apple sign-in pill whose container, content and border colors come from the
 * brand. The tap is passed through `logged` and then a busy guard. Disabled and busy states change
 * colors, alpha, rings and dimming, never the layout of the logo and the single-line label.
 * Private previews render one fixed set of states under both pointer and touch densities.
 */
package now.getlinked.designsystem.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.focusRing
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.apple_logo
import now.getlinked.designsystem.resources.google_g_logo

import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Alpha of the onSurface mix used as the disabled container color.
 */
private const val DisabledContainer = 0.12f
/**
 * Alpha for disabled content, and also for the Google logo, which is not tinted.
 */
private const val DisabledContent = 0.38f

/**
 * A provider sign-in button, drawn in the provider's own button colors rather than the
 * theme's roles.
 */
@Composable
public fun SignInButton(
    brand: SignInBrand,
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    busy: Boolean = false,
    height: Dp = maxOf(LinkTheme.density.control, LinkSizes.touchTarget),
) {
    val colors = LinkTheme.colors
    // Any brand other than Google takes the Apple colors through the else branches.
    val container = if (brand == SignInBrand.Google) colors.googleButton else colors.appleButton
    val content = if (brand == SignInBrand.Google) colors.onGoogleButton else colors.onAppleButton
    // Full pill shape in every density.
    val shape = LinkTheme.shapes.pill
    // The guard below is remembered with both `tapped` and `busy` as keys, so a new lambda is
    // built when either changes and never checks an old `busy` value.
    val tapped = logged("button", onClick)
    // Taps are ignored while the button is busy.
    val guarded = remember(tapped, busy) { { if (!busy) tapped() } }

    // The height is clamped to the touch target a second time, so a caller passing a smaller value
    // still gets at least that size: a 32 dp request against a 48 dp target gives 48 dp. `enabled
    // = false` blocks clicks in Surface itself, while a busy button stays enabled and only the
    // guard drops the tap.
    Surface(
        onClick = guarded,
        modifier = modifier
            .height(maxOf(height, LinkSizes.touchTarget))
            .focusRing(shape)
            .loadingRing(busy, shape),
        enabled = enabled,
        shape = shape,
        // Disabled buttons fall back to translucent onSurface mixes instead of the brand colors.
        color = if (enabled) container else colors.onSurface.copy(alpha = DisabledContainer),
        contentColor = if (enabled) content else colors.onSurface.copy(alpha = DisabledContent),
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
        border = if (brand == SignInBrand.Google && enabled) {
            // Only an enabled Google button gets the hairline stroke; Apple buttons and disabled
            // buttons have no border.
            BorderStroke(LinkSizes.hairline, colors.googleButtonStroke)
        } else {
            null
        },
    ) {
        // `spacedBy` with `CenterHorizontally` centers the logo and label as one group.
        // `loadingDim` fades only this content, not the container.
        Row(
            modifier = Modifier
                .loadingDim(busy)
                .padding(horizontal = LinkSpacing.s4_5),
            horizontalArrangement = Arrangement.spacedBy(LinkSpacing.s3, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Test tags are built from `brand.tag`, for example `e2e:signIn.<tag>.logo`.
            val logoModifier = Modifier.size(LinkSizes.signInLogo).testTag("e2e:signIn.${brand.tag}.logo")
            when (brand) {
                SignInBrand.Google -> Image(
                    painter = painterResource(Res.drawable.google_g_logo),
                    contentDescription = null,
                    modifier = logoModifier,
                    // The logo is not tinted, so a disabled button dims it by alpha.
                    alpha = if (enabled) 1f else DisabledContent,
                )
                // Icon tints with the Surface's content color, so the Apple logo follows the
                // disabled content alpha with no explicit alpha.
                SignInBrand.Apple -> Icon(
                    painter = painterResource(Res.drawable.apple_logo),
                    contentDescription = null,
                    modifier = logoModifier,
                )
            }
            // `weight(1f, fill = false)` lets the label shrink to the width left over, so long
            // text ends in an ellipsis instead of pushing the logo out.
            Text(
                text = text,
                modifier = Modifier.weight(1f, fill = false).testTag("e2e:signIn.${brand.tag}.label"),
                style = LinkTheme.signInLabel,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
            )
        }
    }
}

/**
 * Specimen of the sign-in buttons, rendered over the applet wallpaper.
 */
@Composable
private fun SignInButtons() {
    // The specimen covers enabled, disabled, busy and overflowing labels for each brand.
    Wallpaper(Modifier.padding(LinkTheme.spacing.s6)) {
        Column(verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3)) {
            SignInButton(brand = SignInBrand.Google, text = "Continue with Google", onClick = {})
            SignInButton(brand = SignInBrand.Apple, text = "Continue with Apple", onClick = {})
            SignInButton(brand = SignInBrand.Google, text = "Google", onClick = {}, enabled = false)
            SignInButton(brand = SignInBrand.Apple, text = "Apple", onClick = {}, enabled = false)
            SignInButton(brand = SignInBrand.Google, text = "Mocking…", onClick = {}, busy = true)
            SignInButton(brand = SignInBrand.Apple, text = "Sign in with Apple — a very long provider error to test the ellipsis", onClick = {})
        }
    }
}

/**
 * Pointer density; the default height is the larger of `density.control` and the touch target.
 */
@Composable
@Preview
private fun SignInButtonPreview() = LinkTheme(density = LinkDensity.Pointer) { SignInButtons() }

/**
 * Same specimen under touch density, where `density.control` may change the default height.
 */
@Composable
@Preview
private fun SignInButtonTouchPreview() = LinkTheme(density = LinkDensity.Touch) { SignInButtons() }

/*
 * Keeps the snackbar composables as lambdas stored in one object, so each is created once and
 * reused wherever it is referenced. The two preview lambdas render SnackbarSamples.
 * smallPhoneWallpaper hands wallpaperTwoSnackbars to Wallpaper as its content. The remaining
 * lambdas plug into typed slots: a BoxScope content block, a SnackbarData renderer and an icon.
 */
package now.getlinked.designsystem.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.SnackbarData
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.action_dismiss
import now.getlinked.designsystem.resources.ic_close
import org.jetbrains.compose.resources.stringResource

/**
 * Composable singletons for Snackbars.
 */
object ComposableSingletonsSnackbars {
    /**
     * Same body as snackbarSamplesPreview: both call SnackbarSamples with no arguments.
     */
    internal val snackbarSamplesPreviewAlt: @Composable () -> Unit = {
        SnackbarSamples()
    }

    internal val snackbarSamplesPreview: @Composable () -> Unit = {
        SnackbarSamples()
    }

    /**
     * Width is fixed to the small phone screen width, with s4 padding. wallpaperTwoSnackbars is
     * read only when this lambda runs, after the object is initialized, so declaring it further
     * down works.
     */
    internal val smallPhoneWallpaper: @Composable () -> Unit = {
        Wallpaper(
            modifier = Modifier.width(LinkSizes.smallPhoneScreen.width).padding(LinkTheme.spacing.s4),
            content = wallpaperTwoSnackbars,
        )
    }

    //-------------------------
    // Snackbar Samples
    //-------------------------

    internal val wallpaperTwoSnackbars: @Composable BoxScope.() -> Unit = {
        Column(verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3)) {
            // The empty onDismiss is wrapped in remember so the same lambda instance survives
            // recomposition. This call uses both action and secondAction.
            LinkSnackbar(
                message = "Received holiday.jpg from MacBook Pro",
                action = "Open",
                secondAction = "Locate",
                onDismiss = remember { {} },
            )
            // Has a single action label plus an onDismiss.
            LinkSnackbar(
                message = "Received 3 files from MacBook Pro",
                action = "Locate",
                onDismiss = remember { {} },
            )
        }
    }

    /**
     * Six samples stacked with s3 spacing, ranging from message-only to one and then two action
     * labels. The last two repeat wallpaperTwoSnackbars.
     */
    internal val wallpaperSnackbarSamples: @Composable BoxScope.() -> Unit = {
        Column(verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3)) {
            LinkSnackbar(message = "Invite sent to alex.morgan@example.com")
            LinkSnackbar(message = "Invite resent to Alex Morgan")
            LinkSnackbar(message = "Link copied")
            LinkSnackbar(
                message = "Couldn't ring Pixel 7a",
                action = "Try again",
            )
            LinkSnackbar(
                message = "Received holiday.jpg from MacBook Pro",
                action = "Open",
                secondAction = "Locate",
                onDismiss = remember { {} },
            )
            LinkSnackbar(
                message = "Received 3 files from MacBook Pro",
                action = "Locate",
                onDismiss = remember { {} },
            )
        }
    }

    /**
     * Fits LinkSnackbar into a (SnackbarData) -> Unit slot by forwarding the data unchanged.
     */
    internal val snackbarContent: @Composable (SnackbarData) -> Unit = { snackbarData ->
        LinkSnackbar(data = snackbarData)
    }

    /**
     * Close icon whose content description is the dismiss string, resolved from resources during
     * composition.
     */
    internal val dismissIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(Res.drawable.ic_close),
            contentDescription = stringResource(Res.string.action_dismiss),
        )
    }
}

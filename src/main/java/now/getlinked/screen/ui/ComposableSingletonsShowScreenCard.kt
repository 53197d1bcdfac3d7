/*
 * Holds two preview lambdas that both show the Ready phase, one through CardPreview and one
 * through SheetPreview sized to PreviewScreen.SmallPhone.
 */
package now.getlinked.screen.ui

import androidx.compose.runtime.Composable

import now.getlinked.designsystem.components.PreviewScreen

/**
 * Shared composable lambdas for the show screen card previews.
 */
internal object ComposableSingletonsShowScreenCard {
    val lambda1430435000: @Composable () -> Unit = {
        CardPreview(
            phase = ShowScreenPhase.Ready,
        )
    }

    val lambdaMinus1306125708: @Composable () -> Unit = {
        SheetPreview(
            size = PreviewScreen.SmallPhone,
            phase = ShowScreenPhase.Ready,
        )
    }
}

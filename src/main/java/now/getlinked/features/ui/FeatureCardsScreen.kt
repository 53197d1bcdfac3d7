/*
 * Chooses between the feature picker and the finishing forms from one FeatureCardsUiState, and
 * stacks any open drawer above whichever is shown inside a single top-start Box. Every user
 * action, including dismissing the drawer, goes back through the one onEvent callback. Two
 * previews render the screen in a phone frame: one with only tiles, one with a finish step
 * underway.
 */
package now.getlinked.features.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.features.domain.FeatureId
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * The feature picker **and** the finishing forms, laid out in the space
 * the caller hands over.
 *
 * While the state holds finishing forms they replace the picker in place
 * and receive [leading]; otherwise the picker is shown with [footer].
 * The screen fills the whole area when [footer] is on or while finishing.
 * An open drawer is laid over either of them.
 */
@Composable
fun FeatureCardsScreen(
    state: FeatureCardsUiState,
    onEvent: (FeatureCardsEvent) -> Unit,
    modifier: Modifier = Modifier,
    leading: @Composable (title: String, modifier: Modifier) -> Unit = { _, _ -> },
    footer: Boolean = true,
) {
    // Kept in a local so the modifier choice and the branch below both test the same value.
    val finishing = state.finishing
    // Only the picker without a footer keeps the caller's size: footer = false with finishing =
    // null passes modifier unchanged, while any finishing state fills the area even when footer is
    // off.
    Box(
        modifier = if (!footer && finishing == null) modifier else modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        if (finishing != null) {
            // Children get a fresh Modifier, so the caller's modifier applies to the Box alone.
            FinishSettingUp(finishing, onEvent, Modifier, leading)
        } else {
            // footer is forwarded so the picker itself decides whether to draw it.
            FeatureCards(state, onEvent, Modifier, footer)
        }
        // The drawer is drawn on top of whichever content is showing.
        state.drawer?.let { drawer ->
            FeatureDrawerSheet(
                card = drawer,
                onEvent = onEvent,
                onDismiss = { onEvent(FeatureCardsEvent.CloseDrawer) },
            )
        }
    }
}

@Preview @Composable
private fun FeatureCardsScreenPickerPreview() {
    PreviewOnScreen(
        screen = PreviewScreen.IPhone,
    ) {
        FeatureCardsScreen(
            state = sampleFeatureCards(),
            onEvent = {},
        )
    }
}

@Preview @Composable
private fun FeatureCardsScreenFinishingPreview() {
    PreviewOnScreen(
        screen = PreviewScreen.IPhone,
    ) {
        // The sample cards, with the setup cards of the picked features to finish.
        FeatureCardsScreen(
            state = sampleFeatureCards().copy(finishing = sampleFinishing()),
            onEvent = {},
        )
    }
}

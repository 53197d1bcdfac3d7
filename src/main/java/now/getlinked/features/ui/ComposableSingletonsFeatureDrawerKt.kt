/*
 * Holds two composable lambdas that draw DrawerBody for a locked and a ready sample card.
 */
package now.getlinked.features.ui

import androidx.compose.runtime.Composable

internal object `ComposableSingletons$FeatureDrawerKt` {
    /**
     * The Boolean is ignored and both callbacks do nothing.
     */
    internal var `lambda$_75931832`: @Composable (Boolean) -> Unit = { it: Boolean ->
        val card = sampleLockedCard()
        DrawerBody(card, {}, {})
    }
        private set

    internal var `lambda$_2103432207`: @Composable (Boolean) -> Unit = { it: Boolean ->
        val card = sampleReadyCard()
        DrawerBody(card, {}, {})
    }
        private set

}

/*
 * Stores one composable lambda drawing PurchaseCover with a fixed 2800-pixel orb radius, no coin,
 * ripple or rain source, and a lift limit of 0.36.
 */
package now.getlinked.store.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsPurchaseCelebration {
    val lambda1794553037: @Composable BoxScope.() -> Unit = {
        now.getlinked.store.ui.PurchaseCover(
            orbRadiusPx = { 2800f },
            coinAt = { null },
            pressRipple = null,
            rainSource = null,
            onCoinConsumed = {},
            liftMaxPx = 0.36f,
        )
    }
}

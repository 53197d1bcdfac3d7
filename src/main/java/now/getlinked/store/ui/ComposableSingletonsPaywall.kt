/*
 * Holds one fixed composable lambda that draws the Paywall in the Unreachable state, asking about
 * the Away capability, with a purchase handler that does nothing.
 */
package now.getlinked.store.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import now.getlinked.store.domain.Capability

internal object ComposableSingletonsPaywall {
    /**
     * The request's lead text is derived from the same Away capability name it carries.
     */
    internal val lambda1747565732: @Composable BoxScope.() -> Unit =
        {
            Paywall(
                state = StoreUiState.Unreachable,
                onBuy = {},
                request = StoreRequest(
                    lead = includedLead(capabilityName(Capability.Away)),
                    capability = Capability.Away,
                ),
            )
        }
}

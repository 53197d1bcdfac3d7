/*
 * Builds store preview content as composable lambdas, each wrapped by composableLambdaInstance
 * under a fixed integer key with the tracking flag set to false, then cast back to a plain
 * composable function type. Zero-argument lambdas render a state through SheetPreview. The Boolean
 * lambdas pass sideBySide straight into StoreContent with an empty callback, so one lambda covers
 * both layouts.
 */
package now.getlinked.store.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

// Shared composable lambdas used by the StoreSheet previews, keyed by their compose group keys.
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$StoreSheetKt` {
    /**
     * Offers state built from previewCards plus a purchaser email, shown through SheetPreview.
     */
    internal val `lambda$-834947477`: @Composable () -> Unit = composableLambdaInstance(
        -834947477,
        false,
        @Composable {
            SheetPreview(
                StoreUiState.Offers(
                    cards = previewCards,
                    purchaserEmail = "preview.user@mail.example"
                )
            )
        }
    ) as @Composable () -> Unit

    /**
     * Offers state with previewCards only, leaving the other Offers parameters at their defaults.
     */
    internal val `lambda$-737751951`: @Composable (Boolean) -> Unit = composableLambdaInstance(
        -737751951,
        false,
        @Composable { sideBySide: Boolean ->
            StoreContent(
                StoreUiState.Offers(
                    cards = previewCards
                ),
                {  },
                sideBySide = sideBySide
            )
        }
    ) as @Composable (Boolean) -> Unit

    /**
     * ComingSoon state, which carries no cards.
     */
    internal val `lambda$201714485`: @Composable (Boolean) -> Unit = composableLambdaInstance(
        201714485,
        false,
        @Composable { sideBySide: Boolean ->
            StoreContent(
                StoreUiState.ComingSoon,
                {  },
                sideBySide = sideBySide
            )
        }
    ) as @Composable (Boolean) -> Unit

    internal val `lambda$-1608679732`: @Composable () -> Unit = composableLambdaInstance(
        -1608679732,
        false,
        @Composable {
            // Only index 0 is copied with Ownership.Current; with three cards, cards 1 and 2 stay
            // unchanged, and lastPurchaseDisabled is set.
            SheetPreview(
                StoreUiState.Offers(
                    cards = previewCards.mapIndexed { index, card ->
                            if (index == 0) card.copy(ownership = Ownership.Current) else card
                        },
                    lastPurchaseDisabled = true
                )
            )
        }
    ) as @Composable () -> Unit

    /**
     * Same shape as the first Offers lambda, but fed previewAppStoreCards with a purchaser email.
     */
    internal val `lambda$-2023518345`: @Composable (Boolean) -> Unit = composableLambdaInstance(
        -2023518345,
        false,
        @Composable { sideBySide: Boolean ->
            StoreContent(
                StoreUiState.Offers(
                    cards = previewAppStoreCards,
                    purchaserEmail = "preview.user@mail.example"
                ),
                {  },
                sideBySide = sideBySide
            )
        }
    ) as @Composable (Boolean) -> Unit
}

package now.getlinked.store.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import kotlinx.coroutines.delay
import now.getlinked.designsystem.LinkTheme
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.store_purchased_title
import org.jetbrains.compose.resources.stringResource
import kotlin.math.hypot

/** Where the control that bought sits on screen, filled in as it is measured; null outside a store. */
val LocalPurchaseOrigin = staticCompositionLocalOf<MutableState<Offset?>?> { null }

/** While [buying], this control's centre is where the celebration starts from. */
@Composable
internal fun Modifier.purchaseOrigin(buying: Boolean): Modifier {
    val origin = LocalPurchaseOrigin.current
    if (!buying || origin == null) return this
    return onGloballyPositioned { origin.value = it.boundsInRoot().center }
}

/** How long the celebration stays once it covers the screen. */
private const val HOLD_MS = 1_200L

/**
 * After a purchase: a circle in the primary colour grows from [origin] (the centre when unknown)
 * until it covers the screen, which [onCovered] is told, then holds a moment and ends with [onDone].
 */
@Composable
fun PurchaseCelebration(origin: Offset?, onCovered: () -> Unit, onDone: () -> Unit) {
    val grow = remember { Animatable(0f) }
    val covered by rememberUpdatedState(onCovered)
    val done by rememberUpdatedState(onDone)
    LaunchedEffect(Unit) {
        grow.animateTo(1f, tween(600))
        covered()
        delay(HOLD_MS)
        done()
    }
    val colour = LinkTheme.colors.primary
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Canvas(Modifier.fillMaxSize()) {
            val from = origin ?: center
            val far = hypot(size.width, size.height)
            drawCircle(colour, radius = far * grow.value, center = from)
        }
        Text(
            stringResource(Res.string.store_purchased_title),
            modifier = Modifier.alpha(grow.value),
            color = LinkTheme.colors.onPrimary,
            style = MaterialTheme.typography.headlineMedium,
        )
    }
}

/** The paywall raised for [lead]: the store sheet, leading with what the user reached for. */
@Composable
internal fun PaywallLayer(state: StoreUiState, onEvent: (StoreEvent) -> Unit, lead: StoreRequest) {
    StoreSheet(state, onEvent, lead)
}

/*
 * Holds one shared composable lambda, keyed by the fixed value 1714007575, that draws an icon tile
 * with the TV drawable, so callers can pass the same instance every time instead of building a new
 * lambda.
 */
package now.getlinked.tvplay.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import now.getlinked.designsystem.components.IconTile
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_tv

// Shared, non-capturing composable lambdas with fixed group keys.
internal object `ComposableSingletons$PlayOnTvScreenKt` {
    internal val `lambda$1714007575`: Function2<Composer, Int, Unit> = composableLambdaInstance(1714007575, false, @Composable {
        IconTile(painterResource(Res.drawable.ic_tv))
    }) as Function2<Composer, Int, Unit>
}

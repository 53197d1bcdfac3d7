/*
 * Holds four shared box-content lambdas, each keyed by its fixed integer. Two draw nothing. The
 * other two call Picture on the box scope they receive, one with the video kind and one with the
 * photo kind.
 */
package now.getlinked.tvplay.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import now.getlinked.tvplay.domain.PlayKind

// Shared, non-capturing composable box contents with fixed group keys.
internal object `ComposableSingletons$TvPlayerScreenKt` {
    /**
     * Empty content that ignores its box scope, so a slot given this lambda renders nothing inside
     * the box.
     */
    internal val `lambda$891394859`: Function3<BoxScope, Composer, Int, Unit> = composableLambdaInstance(891394859, false, @Composable { _: BoxScope ->
    }) as Function3<BoxScope, Composer, Int, Unit>

    internal val `lambda$-701893342`: Function3<BoxScope, Composer, Int, Unit> = composableLambdaInstance(-701893342, false, @Composable { _: BoxScope ->
    }) as Function3<BoxScope, Composer, Int, Unit>

    /**
     * Picture is called as an extension on the received BoxScope, so it is laid out inside that
     * box.
     */
    internal val `lambda$-2105222239`: Function3<BoxScope, Composer, Int, Unit> = composableLambdaInstance(-2105222239, false, @Composable { scope: BoxScope ->
        scope.Picture(PlayKind.Video)
    }) as Function3<BoxScope, Composer, Int, Unit>

    internal val `lambda$1781721442`: Function3<BoxScope, Composer, Int, Unit> = composableLambdaInstance(1781721442, false, @Composable { scope: BoxScope ->
        scope.Picture(PlayKind.Photo)
    }) as Function3<BoxScope, Composer, Int, Unit>
}

/*
 * Holds two fixed composable lambdas for the live updates row: one draws an IconTile with the
 * bell-ring drawable, the other an ExternalLink with default arguments.
 */
package now.getlinked.settings.ui

import androidx.compose.runtime.Composable
import now.getlinked.designsystem.components.ExternalLink
import now.getlinked.designsystem.components.IconTile
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_bell_ring

// Shared composable lambdas used by the live updates row.
object `ComposableSingletons$LiveUpdatesRowKt` {
    /**
     * The painter is resolved each time this lambda is composed.
     */
    internal val `lambda$_104069596`: @Composable () -> Unit = {
        IconTile(painterResource(Res.drawable.ic_bell_ring))
    }

    internal val `lambda$1122176195`: @Composable () -> Unit = {
        ExternalLink()
    }
}

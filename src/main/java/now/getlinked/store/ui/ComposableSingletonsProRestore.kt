/*
 * Chains three stored composable lambdas: the outer one provides LocalProPaused as a set holding
 * only Remote, then draws Wallpaper, whose box content shows ProPausedNote for Remote.
 */
package now.getlinked.store.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import now.getlinked.designsystem.components.Wallpaper
import now.getlinked.store.domain.Capability

internal object ComposableSingletonsProRestore {
    val lambda795985979: @Composable BoxScope.() -> Unit = {
        now.getlinked.store.ui.ProPausedNote(Capability.Remote)
    }

    val lambdaNeg768860067: @Composable () -> Unit = {
        Wallpaper(content = lambda795985979)
    }

    /**
     * Only this lambda sets LocalProPaused, so invoking the inner two directly leaves that local
     * at the surrounding composition's value.
     */
    val lambdaNeg1211827299: @Composable () -> Unit = {
        CompositionLocalProvider(
            LocalProPaused provides setOf(Capability.Remote),
            lambdaNeg768860067,
        )
    }
}

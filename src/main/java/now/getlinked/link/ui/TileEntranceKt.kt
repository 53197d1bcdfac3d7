/*
 * Holds the tile-entrance composition local, a semantics flag tests can read, and a helper that
 * suspends until a morph's appearance is far enough along. snapshotFlow turns the transition's
 * state reads into a flow, and the helper returns once its condition holds or the timeout passes.
 */
package now.getlinked.link.ui

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull
import androidx.compose.runtime.snapshotFlow
import androidx.compose.animation.EnterExitState

/** Null unless a tile entrance has been provided. */
val LocalTileEntrance: ProvidableCompositionLocal<TileEntrance?> = staticCompositionLocalOf { null }

/** Semantics key exposing whether a tile is at rest. */
val TileAtRest: SemanticsPropertyKey<Boolean> = SemanticsPropertyKey("TileAtRest")

/**
 * Assigning tileAtRest in a semantics block stores the Boolean under TileAtRest.
 */
var SemanticsPropertyReceiver.tileAtRest by TileAtRest

/** Suspends until the visibility transition has settled on Visible, is
 *  heading away from Visible, or has played ~70% of its total duration;
 *  gives up after 1 s. */
suspend fun DeviceMorph.awaitEntranceLead() {
    val shown = visibility.transition
    // If the time runs out, withTimeoutOrNull gives null and the function still returns normally,
    // so callers cannot tell a timeout from a settled transition.
    withTimeoutOrNull(1_000) {
        // The block runs again whenever a state it read changes, and first suspends until the
        // block yields true.
        snapshotFlow {
            val done = shown.currentState == EnterExitState.Visible && shown.targetState == EnterExitState.Visible
            val total = shown.totalDurationNanos
            // Because && binds tighter than ||, the 70% check only counts when the total duration
            // is positive. For example, a total of 500_000_000 ns gives a threshold of 350_000_000
            // ns.
            done ||
                shown.targetState != EnterExitState.Visible ||
                total > 0L &&
                shown.playTimeNanos >= (total * 0.7f).toLong()
        }.first { it }
    }
}

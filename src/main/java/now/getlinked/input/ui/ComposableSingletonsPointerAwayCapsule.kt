/*
 * Holds fixed composable lambdas that draw PointerAwayCapsule with constant device names; they
 * capture nothing, so one instance serves every caller.
 */
package now.getlinked.input.ui

import androidx.compose.runtime.Composable

/**
 * Singleton holder for cached lambdas without capturing state.
 */
public object ComposableSingletonsPointerAwayCapsule {
    internal val tvCapsuleLambda1: @Composable () -> Unit = { PointerAwayCapsule(deviceName = "Living room TV") }

    internal val tvCapsuleLambda2: @Composable () -> Unit = { PointerAwayCapsule(deviceName = "Living room TV") }

    /**
     * Gives the capsule a far longer name than the two TV lambdas.
     */
    internal val tabletCapsuleLambda: @Composable () -> Unit =
        { PointerAwayCapsule(deviceName = "Samsung Galaxy Tab S9 Ultra in the living room") }
}

/*
 * Maps display state to window flags in one pure function: of reads an Inputs snapshot and returns
 * a Window, with no state kept between calls.
 */
package now.getlinked.display.presenters

import now.getlinked.display.domain.DisplayOrientation

/**
 * Derives the viewer window's flags from the display state.
 */
object ViewerWindowPolicy {
    data class Inputs(
        val keepScreenOn: Boolean,
        val connected: Boolean,
        // Is the mac awake.
        val macAwake: Boolean,
        // Is the mac mirroring.
        val mirroring: Boolean,
        val linkingAwake: Boolean,

        val onDisplay: Boolean,
        val fullBrightness: Boolean,
        val showOverLockScreen: Boolean,

        val orientation: DisplayOrientation,
        val touchOn: Boolean,
        // Touch is off while locked.
        val locked: Boolean,
    )

    data class Window(
        val keepScreenOn: Boolean,
        val fullBrightness: Boolean,
        val showWhenLocked: Boolean,
        // Null when nothing is connected.
        val orientation: DisplayOrientation?,
        val touch: Boolean,
    )

    /**
     * && binds tighter than ||, so keepScreenOn is (keepScreenOn and (connected and macAwake, or
     * mirroring)) or linkingAwake; with keepScreenOn false and linkingAwake true the screen still
     * stays on. Orientation is null whenever not connected, and touch is false while locked even
     * when touchOn is true.
     */
    fun of(inputs: Inputs): Window = Window(
        keepScreenOn = inputs.keepScreenOn && (inputs.connected && inputs.macAwake ||
            inputs.mirroring) || inputs.linkingAwake,
        // Full brightness only while on display.
        fullBrightness = inputs.fullBrightness && inputs.onDisplay,
        showWhenLocked = inputs.showOverLockScreen && inputs.connected && inputs.onDisplay,
        orientation = if (inputs.connected) inputs.orientation else null,
        touch = inputs.touchOn && !inputs.locked,
    )
}

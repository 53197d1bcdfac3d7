/*
 * Declares the contract for a platform video renderer. A caller configures it with parameter sets,
 * then passes samples to show, and can register a pump through whenReady to run once the surface
 * can take samples.
 */
package now.getlinked.display.ports

import now.getlinked.display.domain.ParameterSets

/**
 * A platform surface that renders codec samples as video.
 *
 * `ready` tells whether the surface can take samples, and `failed` marks a
 * surface that can no longer show anything.
 */
interface VideoSurface {
    val ready: Boolean
    val failed: Boolean

    /** Sets the surface up for the parameter sets, returning whether that succeeded. */
    fun configure(sets: ParameterSets): Boolean

    /** Hands over one sample to show, returning whether it was taken. */
    fun show(sample: ByteArray, key: Boolean, stampMs: Long): Boolean

    fun flush()

    /** Registers [pump] to run when the surface becomes ready. */
    fun whenReady(pump: () -> Unit)
}

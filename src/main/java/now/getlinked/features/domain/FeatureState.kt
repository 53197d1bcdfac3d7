/*
 * Holds a feature's state as a sealed set, so the when in published covers every case. NeedsAllow
 * carries how many permissions are left and NeedsStep carries the step it waits on. published maps
 * each state to its PublishedState word.
 */
package now.getlinked.features.domain

/**
 * What a feature is doing on this device. The two "not yet" states carry what they are waiting on.
 */
sealed interface FeatureState {
    /** Not a feature this device has. */
    data object Unavailable : FeatureState

    /** Not picked. */
    data object Off : FeatureState

    /** Picked, with [count] permissions still to allow. */
    data class NeedsAllow(val count: Int) : FeatureState

    /** Picked and allowed, with a pairing step still to do. */
    data class NeedsStep(val step: FeatureStep) : FeatureState

    /**
     * Picked, with everything allowed and no step left.
     */
    data object Ready : FeatureState

    /** Only [Ready] is usable. */
    val usable: Boolean get() = this is Ready

    /**
     * The word this state is published as.
     */
    val published: PublishedState
        get() = when (this) {
            // Unavailable is published as Na, whose wire string is "na".
            Unavailable -> PublishedState.Na
            Off -> PublishedState.Off
            is NeedsAllow -> PublishedState.Allow
            is NeedsStep -> PublishedState.Step
            Ready -> PublishedState.Ready
        }
}

package now.getlinked.access.application

import now.getlinked.access.domain.AskFailure
import now.getlinked.access.domain.FeatureBlock

/** Where one blocked feature of one peer stands on the Mac. */
sealed interface FeatureAccessState {
    val block: FeatureBlock

    /** Blocked; [tried] once a screen met it, [failure] when the last request came to nothing. */
    data class Blocked(
        override val block: FeatureBlock,
        val tried: Boolean = false,
        val failure: AskFailure? = null,
    ) : FeatureAccessState

    /** Request [id] is waiting for the device's answer. */
    data class Waiting(override val block: FeatureBlock, val id: Int) : FeatureAccessState
}

/** How asking a device for a feature went. */
enum class AskOutcome {
    /** Nothing blocks it: go ahead. */
    Allowed,

    /** A request is on its way (or already was). */
    Asked,

    /** It could not be asked. */
    Failed,

    /** The device is not connected. */
    NotConnected,
}

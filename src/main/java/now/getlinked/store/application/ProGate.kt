package now.getlinked.store.application

import now.getlinked.store.domain.Capability

/**
 * The Pro gate in front of a navigation: [enter] runs the block only when the plan [allows] the
 * capability, and otherwise hands the capability to [refused] (which shows the store).
 */
class ProGate(
    private val allows: (Capability) -> Boolean,
    private val refused: (Capability) -> Unit,
) {
    /** Runs [block] when [capability] is included; reports the refusal otherwise. */
    fun enter(capability: Capability, block: () -> Unit) {
        if (allows(capability)) block() else refused(capability)
    }
}

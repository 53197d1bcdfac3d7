package now.getlinked.mac.input.presenters

import now.getlinked.input.domain.InputMessage

/**
 * The Mac's view of the control session: whether the Mac may take part, the status of each
 * device, the devices being extended to, and the known Macs.
 */
data class ControlStatus(
    val macAllowed: Boolean,
    val devices: Map<String, InputMessage.Status> = emptyMap(),
    val extending: Set<String> = emptySet(),
    val macs: List<ControlMac> = emptyList(),
)

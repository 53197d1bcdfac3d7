/*
 * The devices whose files are taken without asking. Each grant is kept, in the store the app hands
 * in, with the device share it came through (none for the account's own devices), and it ends when
 * that share does.
 */
package now.getlinked.devicesharing.application

import now.getlinked.devicesharing.domain.DeviceShare
import now.getlinked.link.domain.Fingerprint

/**
 * The always-accepted grants: [read] gives them as fingerprint to share id ("" for no share), and
 * [change] rewrites them.
 */
class AlwaysAcceptedDevices(
    private val read: () -> Map<String, String>,
    private val change: ((Map<String, String>) -> Map<String, String>) -> Unit,
) {
    /** Whether what [device] sends is taken without asking. */
    fun accepts(device: Fingerprint): Boolean = device.value in read()

    /** From now on [device]'s files are taken without asking; [shares] tell the share it comes through. */
    fun add(device: Fingerprint, shares: List<DeviceShare>) {
        val share = shareOf(device, shares)?.id?.value.orEmpty()
        change { it + (device.value to share) }
    }

    fun remove(row: AlwaysAcceptedRow) = change { it - row.peer.value }

    /** Grants that came through a share end with it, but those of [keep]. */
    fun sharesNow(keep: List<Fingerprint>, shares: List<DeviceShare>) {
        val live = shares.mapTo(HashSet()) { it.id.value }
        val kept = keep.mapTo(HashSet()) { it.value }
        change { grants -> grants.filter { (device, share) -> share.isEmpty() || share in live || device in kept } }
    }

    /** The grants as rows: the device by [nameOf], the person by the share it came through. */
    fun rows(shares: List<DeviceShare>, nameOf: (Fingerprint) -> String): List<AlwaysAcceptedRow> =
        read().map { (id, share) ->
            val device = Fingerprint(id)
            val through = shares.firstOrNull { it.id.value == share } ?: shareOf(device, shares)
            val person = when {
                through == null -> ""
                through.device == device -> through.ownerName
                else -> through.guestName
            }
            AlwaysAcceptedRow(share, device, nameOf(device), person)
        }.sortedBy { it.deviceName }

    // A device shared with this account, or a guest's device on a share of this account's.
    private fun shareOf(device: Fingerprint, shares: List<DeviceShare>): DeviceShare? =
        shares.firstOrNull { it.device == device } ?: shares.firstOrNull { share -> share.guestDevices.any { it.fingerprint == device } }
}

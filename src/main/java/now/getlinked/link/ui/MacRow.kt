package now.getlinked.link.ui

import now.getlinked.battery.domain.Battery
import now.getlinked.display.domain.ExtendAvailability
import now.getlinked.features.domain.FeatureId
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.MacKind
import now.getlinked.presence.domain.DevicePresence
import now.getlinked.presence.domain.Seen

/**
 * One known Mac, shown as a row. [status] is the session state. [connection]
 * labels how it is reached; null leaves the info line to the [status] text.
 * [battery] is the Mac's own charge. [canControl] and [canTerminal] tell which
 * surfaces this Mac offers.
 *
 * @property ready the features this Mac reports as ready.
 */
data class MacRow(
    val id: String,
    val name: String,
    val status: MacRowStatus,
    val connection: ConnectionLabel? = null,
    val battery: Battery? = null,
    val canControl: Boolean = false,
    val canTerminal: Boolean = false,
    // When this Mac was last seen; feeds [presence].
    val seen: Seen? = null,
    val extend: ExtendAvailability = ExtendAvailability.Available,
    // Hardware kind of this Mac.
    val kind: MacKind = MacKind.Laptop,
    // [nearby] feeds [presence]; [onLan] tells whether the Mac is reachable on this network.
    val nearby: Boolean = false,
    val onLan: Boolean = false,
    // Defaults to every [FeatureId] entry, so nothing is denied before the Mac reports.
    val ready: Set<FeatureId> = FeatureId.entries.toSet(),
) {
    /**
     * Resolves this row's [DevicePresence] from whether [status] is
     * [MacRowStatus.Connected], [seen] and [nearby] at [nowMs]. [internet]
     * defaults to true.
     */
    fun presence(nowMs: Long, internet: Boolean = true): DevicePresence =
        DevicePresence.of(
            status == MacRowStatus.Connected,
            seen,
            nowMs,
            nearby,
            internet,
        )
}

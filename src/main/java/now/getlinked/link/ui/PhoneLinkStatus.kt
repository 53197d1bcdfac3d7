/*
 * Models the phone's link state as three immutable cases that callers can switch over
 * exhaustively. Searching and Connected both carry the Mac's name, and every other detail defaults
 * to absent or false, so callers pass only what they know.
 */
package now.getlinked.link.ui

import now.getlinked.battery.domain.Battery
import now.getlinked.link.domain.ConnectStage
import now.getlinked.link.domain.ConnectionIcon
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.LiveLink
import now.getlinked.link.domain.MacAway
import now.getlinked.nearby.domain.DirectNetwork
import now.getlinked.presence.domain.Seen

/** The phone's link state: not linked, searching for a Mac, or linked to one. */
sealed interface PhoneLinkStatus {
	/**
	 * Carries no data, so one shared instance stands for every unlinked phone.
	 */
	data object NotLinked : PhoneLinkStatus
	/**
	 * Its flags are independent booleans, so nothing here stops, say, failed and connecting both
	 * being true.
	 */
	data class Searching(
		val macName: String,
		val connecting: Boolean = false,
		val away: MacAway? = null,
		val unreachable: Boolean = false,
		val seen: Seen? = null,
		val failed: Boolean = false,
		val nearby: Boolean = false,
		val cable: Boolean = false,
		val stage: ConnectStage? = null,
		val reconnecting: Boolean = false,
	) : PhoneLinkStatus

	/**
	 * connection has no default and must always be passed, even when null; equality compares live
	 * by function identity.
	 */
	data class Connected(
		val macName: String,
		val connection: ConnectionLabel?,
		val canControl: Boolean = false,
		val battery: Battery? = null,
		val pinFreeMinutes: Int? = null,
		val direct: DirectNetwork? = null,
		val canTerminal: Boolean = false,
		// A thunk, not a value: read when needed, not when the status is built.
		val live: () -> LiveLink? = noLive,
		val switchingTo: ConnectionIcon? = null,
		val mending: Boolean = false,
		val liveUpdate: Boolean = false,
	) : PhoneLinkStatus
}

/*
 * Merges link, connection, permission and presence flows into one eagerly shared Status, which
 * pairs the waiting-page state with the streaming state. Constructor flows are grouped into Inputs
 * and Known by nested combine calls, because the typed combine overloads stop at five flows. The
 * outer combine passes everything to status(), which is also called once with current snapshots to
 * seed stateIn. features.changes only triggers a rebuild: its value is dropped, and status() reads
 * features directly. Both extend() overloads read the current macs and routes, and call
 * requestExtend only for a connected Mac whose route yields ExtendAvailability.Available.
 */
package now.getlinked.display.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import now.getlinked.devicesharing.ui.TvGuestUsing
import now.getlinked.display.domain.ExtendAvailability
import now.getlinked.display.ui.StreamingUiState
import now.getlinked.display.ui.WaitingUiState
import now.getlinked.features.domain.FeatureId
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkRoute
import now.getlinked.link.domain.MacLink
import now.getlinked.link.domain.MacLinks
import now.getlinked.link.presenters.MacFeatures
import now.getlinked.link.presenters.macRows
import now.getlinked.link.ui.LinkStatus
import now.getlinked.presence.domain.Seen
import now.getlinked.telemetry.application.Telemetry

/**
 * Presenter for the device-status page. Derives the [WaitingUiState] (the "not linked" / "looking" /
 * "connected" status page) and the [StreamingUiState] (the streamed Mac's name and connection label)
 * from the link flows. [state] is the merged `(waiting, streaming)` pair.
 */
class DeviceStatusPresenter(
	macs: StateFlow<List<MacLink>>,
	linkDisplay: StateFlow<Boolean>,
	scope: CoroutineScope,
	requestExtend: (Fingerprint) -> Unit,
	connecting: StateFlow<Boolean> = MutableStateFlow(false),
	connections: StateFlow<Map<String, ConnectionLabel>> = MutableStateFlow(emptyMap()),
	extending: StateFlow<Fingerprint?> = MutableStateFlow(null),
	// The Macs this device may remote-control; a connected, controllable focus shows its pin-free value.
	canControl: StateFlow<Set<Fingerprint>> = MutableStateFlow(emptySet()),
	// Per-Mac pin-free value.
	pinFree: StateFlow<Map<Fingerprint, Int>> = MutableStateFlow(emptyMap()),
	// When each Mac was last seen; passed on to the Mac rows.
	seen: StateFlow<Map<Fingerprint, Seen>> = MutableStateFlow(emptyMap()),
	// Active route per Mac id; decides whether extending is available.
	routes: StateFlow<Map<String, LinkRoute>> = MutableStateFlow(emptyMap()),
	// The Macs that may open a terminal; passed on to the Mac rows.
	canTerminal: StateFlow<Set<Fingerprint>> = MutableStateFlow(emptySet()),
	// Another device's use of a host, shown on the waiting page; null when there is none.
	guestUsing: StateFlow<TvGuestUsing?> = MutableStateFlow(null),
	// Ids seen nearby; passed on to the Mac rows.
	nearby: StateFlow<Set<String>> = MutableStateFlow(emptySet()),
	// The advertised features per Mac.
	private val features: MacFeatures = MacFeatures.all,
) {
	/**
	 * The single value that state emits; both halves are rebuilt together whenever any upstream
	 * flow changes.
	 */
	data class Status(
		val waiting: WaitingUiState,
		val streaming: StreamingUiState,
	)

	/**
	 * Kept as fields because extend() reads them after construction; the other constructor flows
	 * are only used to build state.
	 */
	private val macs = macs
	private val requestExtend = requestExtend

	/** Active route per Mac id; extending is offered only when it makes [ExtendAvailability.Available]. */
	private val routes = routes

	/**
	 * Logs telemetry in every case, then does nothing when there is no focus, the focus is not
	 * connected or its route is not Available.
	 */
	fun extend() {
		Telemetry.action("DeviceHome.Extend")
		// Extend the focused Mac, only when it is connected and extendable.
		val linked = MacLinks.focus(macs.value)
		if (linked?.isConnected == true && extendsOver(linked.mac.fingerprint)) requestExtend(linked.mac.fingerprint)
	}

	/**
	 * Extends the Mac with the given [id] when it is connected and its route makes it extendable.
	 */
	fun extend(id: String) {
		Telemetry.action("DeviceHome.ExtendMac")
		// Takes the first Mac whose fingerprint value equals id and that passes both checks; for
		// an unknown id, or a match that fails a check, it returns after logging.
		val row = macs.value.firstOrNull { it.mac.fingerprint.value == id && it.isConnected && extendsOver(it.mac.fingerprint) }
			?: return
		requestExtend(row.mac.fingerprint)
	}

	/**
	 * A Mac with no route entry passes null to ExtendAvailability.of, so extending depends on what
	 * that call makes of null.
	 */
	private fun extendsOver(mac: Fingerprint): Boolean = ExtendAvailability.of(routes.value[mac.value]) == ExtendAvailability.Available

	/**
	 * Bundles the three core flows so the outer combine stays within five inputs.
	 */
	private val inputs = combine(macs, linkDisplay, connecting, ::Inputs)
	/**
	 * seen and nearby are paired first so this combine also takes only five flows; the Pair is
	 * unpacked back into Known.
	 */
	private val known = combine(
		pinFree,
		combine(seen, nearby, ::Pair),
		routes,
		canTerminal,
		guestUsing,
	) { pinFreeMap, seenAndNearby, routesMap, ct, gu ->
		Known(pinFreeMap, seenAndNearby.first, routesMap, ct, gu, seenAndNearby.second)
	}

	/**
	 * Eager sharing starts collecting in scope at once, and the synchronous initial status means
	 * readers see a computed value before the first combine emission.
	 */
	val state: StateFlow<Status> = combine(
		inputs,
		connections,
		extending,
		canControl,
		combine(known, features.changes, ::Pair),
	) { inputs, connections, extending, canControl, pair ->
		status(inputs, connections, extending, canControl, pair.first)
	}.stateIn(
		scope,
		SharingStarted.Eagerly,
		status(
			Inputs(macs.value, linkDisplay.value, connecting.value),
			connections.value,
			extending.value,
			canControl.value,
			Known(pinFree.value, seen.value, routes.value, canTerminal.value, guestUsing.value, nearby.value),
		),
	)

	private data class Known(
		val pinFree: Map<Fingerprint, Int>,
		val seen: Map<Fingerprint, Seen>,
		/** Per-Mac active route. */
		val routes: Map<String, LinkRoute>,
		/** The Macs that may open a terminal. */
		val canTerminal: Set<Fingerprint>,
		/** Another device's use of a host, if any. */
		val guestUsing: TvGuestUsing?,
		/** Ids seen nearby. */
		val nearby: Set<String> = emptySet(),
	)

	private data class Inputs(
		val macs: List<MacLink>,
		val display: Boolean,
		val connecting: Boolean,
	)

	private fun status(
		inputs: Inputs,
		connections: Map<String, ConnectionLabel>,
		extending: Fingerprint?,
		canControl: Set<Fingerprint>,
		known: Known,
	): Status {
		val pinFree = known.pinFree
		val seen = known.seen
		val routes = known.routes
		val canTerminal = known.canTerminal

		val macs = inputs.macs
		// Focus the Mac picked for the extend target, else the first one.
		val focus = MacLinks.focus(macs, extending) ?: macs.firstOrNull()
		// Stream the connected extend target, else the focused Mac when it is connected.
		val streamMac = macs.firstOrNull { it.isConnected && extending != null && it.mac.fingerprint == extending }
			?: focus?.takeIf { it.isConnected }

		// Checked in order, so a connected focus shows Connected even if it is held; only a
		// disconnected held focus shows Paused. For example, an empty list gives NotLinked, and a
		// disconnected, unheld focus gives Looking with the current connecting flag.
		val status = when {
			focus == null -> LinkStatus.NotLinked
			focus.isConnected -> LinkStatus.Connected(
				focus.mac.name,
				ExtendAvailability.of(routes[focus.mac.fingerprint.value]),
			)
			focus.held -> LinkStatus.Paused(focus.mac.name)
			else -> LinkStatus.Looking(focus.mac.name, connecting = inputs.connecting)
		}
		// Connection labels are keyed by the fingerprint's string value here, the same keys that
		// streaming.nowPlaying reads below.
		val macRows = macRows(
			macs,
			except = focus?.mac?.fingerprint,
			connections = connections,
			canControl = canControl,
			seen = seen,
			routes = routes,
			canTerminal = canTerminal,
			nearby = known.nearby,
			features = features,
		)

		// The pin-free value applies only to a connected focus this device can control.
		val granted = focus?.takeIf { it.isConnected }?.takeIf { it.mac.fingerprint in canControl }

		// rail is null unless the focus is granted, and also null when pinFree has no entry for
		// that Mac.
		val waiting = WaitingUiState(
			status = status,
			macRows = macRows,
			rail = granted?.let { pinFree[it.mac.fingerprint] },
			inUse = known.guestUsing,
			// The focused Mac's features, else all of them.
			granted = focus?.let { features.of(it.mac.fingerprint) } ?: FeatureId.entries.toSet(),
		)

		// hostName is null whenever linkDisplay is false, even while a Mac streams; nowPlaying is
		// not gated on the display flag.
		val streaming = StreamingUiState(
			hostName = streamMac?.mac?.name.takeIf { inputs.display },
			nowPlaying = streamMac?.let { connections[it.mac.fingerprint.value] },
		)

		return Status(waiting, streaming)
	}
}

/*
 * Implements LinkSignaling by passing every operation unchanged to the app's nearbySignaling,
 * along with its arguments and result. No state is kept here. Each call reads app.nearbySignaling
 * when it is made, so it always reaches whatever instance that property holds at that moment.
 */
package now.getlinked.mac.app

import kotlin.time.Duration
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.Signal
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.LinkSignaling
import now.getlinked.link.ports.Sent
import now.getlinked.link.ports.SignalHandler

/**
 * [LinkSignaling] that forwards every call to [MacApp]'s nearby signaling.
 */
class MacAppSignals internal constructor(
    private val app: MacApp,
) : LinkSignaling {
    override suspend fun send(
        to: Fingerprint,
        signal: Signal,
    ): Sent = app.nearbySignaling.send(to, signal)

    override fun receive(handler: SignalHandler): LinkRegistration = app.nearbySignaling.receive(
        handler
    )

    override fun readQuickly(window: Duration) = app.nearbySignaling.readQuickly(window)

    override fun networkChanged() = app.nearbySignaling.networkChanged()
}

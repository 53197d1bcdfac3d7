/*
 * Dials a Mac over WebRTC and reports how the try ended. It first picks the ice servers: fresh
 * ones with relays only when the user asked for a relay, and otherwise the current list with
 * relays removed. It then draws a nonce and registers a signal handler before building the
 * RtcAttempt, so the attempt can be handed the handler's cancel. After the attempt opens, its
 * flags are mapped onto one Dialled result.
 */
package now.getlinked.link.application

import kotlin.time.Duration

import kotlinx.coroutines.CoroutineScope

import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.IceServer
import now.getlinked.link.domain.Signal
import now.getlinked.link.ports.Dialled
import now.getlinked.link.ports.IceServers
import now.getlinked.link.ports.LinkConnection
import now.getlinked.link.ports.LinkSignaling
import now.getlinked.link.ports.LinkTransport
import now.getlinked.link.ports.RtcEngine
import now.getlinked.link.ports.SignalHandler
import now.getlinked.link.ports.WakeWatch

/**
 * The link made of WebRTC: [RtcAttempt] does the WebRTC half (signals,
 * candidates, paths), this the rest of it.
 *
 * @param engine builds peer connections
 * @param servers where to dial; a user's try with a relay asks for fresh ice
 *        servers when it starts
 * @param wait how long one attempt may take before it gives up
 * @param newSession the nonce each attempt numbers its own signals with; a
 *        signal from the peer with another nonce belongs to another try and is
 *        only logged, offers not even that
 * @param log what the Console shows about links (which attempt fell where and
 *        why)
 * @param stages told of the stages an attempt reaches; nothing by default
 * @param local asked once per attempt and handed to it
 * @param lan what was heard on the local network, handed to each attempt
 * @param candidates which candidates an attempt may use; all by default
 */
class WebRtcTransport(
    private val engine: RtcEngine,
    private val signaling: LinkSignaling,
    private val scope: CoroutineScope,
    private val servers: IceServers = IceServers.Fixed(),
    private val wait: Duration = WAIT,
    private val newSession: () -> String = te@{ -> now.getlinked.link.domain.SessionNonce.generate() },
    private val log: (String) -> Unit = { String -> },
    private val stages: ConnectStages = ConnectStages.NONE,
    private val local: () -> Boolean = { false },
    private val lan: LanSightings? = null,
    private val candidates: () -> CandidateTest = { -> CandidateTest.All },
): LinkTransport {
    override suspend fun connect(
        mac: Fingerprint,
        byUser: Boolean,
        relay: Boolean,
        answerWithin: Duration?,
        woken: WakeWatch?,
    ): Dialled {
        // A relay is used only on a user's try; a background dial never gets one, whatever relay
        // says.
        val relaying = byUser && relay
        ConnectTimings.process.began(mac.value)
        val dialCandidates = candidates()
        val iceServers =
            if (relaying) {
                servers.fresh().also {
                    ConnectTimings.process.reached(mac.value, ConnectTimings.Stage.RelayLogin)
                }
            } else {
                // For example, byUser=true with relay=false still strips relays here, so
                // relayKnown is false and the log says "without".
                servers.now().filterNot(IceServer::isRelay)
            }
        val relayKnown = iceServers.any(IceServer::isRelay)
        if (byUser) {
            log("Link: Connect to $mac, ${if (relayKnown) "with" else "without"} a relay")
        }
        // A new nonce per call keeps signals left over from earlier tries from reaching this
        // attempt.
        val nonce = newSession()
        var attempt: RtcAttempt? = null
        val registration =
            signaling.receive(object: SignalHandler {
                override fun received(
                    from: Fingerprint,
                    signal: Signal,
                ) {
                    if (from == mac && signal.session == nonce) {
                        attempt?.signal(signal)
                    } else if (from == mac && signal !is Signal.Offer) {
                        if (attempt?.awaitsBye != true) {
                            // Only the first six characters of each nonce are shown, enough to
                            // tell tries apart in the log.
                            log("Link: a ${signal::class.simpleName} from $mac for another try (${signal.session.take(
                                6
                            )}, this one ${nonce.take(6)}) left")
                        }
                    }
                }
            })
        // The handler above reaches the attempt only once it is built and bound;
        // signals of this session arriving before that are dropped.
        val direct =
            try {
                // The attempt gets registration::cancel so it can end the handler itself once it
                // is done with signals.
                RtcAttempt(
                    engine,
                    iceServers,
                    signaling,
                    mac,
                    nonce,
                    scope,
                    registration::cancel,
                    { text -> log("Link: WebRTC with $mac didn't come up: $text") },
                    log,
                    servers,
                    { name -> stages.at(mac, name) },
                    relayKnown,
                    local(),
                    lan,
                    dialCandidates
                )
            } catch (failure: Exception) {
                // Don't leave the handler registered for an attempt that was never built.
                registration.cancel()
                // The failure is rethrown unchanged; the caller gets no Dialled result.
                throw failure
            }.also { attempt = it }
        // open yields null when no link came up; the attempt's flags then tell why.
        val link: LinkConnection? =
            direct.open(
                wait = wait,
                byUser = byUser,
                answerWithin = answerWithin,
                woken = woken
            )
        // A link from an attempt limited to the same network only stands when the
        // Mac turned out to share ours and we aren't away from home.
        if (link != null && direct.sameNetworkOnly) {
            // This is checked only after a link exists and only for same-network attempts.
            val atHome = direct.onSameNetwork()
            if (!atHome || direct.awayFromHome) {
                log("Link: WebRTC with $mac came up away from the Mac's network: waiting for Connect")
                // The open link is refused rather than returned, and the caller is told to wait
                // for the user.
                direct.refuse("away from home")
                return Dialled.ByHand(awayFromHome = true)
            }
        }
        // The first matching flag wins. For example, signalFailed and noPath both true give
        // SignalFailed. NoAnswer remains when no flag is set.
        return link?.let { Dialled.Up(it) } ?: when {
            direct.signalFailed -> Dialled.SignalFailed
            // refusal is read a second time and checked to be non-null.
            direct.refusal != null -> Dialled.Refused(checkNotNull(direct.refusal))
            direct.awayFromHome -> Dialled.ByHand(awayFromHome = true)

            // A same-network-only attempt that found no path is reported as away from home, not as
            // NoPath.
            direct.noPath && direct.sameNetworkOnly -> Dialled.ByHand(awayFromHome = true)

            direct.noPath -> Dialled.NoPath

            direct.crossed -> Dialled.Crossed

            direct.byHand -> Dialled.ByHand()

            else -> Dialled.NoAnswer
        }
    }
}

/*
 * The small webrtc-java glue a peer needs: its configuration from the link's ICE servers, the
 * observers that resume a coroutine when libwebrtc answers, and the stats conversion that names
 * the network each local candidate sits on (from this Mac's hardware ports).
 */
package now.getlinked.mac.link.adapters

import dev.onvoid.webrtc.CreateSessionDescriptionObserver
import dev.onvoid.webrtc.RTCConfiguration
import dev.onvoid.webrtc.RTCIceServer
import dev.onvoid.webrtc.RTCSessionDescription
import dev.onvoid.webrtc.RTCStatsCollectorCallback
import dev.onvoid.webrtc.RTCStatsReport
import dev.onvoid.webrtc.RTCStatsType
import dev.onvoid.webrtc.SetSessionDescriptionObserver
import java.net.InetAddress
import java.net.NetworkInterface
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import now.getlinked.link.domain.IceServer
import now.getlinked.link.domain.RtcStatsEntry

/** A peer connection's configuration: the given ICE servers and nothing else. */
internal fun rtcConfiguration(servers: List<IceServer>): RTCConfiguration = RTCConfiguration().apply {
    iceServers = servers.map { server ->
        RTCIceServer().apply {
            urls = server.urls
            server.username?.let { username = it }
            server.credential?.let { password = it }
        }
    }
}

/** Resumes with the description libwebrtc created, or fails with its reason. */
internal class DescriptionObserver(
    private val done: CancellableContinuation<RTCSessionDescription>,
) : CreateSessionDescriptionObserver {
    override fun onSuccess(description: RTCSessionDescription) {
        if (done.isActive) done.resume(description)
    }

    override fun onFailure(error: String) {
        if (done.isActive) done.resumeWithException(IllegalStateException("creating a description failed: $error"))
    }
}

/** Resumes once a description is set, or fails with libwebrtc's reason. */
internal class SetObserver(private val done: CancellableContinuation<Unit>) : SetSessionDescriptionObserver {
    override fun onSuccess() {
        if (done.isActive) done.resume(Unit)
    }

    override fun onFailure(error: String) {
        if (done.isActive) done.resumeWithException(IllegalStateException("setting a description failed: $error"))
    }
}

/** Resumes with the report as stats entries, typed the way the W3C names them ("candidate-pair"). */
internal class StatsCollectorCallback(
    private val done: CancellableContinuation<List<RtcStatsEntry>>,
) : RTCStatsCollectorCallback {
    override fun onStatsDelivered(report: RTCStatsReport) {
        val entries = report.stats.values.map { stats ->
            RtcStatsEntry(stats.id, typeName(stats.type), stats.attributes.toMap())
        }
        if (done.isActive) done.resume(entries)
    }

    private fun typeName(type: RTCStatsType): String = type.name.lowercase().replace('_', '-')
}

/** Adds to each local candidate the interface its address is on and that network's kind. */
internal object candidateNetworks {
    fun fill(entries: List<RtcStatsEntry>): List<RtcStatsEntry> = entries.map { entry ->
        if (entry.type != "local-candidate") return@map entry
        val address = (entry.members["address"] ?: entry.members["ip"]) as? String ?: return@map entry
        val name = interfaceOf(address) ?: return@map entry
        val members = entry.members.toMutableMap()
        members.putIfAbsent("networkInterface", name)
        kindOf(name)?.let { members.putIfAbsent("networkType", it) }
        entry.copy(members = members)
    }

    private fun interfaceOf(address: String): String? = runCatching {
        NetworkInterface.getByInetAddress(InetAddress.getByName(address))?.name
    }.getOrNull()

    /** "wifi", "ethernet" or "vpn" from the Mac's hardware port for [name], or its usual name. */
    private fun kindOf(name: String): String? {
        val port = HardwarePorts.portOf(name)
        return when {
            name.startsWith("utun") || name.startsWith("ipsec") || name.startsWith("ppp") || name.startsWith("tun") -> "vpn"
            port != null && (port.contains("Wi-Fi") || port.contains("AirPort")) -> "wifi"
            port != null && (port.contains("Ethernet") || port.contains("LAN") || port.contains("Thunderbolt")) -> "ethernet"
            port == null && name.startsWith("wl") -> "wifi"
            port == null && (name.startsWith("eth") || name.startsWith("en")) -> "ethernet"
            else -> null
        }
    }
}

/*
 * What WebRtcJavaPeer needs around webrtc-java 0.14.0: the configuration built from the link's ICE
 * servers, observers that resume a coroutine, the stats report read into RtcStatsEntry lists, and
 * the network type of the local candidates, which libwebrtc leaves out, filled from the interface
 * that holds the candidate's address.
 */
package now.getlinked.mac.link.adapters

import dev.onvoid.webrtc.CreateSessionDescriptionObserver
import dev.onvoid.webrtc.RTCConfiguration
import dev.onvoid.webrtc.RTCIceServer
import dev.onvoid.webrtc.RTCSessionDescription
import dev.onvoid.webrtc.RTCStatsCollectorCallback
import dev.onvoid.webrtc.RTCStatsReport
import dev.onvoid.webrtc.SetSessionDescriptionObserver

import java.net.InetAddress
import java.net.NetworkInterface

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CancellableContinuation

import now.getlinked.link.domain.IceServer
import now.getlinked.link.domain.RtcStatsEntry

/** The peer connection configuration for [servers]. */
internal fun rtcConfiguration(servers: List<IceServer>): RTCConfiguration = RTCConfiguration().apply {
    iceServers = servers.map { server ->
        RTCIceServer().apply {
            urls = server.urls
            server.username?.let { username = it }
            server.credential?.let { password = it }
        }
    }
}

/** Resumes with the created description, or fails with libwebrtc's reason. */
internal class DescriptionObserver(private val done: CancellableContinuation<RTCSessionDescription>) : CreateSessionDescriptionObserver {
    override fun onSuccess(description: RTCSessionDescription) {
        if (done.isActive) done.resume(description)
    }

    override fun onFailure(error: String) {
        if (done.isActive) done.resumeWithException(IllegalStateException(error))
    }
}

/** Resumes once a description is set, or fails with libwebrtc's reason. */
internal class SetObserver(private val done: CancellableContinuation<Unit>) : SetSessionDescriptionObserver {
    override fun onSuccess() {
        if (done.isActive) done.resume(Unit)
    }

    override fun onFailure(error: String) {
        if (done.isActive) done.resumeWithException(IllegalStateException(error))
    }
}

/** Resumes with the report's entries; types as the W3C names them ("candidate-pair", ...). */
internal class StatsCollectorCallback(private val done: CancellableContinuation<List<RtcStatsEntry>>) : RTCStatsCollectorCallback {
    override fun onStatsDelivered(report: RTCStatsReport) {
        val entries = report.stats.values.map { stats ->
            RtcStatsEntry(stats.id, stats.type.name.lowercase().replace('_', '-'), stats.attributes.toMap())
        }
        if (done.isActive) done.resume(entries)
    }
}

/** Fills in the network type and interface of local candidates. */
internal object candidateNetworks {
    fun fill(entries: List<RtcStatsEntry>): List<RtcStatsEntry> = entries.map { entry ->
        if (entry.type != "local-candidate" || entry.members["networkType"] != null) return@map entry
        val address = (entry.members["address"] ?: entry.members["ip"]) as? String ?: return@map entry
        val nic = runCatching { NetworkInterface.getByInetAddress(InetAddress.getByName(address)) }.getOrNull()
            ?: return@map entry
        entry.copy(members = entry.members + mapOf("networkType" to typeOf(nic), "networkInterface" to nic.name))
    }

    /** "wifi", "ethernet", "vpn" or "unknown", from the hardware port the interface sits on. */
    private fun typeOf(nic: NetworkInterface): String {
        val port = HardwarePorts.portOf(nic.name).orEmpty().lowercase()
        return when {
            nic.name.startsWith("utun") || nic.name.startsWith("ipsec") -> "vpn"
            "wi-fi" in port || "airport" in port -> "wifi"
            "ethernet" in port || "thunderbolt" in port || "lan" in port -> "ethernet"
            else -> "unknown"
        }
    }
}

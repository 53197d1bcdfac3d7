/*
 * Builds the list of devices a camera can be viewed from. Linked account devices other than TVs
 * and iOS are paired with their live connection, if any, and reduced to flags. Install type,
 * camera offer and feature readiness come from the connection, the stored installs map and the
 * ready callback.
 */
package now.getlinked.remotecamera.domain

import now.getlinked.account.domain.AccountDevice
import now.getlinked.features.domain.FeatureId
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.InstallType
import now.getlinked.link.domain.LinkPeer

data class CameraPeer(
    val fingerprint: Fingerprint,
    val name: String,
    val mac: Boolean,
    val connected: Boolean,
    val reachable: Boolean,
    val capable: Boolean = true,
    val play: Boolean = false,
    val apk: Boolean = false,
    val open: Boolean = false,
) {
    /**
     * Lookable needs camera capability and a ready feature, and it excludes Play installs; `of`
     * never marks a Mac as Play.
     */
    val lookable: Boolean get() = !play && capable && open

    companion object {
        // The connected session's install type wins over the stored one.
        private fun install(
            device: AccountDevice,
            session: LinkPeer?,
            installs: Map<String, String>,
        ): InstallType? =
            InstallType.fromWire(session?.install ?: installs[device.fingerprint.value])

        /**
         * Peers come out in account order. A device with several connections uses the first one
         * with its fingerprint, and a device with none is unconnected but still capable.
         */
        fun of(
            account: List<AccountDevice>,
            connected: List<LinkPeer>,
            ready: (Fingerprint, FeatureId) -> Boolean,
            installs: Map<String, String> = emptyMap(),
        ): List<CameraPeer> =
            account
                .filter { it.state == AccountDevice.State.Linked && !it.tv && !it.isIos }
                .map { device ->
                    val session = connected.firstOrNull { it.fingerprint == device.fingerprint }
                    // Macs are always reachable and are never Play or APK, whatever their install
                    // type.
                    val mac = device.kind == "mac"
                    // Example: a non-Mac device connected from a Play install that offers cameras
                    // gets capable true, play true and apk false, so lookable is false.
                    CameraPeer(
                        fingerprint = device.fingerprint,
                        name = device.name,
                        mac = mac,
                        connected = session != null,
                        reachable = device.wakeable || mac,
                        // Unconnected peers and Macs count as capable; any other
                        // connected peer has to offer cameras.
                        capable =
                            session == null ||
                                session.isMac ||
                                session.offers("cameras"),
                        play = !mac && install(device, session, installs) == InstallType.Play,
                        apk = !mac && install(device, session, installs) == InstallType.Apk,
                        open = ready(device.fingerprint, FeatureId.LookListen),
                    )
                }
    }
}

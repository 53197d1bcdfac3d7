/*
 * Assembles the feature sync from its collaborators: a DeviceFeatureConfig that mirrors feature
 * state through the realtime database, and a FeatureAvailability built on that config's states.
 * Availability calls back into this class through present and through own. start and publish only
 * forward to the config.
 */
package now.getlinked.features.application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

import now.getlinked.account.domain.AccountDevice
import now.getlinked.account.ports.CloudCredentials
import now.getlinked.account.ports.RealtimeDatabase
import now.getlinked.devicesharing.application.DeviceShareLink
import now.getlinked.devicesharing.application.DeviceShares
import now.getlinked.devicesharing.domain.ShareState
import now.getlinked.features.domain.FeatureId
import now.getlinked.features.domain.PublishedState
import now.getlinked.features.ports.FeatureStamps
import now.getlinked.link.application.LinkSecrets
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkKeyPair
import now.getlinked.link.ports.LinkCrypto
import now.getlinked.store.domain.Capability

/**
 * The assembled feature sync: the config that mirrors features between
 * devices, and the availability the UI reads.
 */
@Suppress("LongParameterList")
class AccountFeatures(
    database: RealtimeDatabase,
    credentials: CloudCredentials,
    crypto: LinkCrypto,
    identity: () -> LinkKeyPair,
    devices: StateFlow<List<AccountDevice>>,
    shares: DeviceShares,
    shareLink: DeviceShareLink,
    allows: (Capability) -> Boolean,
    nowMs: () -> Long,
    scope: CoroutineScope,
    reading: StateFlow<Boolean>,
    stamps: FeatureStamps,
    wired: (Fingerprint) -> Boolean = { _ -> false },
) {
    // Kept as properties because present reads them after construction, which plain constructor
    // parameters would not allow.
    private val devices: StateFlow<List<AccountDevice>> = devices
    private val shares: DeviceShares = shares
    private val secrets = LinkSecrets(crypto)
    // Recomputed on every call, and any failure in identity or fingerprinting becomes null, so
    // availability may get no own fingerprint.
    private val own: () -> Fingerprint? = { runCatching { secrets.fingerprint(identity().publicKey) }.getOrNull() }

    // Declared before availability, whose initializer reads config.states. The share list is
    // wrapped together with the share link.
    internal val config: DeviceFeatureConfig = DeviceFeatureConfig(
        database = database,
        credentials = credentials,
        crypto = crypto,
        identity = identity,
        devices = devices,
        shares = LinkedFeatureShares(this.shares, shareLink),
        nowMs = nowMs,
        scope = scope,
        reading = reading,
        stamps = stamps,
    )

    // present is bound while construction is still running, which works because devices and shares
    // are assigned above.
    val availability: FeatureAvailability = FeatureAvailability(
        states = config.states,
        own = own,
        allows = allows,
        present = ::present,
        scope = scope,
        wired = wired,
    )

    // A device is present once the account catalog carries it Linked, or once
    // this device has an active share to it.
    private fun present(device: Fingerprint): Boolean =
        devices.value.any {
            // The fingerprint and the Linked state must both match. Only when no such entry exists
            // does the share list decide.
            it.fingerprint == device && it.state == AccountDevice.State.Linked
        } ||
            // Also an active device share from this device.
            shares.shared.value.any { it.device == device && it.state == ShareState.Active }

    // Constructing this class never starts the config, so syncing waits for this call.
    fun start() {
        config.start()
    }

    fun publish(states: Map<FeatureId, PublishedState>) {
        config.publish(states)
    }
}

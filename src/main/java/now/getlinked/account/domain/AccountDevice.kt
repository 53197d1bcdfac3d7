/*
 * Models one row in the account's list of devices as an immutable value. The State enum fixes
 * whether the row is the current device or a linked one, and flags such as tv, listens, paused and
 * signedOut travel with it. The iOS-related properties are computed on every read from the wire
 * form and the last-seen presence, so a copy with a new seen or form updates them automatically.
 */
package now.getlinked.account.domain

import now.getlinked.link.domain.DeviceForm
import now.getlinked.link.domain.Fingerprint
import now.getlinked.presence.domain.IosAway
import now.getlinked.presence.domain.Seen

/**
 * A device row in Account ("Your devices"). Its [state] fixes the relationship, so the
 * UI never guesses "which row is me".
 *
 * [wakeable] tells whether the device may be offered a wake.
 */
data class AccountDevice(
    val fingerprint: Fingerprint,
    val name: String,
    val kind: String,
    val key: String,
    val state: State,
    val wakeable: Boolean = false,
    /** When this device was last seen. Absent = never. */
    val seen: Seen? = null,
    /** The device is a television. */
    val tv: Boolean = false,
    /** This device advertises a live stream another device can open. */
    val listens: Boolean = false,
    /** This device is paused. */
    val paused: Boolean = false,
    /** The device form as sent on the wire. */
    val form: String? = null,
    val model: String? = null,
    val install: String? = null,
    /** The address a TV is dialable at right now; absent = not resolved. */
    val nearby: String? = null,
    /** Epoch ms when this device was last seen. */
    val lastSeenMs: Long? = null,
    /** This device has signed out. */
    val signedOut: Boolean = false,
) {
    /** "This device" or "Linked". */
    enum class State { ThisDevice, Linked }

    /**
     * A null form, or one that DeviceForm.fromWire maps to no form, gives false because the
     * nullable result is compared with true, which also keeps iosAway false for such rows.
     */
    val isIos: Boolean get() = DeviceForm.fromWire(form)?.isIos() == true

    /** An iOS device whose last presence said it is away; re-derived from [seen], never stored. */
    val iosAway: Boolean get() = isIos && IosAway.saidAway(seen)
}

/*
 * The stage each peer's connect attempt is at, for the connect pill. NONE records nothing.
 */
package now.getlinked.link.application

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import now.getlinked.link.domain.ConnectStage
import now.getlinked.link.domain.Fingerprint

class ConnectStages private constructor(private val records: Boolean) {
    constructor() : this(true)

    private val mutable = MutableStateFlow<Map<Fingerprint, ConnectStage>>(emptyMap())
    val current: StateFlow<Map<Fingerprint, ConnectStage>> = mutable.asStateFlow()

    fun at(peer: Fingerprint, stage: ConnectStage) {
        if (records) mutable.update { it + (peer to stage) }
    }

    fun done(peer: Fingerprint) {
        if (records) mutable.update { it - peer }
    }

    /** The offer to [peer] also went over Bluetooth. */
    fun offeredOverBle(peer: Fingerprint) = at(peer, ConnectStage.Ble)

    companion object {
        val NONE = ConnectStages(false)
    }
}

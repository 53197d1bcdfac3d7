/*
 * The plan's device limit as the settings show it: while the plan pauses some of the account's
 * devices, the chooser asks which ones stay linked, unless it was put off for the same paused set;
 * the choice goes to the cloud, which pauses the others. Once there is a choice (or a pause), the
 * devices the plan keeps are shown with a way back to the chooser.
 */
package now.getlinked.store.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import now.getlinked.account.domain.AccountDevice
import now.getlinked.store.domain.DeviceLimit
import now.getlinked.store.ui.ChooseDevicesEvent
import now.getlinked.store.ui.DeviceCandidate
import now.getlinked.store.ui.YourDevices

/**
 * [devices] are the account's devices, [paused] the ids the plan pauses and [chosen] the last
 * choice, as the cloud holds them; [send] hands a choice of ids to keep to the cloud (true when it
 * took it).
 */
class ChooseDevicesPresenter(
    private val devices: StateFlow<List<AccountDevice>>,
    private val paused: StateFlow<Set<String>>,
    private val chosen: StateFlow<DeviceLimit.Chosen?>,
    private val send: suspend (Set<String>) -> Boolean,
    private val putAway: PutAway,
    private val scope: CoroutineScope,
) {
    /** Where the chooser's "Later" is kept: the paused set it was put off for, empty when none. */
    interface PutAway {
        fun key(): String

        fun set(key: String)
    }

    private val awayFor = MutableStateFlow(putAway.key())

    /** The devices the plan keeps, once it pauses some or a choice was made; else null. */
    val yours: StateFlow<YourDevices?> =
        combine(devices, paused, chosen) { all, off, choice -> yoursOf(all, off, choice) }
            .stateIn(scope, SharingStarted.Eagerly, yoursOf(devices.value, paused.value, chosen.value))

    /** The chooser, while the plan pauses devices and it was not put off for these; else null. */
    val chooser: StateFlow<YourDevices?> =
        combine(yours, paused, awayFor) { kept, off, away -> kept?.takeIf { off.isNotEmpty() && away != keyOf(off) } }
            .stateIn(scope, SharingStarted.Eagerly, null)

    fun onEvent(event: ChooseDevicesEvent) {
        when (event) {
            is ChooseDevicesEvent.Choose -> scope.launch {
                // A choice the cloud took puts the chooser away for the paused set it leaves.
                if (send(event.keep)) away(keyOf(yours.value?.devices.orEmpty().map { it.id }.toSet() - event.keep))
            }
            ChooseDevicesEvent.Later -> away(keyOf(paused.value))
        }
    }

    /** Shows the chooser again, whatever was put off. */
    fun open() = away("")

    private fun away(key: String) {
        putAway.set(key)
        awayFor.value = key
    }

    private fun yoursOf(all: List<AccountDevice>, off: Set<String>, choice: DeviceLimit.Chosen?): YourDevices? {
        if (off.isEmpty() && choice == null) return null
        val candidates = all.map { DeviceCandidate(it.fingerprint.value, it.name) }
        val ids = candidates.map { it.id }.toSet()
        // The last choice where there is one, else every device the plan does not pause.
        val keep = choice?.devices?.intersect(ids) ?: (ids - off)
        return YourDevices(candidates, keep)
    }

    private fun keyOf(off: Set<String>): String = off.sorted().joinToString(",")
}

/*
 * The "ring this device" switch, kept in a file so it holds across starts: "true" or "false".
 */
package now.getlinked.phone

import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import now.getlinked.push.ports.RingSwitch

/** [RingSwitch] saved in [file]; off until the user turns it on. */
class StoredRingSwitch(private val file: File) : RingSwitch {
    private val current = MutableStateFlow(file.takeIf { it.isFile }?.readText()?.trim() == "true")
    override val on: StateFlow<Boolean> = current.asStateFlow()

    override fun set(on: Boolean) {
        file.parentFile?.mkdirs()
        file.writeText(on.toString())
        current.value = on
    }
}

/*
 * The Devices section's entry for linking a new device. While it is attended, the account's new
 * devices are read at once and heard quickly; leaving it ends that.
 */
package now.getlinked.mac.app

/** Calls [linking] each time the entry starts or stops being attended. */
class LinkEntry(private val linking: (Boolean) -> Unit) {
    var attended: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            linking(value)
        }
}

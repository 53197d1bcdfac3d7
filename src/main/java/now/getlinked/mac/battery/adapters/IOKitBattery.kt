/*
 * Reads the Mac's internal battery through IOKit's power-source API: the charge as a share of the
 * full capacity, whether it charges, and whether the Mac runs on AC power. The CF objects are
 * read through their toll-free bridged Foundation classes.
 */
package now.getlinked.mac.battery.adapters

import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.Pointer
import now.getlinked.mac.platform.adapters.ObjC

/** The Mac's internal battery; a Mac without one, or without IOKit, reads as null. */
class IOKitBattery {

    /** One reading: [level] in percent. */
    data class Reading(val level: Int, val charging: Boolean, val plugged: Boolean)

    private interface PowerSources : Library {
        fun IOPSCopyPowerSourcesInfo(): Pointer?
        fun IOPSCopyPowerSourcesList(blob: Pointer): Pointer?
        fun IOPSGetPowerSourceDescription(blob: Pointer, source: Pointer): Pointer?
    }

    private val iokit: PowerSources? by lazy {
        runCatching { Native.load("/System/Library/Frameworks/IOKit.framework/IOKit", PowerSources::class.java) }.getOrNull()
    }

    fun read(): Reading? {
        val iokit = iokit ?: return null
        return runCatching {
            ObjC.autoreleased {
                val blob = iokit.IOPSCopyPowerSourcesInfo() ?: return@autoreleased null
                val list = iokit.IOPSCopyPowerSourcesList(blob)
                try {
                    ObjC.items(list).firstNotNullOfOrNull { source -> iokit.IOPSGetPowerSourceDescription(blob, source)?.let(::internal) }
                } finally {
                    // Both were copied, so both are released here; the descriptions belong to blob.
                    list?.let { ObjC.msgVoid(it, "release") }
                    ObjC.msgVoid(blob, "release")
                }
            }
        }.getOrNull()
    }

    /** The reading of a source's description when it is the internal battery. */
    private fun internal(description: Pointer): Reading? {
        fun value(key: String) = ObjC.msg(description, "objectForKey:", ObjC.string(key))
        if (ObjC.text(value("Type")) != "InternalBattery") return null
        val current = ObjC.msgLong(value("Current Capacity"), "longValue")
        val max = ObjC.msgLong(value("Max Capacity"), "longValue").takeIf { it > 0 } ?: 100L
        return Reading(
            level = (current * 100 / max).toInt().coerceIn(0, 100),
            charging = ObjC.msgBool(value("Is Charging"), "boolValue"),
            plugged = ObjC.text(value("Power Source State")) == "AC Power",
        )
    }
}

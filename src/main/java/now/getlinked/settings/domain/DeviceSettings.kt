package now.getlinked.settings.domain

import now.getlinked.display.domain.DisplayOrientation
import now.getlinked.input.domain.ScreenEdge
import now.getlinked.link.domain.DeviceKind

/**
 * What this computer keeps for one linked device: what kind it is, how its extended display is
 * turned and touched, whether the pointer and keyboard go to it and from which screen edge, and
 * how it connects.
 */
data class DeviceSettings(
    val kind: DeviceKind = DeviceKind.SecondScreen,
    val orientation: DisplayOrientation = DisplayOrientation.Auto,
    val touch: Boolean = true,
    /** The pointer and keyboard may cross to this device. */
    val control: Boolean = true,
    /** The screen edge the pointer crosses to this device at. */
    val controlSide: ScreenEdge = ScreenEdge.Right,
    /** The display extends to this device as soon as it connects. */
    val extendsByItself: Boolean = false,
    val connectAutomatically: Boolean = true,
    /** Remote control from this device needs no PIN. */
    val allowWithoutPin: Boolean = false,
)

/** The per-device settings as text lines (`id key=value ...`) and back. */
object PerDeviceSettings {
    fun lines(settings: Map<String, DeviceSettings>): List<String> = settings.entries.sortedBy { it.key }.map { (id, s) ->
        listOf(
            id,
            "kind=${s.kind.name}",
            "orientation=${s.orientation.name}",
            "touch=${s.touch}",
            "control=${s.control}",
            "controlSide=${s.controlSide.name}",
            "extendsByItself=${s.extendsByItself}",
            "connectAutomatically=${s.connectAutomatically}",
            "allowWithoutPin=${s.allowWithoutPin}",
        ).joinToString(" ")
    }

    /** The settings [lines] wrote; an unknown or unreadable value keeps its default. */
    fun parse(lines: List<String>): Map<String, DeviceSettings> = lines.mapNotNull { line ->
        val parts = line.trim().split(' ').filter { it.isNotEmpty() }
        val id = parts.firstOrNull() ?: return@mapNotNull null
        val values = parts.drop(1).associate { it.substringBefore('=') to it.substringAfter('=', "") }
        val d = DeviceSettings()
        fun flag(key: String, default: Boolean) = values[key]?.toBooleanStrictOrNull() ?: default
        id to DeviceSettings(
            kind = DeviceKind.entries.firstOrNull { it.name == values["kind"] } ?: d.kind,
            orientation = DisplayOrientation.entries.firstOrNull { it.name == values["orientation"] } ?: d.orientation,
            touch = flag("touch", d.touch),
            control = flag("control", d.control),
            controlSide = ScreenEdge.entries.firstOrNull { it.name == values["controlSide"] } ?: d.controlSide,
            extendsByItself = flag("extendsByItself", d.extendsByItself),
            connectAutomatically = flag("connectAutomatically", d.connectAutomatically),
            allowWithoutPin = flag("allowWithoutPin", d.allowWithoutPin),
        )
    }.toMap()
}

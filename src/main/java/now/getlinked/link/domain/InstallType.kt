/*
 * How the app was installed on a device: from the APK the Mac offers, or from the Play store.
 */
package now.getlinked.link.domain

enum class InstallType(val wire: String) {
    Apk("apk"),
    Play("play");

    companion object {
        fun fromWire(wire: String?): InstallType? = entries.firstOrNull { it.wire == wire }
    }
}

package now.getlinked.mac.settings.ports

/** The codec chosen for extending the display; [key] is how settings store it. */
enum class VideoCodec(val key: String) {
    Automatic("auto"),
    H264("h264"),
    Hevc("hevc"),
    ;

    companion object {
        /** The codec stored as [key], or null for an unknown key. */
        fun fromKey(key: String): VideoCodec? = entries.firstOrNull { it.key == key }
    }
}

/*
 * An append-only text log in the data folder. Each line gets a timestamp; writes from any thread
 * go through one lock, and a file that grows past its limit starts over with the old copy kept as
 * `<name>.1`.
 */
package now.getlinked.mac.platform.adapters

import java.io.File
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class LogFile(val file: File, private val limitBytes: Long = LIMIT_BYTES) {

    constructor(name: String) : this(DataFolder.file("$name.log"))

    private val lock = Any()

    /** The log's file, with its folder made, for a process to append its output to. */
    fun open(): File = file.also { it.parentFile?.mkdirs() }

    /** Appends [line]; a log that cannot be written never fails its caller. */
    fun write(line: String) {
        val stamped = "${LocalDateTime.now().format(STAMP)} $line\n"
        synchronized(lock) {
            runCatching {
                file.parentFile?.mkdirs()
                if (file.length() > limitBytes) {
                    val old = File(file.path + ".1")
                    old.delete()
                    file.renameTo(old)
                }
                file.appendText(stamped)
            }
        }
    }

    private companion object {
        const val LIMIT_BYTES = 4L * 1024 * 1024
        val STAMP: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS")
    }
}

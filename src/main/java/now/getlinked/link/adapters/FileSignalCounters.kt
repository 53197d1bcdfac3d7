/*
 * Loads the stored counters on first use and keeps them in memory. Every read and update holds the
 * object's lock. An update only ever raises a peer's counter, and it rewrites the whole file each
 * time.
 */
package now.getlinked.link.adapters

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.LinkedHashMap
import java.util.Properties

import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.ports.SignalCounters

/**
 * The last counter accepted from every peer, kept in a properties file on disc.
 * A peer without a stored counter reads as -1.
 */
class FileSignalCounters(private val file: File) : SignalCounters {

    private val counters: MutableMap<String, Long> by lazy {
        val props = Properties()
        // A missing or unreadable file leaves the properties empty, so every peer reads -1.
        runCatching { FileInputStream(file).use { props.load(it) } }
        // A value that isn't a number loads as -1.
        props.stringPropertyNames().associateWithTo(LinkedHashMap()) { props.getProperty(it).toLongOrNull() ?: -1L }
    }

    override fun last(peer: Fingerprint): Long = synchronized(this) { counters[peer.value] ?: -1L }

    override fun taken(peer: Fingerprint, counter: Long) {
        synchronized(this) {
            // A counter must be above the stored one. With 5 stored, 5 or 4 changes nothing. An
            // unknown peer accepts 0, since 0 > -1.
            if (counter <= (counters[peer.value] ?: -1L)) return
            counters[peer.value] = counter
            val props = Properties()
            for ((key, value) in counters) props.setProperty(key, value.toString())
            // A failed write is dropped, but the raised value stays in memory for last().
            runCatching {
                file.parentFile?.mkdirs()
                // written beside the file first, then renamed over it
                val tmp = File(file.path + ".new")
                FileOutputStream(tmp).use { props.store(it, null) }
                Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING)
            }
        }
    }
}

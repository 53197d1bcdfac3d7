/*
 * Saves the Mac settings as a pretty-printed JSON object in a file and reads them back once, when
 * the store is built. The constructor passes the result of load to MacSettingsStore; load decodes
 * the file, or moves an unreadable file aside and returns defaults. persist keeps only the newest
 * pending settings, and one task on the writer writes them to a temporary sibling file and then
 * moves it atomically over the real file. flush waits for the tasks already queued on the writer.
 * close stops later saves and then flushes. encode and decode turn each field into JSON and back,
 * with defaults for values that are missing or malformed.
 */
package now.getlinked.mac.settings.adapters

import java.io.File
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

import now.getlinked.display.domain.AppIconWeight
import now.getlinked.dnd.domain.DndSettings
import now.getlinked.flags.domain.FlagOverrides
import now.getlinked.install.domain.InstallSource
import now.getlinked.link.domain.LinkOff
import now.getlinked.mac.platform.adapters.DataFolder
import now.getlinked.mac.settings.ports.DisplayFormat
import now.getlinked.mac.settings.ports.MacSettings
import now.getlinked.mac.settings.ports.MacSettingsStore
import now.getlinked.mac.settings.ports.VideoCodec
import now.getlinked.media.ui.MiniPlayerCorner
import now.getlinked.nearby.domain.NearbyHotspotChoice
import now.getlinked.screen.domain.PictureQuality
import now.getlinked.settings.domain.PerDeviceSettings
import now.getlinked.stats.domain.StatsNumber
import now.getlinked.telemetry.application.Telemetry
import now.getlinked.terminal.domain.TerminalKeep
import now.getlinked.terminal.domain.TerminalOpening
import now.getlinked.terminal.domain.TerminalSettings

/**
 * Keeps the user's choices in a small JSON file in the app's data folder, so toggles, the picked
 * phone and the bitrate survive a relaunch.
 *
 * A save is handed to [writer] — one thread, off the UI's — and what is on disk is always the
 * newest settings, never a backlog: a save only starts work if no write is already waiting to carry
 * these too (see [persist]).
 *
 * @param file where the JSON lives.
 * @param log where a note about a failure goes.
 * @param writer where a save is done.
 */
class JsonSettingsStore(
    private val file: File = defaultFile(),
    private val log: (String) -> Unit = {},
    private val writer: Executor = newWriter(),
) : MacSettingsStore(load(file, log)) {
    /** The newest settings no write has carried yet — null once a write picks them up. */
    private val unwritten = AtomicReference<MacSettings?>(null)

    // Volatile so that a persist on another thread sees the flag that close sets; once it is true,
    // new settings are dropped.
    @Volatile private var closed = false

    /**
     * Stores the settings, and starts a write only when none is already waiting to carry them —
     * the write picks up whatever is newest when it runs, so a write that starts while a change
     * has come in takes that change too.
     */
    override fun persist(settings: MacSettings) {
        // After close, a change is neither queued nor stored here; it is simply lost.
        if (closed) return
        // getAndSet returns the value that was pending before. A task is queued only when that
        // value was null, meaning no queued task will pick the new settings up. Example: saves A,
        // B and C arrive before the writer runs. A queues a task, B and C only replace the pending
        // value, and that one task writes C. A save D that comes after the task has taken C finds
        // null again, so it queues a fresh task.
        if (unwritten.getAndSet(settings) == null) writer.execute {
            // Clearing to null before writing lets the next persist queue its own task; ?.let
            // skips the write if nothing is pending when the task runs.
            unwritten.getAndSet(null)?.let(::write)
        }
    }

    /**
     * Waits, at most [timeoutMs], for the saves handed to [writer] so far to finish; a timeout or
     * failure is reported and logged.
     */
    fun flush(timeoutMs: Long = FLUSH_TIMEOUT_MS) {
        // Queues an empty task and waits for it. With the default single-thread writer, tasks run
        // in queue order, so when the empty task finishes, every earlier save has finished too. A
        // timeout, an interruption or an executor that rejects the task is caught by runCatching.
        runCatching { CompletableFuture.runAsync({}, writer).get(timeoutMs, TimeUnit.MILLISECONDS) }
            .onFailure {
                // Reported under the same label as a failed write, so flush timeouts and write
                // errors count together.
                Telemetry.failure(it, "settings.save")
                log("Settings: the last change may not be saved: ${it.message}")
            }
    }

    /** Saves what has not been written and refuses anything sent after. */
    fun close() {
        // Set before flushing, so saves that come after this point are dropped rather than queued
        // behind the flush's empty task.
        closed = true
        flush()
    }

    // Failures are reported and logged, and these settings are not retried; the next persist
    // writes a complete newer copy anyway.
    private fun write(settings: MacSettings) {
        runCatching {
            // The result of mkdirs is ignored; if the folder can't be made, writeText throws and
            // onFailure handles it.
            file.parentFile?.mkdirs()
            // The temporary file sits in the same folder as the target, which an atomic move on
            // one file system needs.
            val temp = File(file.parentFile, "${file.name}.tmp")
            // Every write encodes all the settings, never just the change.
            temp.writeText(JSON.encodeToString(JsonElement.serializer(), encode(settings)))
            // ATOMIC_MOVE means a reader or a crash sees either the whole old file or the whole
            // new one. Where the file system can't move atomically, Files.move throws, and the
            // save fails instead of falling back to a plain copy.
            Files.move(
                temp.toPath(),
                file.toPath(),
                StandardCopyOption.REPLACE_EXISTING,
                StandardCopyOption.ATOMIC_MOVE,
            )
        }.onFailure {
            Telemetry.failure(it, "settings.save")
            log("Settings weren't saved: ${it.message}")
        }
    }

    // These helpers are static because load runs in the superclass constructor call, before any
    // instance field exists.
    companion object {
        /**
         * Default wait, in milliseconds, for flush and therefore for close.
         */
        const val FLUSH_TIMEOUT_MS = 2_000L

        /**
         * Used only for writing; reading parses with the default Json, since layout doesn't matter
         * there.
         */
        private val JSON = Json { prettyPrint = true }

        /** The file used by default. */
        fun defaultFile(): File = DataFolder.file("settings.json")

        /**
         * Each call builds its own single-thread executor that nothing here shuts down. Its tasks
         * run one at a time in queue order, which both persist and flush rely on.
         */
        fun newWriter(): Executor = Executors.newSingleThreadExecutor { task ->
            // A daemon, so it never holds the process open.
            Thread(task, "Settings writer").apply { isDaemon = true }
        }

        /** The persisted settings, or defaults when there are none or they can't be read. */
        private fun load(file: File, log: (String) -> Unit): MacSettings {
            // A missing path and a directory both give defaults, with nothing logged.
            if (!file.isFile) return MacSettings()
            // Any exception ends up in getOrElse: a read error, text that isn't JSON, or a
            // top-level value that isn't an object, since jsonObject throws. decode itself
            // replaces bad fields with defaults.
            return runCatching {
                decode(Json.parseToJsonElement(file.readText()).jsonObject)
            }.getOrElse {
                // Set aside rather than deleted, so what the user had is kept.
                log("Settings in ${file.path} couldn't be read (${it.message}); starting from the defaults")
                // Moving the file aside keeps the first save from overwriting it. The boolean from
                // renameTo is not checked; defaults are returned either way.
                file.renameTo(File(file.parentFile, "${file.name}.unreadable"))
                MacSettings()
            }
        }

        /**
         * The settings as a JSON object: optional fields are left out when null, and sets and maps
         * are written in sorted order.
         */
        internal fun encode(s: MacSettings): JsonObject = buildJsonObject {
            // encode writes only the keys decode reads back. Adding a field means adding it in
            // both places, under the same key.
            put("wifiBitrateMbps", s.wifiBitrateMbps)
            put("pictureQuality", s.pictureQuality.wire)
            // Null optional fields are left out, and decode reads a missing key back as null.
            s.lastDevice?.let { put("lastDevice", it) }
            s.entitlementToken?.let { put("entitlementToken", it) }
            s.entitlementKeys?.let { put("entitlementKeys", it) }
            // A null set and an empty set stay distinct. Null writes no key, and empty writes an
            // empty array. decode checks that the key holds an array before it builds a set, so
            // the key missing gives null and [] gives an empty set.
            s.planCovered?.let { put("planCovered", strings(it.sorted())) }
            s.features?.let { put("features", strings(it.sorted())) }
            put("featuresChosen", s.featuresChosen)
            // Read back with stringMap, so this goes through the Map overload of strings and
            // becomes an object with sorted keys.
            put("proSwitchedOff", strings(s.proSwitchedOff))
            // A list keeps its own order; only the sets are sorted before writing.
            put("extendedDevices", strings(s.extendedDevices))
            put("stoppedByUser", s.stoppedByUser)
            put("resumeDevices", strings(s.resumeDevices))
            // Maps are written in sorted key order, so the same settings always produce the same
            // file text.
            put("resumeLostAt", buildJsonObject { s.resumeLostAt.toSortedMap().forEach { (k, v) -> put(k, v) } })
            s.chooseDevicesAwayFor?.let { put("chooseDevicesAwayFor", it) }
            put("showInFinder", s.showInFinder)
            put("showHiddenFiles", s.showHiddenFiles)
            put("showNotifications", s.showNotifications)
            put("showPastOnConnect", s.showPastOnConnect)
            put("ringForCalls", s.ringForCalls)
            put("mutedApps", strings(s.mutedApps.sorted()))
            put("heldPeers", strings(s.heldPeers.sorted()))
            s.linkOff?.let { put("linkOff", it.wire) }
            put("allowedApps", strings(s.allowedApps.sorted()))
            put("syncClipboard", s.syncClipboard)
            put("receiveShares", s.receiveShares)
            put("guestReserveMb", s.guestReserveMb)
            put("keepMacAwake", s.keepMacAwake)
            put("remoteControl", s.remoteControl)
            // The terminal settings are flattened into three top-level keys. The enums are stored
            // by name and decode matches the exact name, so renaming a constant makes older files
            // fall back to the default.
            put("terminalEnabled", s.terminal.enabled)
            put("terminalOpening", s.terminal.opening.name)
            put("terminalKeep", s.terminal.keep.name)
            put("browseFiles", s.browseFiles)
            put("useRelay", s.useRelay)
            put("nearby", s.nearby)
            put("nearbyHotspot", s.nearbyHotspot.wire)
            put("autoConnect", s.autoConnect)
            put("shareReports", s.shareReports)
            put("reportsAnswered", s.reportsAnswered)
            put("messagesNoteDismissed", s.messagesNoteDismissed)
            put("tvBlackNoteSeen", s.tvBlackNoteSeen)
            put("linkedAt", buildJsonObject { s.linkedAt.toSortedMap().forEach { (k, v) -> put(k, v) } })
            put("featureStamps", buildJsonObject { s.featureStamps.toSortedMap().forEach { (k, v) -> put(k, v) } })
            put("deviceNames", strings(s.deviceNames))
            // Stored as the text lines that PerDeviceSettings.lines makes, and read back through
            // PerDeviceSettings.parse.
            put("deviceSettings", strings(PerDeviceSettings.lines(s.deviceSettings)))
            // A nested object. decode puts an empty object in its place when it is missing, so
            // each display field falls back to its default on its own.
            put("display", buildJsonObject {
                put("width", s.display.width)
                put("height", s.display.height)
                put("fps", s.display.fps)
                put("codec", s.display.codec.key)
            })
            // Stored by enum name and matched by exact name when read.
            put("installSource", s.installSource.name)
            put("showInMenuBar", s.showInMenuBar)
            put("iconWeight", s.iconWeight.wire)
            put("messagesShortcut", s.messagesShortcut)
            put("statsInMenuBar", s.statsInMenuBar)
            put("statsNumber", s.statsNumber.key)
            s.statsDevice?.let { put("statsDevice", it) }
            put("statsWarn", s.statsWarn)
            put("showMiniPlayer", s.showMiniPlayer)
            put("miniPlayerCorner", s.miniPlayerCorner.name)
            put("mediaKeysControlPhone", s.mediaKeysControlPhone)
            // One line per device id.
            put("dnd", strings(s.dnd.mapValues { it.value.line() }))
            put("soundOpen", strings(s.soundOpen.sorted()))
            // Written as a JSON number and read back with floatOrNull, so a non-number gives null.
            s.micVolume?.let { put("micVolume", it) }
            put("askSharedFiles", s.askSharedFiles)
            put("alwaysAccepted", strings(s.alwaysAccepted))
            put("fullBrightness", strings(s.fullBrightness.sorted()))
            put("invitesExpanded", s.invitesExpanded)
            put("invitesSeen", strings(s.invitesSeen.sorted()))
            // Written even when values is empty, but decode turns an empty values object back into
            // null. Example: {"owner":"x","values":{}} reads back as null.
            s.flagOverrides?.let { overrides ->
                put("flagOverrides", buildJsonObject {
                    put("owner", overrides.owner)
                    put("values", buildJsonObject {
                        overrides.values.toSortedMap().forEach { (key, on) -> put(key, on) }
                    })
                })
            }
        }

        /**
         * Reads what [encode] wrote; a field that is missing or of the wrong kind falls back to the
         * default.
         */
        internal fun decode(o: JsonObject): MacSettings {
            // The defaults; each field that can't be read takes its value from here.
            val d = MacSettings()
            // An empty object here means a missing or wrong-kind display entry gives the default
            // for every display field.
            val display = (o["display"] as? JsonObject) ?: JsonObject(emptyMap())
            // Some fields hand a possibly null string to their type's own parser
            // (PictureQuality.parse, LinkOff.parse, AppIconWeight.fromWire), so their fallback is
            // decided there; the others use ?: with d. The timestamp maps drop single entries
            // whose value isn't a long: {"a":5,"b":"x"} reads as {"a":5}.
            return MacSettings(
                wifiBitrateMbps = o.int("wifiBitrateMbps") ?: d.wifiBitrateMbps,
                pictureQuality = PictureQuality.parse(o.string("pictureQuality")),
                lastDevice = o.string("lastDevice"),
                entitlementToken = o.string("entitlementToken"),
                entitlementKeys = o.string("entitlementKeys"),
                planCovered = (o["planCovered"] as? JsonArray)?.let { o.strings("planCovered").toSet() },
                features = (o["features"] as? JsonArray)?.let { o.strings("features").toSet() },
                featuresChosen = o.bool("featuresChosen") ?: d.featuresChosen,
                proSwitchedOff = o.stringMap("proSwitchedOff"),
                extendedDevices = o.strings("extendedDevices"),
                stoppedByUser = o.bool("stoppedByUser") ?: d.stoppedByUser,
                resumeDevices = o.strings("resumeDevices"),
                resumeLostAt = (o["resumeLostAt"] as? JsonObject)
                    ?.mapNotNull { (k, v) -> (v as? JsonPrimitive)?.longOrNull?.let { k to it } }
                    ?.toMap()
                    ?: emptyMap(),
                chooseDevicesAwayFor = o.string("chooseDevicesAwayFor"),
                showInFinder = o.bool("showInFinder") ?: d.showInFinder,
                showHiddenFiles = o.bool("showHiddenFiles") ?: d.showHiddenFiles,
                showNotifications = o.bool("showNotifications") ?: d.showNotifications,
                showPastOnConnect = o.bool("showPastOnConnect") ?: d.showPastOnConnect,
                ringForCalls = o.bool("ringForCalls") ?: d.ringForCalls,
                mutedApps = o.strings("mutedApps").toSet(),
                heldPeers = o.strings("heldPeers").toSet(),
                linkOff = LinkOff.parse(o.string("linkOff")),
                allowedApps = o.strings("allowedApps").toSet(),
                syncClipboard = o.bool("syncClipboard") ?: d.syncClipboard,
                receiveShares = o.bool("receiveShares") ?: d.receiveShares,
                guestReserveMb = o.int("guestReserveMb") ?: d.guestReserveMb,
                keepMacAwake = o.bool("keepMacAwake") ?: d.keepMacAwake,
                remoteControl = o.bool("remoteControl") ?: d.remoteControl,
                terminal = TerminalSettings(
                    enabled = o.bool("terminalEnabled") ?: d.terminal.enabled,
                    opening = TerminalOpening.entries
                        .firstOrNull { it.name == o.string("terminalOpening") }
                        ?: d.terminal.opening,
                    keep = TerminalKeep.entries
                        .firstOrNull { it.name == o.string("terminalKeep") }
                        ?: d.terminal.keep,
                ),
                browseFiles = o.bool("browseFiles") ?: d.browseFiles,
                useRelay = o.bool("useRelay") ?: d.useRelay,
                nearby = o.bool("nearby") ?: d.nearby,
                nearbyHotspot =
                o.string("nearbyHotspot")?.let(NearbyHotspotChoice::of) ?: d.nearbyHotspot,
                autoConnect = o.bool("autoConnect") ?: d.autoConnect,
                reportsAnswered = o.bool("reportsAnswered") ?: d.reportsAnswered,
                shareReports = o.bool("shareReports") ?: d.shareReports,
                messagesNoteDismissed = o.bool("messagesNoteDismissed") ?: d.messagesNoteDismissed,
                tvBlackNoteSeen = o.bool("tvBlackNoteSeen") ?: d.tvBlackNoteSeen,
                linkedAt = (o["linkedAt"] as? JsonObject)
                    ?.mapNotNull { (k, v) -> (v as? JsonPrimitive)?.longOrNull?.let { k to it } }?.toMap() ?: emptyMap(),
                featureStamps = (o["featureStamps"] as? JsonObject)
                    ?.mapNotNull { (k, v) -> (v as? JsonPrimitive)?.longOrNull?.let { k to it } }?.toMap() ?: emptyMap(),
                deviceNames = o.stringMap("deviceNames"),
                deviceSettings = PerDeviceSettings.parse(o.strings("deviceSettings")),
                display = DisplayFormat(
                    width = display.int("width") ?: d.display.width,
                    height = display.int("height") ?: d.display.height,
                    fps = display.int("fps") ?: d.display.fps,
                    codec = display.string("codec")?.let(VideoCodec::fromKey) ?: d.display.codec,
                ),
                installSource = InstallSource.entries
                    .firstOrNull { it.name == o.string("installSource") } ?: d.installSource,
                showInMenuBar = o.bool("showInMenuBar") ?: d.showInMenuBar,
                iconWeight = AppIconWeight.fromWire(o.string("iconWeight")),
                messagesShortcut = o.string("messagesShortcut") ?: d.messagesShortcut,
                statsInMenuBar = o.bool("statsInMenuBar") ?: d.statsInMenuBar,
                statsNumber = StatsNumber.fromKey(o.string("statsNumber")) ?: d.statsNumber,
                statsDevice = o.string("statsDevice"),
                statsWarn = o.bool("statsWarn") ?: d.statsWarn,
                showMiniPlayer = o.bool("showMiniPlayer") ?: d.showMiniPlayer,
                miniPlayerCorner = MiniPlayerCorner.entries
                    .firstOrNull { it.name == o.string("miniPlayerCorner") } ?: d.miniPlayerCorner,
                mediaKeysControlPhone =
                o.bool("mediaKeysControlPhone") ?: d.mediaKeysControlPhone,
                dnd = o.stringMap("dnd").mapValues { DndSettings.parse(it.value) },
                soundOpen = o.strings("soundOpen").toSet(),
                micVolume = o.primitive("micVolume")?.floatOrNull,
                askSharedFiles = o.bool("askSharedFiles") ?: d.askSharedFiles,
                alwaysAccepted = o.stringMap("alwaysAccepted"),
                fullBrightness = o.strings("fullBrightness").toSet(),
                invitesExpanded = o.bool("invitesExpanded") ?: d.invitesExpanded,
                invitesSeen = o.strings("invitesSeen").toSet(),
                // Null unless there is an owner and at least one value.
                flagOverrides = (o["flagOverrides"] as? JsonObject)?.let { overrides ->
                    val owner = overrides.string("owner") ?: return@let null
                    // An entry that isn't a boolean is dropped by itself, not the whole map.
                    val values = (overrides["values"] as? JsonObject)
                        ?.mapNotNull { (key, value) -> (value as? JsonPrimitive)?.booleanOrNull?.let { key to it } }
                        ?.toMap()
                        ?: emptyMap()
                    // takeIf turns an owner with no usable values into null.
                    FlagOverrides(owner, values).takeIf { values.isNotEmpty() }
                },
            )
        }

        /**
         * Keeps the given order; callers sort sets before calling it.
         */
        private fun strings(values: List<String>) = buildJsonArray {
            values.forEach { add(JsonPrimitive(it)) }
        }

        /** An object with the keys in sorted order. */
        private fun strings(values: Map<String, String>) = buildJsonObject {
            // The keys are sorted so the output is stable from one save to the next.
            values.toSortedMap().forEach { (key, value) -> put(key, value) }
        }

        // Each reads a field of the expected kind, or null when it is missing or of another kind.

        private fun JsonObject.primitive(key: String): JsonPrimitive? = this[key] as? JsonPrimitive

        /**
         * booleanOrNull reads the content of the primitive, so a quoted "true" also reads as true,
         * and anything other than true or false gives null.
         */
        private fun JsonObject.bool(key: String): Boolean? = primitive(key)?.booleanOrNull

        /**
         * A value with a fraction, or outside the Int range, gives null and so the default: 2.5 or
         * 3000000000 both fall back.
         */
        private fun JsonObject.int(key: String): Int? = primitive(key)?.intOrNull

        /**
         * isString leaves out numbers, booleans and JSON null. So "lastDevice": 5 and
         * "lastDevice": null both read as null, never as the text of the value.
         */
        private fun JsonObject.string(key: String): String? = primitive(key)?.takeIf(JsonPrimitive::isString)?.contentOrNull

        /**
         * Skips the items that aren't strings and keeps the rest: ["a",1,"b"] reads as ["a","b"].
         * A missing key or a key of another kind gives an empty list.
         */
        private fun JsonObject.strings(key: String): List<String> = (this[key] as? JsonArray).orEmpty()
            .mapNotNull { (it as? JsonPrimitive)?.takeIf(JsonPrimitive::isString)?.content }

        /**
         * Entries whose value isn't a string are dropped one by one, and a missing key or a key of
         * another kind gives an empty map.
         */
        private fun JsonObject.stringMap(key: String): Map<String, String> =
            (this[key] as? JsonObject).orEmpty()
                .mapNotNull { (k, v) -> (v as? JsonPrimitive)?.takeIf(JsonPrimitive::isString)?.let { k to it.content } }
                .toMap()
    }
}

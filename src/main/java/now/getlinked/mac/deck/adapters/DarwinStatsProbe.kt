/*
 * Reads the host's live figures through native calls: per-core tick counters, VM page counts,
 * per-interface byte counters, disk space, battery time, GPU utilization, per-app CPU time and
 * uptime. Each reading stands alone and returns null when its library was not loaded or its call
 * failed, so callers may poll any subset in any order. Native memory that the kernel or libc
 * allocates is freed in finally blocks once the values are copied out. The companion's create is
 * the only way to build a probe, and it decides which libraries are present.
 */
package now.getlinked.mac.deck.adapters

import com.sun.jna.Library
import com.sun.jna.Memory
import com.sun.jna.Native
import com.sun.jna.NativeLibrary
import com.sun.jna.Pointer
import com.sun.jna.ptr.IntByReference
import com.sun.jna.ptr.LongByReference
import com.sun.jna.ptr.PointerByReference
import java.io.File
import now.getlinked.mac.battery.adapters.IOKitBattery
import now.getlinked.mac.platform.adapters.ObjC
import now.getlinked.media.ports.PolledPlayers

/**
 * The host measuring itself: Mach host counters for cores and memory, the link counters for the
 * network, the data volume for the disk, IOKit for the battery estimate and the GPU. Every call
 * goes through JNA. Where a library is missing or a call fails, its reading becomes `null` —
 * the honest no-data answer.
 */
class DarwinStatsProbe private constructor(
    private val libc: LibSystem?,
    private val iokit: IOKit?,
    private val battery: IOKitBattery,
    private val players: PolledPlayers?,
) : MacStatsProbe {

    override fun cpuTicks(): List<CoreTicks>? {
        val libc = libc ?: return null
        val cores = IntByReference()
        val info = PointerByReference()
        val count = IntByReference()
        // The kernel allocates the tick array and reports the core count in cores and the array
        // length, in 32-bit words, in count; a nonzero kern_return means no reading.
        if (libc.host_processor_info(hostSelf, PROCESSOR_CPU_LOAD_INFO, cores, info, count) != 0) return null
        val pointer = info.value ?: return null
        return try {
            // Each core owns four consecutive words, so core 2's idle counter is word 2*4+2 = 10;
            // the masks read the words as unsigned, turning -1 into 4294967295.
            val states = pointer.getIntArray(0, cores.value * CPU_STATES)
            (0 until cores.value).map { core ->
                CoreTicks(
                    user = states[core * CPU_STATES + 0].toLong() and 0xFFFFFFFFL,
                    system = states[core * CPU_STATES + 1].toLong() and 0xFFFFFFFFL,
                    idle = states[core * CPU_STATES + 2].toLong() and 0xFFFFFFFFL,
                    nice = states[core * CPU_STATES + 3].toLong() and 0xFFFFFFFFL,
                )
            }
        } finally {
            // Frees the kernel's array even if copying threw; count is in 32-bit words, so 8 cores
            // give 32 words and 128 bytes.
            libc.vm_deallocate(taskSelf, Pointer.nativeValue(pointer), count.value.toLong() * 4)
        }
    }

    override fun memory(): MemoryCounters? {
        val libc = libc ?: return null
        val vm = IntArray(HOST_VM_INFO64_COUNT)
        val count = IntByReference(HOST_VM_INFO64_COUNT)
        // host_statistics64 fills up to count words of vm; the VM_ indices are word offsets into
        // that layout.
        if (libc.host_statistics64(hostSelf, HOST_VM_INFO64, vm, count) != 0) return null
        // Page counts mean nothing without the page size and physical memory size, so the whole
        // reading is null if either sysctl fails.
        val page = sysctlLong("hw.pagesize") ?: return null
        val total = sysctlLong("hw.memsize") ?: return null
        // The pressure level is optional: if its sysctl fails, the rest of the reading stands with
        // a null level.
        return MemoryCounters(
            pageSize = page,
            total = total,
            internal = vm.natural(VM_INTERNAL),
            purgeable = vm.natural(VM_PURGEABLE),
            wired = vm.natural(VM_WIRED),
            compressed = vm.natural(VM_COMPRESSOR),
            pressure = sysctlLong("kern.memorystatus_vm_pressure_level")?.toInt(),
        )
    }

    override fun network(): Map<String, InterfaceBytes>? {
        val libc = libc ?: return null
        val head = PointerByReference()
        // A failing getifaddrs gives null, while an empty list gives an empty map, so no data and
        // no interfaces stay distinguishable.
        if (libc.getifaddrs(head) != 0) return null
        val first = head.value ?: return emptyMap()
        return try {
            buildMap {
                // Walks the linked list of ifaddrs records; offset 0 holds the next pointer, which
                // is read at the bottom of the loop.
                var node: Pointer? = first
                while (node != null) {
                    val name = node.getPointer(IFA_NAME)?.getString(0)
                    val flags = node.getInt(IFA_FLAGS)
                    val address = node.getPointer(IFA_ADDR)
                    val data = node.getPointer(IFA_DATA)
                    // Only link-layer entries carry the if_data block with byte counters; byte 1
                    // of the sockaddr is its family, after the length byte. Interfaces that are
                    // down or rejected by counted are skipped.
                    if (name != null && address != null && data != null &&
                        address.getByte(1).toInt() == AF_LINK && flags and IFF_UP != 0 && counted(name)
                    ) {
                        // The counters are 32-bit and masked to unsigned, so they wrap to 0 after
                        // 4294967295 bytes.
                        put(
                            name,
                            InterfaceBytes(
                                received = data.getInt(IFI_IBYTES).toLong() and 0xFFFFFFFFL,
                                sent = data.getInt(IFI_OBYTES).toLong() and 0xFFFFFFFFL,
                            ),
                        )
                    }
                    node = node.getPointer(IFA_NEXT)
                }
            }
        } finally {
            // The list is freed from its head whatever happened during the walk.
            libc.freeifaddrs(first)
        }
    }

    override fun disk(): DiskSpace? {
        // Disk space comes from the JVM, but the probe still reports nothing when libSystem failed
        // to load, like the other readings.
        if (libc == null) return null
        // Uses the data volume when it exists, else the root; File.totalSpace is 0 for an
        // unreadable path, and that becomes null.
        val volume = File(DATA_VOLUME).takeIf(File::exists) ?: File("/")
        val total = volume.totalSpace
        return if (total > 0) DiskSpace(free = volume.usableSpace, total = total) else null
    }

    override fun battery(): BatteryInfo? {
        val status = battery.read() ?: return null
        // The estimate is in seconds and is non-positive when unknown or unlimited; those values
        // become null, while 5400 s becomes 90 minutes. A missing IOKit or a throwing call also
        // gives null minutes, and the rest of the battery status stays.
        val minutes = runCatching { iokit?.IOPSGetTimeRemainingEstimate() }
            .getOrNull()
            ?.takeIf { it > 0 }
            ?.div(60)
        return BatteryInfo(status.level, status.charging, status.plugged, minutesLeft = minutes)
    }

    override fun gpuPercent(): Double? {
        val iokit = iokit ?: return null
        // IOServiceGetMatchingServices takes over the matching dictionary's reference, so it is
        // not released here; a nonzero result means no iterator was made.
        val matching = iokit.IOServiceMatching("IOAccelerator") ?: return null
        val iterator = IntByReference()
        if (iokit.IOServiceGetMatchingServices(0, matching, iterator) != 0) return null
        return try {
            // Pulls services until the iterator returns 0 and stops at the first one that reports
            // a utilization, so later services are never fetched.
            generateSequence { iokit.IOIteratorNext(iterator.value).takeIf { it != 0 } }
                .firstNotNullOfOrNull { service ->
                    try {
                        ObjC.autoreleased {
                            // The copied property is owned here and released in the finally below;
                            // a service without statistics gives null and the search moves on.
                            val stats = iokit.IORegistryEntryCreateCFProperty(
                                service,
                                ObjC.string("PerformanceStatistics"),
                                null,
                                0,
                            ) ?: return@autoreleased null
                            try {
                                // A missing utilization key also gives null for this service.
                                ObjC.msg(stats, "objectForKey:", ObjC.string("Device Utilization %"))
                                    ?.let { ObjC.msgDouble(it, "doubleValue") }
                            } finally {
                                ObjC.msgVoid(stats, "release")
                            }
                        }
                    } finally {
                        // Every fetched service is released, whether or not it produced a value.
                        iokit.IOObjectRelease(service)
                    }
                }
        } finally {
            // The iterator is released last, after the sequence has finished or thrown.
            iokit.IOObjectRelease(iterator.value)
        }
    }

    /**
     * The regular apps that are running and how much CPU time their process has used. rusage
     * counts that time in Mach ticks, so it is scaled by the timebase into nanoseconds.
     */
    override fun apps(): List<AppTime>? {
        val libc = libc ?: return null
        // Any failure in the Objective-C calls makes the whole list null rather than partial.
        return runCatching {
            ObjC.autoreleased {
                val workspace = ObjC.msg(ObjC.cls("NSWorkspace"), "sharedWorkspace")
                // One rusage buffer serves every app; each proc_pid_rusage call overwrites it
                // before it is read.
                val usage = Memory(RUSAGE_V0_SIZE)
                ObjC.items(ObjC.msg(workspace, "runningApplications"))
                    .mapNotNull { running ->
                        if (ObjC.msgLong(running, "activationPolicy") != REGULAR) return@mapNotNull null
                        val pid = ObjC.msgLong(running, "processIdentifier").toInt()
                        // Apps whose rusage query fails are dropped, not reported as zero.
                        if (libc.proc_pid_rusage(pid, RUSAGE_INFO_V0, usage) != 0) return@mapNotNull null
                        val nanos = usage.getLong(RI_USER_TIME) + usage.getLong(RI_SYSTEM_TIME)
                        val name = ObjC.text(ObjC.msg(running, "localizedName")) ?: return@mapNotNull null
                        // With a timebase of 125/3, 2,400,000 ticks become 100,000,000 ns.
                        AppTime(pid, name, (nanos * timebase).toLong())
                    }
            }
        }.getOrNull()
    }

    override fun uptime(): UptimeInfo? {
        val libc = libc ?: return null
        val boot = Memory(16)
        val size = LongByReference(16)
        // kern.boottime is a timeval: seconds as a 64-bit value at offset 0 and microseconds as a
        // 32-bit value at offset 8.
        if (libc.sysctlbyname("kern.boottime", boot, size, null, 0) != 0) return null
        // Example: a current time of 1000.5 s and a boot at 900 s plus 250000 µs give 100.25 s of
        // uptime; a negative result is clamped to 0 below.
        val seconds = System.currentTimeMillis() / 1000.0 - boot.getLong(0L) - boot.getInt(8L) / 1_000_000.0
        val load = DoubleArray(3)
        // getloadavg returns how many samples it filled; only the first, the one-minute average,
        // is reported, and none if nothing was filled.
        val loaded = libc.getloadavg(load, 3) > 0
        return UptimeInfo(seconds.coerceAtLeast(0.0), if (loaded) load[0] else null)
    }

    /**
     * A blank title counts as nothing playing; when the artist is missing, the player's app name
     * is used instead.
     */
    override fun nowPlaying(): PlayingInfo? =
        players?.read()?.nowPlaying
            ?.takeIf { it.title.isNotBlank() }
            ?.let { PlayingInfo(title = it.title, detail = it.artist ?: it.appName) }

    /**
     * The task port is read once from libSystem's exported mach_task_self_ variable and is used
     * only to free the cpuTicks array.
     */
    private val taskSelf: Int by lazy { NativeLibrary.getInstance("System").getGlobalVariableAddress("mach_task_self_").getInt(0) }

    /** The host port is taken once and shared by cpuTicks and memory for the probe's lifetime. */
    private val hostSelf: Int by lazy { libc?.mach_host_self() ?: 0 }

    /** Mach ticks are the chip's own counter, and this is what turns them back into time. */
    private val timebase: Double by lazy {
        // Falls back to 1.0, treating ticks as nanoseconds, when libSystem or the call is
        // unavailable.
        val libc = libc ?: return@lazy 1.0
        val fraction = Memory(8)
        if (libc.mach_timebase_info(fraction) != 0) return@lazy 1.0
        // mach_timebase_info writes the numerator, then the denominator, as 32-bit words; 125 and
        // 3 give about 41.67 ns per tick.
        fraction.getInt(0L).toDouble() / fraction.getInt(4L)
    }

    /**
     * size goes in as the buffer length and comes back as the number of bytes the sysctl wrote.
     */
    private fun sysctlLong(name: String): Long? {
        val libc = libc ?: return null
        // Zeroed first so a short result never leaves stale bytes behind.
        val buffer = Memory(8).apply { setLong(0L, 0L) }
        val size = LongByReference(8)
        if (libc.sysctlbyname(name, buffer, size, null, 0) != 0) return null
        // A 4-byte result, as from an int sysctl, is read as an int; anything else is read as a
        // 64-bit value.
        return if (size.value == 4L) buffer.getInt(0L).toLong() else buffer.getLong(0L)
    }

    /**
     * Reads a 32-bit counter word as unsigned, so -1 becomes 4294967295.
     */
    private fun IntArray.natural(index: Int): Long = this[index].toLong() and 0xFFFFFFFFL

    /**
     * Only interfaces named "enN" or "pdp_ipN" are counted; loopback and virtual interfaces have
     * other prefixes (awdl, llw, utun, bridge...).
     */
    private fun counted(name: String): Boolean = name.startsWith("en") || name.startsWith("pdp_ip")

    /**
     * JNA binds each method to the libSystem export of the same name, so names and parameter order
     * must match the C functions.
     */
    private interface LibSystem : Library {
        fun mach_host_self(): Int
        fun host_processor_info(host: Int, flavor: Int, count: IntByReference, info: PointerByReference, infoCount: IntByReference): Int
        fun host_statistics64(host: Int, flavor: Int, info: IntArray, count: IntByReference): Int
        fun vm_deallocate(task: Int, address: Long, size: Long): Int
        fun mach_timebase_info(info: Pointer): Int
        fun sysctlbyname(name: String, old: Pointer?, oldSize: LongByReference?, new: Pointer?, newSize: Long): Int
        fun getifaddrs(list: PointerByReference): Int
        fun freeifaddrs(list: Pointer)
        fun getloadavg(loadavg: DoubleArray, count: Int): Int
        fun proc_pid_rusage(pid: Int, flavor: Int, info: Pointer): Int
    }

    /**
     * Loaded separately and optional; only battery minutes and GPU utilization depend on it.
     */
    private interface IOKit : Library {
        fun IOServiceMatching(name: String): Pointer?
        fun IOServiceGetMatchingServices(master: Int, matching: Pointer, existing: IntByReference): Int
        fun IOIteratorNext(iterator: Int): Int
        fun IORegistryEntryCreateCFProperty(entry: Int, key: Pointer, allocator: Pointer?, options: Int): Pointer?
        fun IOObjectRelease(objectId: Int): Int
        fun IOPSGetTimeRemainingEstimate(): Double
    }

    companion object {
        /** processor_cpu_load_info: four 32-bit tick counters (user, system, idle, nice) per core. */
        private const val PROCESSOR_CPU_LOAD_INFO = 2
        /**
         * Words per core in the load array; it sets both the read length and the per-core stride.
         */
        private const val CPU_STATES = 4

        /** vm_statistics64 as host_statistics64 fills it: thirty-eight 32-bit words. */
        private const val HOST_VM_INFO64 = 4
        /**
         * Buffer length in words passed to host_statistics64 and used as the initial count.
         */
        private const val HOST_VM_INFO64_COUNT = 38
        private const val VM_WIRED = 3
        private const val VM_PURGEABLE = 22
        private const val VM_COMPRESSOR = 32
        private const val VM_INTERNAL = 35

        /** ifaddrs and if_data, as the header lays them out for 64-bit. */
        private const val IFA_NEXT = 0L
        private const val IFA_NAME = 8L
        private const val IFA_FLAGS = 16L
        private const val IFA_ADDR = 24L
        private const val IFA_DATA = 48L
        /**
         * Byte offsets of the received and sent counters inside if_data.
         */
        private const val IFI_IBYTES = 40L
        private const val IFI_OBYTES = 44L
        /**
         * Family code matched against byte 1 of each address in network().
         */
        private const val AF_LINK = 18
        private const val IFF_UP = 0x1

        /** rusage_info_v0: user and system time in Mach ticks, 64-bit counters. */
        private const val RUSAGE_INFO_V0 = 0
        /**
         * Buffer size handed to proc_pid_rusage, which writes the whole struct into it.
         */
        private const val RUSAGE_V0_SIZE = 96L
        private const val RI_USER_TIME = 16L
        private const val RI_SYSTEM_TIME = 24L

        /**
         * Compared with activationPolicy in apps().
         */
        private const val REGULAR = 0L

        /**
         * Preferred by disk(); when it is absent, the root volume is measured instead.
         */
        private const val DATA_VOLUME = "/System/Volumes/Data"

        /**
         * If libSystem cannot be loaded, the failure is logged and the probe is built without
         * native access, so every reading answers with no figures.
         */
        fun create(battery: IOKitBattery, players: PolledPlayers?, log: (String) -> Unit): MacStatsProbe =
            runCatching {
                // Only libSystem is required: if IOKit fails to load, iokit is left null and the
                // probe is still built.
                DarwinStatsProbe(
                    libc = Native.load("System", LibSystem::class.java),
                    iokit = runCatching { Native.load("/System/Library/Frameworks/IOKit.framework/IOKit", IOKit::class.java) }.getOrNull(),
                    battery = battery,
                    players = players,
                )
            }.getOrElse {
                log("deck: no Mac stats here (${it.message})")
                // The fallback keeps the battery reader, so battery() can still answer, while
                // players is dropped and nowPlaying() gives null.
                DarwinStatsProbe(null, null, battery, null)
            }
    }
}

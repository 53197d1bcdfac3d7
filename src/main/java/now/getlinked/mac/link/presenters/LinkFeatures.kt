/*
 * Connects the Mac side of a phone link to its features: mirrored notifications and their history,
 * clipboard sync, calls, codes, battery and network status, media, screen, display extension and
 * messages. The class builds every feature over one shared LinkChannel in its property
 * initializers and exposes their state through MacLink. start() then launches the collectors and
 * polling loops in the given scope and keeps their jobs, so close() can cancel them before closing
 * each feature. A local list of recent clips and the per-device settings kept in MacSettingsStore
 * are the only state held here rather than in a feature.
 */
package now.getlinked.mac.link.presenters

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import now.getlinked.access.application.MacFeatureAccess
import now.getlinked.access.application.MacPermissionSync
import now.getlinked.access.domain.MacPermission
import now.getlinked.battery.application.BatterySync
import now.getlinked.battery.domain.Battery
import now.getlinked.calls.application.CallBookMirror
import now.getlinked.calls.application.CallMirror
import now.getlinked.calls.ports.CallLink
import now.getlinked.clipboard.application.ClipboardSync
import now.getlinked.clipboard.domain.Clip
import now.getlinked.clipboard.domain.ClipEntry
import now.getlinked.clipboard.ports.Pasteboard
import now.getlinked.codes.application.CodeMirror
import now.getlinked.display.application.MacDisplayLink
import now.getlinked.display.ports.DisplayTouches
import now.getlinked.features.application.FeatureAvailability
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.HotspotRole
import now.getlinked.link.domain.LinkNetwork
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.LinkRoute
import now.getlinked.link.domain.LinkedPeer
import now.getlinked.link.domain.RelayTransport
import now.getlinked.link.ports.LinkChannel
import now.getlinked.mac.clipboard.ports.MacPasteboard
import now.getlinked.mac.codes.ports.CodeLink
import now.getlinked.mac.notifications.ports.NotificationCenter
import now.getlinked.mac.notifications.ports.NotificationOpened
import now.getlinked.mac.settings.adapters.LinkFeatureSettings
import now.getlinked.mac.settings.ports.MacSettingsStore
import now.getlinked.media.application.MediaMirror
import now.getlinked.media.application.PolledMediaSource
import now.getlinked.media.ports.PolledPlayers
import now.getlinked.messages.application.MessageInbox
import now.getlinked.messages.ports.MessageCacheStore
import now.getlinked.notifications.application.AppIconMirror
import now.getlinked.notifications.application.NotificationHistory
import now.getlinked.notifications.application.NotificationMirror
import now.getlinked.notifications.domain.MirroredNotification
import now.getlinked.notifications.domain.NotificationRecord
import now.getlinked.notifications.domain.NotificationResponse
import now.getlinked.notifications.domain.SeenApp
import now.getlinked.notifications.ports.AppIconStore
import now.getlinked.notifications.ports.AppIcons
import now.getlinked.notifications.ports.MacAppIcons
import now.getlinked.notifications.ports.NotificationHistoryStore
import now.getlinked.screen.application.DeviceScreenService
import now.getlinked.screen.domain.PictureQuality
import now.getlinked.screen.ports.DeviceScreenSink
import now.getlinked.stats.application.NetworkSync
import now.getlinked.features.domain.FeatureId
import now.getlinked.calls.application.MirroredCall
import now.getlinked.calls.domain.CallCommand
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import now.getlinked.link.domain.DeviceKind

/**
 * Most parameters have defaults, so a caller must pass only the channel, the linked peers, the
 * unlink callback, the notification center, the pasteboard, the settings store, the screen and
 * touch sinks, the scope and the feature availability.
 */
class LinkFeatures(
    private val service: LinkChannel,
    private val linked: StateFlow<List<LinkPeer>>,
    private val unlink: (Fingerprint) -> Unit,
    private val center: NotificationCenter,
    private val pasteboard: MacPasteboard,
    private val store: MacSettingsStore,
    screens: DeviceScreenSink,
    touches: DisplayTouches,
    private val scope: CoroutineScope,
    private val clock: () -> Long = System::currentTimeMillis,
    private val pollEvery: Duration = 500.toDuration(DurationUnit.MILLISECONDS),
    iconStore: AppIconStore = AppIconStore.NONE,
    macAppIcons: MacAppIcons = MacAppIcons.NONE,
    private val showNotifications: (Fingerprint) -> Unit = {},
    historyStore: NotificationHistoryStore = NotificationHistoryStore.NONE,
    messageCache: MessageCacheStore = MessageCacheStore.NONE,
    routes: (Fingerprint) -> LinkRoute? = { null },
    relays: (Fingerprint) -> RelayTransport? = { null },
    private val ownBattery: () -> Battery? = { null },
    private val batteryEvery: Duration = 30.toDuration(DurationUnit.SECONDS),
    private val ownNetwork: () -> LinkNetwork = { LinkNetwork.Unknown },
    private val networkEvery: Duration = 10.toDuration(DurationUnit.SECONDS),
    private val background: CoroutineDispatcher = Dispatchers.IO,
    private val mirrorAllowed: () -> Boolean = { true },
    private val extendAllowed: () -> Boolean = { true },
    pictureQuality: () -> PictureQuality = { PictureQuality() },
    macPlayers: PolledPlayers? = null,
    private val features: FeatureAvailability,
) : MacLink {
    // One settings view of the store, handed to the notification mirror, the code mirror and the
    // clipboard sync so all three read the same values.
    private val settings = LinkFeatureSettings(store)
    // Recent clips, newest first and at most MAX_CLIPS long, published read-only as clips.
    private val mutableClips = MutableStateFlow<List<ClipEntry>>(emptyList())
    private val seenApps = MutableStateFlow<Map<String, SeenApp>>(emptyMap())
    // Ids for ClipEntry start at 1 and only grow, so copyClip can still find an entry by id after
    // record has reordered the list.
    private var nextClip = 1L
    // Filled by start and cancelled by close.
    private val jobs = mutableListOf<Job>()

    // Shared by the history and the code mirror, which use appName, and by the notification
    // mirror, which filters through remember.
    private val icons = AppIconMirror(service, iconStore, macAppIcons)
    private val notificationHistory = NotificationHistory(
        store = historyStore,
        clock = clock,
        filter = icons::appName,
    )
    // Every mirrored notification passes through icons.remember, and the sink adds it to the
    // history.
    private val mirror = NotificationMirror(
        service = service,
        center = center,
        settings = settings,
        filter = icons::remember,
        sink = notificationHistory::add,
    )
    private val callMirror = CallMirror(service)
    private val codeMirror = CodeMirror(service, settings, icons::appName, clock)
    // The Pasteboard given to the sync forwards write to the Mac pasteboard. Clips received from a
    // phone are recorded there with fromPhone = true, so the clip list holds both directions.
    private val sync = ClipboardSync(
        link = service,
        pasteboard = object : Pasteboard {
            override fun write(clip: Clip) {
                this@LinkFeatures.pasteboard.write(clip)
                record(clip, fromPhone = true)
            }
        },
        settings = settings,
        ready = ClipboardReady(this),
    )
    val access = MacFeatureAccess(service, scope)
    var onPermissionFix: (MacPermission) -> Unit = {}
    // The lambda reads onPermissionFix when it is called, so a handler assigned after construction
    // is still used.
    val permissions = MacPermissionSync(service, scope, { m -> onPermissionFix(m) })
    private val battery = BatterySync(service)
    val media = MediaMirror(service, clock)
    // Present only when macPlayers is given. Polling runs on its own single daemon thread, so it
    // does not hold up the caller's scope and does not keep the JVM alive.
    private var macWorker: ExecutorService? = null
    private val macMedia = macPlayers?.let {
        val worker = Executors.newSingleThreadExecutor { task ->
            Thread(task, "mac-media").apply { isDaemon = true }
        }
        macWorker = worker
        PolledMediaSource(
            service,
            it,
            clock,
            CoroutineScope(SupervisorJob() + worker.asCoroutineDispatcher()),
        )
    }
    private val network = NetworkSync(service)
    // mirrorAllowed is wrapped in a lambda, so it is checked again each time viewing is asked.
    val screenService = DeviceScreenService(
        link = service,
        sink = screens,
        access = access,
        route = routes,
        relay = relays,
        allowed = MirrorAllowedOrWired(this),
        quality = pictureQuality,
        ready = MirrorReady(this),
    )
    val display = MacDisplayLink(service, touches, extendAllowed, scope, ready = ExtendReady(this))
    // One counter serves both the inbox and the call book. If the inbox asks twice and then the
    // call book asks once, the ids are m1, m2 and d3.
    private var nextNonce = 1L
    val inbox = MessageInbox(service, messageCache, clock, { "m${nextNonce++}" })
    val callBook = CallBookMirror(
        link = service,
        access = access,
        ready = CallBookReady(this),
        nonce = { "d${nextNonce++}" },
    )
    var onNotificationOpened: (NotificationOpened) -> Unit = {}

    // Rebuilt whenever the linked list, the connected set or the settings change. The settings
    // value is ignored but still triggers a new list. Eagerly starts sharing at construction,
    // before start(), and shows an empty list until all three sources have emitted.
    override val peers: StateFlow<List<LinkedPeer>> =
        combine(linked, service.connected, store.settings) { peers, connected, _ ->
            peers.map { peer -> LinkedPeer(peer, connected.any { it.fingerprint == peer.fingerprint }) }
        }.stateIn(scope, SharingStarted.Eagerly, emptyList())

    // These getters only delegate, so the feature objects stay the single owners of this state.
    override val batteries: StateFlow<Map<Fingerprint, Battery>> get() = battery.peers
    override val networks: StateFlow<Map<Fingerprint, LinkNetwork>> get() = network.peers
    override val hotspots: StateFlow<Map<Fingerprint, HotspotRole>> get() = network.hotspots
    val wifiNames: StateFlow<Map<Fingerprint, String>> get() = network.names
    override val notifications: StateFlow<List<MirroredNotification>> get() = mirror.notifications
    override val history: StateFlow<List<NotificationRecord>> get() = notificationHistory.records
    // The call list, the Bluetooth names and every command of the call cards, all served by callMirror.
    val callLink: CallLink = CallLinkAdapter(this)
    val codeLink: CodeLink = object : CodeLink {
        override val codes get() = codeMirror.codes
    }

    override val clips: StateFlow<List<ClipEntry>> = mutableClips.asStateFlow()
    val appIcons: AppIcons get() = icons
    // In the map sum, a mirrored app replaces a seen app with the same key. Its name is taken from
    // the icon names when one is known. The settings and icon revision values are ignored but
    // force a rebuild when they change.
    override val apps: StateFlow<List<SeenApp>> = combine(
        seenApps, mirror.apps, store.settings, icons.names, icons.revision,
    ) { seen, mirrored, _, names, _ ->
        (seen + mirrored).values.map { app -> app.copy(name = names[app.id] ?: app.name) }
    }.stateIn(scope, SharingStarted.Eagerly, emptyList())

    // Must be called once after construction. The notification center callbacks launch into the
    // scope, so responses are handled off the caller's thread.
    fun start() {
        center.onResponse = { response ->
            scope.launch { responded(response) }
        }
        // Drop history and cached messages of devices that aren't linked anymore.
        val linkedNow = linked.value.map { it.fingerprint }.toSet()
        notificationHistory.retain(linkedNow)
        inbox.retain(linkedNow)
        // Every new mirrored list is passed to the history, which keeps it in step.
        jobs += scope.launch {
            mirror.notifications.collect(notificationHistory::update)
        }
        center.onOpened = { opened -> scope.launch { this@LinkFeatures.opened(opened) } }
        // An empty list is never passed to center.sync.
        jobs += scope.launch {
            mirror.notifications.collect { list ->
                if (list.isNotEmpty()) center.sync(list)
            }
        }
        jobs += scope.launch {
            // drop(1) skips the limit that is current at start, so the history is trimmed only
            // when the limit actually changes.
            store.settings.map { it.historyLimit }.distinctUntilChanged().drop(1).collect { limit ->
                notificationHistory.trim(limit)
            }
        }
        // Re-run whenever the app list or the connected phones change.
        jobs += scope.launch {
            combine(apps, service.connected) { apps, connected -> apps to connected }
                .collect { (apps, connected) ->
                    icons.sync(apps, connected)
                }
        }
        // Runs until its job is cancelled: stamps newly linked devices and carries settings,
        // history and texts over to a device that came back under a new fingerprint.
        jobs += scope.launch {
            val known = Ref.ObjectRef<List<LinkPeer>>().apply { element = linked.value }
            linked.collect(LinkNoteCollector(known, this@LinkFeatures))
        }
        jobs += scope.launch {
            while (isActive) {
                // The battery reading runs on the background dispatcher. A null reading is still
                // passed to update.
                val level = withContext(background) { ownBattery() }
                battery.update(level)
                delay(batteryEvery)
            }
        }
        jobs += scope.launch {
            while (isActive) {
                // Same pattern as the battery loop, every networkEvery.
                val status = withContext(background) { ownNetwork() }
                network.update(status)
                delay(networkEvery)
            }
        }
        jobs += scope.launch {
            while (isActive) {
                // Runs on the scope's own dispatcher. A clip found on the Mac is recorded with
                // fromPhone = false and then handed to the sync to send.
                val clip = pasteboard.poll()
                if (clip != null) {
                    record(clip, fromPhone = false)
                    sync.copied(clip)
                }
                delay(pollEvery)
            }
        }
    }

    // Jobs are cancelled first so no loop feeds a feature that is already closed. The center
    // callbacks are reset so late responses launch nothing. The peers and apps flows are not in
    // jobs and keep running in the scope.
    fun close() {
        jobs.forEach { it.cancel() }
        center.onResponse = {}
        center.onOpened = {}
        mirror.close()
        icons.close()
        callMirror.close()
        codeMirror.close()
        sync.close()
        screenService.close()
        access.close()
        permissions.close()
        battery.close()
        media.close()
        macMedia?.close()
        macWorker?.shutdown()
        network.close()
        display.close()
        inbox.close()
    }

    /** Drops the notification history and cached messages of every device. */
    fun forgetAll() {
        notificationHistory.retain(emptySet())
        inbox.retain(emptySet())
    }

    /** Unlinks a device and drops what is kept about it. */
    override fun forget(fingerprint: Fingerprint) {
        // linked.value may still hold the fingerprint just after unlink, so it is taken out of the
        // retained set explicitly.
        unlink(fingerprint)
        notificationHistory.forget(fingerprint)
        inbox.retain(linked.value.map { it.fingerprint }.toSet() - fingerprint)
        // The link date is removed from the settings, then store.forget drops whatever else the
        // store keeps under this fingerprint.
        store.update { s ->
            s.copy(
                linkedAt = s.linkedAt - fingerprint.value,
            )
        }
        store.forget(listOf(fingerprint.value))
    }

    /** A button or reply pressed on a mirrored notification. */
    override fun respond(response: NotificationResponse) {
        mirror.respond(response)
    }

    /** Applies a response from the Mac's notification center to the history, then passes it on. */
    private fun responded(response: NotificationResponse) {
        // The history identifier is built from the peer and key the same way MirroredNotification
        // does it, so the matching record is marked. MarkAllRead and ShowAll mark the whole peer
        // read.
        when (response) {
            is NotificationResponse.Action ->
                notificationHistory.markRead(listOf(MirroredNotification.identifier(response.peer, response.key)))
            is NotificationResponse.Dismissed ->
                notificationHistory.markRead(listOf(MirroredNotification.identifier(response.peer, response.key)))
            is NotificationResponse.MarkAllRead, is NotificationResponse.ShowAll ->
                notificationHistory.markAllRead(response.peer)
        }
        // The response is forwarded after the history is updated, and ShowAll also opens the
        // peer's notifications.
        mirror.respond(response)
        (response as? NotificationResponse.ShowAll)?.let { showNotifications(it.peer) }
    }

    /** A notification was opened on the Mac: its unread history entries are no longer unread. */
    private fun opened(opened: NotificationOpened) {
        // The match needs the same peer and app and a title equal after treating null as empty, so
        // a record titled null matches an opened notification titled "".
        markNotificationsRead(
            notificationHistory.records.value
                .filter {
                    !it.read && it.peer == opened.peer &&
                        it.notification.app == opened.app &&
                        (it.notification.title ?: "") == (opened.title ?: "")
                }
                .map { it.identifier },
        )
    }

    /** Marks notifications read; peers left with nothing unread get their summary cleared too. */
    override fun markNotificationsRead(ids: Collection<String>) {
        // An empty collection returns early, so no peer is looked up and no summary is sent.
        if (ids.isEmpty()) return
        notificationHistory.markRead(ids)
        // Peers are found after marking, from records whose ids were given; ids not in the history
        // add no peer. If peer A had x and y unread and only x is marked, A still has y unread, so
        // no summary is cleared.
        val peers = notificationHistory.records.value.filter { it.identifier in ids }.map { it.peer }.toSet()
        peers.filter { peer -> notificationHistory.records.value.none { it.peer == peer && !it.read } }
            .forEach { peer -> readSummary(peer) }
    }

    // A null peer marks everything read and clears the summary of every linked peer.
    override fun markAllNotificationsRead(peer: Fingerprint?) {
        notificationHistory.markAllRead(peer)
        (peer?.let { listOf(it) } ?: linked.value.map { it.fingerprint })
            .forEach { readSummary(it) }
    }

    // Sent only to the mirror, because callers have already updated the history.
    private fun readSummary(peer: Fingerprint) =
        mirror.respond(NotificationResponse.MarkAllRead(peer, null))

    /** Drops one notification from the history. */
    override fun removeNotification(id: String) {
        notificationHistory.remove(id)
    }

    override fun clearNotifications(peer: Fingerprint) = notificationHistory.clear(peer)

    /** Sends the Mac's current clipboard to the phones. */
    override fun sendMacClipboard() {
        // Does nothing when the Mac clipboard is empty. force = true sends it even when the sync
        // would otherwise hold it back.
        val clip = pasteboard.current() ?: return
        sync.copied(clip, force = true)
    }

    /** Puts one of the recent clips back onto the Mac's clipboard. */
    override fun copyClip(id: Long) {
        // An unknown id does nothing.
        mutableClips.value.firstOrNull { it.id == id }?.let { pasteboard.write(it.clip) }
    }

    override fun showScreen(fingerprint: Fingerprint) = screenService.show(fingerprint)

    /** Carries per-device settings over when a device leaves and one of the same name arrives. */
    private suspend fun noteLinks() {
        // A StateFlow replays its current value first, so the first pass compares the list with
        // itself and carries nothing over.
        var known = linked.value
        linked.collect { current ->
            val left = known.filter { peer -> current.none { it.fingerprint == peer.fingerprint } }
            for (peer in current) {
                if (known.any { it.fingerprint == peer.fingerprint }) continue
                // A new peer takes the first departed peer of equal name. For example, if known is
                // [A "Pixel"] and current is [B "Pixel"], A has left and B is new, so carryOver(A,
                // B) runs.
                val old = left.firstOrNull { it.name == peer.name } ?: continue
                carryOver(old.fingerprint.value, peer.fingerprint.value)
            }
            known = current
        }
    }

    /**
     * Moves the settings kept for fingerprint [old] over to [new]; the link date and the
     * stored name of [old] are dropped.
     */
    private fun carryOver(old: String, new: String) {
        // The settings for new are replaced by those of old when old has any; otherwise new's
        // entry is removed as well. The link date and name of new are left untouched.
        store.update { s ->
            s.copy(
                linkedAt = s.linkedAt - old,
                deviceNames = s.deviceNames - old,
                deviceSettings = s.deviceSettings - old + listOfNotNull(s.deviceSettings[old]?.let { new to it }),
            )
        }
    }

    private fun record(clip: Clip, fromPhone: Boolean) {
        // The entry is stamped with clock() when it is recorded, not when it was copied.
        val entry = ClipEntry(nextClip++, clip, fromPhone, clock())
        // Re-copying an old clip moves it to the top instead of filling the list with dupes.
        mutableClips.update { (listOf(entry) + it.filterNot { old -> old.clip == clip }).take(MAX_CLIPS) }
    }

    private companion object {
        const val MAX_CLIPS = 20
    }

    /*
     * Reports whether the call feature is ready for one peer by asking the shared feature state with
     * FeatureId.Calls.
     */
    private class CallBookReady(
        private val linkFeatures: LinkFeatures,
    ) : (Fingerprint) -> Boolean {
        override fun invoke(fingerprint: Fingerprint): Boolean =
            linkFeatures.features.ready(fingerprint, FeatureId.Calls)
    }

    /*
     * Holds no state of its own and forwards every member straight to the call mirror held by
     * LinkFeatures.
     */
    /**
     * Adapts the call mirror to the [CallLink] port.
     */
    class CallLinkAdapter(
        private val linkFeatures: LinkFeatures,
    ) : CallLink {
        /**
         * The getter re-reads the mirror on each access instead of caching the flow, and
         * bluetoothNames below works the same way.
         */
        override val calls: StateFlow<List<MirroredCall>> get() = linkFeatures.callMirror.calls

        override fun perform(peer: Fingerprint, command: CallCommand) =
            linkFeatures.callMirror.perform(peer, command)

        override val bluetoothNames: StateFlow<Map<Fingerprint, String>> get() = linkFeatures.callMirror.bluetoothNames

    }

    /*
     * Reports whether the Clipboard feature is ready for one peer by asking the shared feature state
     * with FeatureId.Clipboard.
     */
    private class ClipboardReady(
        private val linkFeatures: LinkFeatures,
    ) : (Fingerprint) -> Boolean {
        override fun invoke(fingerprint: Fingerprint): Boolean =
            linkFeatures.features.ready(fingerprint, FeatureId.Clipboard)

    }

    /*
     * Reports whether the Extend feature is ready for one peer by asking the shared feature state with
     * FeatureId.Extend.
     */
    private class ExtendReady(
        private val linkFeatures: LinkFeatures,
    ) : (Fingerprint) -> Boolean {
        override fun invoke(fingerprint: Fingerprint): Boolean =
            linkFeatures.features.ready(fingerprint, FeatureId.Extend)
    }

    /*
     * Compares each emitted list of linked peers with the previous list kept in the shared Ref,
     * matching peers by fingerprint, and writes to the store only for peers that were added.
     */
    // Stamps when a device was first linked, carries state over when a device
    // reappears under a new fingerprint, and records each newly linked peer.
    private class LinkNoteCollector(
        private val known: Ref.ObjectRef<List<LinkPeer>>,
        private val linkFeatures: LinkFeatures,
    ) : FlowCollector<List<LinkPeer>> {
        override suspend fun emit(linked: List<LinkPeer>) {
            val added = linked.filter { peer -> known.element.none { it.fingerprint == peer.fingerprint } }
            val dropped = known.element.filter { peer -> linked.none { it.fingerprint == peer.fingerprint } }
            // The snapshot is replaced before the early return, so the next emission is compared with
            // this list even when nothing was added.
            known.element = linked
            if (added.isEmpty()) return
            val now = linkFeatures.clock()
            val before = linkFeatures.store.settings.value.linkedAt
            // Fingerprints already present in linkedAt keep their earlier stamp, and all fresh ones
            // share a single clock reading.
            val fresh = added.filter { it.fingerprint.value !in before }
            linkFeatures.store.update { it.copy(linkedAt = it.linkedAt + fresh.associate { device -> device.fingerprint.value to now }) }
            added.forEach { peer ->
                val old = dropped.firstOrNull { it.isSameDeviceAs(peer) }
                if (old != null) {
                    linkFeatures.carryOver(old.fingerprint.value, peer.fingerprint.value)
                    linkFeatures.notificationHistory.move(old.fingerprint, peer.fingerprint)
                    linkFeatures.inbox.move(old.fingerprint, peer.fingerprint)
                }
                linkFeatures.store.linked(listOf(peer.fingerprint), peer.deviceKind ?: DeviceKind.SecondScreen)
            }
        }

    }

    /*
     * Returns true when mirroring is allowed in general, and otherwise only when the given peer is
     * wired.
     */
    private class MirrorAllowedOrWired(
        private val linkFeatures: LinkFeatures,
    ) : (Fingerprint) -> Boolean {
        override fun invoke(peer: Fingerprint): Boolean = linkFeatures.mirrorAllowed() || linkFeatures.service.wired(peer)

    }

    /*
     * Reports whether the Mirror feature is ready for one peer by asking the shared feature state with
     * FeatureId.Mirror.
     */
    private class MirrorReady(
        private val linkFeatures: LinkFeatures,
    ) : (Fingerprint) -> Boolean {
        override fun invoke(fingerprint: Fingerprint): Boolean =
            linkFeatures.features.ready(fingerprint, FeatureId.Mirror)
    }

    /*
     * Loads this device's own link network by handing the call straight to LinkFeatures.ownNetwork.
     */
    private class OwnNetworkLoader(
        private val linkFeatures: LinkFeatures,
    ) {
        suspend fun load(): LinkNetwork {
            return linkFeatures.ownNetwork()
        }
    }
}

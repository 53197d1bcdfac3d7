/*
 * Mirrors this device's notifications to linked peers and applies what peers ask for back on the
 * device. Callers push changes in through posted, removed and refresh, while session events
 * trigger snapshots and the message handler routes dismissals and actions to actions and icon
 * questions to answerIcons. Three collections are shared state: forwarded lists the keys any peer
 * has been told about, iconsSent lists per peer the icon versions already sent this session, and
 * answering holds each peer's pending icon job. close cancels both registrations and every pending
 * job.
 */
package now.getlinked.notifications.application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.SessionListener
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.send
import now.getlinked.notifications.domain.AppIconKey
import now.getlinked.notifications.domain.DeviceNotification
import now.getlinked.notifications.domain.NotificationItem
import now.getlinked.notifications.domain.NotificationMessage
import now.getlinked.notifications.domain.NotificationMessages
import now.getlinked.notifications.ports.AppIconSource
import now.getlinked.notifications.ports.InstalledApp
import now.getlinked.notifications.ports.NotificationActions
import now.getlinked.notifications.ports.NotificationSettings
import now.getlinked.notifications.ports.NotificationSource
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Forwards the notifications that come out of [source] to every linked peer, passes a peer's
 * [NotificationMessage.Dismiss] and [NotificationMessage.Action] on to [actions], and answers a
 * peer's [NotificationMessage.IconAsk] with the requested icons.
 *
 * New peers get a snapshot of the current notifications, together with the icons they have not
 * been sent yet in this session.
 */
class NotificationForwarder(
    private val link: LinkChannel,
    private val source: NotificationSource,
    private val actions: NotificationActions,
    private val settings: NotificationSettings,
    /** This device's own package, so we never mirror the app showing the notifications. */
    private val ownApp: String,
    /** App icons as PNGs, keyed by app and version, plus a lookup of installed apps by package. */
    private val icons: AppIconSource = AppIconSource.NONE,
    /**
     * Where icon answers run. `null` answers synchronously; with a scope the lookups are
     * launched and a newer question from the same peer cancels the pending answer.
     */
    private val scope: CoroutineScope? = null,
    /** Where icon lookups run when [scope] is set. */
    internal val background: CoroutineContext = EmptyCoroutineContext,
) {

    /** The pending icon answer per peer. */
    private val answering = LinkedHashMap<Fingerprint, Job>()
    /** Keys we have told peers about, so a removal is sent only for those. */
    private val forwarded = LinkedHashSet<String>()
    /** Icon versions sent per peer in the current session. */
    private val iconsSent = LinkedHashMap<Fingerprint, MutableSet<AppIconKey>>()

    /**
     * Declared after the three collections, so they already exist when the listener and handler
     * are registered; the list is kept so close can cancel both.
     */
    private val registrations = listOf(
        link.observeSessions(object : SessionListener {
            override fun opened(peer: LinkPeer) {
                // Clearing the peer's icon record first makes the snapshot resend every icon it
                // needs, since a new session starts with nothing on the peer.
                iconsSent.remove(peer.fingerprint)
                sendSnapshot(peer)
            }

            override fun closed(peer: LinkPeer) {
                iconsSent.remove(peer.fingerprint)
                // The peer is gone: drop its pending icon answer.
                answering.remove(peer.fingerprint)?.cancel()
            }

            override fun moved(peer: LinkPeer, move: SessionMove) {
                // Only a fresh move is handled like a new session; otherwise the peer keeps what
                // it already has.
                if (move.fresh) opened(peer)
            }
        }),
        link.handle(NotificationMessages) { peer, message ->
            when (message) {
                is NotificationMessage.Dismiss -> actions.dismiss(message.key)
                is NotificationMessage.Action -> actions.perform(message.key, message.index, message.text)
                is NotificationMessage.IconAsk -> answerIcons(peer.fingerprint, message.apps)
                // Messages this side only sends are ignored when received.
                is NotificationMessage.Posted,
                is NotificationMessage.Snapshot,
                is NotificationMessage.Removed,
                is NotificationMessage.AppIcon -> Unit
            }
        },
    )

    /**
     * A new or updated notification on this device. It is sent to every connected peer if it is
     * forwarded and fits a message; otherwise it is treated as removed.
     */
    fun posted(notification: DeviceNotification) {
        val key = notification.item.key
        // The item is null when the notification is not forwarded or NotificationMessages.fitting
        // gives nothing back.
        val item = notification.item.takeIf { forwards(notification) }?.let { NotificationMessages.fitting(it) }
        if (item == null) {
            // Treating it as removed makes peers drop a copy forwarded earlier, for example after
            // its app was muted.
            removed(key)
            return
        }
        val message = NotificationMessage.Posted(item)
        // map, not any, so every connected peer gets a send attempt before the results are
        // combined.
        val sent = link.connected.value.map { peer ->
            sendIcons(peer.fingerprint, listOf(item))
            link.send(peer.fingerprint, NotificationMessages, message)
        }.any { it }
        // The key is recorded only if at least one peer received it, so a later removal is not
        // sent for something no peer holds.
        if (sent) forwarded.add(key)
    }

    /** Tell every peer this notification is gone. Harmless no-op for unknown keys. */
    fun removed(key: String) {
        // remove returns false for unknown keys, so nothing is sent for them.
        if (forwarded.remove(key)) sendToAll(NotificationMessage.Removed(key))
    }

    /** Forgets what was forwarded and sends a fresh snapshot to every connected peer. */
    fun refresh() {
        // Clearing first means only keys from snapshots that actually go out are recorded again.
        forwarded.clear()
        link.connected.value.forEach(::sendSnapshot)
    }

    fun close() {
        registrations.forEach { it.cancel() }
        answering.forEach { (_, job) -> job.cancel() }
        answering.clear()
    }

    private fun sendSnapshot(peer: LinkPeer) {
        // The same filter as posted, so a snapshot never carries what posted would turn into a
        // removal.
        val current = source.active().filter(::forwards)
        // Icons go out before the items that show them.
        sendIcons(peer.fingerprint, current.map { it.item })
        for ((snapshot, keys) in NotificationMessages.snapshots(current.map { it.item })) {
            // Stops at the first failed send; keys from later parts are never recorded as
            // forwarded.
            if (!link.send(peer.fingerprint, NotificationMessages, snapshot)) break
            forwarded.addAll(keys)
        }
    }

    private fun forwards(notification: DeviceNotification): Boolean =
        settings.enabled && notification.isForwarded(ownApp, settings.mutedApps)

    /**
     * Sends the icons of [items] the peer has not been sent yet. A failed send leaves the icon
     * unmarked, so it is tried again next time.
     */
    private fun sendIcons(peer: Fingerprint, items: List<NotificationItem>) {
        val sent = iconsSent.getOrPut(peer) { LinkedHashSet() }
        // Items without an appVersion have no icon key. Three items from one app at the same
        // version give a single key.
        val keys = items.mapNotNull { it.appVersion?.let { version -> AppIconKey(it.app, version) } }.distinct()
        for (key in keys.filterNot { it in sent }) {
            val png = icons.png(key)
            val message = png?.let { NotificationMessages.appIcon(key, it) }
            // Only a failed send skips the mark. A key with no PNG, or whose message
            // NotificationMessages.appIcon does not build, is still marked, so it is not looked up
            // again this session.
            if (message != null && !link.send(peer, NotificationMessages, message)) continue
            sent.add(key)
        }
    }

    /**
     * Answers a peer's icon request for up to 64 distinct apps. With a [scope] the lookups run on
     * [background], and a newer request from the same peer cancels the pending answer.
     */
    private fun answerIcons(peer: Fingerprint, apps: List<String>) {
        // Duplicates are dropped before the cap, so 70 entries that name 60 apps answer all 60.
        val wanted = apps.distinct().take(64)

        // The local copy lets the null check smart-cast the property.
        val scope = scope
        if (scope == null) {
            for (app in wanted) answerIcon(peer, installedIcon(app))
            return
        }
        // The older job is cancelled before the new one replaces it in the map.
        answering[peer]?.cancel()
        answering[peer] = scope.launch {
            for (app in wanted) {
                // Only the lookup runs on background; the send runs back in the scope's context.
                val answer = withContext(background) { installedIcon(app) }
                answerIcon(peer, answer)
            }
        }
    }

    internal fun installedIcon(app: String): Pair<InstalledApp, ByteArray>? {
        // null when the app is not installed or has no PNG for its installed version.
        val installed = icons.installed(app) ?: return null
        val png = icons.png(installed.key) ?: return null
        return installed to png
    }

    private fun answerIcon(peer: Fingerprint, answer: Pair<InstalledApp, ByteArray>?) {
        val (installed, png) = answer ?: return
        val message = NotificationMessages.appIcon(installed.key, png, installed.name) ?: return
        // Marking the key means a later sendIcons for that app and version skips it.
        if (link.send(peer, NotificationMessages, message)) iconsSent.getOrPut(peer) { LinkedHashSet() }.add(installed.key)
    }

    /** Returns `true` if at least one peer actually received the message. */
    private fun sendToAll(message: NotificationMessage): Boolean =
        link.connected.value.map { link.send(it.fingerprint, NotificationMessages, message) }.any { it }
}

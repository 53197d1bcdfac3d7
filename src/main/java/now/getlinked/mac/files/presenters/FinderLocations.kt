/*
 * Keeps one Finder sidebar domain for each serving linked peer, in step with the device list and
 * the show-in-Finder preference. Each update computes the target set, records the
 * fingerprint-to-domain id in linked, and sends each peer through show and add. Those steps list
 * the existing domains, remove the stale ones one at a time through chained callbacks, then add
 * the new domain and read whether it is enabled. Every callback resumes on scope before it touches
 * the shared added, names and linked state. changed and location act only on ids that are in both
 * linked and added.
 */
package now.getlinked.mac.files.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import now.getlinked.features.application.FeatureAvailability
import now.getlinked.features.domain.FeatureId
import now.getlinked.files.domain.FileMessages
import now.getlinked.link.domain.LinkPeer
import now.getlinked.mac.files.ports.FileProviderDomains

/**
 * The File Provider surface for `Show in Finder`:
 * one sidebar location per directly-linked device that serves files.
 *
 * A domain whose name changes is removed and then added again, and off-link domains are
 * retired outright so they cannot linger.
 *
 * Only a *serving* device — link-online and Files-capable — gets a domain; other peers get
 * no location.
 */
class FinderLocations(
    private val domains: FileProviderDomains,

    /** Live user preference: whether linked devices are shown in Finder. */
    private val showInFinder: () -> Boolean,
    private val log: (String) -> Unit,
    private val scope: CoroutineScope,

    /** Per-peer feature readiness — the Finder sidebar is driven off the `Files` feature. */
    private val features: FeatureAvailability,
) {

    /**
     * The enabled state of the linked device's domain. `null` until [checkEnabled] has read it;
     * held steady if the read fails rather than flipping to a false "off".
     */
    private val mutableEnabled = MutableStateFlow<Boolean?>(null)
    val enabled: StateFlow<Boolean?> = mutableEnabled.asStateFlow()

    /** The domain ids added (or being added), so each is added only once. */
    private val added = mutableSetOf<String>()

    /**
     * The domain id per serving linked peer, keyed by fingerprint. [changed] and [location] use
     * this so only a registered on-link domain is touched; other fingerprints have no entry.
     */
    private val linked = mutableMapOf<String, String>()

    /** The peer domains the coordinator wants surfaced. */
    private var onLink: Set<String> = emptySet()

    /** The display name each currently-added domain is registered under — the rename detector. */
    private val names = mutableMapOf<String, String>()

    /** Whether the gate was on at the last update — so a flip to off retires, flip-on re-adds. */
    private var wasShowing: Boolean? = null

    /**
     * Show a domain for every directly-linked device that can serve files, as one sidebar location
     * each. Each pass sets the on-link target [onLink], and [add] retires the domains that are no
     * longer on-link before adding the current one.
     */
    fun update(devices: List<Pair<LinkPeer, String>>) {
        val showing = showInFinder()
        // wasShowing starts null, so a first call made while the preference is off still runs
        // removeAll. After that, only a flip acts, so repeated off calls do not remove again.
        if (showing != wasShowing) {
            wasShowing = showing
            if (!showing) {
                removeAll()
            }
        }
        if (!showing) return

        // One domain per *serving* device: directly linked AND Files-capable.
        onLink = devices
            .filter { (peer, _) -> serves(peer) }
            .map { (peer, _) -> linkDomain(peer.fingerprint.value) }
            .toSet()

        // Domains that left the target set are retired here, since no add may run to retire them.
        linked.values.removeAll { it !in onLink }
        added.filter { it !in onLink }.forEach { stale ->
            added.remove(stale)
            names.remove(stale)
            domains.remove(stale) { error ->
                scope.launch {
                    if (error != null) log("Finder: remove $stale failed: $error")
                }
            }
        }

        // onLink is filled before any add runs, so add's retire filter sees the whole current
        // target set and keeps every peer from this same pass.
        devices.forEach { (peer, name) ->
            if (!serves(peer)) return@forEach
            val id = linkDomain(peer.fingerprint.value)
            linked[peer.fingerprint.value] = id
            show(id, name)
        }
    }

    /** Re-read whether the first linked device's domain is user-enabled, publishing it to [enabled]. */
    fun checkEnabled() {
        // mutableMapOf keeps insertion order, so this reads the earliest-recorded peer. With no
        // linked peer, nothing is read and enabled keeps its value.
        linked.values.firstOrNull()?.let { checkEnabled(it) }
    }

    /**
     * Signal the domain backing [fingerprintHex] changed, so macOS re-enumerates it. Only a
     * registered on-link domain is signaled; a fingerprint without a `linked` entry is dropped.
     */
    fun changed(fingerprintHex: String) {
        val id = linked[fingerprintHex] ?: return
        if (id !in added) return
        domains.signal(id)
    }

    /**
     * The on-disk folder for the linked device's domain, asynchronously (macOS's lookup is
     * completion-based), or null when not linked / not yet registered.
     */
    fun location(fingerprintHex: String, reply: (String?) -> Unit) {
        val id = linked[fingerprintHex] ?: return reply(null)
        if (id !in added) return reply(null)
        // The reply is relaunched on scope, so callers get the path there rather than on whatever
        // thread the lookup completes on.
        domains.location(id) { path -> scope.launch { reply(path) } }
    }

    /**
     * Show [id]: forget it if registered under a different name (so it is re-added), then add
     * it. Idempotent while the name matches.
     */
    private fun show(id: String, name: String) {
        // If names["link.ab"] is "Mac" and the new name is "Mac Pro", the name is stored and the
        // id leaves added, so add proceeds. Its filter then retires link.ab because the registered
        // label differs, and the domain is re-added under the new name.
        if (names[id] != name) {
            names[id] = name
            added.remove(id)
        }
        add(id, name)
    }

    /** Add [id] under [name] unless already added, retiring replaced domains first. */
    private fun add(id: String, name: String) {
        // The id is marked before the asynchronous list, so an update arriving during the
        // round-trip does not add it twice.
        if (!added.add(id)) return
        // Only ids starting with LINK_PREFIX are considered, so other domains are left alone. For
        // example, with onLink {link.a}, existing {link.a:"A", link.b:"B"}, and id link.a named
        // "A", replaced is [link.b].
        domains.list { existing ->
            scope.launch {
                // Retire off-link domains, and this one if it is registered under another name.
                val replaced = existing
                    .filter { (domain, label) ->
                        domain.startsWith(LINK_PREFIX) && (domain !in onLink || (domain == id && label != name))
                    }
                    .keys
                    .toList()
                removeThenAdd(replaced, id, name)
            }
        }
    }

    /** Remove each of [replaced] one after another, then add [id] under [name]. */
    private fun removeThenAdd(replaced: List<String>, id: String, name: String) {
        // Each pass removes the head and recurses on the rest, so removals run strictly in
        // sequence and the add comes only after the last one.
        if (replaced.isEmpty()) {
            addNow(id, name)
            return
        }
        domains.remove(replaced.first()) { error ->
            scope.launch {
                // A failed removal is logged but the chain continues, so the add still happens.
                if (error != null) log("Finder: remove ${replaced.first()} failed: $error")
                removeThenAdd(replaced.drop(1), id, name)
            }
        }
    }

    private fun addNow(id: String, name: String) {
        domains.add(id, name) { error ->
            scope.launch {
                if (error != null) {
                    // Dropping the id from added lets the next update retry the add.
                    added.remove(id)
                    log("Finder: add $name failed: $error")
                } else {
                    checkEnabled(id)
                }
            }
        }
    }

    /** Read whether [id] is user-enabled and publish it to [enabled]. */
    private fun checkEnabled(id: String) {
        domains.userEnabled(id) { on ->
            scope.launch {
                // A null read leaves the previous value in place.
                if (on != null) mutableEnabled.value = on
            }
        }
    }

    /** Retire every Link domain (the gate flipping off). */
    private fun removeAll() {
        // Clearing local state makes the next flip back on re-add every domain. onLink is not
        // cleared here because the next showing update recomputes it.
        added.clear()
        linked.clear()
        names.clear()
        domains.removeAll()
    }

    /**
     * A peer serves only when it advertises file serving and its Files feature is ready.
     */
    private fun serves(peer: LinkPeer): Boolean =
        FileMessages.servesFiles(peer) && features.ready(peer.fingerprint, FeatureId.Files)

    companion object {
        // The prefix marks the domains this class owns. add retires only domains carrying it.
        const val LINK_PREFIX = "link."

        /** The domain id for a linked device. */
        fun linkDomain(fingerprintHex: String): String = "$LINK_PREFIX$fingerprintHex"
    }
}

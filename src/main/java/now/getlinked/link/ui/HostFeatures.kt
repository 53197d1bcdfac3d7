/*
 * Decides which capabilities a peer may offer, from the set of wire words it advertised plus
 * explicit override flags. A null word set means nothing is known: nearly every check then answers
 * true, and only `ios` is false. Instances come only from the companion, where `of` turns a null
 * collection into the shared `all` instance and otherwise turns the words into a set. `offers`
 * maps a `Feature` to its wire word through `wireOf`, while the named properties test specific
 * words or flags directly.
 */
package now.getlinked.link.ui

import now.getlinked.designsystem.Feature

/**
 * What another device offers, derived from its wire names, so that no capability is
 * offered by a machine that cannot do it.
 *
 * [all] is used where no wire names are known: every capability is then offered.
 */
class HostFeatures private constructor(
    private val wire: Set<String>?,
    /** Capabilities this host offers regardless of its wire names. */
    private val extra: Set<Feature>,
    /** Whether this host records usage figures to show. */
    private val statsPage: Boolean = true,
    /** Whether the host's display can be viewed, independent of its wire names. */
    private val viewsScreens: Boolean = false,
    /** Whether the host offers a TV remote, independent of its wire names. */
    private val remoteOfTvs: Boolean = false,
    /** Whether the host shows media, independent of its wire names. */
    private val viewsMedia: Boolean = false,
    /** Whether this peer is rung by push. */
    private val ringedByPush: Boolean = false,
) {
    /** Unknown hosts and features without a wire word are offered; known ones are looked up. */
    fun offers(feature: Feature): Boolean {
        // For an unknown host everything is offered, before either `extra` or the word lookup is
        // consulted.
        if (wire == null) return true
        // An override wins even when the host never advertised the matching word.
        if (feature in extra) return true
        // Features with no wire word are never withheld from a known host.
        val word = wireOf(feature) ?: return true
        // For example, `Sound` maps to "sound", so a host whose words are only {"share"} does not
        // offer it unless `Sound` is in `extra`.
        return word in wire
    }

    /** A display to show. */
    val mirrors: Boolean get() = wire == null || viewsScreens || "screen" in wire

    /** Media to show, either advertised or viewed by the host. */
    val showsMedia: Boolean get() = media || viewsMedia

    /** A loudspeaker to point audio at. */
    val servesSound: Boolean get() = wire == null || "sound" in wire

    /** Whether there is a pointer and keyboard to forward to. */
    val pointerAndKeyboard: Boolean get() = wire == null || "input" in wire

    /** Media advertised by the host. */
    val media: Boolean get() = wire == null || "media" in wire

    /** A TV remote to drive. */
    val tvRemote: Boolean get() = wire == null || remoteOfTvs || "tv-remote" in wire

    /** Whether the host advertises itself as iOS. */
    val ios: Boolean get() = wire != null && "ios" in wire

    /** Whether there is a usage page for this host; see [statsPage]. */
    val stats: Boolean get() = wire == null || statsPage

    /**
     * Whether the peer needs any permissions: true for unknown hosts, hosts rung by
     * push, or hosts that advertise a permission-gated capability.
     */
    val needsPermissions: Boolean
        get() = wire == null || rungByPush || PERMISSIONED.any { it in wire }

    /** Whether this peer is rung by push. */
    val rungByPush: Boolean get() = ringedByPush

    companion object {
        /** No wire names on record: everything is offered. */
        val all = HostFeatures(null, emptySet())

        /** The wire words that name a permission-gated capability. */
        private val PERMISSIONED = setOf(
            "notifications",
            "media",
            "calls",
            "messages",
            "cameras",
            "input",
            "screen",
            "sound",
        )

        private const val FIND = "find"

        /**
         * The flags only take effect when `features` is non-null; a null list returns `all` with
         * its default flags, whatever was passed here.
         */
        fun of(
            features: Collection<String>?,
            also: Set<Feature> = emptySet(),
            stats: Boolean = true,
            mirrors: Boolean = false,
            tvRemote: Boolean = false,
            viewsMedia: Boolean = false,
            rungByPush: Boolean = false,
        ): HostFeatures = if (features == null) {
            all
        } else {
            // `toSet` collapses duplicate words and gives this host a set of its own for lookups.
            HostFeatures(features.toSet(), also, stats, mirrors, tvRemote, viewsMedia, rungByPush)
        }

        /**
         * The wire word a capability is read from, or null for capabilities that have none.
         */
        private fun wireOf(feature: Feature): String? = when (feature) {
            // The `when` has no `else`, so a new `Feature` entry will not compile until it is
            // mapped here or added to the null branch. `RemoteScreen` reads "remote", not the
            // "screen" word used by `Mirror`.
            Feature.RemoteScreen -> "remote"
            Feature.Terminal -> "terminal"
            Feature.Sound -> "sound"
            // `DoNotDisturb` shares the "sound" word, so it is offered or withheld together with
            // `Sound`.
            Feature.DoNotDisturb -> "sound"
            Feature.BrowseFiles -> "browse"
            Feature.SendFiles -> "share"
            Feature.Clipboard -> "clipboard"
            Feature.Notifications -> "notifications"
            Feature.Calls -> "calls"
            Feature.Texts -> "messages"
            Feature.Cameras -> "cameras"
            Feature.Mirror -> "screen"
            // `Extend` reads "display", whereas `mirrors` and `Mirror` test "screen".
            Feature.Extend -> "display"
            Feature.Find -> FIND
            // No wire word to read these off.
            Feature.ManyDevices, Feature.Away, Feature.Pro, Feature.Deck -> null
        }
    }
}

/*
 * Decides, from a DeviceTraits, four things: which FeatureIds a device lists, which its install
 * locks, which it grants by default and which are reached from it. Everything starts from the
 * private listed check over FeatureId.entries, so results keep declaration order. unavailable and
 * defaults both call of, and defaults subtracts unavailable, so a locked feature is never a
 * default. The private sets at the bottom hold the fixed per-platform lists.
 */
package now.getlinked.features.domain

import now.getlinked.access.domain.Side
import now.getlinked.link.domain.InstallType

/**
 * The single source of what each platform can do.
 */
object FeatureCatalog {

    /** The features this device can hand out: the ones its form can serve. */
    fun of(traits: DeviceTraits): List<FeatureId> = FeatureId.entries.filter { it.listed(traits) }

    /**
     * Features this device type can serve but that its install cannot, so they are
     * locked rather than toggled. Empty everywhere but Play.
     */
    fun unavailable(traits: DeviceTraits): Set<FeatureId> =
        if (traits.install == InstallType.Play) {
            // Only listed features can be locked. A Play phone without telephony does not list
            // Texts at all, so Texts is absent rather than locked.
            of(traits).filterTo(mutableSetOf()) { it in PLAY_LACKS }
        } else {
            // Mac, iOS, Apk and null installs lock nothing.
            emptySet()
        }

    /**
     * What this device grants by default: its own screen tools, the Mac's extras
     * and the everyday tools, narrowed to what this device can actually serve and
     * minus what its install cannot.
     */
    fun defaults(traits: DeviceTraits): Set<FeatureId> {
        // A phone form starts from Mirror and Webcam. Any other form, including a Tv, an iPad or
        // the Mac, starts from Extend.
        val own = if (traits.phone) setOf(FeatureId.Mirror, FeatureId.Webcam) else setOf(FeatureId.Extend)
        // On a Mac this adds Mirror, since own gave it only Extend.
        val mac = if (traits.mac) setOf(FeatureId.Mirror, FeatureId.Notifications, FeatureId.Media) else emptySet()
        // Set union drops duplicates, such as Notifications arriving from both mac and the
        // everyday list.
        val all = own + mac + setOf(FeatureId.Notifications, FeatureId.Files, FeatureId.SendFiles, FeatureId.Clipboard)
        // For a Tv on Apk, the candidates are Extend plus the everyday four. Listing drops
        // SendFiles and Clipboard, which are not shown on a TV, leaving Extend, Notifications and
        // Files.
        return all.filterTo(mutableSetOf()) { it in of(traits) } - unavailable(traits)
    }

    /**
     * Whether [feature] is reached from this device. On the Mac that is whatever
     * the Mac doesn't serve, except the features that work both ways; elsewhere it
     * is whatever the Mac serves.
     */
    fun uses(feature: FeatureId, traits: DeviceTraits): Boolean =
        if (traits.mac) feature.servedBy != Side.Mac && feature !in BOTH_WAYS
        else feature.servedBy == Side.Mac

    /**
     * Checked in order: the Mac, then iOS, then the per-feature Android rules. The inner when
     * names every entry, so a new FeatureId must be placed here before the code compiles.
     */
    private fun FeatureId.listed(t: DeviceTraits): Boolean = when {
        // What a Mac serves depends on whether it has a webcam to stream.
        t.mac -> this in MAC && (this != FeatureId.LookListen || t.hasCamera)
        // iOS offers only its own set.
        t.ios -> this in IOS
        else -> when (this) {
            // Listed on forms that are not phones, so a Tv lists it and a Foldable does not.
            FeatureId.Extend -> !t.phone
            FeatureId.Mirror, FeatureId.Input, FeatureId.Files,
            FeatureId.Notifications, FeatureId.Media -> true
            // Hidden on a TV and listed on every other Android form.
            FeatureId.ShowScreen, FeatureId.RemoteScreen, FeatureId.Terminal,
            FeatureId.SendFiles, FeatureId.Clipboard, FeatureId.MediaOutputs,
            FeatureId.Sound, FeatureId.Dnd, FeatureId.Find -> !t.tv
            // No Android form lists this; MAC is the only set that includes it.
            FeatureId.BrowseFiles -> false
            // Needs both a phone form and telephony, so a Foldable without telephony lists
            // neither.
            FeatureId.Calls, FeatureId.Texts -> t.phone && t.telephony
            FeatureId.Webcam -> t.hasCamera
            // Like Webcam, but also excluded on a TV.
            FeatureId.LookListen, FeatureId.HomeCamera -> !t.tv && t.hasCamera
            // The only features a TV lists that no other form does.
            FeatureId.TvRemote, FeatureId.TvPower, FeatureId.TvPlay -> t.tv
        }
    }

    /**
     * Android features a Play install is kept away from, as [unavailable] reports
     * them.
     */
    private val PLAY_LACKS = setOf(FeatureId.Texts, FeatureId.LookListen, FeatureId.HomeCamera)

    /** The features an iOS device offers. */
    private val IOS = setOf(
        FeatureId.Extend, FeatureId.RemoteScreen, FeatureId.Terminal,
        FeatureId.SendFiles, FeatureId.Clipboard,
    )

    /**
     * Features that work in both directions, so [uses] drops them from a Mac's
     * "used" set.
     */
    private val BOTH_WAYS = setOf(FeatureId.Clipboard, FeatureId.SendFiles, FeatureId.LookListen)

    /** Everything a Mac lists. */
    private val MAC = setOf(
        FeatureId.Extend, FeatureId.Mirror, FeatureId.Input, FeatureId.RemoteScreen,
        FeatureId.Terminal, FeatureId.BrowseFiles, FeatureId.Files, FeatureId.SendFiles,
        FeatureId.Clipboard, FeatureId.Notifications, FeatureId.Media, FeatureId.Dnd,
        FeatureId.Calls, FeatureId.Texts, FeatureId.Webcam, FeatureId.LookListen,
    )
}

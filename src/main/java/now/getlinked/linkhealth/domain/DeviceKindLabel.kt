/*
 * Classifies a device into one of seven coarse kinds, each carrying a fixed wire string through
 * HealthLabel. The kind comes either from the local device's DeviceForm or from a discovered
 * LinkPeer's flags, and only the peer path can ever yield Mac.
 */
package now.getlinked.linkhealth.domain

import now.getlinked.link.domain.DeviceForm
import now.getlinked.link.domain.LinkPeer

/**
 * Coarse device kind for health dimensioning.
 * @param label the wire string of this kind
 */
enum class DeviceKindLabel(override val label: String) : HealthLabel {

    /** An Android phone (small or large). */
    AndroidPhone("android_phone"),

    /** An Android foldable. */
    AndroidFold("android_fold"),

    /** An Android tablet. */
    AndroidTablet("android_tablet"),

    /** An Android TV device. */
    AndroidTv("android_tv"),

    /** A Mac. */
    Mac("mac"),

    /** An iPhone. */
    IosPhone("ios_phone"),

    /** An iPad. */
    IosPad("ios_pad"),
    ;

    companion object {

        /**
         * Maps the adaptation form of the local device to its kind.
         * @param form the device's adaptation form
         * @return the matching kind
         */
        fun of(form: DeviceForm): DeviceKindLabel = when (form) {
            // Small and large phones collapse into one kind, so the label cannot tell them apart.
            DeviceForm.SmallPhone, DeviceForm.LargePhone -> AndroidPhone
            DeviceForm.Foldable -> AndroidFold
            DeviceForm.Tablet -> AndroidTablet
            DeviceForm.Tv -> AndroidTv
            DeviceForm.IPhone -> IosPhone
            DeviceForm.IPad -> IosPad
        }

        /**
         * Maps a discovered peer to its kind: a Mac first, then an Apple phone or pad, then a
         * TV, and otherwise an Android phone or tablet.
         * @param peer the peer to classify
         * @return the matching kind
         */
        fun of(peer: LinkPeer): DeviceKindLabel = when {
            peer.isMac -> Mac
            peer.isIos -> if (peer.isPhone) IosPhone else IosPad
            // This check comes after the Apple flags, so an iOS peer also flagged as TV stays an
            // Apple kind. It comes before isPhone, so a TV that also reports isPhone still maps to
            // AndroidTv.
            peer.isTv -> AndroidTv
            peer.isPhone -> AndroidPhone
            else -> AndroidTablet
        }
    }
}

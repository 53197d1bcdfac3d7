package now.getlinked.link.ui

import now.getlinked.features.domain.FeatureId
import now.getlinked.link.domain.MacKind

/**
 * The UI's view of one configured phone — what a list row needs.
 *
 * @property id   the phone's identifier.
 * @property link where this phone sits in its link ([PhoneLinkStatus]).
 * @property kind what hardware the phone is.
 * @property ready the features this phone reports as ready. Defaults to every
 * [FeatureId] entry, so nothing is denied before it reports.
 * @property deck whether this phone has a deck; false by default.
 */
data class PhoneDeviceUiState(
    val id: String,
    val link: PhoneLinkStatus,
    val kind: MacKind = MacKind.Laptop,
    val ready: Set<FeatureId> = FeatureId.entries.toSet(),
    val deck: Boolean = false,
)

/*
 * Derives home-screen values from a PhoneHomeUiState: the first clip among recent shares, and a
 * MacRow for the focused device whose status is taken from the current link.
 */
@file:JvmName("PhoneHomeUiStateKt")

package now.getlinked.link.ui

import now.getlinked.features.domain.FeatureId
import now.getlinked.history.domain.SharedKind

/**
 * The first recent share that is a text or image clip, or null when there is none.
 */
val PhoneHomeUiState.lastClip: RecentShare?
    get() = recent.firstOrNull {
        it.kind == SharedKind.Clip || it.kind == SharedKind.ClipImage
    }

/**
 * Builds the row for the focused device from the current link, or null when nothing is focused
 * or no device is linked. Ready features come from the matching device, falling back to all
 * features when it isn't known.
 */
fun PhoneHomeUiState.focusRow(): MacRow? {
    val id = focus ?: return null
    // A focus id missing from devices still gets a row, with every FeatureId counted as ready.
    val ready = devices.firstOrNull { it.id == id }?.ready ?: FeatureId.entries.toSet()
    // Binding the link locally lets each branch read the fields of its own case.
    return when (val link = link) {
        is PhoneLinkStatus.Connected -> MacRow(
            id,
            link.macName,
            MacRowStatus.Connected,
            connection = link.connection,
            canControl = link.canControl,
            canTerminal = link.canTerminal,
            kind = kind,
            ready = ready,
        )
        is PhoneLinkStatus.Searching -> MacRow(
            id,
            link.macName,
            when {
                // Order sets priority: a link that is both connecting and unreachable shows
                // Connecting, and Away applies only when neither flag is set.
                link.connecting -> MacRowStatus.Connecting
                link.unreachable -> MacRowStatus.Unreachable
                link.away != null -> MacRowStatus.Away(link.away)
                else -> MacRowStatus.NotConnected
            },
            seen = link.seen,
            kind = kind,
            ready = ready,
        )
        // Gives no row even when focus is set.
        PhoneLinkStatus.NotLinked -> null
    }
}

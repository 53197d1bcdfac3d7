/*
 * What the features page shows: the permission groups of this machine and of each linked device
 * (PermissionGroup, PermissionRow, PermissionItem, PermissionStatus), the events the page sends,
 * and the by-feature guide built from those groups (FeatureGuide, FeatureCard, FeatureNeedRow).
 */
package now.getlinked.features.ui

import now.getlinked.access.domain.AskFailure
import now.getlinked.access.domain.DeviceFeature
import now.getlinked.access.domain.DevicePermission
import now.getlinked.access.domain.FeatureNeeds
import now.getlinked.access.domain.GuideFeature
import now.getlinked.access.domain.GuidePermission
import now.getlinked.access.domain.MacPermission
import now.getlinked.access.domain.PhonePermission
import now.getlinked.access.domain.Side

/** How a permission stands. [ready] when nothing is left to do. */
sealed interface PermissionStatus {
    val ready: Boolean get() = this == Allowed || this == EachTime || this == InUse

    data object Allowed : PermissionStatus
    /** Allowed, asked each time it is used. */
    data object EachTime : PermissionStatus
    /** Allowed while in use. */
    data object InUse : PermissionStatus
    /** Asked for; waiting on the answer. */
    data object Waiting : PermissionStatus
    /** Not asked for yet; the device can be asked. */
    data object Ask : PermissionStatus
    /** Missing; [action] fixes it. */
    data class Fix(val action: FixAction) : PermissionStatus
}

/** What fixes a missing permission. */
enum class FixAction { OpenSystemSettings, TurnOn, Allow, OnMac }

/** One permission, and whose it is. */
sealed interface PermissionItem {
    /** This machine's own permission (it can be turned off here). */
    val own: Boolean get() = this is Mac || this is Phone

    /** A permission of this Mac. */
    data class Mac(val permission: MacPermission) : PermissionItem
    /** A permission of this phone. */
    data class Phone(val permission: PhonePermission) : PermissionItem
    /** A feature of the linked device [fingerprint]. */
    data class Feature(val fingerprint: String, val feature: DeviceFeature) : PermissionItem
    /** A permission of the linked Mac [fingerprint]. */
    data class LinkedMac(val fingerprint: String, val permission: MacPermission) : PermissionItem
    /** Notification access of the linked device [fingerprint]. */
    data class DeviceNotifications(val fingerprint: String) : PermissionItem
    /** The battery exemption of the linked device [fingerprint]. */
    data class DeviceBattery(val fingerprint: String) : PermissionItem
}

/** Where a group of permissions lives. */
sealed interface PermissionPlace {
    /** Whether the place can be read now (a linked device is online); this machine always can. */
    val online: Boolean get() = true

    data object ThisMac : PermissionPlace
    data object ThisPhone : PermissionPlace
    data object ThisDevice : PermissionPlace
    data class Device(
        val fingerprint: String,
        val name: String,
        val isThisDevice: Boolean = false,
        val canBeHere: Boolean = false,
        override val online: Boolean = true,
    ) : PermissionPlace
    data class Mac(val fingerprint: String, val name: String, override val online: Boolean = true) : PermissionPlace
}

/** One permission row: [item] in [status], the device permission it [needs], and why asking failed. */
data class PermissionRow(
    val item: PermissionItem,
    val status: PermissionStatus,
    val needs: DevicePermission? = null,
    val failure: AskFailure? = null,
) {
    /** The action that fixes this row, when it needs one. */
    val fixAction: FixAction? = (status as? PermissionStatus.Fix)?.action
}

/** The rows of one place. */
data class PermissionGroup(val place: PermissionPlace, val rows: List<PermissionRow>) {
    /** Reachable, with rows, and every row ready. */
    val allGranted: Boolean get() = place.online && rows.isNotEmpty() && rows.all { it.status.ready }
}

/** The features page's state: every place's permissions; [tv] when shown on a TV. */
data class FeaturesUiState(val groups: List<PermissionGroup> = emptyList(), val tv: Boolean = false) {
    val total: Int get() = groups.sumOf { it.rows.size }
    val ready: Int get() = groups.sumOf { group -> group.rows.count { it.status.ready } }
    val allSet: Boolean get() = total > 0 && ready == total
    /** The first row, in page order, that still needs fixing on a reachable place. */
    val firstFix: PermissionRow?
        get() = groups.filter { it.place.online }.flatMap { it.rows }.firstOrNull { !it.status.ready }
}

/** The two ways the page lists permissions. */
enum class FeaturesView { ByFeature, ByPermission }

/** What the person does on the features page. */
sealed interface FeaturesEvent {
    /** Fix (grant, ask for, open settings for) [item]. */
    data class Fix(val item: PermissionItem) : FeaturesEvent
    /** Turn this machine's [item] off. */
    data class TurnOff(val item: PermissionItem) : FeaturesEvent
    /** Stop waiting for the answer about [item]. */
    data class Cancel(val item: PermissionItem) : FeaturesEvent
}

/** One permission [permission] that a feature needs on [place], read from [row]. */
data class FeatureNeedRow(
    val place: PermissionPlace,
    val permission: GuidePermission?,
    val row: PermissionRow,
    val optional: Boolean = false,
) {
    val ready: Boolean get() = row.status.ready
}

/** One feature with what it needs across the places. */
data class FeatureCard(val feature: GuideFeature, val needs: List<FeatureNeedRow>) {
    /** The required needs not ready yet. */
    val missing: List<FeatureNeedRow> get() = needs.filter { !it.ready && !it.optional }
    val ready: Boolean get() = missing.isEmpty()
    /** Not ready, but every missing need has been asked for. */
    val waiting: Boolean get() = !ready && missing.all { it.row.status == PermissionStatus.Waiting }
}

/** The features with their needs, in guide order. */
data class FeatureGuide(val cards: List<FeatureCard>) {
    val total: Int get() = cards.size
    val readyCount: Int get() = cards.count { it.ready }
    val allSet: Boolean get() = total > 0 && readyCount == total
    /** The first missing need of the first card that is not ready. */
    val firstFix: FeatureNeedRow? get() = cards.firstOrNull { !it.ready }?.missing?.firstOrNull()
}

/**
 * The guide read off [state]: for each feature, the permissions it needs on each place that the
 * state lists, each matched to that place's row. A feature none of whose needs has a row is left out.
 */
fun guide(state: FeaturesUiState): FeatureGuide = FeatureGuide(
    GuideFeature.entries.mapNotNull { feature ->
        val needs = state.groups.flatMap { group ->
            val side = if (group.place == PermissionPlace.ThisMac || group.place is PermissionPlace.Mac) Side.Mac else Side.Device
            FeatureNeeds.of(feature, side).mapNotNull { need ->
                val row = group.rows.firstOrNull { it.grants(need.permission) } ?: return@mapNotNull null
                FeatureNeedRow(group.place, need.permission, row, need.optional)
            }
        }
        needs.takeIf { it.isNotEmpty() }?.let { FeatureCard(feature, it) }
    },
)

/**
 * Whether this row's item is the permission [permission] names. A linked device's notifications and
 * battery rows are its Notifications and Battery; a feature row is the device permission it [PermissionRow.needs].
 */
private fun PermissionRow.grants(permission: GuidePermission): Boolean = when (permission) {
    is GuidePermission.OnMac -> (item is PermissionItem.Mac && item.permission == permission.permission) ||
        (item is PermissionItem.LinkedMac && item.permission == permission.permission)
    is GuidePermission.OnDevice -> (item is PermissionItem.Phone && item.permission == permission.permission) ||
        (item is PermissionItem.DeviceNotifications && permission.permission == PhonePermission.Notifications) ||
        (item is PermissionItem.DeviceBattery && permission.permission == PhonePermission.Battery) ||
        (item is PermissionItem.Feature && needs?.let { FeatureNeeds.of(it) } == permission.permission)
}

package now.getlinked.features.ui

import now.getlinked.access.domain.GuidePermission

/**
 * One system permission a feature needs, whether it is [allowed], and whether it is [optional].
 */
data class FeaturePermission(
    val permission: GuidePermission,
    val allowed: Boolean,
    val optional: Boolean,
)

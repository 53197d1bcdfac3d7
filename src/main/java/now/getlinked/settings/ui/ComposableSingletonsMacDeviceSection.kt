/*
 * Wraps the shared lock badge and Pro badge in private composables that take no arguments, each
 * emitting only that one badge.
 */
package now.getlinked.settings.ui

@Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming")
@androidx.compose.runtime.Composable
private fun MacDeviceSectionLockBadge() {
    now.getlinked.link.ui.LockBadge()
}

@Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming")
@androidx.compose.runtime.Composable
private fun MacDeviceSectionProBadge() {
    now.getlinked.designsystem.components.ProBadge()
}

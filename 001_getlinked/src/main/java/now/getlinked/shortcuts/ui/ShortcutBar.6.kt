/*
 * Renders the remote shortcut row in several states, each in a light and a dark variant, plus one
 * light terminal row. Every function is a private composable with no parameters that only forwards
 * fixed arguments to RemoteRowPreview or TerminalRowPreview. Changing how a state looks therefore
 * means editing those helpers. Adding a state means a new light/dark pair that changes one
 * argument from its resting value.
 */
package now.getlinked.shortcuts.ui

import androidx.compose.runtime.Composable
import now.getlinked.shortcuts.domain.ShortcutKey
import org.jetbrains.compose.ui.tooling.preview.Preview

// Previews of the remote and terminal shortcut rows, each in a particular state.

@Preview
@Composable
private fun ShortcutBarRemoteSentPopupPreview() {
    // Each pair differs only in dark. Apart from the state under test, every argument keeps its
    // resting value: scrolled 0, reordering, crossed and locked off.
    RemoteRowPreview(dark = false, scrolled = 0, reordering = false, popped = ShortcutKey.Left, crossed = false, locked = false, legend = "⌘←")
}

@Preview
@Composable
private fun ShortcutBarRemoteSentPopupDarkPreview() {
    RemoteRowPreview(dark = true, scrolled = 0, reordering = false, popped = ShortcutKey.Left, crossed = false, locked = false, legend = "⌘←")
}

@Preview
@Composable
private fun ShortcutBarRemoteTypedPopupPreview() {
    // Same popup shape as the ShortcutKey.Left pair, but with ShortcutKey.Command and a different
    // legend.
    RemoteRowPreview(dark = false, scrolled = 0, reordering = false, popped = ShortcutKey.Command, crossed = false, locked = false, legend = "⌘C")
}

@Preview
@Composable
private fun ShortcutBarRemoteTypedPopupDarkPreview() {
    RemoteRowPreview(dark = true, scrolled = 0, reordering = false, popped = ShortcutKey.Command, crossed = false, locked = false, legend = "⌘C")
}

@Preview
@Composable
private fun ShortcutBarRemoteCrossedPopupPreview() {
    // crossed is true and legend is null, so this is the only popped state rendered without a
    // legend string.
    RemoteRowPreview(dark = false, scrolled = 0, reordering = false, popped = ShortcutKey.Command, crossed = true, locked = false, legend = null)
}

@Preview
@Composable
private fun ShortcutBarRemoteCrossedPopupDarkPreview() {
    RemoteRowPreview(dark = true, scrolled = 0, reordering = false, popped = ShortcutKey.Command, crossed = true, locked = false, legend = null)
}

@Preview
@Composable
private fun ShortcutBarRemoteLockedPreview() {
    // popped is null, so no key is passed while locked is set.
    RemoteRowPreview(dark = false, scrolled = 0, reordering = false, popped = null, crossed = false, locked = true, legend = null)
}

@Preview
@Composable
private fun ShortcutBarRemoteLockedDarkPreview() {
    RemoteRowPreview(dark = true, scrolled = 0, reordering = false, popped = null, crossed = false, locked = true, legend = null)
}

@Preview
@Composable
private fun ShortcutBarRemoteScrolledPreview() {
    // scrolled is the only non-resting argument, and 160 is passed through unchanged.
    RemoteRowPreview(dark = false, scrolled = 160, reordering = false, popped = null, crossed = false, locked = false, legend = null)
}

@Preview
@Composable
private fun ShortcutBarRemoteScrolledDarkPreview() {
    RemoteRowPreview(dark = true, scrolled = 160, reordering = false, popped = null, crossed = false, locked = false, legend = null)
}

@Preview
@Composable
private fun ShortcutBarRemoteReorderPreview() {
    // reordering is the only flag set, with no popped key and no legend.
    RemoteRowPreview(dark = false, scrolled = 0, reordering = true, popped = null, crossed = false, locked = false, legend = null)
}

@Preview
@Composable
private fun ShortcutBarRemoteReorderDarkPreview() {
    RemoteRowPreview(dark = true, scrolled = 0, reordering = true, popped = null, crossed = false, locked = false, legend = null)
}

@Preview
@Composable
private fun ShortcutBarTerminalPreview() {
    // The terminal row has only a light variant, with held null and reordering off.
    TerminalRowPreview(dark = false, held = null, reordering = false)
}

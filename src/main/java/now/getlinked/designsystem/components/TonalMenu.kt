/*
 * Shows a menu panel in a popup next to its anchor, and separately exposes that panel for other
 * hosts. While expanded, TonalMenu turns gap into pixels, builds a BesideAnchor from them and
 * hosts TonalMenuPanel in a focusable Popup. TonalMenuPanel wraps the items in a TonalPanel and
 * puts an optional SectionTitle above them.
 */
package now.getlinked.designsystem.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import now.getlinked.designsystem.LinkTheme

/**
 * A compact, [TonalPanel]-backed menu shown in a focusable [Popup] placed beside its anchor
 * (via [BesideAnchor]), [gap] away from it. Nothing is shown while [expanded] is false.
 */
@Composable
public fun TonalMenu(
    expanded: Boolean,
    onDismissRequest: () -> Unit = {},
    modifier: Modifier = Modifier,
    title: String? = null,
    gap: Dp = LinkTheme.spacing.s3,
    /** [onDismissRequest] under the name other call sites give it. */
    onDismiss: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    val onDismissRequest = onDismiss ?: onDismissRequest
    if (!expanded) return
    val gapPx = with(LocalDensity.current) { gap.roundToPx() }
    // Keyed on the pixel gap, so the same anchor is reused across recompositions and rebuilt only
    // when a density or gap change alters that number.
    val anchor = remember(gapPx) { BesideAnchor(gapPx) }
    // Because the popup is focusable, a back press or an outside click reaches onDismissRequest;
    // the caller must then set expanded to false.
    Popup(anchor, onDismissRequest, PopupProperties(focusable = true)) {
        TonalMenuPanel(modifier, title, content)
    }
}

/**
 * A [TonalPanel] sized for a menu – rounded `lg`, an `s2` inset and an optional header line above
 * the items. It is just the panel part of [TonalMenu], for callers that need a different host than
 * a beside-the-anchor [Popup].
 */
@Composable
public fun TonalMenuPanel(
    modifier: Modifier = Modifier,
    title: String? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    TonalPanel(
        modifier,
        LinkTheme.shapes.lg,
        PaddingValues(LinkTheme.spacing.s2),
    ) {
        // With a null title no header is placed, and the items start at the panel's top inset.
        if (title != null) SectionTitle(title)
        content()
    }
}

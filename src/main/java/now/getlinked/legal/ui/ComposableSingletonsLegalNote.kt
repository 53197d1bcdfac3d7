/*
 * Supplies composable lambdas that stack the legal note above its links inside a TonalPanel. The
 * panel is as wide as LinkSizes.listPane, and lambda2 passes lambda1 as the panel's column
 * content.
 */
package now.getlinked.legal.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.TonalPanel

@Suppress("ktlint:standard:class-naming", "ktlint:standard:property-naming", "ktlint:standard:function-naming", "ktlint:standard:max-line-length")
object ComposableSingletonsLegalNoteKt {

    /**
     * Runs as column content, so the links sit below the note, spaced from it by spacing.s3 of top
     * padding.
     */
    internal val lambda1: @Composable ColumnScope.() -> Unit = {
        LegalNote()
        LegalLinks(Modifier.padding(top = LinkTheme.spacing.s3))
    }

    internal val lambda2: @Composable () -> Unit = {
        TonalPanel(modifier = Modifier.width(LinkSizes.listPane), content = lambda1)
    }
}

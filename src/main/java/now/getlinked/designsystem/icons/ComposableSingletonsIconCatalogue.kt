/*
 * Builds an icon catalogue as a wrapping grid. iconGrid lays out a padded FlowRow, and
 * iconGridItems supplies its content by emitting one fixed-width cell for each iconCatalogue
 * entry. Both composable lambdas are stored as vals on the object, so every read returns the same
 * lambda instance. iconGrid reaches the item content through that object field.
 */
package now.getlinked.designsystem.icons

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing

internal object ComposableSingletonsIconCatalogue {
    // One cell per catalogue entry: the icon on a primary-coloured disc with its name below.
    internal val iconGridItems: @Composable FlowRowScope.() -> Unit = {
    for (entry in iconCatalogue) {
        // Each entry destructures positionally into a drawable resource and a name, so the pair's
        // order must match.
        val (resource, name) = entry
        Column(
            modifier = Modifier.width(LinkSizes.iconCatalogueCell),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The clip comes before background, so the primary fill is painted only inside the
            // circle; swapping the two would paint a square.
            Box(
                modifier = Modifier
                    .size(LinkSizes.iconCatalogueDisc)
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.primary),
                contentAlignment = Alignment.Center,
            ) {
                // A null contentDescription leaves the icon decorative, and the text label below
                // names it instead.
                Icon(
                    painter = painterResource(resource),
                    contentDescription = null,
                    modifier = Modifier.size(LinkSizes.iconWeightSample),
                    tint = MaterialTheme.colorScheme.onPrimary,
                )
            }
            // Drops a leading "ic_", so "ic_search" shows as "search". Long names are cut to one
            // line ending in an ellipsis.
            Text(
                text = name.removePrefix("ic_"),
                modifier = Modifier.padding(top = LinkSpacing.s1),
                style = MaterialTheme.typography.labelSmall,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}
    /**
     * Cells wrap onto new rows when they run past the available width, with a smaller gap between
     * columns than between rows.
     */
    internal val iconGrid: @Composable () -> Unit = {
    FlowRow(
        modifier = Modifier.padding(LinkSpacing.s2),
        horizontalArrangement = Arrangement.spacedBy(LinkSpacing.s1),
        verticalArrangement = Arrangement.spacedBy(LinkSpacing.s2),
        content = ComposableSingletonsIconCatalogue.iconGridItems,
    )
    }
}

/*
 * Builds the header of a features screen and the pieces of a permission group whose permissions
 * are all granted. The header shows a progress ring for ready out of total, then a title and
 * summary, and places a fix button according to the available width. The group pieces are a
 * success-coloured icon avatar and a body with an "all set" line above the group's permission
 * titles.
 */
package now.getlinked.features.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import now.getlinked.designsystem.LinkColors
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.components.FittedText
import now.getlinked.designsystem.components.IconAvatar
import now.getlinked.designsystem.components.ProgressRing
import now.getlinked.designsystem.components.WidthClass
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.permissions_all_set
import now.getlinked.ui.resources.permissions_ready
import now.getlinked.ui.resources.settings_features
import org.jetbrains.compose.resources.stringResource

@Composable
internal fun featuresHeroContent(
    spacing: LinkSpacing,
    fix: PermissionRow?,
    onEvent: (FeaturesEvent) -> Unit,
    ready: Int,
    total: Int,
    summary: String,
) {
    // BoxWithConstraints supplies maxWidth, so the button's placement is decided during
    // composition from the space actually given.
    BoxWithConstraints {
        // On compact widths the fix button moves under the summary text.
        val fixBelow = WidthClass.of(maxWidth) == WidthClass.Compact
        // Wrapping the button in a lambda lets it be emitted from either spot; fixBelow and
        // !fixBelow are exclusive, so it appears exactly once, and a null fix is passed straight
        // through.
        val fixButton: @Composable () -> Unit = { featuresHeroFixButton(fix, onEvent) }
        Row(
            modifier = Modifier.padding(spacing.s5),
            horizontalArrangement = Arrangement.spacedBy(spacing.s5),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // ready and total feed the ring directly, for example 3 of 5 permissions.
            ProgressRing(ready, total, stringResource(Res.string.permissions_ready))
            // weight(1f) gives the text column whatever space the ring and any trailing button
            // leave, so the summary wraps instead of pushing the button out.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(spacing.s1),
            ) {
                FittedText(
                    stringResource(Res.string.settings_features),
                    style = MaterialTheme.typography.headlineSmall,
                )
                Text(summary, style = MaterialTheme.typography.bodyMedium)
                if (fixBelow) {
                    fixButton()
                }
            }
            // On wider layouts the button sits at the row's end, centred vertically with the ring.
            if (!fixBelow) {
                fixButton()
            }
        }
    }
}

@Composable
private fun permissionGroupAllSetLeading(place: PermissionPlace, colors: LinkColors) {
    // The success and successTint colours mark the group as complete, with the icon taken from
    // place.
    IconAvatar(
        icon = painterResource(place.icon),
        background = colors.successTint,
        foreground = colors.success,
    )
}

@Composable
private fun ColumnScope.permissionGroupAllSetContent(group: PermissionGroup, colors: LinkColors) {
    // The receiver requires a Column caller; under this line, rows titled A, B and C list as "A,
    // B, C", cut with an ellipsis after two lines.
    Text(
        stringResource(Res.string.permissions_all_set),
        style = MaterialTheme.typography.bodyLarge,
    )
    // Lists the titles of every permission in the group.
    Text(
        group.rows.map { it.item.describe().first }.joinToString(", "),
        color = colors.text2,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2,
        style = MaterialTheme.typography.bodyMedium,
    )
}

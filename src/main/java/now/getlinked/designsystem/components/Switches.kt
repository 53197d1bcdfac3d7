/*
 * Switch controls: SwitchRow is a settings row whose whole surface toggles, InlineSwitch a bare
 * switch that names itself for accessibility, TonalSwitch the switch drawn in the theme's tones
 * (decorative when the row around it handles the toggle). SwitchRow's texts and handler go by
 * several names at their call sites; each picks the first one given.
 */
package now.getlinked.designsystem.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.focusRing

/**
 * A settings row: [title] over [description], a switch at the end, an optional [avatar] at the
 * start. The whole row toggles; a disabled row dims and ignores taps. [monochrome] draws the
 * avatar in the text colour rather than its own.
 */
@Composable
fun SwitchRow(
    title: String? = null,
    description: String? = null,
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)? = null,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    label: String? = null,
    sublabel: String? = null,
    detail: String? = null,
    body: String? = null,
    subtitle: String? = null,
    subcopy: String? = null,
    supporting: String? = null,
    onChange: ((Boolean) -> Unit)? = null,
    trailing: (@Composable () -> Unit)? = null,
    monochrome: Boolean = true,
    showDivider: Boolean = false,
    avatar: (@Composable () -> Unit)? = null,
) {
    val heading = title ?: label.orEmpty()
    val line = description ?: sublabel ?: detail ?: body ?: subtitle ?: subcopy ?: supporting
    val toggle = loggedWith("switch", onCheckedChange ?: onChange ?: {})
    val shape = LinkTheme.shapes.md
    Column(modifier.fillMaxWidth()) {
        Row(
            Modifier
                .fillMaxWidth()
                .heightIn(min = LinkTheme.density.rowMin)
                .focusRing(shape)
                .toggleable(value = checked, enabled = enabled, role = Role.Switch, onValueChange = toggle)
                .dimmedUnless(enabled)
                .padding(vertical = LinkTheme.spacing.s2),
            horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (avatar != null) {
                Box(Modifier.size(LinkTheme.density.smallControl), contentAlignment = Alignment.Center) {
                    if (monochrome) androidx.compose.runtime.CompositionLocalProvider(
                        androidx.compose.material3.LocalContentColor provides LinkTheme.colors.onSurface,
                        content = avatar,
                    ) else avatar()
                }
            }
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s0_5)) {
                Text(heading, style = MaterialTheme.typography.bodyLarge, color = LinkTheme.colors.onSurface)
                if (line != null) {
                    Text(line, style = MaterialTheme.typography.bodyMedium, color = LinkTheme.colors.text2)
                }
            }
            trailing?.invoke()
            TonalSwitch(checked, enabled = enabled, decorative = true)
        }
        if (showDivider) HorizontalDivider(color = LinkTheme.colors.stroke)
    }
}

/**
 * The switch in the theme's tones. [decorative] leaves it out of the semantics tree and input
 * (the row around it toggles); otherwise [onCheckedChange] toggles it.
 */
@Composable
fun TonalSwitch(
    checked: Boolean,
    modifier: Modifier = Modifier,
    onCheckedChange: ((Boolean) -> Unit)? = null,
    enabled: Boolean = true,
    decorative: Boolean = onCheckedChange == null,
) {
    val colors = LinkTheme.colors
    Switch(
        checked = checked,
        onCheckedChange = if (decorative) null else onCheckedChange,
        modifier = if (decorative) modifier.clearAndSetSemantics {} else modifier,
        enabled = enabled,
        colors = SwitchDefaults.colors(
            checkedTrackColor = colors.primary,
            checkedThumbColor = colors.onPrimary,
            uncheckedTrackColor = colors.surfaceHighest,
            uncheckedThumbColor = colors.text2,
            uncheckedBorderColor = colors.strokeStrong,
        ),
    )
}

/** A bare switch, announced as [contentDescription] (or [title]). */
@Composable
fun InlineSwitch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    contentDescription: String? = null,
    title: String? = null,
) {
    val name = contentDescription ?: title
    TonalSwitch(
        checked = checked,
        modifier = if (name != null) modifier.semantics { this.contentDescription = name } else modifier,
        onCheckedChange = loggedWith("switch", onCheckedChange),
        enabled = enabled,
        decorative = false,
    )
}

/*
 * Single controls in the theme's tones: TonalSlider, NavChip (a selectable chip in a row of
 * choices), DropdownChip (a chip that opens a list of options), SidebarItem (a window sidebar
 * entry), CardRow (a labelled row inside a card), TonalTextField, ProgressBar, LoadingIndicator,
 * LinkSwitch and AppIcon. Parameters that call sites name differently pick the first
 * one given.
 */
package now.getlinked.designsystem.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.isSpecified
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.focusRing
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.android_link_icon
import now.getlinked.designsystem.resources.ic_expand_more

/**
 * A slider in the theme's tones over [range] with [steps] stops. The value is [value] (or
 * [progress]) and changes go to [onValueChange] (or [onChange] / [onProgressChanged]);
 * [valueRange] is [range], and [height] (or [trackHeight]) the least height.
 */
@Composable
fun TonalSlider(
    value: Float = 0f,
    onValueChange: ((Float) -> Unit)? = null,
    modifier: Modifier = Modifier,
    range: ClosedFloatingPointRange<Float> = 0f..1f,
    steps: Int = 0,
    enabled: Boolean = true,
    progress: Float? = null,
    onChange: ((Float) -> Unit)? = null,
    onProgressChanged: ((Float) -> Unit)? = null,
    valueRange: ClosedFloatingPointRange<Float>? = null,
    height: Dp? = null,
    trackHeight: Dp? = null,
) {
    val colors = LinkTheme.colors
    val range = valueRange ?: range
    val tall = height ?: trackHeight
    Slider(
        value = progress ?: value,
        onValueChange = loggedWith("slider", onValueChange ?: onChange ?: onProgressChanged ?: {}),
        modifier = if (tall != null) modifier.heightIn(min = tall) else modifier,
        enabled = enabled,
        valueRange = range,
        steps = steps,
        colors = SliderDefaults.colors(
            thumbColor = colors.primary,
            activeTrackColor = colors.primary,
            inactiveTrackColor = colors.surfaceHighest,
        ),
    )
}

/** A choice chip: [label] after an optional [icon], washed in the selected colour when [selected]. */
@Composable
fun NavChip(
    label: String,
    icon: Painter?,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = LinkTheme.colors
    val shape = LinkTheme.shapes.pill
    Row(
        modifier
            .heightIn(min = LinkTheme.density.smallControl)
            .focusRing(shape)
            .background(if (selected) colors.selected else colors.surfaceHigh, shape)
            .pressable(role = Role.Tab, onClick = logged("nav chip", onClick))
            .padding(horizontal = LinkTheme.spacing.s3),
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1_5),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val ink = if (selected) colors.onSelected else colors.onSurface
        if (icon != null) Icon(icon, contentDescription = null, tint = ink, modifier = Modifier.size(18.dp))
        Text(label, style = MaterialTheme.typography.labelLarge, color = ink, maxLines = 1)
    }
}

/**
 * A chip showing the selected one of [options] (or [items] / [label]); a click opens the list
 * and picking an entry reports its index to [onSelect] (or [onSelected]).
 */
@Composable
fun DropdownChip(
    options: List<String> = emptyList(),
    selected: Int = -1,
    onSelect: ((Int) -> Unit)? = null,
    modifier: Modifier = Modifier,
    items: List<String>? = null,
    label: List<String>? = null,
    selectedIndex: Int? = null,
    onSelected: ((Int) -> Unit)? = null,
) {
    val entries = items ?: label ?: options
    val index = selectedIndex ?: selected
    val report = loggedWith("dropdown", onSelect ?: onSelected ?: {})
    var open by remember { mutableStateOf(false) }
    val shape = LinkTheme.shapes.pill
    Box(modifier) {
        Row(
            Modifier
                .heightIn(min = LinkTheme.density.smallControl)
                .focusRing(shape)
                .background(LinkTheme.colors.surfaceHigh, shape)
                .pressable(role = Role.DropdownList) { open = true }
                .padding(start = LinkTheme.spacing.s3, end = LinkTheme.spacing.s2),
            horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(entries.getOrNull(index).orEmpty(), style = MaterialTheme.typography.labelLarge, maxLines = 1)
            Icon(painterResource(Res.drawable.ic_expand_more), contentDescription = null, modifier = Modifier.size(18.dp))
        }
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            entries.forEachIndexed { i, entry ->
                DropdownMenuItem(
                    text = { Text(entry) },
                    onClick = {
                        open = false
                        report(i)
                    },
                )
            }
        }
    }
}

/** A window sidebar entry: [icon] and [label], washed when [selected] (or [isSelected]). */
@Composable
fun SidebarItem(
    label: String,
    icon: Painter?,
    selected: Boolean = false,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    tint: Color = Color.Unspecified,
    isSelected: Boolean = false,
) {
    val on = selected || isSelected
    val colors = LinkTheme.colors
    val shape = LinkTheme.shapes.md
    val ink = if (tint.isSpecified) tint else if (on) colors.onSelected else colors.onSurface
    Row(
        modifier
            .fillMaxWidth()
            .heightIn(min = LinkTheme.density.rowMin)
            .focusRing(shape)
            .background(if (on) colors.selected else Color.Transparent, shape)
            .pressable(role = Role.Tab, onClick = logged("sidebar", onClick))
            .padding(horizontal = LinkTheme.density.rowPaddingHorizontal),
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) Icon(icon, contentDescription = null, tint = ink, modifier = Modifier.size(20.dp))
        Text(label, style = MaterialTheme.typography.bodyLarge, color = ink, maxLines = 1)
    }
}

/** A labelled row in a card: [label] with a [note] below it and a [trailing] control at the end. */
@Composable
fun CardRow(
    label: String,
    modifier: Modifier = Modifier,
    note: String? = null,
    trailing: (@Composable () -> Unit)? = null,
) {
    Row(
        modifier.fillMaxWidth().heightIn(min = LinkTheme.density.rowMin).padding(vertical = LinkTheme.spacing.s2),
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(Modifier.weight(1f)) {
            Text(label, style = MaterialTheme.typography.bodyLarge, color = LinkTheme.colors.onSurface)
            if (note != null) Text(note, style = MaterialTheme.typography.bodyMedium, color = LinkTheme.colors.text2)
        }
        trailing?.invoke()
    }
}

/** A single-line text field on the well, showing [placeholder] while empty. */
@Composable
fun TonalTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String? = null,
    minHeight: Dp = LinkTheme.density.control,
    textStyle: TextStyle = MaterialTheme.typography.bodyLarge,
    height: Dp? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
) {
    val minHeight = height ?: minHeight
    val colors = LinkTheme.colors
    val shape = LinkTheme.shapes.md
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.heightIn(min = minHeight).focusRing(shape),
        singleLine = true,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        // Untrimmed: the field clips its text to its line, and a trimmed line cuts off "_" and descenders.
        textStyle = textStyle.copy(color = colors.onSurface, lineHeightStyle = LineHeightStyle(LineHeightStyle.Alignment.Center, LineHeightStyle.Trim.None)),
        cursorBrush = SolidColor(colors.primary),
        decorationBox = { field ->
            Box(
                Modifier
                    .background(colors.well, shape)
                    .heightIn(min = minHeight)
                    .padding(horizontal = LinkTheme.spacing.s3),
                contentAlignment = Alignment.CenterStart,
            ) {
                if (value.isEmpty() && placeholder != null) Text(placeholder, style = textStyle, color = colors.text3, maxLines = 1)
                field()
            }
        },
    )
}

/** A progress bar: [progress] from 0 to 1, or running indeterminate while null. */
@Composable
fun ProgressBar(progress: Float?, modifier: Modifier = Modifier) {
    val colors = LinkTheme.colors
    if (progress == null) {
        LinearProgressIndicator(modifier = modifier, color = colors.primary, trackColor = colors.surfaceHighest)
    } else {
        LinearProgressIndicator(progress = { progress.coerceIn(0f, 1f) }, modifier = modifier, color = colors.primary, trackColor = colors.surfaceHighest)
    }
}

/** A spinning indicator in [color] (or [tint]). */
@Composable
fun LoadingIndicator(modifier: Modifier = Modifier, color: Color = Color.Unspecified, tint: Color = Color.Unspecified) {
    val ink = if (color.isSpecified) color else if (tint.isSpecified) tint else LinkTheme.colors.primary
    CircularProgressIndicator(modifier = modifier, color = ink)
}

/** A switch that names itself [contentDescription] for accessibility. */
@Composable
fun LinkSwitch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    contentDescription: String? = null,
) = InlineSwitch(checked, onCheckedChange, modifier, enabled, contentDescription)

/** The app's icon, [size] across. */
@Composable
fun AppIcon(modifier: Modifier = Modifier, size: Dp = 56.dp) {
    Image(painterResource(Res.drawable.android_link_icon), contentDescription = null, modifier = modifier.size(size))
}

/*
 * Draws one keyboard-style key. The lifted and held flags pick its background and content colours.
 * The enabled, held and repeats flags pick a single input behaviour. Its accessibility description
 * folds in the on/off and locked state. The key shows either a tinted icon or a one-line label,
 * plus an optional pill badge in the same tint. Modifier order matters: clip comes before the
 * background and input modifiers, so the fill and press area follow the key shape.
 */
package now.getlinked.shortcuts.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import now.getlinked.designsystem.focusRing
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.mac_key_locked
import org.jetbrains.compose.resources.stringResource

@Composable
fun KeyCap(
    label: String,
    name: String,
    /** null = plain key; otherwise toggleable with this checked state. */
    held: Boolean? = null,
    icon: Painter? = null,
    /** Plain key auto-repeats on hold. */
    repeats: Boolean = false,
    modifier: Modifier = Modifier,
    /** When false the key takes no input. */
    enabled: Boolean = true,
    dimmed: Boolean = false,
    outlined: Boolean = false,
    /** Shows the key in its lifted colours. */
    lifted: Boolean = false,
    /** Shows a lock badge in the top-end corner. */
    locked: Boolean = false,
    onClick: () -> Unit,
) {
    val colors = LinkTheme.colors
    val shape = LinkTheme.shapes.md
    val lockedWord = stringResource(Res.string.mac_key_locked)
    // A null held counts as off here, so a plain key never gets the primary colours; for example,
    // held=null with lifted=false gives surfaceHigh.
    val on = held == true
    // Lifted dominates toggle state.
    val rest = when {
        lifted -> colors.primaryContainer
        on -> colors.primary
        else -> colors.surfaceHigh
    }
    // Mirrors the background choice branch for branch so the foreground keeps contrast; the result
    // tints the icon, the label and the lock badge alike.
    val onRest = when {
        lifted -> colors.onPrimaryContainer
        on -> colors.onPrimary
        else -> colors.onSurface
    }
    // Branch order decides the behaviour. A disabled key gets no input modifier, so onClick never
    // fires. A non-null held wins over repeats, so a toggle key with repeats=true still fires once
    // per tap. onValueChange ignores the new value, so the caller must flip held itself.
    val press = when {
        !enabled -> Modifier
        held != null -> Modifier.toggleable(
            value = on,
            role = Role.Switch,
            onValueChange = { onClick() },
        )

        repeats -> Modifier.repeatingClick(onClick)
        else -> Modifier.clickable(role = Role.Button, onClick = onClick)
    }
    val keyShape = shape
    Box(
        modifier = modifier
            .heightIn(min = LinkSizes.touchTarget)
            .widthIn(min = LinkSizes.touchTarget)
            .clip(keyShape)
            .background(rest)
            .then(
                if (outlined) {
                    // The outline is drawn after the fill, so it sits on top of the background
                    // colour.
                    Modifier.border(LinkSizes.shortcutKeyOutline, colors.strokeStrong, keyShape)
                } else {
                    Modifier
                },
            )
            .then(press)
            .focusRing(shape = keyShape)
            .semantics {
                // Branch order matters. With held=false and locked=true, the held != null branch
                // matches first, so the result is "name, off" and the locked word is dropped.
                contentDescription = when {
                    held == true && locked -> "$name: on, $lockedWord"
                    held == true -> "$name, on"
                    held != null -> "$name, off"
                    locked -> "$name, $lockedWord"
                    else -> name
                }
            }
            .padding(horizontal = LinkSpacing.s3),
        contentAlignment = Alignment.Center,
    ) {
        // Dimming fades only the icon or label, never the background or the lock badge, and a
        // lifted key is never dimmed.
        val content = if (dimmed && !lifted) Modifier.alpha(0.45f) else Modifier
        val tint = onRest
        if (icon != null) {
            // Null description because the key's semantics already name it.
            Icon(
                painter = icon,
                contentDescription = null,
                modifier = content.size(LinkSizes.actionTileIcon),
                tint = tint,
            )
        } else {
            Text(
                text = label,
                modifier = content,
                color = tint,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
            )
        }
        // The badge uses the same tint as the content, so it follows the lifted and on colours.
        if (locked) {
            // Overlay badge in the top-end corner; the label stays.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .offset(x = LinkSpacing.s2)
                    .padding(top = LinkSpacing.s1_5)
                    .size(LinkSizes.keyLight)
                    .background(tint, LinkTheme.shapes.pill),
            )
        }
    }
}

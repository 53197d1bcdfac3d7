/*
 * Click plumbing shared by the components: pressable is clickable with the design system's
 * defaults, logged/loggedWith report each press to the PressLog the host provides, and the three
 * state modifiers dim or ring an element while it is disabled or busy.
 */
package now.getlinked.designsystem.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Indication
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkAlpha
import now.getlinked.designsystem.LinkTheme

/** Receives the tag of every logged press (a button, a row, a switch). */
fun interface PressLog {
    fun press(control: String)
}

/** The press log of the running app; null where nothing records presses (previews, tests). */
val LocalPressLog = staticCompositionLocalOf<PressLog?> { null }

/** [onClick] wrapped so each call first reports [tag] to [LocalPressLog]. */
@Composable
fun logged(tag: String, onClick: () -> Unit): () -> Unit {
    val log = LocalPressLog.current
    val current by rememberUpdatedState(onClick)
    return remember(tag, log) {
        {
            log?.press(tag)
            current()
        }
    }
}

/** [onChange] wrapped so each call first reports [tag] to [LocalPressLog]. */
@Composable
fun <T> loggedWith(tag: String, onChange: (T) -> Unit): (T) -> Unit {
    val log = LocalPressLog.current
    val current by rememberUpdatedState(onChange)
    return remember(tag, log) {
        { value: T ->
            log?.press(tag)
            current(value)
        }
    }
}

/** Stands for "the theme's indication" as [pressable]'s default, since null means none. */
private object ThemeIndication : Indication

/**
 * A click target with the theme's indication. [label] (or [onClickLabel]) names the action for
 * accessibility, [role] (or [semanticsRole]) its kind; [indication] null draws no press feedback.
 */
fun Modifier.pressable(
    interactionSource: MutableInteractionSource? = null,
    indication: Indication? = ThemeIndication,
    enabled: Boolean = true,
    onClickLabel: String? = null,
    role: Role? = null,
    label: String? = null,
    semanticsRole: Role? = null,
    onClick: () -> Unit = {},
): Modifier = composed {
    val source = interactionSource ?: remember { MutableInteractionSource() }
    val shown = if (indication === ThemeIndication) LocalIndication.current else indication
    clickable(
        interactionSource = source,
        indication = shown,
        enabled = enabled,
        onClickLabel = onClickLabel ?: label,
        role = role ?: semanticsRole,
        onClick = logged("press", onClick),
    )
}

/** [pressable] in the positional form some call sites use: enabled, then label, role and click. */
fun Modifier.pressable(enabled: Boolean, label: String?, role: Role?, onClick: () -> Unit): Modifier =
    pressable(enabled = enabled, onClickLabel = label, role = role, onClick = onClick)

/** Dims the element to [LinkAlpha.Disabled] unless [enabled]. */
fun Modifier.dimmedUnless(enabled: Boolean): Modifier = if (enabled) this else alpha(LinkAlpha.Disabled)

/** Dims the element's content while [loading]. */
fun Modifier.loadingDim(loading: Boolean): Modifier = if (loading) alpha(LinkAlpha.Veil) else this

/** While [loading], draws a pulsing ring in [shape] around the element. */
fun Modifier.loadingRing(loading: Boolean, shape: Shape): Modifier =
    if (!loading) this else composed {
        val pulse by rememberInfiniteTransition(label = "loadingRing").animateFloat(
            initialValue = 0.25f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(tween(700, easing = LinearEasing), RepeatMode.Reverse),
            label = "loadingRingAlpha",
        )
        border(2.dp, LinkTheme.colors.primary.copy(alpha = pulse), shape)
    }

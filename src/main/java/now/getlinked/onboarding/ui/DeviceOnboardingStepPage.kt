/*
 * Renders one screen of a device onboarding flow, with a title, optional body text,
 * caller-supplied slots and a list of step buttons. The caller's phone flag picks between two
 * layouts. The phone layout pins the footer and buttons to the bottom under a scrolling text area.
 * The wide layout stacks everything in one centred column and changes its width, alignment and
 * scrolling when the keyboard is open or the window is short. Each StepButton whose style is
 * Primary becomes a PillButton, and every other style becomes a TextAction.
 */
package now.getlinked.onboarding.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.TextAction

// Lays out one onboarding step: optional top slot, title, body, content,
// optional footer and the step's buttons, with separate phone and wide layouts.
@Composable
internal fun StepPage(
    phone: Boolean,
    modifier: Modifier,
    title: String,
    body: String? = null,
    top: (@Composable () -> Unit)? = null,
    buttons: List<StepButton> = emptyList(),
    footer: (@Composable () -> Unit)? = null,
    content: (@Composable ColumnScope.() -> Unit)? = null,
) {
    // Read once here, so both layouts share the same spacing scale and give primary buttons the
    // same large-control height.
    val spacing = LinkTheme.spacing
    val height = LinkTheme.density.largeControl
    if (phone) {
        // On phones the text scrolls in the space left above the footer and the
        // action stack, which stay at the bottom of the screen.
        Column(
            modifier = modifier
                .fillMaxSize()
                .padding(horizontal = spacing.s4)
                .padding(top = spacing.s6, bottom = spacing.s4),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // weight(1f) gives this column all height left over after the footer and button stack
            // are measured, which keeps them at the bottom. CenterVertically in spacedBy centres
            // short content in that space, and verticalScroll lets longer content scroll inside
            // it.
            Column(
                modifier = Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(spacing.s3, Alignment.CenterVertically),
            ) {
                // Renders above the title; a null slot adds nothing, and spacedBy then leaves no
                // gap for it.
                top?.invoke()
                Text(
                    text = title,
                    style = MaterialTheme.typography.headlineSmall,
                    textAlign = TextAlign.Center,
                )
                body?.let {
                    Text(
                        text = it,
                        style = MaterialTheme.typography.bodyLarge,
                        color = LinkTheme.colors.text2,
                        textAlign = TextAlign.Center,
                    )
                }
                // The caller's lambda runs with ColumnScope as its receiver. The s3 top padding is
                // added on top of the parent's s3 spacing, so content sits further from the body
                // text than the texts sit from each other.
                content?.let {
                    Column(
                        modifier = Modifier.fillMaxWidth().padding(top = spacing.s3),
                        verticalArrangement = Arrangement.spacedBy(spacing.s4),
                        content = it,
                    )
                }
            }
            // Sits outside the scrolling column, so it stays visible however long the text above
            // it is.
            footer?.invoke()
            Column(
                modifier = Modifier.fillMaxWidth().padding(top = spacing.s4),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(spacing.s1),
            ) {
                // Buttons render in list order. Only a Primary style yields a full-width pill; any
                // other PillStyle is drawn as a plain text action.
                buttons.forEach { button ->
                    if (button.style == PillStyle.Primary) {
                        // The caller's modifier comes first in the chain. A focusRequester is
                        // attached only when button.focus is non-null; otherwise the empty
                        // Modifier leaves the chain unchanged.
                        PillButton(
                            text = button.label,
                            onClick = button.onClick,
                            style = button.style,
                            enabled = button.enabled,
                            height = height,
                            modifier = button.modifier.tagged(button.testTag).fillMaxWidth().then(
                                button.focusRequester?.let { Modifier.focusRequester(it) } ?: Modifier,
                            ),
                        )
                    } else {
                        // Receives neither the large height nor button.focus, so a focus requester
                        // set on a non-primary button is never attached.
                        TextAction(
                            text = button.label,
                            onClick = button.onClick,
                            modifier = button.modifier.tagged(button.testTag),
                            enabled = button.enabled,
                        )
                    }
                }
            }
        }
    } else {
        // The IME bottom inset is measured in pixels for the current density, and any value above
        // zero counts as the keyboard being shown.
        val keyboardOpen = WindowInsets.ime.getBottom(LocalDensity.current) > 0
        // imePadding shrinks this box by the keyboard's height, so the maxHeight read below is the
        // space left above the keyboard.
        BoxWithConstraints(modifier = modifier.fillMaxSize().imePadding()) {
            // A window with 600.dp of available height counts as compact, while 700.dp does not.
            val compactHeight = maxHeight < 620.dp
            // Only on a tall window with no keyboard is the column capped at 720.dp wide and given
            // extra s6 side padding. Otherwise it spans the full box.
            val container = if (keyboardOpen || compactHeight) Modifier.fillMaxSize() else Modifier.widthIn(max = 720.dp).fillMaxSize().padding(horizontal = spacing.s6)
            val alignment = if (keyboardOpen || compactHeight) Alignment.TopCenter else Alignment.Center
            // The column scrolls only while the keyboard is open, and it then also gets s5 top
            // padding to clear the top edge.
            Column(
                modifier = Modifier.align(alignment)
                    .then(container)
                    .padding(horizontal = spacing.s4)
                    .padding(top = if (keyboardOpen) spacing.s5 else 0.dp)
                    .then(if (keyboardOpen) Modifier.verticalScroll(rememberScrollState()) else Modifier),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(spacing.s3, if (keyboardOpen || compactHeight) Alignment.Top else Alignment.CenterVertically),
            ) {
                    // Same order as the phone layout, but with larger title and body typography.
                    top?.invoke()
                    Text(
                        text = title,
                        style = MaterialTheme.typography.headlineMedium,
                        textAlign = TextAlign.Center,
                    )
                    body?.let {
                        Text(
                            text = it,
                            style = MaterialTheme.typography.titleMedium,
                            color = LinkTheme.colors.text2,
                            textAlign = TextAlign.Center,
                        )
                    }
                    content?.let {
                        Column(
                            modifier = Modifier.padding(top = spacing.s3).fillMaxWidth(),
                            verticalArrangement = Arrangement.spacedBy(spacing.s4),
                            content = it,
                        )
                    }
                    // Here the footer and buttons are part of the same column as the text, so they
                    // move with the content instead of being pinned to the bottom.
                    footer?.invoke()
                    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(spacing.s1)) {
                        // With the keyboard open or a compact height, primary buttons may stretch
                        // from 280 to 720.dp. Otherwise they stay between 360 and 420.dp, so a
                        // 1000.dp-wide window still gets a 420.dp pill.
                        val width = if (keyboardOpen || compactHeight) {
                            Modifier.widthIn(min = 280.dp, max = 720.dp)
                        } else {
                            Modifier.widthIn(min = 360.dp, max = 420.dp)
                        }
                        buttons.forEach { button ->
                            if (button.style == PillStyle.Primary) {
                                PillButton(
                                    text = button.label,
                                    onClick = button.onClick,
                                    style = button.style,
                                    enabled = button.enabled,
                                    height = height,
                                    modifier = button.modifier.tagged(button.testTag).then(width).then(
                                        button.focusRequester?.let { Modifier.focusRequester(it) } ?: Modifier,
                                    ),
                                )
                            } else {
                                // The width range above is not applied here, so a text action
                                // takes only the width its own modifier and text give it.
                                TextAction(
                                    text = button.label,
                                    onClick = button.onClick,
                                    modifier = button.modifier.tagged(button.testTag),
                                    enabled = button.enabled,
                                )
                            }
                        }
                    }
                }
            }
        }
}

/** The button's end-to-end test tag, where it has one. */
private fun Modifier.tagged(tag: String?): Modifier = if (tag != null) testTag(tag) else this

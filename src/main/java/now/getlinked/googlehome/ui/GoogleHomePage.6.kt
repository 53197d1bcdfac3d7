/*
 * Builds the dialog for linking a home account, plus sample states and previews that render it.
 * GoogleHomeDialog wraps GoogleHomeSheetBody in ClosingFirst and passes onDismiss as the body's
 * onDone, so the Done button calls the same callback that ClosingFirst receives. The three sample
 * states feed DialogPreview, which applies the theme at pointer density and a free entitlement
 * before drawing the dialog.
 */
package now.getlinked.googlehome.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.store.domain.Entitlement
import now.getlinked.store.ui.LocalEntitlement
import now.getlinked.store.ui.LocalOpenStore
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.google_home_done

/**
 * The "Google Home" sheet body: a [GoogleHomeContent] followed by a "Done" button
 * aligned to the end. [onShow] (url, external) is forwarded to [GoogleHomeContent].
 */
@Composable
internal fun GoogleHomeSheetBody(
    state: GoogleHomeUiState,
    onDone: () -> Unit,
    onShow: (url: String, external: Boolean) -> Unit = { _, _ -> },
) {
    // Spacing tokens are read once from the theme, so the padding and the gap between children use
    // the same scale.
    val spacing = LinkTheme.spacing
    // No top padding is applied, the bottom padding uses the larger s6 token, and children are
    // separated by s4.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = spacing.s4, end = spacing.s4, bottom = spacing.s6),
        verticalArrangement = Arrangement.spacedBy(spacing.s4),
        horizontalAlignment = Alignment.Start,
    ) {
        // onShow is passed through unchanged; this body adds no handling of its own.
        GoogleHomeContent(
            state = state,
            onShow = onShow,
        )
        // align(End) overrides the column's Start alignment for this button only, and the test tag
        // gives end-to-end tests a stable handle for it.
        PillButton(
            text = stringResource(Res.string.google_home_done),
            onClick = onDone,
            modifier = Modifier
                .align(Alignment.End)
                .testTag("e2e:googleHome.done"),
            style = PillStyle.Tonal,
        )
    }
}

/**
 * Shows the [GoogleHomeSheetBody] inside a [ClosingFirst] dialog; "Done" dismisses it.
 */
@Composable
fun GoogleHomeDialog(
    state: GoogleHomeUiState,
    onDismiss: () -> Unit,
    onShow: (url: String, external: Boolean) -> Unit = { _, _ -> },
) {
    // onDismiss goes both to ClosingFirst and, as onDone, to the body, so both paths end in one
    // callback.
    ClosingFirst(onDismiss) {
        GoogleHomeSheetBody(
            state = state,
            onDone = onDismiss,
            onShow = onShow,
        )
    }
}

/**
 * This is the only sample whose limits come from LIMITS.take with FlagUsage.RateLimited rather
 * than from LIMITS itself.
 */
internal val Linked = GoogleHomeUiState(
    linked = true,
    displayName = "livingroom",
    web = GoogleHomeWeb(
        entryUrl = "https://google-home.example/welcome?key=…",
        subtitle = "livingroom · Needs sign-in · 23 devices · Chromium",
    ),
    limits = GoogleHome.LIMITS.take(FlagUsage.RateLimited),
)

/**
 * NotLinked and SignedOut are both unlinked and share displayName and limits; they differ only in
 * subtitle.
 */
internal val NotLinked = GoogleHomeUiState(
    linked = false,
    displayName = "livingroom",
    web = GoogleHomeWeb(
        entryUrl = "https://google-home.example/welcome?key=…",
        subtitle = "ExampleHome · 12 devices linked · Chromium",
    ),
    limits = GoogleHome.LIMITS,
)

/**
 * This sample is private, unlike the other two, so only the preview in this file uses it.
 */
private val SignedOut = GoogleHomeUiState(
    linked = false,
    displayName = "livingroom",
    web = GoogleHomeWeb(
        entryUrl = "https://google-home.example/welcome?key=…",
        subtitle = "ExampleHome · no one signed in",
    ),
    limits = GoogleHome.LIMITS,
)

// ── editorial composite previews ──────────────────────────────────────────────

/**
 * Provides a free [LocalEntitlement] and a no-op [LocalOpenStore] to [content].
 */
@Composable
internal fun Free(content: @Composable () -> Unit) {
    // Supplying these locals lets entitlement-aware content render on its own, and any open-store
    // request does nothing.
    CompositionLocalProvider(
        LocalEntitlement provides Entitlement.Free,
        LocalOpenStore provides {},
        content = content,
    )
}

/**
 * Preview harness for the [GoogleHomeDialog], run with a free entitlement.
 */
@Composable
internal fun DialogPreview(state: GoogleHomeUiState) {
    // Pointer density is fixed here, so all three previews render at the same density.
    LinkTheme(density = LinkDensity.Pointer) {
        Free {
            // Dismissing is a no-op in previews.
            GoogleHomeDialog(state = state, onDismiss = {})
        }
    }
}

/**
 * Each preview differs only in the sample state it passes to DialogPreview.
 */
@Preview @Composable private fun GoogleHomeLinkedPreview() = DialogPreview(Linked)
@Preview @Composable private fun GoogleHomeNotLinkedPreview() = DialogPreview(NotLinked)
@Preview @Composable private fun GoogleHomeSignedOutPreview() = DialogPreview(SignedOut)

/*
 * Renders the developer settings screen from a DeveloperUiState and reports every user action
 * upward as a DeveloperEvent, keeping no flag state of its own. DeveloperPage supplies the title
 * bar, the width cap and the scrolling, and hands the state to DeveloperContent, which the desktop
 * pane also uses directly. DeveloperContent stacks one FlagCard per flag, the Reset button,
 * HealthCard and HashCard in a fixed order. The only local state is HashCard's short-lived
 * "copied" flag, which a keyed effect clears. The preview helpers at the end build sample states
 * with sampleDeveloper and render them on each preview screen and in the pane.
 */
package now.getlinked.flags.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.PageScaffold
import now.getlinked.designsystem.components.Segmented
import now.getlinked.flags.domain.FlagOverride
import now.getlinked.presence.domain.SeenAgo
import now.getlinked.presence.ui.agoText
import now.getlinked.terminal.ui.copyText
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.developer_choice_off
import now.getlinked.ui.resources.developer_choice_on
import now.getlinked.ui.resources.developer_choice_remote
import now.getlinked.ui.resources.developer_copied
import now.getlinked.ui.resources.developer_copy
import now.getlinked.ui.resources.developer_hash_hint
import now.getlinked.ui.resources.developer_hash_title
import now.getlinked.ui.resources.developer_health_empty
import now.getlinked.ui.resources.developer_health_ms
import now.getlinked.ui.resources.developer_health_title
import now.getlinked.ui.resources.developer_lead
import now.getlinked.ui.resources.developer_remote_off
import now.getlinked.ui.resources.developer_remote_on
import now.getlinked.ui.resources.developer_reset
import now.getlinked.ui.resources.developer_title
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/*
 * Settings → Developer: the remote flags, this device's local override for each, a reset for those
 * overrides, the recent client health events, and the admin config hash, which can be selected and
 * copied.
 */

/**
 * The Developer page, in a scrolling column under the page's title bar. While [state] is null only
 * the frame is shown.
 */
@Composable
fun DeveloperPage(
    state: DeveloperUiState?,
    onEvent: (DeveloperEvent) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Read once here so the inner column's padding uses the same theme spacing as the cards laid
    // out inside it.
    val spacing = LinkTheme.spacing
    PageScaffold(
        title = stringResource(Res.string.developer_title),
        onBack = onBack,
        modifier = modifier,
        actions = null,
    ) { padding ->
        Box(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentAlignment = Alignment.TopCenter,
        ) {
            // Returning from the Box lambda leaves the scaffold's title bar and back action
            // working while nothing is drawn below them, so a null state never reaches
            // DeveloperContent.
            if (state == null) return@Box
            // The width cap combined with the Box's TopCenter alignment centres the column on wide
            // screens. verticalScroll comes before padding, so the padding scrolls with the
            // content instead of staying fixed around the viewport.
            Column(
                modifier = Modifier
                    .widthIn(max = LinkSizes.phonePageMax)
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(spacing.s4),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // state is smart-cast to non-null here because of the early return above.
                DeveloperContent(state = state, onEvent = onEvent)
            }
        }
    }
}

/**
 * The page's own content without the [PageScaffold] and scroll container it's placed in, so it can
 * also be laid out inside a pane.
 */
@Composable
fun DeveloperContent(state: DeveloperUiState, onEvent: (DeveloperEvent) -> Unit, modifier: Modifier = Modifier) {
    // The same spacing step separates the cards and sets each card's inner padding, so the page's
    // rhythm stays consistent.
    val spacing = LinkTheme.spacing
    // The caller's modifier comes first, so the pane and the page can add their own sizing ahead
    // of the full width and the test tag.
    Column(
        modifier = modifier.fillMaxWidth().testTag("e2e:developer.page"),
        verticalArrangement = Arrangement.spacedBy(spacing.s4),
        horizontalAlignment = Alignment.Start,
    ) {
            Text(
                text = stringResource(Res.string.developer_lead),
                color = LinkTheme.colors.text2,
                style = MaterialTheme.typography.bodyLarge,
            )

            // Flags are shown in the order of state.flags. Each card sends its own Choose events,
            // so this column never tracks which flag changed.
            state.flags.forEach { row -> FlagCard(row = row, onEvent = onEvent) }

            // Reset is enabled only when something's locally overridden; otherwise it would do nothing.
            PillButton(
                text = stringResource(Res.string.developer_reset),
                modifier = Modifier.testTag("e2e:developer.reset"),
                style = PillStyle.Tonal,
                enabled = state.flags.any { it.choice != FlagOverride.Remote },
                onClick = { onEvent(DeveloperEvent.ResetAll) },
            )

            // The recent client-side diagnostic events.
            HealthCard(rows = state.health)

            // Copying happens inside HashCard. Only the fact that a copy happened goes upward, as
            // HashCopied.
            HashCard(hash = state.adminHash, onCopied = { onEvent(DeveloperEvent.HashCopied) })
    }
}

/**
 * One flag: its title, what it changes, whether it's switched on remotely, and this device's choice.
 */
@Composable
private fun FlagCard(
    row: DeveloperFlagRow,
    onEvent: (DeveloperEvent) -> Unit,
) {
    // Gives the card's padding and the gap between its lines.
    val spacing = LinkTheme.spacing
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = LinkTheme.shapes.card,
        color = LinkTheme.colors.surfaceLow,
        contentColor = LinkTheme.colors.onSurface,
    ) {
        Column(
            modifier = Modifier.padding(spacing.s4),
            verticalArrangement = Arrangement.spacedBy(spacing.s2),
            horizontalAlignment = Alignment.Start,
        ) {
            // The title and description are drawn as supplied, with no resource lookup, so the
            // state decides their wording and language.
            Text(text = row.title, style = MaterialTheme.typography.titleMedium)
            Text(
                text = row.description,
                color = LinkTheme.colors.text2,
                style = MaterialTheme.typography.bodyMedium,
            )
            // The remote switch, which the Remote choice below falls back to.
            Text(
                text = stringResource(
                    if (row.remote) Res.string.developer_remote_on else Res.string.developer_remote_off,
                ),
                modifier = Modifier.testTag("e2e:developer.remote.${row.key}"),
                style = MaterialTheme.typography.labelLarge,
            )

            // Both the labels and the index-to-choice mapping come from this one list. An enum's
            // ordinal is its index in entries, so row.choice.ordinal always selects the segment
            // that choices[index] maps back to.
            val choices = FlagOverride.entries
            // Tapping a segment only emits Choose with the flag's key and the chosen override. The
            // highlighted segment moves only when a new state arrives with a changed row.choice.
            Segmented(
                items = choices.map { label(it) },
                selected = row.choice.ordinal,
                onSelect = { index -> onEvent(DeveloperEvent.Choose(row.key, choices[index])) },
                modifier = Modifier.padding(top = spacing.s1).testTag("e2e:developer.flag.${row.key}"),
                stretch = true,
            )
        }
    }
}

/**
 * The recent client diagnostic events, each showing its kind, where it ran, how long it took and
 * how long ago it was seen.
 */
@Composable
private fun HealthCard(rows: List<DeveloperHealthRow>) {
    // Gives the card's padding and the spacing between rows.
    val spacing = LinkTheme.spacing
    Surface(
        modifier = Modifier.fillMaxWidth().testTag("e2e:developer.health"),
        shape = LinkTheme.shapes.card,
        color = LinkTheme.colors.surfaceLow,
        contentColor = LinkTheme.colors.onSurface,
    ) {
        Column(
            modifier = Modifier.padding(spacing.s4),
            verticalArrangement = Arrangement.spacedBy(spacing.s2),
            horizontalAlignment = Alignment.Start,
        ) {
            // The title is always drawn, so the card keeps its place in the page even when there
            // are no events.
            Text(stringResource(Res.string.developer_health_title), style = MaterialTheme.typography.titleMedium)
            // With no rows the empty note takes the place of the list, and the forEach below draws
            // nothing.
            if (rows.isEmpty()) {
                Text(
                    text = stringResource(Res.string.developer_health_empty),
                    modifier = Modifier.testTag("e2e:developer.health.empty"),
                    color = LinkTheme.colors.text2,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            // Rows are drawn in list order, and each gets the same test tag, so tests count them
            // by that tag.
            rows.forEach { row ->
                Column(modifier = Modifier.fillMaxWidth().testTag("e2e:developer.health.row")) {
                    // The kind in monospace so the enum names stay legible.
                    Text(
                        row.kind,
                        style = MaterialTheme.typography.bodyMedium.copy(fontFamily = LinkTheme.mono),
                    )
                    // The detail items wrap to a new line when the card is too narrow, and any
                    // item that is missing leaves no gap.
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(spacing.s3),
                    ) {
                        // An empty where is skipped rather than drawn as a blank label.
                        if (row.where.isNotEmpty()) {
                            Text(row.where, color = LinkTheme.colors.text2, style = MaterialTheme.typography.labelLarge)
                        }
                        // The duration is formatted into developer_health_ms. With the first
                        // sample row, for example, 2_400L goes in as the argument.
                        row.ms?.let {
                            Text(stringResource(Res.string.developer_health_ms, it), color = LinkTheme.colors.text2, style = MaterialTheme.typography.labelLarge)
                        }
                        // agoText turns the SeenAgo value into text. A null ago drops the item.
                        row.ago?.let {
                            Text(agoText(it), color = LinkTheme.colors.text2, style = MaterialTheme.typography.labelLarge)
                        }
                    }
                }
            }
        }
    }
}

/** The label a [choice] shows in the segmented control. */
@Composable
private fun label(choice: FlagOverride): String = stringResource(
    when (choice) {
        // The when has no else branch, so adding a FlagOverride entry stops this from compiling
        // until it gets a label.
        FlagOverride.Remote -> Res.string.developer_choice_remote
        FlagOverride.On -> Res.string.developer_choice_on
        FlagOverride.Off -> Res.string.developer_choice_off
    },
)

/**
 * Characters per space-separated group when the config hash is shown.
 */
private const val HASH_GROUP = 8

/**
 * How long the "Copied." note stays up after a copy before it clears itself.
 */
private const val COPIED_SHOWN_MS = 2_000L

/**
 * The admin config hash, shown in groups of [HASH_GROUP] so the row can wrap on the spaces. It's
 * selectable, and the copy button puts the hash on the clipboard.
 */
@Composable
private fun HashCard(hash: String, onCopied: () -> Unit) {
    val spacing = LinkTheme.spacing
    // The platform clipboard, taken from the composition so the click handler below can use it.
    val clipboard = LocalClipboard.current
    // Tied to this composable's time in the composition, so a copy still running is cancelled if
    // the card leaves the screen.
    val scope = rememberCoroutineScope()
    // Whether a copy just happened; cleared [COPIED_SHOWN_MS] later.
    var copied by remember { mutableStateOf(false) }
    // Keyed on copied, so the effect restarts each time the value changes. Going to true starts
    // the 2_000 ms wait, and the reset to false restarts it again, but then it does nothing. A
    // second tap while the note is already up doesn't change the value, so the note clears 2 s
    // after the first tap.
    LaunchedEffect(copied) {
        if (copied) {
            delay(COPIED_SHOWN_MS)
            copied = false
        }
    }

    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = LinkTheme.shapes.card,
        color = LinkTheme.colors.surfaceLow,
        contentColor = LinkTheme.colors.onSurface,
    ) {
        Column(
            modifier = Modifier.padding(spacing.s4),
            verticalArrangement = Arrangement.spacedBy(spacing.s2),
            horizontalAlignment = Alignment.Start,
        ) {
            // The title sits outside the SelectionContainer, so selecting text picks up only the
            // hash.
            Text(text = stringResource(Res.string.developer_hash_title), style = MaterialTheme.typography.titleMedium)
            // Selectable; the content description reads the hash without the group spaces.
            SelectionContainer {
                // A 64-character hash like SampleHash becomes eight groups of eight joined by
                // seven spaces, 71 characters in all. A length that isn't a multiple of eight
                // leaves a shorter last group. The visible spacing also ends up in anything the
                // user selects and copies by hand.
                Text(
                    text = hash.chunked(HASH_GROUP).joinToString(" "),
                    modifier = Modifier.fillMaxWidth().testTag("e2e:developer.hash")
                        .semantics { contentDescription = hash },
                    style = MaterialTheme.typography.bodyMedium.copy(fontFamily = LinkTheme.mono),
                )
            }
            // A hint under the hash, taken from developer_hash_hint.
            Text(
                text = stringResource(Res.string.developer_hash_hint),
                color = LinkTheme.colors.text2,
                style = MaterialTheme.typography.bodyMedium,
            )
            // The copy button and the "copied" note share a row.
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(spacing.s3),
                verticalArrangement = Arrangement.spacedBy(spacing.s2),
                itemVerticalAlignment = Alignment.CenterVertically,
            ) {
                // The copy runs in a coroutine, but the note and onCopied fire at once in the same
                // click. They don't wait for the clipboard write to finish.
                PillButton(
                    text = stringResource(Res.string.developer_copy),
                    modifier = Modifier.testTag("e2e:developer.copy"),
                    style = PillStyle.Tonal,
                    onClick = {
                        scope.launch { copyText(clipboard, hash) }
                        copied = true
                        onCopied()
                    },
                )
                // Recomposed away when the effect above resets copied, so the button stays put and
                // only the note comes and goes.
                if (copied) {
                    // Shown only after a copy.
                    Text(
                        text = stringResource(Res.string.developer_copied),
                        color = LinkTheme.colors.text2,
                        style = MaterialTheme.typography.labelLarge,
                    )
                }
            }
        }
    }
}

// ── Previews ────────────────────────────────────────────────────────────────────
// One per state: the remote line under a flag, the segment's selection, and whether Reset is
// enabled, on each preview screen and in the desktop pane.

private const val SampleHash = "819f63a1ffbd115cad1bd04979e312bff07c5b4ad97c3c87f63487b500397800"

/**
 * Three rows that cover each detail layout: a missing ms, different where labels, and the JustNow,
 * Minutes and Hours forms of ago.
 */
private val SampleHealth = listOf(
    DeveloperHealthRow(kind = "stream_stall", where = "mirror · direct", ms = 2_400L, ago = SeenAgo.JustNow),
    DeveloperHealthRow(kind = "relay_fallback", where = "direct", ms = null, ago = SeenAgo.Minutes(4)),
    DeveloperHealthRow(kind = "connect_ok", where = "relay", ms = 1_850L, ago = SeenAgo.Hours(2)),
)

/**
 * This is public, so other screens and previews can reuse the override-On sample without reaching
 * the private builder.
 */
fun sampleDeveloperState() = sampleDeveloper(choice = FlagOverride.On)

/**
 * With the defaults, remote is off and the choice is Remote, so Reset is disabled. Every other
 * choice turns it on. The health list can be swapped to show the empty note.
 */
private fun sampleDeveloper(
    remote: Boolean = false,
    choice: FlagOverride = FlagOverride.Remote,
    health: List<DeveloperHealthRow> = SampleHealth,
) = DeveloperUiState(
    flags = listOf(
        DeveloperFlagRow(
            key = "googleHome",
            title = "Google Home",
            description = "Ring your devices from the Google Home app, and the Google Home row in Settings.",
            remote = remote,
            choice = choice,
            // The effective value: the override's own value, or the remote one when it defers.
            enabled = choice.value ?: remote,
        ),
    ),
    adminHash = SampleHash,
    health = health,
)

/**
 * Wraps the full page in a preview screen frame. It defaults to the override-On sample, and a
 * state of null is passed straight through.
 */
@Composable
private fun DeveloperOn(
    screen: PreviewScreen,
    state: DeveloperUiState? = sampleDeveloper(choice = FlagOverride.On),
) {
    PreviewOnScreen(screen, false) {
        DeveloperPage(state = state, onEvent = {}, onBack = {})
    }
}

/**
 * The desktop settings pane, nothing around it, at one and a half menu widths.
 */
@Composable
private fun PanePreview(state: DeveloperUiState) {
    // Pointer density together with a width of menuWidth plus half of it approximates the desktop
    // settings pane. DeveloperContent is used without the scaffold or the scroll.
    LinkTheme(density = LinkDensity.Pointer) {
        Box(
            modifier = Modifier
                .width(LinkSizes.menuWidth + LinkSizes.menuWidth / 2)
                .background(LinkTheme.colors.well, LinkTheme.shapes.card)
                .padding(LinkTheme.spacing.s6),
            contentAlignment = Alignment.TopStart,
        ) {
            DeveloperContent(state = state, onEvent = {})
        }
    }
}

/**
 * Each screen preview from here to the TV one shows the same override-On sample, so only the
 * screen changes.
 */
@Preview @Composable
private fun DeveloperPagePreview() = DeveloperOn(PreviewScreen.FoldCover)

@Preview @Composable
private fun DeveloperPageOnSmallPhonePreview() = DeveloperOn(PreviewScreen.SmallPhone)

@Preview @Composable
private fun DeveloperPageOnFoldInnerPreview() = DeveloperOn(PreviewScreen.FoldInner)

@Preview @Composable
private fun DeveloperPageOnPhoneLandscapePreview() = DeveloperOn(PreviewScreen.PhoneLandscape)

@Preview @Composable
private fun DeveloperPageOnDevicePortraitPreview() = DeveloperOn(PreviewScreen.DevicePortrait)

@Preview @Composable
private fun DeveloperPageOnDevicePreview() = DeveloperOn(PreviewScreen.Device)

@Preview @Composable
private fun DeveloperPageOnTvPreview() = DeveloperOn(PreviewScreen.Tv)

/**
 * All defaults: remote off and the choice on Remote, so every flag defers and Reset is disabled.
 */
@Preview @Composable
private fun DeveloperPageRemoteOffPreview() =
    DeveloperOn(PreviewScreen.FoldCover, sampleDeveloper())

/**
 * The override is On while remote is off, so the card's remote line reads off while the segment
 * shows On, and Reset is enabled.
 */
@Preview @Composable
private fun DeveloperPageOverrideOnPreview() =
    DeveloperOn(PreviewScreen.FoldCover, sampleDeveloper(remote = false, choice = FlagOverride.On))

/**
 * The reverse case: remote is on and the override is Off, which also enables Reset.
 */
@Preview @Composable
private fun DeveloperPageOverrideOffPreview() =
    DeveloperOn(PreviewScreen.FoldCover, sampleDeveloper(remote = true, choice = FlagOverride.Off))

// With no state yet, the page shows only its frame.
@Preview @Composable
private fun DeveloperPageNotAdminPreview() =
    DeveloperOn(PreviewScreen.FoldCover, state = null)

/**
 * The four pane previews repeat the page states above at the desktop pane width.
 */
@Preview @Composable private fun DeveloperMacPreview() = PanePreview(sampleDeveloper(choice = FlagOverride.On))
@Preview @Composable private fun DeveloperMacRemoteOffPreview() = PanePreview(sampleDeveloper())
@Preview @Composable private fun DeveloperMacOverrideOnPreview() = PanePreview(sampleDeveloper(remote = false, choice = FlagOverride.On))
@Preview @Composable private fun DeveloperMacOverrideOffPreview() = PanePreview(sampleDeveloper(remote = true, choice = FlagOverride.Off))

// No recent events: the health card stays, with its empty note.
@Preview @Composable
private fun DeveloperPageNoHealthPreview() =
    DeveloperOn(PreviewScreen.FoldCover, sampleDeveloper(health = emptyList()))

/**
 * The empty-health state at the pane width, which shows the empty note inside the narrower card.
 */
@Preview @Composable private fun DeveloperMacNoHealthPreview() = PanePreview(sampleDeveloper(health = emptyList()))

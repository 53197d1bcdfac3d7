/*
 * Renders the editor panel for one stat tile on the deck grid and turns every control into a
 * DeckEditorEvent passed to onEvent; the panel never changes the tile itself. Each edit builds a
 * new tile with tile.copy and sends it with the placement's x and y so the receiver can find the
 * slot, while size changes go out as a separate ResizeStat event. The header draws the tile
 * through DeckStatTile using sample readings and history rather than live data. statSub and
 * showName map the enums to string resources, and the preview functions at the end wrap the panel
 * in the theme with sample actions and a no-op handler.
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.deck.application.ActionSummary
import now.getlinked.deck.application.DeckEditorEvent
import now.getlinked.deck.application.DeckTileContent
import now.getlinked.deck.domain.PlacedItem
import now.getlinked.deck.domain.Placement
import now.getlinked.deck.domain.Stat
import now.getlinked.deck.domain.StatShow
import now.getlinked.designsystem.DeckDp
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.DropdownChip
import now.getlinked.designsystem.components.NavChip
import now.getlinked.designsystem.components.Segmented
import now.getlinked.designsystem.components.Wallpaper
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.deck_editor_take_off
import now.getlinked.ui.resources.deck_stat_inspector_title
import now.getlinked.ui.resources.deck_stat_label_show
import now.getlinked.ui.resources.deck_stat_label_size
import now.getlinked.ui.resources.deck_stat_label_stat
import now.getlinked.ui.resources.deck_stat_label_tap
import now.getlinked.ui.resources.deck_stat_label_warn
import now.getlinked.ui.resources.deck_stat_show_graph
import now.getlinked.ui.resources.deck_stat_show_number
import now.getlinked.ui.resources.deck_stat_show_per_core
import now.getlinked.ui.resources.deck_stat_show_ring
import now.getlinked.ui.resources.deck_stat_size
import now.getlinked.ui.resources.deck_stat_sub_battery
import now.getlinked.ui.resources.deck_stat_sub_cpu
import now.getlinked.ui.resources.deck_stat_sub_disk
import now.getlinked.ui.resources.deck_stat_sub_gpu
import now.getlinked.ui.resources.deck_stat_sub_link
import now.getlinked.ui.resources.deck_stat_sub_memory
import now.getlinked.ui.resources.deck_stat_sub_network
import now.getlinked.ui.resources.deck_stat_sub_now_playing
import now.getlinked.ui.resources.deck_stat_sub_top_app
import now.getlinked.ui.resources.deck_stat_sub_uptime
import now.getlinked.ui.resources.deck_stat_tap_none
import now.getlinked.ui.resources.deck_stat_values_note
import now.getlinked.ui.resources.deck_stat_warn_hint
import now.getlinked.ui.resources.deck_stat_warn_none
import now.getlinked.ui.resources.deck_stat_warn_off
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Stat-tile inspector: a preview header, then a settings card — stat picker,
 * size segmented control (offering only the sizes that stat supports), show
 * segmented control, a tap-action dropdown, and the warn-% threshold field.
 */
@Composable
fun DeckStatInspector(
    placement: Placement,
    tile: PlacedItem.StatTile,
    actions: List<ActionSummary>,
    onEvent: (DeckEditorEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    val spacing = LinkTheme.spacing
    val colors = LinkTheme.colors
    // Pair of grid width and height, compared with the pairs in tile.sizes both to filter the stat
    // chips and to pick the selected size segment.
    val size = placement.w to placement.h
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(spacing.s2_5),
    ) {
        // Kept as a lambda so the same preview can be placed in either the stacked or the
        // side-by-side layout below. onLongClick is a remembered no-op, so the lambda keeps the
        // same identity across recompositions. The pixel size is cells times 72dp plus an 8dp gap
        // between neighbouring cells, e.g. w=2 gives 72*2+8*1=152dp and w=4 gives 72*4+8*3=312dp.
        val tileView: @Composable () -> Unit = {
            DeckStatTile(
                content = DeckTileContent.StatCard(
                    stat = tile.stat,
                    show = tile.show,
                    reading = DeckSamples.reading(tile.stat),
                    warn = false,
                    tapAction = tile.tapAction,
                ),
                w = placement.w, h = placement.h,
                cell = DeckDp.d72,
                connected = true,
                arranging = true,
                history = DeckSamples.history(tile.stat),
                onPress = null,
                onHold = remember { {} },
                modifier = Modifier.size(
                    width = DeckDp.d72 * placement.w + DeckDp.d8 * (placement.w - 1),
                    height = DeckDp.d72 * placement.h + DeckDp.d8 * (placement.h - 1),
                ),
            )
        }
        // Takes its modifier from the caller because Modifier.weight exists only inside a
        // RowScope; the Row branch passes weight(1f) and the Column branch passes fillMaxWidth.
        val titles: @Composable (Modifier) -> Unit = { titleModifier ->
            Column(modifier = titleModifier, verticalArrangement = Arrangement.spacedBy(spacing.s1)) {
                Text(
                    stringResource(Res.string.deck_stat_inspector_title),
                    color = colors.text2,
                    style = MaterialTheme.typography.labelLarge,
                )
                Text(statName(tile.stat), style = MaterialTheme.typography.titleLarge)
                Text(
                    statSub(tile.stat),
                    color = colors.text2,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
        // Only the widest tiles stack the preview above the title; narrower
        // ones sit side by side with it instead.
        if (placement.w > 2) {
            Column(verticalArrangement = Arrangement.spacedBy(spacing.s2_5)) {
                tileView()
                titles(Modifier.fillMaxWidth())
            }
        } else {
            Row(
                horizontalArrangement = Arrangement.spacedBy(spacing.s3_5),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                tileView()
                // weight(1f) gives the titles whatever width the preview leaves in the row.
                titles(Modifier.weight(1f))
            }
        }
        EditorCard {
            EditorLabel(stringResource(Res.string.deck_stat_label_stat))
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(spacing.s1_5),
                verticalArrangement = Arrangement.spacedBy(spacing.s1_5),
            ) {
                // A stat is offered only if a copy of this tile with that stat supports the
                // current (w, h). Switching stat from a chip therefore never leaves the tile at a
                // size the new stat cannot take. For example, a 4x1 tile lists only stats whose
                // sizes include 4 to 1.
                Stat.entries.filter { stat -> tile.copy(stat = stat).sizes.contains(size) }.forEach { stat ->
                    NavChip(
                        label = statName(stat),
                        icon = null,
                        selected = stat == tile.stat,
                        onClick = remember(onEvent, placement, tile, stat) {
                            {
                                // The whole edited tile travels in the event. For example,
                                // switching from CPU to GPU while showing PerCore sends Number,
                                // but switching to MEMORY while showing Graph keeps Graph. The
                                // remember keys include stat so each chip keeps its own callback.
                                onEvent(
                                    DeckEditorEvent.EditStat(
                                        placement.x, placement.y,
                                        tile.copy(
                                            stat = stat,
                                            // PerCore only means something for CPU; fall back to Number rather than a now-invalid show.
                                            show = tile.show.takeIf { it != StatShow.PerCore || stat == Stat.CPU }
                                                ?: StatShow.Number,
                                        ),
                                    ),
                                )
                            }
                        },
                    )
                }
            }
            EditorLabel(stringResource(Res.string.deck_stat_label_size), modifier = Modifier.padding(top = spacing.s1))
            // Fixed size order, limited to the sizes this stat supports.
            val sizes = listOf(1 to 1, 2 to 1, 2 to 2, 4 to 1).filter { tile.sizes.contains(it) }
            // The labels are built in the same order as sizes, so the index the Segmented control
            // reports maps straight back to sizes[i].
            val sizeLabels = sizes.map { (w, h) -> stringResource(Res.string.deck_stat_size, w, h) }
            // The selected index comes from indexOf, which gives -1 when the current size is not
            // in the filtered list. onSelected sends the chosen pair's width and height, and it is
            // keyed on sizes so it reads the current filtered list.
            Segmented(
                labels = sizeLabels,
                selectedIndex = sizes.indexOf(size),
                onSelected = remember(onEvent, placement, sizes) {
                    { i ->
                        onEvent(DeckEditorEvent.ResizeStat(placement.x, placement.y, sizes[i].first, sizes[i].second))
                    }
                },
                fillWidth = true,
                equalWidths = true,
            )
            EditorLabel(stringResource(Res.string.deck_stat_label_show), modifier = Modifier.padding(top = spacing.s1))
            // Per-core graphs only apply to CPU; hide the option elsewhere.
            val shows = StatShow.entries.filter { it != StatShow.PerCore || tile.stat == Stat.CPU }
            // shows and showLabels share one order, so index i picked in the control is shows[i]
            // in the callback.
            val showLabels = shows.map { stringResource(showName(it)) }
            Segmented(
                labels = showLabels,
                selectedIndex = shows.indexOf(tile.show),
                onSelected = remember(onEvent, placement, tile, shows) {
                    { i ->
                        onEvent(
                            DeckEditorEvent.EditStat(placement.x, placement.y, tile.copy(show = shows[i])),
                        )
                    }
                },
                fillWidth = true,
                equalWidths = true,
            )
            EditorLabel(stringResource(Res.string.deck_stat_label_tap), modifier = Modifier.padding(top = spacing.s1))
            val noneLabel = stringResource(Res.string.deck_stat_tap_none)
            val tapItems = listOf(noneLabel) + actions.map { it.name }
            // Index 0 is the none entry, so the action at position k sits at index k+1.
            // indexOfFirst returns -1 when tapAction is null or matches no action, and the +1
            // turns that into 0, which selects none. For example, a tapAction equal to
            // actions[2].id selects index 3. Choosing 0 stores null.
            DropdownChip(
                items = tapItems,
                selectedIndex = actions.indexOfFirst { it.id == tile.tapAction } + 1,
                onSelected = remember(onEvent, placement, tile, actions) {
                    { i ->
                        onEvent(
                            DeckEditorEvent.EditStat(
                                placement.x, placement.y,
                                tile.copy(tapAction = if (i == 0) null else actions[i - 1].id),
                            ),
                        )
                    }
                },
            )
            // Warn threshold in percent; null = no warning.
            EditorLabel(stringResource(Res.string.deck_stat_label_warn), modifier = Modifier.padding(top = spacing.s1))
            Row(
                horizontalArrangement = Arrangement.spacedBy(spacing.s2),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The field shows warnAt truncated to a whole number, so 85.7 displays "85", and
                // an empty string when there is no threshold, which lets the placeholder show. On
                // commit the text is trimmed, one trailing % is removed, it is parsed and then
                // clamped. So "90%" stores 90.0, "150" stores 100.0 and "0" stores 1.0. Empty or
                // non-numeric text parses to null and clears the warning.
                CommitField(
                    value = tile.warnAt?.let { it.toInt().toString() }.orEmpty(),
                    placeholder = stringResource(Res.string.deck_stat_warn_off),
                    onCommit = remember(onEvent, placement, tile) {
                        { text ->
                            onEvent(
                                DeckEditorEvent.EditStat(
                                    placement.x, placement.y,
                                    tile.copy(warnAt = text.trim().removeSuffix("%").toDoubleOrNull()?.coerceIn(1.0, 100.0)),
                                ),
                            )
                        }
                    },
                    modifier = Modifier.width(DeckDp.d110).testTag("e2e:deck.editor.warn"),
                )
                // Unit suffix beside the field; it is not part of the committed text.
                Text("%", color = colors.text2, style = MaterialTheme.typography.bodyMedium)
            }
            // The hint receives the threshold truncated to an Int, matching what the field
            // displays. The none text appears only when warnAt is null.
            Text(
                tile.warnAt?.let { stringResource(Res.string.deck_stat_warn_hint, it.toInt()) }
                    ?: stringResource(Res.string.deck_stat_warn_none),
                color = colors.text2,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // Note placed under the settings card, outside it.
        Text(
            stringResource(Res.string.deck_stat_values_note),
            color = colors.text2,
            style = MaterialTheme.typography.bodySmall,
        )
        // Removes the tile at the placement's position. The callback is keyed only on onEvent and
        // placement because it does not read the tile.
        TextAction(
            text = stringResource(Res.string.deck_editor_take_off),
            onClick = remember(onEvent, placement) { { onEvent(DeckEditorEvent.TakeOff(placement.x, placement.y)) } },
        )
    }
}

/** Short description line shown under a stat's name. */
@Composable
fun statSub(stat: Stat): String = stringResource(
    when (stat) {
        // The when is exhaustive over Stat, so adding an entry will not compile until it is given
        // a subtitle resource here.
        Stat.CPU -> Res.string.deck_stat_sub_cpu
        Stat.GPU -> Res.string.deck_stat_sub_gpu
        Stat.MEMORY -> Res.string.deck_stat_sub_memory
        Stat.NETWORK -> Res.string.deck_stat_sub_network
        Stat.DISK -> Res.string.deck_stat_sub_disk
        Stat.BATTERY -> Res.string.deck_stat_sub_battery
        Stat.LINK -> Res.string.deck_stat_sub_link
        Stat.TOP_APP -> Res.string.deck_stat_sub_top_app
        Stat.UPTIME -> Res.string.deck_stat_sub_uptime
        Stat.NOW_PLAYING -> Res.string.deck_stat_sub_now_playing
    },
)

/**
 * Returns the resource rather than a string, so it can be called without a composable context. The
 * showLabels mapping resolves it with stringResource, and like statSub it must cover every
 * StatShow entry.
 */
private fun showName(show: StatShow): StringResource = when (show) {
    StatShow.Number -> Res.string.deck_stat_show_number
    StatShow.Ring -> Res.string.deck_stat_show_ring
    StatShow.Graph -> Res.string.deck_stat_show_graph
    StatShow.PerCore -> Res.string.deck_stat_show_per_core
}

/**
 * Shared preview harness. Placement and tile are passed separately, and the panel reads its grid
 * position and size only from placement. Actions come from the sample ready state, and onEvent is
 * a remembered no-op, so the controls change nothing in a preview. The fixed 380dp width gives
 * every preview the same panel width.
 */
@Composable
private fun StatInspectorPreview(placement: Placement, tile: PlacedItem.StatTile) {
    LinkTheme(density = LinkDensity.Pointer) {
        Wallpaper {
            val actions = DeckEditorSamples.ready().actions
            val onEvent: (DeckEditorEvent) -> Unit = remember { {} }
            DeckStatInspector(
                placement = placement,
                tile = tile,
                actions = actions,
                onEvent = onEvent,
                modifier = Modifier.padding(LinkTheme.spacing.s4).width(DeckDp.d380),
            )
        }
    }
}

/**
 * A 2x2 CPU tile: w is not above 2, so the preview sits beside the titles, and because the stat is
 * CPU the PerCore option appears.
 */
@Preview
@Composable
private fun DeckStatInspectorCpuPreview() = StatInspectorPreview(
    Placement(0, 0, 2, 2, DeckEditorSamples.cpuTile),
    DeckEditorSamples.cpuTile,
)

/**
 * A 4x1 TOP_APP tile: w is above 2, so the preview stacks above the titles, and the stat chips are
 * limited to stats that support 4 to 1.
 */
@Preview
@Composable
private fun DeckStatInspectorTopAppPreview() = StatInspectorPreview(
    Placement(0, 4, 4, 1, PlacedItem.StatTile(Stat.TOP_APP)),
    PlacedItem.StatTile(Stat.TOP_APP),
)

/**
 * A 1x1 MEMORY tile built from the stat alone, so its other fields take the constructor defaults,
 * and the PerCore option is hidden.
 */
@Preview
@Composable
private fun DeckStatInspectorNewPreview() = StatInspectorPreview(
    Placement(0, 0, 1, 1, PlacedItem.StatTile(Stat.MEMORY)),
    PlacedItem.StatTile(Stat.MEMORY),
)

/*
 * Holds the device page's fixed sample content as composable lambda fields, with hard-coded labels
 * and no-op callbacks. The hero sample builds HeroContent from two other fields, the tablet art
 * slot and the footer, so those slots reuse the same instances. The tile samples each build a list
 * of feature, label and state triples, and the grid calls back with an index into that list. The
 * last sample also freezes a staggered reveal partway through, driven by a parallel list of
 * progress values. No mutable state is shared between the fields.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import now.getlinked.designsystem.Feature
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.EvenGrid
import now.getlinked.designsystem.components.EvenRows
import now.getlinked.link.domain.DeviceForm
import now.getlinked.presence.domain.DevicePresence

/**
 * Composable lambdas of the device page, held in fields so each keeps a single instance
 * across recompositions.
 */
object `ComposableSingletons$DevicePageKt` {
    /**
     * Row-scoped slot content that draws nothing.
     */
    internal val `lambda$-1766857567`: @Composable RowScope.() -> Unit = { }

    internal val `lambda$1649207518`: @Composable () -> Unit = { }

    /**
     * Forwards the caller's modifier unchanged, so the slot that hosts the art decides its size
     * and placement.
     */
    internal val `lambda$-1664990977`: @Composable (Modifier) -> Unit = { modifier ->
        DeviceArt(
            form = DeviceForm.Tablet,
            modifier = modifier
        )
    }

    /**
     * Footer with clipboard disabled and empty click handlers, so it renders but never reacts.
     */
    internal val `lambda$-857970576`: @Composable () -> Unit = {
        DeviceFoot(
            kind = ConnectKind.Device,
            title = "Sam’s Galaxy Tab S9",
            clipboardEnabled = false,
            onClipboardClick = {},
            onCancelClick = {},
            ways = PillSamples.ways
        )
    }

    /**
     * Passes the art and footer fields by reference rather than new lambdas, so their instances
     * are reused on every recomposition.
     */
    internal val `lambda$-351686378`: @Composable ColumnScope.() -> Unit = {
        HeroContent(
            DevicePresence.Connected,
            "Sam’s Galaxy Tab S9",
            `lambda$-1664990977`,
            null,
            null,
            null,
            true,
            false,
            Modifier.fillMaxWidth(),
            foot = `lambda$-857970576`
        )
    }

    /**
     * Stacks three hero bands, each capped at a different screen width, start-aligned with an s4
     * gap.
     */
    internal val `lambda$-536514440`: @Composable () -> Unit = {
        Column(
            verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4),
            horizontalAlignment = Alignment.Start
        ) {
            HeroBandSample(
                maxWidth = LinkSizes.phoneWidth
            )
            HeroBandSample(
                maxWidth = LinkSizes.foldInnerScreen.width
            )
            HeroBandSample(
                maxWidth = LinkSizes.deviceScreen.width
            )
        }
    }

    /**
     * Seven tiles at device-screen width; DeviceTileGrid decides the columns. The sound state is
     * longer here than in the phone sample below.
     */
    internal val `lambda$715772098`: @Composable () -> Unit = {
        val tiles = listOf(
            Triple(Feature.RemoteScreen, "Remote screen", "Open"),
            Triple(Feature.Terminal, "Terminal", "Open"),
            Triple(Feature.Sound, "Sound", "56% · MacBook Pro Speakers"),
            Triple(Feature.DoNotDisturb, "Do Not Disturb", "Off"),
            Triple(Feature.Clipboard, "Clipboard", "Send"),
            Triple(Feature.SendFiles, "Send files", "Choose"),
            Triple(Feature.BrowseFiles, "Browse files", "Open")
        )
        Box(
            modifier = Modifier
                .width(LinkSizes.deviceScreen.width)
                .padding(LinkTheme.spacing.s4)
        ) {
            // cellCount comes from the same list that is indexed, so every index the grid passes
            // maps to a triple.
            DeviceTileGrid(cellCount = tiles.size) { index, modifier ->
                val (feature, label, state) = tiles[index]
                DeviceTile(
                    feature,
                    label,
                    state,
                    true,
                    {},
                    modifier
                )
            }
        }
    }

    /**
     * Six tiles at phone width, each held at a different point of its reveal.
     */
    internal val `lambda$1055416227`: @Composable () -> Unit = {
        val tiles = listOf(
            Triple(Feature.RemoteScreen, "Remote screen", "Open"),
            Triple(Feature.Terminal, "Terminal", "Open"),
            Triple(Feature.Sound, "Sound", "56%"),
            Triple(Feature.DoNotDisturb, "Do Not Disturb", "Off"),
            Triple(Feature.Clipboard, "Clipboard", "Send"),
            Triple(Feature.SendFiles, "Send files", "Choose")
        )
        // Per-tile reveal progress: 1 is fully shown, 0 is not yet risen in
        val ways = listOf(1f, 1f, 0.7f, 0.45f, 0.1f, 0f)
        Box(
            modifier = Modifier
                .width(LinkSizes.phoneWidth)
                .padding(LinkTheme.spacing.s4)
        ) {
            // Every row gets two columns, so six tiles form three rows.
            EvenGrid(
                cellCount = tiles.size,
                columnsForRow = { 2 },
                rowGap = LinkSpacing.tileGap,
                rows = EvenRows.WholeGrid
            ) { index, modifier ->
                val (feature, label, state) = tiles[index]
                // ways is indexed in step with tiles, so adding a tile without a matching progress
                // entry throws IndexOutOfBoundsException.
                val p = ways[index]
                // Read here because the graphicsLayer block is not composable and cannot read
                // LocalDensity itself.
                val density = LocalDensity.current
                Box(
                    modifier = modifier.graphicsLayer {
                        // The tile sits lower by (1 - p) of riseFrom; for example, p = 0.7 gives
                        // 30 % of that distance and p = 1 gives none. Layer transforms leave
                        // layout untouched, so a tile with p = 0 is invisible but still occupies
                        // its cell.
                        translationY = (1f - p) * with(density) { TileStagger.riseFrom.toPx() }
                        alpha = p
                        // Scale runs from 0.96 at p = 0 to about 1 at p = 1; for example, p = 0.45
                        // gives about 0.978.
                        val scale = 0.96f + 0.04000002f * p
                        scaleX = scale
                        scaleY = scale
                    },
                    propagateMinConstraints = true
                ) {
                    // propagateMinConstraints passes the cell's minimum size down, and fillMaxSize
                    // makes the tile fill the whole cell.
                    DeviceTile(
                        feature,
                        label,
                        state,
                        true,
                        {},
                        Modifier.fillMaxSize()
                    )
                }
            }
        }
    }
}

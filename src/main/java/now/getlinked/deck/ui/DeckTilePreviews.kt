/*
 * Renders sample deck tiles in Compose previews, so button and stat tiles can be checked without a
 * running deck. TileGallery wraps a list of tiles in the touch-density LinkTheme and a wallpaper,
 * then lays the tiles out in a wrapping FlowRow. Each tile is sized from its grid span and handed
 * to the button or stat composable that matches its content. Stat tiles read their sample history
 * from the fixed gallerySeed. The previews build their tile lists with the button helper and vary
 * cell size, labels, connection and focus.
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import now.getlinked.deck.application.DeckTile
import now.getlinked.deck.application.DeckTileContent
import now.getlinked.deck.domain.DeckColour
import now.getlinked.deck.domain.Stat
import now.getlinked.designsystem.DeckSizes
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.Wallpaper
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Fixed sample history shared by every stat tile in the gallery: CPU has sixteen points and
 * NETWORK has nine, so each sparkline has a different length.
 */
private val gallerySeed = StatHistory(
    mapOf(
        Stat.CPU to listOf(40.0, 36.0, 38.0, 30.0, 32.0, 22.0, 26.0, 18.0, 24.0, 14.0, 20.0, 16.0, 22.0, 18.0, 20.0, 38.0),
        Stat.NETWORK to listOf(2e6, 4e6, 3e6, 9e6, 7e6, 12e6, 8e6, 6e6, 12.4e6)
    )
)

/**
 * The Deck screen for previews — themed, wallpapered and a flowing grid.
 */
@Composable
private fun TileGallery(
    tiles: List<DeckTile>,
    cell: Dp = DeckSizes.galleryCell,
    labels: Boolean = true,
    connected: Boolean = true,
    focused: Int? = null,
) {
    LinkTheme(density = LinkDensity.Touch) {
        Wallpaper(Modifier.padding(LinkTheme.spacing.s4)) {
            FlowRow(
                Modifier.padding(LinkTheme.spacing.s3),
                horizontalArrangement = Arrangement.spacedBy(DeckSizes.gapRoomy),
                verticalArrangement = Arrangement.spacedBy(DeckSizes.gapRoomy),
            ) {
                tiles.forEachIndexed { index, tile ->
                    val width = cell * tile.w + DeckSizes.gapRoomy * (tile.w - 1)
                    val height = cell * tile.h + DeckSizes.gapRoomy * (tile.h - 1)
                    val size = Modifier.size(width, height)

                    // Each content kind goes to its own tile composable with empty handlers, since
                    // previews do not react to input; only the tile whose index equals focused
                    // gets true, and a null focused marks none.
                    when (val content = tile.content) {
                        is DeckTileContent.Button -> DeckButtonTile(
                            content, cell, labels, connected, false, {}, {}, size,
                            focused == index,
                        )

                        is DeckTileContent.StatCard -> DeckStatTile(
                            content,
                            tile.w,
                            tile.h,
                            cell,
                            connected,
                            false,
                            gallerySeed.of(content.stat),
                            null,
                            {},
                            size,
                            focused == index,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Every sample button is a 1x1 tile at the origin and uses name for both text fields; on != null
 * records whether a toggle state was given at all.
 */
private fun button(
    name: String,
    icon: String,
    colour: DeckColour,
    on: Boolean? = null,
    running: Boolean = false,
) = DeckTile(0, 0, 1, 1, DeckTileContent.Button(name, name, icon, colour, on != null, on, running, false))

@Preview
@Composable
private fun DeckButtonColoursPreview() {
    // Builds one tile per DeckColour entry, in declaration order.
    TileGallery(DeckColour.entries.map { button(it.name, "bolt", it) })
}

@Preview
@Composable
private fun DeckButtonStatesPreview() {
    Column(verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2)) {
        TileGallery(
            listOf(
                button("Camera off", "videocam", DeckColour.Teal),
                button("Mute mic", "mic_off", DeckColour.Blue, on = true),
                button("Dark mode", "dark_mode", DeckColour.Indigo, on = false),
                button("Start build", "terminal", DeckColour.Green, running = true),
            ),
        )
        // Repeats two of the buttons with connected set to false, so the connected and
        // disconnected looks sit side by side.
        TileGallery(
            listOf(
                button("Camera off", "videocam", DeckColour.Teal),
                button("Mute mic", "mic_off", DeckColour.Blue, on = true),
            ),
            connected = false,
        )
    }
}

@Preview
@Composable
private fun DeckButtonSmallPreview() {
    // Shows five tiles at the minimum cell size; focused = 2 marks the third tile.
    TileGallery(
        DeckColour.entries.take(5).map { button(it.name, "bolt", it) },
        cell = DeckSizes.cellMin,
        focused = 2,
    )
}

@Preview
@Composable
private fun DeckButtonNoLabelsPreview() {
    TileGallery(
        DeckColour.entries.take(5).map { button(it.name, "bolt", it, on = if (it == DeckColour.Lime) true else null) },
        labels = false,
        focused = 1,
    )
}

@Preview
@Composable
private fun DeckStatTilesPreview() {
    TileGallery(DeckSamples.everyStat)
}

@Preview
@Composable
private fun DeckStatTilesSmallPreview() {
    // Shows the first eight stat samples at the minimum cell size.
    TileGallery(DeckSamples.everyStat.take(8), cell = DeckSizes.cellMin)
}

@Preview
@Composable
private fun DeckIconNamesPreview() {
    TileGallery(
        listOf("mic_off", "skip_next", "lock", "no_such_icon", "dark_mode", "screenshot").map {
            button(it, it, DeckColour.Grey)
        },
    )
}

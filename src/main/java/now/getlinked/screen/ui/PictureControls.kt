/*
 * The picture controls of the Picture panel: one segmented row each for the picture size, the
 * frame rate and the bitrate. Auto on a row leaves that part to the route; every pick hands the
 * whole changed choice to onChange and holds no state here.
 */
package now.getlinked.screen.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.Segmented
import now.getlinked.screen.domain.PictureChoice
import now.getlinked.screen.domain.PictureFps
import now.getlinked.screen.domain.PictureSize
import now.getlinked.screen.domain.ScreenMessage
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.orientation_auto
import now.getlinked.ui.resources.picture_bitrate
import now.getlinked.ui.resources.picture_fps
import now.getlinked.ui.resources.picture_resolution
import now.getlinked.ui.resources.picture_stats_mbps

import org.jetbrains.compose.resources.stringResource

/** The bitrates offered besides Auto, in Mbps. */
private val BITRATES = listOf(4, 8, 16, 32)

/**
 * Size, frame rate and bitrate for the live picture. [capability] is the route's automatic
 * session; its figures label the Auto choices.
 */
@Composable
fun PictureControls(
    picture: PictureChoice,
    capability: ScreenMessage.Start,
    onChange: (PictureChoice) -> Unit,
    modifier: Modifier = Modifier,
) {
    val auto = stringResource(Res.string.orientation_auto)
    val mbps = BITRATES.map { stringResource(Res.string.picture_stats_mbps, it.toString()) }
    Column(
        modifier = modifier.testTag("e2e:picturePanel.controls"),
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
    ) {
        ControlRow(
            label = stringResource(Res.string.picture_resolution),
            options = PictureSize.entries.map { size ->
                if (size == PictureSize.Auto) "$auto · ${capability.maxSize}" else (size.px ?: capability.maxSize).toString()
            },
            selected = picture.size.ordinal,
            onSelect = { onChange(picture.copy(size = PictureSize.entries[it])) },
        )
        ControlRow(
            label = stringResource(Res.string.picture_fps),
            options = PictureFps.entries.map { fps ->
                if (fps == PictureFps.Auto) "$auto · ${capability.fps}" else fps.value.toString()
            },
            selected = picture.fps.ordinal,
            onSelect = { onChange(picture.copy(fps = PictureFps.entries[it])) },
        )
        ControlRow(
            label = stringResource(Res.string.picture_bitrate),
            options = listOf(auto) + mbps,
            selected = picture.mbps?.let { BITRATES.indexOf(it) + 1 }?.takeIf { it > 0 } ?: 0,
            onSelect = { onChange(picture.copy(mbps = if (it == 0) null else BITRATES[it - 1])) },
        )
    }
}

@Composable
private fun ControlRow(label: String, options: List<String>, selected: Int, onSelect: (Int) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1_5)) {
        Text(text = label, color = LinkTheme.colors.text2, style = MaterialTheme.typography.labelMedium)
        Segmented(options = options, selectedIndex = selected, onSelect = onSelect, stretch = true, compact = true)
    }
}

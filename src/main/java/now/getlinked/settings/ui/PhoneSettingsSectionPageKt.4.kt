/*
 * Builds the phone display settings cards, each reading one field of a ViewerSettings snapshot and
 * reporting edits through the shared onEvent callback. The caller supplies the shape and, where
 * needed, the spacing, so these cards hold no state of their own. The wallpaper and icon weight
 * controls send ViewerChanged with a copy of the viewer in which only their own field is changed.
 * A theme choice is passed on to themeSelected.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import kotlin.enums.EnumEntries
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.components.Segmented
import now.getlinked.designsystem.components.SegmentSwitchRow
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.display.domain.AppTheme
import now.getlinked.display.domain.ViewerSettings
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.phone_theme
import now.getlinked.ui.resources.phone_wallpaper_colors
import now.getlinked.ui.resources.phone_wallpaper_colors_off
import now.getlinked.ui.resources.phone_wallpaper_colors_on
import org.jetbrains.compose.resources.stringResource

// Card with the theme title and a segmented chooser, one segment per theme.
@Composable
private fun ThemeTonalCard(
  spacing: LinkSpacing,
  themes: EnumEntries<AppTheme>,
  viewer: ViewerSettings,
  onEvent: (DeviceSettingsEvent) -> Unit,
  shape: Shape,
) {
  TonalCard(
    modifier = Modifier.fillMaxWidth(),
    shape = shape,
  ) {
    // The card fills the width while this column pads its content by s4 and leaves an s3 gap
    // between the title and the chooser.
    Column(
      modifier = Modifier
        .fillMaxWidth()
        .padding(spacing.s4),
      verticalArrangement = Arrangement.spacedBy(spacing.s3),
      horizontalAlignment = Alignment.Start,
    ) {
      Text(
        text = stringResource(Res.string.phone_theme),
        style = MaterialTheme.typography.bodyLarge,
      )
      // Labels, icons and the selected index all come from the same themes list in the same order,
      // so segment i always stands for themes[i] and the callback's index can be mapped back.
      Segmented(
        items = themes.map { stringResource(it.label) },
        selectedIndex = themes.indexOf(viewer.theme),
        onSelected = { themeSelected(onEvent, viewer, themes, it) },
        fullWidth = true,
        icons = themes.map { painterResource(it.icon) },
      )
    }
  }
}

// Switch row toggling whether the wallpaper colors are used.
@Composable
private fun WallpaperColorsTonalCard(
  viewer: ViewerSettings,
  onEvent: (DeviceSettingsEvent) -> Unit,
  shape: Shape,
) {
  // The description and the switch state both follow viewer.wallpaperColors, so the text always
  // matches the switch.
  SegmentSwitchRow(
    shape = shape,
    title = stringResource(Res.string.phone_wallpaper_colors),
    description = stringResource(
      if (viewer.wallpaperColors) Res.string.phone_wallpaper_colors_on else Res.string.phone_wallpaper_colors_off,
    ),
    checked = viewer.wallpaperColors,
    onCheckedChange = { onEvent(DeviceSettingsEvent.ViewerChanged(viewer.copy(wallpaperColors = it))) },
  )
}

// Card holding the icon weight slider.
@Composable
private fun IconWeightTonalCard(
  viewer: ViewerSettings,
  onEvent: (DeviceSettingsEvent) -> Unit,
  spacing: LinkSpacing,
  shape: Shape,
) {
  TonalCard(
    modifier = Modifier.fillMaxWidth(),
    shape = shape,
  ) {
    // The padding sits inside the card, so the slider is inset by s4 while the card spans the full
    // width.
    IconWeightSlider(
      weight = viewer.iconWeight,
      onWeightChange = { onEvent(DeviceSettingsEvent.ViewerChanged(viewer.copy(iconWeight = it))) },
      modifier = Modifier
        .fillMaxWidth()
        .padding(spacing.s4),
    )
  }
}

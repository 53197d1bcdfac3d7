/*
 * Holds preview content for device art as composable lambda values. The first four lambdas each
 * draw DeviceArt for one form, either without a third argument or with a fixed string. The gallery
 * lambda reuses those four as its last row of cases. Before that row it draws every family in
 * IPhones and IPads at LinkSizes.macArtMax, and after it every IosFamily entry at
 * LinkSizes.macArtMin. The remaining pairs build AndroidDeviceHero grids, then wrap each grid in
 * LinkTheme with LinkDensity.Touch.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.link.domain.DeviceForm
import now.getlinked.link.domain.IosFamily

/** Composable content used by the iOS device art previews. */
internal object ComposableSingletonsIosArt {
  /**
   * Leaves out DeviceArt's third argument so its default applies; the gallery shows this under the
   * caption "iPhone, no model".
   */
  internal val lambda1756326493: @Composable (Modifier) -> Unit =
    { modifier ->
      DeviceArt(DeviceForm.IPhone, modifier)
      Unit
    }

  /**
   * Passes a fixed id string, which the gallery captions "unknown id".
   */
  internal val lambda1831156404: @Composable (Modifier) -> Unit =
    { modifier ->
      DeviceArt(DeviceForm.IPhone, modifier, "iPhone99,9")
      Unit
    }

  internal val lambda536737557: @Composable (Modifier) -> Unit =
    { modifier ->
      DeviceArt(DeviceForm.IPad, modifier)
      Unit
    }

  /**
   * The gallery captions this fixed "arm64" string "simulator".
   */
  internal val lambda757681290: @Composable (Modifier) -> Unit =
    { modifier ->
      DeviceArt(DeviceForm.IPad, modifier, "arm64")
      Unit
    }

  internal val lambda1373373868: @Composable () -> Unit =
    {
      Column(
        modifier = Modifier
          .background(color = MaterialTheme.colorScheme.background)
          .padding(LinkTheme.spacing.s4),
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4),
        horizontalAlignment = Alignment.Start,
      ) {
        // Every tile in the IPhones and IPads rows gets this same LinkSizes.macArtMax argument.
        val max = LinkSizes.macArtMax
        (IPhones).chunked(4).forEach { row ->
          Row(
            horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4),
            verticalAlignment = Alignment.Top,
          ) {
            row.forEach { family ->
              Captioned(family.key, max) { m ->
                DeviceArt(DeviceForm.IPhone, m, sample(family))
              }
            }
          }
        }
        (IPads).chunked(4).forEach { row ->
          Row(
            horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4),
            verticalAlignment = Alignment.Top,
          ) {
            row.forEach { family ->
              Captioned(family.key, max) { m ->
                DeviceArt(DeviceForm.IPad, m, sample(family))
              }
            }
          }
        }
        // This row reuses the four single-form lambdas above, so editing one of them also changes
        // this row.
        Row(
          horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4),
          verticalAlignment = Alignment.Top,
        ) {
          Captioned("iPhone, no model", max, lambda1756326493)
          Captioned("iPhone, unknown id", max, lambda1831156404)
          Captioned("iPad, no model", max, lambda536737557)
          Captioned("iPad, simulator", max, lambda757681290)
        }
        val min = LinkSizes.macArtMin
        // toInt truncates the dp value, so 72.5 dp is shown as 72.
        Text(
          text = "At the smallest size (${min.value.toInt()} dp wide)",
          color = MaterialTheme.colorScheme.onSurface,
          style = MaterialTheme.typography.titleSmall,
        )
        // Covers every IosFamily entry in rows of six with the tighter s2 spacing. Each tile takes
        // its DeviceArt form from family.form rather than a fixed form.
        IosFamily.entries.chunked(6).forEach { row ->
          Row(
            horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
            verticalAlignment = Alignment.Top,
          ) {
            row.forEach { family ->
              val short = family.key.removePrefix("iphone-").removePrefix("ipad-")
              Captioned(short, LinkSizes.macArtMin) { m ->
                DeviceArt(family.form, m, sample(family))
              }
            }
          }
        }
      }
      Unit
    }

  internal val lambda1279911230: @Composable () -> Unit =
    {
      Column(
        modifier = Modifier
          .background(color = MaterialTheme.colorScheme.background)
          .padding(LinkTheme.spacing.s4),
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4),
        horizontalAlignment = Alignment.Start,
      ) {
        (IPhones).chunked(2).forEach { row ->
          Row(
            horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4),
            verticalAlignment = Alignment.Top,
          ) {
            row.forEach { family ->
              val state = device(family, family.ordinal)
              // remember keeps one no-op handler across recompositions, so the hero always
              // receives the same callback and its events are ignored.
              val onEvent = remember {
                  { _: AndroidDeviceEvent -> }
                }
              // The height is 0.83 of the width, so a 360 dp width gives a height of 298.8 dp.
              val w = LinkSizes.smallPhoneScreen.width
              AndroidDeviceHero(
                state,
                onEvent,
                Modifier.width(w).height(w * 0.83f)
              )
            }
          }
        }
      }
      Unit
    }

  /**
   * Runs the phone hero grid inside LinkTheme with Touch density, so the LinkTheme.spacing values
   * the grid reads come from that theme.
   */
  internal val lambda913111007: @Composable () -> Unit =
    {
      LinkTheme(LinkDensity.Touch, content = lambda1279911230)
      Unit
    }

  internal val lambda895985273: @Composable () -> Unit =
    {
      Column(
        modifier = Modifier
          .background(color = MaterialTheme.colorScheme.background)
          .padding(LinkTheme.spacing.s4),
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4),
        horizontalAlignment = Alignment.Start,
      ) {
        (IPads).chunked(2).forEach { row ->
          Row(
            horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4),
            verticalAlignment = Alignment.Top,
          ) {
            row.forEach { family ->
              val state = device(family, family.ordinal)
              val onEvent = remember {
                  { _: AndroidDeviceEvent -> }
                }
              val w = LinkSizes.smallPhoneScreen.width
              AndroidDeviceHero(
                state,
                onEvent,
                Modifier.width(w).height(w * 0.83f)
              )
            }
          }
        }
      }
      Unit
    }

  /**
   * Runs the tablet hero grid under Touch density, in the same way as the phone wrapper above.
   */
  internal val lambda2091768292: @Composable () -> Unit =
    {
      LinkTheme(LinkDensity.Touch, content = lambda895985273)
      Unit
    }
}

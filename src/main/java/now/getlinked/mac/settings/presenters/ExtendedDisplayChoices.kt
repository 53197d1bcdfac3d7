/*
 * The extended display's choices in the settings window: the sizes and frame rates offered, in the
 * order the section lists them, so the index a pick reports names the same entry here.
 */
package now.getlinked.mac.settings.presenters

import kotlinx.coroutines.runBlocking
import now.getlinked.display.domain.DisplaySize
import now.getlinked.mac.settings.ports.DisplayFormat
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.mac_added_extend_own_size
import org.jetbrains.compose.resources.getString

/** The sizes offered; the first, 0 x 0, stands for the device's own size. */
internal val EXTEND_SIZES = listOf(DisplaySize(0, 0), DisplaySize(1280, 720), DisplaySize(1920, 1080), DisplaySize(2560, 1440))

/** The frame rates offered. */
internal val EXTEND_FRAME_RATES = listOf(30, 60)

/** The label of one of [EXTEND_SIZES]. */
internal fun extendSizeLabel(size: DisplaySize): String =
    if (size.width == 0) runBlocking { getString(Res.string.mac_added_extend_own_size) } else "${size.width} × ${size.height}"

/** The index among [EXTEND_SIZES] of [format]'s size; the device's own for one not offered. */
internal fun extendSizeIndex(format: DisplayFormat): Int =
    EXTEND_SIZES.indexOf(DisplaySize(format.width, format.height)).coerceAtLeast(0)

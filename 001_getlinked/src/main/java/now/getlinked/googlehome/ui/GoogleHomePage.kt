/*
 * Sample Google Home UI states built from fixed device lists, plus a composable that turns a state
 * into a one-line summary. The states differ only in the linked flag and in which own, shared or
 * camera entries their device list holds. The summary reads only linked and the count returned by
 * inHome.
 */
package now.getlinked.googlehome.ui

import androidx.compose.runtime.Composable
import now.getlinked.link.domain.DeviceForm
import now.getlinked.store.domain.Capability
import now.getlinked.store.ui.lacks
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.google_home_in_home
import now.getlinked.ui.resources.google_home_none_in_home
import now.getlinked.ui.resources.google_home_not_linked
import org.jetbrains.compose.resources.pluralStringResource
import org.jetbrains.compose.resources.stringResource

private const val HIGHLIGHT_BLINKS = 3

private const val HIGHLIGHT_BLINK_MS = 320

private const val HIGHLIGHT_REST = .6f

private const val HIGHLIGHT_FILL = .16f

/**
 * Fixed ids keep each sample stable; the last device has a null form to cover that case.
 */
private val OwnDevices = listOf(
    GoogleHomeDevice("aa00000000000001", "Pixel 9", DeviceForm.LargePhone),
    GoogleHomeDevice("aa00000000000002", "Galaxy Tab S9", DeviceForm.Tablet, false),
    GoogleHomeDevice("aa00000000000003", "Living room TV", DeviceForm.Tv),
    GoogleHomeDevice("aa00000000000004", "Alex's MacBook Pro", null),
)

/**
 * Shared entries set owner and use a different id pattern from own devices, so WithShared ends
 * up with distinct ids.
 */
private val SharedDevices = listOf(
    GoogleHomeDevice("share-0123456789abcdef", "Bedroom TV", DeviceForm.Tv, owner = "Sam Patel"),
    GoogleHomeDevice("share-fedcba9876543210", "Sam's Pixel 8", DeviceForm.LargePhone, false, owner = "Sam Patel"),
)

internal val Linked = GoogleHomeUiState(linked = true, devices = OwnDevices)

/**
 * Holds the same devices as Linked, so only the linked flag differs between the two.
 */
internal val NotLinked = GoogleHomeUiState(linked = false, devices = OwnDevices)

private val SignedOut = GoogleHomeUiState(false, false)

internal val WithShared = GoogleHomeUiState(linked = true, devices = OwnDevices + SharedDevices)

// The first own device is followed by its camera entry
internal val WithCamera = GoogleHomeUiState(
    linked = true,
    devices = OwnDevices.take(1) +
        GoogleHomeDevice(
            "aa00000000000001-camera",
            "Pixel 9",
            DeviceForm.LargePhone,
            camera = true,
        ) +
        OwnDevices.drop(1),
)

@Composable
internal fun GoogleHomeUiState.summary(): String = when {
    // An unlinked state always shows this text, whatever devices it holds.
    !linked -> stringResource(Res.string.google_home_not_linked)
    else -> {
        // The negated lacks result tells inHome whether the GoogleHome capability is present.
        val homes = inHome(!lacks(Capability.GoogleHome))
        if (homes == 0) {
            stringResource(Res.string.google_home_none_in_home)
        } else {
            // homes picks the plural form and also fills its format argument, so 2 yields the
            // plural text showing 2.
            pluralStringResource(Res.plurals.google_home_in_home, homes, homes)
        }
    }
}

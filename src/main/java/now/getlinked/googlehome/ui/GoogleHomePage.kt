/*
 * Sample Google Home UI states built from fixed device lists, plus a composable that turns a state
 * into a one-line summary. The states differ only in the linked flag and in which own, shared or
 * camera entries their device list holds. The summary reads only linked and the count returned by
 * inHome.
 */
package now.getlinked.googlehome.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.LocalReduceMotion
import now.getlinked.designsystem.components.IconTile
import now.getlinked.designsystem.components.LinkSwitch
import now.getlinked.designsystem.components.ListRow
import now.getlinked.designsystem.components.ProBadge
import now.getlinked.designsystem.components.SegmentRow
import now.getlinked.designsystem.components.SegmentedList
import now.getlinked.designsystem.components.SegmentedListScope
import now.getlinked.designsystem.components.pressable
import now.getlinked.designsystem.icons.LinkIcon
import now.getlinked.designsystem.icons.LinkIcons
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.ic_device
import now.getlinked.designsystem.resources.ic_foldable
import now.getlinked.designsystem.resources.ic_mac
import now.getlinked.designsystem.resources.ic_phone
import now.getlinked.designsystem.resources.ic_speaker
import now.getlinked.designsystem.resources.ic_tv
import now.getlinked.designsystem.resources.ic_video
import now.getlinked.link.domain.DeviceForm
import now.getlinked.store.domain.Capability
import now.getlinked.store.ui.LocalApkOnAccount
import now.getlinked.store.ui.LocalOpenStore
import now.getlinked.store.ui.StoreRequest
import now.getlinked.store.ui.capabilityName
import now.getlinked.store.ui.gated
import now.getlinked.store.ui.includedLead
import now.getlinked.store.ui.lacks
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.google_home_camera_name
import now.getlinked.ui.resources.google_home_devices_later
import now.getlinked.ui.resources.google_home_devices_title
import now.getlinked.ui.resources.google_home_how
import now.getlinked.ui.resources.google_home_how_title
import now.getlinked.ui.resources.google_home_in_home
import now.getlinked.ui.resources.google_home_none_in_home
import now.getlinked.ui.resources.google_home_not_linked
import now.getlinked.ui.resources.google_home_shared_pro
import now.getlinked.ui.resources.google_home_signed_out
import now.getlinked.ui.resources.google_home_title
import now.getlinked.ui.resources.google_home_unlink
import now.getlinked.ui.resources.google_home_unlink_title
import now.getlinked.ui.resources.google_home_what
import org.jetbrains.compose.resources.DrawableResource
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

/*
 * Renders the Google Home entry of the account page as a tappable segment row that can be marked
 * as highlighted. When the highlighted flag turns on, a keyed effect scrolls the row into view and
 * then animates a shared glow alpha. The row's draw modifier reads that alpha on every frame and
 * paints a layered halo outside the card's shape before drawing the row. When the flag turns off,
 * the glow is reset to zero, so nothing extra is drawn.
 */

/** Number of 1 → 0.15 pulses played before the glow settles. */
private const val GOOGLE_HOME_GLOW_CYCLES = 3

/**
 * Duration in milliseconds of each rise, each fall and the final settle tween, so three cycles
 * plus the settle take 3 × 640 + 320 = 2240 ms.
 */
private const val GOOGLE_HOME_GLOW_POP_MS = 320

/**
 * Alpha the glow rests at after pulsing, held for as long as highlighted stays true.
 */
private const val GOOGLE_HOME_GLOW_SETTLE_ALPHA = 0.6f

/** Number of nested rounded outlines drawn for the halo. */
private const val GOOGLE_HOME_GLOW_LAYERS = 6

/**
 * An account-page segment row that can "light up" to mark it as the highlighted row. Draws a halo outside the
 * rounded card outline, extending it outward by [now.getlinked.designsystem.LinkSizes.highlightRing].
 */
@Composable
fun GoogleHomeSegmentRow(
    state: GoogleHomeUiState,
    shape: Shape,
    onOpen: () -> Unit,
    highlighted: Boolean = false,
) {
    val reduceMotion = LocalReduceMotion.current
    // Glow alpha: pulses between 1 and 0.15 a few times, then settles at a steady glow.
    val glow = remember { Animatable(if (highlighted) 1f else 0f) }
    // Scrolls the lit row into view whenever the highlight turns on.
    val requester = remember { BringIntoViewRequester() }
    // Keyed on highlighted, so a flag change cancels any running pulse; turning it off then snaps
    // the glow to zero.
    LaunchedEffect(highlighted) {
        if (!highlighted) {
            glow.snapTo(0f)
        } else {
            // This call suspends, so pulsing starts only after the scroll request returns.
            requester.bringIntoView()
            // With reduced motion the glow jumps straight to full alpha 1, not to the settle
            // alpha, and never pulses.
            if (reduceMotion) {
                glow.snapTo(1f)
            } else {
                repeat(GOOGLE_HOME_GLOW_CYCLES) {
                    glow.animateTo(1f, tween(durationMillis = GOOGLE_HOME_GLOW_POP_MS))
                    glow.animateTo(0.15f, tween(durationMillis = GOOGLE_HOME_GLOW_POP_MS))
                }
                glow.animateTo(GOOGLE_HOME_GLOW_SETTLE_ALPHA, tween(durationMillis = GOOGLE_HOME_GLOW_POP_MS))
            }
        }
    }
    val primary = MaterialTheme.colorScheme.primary
    val ringSize = LinkSizes.highlightRing
    Box(
        modifier = Modifier
            .bringIntoViewRequester(requester)
            .then(if (highlighted) Modifier.testTag("e2e:account.googleHome.highlight") else Modifier)
            .drawWithContent {
                // Nested outlines grow outward from the card edge; alpha falls toward the outer edge for a soft fade.
                val a = glow.value
                // At zero alpha the halo is skipped entirely and only the row content is drawn.
                if (a > 0f) {
                    val ringPx = ringSize.toPx()
                    val step = ringPx / GOOGLE_HOME_GLOW_LAYERS
                    // Layers are drawn from the outermost inward, so the inner, more opaque
                    // strokes paint over the outer ones. With a 12 px ring, the step is 2. Layer 6
                    // sits 12 px out with a 10.6 px stroke at about 0.08 of the glow alpha. Layer
                    // 1 sits 2 px out with a 0.6 px stroke at about 0.92 of it.
                    for (i in GOOGLE_HOME_GLOW_LAYERS downTo 1) {
                        val outer = i * step
                        val inner = (i - 1) * step
                        val layerSize = Size(size.width + 2 * outer, size.height + 2 * outer)
                        val outline = shape.createOutline(layerSize, layoutDirection, this)
                        val alpha = a * (GOOGLE_HOME_GLOW_LAYERS - i + 0.5f) / GOOGLE_HOME_GLOW_LAYERS
                        // The outline is built at the enlarged size, so shifting it by outer on
                        // both axes centres it on the card.
                        translate(left = -outer, top = -outer) {
                            drawOutline(
                                outline = outline,
                                color = primary,
                                alpha = alpha,
                                style = Stroke(width = inner + 0.6f),
                            )
                        }
                    }
                }
                // Content is drawn last, so the card covers the inner part of every stroke.
                drawContent()
            },
        contentAlignment = Alignment.TopStart,
    ) {
        SegmentRow(
            shape = shape,
            title = stringResource(Res.string.google_home_title),
            modifier = Modifier.testTag("e2e:account.googleHome"),
            subtitle = state.summary(),
            onClick = onOpen,
            leading = { GoogleHomeCardIcon() },
            trailing = { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null) },
        )
    }
}

/*
 * Renders the Google Home feature in two places, a compact row on the Account screen and the full
 * page body, both driven by one GoogleHomeUiState. The page reads signedIn, linked and devices
 * from that state to choose which texts, steps and device rows appear. It also asks the store
 * helpers whether the GoogleHome and Cameras capabilities are lacking, so the device rows can
 * carry the matching paywalls. Test tags mark each branch for end-to-end tests.
 */

/** The Google Home entry on the Account screen — a tappable row that opens the page. */
@Composable
fun GoogleHomeListRow(state: GoogleHomeUiState, onOpen: () -> Unit) {
    // The summary comes from the same state.summary() call the page shows under its title, so the
    // row and the page show matching text; onOpen is passed on unchanged as the click handler.
    ListRow(
        title = stringResource(Res.string.google_home_title),
        summary = state.summary(),
        onClick = onOpen,
        modifier = Modifier.testTag("e2e:account.googleHome"),
    )
}

/**
 * The Google Home page body: what the feature does, the link or unlink steps, the signed-out
 * nudge, and the list of visible devices.
 */
@Composable
fun GoogleHomeContent(
    state: GoogleHomeUiState,
    modifier: Modifier = Modifier,
    onShow: ((name: String, on: Boolean) -> Unit)? = { _, _ -> },
) {
    // Read once so the column gap and the header row gap both use step s3.
    val spacing = LinkTheme.spacing
    Column(
        modifier.testTag("e2e:googleHome.page"),
        verticalArrangement = Arrangement.spacedBy(spacing.s3),
    ) {
        // The hero is capped at LinkSizes.phonePageMax and centered, so on wide screens it keeps
        // phone width while the rest of the column fills the width of the given modifier.
        GoogleHomeHero(Modifier.widthIn(max = LinkSizes.phonePageMax).align(Alignment.CenterHorizontally))
        // Icon tile beside the title and, when signed in, the link state.
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(spacing.s3)) {
            IconTile(painterResource(DesignRes.drawable.ic_speaker))
            // weight(1f) gives the title column whatever width is left after the icon tile.
            Column(Modifier.weight(1f)) {
                Text(stringResource(Res.string.google_home_title), style = MaterialTheme.typography.titleLarge)
                if (state.signedIn) {
                    // The test tag and the color both follow state.linked. A linked account gets
                    // the primary color and the tag "e2e:googleHome.linked", otherwise text2 and
                    // "e2e:googleHome.notLinked".
                    Text(
                        state.summary(),
                        modifier = Modifier.testTag(if (state.linked) "e2e:googleHome.linked" else "e2e:googleHome.notLinked"),
                        style = MaterialTheme.typography.bodyMedium,
                        color = if (state.linked) MaterialTheme.colorScheme.primary else LinkTheme.colors.text2,
                    )
                }
            }
        }
        Text(stringResource(Res.string.google_home_what), style = MaterialTheme.typography.bodyMedium)
        val lead = includedLead(capabilityName(Capability.GoogleHome))
        val linkPro = lacks(Capability.GoogleHome)
        // These are computed before any branch because the shared-device notice and the device
        // list both reuse linkPro and devicePaywall. The trailing lambda passed to gated is empty.
        val devicePaywall = gated(Capability.GoogleHome, lead) {}
        // Shown only to a signed-in account without the capability that has shared devices.
        if (state.signedIn && linkPro && state.devices.any { it.shared }) SharedNeedPro(devicePaywall)
        // Exactly one of three texts shows. signedIn is checked first, so a signed-out state gets
        // the nudge whatever linked holds; otherwise linked picks the unlink steps over the link
        // steps.
        when {
            !state.signedIn -> Text(
                stringResource(Res.string.google_home_signed_out),
                style = MaterialTheme.typography.bodyMedium, color = LinkTheme.colors.text2,
            )
            state.linked -> Step(
                stringResource(Res.string.google_home_unlink_title),
                stringResource(Res.string.google_home_unlink),
            )
            else -> Step(
                stringResource(Res.string.google_home_how_title),
                stringResource(Res.string.google_home_how),
            )
        }
        // Camera devices are left out unless LocalApkOnAccount is set.
        val visibleDevices = if (LocalApkOnAccount.current) state.devices
            else state.devices.filterNot { it.camera }
        // The visible devices in one grouped list.
        if (state.signedIn && visibleDevices.isNotEmpty()) {
            // Cameras have their own gate.
            val camerasPro = lacks(Capability.Cameras)
            // The camera gate builds its lead from the Cameras capability name and is computed
            // only when the device list is shown.
            val camerasPaywall = gated(Capability.Cameras, includedLead(capabilityName(Capability.Cameras))) {}
            SegmentedList(
                modifier = Modifier.testTag("e2e:googleHome.devices"),
                header = stringResource(Res.string.google_home_devices_title),
            ) {
                // Both gates, the camera one and the Google Home one, go to devicesSection
                // together with onShow. The list scope is passed explicitly as the last argument
                // so the rows are added into this SegmentedList.
                devicesSection(visibleDevices, camerasPro, camerasPaywall, onShow ?: { _, _ -> }, linkPro, devicePaywall, this)
            }
            // The later-devices note sits inside the same check as the list. A signed-in user
            // whose only devices are hidden cameras therefore sees neither the list nor the note.
            Text(
                stringResource(Res.string.google_home_devices_later),
                style = MaterialTheme.typography.bodySmall,
                color = LinkTheme.colors.text2,
            )
        }
    }
}

/*
 * Renders the rows of the Google Home device list: DeviceRow for ordinary devices and CameraRow
 * for cameras, both built on SegmentRow and tagged with GoogleHomeTags.device(id) for tests.
 * Each row reports a visibility change through onShow with the desired new shown value, so the
 * caller owns the state and recomposes with an updated device. The caller also decides shape,
 * locked and needsPro. The only state kept here is the remembered click lambdas. SharedNeedPro is
 * the subtitle shown on a camera that requires Pro, whose row tap goes to the paywall instead of
 * onShow.
 */

/**
 * Padding follows pressable in the modifier chain, so the vertical padding is part of the tappable
 * pill area.
 */
@Composable
internal fun SharedNeedPro(onClick: () -> Unit) {
    // Tappable row with the shared-Pro text and a PRO badge at its end.
    Row(
        modifier = Modifier
            .clip(LinkTheme.shapes.pill)
            .pressable(role = Role.Button, onClick = onClick)
            .testTag("e2e:googleHome.sharedPro")
            .padding(vertical = LinkTheme.spacing.s1),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
    ) {
        // A weight with fill = false lets long text shrink and wrap so the badge stays visible,
        // while short text keeps its natural width.
        Text(
            text = stringResource(Res.string.google_home_shared_pro),
            modifier = Modifier.weight(1f, fill = false),
            color = LinkTheme.colors.text2,
            style = MaterialTheme.typography.bodyMedium,
        )
        ProBadge()
    }
}

/**
 * Only the trailing icon depends on locked. A tap always calls onShow with the inverse of
 * device.shown.
 */
@Composable
internal fun DeviceRow(
    device: GoogleHomeDevice,
    shape: Shape,
    locked: Boolean,
    onShow: (Boolean) -> Unit,
) {
    // Devices without a known form fall back to the generic computer icon.
    val icon = painterResource(device.form?.thumb() ?: DesignRes.drawable.ic_mac)
    // Copied into a local so the null check below also holds inside the subtitle lambda.
    val owner = device.owner
    // The click lambda is remembered per device and onShow. A device with a changed shown value
    // gives a fresh lambda, so a device with shown = false passes true on tap, never a stale
    // value.
    SegmentRow(
        shape = shape,
        modifier = Modifier.testTag(GoogleHomeTags.device(device.id)),
        onClick = remember(onShow, device) { { onShow(!device.shown) } },
        leading = { DeviceThumb(icon) },
        trailing = {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
            ) {
                // A device shows a switch only while available, otherwise just the trailing icon.
                if (device.available) {
                    LinkSwitch(checked = device.shown, onCheckedChange = onShow, modifier = Modifier.testTag("e2e:googleHome.show"))
                }
                // A decorative icon with no description: a lock when locked, otherwise a chevron.
                Icon(
                    imageVector = if (locked) LinkIcons.Lock else LinkIcons.ChevronRight,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = LinkTheme.colors.text3,
                )
            }
        },
    ) {
        Text(device.name, style = MaterialTheme.typography.bodyLarge)
        if (owner != null) Text(text = owner, style = MaterialTheme.typography.bodySmall, color = LinkTheme.colors.text2)
    }
}

/**
 * Unlike DeviceRow, the title is formatted from the device name and reused as the switch's
 * accessibility description.
 */
@Composable
internal fun CameraRow(
    device: GoogleHomeDevice,
    shape: Shape,
    needsPro: Boolean,
    paywall: () -> Unit,
    onShow: (Boolean) -> Unit,
) {
    val title = stringResource(Res.string.google_home_camera_name, device.name)
    // When needsPro is false, a tap toggles shown only if the camera is available. An unavailable
    // camera's tap does nothing.
    SegmentRow(
        shape = shape,
        modifier = Modifier.testTag(GoogleHomeTags.device(device.id)),
        // A Pro-only camera opens the paywall instead of toggling.
        onClick = if (needsPro) paywall else remember(device, onShow) { { if (device.available) onShow(!device.shown) } },
        leading = { DeviceThumb(painterResource(DesignRes.drawable.ic_video)) },
        trailing = {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
            ) {
                // A Pro-locked camera shows a lock in place of the switch, so it cannot be toggled
                // from the row.
                if (needsPro) {
                    LinkIcon(LinkIcons.Lock, contentDescription = null, size = 20.dp, tint = LinkTheme.colors.text3)
                } else {
                    LinkSwitch(
                        checked = device.shown,
                        // An offline camera's switch is disabled.
                        enabled = device.available,
                        onCheckedChange = onShow,
                        contentDescription = title,
                        modifier = Modifier.testTag("e2e:googleHome.show"),
                    )
                }
            }
        },
    ) {
        Text(title, style = MaterialTheme.typography.bodyLarge)
        if (needsPro) SharedNeedPro(onClick = {})
    }
}

/**
 * Adds one item per device to [list] in list order; an empty list adds none. The list supplies
 * each item's shape, which is passed on so the row matches its position. Camera rows take
 * camerasPro and camerasPaywall; other rows take needsPro and paywall.
 */
internal fun devicesSection(
    devices: List<GoogleHomeDevice>,
    camerasPro: Boolean,
    camerasPaywall: () -> Unit,
    onShow: (String, Boolean) -> Unit,
    needsPro: Boolean,
    paywall: () -> Unit,
    list: SegmentedListScope,
) {
    devices.forEach { device ->
        list.item { shape ->
            googleHomeDeviceEntry(device, camerasPro, camerasPaywall, onShow, needsPro, paywall, shape)
        }
    }
}

@Composable
private fun googleHomeDeviceEntry(
    device: GoogleHomeDevice,
    camerasPro: Boolean,
    camerasPaywall: () -> Unit,
    onShow: (String, Boolean) -> Unit,
    needsPro: Boolean,
    paywall: () -> Unit,
    shape: Shape,
) {
    // Camera rows take camerasPro and camerasPaywall and ignore needsPro and paywall.
    if (device.camera) {
        CameraRow(
            device = device,
            shape = shape,
            needsPro = camerasPro,
            paywall = camerasPaywall,
            onShow = remember(onShow, device) { { shown: Boolean -> onShow(device.id, shown) } },
        )
    } else {
        // Shared devices are locked behind the paywall when Pro is needed.
        val locked = device.shared && needsPro
        DeviceRow(
            device = device,
            shape = shape,
            locked = locked,
            onShow = if (locked) {
                remember(paywall) { { _: Boolean -> paywall() } }
            } else {
                remember(onShow, device) { { shown: Boolean -> onShow(device.id, shown) } }
            },
        )
    }
}

/** A device's thumbnail by its form, as the device art draws the forms. */
private fun DeviceForm.thumb(): DrawableResource = when (this) {
    DeviceForm.SmallPhone, DeviceForm.LargePhone, DeviceForm.IPhone -> DesignRes.drawable.ic_phone
    DeviceForm.Foldable -> DesignRes.drawable.ic_foldable
    DeviceForm.Tablet, DeviceForm.IPad -> DesignRes.drawable.ic_device
    DeviceForm.Tv -> DesignRes.drawable.ic_tv
}

/*
 * Presents the Google Home handoff page inside a modal bottom sheet. GoogleHomeSheet wraps the
 * sheet in ClosingFirst, which replaces the ambient store opener so that any store request made
 * from the page first dismisses the sheet and then reaches the outer opener. Step is a small
 * title-over-body text block.
 */

/**
 * Shows the title above the body, spaced by the theme's s1 step, with the body in the text2
 * colour.
 */
@Composable
internal fun Step(
    title: String,
    body: String,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1),
    ) {
        Text(title, style = MaterialTheme.typography.titleSmall)
        Text(
            body,
            style = MaterialTheme.typography.bodyMedium,
            color = LinkTheme.colors.text2,
        )
    }
}

/**
 * The Google Home handoff as a bottom sheet.
 *
 * @param state what to show
 * @param onDismiss close the sheet
 * @param onShow passed on to the page; defaults to a no-op
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GoogleHomeSheet(
    state: GoogleHomeUiState,
    onDismiss: () -> Unit,
    onShow: ((sid: String, vertical: Boolean) -> Unit)? = { _, _ -> },
) {
    // Wrapping outside the sheet means the page reads the replaced LocalOpenStore.
    ClosingFirst(onDismiss) {
        ModalBottomSheet(onDismissRequest = onDismiss) {
            GoogleHomeContent(
                state = state,
                onShow = onShow,
            )
        }
    }
}

// A store opened from within the content closes this sheet first, then opens.
@Composable
internal fun ClosingFirst(
    onDismiss: () -> Unit,
    content: @Composable () -> Unit,
) {
    // If no opener is provided, null is passed down unchanged, so the content sees none either;
    // otherwise the wrapper is remembered for each onDismiss and store pair.
    val open = LocalOpenStore.current
    CompositionLocalProvider(
        LocalOpenStore provides
            open?.let { store ->
                remember(onDismiss, store) {
                    { asked: StoreRequest ->
                        onDismiss()
                        store(asked)
                    }
                }
            },
        content = content,
    )
}

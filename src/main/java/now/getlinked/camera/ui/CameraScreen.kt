/*
 * Renders the camera panel and the status lines shown inside it. CameraScreen builds a
 * fixed-width, vertically scrollable tonal panel and passes its state, event callbacks, optional
 * preview frame and optional access state to CameraScreenContent, which lays out inside that
 * panel. caption turns the current status and stop reason into a localized sentence, and SavedHint
 * says whether the selected camera matches a saved choice. Both find device names by matching ids
 * in state.devices.
 */
package now.getlinked.camera.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import now.getlinked.access.ui.FeatureAccessCard
import now.getlinked.access.ui.FeatureAccessEvent
import now.getlinked.access.ui.FeatureAccessUiState
import now.getlinked.camera.domain.CameraLens
import now.getlinked.camera.domain.Lens
import now.getlinked.camera.domain.ZoomRange
import now.getlinked.camera.domain.ZoomScale
import now.getlinked.camera.domain.zoomLabel
import now.getlinked.camera.domain.zoomLabel
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.Chip
import now.getlinked.designsystem.components.ChipStyle
import now.getlinked.designsystem.components.IconPillButton
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.Segmented
import now.getlinked.designsystem.components.SnackbarOn
import now.getlinked.designsystem.components.TonalPanel
import now.getlinked.designsystem.components.TonalSlider
import now.getlinked.designsystem.components.Wallpaper
import now.getlinked.designsystem.components.rememberPendingAction
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.ic_camera
import now.getlinked.designsystem.resources.ic_refresh
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.camera_back
import now.getlinked.ui.resources.camera_front
import now.getlinked.ui.resources.camera_hint_ready
import now.getlinked.ui.resources.camera_idle
import now.getlinked.ui.resources.camera_in_use
import now.getlinked.ui.resources.camera_live
import now.getlinked.ui.resources.camera_no_device
import now.getlinked.ui.resources.camera_off
import now.getlinked.ui.resources.camera_perm_button
import now.getlinked.ui.resources.camera_perm_denied_hint
import now.getlinked.ui.resources.camera_perm_needed_hint
import now.getlinked.ui.resources.camera_perm_prompting
import now.getlinked.ui.resources.camera_save
import now.getlinked.ui.resources.camera_saved
import now.getlinked.ui.resources.camera_saved_hint
import now.getlinked.ui.resources.camera_start
import now.getlinked.ui.resources.camera_stop
import now.getlinked.ui.resources.camera_stopped_busy
import now.getlinked.ui.resources.camera_stopped_disconnected
import now.getlinked.ui.resources.camera_stopped_no_decoder
import now.getlinked.ui.resources.camera_stopped_unavailable
import now.getlinked.ui.resources.camera_stopped_user
import now.getlinked.ui.resources.camera_title
import now.getlinked.ui.resources.camera_turn
import now.getlinked.ui.resources.camera_unsaved_hint
import now.getlinked.ui.resources.camera_waiting
import now.getlinked.ui.resources.camera_webcam_allow
import now.getlinked.ui.resources.camera_webcam_approval
import now.getlinked.ui.resources.camera_webcam_failed_location
import now.getlinked.ui.resources.camera_webcam_failed_other
import now.getlinked.ui.resources.camera_webcam_failed_policy
import now.getlinked.ui.resources.camera_webcam_failed_signature
import now.getlinked.ui.resources.camera_webcam_install
import now.getlinked.ui.resources.camera_webcam_installed
import now.getlinked.ui.resources.camera_webcam_installing
import now.getlinked.ui.resources.camera_webcam_missing
import now.getlinked.ui.resources.camera_webcam_not_installed
import now.getlinked.ui.resources.camera_webcam_restart
import now.getlinked.ui.resources.camera_webcam_retry
import now.getlinked.ui.resources.camera_webcam_unavailable
import now.getlinked.ui.resources.camera_webcam_unsupported
import now.getlinked.ui.resources.camera_zoom
import now.getlinked.ui.resources.decoder_fallback_notice
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Fixed panel width, internal so other code in the module can match it.
 */
internal val WindowWidth = 640.dp
private val TextInset = 6.dp

private val PreviewDevices = listOf(
    CameraDevice("ee01", "Pixel 10 Pro Fold"),
    CameraDevice("ee02", "Galaxy Tab S10"),
)

private val FoldLenses = listOf(
    CameraLens("0@3", Lens.Back, 0.51f),
    CameraLens("0", Lens.Back, 1.0f),
    CameraLens("0@4", Lens.Back, 5.0f),
    CameraLens("1", Lens.Front, 1.0f),
)


@Composable
private fun caption(state: CameraUiState): String = when (val status = state.status) {
    // Off and Live share one caption, and an empty device list swaps it for the no-device text.
    CameraStatus.Off, CameraStatus.Live ->
        stringResource(if (state.devices.isEmpty()) Res.string.camera_no_device else Res.string.camera_idle)
    // If no device matches the selected id, the name argument falls back to an empty string
    // instead of failing.
    CameraStatus.Waiting ->
        stringResource(Res.string.camera_waiting, state.devices.firstOrNull { it.id == state.selected }?.name.orEmpty())
    is CameraStatus.Stopped -> stringResource(
        when (status.why) {
            // The when is used as a value, so it must stay exhaustive and a new StopReason needs
            // its own string here.
            StopReason.User -> Res.string.camera_stopped_user
            StopReason.Busy -> Res.string.camera_stopped_busy
            StopReason.Unavailable -> Res.string.camera_stopped_unavailable
            StopReason.Disconnected -> Res.string.camera_stopped_disconnected
            StopReason.NoDecoder -> Res.string.camera_stopped_no_decoder
        },
    )
}

@Composable
private fun SavedHint(state: CameraUiState) {
    val saved = state.saved
    // The name is null when nothing is saved or when the saved id is no longer among the listed
    // devices.
    val name = state.devices.firstOrNull { it.id == saved?.id }?.name
    // Branch order matters: a saved, listed, unchanged camera shows its hint even when nothing is
    // selected, and only after that does a null selection hide the hint.
    val text = when {
        // With saved id ee01 listed and unsaved false, the hint names that device; if ee01 drops
        // off the list, a selected camera shows the unsaved hint instead.
        saved != null && name != null && !state.unsaved ->
            stringResource(Res.string.camera_saved_hint, name)
        // No hint at all while no camera is selected.
        state.selected == null -> return
        else -> stringResource(Res.string.camera_unsaved_hint)
    }
    Text(text, modifier = Modifier.padding(horizontal = TextInset), color = LinkTheme.colors.text2, style = MaterialTheme.typography.bodySmall)
}

/*
 * Draws the camera panel's header row from a CameraUiState: a one-line title that fills the spare
 * width, then chips showing whether other apps are using the camera and whether it is live or off.
 */
/**
 * Stateless: the caller owns the CameraUiState, and only its appsUsing and status fields affect
 * what is drawn.
 */
@Composable
private fun TitleRow(state: CameraUiState) {
  Row(
    modifier = Modifier.fillMaxWidth().padding(horizontal = TextInset, vertical = 2.dp),
    horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // weight(1f) gives the title whatever width the chips leave, and maxLines = 1 stops a long
    // title from making the row taller.
    Text(stringResource(Res.string.camera_title), modifier = Modifier.weight(1f), maxLines = 1, style = MaterialTheme.typography.titleSmall)
    // Shown regardless of status, so it can sit beside either the live chip or the off chip.
    if (state.appsUsing) Chip(text = stringResource(Res.string.camera_in_use), style = ChipStyle.Primary)
    // Any status other than Live falls to the off chip, so exactly one of these two chips always
    // appears.
    if (state.status == CameraStatus.Live) {
      Chip(
        text = stringResource(Res.string.camera_live),
        style = ChipStyle.Primary,
        leading = { Box(modifier = Modifier.size(8.dp).clip(CircleShape).background(MaterialTheme.colorScheme.onPrimary)) },
      )
    } else {
      // Uses the default chip style and has no leading dot, unlike the Primary live chip.
      Chip(text = stringResource(Res.string.camera_off))
    }
  }
}

/*
 * Renders the camera control panel from a CameraUiState and never changes that state itself; every
 * choice the user makes goes back out as a CameraEvent through onEvent. A new selection appears
 * only once the caller passes in an updated state. The device, lens, zoom and turn controls each
 * turn one tap or drag into one event.
 */
/**
 * Camera controls: a device selector (or a single device chip), the front/back lens switch,
 * the zoom slider when available and the turn button.
 */
@Composable
private fun Controls(
    state: CameraUiState,
    onEvent: (CameraEvent) -> Unit,
) {
    val spacing = LinkTheme.spacing

    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(spacing.s2),
    ) {
        // With more than one device a scrollable segmented selector is shown, and with exactly one
        // a plain chip; with none, firstOrNull yields null and nothing is drawn.
        if (state.devices.size > 1) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState()),
                contentAlignment = Alignment.TopStart,
            ) {
                val names = state.devices.map { it.name }
                // indexOfFirst returns -1 when state.selected matches no device id, and that -1 is
                // passed to Segmented as the selected index.
                val selectedIndex = state.devices.indexOfFirst { it.id == state.selected }

                Segmented(names, selectedIndex, onSelect = {
                    // The callback index is a position in names, which keeps the order of
                    // state.devices, so indexing devices maps it back to the tapped device's id.
                    onEvent(CameraEvent.Select(state.devices[it].id))
                })
            }
        } else {
            state.devices.firstOrNull()?.let { Chip(it.name) }
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(spacing.s3),
        ) {

            // lenses and labels must stay in the same order: a tap on label 0 sends
            // SelectLens(Lens.Front), and on label 1 Lens.Back; a lens outside this list gives
            // indexOf -1.
            val lenses = listOf(Lens.Front, Lens.Back)
            val labels = listOf(
                stringResource(Res.string.camera_front),
                stringResource(Res.string.camera_back),
            )
            Segmented(labels, lenses.indexOf(state.lens), onSelect = { onEvent(CameraEvent.LensChanged(lenses[it])) })

            // Copying zoomRange into a local lets the null check smart-cast it to non-null for
            // ZoomSlider.
            val range = state.zoomRange
            if (state.showsZoom && range != null) {
                ZoomSlider(
                    zoom = state.zoom,
                    range = range,
                    ticks = state.zoomTicks,
                    onZoom = { onEvent(CameraEvent.ZoomChanged(it)) },
                    modifier = Modifier.weight(1f),
                )
            } else {
                // The weighted spacer takes the slider's place, so the turn button stays at the
                // row's end whether or not zoom is shown.
                Spacer(Modifier.weight(1f))
            }

            val refresh = painterResource(DesignRes.drawable.ic_refresh)
            val turnLabel = stringResource(Res.string.camera_turn)
            IconPillButton(
                icon = refresh,
                contentDescription = turnLabel,
                onClick = { onEvent(CameraEvent.Turn) },
                modifier = Modifier.testTag("e2e:camera.turn"),
            )
        }
    }
}

/*
 * Draws a zoom control as a row holding a slider with tick labels and a trailing text showing the
 * current zoom. ZoomScale converts between zoom values and slider positions in both directions.
 * The slider only shows the `zoom` it is given, so it moves only after the caller passes the new
 * value back in.
 */
/**
 * `ticks` are zoom values, not positions; each one is converted with the same `range` that the
 * slider uses.
 */
@Composable
private fun ZoomSlider(
    zoom: Float,
    range: ZoomRange,
    ticks: List<Float>,
    onZoom: (Float) -> Unit,
    modifier: Modifier = Modifier,
) {
    val spacing = LinkTheme.spacing
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(spacing.s2),
    ) {
        Column(
            // Slider with its tick labels underneath, taking the width left by the value text.
            modifier = Modifier.weight(1f).padding(top = spacing.s3),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The string is read here because the `semantics` lambda cannot call composables; the
            // lambda captures the resolved text.
            val a11yLabel = stringResource(Res.string.camera_zoom)
            // When the slider is dragged, ZoomScale.zoomAt turns the position into a zoom, settling
            // on a nearby tick. onZoom fires only when the result differs from the
            // current zoom, so a drag that keeps snapping to the same value sends no repeat calls.
            TonalSlider(
                value = ZoomScale.position(zoom = zoom, range = range),
                onValueChange = { position ->
                    val next = ZoomScale.zoomAt(position = position, range = range, ticks = ticks)
                    if (next != zoom) onZoom(next)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("e2e:camera.zoom")
                    .semantics { contentDescription = a11yLabel },
                trackHeight = LinkSizes.zoomSliderTrack,
            )
            // Each label is paired with its position from ZoomScale.position, the same mapping the
            // slider uses, so it lines up under the matching value.
            TickLabels(
                ticks = ticks.map { tick ->
                    ZoomScale.position(zoom = tick, range = range) to zoomLabel(tick)
                },
                modifier = Modifier.fillMaxWidth(),
            )
        }
        // Its minimum width limits how much the weighted slider column shrinks or grows as the
        // label text changes.
        Text(
            text = zoomLabel(zoom),
            modifier = Modifier
                .widthIn(min = LinkSizes.zoomValueMin)
                .testTag("e2e:camera.zoomValue"),
            style = MaterialTheme.typography.labelLarge,
            textAlign = TextAlign.End,
            maxLines = 1,
        )
    }
}

/*
 * Renders the camera panel as a stateless view of CameraUiState: a title row, a 16:9 preview box,
 * the controls and hints, two snackbars and a right-aligned action row. Every user action leaves
 * through onEvent as a CameraEvent. The screen never changes state itself; the caller applies the
 * events and passes a new state back. The private helpers at the end turn a picked list index, a
 * zoom value or a slider position into those events.
 */
/**
 * Frame and access are separate parameters from state so the caller can update them without
 * rebuilding CameraUiState, and the defaults let the screen render with neither.
 */
@Composable
fun CameraScreen(
    state: CameraUiState,
    onEvent: (CameraEvent) -> Unit,
    modifier: Modifier = Modifier,
    /**
     * Latest webcam frame; shown in the preview box while the status is live.
     */
    frame: ImageBitmap? = null,
    /**
     * While non-null the preview box shows this card instead of the frame or
     * the caption.
     */
    accessState: FeatureAccessUiState? = null,
    onAccessEvent: (FeatureAccessEvent) -> Unit = {},
) {
    val spacing = LinkTheme.spacing
    TonalPanel(modifier = modifier.width(WindowWidth)) {
        TitleRow(state)

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(PREVIEW_ASPECT_RATIO)
                .clip(LinkTheme.shapes.lg)
                .background(LinkTheme.colors.surfaceHighest),
            contentAlignment = Alignment.Center,
        ) {
            // Branch order sets the priority: a pending access card hides everything else. A frame
            // is drawn only while the status is Live, so a leftover frame is replaced by the
            // caption as soon as the status changes.
            when {
                accessState != null -> FeatureAccessCard(accessState, onAccessEvent, Modifier.padding(spacing.s3))
                frame != null && state.status == CameraStatus.Live -> Image(
                    bitmap = frame,
                    contentDescription = stringResource(Res.string.camera_title),
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit,
                    filterQuality = FilterQuality.High,
                )
                else -> Text(
                    text = caption(state),
                    modifier = Modifier.padding(horizontal = spacing.s6),
                    color = LinkTheme.colors.text2,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }

        Controls(state, onEvent)
        WebcamHint(state.webcam, onEvent)
        SavedHint(state)

        // Short-lived notices for the saved webcam and the decoder fallback.
        val savedName = state.devices
            .firstOrNull { it.id == state.saved?.id }
            ?.name ?: ""
        // Each snackbar is driven by a boolean flag in state; on dismiss it sends an
        // acknowledgement event so the state can clear the flag, otherwise the notice would stay
        // visible. The dismiss lambda is remembered per onEvent, so the same instance is reused
        // across recompositions.
        SnackbarOn(
            message = if (state.savedNotice) stringResource(Res.string.camera_saved, savedName) else null,
            onShown = remember(onEvent) { { onEvent(CameraEvent.SaveShown) } },
        )
        SnackbarOn(
            message = if (state.decoderNotice) stringResource(Res.string.decoder_fallback_notice) else null,
            onShown = remember(onEvent) { { onEvent(CameraEvent.DecoderNoticeShown) } },
        )

        // Actions wrap onto extra rows when the width runs out, with spacing s2 between items and
        // rows packed toward the end edge.
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(spacing.s2, Alignment.End),
            verticalArrangement = Arrangement.spacedBy(spacing.s2),
        ) {
            CameraScreenActions(onEvent, state)
        }
    }
}

/**
 * The preview takes the full width, and its height follows from the ratio: a 320-wide box is 320 /
 * (16/9) = 180 high.
 */
private const val PREVIEW_ASPECT_RATIO = 16f / 9f

// Callbacks handed to the device, lens and zoom controls.
private fun selectDevice(
    onEvent: (CameraEvent) -> Unit,
    state: CameraUiState,
    index: Int,
) = onEvent(CameraEvent.Select(state.devices[index].id))

/**
 * The index must lie within lenses; an out-of-range index throws before any event is sent. The
 * same holds for the device index in selectDevice.
 */
private fun changeLens(
    onEvent: (CameraEvent) -> Unit,
    lenses: List<Lens>,
    index: Int,
) = onEvent(CameraEvent.LensChanged(lenses[index]))

/**
 * Passes the raw value through unchanged; any clamping or snapping is left to the caller or to
 * zoomAtPosition.
 */
private fun changeZoom(
    onEvent: (CameraEvent) -> Unit,
    value: Float,
) = onEvent(CameraEvent.ZoomChanged(value))

/**
 * ZoomScale.zoomAt maps the slider position onto the zoom range and ticks. The comparison uses
 * exact float equality, so dragging within one snapped step sends no repeated ZoomChanged events.
 */
private fun zoomAtPosition(
    zoomRange: ZoomRange,
    zoomTicks: List<Float>,
    zoom: Float,
    onZoom: (Float) -> Unit,
    position: Float,
) {
    // Only report a snapped value that differs from the current zoom.
    val snapped = ZoomScale.zoomAt(position, zoomRange, zoomTicks)
    if (snapped != zoom) onZoom(snapped)
}

/**
 * Overwrites the slider's accessibility description with the given label, so screen readers
 * announce that label for the slider.
 */
private fun describeZoomSlider(
    semantics: SemanticsPropertyReceiver,
    label: String,
) {
    semantics.contentDescription = label
}

/*
 * Shows a webcam setup hint and a preview frame for the camera screen. The hint picks a status
 * chip, a message and an optional action button from a WebcamSetup value. Its only output is
 * CameraEvent.SetUpWebcam, sent through onEvent. The preview frame draws the full camera screen
 * with a handler that ignores every event.
 */
// This excerpt holds the body of the webcam hint and the body of the camera preview frame
// from the camera screen file. Members used here but declared in other parts:
// @Composable fun WebcamFailure.text(): String
// CameraScreen

@Composable
private fun WebcamHint(
	webcam: WebcamSetup,
	onEvent: (CameraEvent) -> Unit,
) {
	if (webcam == WebcamSetup.Ready) {
		Text(
			stringResource(Res.string.camera_hint_ready),
			modifier = Modifier.padding(horizontal = TextInset),
			color = LinkTheme.colors.text2,
			style = MaterialTheme.typography.bodySmall,
		)
		return
	}
	TonalPanel {
		// Only NeedsRestart gets the neutral chip; every other state shown in the panel gets the
		// warning chip.
		when (webcam) {
			WebcamSetup.NeedsRestart -> Chip(stringResource(Res.string.camera_webcam_installed))
			else -> Chip(
				stringResource(Res.string.camera_webcam_missing),
				style = ChipStyle.Warning,
			)
		}
		// The when is an expression, so it must cover every state; Failed shows the text of its
		// own reason instead of a fixed string.
		val body = when (webcam) {
			WebcamSetup.NotInstalled,
			WebcamSetup.Installing,
			-> stringResource(Res.string.camera_webcam_not_installed)

			WebcamSetup.NeedsApproval -> stringResource(Res.string.camera_webcam_approval)
			WebcamSetup.NeedsRestart -> stringResource(Res.string.camera_webcam_restart)
			is WebcamSetup.Failed -> webcam.why.text()
			WebcamSetup.Unsupported,
			WebcamSetup.Ready,
			-> stringResource(Res.string.camera_webcam_unsupported)
		}
		Text(
			body,
			color = LinkTheme.colors.text2,
			style = MaterialTheme.typography.bodySmall,
		)
		// Setup action, hidden when nothing can be done from here.
		if (webcam != WebcamSetup.Unsupported && webcam != WebcamSetup.NeedsRestart) {
			// Shown for NotInstalled, Installing, NeedsApproval and Failed, since Unsupported and
			// NeedsRestart are excluded and Ready never reaches the panel.
			Column {
				// The click lambda is remembered per onEvent, so recomposition reuses it; the
				// button is disabled while Installing, which blocks a second setup request.
				PillButton(
					stringResource(
						when (webcam) {
							WebcamSetup.NeedsApproval -> Res.string.camera_webcam_allow
							WebcamSetup.Installing -> Res.string.camera_webcam_installing
							is WebcamSetup.Failed -> Res.string.camera_webcam_retry
							else -> Res.string.camera_webcam_install
						},
					),
					onClick = remember(onEvent) { { onEvent(CameraEvent.SetUpWebcam) } },
					style = PillStyle.Tonal,
					enabled = webcam != WebcamSetup.Installing,
				)
			}
		}
	}
}

/** Renders the camera screen for a given state inside a fixed-size wallpaper frame. */
@Composable
private fun CameraPreviewFrame(state: CameraUiState) {
	// The frame has a fixed size of 760 by 820 dp, with s10 spacing as inner padding.
	Wallpaper(
		Modifier.size(760.dp, 820.dp).padding(LinkTheme.spacing.s10),
		cornerRadius = true,
	) {
		// The empty handler means clicks in the preview change nothing.
		CameraScreen(state, onEvent = {})
	}
}

/*
 * Builds pieces of the camera screen in Compose: a row of tick labels placed by a custom layout,
 * the webcam status field, the text for each capture failure, and the preview frame. WebcamHint
 * turns each WebcamSetup state into either one hint line or a panel with text and, where the user
 * can act, a button. Both buttons send CameraEvent.RequestPermission through onEvent. Failure text
 * comes from WebcamFailure.text(), so each cause maps to one string resource.
 */
/**
 * One label per tick, each centered on its tick's fraction of the width and kept inside the row.
 *
 * Every label is measured without minimum constraints, and the layout takes the full available
 * width, so the labels cannot inflate the panel. A label that would stick out past an edge is
 * pushed back inside.
 */
@Composable
private fun TickLabels(ticks: List<Pair<Float, String>>, modifier: Modifier = Modifier) {
    // Keyed on ticks because the policy captures the list. Placeable i is read against ticks[i],
    // which holds because the content emits one Text per tick in the same order.
    val policy = remember(ticks) {
        MeasurePolicy { measurables, constraints ->
            val unconstrained = constraints.copy(minWidth = 0, minHeight = 0)
            val placeables = measurables.map { it.measure(unconstrained) }
            val width = constraints.maxWidth
            // With no ticks there are no placeables, so the row is zero high.
            val height = placeables.maxOfOrNull { it.height } ?: 0
            layout(width, height) {
                placeables.forEachIndexed { i, placeable ->
                    val tick = ticks[i].first * width
                    // Centers the label on the tick. A 40-wide label at tick 150 starts at 130. At
                    // fraction 1.0 the start would be 280, and the clamp below moves it back to
                    // 260.
                    val x = (tick - placeable.width / 2f).roundToInt()
                        .coerceIn(0, (width - placeable.width).coerceAtLeast(0))
                    placeable.place(x, 0)
                }
            }
        }
    }
    Layout(
        modifier = modifier,
        measurePolicy = policy,
        content = {
            ticks.forEach { (_, value) ->
                Text(value, style = MaterialTheme.typography.labelSmall, color = LinkTheme.colors.text2, maxLines = 1)
            }
        },
    )
}



/**
 * The sentence for a capture failure, one per cause.
 */
@Composable
fun WebcamFailure.text(): String = stringResource(
    when (this) {
        WebcamFailure.Signature -> Res.string.camera_webcam_failed_signature
        WebcamFailure.Location -> Res.string.camera_webcam_failed_location
        WebcamFailure.Policy -> Res.string.camera_webcam_failed_policy
        WebcamFailure.Other -> Res.string.camera_webcam_failed_other
    },
)


/*
 * Renders preview states of the camera screen and defines the screen's action buttons. Each
 * preview builds one CameraUiState and passes it to CameraPreviewFrame, varying device list,
 * selection, lens, zoom, status, webcam setup and saved webcam. The shared fixtures keep those
 * states short. CameraScreenActions reads the same state type: the unsaved flag enables save, the
 * status picks stop or start, and the selection enables start.
 */

/** Webcam setup still waiting for approval. */
@Preview
@Composable
private fun CameraScreenPreview() {
    // Waiting status combined with a webcam setup that still needs approval.
    CameraPreviewFrame(
        CameraUiState(
            devices = listOf(CameraDevice(id = "ee01", name = "Pixel 10 Pro Fold")),
            selected = "ee01",
            status = CameraStatus.Waiting,
            webcam = WebcamSetup.NeedsApproval,
        ),
    )
}

/** Webcam setup that needs a restart. */
@Preview
@Composable
private fun CameraScreenRestartPreview() {
    // Same device, selection and status as the approval preview, so only the NeedsRestart setup
    // value differs between the two.
    CameraPreviewFrame(
        CameraUiState(
            devices = listOf(CameraDevice(id = "ee01", name = "Pixel 10 Pro Fold")),
            selected = "ee01",
            status = CameraStatus.Waiting,
            webcam = WebcamSetup.NeedsRestart,
        ),
    )
}

/** Live front camera of the saved webcam, with unsaved changes. */
@Preview
@Composable
private fun CameraScreenSavedPreview() {
    // The saved webcam matches the selected device and lens, yet unsaved is true, so the save
    // button is enabled.
    CameraPreviewFrame(
        CameraUiState(
            devices = PreviewDevices,
            selected = "ee01",
            lens = Lens.Front,
            status = CameraStatus.Live,
            saved = SavedWebcam("ee01", Lens.Front, turn = 0),
        ),
    )
}

/** Live front camera with the decoder notice shown. */
@Preview
@Composable
private fun CameraScreenDecoderNoticePreview() {
    // Identical to the saved preview except for decoderNotice, which isolates the notice's effect.
    CameraPreviewFrame(
        CameraUiState(
            devices = PreviewDevices,
            selected = "ee01",
            lens = Lens.Front,
            status = CameraStatus.Live,
            saved = SavedWebcam("ee01", Lens.Front, turn = 0),
            decoderNotice = true,
        ),
    )
}

/** Another phone is selected than the one of the saved webcam. */
@Preview
@Composable
private fun CameraScreenUnsavedPreview() {
    // The selected id differs from the saved webcam's device and no status is set, so the default
    // status decides which button shows.
    CameraPreviewFrame(
        CameraUiState(
            devices = PreviewDevices,
            selected = "ee02",
            saved = SavedWebcam("ee01", Lens.Front, turn = 0),
        ),
    )
}

/** Live camera zoomed in, among three phones. */
@Preview
@Composable
private fun CameraScreenZoomPreview() {
    // Zoom 2.3 lies inside the 0.51 to 5 range and equals the saved webcam's zoom, while three
    // devices test long labels in the picker.
    CameraPreviewFrame(
        CameraUiState(
            devices = listOf(
                CameraDevice(id = "ee01", name = "Sam Taylor's Pixel 10 Pro Fold"),
                CameraDevice(id = "ee02", name = "Living room Galaxy Tab S10 Ultra"),
                CameraDevice(id = "ee03", name = "Pixel 7a"),
            ),
            selected = "ee01",
            lenses = FoldLenses,
            zoomRange = ZoomRange(0.51f, 5f),
            zoom = 2.3f,
            status = CameraStatus.Live,
            saved = SavedWebcam("ee01", Lens.Back, turn = 0, zoom = 2.3f),
        ),
    )
}

/** Live front camera on a phone with a zoom range. */
@Preview
@Composable
private fun CameraScreenFrontPreview() {
    // Front lens selected while the back-heavy lens list and a zoom range are present, with no
    // saved webcam.
    CameraPreviewFrame(
        CameraUiState(
            devices = listOf(CameraDevice(id = "ee01", name = "Pixel 10 Pro Fold")),
            selected = "ee01",
            lens = Lens.Front,
            lenses = FoldLenses,
            zoomRange = ZoomRange(0.51f, 5f),
            zoom = 2.3f,
            status = CameraStatus.Live,
        ),
    )
}

/** Live camera without a zoom range. */
@Preview
@Composable
private fun CameraScreenNoZoomPreview() {
    // No zoomRange and no lenses are passed, so only their defaults apply.
    CameraPreviewFrame(
        CameraUiState(
            devices = listOf(CameraDevice(id = "ee01", name = "Galaxy Tab S10")),
            selected = "ee01",
            status = CameraStatus.Live,
            saved = SavedWebcam("ee01", Lens.Back, turn = 0),
        ),
    )
}

/**
 * Takes a feature-access event and returns Unit without reading it; the suppression marks the
 * unread parameter as deliberate.
 */
private fun ignoreFeatureAccessEvent(@Suppress("UNUSED_PARAMETER") event: FeatureAccessEvent) = Unit

/**
 * The camera buttons: save, then stop while the camera runs or start otherwise. Starting marks
 * the start button busy at once, until the camera status changes.
 *
 * @param onEvent the sink that receives the camera actions.
 * @param state the screen state the buttons read.
 */
@Composable
private fun FlowRowScope.CameraScreenActions(
    onEvent: (CameraEvent) -> Unit,
    state: CameraUiState,
) {
    // Enabled only while state.unsaved is true, so a state that matches the saved webcam cannot be
    // saved again.
    PillButton(
        text = stringResource(Res.string.camera_save),
        onClick = { onEvent(CameraEvent.Save) },
        modifier = Modifier.testTag("e2e:camera.save"),
        style = PillStyle.Tonal,
        enabled = state.unsaved,
    )
    // Both Live and Waiting count as running, so a camera still waiting shows stop rather than
    // start; every other status shows start.
    val running = state.status == CameraStatus.Live || state.status == CameraStatus.Waiting
    if (running) {
        PillButton(
            text = stringResource(Res.string.camera_stop),
            onClick = { onEvent(CameraEvent.Stop) },
            modifier = Modifier.testTag("e2e:camera.stop"),
        )
    } else {
        // Keyed on state.status, so the busy flag set on click clears when the status changes,
        // e.g. from a stopped state to Waiting, which also swaps in the stop button.
        val starting = rememberPendingAction(state.status)
        // start() runs before the event is sent so the button turns busy at once, and it stays
        // disabled until a device is selected.
        PillButton(
            text = stringResource(Res.string.camera_start),
            onClick = {
                starting.start()
                onEvent(CameraEvent.Start)
            },
            modifier = Modifier.testTag("e2e:camera.start"),
            style = PillStyle.Primary,
            icon = painterResource(now.getlinked.designsystem.resources.Res.drawable.ic_camera),
            enabled = state.selected != null,
            busy = starting.active,
        )
    }
}

/*
 * Renders design previews of the remote screen in each phase it can show. Most previews build a
 * RemoteScreenUiState and hand it to RemoteScreenPreview, which wraps RemoteScreenContent in
 * LinkTheme at touch density and fills its picture slot with RemotePreviewPicture. The upgrade
 * preview instead renders RemoteScreenNotIncluded directly, with the entitlement and store-opening
 * composition locals set around it.
 */
package now.getlinked.remote.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import now.getlinked.access.domain.MacPermission
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkTheme
import now.getlinked.input.domain.InputMode
import now.getlinked.remote.domain.PointerShape
import now.getlinked.store.domain.Entitlement
import now.getlinked.store.ui.localEntitlement
import now.getlinked.store.ui.localOpenStore
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Fills the box with surfaceHigh, then draws a translucent, outlined quadrilateral behind any
 * content, plus a ringed dot at one corner, all placed as fractions of the box size so the drawing
 * scales with it.
 */
@Composable
fun RemotePreviewPicture(
	modifier: Modifier,
) {
	val colors = LinkTheme.colors
	Box(
		modifier.background(colors.surfaceHigh).drawBehind {
			// This point is both the path's first vertex and the dot's center, so the shape and
			// dot stay joined at any size; for a 400x300 box it lands at (296, 216).
			val display = Offset(size.width * 0.74f, size.height * 0.72f)
			val keyboard = Path().apply {
				moveTo(display.x, display.y)
				lineTo(size.width * 0.64f, size.height * 0.50f)
				lineTo(size.width * 0.86f, size.height * 0.48f)
				lineTo(size.width * 0.91f, size.height * 0.66f)
				close()
			}
			drawPath(keyboard, color = colors.accent.copy(alpha = 0.24f))
			// The stroke is drawn after the fill so the stronger outline sits on top of the
			// 0.24-alpha interior.
			drawPath(keyboard, color = colors.accent.copy(alpha = 0.56f), style = Stroke(width = 3f))
			// A 7px onSurface circle under a 4px accent circle leaves a 3px ring around the accent
			// dot.
			drawCircle(colors.onSurface, radius = 7f, center = display)
			drawCircle(colors.accent, radius = 4f, center = display)
		},
	)
}

/**
 * The cursor default reads the earlier state parameter, so zoomed states get a cursor at (0.55,
 * 0.45) and other states get none unless the caller passes one.
 */
@Composable
private fun RemoteScreenPreview(
    state: RemoteScreenUiState,
    dark: Boolean? = null,
    cursor: Pair<Float, Float>? = if (state.zoom.zoomed) 0.55f to 0.45f else null,
    shape: PointerShape? = null,
) {
	val density = LinkDensity.Touch
	// Follow the system theme unless the preview pins one
	val useSystemTheme = dark ?: isSystemInDarkTheme()
	LinkTheme(density, dark = useSystemTheme) {
		RemoteScreenContent(
			state = state,
			cursor = cursor,
			pointerShape = shape,
			picture = { RemotePreviewPicture(it) },
		)
	}
}

@Preview
@Composable
private fun RemoteScreenTrackpadPreview() {
	RemoteScreenPreview(
		RemoteScreenUiState(
			macName = "Robin's MacBook Pro",
			phase = RemoteScreenUiState.Phase.Showing(width = 1600, height = 1000),
			inputMode = InputMode.Trackpad,
			showHint = true,
			preferredInput = InputMode.Trackpad,
			rememberInput = true,
			displays = sampleRemoteDisplays(),
		),
	)
}

@Preview
@Composable
private fun RemoteScreenPermissionPreview() {
	RemoteScreenPreview(
		RemoteScreenUiState(
			macName = "Robin's MacBook Pro",
			phase = RemoteScreenUiState.Phase.Stopped(reason = "permission", permission = MacPermission.Accessibility),
			inputMode = InputMode.Trackpad,
			showHint = false,
		),
	)
}

@Preview
@Composable
private fun RemoteScreenNotIncludedPreview() {
	RemoteScreenPreview(
		RemoteScreenUiState(
			macName = "Robin's MacBook Pro",
			phase = RemoteScreenUiState.Phase.Stopped(reason = "not-included"),
			inputMode = InputMode.Trackpad,
			showHint = false,
		),
	)
}

@Preview
@Composable
private fun RemoteScreenNotIncludedUpgradePreview() {
	// Pins the free entitlement and a no-op store action, so the upgrade path renders but does
	// nothing when tapped.
	CompositionLocalProvider(
		localEntitlement provides Entitlement.free,
		localOpenStore provides {},
	) { RemoteScreenNotIncluded("Robin's MacBook Pro") }
}

@Preview
@Composable
private fun RemoteScreenDesktopPreview() {
	// Passing an explicit cursor overrides the zoom-based default, and offsetX shifts the shown
	// region 1280 px along the 2560-wide desktop.
	RemoteScreenPreview(
		RemoteScreenUiState(
			macName = "Studio Mac",
			phase = RemoteScreenUiState.Phase.Showing(width = 2560, height = 1600, offsetX = 1280),
			inputMode = InputMode.Mouse,
			showHint = true,
			rememberInput = false,
			displays = sampleRemoteDisplays(),
			pinned = true,
		),
		cursor = 0.42f to 0.38f,
	)
}

@Preview
@Composable
private fun RemoteScreenTabPreview() {
	RemoteScreenPreview(
		RemoteScreenUiState(
			macName = "Robin's MacBook Pro",
			phase = RemoteScreenUiState.Phase.Showing(width = 1600, height = 1000),
			inputMode = InputMode.Trackpad,
			showHint = false,
			zoomScale = 0.7f,
		),
	)
}

@Preview
@Composable
private fun RemoteScreenConnectingPreview() {
	RemoteScreenPreview(
		RemoteScreenUiState(
			macName = "Robin's MacBook Pro",
			phase = RemoteScreenUiState.Phase.Connecting,
			inputMode = InputMode.Trackpad,
			showHint = false,
		),
	)
}

@Preview
@Composable
private fun RemoteScreenEndedPreview() {
	RemoteScreenPreview(
		RemoteScreenUiState(
			macName = "Robin's MacBook Pro",
			phase = RemoteScreenUiState.Phase.Stopped(reason = "ended"),
			inputMode = InputMode.Trackpad,
			showHint = false,
		),
	)
}

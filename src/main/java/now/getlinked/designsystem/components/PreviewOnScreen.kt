/*
 * Preview frames: PreviewOnScreen renders content on a PreviewScreen (its size, system bars and
 * input class, inside LinkTheme), ModalSheetOn a ModalSheet over an empty page on one. ModalSheet
 * itself is the app's modal sheet: a scrim that dismisses, with the sheet at the bottom on a
 * narrow window and centred beside-by-side content on a wide one.
 */
package now.getlinked.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.PreviewBars

/**
 * [content] on [screen]: its size, [bars] drawn over it, Touch density (TV rendering on
 * [PreviewScreen.Tv]), dark when [codeDark], on a [Wallpaper] when [surface].
 * [scrollToSettingsSide] is for list/detail screens: it shows the settings (detail) side.
 */
@Composable
fun PreviewOnScreen(
    screen: PreviewScreen,
    codeDark: Boolean = false,
    bars: PreviewBars = screen.bars,
    surface: Boolean = true,
    scrollToSettingsSide: Boolean = false,
    content: @Composable BoxScope.() -> Unit,
) {
    LinkTheme(density = LinkDensity.Touch, darkTheme = codeDark, tv = screen == PreviewScreen.Tv) {
        PreviewSystemBars(Modifier.size(screen.size), bars) {
            val pane = if (scrollToSettingsSide) ListDetailPane.Detail else ListDetailPane.Single
            androidx.compose.runtime.CompositionLocalProvider(LocalListDetailPane provides pane) {
                if (surface) Wallpaper(Modifier.fillMaxSize(), content = content) else content()
            }
        }
    }
}

/** Places a popup at the window's top left corner, whatever its anchor. */
private object WindowOrigin : PopupPositionProvider {
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize,
    ) = IntOffset.Zero
}

/** Whether a window [width] wide shows a sheet's content side by side. */
internal fun sheetSideBySide(width: Dp): Boolean = width >= LinkSizes.sideBySideMin

/**
 * A modal sheet over the whole window (a popup, wherever it is called from). The scrim (or
 * Escape) calls the dismiss handler, given as [onDismiss], [onClose] or [onDismissRequest].
 * [content] learns whether the window is wide enough to lay it out side by side; the sheet rises
 * from the bottom on a narrow window and sits centred on a wide one.
 */
@Composable
fun ModalSheet(
    onDismiss: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    onClose: (() -> Unit)? = null,
    onDismissRequest: (() -> Unit)? = null,
    content: @Composable (sideBySide: Boolean) -> Unit,
) {
    val dismiss = logged("sheet dismiss", onDismiss ?: onClose ?: onDismissRequest ?: {})
    val scrim = remember { MutableInteractionSource() }
    Popup(WindowOrigin, onDismissRequest = dismiss, properties = PopupProperties(focusable = true)) { BoxWithConstraints(
        modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.32f))
            .pressable(scrim, indication = null, onClick = dismiss)
            .onKeyEvent { event ->
                if (event.type == KeyEventType.KeyDown && event.key == Key.Escape) {
                    dismiss()
                    true
                } else false
            },
    ) {
        val sideBySide = sheetSideBySide(maxWidth)
        val shape = if (sideBySide) LinkTheme.shapes.xl else LinkTheme.shapes.sheet
        Column(
            Modifier
                .align(if (sideBySide) Alignment.Center else Alignment.BottomCenter)
                .then(if (sideBySide) Modifier.widthIn(max = LinkSizes.sideBySideMin) else Modifier.fillMaxWidth())
                .clip(shape)
                .background(LinkTheme.colors.window, shape)
                .pressable(remember { MutableInteractionSource() }, indication = null)
                .windowInsetsPadding(WindowInsets.safeBars)
                .verticalScroll(rememberScrollState())
                .padding(vertical = LinkTheme.spacing.s4),
        ) {
            content(sideBySide)
        }
    } }
}

/** A [ModalSheet] holding [content], open over an empty page on [screen]. */
@Composable
fun ModalSheetOn(screen: PreviewScreen, content: @Composable (sideBySide: Boolean) -> Unit) =
    PreviewOnScreen(screen) {
        ModalSheet(onDismiss = {}, content = content)
    }

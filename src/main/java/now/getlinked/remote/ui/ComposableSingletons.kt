/*
 * Builds fixed composable lambdas that render the remote controls in sample states. Most entries
 * come in pairs. A BoxScope lambda builds one control from previewState, often changed through
 * copy in one or two named fields. A plain lambda then places it on a Wallpaper of a chosen width
 * by passing that lambda as Wallpaper's content. The other entries draw on a full-size black Box
 * or call PillMenuAtTheBottom directly, and every callback is an empty lambda, so taps and events
 * change nothing.
 */
package now.getlinked.remote.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import kotlin.collections.emptyList
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.components.Wallpaper
import now.getlinked.input.domain.InputMode
import now.getlinked.remote.domain.RemoteKeyboard

// Shared composable content for the remote controls previews; each outer lambda
// wraps its matching wallpaper content lambda.
@Suppress("ktlint:standard:function-naming")
internal object `ComposableSingletons$RemoteControlsKt` {
    /**
     * Emits nothing when invoked, so any slot given this lambda stays blank.
     */
    internal val `lambda$_608842736`: @Composable () -> Unit =
        {
        }

    /**
     * A single RemoteTab with progress set to .5f and selected false; the label is a fixed sample
     * string, and both onClose and onOpen do nothing.
     */
    internal val `lambda$_838280361`: @Composable BoxScope.() -> Unit =
        {
            RemoteTab(
                label = "Robin's MacBook Pro",
                progress = .5f,
                onClose = { },
                onOpen = { },
                selected = false,
            )
        }

    /**
     * Constrains the wallpaper to readingWidth so the tab is measured at that width rather than at
     * whatever space the caller offers.
     */
    internal val `lambda$_132159243`: @Composable () -> Unit =
        {
            Wallpaper(
                modifier = Modifier.width(LinkSizes.readingWidth),
                content = `lambda$_838280361`,
            )
        }

    /**
     * The pill with previewState unchanged; S4 vertical padding keeps it off the wallpaper's top
     * and bottom edges.
     */
    internal val `lambda$_1014163579`: @Composable BoxScope.() -> Unit =
        {
            RemotePill(
                state = previewState,
                onEnded = { },
                modifier = Modifier.padding(vertical = LinkSpacing.s4),
            )
        }

    /**
     * Twice readingWidth lets the pill lay out wide; with a readingWidth of 400 dp, for example,
     * the wallpaper would be 800 dp.
     */
    internal val `lambda$_599245401`: @Composable () -> Unit =
        {
            Wallpaper(
                modifier = Modifier.width(LinkSizes.readingWidth * 2),
                content = `lambda$_1014163579`,
            )
        }

    /**
     * Mouse input together with pointerLocked set; copy keeps every other field of previewState as
     * it is.
     */
    internal val `lambda$1680643429`: @Composable BoxScope.() -> Unit =
        {
            RemotePill(
                state =
                    previewState.copy(
                        inputMode = InputMode.Mouse,
                        pointerLocked = true,
                    ),
                onEnded = { },
                modifier = Modifier.padding(vertical = LinkSpacing.s4),
            )
        }

    internal val `lambda$1268950275`: @Composable () -> Unit =
        {
            Wallpaper(
                modifier = Modifier.width(LinkSizes.readingWidth * 2),
                content = `lambda$1680643429`,
            )
        }

    /**
     * Empties displays and sets displaysLoading in the same copy, so the pill renders with the
     * loading flag and no display to list.
     */
    internal val `lambda$224954476`: @Composable BoxScope.() -> Unit =
        {
            RemotePill(
                state =
                    previewState.copy(
                        displays = emptyList(),
                        displaysLoading = true,
                    ),
                onEnded = { },
                modifier = Modifier.padding(vertical = LinkSpacing.s4),
            )
        }

    /**
     * Unlike the other wide pill wrappers, this one uses a single readingWidth.
     */
    internal val `lambda$_186738678`: @Composable () -> Unit =
        {
            Wallpaper(
                modifier = Modifier.width(LinkSizes.readingWidth),
                content = `lambda$224954476`,
            )
        }

    /**
     * Because background follows fillMaxSize, the black colour covers the whole available area and
     * not just the pill's bounds.
     */
    internal val `lambda$759238615`: @Composable () -> Unit =
        {
            Box(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .background(Color.Black),
            ) {
                // Pinned to the bottom centre. fillMaxWidth comes before padding, so the pill
                // spans the full width minus S2 on each side. Only this entry passes
                // showWhileMenuIsOpen as true.
                RemotePill(
                    state = previewState,
                    onEnded = { },
                    modifier =
                        Modifier
                            .align(Alignment.BottomCenter)
                            .fillMaxWidth()
                            .padding(LinkSpacing.s2),
                    showWhileMenuIsOpen = true,
                )
            }
        }

    /**
     * Delegates entirely to PillMenuAtTheBottom with showMenu false.
     */
    internal val `lambda$401789754`: @Composable () -> Unit =
        {
            PillMenuAtTheBottom(showMenu = false)
        }

    /**
     * Same black full-size backdrop as the entry above, reused here for a different pill state.
     */
    internal val `lambda$_1241756989`: @Composable () -> Unit =
        {
            Box(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .background(Color.Black),
            ) {
                // activeTouchCount is set to 7 and lockMovingPill to true, while
                // showWhileMenuIsOpen stays at its default.
                RemotePill(
                    state = previewState.copy(activeTouchCount = 7),
                    onEnded = { },
                    modifier =
                        Modifier
                            .align(Alignment.BottomCenter)
                            .fillMaxWidth()
                            .padding(LinkSpacing.s2),
                    lockMovingPill = true,
                )
            }
        }

    /**
     * Three sample displays with index 1 active, the middle of indices 0, 1 and 2, so the
     * selection has a neighbour on each side.
     */
    internal val `lambda$_1878589571`: @Composable BoxScope.() -> Unit =
        {
            RemotePill(
                state =
                    previewState.copy(
                        displays = sampleRemoteDisplays(3),
                        activeDisplayIndex = 1,
                    ),
                onEnded = { },
                modifier = Modifier.padding(vertical = LinkSpacing.s4),
            )
        }

    internal val `lambda$641372443`: @Composable () -> Unit =
        {
            Wallpaper(
                modifier = Modifier.width(LinkSizes.readingWidth),
                content = `lambda$_1878589571`,
            )
        }

    /**
     * A Row with S1 spacing places the bar controls and the more button side by side, both with
     * empty handlers.
     */
    internal val `lambda$1239762091`: @Composable BoxScope.() -> Unit =
        {
            Row(
                modifier = Modifier.padding(LinkSpacing.s4),
                horizontalArrangement = Arrangement.spacedBy(LinkSpacing.s1),
            ) {
                RemoteBarControls(
                    state = previewState,
                    onEnded = { },
                )
                RemoteMoreButton(
                    onClick = { },
                )
            }
        }

    /**
     * No modifier is passed, so the wallpaper's size comes from Wallpaper's own defaults and the
     * Row inside it.
     */
    internal val `lambda$828068937`: @Composable () -> Unit =
        {
            Wallpaper(content = `lambda$1239762091`)
        }

    /**
     * Mouse mode on a narrow width; the added horizontal S2 padding keeps the pill off the side
     * edges where space is tight.
     */
    internal val `lambda$1701255552`: @Composable BoxScope.() -> Unit =
        {
            RemotePill(
                state = previewState.copy(inputMode = InputMode.Mouse),
                onEnded = { },
                modifier = Modifier.padding(vertical = LinkSpacing.s4, horizontal = LinkSpacing.s2),
            )
        }

    /**
     * Takes only the width of previewNarrowPhone, so the height stays unconstrained.
     */
    internal val `lambda$_113140190`: @Composable () -> Unit =
        {
            Wallpaper(
                modifier = Modifier.width(LinkSizes.previewNarrowPhone.width),
                content = `lambda$1701255552`,
            )
        }

    /**
     * Both InputToggle modes, Trackpad then Mouse, are placed S3 apart so the two can be compared
     * in one view.
     */
    internal val `lambda$976789862`: @Composable BoxScope.() -> Unit =
        {
            Row(
                modifier = Modifier.padding(LinkSpacing.s4),
                horizontalArrangement = Arrangement.spacedBy(LinkSpacing.s3),
            ) {
                InputToggle(
                    mode = InputMode.Trackpad,
                    onClick = { },
                )
                InputToggle(
                    mode = InputMode.Mouse,
                    onClick = { },
                )
            }
        }

    internal val `lambda$954351492`: @Composable () -> Unit =
        {
            Wallpaper(content = `lambda$976789862`)
        }

    /**
     * With three sample displays, the loop runs for shown = 0, 1 and 2, giving pickers whose
     * activeDisplayIndex is 0, 1 and 2. sampleRemoteDisplays(3) is called again on every pass
     * instead of being reused from the indices call.
     */
    internal val `lambda$_1110510248`: @Composable BoxScope.() -> Unit =
        {
            Row(
                modifier = Modifier.padding(LinkSpacing.s4),
                horizontalArrangement = Arrangement.spacedBy(LinkSpacing.s3),
            ) {
                // One picker per selected display, then one with no displays.
                sampleRemoteDisplays(3).indices.forEach { shown ->
                    DisplayPicker(
                        state =
                            previewState.copy(
                                displays = sampleRemoteDisplays(3),
                                activeDisplayIndex = shown,
                            ),
                        onEvent = { },
                    )
                }
                // Only displays is cleared here, so activeDisplayIndex keeps whatever value
                // previewState already holds.
                DisplayPicker(
                    state = previewState.copy(displays = emptyList()),
                    onEvent = { },
                )
            }
        }

    internal val `lambda$_1198947338`: @Composable () -> Unit =
        {
            Wallpaper(content = `lambda$_1110510248`)
        }

    internal val `lambda$1946391131`: @Composable BoxScope.() -> Unit =
        {
            Box(modifier = Modifier.padding(LinkSpacing.s4)) {
                // Two sample displays with index 0 active, so the first of the pair is shown
                // selected.
                val displays =
                    sampleRemoteDisplays(
                        count = 2,
                    )
                DisplayChooser(
                    displays = displays,
                    activeDisplayIndex = 0,
                    onDisplaySelected = { },
                )
            }
        }

    internal val `lambda$1534697977`: @Composable () -> Unit =
        {
            Wallpaper(content = `lambda$1946391131`)
        }

    internal val `lambda$_1407494227`: @Composable BoxScope.() -> Unit =
        {
            Box(modifier = Modifier.padding(LinkSpacing.s4)) {
                // Three sample displays with index 1, the middle one, active.
                val displays =
                    sampleRemoteDisplays(
                        count = 3,
                    )
                DisplayChooser(
                    displays = displays,
                    activeDisplayIndex = 1,
                    onDisplaySelected = { },
                )
            }
        }

    internal val `lambda$_1907623989`: @Composable () -> Unit =
        {
            Wallpaper(content = `lambda$_1407494227`)
        }

    internal val `lambda$_855213574`: @Composable BoxScope.() -> Unit =
        {
            Box(modifier = Modifier.padding(LinkSpacing.s2)) {
                // Index 2 selects the last of the three displays; padding here is the tighter S2
                // instead of S4.
                val displays = sampleRemoteDisplays(3)
                DisplayChooser(
                    displays = displays,
                    activeDisplayIndex = 2,
                    onDisplaySelected = { },
                )
            }
        }

    /**
     * The narrow-phone width tests how the chooser fits three displays in little horizontal room.
     */
    internal val `lambda$820632988`: @Composable () -> Unit =
        {
            Wallpaper(
                modifier = Modifier.width(LinkSizes.previewNarrowPhone.width),
                content = `lambda$_855213574`,
            )
        }

    /**
     * A Mac keyboard is shown as selected; picking another one does nothing because
     * onKeyboardSelected is empty.
     */
    internal val `lambda$_1934864628`: @Composable BoxScope.() -> Unit =
        {
            KeyboardMenuPanel(
                keyboard = RemoteKeyboard.Mac,
                onKeyboardSelected = { },
                modifier = Modifier.padding(LinkSpacing.s4),
            )
        }

    /**
     * The wallpaper is menuWidth plus S8, which leaves space beyond the panel's menu width for the
     * S4 padding around it.
     */
    internal val `lambda$1664513198`: @Composable () -> Unit =
        {
            Wallpaper(
                modifier = Modifier.width(LinkSizes.menuWidth + LinkSpacing.s8),
                content = `lambda$_1934864628`,
            )
        }
}

/*
 * Builds the remote control page for one TV, titled with its name. The top actions and the body
 * are drawn by pageActions and pageBody. The open and typing state is created here and passed down
 * with the callbacks for screens and incoming views.
 */
package now.getlinked.tvremote.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.LocalLinkColors
import now.getlinked.designsystem.LocalLinkInput
import now.getlinked.designsystem.LocalLinkShapes
import now.getlinked.designsystem.LocalLinkSpacing
import now.getlinked.designsystem.Spacing
import now.getlinked.designsystem.components.OwnerAvatar
import now.getlinked.designsystem.components.PageScaffold
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.Wallpaper
import now.getlinked.designsystem.components.pressable
import now.getlinked.designsystem.components.previewPhotoUrl
import now.getlinked.designsystem.focusRing
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignsystemRes
import now.getlinked.designsystem.resources.ic_keyboard
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.ConnectionMedium
import now.getlinked.link.domain.ConnectionReach
import now.getlinked.screen.ui.ShowScreenCard
import now.getlinked.screen.ui.ShowScreenEvent
import now.getlinked.screen.ui.ShowScreenPhase
import now.getlinked.screen.ui.ShowScreenUi
import now.getlinked.store.domain.Entitlement
import now.getlinked.store.ui.LocalEntitlement
import now.getlinked.store.ui.LocalOpenStore
import now.getlinked.store.ui.StoreRequest
import now.getlinked.tvremote.domain.TvKey
import now.getlinked.tvremote.domain.TvKeysLimit
import now.getlinked.tvview.domain.TvViewPhase
import now.getlinked.tvview.domain.TvViewRefusal
import now.getlinked.tvview.ui.TvViewEvent
import now.getlinked.tvview.ui.TvViewPanel
import now.getlinked.tvview.ui.TvViewUiState
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.sharing_shared_by_full
import now.getlinked.ui.resources.sharing_title
import now.getlinked.ui.resources.tv_remote_apps
import now.getlinked.ui.resources.tv_remote_apps_empty
import now.getlinked.ui.resources.tv_remote_edit
import now.getlinked.ui.resources.tv_remote_edit_done
import now.getlinked.ui.resources.tv_remote_key_type
import now.getlinked.ui.resources.tv_remote_sheet
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview
import androidx.compose.foundation.layout.RowScope
import now.getlinked.designsystem.components.IconPillButton
import now.getlinked.designsystem.resources.ic_power
import now.getlinked.ui.resources.tv_remote_key_power

/**
 * Being a top-level value, this label is built once, not on each recomposition.
 */
private val HomeConnection = ConnectionLabel(ConnectionMedium.WiFi, ConnectionReach.Local)

/**
 * The remote control screen for one TV. [expanded] sets whether the remote starts open.
 */
@Composable
fun TvRemoteScreen(
    state: TvRemoteUiState,
    onEvent: (TvRemoteEvent) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    expanded: Boolean = false,
    /** Opens a screen through the shared `:screen` feature. */
    onShowScreen: ((ShowScreenEvent) -> Unit)? = {},
    view: TvViewUiState? = null,
    onView: ((TvViewEvent) -> Unit)? = {},
    /** Renders the video of an incoming view. */
    viewVideo: (@Composable (Modifier) -> Unit)? = { },
) {
    val spacing = LinkTheme.spacing
    // remember has no key, so expanded is read only on first composition; later changes to it do
    // not reset the open state.
    val open = remember { mutableStateOf(expanded) }
    val typing = remember { mutableStateOf(false) }
    // Keyed on onEvent, so the key-press lambda is rebuilt only when a different onEvent arrives.
    val press = remember(onEvent) { { key: TvKey -> pressKey(onEvent, key) } }

    // The padding the scaffold supplies goes last to pageBody.
    PageScaffold(
        title = state.name,
        onBack = onBack,
        modifier = modifier,
        actions = { pageActions(state, onEvent, spacing, this) },
    ) { padding ->
        pageBody(
            state,
            onEvent,
            spacing,
            onShowScreen,
            press,
            open,
            typing,
            view,
            onView,
            viewVideo,
            padding,
        )
    }
}

private fun onTvViewEvent(event: TvViewEvent) = Unit
private fun onShowScreenEvent(event: ShowScreenEvent) = Unit

private fun pressKey(onEvent: (TvRemoteEvent) -> Unit, key: TvKey) {
    onEvent(TvRemoteEvent.Press(key))
}

// Grid content: optional show-screen card, the apps header with its edit toggle,
// an empty hint when there are no apps, then one cell per app keyed by its id.
private fun LazyGridScope.tvRemoteGrid(
    state: TvRemoteUiState,
    onShowScreen: (ShowScreenEvent) -> Unit,
    onEvent: (TvRemoteEvent) -> Unit,
) {
    // The card is added only when showScreen is non-null and spans two columns, so the header
    // always follows it.
    state.showScreen?.let { show ->
        item(span = { GridItemSpan(2) }) {
            ShowScreenCard(state.name, show, onShowScreen, enabled = state.connected)
        }
    }
    item(span = { GridItemSpan(2) }) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                stringResource(Res.string.tv_remote_apps),
                Modifier.weight(1f),
                style = MaterialTheme.typography.titleMedium,
            )
            // The toggle is hidden with no apps and sends the inverse of the current flag: editing
            // false sends Editing(true), labelled edit; editing true sends Editing(false),
            // labelled done.
            if (state.apps.isNotEmpty()) {
                PillButton(
                    stringResource(if (state.editing) Res.string.tv_remote_edit_done else Res.string.tv_remote_edit),
                    { onEvent(TvRemoteEvent.Editing(!state.editing)) },
                    style = PillStyle.Quiet,
                    height = LinkTheme.density.smallControl,
                )
            }
        }
    }
    // With zero apps, items below adds nothing, so the grid ends with the header and this hint.
    if (state.apps.isEmpty()) {
        item(span = { GridItemSpan(2) }) {
            Text(stringResource(Res.string.tv_remote_apps_empty), style = MaterialTheme.typography.bodyMedium)
        }
    }
    // Keying by id keeps each tile's identity when apps move; ids must be unique, as lazy grids
    // reject duplicate keys.
    items(state.apps, key = { it.id }) { app ->
        TvRemoteAppTile(app = app, editing = state.editing, onEvent = onEvent)
    }
}

private fun onOpenChange(open: MutableState<Boolean>, value: Boolean) {
    open.value = value
}

@Composable
private fun TvViewSlot(
    view: TvViewUiState?,
    onView: (TvViewEvent) -> Unit,
    viewVideo: @Composable (Modifier) -> Unit,
) {
    // A null view emits nothing, so the slot takes no space; viewVideo is passed through so the
    // caller supplies the video content.
    view?.let {
        TvViewPanel(it, onView, Modifier.fillMaxWidth(), viewVideo)
    }
}

/**
 * Reading value during composition subscribes the reader, so a later change to the flag recomposes
 * it.
 */
private fun isOpen(open: MutableState<Boolean>): Boolean = open.value

/*
 * Lays out the body of the TV remote sheet from state the caller owns: open, typing and the scroll
 * position are all passed in, and every action leaves through callbacks. Remote keys go to press
 * as TvRemoteKey values, while the typing field and the flow items can also send TvRemoteEvent
 * through onEvent. The handle asks for the opposite of open through onOpen, and the volume
 * controls and extra keys appear only once the caller passes the new value back in.
 */
// Body of the remote sheet: the handle, the scrolling content with the d-pad and key rows,
// and the optional typing field, volume controls and extra keys.
@Composable
private fun TvRemoteSheetContent(
    spacing: LinkSpacing,
    onOpen: (Boolean) -> Unit,
    open: Boolean,
    scroll: ScrollState,
    top: @Composable () -> Unit,
    typing: Boolean,
    state: TvRemoteUiState,
    onEvent: (TvRemoteEvent) -> Unit,
    press: (TvKey) -> Unit,
    onTyping: () -> Unit,
) {
    // animateContentSize animates the height change when the typing field or the open section is
    // added or removed.
    Column(
        Modifier
            .animateContentSize()
            .padding(horizontal = spacing.s4)
            .padding(bottom = spacing.s4),
        verticalArrangement = Arrangement.spacedBy(spacing.s3),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Keyed on onOpen and open so the click lambda is rebuilt whenever open flips; a lambda
        // remembered once would keep the old value and send the same request every time.
        SheetHandle(remember(onOpen, open) { { onOpen(!open) } })
        // Scrolling is enabled only while the content overflows in either direction, so a sheet
        // that fits does not take drag gestures.
        Column(
            Modifier.verticalScroll(scroll, scroll.canScrollForward || scroll.canScrollBackward),
            verticalArrangement = Arrangement.spacedBy(spacing.s3),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            top()
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The d-pad, Back and Home depend on keysWork, while Play, the keyboard key, the
                // typing field and volume depend on connected, so the two groups can be enabled
                // separately.
                TvDpad(LinkSizes.tvDpadSmall, state.keysWork, press)
                Column(
                    verticalArrangement = Arrangement.spacedBy(spacing.s2),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(spacing.s2),
                        verticalAlignment = Alignment.Top,
                    ) {
                        TvBackKey(state.keysWork, press)
                        TvHomeKey(state.keysWork, press)
                    }
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(spacing.s2),
                        verticalAlignment = Alignment.Top,
                    ) {
                        TvPlayKey(state.connected, press)
                        // This click goes to onTyping, not press, so the keyboard key never sends
                        // a TvRemoteKey itself.
                        TvRoundKey(
                            painter = painterResource(DesignsystemRes.drawable.ic_keyboard),
                            label = stringResource(Res.string.tv_remote_key_type),
                            enabled = state.connected,
                            onClick = onTyping,
                        )
                    }
                }
            }
            // The typing field sends its input through onEvent rather than press.
            if (typing) TvTypeField(state.connected, onEvent)
            // These controls exist only while open is true, which the handle at the top of the
            // sheet toggles.
            if (open) {
                TvVolume(state.connected, press)
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(spacing.s2, Alignment.CenterHorizontally),
                    verticalArrangement = Arrangement.spacedBy(spacing.s2),
                    itemVerticalAlignment = Alignment.CenterVertically,
                ) {
                    // The flow items get the whole state and both press and onEvent, so they can
                    // send key presses or events.
                    TvRemoteSheetFlowItems(state, press, onEvent)
                }
            }
        }
    }
}


// The grab handle: a pill indicator centred in a half touch-target row that calls onClick when tapped.
@Composable
private fun SheetHandle(onClick: () -> Unit) {
    val spacing = LinkTheme.spacing
    val shape = LinkTheme.shapes.pill
    // The row takes the full width but half of a touch target's height.
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(LinkSizes.touchTarget / 2)
                .focusRing(shape)
                .clip(shape)
                .pressable(
                    label = stringResource(Res.string.tv_remote_sheet),
                    role = Role.Button,
                    onClick = onClick,
                ),
        contentAlignment = Alignment.Center,
    ) {
        // The pill shape and the s8 by s1 size draw the visible indicator bar.
        Surface(
            modifier = Modifier.size(width = spacing.s8, height = spacing.s1),
            shape = shape,
            color = LinkTheme.colors.surfaceHighest,
        ) {
            Box(Modifier.size(width = spacing.s8, height = spacing.s1))
        }
    }
}

/** The header's actions: the power toggle where the link can power the TV, and who shared it. */
@Composable
private fun pageActions(state: TvRemoteUiState, onEvent: (TvRemoteEvent) -> Unit, spacing: LinkSpacing, row: RowScope) {
    if (state.canPower) TvPowerToggle(state.powerState, state.connected, onEvent)
    Spacer(Modifier.width(spacing.s2))
    state.sharedBy?.let {
        OwnerAvatar(url = it.photoUrl, name = it.name, description = stringResource(Res.string.sharing_shared_by_full, it.name))
        Spacer(Modifier.width(spacing.s3))
    }
}

/** Turns the screen off when it is on, on otherwise (a TV that is off only takes power-on). */
@Composable
private fun TvPowerToggle(power: TvPowerState, connected: Boolean, onEvent: (TvRemoteEvent) -> Unit) {
    val key = if (power == TvPowerState.On) TvKey.PowerOff else TvKey.PowerOn
    IconPillButton(
        icon = painterResource(DesignsystemRes.drawable.ic_power),
        contentDescription = stringResource(Res.string.tv_remote_key_power),
        onClick = { onEvent(TvRemoteEvent.Press(key)) },
        style = if (power == TvPowerState.On) PillStyle.Tonal else PillStyle.Neutral,
        enabled = connected && power != TvPowerState.TurningOn,
        busy = power == TvPowerState.TurningOn,
    )
}

/** The page: the apps grid over the key sheet, with the TV's picture at the sheet's top. */
@Composable
private fun pageBody(
    state: TvRemoteUiState,
    onEvent: (TvRemoteEvent) -> Unit,
    spacing: LinkSpacing,
    onShowScreen: ((ShowScreenEvent) -> Unit)?,
    press: (TvKey) -> Unit,
    open: MutableState<Boolean>,
    typing: MutableState<Boolean>,
    view: TvViewUiState?,
    onView: ((TvViewEvent) -> Unit)?,
    viewVideo: (@Composable (Modifier) -> Unit)?,
    padding: PaddingValues,
) {
    Column(Modifier.fillMaxSize().padding(padding)) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(spacing.s4),
            verticalArrangement = Arrangement.spacedBy(spacing.s3),
            horizontalArrangement = Arrangement.spacedBy(spacing.s3),
        ) {
            tvRemoteGrid(state, onShowScreen ?: {}, onEvent)
        }
        Surface(shape = LinkTheme.shapes.card, color = LinkTheme.colors.well) {
            TvRemoteSheetContent(
                spacing = spacing,
                onOpen = { onOpenChange(open, it) },
                open = isOpen(open),
                scroll = rememberScrollState(),
                top = { if (onView != null && viewVideo != null) TvViewSlot(view, onView, viewVideo) },
                typing = typing.value,
                state = state,
                onEvent = onEvent,
                press = press,
                onTyping = { typing.value = !typing.value },
            )
        }
    }
}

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
import androidx.compose.ui.tooling.preview.Preview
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
import now.getlinked.tvremote.presentation.TvRemoteModel.TvPower
import now.getlinked.tvview.domain.TvViewPhase
import now.getlinked.tvview.domain.TvViewRefusal
import now.getlinked.tvview.ui.TvView
import now.getlinked.tvview.ui.TvViewEvent
import now.getlinked.tvview.ui.TvViewPanel
import now.getlinked.tvview.ui.TvViewUiState
import now.getlinked.tvview.ui.sampleTvView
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
    val press = remember(onEvent) { { key: TvKey -> onTvKeyPressed(onEvent, key) } }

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

/*
 * Compose previews that render the remote screen or the see-the-TV view in fixed states. Every
 * preview goes through ScreenPreview, which applies the touch-density theme. When a view state is
 * given, ScreenPreview draws only TvViewScreen, so the remote state passed alongside it does not
 * show. Each variant is made by copying the shared sample states.
 */
// Wraps a preview in the touch-density theme; shows the see-the-TV view when one is given.
@Composable
private fun ScreenPreview(state: TvRemoteUiState, expanded: Boolean = false, view: TvViewUiState? = null) { LinkTheme(LinkDensity.Touch) { if (view != null) TvViewScreen(view) else TvRemoteScreen(state, {}, {}, {}, {}, {}, expanded = expanded) } }

/**
 * Baseline: the unchanged sample remote, with no-op callbacks and the sheet collapsed.
 */
@Preview @Composable private fun TvRemoteScreenPreview() = ScreenPreview(sampleTvRemote())
/**
 * Limits the keys to FocusOnly so the reduced key set can be checked.
 */
@Preview @Composable private fun TvRemoteScreenFocusOnlyPreview() = ScreenPreview(
    sampleTvRemote().copy(keysLimit = TvKeysLimit.FocusOnly),
)
/**
 * Passes expanded = true to TvRemoteScreen; it takes effect only because no view state is given.
 */
@Preview @Composable private fun TvRemoteScreenSheetOpenPreview() = ScreenPreview(sampleTvRemote(), expanded = true)

// Known power state, off and on.
@Preview @Composable private fun TvRemoteScreenPowerOffPreview() = ScreenPreview(sampleTvRemote().copy(tvPoweredOn = false))
@Preview @Composable private fun TvRemoteScreenPowerOnPreview() = ScreenPreview(sampleTvRemote().copy(tvPoweredOn = true))

// A guest on a shared device: the shared-by note says whose living room they are in.
@Preview @Composable private fun TvRemoteGuestSeeTheTvPreview() = ScreenPreview(
    sampleTvRemote().copy(sharedBy = TvSharedBy("Alex Morgan")),
    view = sampleTvView(phase = TvViewPhase.Showing(1920, 1080)),
)

/**
 * Sample view with its default phase.
 */
@Preview @Composable private fun TvRemoteSeeTheTvPreview() = ScreenPreview(
    sampleTvRemote(),
    view = sampleTvView(),
)

/**
 * A 1920 by 1080 picture with verifiedChannel set.
 */
@Preview @Composable private fun TvRemoteSeeTheTvPicturePreview() = ScreenPreview(
    sampleTvRemote(),
    view = sampleTvView(phase = TvViewPhase.Showing(1920, 1080), verifiedChannel = true),
)

/**
 * The same picture, but verifiedChannel keeps its sample default.
 */
@Preview @Composable private fun TvRemoteSeeTheTvPictureNoNotePreview() = ScreenPreview(
    sampleTvRemote(),
    view = sampleTvView(phase = TvViewPhase.Showing(1920, 1080)),
)

/**
 * The phase before any frame arrives, while waiting on the TV.
 */
@Preview @Composable private fun TvRemoteSeeTheTvWaitingPreview() = ScreenPreview(
    sampleTvRemote(),
    view = sampleTvView(phase = TvViewPhase.WaitingOnTv),
)

// The TV declined the request.
@Preview @Composable private fun TvRemoteSeeTheTvDeclinedPreview() = ScreenPreview(
    sampleTvRemote(),
    view = sampleTvView(phase = TvViewPhase.Refused(TvViewRefusal.Declined)),
)

/**
 * Refusal with NotCovered instead of Declined.
 */
@Preview @Composable private fun TvRemoteSeeTheTvNotCoveredPreview() = ScreenPreview(
    sampleTvRemote(),
    view = sampleTvView(phase = TvViewPhase.Refused(TvViewRefusal.NotCovered)),
)

/**
 * Sets only needsPro and leaves the phase at its sample default.
 */
@Preview @Composable private fun TvRemoteSeeTheTvNeedsProPreview() = ScreenPreview(
    sampleTvRemote(),
    view = sampleTvView(needsPro = true),
)

/*
 * Renders Compose previews of the TV remote screen, each built by copying sampleTvRemote() and
 * changing one or two fields, so that a single state can be checked on its own. The states covered
 * are waking, guest, no power control, no apps, many apps, editing, not connected, unreachable,
 * can't wake, and show-screen ready or showing. Most previews hand the copied state to
 * ScreenPreview. TvRemoteOn instead places TvRemoteScreen on a chosen preview device through
 * PreviewOnScreen.
 */
@Preview
@Composable
private fun TvRemoteScreenTurningOnPreview() =
    ScreenPreview(sampleTvRemote().copy(power = TvPower.Waking, isOn = false))

@Preview
@Composable
private fun TvRemoteGuestPowerOnPreview() =
    ScreenPreview(sampleTvRemote().copy(sharedBy = TvSharedBy("Alex Morgan"), isOn = true))
@Preview
@Composable
private fun TvRemoteGuestPreview() =
    ScreenPreview(sampleTvRemote().copy(sharedBy = TvSharedBy("Alex Morgan")))
@Preview
@Composable
private fun TvRemoteGuestNoPowerPreview() =
    ScreenPreview(
        sampleTvRemote().copy(
            sharedBy = TvSharedBy("Alex Morgan", previewPhotoUrl()),
            canControlPower = false,
        ),
    )

@Preview
@Composable
private fun TvRemoteScreenNoAppsPreview() =
    ScreenPreview(sampleTvRemote().copy(apps = emptyList()))

@Preview
@Composable
private fun TvRemoteScreenManyAppsPreview() =
    ScreenPreview(sampleTvRemote().copy(apps = sampleTvApps(12)))

@Preview
@Composable
private fun TvRemoteScreenEditingPreview() =
    ScreenPreview(sampleTvRemote().copy(editing = true))

@Preview
@Composable
private fun TvRemoteScreenNotConnectedPreview() =
    ScreenPreview(sampleTvRemote().copy(phase = TvRemotePhase.NotConnected))

@Preview
@Composable
private fun TvRemoteScreenUnreachablePreview() =
    ScreenPreview(sampleTvRemote().copy(phase = TvRemotePhase.Unreachable))

@Preview
@Composable
private fun TvRemoteScreenCantWakePreview() =
    ScreenPreview(
        sampleTvRemote().copy(phase = TvRemotePhase.NotConnected, power = TvPower.CantWake),
    )

@Preview
@Composable
private fun TvRemoteShowScreenPreview() =
    ScreenPreview(sampleTvRemote().copy(showScreen = ShowScreenUi(ShowScreenPhase.Ready)))

/** Shows the sample remote with the given show-screen state on a preview device. */
@Composable
private fun TvRemoteOn(
    screen: PreviewScreen,
    expanded: Boolean = false,
    showScreen: ShowScreenUi? = null,
    view: TvViewUiState? = null,
) {
    PreviewOnScreen(screen) {
        TvRemoteScreen(
            state = sampleTvRemote().copy(showScreen = showScreen),
            expanded = expanded,
            view = view,
        )
    }
}

@Preview
@Composable
private fun TvRemoteShowScreenOnSmallPhonePreview() =
    TvRemoteOn(PreviewScreen.SmallPhone, showScreen = ShowScreenUi(ShowScreenPhase.Ready))

@Preview
@Composable
private fun TvRemoteShowingOnTvPreview() =
    ScreenPreview(sampleTvRemote().copy(showScreen = ShowScreenUi(ShowScreenPhase.Showing)))

/*
 * Declares design-time previews of the TV remote screen, each a private composable that forwards
 * to the shared TvRemoteOn helper with a PreviewScreen device preset and, optionally, an expanded
 * flag, a ShowScreenUi state or a sample TV view. The functions hold no state and call nothing but
 * that helper, so each preview stands alone and they need no order.
 */
// Previews that render the remote screen in several device layouts.
@Preview
@Composable
private fun TvRemoteOnIPhonePreview() =
    TvRemoteOn(PreviewScreen.IPhone)

@Preview
@Composable
private fun TvRemoteOnSmallPhonePreview() =
    TvRemoteOn(PreviewScreen.SmallPhone)

@Preview
@Composable
private fun TvRemoteOnFoldCoverPreview() =
    TvRemoteOn(PreviewScreen.FoldCover)

@Preview
@Composable
private fun TvRemoteOnFoldInnerPreview() =
    TvRemoteOn(PreviewScreen.FoldInner)

@Preview
@Composable
private fun TvRemoteOnPhoneLandscapePreview() =
    TvRemoteOn(PreviewScreen.PhoneLandscape)

/**
 * Same landscape preset as the preview above, but with expanded set to true; it is the only
 * preview here that passes that flag.
 */
@Preview
@Composable
private fun TvRemoteSheetOpenOnPhoneLandscapePreview() =
    TvRemoteOn(PreviewScreen.PhoneLandscape, expanded = true)

/**
 * Pairs the landscape layout with a ShowScreenUi in the Showing phase, so the screen is drawn with
 * that state active.
 */
@Preview
@Composable
private fun TvRemoteShowScreenOnPhoneLandscapePreview() =
    TvRemoteOn(
        PreviewScreen.PhoneLandscape,
        showScreen = ShowScreenUi(ShowScreenPhase.Showing)
    )

/**
 * Each see-the-TV preview passes a sample view in the Showing phase sized 1920 by 1080, a 16:9
 * frame, to check how each preset fits it.
 */
@Preview
@Composable
private fun TvRemoteSeeTheTvOnIPhonePreview() =
    TvRemoteOn(
        PreviewScreen.IPhone,
        view = sampleTvView(TvViewPhase.Showing(1920, 1080))
    )

@Preview
@Composable
private fun TvRemoteSeeTheTvOnIPadLandscapePreview() =
    TvRemoteOn(
        PreviewScreen.IPadLandscape,
        view = sampleTvView(TvViewPhase.Showing(1920, 1080))
    )

/**
 * Unlike the other see-the-TV previews, this one asks sampleTvView for landscape = true on the
 * small phone preset.
 */
@Preview
@Composable
private fun TvRemoteSeeTheTvOnSmallPhonePreview() =
    TvRemoteOn(
        PreviewScreen.SmallPhone,
        view = sampleTvView(TvViewPhase.Showing(1920, 1080), landscape = true)
    )

@Preview
@Composable
private fun TvRemoteSeeTheTvOnFoldCoverPreview() =
    TvRemoteOn(
        PreviewScreen.FoldCover,
        view = sampleTvView(TvViewPhase.Showing(1920, 1080))
    )

@Preview
@Composable
private fun TvRemoteSeeTheTvOnFoldInnerPreview() =
    TvRemoteOn(
        PreviewScreen.FoldInner,
        view = sampleTvView(TvViewPhase.Showing(1920, 1080))
    )

@Preview
@Composable
private fun TvRemoteSeeTheTvOnPhoneLandscapePreview() =
    TvRemoteOn(
        PreviewScreen.PhoneLandscape,
        view = sampleTvView(TvViewPhase.Showing(1920, 1080))
    )

/**
 * Uses the WaitingOnTv phase, which carries no size, in place of Showing.
 */
@Preview
@Composable
private fun TvRemoteSeeTheTvWaitingOnSmallPhonePreview() =
    TvRemoteOn(
        PreviewScreen.SmallPhone,
        view = sampleTvView(TvViewPhase.WaitingOnTv)
    )

/**
 * Combines both states, a Showing ShowScreenUi and a Showing sample view, on the fold cover
 * preset.
 */
@Preview
@Composable
private fun TvRemoteShowScreenAndSeeTheTvOnFoldCoverPreview() =
    TvRemoteOn(
        PreviewScreen.FoldCover,
        showScreen = ShowScreenUi(ShowScreenPhase.Showing),
        view = sampleTvView(TvViewPhase.Showing(1920, 1080))
    )

/*
 * Private helpers and a preview for the TV remote screen. The preview shows a disconnected
 * free-tier room. The grid builder turns a TvRemoteUiState into grid items, and the view slot
 * shows the TV view panel only when its state exists. The small forwarders turn key presses into
 * TvRemoteEvent.Press and read or set an open flag held in a MutableState. State flows in through
 * parameters, and every user action leaves through the passed callbacks rather than being handled
 * here.
 */
@Preview
@Composable
private fun TvRemoteScreenUnreachableFreePreview() {
    // The locals wrap the theme and screen, so anything inside that reads LocalEntitlement sees
    // Free, and LocalOpenStore gets an opener that ignores every StoreRequest.
    CompositionLocalProvider(
        LocalEntitlement provides Entitlement.Free,
        LocalOpenStore provides remember { { _: StoreRequest -> } },
    ) {
        PreviewLinkTheme {
            TvRemoteScreen(
                state = TvRemoteUiState(
                    name = "Living room",
                    connected = false,
                ),
                onEvent = {},
            )
        }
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
            ShowScreenCard(state.name, show, onShowScreen, connected = state.connected)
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
    setOpen(open, value)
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
 * Builds the TV remote page from a hoisted TvRemoteUiState and sends every user action back out as
 * a TvRemoteEvent through onEvent. TvRemoteScreen keeps only local UI flags for whether the sheet
 * is open and typing. It passes those flags and their setters down to TvRemoteSheet. The sheet
 * reports drag gestures upward through onOpenChange, and the screen's recomposition then decides
 * whether the TvView slot is shown.
 */
/**
 * The TV remote page: power toggle and sharer avatar in the header, notes and the tile grid in
 * the body, and the key sheet at the bottom.
 */
@Composable
fun TvRemoteScreen(
    state: TvRemoteUiState,
    onEvent: (TvRemoteEvent) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    expanded: Boolean = false,
    onShowScreen: (Screen) -> Unit,
    view: TvViewUiState,
    onView: (TvViewEvent) -> Unit,
    viewVideo: @Composable (Modifier) -> Unit,
) {
    val spacing = Spacing.current
    // Held with remember, so the sheet's open state survives recomposition but resets when the
    // composable leaves the composition.
    var open by remember { mutableStateOf(false) }
    var typing by remember { mutableStateOf(false) }
    // Wraps a key in a Press event, so TvSeekKeys only deals in TvKey values and never builds
    // events itself.
    val press: (TvKey) -> Unit = { onEvent(TvRemoteEvent.Press(it)) }

    PageScaffold(
        title = stringResource(Res.string.sharing_title),
        onBack = onBack,
        expanded = expanded,
        modifier = modifier,
        actions = {
            if (state.canPower) {
                // Shown only when the state allows power control; the spacer after it is always
                // added.
                TvPowerToggle(state.powerState, onEvent)
            }
            Spacer(Modifier.width(spacing.s2))
            state.sharedBy?.let {
                // The sharer's name fills the resource's placeholder to form the avatar's
                // description, and the test tag lets end-to-end tests find it.
                OwnerAvatar(
                    it.photo,
                    it.name,
                    stringResource(Res.string.sharing_shared_by_full, it.name),
                    Modifier.testTag("e2e:sharing.sharedBy"),
                )
                // Spaces the avatar from the header's edge; it is added only when a sharer is
                // present.
                Spacer(Modifier.width(spacing.s3))
            }
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            TvRemoteNotes(state, onEvent, Modifier.padding(horizontal = spacing.s4))
            // weight(1f) gives the grid whatever height the notes and sheet leave, which keeps the
            // sheet pinned to the bottom of the column.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(spacing.s4),
                verticalArrangement = Arrangement.spacedBy(spacing.s3),
                horizontalArrangement = Arrangement.spacedBy(spacing.s3),
            ) {
                tvRemoteTiles(state, onShowScreen, onEvent)
            }
            TvRemoteSheet(
                state,
                open,
                typing,
                press,
                onEvent,
                { open = it },
                { typing = !typing },
            ) {
                // TvView is handed to the sheet as a slot and is composed only while the sheet is
                // open.
                TvView(view, onView, viewVideo)
            }
        }
    }
}

/**
 * The bottom key sheet; a vertical drag on it opens or closes it.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun TvRemoteSheet(
    state: TvRemoteUiState,
    open: Boolean,
    typing: Boolean,
    press: (TvKey) -> Unit,
    onEvent: (TvRemoteEvent) -> Unit,
    onOpenChange: (Boolean) -> Unit,
    onToggleTyping: () -> Unit,
    view: @Composable () -> Unit,
) {
    val spacing = Spacing.current
    // Distance dragged since the gesture began.
    var dragged by remember { mutableStateOf(0f) }
    // The drag handler covers the whole sheet, including the keys and the view, so a vertical
    // swipe anywhere on it counts.
    Column(
        Modifier
            .fillMaxWidth()
            .draggable(
                state = rememberDraggableState { dragged += it },
                orientation = Orientation.Vertical,
                onDragStopped = {
                    // An upward pull opens the sheet, a downward one closes it.
                    if (dragged != 0f) onOpenChange(dragged < 0f)
                    dragged = 0f
                },
            )
            .padding(spacing.s4),
        verticalArrangement = Arrangement.spacedBy(spacing.s3),
    ) {
        FlowRow(horizontalArrangement = Arrangement.spacedBy(spacing.s3)) {
            // The seek keys receive the connection flag so they can reflect whether a TV is
            // connected.
            TvSeekKeys(state.connected, press)
            if (state.canPlay) {
                TvPlayOnTvButton(state.connected, onEvent)
            }
        }
        // The sheet collapses to the key row alone when closed.
        if (open) {
            view()
        }
    }
}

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
    press: (TvRemoteKey) -> Unit,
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

// Store request handler for the unreachable free preview; the request is ignored.
private fun unreachableFreeRequestHandler(it: StoreRequest) {
}

/*
 * Draws the TV remote's bottom sheet, a surface that the user opens or closes by dragging it
 * vertically or by tapping its grab handle. The sheet keeps no open flag of its own: both gestures
 * only report the wanted state through onOpen, and the caller feeds the result back as open. While
 * the sheet is open and connected, a scrollable column shows the connection pill and the remote
 * body. The top slot is drawn in every state.
 */
/**
 * Used both to reset the drag at its start and as the threshold when the drag ends.
 */
internal const val TV_REMOTE_SHEET_DRAG_ZERO = 0f

@Composable
private fun TvRemoteSheet(
    state: TvRemoteUiState,
    open: Boolean,
    typing: Boolean,
    press: (TvKey) -> Unit,
    onEvent: (TvRemoteEvent) -> Unit,
    onOpen: (Boolean) -> Unit,
    onTyping: () -> Unit,
    top: @Composable () -> Unit = {},
) {
    val spacing = LinkTheme.spacing
    // Live drag displacement in px, cleared whenever a new drag starts.
    var dragOffset by remember { mutableStateOf(TV_REMOTE_SHEET_DRAG_ZERO) }
    // Deltas sum over the whole gesture, so moving 40 px up and then 10 px down leaves -30, which
    // still counts as upward.
    val dragState = rememberDraggableState { delta -> dragOffset += delta }
    // Remembered here rather than inside the body, so the scroll position is kept while the body
    // is hidden and shown again.
    val fullScrollState = rememberScrollState()
    Surface(
        modifier =
            Modifier
                .fillMaxWidth()
                .draggable(
                    state = dragState,
                    orientation = Orientation.Vertical,
                    onDragStarted = { dragOffset = TV_REMOTE_SHEET_DRAG_ZERO },
                    onDragStopped = {
                        // Release toggles on direction alone: upward opens, downward closes.
                        if (dragOffset != TV_REMOTE_SHEET_DRAG_ZERO) {
                            // A drag that nets exactly zero makes no call. A negative (upward)
                            // total sends true, a positive total sends false.
                            onOpen(dragOffset < TV_REMOTE_SHEET_DRAG_ZERO)
                        }
                    },
                ),
        shape = LinkTheme.shapes.card,
        color = LinkTheme.colors.well,
        shadowElevation = spacing.s2,
    ) {
        // The grab handle, plus the remote body while the sheet is open and connected.
        Column {
            // A tap flips whatever open value the caller last passed in.
            SheetHandle(onClick = { onOpen(!open) })
            // If the sheet is open but not connected, only the handle and the top slot are drawn.
            if (open && state.connection.connected) {
                Column(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .verticalScroll(fullScrollState),
                ) {
                    // The sheet's event callback is passed in as the pill's error callback.
                    TvConnectionPill(state = state, press = press, onError = onEvent)
                    remoteBody(spacing, state, press, onTyping)
                }
            }
            // Drawn after the body, whether the sheet is open or closed.
            top()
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

/*
 * Hosts the TV remote's modal bottom sheet and a set of design-time previews for the remote
 * screen. TvRemoteSheet picks one of four cards from the caller's state and two flags, open and
 * typing, and slides between them. A tap-away steps back one layer at a time: it leaves typing,
 * closes the show card, cancels a pending request, or closes the sheet, in that order. The sheet
 * holds none of this state itself, so every change goes out through onEvent, onOpen or onTyping,
 * and the caller must pass the new values back in. Every preview goes through ScreenPreview or
 * TvRemoteOn, which wrap TvRemoteScreen with no-op callbacks, so each preview changes only the
 * sample state it builds from tvRemotePreview or sampleTvRemote.
 */
/**
 * Holds no state of its own: open and typing come from the caller and change only through onOpen
 * and onTyping, so the sheet moves between cards only after the caller recomposes it with new
 * values. top is passed unchanged to both the show card and the actions card, while press reaches
 * only the show card, as its preset callback.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun TvRemoteSheet(
    state: TvRemoteUiState,
    open: Boolean,
    typing: Boolean,
    press: (TvPowerOnPreset) -> Unit,
    onEvent: (TvRemoteEvent) -> Unit,
    onOpen: (Boolean) -> Unit,
    onTyping: () -> Unit,
    top: @Composable () -> Unit = {},
) {
    // Read here, during composition, because a composition local's current value can't be read
    // inside the non-composable dismiss callback below.
    val input = LocalLinkInput.current
    // skipPartiallyExpanded opens the sheet straight to full height. Back-press dismissal is
    // turned off, so a back press never reaches the layered close logic in onDismissRequest.
    ModalBottomSheet(
        onDismissRequest = {
            // A tap-away dismiss steps back a layer: the type, Show my Screen, and waiting
            // cards close to this sheet, then the sheet closes too.
            input.selected()
            when {
                // typing is checked first, so with typing and open both set a dismiss only calls
                // onTyping and leaves the show card and the sheet as they are.
                typing -> onTyping()
                open -> onOpen(false)
                // Reached only when neither card is up. A pending allow request is cancelled
                // instead of the sheet closing, so the sheet closes on a later dismiss once the
                // caller clears waitingForAllow.
                state.seeTheTv.waitingForAllow -> onEvent(TvRemoteEvent.CancelRequest)
                else -> onEvent(TvRemoteEvent.CloseSheet)
            }
        },
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        properties = ModalBottomSheetDefaults.properties(shouldDismissOnBackPress = false),
        containerColor = MaterialTheme.colorScheme.background,
    ) {
        // AnimatedContent compares the string keys by equality, so the card swaps only when the
        // key changes. These strings must match the cases in the when below, where "actions" is
        // handled by the else branch.
        AnimatedContent(
            targetState = when {
                // The Picture page outranks both flags: with page = Picture and open = true, the
                // picture card still shows.
                state.seeTheTv.page == SeeTheTvPage.Picture -> "picture"
                // Here open is checked before typing, so with both set the show card is the one
                // displayed.
                open -> "show"
                typing -> "type"
                else -> "actions"
            },
            transitionSpec = {
                val forward = initialState == "actions"
                val spec = androidx.compose.animation.core.tween<androidx.compose.ui.unit.IntOffset>(360)
                if (forward) {
                    // Leaving "actions" slides both the old and new card toward Start, for example
                    // actions to type. Any other change slides toward End, for example type to
                    // actions or picture to show. So returning to the action list reads as going
                    // back, and both directions use the same 360 ms tween.
                    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Start, spec) togetherWith
                        slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Start, spec)
                } else {
                    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.End, spec) togetherWith
                        slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.End, spec)
                }
            },
            label = "tvRemoteSheet",
        ) { part ->
            when (part) {
                "type" -> TypeCard(state.aiEnabled, onEvent) { onTyping() }
                "picture" -> PictureCard(state.seeTheTv, onEvent)
                "show" -> ShowScreenScreen(
                    state = state.showScreen,
                    onEvent = onEvent,
                    onPreset = press,
                    onDone = { onOpen(false) },
                    layer = top,
                )
                else -> TvRemoteSheetActions(
                    state,
                    onEvent,
                    { onTyping() },
                    { onOpen(true) },
                    top,
                )
            }
        }
    }
}

/**
 * Draws a small pill centred in a full-width row with s8 vertical padding, and makes only the
 * pill, not the row, tappable.
 */
@Composable
private fun SheetHandle(onClick: () -> Unit) {
    val spacing = LocalLinkSpacing.current
    val shapes = LocalLinkShapes.current
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = spacing.s8),
        contentAlignment = Alignment.Center,
    ) {
        // Clipping before the background gives the hairline fill the pill shape. indication = null
        // removes the press ripple, while role Button and the "Close" click label still describe
        // the pill to accessibility services. The remembered interaction source keeps one instance
        // across recompositions.
        Box(
            modifier = Modifier
                .size(width = LinkSizes.sheetHandleWidth, height = LinkSizes.sheetHandle)
                .clip(shapes.pill)
                .background(LocalLinkColors.current.alpha.hairline)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    role = Role.Button,
                    onClickLabel = "Close",
                    onClick = onClick,
                ),
        )
    }
}

/** Renders [state] on the wallpaper at phone-preview size, with no-op callbacks. */
@Composable
private fun ScreenPreview(
    state: TvRemoteUiState,
    expanded: Boolean = false,
    view: TvViewUiState = TvViewUiState(),
) {
    // Every callback is a no-op, so taps in a preview change nothing. Only state, expanded and
    // view change what is drawn. The wallpaper is always sized to LinkSizes.tvRemotePhonePreview,
    // whatever widthDp and heightDp the calling preview declares.
    LinkTheme {
        Wallpaper(Modifier.size(LinkSizes.tvRemotePhonePreview)) {
            TvRemoteScreen(state, onEvent = {}, onBack = {}, expanded = expanded, view = view) {}
        }
    }
}

// ═════════════════════════════════ @Preview ══════════════════════════════════
@Preview(showBackground = true, widthDp = 390, heightDp = 700)
@Composable
private fun TvRemoteScreenPreview() {
    // The unmodified sample state, collapsed, as the baseline the other previews vary.
    ScreenPreview(tvRemotePreview())
}

/**
 * Builds SeeTheTvUiState from its constructor instead of copying the sample, so every field not
 * named here takes its default. This one shows the Waiting page with WaitingForAllow.
 */
@Preview(showBackground = true, widthDp = 390, heightDp = 700)
@Composable
private fun TvRemoteSeeTheTvWaitingPreview() {
    ScreenPreview(
        tvRemotePreview(
            seeTheTv = SeeTheTvUiState(
                seeingTv = SeeingTvState.WaitingForAllow,
                hasScreenPermission = true,
                page = SeeTheTvPage.Waiting,
                dots = 2,
                breathIn = false,
            ),
        ),
        expanded = false,
    )
}

/**
 * An idle, main-page state with a declinedNote set, to show how a refusal message renders.
 */
@Preview(showBackground = true, widthDp = 390, heightDp = 700)
@Composable
private fun TvRemoteSeeTheTvDeclinedPreview() {
    ScreenPreview(
        tvRemotePreview(
            seeTheTv = SeeTheTvUiState(
                seeingTv = SeeingTvState.Idle,
                hasScreenPermission = true,
                page = SeeTheTvPage.Main,
                declinedNote = "The TV said no",
            ),
        ),
        expanded = false,
    )
}

/**
 * Marks sharing as blocked and names the blocking app, on the main page in the idle state.
 */
@Preview(showBackground = true, widthDp = 390, heightDp = 700)
@Composable
private fun TvRemoteSeeTheTvNotCoveredPreview() {
    ScreenPreview(
        tvRemotePreview(
            seeTheTv = SeeTheTvUiState(
                seeingTv = SeeingTvState.Idle,
                hasScreenPermission = true,
                page = SeeTheTvPage.Main,
                blocked = true,
                blockedApp = "WhatsApp",
            ),
        ),
        expanded = false,
    )
}

/**
 * Copies the sample's seeTheTv and changes only needsPro. tvRemotePreview() is called twice, once
 * for the base values and once for the result.
 */
@Preview(showBackground = true, widthDp = 390, heightDp = 700)
@Composable
private fun TvRemoteSeeTheTvNeedsProPreview() {
    ScreenPreview(
        tvRemotePreview(seeTheTv = tvRemotePreview().seeTheTv.copy(needsPro = true)),
        expanded = false,
    )
}

/**
 * Guest variant of the sample, with a status string set alongside isGuest.
 */
@Preview(showBackground = true, widthDp = 390, heightDp = 700)
@Composable
private fun TvRemoteGuestSeeTheTvPreview() {
    ScreenPreview(
        tvRemotePreview(
            seeTheTv = tvRemotePreview().seeTheTv.copy(
                isGuest = true,
                status = "hallways",
            ),
        ),
        expanded = false,
    )
}

@Preview(showBackground = true, widthDp = 390, heightDp = 700)
@Composable
private fun TvRemoteSeeTheTvPreview() {
    ScreenPreview(
        tvRemotePreview(
            seeTheTv = tvRemotePreview().seeTheTv.copy(sharing = true),
        ),
        expanded = false,
    )
}

/**
 * Same as the next preview except that pictureNote is cleared, so the two can be compared with and
 * without a note. The remote is expanded with the Picture page and 25 seconds left.
 */
@Preview(showBackground = true, widthDp = 390, heightDp = 700)
@Composable
private fun TvRemoteSeeTheTvPictureNoNotePreview() {
    ScreenPreview(
        tvRemotePreview(
            seeTheTv = tvRemotePreview().seeTheTv.copy(
                sharing = true,
                page = SeeTheTvPage.Picture,
                secondsLeft = 25,
                pictureNote = "",
            ),
        ),
        expanded = true,
    )
}

/**
 * Keeps the sample's pictureNote. In TvRemoteSheet the Picture page outranks the show and type
 * cards.
 */
@Preview(showBackground = true, widthDp = 390, heightDp = 700)
@Composable
private fun TvRemoteSeeTheTvPicturePreview() {
    ScreenPreview(
        tvRemotePreview(
            seeTheTv = tvRemotePreview().seeTheTv.copy(
                sharing = true,
                page = SeeTheTvPage.Picture,
                secondsLeft = 25,
            ),
        ),
        expanded = true,
    )
}

/**
 * Passes expanded = false explicitly, which is the same as ScreenPreview's default.
 */
@Preview(showBackground = true, widthDp = 390, heightDp = 700)
@Composable
private fun TvRemoteScreenSheetOpenPreview() {
    ScreenPreview(tvRemotePreview(), expanded = false)
}

/**
 * Rendered 700 dp wide. The fully qualified TvPower here is the same type as the imported one.
 */
@Preview(showBackground = true, widthDp = 700, heightDp = 700)
@Composable
private fun TvRemoteScreenFocusOnlyPreview() {
    ScreenPreview(
        tvRemotePreview(
            state = tvRemotePreview().state.copy(
                tvPower = now.getlinked.tvremote.presentation.TvRemoteModel.TvPower.FocusOnly,
            ),
        ),
        expanded = false,
    )
}

/**
 * Sample state expanded on a 696 by 996 dp canvas.
 */
@Preview(showBackground = true, widthDp = 696, heightDp = 996)
@Composable
private fun TvRemoteScreenPowerOnPreview() {
    ScreenPreview(tvRemotePreview(), expanded = true)
}

@Preview(showBackground = true, widthDp = 607, heightDp = 996)
@Composable
private fun TvRemoteScreenPowerOffPreview() {
    // Only tvPower changes to Off, on a narrower 607 dp canvas than the other expanded power
    // previews.
    ScreenPreview(
        tvRemotePreview(state = tvRemotePreview().state.copy(tvPower = TvPower.Off)),
        expanded = true,
    )
}

@Preview(showBackground = true, widthDp = 696, heightDp = 996)
@Composable
private fun TvRemoteScreenTurningOnPreview() {
    // Shows TurningOn while expanded.
    ScreenPreview(
        tvRemotePreview(state = tvRemotePreview().state.copy(tvPower = TvPower.TurningOn)),
        expanded = true,
    )
}

/**
 * The remote state comes from the guest form of the sample, with canPowerTv true and isHost false.
 * seeTheTv is still copied from the default sample and then marked as a guest with a parked label
 * and people.
 */
@Preview(showBackground = true, widthDp = 696, heightDp = 996)
@Composable
private fun TvRemoteGuestPowerOnPreview() {
    ScreenPreview(
        tvRemotePreview(
            state = tvRemotePreview(canPowerTv = true, isHost = false).state,
            seeTheTv = tvRemotePreview().seeTheTv.copy(
                isGuest = true,
                parkedLabel = "Den TV",
                parkedPeople = listOf("You"),
            ),
        ),
        expanded = true,
    )
}

@Preview(showBackground = true, widthDp = 696, heightDp = 996)
@Composable
private fun TvRemoteGuestPreview() {
    // power is copied from the default sample's power, not the guest's, with canPower forced
    // false. The TV is Off and the full sample app row is set.
    ScreenPreview(
        tvRemotePreview(
            state = tvRemotePreview(canPowerTv = true, isHost = false).state.copy(
                power = tvRemotePreview().state.power.copy(canPower = false),
                tvPower = TvPower.Off,
                apps = App.sampleRow,
            ),
            seeTheTv = tvRemotePreview().seeTheTv.copy(
                isGuest = true,
                parkedLabel = "Den TV",
                parkedPeople = listOf("You"),
            ),
        ),
        expanded = true,
    )
}

@Preview(showBackground = true, widthDp = 696, heightDp = 996)
@Composable
private fun TvRemoteGuestNoPowerPreview() {
    // Like the guest preview above, but power also sets needsPro, so the no-power state is shown
    // with the pro requirement.
    ScreenPreview(
        tvRemotePreview(
            state = tvRemotePreview(canPowerTv = true, isHost = false).state.copy(
                power = tvRemotePreview().state.power.copy(canPower = false, needsPro = true),
                tvPower = TvPower.Off,
            ),
            seeTheTv = tvRemotePreview().seeTheTv.copy(
                isGuest = true,
                parkedLabel = "Den TV",
                parkedPeople = listOf("You"),
            ),
        ),
        expanded = true,
    )
}

@Preview(showBackground = true, widthDp = 390, heightDp = 700)
@Composable
private fun TvRemoteScreenNoAppsPreview() {
    // An empty apps list, to check how the app row renders with nothing in it.
    ScreenPreview(tvRemotePreview(state = tvRemotePreview().state.copy(apps = emptyList())))
}

@Preview(showBackground = true, widthDp = 390, heightDp = 700)
@Composable
private fun TvRemoteScreenManyAppsPreview() {
    // Doubling sampleRow and taking 18 gives a list with repeats, capped at 18. A 12-app row, for
    // example, gives 24 entries trimmed to 18, while a row of 9 or fewer apps leaves the list
    // under 18.
    ScreenPreview(
        tvRemotePreview(state = tvRemotePreview().state.copy(apps = (App.sampleRow + App.sampleRow).take(18))),
    )
}

@Preview(showBackground = true, widthDp = 390, heightDp = 700)
@Composable
private fun TvRemoteScreenEditingPreview() {
    // Edit mode with pendingApply set, so the editing controls show with a change waiting.
    ScreenPreview(
        tvRemotePreview(state = tvRemotePreview().state.copy(appsEditing = true, pendingApply = true)),
    )
}

@Preview(showBackground = true, widthDp = 390, heightDp = 700)
@Composable
private fun TvRemoteScreenNotConnectedPreview() {
    // Resets power to TvPowerSurface()'s defaults and sets TvPower.Unknown. It adds one awake peer
    // summary and turns off canShare, so nothing in the state points to a live TV.
    ScreenPreview(
        tvRemotePreview(
            state = tvRemotePreview().state.copy(
                mode = TvRemoteMode.NotConnected,
                tvPower = TvPower.Unknown,
                tvOnLabel = "now.getlinked.tvremote on the TV",
                power = TvPowerSurface(),
                peerSummaries = listOf(PeerSummary("Alex", "Watching nothing", asleep = false)),
            ),
            seeTheTv = tvRemotePreview().seeTheTv.copy(canShare = false),
        ),
    )
}

@Preview(showBackground = true, widthDp = 390, heightDp = 700)
@Composable
private fun TvRemoteScreenUnreachablePreview() {
    // Pairs tvReachable = false with a pending target and a failure message. seeTheTv is also
    // marked blocked.
    ScreenPreview(
        tvRemotePreview(
            state = tvRemotePreview().state.copy(
                tvReachable = false,
                pendingTarget = "den-tv-id",
                lastResult = "Couldn't wake that TV",
            ),
            seeTheTv = tvRemotePreview().seeTheTv.copy(blocked = true),
        ),
    )
}

@Preview(showBackground = true, widthDp = 390, heightDp = 700)
@Composable
private fun TvRemoteScreenCantWakePreview() {
    // An Off TV with a pending target and a failure message, shown expanded.
    ScreenPreview(
        tvRemotePreview(
            state = tvRemotePreview().state.copy(
                tvPower = TvPower.Off,
                pendingTarget = "kitchen-tv-id",
                lastResult = "Den TV didn't wake up",
            ),
        ),
        expanded = true,
    )
}

// ── Show my Screen ─────────────────────────────────────────────────────────

@Preview(showBackground = true, widthDp = 390, heightDp = 700)
@Composable
private fun TvRemoteShowScreenPreview() {
    // Show my Screen state: Casting with a reachable TV, permission held, the Miracast engine, and
    // not paused.
    ScreenPreview(
        tvRemotePreview(
            showScreen = ShowScreenUi(
                state = ShowScreenState.Casting(
                    tvReachable = true,
                    permissionHeld = true,
                    tvLabel = "Den TV",
                    engine = CastEngine.Miracast,
                ),
                paused = false,
            ),
        ),
    )
}

@Preview(showBackground = true, widthDp = 390, heightDp = 700)
@Composable
private fun TvRemoteShowingOnTvPreview() {
    // Identical casting state to the preview above. Only showScreenShowingOnTv is turned on.
    ScreenPreview(
        tvRemotePreview(
            showScreenShowingOnTv = true,
            showScreen = ShowScreenUi(
                state = ShowScreenState.Casting(
                    tvReachable = true,
                    permissionHeld = true,
                    tvLabel = "Den TV",
                    engine = CastEngine.Miracast,
                ),
                paused = false,
            ),
        ),
    )
}

/** Renders the sample remote with [showScreen] on the given preview [screen], with no-op callbacks. */
@Composable
private fun TvRemoteOn(
    screen: PreviewScreen,
    expanded: Boolean = false,
    showScreen: ShowScreenUi = sampleTvRemote().showScreen,
    view: TvViewUiState = TvViewUiState(),
) {
    // Starts from sampleTvRemote() rather than tvRemotePreview() and replaces only showScreen. It
    // draws inside PreviewOnScreen for the given screen instead of on the wallpaper.
    PreviewOnScreen(screen) {
        TvRemoteScreen(sampleTvRemote().copy(showScreen = showScreen), onEvent = {}, onBack = {}, expanded = expanded, view = view) {}
    }
}

@Preview(showBackground = true, widthDp = 390, heightDp = 700)
@Composable
private fun TvRemoteOnIPhonePreview() {
    // Turns on showNativeShare and passes TipMode.Guarding as the mode, collapsed.
    ScreenPreview(
        tvRemotePreview(
            state = tvRemotePreview().state.copy(showNativeShare = true),
            mode = TipMode.Guarding,
        ),
        expanded = false,
    )
}

@Preview(showBackground = true, widthDp = 390, heightDp = 700)
@Composable
private fun TvRemoteSeeTheTvOnIPhonePreview() {
    // Main-page See the TV state that can share but is blocked by a named app.
    ScreenPreview(
        tvRemotePreview(
            seeTheTv = SeeTheTvUiState(
                seeingTv = SeeingTvState.Idle,
                hasScreenPermission = true,
                page = SeeTheTvPage.Main,
                canShare = true,
                blocked = true,
                blockedApp = "WhatsApp",
            ),
        ),
        expanded = false,
    )
}

@Preview(showBackground = true, widthDp = 390, heightDp = 758)
@Composable
private fun TvRemoteShowScreenOnSmallPhonePreview() {
    // Same default state as the baseline. Only the preview canvas size differs.
    ScreenPreview(tvRemotePreview())
}

@Preview(showBackground = true, widthDp = 860, heightDp = 412)
@Composable
private fun TvRemoteShowScreenOnPhoneLandscapePreview() {
    // Default state on a wide, short 860 by 412 dp canvas.
    ScreenPreview(tvRemotePreview())
}

@Preview(showBackground = true, widthDp = 390, heightDp = 758)
@Composable
private fun TvRemoteSeeTheTvOnSmallPhonePreview() {
    // Repeats the blocked, shareable state above on a 390 by 758 dp canvas.
    ScreenPreview(
        tvRemotePreview(
            seeTheTv = SeeTheTvUiState(
                seeingTv = SeeingTvState.Idle,
                hasScreenPermission = true,
                page = SeeTheTvPage.Main,
                canShare = true,
                blocked = true,
                blockedApp = "WhatsApp",
            ),
        ),
        expanded = false,
    )
}

@Preview(showBackground = true, widthDp = 604, heightDp = 426)
@Composable
private fun TvRemoteSeeTheTvOnFoldCoverPreview() {
    // Adds tvHere to the blocked, shareable state, on a 604 by 426 dp canvas.
    ScreenPreview(
        tvRemotePreview(
            seeTheTv = SeeTheTvUiState(
                seeingTv = SeeingTvState.Idle,
                hasScreenPermission = true,
                page = SeeTheTvPage.Main,
                canShare = true,
                blocked = true,
                blockedApp = "WhatsApp",
                tvHere = true,
            ),
        ),
        expanded = false,
    )
}

@Preview(showBackground = true, widthDp = 829, heightDp = 691)
@Composable
private fun TvRemoteSeeTheTvOnFoldInnerPreview() {
    // Same state as the 604 by 426 preview, rendered 829 by 691 dp.
    ScreenPreview(
        tvRemotePreview(
            seeTheTv = SeeTheTvUiState(
                seeingTv = SeeingTvState.Idle,
                hasScreenPermission = true,
                page = SeeTheTvPage.Main,
                canShare = true,
                blocked = true,
                blockedApp = "WhatsApp",
                tvHere = true,
            ),
        ),
        expanded = false,
    )
}

@Preview(showBackground = true, widthDp = 902, heightDp = 413)
@Composable
private fun TvRemoteSeeTheTvOnPhoneLandscapePreview() {
    // Same state again, on a 902 by 413 dp canvas.
    ScreenPreview(
        tvRemotePreview(
            seeTheTv = SeeTheTvUiState(
                seeingTv = SeeingTvState.Idle,
                hasScreenPermission = true,
                page = SeeTheTvPage.Main,
                canShare = true,
                blocked = true,
                blockedApp = "WhatsApp",
                tvHere = true,
            ),
        ),
        expanded = false,
    )
}

@Preview(showBackground = true, widthDp = 390, heightDp = 758)
@Composable
private fun TvRemoteSeeTheTvWaitingOnSmallPhonePreview() {
    // Waiting page with canShare set, rendered 390 by 758 dp. Unlike the first waiting preview,
    // expanded is left at its default.
    ScreenPreview(
        tvRemotePreview(
            seeTheTv = SeeTheTvUiState(
                seeingTv = SeeingTvState.WaitingForAllow,
                hasScreenPermission = true,
                page = SeeTheTvPage.Waiting,
                dots = 2,
                breathIn = false,
                canShare = true,
            ),
        ),
    )
}

@Preview(showBackground = true, widthDp = 390, heightDp = 758)
@Composable
private fun TvRemoteShowScreenAndSeeTheTvOnFoldCoverPreview() {
    // Shareable main-page state with tvHere and no block, so no blocked app is shown. The canvas
    // is 390 by 758 dp.
    ScreenPreview(
        tvRemotePreview(
            seeTheTv = SeeTheTvUiState(
                seeingTv = SeeingTvState.Idle,
                hasScreenPermission = true,
                page = SeeTheTvPage.Main,
                canShare = true,
                tvHere = true,
            ),
        ),
    )
}

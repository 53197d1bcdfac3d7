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
package now.getlinked.tvremote.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.tooling.preview.Preview
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.LocalLinkColors
import now.getlinked.designsystem.LocalLinkInput
import now.getlinked.designsystem.LocalLinkShapes
import now.getlinked.designsystem.LocalLinkSpacing
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.Wallpaper
import now.getlinked.screen.ui.ShowScreenUi
import now.getlinked.tvremote.presentation.TvRemoteModel.TvPower
import now.getlinked.tvview.ui.TvViewUiState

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

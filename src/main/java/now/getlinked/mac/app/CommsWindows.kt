/*
 * The windows of the phones' notifications, texts, calls and media on the Mac: the card window
 * (calls, codes, PIN lockouts, terminal asks and share asks, stacked in one column at the top
 * right of the screen), the conversation windows popped out of Messages, the floating mini player
 * and the volume bubble. Each draws what its state holds and sends presses to its presenter.
 */
package now.getlinked.mac.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.rememberWindowState
import java.awt.GraphicsEnvironment
import java.awt.Toolkit
import now.getlinked.calls.ui.CallCard
import now.getlinked.calls.ui.CallCardUiState
import now.getlinked.calls.ui.CallsEvent
import now.getlinked.codes.ui.CodeCard
import now.getlinked.codes.ui.CodeCardEvent
import now.getlinked.codes.ui.CodeCardUiState
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.mac.messages.presenters.MessagesPresenter
import now.getlinked.media.ui.MediaEvent
import now.getlinked.media.ui.MiniPlayer
import now.getlinked.media.ui.MiniPlayerCorner
import now.getlinked.media.ui.MiniPlayerUiState
import now.getlinked.messages.ui.ConversationScreen
import now.getlinked.messages.ui.MessagesEvent
import now.getlinked.remote.domain.PinLockoutCardState
import now.getlinked.remote.domain.PinLockoutEvent
import now.getlinked.share.ui.ShareAskCard
import now.getlinked.share.ui.ShareAskEvent
import now.getlinked.share.ui.ShareAskUiState
import now.getlinked.sound.application.SoundBubble
import now.getlinked.sound.ui.VolumeBubble
import now.getlinked.terminal.ui.TerminalAskCardUiState
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.calls_decline
import now.getlinked.ui.resources.code_dismiss
import now.getlinked.ui.resources.device_messages
import now.getlinked.ui.resources.device_page_control_allow
import now.getlinked.ui.resources.permissions_allow
import now.getlinked.ui.resources.settings_terminal_ask_body
import now.getlinked.ui.resources.settings_terminal_pin_body
import org.jetbrains.compose.resources.stringResource

private const val CARD_WIDTH = 400
private const val MARGIN = 12

/** A point [width] wide from the screen's [corner], inside its insets. */
private fun screenCorner(corner: MiniPlayerCorner, width: Int, height: Int): WindowPosition {
    val config = GraphicsEnvironment.getLocalGraphicsEnvironment().defaultScreenDevice.defaultConfiguration
    val insets = Toolkit.getDefaultToolkit().getScreenInsets(config)
    val bounds = config.bounds
    val left = bounds.x + insets.left + MARGIN
    val right = bounds.x + bounds.width - insets.right - width - MARGIN
    val top = bounds.y + insets.top + MARGIN
    val bottom = bounds.y + bounds.height - insets.bottom - height - MARGIN
    return when (corner) {
        MiniPlayerCorner.TopLeft -> WindowPosition(left.dp, top.dp)
        MiniPlayerCorner.TopRight -> WindowPosition(right.dp, top.dp)
        MiniPlayerCorner.BottomLeft -> WindowPosition(left.dp, bottom.dp)
        MiniPlayerCorner.BottomRight -> WindowPosition(right.dp, bottom.dp)
    }
}

/** Every card at once, in one window at the top right of the screen. */
@Composable
fun CardWindow(
    calls: List<CallCardUiState>,
    callsVisible: Boolean,
    codes: List<CodeCardUiState>,
    onCallEvent: (CallsEvent) -> Unit,
    onCodeEvent: (CodeCardEvent) -> Unit,
    lockouts: List<PinLockoutCardState>,
    onLockoutEvent: (PinLockoutEvent) -> Unit,
    terminalAsks: List<TerminalAskCardUiState>,
    onTerminalAnswer: (String, Boolean) -> Unit,
    shareAsk: ShareAskUiState?,
    onShareAskEvent: (ShareAskEvent) -> Unit,
    askTexts: List<String>,
) {
    val position = remember { screenCorner(MiniPlayerCorner.TopRight, CARD_WIDTH, 0) }
    val state = rememberWindowState(position = position, size = DpSize(CARD_WIDTH.dp, 640.dp))
    Window(
        onCloseRequest = {},
        state = state,
        title = "",
        undecorated = true,
        transparent = true,
        resizable = false,
        focusable = true,
        alwaysOnTop = true,
    ) {
        MacTheme {
            Column(
                Modifier.verticalScroll(rememberScrollState()).padding(MARGIN.dp).testTag("e2e:cards"),
                verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
            ) {
                if (callsVisible) calls.forEach { key(it.call.id) { CallCard(it, onCallEvent) } }
                codes.forEach { key(it.id) { CodeCard(it, onCodeEvent) } }
                lockouts.forEach { key(it.id) { LockoutCard(it, onLockoutEvent) } }
                terminalAsks.forEach { key(it.id) { TerminalAskCard(it, onTerminalAnswer) } }
                shareAsk?.let { ShareAskCard(it, askTexts, onShareAskEvent) }
            }
        }
    }
}

/** A device locked out for wrong PINs: let it in without one, or keep it to the PIN. */
@Composable
private fun LockoutCard(state: PinLockoutCardState, onEvent: (PinLockoutEvent) -> Unit) {
    TonalCard(Modifier.width(LinkSizes.readingWidth)) {
        Text(state.name, style = MaterialTheme.typography.titleMedium)
        Text(stringResource(Res.string.settings_terminal_pin_body), style = MaterialTheme.typography.bodySmall, color = LinkTheme.colors.text2)
        Row(horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2)) {
            PillButton(stringResource(Res.string.code_dismiss), { onEvent(PinLockoutEvent.Block(state.id)) }, style = PillStyle.Tonal)
            PillButton(stringResource(Res.string.device_page_control_allow), { onEvent(PinLockoutEvent.Allow(state.id)) }, style = PillStyle.Primary)
        }
    }
}

/** A device asking to open a terminal on this Mac. */
@Composable
private fun TerminalAskCard(state: TerminalAskCardUiState, onAnswer: (String, Boolean) -> Unit) {
    TonalCard(Modifier.width(LinkSizes.readingWidth)) {
        Text(state.device, style = MaterialTheme.typography.titleMedium)
        Text(stringResource(Res.string.settings_terminal_ask_body), style = MaterialTheme.typography.bodySmall, color = LinkTheme.colors.text2)
        Row(horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2)) {
            PillButton(stringResource(Res.string.calls_decline), { onAnswer(state.id, false) }, style = PillStyle.Tonal)
            PillButton(stringResource(Res.string.permissions_allow), { onAnswer(state.id, true) }, style = PillStyle.Primary)
        }
    }
}

/** The conversations popped out of Messages, each in its own window, placed where it was last. */
@Composable
fun MessagesWindows(presenter: MessagesPresenter, places: WindowPlaces, showHome: () -> Unit) {
    val windows by presenter.windows.collectAsState()
    // Read so each window shows the texts as they come.
    val texts by presenter.state.collectAsState()
    windows.forEach { id ->
        key(id) {
            val name = "messages/$id"
            val state = rememberWindowState(position = places.of(name), size = DpSize(420.dp, 560.dp))
            Window(
                onCloseRequest = {
                    places.moved(name, state.position)
                    presenter.onEvent(MessagesEvent.Close(id))
                },
                state = state,
                title = presenter.conversation(id)?.title ?: stringResource(Res.string.device_messages),
            ) {
                MacTheme {
                    Box(Modifier.fillMaxSize().padding(LinkTheme.spacing.s4)) {
                        val conversation = remember(texts, id) { presenter.conversation(id) }
                        if (conversation != null) {
                            ConversationScreen(conversation, presenter::onEvent)
                        } else {
                            // The phone no longer has the conversation: the Messages page is where to look.
                            PillButton(stringResource(Res.string.device_messages), showHome, style = PillStyle.Tonal)
                        }
                    }
                }
            }
        }
    }
}

/** The floating mini player in its [corner] of the screen. */
@Composable
fun MiniPlayerWindow(state: MiniPlayerUiState, corner: MiniPlayerCorner, onEvent: (MediaEvent) -> Unit) {
    val position = remember(corner) { screenCorner(corner, 360, 96) }
    val window = rememberWindowState(position = position, size = DpSize(360.dp, 96.dp))
    LaunchedEffect(position) { window.position = position }
    Window(
        onCloseRequest = { onEvent(MediaEvent.MiniPlayerChanged(false)) },
        state = window,
        title = state.player.deviceName,
        undecorated = true,
        transparent = true,
        resizable = false,
        focusable = false,
        alwaysOnTop = true,
    ) {
        MacTheme {
            MiniPlayer(
                state,
                onCommand = { onEvent(MediaEvent.Command(state.player.id, it)) },
                onOutput = { onEvent(MediaEvent.AskBluetooth(state.player.id)) },
                onClose = { onEvent(MediaEvent.MiniPlayerChanged(false)) },
            )
        }
    }
}

/** The volume bubble, near the top of the screen, for as long as [bubble] is set. */
@Composable
fun VolumeBubbleWindow(bubble: SoundBubble) {
    val position = remember {
        val config = GraphicsEnvironment.getLocalGraphicsEnvironment().defaultScreenDevice.defaultConfiguration
        val bounds = config.bounds
        WindowPosition((bounds.x + (bounds.width - 260) / 2).dp, (bounds.y + Toolkit.getDefaultToolkit().getScreenInsets(config).top + MARGIN).dp)
    }
    val window = rememberWindowState(position = position, size = DpSize(260.dp, 120.dp))
    Window(
        onCloseRequest = {},
        state = window,
        title = bubble.device,
        undecorated = true,
        transparent = true,
        resizable = false,
        focusable = false,
        alwaysOnTop = true,
    ) {
        MacTheme {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                VolumeBubble(bubble.device, bubble.value, bubble.dndOn)
            }
        }
    }
}

/*
 * Lays out the body of the TV remote sheet from state the caller owns: open, typing and the scroll
 * position are all passed in, and every action leaves through callbacks. Remote keys go to press
 * as TvRemoteKey values, while the typing field and the flow items can also send TvRemoteEvent
 * through onEvent. The handle asks for the opposite of open through onOpen, and the volume
 * controls and extra keys appear only once the caller passes the new value back in.
 */
package now.getlinked.tvremote.ui

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.ic_keyboard
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.tv_remote_key_type
import org.jetbrains.compose.resources.stringResource
import now.getlinked.designsystem.resources.Res as DesignsystemRes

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

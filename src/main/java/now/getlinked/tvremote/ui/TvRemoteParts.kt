/*
 * The pieces of the TV remote page: the header's power toggle and sharer, the page body (apps
 * grid, the TV's picture and the key sheet), the app tiles and the remote's keys. Every key goes
 * out through press as a TvKey; typed text and app launches as TvRemoteEvent values.
 */
package now.getlinked.tvremote.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.Dp
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.IconPillButton
import now.getlinked.designsystem.components.OwnerAvatar
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignsystemRes
import now.getlinked.designsystem.resources.ic_arrow_back
import now.getlinked.designsystem.resources.ic_arrow_down
import now.getlinked.designsystem.resources.ic_arrow_forward
import now.getlinked.designsystem.resources.ic_arrow_up
import now.getlinked.designsystem.resources.ic_check
import now.getlinked.designsystem.resources.ic_fast_forward
import now.getlinked.designsystem.resources.ic_play
import now.getlinked.designsystem.resources.ic_play_pause
import now.getlinked.designsystem.resources.ic_power
import now.getlinked.designsystem.resources.ic_rewind
import now.getlinked.designsystem.resources.ic_send
import now.getlinked.designsystem.resources.ic_tv
import now.getlinked.designsystem.resources.ic_volume_down
import now.getlinked.designsystem.resources.ic_volume_mute
import now.getlinked.designsystem.resources.ic_volume_up
import now.getlinked.screen.ui.ShowScreenEvent
import now.getlinked.tvremote.domain.TvKey
import now.getlinked.tvview.ui.TvViewEvent
import now.getlinked.tvview.ui.TvViewUiState
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.feature_name_tv_play
import now.getlinked.ui.resources.sharing_shared_by_full
import now.getlinked.ui.resources.tv_remote_key_power
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.stringResource

/** One app of the TV: its icon (or the TV's) and name; a tap launches it, unless the grid is being edited. */
@Composable
internal fun TvRemoteAppTile(app: TvRemoteApp, editing: Boolean, onEvent: (TvRemoteEvent) -> Unit) {
    val spacing = LinkTheme.spacing
    Surface(
        onClick = { onEvent(TvRemoteEvent.Launch(app.id)) },
        enabled = !editing,
        shape = LinkTheme.shapes.card,
        color = LinkTheme.colors.surfaceHighest,
    ) {
        Row(Modifier.padding(spacing.s3), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(spacing.s2)) {
            val icon = app.icon
            if (icon != null) {
                Image(icon, contentDescription = null, modifier = Modifier.size(LinkSizes.remotePillIcon))
            } else {
                Image(painterResource(DesignsystemRes.drawable.ic_tv), contentDescription = null, modifier = Modifier.size(LinkSizes.remotePillIcon))
            }
            Text(app.name, style = MaterialTheme.typography.bodyMedium, maxLines = 1)
        }
    }
}

/** A round key of the remote. */
@Composable
internal fun TvRoundKey(painter: Painter, label: String, enabled: Boolean, onClick: () -> Unit, size: Dp = LinkSizes.tvKey) {
    IconPillButton(icon = painter, contentDescription = label, onClick = onClick, enabled = enabled, size = size)
}

/** Up, down, left, right around OK. */
@Composable
internal fun TvDpad(size: Dp, enabled: Boolean, press: (TvKey) -> Unit) {
    val key = size / 3
    Surface(shape = CircleShape, color = LinkTheme.colors.surfaceHighest, modifier = Modifier.size(size)) {
        Box(Modifier.fillMaxSize()) {
            Box(Modifier.align(Alignment.TopCenter)) { DpadKey(TvKey.Up, DesignsystemRes.drawable.ic_arrow_up, enabled, press, key) }
            Box(Modifier.align(Alignment.BottomCenter)) { DpadKey(TvKey.Down, DesignsystemRes.drawable.ic_arrow_down, enabled, press, key) }
            Box(Modifier.align(Alignment.CenterStart)) { DpadKey(TvKey.Left, DesignsystemRes.drawable.ic_arrow_back, enabled, press, key) }
            Box(Modifier.align(Alignment.CenterEnd)) { DpadKey(TvKey.Right, DesignsystemRes.drawable.ic_arrow_forward, enabled, press, key) }
            Box(Modifier.align(Alignment.Center)) { DpadKey(TvKey.Ok, DesignsystemRes.drawable.ic_check, enabled, press, key) }
        }
    }
}

@Composable
private fun DpadKey(key: TvKey, icon: DrawableResource, enabled: Boolean, press: (TvKey) -> Unit, size: Dp) =
    TvRoundKey(painterResource(icon), keyLabel(key), enabled, { press(key) }, size)

@Composable
internal fun TvBackKey(enabled: Boolean, press: (TvKey) -> Unit) =
    TvRoundKey(painterResource(DesignsystemRes.drawable.ic_arrow_back), keyLabel(TvKey.Back), enabled, { press(TvKey.Back) })

@Composable
internal fun TvHomeKey(enabled: Boolean, press: (TvKey) -> Unit) =
    TvRoundKey(painterResource(DesignsystemRes.drawable.ic_tv), keyLabel(TvKey.Home), enabled, { press(TvKey.Home) })

@Composable
internal fun TvPlayKey(enabled: Boolean, press: (TvKey) -> Unit) =
    TvRoundKey(painterResource(DesignsystemRes.drawable.ic_play_pause), keyLabel(TvKey.PlayPause), enabled, { press(TvKey.PlayPause) })

/** Volume down, mute and up. */
@Composable
internal fun TvVolume(enabled: Boolean, press: (TvKey) -> Unit) {
    Row(horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2)) {
        TvRoundKey(painterResource(DesignsystemRes.drawable.ic_volume_down), keyLabel(TvKey.VolumeDown), enabled, { press(TvKey.VolumeDown) })
        TvRoundKey(painterResource(DesignsystemRes.drawable.ic_volume_mute), keyLabel(TvKey.Mute), enabled, { press(TvKey.Mute) })
        TvRoundKey(painterResource(DesignsystemRes.drawable.ic_volume_up), keyLabel(TvKey.VolumeUp), enabled, { press(TvKey.VolumeUp) })
    }
}

/** Plays a file from this device on the TV. */
@Composable
internal fun TvPlayOnTvButton(enabled: Boolean, onEvent: (TvRemoteEvent) -> Unit) =
    TvRoundKey(painterResource(DesignsystemRes.drawable.ic_play), stringResource(Res.string.feature_name_tv_play), enabled, { onEvent(TvRemoteEvent.PlayOnTv) })

/** The keys past the main ones: rewind and fast-forward, and Play on TV where this device can play on the TV. */
@Composable
internal fun TvRemoteSheetFlowItems(state: TvRemoteUiState, press: (TvKey) -> Unit, onEvent: (TvRemoteEvent) -> Unit) {
    TvRoundKey(painterResource(DesignsystemRes.drawable.ic_rewind), keyLabel(TvKey.Rewind), state.keysWork, { press(TvKey.Rewind) })
    TvRoundKey(painterResource(DesignsystemRes.drawable.ic_fast_forward), keyLabel(TvKey.FastForward), state.keysWork, { press(TvKey.FastForward) })
    if (state.canPlay) TvPlayOnTvButton(state.connected, onEvent)
}

/** Text typed here goes to the TV's focused field when sent. */
@Composable
internal fun TvTypeField(enabled: Boolean, onEvent: (TvRemoteEvent) -> Unit) {
    var text by remember { mutableStateOf("") }
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2)) {
        OutlinedTextField(text, { text = it }, enabled = enabled, singleLine = true, modifier = Modifier.weight(1f))
        IconPillButton(
            icon = painterResource(DesignsystemRes.drawable.ic_send),
            contentDescription = "Send",
            onClick = {
                onEvent(TvRemoteEvent.Type(text))
                text = ""
            },
            enabled = enabled && text.isNotEmpty(),
        )
    }
}

/** The name a key is read out by. */
private fun keyLabel(key: TvKey): String =
    key.name.replace(Regex("(?<=[a-z])(?=[A-Z])"), " ").lowercase().replaceFirstChar { it.uppercase() }

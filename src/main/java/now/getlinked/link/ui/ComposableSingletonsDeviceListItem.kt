/*
 * Builds sample device-list rows as stored composable lambdas so previews can render them. Each
 * row lambda takes the Shape to draw with and passes it to DeviceListItem, together with a tile
 * lambda as mainContent and a status lambda. Most rows also get a no-op onClick and a
 * DeviceConnectToggle lambda as extraActions. The sample-set lambdas show DeviceListItemSamples in
 * light and dark inside a Wallpaper of fixed width. Rows refer to fields declared further down,
 * but those fields are read only when a lambda body runs, after the object has finished
 * initializing.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.components.Wallpaper
import now.getlinked.designsystem.components.previewPhotoUrl
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_device
import now.getlinked.designsystem.resources.ic_mac
import now.getlinked.designsystem.resources.ic_phone
import now.getlinked.designsystem.resources.ic_tv
import now.getlinked.link.application.RowReachNote
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.ConnectionMedium
import now.getlinked.link.domain.ConnectionReach
import now.getlinked.link.domain.ReachFailure
import now.getlinked.link.domain.ReachForecast
import now.getlinked.presence.domain.DevicePresence
import now.getlinked.ui.resources.Res as UiRes
import now.getlinked.ui.resources.sharing_guest_paused
import org.jetbrains.compose.resources.stringResource

/**
 * Singleton composable lambdas backing the DeviceListItem previews.
 */
internal object ComposableSingletonsDeviceListItem {
    /**
     * Row with no onClick or extraActions, so DeviceListItem uses its default values for both. Its
     * tile pulses and its status is ThisDeviceStatus.
     */
    @JvmField
    internal val lambda_1098361727 = ComposableLambdaInstance(1098361727, false) { shape: Shape ->
        DeviceListItem(
            label = "Pixel 9",
            mainContent = lambda1101407700,
            status = lambda1628801750,
            shape = shape,
        )
    }

    /**
     * Row that pairs a last-seen presence and a failed-reach note with a toggle whose soloAttempt
     * flag is set. `remember { {} }` keeps the same empty callback across recompositions, so
     * onClick keeps one identity each time the row recomposes.
     */
    @JvmField
    internal val lambda_2045399613 = ComposableLambdaInstance(2045399613, false) { shape: Shape ->
        DeviceListItem(
            label = "Pixel Fold",
            mainContent = lambda2048445586,
            status = lambda_1719127660,
            shape = shape,
            onClick = remember { {} },
            extraActions = lambda2057781314,
        )
    }

    /**
     * Row whose tile carries a TileOwner (a preview photo URL and a display name). It shows a
     * limited-reach status and a toggle that is already connected.
     */
    @JvmField
    internal val lambda_1776048740 = ComposableLambdaInstance(-1776048740, false) { shape: Shape ->
        DeviceListItem(
            label = "Living room TV",
            mainContent = lambda_1773002767,
            status = lambda_1245608717,
            shape = shape,
            onClick = remember { {} },
            extraActions = lambda_1763667039,
        )
    }

    /**
     * Row that combines an offline tile, a status with a string-resource headline instead of a
     * note, and a busy toggle.
     */
    @JvmField
    internal val lambda_1302529797 = ComposableLambdaInstance(-1302529797, false) { shape: Shape ->
        DeviceListItem(
            label = "Studio iMac",
            mainContent = lambda_1299483824,
            status = lambda_772089774,
            shape = shape,
            onClick = remember { {} },
            extraActions = lambda_1290148096,
        )
    }

    /**
     * Clickable row with no extraActions, whose status shows a connecting note.
     */
    @JvmField
    internal val lambda_829010854 = ComposableLambdaInstance(-829010854, false) { shape: Shape ->
        DeviceListItem(
            label = "Galaxy Tab A9",
            mainContent = lambda_825964881,
            status = lambda_298570831,
            shape = shape,
            onClick = remember { {} },
        )
    }

    @JvmField
    internal val lambda_323736006 = ComposableLambdaInstance(-323736006, false) {
        DeviceListItemSamples(dark = false)
    }

    /**
     * Frames the light sample set from lambda_323736006 in a Wallpaper at LinkSizes.listPane
     * width.
     */
    @JvmField
    internal val lambda_735429160 = ComposableLambdaInstance(-735429160, false) {
        Wallpaper(modifier = Modifier.width(LinkSizes.listPane), content = lambda_323736006)
    }

    @JvmField
    internal val lambda_981595303 = ComposableLambdaInstance(-981595303, false) {
        DeviceListItemSamples(dark = true)
    }

    /**
     * Frames the dark sample set at LinkSizes.phonePreviewWidth, so the two sample previews differ
     * in both theme and width.
     */
    @JvmField
    internal val lambda_1481725065 = ComposableLambdaInstance(-1481725065, false) {
        Wallpaper(modifier = Modifier.width(LinkSizes.phonePreviewWidth), content = lambda_981595303)
    }

    /**
     * This is the only tile that sets pulsing, and it is used by the first row.
     */
    @JvmField
    internal val lambda1101407700 = ComposableLambdaInstance(1101407700, false) {
        DeviceTile(icon = painterResource(Res.drawable.ic_phone), pulsing = true)
    }

    @JvmField
    internal val lambda2048445586 = ComposableLambdaInstance(2048445586, false) {
        DeviceTile(icon = painterResource(Res.drawable.ic_phone))
    }

    @JvmField
    internal val lambda1574926643 = ComposableLambdaInstance(1574926643, false) {
        DeviceTile(icon = painterResource(Res.drawable.ic_device))
    }

    @JvmField
    internal val lambda_825964881 = ComposableLambdaInstance(-825964881, false) {
        DeviceTile(icon = painterResource(Res.drawable.ic_device))
    }

    @JvmField
    internal val lambda_1773002767 = ComposableLambdaInstance(-1773002767, false) {
        DeviceTile(icon = painterResource(Res.drawable.ic_tv), owner = TileOwner(previewPhotoUrl(), "Jordan Lee"))
    }

    @JvmField
    internal val lambda_1299483824 = ComposableLambdaInstance(-1299483824, false) {
        // offline = true sets the tile state for the desk-computer row, which pairs with the busy
        // toggle in lambda_1290148096.
        DeviceTile(icon = painterResource(Res.drawable.ic_mac), offline = true)
    }

    @JvmField
    internal val lambda1628801750 = ComposableLambdaInstance(1628801750, false) {
        ThisDeviceStatus()
    }

    @JvmField
    internal val lambda2102320693 = ComposableLambdaInstance(2102320693, false) {
        DeviceStatusLine(
            presence = DevicePresence.Connected,
            label = ConnectionLabel(ConnectionMedium.WiFi, ConnectionReach.Local),
        )
    }

    @JvmField
    internal val lambda_1719127660 = ComposableLambdaInstance(-1719127660, false) {
        // A fixed since value is used, so this preview input stays the same on every render.
        DeviceStatusLine(
            presence = DevicePresence.LastSeen(since = 1_762_030_800_000L),
            note = RowReachNote.Failed(ReachFailure.AwakeNoAnswer),
        )
    }

    @JvmField
    internal val lambda_1245608717 = ComposableLambdaInstance(-1245608717, false) {
        // A Limited note that wraps a SameNetworkOnly forecast, with the reason RelayOff and
        // needsAccept set. It is the most nested status input among the rows.
        DeviceStatusLine(
            presence = DevicePresence.Online,
            note = RowReachNote.Limited(
                ReachForecast.SameNetworkOnly(
                    why = ReachForecast.SameNetworkOnly.Why.RelayOff,
                    needsAccept = true,
                ),
            ),
        )
    }

    @JvmField
    internal val lambda_298570831 = ComposableLambdaInstance(-298570831, false) {
        DeviceStatusLine(
            presence = DevicePresence.Online,
            note = RowReachNote.Connecting,
        )
    }

    /**
     * Passes a headline instead of a note. stringResource resolves the text during composition.
     */
    @JvmField
    internal val lambda_772089774 = ComposableLambdaInstance(-772089774, false) {
        DeviceStatusLine(
            presence = DevicePresence.Online,
            headline = stringResource(UiRes.string.sharing_guest_paused),
        )
    }

    @JvmField
    internal val lambda1584262371 = ComposableLambdaInstance(1584262371, false) {
        DeviceConnectToggle(
            name = "Galaxy Tab S9",
            connect = DeviceConnect(
                icon = ConnectKind.Device.icon,
                visible = true,
                connected = false,
                onToggle = remember { {} },
                onDetails = remember { {} },
            ),
        )
    }

    /**
     * Toggle for the second row: not visible, not connected, with soloAttempt true. The other
     * toggles leave soloAttempt at its default.
     */
    @JvmField
    internal val lambda2057781314 = ComposableLambdaInstance(2057781314, false) {
        DeviceConnectToggle(
            name = "Pixel Fold",
            connect = DeviceConnect(
                icon = ConnectKind.Device.icon,
                visible = false,
                connected = false,
                onToggle = remember { {} },
                soloAttempt = true,
                onDetails = remember { {} },
            ),
        )
    }

    @JvmField
    internal val lambda_1763667039 = ComposableLambdaInstance(-1763667039, false) {
        DeviceConnectToggle(
            name = "Living room TV",
            connect = DeviceConnect(
                icon = ConnectKind.Tv.icon,
                visible = false,
                connected = true,
                onToggle = remember { {} },
                onDetails = remember { {} },
            ),
        )
    }

    /**
     * This is the only toggle that passes busy = true. Each toggle takes its icon from the
     * ConnectKind entry that matches its row's device, here Mac.
     */
    @JvmField
    internal val lambda_1290148096 = ComposableLambdaInstance(-1290148096, false) {
        DeviceConnectToggle(
            name = "Studio iMac",
            connect = DeviceConnect(
                icon = ConnectKind.Mac.icon,
                visible = false,
                connected = false,
                busy = true,
                onToggle = remember { {} },
                onDetails = remember { {} },
            ),
        )
    }
}

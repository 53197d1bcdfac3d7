/*
 * Holds reusable composable lambdas for the phone device page: small slot contents (a pro badge,
 * icon tiles and a chevron) and several preview bodies. The previews build their state from shared
 * sample objects such as previewDevice, previewHome, AndroidDeviceSamples and SoundSamples, so
 * changing those samples changes every preview here.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import now.getlinked.designsystem.Feature
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.Chevron
import now.getlinked.designsystem.components.IconTile
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.ProBadge
import now.getlinked.designsystem.components.icon
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_mirror
import now.getlinked.dnd.domain.DndSettings
import now.getlinked.dnd.domain.DndSync
import now.getlinked.sound.ui.SoundSamples

/** Shared composable lambdas used by the phone device page and its previews. */
internal object `ComposableSingletons$PhoneDevicePageKt` {
    /**
     * Slot content that takes no input and always shows the same pro badge.
     */
    internal val `lambda$-968847509`: @Composable () -> Unit = {
        ProBadge()
    }

    /**
     * Turns a Feature into a tile whose painter comes from that feature's icon resource, so each
     * feature gets the same tile with its own image.
     */
    internal val `lambda$-717741625`: @Composable (Feature) -> Unit = { feature: Feature ->
        IconTile(icon = painterResource(resource = feature.icon))
    }

    internal val `lambda$-2000163136`: @Composable () -> Unit = {
        Chevron()
    }

    /**
     * Unlike the feature tile, this one always uses the mirror drawable.
     */
    internal val `lambda$329268106`: @Composable () -> Unit = {
        IconTile(icon = painterResource(resource = Res.drawable.ic_mirror))
    }

    // Pager preview: the Mac page followed by an Android phone, starting on the Mac.
    internal val `lambda$-1046643642`: @Composable () -> Unit = {
        val mac = DevicePageRef.Mac(previewDevice.id)
        val phone = DevicePageRef.Android(AndroidDeviceSamples.phone.id)
        val home = previewHome.copy(currentDeviceId = previewDevice.id)
        PreviewOnScreen(PreviewScreen.SmallPhone, false) {
            // Arguments in order: the page list, the starting page (mac), a home whose current
            // device is the Mac, the single sample Android device, a no-op callback, and per-page
            // content chosen by DevicePageRef subtype.
            DevicePageSwipe(
                listOf(mac, phone),
                mac,
                home,
                listOf(element = AndroidDeviceSamples.phone),
                {}
            ) { page ->
                when (page) {
                    is DevicePageRef.Mac -> PhoneDevicePage(previewDevice, home, SoundSamples.macPage, {}, {}, {})
                    is DevicePageRef.Android -> AndroidDevicePage(AndroidDeviceSamples.phone, {}, {})
                }
            }
        }
    }

    /**
     * Runs inside a BoxScope, and the Column scrolls vertically so the card stays reachable on
     * short screens.
     */
    internal val `lambda$-329701638`: @Composable BoxScope.() -> Unit = {
        Column(
            Modifier.verticalScroll(rememberScrollState()).padding(LinkTheme.spacing.s4),
            Arrangement.Top
        ) {
            // Link, kind and id all come from previewDevice, so the card shows one consistent
            // device, and every action does nothing.
            PhoneMacCard(
                link = previewDevice.link,
                kind = previewDevice.kind,
                onUnlink = {},
                onRename = {},
                onConnect = {},
                deviceId = previewDevice.id
            )
        }
    }

    /**
     * The cast requires previewHome.link to be Connected, or composing this preview throws. The
     * copy then clears trusted and pro, and DND sync is set to Off.
     */
    internal val `lambda$1787167875`: @Composable () -> Unit = {
        DevicePreviewOn(
            screen = PreviewScreen.FoldCover,
            deviceState = PhoneDeviceUiState(
                "aa00000000000001",
                (previewHome.link as PhoneLinkStatus.Connected).copy(trusted = false, pro = false)
            ),
            soundState = SoundSamples.macPage.copy(
                dnd = SoundSamples.macPage.dnd.copy(settings = DndSettings(DndSync.Off))
            )
        )
    }

    /**
     * Shows the unchanged preview link with reconnecting set, and passes no sound state.
     */
    internal val `lambda$604407194`: @Composable () -> Unit = {
        DevicePreviewOn(
            screen = PreviewScreen.FoldCover,
            deviceState = PhoneDeviceUiState(
                "aa00000000000001",
                previewHome.link,
                reconnecting = true
            )
        )
    }
}

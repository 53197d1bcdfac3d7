/*
 * Holds preview content for the Android device screens as composable lambdas kept in fields of one
 * object, so each lambda is created once and then reused. Many previews come in layers: an outer
 * lambda picks a frame, such as PreviewOnScreen or LinkTheme around a Wallpaper, and passes an
 * inner field as its content, which then fills that frame's BoxScope. The inner lambdas draw
 * samples from AndroidDeviceSamples through AndroidDeviceHero, AndroidDevicePage and
 * AndroidDeviceActions. Every callback they pass is empty, so taps do nothing. No field holds
 * mutable state, and the only runtime state is each column's remembered scroll position.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.Wallpaper
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_lock
import now.getlinked.designsystem.resources.ic_logout
import now.getlinked.find.domain.RingState

/**
 * Fields refer to each other only inside lambda bodies, so a content field is read when the outer
 * lambda composes, after the object is initialised, and declaration order does not matter.
 */
@Suppress("ktlint:standard:filename")
internal object ComposableSingletonsAndroidDevicesKt {
    val lambda_964947381: @Composable (() -> Unit) = @Composable {
        PausedLine()
    }

    /**
     * The Box has no size of its own and wraps the icon. A null contentDescription marks the lock
     * icon as decorative, so accessibility services skip it.
     */
    val lambda__1562648621: @Composable (() -> Unit) = @Composable {
        Box(contentAlignment = Alignment.Center) {
            Icon(
                painter = painterResource(Res.drawable.ic_lock),
                contentDescription = null,
                modifier = Modifier.size(LinkTheme.spacing.s3),
            )
        }
    }

    val lambda_1043863267: @Composable (() -> Unit) = @Composable {
        PausedLine()
    }

    val lambda__1466783398: @Composable (() -> Unit) = @Composable {
        SignedOutLine()
    }

    /**
     * The logout icon is scaled to 55% of the small feature badge, so a 40dp badge would give a
     * 22dp icon.
     */
    val lambda_2119954800: @Composable (() -> Unit) = @Composable {
        Box(contentAlignment = Alignment.Center) {
            Icon(
                painter = painterResource(Res.drawable.ic_logout),
                contentDescription = null,
                modifier = Modifier.size(LinkSizes.featureBadgeSmall * .55f),
            )
        }
    }

    val lambda__1616527226: @Composable BoxScope.() -> Unit = @Composable {
        // fillMaxSize comes before verticalScroll, so the scroll viewport takes the whole frame.
        // Padding comes after it, so the padding sits inside the scrolled content and moves with
        // it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(LinkTheme.spacing.s4),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4),
                verticalAlignment = Alignment.Top,
            ) {
                // With weight(1f) on both heroes, the tablet and the phone each take half of the
                // row width that remains after the s4 gap.
                listOf(AndroidDeviceSamples.tablet, AndroidDeviceSamples.phone).forEach { device ->
                    AndroidDeviceHero(
                        device,
                        onEvent = {},
                        modifier = Modifier.weight(1f),
                    )
                }
            }
        }
    }

    val lambda__1281386860: @Composable (() -> Unit) = @Composable {
        // Frames the side-by-side tablet and phone column on the Device preview screen.
        PreviewOnScreen(PreviewScreen.Device, content = lambda__1616527226)
    }

    val lambda__1768765296: @Composable BoxScope.() -> Unit = @Composable {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(LinkTheme.spacing.s4),
            verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4),
            horizontalAlignment = Alignment.Start,
        ) {
            // Shows a very short name, an overlong name, an online shared device and a typical
            // name one after another, so the hero is drawn at both ends of name length.
            AndroidDeviceHero(AndroidDeviceSamples.tablet.copy(name = "Tab"), onEvent = {})
            AndroidDeviceHero(
                AndroidDeviceSamples.tablet.copy(
                    name = "Robin's Galaxy Tab S9 Ultra in the kitchen by the window",
                ),
                onEvent = {},
            )
            AndroidDeviceHero(AndroidDeviceSamples.sharedDevice(online = true), onEvent = {})
            AndroidDeviceHero(AndroidDeviceSamples.tablet.copy(name = "Galaxy Tab S9 Ultra"), onEvent = {})
        }
    }

    val lambda_1315130050: @Composable (() -> Unit) = @Composable {
        // The same name samples framed on the SmallPhone screen.
        PreviewOnScreen(PreviewScreen.SmallPhone, content = lambda__1768765296)
    }

    val lambda__1672564044: @Composable BoxScope.() -> Unit = @Composable {
        // A full tablet page with back, remove and event callbacks that do nothing.
        AndroidDevicePage(AndroidDeviceSamples.tablet, onEvent = {}, onBack = {}, onRemove = {})
    }

    val lambda_1508590806: @Composable (() -> Unit) = @Composable {
        // The inner screen turned on its side: width takes the height and vice versa.
        Wallpaper(
            Modifier.size(LinkSizes.foldInnerScreen.height, LinkSizes.foldInnerScreen.width),
            content = lambda__1672564044,
        )
    }

    val lambda__1316939949: @Composable (() -> Unit) = @Composable {
        // Applies Touch density to the rotated inner-screen wallpaper and its tablet page.
        LinkTheme(LinkDensity.Touch, content = lambda_1508590806)
    }

    val lambda_1081610280: @Composable BoxScope.() -> Unit = @Composable {
        // The same tablet shown offline with lastSeen set to null, so the page has no last-seen
        // value to show.
        AndroidDevicePage(
            AndroidDeviceSamples.tablet.copy(online = false, lastSeen = null),
            onEvent = {},
            onBack = {},
            onRemove = {},
        )
    }

    val lambda_1926968262: @Composable (() -> Unit) = @Composable {
        // The inner screen turned on its side: width takes the height and vice versa.
        Wallpaper(
            Modifier.size(LinkSizes.foldInnerScreen.height, LinkSizes.foldInnerScreen.width),
            content = lambda_1081610280,
        )
    }

    val lambda__915928407: @Composable (() -> Unit) = @Composable {
        // Touch density around the offline tablet page on the rotated inner screen.
        LinkTheme(LinkDensity.Touch, content = lambda_1926968262)
    }

    val lambda__1083470211: @Composable (() -> Unit) = @Composable {
        // A shared device that is online but not sharing and has no share entry, shown on the fold
        // cover screen.
        PagePreviewOn(
            PreviewScreen.FoldCover,
            AndroidDeviceSamples.sharedDevice(online = true, sharing = false, shareEntry = null),
        )
    }

    val lambda__1700459042: @Composable (() -> Unit) = @Composable {
        // The page with PagePreviewOn's own default device, on a small phone.
        PagePreviewOn(PreviewScreen.SmallPhone)
    }

    val lambda__368304729: @Composable (() -> Unit) = @Composable {
        // The same small-phone page with showsYourScreen passed as the device.
        PagePreviewOn(PreviewScreen.SmallPhone, showsYourScreen)
    }

    val lambda__1402791021: @Composable (() -> Unit) = @Composable {
        // The TV pairing preview for a default shared device together with ownerTvConnected.
        TvPairPreview(AndroidDeviceSamples.sharedDevice(), ownerTvConnected)
    }

    val lambda_1532581443: @Composable BoxScope.() -> Unit = @Composable {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(LinkTheme.spacing.s4),
            verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4),
            horizontalAlignment = Alignment.Start,
        ) {
            // Not currently ringing, then ringing: same hero, same actions.
            listOf(
                RingState.Idle,
                RingState.Ringing(1_762_869_980_000L, true),
            ).forEach { ring ->
                val device = AndroidDeviceSamples.ringableFold.copy(ring = ring)
                // The Long and Boolean passed to Ringing are fixed, so the ringing sample draws
                // the same on every render.
                AndroidDeviceHero(device, onEvent = {})
                AndroidDeviceActions(device, onEvent = {}, inline = true)
            }
            // The ringable fold's actions with Look added.
            val all = AndroidDeviceSamples.ringableFold.copy(
                actions = AndroidDeviceSamples.ringableFold.actions + AndroidAction.Look,
            )
            // The added action is shown inline like the two rows above, so all three action sets
            // can be compared in one column.
            AndroidDeviceActions(all, onEvent = {}, inline = true)
        }
    }
}

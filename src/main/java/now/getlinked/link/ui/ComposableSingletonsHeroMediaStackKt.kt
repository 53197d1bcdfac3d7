/*
 * Holds ready-made composable lambdas, each built once through composableLambdaInstance under a
 * fixed integer key and then reused wherever its field is read. They fill device widgets with
 * fixed sample values: a connected TV hero, a connected MacBook laptop hero, and a Mac card
 * connected over local Wi-Fi. One lambda places the TV hero inside a small-phone-width box, so it
 * renders on the container background with a matching content colour. The lambdas share no mutable
 * state; the only link between them is that the box lambda uses the TV lambda as its content.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.ConnectionMedium
import now.getlinked.link.domain.ConnectionReach
import now.getlinked.link.domain.DeviceForm
import now.getlinked.link.domain.MacKind
import now.getlinked.presence.domain.DevicePresence

internal object `ComposableSingletons$HeroMediaStackKt` {
    /**
     * The first argument repeats the number in the field name, and every field here uses a
     * different key, so each lambda keeps its own composition group.
     */
    internal val `lambda$1556631653`: @Composable () -> Unit = composableLambdaInstance(
        1556631653,
        false,
    ) @Composable {
        CompactDeviceHero(
            label = "Living room TV",
            icon = getIcon(DeviceForm.Tv),
            presence = DevicePresence.Connected,
        )
    } as @Composable () -> Unit

    internal val `lambda$1133948523`: @Composable () -> Unit = composableLambdaInstance(
        1133948523,
        false,
    ) @Composable {
        // The box takes the small phone screen width and pins the hero to the top start, so the
        // hero's width follows that size rather than the space offered by the caller.
        Box(
            modifier = Modifier
                .width(LinkSizes.smallPhoneScreen.width)
                .background(LinkTheme.colors.primaryContainer),
            contentAlignment = Alignment.TopStart,
        ) {
            // Content in the hero that reads the current content colour gets onPrimaryContainer,
            // which is paired with the primaryContainer background set on the box.
            CompositionLocalProvider(
                LocalContentColor provides LinkTheme.colors.onPrimaryContainer,
                content = `lambda$1556631653`,
            )
        }
    } as @Composable () -> Unit

    internal val `lambda$_559216954`: @Composable () -> Unit = composableLambdaInstance(
        -559216954,
        false,
    ) @Composable {
        CompactDeviceHero(
            label = "Alex's MacBook Pro",
            icon = getIcon(MacKind.Laptop),
            presence = DevicePresence.Connected,
        )
    } as @Composable () -> Unit

    /**
     * Unlike the other lambdas, this one takes the caller's Modifier and hands it to the card, so
     * the caller decides the card's size and placement. Each action handler is an empty lambda
     * kept by remember, so the same instance is passed on every recomposition.
     */
    internal val `lambda$1094175342`: @Composable (Modifier) -> Unit = composableLambdaInstance(
        1094175342,
        false,
    ) @Composable { modifier: Modifier ->
        PhoneMacCard(
            status = PhoneLinkStatus.Connected(
                macLabel = "Alex's MacBook Pro",
                connectionLabel = ConnectionLabel(ConnectionMedium.WiFi, ConnectionReach.Local),
            ),
            kind = MacKind.Laptop,
            modifier = modifier,
            onPrimaryAction = remember { { } },
            onSecondaryAction = remember { { } },
            onTertiaryAction = remember { { } },
        )
    } as @Composable (Modifier) -> Unit
}

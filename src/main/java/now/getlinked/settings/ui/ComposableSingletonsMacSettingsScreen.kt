/*
 * Holds ready-made composable lambdas as fields of a single object; object fields are initialized
 * once, so every reader gets the same lambda instance. The small ones draw a compact badge or a
 * tinted dot. Two draw shutdown and turn-on cards centered in a Box. Most call MacSettingsPreview
 * or related previews with sample state from sampleMacSettings, changed through copy to set up one
 * scenario each. No field reads or writes shared state, and each lambda composes only what its own
 * body builds.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import now.getlinked.connection.ui.MenuDeviceState
import now.getlinked.deck.ui.DeckEditorSamples
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.AttentionDot
import now.getlinked.designsystem.components.ProBadge
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_device
import now.getlinked.devicesharing.application.SharedDeviceState
import now.getlinked.devicesharing.domain.PhonePerms
import now.getlinked.devicesharing.domain.ShareId
import now.getlinked.devicesharing.domain.TvPerms
import now.getlinked.devicesharing.ui.MacDeviceSharing
import now.getlinked.devicesharing.ui.sampleSharedDevice
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.ConnectionMedium
import now.getlinked.link.domain.ConnectionReach
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkAction
import now.getlinked.link.ui.shutdown.ResumeAsk
import now.getlinked.link.ui.shutdown.ShutDownCard
import now.getlinked.link.ui.shutdown.ShutDownPlace
import now.getlinked.link.ui.shutdown.ShutDownUiState
import now.getlinked.link.ui.shutdown.TurnOnCard
import now.getlinked.offline.domain.NearbySearch
import now.getlinked.offline.domain.OfflineNearby
import now.getlinked.offline.ui.OfflineDevice
import now.getlinked.offline.ui.OfflineHomeUiState
import now.getlinked.presence.domain.Presence
import now.getlinked.presence.domain.Seen
import now.getlinked.recents.domain.RecentDevices

/** Shared composable lambdas used by the Mac settings screen and its previews. */
@Suppress("unused")
public object ComposableSingletonsMacSettingsScreen {
    internal val lambda485724249: @Composable () -> Unit = @Composable { ProBadge(compact = true) }

    /**
     * The two dots differ only in tint, primary here and warning in the next field, both read from
     * LinkTheme.colors at composition time.
     */
    internal val lambda1389658917: @Composable () -> Unit = @Composable { AttentionDot(tint = LinkTheme.colors.primary) }

    internal val lambda1076102042: @Composable () -> Unit = @Composable { AttentionDot(tint = LinkTheme.colors.warning) }

    /**
     * Draws nothing and ignores both the string and the modifier, as does the next field.
     */
    internal val lambda2104019312: @Composable (String, Modifier) -> Unit = @Composable { _, _ ->
    }

    internal val lambda55894691: @Composable (String, Modifier) -> Unit = @Composable { _, _ ->
    }

    /**
     * The BoxScope receiver is what makes Modifier.align available, placing the card in the center
     * of the enclosing Box.
     */
    internal val lambda2097515396: @Composable BoxScope.() -> Unit = @Composable {
        ShutDownCard(
            state = ShutDownUiState(part = ShutDownPlace.Mac, canPreview = true),
            onEvent = remember { { } },
            modifier = Modifier.align(Alignment.Center),
        )
    }

    internal val lambda1771961481: @Composable BoxScope.() -> Unit = @Composable {
        TurnOnCard(
            state = ShutDownUiState(part = ShutDownPlace.Mac, isOff = true),
            ask = ResumeAsk(LinkAction.Extend, "Galaxy Tab S9"),
            onEvent = remember { { } },
            modifier = Modifier.align(Alignment.Center),
        )
    }

    /**
     * Builds the same preview as the fields at 79 and 98: Devices section, device list replaced by
     * presenceDevices(), and an account from accountWithOthers().
     */
    internal val lambda819453259: @Composable () -> Unit = @Composable {
        MacSettingsPreview(
            state = sampleMacSettings(MacSettingsSection.Devices).copy(devices = presenceDevices()),
            account = accountWithOthers(),
        )
    }

    internal val lambda958767937: @Composable () -> Unit = @Composable {
        MacSettingsPreview(
            state = sampleMacSettings(MacSettingsSection.Devices).copy(devices = presenceDevices()),
            account = accountWithOthers(),
        )
    }

    internal val lambda1623725114: @Composable () -> Unit = @Composable {
        MacSettingsPreview(
            state = sampleMacSettings(MacSettingsSection.Devices).copy(
                devices = presenceDevices(),
                recents = RecentDevices()
                    .used("sam", 1_762_039_800_000L)
                    .used("kit", 1_762_041_540_000L),
            ),
            account = accountWithOthers(),
        )
    }

    internal val lambda851799484: @Composable () -> Unit = @Composable {
        MacSettingsPreview(
            state = sampleMacSettings(MacSettingsSection.Devices).copy(devices = presenceDevices()),
            account = accountWithOthers(),
        )
    }

    internal val lambda896879200: @Composable () -> Unit = @Composable {
        MacSettingsPreview(
            state = sampleMacSettings(MacSettingsSection.Home),
            panel = samplePanel.copy(
                devices = samplePanel.devices.mapIndexed { i, card ->
                    when (i) {
                        0 -> card.copy(state = MenuDeviceState.Offline, isDialing = true, isNearby = true)
                        1 -> card
                        else -> card.copy(
                            state = MenuDeviceState.Offline,
                            seen = Seen(Presence.Awake, 1_762_040_760_000L),
                        )
                    }
                },
            ),
            offline = OfflineHomeUiState(
                nearby = OfflineNearby(
                    search = NearbySearch.Found(listOf(Fingerprint("aa00000000000001"))),
                ),
                devices = mapOf(
                    "aa00000000000001" to OfflineDevice(
                        fingerprint = "aa00000000000001",
                        name = samplePanel.devices.first().name,
                        icon = Res.drawable.ic_device,
                    ),
                ),
                hotspotEnabled = true,
            ),
        )
    }

    internal val lambda1744872586: @Composable () -> Unit = @Composable {
        MacSettingsPreview(
            state = sampleMacSettings(MacSettingsSection.Home).copy(devices = emptyList(), selectedDevice = null),
            sharing = MacDeviceSharing(
                devices = listOf(
                    SharedDeviceState(
                        fingerprint = "00112233445566ff",
                        shareId = ShareId("0123456789abcdef"),
                        name = "Living room TV",
                        pairName = "Jordan Sample",
                        connected = true,
                        label = ConnectionLabel(ConnectionMedium.WiFi, ConnectionReach.Local),
                    ),
                ),
            ),
        )
    }

    internal val lambda473916624: @Composable () -> Unit = @Composable {
        MacSettingsPreview(
            state = sampleMacSettings(MacSettingsSection.Devices),
            sharing = MacDeviceSharing(
                devices = listOf(sampleSharedDevice(perms = PhonePerms(), muted = true)),
            ),
        )
    }

    internal val lambda696578041: @Composable () -> Unit = @Composable {
        MacSettingsPreview(
            state = sampleMacSettings(MacSettingsSection.Home),
            deck = DeckEditorSamples.ready(),
        )
    }

    internal val lambda1315112096: @Composable () -> Unit = @Composable {
        MacSettingsPreview(
            state = sampleMacSettings(MacSettingsSection.Terminal).copy(terminal = sampleTerminalPage),
        )
    }

    internal val lambda2036306167: @Composable () -> Unit = @Composable {
        MacSettingsSecondScreenPreview()
    }

    internal val lambda188197190: @Composable (String) -> Unit = @Composable {
    }

    /**
     * Uses everythingShared as the permission set with muted on, and overrides the sample
     * fingerprint with a fixed value.
     */
    internal val lambda1994985117: @Composable () -> Unit = @Composable {
        MacSettingsTvPagePreview(
            device = sampleSharedDevice(
                perms = everythingShared,
                muted = true,
            ).copy(fingerprint = "00112233445566ff"),
        )
    }

    internal val lambda324076525: @Composable () -> Unit = @Composable {
        // Clearing selectedDevice and sheet keeps the Devices section free of a selected item or
        // sheet. The connecting value matches the fingerprint copied onto the single shared
        // device, so that device is the one marked as connecting.
        MacSettingsPreview(
            state = sampleMacSettings(MacSettingsSection.Devices).copy(selectedDevice = null, sheet = null),
            sharing = MacDeviceSharing(
                devices = listOf(
                    sampleSharedDevice(
                        perms = TvPerms(mute = true),
                        connected = true,
                        muted = true,
                    ).copy(fingerprint = "00112233445566ff"),
                ),
                connecting = "00112233445566ff",
            ),
        )
    }
}

/*
 * Composables for the phone home screen's hero area, status cards and feature tiles. HeroTiles
 * picks what to show from the hero kind, and FeatureRow builds the Mac's feature buttons and lays
 * them out in equal slots. ProFeatureButton adds a paywall badge and a gated click on top of
 * FeatureButton. User actions never change state here: every tap is reported upward as a
 * PhoneHomeEvent, an AndroidDeviceEvent or the onStop callback.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.Feature
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.features.domain.FeatureId
import now.getlinked.link.ui.generated.resources.Res
import now.getlinked.link.ui.generated.resources.buy_store_action
import now.getlinked.link.ui.generated.resources.entitlement_paused_note
import now.getlinked.link.ui.generated.resources.entitlement_paused_title
import now.getlinked.link.ui.generated.resources.mirroring_now
import now.getlinked.link.ui.generated.resources.paywall_badge
import now.getlinked.link.ui.generated.resources.phone_home_mac_sound
import now.getlinked.link.ui.generated.resources.remote_stop
import now.getlinked.store.domain.Capability
import now.getlinked.store.ui.capabilityName
import now.getlinked.store.ui.gated
import now.getlinked.store.ui.includedLead
import now.getlinked.store.ui.lacks
import org.jetbrains.compose.resources.stringResource

/**
 * A Mac hero shows nothing while its link is NotLinked; otherwise it shows the feature row with
 * extend and roomy passed through. A device hero always goes to AndroidDeviceActions.
 */
@Composable
private fun HeroTiles(
    hero: HomeHero,
    onEvent: (PhoneHomeEvent) -> Unit,
    onAndroidDevice: (AndroidDeviceEvent) -> Unit,
    extend: ExtendTile?,
    roomy: Boolean,
) {
    when (hero) {
        is HomeHero.Mac -> if (hero.link != PhoneLinkStatus.NotLinked) {
            FeatureRow(hero, onEvent, extend, roomy)
        }
        is HomeHero.Device -> AndroidDeviceActions(hero.device, onAndroidDevice, Modifier, true, roomy)
    }
}

@Composable
private fun FeatureRow(
    mac: HomeHero.Mac,
    onEvent: (PhoneHomeEvent) -> Unit,
    extend: ExtendTile? = null,
    roomy: Boolean = false,
) {
    // Null unless the Mac is still searching, and only that case can divert to the same-Wi-Fi row.
    val searching = mac.link as? PhoneLinkStatus.Searching

    // In this case the function returns right after the same-Wi-Fi row, so no buttons are built
    // and no layout runs.
    if (searching != null && awayOnFree(searching)) {
        SameWifiRow(searching.macName, mac.ready)
        return
    }
    // Null unless connected; the can* checks and the buttons all take this possibly-null value.
    val connected = mac.link as? PhoneLinkStatus.Connected
    // An empty id becomes null for the Terminal, Sound and Files events, while ConnectRemote still
    // gets the raw mac.id.
    val macId = mac.id.ifEmpty { null }
    val host = LocalHostFeatures.current

    // Only what's available on both sides: offered by the host, ready on the Mac.
    val buttons: List<@Composable RowScope.() -> Unit> = buildList {
        if (extend != null && host.offers(Feature.Extend) &&
            mac.ready.contains(FeatureId.Extend)
        ) {
            // Extend also needs a non-null extend tile, besides the host and Mac checks.
            add { ExtendTilePicker(connected, canExtend(connected), extend) }
        }
        if (host.offers(Feature.RemoteScreen) &&
            mac.ready.contains(FeatureId.RemoteScreen)
        ) {
            add {
                RemoteButton(
                    connected = connected,
                    canRemote = canRemote(connected),
                ) {
                    onEvent(PhoneHomeEvent.ConnectRemote(mac.id, mac.name))
                }
            }
        }
        if (host.offers(Feature.Terminal) && mac.ready.contains(FeatureId.Terminal)) {
            add {
                ProFeatureButton(
                    feature = Feature.Terminal,
                    label = "Terminal",
                    capability = Capability.Terminal,
                    connected = connected,
                    allowed = canTerminal(connected),
                ) {
                    onEvent(PhoneHomeEvent.OpenTerminal(macId))
                }
            }
        }
        // Sound is added whenever the host offers it, without checking the Mac's ready set.
        if (host.offers(Feature.Sound)) {
            add {
                FeatureButton(
                    feature = Feature.Sound,
                    label = stringResource(Res.string.phone_home_mac_sound),
                    allowed = canSound(connected),
                    lead = null,
                    onClick = { onEvent(PhoneHomeEvent.MacSound(macId)) },
                )
            }
        }
        if (host.offers(Feature.SendFiles) && mac.ready.contains(FeatureId.SendFiles)) {
            add {
                FeatureButton(
                    feature = Feature.SendFiles,
                    label = "Files",
                    allowed = canFiles(connected),
                    lead = null,
                    onClick = { onEvent(PhoneHomeEvent.OpenFiles(macId)) },
                )
            }
        }
    }

    // Equally wide, always: split the width by the slot count and let each
    // tile grow to fit -- never squeeze one narrow. The minimum tap target
    // stays where a label finally forces it.
    BoxWithConstraints(Modifier.fillMaxWidth()) {
        val spacing = LinkTheme.spacing
        // Free width after the gaps, split evenly. For example, with maxWidth 360dp, three buttons
        // and s3 at 12dp, the slot is (360 - 24) / 3 = 112dp. With one button there are no gaps,
        // so it gets the full width.
        val slotWidth = (maxWidth - (spacing.s3 * (buttons.size - 1))) / buttons.size
        // IntrinsicSize.Min gives the Row a definite height taken from its children, so tiles that
        // fill their height line up evenly.
        Row(
            modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min),
            horizontalArrangement = Arrangement.spacedBy(spacing.s3),
        ) {
            // Weight shares the width evenly, and widthIn keeps each slot at least slotWidth.
            buttons.forEach { button ->
                Box(Modifier.weight(1f).widthIn(min = slotWidth)) { button() }
            }
        }
    }
}

@Composable
private fun RowScope.ProFeatureButton(
    feature: Feature,
    label: String,
    capability: Capability,
    connected: PhoneLinkStatus.Connected?,
    allowed: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // The Pro case applies only to a connected Mac whose user lacks the capability. A disconnected
    // Mac never shows the badge.
    val pro = connected != null && lacks(capability)
    FeatureButton(
        feature = feature,
        label = label,
        allowed = allowed || pro,
        lead = if (pro) {
            { Text(stringResource(Res.string.paywall_badge)) }
        } else {
            // No lead content unless pro, so allowed alone decides whether the button is enabled.
            null
        },
        modifier = modifier,
        // A free user still gets an enabled button; the tap goes through the gate.
        onClick = gated(capability, includedLead(capabilityName(capability)), onClick),
    )
}

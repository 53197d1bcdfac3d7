/*
 * Draws private parts of the phone home screen: a centered no-devices message, a stack of
 * placeholder device cards for the hero, and an invites section. Invite actions from the shared
 * section are turned into PhoneHomeEvent before they reach the screen's handler.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkTheme
import now.getlinked.devicesharing.ui.InvitesSection
import now.getlinked.devicesharing.ui.InvitesSectionEvent
import now.getlinked.devicesharing.ui.InvitesSectionUiState
import now.getlinked.presence.domain.DevicePresence
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.android_devices_none_body
import now.getlinked.ui.resources.android_devices_none_title
import org.jetbrains.compose.resources.stringResource

@Composable
private fun HeroFloor(shared: Boolean) {
	// All cards pin to the top-start corner and the Box takes the size of its largest child, so
	// the front card, when present, lies over the back layers.
	Box(contentAlignment = Alignment.TopStart) {
		// The layers behind, drawn first.
		SizingCard(art = { DeviceIllustrations.EmptyCalm(PeekingModifier, animate = true) })
		SizingCard(art = { DeviceIllustrations.Flat(PeekingModifier, flowing = true) })
		// FRONT (drawn last): only when it's shared.
		if (shared) {
			SizingCard(
				corner = {
					AttributionLine(
						deviceName = "Living room",
						time = "just now",
						inActive = true,
					)
				},
				art = { modifier -> DeviceIllustrations.NeonTinted(modifier, Brand.Deep) },
			)
		}
	}
}

/** A connected device hero card with placeholder text, used to size the hero stack. */
@Composable
private fun SizingCard(
	corner: (@Composable () -> Unit)? = null,
	art: @Composable (Modifier) -> Unit,
) {
	DeviceHeroCard(
		presence = DevicePresence.Connected,
		deviceName = "Device\nname",
		art = art,
		null,
		corner = corner,
	) {
		// The fixed 60dp spacer and the two-line name give every sizing card the same body, so the
		// stack's height does not depend on real content.
		Spacer(Modifier.height(60.dp).fillMaxWidth())
	}
}


/*
 * Builds the lambdas and small callbacks that the phone home screen passes into its cards, so each
 * card gets ready-made content. The skeleton art stacks the hero floor beneath the no-Mac filling,
 * using a custom layout whose size comes from the filling alone. Invites section events reach the
 * screen's single onEvent handler wrapped as PhoneHomeEvent.Invites, while the hero's media
 * callback drops every event. The expanded setter writes into a MutableState the caller owns, so
 * anything reading that state sees the change. The full hero draws DeviceHero on a modifier its
 * caller chooses, and the compact hero picks its presence source by hero kind.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.Constraints
import now.getlinked.devicesharing.ui.InvitesSectionEvent
import now.getlinked.media.ui.PlayingNowEvent
import now.getlinked.presence.ui.rememberInternet
import now.getlinked.presence.ui.rememberNow

// Part of the PhoneHomeScreen top-level functions: the skeleton card's art, and the small
// callbacks and card contents of the invites section and the hero card.
// Members used here, declared elsewhere in the class:
//   fun HeroFloor(shared: Boolean)
//   fun DeviceHero(hero: HomeHero, onEvent: (PhoneHomeEvent) -> Unit, onAndroidDevice: (AndroidDeviceEvent) -> Unit, modifier: Modifier)

/** The skeleton card's art: the hero floor, hidden from accessibility, with the no-Mac filling over it. */
private fun skeletonArt(shared: Boolean): @Composable () -> Unit = {
    Layout(
        content = {
            Box(Modifier.clearAndSetSemantics {}) { HeroFloor(shared) }
            NoMacArtFilling()
        },
        measurePolicy = remember {
            // The filling sets the size; the floor is stretched to match it underneath.
            MeasurePolicy { measurables, constraints ->
                val filling = measurables[1].measure(constraints)
                // The filling is measured first, though it is the second child, because the
                // floor's fixed constraints need its size. A 200 by 120 filling forces the floor
                // to exactly 200 by 120, whatever the incoming constraints are.
                val floor = measurables[0].measure(Constraints.fixed(filling.width, filling.height))
                layout(filling.width, filling.height) {
                    // Placement order sets drawing order here, so placing the floor first keeps it
                    // underneath the filling.
                    floor.place(0, 0)
                    filling.place(0, 0)
                }
            }
        },
    )
}

/** Wraps an invites section event as a home screen event. */
private fun invitesEvents(onEvent: (PhoneHomeEvent) -> Unit): (InvitesSectionEvent) -> Unit = {
    onEvent(PhoneHomeEvent.Invites(it))
}

/** The hero card's default media callback, which ignores every event. */
private val ignorePlaying: (PlayingNowEvent) -> Unit = {}

/** Writes the hero card's expanded flag. */
private fun expandedSetter(expanded: MutableState<Boolean>): (Boolean) -> Unit = {
    expanded.value = it
}

/** The hero's full card, on whatever modifier the sizing hands it. */
private fun heroFull(
    hero: HomeHero,
    onEvent: (PhoneHomeEvent) -> Unit,
    onAndroidDevice: (AndroidDeviceEvent) -> Unit,
): @Composable (Modifier) -> Unit = { cardModifier ->
    DeviceHero(hero, onEvent, onAndroidDevice, cardModifier)
}

/** The hero folded down to its compact card: a Mac by its link, a device by its live presence. */
private fun heroCompact(hero: HomeHero, name: String): @Composable () -> Unit = {
    when (hero) {
        is HomeHero.Mac -> CompactDeviceHero(name, hero.kind.icon, macPresence(hero.link))
        is HomeHero.Device -> CompactDeviceHero(
            name,
            hero.device.kind.icon,
            hero.device.presence(rememberNow(), rememberInternet()),
            // Warn while a stage is pending or the device is reconnecting.
            hero.device.stage != null || hero.device.reconnecting,
        )
    }
}

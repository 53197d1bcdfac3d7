/*
 * Two sinks for the device preview that discard phone and sound events.
 */
package now.getlinked.link.ui

import now.getlinked.sound.ui.MacSoundEvent

// Event sinks for the device preview; every event is ignored.
private fun devicePreviewOnPhoneEvent(event: PhoneHomeEvent): Unit = Unit

/**
 * Takes a MacSoundEvent and returns Unit, so it fits any (MacSoundEvent) -> Unit handler.
 */
private fun devicePreviewOnSoundEvent(event: MacSoundEvent): Unit = Unit

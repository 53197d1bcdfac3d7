package now.getlinked.mac.media.application

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import now.getlinked.dnd.application.DndLink
import now.getlinked.dnd.domain.DndSettings
import now.getlinked.dnd.domain.DndSide
import now.getlinked.dnd.domain.DndSync
import now.getlinked.dnd.ports.DndSettingsStore
import now.getlinked.link.domain.Fingerprint
import now.getlinked.sound.domain.MacSoundChange
import now.getlinked.stubs.mac.StandInFocus
import now.getlinked.stubs.mac.StandInMacAudio

class MacOwnSoundTest {
    private val phone = Fingerprint("phone-1")

    /** A phone's Focus turns the Mac's only while its Do Not Disturb syncs toward the Mac; its sound changes always apply. */
    @Test
    fun focusFollowsAPhoneOnlyAsDndSyncingLetsIt() {
        var settings = DndSettings(sync = DndSync.ToDevice)
        val store = object : DndSettingsStore {
            override fun dndSettings(peer: Fingerprint) = settings
            override fun saveDndSettings(peer: Fingerprint, settings: DndSettings) = Unit
        }
        val focus = StandInFocus()
        val sound = MacOwnSound(StandInMacAudio(), focus, DndLink(DndSide.Mac, store)::mayChangeThisSide, focus)
        sound.apply(phone, listOf(MacSoundChange.Focus(true), MacSoundChange.Level(40), MacSoundChange.Output("headphones")))
        assertFalse(focus.focused())
        assertEquals(40, sound.read().level)
        assertEquals("headphones", sound.read().output)
        settings = DndSettings(sync = DndSync.ToMac)
        sound.apply(phone, listOf(MacSoundChange.Focus(true)))
        assertTrue(focus.focused())
    }
}

package now.getlinked.sound.application

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import now.getlinked.feature.PairedLinks
import now.getlinked.link.ports.send
import now.getlinked.sound.domain.MacSound
import now.getlinked.sound.domain.MacSoundChange
import now.getlinked.sound.domain.PhoneSoundChange
import now.getlinked.sound.domain.PhoneStream
import now.getlinked.sound.domain.RingMode
import now.getlinked.sound.domain.SoundMessage
import now.getlinked.sound.domain.SoundMessages

class PhoneSoundDialectTest {
    /** A set message asks for what it names and nothing it can't read; the Mac's state is heard with changes laid over. */
    @Test
    fun readsAsksAndLaysChangesOverTheMacsSound() {
        assertEquals(
            listOf(PhoneSoundChange.Volume(PhoneStream.Media, 7), PhoneSoundChange.Mode(RingMode.Silent)),
            PhoneSoundDialect.asked(SoundMessage.PhoneSet(stream = "media", level = 7, ringMode = "silent")),
        )
        assertEquals(emptyList(), PhoneSoundDialect.asked(SoundMessage.PhoneSet(stream = "radio", level = 3)))
        val mac = MacSound(level = 20, output = "a")
        assertEquals(mac, PhoneSoundDialect.theirs(SoundMessage.MacState(mac)))
        assertEquals(MacSound(level = 20, output = "b"), PhoneSoundDialect.applied(mac, MacSoundChange.Output("b")))
        assertEquals(PhoneSoundDialect.control(MacSoundChange.Level(1)), PhoneSoundDialect.control(MacSoundChange.Level(9)))
    }

    /** A change still held when the Mac's session ends leaves the Mac's sound shown as last heard. */
    @Test
    fun aSessionEndingWhileAChangeIsHeldShowsTheMacsSoundAsHeard() {
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val links = PairedLinks(kindA = "phone", kindB = "mac")
        val exchange = SoundExchange(links.a, PhoneSoundDialect, scope, System::currentTimeMillis) { _, _ -> }
        val mac = MacSound(level = 20, output = "a")
        links.b.send(links.peerA.fingerprint, SoundMessages, SoundMessage.MacState(mac))
        exchange.change(links.peerB.fingerprint, MacSoundChange.Level(5))
        assertEquals(5, exchange.peers.value[links.peerB.fingerprint]?.level)
        links.drop()
        assertEquals(mac, exchange.peers.value[links.peerB.fingerprint])
        scope.cancel()
    }
}

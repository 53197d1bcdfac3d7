/*
 * The Mac's half of the sound exchange with a phone: the Mac tells its own sound, hears each
 * phone's stream volumes and ring mode, asks a phone for changes of its sound, and is asked for
 * changes of its own.
 */
package now.getlinked.sound.application

import now.getlinked.link.domain.Fingerprint
import now.getlinked.sound.domain.MacSound
import now.getlinked.sound.domain.MacSoundChange
import now.getlinked.sound.domain.PhoneSound
import now.getlinked.sound.domain.PhoneSoundChange
import now.getlinked.sound.domain.SoundMessage

/** The Mac's [SoundDialect]: own [MacSound], a phone's [PhoneSound], changes both ways. */
object MacSoundDialect : SoundDialect<MacSound, PhoneSound, PhoneSoundChange, MacSoundChange> {
    override fun state(own: MacSound): SoundMessage = SoundMessage.MacState(own)

    override fun set(peer: Fingerprint, change: PhoneSoundChange): SoundMessage = when (change) {
        is PhoneSoundChange.Volume -> SoundMessage.PhoneSet(stream = change.stream.wire, level = change.level)
        is PhoneSoundChange.Mute -> SoundMessage.PhoneSet(stream = change.stream.wire, muted = change.muted)
        is PhoneSoundChange.Mode -> SoundMessage.PhoneSet(ringMode = change.mode.wire)
    }

    override fun theirs(message: SoundMessage): PhoneSound? =
        (message as? SoundMessage.PhoneState)?.let { PhoneSound(it.volumes, it.ringMode, it.silentAllowed) }

    override fun asked(message: SoundMessage): List<MacSoundChange> = (message as? SoundMessage.MacSet)?.changes.orEmpty()

    /** A stream's level and its mute are two controls; the ring mode is one. */
    override fun control(change: PhoneSoundChange): Any = when (change) {
        is PhoneSoundChange.Volume -> change.stream to PhoneSoundChange.Volume::class
        is PhoneSoundChange.Mute -> change.stream to PhoneSoundChange.Mute::class
        is PhoneSoundChange.Mode -> PhoneSoundChange.Mode::class
    }

    override fun applied(theirs: PhoneSound, change: PhoneSoundChange): PhoneSound = when (change) {
        is PhoneSoundChange.Volume -> theirs.copy(volumes = theirs.volumes.map { if (it.stream == change.stream.wire) it.copy(level = change.level) else it })
        is PhoneSoundChange.Mute -> theirs.copy(volumes = theirs.volumes.map { if (it.stream == change.stream.wire) it.copy(muted = change.muted) else it })
        is PhoneSoundChange.Mode -> theirs.copy(ringMode = change.mode.wire)
    }
}

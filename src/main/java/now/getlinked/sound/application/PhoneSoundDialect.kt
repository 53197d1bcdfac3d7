/*
 * The phone's half of the sound exchange with a Mac: the phone tells its stream volumes and ring
 * mode, hears the Mac's sound, asks the Mac for changes of its sound, and is asked for changes of
 * its own.
 */
package now.getlinked.sound.application

import now.getlinked.link.domain.Fingerprint
import now.getlinked.sound.domain.MacSound
import now.getlinked.sound.domain.MacSoundChange
import now.getlinked.sound.domain.PhoneSound
import now.getlinked.sound.domain.PhoneSoundChange
import now.getlinked.sound.domain.PhoneStream
import now.getlinked.sound.domain.RingMode
import now.getlinked.sound.domain.SoundMessage

/** The phone's [SoundDialect]: own [PhoneSound], the Mac's [MacSound], changes both ways. */
object PhoneSoundDialect : SoundDialect<PhoneSound, MacSound, MacSoundChange, PhoneSoundChange> {
    override fun state(own: PhoneSound): SoundMessage =
        SoundMessage.PhoneState(own.volumes, own.ringMode, own.silentAllowed)

    override fun set(peer: Fingerprint, change: MacSoundChange): SoundMessage = SoundMessage.MacSet(listOf(change))

    override fun theirs(message: SoundMessage): MacSound? = (message as? SoundMessage.MacState)?.sound

    /** A set message asks for a stream's level and mute, or the ring mode; unknown names are dropped. */
    override fun asked(message: SoundMessage): List<PhoneSoundChange> {
        val set = message as? SoundMessage.PhoneSet ?: return emptyList()
        val stream = set.stream?.let(PhoneStream::of)
        return listOfNotNull(
            stream?.let { s -> set.level?.let { PhoneSoundChange.Volume(s, it) } },
            stream?.let { s -> set.muted?.let { PhoneSoundChange.Mute(s, it) } },
            set.ringMode?.let(RingMode::of)?.let(PhoneSoundChange::Mode),
        )
    }

    /** Each kind of change acts on one control of the Mac's sound. */
    override fun control(change: MacSoundChange): Any = change::class

    override fun applied(theirs: MacSound, change: MacSoundChange): MacSound = when (change) {
        is MacSoundChange.Level -> theirs.copy(level = change.level)
        is MacSoundChange.Muted -> theirs.copy(muted = change.muted)
        is MacSoundChange.MicMuted -> theirs.copy(micMuted = change.muted)
        is MacSoundChange.Output -> theirs.copy(output = change.output)
        is MacSoundChange.Alert -> theirs.copy(alertLevel = change.level)
        is MacSoundChange.AlertMuted -> theirs.copy(alertMuted = change.muted)
        is MacSoundChange.Focus -> theirs.copy(focus = change.on)
    }
}

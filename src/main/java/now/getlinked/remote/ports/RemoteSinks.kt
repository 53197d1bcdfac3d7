package now.getlinked.remote.ports

import now.getlinked.remote.domain.AudioFormat

/** Shows the remote screen's video. */
interface RemoteVideoSink {
    /** A stream of [width] x [height] starts. */
    fun started(width: Int, height: Int)

    /** One piece of the stream, as it came. */
    fun video(body: ByteArray)

    fun stopped()
}

/** Plays the remote screen's sound. */
interface RemoteAudioSink {
    fun started(format: AudioFormat)

    fun audio(body: ByteArray)

    fun stopped()
}

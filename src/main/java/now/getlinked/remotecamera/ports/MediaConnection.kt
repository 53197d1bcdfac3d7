/*
 * Abstracts one media peer connection: suspend calls create, answer or accept session descriptions
 * and collect stats, while plain calls add candidates, switch camera, microphone and speaker, and
 * close it.
 */
package now.getlinked.remotecamera.ports

import now.getlinked.link.domain.RtcStatsEntry
import now.getlinked.remotecamera.domain.CameraQuality

interface MediaConnection {
    suspend fun offer(): String?

    suspend fun answer(offer: String): String?

    suspend fun accept(answer: String)

    suspend fun answerSending(offer: String, sources: () -> Unit): String

    fun addCandidate(candidate: String, mid: String?, line: Int?)

    fun camera(camera: String?, quality: CameraQuality?): Boolean

    fun microphone(on: Boolean): Boolean

    fun speaker(on: Boolean)

    suspend fun stats(): List<RtcStatsEntry>

    /** The link's path moved: the connection looks for its path again. */
    fun moved()

    fun close()
}

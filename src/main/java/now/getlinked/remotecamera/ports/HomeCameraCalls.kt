/*
 * Declares suspend operations that move a string-identified call through offer, SDP answer,
 * closing and ending.
 */
package now.getlinked.remotecamera.ports

interface HomeCameraCalls {
    suspend fun offer(call: String): String?

    suspend fun answer(call: String, sdp: String)

    suspend fun close(call: String, reason: String)

    suspend fun ended(call: String)
}

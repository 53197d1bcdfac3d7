/*
 * Which ICE candidates an attempt uses: all of them, or only relay candidates (a relay test).
 */
package now.getlinked.link.application

enum class CandidateTest {
    All, RelayOnly;

    /** Whether a local candidate of [type] is offered to the peer. */
    fun keepsLocal(type: String?): Boolean = this == All || type == RELAY

    /** Whether a peer's candidate of [type] is added. */
    fun keepsRemote(type: String?): Boolean = this == All || type == RELAY

    private companion object {
        const val RELAY = "relay"
    }
}

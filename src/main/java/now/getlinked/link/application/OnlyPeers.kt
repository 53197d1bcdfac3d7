/*
 * A live view of a peer list that keeps only the peers a predicate admits: its value is read
 * through, and collecting it follows the source.
 */
package now.getlinked.link.application

import kotlinx.coroutines.ExperimentalForInheritanceCoroutinesApi
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

import now.getlinked.link.domain.LinkPeer

@OptIn(ExperimentalForInheritanceCoroutinesApi::class)
internal fun only(peers: StateFlow<List<LinkPeer>>, keep: (LinkPeer) -> Boolean): StateFlow<List<LinkPeer>> =
    object : StateFlow<List<LinkPeer>> {
        override val value: List<LinkPeer> get() = peers.value.filter(keep)

        override val replayCache: List<List<LinkPeer>> get() = listOf(value)

        override suspend fun collect(collector: FlowCollector<List<LinkPeer>>): Nothing {
            peers.map { list -> list.filter(keep) }.distinctUntilChanged().collect(collector)
            error("a state flow never ends")
        }
    }

package now.getlinked.mac.connection.presenters

import now.getlinked.link.domain.ConnectStage
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkRoute

/** Copies the connect stages and the roster into the live state, keeping its first five fields. */
private val mergeLive: suspend (
    MenuPresenter.Live,
    Map<Fingerprint, ConnectStage>,
    Triple<Set<Fingerprint>, Pair<Map<String, LinkRoute>, Set<String>>, Map<Fingerprint, String>>,
) -> MenuPresenter.Live = { live, stages, mirrors ->
    val (back, switchesMending, names) = mirrors
    live.copy(
        stages = stages,
        back = back,
        switches = switchesMending.first,
        mending = switchesMending.second,
        names = names,
    )
}

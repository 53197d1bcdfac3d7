package now.getlinked.link.application

import now.getlinked.link.domain.ReachFailure

/** Opened if the session already opened; otherwise the peer's refusal reason, or how the session closed, decides the failure. */
internal suspend fun openedOutcome(session: LinkSession): PeerLinks.Outcome =
  if (session.hasOpened) PeerLinks.Outcome.Opened
  else session.connection.awaitPeerRefused().let { reason ->
    if (reason == "away from home") PeerLinks.Outcome.Failed(ReachFailure.SameNetworkOnly)
    else PeerLinks.Outcome.Failed(ReachFailure.ofClosed(session.closedWith))
  }

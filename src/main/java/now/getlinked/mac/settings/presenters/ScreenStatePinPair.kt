package now.getlinked.mac.settings.presenters

import now.getlinked.remote.application.RemotePins

/**
 * The remote gate's pin dialog state, paired with a timestamp.
 */
internal val screenStatePinPair: suspend (RemotePins.State, Long) -> Pair<RemotePins.State, Long> = { state, now -> Pair(state, now) }

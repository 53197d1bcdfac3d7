package now.getlinked.link.presenters

import now.getlinked.link.ui.PhoneHomeUiState
import now.getlinked.link.ui.PhoneTv
import now.getlinked.tvremote.ui.TvTarget

/** Maps the TV targets into the home-screen TV rows. */
internal val homeWithTvs: suspend (PhoneHomeUiState, List<TvTarget>) -> PhoneHomeUiState =
    { home, targets ->
        home.copy(tvs = targets.map { target -> PhoneTv(target.linkId, target.name) })
    }

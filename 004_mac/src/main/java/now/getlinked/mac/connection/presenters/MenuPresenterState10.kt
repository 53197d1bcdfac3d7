package now.getlinked.mac.connection.presenters

import now.getlinked.display.domain.DisplaySize

/** Combines the size inputs into [MenuPresenter.Sizes]. */
private val toSizes: suspend (
    intent: DisplaySize?,
    remembered: Map<String, DisplaySize>,
    ready: Map<String, Boolean>
) -> MenuPresenter.Sizes = { intent, remembered, ready ->
    MenuPresenter.Sizes(intent, remembered, ready)
}

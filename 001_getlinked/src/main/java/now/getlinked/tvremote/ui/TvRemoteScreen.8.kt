package now.getlinked.tvremote.ui

import now.getlinked.store.ui.StoreRequest

// Store request handler for the unreachable free preview; the request is ignored.
private fun unreachableFreeRequestHandler(it: StoreRequest) {
}

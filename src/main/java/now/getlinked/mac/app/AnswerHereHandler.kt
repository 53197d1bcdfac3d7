package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint

/** Show the device that asks, so the ask can be answered here. */
internal fun MacApp.answerHereHandler(): (Fingerprint) -> Unit = { answering ->
    showDevice(listOf(answering.value))
}

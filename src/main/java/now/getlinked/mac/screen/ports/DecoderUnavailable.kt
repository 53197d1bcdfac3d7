package now.getlinked.mac.screen.ports

/** No decoder can be started for a stream: [what] (the tool or helper) is missing. */
class DecoderUnavailable(what: String) : Exception("$what is not available")

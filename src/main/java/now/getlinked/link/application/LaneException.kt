package now.getlinked.link.application

/** A lane that failed; the message says why. */
class LaneException(message: String) : Exception(message)

package now.getlinked.clipboard.domain

/** One part of a clip transfer, already split out of its byte prefix. */
class ClipPart(val id: Int, val index: Int, val bytes: ByteArray)

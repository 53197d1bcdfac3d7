package now.getlinked.account.ports

/**
 * A completed [HttpEngine] response. [date] carries the response's `Date` header, if any.
 */
class HttpReply(
	val status: Int,
	val body: String,
	val date: String? = null,
)

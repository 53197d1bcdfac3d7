/*
 * Port for one-shot requests that complete with an HttpReply, and for streamed bodies read as a
 * Flow of lines.
 */
package now.getlinked.account.ports

import kotlinx.coroutines.flow.Flow

/**
 * Performs HTTP requests, carrying only plain request/reply data across the port.
 */
interface HttpEngine {
	/**
	 * Unless overridden, a request sends JSON, allows 15 seconds each to connect and to read, and
	 * follows redirects.
	 */
	suspend fun request(
		method: String,
		url: String,
		body: String? = null,
		contentType: String = "application/json",
		headers: Map<String, String> = emptyMap(),
		readTimeoutMs: Int = 15_000,
		connectTimeoutMs: Int = 15_000,
		followRedirects: Boolean = true,
	): HttpReply

	/** Streams the response body of [url] line by line as it arrives. */
	fun lines(url: String, headers: Map<String, String>, quietMs: Int): Flow<String>
}

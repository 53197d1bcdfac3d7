package now.getlinked.stubs.cloud

import java.io.BufferedReader
import java.net.URI
import java.net.URLEncoder
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import now.getlinked.account.adapters.FirebaseRestAuth
import now.getlinked.account.adapters.FirebaseRestDatabase
import now.getlinked.account.domain.SignInCredential
import now.getlinked.account.domain.SignInProvider
import now.getlinked.account.ports.DatabaseChange
import now.getlinked.account.application.RelayServers
import now.getlinked.account.ports.CloudCredentials
import now.getlinked.cloudapi.adapters.LinkApi
import now.getlinked.cloudapi.adapters.RelayApi
import kotlin.test.assertNotEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.cancel
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** The database stand-in's write and event rules that the link code's signalling rests on, and its relay logins. */
class CloudStubDatabaseTest {
    private var clock = System.currentTimeMillis()
    private val stub = CloudStub(port = 0, nowMs = { clock }, turnUrls = listOf("turn:127.0.0.1:3478")).start()
    private val http = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NEVER).build()
    private val session = signIn()
    private val uid = session.getValue("localId").jsonPrimitive.content
    private val token = session.getValue("idToken").jsonPrimitive.content

    @AfterTest
    fun stop() = stub.close()

    @Test
    fun `the apps' own clients sign in, then write, hear and clear a signal through it`(): Unit = runBlocking {
        val auth = FirebaseRestAuth(stub.apiKey, identityUrl = "${stub.baseUrl}/v1", secureTokenUrl = "${stub.baseUrl}/v1")
        val signedIn = auth.signIn(SignInCredential(SignInProvider.Google, googleIdToken()))
        assertEquals(uid, signedIn.account.uid, "the same Google account is the same cloud account")
        assertEquals(setOf(SignInProvider.Google), auth.methods(signedIn))
        val session = auth.refresh(signedIn)
        val database = FirebaseRestDatabase("${stub.baseUrl}/db")
        val root = "users/$uid/signals"
        val heard = Channel<DatabaseChange>(Channel.UNLIMITED)
        // Outside runBlocking, so a read blocked in the stream cannot hold the test open.
        val watching = CoroutineScope(Dispatchers.IO).launch { database.watch(root, session.idToken).collect { heard.send(it) } }
        suspend fun next() = withTimeout(5_000) { heard.receive() }
        assertEquals(DatabaseChange.Put("/", JsonNull), next())
        database.put("$root/pair/fp/1765", JsonPrimitive("sealed"), session.idToken)
        assertEquals(DatabaseChange.Put("/pair/fp/1765", JsonPrimitive("sealed")), next())
        database.update(root, mapOf("pair/fp/1765" to JsonNull), session.idToken)
        assertEquals(DatabaseChange.Put("/pair/fp/1765", JsonNull), next())
        assertNull(database.get(root, session.idToken))
        watching.cancel()
    }

    @Test
    fun `a multi-path PATCH writes each key, null deletes, and empty parents go`() {
        put("signals/p/a/1", "\"one\"")
        put("signals/p/a/2", "\"two\"")
        val patch = send("POST", "signals", """{"p/a/1":null,"p/a/2":null,"q/b/3":"three"}""", "X-HTTP-Method-Override" to "PATCH")
        assertEquals(204, patch.statusCode(), "print=silent answers without a body")
        assertNotNull(patch.headers().firstValue("Date").orElse(null))
        assertEquals("""{"q":{"b":{"3":"three"}}}""", get("signals"))
        assertEquals("""{"q":true}""", get("signals", "&shallow=true"))
        assertEquals(401, send("GET", "../other", null).statusCode(), "another account's data is closed")
    }

    @Test
    fun `the event stream opens with the value, then puts below it and patches of updates`() {
        put("signals/p/a/1", "\"one\"")
        val events = watch("signals/p")
        assertEquals("put" to """{"path":"/","data":{"a":{"1":"one"}}}""", events.next())
        put("signals/p/b/7", "\"seven\"")
        assertEquals("put" to """{"path":"/b/7","data":"seven"}""", events.next())
        send("POST", "signals", """{"p/a/1":null,"p/b/8":"eight"}""", "X-HTTP-Method-Override" to "PATCH")
        val (kind, data) = events.next()
        assertEquals("patch", kind)
        val patch = JSON.parseToJsonElement(data).jsonObject
        assertEquals("/", patch.getValue("path").jsonPrimitive.content)
        assertEquals("""{"a/1":null,"b/8":"eight"}""", patch.getValue("data").toString())
        send("DELETE", "signals", null)
        assertEquals("put" to """{"path":"/","data":null}""", events.next(), "a write above the watched node replaces it whole")
    }

    @Test
    fun `a key-ordered query keeps the window the signal reader asks for`() {
        put("signals/p/a", """{"100":"old","200":"mid","300":"new"}""")
        val since = URLEncoder.encode("\"150\"", Charsets.UTF_8)
        assertEquals("""{"200":"mid","300":"new"}""", get("signals/p/a", "&orderBy=%22%24key%22&startAt=$since"))
        assertEquals("""{"300":"new"}""", get("signals/p/a", "&orderBy=%22%24key%22&limitToLast=1"))
    }

    @Test
    fun `the relay login's TURN credential is had through the gateway, and a revocation after it gets a new one`(): Unit = runBlocking {
        val api = LinkApi("${stub.baseUrl}/gateway", object : CloudCredentials {
            override val uid = this@CloudStubDatabaseTest.uid
            override suspend fun idToken() = token
        })
        val scope = CoroutineScope(Dispatchers.IO)
        val relays = RelayServers(RelayApi(api), RelayApi(api), allowed = { true }, scope = scope, nowMs = { clock })
        val first = relays.fresh().single()
        assertEquals(listOf("turn:127.0.0.1:3478"), first.urls)
        assertEquals(uid, first.username!!.substringAfter(':'))
        assertNull(RelayApi(api).revokedBeforeMs(), "no login was ever ended")
        // The relay's sessions end after that login was issued: the next Connect gets a new one.
        clock += 5_000
        stub.state.accounts.set(listOf("relay", uid, "revokedBeforeMs"), JsonPrimitive(clock - 1))
        val second = relays.fresh().single()
        assertEquals(clock - 1, RelayApi(api).revokedBeforeMs())
        assertNotEquals(first.username, second.username)
        assertTrue(relays.revoked(listOf(first)), "a connection on the old login counts as revoked")
        scope.cancel()
    }

    /** The node [path] below the account's own; "../x" names another account's. */
    private fun url(path: String, extra: String = "") = URI.create("${stub.baseUrl}/db/${node(path)}.json?auth=$token&print=silent$extra")

    private fun node(path: String) =
        if (path.startsWith("../")) "users/" + path.removePrefix("../") else listOf("users/$uid", path).filter { it.isNotEmpty() }.joinToString("/")

    private fun send(method: String, path: String, body: String?, vararg headers: Pair<String, String>): HttpResponse<String> {
        val request = HttpRequest.newBuilder(url(path))
            .method(method, body?.let { HttpRequest.BodyPublishers.ofString(it) } ?: HttpRequest.BodyPublishers.noBody())
        headers.forEach { (k, v) -> request.header(k, v) }
        return http.send(request.build(), HttpResponse.BodyHandlers.ofString())
    }

    private fun put(path: String, json: String) = assertEquals(204, send("PUT", path, json).statusCode())

    private fun get(path: String, query: String = ""): String =
        http.send(HttpRequest.newBuilder(URI.create("${stub.baseUrl}/db/${node(path)}.json?auth=$token$query")).build(), HttpResponse.BodyHandlers.ofString()).body()

    /** The (event, data) pairs of a live watch, keep-alives left out. */
    private fun watch(path: String): LinkedBlockingQueue<Pair<String, String>> {
        val events = LinkedBlockingQueue<Pair<String, String>>()
        val request = HttpRequest.newBuilder(URI.create("${stub.baseUrl}/db/users/$uid/$path.json?auth=$token")).header("Accept", "text/event-stream").build()
        val reader: BufferedReader = http.send(request, HttpResponse.BodyHandlers.ofInputStream()).body().bufferedReader()
        Thread {
            runCatching {
                var event: String? = null
                while (true) {
                    val line = reader.readLine() ?: break
                    if (line.startsWith("event:")) event = line.substringAfter(':').trim()
                    if (line.startsWith("data:") && event != "keep-alive") events.put(event!! to line.substringAfter(':').trim())
                }
            }
        }.apply { isDaemon = true }.start()
        return events
    }

    private fun LinkedBlockingQueue<Pair<String, String>>.next(): Pair<String, String> =
        assertNotNull(poll(5, TimeUnit.SECONDS), "no event came")

    /** Signs in through the Google stand-in and the auth stand-in, as the apps do. */
    private fun signIn(): JsonObject =
        post("${stub.baseUrl}/v1/accounts:signInWithIdp?key=${stub.apiKey}", """{"postBody":"id_token=${googleIdToken()}&providerId=google.com","returnSecureToken":true}""")

    /** A Google id token from the Google stand-in's pages. */
    private fun googleIdToken(): String {
        val redirect = "http://127.0.0.1:9"
        val auth = http.send(HttpRequest.newBuilder(URI.create("${stub.baseUrl}/google/o/oauth2/v2/auth?client_id=c&response_type=code&state=s&redirect_uri=$redirect")).build(), HttpResponse.BodyHandlers.discarding())
        val code = Call.parseForm(auth.headers().firstValue("Location").get().substringAfter('?')).getValue("code")
        val form = "code=${URLEncoder.encode(code, Charsets.UTF_8)}&client_id=c&redirect_uri=$redirect&grant_type=authorization_code"
        val google = post("${stub.baseUrl}/google/token", form)
        return google.getValue("id_token").jsonPrimitive.content
    }

    private fun post(url: String, body: String): JsonObject =
        JSON.parseToJsonElement(http.send(HttpRequest.newBuilder(URI.create(url)).POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString()).body()).jsonObject
}

/*
 * Stand-in for the cloud (stubs/): one small process on 127.0.0.1 that answers the programs'
 * cloud calls. It serves the Firebase auth REST paths under /v1, the realtime database REST API
 * and its event stream under /db, the gateway paths (LinkApi) under /gateway, and plain Google
 * and Apple sign-in pages under /google and /apple, and the connectivity check's 204 page at
 * /generate_204. State is kept in memory and, with --data, in
 * one JSON file in that folder.
 *
 * Start: mvn -B -q compile exec:java -Dexec.mainClass=now.getlinked.stubs.cloud.CloudStubKt \
 *          -Dexec.args="--port 9400 --data target/cloud"
 */
package now.getlinked.stubs.cloud

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/** The whole stand-in: its state, its parts and the server they answer on. */
class CloudStub(
    port: Int = 0,
    dataDir: File? = null,
    val apiKey: String = DEFAULT_API_KEY,
    /** The sign-in pages' account: who "signs in" at the Google and Apple stand-ins. */
    val testUser: String = DEFAULT_USER,
    val nowMs: () -> Long = System::currentTimeMillis,
    /** The TURN addresses relay logins are for: on this machine only (`--turn`); none by default. */
    val turnUrls: List<String> = emptyList(),
) : AutoCloseable {
    val state = CloudState(dataDir)
    val auth = Auth(this)
    val database = Database(this)
    val gateway = Gateway(this)
    val idp = Idp(this)

    private val pool = Executors.newCachedThreadPool { r -> Thread(r, "cloud-stub").apply { isDaemon = true } }
    private val server: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 64).apply {
        createContext("/") { ex -> serve(ex) }
        executor = pool
    }

    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port"

    fun start(): CloudStub = apply { server.start() }

    override fun close() {
        database.closeStreams()
        server.stop(0)
        pool.shutdownNow()
        state.flush()
    }

    private fun serve(ex: HttpExchange) {
        val call = Call(ex)
        try {
            val path = call.path
            when {
                path.startsWith("/v1/") -> auth.handle(call, path.removePrefix("/v1/"))
                path == "/db" || path.startsWith("/db/") -> database.handle(call, path.removePrefix("/db"))
                path.startsWith("/gateway/") -> gateway.handle(call, call.segments.drop(1))
                path.startsWith("/google/") || path.startsWith("/apple/") -> idp.handle(call, path)
                path == "/generate_204" -> call.noContent()
                else -> call.error(404, "no such path")
            }
        } catch (e: Refused) {
            call.error(e.status, e.message ?: "refused")
        } catch (e: Auth.AuthRefused) {
            call.json(400, buildJsonObject {
                put("error", buildJsonObject {
                    put("code", 400)
                    put("message", e.message)
                })
            })
        } catch (e: IllegalArgumentException) {
            call.error(400, e.message ?: "bad request")
        } catch (e: Exception) {
            System.err.println("cloud stub: ${call.method} ${call.path}: $e")
            runCatching { call.error(500, "internal error") }
        } finally {
            if (!call.streaming) ex.close()
        }
    }

    companion object {
        const val DEFAULT_API_KEY = "local-api-key"
        const val DEFAULT_USER = "tester@getlinked.test"
    }
}

/** A refusal, answered with [status] and `{"error": message}` (or the auth API's error object). */
class Refused(val status: Int, message: String) : Exception(message)

/** One request and its answer. */
class Call(private val ex: HttpExchange) {
    val method: String = ex.requestMethod.uppercase()
    val path: String = ex.requestURI.path
    /** The raw path split at '/', each segment percent-decoded. */
    val segments: List<String> = ex.requestURI.rawPath.split('/').filter { it.isNotEmpty() }.map { URLDecoder.decode(it, Charsets.UTF_8) }
    val query: Map<String, String> = parseForm(ex.requestURI.rawQuery.orEmpty())
    val body: String by lazy { ex.requestBody.use { it.readBytes().decodeToString() } }
    var streaming = false
        private set

    fun header(name: String): String? = ex.requestHeaders.getFirst(name)

    fun form(): Map<String, String> = parseForm(body)

    /** The body as a JSON object; a blank body is an empty one. */
    fun jsonBody(): JsonObject =
        if (body.isBlank()) JsonObject(emptyMap())
        else runCatching { JSON.parseToJsonElement(body) as JsonObject }.getOrElse { throw Refused(400, "Invalid data; couldn't parse JSON object") }

    fun json(status: Int, value: JsonElement?) = send(status, (value ?: kotlinx.serialization.json.JsonNull).toString(), "application/json; charset=utf-8")

    fun noContent() {
        dated()
        ex.sendResponseHeaders(204, -1)
    }

    fun error(status: Int, message: String) = json(status, buildJsonObject { put("error", message) })

    fun redirect(location: String) {
        dated()
        ex.responseHeaders.set("Location", location)
        ex.sendResponseHeaders(302, -1)
    }

    fun send(status: Int, text: String, type: String) {
        val bytes = text.encodeToByteArray()
        dated()
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
    }

    /** Starts an event stream; the caller writes to the returned stream and closes the exchange. */
    fun startStream(): java.io.OutputStream {
        streaming = true
        dated()
        ex.responseHeaders.set("Content-Type", "text/event-stream; charset=utf-8")
        ex.responseHeaders.set("Cache-Control", "no-cache")
        ex.sendResponseHeaders(200, 0)
        return ex.responseBody
    }

    fun close() = ex.close()

    private fun dated() {
        ex.responseHeaders.set("Date", HTTP_DATE.format(ZonedDateTime.now(ZoneOffset.UTC)))
    }

    companion object {
        private val HTTP_DATE = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)

        fun parseForm(text: String): Map<String, String> =
            text.split('&').filter { it.contains('=') }.associate {
                val (k, v) = it.split('=', limit = 2)
                URLDecoder.decode(k, Charsets.UTF_8) to URLDecoder.decode(v, Charsets.UTF_8)
            }
    }
}

val JSON = Json { ignoreUnknownKeys = true }

/** The stored state: the database tree, the accounts tree and the token secret, saved together. */
class CloudState(private val dir: File?) {
    private val file = dir?.let { File(it, "cloud.json") }
    private val saved: JsonObject? = file?.takeIf { it.isFile }?.let { JSON.parseToJsonElement(it.readText()) as? JsonObject }
    private val saver = Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "cloud-stub-save").apply { isDaemon = true } }
    private val scheduled = java.util.concurrent.atomic.AtomicBoolean(false)

    /** What the database holds. */
    val db = JsonTree(saved?.get("db")) { save() }

    /** Accounts, refresh tokens and sign-in identities: never served by the database paths. */
    val accounts = JsonTree(saved?.get("accounts")) { save() }

    /** The key every token of this stand-in is signed with; kept so saved sessions stay valid. */
    val secret: ByteArray = saved?.get("secret")?.jsonPrimitive?.contentOrNull?.let { java.util.HexFormat.of().parseHex(it) }
        ?: ByteArray(32).also(SecureRandom()::nextBytes)

    /** Called under a tree's lock: only schedules the write, which takes the trees' locks itself. */
    private fun save() {
        if (file == null) return
        if (scheduled.compareAndSet(false, true)) {
            saver.schedule({ scheduled.set(false); flush() }, 200, TimeUnit.MILLISECONDS)
        }
    }

    fun flush() {
        if (file == null) return
        val all = buildJsonObject {
            put("secret", java.util.HexFormat.of().formatHex(secret))
            db.snapshot()?.let { put("db", it) }
            accounts.snapshot()?.let { put("accounts", it) }
        }
        synchronized(file) {
            dir!!.mkdirs()
            val temp = File(dir, "cloud.json.tmp")
            temp.writeText(all.toString())
            temp.renameTo(file)
        }
    }
}

/** Random lowercase hex of [bytes] bytes. */
fun randomHex(bytes: Int): String = java.util.HexFormat.of().formatHex(ByteArray(bytes).also(RANDOM::nextBytes))

/** A random id of [length] letters and digits. */
fun randomId(length: Int): String = buildString {
    repeat(length) { append(ALPHABET[RANDOM.nextInt(ALPHABET.length)]) }
}

private val RANDOM = SecureRandom()
private const val ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"

fun JsonElement?.str(key: String): String? = ((this as? JsonObject)?.get(key) as? JsonPrimitive)?.contentOrNull

fun main(args: Array<String>) {
    fun arg(name: String): String? = args.indexOf("--$name").takeIf { it >= 0 }?.let { args.getOrNull(it + 1) }
    val stub = CloudStub(
        port = arg("port")?.toInt() ?: 9400,
        dataDir = arg("data")?.let(::File),
        apiKey = arg("api-key") ?: CloudStub.DEFAULT_API_KEY,
        testUser = arg("user") ?: CloudStub.DEFAULT_USER,
        turnUrls = arg("turn")?.split(',')?.filter { it.isNotBlank() }.orEmpty(),
    ).start()
    Runtime.getRuntime().addShutdownHook(Thread { stub.close() })
    val base = stub.baseUrl
    println(
        """
        cloud stand-in on $base
          -Dgetlinked.authUrl=$base/v1
          -Dgetlinked.databaseUrl=$base/db
          -Dgetlinked.gatewayUrl=$base/gateway
          -Dgetlinked.idpUrl=$base
          -Dgetlinked.apiKey=${stub.apiKey}
          -Dgetlinked.internetCheckUrl=$base/generate_204
          -Dlink.apple.callbackUrl=$base/gateway/accounts/apple/callback
          -Dlink.apple.servicesId=getlinked.local -Dlink.google.clientId=getlinked-local
          -Dgetlinked.iceServers=
        sign-in pages sign in as ${stub.testUser}
        """.trimIndent(),
    )
    Thread.currentThread().join()
}

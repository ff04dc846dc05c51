/*
 * Checks the log-upload transport against a JDK HttpServer on a free local port. The server
 * records three request headers and the gunzipped body of each request, optionally sleeps, then
 * answers with the status, headers and body held in mutable fields that tests change between
 * sends. send wraps a TransportBackend in a Dispatcher and passes it a (url, batch, apiKey)
 * triple, returning its HttpResponse.
 */
package app.dispatch

import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.SocketTimeoutException
import java.net.URL
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import model.LogBatch
import transport.HttpResponse
import transport.TransportBackend

@RunWith(RobolectricTestRunner::class)
class TransportTest {
    private var status = 200
    private var replyHeaders = mapOf<String, String>()
    private var reply = ByteArray(0)
    private var delayMillis = 0L
    /**
     * Each entry pairs the three headers, null when absent, with the body text; an empty body is
     * kept as an empty string because GZIPInputStream cannot read zero bytes.
     */
    private val requests = ArrayList<Pair<Map<String, String?>, String>>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val headers = listOf("Content-Type", "Content-Encoding", "X-Goog-Api-Key").associateWith { exchange.requestHeaders.getFirst(it) }
            val body = exchange.requestBody.readBytes()
            requests.add(headers to if (body.isEmpty()) "" else GZIPInputStream(body.inputStream()).readBytes().decodeToString())
            Thread.sleep(delayMillis)
            replyHeaders.forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
            // A length of -1 tells HttpServer there is no body; otherwise the exact size is
            // declared before the bytes are written.
            exchange.sendResponseHeaders(status, if (reply.isEmpty()) -1 else reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        start()
    }
    private val url = URL("http://127.0.0.1:${server.address.port}/log")

    @After
    fun stop() = server.stop(0)

    private fun send(batch: LogBatch, apiKey: String? = null, backend: TransportBackend = TransportBackend(5000), to: URL = url) =
        Dispatcher(backend, 0).send(Triple(to, batch, apiKey))

    private fun gzip(text: String) = ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(text.toByteArray()) } }.toByteArray()

    @Test
    fun sendPostsGzippedBatch() {
        replyHeaders = mapOf("Content-Encoding" to "gzip")
        reply = gzip("""{"nextRequestWaitMillis":"1500"}""")
        // The null entry is expected to vanish from the JSON while numbers and booleans keep their
        // types, all under logRequest.
        val batch = LogBatch(listOf(mapOf("source" to "driver", "eventTimeMs" to 5, "empty" to null, "ok" to true)))
        // The gzip reply must be unzipped and its quoted "1500" read as a 1500 ms wait.
        assertEquals(HttpResponse(200, null, 1500), send(batch, "key-1"))
        assertEquals(
            mapOf("Content-Type" to "application/json", "Content-Encoding" to "gzip", "X-Goog-Api-Key" to "key-1") to
                """{"logRequest":[{"source":"driver","eventTimeMs":5,"ok":true}]}""",
            requests.single()
        )
    }

    @Test
    fun sendAnswersEachOutcome() {
        val batch = LogBatch(listOf())
        replyHeaders = mapOf()
        reply = """{"nextRequestWaitMillis":20}""".toByteArray()
        assertEquals(HttpResponse(200, null, 20), send(batch))
        assertNull(requests.single().first["X-Goog-Api-Key"])
        reply = ByteArray(0)
        status = 302
        replyHeaders = mapOf("Location" to "http://127.0.0.1:1/next")
        // A redirect returns its Location as a URL with a zero wait.
        assertEquals(HttpResponse(302, URL("http://127.0.0.1:1/next"), 0), send(batch))
        status = 503
        assertEquals(HttpResponse(503, null, 0), send(batch))
        // The port is freed once the socket closes, so nothing listens there and the connection
        // failure is expected as status 500, not an exception.
        val closedPort = ServerSocket(0, 1, server.address.address).use { it.localPort }
        assertEquals(HttpResponse(500, null, 0), send(batch, to = URL("http://127.0.0.1:$closedPort/log")))
        // A batch holding a plain Any is expected to yield status 400.
        assertEquals(HttpResponse(400, null, 0), send(LogBatch(listOf(Any()))))
        delayMillis = 1000
        // The server sleeps 1000 ms, so the 100 ms backend must let SocketTimeoutException escape
        // instead of turning it into a status.
        assertThrows(SocketTimeoutException::class.java) { send(batch, backend = TransportBackend(100)) }
    }

    @Test
    fun createHandsOutTheListener() {
        val events = ArrayList<String>()
        val listener = object : EventListener() {
            override fun callStart(call: Call) { events.add("callStart") }

            override fun callEnd(call: Call) { events.add("callEnd") }
        }
        // The Dispatcher serves as OkHttp's listener factory; one call must reach the given
        // listener with exactly callStart then callEnd.
        val client = OkHttpClient.Builder().eventListenerFactory(Dispatcher(listener, 0)).build()
        client.newCall(Request.Builder().url(url).build()).execute().close()
        assertEquals(listOf("callStart", "callEnd"), events)
    }
}

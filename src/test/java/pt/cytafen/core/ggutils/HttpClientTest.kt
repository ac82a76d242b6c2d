/*
 * Drives the static HTTP client against a com.sun HttpServer bound to an ephemeral port on
 * 127.0.0.1. The server records each request's method and path, its headers (first value only) and
 * its body. It echoes the body at /echo, serves a PNG at /image.png and answers 404 with no body
 * everywhere else. Each test instance starts its own server, and @After stops it.
 */
package pt.cytafen.core.ggutils

import android.util.Pair
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pt.cytafen.core.ggutils.server.GGHTTPClient
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class HttpClientTest {

    private val requests = mutableListOf<Triple<String, Map<String, String>, ByteArray>>()
    /**
     * The path is relative to the working directory, so the tests must run from the module root.
     */
    private val png = File("src/main/res/drawable/rlpic_animaltype_dolphin.png").readBytes()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            val body = ex.requestBody.readBytes()
            requests.add(Triple(ex.requestMethod + " " + ex.requestURI.path, ex.requestHeaders.mapValues { it.value.first() }, body))
            val (status, out) = when (ex.requestURI.path) {
                "/echo" -> 200 to body
                "/image.png" -> 200 to png
                else -> 404 to ByteArray(0)
            }
            // A length of -1 tells HttpServer there is no response body, whereas 0 would select
            // chunked encoding.
            ex.sendResponseHeaders(status, if (out.isEmpty()) -1 else out.size.toLong())
            ex.responseBody.use { it.write(out) }
        }
        start()
    }
    private val url = "http://127.0.0.1:${server.address.port}"

    @After
    fun stop() = server.stop(0)

    @Test
    fun postSendsBodyAndHeaders() {
        val res = GGHTTPClient.post("$url/echo", "{\"a\":1}", arrayListOf(Pair("Authorization", "Token t")))
        assertEquals(200, res.first)
        assertEquals("{\"a\":1}", res.second)
        assertEquals("Token t", requests[0].second["Authorization"])
        // A 404 from post comes back as a pair with an empty body rather than null, unlike get.
        assertEquals(Pair(404, ""), GGHTTPClient.post("$url/missing", "", null))
    }

    @Test
    fun multipartPostSendsJsonAndEachFileIntact() {
        val file = File.createTempFile("pic", ".png").apply { writeBytes(png) }
        val res = GGHTTPClient.post_data_and_files("$url/echo", "{\"r\":1}", arrayListOf(file, file), null)
        assertEquals(200, res.first)
        // HttpServer normalises header names to an upper-case first letter followed by lower case,
        // hence "Content-type". The boundary is cut out of the header value the client sent.
        val boundary = requests[0].second["Content-type"]!!.substringAfter("boundary=").substringBefore(";")
        // ISO-8859-1 maps each byte to one char and back, so binary file parts survive the split
        // and can be compared byte for byte.
        val parts = String(requests[0].third, Charsets.ISO_8859_1).split("--$boundary")
        assertEquals("--\r\n", parts.last())
        // The first piece is the preamble and the last is the closing "--", so dropping both
        // leaves the JSON part followed by one part per file. Each part's content starts after its
        // blank line and ends before the CRLF that precedes the next boundary.
        val contents = parts.drop(1).dropLast(1).map { it.substringAfter("\r\n\r\n").removeSuffix("\r\n") }
        assertEquals("{\"r\":1}", contents[0])
        assertEquals(2, contents.size - 1)
        contents.drop(1).forEach { assertArrayEquals(png, it.toByteArray(Charsets.ISO_8859_1)) }
        // A list element that is not a File makes the call return null.
        assertNull(GGHTTPClient.post_data_and_files("$url/echo", "{}", arrayListOf("not a file"), null))
    }

    @Test
    fun getAndGetImage() {
        // A GET sends no body, so /echo returns an empty string, while a 404 yields null.
        assertEquals("", GGHTTPClient.get("$url/echo"))
        assertNull(GGHTTPClient.get("$url/missing"))
        // The decoded bitmap is expected to be 48 pixels wide, the width of the served PNG.
        assertEquals(48, GGHTTPClient.getimage("$url/image.png").width)
        assertNull(GGHTTPClient.getimage("$url/missing"))
    }
}

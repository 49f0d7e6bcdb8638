// Stand-in servers of the app, one loopback HTTP server with a handler each:
// - the brain-teaser list server (GET games/list), serving brain_teasers.json beside this file;
// - the visual API (POST ?Action=...), an AI service that is not rebuilt: it checks the request's
//   signature with the key pair of the settings "ak" and "sk" and answers with the picture it was sent;
// - the picture translation server (POST image/translate), a service that is not rebuilt: it answers
//   from the languages and the size of the picture it was sent.
// start() points the app's settings list.url, visual.url and translation.url at it.
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.jf.camera.happysweet.AppSettings
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object StandInServer {
    private var server: HttpServer? = null

    /** Starts the server on the port (0: any free one) once, and points the settings at it. */
    @Synchronized
    fun start(port: Int = 0): String {
        val running = server ?: HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/games/list") { respond(it, 200, list(query(it.requestURI.rawQuery))) }
            createContext("/image/translate") { translate(it) }
            createContext("/") { visual(it) }
            start()
            server = this
        }
        val base = "http://localhost:${running.address.port}/"
        listOf("list.url", "visual.url", "translation.url").forEach { System.setProperty("happysweet.$it", base) }
        return base
    }

    private fun list(params: Map<String, String>): JSONObject {
        if (params["appkey"].isNullOrEmpty() || params["appkey"] != AppSettings.get("appkey")) {
            return JSONObject().put("msg", "appkey无效")
        }
        val teasers = JSONArray(StandInServer::class.java.getResource("/standin/brain_teasers.json")!!.readText())
        val size = params["pagesize"]!!.toInt()
        val from = (params["pagenum"]!!.toInt() - 1) * size
        val page = JSONArray()
        for (i in from until minOf(from + size, teasers.length())) page.put(teasers.get(i))
        return JSONObject().put("msg", "ok").put("result", JSONObject().put("list", page))
    }

    private fun visual(exchange: HttpExchange) {
        val body = exchange.requestBody.readBytes()
        val headers = exchange.requestHeaders
        val date = headers.getFirst("X-Date") ?: ""
        val bodyHash = hex(MessageDigest.getInstance("SHA-256").digest(body))
        val signedHeaders = "content-type;host;x-content-sha256;x-date"
        val canonical = listOf(
            "POST", "/", exchange.requestURI.rawQuery,
            "content-type:${headers.getFirst("Content-Type")}\nhost:${headers.getFirst("Host")}\n" +
                "x-content-sha256:$bodyHash\nx-date:$date\n",
            signedHeaders, bodyHash
        ).joinToString("\n")
        val scope = "${date.take(8)}/cn-north-1/cv/request"
        val stringToSign = listOf("HMAC-SHA256", date, scope, hex(MessageDigest.getInstance("SHA-256").digest(canonical.toByteArray()))).joinToString("\n")
        var key = AppSettings.get("sk").toByteArray()
        for (part in listOf(date.take(8), "cn-north-1", "cv", "request")) key = hmac(key, part)
        val expected = "HMAC-SHA256 Credential=${AppSettings.get("ak")}/$scope, SignedHeaders=$signedHeaders, " +
            "Signature=${hex(hmac(key, stringToSign))}"
        if (headers.getFirst("X-Content-Sha256") != bodyHash || headers.getFirst("Authorization") != expected) {
            respond(exchange, 401, JSONObject().put("code", 50400).put("message", "Access Denied: signature does not match"))
            return
        }
        val text = String(body)
        val image = if (text.startsWith("{")) JSONObject(text).getJSONArray("binary_data_base64").getString(0)
        else query(text)["image_base64"] ?: ""
        val data = when (query(exchange.requestURI.rawQuery)["Action"]) {
            "AllAgeGeneration", "EnhancePhotoV2" -> JSONObject().put("binary_data_base64", JSONArray().put(image))
            "ImageAnimation", "DollyZoom", "ImageFlow" -> JSONObject().put("video", image)
            "HumanSegment" -> JSONObject().put("foreground_image", image)
            "SkySegment" -> JSONObject().put("mask", image)
            else -> JSONObject().put("image", image)
        }
        respond(exchange, 200, JSONObject().put("code", 10000).put("message", "Success").put("data", data))
    }

    private fun translate(exchange: HttpExchange) {
        // Any non-empty access_token is accepted here, whereas the real translation service checks
        // that the token is one it issued and answers error 110 when it is not.
        if (query(exchange.requestURI.rawQuery)["access_token"].isNullOrEmpty()) {
            respond(exchange, 401, JSONObject().put("error_code", "110").put("error_msg", "Access token invalid"))
            return
        }
        val boundary = exchange.requestHeaders.getFirst("Content-Type")!!.substringAfter("boundary=")
        val fields = HashMap<String, String>()
        var pictureSize = 0
        for (part in String(exchange.requestBody.readBytes(), Charsets.ISO_8859_1).split("--$boundary")) {
            val head = part.substringBefore("\r\n\r\n", "")
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: continue
            if (head.contains("filename=")) pictureSize = content.length else fields[name] = content
        }
        val from = fields["from"] ?: "auto"
        val to = fields["to"] ?: "zh"
        respond(exchange, 200, JSONObject().put("error_code", "0").put("error_msg", "success").put("data",
            JSONObject().put("from", from).put("to", to)
                .put("sumSrc", "picture of $pictureSize bytes").put("sumDst", "[$from→$to] picture of $pictureSize bytes")))
    }

    private fun query(text: String?): Map<String, String> = (text ?: "").split("&").filter { it.contains("=") }
        .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    private fun hmac(key: ByteArray, text: String): ByteArray =
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key, "HmacSHA256")) }.doFinal(text.toByteArray())

    private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }

    private fun respond(exchange: HttpExchange, status: Int, json: JSONObject) {
        val bytes = json.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}

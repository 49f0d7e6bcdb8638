package com.jf.camera.happysweet.ui.huoshan

import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * The hashing, signing and date helpers of the visual API's request signature.
 */
object YTUtils {

    /** SHA-256 of the UTF-8 text, as lower-case hex. */
    @JvmStatic
    fun shaEncrypt(text: String): String =
        bytes2Hex(MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8)))

    @JvmStatic
    fun hmacSHA256(key: ByteArray, text: String): ByteArray {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(key, "HmacSHA256"))
        return mac.doFinal(text.toByteArray(Charsets.UTF_8))
    }

    @JvmStatic
    fun bytes2Hex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }

    /** Now in UTC, as yyyyMMdd'T'HHmmss'Z'. */
    @JvmStatic
    fun getCurrentFormatDate(): String = SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }
        .format(Date())

    /** The day of such a timestamp: its first eight characters. */
    @JvmStatic
    fun toDate(timestamp: String): String = timestamp.substring(0, 8)
}

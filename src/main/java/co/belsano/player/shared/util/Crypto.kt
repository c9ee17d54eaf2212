/*
 * Extension helpers that hash or sign strings and render bytes as Base64 on a single line with no
 * line breaks.
 */
package co.belsano.player.shared.util

import android.util.Base64
import java.nio.charset.Charset
import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

val ByteArray.base64: String
    get() = Base64.encodeToString(this, Base64.NO_WRAP)

val String.sha256: String
    get() {
        val bytes = this.toByteArray()
        val md = MessageDigest.getInstance("SHA-256")
        val digest = md.digest(bytes)
        // Each byte becomes two lowercase hex digits, with negative bytes printed unsigned (-1 as
        // ff), so the 32-byte digest always yields 64 characters.
        return digest.fold("", { str, it -> str + "%02x".format(it) })
    }

fun String.hmacSha256(key: String): String {
    val keyBytes = key.toByteArray(Charset.forName("UTF-8"))
    val secretKey = SecretKeySpec(keyBytes, "HmacSHA256")
    val mac = Mac.getInstance("HmacSHA256")
    mac.init(secretKey)
    val bytes = mac.doFinal(this.toByteArray(Charset.forName("UTF-8")))
    // The MAC is returned as Base64, not hex like sha256.
    return bytes.base64
}

/*
 * Rebuilds the signature that HttpHeaderSigner.belsano should produce, using the JDK's
 * HMAC-SHA256, and checks the bearer header form.
 */
package co.belsano.player.shared.network

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import co.belsano.player.HostRunner
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

@RunWith(HostRunner::class)
class HttpHeaderSignerTest {

    /**
     * HMAC-SHA256 of the UTF-8 bytes of text, keyed with the UTF-8 bytes of key, then
     * Base64-encoded.
     */
    private fun hmac(key: String, text: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(key.toByteArray(), "HmacSHA256"))
        return Base64.getEncoder().encodeToString(mac.doFinal(text.toByteArray()))
    }

    @Test
    fun signsTheActionWithAKeyDerivedFromTheDayAndTheSecret() {
        val day = SimpleDateFormat("dd/MM/yyyy", Locale.US).format(Date())
        // Lowercase hex SHA-256 of an empty body.
        val emptyHash = MessageDigest.getInstance("SHA-256").digest(ByteArray(0))
            .joinToString("") { "%02x".format(it) }
        // The Base64 day key is itself the key of the outer HMAC, which covers action, day, path
        // and empty-body hash, joined by newlines.
        val expected = hmac(hmac("secret", day), "access\n$day\nDevices/Beat\n$emptyHash")

        assertEquals("Belsano access,$day,$expected", HttpHeaderSigner.belsano("access", "secret", "Devices/Beat"))
        assertEquals("Bearer abc", HttpHeaderSigner.bearer("abc"))
    }
}

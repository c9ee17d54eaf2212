/*
 * Checks Crypto's digests and RequestSigner's authorization header against the same values
 * computed with the JDK, so a difference in hex case, Base64 form or character encoding shows as a
 * mismatch.
 */
package co.belsano.player.legacy

import co.belsano.player.HostRunner
import co.belsano.player.legacy.core.network.ws.RequestSigner
import co.belsano.player.legacy.core.utilities.Crypto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import java.security.MessageDigest
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** The digests in the encodings the management server compares: hex SHA-256 and MD5, Base64 HMAC-SHA256. */
@RunWith(HostRunner::class)
class CryptoTest {

    // The server's own check (ManagementServer.signed): JDK HMAC, standard Base64.
    private fun serverHmac(data: String, key: String) = Mac.getInstance("HmacSHA256").run {
        init(SecretKeySpec(key.toByteArray(), "HmacSHA256"))
        Base64.getEncoder().encodeToString(doFinal(data.toByteArray()))
    }

    /**
     * Lowercase and two digits per byte, keeping leading zeros: the form Crypto.sha256 must
     * return.
     */
    private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }

    @Test
    fun digestsMatchTheServersEncodings() {
        assertEquals("e3b0c44298fc1c149afbf4c8996fb92427ae41e4649b934ca495991b7852b855", Crypto.sha256(""))
        // Kotlin's toByteArray is UTF-8, so the non-ASCII characters pin Crypto to hashing UTF-8
        // bytes.
        assertEquals(hex(MessageDigest.getInstance("SHA-256").digest("Señal 10€".toByteArray())), Crypto.sha256("Señal 10€"))
        assertEquals(serverHmac("what do ya want for nothing?", "Jefe"), Crypto.hmacSha256("what do ya want for nothing?", "Jefe"))
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Crypto.md5("abc".byteInputStream()))
        // A lowercase UUID in 8-4-4-4-12 groups.
        assertTrue(Crypto.getUUID().matches(Regex("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}")))
    }

    @Test
    fun requestSignatureIsTheOneTheServerRecomputes() {
        val header = RequestSigner(RuntimeEnvironment.getApplication(), "KEY1", "s3cret").getAuthorizationHeader("Devices/Beat", null)

        // The header is "Belsano " followed by key, date and signature joined by commas.
        val (key, date, signature) = header.removePrefix("Belsano ").split(",")
        // With a null body the last line is the hex SHA-256 of no bytes; the signing key is itself
        // the HMAC of the date under the secret.
        val toSign = "$key\n$date\nDevices/Beat\n" + hex(MessageDigest.getInstance("SHA-256").digest(ByteArray(0)))
        assertEquals("KEY1", key)
        assertEquals(serverHmac(toSign, serverHmac(date, "s3cret")), signature)
    }
}
